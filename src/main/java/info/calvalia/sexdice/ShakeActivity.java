/*
 * Runs a two-player word-dice screen: onCreate loads three word lists per player from DBAdapter
 * and settings from app_prefs, then binds each list to a cyclic WheelView. A shake seen by
 * onSensorChanged, or a tap on the play button, player image or title, calls shakeIt. shakeIt
 * switches mSex to the other player and spins that player's three wheels through mixWheel. When a
 * wheel stops, the shared scroll listener builds the sentence in mTitle, may show a picture, and
 * offers the start button, whose press runs the CountDownTimer built by makeCounter. mShakeStarted
 * blocks new rolls until that listener clears it.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Registers itself as the accelerometer listener, so onSensorChanged and onAccuracyChanged below
 * are its SensorEventListener callbacks.
 */
public class ShakeActivity extends Activity implements SensorEventListener {

	
	/**
	 * Dice images whose image level the changing listeners set to a random 0 to 5 each time a
	 * wheel moves to another item.
	 */
	private ImageView	mImg1;

	private ImageView	mImg2;

	private ImageView	mImg3;

	private ButtonPlus mPlay;

	private ButtonPlus mTitle;

	private SensorManager mSensorManager;

	private Sensor mAccelerometer;

	/**
	 * Previous accelerometer reading; onSensorChanged compares each new sample with it and then
	 * overwrites it.
	 */
	private float mLastX, mLastY, mLastZ;

	/**
	 * False until the first sample arrives; that sample only seeds mLastX, mLastY and mLastZ and
	 * cannot trigger a roll.
	 */
	private boolean mInitialized;

	/**
	 * Minimum change per axis, in the m/s² units the accelerometer reports, for x or y to count
	 * toward a shake; smaller changes are zeroed.
	 */
	private final float NOISE = 8.0f;
	/**
	 * Assigned only inside vibrate and vibrateShort, so it stays null until one of them has run.
	 */
	private Vibrator vibe;

	private Context mContext;

	/**
	 * Wheels ending in 2 show the him lists and the others the her lists; each side's three wheels
	 * are spun together by mixWheel.
	 */
	private WheelView verbsWheel;
	private WheelView verbsWheel2;
	
	private WheelView bodyPartsWheel;
	private WheelView bodyPartsWheel2;
	
	private WheelView howsWheel;
	private WheelView howsWheel2;

	/**
	 * One listener shared by all six wheels; its onScrollingFinished turns the stopped wheels into
	 * the title sentence.
	 */
	OnWheelScrollListener scrollListener;

	// Wheel scrolled flag
	private boolean wheelChanged = false;
	/**
	 * True between onScrollingStarted and onScrollingFinished.
	 */
	private boolean wheelScrolled = false;

    /**
     * When true, all six wheels stay visible; otherwise shakeIt shows only the side that is about
     * to roll.
     */
    private boolean show6dices;

	// Player
	int mSex;
	/**
	 * Shows whose turn is next; onScrollingFinished swaps its picture after each roll, and tapping
	 * it rolls.
	 */
	private ImageView mPlayer;
	private Boolean mFirstTime;
	
	int[] wheelColors = new int[]{
			0xFFF00000,
			0xFF126C0E,
			0xFF0000f0	
	};
	
	private AnimationDrawable mFrameAnimation1;
	private AnimationDrawable mFrameAnimation2;
	private AnimationDrawable mFrameAnimation3;
	private String mHerName;
	private String mHisName;
	/**
	 * Set by shakeIt when a roll begins and cleared at the end of onScrollingFinished; while set,
	 * shakes and taps are ignored.
	 */
	private boolean mShakeStarted;

	/**
	 * Word arrays behind the wheels, indexed by each wheel's current item; any of them can be
	 * empty if the database returns no rows, and the sentence code then leaves that part out.
	 */
	String[] verbsHer;

	String[] bodyPartsHer;

	String[] howsHer;

	String[] verbsHim;

	String[] bodyPartsHim;

	String[] howsHim;

	/**
	 * Timer lengths in seconds that a roll picks from, built once in onCreate.
	 */
	ArrayList<Integer> secondsArray;

	/**
	 * Rebuilt by makeCounter and set before any roll, which lets shakeIt cancel it without a null
	 * check.
	 */
	private CountDownTimer countDown;

	private ImageView preview;

	/**
	 * Seconds for the next countdown: the step size at start, then whatever the last roll picked.
	 */
	private int timerValue;

	private boolean enablePictures;

	private boolean enableVibrate;

