/*
 * Keeps exactly five row children, which buildRows rebuilds whenever the adapter, the cyclic flag
 * or the current item changes; each existing child is passed back to the adapter for reuse. A
 * touch gesture adds up the finger's vertical travel and turns each whole row height into one item
 * step. Steps clamp at the ends, or wrap around when the wheel is cyclic.
 */
package jalveno.assesment.main.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows the current item of its adapter in the middle with its neighbours above
 * and below. Dragging moves the current item by one for each row height dragged; scroll listeners
 * hear when a drag starts and when it ends.
 */
public class WheelView extends LinearLayout {
	/**
	 * An odd count puts the current item in row VISIBLE_ITEMS / 2 = 2, with two neighbours on each
	 * side.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Row height in dp, used before layout while getHeight() is still 0.
	 */
	private static final int DEFAULT_ROW_DP = 40;

	private WheelViewAdapter viewAdapter;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

	private float lastTouchY;
	/**
	 * Signed travel in pixels not yet turned into a whole row step; the remainder carries over
	 * between move events.
	 */
	private float dragged;
	/**
	 * True from the first move of a gesture until its up or cancel, so each drag sends exactly one
	 * started and one finished event.
	 */
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Goes back to the first item, because the old index may not exist in the new adapter.
		currentItem = 0;
		buildRows();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		// Rebuilds so the edge rows switch between blanks and wrapped items.
		buildRows();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0)
			return;
		// A cyclic wheel wraps negative indexes too: with a count of 10, index -1 gives ((-1 % 10)
		// + 10) % 10 = 9. A non-cyclic wheel clamps the index to 0..count-1.
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(count - 1, index));
		// An unchanged index skips the rebuild, so dragging past an end of a non-cyclic wheel does
		// no work.
		if (index != currentItem) {
			currentItem = index;
			buildRows();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, the view does not take the gesture.
		if (itemsCount() == 0)
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Stops parent views from intercepting the rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				lastTouchY = event.getY();
				dragged = 0;
				// Returning true on down is what brings the following move events here.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners)
						listener.onScrollingStarted(this);
				}
				dragged += event.getY() - lastTouchY;
				lastTouchY = event.getY();
				// The cast truncates toward zero, so partial rows carry over. With a 200px view, a
				// row is 40px; a 95px drag down gives rows = 2, leaves 15px, and moves the current
				// item back by 2.
				int rows = (int) (dragged / rowHeight());
				if (rows != 0) {
					// Only the pixels used up are removed, keeping the leftover travel for the
					// next move.
					dragged -= rows * rowHeight();
					// Dragging down brings the items above into the middle.
					setCurrentItem(currentItem - rows);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A tap with no move sends no scroll events.
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners)
						listener.onScrollingFinished(this);
				}
				return true;
		}
		// Other actions, such as a second pointer, fall back to the default handling.
		return super.onTouchEvent(event);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private float rowHeight() {
		// A row is one fifth of the view height. Before layout, the 40dp fallback is converted
		// with the display density, so a density of 2.0 gives 80px.
		int height = getHeight() / VISIBLE_ITEMS;
		return height > 0 ? height : DEFAULT_ROW_DP * getResources().getDisplayMetrics().density;
	}

	/**
	 * For each of the five rows, asks the adapter for the item at currentItem - 2 + row, passing
	 * the existing child for reuse; when the wheel is not cyclic and that index is out of range,
	 * it asks for a blank instead. A returned view that is the same object as the child stays in
	 * place. Otherwise the child is removed and the new view goes in at the same position with
	 * equal weight, and any children beyond five are trimmed.
	 */
	private void buildRows() {
		int count = itemsCount();
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			int index = currentItem + row - VISIBLE_ITEMS / 2;
			// count > 0 guards the modulo against division by zero.
			if (cyclic && count > 0)
				index = ((index % count) + count) % count;
			View cached = row < getChildCount() ? getChildAt(row) : null;
			View item = null;
			// Without an adapter, item stays null, so existing rows are removed and none are
			// added.
			if (viewAdapter != null)
				item = index >= 0 && index < count
						? viewAdapter.getItem(index, cached, this)
						: viewAdapter.getEmptyItem(cached, this);
			if (item == cached)
				continue;
			if (cached != null)
				removeViewAt(row);
			if (item != null)
				addView(item, row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		while (getChildCount() > VISIBLE_ITEMS)
			removeViewAt(getChildCount() - 1);
	}
}
