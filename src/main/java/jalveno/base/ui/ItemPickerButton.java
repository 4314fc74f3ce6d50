/*
 * Forwards the end of a press to the attached ItemPicker so its repeat stops. A press can end by
 * touch, or by the D-pad centre or Enter key. This button's view id decides which repeat to
 * cancel. Until setNumberPicker is called, the button acts as a plain ImageButton.
 */
package jalveno.base.ui;

import jalveno.base.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * The + or - button of an ItemPicker. Releasing it ends the picker's long-press repeat.
 */
public class ItemPickerButton extends ImageButton {
	private ItemPicker mNumberPicker;

	public ItemPickerButton(Context context) {
		super(context);
	}

	public ItemPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemPickerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNumberPicker(ItemPicker picker) {
		mNumberPicker = picker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A cancel counts as a release, so a gesture taken over by a parent view also stops the
		// repeat.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			cancelLongpress();
		}
		// The superclass still handles the event, so ordinary click and long-press behaviour is
		// kept.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			cancelLongpress();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void cancelLongpress() {
		if (mNumberPicker == null) {
			return;
		}
		// A button with any other id cancels nothing.
		if (R.id.increment == getId()) {
			mNumberPicker.cancelIncrement();
		} else if (R.id.decrement == getId()) {
			mNumberPicker.cancelDecrement();
		}
	}
}
