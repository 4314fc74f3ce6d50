/*
 * A horizontal scroll view that forwards every scroll change to an optional listener and can also
 * report when scrolling has come to rest. Every constructor builds the polling task through run,
 * so startScrollerTask can be called as soon as the view exists. startScrollerTask records the
 * current offset, and the task then re-samples getScrollX every newCheck milliseconds until two
 * samples match.
 */
package jalveno.inbody2014.inbody.ui.signup.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class Ruler extends HorizontalScrollView {
    private Runnable scrollerTask;
    private int intitPosition;
    /**
     * Delay in milliseconds between position samples, as used by postDelayed.
     */
    private int newCheck = 100;

    private OnEndScrollListener mOnEndScrollListener;
    private OnScrollChangedListener mOnScrollChangedListener;

    public interface OnEndScrollListener {
        void onEndScroll();
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
    }

    public Ruler(Context context) {
        super(context);
        run();
    }

    public Ruler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        run();
    }

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        run();
    }

    private void run() {
        // Polls the scroll position until it stops changing, then reports the end of scrolling
        scrollerTask = new Runnable() {
            public void run() {
                int scrollX = getScrollX();
                // Example: start at 300, 100 ms later at 340, so 340 is stored and the task
                // reposts; if the next sample is still 340, scrolling is reported as ended.
                // Polling stops here even if no end listener is set.
                if (intitPosition - scrollX == 0) {
                    if (mOnEndScrollListener != null) {
                        mOnEndScrollListener.onEndScroll();
                    }
                } else {
                    intitPosition = getScrollX();
                    postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    public void startScrollerTask() {
        intitPosition = getScrollX();
        postDelayed(scrollerTask, newCheck);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class must still process the change before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnEndScrollListener(OnEndScrollListener listener) {
        mOnEndScrollListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

}