	private boolean enableSound;

	private boolean enableTimer;

	/**
	 * Tens and units digits of the running countdown.
	 */
	private ImageView digit1;

	private ImageView digit2;

	private ButtonPlus mStartButton;

	private boolean showEnglishWords;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		show6dices = false;
		mSex = 1;
		mFirstTime = true;
		mShakeStarted = false;

		
		// The lists are copied into arrays before close, so the adapter is only needed for these
		// reads.
		DBAdapter dbAdapter = new DBAdapter(this);
		dbAdapter.open();

		// fetch from database
		List<String> actionsHer = dbAdapter.retrieveAllActions(0);
		List<String> bodysHer = dbAdapter.retrieveAllBodys(0);
		List<String> bonusHer = dbAdapter.retrieveAllBonus(0);

		// Lists fetched with 1 feed the him side, which the scroll listener uses when mSex is 1;
		// those fetched with 0 feed the her side.
		List<String> actionsHim = dbAdapter.retrieveAllActions(1);
		List<String> bodysHim = dbAdapter.retrieveAllBodys(1);
		List<String> bonusHim = dbAdapter.retrieveAllBonus(1);
		
		dbAdapter.close();

		// convert Arraylist to Array
		verbsHer = actionsHer.toArray(new String[] {});
		bodyPartsHer = bodysHer.toArray(new String[] {});
		howsHer = bonusHer.toArray(new String[] {});
		verbsHim = actionsHim.toArray(new String[] {});
		bodyPartsHim = bodysHim.toArray(new String[] {});
		howsHim = bonusHim.toArray(new String[] {});

		// get parameters from preferences
        SharedPreferences prefs = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // Globals supplies each value when its key is absent from app_prefs.
        int val_timer_max = prefs.getInt("val_timer_max", Globals.TIMER_SEC_MAX);
        int val_timer_min = prefs.getInt("val_timer_min", Globals.TIMER_SEC_MIN);
        int val_timer_step = prefs.getInt("val_timer_step", Globals.TIMER_SEC_STEP);
        
        secondsArray = new ArrayList<Integer>();
        
        // Keeps every multiple of the step from min up to but excluding max; with min 10, max 60
        // and step 10 this gives 10, 20, 30, 40, 50. The step must be non-zero for the modulo, and
        // when max is not above min the list stays empty and rolls show no duration.
        for (int i = val_timer_min; i < val_timer_max; i++) {
        	if (i % val_timer_step == 0) {
        		secondsArray.add(i);
        	}
        }
        // preselect one timer step
        timerValue = val_timer_step;
        // Building the counter here means countDown exists before the first shakeIt cancels it.
        makeCounter(val_timer_step);

        enableSound = prefs.getBoolean("enable_sound", true);
        enableVibrate = prefs.getBoolean("enable_vibrate", true);
        enablePictures = prefs.getBoolean("enable_pictures", true);
        enableTimer = prefs.getBoolean("enable_timer", true);
        
        show6dices = prefs.getBoolean("enable_all_dices_at_once", false);
        showEnglishWords = prefs.getBoolean("enable_english_words", true);

        // The stored default nameNotFilled and an empty string both mean no name, so the localized
        // she text is kept; any other value is shown capitalized.
        String herStoredName = prefs.getString("her_name", "nameNotFilled");
        mHerName = getString(R.string.she);
        if (herStoredName != null && !herStoredName.equalsIgnoreCase("nameNotFilled") && !herStoredName.equalsIgnoreCase("")) {
        	mHerName = capitalize(herStoredName);
        } 
        
        String hisStoredName = prefs.getString("his_name", "nameNotFilled");
        mHisName = getString(R.string.he);
        if (hisStoredName != null && !hisStoredName.equalsIgnoreCase("nameNotFilled") && !hisStoredName.equalsIgnoreCase("")) {
        	mHisName = capitalize(hisStoredName);
        } 

        // setup view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must follow requestWindowFeature, because Android throws if a window feature is
		// requested after content is set.
		setContentView(R.layout.shake_layout);
		
		preview = (ImageView) findViewById(R.id.preview);
		digit1 = (ImageView) findViewById(R.id.digit1);
		digit2 = (ImageView) findViewById(R.id.digit2);
		// Picture and countdown digits start hidden; the scroll listener and the counter reveal
		// them.
		preview.setVisibility(View.INVISIBLE);
		digit1.setVisibility(View.INVISIBLE);
		digit2.setVisibility(View.INVISIBLE);
		
