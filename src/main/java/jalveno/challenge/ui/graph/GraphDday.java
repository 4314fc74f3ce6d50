/*
 * Draws a fixed-size circular progress badge in three layers: a base-colored disc, a white inner
 * disc inset by the outline width, and centered text, with a rounded arc on top that starts at 12
 * o'clock and sweeps dataPercent of a full circle. setData stores the label and percent and calls
 * invalidate, while setColor only stores the arc color. In onDraw, a dDay of "TM" shows either a
 * start-tomorrow message or an h:m:s countdown taken from mStartSecond. Otherwise, a total of 0
 * picks an end-state message from kbn and bLeader, and a nonzero total shows "D" plus total above
 * a days-left line. All layers share one Paint, so its state is reset at the start of each draw.
 */
package jalveno.challenge.ui.graph;

import jalveno.challenge.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class GraphDday extends View {
    /**
     * These sizes are in dp; onMeasure converts them to pixels.
     */
    int GraphWidth = 70;
    int GraphHeight = 70;

    /** 그래프 외각선 폭 */
    int outlineSize = 20;
    /** 그래프 색상 */
    int circularColor = Color.argb(255, 141, 198, 63);
    int baseColor = Color.argb(230, 216, 220, 223);
    int insideColor = Color.argb(230, 255, 255, 255);
    int fontColor = Color.argb(255, 62, 70, 77);

    int case1Color = Color.argb(255, 141, 198, 63);
    /** 그래프 시작 각도 (-90도가 12시 방향) */
    int startAngel = 0 - 90;

    /** D-Day */
    String dDay = "14";
    /** 통과한 날의 percent. 10%: 10 */
    int dataPercent = 75;

    /**
     * When this is 0, onDraw shows an end-state message instead of the D count; otherwise it is
     * printed as "D" + total, so -3 shows as "D-3".
     */
    public int total = 0;

    /**
     * Only "GROUP", "ONE" or "COMMUNITY" lead to the leader/invite messages; any other value,
     * including the empty default, shows the finish message.
     */
    public String kbn = "";
    public boolean bLeader = true;

    /**
     * Holds a seconds count as text; onDraw parses it with Integer.parseInt, so non-numeric text
     * throws while drawing.
     */
    String mStartSecond = "";

    /**
     * 그리기 도구
     */
    Paint paint;

    RectF rectF;

    public GraphDday(Context context) {
        super(context);
        init();

    }

    public GraphDday(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphDday(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** D-Day, 현재 진행률 데이터 설정 */
    public void setData(String dDay, int dataPercent) {
        this.dDay = dDay;
        this.dataPercent = dataPercent;
        invalidate();
    }

    /** D-Day, 현재 진행률 데이터 설정 */
    public void setData(String dDay, int dataPercent, String startSecond) {
        this.dDay = dDay;
        this.dataPercent = dataPercent;
        this.mStartSecond = startSecond;
        invalidate();
    }

    /**
     * There is no invalidate here, so the new color appears on the next redraw.
     */
    public void setColor(int chkColor) {
        this.circularColor = chkColor;
    }

    /**
     * View 너비 결정
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always reports 70x70dp in pixels.
        setMeasuredDimension(getPixelFromDp(GraphWidth), getPixelFromDp(GraphHeight));
    }

    private void init() {
        outlineSize = getPixelFromDp(5);


        // 그래프의 경계 지을 공간
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The oval is inset by half the stroke width because a stroke is centered on the path;
        // this keeps the arc inside the 70dp bounds. Example at density 2: outline 10px gives an
        // oval from 5 to 135 in a 140px view.
        rectF = new RectF(outlineSize / 2, outlineSize / 2,
                getPixelFromDp(70) - outlineSize / 2,
                getPixelFromDp(70) - outlineSize / 2);
    }

    /**
     * 그리기 도구 초기화
     */
    private void initPaint() {
        // onDraw leaves the paint in STROKE style with outline width, so the next draw would turn
        // the filled discs into rings without this reset.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(baseColor);
        paint.setTextAlign(Paint.Align.CENTER); // 정렬
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();

        // 그래프 fill 처리
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, paint);
        // The inner disc's radius is the outer radius minus outlineSize, leaving a ring exactly as
        // wide as the arc stroke drawn later.
        paint.setColor(insideColor);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, (getMeasuredWidth() / 2 - outlineSize), paint);

        if ("TM".equals(dDay)) {

            // A null or empty mStartSecond stays 0, which matches neither branch below, so only
            // the discs and arc are drawn.
            int intStartSecond = 0;
            if (mStartSecond != null && !"".equals(mStartSecond)) {
                intStartSecond = Integer.parseInt(mStartSecond);
            }

            if (intStartSecond > 60 * 60 * 3) {
                paint.setColor(fontColor);
                paint.setTextSize(getPixelFromDp(14));
                // Half the canvas height is used as the x coordinate too; this centers the text
                // because the view is measured square.
                canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_start), canvas.getHeight() / 2, canvas.getHeight() / 2, paint);

                paint.setColor(fontColor);
                paint.setTextSize(getPixelFromDp(14));
                canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_tomorrow), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(12), paint);

            }else if (intStartSecond > 0) {
                int min = 0;
                int hour = 0;
                int second = 0;

                // Splits the seconds into parts. Example: 3725 gives hour 1, remainder 125, min 2,
                // second 5. This is drawn as "1:2:5" with no zero padding.
                hour = intStartSecond / (60 * 60);

                intStartSecond = intStartSecond - (hour * 60 * 60);

                min = intStartSecond / 60;

                second  = intStartSecond - (min * 60);

                // 남은 시간 표시
                paint.setColor(fontColor);
                paint.setTextSize(getPixelFromDp(16));
                canvas.drawText(String.valueOf(hour + ":" + min + ":" + second), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(6), paint);

            }

        } else {
            if (total == 0) {
                paint.setColor(fontColor);
                paint.setTextSize(getPixelFromDp(16));

                if ("GROUP".equals(kbn) || "ONE".equals(kbn) || "COMMUNITY".equals(kbn)) {
                    if (bLeader) {
                        canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_restart), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(6), paint);
                        // This overwrites the field, so the arc stays full on later draws until
                        // setData supplies a new percent.
                        dataPercent = 100;
                    } else {
                        canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_see), canvas.getHeight() / 2, canvas.getHeight() / 2, paint);
                        canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_invite), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(12), paint);
                    }
                } else {
                    canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_finish), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(6), paint);
                    dataPercent = 100;
                }
            } else {
                // D-Day 글자 표시
                if (total != 0) {
                    paint.setColor(fontColor);
                    paint.setTextSize(getPixelFromDp(20));
                    canvas.drawText("D" + total, canvas.getHeight() / 2, canvas.getHeight() / 2, paint);
                } else {
                    paint.setColor(fontColor);
                    paint.setTextSize(getPixelFromDp(20));
                    canvas.drawText("D" + total, canvas.getHeight() / 2, canvas.getHeight() / 2, paint);

                }

                // D-Day 글자 표시
                paint.setColor(fontColor);
                paint.setTextSize(getPixelFromDp(11));
                // The "#DAY#" placeholder in the string resource is replaced with dDay.
                canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_days_left).replace("#DAY#", String.valueOf(dDay)), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(12), paint);


            }
        }

        // 외곽선 스타일 설정
        paint.setColor(circularColor);
        paint.setStrokeWidth(outlineSize);
        paint.setStyle(Paint.Style.STROKE);

        // 그래프 그리기
        canvas.drawArc(rectF, startAngel, dataPercent * 360 / 100, false, paint);
    }

    private int getPixelFromDp(float dp) {
        // applyDimension multiplies by display density and the cast truncates. Example: 5dp at
        // density 2.75 is 13.75, which becomes 13.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

}
