/*
 * Stand-in for the android-wheel library, which no served registry has: only what the roll
 * screen calls, written from its callers.
 */
package kankan.wheel.widget;

/**
 * Told when a wheel is tapped, with the item it shows.
 */
public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
