/*
 * Renders a weight-progress chart into a fixed 1000 by 1000 bitmap. The constructor turns weight
 * strings and yyyyMMddHHmmss date strings into pixel coordinates once, and drawGraph reads those
 * arrays, so both lists must be non-empty and of equal length. The first entry is drawn as the
 * start and the last as the goal, joined by a straight goal line. A path traces the entries in
 * between. While mEndGoal is false the last point stays out of that path, and the second-to-last
 * entry is highlighted as the latest measurement.
 */
package jalveno.inbody2014.inbody.ui.goal_log;

import jalveno.inbody2014.inbody.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ClsGoalLogGraph {
    /**
     * All margins and the marker radius derive from this size: 100 at top and bottom, 80 at each
     * side and a radius of 30 pixels.
     */
    private final int GRAPH_SIZE = 1000;
    private final int MARGIN_TOP = (int)(GRAPH_SIZE * 0.1);
    private final int MARGIN_BOTTOM = (int)(GRAPH_SIZE * 0.1);
    private final int MARGIN_SIDE = (int)(GRAPH_SIZE * 0.08);
    private final int RADIUS = (int)(GRAPH_SIZE * 0.03);
    /**
     * Extra pixels kept free at the top of the plot so the labels above the highest point fit.
     */
    private final int MARGIN_GOAL_TEXT = 50;

    private final int COLOR_GOAL = Color.parseColor("#03a9f4");
    private final int COLOR_INBODY = Color.parseColor("#8dc63f");

    private Context mContext;
    private ArrayList<String> mWeightData;
    private ArrayList<String> mDateData;
    private float[] mPixelX;
    private float[] mPixelY;
    private DisplayMetrics metrics;
    /**
     * Never assigned again in this class, so drawing always takes the goal-not-reached layout.
     */
    private boolean mEndGoal = false;

    public ClsGoalLogGraph(Context context, ArrayList<String> weightData, ArrayList<String> dateData) {
        this.mContext = context;
        this.mWeightData = weightData;
        this.mDateData = dateData;

        metrics = mContext.getResources().getDisplayMetrics();

        // Pixel positions are fixed here, while drawGraph still reads the label text from the
        // weight list itself.
        mPixelY = getPixelY(mWeightData);
        mPixelX = getPixelX(mDateData);
    }

    public Bitmap drawGraph() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap bitmap = Bitmap.createBitmap(GRAPH_SIZE, GRAPH_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.WHITE);
        // COLOR_INBODY's RGB at low alpha, layered over the white fill.
        canvas.drawColor(Color.parseColor("#0c8dc63f"));

        Bitmap background = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.goal_log_background);
        background = background.copy(Bitmap.Config.ARGB_8888, true);
        canvas.drawBitmap(background, (bitmap.getWidth() - background.getWidth()) / 2.0f, (bitmap.getHeight() - background.getHeight()) / 2.0f, paint);

        paint.setColor(COLOR_GOAL);
        paint.setStrokeWidth(2);
        // Straight line from the start point to the goal point, independent of the entries in
        // between.
        canvas.drawLine(mPixelX[0], mPixelY[0], mPixelX[mPixelX.length - 1], mPixelY[mPixelY.length - 1], paint);

        paint.setColor(COLOR_INBODY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        Path path = new Path();
        path.moveTo(mPixelX[0], mPixelY[0]);
        for(int i = 1; i < mPixelX.length; i++) {
            // With mEndGoal false the last index is skipped, so the path stops at the
            // second-to-last entry; with two entries nothing is added after moveTo.
            if(mEndGoal || (!mEndGoal && i != mPixelX.length - 1)) {
                path.lineTo(mPixelX[i], mPixelY[i]);
            }
        }
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The shadow set for index 0 stays on the paint, so middle markers keep it until the halo
        // branch clears it.
        for(int i = 0; i < mPixelY.length; i++) {
            if (i == 0 || i == mPixelY.length - 1) {
                paint.setColor(COLOR_GOAL);
                paint.setShadowLayer(RADIUS, 0, 0, Color.parseColor("#80000000"));
            } else {
                // The second-to-last entry gets a translucent halo of 1.7 radii, 51 pixels, drawn
                // first so the marker sits on top of it.
                if(mPixelY.length > 2 && i == mPixelY.length - 2 && !mEndGoal) {
                    paint.setShadowLayer(0, 0, 0, 0);
                    paint.setColor(Color.parseColor("#33aeea00"));
                    canvas.drawCircle(mPixelX[i], mPixelY[i], RADIUS * 1.7f, paint);
                }
                paint.setColor(COLOR_INBODY);
            }

            canvas.drawCircle(mPixelX[i], mPixelY[i], RADIUS, paint);

            paint.setColor(Color.WHITE);
            // White centre dot at a quarter radius, 7.5 pixels.
            canvas.drawCircle(mPixelX[i], mPixelY[i], RADIUS * 0.25f, paint);
        }

        paint.setShadowLayer(0, 0, 0, 0);
        paint.setStrokeWidth(metrics.density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_GOAL);
        paint.setTextSize(getFontDPToPixel(14));
        paint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        // Weight labels sit two radii, 60 pixels, above each point's centre.
        canvas.drawText(mWeightData.get(0) + "kg", mPixelX[0], mPixelY[0] - RADIUS * 2,  paint);
        canvas.drawText(mWeightData.get(mWeightData.size() - 1) + "kg", mPixelX[mPixelX.length - 1], mPixelY[mPixelY.length - 1] - RADIUS * 2,  paint);

        if(!mEndGoal && mWeightData.size() > 2) {
            paint.setColor(COLOR_INBODY);
            // Raised 10 pixels more than the start and goal labels.
            canvas.drawText(mWeightData.get(mWeightData.size() - 2) + "kg", mPixelX[mPixelX.length - 2], mPixelY[mPixelY.length - 2] - RADIUS * 2 - 10,  paint);
        }

        Rect bounds = new Rect();
        // Height of a digit at the 14dp size, used to stack START and GOAL above the weight labels
        // with 20 pixels of spacing.
        paint.getTextBounds("0", 0, 1, bounds);

        paint.setColor(COLOR_GOAL);
        paint.setTextSize(getFontDPToPixel(12));
        paint.setTypeface(Typeface.create((String) null, Typeface.NORMAL));
        canvas.drawText("START", mPixelX[0], mPixelY[0] - RADIUS * 2 - bounds.height() - 20,  paint);
        canvas.drawText("GOAL", mPixelX[mPixelX.length - 1], mPixelY[mPixelY.length - 1] - RADIUS * 2 - bounds.height() - 20,  paint);

        return bitmap;
    }

    /**
     * Converts dp to whole pixels by truncation; for example, 14dp at density 3 gives 42.
     */
    private int getFontDPToPixel(int dp) {
        int pixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());

        return pixel;
    }

    /**
     * Maps times linearly onto 80..920, with the earliest entry at 80 and the latest at 920. For
     * three dates one day apart, the middle one lands at 80 + 840 × 0.5 = 500. When all the times
     * are equal, every point is centred at 500.
     */
    private float[] getPixelX(ArrayList<String> list) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long[] timeMake = new long[list.size()];
        long timeMin = Long.MAX_VALUE;
        long timeMax = Long.MIN_VALUE;

        for(int i = 0; i < list.size(); i++) {
            try {
                timeMake[i] = format.parse(list.get(i)).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(timeMin > timeMake[i]) {
                timeMin = timeMake[i];
            }
            if(timeMax < timeMake[i]) {
                timeMax = timeMake[i];
            }
        }

        float[] pixelX = new float[list.size()];
        float timeRange = timeMax - timeMin;
        for(int i = 0; i < list.size(); i++) {
            if(timeRange != 0) {
                pixelX[i] = ((GRAPH_SIZE - (MARGIN_SIDE * 2)) / timeRange) * (float) (timeMake[i] - timeMin) + MARGIN_SIDE;
            } else {
                pixelX[i] = GRAPH_SIZE / 2;
            }
        }

        return pixelX;
    }

    /**
     * Maps weights onto 900 for the lowest up to 150 for the highest, leaving 100 at the bottom
     * and 100 plus 50 at the top. For example, weights 70, 65 and 60 give a range of 10 and a
     * scale of 75, so they land at 150, 525 and 900. Equal weights all sit at 500.
     */
    private float[] getPixelY(ArrayList<String> list) {
        float[] weight = new float[list.size()];
        float weightMin = Float.MAX_VALUE;
        float weightMax = Float.MIN_VALUE;

        for(int i = 0; i < list.size(); i++) {
            try {
                weight[i] = Float.parseFloat(list.get(i));
            } catch (NumberFormatException e) {
                // Unparsable weights count as 0 and so pull the minimum down.
                weight[i] = 0;
                e.printStackTrace();
            }

            if(weightMin > weight[i]) {
                weightMin = weight[i];
            }
            if(weightMax < weight[i]) {
                weightMax = weight[i];
            }
        }

        float[] pixelY = new float[list.size()];
        float weightRange = weightMax - weightMin;
        for(int i = 0; i < list.size(); i++) {
            if(weightRange != 0) {
                pixelY[i] = (GRAPH_SIZE - MARGIN_BOTTOM) - ((GRAPH_SIZE - (MARGIN_TOP + MARGIN_BOTTOM + MARGIN_GOAL_TEXT)) / weightRange) * (weight[i] - weightMin);
            } else {
                pixelY[i] = GRAPH_SIZE / 2;
            }
        }

        return pixelY;
    }
}
