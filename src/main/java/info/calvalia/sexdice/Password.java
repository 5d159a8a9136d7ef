/*
 * Lets the user set a password by typing it twice, reusing the dice timer layout with its third
 * row hidden. onCreate relabels the layout, fills both fields with any stored password, caps each
 * at 10 characters and masks the input. Save runs checkValues, which rejects an empty entry or a
 * mismatch with a toast; otherwise it stores the password in "app_prefs" and returns RESULT_OK
 * with an "enable_password" extra. Cancel closes the screen without setting a result.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class Password extends Activity {

	TextView txtMin;
	private TextView txtMax;
	private TextView txtStep;
	private SharedPreferences prefs;
	private String val_password_repeat;
	private Context mContext;
	private String val_password;
	private Intent intent;
	private Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dices_timer);
	
		TextView title = (TextView) findViewById(R.id.dice_form_title);
		title.setText(R.string.edit_password);
		
		title = (TextView) findViewById(R.id.sec_min_title);
		title.setText(R.string.enter_password);
		
		title = (TextView) findViewById(R.id.sec_max_title);
		title.setText(R.string.repeat_password);
		

		
		// The step row of the shared layout has no role here, so both its title and its field are
		// hidden.
		title = (TextView) findViewById(R.id.sec_step_title);		
		title.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.sec_step);		
		title.setVisibility(View.GONE);
		
		
		resources = getResources();
		
		mContext = this;
		
		prefs = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		// Both fields start with the stored password, so saving unchanged keeps the current value;
		// with nothing stored, both start empty.
		val_password_repeat = prefs.getString("val_password", "");
		val_password = prefs.getString("val_password", "");
		int maxLength = 10;
	    // One filter array is shared by both fields, so each is limited to 10 characters.
	    InputFilter[] fArray = new InputFilter[1];
	    fArray[0] = new InputFilter.LengthFilter(maxLength);
		
	    txtMin = (TextView) findViewById(R.id.sec_min);
		txtMin.setText(val_password);
		txtMin.setFilters(fArray);
		
		txtMax = (TextView) findViewById(R.id.sec_max);
		txtMax.setText(val_password_repeat);
		txtMax.setFilters(fArray);
		
		txtMin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		txtMax.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		findViewById(R.id.button_save_dice_side).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateDiceSet(v);
					}
				});
		
		findViewById(R.id.button_cancel_dice_side).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelDiceSet(v);
					}
				});
	}
	
	public void updateDiceSet(View view) {
		checkValues();
	}

	public void cancelDiceSet(View view) {
		finish();
	}
	
	/**
	 * Returns true only when the password was saved, though the click handler ignores the result.
	 * For example, "abc" and "abd" show the mismatch toast, return false and store nothing.
	 */
	public Boolean checkValues() {
		 Boolean ok = false;
		 String stringMin = txtMin.getText().toString();
		 String stringMax = txtMax.getText().toString();
		 Boolean checkMax = true;
		 
		 if ( stringMin.length() < 1 ) {
			 Toast.makeText(mContext, resources.getString(R.string.passwords_min), Toast.LENGTH_SHORT).show();
			 ok = false;
		 } else if ( !stringMin.equals(stringMax) ) {
			 Toast.makeText(mContext, resources.getString(R.string.passwords_dont_match), Toast.LENGTH_SHORT).show();
			 ok = false;
		 } else {
			 SharedPreferences.Editor ed = prefs.edit();
			 ed.putString("val_password", stringMin);
			 // commit writes synchronously, so the new value is stored before the result is sent
			 // and the screen closes.
			 ed.commit();
			 ok = true;
			 enablePassword();
		 }
		 
		return ok;
	}
	
	/**
	 * Called only after a successful save, so the caller sees enable_password true only once a
	 * password is stored.
	 */
	public void enablePassword() {
		Intent backIntent = new Intent();
		backIntent.putExtra("enable_password", true); 
		setResult(RESULT_OK,backIntent);
		finish();
	}
	
}
