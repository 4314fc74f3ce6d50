/*
 * Draws a 175dp square dashboard: a 270-degree gray track opening at the bottom, with up to four
 * members' achievement rates stacked along it as colored segments. Optional inputs add an inner
 * ring splitting graphList values by share, a center value text, and a user name under a
 * circular-cropped profile image. setData stores members, texts and the bitmap and calls
 * invalidate, while setStrSub, setGraphList, setStrNameColor and setOneColor only store values for
 * the next draw. init computes pixel sizes and both arc rectangles once from the dp constants.
 * onDraw reuses one Paint for every step, so it resets the paint first and sets the stroke width
 * before each arc phase.
 */
package jalveno.challenge.ui.graph;

import jalveno.base.interfaces.ChallengeUserInfoVO;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class GraphMainDash extends View {
    /**
     * The dp constants seed the int fields below, which init then overwrites with pixel values.
     */
    final int viewSizeWidthDP = 175;
    final int viewSizeHeightDP = 175;
    final int GraphWidthDP = 170;
    final int GraphHeightDP = 170;
    final int ProfileSizeDP = 38;


    int viewSizeWidth = viewSizeWidthDP;
    int viewSizeHeight = viewSizeHeightDP;
    int GraphWidth = GraphWidthDP;
    int GraphHeight = GraphHeightDP;
    int ProfileSize = ProfileSizeDP;

    /**
     * 그래프 전체 각도
     */
    final int GraphPercent = 270;
    /**
     * 그래프 시작 각도 (0도가 3시 방향)
     */
    final float startGraphPoint = 135 - 0;

    /** 그래프 외각선 폭 */
    int outlineSize = 10;

    /**
     * init sets this to an empty list; it is null only if setData is passed null.
     */
    ArrayList<ChallengeUserInfoVO> alMemberList;

    /** 미달성율 */
    int baseColor = Color.argb(230, 216, 220, 223);

    /** 원그래프 전체 (한개) 색상    */
    int oneColor = -1;

    String strData = "0.0";
    String strKg = "kg";
    String strName = "";
    /**
     * This is used as an index into getColor2, not as a color. 1 to 3 select palette entries, and
     * anything else, including the default 0, gives yellow.
     */
    int strNameColor;
    /**
     * A non-empty value switches the center to a centered value with this subtitle below; empty
     * shows the value and unit side by side.
     */
    String strSub = "";

    /**
     * 그래프 데이터
     */
    ArrayList<Integer> graphList;


    Bitmap bmpIcon;


    Paint paint;

    RectF rectF;
    RectF rectF2;

    public GraphMainDash(Context context) {
        super(context);
        init();
    }

    public GraphMainDash(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphMainDash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 그래프 값을 적용
     */
    public void setData(ArrayList<ChallengeUserInfoVO> alMemberList, String strData, String strKg, String strName, Bitmap bmpIcon) {
        // Passing -1 makes the segments use the per-index palette.
        setData(alMemberList, strData, strKg, strName, bmpIcon, -1);
    }

    public void setData(ArrayList<ChallengeUserInfoVO> alMemberList, String strData, String strKg, String strName, Bitmap bmpIcon, int oneColor) {
        this.alMemberList = alMemberList;
        this.strData = strData;
        this.strKg = strKg;
        this.strName = strName;
        this.bmpIcon = bmpIcon;
        this.oneColor = oneColor;
        invalidate();
    }

    /**
     * View 너비 결정
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view is always 175dp square in pixels.
        setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
    }

    private void init() {
        viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
        viewSizeHeight = getPixelFromDp(viewSizeHeightDP);
        GraphWidth = getPixelFromDp(GraphWidthDP);
        GraphHeight = getPixelFromDp(GraphHeightDP);
        ProfileSize = getPixelFromDp(ProfileSizeDP);

        outlineSize = getPixelFromDp(8);

        alMemberList = new ArrayList<>();

        //그래프의 경계 지을 공간
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The track oval is centered horizontally and inset by half the stroke. Example at density
        // 2: view 350, graph 340 and outline 16 give left 13, top 8, right 337 and bottom 332,
        // which is a 324px square.
        rectF = new RectF(
                ((viewSizeWidth - GraphWidth) / 2) + outlineSize / 2,
                outlineSize / 2,
                ((viewSizeWidth - GraphWidth) / 2) + outlineSize / 2 + GraphWidth - outlineSize,
                GraphWidth + ((outlineSize / 2)) - outlineSize);

        int gap = getPixelFromDp(8);
        // Each side of the inner oval is pulled in by a further 8dp gap, so the inner ring sits
        // inside the track.
        rectF2 = new RectF(
                ((viewSizeWidth - GraphWidth) / 2) + outlineSize / 2 + gap,
                outlineSize / 2 + gap,
                ((viewSizeWidth - GraphWidth) / 2) + outlineSize / 2 + GraphWidth - outlineSize - gap,
                GraphWidth + ((outlineSize / 2)) - outlineSize - gap);
    }

    public void setStrSub(String strSub) {
        this.strSub = strSub;
    }

    public void setGraphList(ArrayList<Integer> list) {
        this.graphList = list;
    }

    public void setStrNameColor(int color) {
        this.strNameColor = color;
    }

    /**
     * 그리기 도구 초기화
     */
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineSize);
        paint.setTextAlign(Paint.Align.CENTER); // 정렬
        paint.setColor(baseColor);
    }

    public void setOneColor(int color) {
        this.oneColor = getColor2(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();
        // The full gray track is drawn first, so member segments cover it from the start point and
        // any uncovered part stays gray.
        canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, paint);

        paint.setStrokeWidth(outlineSize);

        if (alMemberList != null) {
            float startPoint = startGraphPoint;
            int dataCount = alMemberList.size();
            // Only the first four members are drawn, matching the four colors getColor
            // distinguishes.
            if(dataCount >4) dataCount = 4;

            for (int ii = 0; ii < dataCount; ii++) {
                if (oneColor != -1) {
                    paint.setColor(oneColor);
                } else {
                    paint.setColor(getColor(ii));
                }

                // Example: a rate of 50 gives 50 * 270 / 100 = 135 degrees. Each segment starts
                // where the previous one ended, so rates summing past 100 run beyond the track's
                // end.
                float angle = alMemberList.get(ii).getAchievementRate() * GraphPercent / 100;
                canvas.drawArc(rectF, startPoint, angle, false, paint);
                startPoint = startPoint + angle;
            }
        }

        if (graphList != null) {
            // dpToPx uses system density rather than this view's resources.
            paint.setStrokeWidth(dpToPx(getContext(), 5));



            float startPoint2 = startGraphPoint - 1;

            int total = 0;

            for (int ii = 0; ii < graphList.size(); ii++) {
                total = total + graphList.get(ii);
            }

            for(int ii = 0; ii < graphList.size(); ii++) {
                paint.setColor(getColor2(ii));

                // A zero value paints a 275-degree base-color arc from the current start point and
                // stops the loop, so later entries are not drawn.
                if(graphList.get(ii) == 0){
                    paint.setColor(baseColor);
                    float angle = 275;
                    canvas.drawArc(rectF2, startPoint2, angle, false, paint);
                    break;
                }

                // Integer math truncates the share before scaling. Example: values 1 and 2 with
                // total 3 give 33 then 90 degrees, and 66 then 181, covering 271 of 275.
                float angle = ((((graphList.get(ii) * 100) / total) * 275) / 100);
                canvas.drawArc(rectF2, startPoint2, angle, false, paint);
                startPoint2 = startPoint2 + angle;
            }
        }

        // The track width is restored because the inner ring changed it.
        paint.setStrokeWidth(outlineSize);



        // 데이터 표시

        if(!"".equals(strSub)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3C4F5E"));
            paint.setTextSize(getPixelFromDp(30));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strData, viewSizeWidth / 2, GraphWidth / 2, paint);

            paint.setColor(Color.parseColor("#727272"));
            paint.setTextSize(getPixelFromDp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strSub, viewSizeWidth / 2, GraphWidth / 2 + getPixelFromDp(14), paint);

            paint.setColor(Color.parseColor("#3C4F5E"));

        }else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3C4F5E"));
            paint.setTextSize(getPixelFromDp(30));
            paint.setTextAlign(Paint.Align.RIGHT);
            // The value is right-aligned and the unit left-aligned at the same x, 25dp right of
            // center, so the two meet there on one baseline.
            canvas.drawText(strData, viewSizeWidth / 2 + getPixelFromDp(25), GraphWidth / 2, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(getPixelFromDp(20));
            canvas.drawText(strKg, viewSizeWidth / 2 + getPixelFromDp(25), GraphWidth / 2, paint);
        }

        // 유저이름 표시
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getPixelFromDp(11));
        paint.setColor(getColor2(strNameColor));


        // When bmpIcon is null, cropCircle returns a blank transparent bitmap, so drawCenterBitmap
        // always gets a bitmap.
        Bitmap mBitmap = cropCircle(bmpIcon);

        // The name's baseline sits 1dp below the graph height, with the profile image centered
        // 30dp above it.
        canvas.drawText(strName, viewSizeWidth / 2, GraphWidth + getPixelFromDp(1), paint);
        drawCenterBitmap(canvas, mBitmap, viewSizeWidth / 2, GraphWidth - getPixelFromDp(30));

    }

    public int dpToPx(Context context, int dp) {
        context.getResources();
        // The context is not used for the density; the system display density is applied and the
        // result truncated.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    public int pxToDp(Context context, int px) {
        context.getResources();
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    /**
     * Index 0 and any index outside 1 to 3 fall back to green.
     */
    private int getColor(int chkNum){
        int color = Color.rgb(141, 198, 63);

        if(chkNum == 1){
            color = Color.rgb(206, 62, 206);
        } else if(chkNum == 2){
            color = Color.rgb(248, 177, 71);
        } else if(chkNum == 3){
            color = Color.rgb(37, 197, 193);
        }

        return color;
    }

    /**
     * Any index outside 1 to 3, including 0 and negative values, falls back to yellow.
     */
    private int getColor2(int chkNum){
        int color = Color.rgb(255, 213, 15);

        if(chkNum == 1){
            color = Color.rgb(141, 198, 63);
        } else if(chkNum == 2){
            color = Color.rgb(244, 67, 54);
        } else if(chkNum == 3){
            color = Color.rgb(37, 197, 193);
        }

        return color;
    }




    // 프로필 사진 원형으로 자르기
    public Bitmap cropCircle(Bitmap mbitmap) {
        // The result is always a ProfileSize square, regardless of the source size.
        Bitmap output = Bitmap.createBitmap(ProfileSize, ProfileSize, Bitmap.Config.ARGB_8888);
        if (mbitmap == null) {
            return output;
        }

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect srcRect = new Rect(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
        Rect dstRect = new Rect(0, 0, ProfileSize, ProfileSize);

        // bitmap 을 Canvas 에 그릴 때 안티에일리어싱 효과
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Canvas 에 특정 색상으로 특정 모양을 그릴 때 사용되는 메소드
        // 따라서 원이 그려짐
        canvas.drawCircle(ProfileSize / 2, ProfileSize / 2, ProfileSize / 2, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, so the circle must
        // be drawn first. The whole source is scaled into the square, so non-square images are
        // stretched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Bitmap 을 Canvas 에 그리면서 특정한 크기로 잘라냄
        canvas.drawBitmap(mbitmap, srcRect, dstRect, paint);

        return output;
    }



    private void drawCenterBitmap(Canvas canvas, Bitmap bmp, int cx, int cy)
    {
        // Offsets by half the bitmap size so that (cx, cy) becomes the image center.
        canvas.drawBitmap(bmp, cx - bmp.getWidth()/2, cy - bmp.getHeight()/2, paint);
    }


    private int getPixelFromDp(float dp) {
        // Converts dp using this view's display metrics, truncating toward zero.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


}
