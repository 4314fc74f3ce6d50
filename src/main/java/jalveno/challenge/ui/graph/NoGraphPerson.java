/*
 * Draws a circular profile picture without a progress ring, with an optional creator icon in the
 * top-left corner. The picture's diameter comes from measurement: 44dp by default, or the exact
 * width the layout imposes. onDraw crops the person bitmap to that size, falling back to a bundled
 * image when none was set. The two setData overloads choose whether the icon decoded in init is
 * kept or replaced.
 */
package jalveno.challenge.ui.graph;

import jalveno.challenge.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class NoGraphPerson extends View {
    final int ProfileSizeDP = 44;

    // draw size
    int ProfileSize = 44;
    RectF rectF;
    Bitmap bmpPerson = null;
    Bitmap bmpIcon = null;
    boolean isMyProfile = false;

    // draw color
    int baseColor = Color.argb(230, 216, 220, 223);

    Paint p;

    public NoGraphPerson(Context context) {
        super(context);
        init();
    }

    public NoGraphPerson(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoGraphPerson(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Keeps the icon decoded in init and shows it only when the flag is true; the flag is unboxed,
     * so it must not be null.
     */
    public void setData(Boolean isMyProfile,Bitmap bmpPerson) {
        this.isMyProfile = isMyProfile;
        this.bmpPerson = bmpPerson;
        invalidate();
    }

    /**
     * Replaces the icon and always shows it, whatever the flag was before.
     */
    public void setData(Bitmap bmpIcon,Bitmap bmpPerson) {
        this.isMyProfile = true;
        this.bmpPerson = bmpPerson;
        this.bmpIcon = bmpIcon;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read; the view is made square from it. AT_MOST and UNSPECIFIED
        // fall back to 44dp, and EXACTLY takes the given width.
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;

        switch (widthMode) {
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
                widthSize = getPixelFromDp(ProfileSizeDP);
                break;
            case View.MeasureSpec.EXACTLY:
                widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                widthSize = ProfileSize;
        }
        // Overwriting ProfileSize makes the circle crop in onDraw follow the measured size instead
        // of the value set in init.
        ProfileSize = widthSize;
        setMeasuredDimension(widthSize, widthSize);
    }

    private void init() {
        // dp to px
        ProfileSize = getPixelFromDp(ProfileSizeDP);
        bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.challenge_creator);

        p = new Paint();
        p.setStrokeCap(Paint.Cap.ROUND);

        rectF = new RectF(0, 0, ProfileSize, ProfileSize);
    }

    private void initPaint() {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(1);
        p.setTextAlign(Paint.Align.CENTER);

        p.setColor(baseColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();

        // load data image
        if(bmpPerson == null) {
            // The cast requires the default resource to be a BitmapDrawable. The result is stored
            // in the field, so later draws reuse it until setData sets null again.
            bmpPerson = ((BitmapDrawable)getResources()
                    .getDrawable( R.drawable.setting_profilepic )).getBitmap();
        }
        // The crop is exactly ProfileSize square, so centring it at ProfileSize / 2 places it at
        // 0,0 and fills the measured view.
        drawCenterBitmap(canvas, cropCircle(bmpPerson), ProfileSize / 2, ProfileSize / 2);

        if(isMyProfile)
            canvas.drawBitmap(bmpIcon, 0, 0, p);
    }

    public Bitmap cropCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(ProfileSize,
                ProfileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect rectDest = new Rect(0, 0, ProfileSize, ProfileSize);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // SRC_IN then keeps the picture's pixels only inside this opaque circle, leaving the
        // corners transparent.
        canvas.drawCircle(ProfileSize / 2, ProfileSize / 2, ProfileSize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectDest, paint);
        return output;
    }

    private void drawCenterBitmap(Canvas canvas, Bitmap bitmap, int x, int y) {
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, p);
    }

    private int getPixelFromDp(float dp) {
        // The cast truncates: 44dp at density 1.5 is 66px exactly, while 3dp at density 1.33
        // (3.99) becomes 3.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
