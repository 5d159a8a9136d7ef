/*
 * Manages the body-part dice list, backed by the body rows of DBAdapter. Rows are loaded into the
 * inherited list with carregarLista under DICE_TYPE_BODY, and DiceForm is started for a new entry
 * or for the tapped one. The reply is then turned into insertBody, updateBody or a confirmed
 * deleteBody in onActivityResult. Each database step is wrapped in its own open/close pair on the
 * shared dbAdapter.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

public class DicesBodyParts extends DiceListConfiguration {

	/**
	 * Request codes used to match a DiceForm reply to the action that launched it.
	 */
	private static final int DICE_FORM_ADD = 0;
	private static final int DICE_FORM_EDIT_OR_DELETE = 1;
	private DBAdapter dbAdapter;
	private Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		resources 		= getResources();
		dbAdapter 		= new DBAdapter(getApplicationContext());
		// Obtem a lista dos dados do banco
		dbAdapter.open();
		carregarLista(
				dbAdapter.retrieveAllBodys(2),
				Globals.DICE_TYPE_BODY);
		dbAdapter.close();
	}
	
	@Override
	protected void adicionar() {
		Intent intent = new Intent(DicesBodyParts.this, DiceForm.class);
		intent.putExtra("id", 0);
		intent.putExtra("nome", "");
		intent.putExtra("action", Action.CREATE.getAction());
		startActivityForResult(intent, DICE_FORM_ADD);
	}
	
	@Override
	protected void acoesEditarOuExcluir(String nome) {
		dbAdapter.open();
		Cursor result = dbAdapter.getBodyByName(nome);
		Intent intent = new Intent(DicesBodyParts.this, DiceForm.class);
		// The id comes from column 0, while her and him are looked up by column name. All three
		// travel to the form and come back in the edit reply.
		intent.putExtra("id", result.getInt(0));
		intent.putExtra("nome", nome);
		intent.putExtra("action", Action.UPDATE.getAction());
		intent.putExtra("her", result.getInt(result.getColumnIndex("her")));
		intent.putExtra("him", result.getInt(result.getColumnIndex("him")));
		// The cursor and adapter are closed before the form starts, so no handle stays open while
		// the user edits.
		result.close();
		dbAdapter.close();
		startActivityForResult(intent, DICE_FORM_EDIT_OR_DELETE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == Activity.RESULT_OK) && (requestCode == DICE_FORM_ADD)) {
			String nome = data.getStringExtra("nome");
			dbAdapter.open();
			// An empty name skips the insert and shows empty_name. The list reloads either way.
			if(!nome.equals("")) {
				dbAdapter.insertBody(nome);
				Toast.makeText(this, resources.getString(R.string.added), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, resources.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			}
			carregarLista(
					dbAdapter.retrieveAllBodys(2),
					Globals.DICE_TYPE_BODY);
			dbAdapter.close();
		} else if((resultCode == Activity.RESULT_OK) && (requestCode == DICE_FORM_EDIT_OR_DELETE)) {
			int id = data.getIntExtra("id", 0);
			String nome = data.getStringExtra("nome");
			int her = data.getIntExtra("her", 0);
			int him = data.getIntExtra("him", 0);
			dbAdapter.open();
			// Both a non-empty name and a positive id are needed. For example, id 0 (the
			// getIntExtra default) falls to the empty_name toast even when a name is present.
			if(!nome.equals("") && id > 0) {
				if(dbAdapter.updateBody(id, nome, her, him)) Toast.makeText(this, resources.getString(R.string.updated), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, resources.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			}
			carregarLista(
					dbAdapter.retrieveAllBodys(2),
					Globals.DICE_TYPE_BODY);
			dbAdapter.close();
		} else if((resultCode == Activity.RESULT_FIRST_USER) && (requestCode == DICE_FORM_EDIT_OR_DELETE)) {
			// The form returned the delete option
			int id = data.getIntExtra("id", 0);
			// The row is deleted only after confirmation.
			String nome = data.getStringExtra("nome");
			// The adapter isn't opened here; the confirmation dialog's buttons handle that
			// themselves.
			excluir(id, nome);
		} else if(resultCode == Activity.RESULT_CANCELED) {
			// A cancel for either request code only refreshes the list and reads nothing from
			// data.
			dbAdapter.open();
			carregarLista(
					dbAdapter.retrieveAllBodys(2),
					Globals.DICE_TYPE_BODY);
			dbAdapter.close();
		}
	}
	
	private void excluir(final int rowId, String nome) {
		new AlertDialog.Builder(this)
        .setTitle(R.string.confirm_deleted)
        .setMessage(new StringBuilder(resources.getString(R.string.remove_side)).append("\n\"").append(nome).append("\"").toString())
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
    			dbAdapter.open();
				// Delete and reload share one open/close pair, so the list shows the removal at
				// once.
				dbAdapter.deleteBody(rowId);
				carregarLista(
						dbAdapter.retrieveAllBodys(2),
						Globals.DICE_TYPE_BODY);
				dbAdapter.close();
				Toast.makeText(getApplicationContext(), resources.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        })
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Answering no leaves the database untouched but still reloads the list before
            	// dismissing.
            	dbAdapter.open();
            	carregarLista(
						dbAdapter.retrieveAllBodys(2),
						Globals.DICE_TYPE_BODY);
            	dbAdapter.close();
                dialog.dismiss();
            }
        })
        .show();
	}
	
}
