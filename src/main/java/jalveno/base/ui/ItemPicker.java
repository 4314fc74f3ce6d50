/*
 * A horizontal stepper widget made of an increment button, a decrement button and a text field
 * that shows the current value followed by a unit suffix. The constructor reads styled attributes
 * (range, unit code, step, value list resource, current value, speed), picks the suffix, inflates
 * the layout and wires the listeners. Taps and long-press auto-repeat both go through
 * changeCurrent, which clamps or wraps into [mStart, mEnd], tells the listener and then redraws
 * through updateView. When the text field loses focus, its text is parsed back into a value by
 * getSelectedPos and validateCurrentView. In ":" mode the value counts minutes and is drawn as
 * HH:MM.
 */
package jalveno.base.ui;

import jalveno.base.R;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemPicker extends LinearLayout {

	/**
	 * Characters that NumberRangeKeyListener accepts: ASCII digits only, so the base
	 * NumberKeyListener drops a minus sign or a decimal point.
	 */
	private static final char[] DIGIT_CHARACTERS = new char[] { '0', '1', '2',
			'3', '4', '5', '6', '7', '8', '9' };
	private final Handler mHandler;
	private final ItemPicker.NumberRangeKeyListener mNumberInputFilter;
	private ItemPicker.Formatter mFormatter;

	private int mUnitFac = 0;
	private int mCurrent;
	/**
	 * Value before the last change; it is passed to the listener as oldValue.
	 */
	private int mPrevious;
	/**
	 * mStart and mEnd are inclusive bounds, and with a value list, value mStart + i shows entry i.
	 */
	private int mStart;
	private int mEnd;
	private int mUnit;
	private int mStep;

	public String[] getmDisplayedValues() {
		return mDisplayedValues;
	}

	private String[] mDisplayedValues;
	private String mUnitStr;
	private boolean mIncrement;
	private boolean mDecrement;
	private ItemPicker.OnChangedListener mListener;
	/**
	 * Delay in milliseconds between auto-repeat ticks; the cancel methods set it back to 50.
	 */
	private long mSpeed;
	public final EditText mText;

	public String getmUnitStr() {
		return mUnitStr;
	}

	private final OnClickListener mClickListener;
	private final OnLongClickListener mLongClickListener;
	private final Runnable mRunnable;
	private ItemPickerButton mIncrementButton;
	private ItemPickerButton mDecrementButton;

	public ItemPicker(Context context) {
		this(context, (AttributeSet) null);
	}

	public ItemPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Auto-repeat for a long press. It keeps reposting itself while mIncrement or mDecrement
		// is set, and each tick shortens the delay by 1 ms (50, 49, 48, ...) down to 1 ms.
		// cancelIncrement/cancelDecrement clear the flag, which stops the reposting.
		this.mRunnable = new Runnable() {
			
			public void run() {
				if (ItemPicker.this.mIncrement) {
					// In ":" mode the value is in minutes, so each tick moves five minutes instead
					// of one.
					if (":".equals(ItemPicker.this.mUnitStr)) {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent + 5);
					} else {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent + 1);
					}

					if (ItemPicker.this.mSpeed > 1) {
						ItemPicker.this.mSpeed -= 1;
					}
					ItemPicker.this.mHandler.postDelayed(this,
							ItemPicker.this.mSpeed);
				} else if (ItemPicker.this.mDecrement) {
					if (":".equals(ItemPicker.this.mUnitStr)) {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent - 5);
					} else {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent - 1);
					}

					if (ItemPicker.this.mSpeed > 1) {
						ItemPicker.this.mSpeed -= 1;
					}
					ItemPicker.this.mHandler.postDelayed(this,
							ItemPicker.this.mSpeed);
				}

			}
		};
		this.mUnitFac = 0;
		this.mSpeed = 50L;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		inflater.inflate(R.layout.item_picker, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ItemPicker, 0, 0);
		// -1 marks an absent attribute; a range is only applied when both start and end are
		// present.
		int start = a.getInt(R.styleable.ItemPicker_start, -1);
		int end = a.getInt(R.styleable.ItemPicker_end, -1);
		int unit = a.getInt(R.styleable.ItemPicker_unit, -1);
		int step = a.getInt(R.styleable.ItemPicker_step, -1);

		// Unknown codes and a missing unit attribute fall to the minute label; code 10 picks ":",
		// which changes the step size, the wrap-around rule and the HH:MM drawing.
		switch (unit) {
		case 0:
		default:
			this.mUnitStr = this.getContext().getString(R.string.UnitMinute);
			break;
		case 1:
			this.mUnitStr = this.getContext().getString(R.string.settingsUnitKcal);

			// kcal is the default; it is swapped for kJ when the stored energy preference equals
			// the kJ label, and any exception from that lookup leaves kcal in place.
			try {
				if (NemoPreferManager.getUnitEnergy(this.getContext()).equals(this.getContext().getString(R.string.settingsUnitKj))) {
					this.mUnitStr = this.getContext().getString(R.string.settingsUnitKj);
				}
			} catch (Exception e) {
				;
			}
			break;
		case 2:
			this.mUnitStr = "g";
			break;
		case 3:
			this.mUnitStr = this.getContext().getString(R.string.UnitPiece);
			break;
		case 4:
			this.mUnitStr = this.getContext().getString(R.string.UnitMinute);
			break;
		case 5:
			this.mUnitStr = "kg";
			break;
		case 6:
			this.mUnitStr = this.getContext().getString(R.string.UnitCount);
			break;
		case 7:
			this.mUnitStr = this.getContext().getString(R.string.sports_set);
			break;
		case 8:
			this.mUnitStr = this.getContext().getString(R.string.UnitHours);
			break;
		case 9:
			this.mUnitStr = this.getContext().getString(R.string.UnitCount);
			break;
		case 10:
			this.mUnitStr = ":";
		}

		int resId = a.getResourceId(R.styleable.ItemPicker_displayedValue, -1);
		if (!this.isEnabled() && resId > -1) {
			this.getResources().getStringArray(resId);
		}

		String[] stepDataString = null;
		double number;
		// Any positive step attribute replaces the value list with 100 quarter steps: entry i is
		// (i+1)*0.25 passed through CommonFc.toFraction, so index 0 is 0.25, index 3 is 1.0 and
		// index 99 is 25.0.
		if (step > 0) {
			number = 0.0D;
			stepDataString = new String[100];

			for (int id = 0; id < 100; ++id) {
				number += 0.25D;
				stepDataString[id] = CommonFc.toFraction(number, 10);
			}
		} else if (resId > -1) {
			stepDataString = this.getResources().getStringArray(resId);
		}

		// Bound to the main looper so the auto-repeat ticks run on the UI thread, which is where
		// the views are changed.
		this.mHandler = new Handler(Looper.getMainLooper());
		this.mClickListener = new OnClickListener() {
			public void onClick(View v) {
				if (R.id.increment == v.getId()) {
					if (":".equals(ItemPicker.this.mUnitStr)) {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent + 5);
					} else {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent + 1);
					}
				} else if (R.id.decrement == v.getId()) {
					if (":".equals(ItemPicker.this.mUnitStr)) {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent - 5);
					} else {
						ItemPicker.this.changeCurrent(ItemPicker.this.mCurrent - 1);
					}
				}

			}
		};
		OnFocusChangeListener mFocusListener = new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					ItemPicker.this.validateInput(v);
				}

			}
		};
		this.mLongClickListener = new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Clearing focus first lets the focus listener parse any typed text before
				// auto-repeat starts moving the value.
				ItemPicker.this.mText.clearFocus();
				if (R.id.increment == v.getId()) {
					ItemPicker.this.mIncrement = true;
					ItemPicker.this.mHandler.post(ItemPicker.this.mRunnable);
				} else if (R.id.decrement == v.getId()) {
					ItemPicker.this.mDecrement = true;
					ItemPicker.this.mHandler.post(ItemPicker.this.mRunnable);
				}

				// Returning true consumes the long press, so Android does not also deliver a click
				// when the finger lifts.
				return true;
			}
		};
		this.new NumberPickerInputFilter();
		this.mNumberInputFilter = this.new NumberRangeKeyListener();
		this.mIncrementButton = (ItemPickerButton) this.findViewById(R.id.increment);
		this.mIncrementButton.setOnClickListener(this.mClickListener);
		this.mIncrementButton.setOnLongClickListener(this.mLongClickListener);
		this.mIncrementButton.setNumberPicker(this);
		this.mDecrementButton = (ItemPickerButton) this.findViewById(R.id.decrement);
		this.mDecrementButton.setOnClickListener(this.mClickListener);
		this.mDecrementButton.setOnLongClickListener(this.mLongClickListener);
		this.mDecrementButton.setNumberPicker(this);
		this.mText = (EditText) this.findViewById(R.id.input);
		this.mText.setFocusable(false);
		this.mText.setOnFocusChangeListener(mFocusListener);
		// 2 is InputType.TYPE_CLASS_NUMBER; setRange switches to text with suggestions off
		// (524289) when a value list is given.
		this.mText.setRawInputType(2);
		if (!this.isEnabled()) {
			this.setEnabled(false);
		}

		// Step-generated strings win over the value list resource because the step branch above is
		// checked first.
		if (start > -1 && end > -1) {
			if (stepDataString != null) {
				this.setRange(start, end, unit, stepDataString);
			} else {
				this.setRange(start, end, unit);
			}
		}

		// Applied after setRange because setRange resets the current value to start.
		int current = a.getInt(R.styleable.ItemPicker_current, -1);
		if (current > -1) {
			this.setCurrent(current);
		}

		int speed = a.getInt(R.styleable.ItemPicker_speed, -1);
		if (speed > -1) {
			this.setSpeed((long) speed);
		}

	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.mIncrementButton.setEnabled(enabled);
		this.mDecrementButton.setEnabled(enabled);
		this.mText.setEnabled(enabled);
	}

	public void setOnChangeListener(ItemPicker.OnChangedListener onChangedListener) {
		this.mListener = onChangedListener;
	}

	public void setFormatter(ItemPicker.Formatter formatter) {
		this.mFormatter = formatter;
	}

	public void setRange(int start, int end, int unit) {
		this.setRange(start, end, unit, (String[]) null);
	}

	/**
	 * Resets the value to start and redraws without notifying the listener; displayedValues[i]
	 * stands for value start + i.
	 */
	public void setRange(int start, int end, int unit,
			String[] displayedValues) {
		this.mDisplayedValues = displayedValues;
		this.mStart = start;
		this.mEnd = end;
		this.mCurrent = start;
		this.mUnit = unit;
		this.updateView();
		if (displayedValues != null) {
			this.mText.setRawInputType(524289);
		}

	}

	/**
	 * Passing ":" as the unit switches the picker into time mode from the next redraw on.
	 */
	public void setUnit(String unit, int unitOld) {
		this.mUnitStr = unit;
		this.mUnitFac = unitOld;
		this.updateView();
	}

	public String getUnit() {
		return this.mUnitStr;
	}

	/**
	 * Neither clamps the value nor notifies the listener.
	 */
	public void setCurrent(int current) {
		this.mCurrent = current;
		this.updateView();
	}

	public void setSpeed(long speed) {
		this.mSpeed = speed;
	}

	private String formatNumber(int value) {
		return this.mFormatter != null ? this.mFormatter.toString(value) : String.valueOf(value);
	}

	/**
	 * Out-of-range values are clamped, except in ":" mode where they wrap. For example, with start
	 * 0 and end 1439, decrementing from 0 asks for -5, becomes 1430 and shows 23:50, while going
	 * past end jumps back to start. The listener is told before the text is redrawn.
	 */
	protected void changeCurrent(int current) {
		if (current > this.mEnd) {
			if (":".equals(this.mUnitStr)) {
				current = this.mStart;
			} else {
				current = this.mEnd;
			}
		} else if (current < this.mStart) {
			if (":".equals(this.mUnitStr)) {
				current = this.mEnd - 9;
			} else {
				current = this.mStart;
			}
		}

		this.mPrevious = this.mCurrent;
		this.mCurrent = current;
		this.notifyChange();
		this.updateView();
	}

	private void notifyChange() {
		if (this.mListener != null) {
			this.mListener.onChanged(this, this.mPrevious, this.mCurrent);
		}

	}

	/**
	 * Without a value list the text is the formatted number plus the suffix, and ":" mode
	 * overwrites that with zero-padded hours and minutes, so 65 shows as 01:05. With a value list
	 * it shows the entry at mCurrent - mStart plus the suffix.
	 */
	private void updateView() {
		if (this.mDisplayedValues == null) {
			this.mText.setText(this.formatNumber(this.mCurrent)
					+ this.mUnitStr);
			if (":".equals(this.mUnitStr)) {
				// 현재 시간의 절대치에서 시를 계산
				int hour = mCurrent / 60;
				String sh = String.valueOf(hour);
				// 현재 시간의 절대치에서 분을 계산
				int minus = this.mCurrent % 60;
				String sm = String.valueOf(minus);

				// 시가 10보다 작은 경우는 0을 포함하여 표시
				if (hour < 10) {
					sh = "0" + sh;
				}

				// 분이 10보다 작은 경우는 0을 포함하여 표시
				if (this.mCurrent % 60 < 10) {
					sm = "0" + sm;
				}

				CommonFc.log(sh);
				this.mText.setText(sh+ this.mUnitStr + sm);
			}
		} else {
			if (this.mDisplayedValues.length <= this.mCurrent - this.mStart) {
				this.mCurrent = this.mEnd;
			} else {
				this.mText.setText(this.mDisplayedValues[this.mCurrent
						- this.mStart]
						+ this.mUnitStr);
			}
		}

		// Puts the caret at the end so further typing appends to the shown text.
		this.mText.setSelection(this.mText.getText().length());
	}

	/**
	 * Values outside the range or equal to the current one change nothing, but the view is always
	 * redrawn, which replaces the typed text with the canonical display.
	 */
	private void validateCurrentView(CharSequence str) {
		int current = this.getSelectedPos(str.toString());
		if (current >= this.mStart && current <= this.mEnd
				&& this.mCurrent != current) {
			this.mPrevious = this.mCurrent;
			this.mCurrent = current;
			this.notifyChange();
		}

		this.updateView();
	}

	private void validateInput(View v) {
		TextView src = (TextView) v;
		String str = String.valueOf(src.getText());
		// Empty text just restores the display of the current value.
		if ("".equals(str)) {
			this.updateView();
		} else {
			this.validateCurrentView(str);
		}

	}

	/**
	 * With the flag cleared, the runnable stops reposting on its next tick; resetting the speed
	 * makes the next long press start slowly again.
	 */
	public void cancelIncrement() {
		this.mIncrement = false;
		this.mSpeed = 50L;
	}

	public void cancelDecrement() {
		this.mDecrement = false;
		this.mSpeed = 50L;
	}

	/**
	 * With a value list, the first entry whose lowercase form starts with the lowercased input
	 * wins and gives mStart + i, so "ap" against {"Apple", "Apricot"} gives mStart. Otherwise the
	 * text is parsed as an int, and a parse failure falls back to mStart.
	 */
	private int getSelectedPos(String str) {
		if (this.mDisplayedValues == null) {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				return this.mStart;
			}
		} else {
			for (int i = 0; i < this.mDisplayedValues.length; ++i) {
				str = str.toLowerCase();
				if (this.mDisplayedValues[i].toLowerCase().startsWith(str)) {
					return this.mStart + i;
				}
			}

			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				return this.mStart;
			}
		}
	}

	public int getCurrent() {
		return this.mCurrent;
	}

	protected int getEndRange() {
		return this.mEnd;
	}

	protected int getBeginRange() {
		return this.mStart;
	}

	public int getmStep() {
		return this.mStep;
	}

	public void setmStep(int mStep) {
		this.mStep = mStep;
	}

	/**
	 * Accepts an edit only if the resulting text, compared case-insensitively, is a prefix of some
	 * value list entry; returning "" rejects the inserted text. Without a value list it defers to
	 * the digit range listener.
	 */
	private class NumberPickerInputFilter implements InputFilter {
		private NumberPickerInputFilter() {
		}

		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (ItemPicker.this.mDisplayedValues == null) {
				return ItemPicker.this.mNumberInputFilter.filter(source, start,
						end, dest, dstart, dend);
			} else {
				String filtered = String.valueOf(source.subSequence(start, end));
				String result = "" + dest.subSequence(0, dstart) + filtered
						+ dest.subSequence(dend, dest.length());
				result = String.valueOf(result).toLowerCase();
				String[] aString = ItemPicker.this.mDisplayedValues;
				int i = aString.length;

				for (int index = 0; index < i; ++index) {
					String str = aString[index];
					if (str.toLowerCase().startsWith(result)) {
						return filtered;
					}
				}

				return "";
			}
		}
	}

	private class NumberRangeKeyListener extends NumberKeyListener {
		private NumberRangeKeyListener() {
		}

		protected char[] getAcceptedChars() {
			return ItemPicker.DIGIT_CHARACTERS;
		}

		/**
		 * The base filter returns null when it accepts the slice unchanged, so the raw slice is
		 * used then. The edit is rejected if the resulting number exceeds mEnd: with end 120,
		 * typing 5 after "12" gives 125 and returns "". The lower bound is not checked here.
		 */
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			CharSequence filtered = super.filter(source, start, end, dest,
					dstart, dend);
			if (filtered == null) {
				filtered = source.subSequence(start, end);
			}

			String result = "" + dest.subSequence(0, dstart) + filtered
					+ dest.subSequence(dend, dest.length());
			if ("".equals(result)) {
				return result;
			} else {
				int val = ItemPicker.this.getSelectedPos(result);
				return val > ItemPicker.this.mEnd ? "" : filtered;
			}
		}

		public int getInputType() {
			return 2;
		}
	}

	/**
	 * Called from changeCurrent and validateCurrentView with the old and new values, but not from
	 * setCurrent or setRange.
	 */
	public interface OnChangedListener {
		void onChanged(ItemPicker picker, int oldValue, int newValue);
	}

	/**
	 * Replaces String.valueOf for drawing numbers; it is not used with a value list, and ":" mode
	 * overwrites its output.
	 */
	public interface Formatter {
		String toString(int value);
	}
}
