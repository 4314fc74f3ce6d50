/*
 * Draws a fixed-size circular gauge: a grey 270-degree track starting at 135 degrees, with up to
 * four member achievement rates stacked on it as consecutive coloured arcs. An optional thinner
 * inner ring splits 275 degrees among the values of graphList. The centre shows strData with
 * either strSub below it or strKg beside it, and the name and the icon cropped to a circle sit
 * below the gauge. Setters store state on the view and onDraw reads all of it on every pass. Every
 * constructor runs init, which turns the dp constants into pixels and builds the arc rectangles
 * that drawing needs.
 */
package jalveno.challenge.ui.graph;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;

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

public class GraphMainDashSingleTeam extends View {

    final int viewSizeWidthDP = 175;
    final int viewSizeHeightDP = 175;
    final int GraphWidthDP = 170;
    final int GraphHeightDP = 170;
    final int ProfileSizeDP = 38;

    /**
     * These start as the raw dp numbers; init replaces each with its pixel size for the display
     * density.
     */
    int viewSizeWidth = viewSizeWidthDP;
    int viewSizeHeight = viewSizeHeightDP;
    int GraphWidth = GraphWidthDP;
    int GraphHeight = GraphHeightDP;
    int ProfileSize = ProfileSizeDP;
    int outlineSize = 8;
    final int GraphPercent = 270;
    final float startGraphPoint = 135;
    /**
     * Colour of the full background track; alpha 0xE6 makes it slightly translucent.
     */
    int baseColor = Color.argb(0xE6, 0xD8, 0xDC, 0xDF);
    /**
     * Color.WHITE acts as a marker: while it is set, each member arc takes its own palette colour
     * from getColor, and any other value paints every member arc in this one colour.
     */
    int oneColor = Color.WHITE;
    /**
     * Used as a palette index into getColor2, not as a colour; the default 0 and any value outside
     * 1 to 3 give the first palette colour.
     */
    int strNameColor;
    String strData = "0.0";
    String strKg = "kg";
    String strName = "";
    String strSub = "";

    Paint p;
    RectF rectF, rectF2;
    ArrayList<ChallengeInfoMemberVO> alMemberList;
    Bitmap bmpIcon;
    ArrayList<Integer> graphList;

    public GraphMainDashSingleTeam(Context context) {
        super(context);
        init();
    }

