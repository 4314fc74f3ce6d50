/*
 * Draws a half-ring gauge across the top of the view: a grey track, a progress arc shaded by a
 * sweep gradient, a small red dot and a goal label. onDraw rotates the canvas by -60° before
 * drawing the arcs and adds 60° back to their start angles. This puts the arcs on the upper
 * semicircle, while the gradient and the dot are laid out in the rotated frame. setPercent,
 * setLineSize and setColor store the value and call invalidate; setUseGoal only stores its flag.
 */
package jalveno.inbody2014.inbody.ui.graph;

import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class FoodBarGraph extends View {
    private Paint paint;

    float DEFAULT_START_ANGLE = 180;
    float DEFAULT_SWEEP_ANGLE = 180;
    float ROTATE_ANGLE = 60;
    float DEFAULT_LINE_SIZE = 20;

    private float mLineSize;
    private int mGraphColor;
    private float mPercent;
    private boolean mUseGoal = true;
    /**
     * Kept so onDraw can read the goal label string.
     */
    private Context mContext;

    public FoodBarGraph(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public FoodBarGraph(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initialize();
    }

    public FoodBarGraph(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        mContext = context;
        initialize();
    }

    private void initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        mLineSize = getPixelFromDp(DEFAULT_LINE_SIZE);
        mGraphColor = Color.parseColor("#8dc63f");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division halves the width before conversion, so size is the width rounded down
        // to even; the square is shifted 30 px down by margin and inset by half the stroke.
        float r = getWidth() / 2;
        float size = r * 2;
        int margin = 30;
        RectF rectf = new RectF((mLineSize / 2), margin + (mLineSize / 2), size - (mLineSize / 2), size - (mLineSize / 2) + margin);

        canvas.rotate(-ROTATE_ANGLE, rectf.centerX(), rectf.centerY());

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mLineSize);
        paint.setColor(Color.argb(230, 216, 220, 223));
        // Under the -60° rotation, a start of 240° lands at 180° on screen, so the 180° sweep runs
        // from the left, over the top, to the right.
        canvas.drawArc(rectf, DEFAULT_START_ANGLE + ROTATE_ANGLE, DEFAULT_SWEEP_ANGLE, false,
                paint);

        paint.setColor(mGraphColor);
        // Values above 100 are capped here by writing back into the field, so the arc never runs
        // past the track's end; 50 gives a 90° sweep.
        if(mPercent > 100) {
            mPercent = 100;
        }

        float sweepAngle = (DEFAULT_SWEEP_ANGLE / 100) * mPercent;

        int[] colors = new int[]{Color.parseColor("#ffa79b"), Color.parseColor("#f44336"), Color.parseColor("#8dc63f")};
        // The stops fall at 27°, 54° and 180° of the rotated frame, and the arc covers 240° to
        // 420° there. Only its last 60° passes through the pink and red stops; the rest takes the
        // final green.
        float[] position = new float[]{0.075f, 0.15f, 0.5f};
        SweepGradient sweepGradient = new SweepGradient(rectf.centerX(), rectf.centerY(), colors, position);

        // Without a goal, all three stops are the same green, which gives a plain arc.
        if (!mUseGoal) {
            colors = new int[]{Color.parseColor("#8dc63f"), Color.parseColor("#8dc63f"), Color.parseColor("#8dc63f")};
            sweepGradient = new SweepGradient(rectf.centerX(), rectf.centerY(), colors, position);
        }
        paint.setShader(sweepGradient);
        canvas.drawArc(rectf, DEFAULT_START_ANGLE + ROTATE_ANGLE, sweepAngle, false, paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#f44336"));
        paint.setShader(null);
        paint.setStrokeWidth(1);
        // Local 0° maps to 300° on screen, two thirds of the way along the half ring. The dot sits
        // one stroke width outside the ring's centre line.
        canvas.drawCircle(rectf.centerX() + rectf.width() / 2 + mLineSize, rectf.centerY(), getPixelFromDp(6), paint);

        paint.setTextSize(getPixelFromDp(12));
        canvas.save();
        canvas.restore();
        paint.setTextAlign(Paint.Align.CENTER);
        // Rotating by +60° undoes the earlier turn, so the label is placed in screen coordinates.
        canvas.rotate(ROTATE_ANGLE, rectf.centerX(), rectf.centerY());
        // length is the width times √5/4, about 0.56 of it, which lifts the label above the
        // centre.
        double length = Math.sqrt(Math.pow(rectf.width() / 4, 2) + Math.pow(rectf.width() / 2, 2));
        canvas.drawText(mContext.getString(R.string.sports_success_goal), rectf.centerX() + rectf.width() / 4 + mLineSize / 2, rectf.centerY() - (float) length + mLineSize / 2, paint);
    }

    private int getPixelFromDp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    public void setPercent(float percent) {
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

    public void setUseGoal(boolean use) {
        mUseGoal = use;
    }

}
