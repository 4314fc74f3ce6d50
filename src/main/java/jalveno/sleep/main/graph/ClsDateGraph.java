/*
 * Draws a 24-hour circular sleep chart onto a copy of a background bitmap and wraps it in a new
 * ImageView. getCircleGraphView loads the background and draws it, then getDrawLinesInCanvas walks
 * a JSON array of rows whose EventDurationTime holds "H:M~H:M". calcStartRadian and calcDuration
 * turn each time into quarter-minute units, and one radial line is drawn per unit in a color
 * picked from EventType. The margin, bounds, scale type, colors and background id are fields read
 * only while the view is built, so their setters must be called before getCircleGraphView.
 */
package jalveno.sleep.main.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsDateGraph
{
    /**
     * Margin on every side of the returned ImageView, in dp, turned into pixels by dpToPx.
     */
    private int     gftMarginUnitDp     = 10;
    private boolean adjustViewBound     = true;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * -1 means unset and the getter swaps in the matching default on first read, so a color whose
     * ARGB int is -1 (opaque white) cannot be kept.
     */
    private int sleepDeepColor          = -1;
    private int sleepLightColor         = -1;
    private int sleepAwakeColor         = -1;
    private final String DFT_SLEEP_DEEP_COLOR        = "#180B0B";
    private final String DFT_SLEEP_LIGHT_COLOR       = "#9FC3E7";
    private final String DFT_SLEEP_AWAKE_COLOR       = "#0066CF";
    /**
     * A negative id selects the bundled default file; any other value is used as an Android
     * resource id.
     */
    private int     bgImageId           = -1;
    private final String DFT_BG_FILE_NAME       = "circle_graph_bg.png";

    public int getGftMarginUnitDp()
    {
        return gftMarginUnitDp;
    }

    public void setGftMarginUnitDp(int gftMarginUnitDp)
    {
        this.gftMarginUnitDp = gftMarginUnitDp;
    }

    public boolean isAdjustViewBound()
    {
        return adjustViewBound;
    }

    public void setAdjustViewBound(boolean adjustViewBound)
    {
        this.adjustViewBound = adjustViewBound;
    }

    public ImageView.ScaleType getScaleType()
    {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType)
    {
        this.scaleType = scaleType;
    }

    public int getSleepDeepColor()
    {
        if(sleepDeepColor == -1)
        {
            this.sleepDeepColor = Color.parseColor(DFT_SLEEP_DEEP_COLOR);
        }
        return sleepDeepColor;
    }

    public void setSleepDeepColor(int sleepDeepColor)
    {
        this.sleepDeepColor = sleepDeepColor;
    }

    public int getSleepLightColor()
    {
        if(sleepLightColor == -1)
        {
            sleepLightColor = Color.parseColor(DFT_SLEEP_LIGHT_COLOR);
        }
        return sleepLightColor;
    }
    public int getSleepAwakeColor()
    {
        if(sleepAwakeColor == -1)
        {
        	sleepAwakeColor = Color.parseColor(DFT_SLEEP_AWAKE_COLOR);
        }
        
        return sleepAwakeColor;
    }

    public void setSleepLightColor(int sleepLightColor)
    {
        this.sleepLightColor = sleepLightColor;
    }
    
    public void setSleepAwakeColor(int sleepAwakeColor)
    {
        this.sleepAwakeColor = sleepAwakeColor;
    }

    public int getBgImageId()
    {
        return bgImageId;
    }

    public void setBgImageId(int bgImageId)
    {
        this.bgImageId = bgImageId;
    }

    //Constructor
    public ClsDateGraph(){}

    /**
     * A negative id loads DFT_BG_FILE_NAME as a classpath resource next to this class; otherwise
     * the id is decoded from the app resources. inScaled is off so the bitmap keeps its pixel size
     * at any screen density, which the fixed center and radius in getDrawLinesInCanvas depend on.
     */
    private Bitmap getBitmapImageBg(Context context)
    {
        Bitmap bitmapImageBg = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        int imageId = getBgImageId();
        if(imageId < 0)
        {
            bitmapImageBg = BitmapFactory.decodeStream(this.getClass().getResourceAsStream(DFT_BG_FILE_NAME), null, options);
        }
        else
        {
        	bitmapImageBg = BitmapFactory.decodeResource(context.getResources(), imageId, options);
        }
        
        return bitmapImageBg;
    }

    public ImageView getCircleGraphView(Context context, JSONArray rowInfo)
    {
        ImageView imageViewForGraphDrawing  = getImageViewForGraphDrawing(context);
        Bitmap bitmapImageBg = getBitmapImageBg(context);

        Bitmap bitmap       = Bitmap.createBitmap(bitmapImageBg.getWidth(), bitmapImageBg.getHeight(), Bitmap.Config.ARGB_8888);
        Rect rectBackground = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Canvas canvas  = new Canvas(bitmap);
        canvas.drawBitmap(bitmapImageBg, null, rectBackground, null);

        Paint paint    = new Paint();
        paint.setAntiAlias(true);

        // A malformed row stops drawing at that row; the stack trace is printed and the partly
        // drawn bitmap is still shown.
        try
        {
            getDrawLinesInCanvas(canvas, paint, rowInfo);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        imageViewForGraphDrawing.setImageBitmap(bitmap);
        return imageViewForGraphDrawing;
    }

    /**
     * Each row paints a wedge of center-to-rim lines, one per quarter-minute unit (4 per minute).
     * The loop stops at the first row whose Result is "0", so later rows are never drawn. Example:
     * 23:30~1:15 starts at unit 5640 and spans 420 units, so units 5640 to 6059 are drawn; units
     * past 5760 wrap around because cos and sin are periodic.
     */
    public void getDrawLinesInCanvas(Canvas canvas, Paint paint, JSONArray rowInfo) throws JSONException
    {
        // 원의 중심점
        Float xPos = 306f;
        Float yPos = 311f;

        // 원의 반지름
        Float radius = 240f;

        for(int infoIdx=0; infoIdx<rowInfo.length(); infoIdx++)
        {
            JSONObject info = rowInfo.getJSONObject(infoIdx);
            String resultCode = info.getString("Result");

            if(resultCode.equals("0"))
            {
                break;
            }

            String strEventDuration     = info.getString("EventDurationTime");
            String strEventDurationArr[]= strEventDuration.split("~");
            String strStart             = strEventDurationArr[0];
            String strStartArr[]        = strStart.split(":");
            String strEnd               = strEventDurationArr[1];
            String strEndArr[]          = strEnd.split(":");

            int startRadian     = calcStartRadian(strStartArr);
            int duration        = calcDuration(strStartArr, strEndArr);

            for(int actualRadian= startRadian; actualRadian < (startRadian + duration); actualRadian++)
            {
                String type = info.getString("EventType");

                // Only the exact strings "Sleep" and "Awake" get their own colors; any other
                // EventType, including other casing, uses the light color.
                if(type.equals("Sleep"))
                {
                    paint.setColor(getSleepDeepColor());
                }
                else if(type.equals("Awake"))
                {
                	paint.setColor(getSleepAwakeColor());
                }
                else
                {
                    paint.setColor(getSleepLightColor());
                }

                final double PI = Math.PI;
                // 배경 이미지의 시작 위치에 맞추기 위해 4340 단위만큼 회전시킨다.
                double startPos = actualRadian + 4340;

                // 한 바퀴(24시간 * 60분 * 4 = 5760 단위)를 2π로 환산한다.
                double radian = startPos * (2 * PI) / 5760;

                // For 00:00 the angle is 4340/5760 of a turn, about 271 degrees, so cos is near 0
                // and sin near -1; canvas y grows downward, so that line points up from the
                // center.
                Float actualXPos = Float.parseFloat(String.valueOf(radius * Math.cos(radian))) + xPos;
                Float actualYPos = Float.parseFloat(String.valueOf(radius* Math.sin(radian))) + yPos;

                canvas.drawLine(xPos, yPos, actualXPos, actualYPos, paint);
            }
        }
    }

    /**
     * If the end hour is smaller the span is taken to cross midnight and 24 hours are added; a
     * negative minute difference is absorbed once hours become minutes. Example: 23:30 to 1:15
     * gives 2 hours and -15 minutes, 105 minutes, 420 units. An end earlier than the start within
     * the same hour gives a negative count, and the drawing loop then draws nothing for that row.
     */
    private int calcDuration(String[] startArr, String[] endArr)
    {
        int strStartTime        = Integer.parseInt(startArr[0]);
        int strStartMin         = Integer.parseInt(startArr[1]);
        int strEndTime          = Integer.parseInt(endArr[0]);
        int strEndMin           = Integer.parseInt(endArr[1]);
        int thisDurationTime    = strEndTime - strStartTime;

        // 종료(기상)시간이 수면(취침) 시간보다 이른 경우 자정을 넘긴 것으로 보고 24(시)를 더한다.
        if(strEndTime < strStartTime)
        {
            thisDurationTime = thisDurationTime + 24;
        }

        int thisDurationMin = strEndMin - strStartMin;

        // 취침시간, 종료시간을 각각 또는 모두 분단위로 변경하여 분단위로 Duration 계산
        thisDurationTime = thisDurationTime*60;
        thisDurationTime = thisDurationTime + thisDurationMin;
        // 1분당 4단위로 환산한다. (24시간 = 5760단위)
        thisDurationTime = thisDurationTime*4;

        return thisDurationTime;
    }

    /**
     * Only the hour and minute fields are read; e.g. 07:15 gives (7*60+15)*4 = 1740 units from
     * midnight.
     */
    private int calcStartRadian(String[] startArr)
    {
        int strStartTime    = Integer.parseInt(startArr[0]);
        int strStartMin     = Integer.parseInt(startArr[1]);

        // 초는 사용하지 않는다.

        // 시를 분으로 변환하고 분을 더하여 00:00 기준의 시작 시간을 분단위로 계산
        strStartTime = strStartTime*60;
        strStartTime = strStartTime + strStartMin;

        // 1분당 4단위를 적용하여 시작 위치를 구한다.
        strStartTime = strStartTime*4;

        return strStartTime;
    }

    /**
     * MATCH_PARENT size with equal margins assumes the view will be added to a LinearLayout.
     */
    public ImageView getImageViewForGraphDrawing(Context context)
    {
        int gftMarginUnitDp         = this.getGftMarginUnitDp();
        int gftMargin               = dpToPx(context, gftMarginUnitDp);

        boolean isAdjustViewBound   = isAdjustViewBound();
        ImageView.ScaleType scaleType = getScaleType();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(gftMargin, gftMargin, gftMargin, gftMargin);

        ImageView image = new ImageView(context);
        image.setLayoutParams(lp);

        image.setAdjustViewBounds(isAdjustViewBound);
        image.setScaleType(scaleType);

        return image;
    }

    /**
     * Uses the system display density, not the given context's; e.g. 10 dp at density 2.0 gives 20
     * px, truncated toward zero.
     */
    public int dpToPx(Context context, int dp)
    {
        Resources r = context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx with the same density and truncation; 25 px at density 2.0 gives 12 dp.
     */
    public int pxToDp(Context context, int px)
    {
        Resources r = context.getResources();
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
