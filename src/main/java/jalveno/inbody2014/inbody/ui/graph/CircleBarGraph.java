/*
 * Draws a circular progress gauge: a light grey 270° track and, over it, a coloured arc whose
 * length follows an integer percent. Each setter stores its value and calls invalidate, so the
 * change shows on the next onDraw. onDraw rebuilds the arc bounds from the current view size every
 * time.
 */
package jalveno.inbody2014.inbody.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleBarGraph extends View {
    private Paint paint;
    /**
     * Android measures angles clockwise from 3 o'clock, so starting at 135° and sweeping 270°
     * leaves a 90° gap centred at the bottom.
     */
    float DEFAULT_SWEEP_ANGLE = 270;
    float DEFAULT_START_ANGLE = 135;
    float DEFAULT_LINE_SIZE = 9;

    private float mLineSize;
    private int mGraphColor;

    private int mPercent;

    public CircleBarGraph(Context context) {
        super(context);
        initialize();
    }

    public CircleBarGraph(Context context, AttributeSet attr) {
        super(context, attr);
        initialize();
    }

    public CircleBarGraph(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        initialize();
    }

    private void initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        mLineSize = getPixelFromDp(DEFAULT_LINE_SIZE);
        mGraphColor = Color.parseColor("#8dc63f");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float size = getWidth() > getHeight() ? getHeight() : getWidth();
        // The square's side is the smaller of width and height, centred in the view and inset by
        // half the stroke so the round-capped line stays inside; width 200, height 100 and an 18
        // px stroke give a rect from (59, 9) to (141, 91).
        RectF rectf = new RectF((getWidth() - size) / 2 + (mLineSize / 2), (getHeight() - size) / 2 + (mLineSize / 2), (getWidth() + size) / 2 - (mLineSize / 2), (getHeight() + size) / 2 - (mLineSize / 2));

        paint.setStrokeWidth(mLineSize);
        paint.setColor(Color.argb(230, 216, 220, 223));
        canvas.drawArc(rectf, DEFAULT_START_ANGLE, DEFAULT_SWEEP_ANGLE, false,
                paint);

        paint.setColor(mGraphColor);
        // The sweep grows by 2.7° per percent, so 50 gives 135° and 100 fills the whole track.
        float sweepAngle = (DEFAULT_SWEEP_ANGLE / 100) * mPercent;

        canvas.drawArc(rectf, DEFAULT_START_ANGLE, sweepAngle, false, paint);
    }

    /**
     * applyDimension scales by the display density and the cast truncates, so 9 dp at density 1.5
     * gives 13 px.
     */
    private int getPixelFromDp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    public void setPercent(int percent) {
        mPercent = percent;
        invalidate();
    }

    public void setLineSize(float width) {
        mLineSize = getPixelFromDp(width);
        invalidate();
    }


    public void setColor(int color) {
        mGraphColor = color;
        invalidate();
    }

}
