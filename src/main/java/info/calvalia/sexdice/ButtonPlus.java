package info.calvalia.sexdice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, inflated from the roll screen's layout.
 */
public class ButtonPlus extends Button {

	public ButtonPlus(Context context) {
		super(context);
	}

	public ButtonPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
