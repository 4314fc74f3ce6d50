/*
 * A day cell for the calendar grid. When progress display is on, it draws two concentric rings
 * with progress arcs behind the day number, and it shows bold text while selected. Each setter
 * stores its value and calls invalidate, so the next onDraw repaints with it.
 */
package jalveno.challenge.ui.key_calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalendarTextView extends TextView {

    /**
     * When false, onDraw paints only the text, and mDaily and mOthers have no visible effect.
     */
    private boolean mShowProgress = false;
    /**
     * A percentage that is multiplied by 3.6 into degrees, so 100 gives a full circle.
     */
    private float mDaily = 0;
    private float mOthers = 0;

    Context mContext;
    public CalendarTextView(Context context) {
        super(context);
        mContext = context;
    }

    public CalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CalendarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint p = null;

        if (mShowProgress) {
            p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(8f);
            p.setColor(Color.parseColor("#428dc63f"));
            // Both radii come from the text size. With textSize 40, the inner ring has radius 48
            // and the outer has 56. With the 8px stroke, the inner ring spans 44–52 and the outer
            // 52–60, so the rings touch.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getTextSize() + 8, p);
            p.setColor(Color.parseColor("#4cff6d00"));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getTextSize() + 16, p);

            p.setColor(Color.parseColor("#8dc63f"));
            // The bounding square matches the inner circle. The start angle of 90° is the bottom
            // of the circle on Android's clockwise-from-3-o'clock scale, and the negative sweep
            // runs counter-clockwise. For example, mDaily 25 sweeps -90°, a quarter ring.
            canvas.drawArc(new RectF(getWidth() / 2 - (getTextSize() + 8), getHeight() / 2 -
                    (getTextSize() + 8), getWidth() / 2 + (getTextSize() + 8), getHeight()
                    / 2 + (getTextSize() + 8)), 90f, -(mDaily * 3.6f), false, p);

            p.setColor(Color.parseColor("#ff6d00"));
            // Same construction on the outer ring, driven by mOthers.
            canvas.drawArc(new RectF(getWidth() / 2 - (getTextSize() + 16), getHeight() / 2 -
                    (getTextSize() + 16), getWidth() / 2 + (getTextSize() + 16), getHeight()
                    / 2 + (getTextSize() + 16)), 90f, -(mOthers * 3.6f), false, p);
        }

        // Drawing the text after the rings keeps the day number painted on top of them.
        super.onDraw(canvas);

    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the platform selected state, which the calendar uses to find the chosen day, in
        // step with the bold styling.
        super.setSelected(selected);
        if (selected) {
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setTypeface(Typeface.DEFAULT);
        }

    }

    public void setDaily(float p){
        mDaily = p;
        // Without invalidate, the new value would not appear until some other redraw.
        invalidate();
    }

    public void setOthers(float p){
        mOthers = p;
        invalidate();
    }

    public void setShowProgress(boolean f){
        mShowProgress = f;
        invalidate();
    }
}
