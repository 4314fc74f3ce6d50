/*
 * Draws a fixed-size circular gauge: a light base ring sweeping 270 degrees, coloured segments
 * laid end to end over it for each GraphData entry, and a stack of centred text and an icon
 * inside. init converts the dp sizes to pixels once and builds the arc bounds. setData swaps in
 * the list and strings, then invalidates. onDraw first resets the shared Paint through initPaint,
 * because each pass leaves it in fill mode with text settings.
 */
package jalveno.challenge.ui.graph;

import jalveno.challenge.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class GraphMainMenu extends View {
	/**
	 * The dp sizes are constants, and onMeasure uses them regardless of layout params, so the view
	 * is always 153dp square.
	 */
	final int viewSizeWidthDP = 153;
	final int viewSizeHeightDP = 153;
	final int GraphWidthDP = 153;
	final int GraphHeightDP = 153;
	int viewSizeWidth = 153;
	int viewSizeHeight = 153;
	int GraphWidth = 153;
	int GraphHeight = 153;
	int outlineSize = 8;
	/**
	 * Canvas angles start at 3 o'clock and run clockwise, so a 270 degree sweep from 135 starts
	 * lower left and ends at 45, leaving a 90 degree gap at the bottom.
	 */
	final int GraphPercent = 270;
	final float startGraphPoint = 135.0f;
	
	RectF rectF;

	int baseColor = Color.parseColor("#BCDFFA");

	String strData = "0.0";
	String strKcal = "Kcal";
	String strDate = "21 Apr 2016";

	Paint p;
	int startAngel = -90;

	ArrayList<GraphData> datalist;

	public GraphMainMenu(Context context) {
		super(context);
		init();
	}

	public GraphMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GraphMainMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Set list, data
     */
	public void setData(ArrayList<GraphData> datalist, String strData, String strKcal, String strDate) {
		if (datalist != null) {
			this.datalist = datalist;
		}
		this.strData = strData;
		this.strKcal = strKcal;
		this.strDate = strDate;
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
		outlineSize = getPixelFromDp(8);
		
		// empty data until setData is called
		datalist = new ArrayList<>();
		
		p = new Paint();
		p.setStrokeCap(Paint.Cap.ROUND);

		// The bounds are inset by half the stroke width so the thick stroke stays inside the view;
		// at density 2 (306px view, 16px stroke) this gives 8,8 to 298,298, and the stroke reaches
		// 0 to 306.
		rectF = new RectF((viewSizeWidth - GraphWidth) / 2 + outlineSize / 2, outlineSize / 2,
				(viewSizeWidth - GraphWidth) / 2 + outlineSize / 2 + GraphWidth - outlineSize, outlineSize / 2 + GraphHeight - outlineSize);
	}

	private void initPaint() {
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(outlineSize);
		p.setTextAlign(Paint.Align.CENTER);

		p.setColor(baseColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This runs on every draw because the previous pass left the paint filled, text-sized and
		// recoloured.
		initPaint();

		canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, p);
		
		// Each segment starts where the previous one ended, beginning at the gauge start.
		float startPoint = startGraphPoint;
		float dataPer = 0.0f;
		for (int i=0; i<datalist.size(); i++) {
			Log.e("", "list" + "list" + "list" + "list" + "list" + "list" + " for : " + i);
			// draw Graph
			p.setColor(datalist.get(i).color);
			// Scales the entry's percent onto the 270 degree span; 50 becomes 270*50/100 = 135
			// degrees, drawn from 135 to 270.
			dataPer = 270 * datalist.get(i).percent / 100; 
			canvas.drawArc(rectF, startPoint, dataPer, false, p);
			startPoint += dataPer;
		}
		
		// draw Data
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.parseColor("#3C4F5E"));
		p.setTextSize(getPixelFromDp(46));
		p.setTextAlign(Paint.Align.CENTER);
		// The ascent is negative, so subtracting half of descent plus ascent moves the baseline
		// down until the glyphs are vertically centred on the middle; GraphWidth / 2 serves as the
		// vertical centre because the view is square.
		canvas.drawText(strData, viewSizeWidth / 2, GraphWidth / 2 - (p.descent() + p.ascent()) / 2, p);
		
		p.setTextSize(getPixelFromDp(13));
		canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_you_can_eat), viewSizeWidth / 2, GraphWidth / 2 - getPixelFromDp(23), p);

		p.setStrokeWidth(getPixelFromDp(2));
		p.setColor(Color.parseColor("#CCCCCC"));
		canvas.drawLine(viewSizeWidth / 2 - getPixelFromDp(40), GraphWidth / 2 + getPixelFromDp(23), 
						viewSizeWidth / 2 + getPixelFromDp(40), GraphWidth / 2 + getPixelFromDp(23), p);

		p.setTextSize(getPixelFromDp(15));
		p.setColor(Color.parseColor("#63727E"));
		canvas.drawText(strKcal, viewSizeWidth / 2, GraphWidth - getPixelFromDp(32), p);

		// The clock icon is centred 24dp left of the middle and 20dp above the bottom. The date
		// drawn after it starts 15dp left of the middle, centred on the same height.
		drawCenterBitmap(canvas, ((BitmapDrawable)getResources()
				.getDrawable( R.drawable.bodykeychallengeapp_mainmenu_clock )).getBitmap(), viewSizeWidth / 2 - getPixelFromDp(24), GraphWidth - getPixelFromDp(20));
		
		p.setTextSize(getPixelFromDp(8));
		p.setTextAlign(Paint.Align.LEFT);
		p.setColor(Color.parseColor("#63727E"));
		canvas.drawText(strDate, viewSizeWidth / 2 - getPixelFromDp(15), GraphWidth - getPixelFromDp(20) - (p.descent() + p.ascent()) / 2, p);
	}
	
	private void drawCenterBitmap(Canvas canvas, Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, p);
	}
	
	private int getPixelFromDp(float dp) {
		// The cast truncates: 153dp at density 1.5 is 229.5, which becomes 229px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
