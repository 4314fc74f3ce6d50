/*
 * Draws a heart-rate series as a line whose color follows the zone each value falls in. setData
 * stores the samples, replaces the default thresholds with parsed ones, and triggers a redraw.
 * onDraw scales x so the samples span the full width and y so BPM_100 reaches the top edge. A
 * single sample becomes a horizontal line. Otherwise each consecutive pair goes to drawLine, which
 * splits it into 100 short segments, each colored by its interpolated value, so the color changes
 * partway along a segment that crosses a zone boundary. A null or empty list draws nothing.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.ui;

import jalveno.base.common.CommonFc;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.HeartBeatModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GradientGraph extends View {

    private Paint mPaint;
    private ArrayList<Float> mData;
    private HeartBeatModel.Data mHeartBeatModel;

    private float perWidth;
    private float perHeight;
    private float maxValue;
    private int mHeight, mWidth;

    /**
     * These default thresholds stay in use until setData parses a non-null model. A parse failure
     * partway through leaves the thresholds before it updated and the rest unchanged.
     */
    private float BPM_50 = 110;
    private float BPM_60 = 131;
    private float BPM_70 = 153;
    private float BPM_80 = 175;
    private float BPM_90 = 197;
    private float BPM_100 = 219;

    public GradientGraph(Context context) {
        super(context);
        init();
    }

    public GradientGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(3f);
    }

    public void setData(ArrayList<Float> data, HeartBeatModel.Data dao) {
        mData = data;
        mHeartBeatModel = dao;

        if(mHeartBeatModel != null) {
            try {

                BPM_50 =  Float.parseFloat( mHeartBeatModel.HeartBeatP50Bpm );
                BPM_60 =  Float.parseFloat( mHeartBeatModel.HeartBeatP60Bpm );
                BPM_70 =  Float.parseFloat( mHeartBeatModel.HeartBeatP70Bpm );
                BPM_80 =  Float.parseFloat( mHeartBeatModel.HeartBeatP80Bpm );
                BPM_90 =  Float.parseFloat( mHeartBeatModel.HeartBeatP90Bpm );
                BPM_100 =  Float.parseFloat( mHeartBeatModel.HeartBeatP100Bpm );

                CommonFc.log("@@ 50 : " + mHeartBeatModel.HeartBeatP50Bpm);
                CommonFc.log("@@ 60 : " + mHeartBeatModel.HeartBeatP60Bpm);
                CommonFc.log("@@ 70 : " + mHeartBeatModel.HeartBeatP70Bpm);
                CommonFc.log("@@ 80 : " + mHeartBeatModel.HeartBeatP80Bpm);
                CommonFc.log("@@ 90 : " + mHeartBeatModel.HeartBeatP90Bpm);
                CommonFc.log("@@ 100 : " + mHeartBeatModel.HeartBeatP100Bpm);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
        } else {
            mHeight = canvas.getHeight();
            mWidth = canvas.getWidth();

            // Width 300 with 4 samples gives 100 px per step. With one sample this divides by zero
            // and yields Infinity, but that branch never uses perWidth.
            perWidth = (float) mWidth / (float) (mData.size() - 1);
            // A height of 219 px with BPM_100 at 219 gives 1 px per bpm. Values above BPM_100 map
            // beyond the top edge.
            perHeight = (float) mHeight / BPM_100;

            if (mData.size() == 1) {
                perHeight = (float) mHeight / BPM_100;
                float height = mData.get(0) * perHeight;
                float value = mData.get(0);
                Paint linePaint = new Paint();
                linePaint.setStrokeWidth(3f);
                // The zone bands and overrides match the segment coloring in drawLine, so a single
                // sample is colored the same way a line through that value would be.
                if (BPM_50 <= value && value < BPM_60 ) {
                    linePaint.setColor(Color.parseColor("#dee226"));
                } else if (BPM_60 <= value && value < BPM_70 ) {
                    linePaint.setColor(Color.parseColor("#ffcc00"));
                } else if (BPM_70 <= value && value < BPM_80) {
                    linePaint.setColor(Color.parseColor("#ff9500"));
                } else if (BPM_80 <= value && value < BPM_90 ) {
                    linePaint.setColor(Color.parseColor("#ff5900"));
                }else if (BPM_90 <= value && value <= BPM_100) {
                    linePaint.setColor(Color.parseColor("#ee0000"));
                }

                if( value < BPM_50 ) {
                    linePaint.setColor(Color.parseColor("#C0C0C0"));
                }
                if( BPM_100 < value ) {
                    linePaint.setColor(Color.parseColor("#ee0000"));
                }

                // The y value is subtracted from mHeight because the canvas origin is at the top.
                canvas.drawLine(0, mHeight - height, mWidth, mHeight - height, linePaint);
            } else {
                int size = mData.size();
                for (int i = 0; i < size - 1; i++) {
                    drawLine(canvas, i, mData.get(i), mData.get(i+1));
                }
            }
        }
    }

    private void drawLine(Canvas canvas, int startIndex, float start, float end) {

        // For start 120, end 160, perHeight 1 and perWidth 100, the total rise is 40 px, so each
        // of the 100 steps rises 0.4 px and advances 1 px.
        float incHeight = (end - start) * perHeight;
        float incHeightPerPixel = incHeight / 100;

        float incWidth = perWidth / 100;

        float heightToDraw = perHeight*start;
        float widthToDraw = startIndex*perWidth;

        for (int i = 0; i < 100; i++) {
            // The value is recovered by dividing back out of pixels. After 40 steps of the
            // example, it is 136, which falls in the 131–153 band under the defaults and draws
            // #ffcc00.
            float value = heightToDraw/perHeight;

            if (BPM_50 <= value && value < BPM_60 ) {
                mPaint.setColor(Color.parseColor("#dee226"));
            } else if (BPM_60 <= value && value < BPM_70 ) {
                mPaint.setColor(Color.parseColor("#ffcc00"));
            } else if (BPM_70 <= value && value < BPM_80) {
                mPaint.setColor(Color.parseColor("#ff9500"));
            } else if (BPM_80 <= value && value < BPM_90 ) {
                mPaint.setColor(Color.parseColor("#ff5900"));
            } else if (BPM_90 <= value && value <= BPM_100) {
                mPaint.setColor(Color.parseColor("#ee0000"));
            }

            if( value < BPM_50 ) {
                mPaint.setColor(Color.parseColor("#C0C0C0"));
            }

            if( BPM_100 < value ) {
                mPaint.setColor(Color.parseColor("#ee0000"));
            }

            // Each piece runs from the current point to the next interpolated point. Because
            // mPaint is shared, its color is reassigned on every step before drawing.
            canvas.drawLine(widthToDraw, mHeight - heightToDraw, widthToDraw + incWidth, mHeight - (heightToDraw + incHeightPerPixel), mPaint);
            heightToDraw += incHeightPerPixel;
            widthToDraw += incWidth;
        }
    }
}
