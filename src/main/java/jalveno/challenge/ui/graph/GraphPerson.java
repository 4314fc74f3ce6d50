/*
 * Draws a small profile badge: a translucent grey disc, the person's picture cropped to a 44dp
 * circle in its centre, a coloured progress arc around the edge starting at 12 o'clock, and a
 * leader icon in the top-left corner when the profile is the user's own. init fixes the pixel
 * sizes, decodes the icon and builds the arc bounds. setData stores the flag, percent, colour and
 * picture, then invalidates. onDraw resets the shared Paint before each pass.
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
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GraphPerson extends View {
	final int viewSizeWidthDP = 50;
	final int viewSizeHeightDP = 50;
	final int GraphWidthDP = 50;
	final int GraphHeightDP = 50;
    /**
     * The 44dp picture inside the 50dp view leaves a 3dp margin on each side, matching the 3dp
     * ring stroke.
     */
    final int ProfileSizeDP = 44;

    // draw size
    int viewSizeWidth = 50;
	int viewSizeHeight = 50;
	int GraphWidth = 50;
	int GraphHeight = 50;
    int ProfileSize = 44;
    int outlineSize = 3;
	// draw percent
	final int GraphPercent = 270;
	final float startGraphPoint = 135.0f;

	RectF rectF;
	Bitmap bmpPerson = null;
	Bitmap bmpIcon = null;
    boolean isMyProfile = false;

	// draw color
	int baseColor = Color.argb(230, 216, 220, 223);
	int circularColor = Color.argb(255, 141, 198, 63);

	Paint p;
	/**
	 * -90 puts the start of the progress arc at 12 o'clock.
	 */
	int startAngel = -90;
	float dataPercent = 0.0f;

	public GraphPerson(Context context) {
		super(context);
		init();
	}

	public GraphPerson(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GraphPerson(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Set GraphPerson data
     */
	public void setData(Boolean isMyProfile, float dataPercent, int circularColor, Bitmap bmpPerson) {
		this.isMyProfile = isMyProfile;
        this.circularColor = circularColor;
		this.dataPercent = dataPercent;
		this.bmpPerson = bmpPerson;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
	}
	
	private void init() {
		// dp to px
		viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
		viewSizeHeight = getPixelFromDp(viewSizeHeightDP);
		GraphWidth = getPixelFromDp(GraphWidthDP);
		GraphHeight = getPixelFromDp(GraphHeightDP);
        ProfileSize = getPixelFromDp(ProfileSizeDP);
		outlineSize = getPixelFromDp(3);

        bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.maindash_teammembergraph_leader);

		p = new Paint();
		p.setStrokeCap(Paint.Cap.ROUND);

		// The bounds are inset by half the stroke; at density 2 (100px view, 6px stroke) this
		// gives 3,3 to 97,97, so the ring's outer edge touches the view edge.
		rectF = new RectF((viewSizeWidth - GraphWidth) / 2 + outlineSize / 2, outlineSize / 2,
				(viewSizeWidth - GraphWidth) / 2 + outlineSize / 2 + GraphWidth - outlineSize, outlineSize / 2 + GraphHeight - outlineSize);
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
		// background
		canvas.drawCircle(viewSizeWidth/2, GraphWidth / 2, GraphWidth / 2, p);

        // load data image
        if(bmpPerson == null) {
	        bmpPerson = BitmapFactory.decodeResource(getResources(),	R.drawable.image_default_no_image);
        }
		// cropCircle allocates a new bitmap on every draw.
		drawCenterBitmap(canvas, cropCircle(bmpPerson), viewSizeWidth / 2, GraphWidth / 2);

		// draw Graph
		p.setStrokeWidth(outlineSize);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(circularColor);

		// The sweep is proportional to a full circle: 25 percent gives 90 degrees, from 12 o'clock
		// to 3 o'clock.
		canvas.drawArc(rectF, startAngel, dataPercent * 360 / 100, false, p);


		// The icon's top-left corner sits on the view's corner, over the ring.
		if(isMyProfile)
			canvas.drawBitmap(bmpIcon, 0, 0, p);
	}

	public Bitmap cropCircle(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(ProfileSize,
                ProfileSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		// The whole source is scaled into the square destination, so a non-square picture is
		// stretched rather than cut.
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final Rect rectDest = new Rect(0, 0, ProfileSize, ProfileSize);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(ProfileSize / 2, ProfileSize / 2, ProfileSize / 2, paint);
		// SRC_IN keeps the picture's pixels only where the opaque circle was drawn; the cleared
		// area outside it stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rectDest, paint);
		return output;
	}
	
	private void drawCenterBitmap(Canvas canvas, Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, p);
	}
	
	private int getPixelFromDp(float dp) {
		return (int) TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
