package info.calvalia.sexdice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, inflated from the layouts of the main, options and about screens.
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
