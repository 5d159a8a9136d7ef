/*
 * Robolectric tests for the settings menu and the three list screens that edit the dice's sides.
 * Each list is laid out in a tall box so that every row has a view to tap. A tap on a list asks
 * for a DiceForm, which answerForm builds from the requested intent, fills in and submits, and
 * then feeds its result back to the list. Results are checked both on screen and in the DBAdapter
 * tables, read with each retrieve method's int argument.
 */
package info.calvalia.sexdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings menu and the lists of the dice's sides (jobs 7 and 8).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Runs posted main-looper work, such as dialog button handlers and list reloads.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Measured and laid out on every call, so the rows match the adapter after its data
		// changes.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** The texts of the list's rows. */
	private static List<String> rows(Activity activity) {
		ListView list = list(activity);
		List<String> rows = new ArrayList<String>();
		// Reads the adapter's items rather than the row views, so every row counts even if it has
		// not been drawn.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static void tapRow(Activity activity, int position) {
		ListView list = list(activity);
		// Relies on the 4000 px layout having created a child for every position. The position
		// doubles as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static int rowOf(Activity activity, String name) {
		// Returns -1 when no row has that text, and tapping -1 would find no child.
		return rows(activity).indexOf(name);
	}

	/** Starts the DiceForm that the list asked for, fills it in and taps one of its buttons. */
	private static void answerForm(Activity list, String name, Boolean her, int button) {
		// Takes the intent the list screen started for a result. Building DiceForm from it gives
		// the form the list's action and side.
		Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
		DiceForm form = Robolectric.buildActivity(DiceForm.class, asked).setup().get();
		// A null name or flag leaves the form's own value untouched.
		if (name != null) {
			((EditText) form.findViewById(R.id.edittext_dice_side)).setText(name);
		}
		if (her != null) {
			((CheckBox) form.findViewById(R.id.her)).setChecked(her);
		}
		form.findViewById(button).performClick();
		// Sends the form's result back to the list, then idles so the list can reload and show its
		// toast.
		shadowOf(list).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		idle();
	}

	private static List<String> sides(int sex) {
		// open() returns the adapter itself, which allows the chained call.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		List<String> actions = db.retrieveAllActions(sex);
		db.close();
		return actions;
	}

	@Test
	public void settingsOpensTheMenuAndEachRowItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.settings).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, asked).setup().get();
		assertEquals(settings.getString(R.string.settings),
				((TextView) settings.findViewById(R.id.title)).getText().toString());
		// Same order as the menu, so row i must start screens[i].
		Class<? extends Activity>[] screens = new Class[] { DicesActions.class, DicesBodyParts.class, DicesDescriptions.class, DicesTimer.class,
				MoreOptions.class, About.class };
		assertEquals(screens.length, rows(settings).size());
		for (int i = 0; i < screens.length; i++) {
			tapRow(settings, i);
			Intent started = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Setting up each started screen checks that it opens without failing.
			Robolectric.buildActivity(screens[i], started).setup();
		}
	}

	@Test
	public void aSideIsAddedRenamedWithAFlagAndDeletedAfterYes() {
		DicesActions actions = Robolectric.buildActivity(DicesActions.class).setup().get();
		// Row 0 is always the add-new entry.
		assertEquals(actions.getString(R.string.add_new), rows(actions).get(0));
		assertTrue(rows(actions).contains("kiss"));
		((ArrayAdapter<?>) list(actions).getAdapter()).notifyDataSetChanged();

		tapRow(actions, 0);
		// A new side with default flags must appear on the list and in sides(1).
		answerForm(actions, "blow", null, R.id.button_save_dice_side);
		assertEquals(actions.getString(R.string.added), ShadowToast.getTextOfLatestToast());
		assertTrue(rows(actions).contains("blow"));
		assertTrue(sides(1).contains("blow"));

		tapRow(actions, rowOf(actions, "blow"));
		// Renaming with the her box cleared keeps the side out of sides(0) but still in sides(1).
		answerForm(actions, "whisper", false, R.id.button_save_dice_side);
		assertEquals(actions.getString(R.string.updated), ShadowToast.getTextOfLatestToast());
		assertFalse(rows(actions).contains("blow"));
		assertFalse(sides(0).contains("whisper"));
		assertTrue(sides(1).contains("whisper"));

		tapRow(actions, rowOf(actions, "whisper"));
		answerForm(actions, null, null, R.id.button_delete_dice_side);
		// Delete first shows a confirmation, and only its positive button removes the side from
		// the list and the table.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(rows(actions).contains("whisper"));
		assertFalse(sides(2).contains("whisper"));
	}

	@Test
	public void noInTheDeleteConfirmationKeepsTheSide() {
		DicesActions actions = Robolectric.buildActivity(DicesActions.class).setup().get();
		tapRow(actions, rowOf(actions, "kiss"));
		answerForm(actions, null, null, R.id.button_delete_dice_side);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the negative button's handler run before the side is checked.
		idle();
		assertTrue(rows(actions).contains("kiss"));
		assertTrue(sides(2).contains("kiss"));
	}

	@Test
	public void anEmptyNameIsRefused() {
		DicesActions actions = Robolectric.buildActivity(DicesActions.class).setup().get();
		// The row count is taken first, so the test can show that neither refused save added a
		// row.
		int before = rows(actions).size();
		tapRow(actions, 0);
		answerForm(actions, "", null, R.id.button_save_dice_side);
		assertEquals(actions.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
		tapRow(actions, rowOf(actions, "kiss"));
		// An empty rename is refused too, and the old name "kiss" stays in the table.
		answerForm(actions, "", null, R.id.button_save_dice_side);
		assertEquals(actions.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
		assertEquals(before, rows(actions).size());
		assertTrue(sides(2).contains("kiss"));
	}

	@Test
	public void aSideNamedAdmobKeepsItsNameAndTheBannerEachTimeItsRowIsBound() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Inserts a side with this particular name, for which the row also gets a view in
		// adsContainer.
		db.insertAction("admob");
		db.close();
		DicesActions actions = Robolectric.buildActivity(DicesActions.class).setup().get();
		ListView list = list(actions);
		int row = rowOf(actions, "admob");
		for (int i = 0; i < 2; i++) {
			// Passing a null convertView makes the adapter build a fresh row each time. Two passes
			// check that the name stays and that the container holds exactly one child per
			// binding.
			View bound = list.getAdapter().getView(row, null, list);
			assertEquals("admob", ((TextView) bound.findViewById(R.id.list_item_text_name)).getText().toString());
			assertEquals(1, ((ViewGroup) bound.findViewById(R.id.adsContainer)).getChildCount());
		}
	}

	@Test
	public void theFormHidesDeleteForANewSideAndShowsTheFlagsOfAnOldOne() {
		DicesActions actions = Robolectric.buildActivity(DicesActions.class).setup().get();
		tapRow(actions, 0);
		Intent create = shadowOf(actions).getNextStartedActivityForResult().intent;
		DiceForm form = Robolectric.buildActivity(DiceForm.class, create).setup().get();
		// A new side has no delete button and uses the add_side title.
		assertEquals(View.GONE, form.findViewById(R.id.button_delete_dice_side).getVisibility());
		assertEquals(form.getString(R.string.add_side),
				((TextView) form.findViewById(R.id.dice_form_title)).getText().toString());

		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Gives "kiss" the flags 0 and -1. The edit form is then expected to show her checked and
		// him unchecked.
		db.updateAction(db.getActionByName("kiss").getInt(0), "kiss", 0, -1);
		db.close();
		tapRow(actions, rowOf(actions, "kiss"));
		Intent edit = shadowOf(actions).getNextStartedActivityForResult().intent;
		// The intent for an existing side carries Action.UPDATE's code under "action".
		assertEquals(Action.UPDATE.getAction(), edit.getIntExtra("action", 0));
		form = Robolectric.buildActivity(DiceForm.class, edit).setup().get();
		assertEquals(View.VISIBLE, form.findViewById(R.id.button_delete_dice_side).getVisibility());
		assertEquals("kiss", ((EditText) form.findViewById(R.id.edittext_dice_side)).getText().toString());
		assertTrue(((CheckBox) form.findViewById(R.id.her)).isChecked());
		assertFalse(((CheckBox) form.findViewById(R.id.him)).isChecked());
	}

	@Test
	public void theRetrieveMethodsHonourTheFlags() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// "neck" with flags -1, 0 is left out by argument 0 but kept by 1 and 2. "fast" with 0, -1
		// is kept by 0 and left out by 1.
		db.updateBody(db.getBodyByName("neck").getInt(0), "neck", -1, 0);
		db.updateBonus(db.getBonusByName("fast").getInt(0), "fast", 0, -1);
		assertFalse(db.retrieveAllBodys(0).contains("neck"));
		assertTrue(db.retrieveAllBodys(1).contains("neck"));
		assertTrue(db.retrieveAllBodys(2).contains("neck"));
		assertTrue(db.retrieveAllBonus(0).contains("fast"));
		assertFalse(db.retrieveAllBonus(1).contains("fast"));
		db.close();
	}

	@Test
	public void bodyPartsAreEditedInTheirOwnTable() {
		DicesBodyParts bodys = Robolectric.buildActivity(DicesBodyParts.class).setup().get();
		assertEquals(bodys.getString(R.string.edit_dices_body_parts),
				((TextView) bodys.findViewById(R.id.title)).getText().toString());
		assertTrue(rows(bodys).contains("neck"));
		tapRow(bodys, 0);
		answerForm(bodys, "knee", null, R.id.button_save_dice_side);
		assertTrue(rows(bodys).contains("knee"));
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		assertTrue(db.retrieveAllBodys(0).contains("knee"));
		// A body part added here must not leak into the actions table.
		assertFalse(db.retrieveAllActions(2).contains("knee"));
		db.close();
	}

	@Test
	public void descriptionsAreEditedInTheirOwnTable() {
		DicesDescriptions descriptions = Robolectric.buildActivity(DicesDescriptions.class).setup().get();
		assertTrue(rows(descriptions).contains("softly"));
		tapRow(descriptions, rowOf(descriptions, "softly"));
		answerForm(descriptions, "gently", null, R.id.button_save_dice_side);
		assertTrue(rows(descriptions).contains("gently"));
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		assertTrue(db.retrieveAllBonus(1).contains("gently"));
		// The rename replaces "softly" instead of adding a second entry.
		assertFalse(db.retrieveAllBonus(2).contains("softly"));
		db.close();
	}
}
