package info.calvalia.sexdice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list screen of one die's sides, with an add_new row on top. A tap on that row calls
 * adicionar(), a tap on a side acoesEditarOuExcluir(its name).
 */
public abstract class DiceListConfiguration extends Activity {

	private ListView lista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		lista = (ListView) findViewById(R.id.listView1);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					adicionar();
				} else {
					acoesEditarOuExcluir((String) parent.getItemAtPosition(position));
				}
			}
		});
	}

	/**
	 * Shows the sides of the die of diceType (one of Globals' DICE_TYPE values) through a new
	 * adapter.
	 */
	protected void carregarLista(List<String> lados, int diceType) {
		String icone = "menu_action";
		int titulo = R.string.edit_dices_actions;
		if (diceType == Globals.DICE_TYPE_BODY) {
			icone = "menu_body";
			titulo = R.string.edit_dices_body_parts;
		} else if (diceType == Globals.DICE_TYPE_DESCR) {
			icone = "menu_descr";
			titulo = R.string.edit_dices_descriptions;
		}
		((TextView) findViewById(R.id.title)).setText(titulo);

		List<String> nomes = new ArrayList<String>();
		List<String> icones = new ArrayList<String>();
		nomes.add(getString(R.string.add_new));
		nomes.addAll(lados);
		for (int i = 0; i < nomes.size(); i++) {
			icones.add(icone);
		}
		lista.setAdapter(new DiceListAdapter(this, R.layout.preference_icon, nomes, icones));
	}

	protected abstract void adicionar();

	protected abstract void acoesEditarOuExcluir(String nome);
}
