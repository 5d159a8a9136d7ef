/*
 * Stand-in for the android-wheel library, which no served registry has: only what the roll
 * screen calls, written from its callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.widget.TextView;

/**
 * Gives a wheel its items from an array, each as a TextView.
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public int getItemsCount() {
		return items.length;
	}

	public TextView getItem(int index) {
		TextView view = new TextView(context);
		view.setText(String.valueOf(items[index]));
		configureTextView(view);
		return view;
	}

	/**
	 * Styles an item's view; subclasses add to it.
	 */
	protected void configureTextView(TextView view) {
		view.setTextSize(textSize);
		view.setTextColor(0xFF101010);
	}
}
