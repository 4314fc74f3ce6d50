/*
 * Draws a small fixed-size gauge: a translucent grey 270-degree track starting at 135 degrees and,
 * on top of it, one arc in oneColor whose length is currentPercent of that track. setData(int,
 * int) sets the percentage and colour and requests a redraw; the other setData overloads also set
 * the arc colour. Every constructor runs init, which converts the dp constants to pixels and
 * builds the arc rectangle before any draw.
 */
package jalveno.challenge.ui.graph;

import jalveno.base.interfaces.ChallengeUserInfoVO;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class GraphMainDashSmall extends View {

    final int viewSizeWidthDP = 65;
    final int viewSizeHeightDP = 65;
    final int GraphWidthDP = 60;
    final int GraphHeightDP = 60;
    final int ProfileSizeDP = 12;
    final int outlineSizeDP = 2;

    /**
     * Placeholder values; init replaces them with pixel sizes.
     */
    int viewSizeWidth = 175;
    int viewSizeHeight = 175;
    int GraphWidth = 70;
    int GraphHeight = 70;
    int ProfileSize = 38;
    int outlineSize = outlineSizeDP;
    final int GraphPercent = 270;
    final float startGraphPoint = 135;
    int currentPercent = 0;
    int baseColor = Color.argb(0xE6, 0xD8, 0xDC, 0xDF);
    int oneColor = Color.WHITE;
    String strData = "0.0";
    String strKg = "kg";
    String strName = "";

    Paint p;
    RectF rectF;
    Bitmap bmpIcon;

    public GraphMainDashSmall(Context context) {
        super(context);
        init();
    }

    public GraphMainDashSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphMainDashSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(ArrayList<ChallengeUserInfoVO> alMemberList, String strData, String strKg, String strName, Bitmap bmpIcon) {
        setData(alMemberList, strData, strKg, strName, bmpIcon, Color.WHITE);
    }

    public void setData(ArrayList<ChallengeUserInfoVO> alMemberList, String strData, String strKg, String strName, Bitmap bmpIcon, int onecolor) {
        this.strData = strData;
        this.strKg = strKg;
        this.strName = strName;
        this.bmpIcon = bmpIcon;
        this.oneColor = onecolor;
        invalidate();
    }

    /**
     * currentPercent is a whole-number percentage of the track.
     */
    public void setData(int currentPercent, int oneColor) {
        this.currentPercent = currentPercent;
        this.oneColor = oneColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view always asks for 65 by 65 dp.
        int width = getPixelFromDp(viewSizeWidthDP);
        int height = getPixelFromDp(viewSizeHeightDP);
        setMeasuredDimension(width, height);
    }

    private void init() {
        viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
        viewSizeHeight = getPixelFromDp(viewSizeHeightDP);
        GraphWidth = getPixelFromDp(GraphWidthDP);
        GraphHeight = getPixelFromDp(GraphHeightDP);
        ProfileSize = getPixelFromDp(ProfileSizeDP);
        outlineSize = getPixelFromDp(outlineSizeDP);
        p = new Paint();
        p.setStrokeCap(Paint.Cap.ROUND);
        // Centres the graph square horizontally and insets it by half the stroke width, so the 2
        // dp stroke stays inside it.
        rectF = new RectF(((viewSizeWidth - GraphWidth) / 2) + (outlineSize / 2), (outlineSize / 2)
                , ((viewSizeWidth - GraphWidth) / 2) + (outlineSize / 2) + GraphWidth - outlineSize
                , (outlineSize / 2) + GraphHeight - outlineSize);
    }

    /**
     * Reset before every draw so the track is always drawn in baseColor as a stroke.
     */
    private void initPaint() {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(outlineSize);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(baseColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();
        canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, p);
        float newDiv;
        p.setColor(oneColor);
        // The product is divided as ints before it is widened to float, so the angle is truncated
        // to whole degrees: 50 gives 135 degrees, and 33 gives 8910 / 100 = 89.
        newDiv = currentPercent * GraphPercent / 100;
        // Drawn from the same start angle as the track, so the coloured arc grows along it from
        // the lower left.
        canvas.drawArc(rectF, startGraphPoint, newDiv, false, p);
    }

    /**
     * Maps positions 1 to 3 to their own colours; every other position, including 0, gets the
     * first colour.
     */
    private int getColor(int position){
        int color = Color.rgb(141, 198, 63);

        if (position == 1) {
            color = Color.rgb(206, 62, 206);
        } else if (position == 2) {
            color = Color.rgb(248, 177, 71);
        } else if (position == 3) {
            color = Color.rgb(37, 197, 193);
        }

        return color;
    }

    /**
     * Returns a new ProfileSize square; a null source gives a blank transparent one, and otherwise
     * the source is scaled into the square and kept only inside the circle through SRC_IN.
     */
    public Bitmap cropCircle(Bitmap map) {
        Bitmap output = Bitmap.createBitmap(ProfileSize, ProfileSize, Bitmap.Config.ARGB_8888);

        if (map == null) {
            return output;
        } else {

            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, map.getWidth(), map.getHeight());
            Rect rect2 = new Rect(0, 0, ProfileSize, ProfileSize);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);

            canvas.drawCircle(ProfileSize / 2, ProfileSize / 2, ProfileSize / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(map, rect, rect2, paint);

            return output;
        }
    }

    /**
     * Offsets by half the bitmap size so that (cx, cy) becomes its centre.
     */
    private void drawCenterBitmap(Canvas canvas, Bitmap bitmap, int cx, int cy) {
        canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2, cy - bitmap.getHeight() / 2, p);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result to int.
     */
    private int getPixelFromDp(float _value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _value, getResources().getDisplayMetrics());
    }
}
