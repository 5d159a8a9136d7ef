/*
 * Robolectric tests that drive MainActivity through its full lifecycle against the "app_prefs"
 * preferences. The helpers read the views, the latest shown AlertDialog and the dialog's text
 * field. Preferences are written before start() so that onCreate sees them. Each test gets a fresh
 * application with empty preferences, which the placeholder and no-dialog cases rely on.
 */
package info.calvalia.sexdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: names, password prompt and quit (jobs 1 to 4).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Same file name and mode that the screen reads from, so values written here shape the next
	 * start().
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	private static MainActivity start() {
		// setup() runs create, start and resume, so any dialog shown while starting already exists
		// on return.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog latestDialog() {
		// Returns null when no dialog has been shown in this test.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The dialog's own text field, set with setView. */
	private static EditText input(AlertDialog dialog) {
		// setView puts the given view inside the android.R.id.custom frame, and the EditText is
		// its only child.
		FrameLayout custom = (FrameLayout) dialog.findViewById(android.R.id.custom);
		return (EditText) custom.getChildAt(0);
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Button handlers finish through main-looper messages, so the looper is drained before
		// anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheStoredNames() {
		prefs().edit().putString("her_name", "Anna").putString("his_name", "Tom").commit();
		MainActivity activity = start();
		assertEquals("Anna", text(activity, R.id.her_name));
		assertEquals("Tom", text(activity, R.id.his_name));
	}

	@Test
	public void startWithoutNamesShowsThePlaceholders() {
		MainActivity activity = start();
		assertEquals(activity.getString(R.string.enter_here), text(activity, R.id.her_name));
		assertEquals(activity.getString(R.string.enter_here), text(activity, R.id.his_name));
	}

	@Test
	public void aTypedNameIsSavedTrimmedAndShownAtTheNextStart() {
		MainActivity activity = start();
		activity.findViewById(R.id.his_name_info).performClick();
		AlertDialog dialog = latestDialog();
		// The spaces on both sides check trimming: "  Tom " must be saved and shown as "Tom".
		input(dialog).setText("  Tom ");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Tom", text(activity, R.id.his_name));
		assertEquals("Tom", prefs().getString("his_name", null));
		// A second, freshly started activity reads the name back from preferences, which proves it
		// was persisted.
		assertEquals("Tom", text(start(), R.id.his_name));
	}

	@Test
	public void theNameDialogIsPrefilledAndABlankEntryChangesNothing() {
		prefs().edit().putString("her_name", "Anna").commit();
		MainActivity activity = start();
		activity.findViewById(R.id.her_name).performClick();
		AlertDialog dialog = latestDialog();
		assertEquals("Anna", input(dialog).getText().toString());
		// Spaces alone trim to an empty name, and the test expects the old name to stay on screen
		// and in storage.
		input(dialog).setText("   ");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Anna", text(activity, R.id.her_name));
		assertEquals("Anna", prefs().getString("her_name", null));
	}

	@Test
	public void aWrongPasswordAsksAgainAndTheRightOneLetsTheUserIn() {
		prefs().edit().putBoolean("enable_password", true).putString("val_password", "secret").commit();
		MainActivity activity = start();
		AlertDialog prompt = latestDialog();
		assertTrue(prompt.isShowing());

		input(prompt).setText("guess");
		click(prompt, AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		// A wrong entry leaves the prompt open for another try instead of dismissing it.
		assertTrue(prompt.isShowing());

		input(prompt).setText("secret");
		click(prompt, AlertDialog.BUTTON_POSITIVE);
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelInThePasswordPromptEndsTheApp() {
		prefs().edit().putBoolean("enable_password", true).putString("val_password", "secret").commit();
		MainActivity activity = start();
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEnabledButEmptyPasswordAsksNothing() {
		prefs().edit().putBoolean("enable_password", true).putString("val_password", "").commit();
		start();
		// An enabled flag with an empty stored password must not show any dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theFirstBackOffersToQuitAndNoEndsTheApp() {
		MainActivity activity = start();
		// true means the activity consumed the Back key, which it does to show the quit dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yesInTheQuitDialogOpensTheStorePageAndEnds() {
		MainActivity activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		// Pops the intent that "yes" started.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=info.calvalia.sexdice", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void returningFromAScreenAsksTheAdStandInWithoutHarm() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.settings).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// Delivers a cancelled result with no data, as when the user backs out of settings, and
		// the main screen must keep running.
		shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
	}
}
