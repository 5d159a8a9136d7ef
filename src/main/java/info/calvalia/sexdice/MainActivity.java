/*
 * Runs the start screen: it goes full screen, may play a sound, adds a banner ad, loads a local
 * gradient page into a WebView, and restores both players' names from the "app_prefs" preferences.
 * It then wires clicks to the name dialogs and to the settings and shake screens. Names typed in
 * enterName are written back to the same preferences, so they reappear on the next launch. When a
 * password is enabled there, showPassword2 ends onCreate with a prompt that reopens until the
 * right value or Cancel is chosen. Each result returned from a started screen loads an
 * interstitial ad, and the first Back press shows a quit dialog instead of leaving.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
	
	private Context mContext;
	private TextViewPlus mHerName;
	private TextViewPlus mHisName;
	private InterstitialAd interstitial;
    private AdView adView; 
	/**
	 * Set the first time the quit dialog is shown and never cleared, so only the first Back press
	 * is intercepted and later ones get the default handling.
	 */
	private boolean exitWindowShown;
	
	private DBAdapter dbAdapter;	
	private WebView webView;
	/**
	 * Holds the builder used by showPasswordOld.
	 */
	private AlertDialog.Builder passAlert;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The title feature has to be requested before setContentView; requesting it after content
		// is set throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);       
        mContext = this;
        // "app_prefs" is the same file the settings screen writes, so keys must match there.
        SharedPreferences prefs = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // A missing key counts as true, so sound plays until the settings screen stores false.
        boolean enableSound = prefs.getBoolean("enable_sound", true);
		 
		
        if (enableSound) {
			// Any failure while playing the sound is swallowed, so it cannot stop the screen from
			// being built.
			try {
				AndroidUtils.playFromResource(this, R.raw.yes);
			} catch (Exception e) {
			}
		}
        // adView stays null unless this flag is set, which is why the lifecycle methods below
        // check for null before using it.
        if(Globals.SHOW_ADS)
        {
        	 
			adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		    // The banner is added at run time into the adsContainer layout, not declared in the
		    // layout file.
		    LinearLayout ll = (LinearLayout) findViewById(R.id.adsContainer);
		    ll.addView(adView);
		    
		    String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID); 
		    
		    Log.d("Android", "Android ID : " + android_id);
		     
            AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID_1")
            .build();
		    adView.loadAd(adRequest);
        }
        
        exitWindowShown = false;
 
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
       
        try
        {
        	// Build.VERSION.SDK holds the API level as a string; above level 10 (for example 11)
        	// the animated page loads, at 10 or below the static one, and a parse failure also
        	// falls back to the static page.
        	Integer api_level = Integer.valueOf(Build.VERSION.SDK);
        	if(api_level>10) 
        	{
		        webView.loadUrl("file:///android_asset/www/gradient_anim.html");
        	}
        	else
        	{
        		webView.loadUrl("file:///android_asset/www/gradient.html");
        	}
        }
        catch(Exception ex)
        {
	        webView.loadUrl("file:///android_asset/www/gradient.html");
        }
     
        		         
        mHerName = (TextViewPlus)findViewById(R.id.her_name);
        mHisName = (TextViewPlus)findViewById(R.id.his_name);
       
        // "nameNotFilled" is the default when the key is missing; it is compared ignoring case,
        // and in that case the label keeps its text from the layout.
        String herStoredName = prefs.getString("her_name", "nameNotFilled");
        if(herStoredName!=null && !herStoredName.equalsIgnoreCase("nameNotFilled"))
        {
        	mHerName.setText(herStoredName);
        }
        
        String hisStoredName = prefs.getString("his_name", "nameNotFilled");
        if(hisStoredName!=null && !hisStoredName.equalsIgnoreCase("nameNotFilled"))
        {
        	mHisName.setText(hisStoredName);
        }
        
        final View settings = findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
            	
            	Intent myIntent = new Intent(mContext, SettingsActivity.class);
            	// Settings uses request code 14 and the shake screen 13, but onActivityResult here
            	// reacts the same way to both.
            	startActivityForResult(myIntent, 14);
            	            	
            }
        });
        
        final View start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                  
            	Intent intent = new Intent(mContext, ShakeActivity.class);
                startActivityForResult(intent, 13);
     
            	
            }
        });
           
        TextViewPlus myView = (TextViewPlus)findViewById(R.id.logo);
        
        GradientTextView.setGradient(myView, 90, 0xFFFFFFFF, 0xFFFFFF00);
        GradientTextView.setGradient(((TextViewPlus)start), 90, 0xFFFFFFFF, 0xFFE08922);
        GradientTextView.setGradient(((TextViewPlus)settings), 90, 0xFFFFFFFF, 0xFFE08922);
      
        
        mHerName.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                    
            	// 0 selects her name and 1 his; the name label and its info label open the same
            	// dialog.
            	enterName(0);
            	
                    
            }
        });
        
        TextViewPlus herNameInfo = (TextViewPlus)findViewById(R.id.her_name_info);
        herNameInfo.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                    
            	enterName(0);
            	
                    
            }
        });
        
        mHisName.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                    
            	enterName(1);
            	
                    
            }
        });
        
        TextViewPlus hisNameInfo = (TextViewPlus)findViewById(R.id.his_name_info);
        hisNameInfo.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                    
            	enterName(1);
            	
                    
            }
        });
          

		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();

		int textSize = 0;
		
		
		// isPortrait returns 1 when width is not greater than height, so a square display also
		// gets the portrait size of 30.
		if (isPortrait() == 1) {
			textSize = 30;
		} else { 
			textSize = 38;  
		}
	 
		if (textSize > 0) {
			herNameInfo.setTextSize(textSize);
			hisNameInfo.setTextSize(textSize);			
			mHerName.setTextSize(textSize);
			mHisName.setTextSize(textSize);
		}
		
		textSize = 0;

		// Small screens override the orientation size: a height of 240 gives 30, 300 gives 38, and
		// above 320 textSize stays 0 so the orientation sizes remain. Only in the small-screen
		// case are the logo (size plus 10, for example 40) and the two buttons resized as well.
		if (height <= 240) {
			textSize = 30;
		} else if (height <= 320) {
			textSize = 38;
		} 
		 

		if (textSize > 0) {
			herNameInfo.setTextSize(textSize);
			hisNameInfo.setTextSize(textSize);
			mHerName.setTextSize(textSize);
			mHisName.setTextSize(textSize);
			myView.setTextSize(textSize+10);
			((TextViewPlus)start).setTextSize(textSize);
			((TextViewPlus)settings).setTextSize(textSize);
		} 
        
       
		// Called after every view is set up; it shows a prompt only when a password is both
		// enabled and stored.
		showPassword2();
       
    } 
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The banner's lifecycle follows the activity's: resume here, pause before super.onPause,
        // destroy before super.onDestroy.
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
 
    /**
     * Opens a one-line text dialog for player 0 (her) or 1 (his). It is prefilled with the current
     * label unless that label is empty or equals the enter_here text, compared ignoring case.
     */
    private void enterName(int inSex)
    {
    	// Copied into a final local so the OK listener below can read it.
    	final int sex = inSex;
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
    	final EditText input = new EditText(this);
    	input.setSingleLine();
    	String title = "";
    	
    	if(sex==0) 
    	{
    		title+=getString(R.string.enter_her_name); 
    		
    		if(mHerName.getText().length()>0 && 
					!mHerName.getText().toString().equalsIgnoreCase(getString(R.string.enter_here)))
			{
    			input.setText(mHerName.getText());
    		}
    	}
    	else
    	{
    		title+=getString(R.string.enter_his_name);
 
    		if(mHisName.getText().length()>0 && 
					!mHisName.getText().toString().equalsIgnoreCase(getString(R.string.enter_here)))
			{
    			input.setText(mHisName.getText());
			}
    	}
    
    	alert.setTitle(title);

    	alert.setView(input);

    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
      		  // Input is trimmed, so a blank or whitespace-only entry changes nothing and the
      		  // previous name stays. Otherwise the label and the her_name or his_name key that
      		  // onCreate reads are updated, and commit writes them synchronously.
      		  String value = input.getText().toString().trim();
      		  if(value.length()>0)
      		  {
      			  SharedPreferences prefs = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
      			  final SharedPreferences.Editor ed = prefs.edit();
      			if(sex==0)
      			{
      				mHerName.setText(value);
      				ed.putString("her_name", value);
      			}
      			else
      			{
      				mHisName.setText(value);
      				ed.putString("his_name", value);
      			}
      			
      			ed.commit(); 
      		  }
      			  
    	  }
    	});

    	alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    		  		// Cancel only closes the dialog; labels and preferences stay as they were.
    		  		dialog.cancel();
    	  }
    });
 
    alert.show();
    	
    }
    /**
	 * Shows the quit dialog the first time the Back key is pressed
	 */   
     
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Only the first key-down of a Back press counts; auto-repeat events (repeat count above
		// 0) go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			if(!exitWindowShown)
			{
				exitWindowShown = true;
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.main_dices)
				.setTitle(getString(R.string.quitting))
				.setMessage(
						getString(R.string.info1)
								+ ' ' + getString(R.string.info2)
								+ ' ' + getString(R.string.info3)
								)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// The market: scheme is tried first; if no app handles it,
								// ActivityNotFoundException leads to the same details page over
								// https, and this screen finishes in both cases.
								try {
									String url_market = "market://details?id=info.calvalia.sexdice";
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(url_market)));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=info.calvalia.sexdice")));
								}
								finish();

							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Choosing No just finishes this screen.
								exitApp();
							}
						}).show();
				
				handled = true;
			}
		}
			
		// Any key not consumed above, including Back after the dialog has already been shown once,
		// is passed to the base class.
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	

  
	void exitApp()
	{
		finish();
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
	
	/**
	 * Returns 0 when the display is wider than tall and 1 otherwise; for example 1280x720 gives 0
	 * and 720x1280 gives 1.
	 */
	public int isPortrait() {
		boolean ret = getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels;
		return ret ? 0 : 1;
	}
	
	
	/**
	 * Written by the password dialog's buttons and read by its dismiss listener; true makes the
	 * prompt reopen.
	 */
	protected boolean add_client_error;
	/**
	 * Shows a password prompt only when enable_password is true and a password is stored. The
	 * prompt cannot be dismissed by Back or an outside tap, so it closes only through its two
	 * buttons.
	 */
	void showPassword2()
	{
		SharedPreferences prefs = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		final Boolean enable_password = prefs.getBoolean("enable_password", false);			
		final String val_password = prefs.getString("val_password", "");
		
		if(enable_password && !val_password.equalsIgnoreCase("")) 
		{			
			final EditText EntryViewClient	= new EditText(this);					
			EntryViewClient.setSingleLine(true);
			  
			final AlertDialog.Builder builderClient;
			builderClient = new AlertDialog.Builder(this);
			builderClient
			.setIcon(R.drawable.main_dices)
				.setTitle(getString(R.string.app_label))
				.setMessage(getString(R.string.enter_password))
				.setCancelable(false)
				.setView(EntryViewClient)
				.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) { 
								
								String value = EntryViewClient.getText()
										.toString();
								 
								// The match ignores case, so a stored "Abc" also accepts "aBC".
								if (value.equalsIgnoreCase(val_password)) {
									add_client_error = false;
								} else {
									Toast.makeText(
																		getApplicationContext(),
																		getString(R.string.wrong_password),
																		Toast.LENGTH_SHORT).show();	
									// Flags the failure so the dismiss listener shows the prompt
									// again after this button closes it.
									add_client_error = true;
								}
						}
								 			
				})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {																 		 
							 
								add_client_error = false;
								 // Cancel clears the flag so the prompt does not reopen, then
								 // finishes the screen.
								 exitApp();
								 
							}
				});
				
				 final AlertDialog alertClient = builderClient.create();
				    alertClient.show();	
				    // reopen the password prompt after a wrong password
				    alertClient.setOnDismissListener(new DialogInterface.OnDismissListener() {
				        @Override
				        public void onDismiss(DialogInterface dialog) {
				          // Either button dismisses the dialog. After a wrong entry the same
				          // dialog is shown again; after a correct entry or Cancel it stays
				          // closed.
				          if(add_client_error) alertClient.show();
				        }
				    });		  		      							      
		}
	}
	
	
	
	
	
	/**
	 * Single-shot form of the prompt: a wrong entry only shows a toast, and the dialog closes
	 * without reopening.
	 */
	void showPasswordOld()
	{
		SharedPreferences prefs = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		final Boolean enable_password = prefs.getBoolean("enable_password", false);			
		final String val_password = prefs.getString("val_password", "");
		
		if(enable_password && !val_password.equalsIgnoreCase("")) 
		{			
			passAlert = new AlertDialog.Builder(this);
					
			passAlert.setIcon(R.drawable.main_dices);
			passAlert.setTitle(getString(R.string.app_label));
			passAlert.setMessage(getString(R.string.enter_password));
			passAlert.setCancelable(false);
   		  	final EditText input = new EditText(this); 
   		  	passAlert.setView(input);

			passAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int whichButton) {
	      		  String value = input.getText().toString();
	      		  	if(!value.equalsIgnoreCase(val_password))
	      		  	{
	      		  		Toast.makeText(getApplicationContext(), getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();	
	      		  	}
				}
		
			});

			passAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int whichButton) {
					     exitApp();
		    		 
				}
			});
		 			
			passAlert.show();
		}
	}
	
	 
	 
	/**
	 * Loads an ad into the interstitial created in onActivityResult, which has to run first
	 * because interstitial starts out null. The emulator and one listed device receive test ads.
	 */
	void loadInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("YOUR_TEST_DEVICE_ID_2")
	        .build();

	    interstitial.loadAd(adRequest);
	} 
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      
		// A new interstitial is created for each returned result, whatever the request or result
		// code. The listener shows it as soon as onAdLoaded reports it ready.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		
		
	    loadInterstitial();
 
	  // Set an AdListener.
	  interstitial.setAdListener(new AdListener() {
	    @Override
	    public void onAdLoaded() {
	    	
	      if (interstitial.isLoaded()) {
	        interstitial.show();
	      }
	    }

	    @Override
	    public void onAdClosed() {
	      super.onAdClosed();
	    }
	  });
	   
	   
	}
	
	 
	 
}
