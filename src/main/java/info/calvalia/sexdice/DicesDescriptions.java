/*
 * Runs the description dice screen on top of DiceListConfiguration, using the bonus rows of
 * DBAdapter and the DICE_TYPE_DESCR type. Opening the screen loads the list. Add and edit both go
 * through DiceForm, and onActivityResult routes the reply by request and result code to
 * insertBonus, updateBonus, a confirmation dialog before deleteBonus, or a plain reload. Database
 * access opens and closes dbAdapter around each step.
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

public class DicesDescriptions extends DiceListConfiguration {

	/**
	 * The two request codes let onActivityResult separate replies to adicionar from replies to
	 * acoesEditarOuExcluir.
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
		// An exception from open or retrieveAllBonus is not caught here and leaves onCreate.
		carregarLista(
				dbAdapter.retrieveAllBonus(2),
				Globals.DICE_TYPE_DESCR);
		dbAdapter.close();
	}
	
	@Override
	protected void adicionar() {
		Intent intent = new Intent(DicesDescriptions.this, DiceForm.class);
		intent.putExtra("id", 0);
		// A zero id and empty name start the form in create mode. Only the returned name matters
		// for an insert.
		intent.putExtra("nome", "");
		intent.putExtra("action", Action.CREATE.getAction());
		startActivityForResult(intent, DICE_FORM_ADD);
	}
	
	@Override
	protected void acoesEditarOuExcluir(String nome) {
		dbAdapter.open();
		Cursor result = dbAdapter.getBonusByName(nome);
		Intent intent = new Intent(DicesDescriptions.this, DiceForm.class);
		// Column 0 is used as the row id. Her and him are found with getColumnIndex, so their
		// position in the query doesn't matter.
		intent.putExtra("id", result.getInt(0));
		intent.putExtra("nome", nome);
		intent.putExtra("her", result.getInt(result.getColumnIndex("her")));
		intent.putExtra("him", result.getInt(result.getColumnIndex("him")));
		intent.putExtra("action", Action.UPDATE.getAction());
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
			// A blank name inserts nothing and shows the empty_name toast instead of added.
			if(!nome.equals("")) {
				dbAdapter.insertBonus(nome);
				Toast.makeText(this, resources.getString(R.string.added), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, resources.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			}
			carregarLista(
					dbAdapter.retrieveAllBonus(2),
					Globals.DICE_TYPE_DESCR);
			dbAdapter.close();
		} else if((resultCode == Activity.RESULT_OK) && (requestCode == DICE_FORM_EDIT_OR_DELETE)) {
			int id = data.getIntExtra("id", 0);
			String nome = data.getStringExtra("nome");
			int her = data.getIntExtra("her", 0);
			int him = data.getIntExtra("him", 0);
			dbAdapter.open();
			// If id defaults to 0 because the extra is missing, this test fails and the empty_name
			// message is shown even for a valid name.
			if(!nome.equals("") && id > 0) {
				// No toast appears when updateBonus returns false, though the list below still
				// reloads.
				if(dbAdapter.updateBonus(id, nome, her, him)) Toast.makeText(this, resources.getString(R.string.updated), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, resources.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			}
			carregarLista(
					dbAdapter.retrieveAllBonus(2),
					Globals.DICE_TYPE_DESCR);
			dbAdapter.close();
		} else if((resultCode == Activity.RESULT_FIRST_USER) && (requestCode == DICE_FORM_EDIT_OR_DELETE)) {
			// The form returned the delete option
			int id = data.getIntExtra("id", 0);
			// A delete still needs the user's confirmation.
			String nome = data.getStringExtra("nome");
			// excluir opens the adapter only inside its button listeners, so nothing is opened
			// here.
			excluir(id, nome);
		} else if(resultCode == Activity.RESULT_CANCELED) {
			dbAdapter.open();
			carregarLista(
					dbAdapter.retrieveAllBonus(2),
					Globals.DICE_TYPE_DESCR);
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
				dbAdapter.deleteBonus(rowId);
				carregarLista(
						dbAdapter.retrieveAllBonus(2),
						Globals.DICE_TYPE_DESCR);
				dbAdapter.close();
				Toast.makeText(getApplicationContext(), resources.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        })
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            // On no, the list is reloaded without any change to the rows.
            public void onClick(DialogInterface dialog, int which) {
            	dbAdapter.open();
            	carregarLista(
						dbAdapter.retrieveAllBonus(2),
						Globals.DICE_TYPE_DESCR);
            	dbAdapter.close();
                dialog.dismiss();
            }
        })
        .show();
	}
	
}
