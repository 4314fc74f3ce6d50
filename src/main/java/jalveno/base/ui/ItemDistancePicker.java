/*
 * Keeps the value in mSValue as a double and renders it through updateView. Button presses go
 * through changeCurrent, which clamps to mStart..mEnd, rounds to one decimal and notifies the
 * listener. setCurrent and setmSValue store and show a value without clamping or notifying. The
 * text field is made non-focusable, so the buttons are its only input.
 */
package jalveno.base.ui;

import jalveno.base.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * Distance picker: +/- buttons around a field showing kilometres with one decimal. Each press
 * moves 0.1 km within start..end (attributes of R.styleable.ItemPicker, 0..100 when not given).
 */
public class ItemDistancePicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(ItemDistancePicker picker, double oldValue, double newValue);
	}

	private static final double STEP = 0.1;

	private final EditText mText;
	private double mStart;
	private double mEnd;
	private double mSValue;
	private OnChangedListener mListener;

	public ItemDistancePicker(Context context) {
		this(context, null);
	}

	public ItemDistancePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.item_picker, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemPicker, 0, 0);
		// The attributes are read as integers, so both bounds are whole kilometres.
		mStart = a.getInt(R.styleable.ItemPicker_start, 0);
		mEnd = a.getInt(R.styleable.ItemPicker_end, 100);
		// The picker starts at the lower bound until a caller sets a value.
		mSValue = mStart;
		a.recycle();

		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (R.id.increment == v.getId()) {
					changeCurrent(mSValue + STEP);
				} else if (R.id.decrement == v.getId()) {
					changeCurrent(mSValue - STEP);
				}
			}
		};
		findViewById(R.id.increment).setOnClickListener(clickListener);
		findViewById(R.id.decrement).setOnClickListener(clickListener);
		mText = (EditText) findViewById(R.id.input);
		mText.setFocusable(false);
		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the given value without notifying the listener.
	 */
	public void setCurrent(float current) {
		setmSValue(current);
	}

	public void setmSValue(float value) {
		mSValue = value;
		updateView();
	}

	private void changeCurrent(double value) {
		// NaN compares false with everything, so it is caught explicitly and replaced by the lower
		// bound.
		if (Double.isNaN(value) || value < mStart) {
			value = mStart;
		} else if (value > mEnd) {
			value = mEnd;
		}
		// Rounding after each step stops binary error in 0.1 from building up. Adding 0.1 three
		// times gives 0.30000000000000004, which rounds back to 0.3.
		value = Math.round(value * 10) / 10.0;
		double previous = mSValue;
		mSValue = value;
		updateView();
		// The listener is called even when clamping left the value unchanged. For example,
		// pressing + at an upper bound of 100 reports 100.0 as both old and new.
		if (mListener != null) {
			mListener.onChanged(this, previous, mSValue);
		}
	}

	private void updateView() {
		// Locale.US keeps a dot as the decimal separator whatever the device locale, so 2.5 shows
		// as "2.5km".
		mText.setText(String.format(Locale.US, "%.1f", mSValue) + "km");
	}
}
