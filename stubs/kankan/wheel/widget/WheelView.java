/*
 * Stand-in for the android-wheel library, which no served registry has: only what the roll
 * screen calls, written from its callers.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A wheel of items that shows its current item through its adapter.
 */
public class WheelView extends FrameLayout {

	private ArrayWheelAdapter<?> adapter;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// a light face, on which the items' dark, red and blue texts read on any theme
		setBackgroundColor(0xFFF0F0F0);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(WheelView.this, currentItem);
				}
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		currentItem = 0;
		showCurrentItem();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index; out of range, a cyclic wheel wraps round and any other stops at its ends.
	 * The animated flag is taken as it comes: the item is shown at once.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showCurrentItem();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	/**
	 * Moves the wheel by itemsToScroll items and tells the scrolling listeners that it started;
	 * when time ms have passed, it tells them on the main thread that it finished.
	 */
	public void scroll(int itemsToScroll, int time) {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
		setCurrentItem(currentItem + itemsToScroll, true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		}, time);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void showCurrentItem() {
		removeAllViews();
		if (adapter != null && adapter.getItemsCount() > 0) {
			addView(adapter.getItem(currentItem), new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}
}