    public GraphMainDashSingleTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphMainDashSingleTeam(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Delegates with Color.WHITE, so member arcs get per-position colours.
     */
    public void setData(ArrayList<ChallengeInfoMemberVO> alMemberList, String strData, String strKg, String strName, Bitmap bmpIcon) {
        setData(alMemberList, strData, strKg, strName, bmpIcon, Color.WHITE);
    }

    public void setData(ArrayList<ChallengeInfoMemberVO> alMemberList, String strData, String strKg, String strName, Bitmap bmpIcon, int onecolor) {
        this.alMemberList = alMemberList;
        this.strData = strData;
        this.strKg = strKg;
        this.strName = strName;
        this.bmpIcon = bmpIcon;
        this.oneColor = onecolor;
        invalidate();
    }

    public void setIcon(Bitmap bmpIcon) {
        this.bmpIcon = bmpIcon;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always asks for 175 by 175 dp whatever the
        // parent offers.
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
        outlineSize = getPixelFromDp(8);
        alMemberList = new ArrayList<>();
        p = new Paint();
        p.setStrokeCap(Paint.Cap.ROUND);
        // Outer arc bounds: the graph square is centred horizontally in the view and inset by half
        // the stroke width, so the 8 dp stroke is drawn fully inside the graph area.
        rectF = new RectF(((viewSizeWidth - GraphWidth) / 2) + (outlineSize / 2), (outlineSize / 2)
                , ((viewSizeWidth - GraphWidth) / 2) + (outlineSize / 2) + GraphWidth - outlineSize
                , (outlineSize / 2) + GraphHeight - outlineSize);
        // Inner ring bounds are the same rectangle shrunk by a further 20 raw pixels on every
        // side, not scaled by density.
        rectF2 = new RectF(((viewSizeWidth - GraphWidth) / 2) + (outlineSize / 2) + 20, (outlineSize / 2) + 20
                , ((viewSizeWidth - GraphWidth) / 2) + (outlineSize / 2) + GraphWidth - outlineSize - 20
                , (outlineSize / 2) + GraphHeight - outlineSize - 20);
    }

    /**
     * This setter and the two after it do not call invalidate, so their values only appear on the
     * next redraw requested elsewhere, such as by setData.
     */
    public void setStrSub(String strSub) {
        this.strSub = strSub;
    }

    public void setGraphList(ArrayList<Integer> graphList) {
        this.graphList = graphList;
    }

    public void setStrNameColor(int strNameColor) {
        this.strNameColor = strNameColor;
    }

    private void initPaint() {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(outlineSize);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(baseColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resets the shared Paint on each pass, since the text drawing at the end leaves it in
        // FILL style with other sizes and alignment.
        initPaint();
        canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, p);

        p.setStrokeWidth(outlineSize);
        if (alMemberList != null) {
            int cnt = alMemberList.size();
            // Only the first four members are drawn, matching the four entries of getColor.
            if (cnt > 4) {
                cnt = 4;
            }
            float oldValue = startGraphPoint;
            for (int i = 0; i < cnt; i++) {
                if (oneColor != Color.WHITE) {
                    p.setColor(oneColor);
                } else {
                    p.setColor(getColor(i));
                }
                // Converts a percentage rate to degrees of the 270-degree track, rounded to
                // hundredths of a degree: a rate of 50 gives 50 * 270 / 100 * 100 = 13500, so
                // newDiv is 135 degrees.
                double dblMaxDate = Math.round(alMemberList.get(i).getAchievementRate() * GraphPercent / 100.0f * 100.0f);
                float newDiv = (float) (dblMaxDate / 100.0);
                CommonFc.log("====================> " + alMemberList.get(i).getAchievementRate() + "__" + newDiv);
                // Segments of zero or negative size are not drawn but still move the start angle
                // by newDiv.
                if (newDiv > 0) {
                    canvas.drawArc(rectF, oldValue, newDiv, false, p);
                }
                // Each segment starts where the previous one ended, so the arcs stack end to end
                // around the track.
                oldValue += newDiv;
            }
        }

        if (graphList != null) {
            p.setStrokeWidth(6);
            float oldValue = startGraphPoint - 1;
            int allTotal = 0;
            for (int i = 0; i < graphList.size(); i++) {
                allTotal += graphList.get(i);
            }
            // A total of zero skips the loop, which keeps the division below from dividing by
            // zero.
            for (int i = 0; allTotal != 0 && i < graphList.size(); i++) {
                p.setColor(getColor2(i));

                // The share is truncated to a whole percent by int division before it is scaled to
                // 275 degrees: values 1 and 2 give 33 and 66 percent, so arcs of 90.75 and 181.5
                // degrees.
                float newDiv = ((graphList.get(i) * 100) / allTotal) * 275.0f / 100.0f;
                canvas.drawArc(rectF2, oldValue, newDiv, false, p);
                oldValue += newDiv;
            }
        }
        p.setStrokeWidth(outlineSize);

        // With a subtitle, the value and the subtitle are both centred; otherwise the value is
        // right-aligned and the unit left-aligned at the same point 25 dp right of centre, so they
        // meet there on one baseline.
        if (!"".equals(strSub)) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#3C4F5E"));
            p.setTextSize(getPixelFromDp(30));
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strData, viewSizeWidth / 2, GraphWidth / 2, p);
            p.setColor(Color.parseColor("#727272"));
            p.setTextSize(getPixelFromDp(12));
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strSub, viewSizeWidth / 2, GraphWidth / 2 + getPixelFromDp(14), p);
            p.setColor(Color.parseColor("#3C4F5E"));

        } else {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#3C4F5E"));
            p.setTextSize(getPixelFromDp(30));
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(strData, viewSizeWidth / 2 + getPixelFromDp(25), GraphWidth / 2, p);
            p.setTextAlign(Paint.Align.LEFT);
            p.setTextSize(getPixelFromDp(20));
            canvas.drawText(strKg, viewSizeWidth / 2 + getPixelFromDp(25), GraphWidth / 2, p);
        }

        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(getPixelFromDp(11));
        p.setColor(getColor2(strNameColor));

        // A new circular bitmap is built on every draw; a null icon yields a blank transparent
        // square, so drawCenterBitmap still gets a bitmap.
        Bitmap bitmapImg = cropCircle(bmpIcon);
        canvas.drawText(strName, viewSizeWidth / 2, GraphWidth + getPixelFromDp(1), p);

        // The icon is centred 30 dp above the bottom of the graph square, just above the name
        // baseline.
        drawCenterBitmap(canvas, bitmapImg, viewSizeWidth / 2, GraphWidth - getPixelFromDp(30));
    }

    private int getColor(int position){
        int color = Color.rgb(141, 198, 63);

        if (position == 1) {
            color = Color.rgb(248, 177, 71);
        } else if (position == 2) {
            color = Color.rgb(37, 197, 193);
        } else if (position == 3) {
            color = Color.rgb(206, 62, 206);
        }

        return color;
    }

    private int getColor2(int position){
        int color = Color.rgb(255, 213, 15);

        if (position == 1) {
            color = Color.rgb(141, 198, 63);
        } else if (position == 2) {
            color = Color.rgb(244, 67, 54);
        } else if (position == 3) {
            color = Color.rgb(37, 197, 193);
        }

        return color;
    }

    /**
     * Makes a ProfileSize square and paints an opaque circle into it, then draws the source scaled
     * over the whole square with SRC_IN, so only pixels inside the circle are kept.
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
     * The result is truncated to int, so fractional pixel sizes round down.
     */
    private int getPixelFromDp(float _value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _value, getResources().getDisplayMetrics());
    }
}
