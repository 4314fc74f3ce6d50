/*
 * Draws a fixed-scale bar chart on a white background. The constructor stores a drawing size and
 * two parallel int arrays. onDraw paints grey gridlines, then one bar for each nonzero value, then
 * axis labels, all placed as fractions of the stored width and height rather than the view's
 * measured size. A bar is drawn green when its matching check entry is nonzero; the other bars are
 * grey.
 */
package jalveno.exercise.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Description : 그래프를 그린다.
 *
 */
public class ClsDateGraph extends View {

    private float width;
    private float height;
    /**
     * numerical and check are read at indices 0 to 48, so each needs at least 49 entries; both
     * arrays are held by reference, so onDraw uses their contents at drawing time.
     */
    private int[] numerical;
    private int[] check;
    private DisplayMetrics metrics;
    private float fpixels;

    public ClsDateGraph (Context context, float width, float height, int[] arrData, int[] arrCheck) {
        super(context);
        this.width = width;
        this.height = height;
        this.numerical = arrData;
        this.check = arrCheck;
    }

    @Override
    public void onDraw(Canvas canvas) {
        metrics = getContext().getResources().getDisplayMetrics();
        // The stroke width is 1.5 dp in pixels, for example 3 px at density 2.0.
        fpixels = metrics.density * 1.5f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(fpixels);

        canvas.drawColor(Color.WHITE);

        // An exception in any step, such as a short array in drawGraph, stops drawing silently and
        // skips the later steps.
        try {
            drawFrame(canvas, paint);
            drawGraph(canvas, paint);
            drawText(canvas, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Description : 프레임을 그린다.
     */
    protected void drawFrame(Canvas canvas, Paint paint) {
        // Gridlines start at 8% of height and step by 27%, giving lines at 0.08, 0.35, 0.62 and
        // 0.89 of height; the next step, 1.16, ends the loop. Each line stops 2.5% short of the
        // right edge.
        paint.setColor(Color.rgb(229, 229, 229));

        // 3000
        for (float index = (float) (height * 0.08); index < height; index += (float) (height * 0.27)) {
            canvas.drawLine(0, index, width - (float) (width * 0.025), index, paint);
        }
    }

    /**
     * Description : 그래프를 그린다.
     */
    protected void drawGraph(Canvas canvas, Paint paint) {
        paint.setColor(Color.rgb(229, 229, 229));

        // A value of 3000 spans 81% of height above the base, which is the bottom gridline at 0.89
        // of height. A value of 1500 puts the bar top at 0.89 − 0.405 = 0.485 of height, and
        // values above 3000 rise past the top line.
        float plotHeight = (float) (height * 0.81); // 0 ~ 3000
        float base = (float) (height * 0.08) + (float) (height * 0.27) * 3;
        // 80% of the width is cut into 48 steps, so indices 0 to 48 center bars from 0.15 to 0.95
        // of width, each bar 1.2% of width wide.
        float paddingRight = (float) (width * 0.95) - (float) (width * 0.15); // 48개
        float barWidth = paddingRight / 48;
        float halfBarWidth = (float) (width * 0.006);

        for (int index = 0; index < 49; index++) {
            if(0 != numerical[index]) {
                if(0 != check[index]) {
                    paint.setColor(Color.rgb(113, 178, 26));
                    canvas.drawRect((float) (width * 0.15 - halfBarWidth + barWidth * index), base
                            - plotHeight * (numerical[index] / 3000f), (float) (width * 0.15 + halfBarWidth
                            + barWidth * index), base, paint);
                    paint.setColor(Color.rgb(229, 229, 229));
                } else {
                    canvas.drawRect((float) (width * 0.15 - halfBarWidth + barWidth * index), base
                            - plotHeight * (numerical[index] / 3000f), (float) (width * 0.15 + halfBarWidth
                            + barWidth * index), base, paint);
                }
            }
        }


    }

    /**
     * Description : 그래프의 텍스트들을 그린다.
     */
    protected void drawText(Canvas canvas, Paint paint) {
        // Labels use 10 dp text. The value labels sit 1% of height above their gridlines at 10% of
        // width; the x labels sit below the base, starting at 16% of width in steps of 19.7%.
        float fontSize = metrics.density * 10f;

        paint.setColor(Color.rgb(109, 109, 109));
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // 3000
        canvas.drawText("3,000", (float) (width * 0.1), (float) (height * 0.08) - (float) (height * 0.01),
                paint);
        // 2000
        canvas.drawText("2,000", (float) (width * 0.1),
                (float) (height * 0.08) - (float) (height * 0.01) + (float) (height * 0.27), paint);

        // 1000
        canvas.drawText("1,000", (float) (width * 0.1), (float) (height * 0.08) - (float) (height * 0.01)
                + (float) (height * 0.27) * 2, paint);

        // 0
        canvas.drawText("0", (float) (width * 0.16), (float) (height * 0.08) + (float) (height * 0.01)
                + (float) (height * 0.27) * 3 + paint.getTextSize(), paint);

        // 6
        canvas.drawText("6", (float) (width * 0.16) + (float) (width * 0.197), (float) (height * 0.08)
                + (float) (height * 0.01) + (float) (height * 0.27) * 3 + paint.getTextSize(), paint);

        // 12
        canvas.drawText("12", (float) (width * 0.16) + ((float) (width * 0.197) * 2), (float) (height * 0.08)
                + (float) (height * 0.01) + (float) (height * 0.27) * 3 + paint.getTextSize(), paint);

        // 18
        canvas.drawText("18", (float) (width * 0.16) + ((float) (width * 0.197) * 3), (float) (height * 0.08)
                + (float) (height * 0.01) + (float) (height * 0.27) * 3 + paint.getTextSize(), paint);

        // 24
        canvas.drawText("24(H)", (float) (width * 0.15) + ((float) (width * 0.1919) * 4), (float) (height * 0.08) + (float) (height * 0.01)
                + (float) (height * 0.27) * 3 + paint.getTextSize(), paint);

    }
}
