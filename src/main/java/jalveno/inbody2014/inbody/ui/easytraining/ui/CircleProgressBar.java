/*
 * Draws the whole ring in onDraw from the current view size and the two fields. setMax and
 * setProgress only store a value and call invalidate, so every change triggers a redraw. One Paint
 * and one RectF are reused across draws, and style, width and colour are set again each time.
 */
package jalveno.inbody2014.inbody.ui.easytraining.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress of a training set: a grey track and an arc from 12 o'clock whose sweep is
 * progress / max of the full circle.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mMax = 100;
    private float mProgress = 0;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side; for example, a 120 px view gives a 10 px
        // stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        // Insetting by half the stroke keeps the stroke's outer edge inside the view bounds.
        mRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0xE6, 0x00, 0x33));
        // The ratio is capped at 1 and is 0 when max is 0 or less, which avoids dividing by zero.
        // For example, progress 30 of max 120 sweeps 90 degrees.
        float ratio = mMax > 0 ? Math.min(mProgress / mMax, 1f) : 0f;
        canvas.drawArc(mRect, -90, 360 * ratio, false, mPaint);
    }
}
