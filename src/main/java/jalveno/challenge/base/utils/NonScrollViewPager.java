/*
 * Puts both touch paths of ViewPager behind one flag, so after setPagingDisabled neither touch
 * interception nor touch handling reaches the superclass.
 */
package jalveno.challenge.base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, after which pages change only through
 * setCurrentItem.
 */
public class NonScrollViewPager extends ViewPager {
	private boolean mPagingEnabled = true;

	public NonScrollViewPager(Context context) {
		super(context);
	}

	public NonScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One-way: nothing sets the flag back to true.
	 */
	public void setPagingDisabled() {
		mPagingEnabled = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves touches to the child views.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onTouchEvent(ev);
	}
}
