/*
 * Keeps the action dice list in sync with the database. onCreate loads the rows through
 * carregarLista, the overridden adicionar and acoesEditarOuExcluir hooks open DiceForm, and
 * onActivityResult applies what the form sends back. The request code and result code together
 * choose between insert, update, a delete that needs confirmation, or just a reload. The single
 * dbAdapter is opened and closed around each block of database work instead of staying open.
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

public class DicesActions extends DiceListConfiguration {

	/**
	 * Request codes for startActivityForResult. onActivityResult checks them, along with the
	 * result code, to tell an add from an edit or delete.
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
		try {
			// Any exception from opening, querying or loading is caught and dropped, so the screen
			// still opens when the rows can't be read.
			dbAdapter.open();
			carregarLista(
				dbAdapter.retrieveAllActions(2),
				Globals.DICE_TYPE_ACTION);
			dbAdapter.close();
		} catch(Exception ex) {
			// Do nothing
		}
	}
	
	@Override
	protected void adicionar() {
		// An id of 0 and an empty name open a blank form. The add branch of onActivityResult reads
		// back only "nome".
		Intent intent = new Intent(DicesActions.this, DiceForm.class);
		intent.putExtra("id", 0);
		intent.putExtra("nome", "");
		intent.putExtra("action", Action.CREATE.getAction());
		startActivityForResult(intent, DICE_FORM_ADD);
	}
	
	@Override
	protected void acoesEditarOuExcluir(String nome) {
		dbAdapter.open();
		Cursor result = dbAdapter.getActionByName(nome);
		Intent intent = new Intent(DicesActions.this, DiceForm.class);
		// Column 0 of the row found by name is sent as the id, together with the her and him
		// columns. The reply must carry an id above 0 for an update to run.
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
			if(!nome.equals("")) {
				dbAdapter.insertAction(nome);
				Toast.makeText(this, resources.getString(R.string.added), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, resources.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			}
			carregarLista(
					dbAdapter.retrieveAllActions(2),
					Globals.DICE_TYPE_ACTION);
			dbAdapter.close();
		} else if((resultCode == Activity.RESULT_OK) && (requestCode == DICE_FORM_EDIT_OR_DELETE)) {
			// Missing extras default to 0. An id of 0 fails the id > 0 test below, so nothing is
			// updated and the empty_name toast is shown instead.
			int id = data.getIntExtra("id", 0);
			String nome = data.getStringExtra("nome");
			int her = data.getIntExtra("her", 0);
			int him = data.getIntExtra("him", 0);
			dbAdapter.open();
			if(!nome.equals("") && id > 0) {
				// The updated toast appears only when updateAction returns true. A false result
				// shows nothing, but the list still reloads.
				if(dbAdapter.updateAction(id, nome, her, him)) Toast.makeText(this, resources.getString(R.string.updated), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, resources.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			}
			carregarLista(
					dbAdapter.retrieveAllActions(2),
					Globals.DICE_TYPE_ACTION);
			dbAdapter.close();
		} else if((resultCode == Activity.RESULT_FIRST_USER) && (requestCode == DICE_FORM_EDIT_OR_DELETE)) {
			// The form returned the delete option
			int id = data.getIntExtra("id", 0);
			// The row is removed only after the user confirms in excluir.
			String nome = data.getStringExtra("nome");
			// No open call is made here, because each dialog button in excluir opens and closes
			// the adapter itself.
			excluir(id, nome);
		} else if(resultCode == Activity.RESULT_CANCELED) {
			dbAdapter.open();
			carregarLista(
					dbAdapter.retrieveAllActions(2),
					Globals.DICE_TYPE_ACTION);
			dbAdapter.close();
		}
	}
	
	private void excluir(final int rowId, String nome) {
		// rowId is final because the positive-button listener captures it. The message is the
		// remove_side text, a newline, then the name in quotes: for the name Hug it ends with
		// \n"Hug".
		new AlertDialog.Builder(this)
        .setTitle(R.string.confirm_deleted)
        .setMessage(new StringBuilder(resources.getString(R.string.remove_side)).append("\n\"").append(nome).append("\"").toString())
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
    			dbAdapter.open();
				dbAdapter.deleteAction(rowId);
				carregarLista(
						dbAdapter.retrieveAllActions(2),
						Globals.DICE_TYPE_ACTION);
				dbAdapter.close();
				Toast.makeText(getApplicationContext(), resources.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        })
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dbAdapter.open();
            	carregarLista(
						dbAdapter.retrieveAllActions(2),
						Globals.DICE_TYPE_ACTION);
            	dbAdapter.close();
                dialog.dismiss();
            }
        })
        .show();
	}

}
