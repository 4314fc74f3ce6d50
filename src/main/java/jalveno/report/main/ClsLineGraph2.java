/*
 * Draws a one-month line chart of daily values on an Android canvas, with a horizontal reference
 * line for a goal value at a fixed height. The constructor can convert the values from kg to lb,
 * finds the first and last positive entries (startCnt, endCnt), stores the indices of the largest
 * and smallest entries in max and min, and derives a vertical range centred on the goal. onDraw
 * then paints the frame and day ticks, the points and their connecting segments, and the value and
 * day labels, with every height mapped through getYPosition. Entries of zero or below count as
 * missing days: they get no point, and the line bridges over them.
 */
package jalveno.report.main;

import jalveno.base.common.CommonFc;
import jalveno.base.common.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ClsLineGraph2 extends View {

    private DisplayMetrics metrics;
    /**
     * width and height are the sizes passed to the constructor, not measured ones. interval is the
     * horizontal step per day (95% of the width split into 31 slots), and offset is the full tick
     * length below the bottom line.
     */
    private float width, height, interval, offset, fpixels, goal;
    private int[] month, day;
    private double[] numerical;
    /**
     * After construction, max and min hold array indices of the largest and smallest entries, not
     * values. startCnt and endCnt are the indices of the first and last positive entries.
     */
    private int lastDay, startCnt, endCnt, max, min;
    private double change = 0, changeTemp = 0;
    private TextView tvBottomLeftBodyMain;
    private String unit = "";

    private Boolean isDouble;

    /**
     * Vertical value range set by makeMaxMinValue and read by getYPosition; values at or beyond
     * either end are clamped to the edges of the plot band.
     */
    private double dMinValue = 0.000, dMaxValue = 0.000;

    /**
     * The min and max parameters shadow the fields. They are optional axis bounds passed on to
     * searchMaxMin, while the fields are reset to 1 and later overwritten with indices.
     */
    public ClsLineGraph2(Context context, float width, float height, double[] numerical, int[] month, int[] day, int lastDay, float min, float max, float goal, TextView tvBottomLeftBodyMain, String unit, Boolean isDouble) {
        super(context);

        this.max = 0;
        this.width = width;
        this.height = height;
        this.numerical = numerical;
        this.month = month;
        this.day = day;
        this.min = 1;
        this.max = 1;
        this.unit = unit;
        this.lastDay = lastDay;
        this.interval = (float) ((double) width * 0.95) / 31f;
        this.offset = (float) ((double) height * 0.25 / 4);
        this.goal = goal;
        this.tvBottomLeftBodyMain = tvBottomLeftBodyMain;
        this.isDouble = isDouble;


        // The conversion rewrites the entries of the passed array itself. The bound parameters are
        // converted too, so they stay in the same unit as the data.
        if("lb".equals(unit)){
            kgTolb();
            max = Util.strToFloat(CommonFc.ConvertKgToLb(getContext(), "" + max));
            min = Util.strToFloat(CommonFc.ConvertKgToLb(getContext(), "" + min));
        }

        // Counts leading entries of zero or below, which leaves startCnt at the first positive
        // index; if no entry is positive, it ends equal to the array length.
        for (int i = 0; i < numerical.length; i++) {
            if (!(numerical[i] <= 0)) {
                break;
            }
            startCnt++;
        }

        // Counts trailing non-positive entries, then turns that count into the index of the last
        // positive entry. Example: for [0, 0, 5, 0, 7, 0] the count is 1 when index 4 is reached,
        // so endCnt becomes 6 - 1 - 1 = 4.
        for (int i = numerical.length - 1; i >= 0; i--) {
            if (!(numerical[i] <= 0)) {
                endCnt = numerical.length - 1 - endCnt;
                break;
            }
            endCnt++;
        }

        // Runs after both scans because it reads startCnt and endCnt.
        searchMaxMin(min, max);
    }

    private void kgTolb(){
        for(int i=0;i<numerical.length;i++){
            numerical[i] = Util.strToDouble(CommonFc.ConvertKgToLb(getContext(), "" + numerical[i]));
        }
    }

    /**
     * Stores the indices of the largest and smallest entries from startCnt to endCnt. Entries of
     * zero or below are ignored, so missing days inside that span do not count. Positive parameters replace
     * the data values only as bounds for the axis range.
     */
    private void searchMaxMin(float min, float max) {

        // 99999 and 0 are starting sentinels, so any positive entry replaces them; when nothing is
        // positive and no bounds are passed, they reach makeMaxMinValue unchanged.
        double dmin = 99999, dmax = 0;

        if (numerical.length > startCnt) {
            for (int i = startCnt; i < endCnt + 1; i++) {
                if (!(numerical[i] <= 0)) {
                    if (numerical[i] > dmax) {
                        this.max = i;
                        dmax = numerical[i];
                    }
                    if (numerical[i] < dmin) {
                        this.min = i;
                        dmin = numerical[i];
                    }
                }
            }

            // With exactly one positive entry, both ends of the range are that value.
            if (startCnt - endCnt == 0) {
                dmax = numerical[startCnt];
                dmin = numerical[startCnt];
            }
        }

        if (max > 0) dmax = max;
        if (min > 0) dmin = min;

        makeMaxMinValue(dmax, dmin);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // metrics and fpixels are set here, before the helpers run, because drawGraph uses fpixels
        // for the point radius and drawText uses metrics for the text size.
        metrics = getContext().getResources().getDisplayMetrics();
        this.fpixels = 1 * metrics.density;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setStrokeWidth(fpixels);
        canvas.drawColor(Color.WHITE);

        // An exception in any step ends drawing for this frame, so the later steps, such as the
        // labels, are not drawn.
        try {
            drawFrame(canvas, p);
            drawGraph(canvas, p);
            drawText(canvas, p);
        } catch (Exception e) {

        }
    }

    protected void drawFrame(Canvas canvas, Paint p) {

        p.setColor(Color.rgb(229, 229, 229));
        // The grey line at 37.5% of the height is where getYPosition places the goal value, which
        // is the middle of the plot band.
        canvas.drawLine(0.0f + (float) ((double) width*0.025), (float) ((double) height * 0.375), width - (float) ((double) width*0.010), (float) ((double) height * 0.375), p);

        p.setColor(Color.rgb(175, 175, 175));  // 하단 라인
        canvas.drawLine(0.0f, (float) ((double) height * 0.25) * 3f, width - (float) ((double) width*0.010), (float) ((double) height*0.25) * 3f, p);      // bottom-line
        canvas.drawLine((float) ((double) width*0.025), 0.0f, (float) ((double) width*0.025), (float) ((double) height*0.25) * 3f, p);            // left-line

        //1주,틱
        for (int i = 0; i < lastDay; i++) {
            // One tick per day, with index 0 one interval right of the axis. Every seventh day
            // gets a full-length tick and the others get half length.
            if (i % 7 == 0) {
                canvas.drawLine((float) ((double) width*0.025) + interval * (i + 1), (float) ((double) height*0.25) * 3f, (float) ((double) width*0.025) + interval * (i + 1), (float) ((double) height*0.25 * 3 + offset), p);
            }
            else{
                canvas.drawLine((float) ((double) width*0.025) + interval * (i + 1), (float) ((double) height*0.25) * 3f, (float) ((double) width*0.025) + interval * (i + 1), (float) ((double) height*0.25 * 3 + offset/2), p);
            }
        }

        drawTriangle(canvas , p);

    }

    //삼각형그리기
    private void drawTriangle(Canvas canvas , Paint p){

        // xOffset equals the left margin, so the triangle's base sits just left of the view edge
        // and its tip points right at the goal line. It is filled with the colour drawFrame set
        // last.
        float xOffset = (float)((double)width*0.025);     //촉삼각 삼각형 옆 거리
        float yOffset = (float)((double)width*0.025) / 8;     //촉삼각 삼각형 상 하 거리

        Path path = new Path();

        //triangle
        path.moveTo((float) ((double)width*0.025) - yOffset, (float) ((double) height * 0.375));
        path.lineTo((float) ((double)width*0.025) - yOffset - xOffset, ((float) ((double) height * 0.375)-xOffset/2)-yOffset);
        path.lineTo((float) ((double)width*0.025) - yOffset - xOffset, ((float) ((double) height * 0.375)+xOffset/2)+yOffset);
        path.lineTo((float) ((double)width*0.025) - yOffset, (float) ((double) height * 0.375));
        path.close();
        canvas.drawPath(path, p);
    }

    protected void drawGraph(Canvas canvas, Paint p) {
        p.setColor(Color.rgb(0, 0, 0));

        // bottom and top are the bottom axis and the goal line, which getYPosition uses as
        // reference points.
        float bottom = (float) ((double) height * 0.25) * 3f;
        float top = (float) ((double) height * 0.375);

        if (numerical.length > startCnt) {
            changeTemp = numerical[startCnt];

            // blankCnt is the distance back to the previous positive entry, so each point is drawn
            // when the next positive one is reached. Example: for [0, 0, 5, 0, 7], index 3 raises
            // blankCnt to 2, and at index 4 the point at 4 - 2 = 2 is drawn.
            int blankCnt = 1;
            int switchCnt = 0;
            double value;

            for (int i = startCnt + 1; i < endCnt + 1; i++) {
                if (numerical[i] <= 0 && i != endCnt + 1) {
                    blankCnt++;
                } else {
                    if (numerical[startCnt] == 0 && switchCnt == 0) {
                        blankCnt = 0;
                    }

                    if (numerical[i - blankCnt] <= goal)
                        value = numerical[i - blankCnt];
                    canvas.drawCircle((float) ((double) width*0.025) + interval * (i + 1 - blankCnt), getYPosition(true, numerical[i - blankCnt], bottom, top), fpixels * 2, p);
                    blankCnt = 1;
                    switchCnt++;
                }
                // The last positive entry has no later entry to trigger it, so it is drawn here
                // explicitly.
                if (i == endCnt) {
                    if (numerical[endCnt] <= goal) value = numerical[endCnt];
                    canvas.drawCircle((float) ((double) width * 0.025) + interval * (i + 1), getYPosition(true, numerical[endCnt], bottom, top), fpixels * 2, p);

                }
            }

            // 데이터가 하나인 경우
            if (startCnt - endCnt == 0 && !(numerical[startCnt] <= 0)) {
                // With a single positive entry the loops do not run, so the lone point is drawn
                // here.
                if (numerical[startCnt] <= goal) value = numerical[startCnt];
                canvas.drawCircle((float) ((double) width * 0.025) + interval * (startCnt + 1), getYPosition(true, numerical[startCnt], bottom, top), fpixels * 2, p);
            }

            // 데이터 그래프 그리기
            blankCnt = 1;
            switchCnt = 0;

            // Second pass joins each positive entry to the previous positive one, so a gap of
            // missing days becomes one straight segment rather than a drop to zero.
            for (int i = startCnt + 1; i < endCnt + 1; i++) {
                if (numerical[i] <= 0) {
                    blankCnt++;
                } else {
                    if (numerical[startCnt] == 0 && switchCnt == 0) {
                        blankCnt = 0;
                    }

                    if (numerical[i - blankCnt] <= goal)
                        value = numerical[i - blankCnt];
                    if (numerical[i] <= goal) value = numerical[i];

                    canvas.drawLine((float) ((double) width * 0.025) + interval * (i + 1 - blankCnt), getYPosition(true, numerical[i - blankCnt], bottom, top), (float) ((double) width * 0.025) + interval * (i + 1), getYPosition(true, numerical[i], bottom, top), p);
                    blankCnt = 1;
                    switchCnt++;
                }
            }
        }
    }

    protected void drawText(Canvas canvas, Paint p) {
        // Text is 8 dp, scaled by the screen density.
        float textSize = 8 * metrics.density;

        p.setColor(Color.rgb(0, 0, 0));
        p.setTextSize(textSize);
        p.setTextAlign(Paint.Align.CENTER);

        float bottom = (float) ((double) height * 0.25) * 3f;
        float top = (float) ((double) height * 0.375);

        if (numerical.length > startCnt) {
            double value;

            if (numerical[startCnt] <= (goal * 1.5)) {
                value = numerical[startCnt];
            }

            // The first value is labelled only if it is neither extreme and the maximum is not one
            // or two days after it, so the labels do not overlap.
            if (startCnt != max && startCnt != min) {
                if (startCnt + 2 != max && startCnt + 1 != max && !(numerical[startCnt] <= 0)) {
                    if(isDouble) canvas.drawText("" + (float) numerical[startCnt], (float) ((double) width*0.025) + interval * (startCnt + 1), getYPosition(true, numerical[startCnt], bottom, top) - p.getTextSize() / 2, p);
                    else canvas.drawText("" + (int) numerical[startCnt], (float) ((double) width*0.025) + interval * (startCnt + 1), getYPosition(true, numerical[startCnt], bottom, top) - p.getTextSize() / 2, p);
                }
            }

            // Index 30 is the last of the 31 slots, so its label is right-aligned to stay inside
            // the view.
            if (endCnt == 30) p.setTextAlign(Paint.Align.RIGHT);
            else p.setTextAlign(Paint.Align.CENTER);

            if (numerical[endCnt] <= (goal * 1.5)) {
                value = numerical[endCnt];
            }

            if (endCnt != max && endCnt != min) {
                if (endCnt - 2 != max && endCnt - 1 != max && !(numerical[endCnt] <= 0)) {
                    if(isDouble) canvas.drawText("" + (float) numerical[endCnt], (float) ((double) width*0.025) + interval * (endCnt + 1), getYPosition(true, numerical[endCnt], bottom, top)-p.getTextSize()/2, p);
                    else canvas.drawText("" + (int) numerical[endCnt], (float) ((double) width*0.025) + interval * (endCnt + 1), getYPosition(true, numerical[endCnt], bottom, top)-p.getTextSize()/2, p);
                }
            }

            if (max == 30) p.setTextAlign(Paint.Align.RIGHT);
            else p.setTextAlign(Paint.Align.CENTER);

            // The maximum is labelled above its point and the minimum below it; when both are the
            // same index, only one label is drawn. isDouble picks a float string or a truncated
            // int, so 7.9 prints as 7.
            if (!(numerical[max] <= 0)) {
                if(isDouble) canvas.drawText(String.valueOf((float) numerical[max]), (float) ((double) width*0.025) + interval * (max + 1), getYPosition(true, numerical[max], bottom, top)-p.getTextSize()/2, p);
                else canvas.drawText(String.valueOf((int) numerical[max]), (float) ((double) width*0.025) + interval * (max + 1), getYPosition(true, numerical[max], bottom, top)-p.getTextSize()/2, p);
            }

            if (min == 30) p.setTextAlign(Paint.Align.RIGHT);
            else p.setTextAlign(Paint.Align.CENTER);
            if (!(numerical[min] <= 0) && min != max) {
                if(isDouble) canvas.drawText("" + (float) numerical[min], (float) ((double) width*0.025) + interval * (min + 1), getYPosition(true, numerical[min], bottom, top) + (float)(p.getTextSize()*1.2), p);
                else canvas.drawText("" + (int) numerical[min], (float) ((double) width*0.025) + interval * (min + 1), getYPosition(true, numerical[min], bottom, top) + (float)(p.getTextSize()*1.2), p);
            }
        }

        p.setTextAlign(Paint.Align.CENTER);

        // Day labels come from day[] every seven entries, under the long ticks.
        for (int i = 0; i < lastDay; i = i + 7) {
            canvas.drawText("" + day[i], (float) ((double) width*0.025) + interval * (i + 1), (float) ((double) height*0.25) * 3f + offset + p.getTextSize(), p);
        }
    }

    /**
     * Maps a value linearly into a band from one sixth of bottom to one sixth above bottom.
     * Example: height 400 gives bottom 300 and a band from 50 to 250; with a range of 50 to 70, a
     * value of 65 lands at 10 * 5 + 50 = 100. Because makeMaxMinValue centres the range on the
     * goal, the goal maps to 150, which equals top.
     */
    protected float getYPosition(Boolean isLocation, double value, float bottom, float top) {
        float offset = bottom / 6f;
        bottom = bottom - offset;

        // 목표값과 같으면 전달된 top 위치를 그대로 사용
        float y = top;

        float yl = (bottom - offset) / (float) (dMaxValue - dMinValue);

        // Values at or above dMaxValue snap to the top of the band, and values at or below
        // dMinValue snap to its bottom; a value equal to goal keeps y at top.
        if (value >= dMaxValue) y = offset;
        else if (value <= dMinValue) y = bottom;
        else if (value != goal) y = (yl * ((float) (dMaxValue - value))) + offset;

        return y;
    }

    /**
     * Builds a range with the goal in the middle, using whichever end lies farther from the goal.
     * Example: goal 60, max 70, min 55 gives 50 to 70; goal 60, max 58, min 50 also gives 50 to
     * 70.
     */
    protected void makeMaxMinValue(double max, double min) {

        double minTemp = 0.000, maxTemp = 0.000;

        if (max > goal) {

            if (Math.abs(max - goal) >= Math.abs(min - goal)) {
                minTemp = (double) goal - Math.abs(max - goal);
                maxTemp = max;
            } else {
                minTemp = min;
                maxTemp = (double) goal + Math.abs(min - goal);
            }
        } else if (max == goal) {

            if (Math.abs(max - goal) > Math.abs(min - goal)) {
                minTemp = (double) goal - Math.abs(max - goal);
                maxTemp = max;
            } else if (Math.abs(max - goal) == Math.abs(min - goal)) {
                // When both ends equal the goal there is no spread, so a fixed band of 10 on each
                // side is used.
                minTemp = goal - 10;
                maxTemp = goal + 10;
            } else {
                minTemp = min;
                maxTemp = goal + Math.abs(min - goal);
            }
        } else {

            if (Math.abs(max - goal) > Math.abs(min - goal)) {
                minTemp = max;
                maxTemp = goal + Math.abs(max - goal);
            } else if (Math.abs(max - goal) == Math.abs(min - goal)) {
                minTemp = max;
                maxTemp = goal + Math.abs(max - goal);
            } else {
                minTemp = min;
                maxTemp = goal + Math.abs(min - goal);
            }
        }

        dMinValue = minTemp;
        dMaxValue = maxTemp;
    }

    /**
     * Replaces both '.' and ',' with the separator from getNumberSeparate, so "1,5" and "1.5" come
     * out in one form.
     */
    public String setNumberPoint(String str) {
        str = str.replace(".", getNumberSeparate());
        str = str.replace(",", getNumberSeparate());

        return str;
    }

    public String getNumberSeparate() {
        // Formats 0.0 in the default locale, maps a comma to a dot and strips the zeros, which
        // leaves "." for locales whose separator is '.' or ','.
        return new DecimalFormat("0.0").format(0.0).replace(',', '.').replace("0", "");
    }
}
