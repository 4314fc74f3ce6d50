/*
 * ImageView that clips its drawing to its own bounds, rounding the top-left and top-right corners
 * by the shared static radius and leaving the bottom corners square.
 */
package jalveno.challenge.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChallengeProfileView extends ImageView {

    /**
     * Public and static, so one value is shared by every instance and a change shows on each
     * view's next draw.
     */
    public static float radius = 20;

    public ChallengeProfileView(Context context) {
        super(context);
    }

    public ChallengeProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeProfileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Clips the image to a rectangle with rounded top corners
    protected void onDraw(Canvas canvas) {

        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Holds one x,y pair per corner, starting top-left and going clockwise, so the first four
        // values round the two top corners and the zeros keep the bottom ones square.
        float[] radii = new float []{radius, radius, radius, radius, 0, 0, 0, 0};
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The clip must be set before super.onDraw so the image the ImageView draws is cut to the
        // path.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