        // setup wheels
        verbsWheel = (WheelView) findViewById(R.id.verbs);
        // The last argument is the wheel's slot, 0 to 2 for her and 3 to 5 for him, which
        // DiceArrayAdapter uses to pick the text colour; cyclic wheels wrap, so the long scrolls
        // in mixWheel never hit an end.
        verbsWheel.setViewAdapter(new DiceArrayAdapter(this, verbsHer, 0, 0 ));
        verbsWheel.setCyclic(true);
        
        bodyPartsWheel = (WheelView) findViewById(R.id.bodyParts);
        bodyPartsWheel.setViewAdapter(new DiceArrayAdapter(this, bodyPartsHer, 0, 1));
        bodyPartsWheel.setCyclic(true);
        
        howsWheel = (WheelView) findViewById(R.id.hows);
        howsWheel.setViewAdapter(new DiceArrayAdapter(this, howsHer, 0 , 2));
        howsWheel.setCyclic(true);
        
        // disable her wheels
        verbsWheel.setEnabled(false);
        bodyPartsWheel.setEnabled(false);
        howsWheel.setEnabled(false);

        verbsWheel2 = (WheelView) findViewById(R.id.verbsHim);
        verbsWheel2.setViewAdapter(new DiceArrayAdapter(this, verbsHim, 0, 3 ));
        verbsWheel2.setCyclic(true);
        
        bodyPartsWheel2 = (WheelView) findViewById(R.id.bodyPartsHim);
        bodyPartsWheel2.setViewAdapter(new DiceArrayAdapter(this, bodyPartsHim, 0, 4));
        bodyPartsWheel2.setCyclic(true);
        
        howsWheel2 = (WheelView) findViewById(R.id.howsHim);
        howsWheel2.setViewAdapter(new DiceArrayAdapter(this, howsHim, 0 , 5));
        howsWheel2.setCyclic(true);
        
        // disable him wheels
        verbsWheel2.setEnabled(false);
        bodyPartsWheel2.setEnabled(false);
        howsWheel2.setEnabled(false);
        
        // add listeners
        addChangingListener(bodyPartsWheel, "min");
        // Each call attaches a listener that rerolls the three dice images whenever that wheel
        // moves to another item, so they flicker during a spin.
        addChangingListener(verbsWheel, "hour");
        addChangingListener(howsWheel, "sec");
        
        addChangingListener(bodyPartsWheel2, "min");
        addChangingListener(verbsWheel2, "hour");
        addChangingListener(howsWheel2, "sec");
        
