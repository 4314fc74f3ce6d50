/*
 * Gives WheelView one TextView row per array element, and a blank row for positions outside the
 * array. Rows are recycled: a cached TextView is reused and only its text changes; otherwise a new
 * centred view with 20sp text is built.
 */
package jalveno.assesment.main.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter that shows each item of an array as a centred text row.
 * @param <T> the element type; each row shows its toString()
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;
	private final List<DataSetObserver> observers = new ArrayList<>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// An out-of-range index gives null rather than an exception; WheelView asks getEmptyItem
		// for such positions instead.
		if (index < 0 || index >= getItemsCount())
			return null;
		TextView view = textView(cachedView);
		// String.valueOf makes a null element show as "null" instead of throwing.
		view.setText(String.valueOf(items[index]));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = textView(cachedView);
		view.setText("");
		return view;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as empty.
		return items == null ? 0 : items.length;
	}

	private TextView textView(View cachedView) {
		// Any TextView is reused as it stands; a cached view of another type is ignored and a new
		// TextView is made.
		if (cachedView instanceof TextView)
			return (TextView) cachedView;
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// setTextSize(float) takes scaled pixels, so 20 means 20sp.
		view.setTextSize(20);
		return view;
	}
}
