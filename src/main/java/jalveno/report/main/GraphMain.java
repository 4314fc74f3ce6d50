/*
 * Draws a fixed-size circular gauge: a 270-degree track in baseColor starting at 135 degrees, with
 * a second arc in oneColor drawn over it whose sweep is percent of that track. init converts the
 * dp sizes to pixels and builds the arc bounds once. setData stores a new percent and colour and
 * invalidates the view so onDraw repaints with them.
 */
package jalveno.report.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GraphMain extends View {

    Paint p;
    RectF rectF, rectF2;
    /**
     * Sizes in dp; the int fields below start with these numbers and init replaces them with pixel
     * values.
     */
    final int viewSizeWidthDP = 175;
    final int viewSizeHeightDP = 175;
    final int GraphWidthDP = 170;
    final int GraphHeightDP = 170;
    final int ProfileSizeDP = 38;

    int viewSizeWidth = viewSizeWidthDP;
    int viewSizeHeight = viewSizeHeightDP;
    int GraphWidth = GraphWidthDP;
    int GraphHeight = GraphHeightDP;
    int ProfileSize = ProfileSizeDP;

    int outlineSize = 8;

    /**
     * Track sweep and start angle in degrees. Android measures angles clockwise from 3 o'clock, so
     * the track starts at the lower left and ends at 405, i.e. 45 degrees, the lower right.
     */
    final int GraphPercent = 270;
    final float startGraphPoint = 135;
    int percent = 0;

    //베이스 컬러
    int baseColor = Color.parseColor("#DC5E01");
    //원본 컬러
    int oneColor = Color.WHITE;

    public GraphMain(Context context) {
        super(context);
        init();
    }

    public GraphMain(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public GraphMain(Context context, AttributeSet attr, int defST){
        super(context, attr, defST);
        init();
    }

    /**
     * 데이터를 직접 넘길 수 있도록
     * @param _percent
     */
    public void setData(int _percent, int _oneColor){
        percent = _percent;
        oneColor = _oneColor;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the fixed 175 dp square, whatever measure specs the parent passes.
        setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
    }

    private void init(){
        viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
        viewSizeHeight = getPixelFromDp(viewSizeHeightDP);
        GraphWidth = getPixelFromDp(GraphWidthDP);
        GraphHeight = getPixelFromDp(GraphHeightDP);
        ProfileSize = getPixelFromDp(ProfileSizeDP);
        outlineSize = getPixelFromDp(8);

        p = new Paint();
        p.setStrokeCap(Paint.Cap.ROUND);

        // The arc box is inset by half the stroke width so that the stroke, which is centred on
        // the path, stays inside the GraphWidth square, and the horizontal offset centres that
        // square in the view. At density 2 (view 350, graph 340, stroke 16) this gives left 13,
        // top 8, right 337 and bottom 332.
        int leftPoint = (viewSizeWidth - GraphWidth) / 2 + (outlineSize / 2);
        int firstPoint = outlineSize / 2;
        int rightPoint = leftPoint + GraphWidth - outlineSize;
        int lastPoint = GraphWidth + firstPoint - outlineSize;

        rectF = new RectF(leftPoint, firstPoint, rightPoint, lastPoint);
        rectF2 = new RectF(leftPoint+20, firstPoint+20, rightPoint-20, lastPoint-20);
    }

    private void initPaint(){
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(outlineSize);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(baseColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is reset on each draw because the previous onDraw left it in oneColor.
        initPaint();
        // 베이스
        canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, p);

        // 측정값
        p.setStrokeWidth(outlineSize);
        p.setColor(oneColor);
        // The integer arithmetic truncates before the float conversion: percent 33 gives 8910 /
        // 100 = 89 degrees, and 50 gives 135. percent is not clamped, so values above 100 sweep
        // past the end of the track.
        float intervalAngle = percent * GraphPercent / 100;
        canvas.drawArc(rectF, startGraphPoint, intervalAngle, false, p);
        p.setStrokeWidth(outlineSize);
    }

    //dp => px
    private int getPixelFromDp(float dp){
        // Truncates to int, e.g. 175 dp at density 2.625 is 459.375 and becomes 459.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
