/*
 * Edits one dice face in a form: it reads id, nome, her, him and action from the starting intent,
 * and on save or delete sends the edited name and flags back as the activity result. The caller
 * tells the outcome by result code: RESULT_OK for save, RESULT_FIRST_USER for delete, and
 * RESULT_CANCELED with no data for cancel. Her and him travel as 0 for checked and -1 for
 * unchecked, the same values DBAdapter filters on.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class DiceForm extends Activity {

	TextView txtNameDiceSide;
	CheckBox her;
	CheckBox him;

	private int id;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dices_edit);

		txtNameDiceSide = (TextView) this.findViewById(R.id.edittext_dice_side);

		Bundle extras = getIntent().getExtras();

		// The starting intent must carry extras; a missing id reads as 0, which selects the add
		// title below.
		id = extras.getInt("id");
		String side = extras.getString("nome");
		txtNameDiceSide.setText(side);

		her = (CheckBox) findViewById(R.id.her);
		him = (CheckBox) findViewById(R.id.him);

		// Any value of 0 or above checks the box, matching setIntent, which sends 0 for checked;
		// an absent extra also reads as 0 and starts checked.
		if (extras.getInt("her") >=0) {
			her.setChecked(true);
		}
		if (extras.getInt("him") >=0) {
			him.setChecked(true);
		}

		TextView title = (TextView) findViewById(R.id.dice_form_title);

		title.setText(id > 0 ? this.getResources().getString(R.string.edit_side) : this.getResources().getString(
				R.string.add_side));

		final int action = extras.getInt("action");

		// Only the create code hides the delete subtitle and button; every other action code
		// leaves them shown.
		if (action == Action.CREATE.getAction()) {
			TextView subtitle = (TextView) findViewById(R.id.dice_form_subtitle_delete);
			subtitle.setVisibility(View.GONE);

			Button deletebutton = (Button) findViewById(R.id.button_delete_dice_side);
			deletebutton.setVisibility(View.GONE);
		}

		this.findViewById(R.id.button_save_dice_side).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				updateDiceSet(v);
			}
		});

		this.findViewById(R.id.button_cancel_dice_side).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDiceSet(v);
			}
		});

		this.findViewById(R.id.button_delete_dice_side).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDiceSet(v);
			}
		});

	}

	public void updateDiceSet(View v) {
		setIntent();
		setResult(RESULT_OK, intent);

		finish();
	}
	

	public void deleteDiceSet(View v) {
		setIntent();
		// RESULT_FIRST_USER, distinct from RESULT_OK and RESULT_CANCELED, lets the caller tell a
		// delete apart.
		setResult(RESULT_FIRST_USER, intent);
		finish();
	}

	public void cancelDiceSet(View v) {

		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Builds the result from the current form state and keeps the id from the starting intent, so
	 * the caller knows which row to change.
	 */
	private void setIntent() {
		String nome = txtNameDiceSide.getText().toString();

		intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("nome", nome);
		
		int _her = 0;
		int _him = 0;

		if (!her.isChecked()) {
			_her = -1;
		}

		if (!him.isChecked()) {
			_him = -1;
		}

		intent.putExtra("her", _her);
		intent.putExtra("him", _him);
	}

}
