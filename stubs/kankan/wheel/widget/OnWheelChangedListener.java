/*
 * Stand-in for the android-wheel library, which no served registry has: only what the roll
 * screen calls, written from its callers.
 */
package kankan.wheel.widget;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
