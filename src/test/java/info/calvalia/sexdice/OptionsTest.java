/*
 * Robolectric tests for the timer, more-options, password and about screens, all sharing the
 * "app_prefs" preferences. Each test changes a setting through its screen's own controls and then
 * checks the stored value and, where it matters, its effect on a roll or on the next start.
 * Results that the real system would pass between activities are handed over by hand with
 * receiveResult.
 */
package info.calvalia.sexdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Timer settings, more options, password and about (jobs 9 to 12).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Fills in minimum, step and maximum, then taps save. The activity is returned so the caller
	 * can check whether it finished or only showed a toast.
	 */
	private static DicesTimer timer(String min, String step, String max) {
		DicesTimer timer = Robolectric.buildActivity(DicesTimer.class).setup().get();
		((TextView) timer.findViewById(R.id.sec_min)).setText(min);
		((TextView) timer.findViewById(R.id.sec_step)).setText(step);
		((TextView) timer.findViewById(R.id.sec_max)).setText(max);
		timer.findViewById(R.id.button_save_dice_side).performClick();
		return timer;
	}

	/** The options' list, laid out once so that all its rows exist. */
	private static ListView options(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// A ListView creates child views only when it is laid out. A 4000 px tall box fits every
		// row, and the guard skips the layout once all rows already exist.
		if (list.getChildCount() < list.getAdapter().getCount()) {
			list.measure(0, 0);
			list.layout(0, 0, 480, 4000);
		}
		return list;
	}

	/** Taps the MoreOptions row with that title. */
	private static void tapOption(MoreOptions options, int title) {
		ListView list = options(options);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.list_item_text_name);
			// Rows are matched by their shown title rather than by position, because the row count
			// changes with the locale (7 or 6).
			if (name.getText().toString().equals(options.getString(title))) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + options.getString(title));
	}

	private static boolean checked(MoreOptions options, int row) {
		// The index is the child index; row 1 is the vibration option in the default locale.
		return ((CheckBox) options(options).getChildAt(row).findViewById(R.id.row_checkbox)).isChecked();
	}

	private static String roll(ShakeActivity activity) {
		activity.findViewById(R.id.btn_mix).performClick();
		// 2100 ms of looper time lets the wheels finish before the title is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		return ((TextView) activity.findViewById(R.id.btn_title)).getText().toString();
	}

	@Test
	public void savedTimerValuesDecideTheNextRollsSeconds() {
		// Minimum 15, step 15 and maximum 16 leave only 15 reachable, because the next step (30)
		// is beyond 16, so the roll must say 15 seconds.
		DicesTimer timer = timer("15", "15", "16");
		assertTrue(timer.isFinishing());
		assertEquals(15, prefs().getInt("val_timer_min", 0));
		assertEquals(15, prefs().getInt("val_timer_step", 0));
		assertEquals(16, prefs().getInt("val_timer_max", 0));
		// Pictures are turned off so that no picture fade-out runs after the test.
		prefs().edit().putBoolean("enable_pictures", false).commit();
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		assertTrue(roll(shake).endsWith(" for 15 seconds"));
	}

	@Test
	public void eachTimerCheckRefusesAndSavesNothing() {
		// Each row holds minimum, step, maximum and the name of the expected string resource: a
		// non-numeric minimum, a zero minimum, a minimum above the step, a step above the maximum,
		// and an empty maximum.
		String[][] bad = { { "x", "5", "45", "must_be_a_number" }, { "0", "5", "45", "must_be_a_positive_number" },
				{ "6", "5", "45", "must_be_less_or_equal_to" }, { "1", "50", "45", "must_be_less_or_equal_to" },
				{ "1", "5", "", "must_be_a_number" } };
		for (String[] values : bad) {
			DicesTimer timer = timer(values[0], values[1], values[2]);
			assertFalse(timer.isFinishing());
			// The table stores resource names, so they are turned into ids at run time.
			int message = timer.getResources().getIdentifier(values[3], "string", timer.getPackageName());
			assertTrue(ShadowToast.getTextOfLatestToast().contains(timer.getString(message)));
			// After every refused save the minimum must still be absent, which proves the save
			// wrote nothing.
			assertFalse(prefs().contains("val_timer_min"));
		}
	}

	@Test
	public void anOptionRowTogglesItsPreferenceAndTheRollObeys() {
		MoreOptions options = Robolectric.buildActivity(MoreOptions.class).setup().get();
		// Seven rows in the default locale; the Romanian test expects one fewer.
		assertEquals(7, options(options).getChildCount());
		assertTrue(checked(options, 1));
		tapOption(options, R.string.enable_vibrations);
		assertFalse(checked(options, 1));
		assertFalse(prefs().getBoolean("enable_vibrate", true));

		tapOption(options, R.string.enable_timer);
		assertFalse(prefs().getBoolean("enable_timer", true));
		prefs().edit().putBoolean("enable_pictures", false).commit();
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		shake.findViewById(R.id.btn_mix).performClick();
		// With vibration switched off, tapping mix must not leave the vibrator running.
		assertFalse(shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// With the timer switched off, the rolled sentence has no seconds part.
		assertFalse(((TextView) shake.findViewById(R.id.btn_title)).getText().toString().contains(" seconds"));
	}

	@Test
	public void aPasswordSetThroughOptionsTurnsTheStartPromptOn() {
		MoreOptions options = Robolectric.buildActivity(MoreOptions.class).setup().get();
		tapOption(options, R.string.enable_password);
		// The options screen started Password for a result. Reusing its intent gives the built
		// Password the same extras.
		Intent asked = shadowOf(options).getNextStartedActivityForResult().intent;
		Password password = Robolectric.buildActivity(Password.class, asked).setup().get();
		((TextView) password.findViewById(R.id.sec_min)).setText("secret");
		((TextView) password.findViewById(R.id.sec_max)).setText("secret");
		password.findViewById(R.id.button_save_dice_side).performClick();
		assertTrue(password.isFinishing());
		// Hands the Password screen's result code and data back to the options screen, as the
		// system would.
		shadowOf(options).receiveResult(asked, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
		assertTrue(prefs().getBoolean("enable_password", false));
		assertEquals("secret", prefs().getString("val_password", null));

		// A new main screen must now show the start-up password prompt.
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
	}

	@Test
	public void passwordRefusesEmptyAndUnequalEntries() {
		Password password = Robolectric.buildActivity(Password.class).setup().get();
		for (int box : new int[] { R.id.sec_min, R.id.sec_max }) {
			// Both entry boxes must mask what is typed.
			assertTrue(((TextView) password.findViewById(box)).getTransformationMethod() instanceof PasswordTransformationMethod);
		}
		password.findViewById(R.id.button_save_dice_side).performClick();
		// Saving with both boxes empty shows the minimum-length message.
		assertEquals(password.getString(R.string.passwords_min), ShadowToast.getTextOfLatestToast());
		((TextView) password.findViewById(R.id.sec_min)).setText("secret");
		((TextView) password.findViewById(R.id.sec_max)).setText("secreT");
		// The two entries differ only in letter case, so the comparison must be case-sensitive.
		password.findViewById(R.id.button_save_dice_side).performClick();
		assertEquals(password.getString(R.string.passwords_dont_match), ShadowToast.getTextOfLatestToast());
		assertFalse(password.isFinishing());
		assertFalse(prefs().contains("val_password"));
	}

	@Test
	public void leavingPasswordWithoutSavingTurnsTheRowOff() {
		ActivityController<MoreOptions> controller = Robolectric.buildActivity(MoreOptions.class).setup();
		MoreOptions options = controller.get();
		tapOption(options, R.string.enable_password);
		// The flag is already on as soon as the row is tapped, before any password exists.
		assertTrue(prefs().getBoolean("enable_password", false));
		Intent asked = shadowOf(options).getNextStartedActivityForResult().intent;
		Password password = Robolectric.buildActivity(Password.class, asked).setup().get();
		password.findViewById(R.id.button_cancel_dice_side).performClick();
		// Cancel returns a result that must switch the flag back off.
		shadowOf(options).receiveResult(asked, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
		assertFalse(prefs().getBoolean("enable_password", true));

		// again, with the options screen rebuilt while the password screen is open
		tapOption(options, R.string.enable_password);
		asked = shadowOf(options).getNextStartedActivityForResult().intent;
		// Destroys and rebuilds the options screen, so the result reaches a new instance, which
		// must still switch the flag off.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertFalse(prefs().getBoolean("enable_password", true));
	}

	@Test
	@Config(qualifiers = "ro")
	public void theEnglishWordsRowIsHiddenInRomanian() {
		MoreOptions options = Robolectric.buildActivity(MoreOptions.class).setup().get();
		// The "ro" qualifier drops one row, which leaves 6.
		assertEquals(6, options(options).getChildCount());
	}

	@Test
	public void aboutShowsItsTextsAndItsCloseButtonEndsIt() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals(about.getString(R.string.app_label),
				((TextView) about.findViewById(R.id.logo)).getText().toString());
		// closeHelp takes the clicked view, as a layout onClick handler does, and here it is
		// called directly with null.
		about.closeHelp(null);
		assertTrue(about.isFinishing());
	}
}
