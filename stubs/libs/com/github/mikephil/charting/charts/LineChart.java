// Stand-in for the chart library's LineChart: a view that draws its line data sets on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private MarkerView mMarker;
    private Highlight[] mHighlights;

    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mDrawGridBackground = true;
    private boolean mHighlightPerTap = true;
    private boolean mHighlightPerDrag = true;
    private boolean mTouchEnabled = true;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlights = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }

    /** This stand-in draws no caption, so there is none to set or clear. */
    public void setDescription(Description description) { }

    public void setMarker(MarkerView marker) { mMarker = marker; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setNoDataTextColor(int color) { mNoDataTextColor = color; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    /** An axis without a set minimum or maximum always follows the data here, as nothing scrolls. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) { }

    /** This stand-in does not zoom, so there is no scaling to switch. */
    public void setScaleXEnabled(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTap = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDrag = enabled; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    /** Highlights these points (each names its data set); null or empty clears them. */
    public void highlightValues(Highlight[] highlights) {
        mHighlights = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mHighlights;
    }

    /** A tap (or a drag) picks the entry of the first data set nearest on x, when enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getDataSets().isEmpty()) return false;
        int action = event.getActionMasked();
        // Here only the first data set is searched, and by x alone; the library picks the nearest
        // entry over all data sets by distance, and a tap on the highlighted entry clears it.
        boolean pick = (action == MotionEvent.ACTION_UP && mHighlightPerTap)
                || (action == MotionEvent.ACTION_MOVE && mHighlightPerDrag);
        if (pick && mContent.width() > 0) {
            float x = mXMin + (event.getX() - mContent.left) / mContent.width() * (mXMax - mXMin);
            Entry e = nearest(mData.getDataSets().get(0), x, Float.NaN);
            if (e != null) highlightValues(new Highlight[]{new Highlight(e.getX(), e.getY(), 0)});
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10f * density;
        mPaint.setTextSize(textSize);

        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mNoDataTextColor);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }

        computeRanges();
        float pad = 8f * density;
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean legend = mLegend.isEnabled();
        mContent.set(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad,
                getHeight() - getPaddingBottom() - pad - (xLabels ? textSize * 1.5f : 0) - (legend ? textSize * 1.5f : 0));
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawXAxis(canvas, textSize);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);

        for (LineDataSet set : mData.getDataSets()) drawDataSet(canvas, set, density);
        drawHighlights(canvas);
        if (legend) drawLegend(canvas, textSize);
    }

    private void computeRanges() {
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin();
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : mData.getXMax();
        // All sets are placed on the left axis's range here, with no space above or below; the
        // library places each set on the axis it depends on and by default adds 10% of the range
        // above and below.
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : mData.getYMin();
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : mData.getYMax();
        if (mXMax <= mXMin) mXMax = mXMin + 1;
        if (mYMax <= mYMin) mYMax = mYMin + 1;
    }

    private float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** Label values: count evenly from minimum to maximum when forced, else whole steps between. */
    private float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (!axis.isForceLabelsEnabled()) {
            // Steps here are whole numbers of at least 1; the library rounds the interval to one
            // significant digit and can step in fractions.
            float step = (float) Math.max(1, Math.ceil((max - min) / (count - 1)));
            count = (int) Math.floor((max - min) / step) + 1;
            float[] values = new float[count];
            for (int i = 0; i < count; i++) values[i] = min + i * step;
            return values;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = min + (max - min) * i / (count - 1);
        return values;
    }

    private void drawXAxis(Canvas canvas, float textSize) {
        if (!mXAxis.isEnabled()) return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
        for (float value : labelValues(mXAxis, mXMin, mXMax)) {
            float x = px(value);
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            if (mXAxis.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Labels always go below the plot here; the library's x axis is at the top by
                // default.
                canvas.drawText(mXAxis.getFormattedLabel(value), x, mContent.bottom + textSize * 1.2f, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : mYMin;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : mYMax;
        float edge = left ? mContent.left : mContent.right;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.GRAY);
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(edge, mContent.top, edge, mContent.bottom, mPaint);
        if (axis.isDrawZeroLineEnabled() && min <= 0 && 0 <= max) {
            canvas.drawLine(mContent.left, py(0), mContent.right, py(0), mPaint);
        }
        for (float value : labelValues(axis, min, max)) {
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
                // Labels are drawn inside the plot at its edge here; the library draws them
                // outside by default and shrinks the plot to fit.
                canvas.drawText(axis.getFormattedLabel(value), edge + (left ? 2 : -2), y, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float density) {
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) return;
        Path path = new Path();
        float prevX = px(entries.get(0).getX());
        float prevY = py(entries.get(0).getY());
        path.moveTo(prevX, prevY);
        for (int i = 1; i < entries.size(); i++) {
            float x = px(entries.get(i).getX());
            float y = py(entries.get(i).getY());
            // Other modes, such as STEPPED, are drawn as straight lines here, and curves use
            // midpoint control points rather than the library's cubic intensity.
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (prevX + x) / 2;
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // The fill goes down to the plot's bottom edge here; the library's default fill goes
            // to 0 when the set crosses zero.
            fill.lineTo(prevX, mContent.bottom);
            fill.lineTo(px(entries.get(0).getX()), mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
            mPaint.setAlpha(255);
        }
        if (set.getLineWidth() > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * density);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = px(e.getX());
            float y = py(e.getY());
            if (set.isDrawCirclesEnabled()) {
                float radius = set.getCircleRadius() * density;
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, mPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(set.getValueTextSize() * density);
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Values go through the x axis's formatter here; the library uses the data set's
                // value formatter.
                canvas.drawText(mXAxis.getFormattedLabel(e.getY()), x, y - 4 * density, mPaint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (mHighlights == null) return;
        List<LineDataSet> sets = mData.getDataSets();
        for (Highlight h : mHighlights) {
            if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= sets.size()) continue;
            LineDataSet set = sets.get(h.getDataSetIndex());
            Entry e = nearest(set, h.getX(), h.getY());
            if (e == null) continue;
            float x = px(e.getX());
            float y = py(e.getY());
            if (set.isDrawHighlightIndicatorsEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(1f);
                mPaint.setColor(Color.rgb(255, 187, 115));
                // Only a vertical line here; the library also draws a horizontal one by default.
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (mMarker != null) {
                mMarker.refreshContent(e, h);
                mMarker.draw(canvas, x, y);
            }
        }
    }

    /** The entry nearest to x; among equal x, the one nearest to y when y is a number. */
    private static Entry nearest(LineDataSet set, float x, float y) {
        Entry best = null;
        for (Entry e : set.getValues()) {
            if (best == null) {
                best = e;
                continue;
            }
            float dx = Math.abs(e.getX() - x);
            float bestDx = Math.abs(best.getX() - x);
            if (dx < bestDx || (dx == bestDx && !Float.isNaN(y)
                    && Math.abs(e.getY() - y) < Math.abs(best.getY() - y))) {
                best = e;
            }
        }
        return best;
    }

    private void drawLegend(Canvas canvas, float textSize) {
        float x = mContent.left;
        float y = getHeight() - getPaddingBottom() - textSize / 2;
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null) continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - textSize * 0.8f, x + textSize * 0.8f, y, mPaint);
            x += textSize;
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, y, mPaint);
            x += mPaint.measureText(set.getLabel()) + textSize;
        }
    }
}