        // hide the 3 him wheels
        if (!show6dices) {
            // Only the her wheels show at start, since the first shakeIt switches mSex from 1 to 0
            // and rolls her side.
            bodyPartsWheel2.setVisibility(View.GONE);
            verbsWheel2.setVisibility(View.GONE);
            howsWheel2.setVisibility(View.GONE);
        }
        
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                if (!wheelScrolled) {
                    wheelChanged = true;
                    wheelChanged = false;
                }
            }
        };
        verbsWheel.addChangingListener(wheelListener);
        bodyPartsWheel.addChangingListener(wheelListener);
        howsWheel.addChangingListener(wheelListener);
        
        verbsWheel2.addChangingListener(wheelListener);
        bodyPartsWheel2.addChangingListener(wheelListener);
        howsWheel2.addChangingListener(wheelListener);
        
        // Tapping an item animates that wheel to it.
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        verbsWheel.addClickingListener(click);
        bodyPartsWheel.addClickingListener(click);
        howsWheel.addClickingListener(click);
        
        verbsWheel2.addClickingListener(click);
        bodyPartsWheel2.addClickingListener(click);
        howsWheel2.addClickingListener(click);

        
        // Attached to all six wheels, and each wheel reports its own stop, so one roll can run
        // onScrollingFinished more than once; every run reads all three current items of the side
        // given by mSex and rebuilds the whole title.
        scrollListener = new OnWheelScrollListener() {
            // Duration phrase, reset on every run and appended last to the title.
            private String howLong;

			public void onScrollingStarted(WheelView wheel) {
                wheelScrolled = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolled = false;
                wheelChanged = true;

                wheelChanged = false;
                
                String bodyPart = "";
                String verb = "";
                String future = "";
                String newTitle;
                String  how = "";
                String who;
                String toWho;
                int currentBody;
                int currentVerb;
                int currentHow;
                
                // mSex already names the side that just rolled, because shakeIt flipped it before
                // spinning.
                if (mSex == 0) {
                	who = mHerName;
                	newTitle = who;
                    if (bodyPartsHer.length > 0) {
                        currentBody = bodyPartsWheel.getCurrentItem();
                        bodyPart = bodyPartsHer[currentBody];
                    }
                    // With no stored name, mHisName still equals the localized he text, and
                    // pronoun resources replace the name: R.string.him when the body part contains
                    // the where_ text, R.string.his otherwise.
                    if (mHisName.equalsIgnoreCase(getString(R.string.he))) {
                    	if (bodyPart.contains(getString(R.string.where_))) {
                            toWho = getString(R.string.him);
                    	} else {
                            toWho = getString(R.string.his);
                    	}
                    } else {
                    	// With a stored name, R.string._s is appended only when English words are
                    	// on and the body part lacks the where_ text.
                    	if (bodyPart.contains(getString(R.string.where_)) || !showEnglishWords){
                            toWho = mHisName;
                    	} else {
                            toWho = mHisName + getString(R.string._s);
                    	}
                    }
                    
                    if (verbsHer.length > 0) {
                        currentVerb = verbsWheel.getCurrentItem();
                        // Guarded by the length check, so an empty array leaves verb empty and the
                        // wheel index is never used on it.
                        verb = verbsHer[currentVerb].toLowerCase();
                    }
                    
                    if (howsHer.length > 0) {
                    	currentHow = howsWheel.getCurrentItem();
                	    how = howsHer[currentHow].toLowerCase();
                    }
               } else {
                	who = mHisName;
                	newTitle = who;
                    if (bodyPartsHim.length > 0) {
                        currentBody = bodyPartsWheel2.getCurrentItem();
                        bodyPart = bodyPartsHim[currentBody].toLowerCase();
                    }
                	// With no stored her name, R.string.her is used whatever the body part is; the
                	// where_ test applies only when a name is stored.
                	if (mHerName.equalsIgnoreCase(getString(R.string.she))) {
                		toWho = getString(R.string.her);
                	} else {
                    	if (bodyPart.contains(getString(R.string.where_)) || !showEnglishWords){
                    		toWho = mHerName;
                    	} else {
                    		toWho = mHerName + getString(R.string._s);
                    	}
                	}
                    
                    if (verbsHim.length > 0) {
                        currentVerb = verbsWheel2.getCurrentItem();
                        verb = verbsHim[currentVerb].toLowerCase();
                    }
                    
                    if (howsHim.length > 0) {
                        currentHow = howsWheel2.getCurrentItem();
                	    how = howsHim[currentHow].toLowerCase();
                    }
                }

                // The will_she or will_he word is added only with English words on and only when a
                // verb exists.
                if (verb.length() > 0) {
                	verb = " " + verb;
                	if (showEnglishWords) {
	                	if (mSex == 0) {
	                		future = " " + getString(R.string.will_she);
	                	} else {
	                		future = " " + getString(R.string.will_he);
	                	}
                	}
                }
                
                int draw_id = -1;
                // Comparisons ignore case but match whole body-part strings, so a part with extra
                // words gets no picture.
                if (enablePictures) {

                    // set picture
                    if (bodyPart.equalsIgnoreCase("lips") || bodyPart.equalsIgnoreCase("buze") || bodyPart.equalsIgnoreCase("Lippen")) {
                        draw_id = R.drawable.kiss;
                    }
                    
                    if (bodyPart.equalsIgnoreCase("where she wants") || bodyPart.equalsIgnoreCase("unde doreste ea")) {
                        draw_id = R.drawable.where_she;
                    }
                    
                    if (bodyPart.equalsIgnoreCase("where he wants") || bodyPart.equalsIgnoreCase("unde doreste el")) {
                        draw_id = R.drawable.where_he;
                    }

                    if (bodyPart.equalsIgnoreCase("pussy") || bodyPart.equalsIgnoreCase("pasarica") || bodyPart.equalsIgnoreCase("Muschi")) {
                        draw_id = R.drawable.heart;
                    }
                    
                    if (bodyPart.equalsIgnoreCase("dick") || bodyPart.equalsIgnoreCase("penis") || bodyPart.equalsIgnoreCase("Schwanz")) {
                        draw_id = R.drawable.heart;
                    }
                    
                    if (bodyPart.equalsIgnoreCase("hand") || bodyPart.equalsIgnoreCase("mana")) {
                        draw_id = R.drawable.hand;
                    }

                    if (bodyPart.equalsIgnoreCase("face") || bodyPart.equalsIgnoreCase("fata") || bodyPart.equalsIgnoreCase("Gesicht")) {
                        draw_id = R.drawable.face;
                    }
                    
                    if (bodyPart.equalsIgnoreCase("neck") || bodyPart.equalsIgnoreCase("gat") || bodyPart.equalsIgnoreCase("Hals")) {
                        draw_id = R.drawable.neck;
                    }
                }
                    
                    // random value from secondsArray
                    howLong = "";
                    if (enableTimer) {
	                    // nextInt(size) picks an index uniformly, so size 5 gives 0 to 4, and
	                    // index 2 of 10, 20, 30, 40, 50 sets timerValue to 30.
	                    Random r = new Random();
	                    if (secondsArray.size() > 0) {
		                    int secondsPosition = r.nextInt(secondsArray.size());
		                    timerValue = secondsArray.get(secondsPosition);
		                    howLong = " " + getString(R.string.for_) + " " + String.valueOf(timerValue) + " ";
		                    // For 20 and above, romanian_over_20 goes between the number and the
		                    // seconds word, so 30 gives for_, 30, romanian_over_20, seconds, each
		                    // resource in its localized text.
		                    if (timerValue >= 20) {
		                    	howLong += getString(R.string.romanian_over_20) + ' ';
		                    }
		                    howLong += getString(R.string.seconds);
	                    }
                    }

                    // draw_id stays -1 when pictures are off or no body part matched. In that case
                    // there is no picture, and the start button appears right away when the timer
                    // is enabled. When several checks above match, the last one wins.
                    if (draw_id != -1) {
                    	preview.setVisibility(View.VISIBLE);
                        Drawable dr = getResources().getDrawable(draw_id);
                        preview.setImageDrawable(dr);

                        // slide in preview
                        Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_anim);
                        preview.startAnimation(fadeInAnimation);

                        // The picture stays 1100 ms before fading out, and only then does the
                        // start button appear, so the two never overlap.
                        int delay = 1100; // delay in ms

                        Timer timer = new Timer();

                        timer.schedule(new TimerTask() {

                         @Override
                         public void run() {
                        	 // Cancelling inside the task ends this one-shot Timer's thread once
                        	 // the task returns.
                        	 timer.cancel();

                        	 // TimerTask runs on the Timer's own thread, so the view changes are
                        	 // posted to the preview to run on the UI thread, which holds them
                        	 // while the view is detached.
                        	 preview.post(new Runnable() {
                                 public void run() {
                                     // make image invisible
                                     preview.setVisibility(View.INVISIBLE);
                                     // slide out preview
                                     Animation fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_anim);
                                     preview.startAnimation(fadeOutAnimation);
                                     
                                     // display start button
                                     if (enableTimer) {
                                         // Its click builds a fresh counter from the timerValue
                                         // this roll picked.
                                         mStartButton.setVisibility(View.VISIBLE);
                                         Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_anim);
                                         mStartButton.startAnimation(fadeInAnimation);
                                     }
                                 }
                             });
                         }
                     }, delay);
                    	
                    } else if (enableTimer) {
                        // display start button
                        mStartButton.setVisibility(View.VISIBLE);
                        Animation fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_anim);
                        mStartButton.startAnimation(fadeInAnimation);
                    }

                // After a roll, vibe was set by the vibrate call in shakeIt, which runs whenever
                // vibration is on, and cancel stops the looping pattern started there.
                if (enableVibrate) {
                    // stop vibrator
                    vibe.cancel();
                }

                
                // Under a ro default locale, " pe" goes before the body part unless it contains
                // "unde "; the leading space added just above stays after it.
                if (bodyPart.length() > 0) {
                	bodyPart = " " + bodyPart;
                	if (Locale.getDefault().getLanguage().equals("ro")) {
	                	if (!bodyPart.contains("unde ")) {
	                		bodyPart = " pe" + bodyPart;
	                	}
                	}
                }
                
                if (how.length() > 0) {
                	how = " " + how;
                }
                
                // toWho is never empty and always gets a space; the other parts add theirs only
                // when non-empty, so missing parts leave no double spaces.
                toWho = " " + toWho;
                
                // Order is who, future, verb, toWho, bodyPart, how, howLong; with English words
                // on, a her roll, no stored names and no timer gives she, will_she, the verb, his
                // or him, the body part and the how phrase, each separated by one space.
                newTitle += future + verb + toWho + bodyPart + how + howLong;
                mTitle.setText(newTitle);
                
                // colors and player picture for the next turn
    			Drawable title;
    			Drawable player;
    			Drawable play;
    			// After her roll the play button takes the him shape and the player image shows
    			// him, pointing to the next roller, while the title keeps the colour of the side
    			// that rolled.
    			if (mSex == 0) {
    				title = mContext.getResources().getDrawable(R.drawable.botton_shape_her);
    				play = mContext.getResources().getDrawable(R.drawable.botton_shape_him);
    				player = mContext.getResources().getDrawable(R.drawable.him);
    			} else {
    				title = mContext.getResources().getDrawable(R.drawable.botton_shape_him);
    				play = mContext.getResources().getDrawable(R.drawable.botton_shape_her);
    				player = mContext.getResources().getDrawable(R.drawable.her);
    			}
    			mTitle.setBackgroundDrawable(title);
    			mPlay.setBackgroundDrawable(play);
    			mPlayer.setImageDrawable(player);
    			// Each run clears this, so the first wheel to stop already lets a new shake
    			// through.
    			mShakeStarted = false;                
            }
        };
        verbsWheel.addScrollingListener(scrollListener);
        bodyPartsWheel.addScrollingListener(scrollListener);
        howsWheel.addScrollingListener(scrollListener);
        
        verbsWheel2.addScrollingListener(scrollListener);
        bodyPartsWheel2.addScrollingListener(scrollListener);
        howsWheel2.addScrollingListener(scrollListener);

        
        mImg1 = (ImageView) findViewById(R.id.dice1);
        mImg2 = (ImageView) findViewById(R.id.dice2);
        mImg3 = (ImageView) findViewById(R.id.dice3);
        
		// Play button, player image and title all start the same roll as a shake.
		mPlay = (ButtonPlus) findViewById(R.id.btn_mix);
		mPlay.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				 shakeIt();
			}
		});

		mPlayer = (ImageView) findViewById(R.id.player_img);
		mPlayer.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				 shakeIt(); 
			}
		});
		mTitle = (ButtonPlus) findViewById(R.id.btn_title);
		mTitle.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				 shakeIt(); 
			}
		});

		mStartButton = (ButtonPlus) findViewById(R.id.startButton);
		// Without the timer no click listener is set, and the start button is never made visible
		// either.
		if (enableTimer) {
			mStartButton.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View view) {
	                mStartButton.setVisibility(View.GONE);
					makeCounter(timerValue);
	                countDown.start();
				}
			});
		}
		// Hidden until a roll's scroll stop shows it.
		mStartButton.setVisibility(View.GONE);
		
	
		// Reset so the first sample after registration only seeds the baseline.
		mInitialized = false;
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    @Override
    protected void onPause() {
		// Unregistered while paused, so shakes are not read and shakeIt cannot run in the
		// background.
		mSensorManager.unregisterListener(this);
		super.onPause();
    }


    /**
     * Starts one roll: clears any running countdown, gives sound and vibration feedback, switches
     * mSex to the other side, recolours title and start button for that side, then spins its
     * wheels; ignored while mShakeStarted is set.
     */
    public void shakeIt() {
    	// only when not shaking already
    	if (!mShakeStarted) {
            // Stops a countdown left from the previous turn so its ticks do not redraw the digits
            // during the new roll.
            if (enableTimer) {
                mStartButton.setVisibility(View.GONE);
            	digit1.setVisibility(View.GONE);
            	digit2.setVisibility(View.GONE);
            	countDown.cancel();
            }
    		mFirstTime = false;
    		mTitle.setText(R.string.rolling);
    		if (enableVibrate) {
    			vibrate();
    		}
    		if (enableSound) {
                try {
					// playFromResource throws when the player cannot be built, and the catch
					// lets the roll continue silently. The player is released once it has played.
					AndroidUtils.playFromResource(mContext, R.raw.dices);
                } catch (Exception e) {
                	// play without sound
                }
    		}
    		
    		// The flip happens before mixWheel, so mixWheel and the scroll listener both see the
    		// side rolling now.
    		if (mSex == 0) {
    			mSex = 1;
    			// hide 3 her wheels and display 3 him wheels
    			if (!show6dices) {
	                	bodyPartsWheel.setVisibility(View.GONE);
	                	verbsWheel.setVisibility(View.GONE);
	                	howsWheel.setVisibility(View.GONE);
	                	bodyPartsWheel2.setVisibility(View.VISIBLE);
	                	verbsWheel2.setVisibility(View.VISIBLE);
	                	howsWheel2.setVisibility(View.VISIBLE);
    			}
    		} else {
    			mSex = 0;
    			// hide 3 him wheels and display 3 her wheels
    			if (!show6dices) {
	                	bodyPartsWheel.setVisibility(View.VISIBLE);
	                	verbsWheel.setVisibility(View.VISIBLE);
	                	howsWheel.setVisibility(View.VISIBLE);
	                	bodyPartsWheel2.setVisibility(View.GONE);
	                	verbsWheel2.setVisibility(View.GONE);
	                	howsWheel2.setVisibility(View.GONE);
    			}
    		}

            Drawable title;
    		if (mSex == 0) {
    			title = mContext.getResources().getDrawable(R.drawable.botton_shape_her);
    		} else {
    			title = mContext.getResources().getDrawable(R.drawable.botton_shape_him);
    		}
			mTitle.setBackgroundDrawable(title);
			if (enableTimer) {
    			mStartButton.setBackgroundDrawable(title);
			}
    		// Set before spinning so the shake events that keep arriving during the spin are
    		// ignored.
    		mShakeStarted = true;

			mixWheel();
    	}
	}

	/**
	 * Adds wheel changing listener
	 * @param wheel the wheel
	 * @param label the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
	    wheel.addChangingListener(new OnWheelChangedListener() {
	        public void onChanged(WheelView wheel, int oldValue, int newValue) {
	        	// Three independent levels 0 to 5 per item change; the dice faces are random and
	        	// carry no link to the chosen words.
	        	Random rnd = new Random();
	        	int value1 = rnd.nextInt(6);
	        	int value2 = rnd.nextInt(6);
	        	int value3 = rnd.nextInt(6);
	    		mImg1.setImageLevel(value1);
	    		mImg2.setImageLevel(value2);
	    		mImg3.setImageLevel(value3);
	        }
	    });
	}
	
    /**
     * Scrolls each wheel of the rolling side by -350 to -301 items over 2000 ms, since
     * Math.random()*50 truncates to 0 to 49; each wheel gets its own offset, and the cyclic
     * setting lets the index wrap.
     */
    private void mixWheel() {
        // spin the wheels

    	if (mSex == 0) {
	        verbsWheel.scroll((int)(Math.random()*50)-350, 2000);
	        bodyPartsWheel.scroll((int)(Math.random()*50)-350, 2000);
	        howsWheel.scroll((int)(Math.random()*50)-350, 2000);
    	} else {
	        verbsWheel2.scroll((int)(Math.random()*50)-350, 2000);
	        bodyPartsWheel2.scroll((int)(Math.random()*50)-350, 2000);
	        howsWheel2.scroll((int)(Math.random()*50)-350, 2000);
    	}
    }

	/**
	 * Compares each sample with the previous one; x and y changes under NOISE count as 0, and a
	 * roll starts when one is strictly larger than the other, so deltaX 9.5 and deltaY 3 become
	 * 9.5 and 0 and roll, while two sub-threshold changes both become 0 and do not.
	 */
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		} else {
			float deltaX = Math.abs(mLastX - x);
			float deltaY = Math.abs(mLastY - y);
			float deltaZ = Math.abs(mLastZ - z);
			if (deltaX < NOISE) deltaX = 0.0f;
			if (deltaY < NOISE) deltaY = 0.0f;
			// The baseline moves on every sample, so a shake is judged by the change between
			// consecutive readings, not from a rest position.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			
			if (deltaX > deltaY) {
				// Horizontal shake
				shakeIt();
			} else if (deltaY > deltaX) {
				// Vertical shake
				shakeIt();
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private void vibrate() {
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Android reads these as alternating off and on times in milliseconds, starting with an
		// off time, so the buzz is a run of very short pulses.
		long[] pattern = {1, 2, 3, 4, 5, 3, 2, 1, 1, 1, 1};
		// repeat until vibe.cancel() is called
		vibe.vibrate(pattern, 0);
	}

	private void vibrateShort() {
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// 100 ms pause, 200 ms buzz, 100 ms pause, 200 ms buzz: two pulses marking the countdown
		// end.
		long[] pattern = {100, 200, 100, 200};
		// vibrate once, no repeat
		vibe.vibrate(pattern, -1);
	}

	/**
	 * Wheel adapter that draws items at text size 22 in sans-serif and colours them by wheel slot.
	 */
	private class DiceArrayAdapter extends ArrayWheelAdapter<String> {
	    // Index of current item
	    int currentItem;
	    // Index of item to be highlighted
	    int currentValue;
	    /**
	     * Slot 0 to 5 passed in onCreate; 0 to 2 are her wheels, 3 to 5 his.
	     */
	    int index;
	   
	    /**
	     * Constructor
	     */
	    public DiceArrayAdapter(Context context, String[] items, int current, int index) {
	        super(context, items);
	        this.currentValue = current;
	        this.index = index;
	        setTextSize(22);
	    }
	    
	    @Override
	    protected void configureTextView(TextView view) {
	        super.configureTextView(view);
	        // currentItem is not assigned in this class and stays 0, and every wheel passes 0 as
	        // current, so this branch runs for every item: red for slots 0 to 2, blue for 3 to 5.
	        if (currentItem == currentValue) {
	            if (index <= 2)
	            view.setTextColor(0xFFd40000);
	            else
	            view.setTextColor(0xFF160EF4);
	        }
	        view.setTypeface(Typeface.SANS_SERIF);
	    }
	}

	/**
	 * @param s input string
	 * @return the input string with first character uppercase
	 */
	public static String capitalize(String s) {
	    // Null and empty input come back unchanged; otherwise the first character is uppercased
	    // and the rest lowercased with the default locale's rules, so aBC becomes Abc.
	    if (s == null || s.length() == 0) {
	        return s;
	    }
	    return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Replaces countDown with a timer of seconds + 1 seconds ticking every second, cancelling the
	 * old one first so two counters never drive the digits at once; the caller starts it.
	 */
	private void makeCounter(int seconds) {
	    if (countDown != null) {
	        countDown.cancel();
	    }

	    countDown = new CountDownTimer((seconds + 1) * 1000, 1000) {

		     public void onTick(long millisUntilFinished) {
	            // calculate digits
	    		int seconds1;
	    		int seconds2;
	    		
	    		// With 15400 ms left, 15400 / 10000 = 1 and 15 - 10 = 5, so the digits show 1 and
	    		// 5; each value must name an existing digit drawable.
	    		seconds1 = (int) (millisUntilFinished / 10000);
	    		seconds2 = (int) (millisUntilFinished / 1000 - seconds1*10);

	    		// get resource identifyer for the digit number
	    		String uri1 = "drawable/digit" + seconds1;
	    		// The drawable is found by name at run time, so the digit images must be named
	    		// digit followed by the number.
	    		int resID1 = getResources().getIdentifier(uri1 , null, getPackageName());
	    		Drawable dr1 = getResources().getDrawable(resID1);
		        digit1.setImageDrawable(dr1);

	    		// get resource identifyer for the digit number
	    		String uri2 = "drawable/digit" + seconds2;
	    		int resID2 = getResources().getIdentifier(uri2 , null, getPackageName());
	    		Drawable dr2 = getResources().getDrawable(resID2);
		        digit2.setImageDrawable(dr2);

	    		// set digits visible
	    		digit1.setVisibility(View.VISIBLE);
	    		digit2.setVisibility(View.VISIBLE);
		     }

		     public void onFinish() {
	    		// set digits invisible
		    	 digit1.setVisibility(View.INVISIBLE);
		    	 digit2.setVisibility(View.INVISIBLE);

		    	 // set "ok" icon
		    	 Drawable dr = getResources().getDrawable(R.drawable.ok);
		         // The ok image reuses the preview view and is hidden again by the delayed task
		         // below.
		         preview.setImageDrawable(dr);
		         preview.setVisibility(View.VISIBLE);

		         if (enableVibrate) {
		        	 vibrateShort();
		         }
					
				 if (enableSound) {
		             try {
		                 AndroidUtils.playFromResource(mContext, R.raw.ding_ling);
		             } catch (Exception e) {
                     	// play without sound
		             }
				 }
	        	 
	             // Same 1100 ms hold as the roll picture.
	             int delay = 1100; // delay in ms
	             Timer timer = new Timer();
	             timer.schedule(new TimerTask() {

                  @Override
                  public void run() {
                	  timer.cancel();
                	  try {
                 	 // getHandler() returns null while the preview is not attached to a window;
                 	 // the resulting exception lands in the catch and the fade-out is skipped.
                 	 preview.getHandler().post(new Runnable() {
                         public void run() {
                             // make image invisible
                        	 preview.setVisibility(View.INVISIBLE);
                             // slide out preview
                             Animation fadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_anim);
                             preview.startAnimation(fadeOutAnimation);
                         }
                     });
                	  } catch (Exception e) {
                		  // pass through
                	  }
                  }
	               }, delay);
    	    	 
		     }
        };
	}
}
