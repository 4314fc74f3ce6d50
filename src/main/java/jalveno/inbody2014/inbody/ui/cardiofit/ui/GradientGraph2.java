/*
 * Animates a heart-rate line graph on a SurfaceView, coloring each small stretch by the zone its
 * value falls in. setData stores the samples and may replace the six zone thresholds.
 * surfaceCreated starts a DrawThread, which clears an off-screen bitmap, scales the samples to the
 * canvas and draws one segment per posted frame, so the line grows from left to right. Data must
 * be set before the surface is created, because the thread returns at once when mData is null and
 * only surfaceCreated starts it.
 */
package jalveno.inbody2014.inbody.ui.cardiofit.ui;

import jalveno.inbody2014.inbody.ui.cardiofit.vo.HeartBeatModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class GradientGraph2 extends SurfaceView implements SurfaceHolder.Callback {

    private HeartBeatModel.Data mHeartBeatModel;

    public class DrawThread extends Thread{
        Canvas canvas;
        @Override
        public void run() {
            if(mData == null){
                return;
            }
            canvas = mHolder.lockCanvas();
            mHeight = canvas.getHeight();
            mWidth = canvas.getWidth();
            // The bitmap gathers the segments, and each frame copies all of it, so earlier
            // segments stay on screen.
            Bitmap temp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas();
            bitmapCanvas.setBitmap(temp);
            bitmapCanvas.drawColor(Color.WHITE);
            mBitmap = temp;
            canvas.drawBitmap(temp, 0, 0, null);
            mHolder.unlockCanvasAndPost(canvas);

            // Five samples on a 400-pixel width give 400 / 4 = 100 pixels between samples.
            perWidth = mWidth / ((float)mData.size()-1);
            int dataSize = mData.size();
            for (int i = 0; i < dataSize; i++) {
                if (i == 0) {
                    maxValue = mData.get(i);
                } else {
                    maxValue = maxValue < mData.get(i) ? mData.get(i) : maxValue;
                }
            }
            // The largest sample maps to the top edge: a height of 300 and a peak of 150 give 2
            // pixels per beat.
            perHeight = mHeight / maxValue;
            for (int i = 0; i < dataSize - 1; i++) {
                Canvas lineCanvas = mHolder.lockCanvas();
                // A null canvas means the surface is not available, which ends the pass.
                if (lineCanvas == null) {
                    return;
                }
                synchronized (mHolder) {
                    float before = mData.get(i);
                    float next = mData.get(i + 1);
                    drawLine(bitmapCanvas, i, before, next);
                    lineCanvas.drawBitmap(mBitmap, 0, 0, null);
                    if(i == dataSize-2){
                        lineCanvas.setBitmap(mBitmap);
                    }
                }
                mHolder.unlockCanvasAndPost(lineCanvas);
            }
        }
    }
    
    private SurfaceHolder mHolder;
    private Bitmap mBitmap;
    private Paint mPaint;
    private ArrayList<Float> mData;

    private float maxValue;
    private float perWidth;
    private float perHeight;
    private DrawThread mThread;
    private int mHeight;
    private int mWidth;

    /**
     * Zone thresholds for drawLine's colors; these defaults hold until setData gets a non-null
     * model.
     */
    private float BPM_50 = 90.f;
    private float BPM_60 = 100.f;
    private float BPM_70 = 120.f;
    private float BPM_80 = 130.f;
    private float BPM_90 = 140.f;
    private float BPM_100 = 150.f;

    public GradientGraph2(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        init();
        setFocusable(true);
    }

    public GradientGraph2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
        init();
        setFocusable(true);
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(3.f);
    }

    public void setData(ArrayList<Float> data, HeartBeatModel.Data heartBeatModel) {
        mData = data;

        mHeartBeatModel = heartBeatModel;
        // Float.parseFloat throws on a null or non-numeric string, and thresholds parsed before
        // that one keep their new values.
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
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Each new surface starts a new thread, so the animation replays from the first segment.
        mThread = new DrawThread();
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    // Draws the segment in small steps so each step is colored by its heart-rate zone
    private void drawLine(Canvas canvas, int pos, float before, float next) {
        // Each segment gets ten times the rounded peak in steps: a peak of 150 gives 1,500 steps,
        // each covering 1/1500 of the segment's width and rise.
        int i = Math.round(maxValue) * 10;
        final float cutY = (next - before) * perHeight;
        final float cutX = perWidth;

        float posY = before * perHeight;
        float posX = pos * perWidth;
        for (int j = 0; j < i; j++) {

            // This is the value at the start of the step: going from 100 to 130 under the
            // defaults, steps below 120 get #ffcc00 and the rest get #ff9500.
            float valueY = posY / perHeight;
            if (BPM_50 <= valueY && valueY < BPM_60){
                mPaint.setColor(Color.parseColor("#dee226"));
            }else if ( BPM_60 <= valueY && valueY < BPM_70){
                mPaint.setColor(Color.parseColor("#ffcc00"));
            }else if ( BPM_70 <= valueY && valueY < BPM_80){
                mPaint.setColor(Color.parseColor("#ff9500"));
            }else if ( BPM_80 <= valueY && valueY < BPM_90){
                mPaint.setColor(Color.parseColor("#ff5900"));
            }else if ( BPM_90 <= valueY && valueY <= BPM_100){
                mPaint.setColor(Color.parseColor("#ee0000"));
            }
            // Values outside BPM_50..BPM_100 take the end colors; if no test matches, as with
            // thresholds out of order, the step keeps the previous step's color.
            if(valueY < BPM_50){
                mPaint.setColor(Color.parseColor("#dee226"));
            }
            if(BPM_100 < valueY){
                mPaint.setColor(Color.parseColor("#ee0000"));
            }

            float cutXs = cutX / i;
            float cutYs = cutY / i;
            float tempX = posX + cutXs;
            float tempY = posY + cutYs;

            // Y is measured from the bottom, so it is subtracted from mHeight.
            canvas.drawLine(posX, mHeight - posY, tempX, mHeight - tempY, mPaint);
            posX = tempX;
            posY = tempY;
        }
    }
}
