/*
 * Holds an integer count in mCurrent that the +/- buttons move by one through changeCurrent.
 * changeCurrent clamps to mStart..mEnd and notifies the listener. setCurrent stores and shows a
 * value without clamping or notifying. The unit string is stored separately and never written into
 * the field, and mText is public, so other code can read the shown number directly.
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

/**
 * Quantity picker for a food: +/- buttons around a field showing the whole number of servings,
 * within start..end (attributes of R.styleable.ItemPicker, 1..10 when not given). The unit is
 * kept beside the number, not in the field, so the field's text is always the number itself.
 */
public class ItemFoodPicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(ItemFoodPicker picker, int oldValue, int newValue);
	}

	public final EditText mText;
	private int mStart;
	private int mEnd;
	private int mCurrent;
	private String mUnitStr = "";
	private OnChangedListener mListener;

	public ItemFoodPicker(Context context) {
		this(context, null);
	}

	public ItemFoodPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.item_picker, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemPicker, 0, 0);
		mStart = a.getInt(R.styleable.ItemPicker_start, 1);
		mEnd = a.getInt(R.styleable.ItemPicker_end, 10);
		// The initial count comes from the current attribute when it is given, and otherwise
		// equals the lower bound.
		mCurrent = a.getInt(R.styleable.ItemPicker_current, mStart);
		a.recycle();

		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (R.id.increment == v.getId()) {
					changeCurrent(mCurrent + 1);
				} else if (R.id.decrement == v.getId()) {
					changeCurrent(mCurrent - 1);
				}
			}
		};
		findViewById(R.id.increment).setOnClickListener(clickListener);
		findViewById(R.id.decrement).setOnClickListener(clickListener);
		mText = (EditText) findViewById(R.id.input);
		// Non-focusable, so no keyboard opens and the field's text always comes from updateView.
		mText.setFocusable(false);
		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setCurrent(int current) {
		mCurrent = current;
		updateView();
	}

	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * Stores the unit text for getUnit. The field's display is not affected.
	 */
	public void setUnit(String unit, int unitOld) {
		mUnitStr = unit;
	}

	public String getUnit() {
		return mUnitStr;
	}

	/**
	 * The value is clamped before notifying. With the default bounds 1..10, pressing - at 1 yields
	 * 1 again, and the listener still gets (1, 1).
	 */
	private void changeCurrent(int current) {
		if (current > mEnd) {
			current = mEnd;
		} else if (current < mStart) {
			current = mStart;
		}
		int previous = mCurrent;
		mCurrent = current;
		updateView();
		if (mListener != null) {
			mListener.onChanged(this, previous, mCurrent);
		}
	}

	private void updateView() {
		mText.setText(String.valueOf(mCurrent));
	}
}
