/*
 * Shows a checklist of on/off options stored in the "app_prefs" preferences. Each click flips one
 * row's checkbox and commits the matching boolean key at once. createAdapter builds the rows from
 * the values loaded in onCreate, using parallel arrays that must stay index-aligned. Turning the
 * password option on opens the Password screen, and its result in onActivityResult sets the final
 * stored value and the checkbox.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class MoreOptions extends Activity {
        
    private Context mContext;
 
 
    private AdView adView;  
    private ListView settingsList;
    /**
     * Checkbox of the password row, captured when that row is clicked; onActivityResult updates it
     * when the password screen returns.
     */
    private CheckBox passwordCheck;
    
    
    private SharedPreferences prefs;
    boolean enable_sound;
    boolean enable_vibrate;
    boolean enable_password;
    boolean enable_pictures;
    boolean enable_timer;
    
    boolean show_all_dices_at_once;
    boolean show_english_words;
    
    public static final String PREFS_FILE = "MyPrefsFile";
    public static final String myService = "info.calvalia.screenshot.ShakeWakeupService";
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.settings);
		 
		mContext = this;
  
		isOnline();
 
		TextViewPlus title = (TextViewPlus)findViewById(R.id.title);
		title.setText(getString(R.string.more_options));
		
		
		prefs = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);    
		
		// Missing keys default to true for sound, vibration, pictures, timer and English words,
		// and to false for password and all-dice mode. Note that show_all_dices_at_once is read
		// from the key "enable_all_dices_at_once".
		enable_sound = prefs.getBoolean("enable_sound", true);
		enable_vibrate = prefs.getBoolean("enable_vibrate", true);
		enable_pictures = prefs.getBoolean("enable_pictures", true);
		enable_timer = prefs.getBoolean("enable_timer", true);
		
		enable_password = prefs.getBoolean("enable_password", false);  

		show_all_dices_at_once = prefs.getBoolean("enable_all_dices_at_once", false);
		show_english_words = prefs.getBoolean("enable_english_words", true);
		
		
		
		TextViewPlus myView = (TextViewPlus)findViewById(R.id.title);
        
        GradientTextView.setGradient(myView, 90, 0xFFFFFFFF, 0xFFFFFF00);
               
		settingsList = (ListView) findViewById(R.id.listView1);
        settingsList.setAdapter(createAdapter());
        
        
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(
			        AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
			    {
			    	
			        // The row is identified by its visible title, compared ignoring case with each
			        // option's string resource, so titles must stay distinct and match those used
			        // in createAdapter.
			        TextView textView = (TextView) myView.findViewById(R.id.list_item_text_name);
			
			        String selection = textView.getText().toString();
			        
			        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);		
			        builder.setTitle(selection);
					
			    	SharedPreferences.Editor ed = prefs.edit(); 
					
					CheckBox cb = (CheckBox) myView.findViewById(R.id.row_checkbox);
					
		    		boolean newValue = true;
		    		
		    		// The new value is the inverse of the row's checkbox: a checked row becomes
		    		// false and an unchecked one true.
		    		if(cb.isChecked()) newValue = false;
		    	 
			        if(selection.equalsIgnoreCase(getString(R.string.enable_sounds))) {			 
								    		 
		    			cb.setChecked(newValue);
						ed.putBoolean("enable_sound", newValue);			 
			    		 
			    	}
			    	else if(selection.equalsIgnoreCase(getString(R.string.enable_vibrations))) {			    		 

		    			cb.setChecked(newValue);
		    			ed.putBoolean("enable_vibrate", newValue);			 
			    	}
			    	else if(selection.equalsIgnoreCase(getString(R.string.enable_pictures))) {			    		 

		    			cb.setChecked(newValue);
		    			ed.putBoolean("enable_pictures", newValue);			 
			    	}
			    	
			    	
			    	else if(selection.equalsIgnoreCase(getString(R.string.enable_timer))) {			    		 

		    			cb.setChecked(newValue);
		    			ed.putBoolean("enable_timer", newValue);			 
			    	}
			    	
			    	
			    	else if(selection.equalsIgnoreCase(getString(R.string.show_all_dices_at_once))) {			    		 

		    			cb.setChecked(newValue);
		    			ed.putBoolean("enable_all_dices_at_once", newValue);			 
			    	}
			    	
			    	
			    	else if(selection.equalsIgnoreCase(getString(R.string.show_english_words))) {			    		 

		    			cb.setChecked(newValue);
		    			ed.putBoolean("enable_english_words", newValue);			 
			    	}
			    	
			    	
			    	
			    	else if(selection.equalsIgnoreCase(getString(R.string.enable_password))) {
			    		
			    		cb.setChecked(newValue);
			    		
			    		passwordCheck = cb;
			    		
			    		ed.putBoolean("enable_password", newValue);
			    		
			    		// Turning the option off is final at once. Turning it on starts the
			    		// Password screen, whose result can store false again, for example when
			    		// that screen is cancelled.
			    		if(newValue){
		    		 		
			    			Intent intent = new Intent(mContext, Password.class);
		    		 		startActivityForResult(intent, 13);			    		 
		    		 	}
		    		}
			    	
			    	
			    	
			    	// Commits even when no title matched, in which case the editor holds no
			    	// changes.
			    	ed.commit();
			        
			    } 
		});
 
		int textSize = 0;
		
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();

		// Only the title is resized on small screens: a height of 240 gives 30, 300 gives 38, and
		// taller screens keep the layout size.
		if (height <= 240) {
			textSize = 30;
		} else if (height <= 320) {
			textSize = 38;
		} else {
			textSize = 0;
		}

		if (textSize > 0) {
			myView.setTextSize(textSize);
		}
		 
	}

	@Override
	public void onResume() {
		super.onResume();
        if (adView != null) {
            adView.resume();
        }

	}

	
	@Override
	public void onPause() {
        
        if (adView != null) {
            adView.pause();
        }
		super.onPause();

		}

	@Override
	public void onDestroy() {

		if (adView != null) {
            adView.destroy();
        }
 
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 13) { // result of the password setup screen
         
    	
        Boolean newValue = false;
        // Only RESULT_OK with the extra either missing or true enables the password. Any other
        // result code, such as a cancel, stores false.
        if (resultCode == RESULT_OK) {

           Boolean enabled_pass = data.getBooleanExtra("enable_password", true);

           if(enabled_pass) newValue = true;
           
        }
        
        
        
        // The preference is written first. If passwordCheck is null because no password row was
        // clicked in this instance, the exception is swallowed after that.
        try
        {
        	SharedPreferences.Editor ed = prefs.edit(); 
        	ed.putBoolean("enable_password", newValue);
        	ed.commit();
        	passwordCheck.setChecked(newValue);
        }
        catch(Exception ex)
        {
        	
        }
   
      }
	}
	
	
	/**
	 * Index i of titles, desc, icons and checks describes one row, so a new option needs an entry
	 * at the same index in all four arrays.
	 */
	protected ChecklistAdapter createAdapter() {
	
		String[] titles = { 
			getString(R.string.enable_sounds),
			getString(R.string.enable_vibrations),
			getString(R.string.enable_pictures),
			getString(R.string.enable_timer),
			
			
			getString(R.string.enable_password), 
			getString(R.string.show_all_dices_at_once),
			getString(R.string.show_english_words)
		};
		
		String[] desc = { 
				getString(R.string.enables_dices_sounds_when_rolling),
				getString(R.string.enables_vibrations_when_rolling),
				getString(R.string.enable_pictures_details),
				getString(R.string.enable_timer_details),
				
				
				getString(R.string.enable_password_for_kids),
				
				getString(R.string.enables_showing_6_dices),
				getString(R.string.enables_showing_will_and_s)
		};
		
		
		String[] icons = { 
				"menu_sound",
				"menu_vibrate",
				"menu_pics",
				"menu_timer_en",
				
			
				"menu_password", 
				"menu_all_dices",
				"menu_eng" 
				
		};
		
		Boolean[] checks = { 
				enable_sound,
				enable_vibrate,
				enable_pictures,				
				enable_timer,
			
				enable_password,
				  
				show_all_dices_at_once,
				
				show_english_words
		};
		
		
		ArrayList<String> titlesList = new ArrayList<String>();
		ArrayList<String> descList = new ArrayList<String>();
		ArrayList<Boolean> checksList = new ArrayList<Boolean>();
		ArrayList<String> iconsList = new ArrayList<String>();
		
		int more_options_length = titles.length;
		
		// the last option is hidden for Romanian
		if (Locale.getDefault().getLanguage().equals("ro")) {
			more_options_length--;
		}
		
		// Copies the first more_options_length entries: 7 rows normally, or 6 when the last one is
		// dropped.
		for (int i = 0; i < more_options_length; i++) {
			titlesList.add(titles[i]);
			descList.add(desc[i]);
			checksList.add(checks[i]);
			iconsList.add(icons[i]);
		}
		
		// Rows use the preference_icon layout, with icons passed by name.
		ChecklistAdapter adapter = new ChecklistAdapter(this,
				R.layout.preference_icon, titlesList, descList, checksList,
				iconsList);

		return adapter;
	}
	
	/**
	 * Returns true when an active network is connected or connecting, and false when none is
	 * active.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	 
}
