/*
 * Draws a horizontal bar gauge that places a value against low, normal and high ranges. The
 * constructor fixes the size and the vertical unit. onDraw paints white, splits the width into 11
 * columns and passes the column width and its half to drawGraph, which fills yellow, green and red
 * segments up to the value and grays out the rest. drawFrame and drawText draw the axis, zone
 * dividers and Under, Normal and Over labels on the same grid, and read fpixels, which onDraw
 * sets.
 */
package jalveno.inbody.main.ui.inbodymaingraphitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ClsBarGraphStandard extends View {

	/**
	 * Screen density, set at the start of each onDraw; drawFrame uses it for stroke widths.
	 */
	private float fpixels;

	/**
	 * Value being plotted; drawGraph may raise it in place by 0.3, so later redraws use the raised
	 * value.
	 */
	private double numerical;
	/**
	 * Values up to min fill the yellow zone, min to max the green zone, and max to limit the red
	 * zone.
	 */
	private double min, max, limit;

	private float width, height, half, cell;
	private Context context;

	private String strLanguage, strCountryCode;
	private boolean bIsPBF, bIsEdema;

	public ClsBarGraphStandard(Context context, float width, float height , double numerical, double min, double max, double limit, String strLanguage, String strCountryCode, boolean bIsPBF, boolean bIsEdema){
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.numerical = numerical;
		this.min = min;
		this.max = max;
		this.limit = limit;
		// half is the baseline y and cell a tenth of it, the vertical unit for bar and frame; for
		// example height 100 gives half 40 and cell 4, so the bar spans y 52 to 64.
		this.half = height / 2 - 10;
		this.cell = half / 10;
		this.strLanguage = strLanguage;
		this.strCountryCode = strCountryCode;
		this.bIsPBF = bIsPBF;
		this.bIsEdema = bIsEdema;
	}

	@Override
	public void onDraw(Canvas canvas){

		fpixels = this.getContext().getResources().getDisplayMetrics().density;
		float margin_pixels = fpixels * 1;

		canvas.drawColor((Color.WHITE));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(margin_pixels);

		float cellNum = 11.0f;
		// cellMidWidth is the offset to a column's center, where zone boundaries and ticks are
		// placed.
		float cellWidth = width / cellNum;
		float cellMidWidth = cellWidth / 2;

		// Any exception while drawing is only printed, leaving whatever was already painted.
		try{

			drawGraph(canvas, paint, cellWidth, cellMidWidth);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void drawFrame(Canvas canvas, Paint paint, float cellWidth, float cellMidWidth){
		//그래프 테두리
		paint.setColor(Color.rgb(185, 185, 185));

		canvas.drawLine(0, half, width, half, paint);

		canvas.drawLine(0, half, 0, height - height / 10, paint);

		for(float x = cellMidWidth; x < width; x+=cellWidth) {
			canvas.drawLine(x, half, x, half + cell *1, paint);
		}

		// Zone dividers are drawn half again as thick, then the stroke is set back to one density
		// unit.
		paint.setColor(Color.rgb(155, 155, 155));
		paint.setStrokeWidth((int)(fpixels + fpixels * 0.5));

		canvas.drawLine(cellMidWidth + (cellWidth * 2), half - cell * 2, cellMidWidth + (cellWidth * 2), half + cell * 2, paint);
		canvas.drawLine(cellMidWidth + (cellWidth * 4), half - cell * 2, cellMidWidth + (cellWidth * 4), half + cell * 2, paint);

		paint.setStrokeWidth(fpixels);
	}

	protected void drawGraph(Canvas canvas, Paint paint, float cellWidth, float cellMidWidth) {

		//yellow
		int yellow = Color.parseColor("#FFd50F");
		//green
		int green = Color.parseColor("#8DC63F");
		//red
		int red = Color.parseColor("#F44336");
		//light gray
		int lightGray = Color.parseColor("#f9f9f9");

		paint.setColor(Color.rgb(0, 0, 0));

		// Zone boundaries sit at the centers of columns 2 and 4; with width 110, cellWidth 10
		// gives nYellow2 25 and nGreen4 45.
		float nYellow2 = cellMidWidth + (cellWidth * 2);
		float nGreen4 = cellMidWidth + (cellWidth * 4);

		// The PBF branch differs only at the edge: a value equal to min counts as normal there,
		// while otherwise it stays in the yellow zone.
		if(!bIsPBF) {
			if (numerical <= min) {
				//노란색 게이지
				paint.setColor(yellow);
				// Yellow length scales by numerical/min; with min 10 and value 5 it reaches 12.5
				// of 25.
				canvas.drawRect(0, half + cell * 3, (float) (numerical / min) * nYellow2, half + cell * 6, paint);
				//회색 게이지
				paint.setColor(lightGray);
				canvas.drawRect(nYellow2 * (float) (numerical / min), half + cell * 3, width, half + cell * 6, paint);

			} else if (min < numerical && numerical < max) {
				//배제율 연산 : 최소값 + 0.3 을 하여 결과값이 나오도록 처리
				if(numerical - min < 0.3 && !bIsEdema) numerical = min + 0.3;
				//노란색 게이지
				paint.setColor(yellow);
				canvas.drawRect(0, half + cell * 3, nYellow2, half + cell * 6, paint);
				//초록 게이지
				paint.setColor(green);
				// Green fills (numerical-min)/(max-min) of the span between the two boundaries;
				// unless bIsEdema, a value within 0.3 above min was already raised to min+0.3 so a
				// sliver of green shows, e.g. min 10, max 20 and value 10.1 become 10.3, ending
				// green at 25.6.
				canvas.drawRect(nYellow2, half + cell * 3, nYellow2 + (float) ((nGreen4 - nYellow2) * ((numerical - min) / (max - min))), half + cell * 6, paint);
				//회색 게이지
				paint.setColor(lightGray);
				canvas.drawRect(nYellow2 + (float) ((nGreen4 - nYellow2) * ((numerical - min) / (max - min))), half + cell * 3, width, half + cell * 6, paint);
			} else if (max <= numerical) {
				if(numerical - max < 0.3 && !bIsEdema) numerical = max + 0.3;

				//노란색 게이지
				paint.setColor(yellow);
				canvas.drawRect(0, half + cell * 3, nYellow2, half + cell * 6, paint);
				//초록 게이지
				paint.setColor(green);
				canvas.drawRect(nYellow2, half + cell * 3, nGreen4, half + cell * 6, paint);
				//빨강 게이지
				paint.setColor(red);
				// Red fills (numerical-max)/(limit-max) of the span from nGreen4 to width minus
				// cellMidWidth; with width 110, max 20, limit 30 and value 25 it ends at 75.
				// Values just above max are likewise raised to max+0.3 unless bIsEdema.
				canvas.drawRect(nGreen4, half + cell * 3, nGreen4 + (float) ((width - cellMidWidth - nGreen4) * ((numerical - max) / (limit - max))), half + cell * 6, paint);
				//회색 게이지
				paint.setColor(lightGray);
				canvas.drawRect(nGreen4 + (float) ((width - cellMidWidth - nGreen4) * ((numerical - max) / (limit - max))), half + cell * 3, width, half + cell * 6, paint);

			}
		} else {
			if (numerical < min) {
				//노란색 게이지
				paint.setColor(yellow);
				canvas.drawRect(0, half + cell * 3, (float) (numerical / min) * nYellow2, half + cell * 6, paint);
				//회색 게이지
				paint.setColor(lightGray);
				canvas.drawRect(nYellow2 * (float) (numerical / min), half + cell * 3, width, half + cell * 6, paint);
			} else if (min <= numerical && numerical < max) {
				//배제율 연산 : 최소값 + 0.3 을 하여 결과값이 나오도록 처리
				if(numerical - min < 0.3 && !bIsEdema) numerical = min + 0.3;
				//노란색 게이지
				paint.setColor(yellow);
				canvas.drawRect(0, half + cell * 3, nYellow2, half + cell * 6, paint);
				//초록 게이지
				paint.setColor(green);
				canvas.drawRect(nYellow2, half + cell * 3, nYellow2 + (float) ((nGreen4 - nYellow2) * ((numerical - min) / (max - min))), half + cell * 6, paint);
				//회색 게이지
				paint.setColor(lightGray);
				canvas.drawRect(nYellow2 + (float) ((nGreen4 - nYellow2) * ((numerical - min) / (max - min))), half + cell * 3, width, half + cell * 6, paint);

			} else if (max <= numerical) {
				//배제율 연산 : 최대값 + 0.3 을 하여 결과값이 나오도록 처리
				if(numerical - max < 0.3 && !bIsEdema) numerical = max + 0.3;
				//노란색 게이지
				paint.setColor(yellow);
				canvas.drawRect(0, half + cell * 3, nYellow2, half + cell * 6, paint);
				//초록 게이지
				paint.setColor(green);
				canvas.drawRect(nYellow2, half + cell * 3, nGreen4, half + cell * 6, paint);
				//빨강 게이지
				paint.setColor(red);
				canvas.drawRect(nGreen4, half + cell * 3, nGreen4 + (float) ((width - cellMidWidth - nGreen4) * ((numerical - max) / (limit - max))), half + cell * 6, paint);
				//회색 게이지
				paint.setColor(lightGray);
				canvas.drawRect(nGreen4 + (float) ((width - cellMidWidth - nGreen4) * ((numerical - max) / (limit - max))), half + cell * 3, width, half + cell * 6, paint);
			}
		}

		//표준 그래프 바 - 흰색 세로줄
		paint.setColor(Color.rgb(255, 255, 255));

		// White lines at each column center, shifted half a pixel left, cut the bar into segments
		// over every fill color.
		for(float x = cellMidWidth - 0.50f; x < width; x+=cellWidth) {
			canvas.drawLine(x, half + cell * 3, x, half + cell * 6, paint);
		}

	}

	protected void drawText(Canvas canvas, Paint paint, float cellWidth, float cellMidWidth){

		// Labels use 14 density-independent units, centered under each zone, with baselines one
		// text height above cell*13.
		float textSizePixels = 14 * this.getContext().getResources().getDisplayMetrics().density;

		paint.setColor(Color.rgb(109, 109, 109));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSizePixels);

		paint.setTextSize(textSizePixels);

		canvas.drawText("Under", cellMidWidth/2+cellWidth, cell * 13 - paint.getTextSize(), paint);

		canvas.drawText("Normal", cellMidWidth + cellWidth*3, cell * 13 - paint.getTextSize(), paint);

		canvas.drawText("Over", cellWidth * 8 , cell * 13 - paint.getTextSize(), paint);

	}

}
