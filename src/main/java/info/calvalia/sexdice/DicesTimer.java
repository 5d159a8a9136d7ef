/*
 * Edits the three timer settings kept in the shared preferences named by
 * Globals.APPLICATION_PREFERENCES. onCreate fills the min, max and step fields from saved values,
 * or from the Globals defaults, and caps each field at two characters. Save runs checkValues,
 * which parses each field, enforces min > 0, min ≤ step ≤ max, commits all three values and
 * finishes. Cancel finishes without saving.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class DicesTimer extends Activity {
	
	private Resources resources;
	private Intent intent;
	private TextView txtMax;
	private TextView txtStep;
	private Context mContext;
	TextView txtMin;
	
	// prefs
	private SharedPreferences prefs;
	private int val_timer_max;
	private int val_timer_min;
	private int val_timer_step;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dices_timer);
		// Obtem as referencias dos resources para retornar os textos
		resources = getResources();
		mContext = this;
		// Obtem as preferencias salvas com os dados
		prefs = mContext.getSharedPreferences(Globals.APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		// With no saved values, the fields show the defaults 45, 1 and 5, which already satisfy
		// the rules in checkValues.
		val_timer_max = prefs.getInt(Globals.VAL_TIMER_MAX, Globals.TIMER_SEC_MAX);
		val_timer_min = prefs.getInt(Globals.VAL_TIMER_MIN, Globals.TIMER_SEC_MIN);
		val_timer_step = prefs.getInt(Globals.VAL_TIMER_STEP, Globals.TIMER_SEC_STEP);
		// One LengthFilter array is shared by all three fields, limiting each one to two
		// characters. The largest entry is therefore 99, and "-1" still fits.
		int maxLength = 2;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		txtMin = (TextView) findViewById(R.id.sec_min);
		txtMin.setText(String.valueOf(val_timer_min));
		txtMin.setFilters(fArray);
		txtMax = (TextView) findViewById(R.id.sec_max);
		txtMax.setText(String.valueOf(val_timer_max));
		txtMax.setFilters(fArray);
		txtStep = (TextView) findViewById(R.id.sec_step);
		txtStep.setText(String.valueOf(val_timer_step));
		txtStep.setFilters(fArray);
		// Save goes through updateDiceSet to checkValues; the activity closes only if the values
		// pass.
		findViewById(R.id.button_save_dice_side).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				updateDiceSet(v);
			}
		});
		findViewById(R.id.button_cancel_dice_side).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				cancelDiceSet(v);
			}
		});
	}
	
	/**
	 * The Boolean from checkValues is ignored, since that method already shows the toast or
	 * finishes.
	 */
	public void updateDiceSet(View view) {
		checkValues();
	}
	
	public void cancelDiceSet(View view)  {
		finish();
	}
	
	/**
	 * Fields are parsed in the order min, max, step. The first one that fails, including an empty
	 * field, shows a toast naming it and returns false before any later checks run.
	 */
	public Boolean checkValues() {
		Boolean ok = false;
		String stringMin = txtMin.getText().toString();
		String stringMax = txtMax.getText().toString();
		String stringStep = txtStep.getText().toString();
		int intMin = 0;
		try {
			intMin = Integer.parseInt(stringMin);
		} catch(NumberFormatException ex) {
			Toast.makeText(mContext, 
    				new StringBuilder(resources.getString(R.string.sec_min)).append(' ').append(resources.getString(R.string.must_be_a_number)).toString(), Toast.LENGTH_SHORT).show();
			ok = false;
			return ok;
		}
		int intMax = 0;
		try {
			intMax = Integer.parseInt(stringMax);
		} catch(NumberFormatException ex) {
			Toast.makeText(mContext, 
    				new StringBuilder(resources.getString(R.string.sec_max)).append(' ').append(resources.getString(R.string.must_be_a_number)).toString(), Toast.LENGTH_SHORT).show();
			ok = false;
			return ok;
		}
		int intStep = 0;
		try {
			intStep = Integer.parseInt(stringStep);
		} catch(NumberFormatException ex) {
			Toast.makeText(mContext, 
    				new StringBuilder(resources.getString(R.string.sec_step)).append(' ').append(resources.getString(R.string.must_be_a_number)).toString(), Toast.LENGTH_SHORT).show();
			ok = false;
			return ok;
		}
		// Only one rule message is shown per save. With min 10, step 5 and max 45, min passes the
		// positive test but fails min ≤ step. Entering -1 for min fails here first.
		if(intMin <= 0) {
			Toast.makeText(mContext, 
    				new StringBuilder(resources.getString(R.string.sec_min)).append(' ').append(resources.getString(R.string.must_be_a_positive_number)).toString(), Toast.LENGTH_SHORT).show();
			ok = false;
		} else if(intMin > intStep) {
			Toast.makeText(mContext, 
    				new StringBuilder(resources.getString(R.string.sec_min)).append(' ').append(resources.getString(R.string.must_be_less_or_equal_to)).append(' ').append(resources.getString(R.string.sec_step).toLowerCase()).toString(), Toast.LENGTH_SHORT).show();
			ok = false;
		} else if(intStep > intMax) {
			Toast.makeText(mContext, 
    				new StringBuilder(resources.getString(R.string.sec_step)).append(' ').append(resources.getString(R.string.must_be_less_or_equal_to)).append(' ').append(resources.getString(R.string.sec_max).toLowerCase()).toString(), Toast.LENGTH_SHORT).show();
			ok = false;
		} else {
			// All three values are written in one editor, and commit stores them synchronously
			// before finish closes the screen.
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt(Globals.VAL_TIMER_MIN, intMin);
			ed.putInt(Globals.VAL_TIMER_MAX, intMax);
			ed.putInt(Globals.VAL_TIMER_STEP, intStep);
			ed.commit();
			ok = true;
			finish();
		}
		return ok;
	}
}
