/*
 * Shows the settings menu as six rows, each built from the title and icon at the same index of two
 * parallel arrays and passed to a DiceListAdapter. A tap starts the activity at that same index in
 * SCREENS. The three arrays must therefore keep the same order and length.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The settings menu: one row for each settings screen, and a tap starts that screen.
 */
public class SettingsActivity extends Activity {

	/**
	 * Indexed directly by the clicked row's position. A row added to titles without a class here
	 * would throw ArrayIndexOutOfBoundsException on tap.
	 */
	private static final Class<?>[] SCREENS = { DicesActions.class, DicesBodyParts.class,
			DicesDescriptions.class, DicesTimer.class, MoreOptions.class, About.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		((TextView) findViewById(R.id.title)).setText(R.string.settings);

		String[] titles = { getString(R.string.edit_dices_actions), getString(R.string.edit_dices_body_parts),
				getString(R.string.edit_dices_descriptions), getString(R.string.edit_dices_timer),
				getString(R.string.more_options), getString(R.string.about) };
		String[] icons = { "menu_action", "menu_body", "menu_descr", "menu_timer", "menu_more", "menu_about" };

		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new DiceListAdapter(this, R.layout.preference_icon, Arrays.asList(titles),
				Arrays.asList(icons)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, the fourth row (position 3) starts DicesTimer.
				startActivity(new Intent(SettingsActivity.this, SCREENS[position]));
			}
		});
	}
}
