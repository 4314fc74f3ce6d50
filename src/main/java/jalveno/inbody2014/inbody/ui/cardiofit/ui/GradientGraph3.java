/*
 * Draws heart-rate samples as one stroked, anti-aliased path on an ordinary View, redrawn in
 * onDraw whenever the view is invalidated. setData stores the samples, parses the six thresholds
 * from a non-null model and calls invalidate. onDraw then scales the samples to the canvas, with
 * the highest one at the top edge, and joins consecutive points.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.ui;

import jalveno.inbody2014.inbody.ui.cardiofit.vo.HeartBeatModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GradientGraph3 extends View {

    private ArrayList<Float> mData;
    private Paint mPaint;

    private float maxValue;
    private float perWidth;
    private float perHeight;

    private int mHeight;
    private int mWidth;
    private HeartBeatModel.Data mHeartBeatModel;

    /**
     * These defaults hold until setData receives a non-null model; parsing a null or non-numeric
     * string throws.
     */
    private float BPM_50 = 110.f;
    private float BPM_60 = 131.f;
    private float BPM_70 = 153.f;
    private float BPM_80 = 175.f;
    private float BPM_90 = 197.f;
    private float BPM_100 = 219.f;

    public GradientGraph3(Context context) {
        super(context);
        init();
    }

    public GradientGraph3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(5.f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    public void setData(ArrayList<Float> data, HeartBeatModel.Data heartBeatModel) {
        mData = data;

        mHeartBeatModel = heartBeatModel;
        if (mHeartBeatModel != null) {
            BPM_50 = Float.parseFloat(mHeartBeatModel.HeartBeatP50Bpm);
            BPM_60 = Float.parseFloat(mHeartBeatModel.HeartBeatP60Bpm);
            BPM_70 = Float.parseFloat(mHeartBeatModel.HeartBeatP70Bpm);
            BPM_80 = Float.parseFloat(mHeartBeatModel.HeartBeatP80Bpm);
            BPM_90 = Float.parseFloat(mHeartBeatModel.HeartBeatP90Bpm);
            BPM_100 = Float.parseFloat(mHeartBeatModel.HeartBeatP100Bpm);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mData == null){
            return;
        }
        mHeight = canvas.getHeight();
        mWidth = canvas.getWidth();

        // The scale is recomputed on every draw, so a resize or new data takes effect at once; 6
        // samples on a 500-pixel width give 100 pixels per step.
        perWidth = mWidth / ((float)mData.size()-1);
        int dataSize = mData.size();
        for (int i = 0; i < dataSize; i++) {
            if (i == 0) {
                maxValue = mData.get(i);
            } else {
                maxValue = maxValue < mData.get(i) ? mData.get(i) : maxValue;
            }
        }
        perHeight = mHeight / maxValue;
        Path path = new Path();
        path.reset();
        for (int i = 0; i < dataSize - 1; i++) {
            float before = mData.get(i);
            float next = mData.get(i + 1);
            float x1;
            float y1;
            float x2;
            float y2;
            x1 = i * perWidth;
            y1 = before * perHeight;
            x2 = (i + 1) * perWidth;
            y2 = next * perHeight;
            if(i == 0) {
                // The first point starts the path, and each later segment continues from where the
                // previous quadTo ended.
                path.moveTo(x1, mHeight - y1);
            }
            // The control point is the segment's start, so each curve runs from (x1, y1) to (x2,
            // y2) in flipped canvas coordinates.
            path.quadTo(x1, mHeight - y1, x2, mHeight - y2);
        }
        canvas.drawPath(path, mPaint);
    }

    /**
     * Draws one straight segment between samples pos and pos+1, with the same scaling and y flip
     * as onDraw.
     */
    private void drawLine(Canvas canvas, int pos, float before, float next) {
        float x1;
        float y1;
        float x2;
        float y2;
        x1 = pos * perWidth;
        y1 = before * perHeight;
        x2 = (pos + 1) * perWidth;
        y2 = next * perHeight;
        canvas.drawLine(x1, mHeight - y1, x2, mHeight - y2, mPaint);
    }
}
