/*
 * Robolectric tests of ShakeActivity's roll and countdown. Before each test the side tables are
 * cleared to one side per die and the names and timer are fixed, so every rolled sentence is known
 * exactly. Rolls are started by taps or by synthetic accelerometer events, and looper time is
 * advanced past the spin before the title or the shown drawables are read.
 */
package info.calvalia.sexdice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The roll and the countdown (jobs 5 and 6).
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Leaves one side on each die, so the sentence is known; the timer can only draw 10. The body
	 * part has no picture, whose fade-out would come from a timer thread after the test.
	 */
	@Before
	public void oneSideEach() {
		// Leaves one side on each die.
		sides("kiss", "ear", "softly");
		// The name is stored in lower case, yet rolls show "Anna", so the sentence capitalises it.
		// Minimum 10, step 10 and maximum 11 make 10 the only value.
		prefs().edit().putString("her_name", "anna").putString("his_name", "Tom").putInt("val_timer_min", 10)
				.putInt("val_timer_max", 11).putInt("val_timer_step", 10).commit();
	}

	static void sides(String action, String body, String bonus) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Raw SQL clears all three tables, so the inserted sides are the only ones.
		db.exec("DELETE FROM actions");
		db.exec("DELETE FROM bodys");
		db.exec("DELETE FROM bonus");
		db.insertAction(action);
		db.insertBody(body);
		db.insertBonus(bonus);
		db.close();
	}

	private static ShakeActivity start() {
		return Robolectric.buildActivity(ShakeActivity.class).setup().get();
	}

	/** Taps the view and lets the wheels spin out. */
	private static String roll(ShakeActivity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// 2100 ms of looper time lets the wheels stop before the title is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		return title(activity);
	}

	private static String title(ShakeActivity activity) {
		return ((TextView) activity.findViewById(R.id.btn_title)).getText().toString();
	}

	private static int shownResId(ShakeActivity activity, int viewId) {
		// Reports which drawable resource the ImageView's drawable was created from.
		return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	private static boolean visible(ShakeActivity activity, int viewId) {
		return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
	}

	@Test
	public void rollsTakeTurnsHerThenHim() {
		ShakeActivity activity = start();
		// The first roll is hers, and afterwards the player image switches to him. The player
		// image and the title also start rolls.
		assertEquals("Anna will kiss Tom's ear softly for 10 seconds", roll(activity, R.id.btn_mix));
		assertEquals(R.drawable.him, shownResId(activity, R.id.player_img));
		assertEquals("Tom will kiss Anna's ear softly for 10 seconds", roll(activity, R.id.player_img));
		assertEquals(R.drawable.her, shownResId(activity, R.id.player_img));
		assertTrue(roll(activity, R.id.btn_title).startsWith("Anna will"));
	}

	@Test
	public void aBodyPartShowsItsPictureThenTheStartButton() throws InterruptedException {
		// "neck" has a picture, unlike the default "ear".
		sides("kiss", "neck", "softly");
		ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
		ShakeActivity activity = controller.get();
		roll(activity, R.id.btn_mix);
		assertTrue(visible(activity, R.id.preview));
		assertEquals(R.drawable.neck, shownResId(activity, R.id.preview));
		// The start button stays hidden while the picture is up.
		assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
		// Real time is needed because the fade-out comes from a timer thread. The following idle
		// then runs the work it posted to the main looper.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.preview).getVisibility());
		assertTrue(visible(activity, R.id.startButton));

		// leaving while the picture is up lets the fade-out pass without a crash
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Crashes are reported on other threads, so the list must be thread-safe.
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		roll(activity, R.id.btn_mix);
		// Destroys the screen while the second picture is still up.
		controller.pause().stop().destroy();
		Thread.sleep(1500);
		// The handler is restored before asserting, so a failure cannot leave it replaced for
		// later tests.
		Thread.setDefaultUncaughtExceptionHandler(before);
		// Comparing with an empty list puts any crashes into the failure message.
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void eachPlayerRollsOnlyTheSidesFlaggedForThem() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertBody("back");
		Cursor ear = db.getBodyByName("ear");
		// "ear" gets flags 0, -1 and "back" gets -1, 0. Because her roll comes first, each pair of
		// rolls must give ear, then back.
		db.updateBody(ear.getInt(0), "ear", 0, -1);
		Cursor back = db.getBodyByName("back");
		db.updateBody(back.getInt(0), "back", -1, 0);
		db.close();
		ShakeActivity activity = start();
		for (int i = 0; i < 3; i++) {
			assertTrue(roll(activity, R.id.btn_mix).contains(" ear "));
			assertTrue(roll(activity, R.id.btn_mix).contains(" back "));
		}
	}

	@Test
	public void aWhereSideTakesTheNameWithoutPossessive() {
		// A side containing "where" is joined to the name without "'s".
		sides("kiss", "where he wants", "softly");
		prefs().edit().putBoolean("enable_pictures", false).commit();
		assertEquals("Anna will kiss Tom where he wants softly for 10 seconds", roll(start(), R.id.btn_mix));
	}

	@Test
	public void withPicturesOffTheTitleKeepsItsSecondsAndStartShowsAtOnce() {
		sides("kiss", "neck", "softly");
		prefs().edit().putBoolean("enable_pictures", false).commit();
		ShakeActivity activity = start();
		assertEquals("Anna will kiss Tom's neck softly for 10 seconds", roll(activity, R.id.btn_mix));
		// With pictures off, the preview stays hidden and the start button appears at once.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.preview).getVisibility());
		assertTrue(visible(activity, R.id.startButton));
	}

	@Test
	public void withEnglishWordsOffTheSentenceHasNoWillNorPossessive() {
		prefs().edit().putBoolean("enable_english_words", false).commit();
		// Drops both "will" and the possessive "'s".
		assertEquals("Anna kiss Tom ear softly for 10 seconds", roll(start(), R.id.btn_mix));
	}

	@Test
	public void withTheTimerOffTheSentenceHasNoSeconds() {
		prefs().edit().putBoolean("enable_timer", false).commit();
		// No "for N seconds" ending.
		assertEquals("Anna will kiss Tom's ear softly", roll(start(), R.id.btn_mix));
	}

	@Test
	public void threeWheelsShowThePlayerWhoRollsAndSixShowAll() {
		ShakeActivity activity = start();
		roll(activity, R.id.btn_mix);
		// With three wheels, only the current roller's set is visible, and it swaps sides on the
		// next roll.
		assertTrue(visible(activity, R.id.verbs));
		assertEquals(View.GONE, activity.findViewById(R.id.verbsHim).getVisibility());
		roll(activity, R.id.btn_mix);
		assertEquals(View.GONE, activity.findViewById(R.id.verbs).getVisibility());
		assertTrue(visible(activity, R.id.verbsHim));

		// The flag is read when the screen starts, so a new activity is needed.
		prefs().edit().putBoolean("enable_all_dices_at_once", true).commit();
		activity = start();
		roll(activity, R.id.btn_mix);
		int[] wheels = { R.id.verbs, R.id.bodyParts, R.id.hows, R.id.verbsHim, R.id.bodyPartsHim, R.id.howsHim };
		for (int wheel : wheels) {
			assertTrue(visible(activity, wheel));
		}
	}

	@Test
	public void aShakeRollsButMovesBelowTheNoiseDoNot() {
		ShakeActivity activity = start();
		// The first reading sets the baseline. A change of 7 on x does not roll, but 27 does.
		activity.onSensorChanged(event(0, 0, 9));
		activity.onSensorChanged(event(7, 5, 9));
		assertEquals(activity.getString(R.string.app_label), title(activity));
		activity.onSensorChanged(event(27, 5, 9));
		// The title switches to the rolling text at once, before the spin ends.
		assertEquals(activity.getString(R.string.rolling), title(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(title(activity).startsWith("Anna will"));
	}

	private static SensorEvent event(float x, float y, float z) {
		// Builds an accelerometer event carrying the three given values.
		return SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
				new float[] { x, y, z }).build();
	}

	@Test
	public void startCountsTheSecondsDownThenShowsOk() {
		ShakeActivity activity = start();
		roll(activity, R.id.btn_mix);
		assertTrue(visible(activity, R.id.startButton));
		activity.findViewById(R.id.startButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Right after start both digits show 1. Three seconds later they must read 0 and 8, three
		// less.
		assertEquals(R.drawable.digit1, shownResId(activity, R.id.digit1));
		assertEquals(R.drawable.digit1, shownResId(activity, R.id.digit2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(R.drawable.digit0, shownResId(activity, R.id.digit1));
		assertEquals(R.drawable.digit8, shownResId(activity, R.id.digit2));
		// Nine more seconds passes the end: the digits hide and the ok picture shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.digit1).getVisibility());
		assertEquals(R.drawable.ok, shownResId(activity, R.id.preview));
		assertTrue(visible(activity, R.id.preview));
	}

	@Test
	@Config(qualifiers = "ro")
	public void theRomanianLocaleBuildsItsOwnSentence() {
		// The Romanian locale uses its own word order and words; the timer is fixed at 20 here.
		sides("saruta", "ureche", "incet");
		prefs().edit().putInt("val_timer_min", 20).putInt("val_timer_max", 21).putInt("val_timer_step", 20).commit();
		assertEquals("Anna va saruta Tom pe ureche incet pentru 20 de secunde", roll(start(), R.id.btn_mix));
	}
}
