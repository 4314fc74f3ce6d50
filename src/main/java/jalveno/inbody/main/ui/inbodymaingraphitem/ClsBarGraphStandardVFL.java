/*
 * Draws a horizontal bar on a 0-to-20 scale whose left half is yellow and right half red, with the
 * part beyond the value grayed out and white ticks marking ten columns; onDraw paints white and
 * passes the column width to drawGraph.
 */
package jalveno.inbody.main.ui.inbodymaingraphitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ClsBarGraphStandardVFL extends View {

	private float fpixels;

	private double numerical;

	private float width, height, half, cell;
	private Context context;

	public ClsBarGraphStandardVFL(Context context, float width, float height , double numerical) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.numerical = numerical;
		// half is the baseline and cell a tenth of it; the bar spans half+3cell to half+6cell.
		this.half = height / 2 - 10;
		this.cell = half / 10;
	}

	@Override
	public void onDraw(Canvas canvas){

		fpixels = this.getContext().getResources().getDisplayMetrics().density;
		float margin_pixels = fpixels * 1;

		canvas.drawColor((Color.WHITE));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(margin_pixels);

		float cellNum = 10.0f;
		float cellWidth = width / cellNum;

		try{

			drawGraph(canvas, paint, cellWidth);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void drawGraph(Canvas canvas, Paint paint, float cellWidth) {

		//yellow
		int yellow = Color.parseColor("#FFd50F");
		//red
		int red = Color.parseColor("#F44336");
		//light gray
		int lightGray = Color.parseColor("#f9f9f9");

		paint.setColor(Color.rgb(0, 0, 0));

		float y1, y2;

		y1 = half + cell * 3;
		y2 = half + cell * 6;

		// Each unit of the value takes width/20, so with width 200 a value of 7 ends the colored
		// part at 70 and a value of 10 at the yellow-red border.
		float numericalSize = (width/20) * (float)numerical;

		//노란색 게이지
		paint.setColor(yellow);
		canvas.drawRect(0, y1, cellWidth * 5, y2, paint);
		//빨간색 게이지
		paint.setColor(red);
		canvas.drawRect(cellWidth * 5, y1, width, y2, paint);
		//회색 게이지
		paint.setColor(lightGray);
		// The gray rectangle is drawn over both colors, so the visible colors stop at
		// numericalSize.
		canvas.drawRect(numericalSize, y1, width, y2, paint);

		paint.setColor(Color.rgb(255, 255, 255));

		//눈금
		for(int cellRate = 1; cellRate < 11; cellRate++) {
			canvas.drawLine(cellWidth * cellRate, y1, cellWidth * cellRate, y2, paint);
		}

	}

}
