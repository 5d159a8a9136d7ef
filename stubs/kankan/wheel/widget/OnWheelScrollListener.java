/*
 * Stand-in for the android-wheel library, which no served registry has: only what the roll
 * screen calls, written from its callers.
 */
package kankan.wheel.widget;

/**
 * Told when a wheel starts and when it stops scrolling.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
