/*
 * Shows the about screen with a white-to-yellow gradient on the logo at angle 90; closeHelp takes
 * a View so it can act as a click handler, and finishes the activity.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		GradientTextView.setGradient((TextViewPlus) findViewById(R.id.logo), 90, Color.WHITE, Color.YELLOW);
	}

	public void closeHelp(View v) {
		finish();
	}
}
