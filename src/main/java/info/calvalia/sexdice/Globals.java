/*
 * Holds app-wide constants: preference file and key names, timer defaults, and the numeric dice
 * type codes the list screens pass to carregarLista.
 */
package info.calvalia.sexdice;

public class Globals {
	
	/**
	 * Name of the private SharedPreferences file that DicesTimer reads and writes.
	 */
	public static final String APPLICATION_PREFERENCES 				= "app_prefs";
	
	public static final String APPLICATION_DESTINATION				= "play";
	public static final String APPLICATION_DESTINATION_AMAZON		= "amazon";
	public static final String APPLICATION_DESTINATION_GOOGLE		= "play";
	
	public static final String HIS_NAME = "his_name";
	/**
	 * Unlike the constants, hisName and herName are instance fields, so each Globals object has
	 * its own copy.
	 */
	public String hisName = "";			// HIS NAME
	
	public static final String HER_NAME = "her_name";
	public String herName = "";			// HER NAME
	
	public static final String ENABLE_SOUND = "enable_sound";
	
	public static final String ENABLE_VIBRATE = "enable_vibrate";
	
	public static final String ENABLE_ALL_DICES_AT_ONCE = "enable_all_dices_at_once";
	
	public static final String ENABLE_ENGLISH_WORDS = "enable_english_words";
	
	public static final String ENABLE_PASSWORD = "enable_password";
	
	public static final String ENABLE_TIMER = "enable_timer";
	
	public static final String ENABLE_PICTURES = "enable_pictures";
	
	public static final String ENABLE_ACTIONS = "enable_actions";
	
	public static final String EMAIL_SENT = "email_sent";
	
	public static final String VAL_PASSWORD = "val_password";
	
	public static final Boolean SHOW_ADS = true;
	
	public static final String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
	
	public static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	
	/*------ regras para o sorteio do timer ------*/
	public static final int TIMER_SEC_MAX = 45;	
	/**
	 * Defaults used when no timer values are saved. Since 1 ≤ 5 ≤ 45, they pass DicesTimer's
	 * checks as they stand.
	 */
	public static final int TIMER_SEC_MIN = 1;
	public static final int TIMER_SEC_STEP = 5;
	
	/**
	 * Preference keys for the three timer values.
	 */
	public static final String VAL_TIMER_MAX = "val_timer_max";
	public static final String VAL_TIMER_MIN = "val_timer_min";
	public static final String VAL_TIMER_STEP = "val_timer_step";
	
	/*------ tipos dos dados ------*/
	public static final int DICE_TYPE_BODY = 0;
	/**
	 * The body-part, action and description screens pass DICE_TYPE_BODY, DICE_TYPE_ACTION and
	 * DICE_TYPE_DESCR respectively.
	 */
	public static final int DICE_TYPE_ACTION = 1;
	public static final int DICE_TYPE_DESCR = 2;
	
}
