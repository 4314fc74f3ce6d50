/*
 * Draws a line chart of numeric readings across a fixed seven columns, with a date and a time
 * under each column, using pixel sizes given by the caller. The constructor prepares everything in
 * order: it finds the range of the positive values, turns the date parts into "yy.MM.dd" and
 * "HH:mm" strings, then maps each value to a y coordinate. That order matters because the mapping
 * reads min and max. onDraw then paints the frame, the connecting lines and dots, and the value
 * and date labels, placing column i at its centre, basicSpaceWidth / 2 + i * basicSpaceWidth.
 * Values of zero or below are treated as gaps: they get no dot, and lines bridge over them.
 */
package jalveno.report.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class ClsLineGraphLatest extends View {

    private float width, height;
    /**
     * Y coordinate of each point, filled by getHeightPixels; entries for non-positive values keep
     * their default of 0.
     */
    private float[] heightPixels;
    private double[] numerical;
    private String[] date,time;
    /**
     * Range of the positive values; max starts at 0 and min starts at numerical[0], which the
     * constructor sets before searchMaxMin runs.
     */
    private double max = 0, min;
    private float fpixels;
    private int dataCount = 7;
    /**
     * Number of columns the width is split into, fixed at 7 whatever the data length.
     */
    private int count = 7;
    /**
     * Three quarters of the view height; points are mapped inside this part, and the bottom
     * quarter holds the date and time band.
     */
    private float heightGraph;
    private DisplayMetrics metrics;
    private Boolean isVFA = false;
    private String strFormat = "";

    @SuppressWarnings("SameParameterValue")
    public ClsLineGraphLatest(Context context, float width, float height, double[] numerical, int[] year, int[] month,
                              int[] day, int[] hour, int[] minute, int[] second, Boolean isVFA, String strFormat){
        super(context);

        this.width = width;
        this.height = height;
        this.numerical = numerical;
        this.heightGraph = height/4*3;
        min = numerical[0];
        heightPixels = new float[count];
        dataCount = numerical.length;
        this.isVFA = isVFA;
        this.strFormat = strFormat;

        searchMaxMin();
        dateFormating(year, month, day, hour, minute);
        getHeightPixels();
    }

    /**
     * Only positive entries update max and min, so gaps never stretch the vertical range.
     */
    private void searchMaxMin(){
        for(int i=0;i<dataCount;i++){
            if(numerical[i] <= 0) continue;
            if(numerical[i] > max){
                max = numerical[i];
            }

            if(numerical[i] < min){
                min = numerical[i];
            }
        }
    }

    /**
     * A column whose date parts are all zero has no timestamp and gets empty strings, which
     * drawText skips. Other columns use the deprecated java.util.Date constructor, which reads
     * year as years since 1900 and month as 0-based, so the caller's arrays must follow that
     * convention.
     */
    private void dateFormating(int[] year, int[] month, int[] day, int[] hour, int[] minute){
        Date[] date = new Date[dataCount];
        this.date = new String[dataCount];
        this.time = new String[dataCount];

        for(int i=0;i<dataCount;i++){
            if(year[i] == 0 && month[i] ==0 && day[i] == 0 && hour[i] == 0 && minute[i] == 0){
                this.date[i] = "";
                this.time[i] = "";
            }else {
                date[i] = new Date(year[i], month[i], day[i], hour[i], minute[i]);
                this.date[i] = new SimpleDateFormat("yy.MM.dd").format(date[i]);
                this.time[i] = new SimpleDateFormat("HH:mm").format(date[i]);
            }
        }
    }

    private void getHeightPixels(){
        double increase_value;
        for(int i=0;i<dataCount;i++){
            if(numerical[i]<=0){
                continue;
            }

            // Reset for each point, so when min equals max every dot stays at heightGraph * 3 / 4.
            increase_value = 0;

            // skip the ratio when all values are equal
            if (min - max != 0) {
                // For min <= v <= max, increase_value runs from 0 at min down to -1 at max. With
                // heightGraph 150, the minimum lands at y 112.5, the maximum at 37.5 and a
                // midpoint value at 75. Larger values sit higher because canvas y grows downward.
                increase_value = (numerical[i] - min)/(min - max);
            }
            try {
                heightPixels[i] = (float) (heightGraph / 4 * 3 + increase_value * (heightGraph / 2));
            }catch(Exception ignored){

            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Context context = getContext();
        metrics = context.getResources().getDisplayMetrics();
        // Stroke width, and the offsets used for dots and labels, scale with 1.5 times the screen
        // density.
        fpixels = metrics.density * 1.5f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(fpixels);

        canvas.drawColor(Color.WHITE);
        // Column width is the view width divided by the seven columns, e.g. 700 px gives 100 px
        // columns centred at 50, 150, 250 and so on.
        float basicSpaceWidth = width / count;

        // The frame is drawn first so that lines, dots and text paint over it; any exception is
        // printed and the rest of that frame's drawing is dropped.
        try {
            drawFrame(canvas, paint, basicSpaceWidth);
            drawGraph(canvas, paint, basicSpaceWidth);
            drawText(canvas, paint, basicSpaceWidth);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void drawFrame(Canvas canvas, Paint paint, float basicSpaceWidth){
        // 그래프 하선
        paint.setColor(Color.rgb(229, 229, 229));
        // Fills the bottom quarter, where drawText places the dates and times.
        canvas.drawRect(0, height/4*3, width, height, paint);

        // Numerical 횡 점선 구분선
        paint.setPathEffect(new DashPathEffect(new float[]{2 * fpixels, 2 * fpixels}, 1));
        // Dashed separators at each column boundary; stopping before width - 1 keeps a line off
        // the right edge.
        for(float x = basicSpaceWidth; x < width-1; x += basicSpaceWidth){
            canvas.drawLine(x, 0, x, height, paint);
        }

        paint.setColor(Color.rgb(155, 155, 155));


        // Date Time Frame
        paint.setPathEffect(null);

        // 프레임
        // 아래선
        paint.setColor(Color.rgb(175, 175, 175));
        canvas.drawLine(0, height - 2, width, height - 2, paint);

        // 아래선 상선
        canvas.drawLine(0, height/4*3, width, height/4*3, paint);
        canvas.drawLine(0, 0, 0, height/4*3, paint);
    }

    protected void drawGraph(Canvas canvas, Paint paint, float basicSpaceWidth){
        // Indicate
        paint.setColor(Color.rgb(0, 0, 0));
        boolean startExists = true;
        // highSpace is the distance back to the previous positive point, and each gap adds one.
        // For values 5, 0, 0, 8 the loop reaches i = 3 with highSpace 3 and draws one line from
        // column 0 to column 3. If numerical[0] is exactly 0 and no positive point has been seen
        // yet, highSpace becomes 0, so that segment starts and ends on the same point and the
        // first visible line begins at the first positive point.
        int highSpace = 1;
        for(int i = 1;i < dataCount;i++){
            if(numerical[i]<=0) {
                highSpace++;
                continue;
            }

            if (numerical[0] == 0 && startExists) {
                highSpace = 0;
            }

            startExists = false;
            // Connecting lines use a 1 dp stroke instead of the 1.5 dp set in onDraw.
            paint.setStrokeWidth(metrics.density * 1.0f);
            // Both ends are shifted down by 3 * fpixels, the same offset as the dots, so the lines
            // meet the dot centres.
            canvas.drawLine(
                    basicSpaceWidth / 2 + (i - highSpace) * basicSpaceWidth,
                    heightPixels[i - highSpace] + fpixels * 3,
                    basicSpaceWidth / 2 + i * basicSpaceWidth,
                    heightPixels[i] + fpixels * 3,
                    paint
            );
            paint.setColor(Color.rgb(0, 0, 0));

            highSpace = 1;
        }

        for (int i = 0; i < dataCount; i++) {

            if (numerical[i] <= 0) {
                continue;
            }

            // Filled dots of radius 2 * fpixels on every positive point, drawn after the lines so
            // they cover the joints.
            canvas.drawCircle(
                    basicSpaceWidth / 2 + i * basicSpaceWidth,
                    heightPixels[i] + fpixels * 3,
                    fpixels * 2,
                    paint
            );
            paint.setColor(Color.rgb(0, 0, 0));
        }
    }

    protected void drawText(Canvas canvas, Paint paint, float basicSpaceWidth) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().density;
        float fontSize = 14 * scaledDensity;

        paint.setColor(Color.rgb(109, 109, 109));

        String unitStrFormat = strFormat;

        // isVFA forces whole numbers regardless of the caller's format.
        if(isVFA){
            unitStrFormat = "%.0f";
        }

        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for(int i=0;i<dataCount;i++){
            // The comma is replaced by a dot so that locales with a decimal comma show 12.5 rather
            // than 12,5. Each label sits 3 * fpixels above its point, and a label is drawn for
            // every column, including gaps.
            canvas.drawText(
                    String.format(unitStrFormat, numerical[i]).replace(',', '.'),
                    basicSpaceWidth / 2 + i * basicSpaceWidth,
                    heightPixels[i] - fpixels * 3,
                    paint
            );

            paint.setColor(Color.rgb(109, 109, 109));
        }

        paint.setColor(Color.rgb(0, 0, 0));
        // Smaller bold text for the two timestamp rows inside the bottom band.
        fontSize = 10 * scaledDensity;

        // Date Time Text
        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
        for(int i=0;i<dataCount;i++) {
            // Columns left without a timestamp by dateFormating stay blank.
            if(date[i].equals("")) continue;

            String strDate = "";
            strDate += this.date[i];

            // The date baseline sits an eighth of the view height above the time baseline, and
            // both are 2 * fpixels up from the bottom edge.
            canvas.drawText(
                    strDate,
                    basicSpaceWidth / 2 + i * basicSpaceWidth,
                    height - fpixels * 2 - height / 4 / 2,
                    paint
            );
            canvas.drawText(
                    "" + time[i],
                    basicSpaceWidth / 2 + i * basicSpaceWidth,
                    height - fpixels * 2,
                    paint
            );
        }
    }
}
