/*
 * Draws a month of daily values as a 31-column bar chart on a white view, with four horizontal
 * grid lines and fixed 15,000/10,000/5,000 axis labels. The constructor stores the size and two
 * arrays: per-day values and goal flags. onDraw then runs drawFrame, drawGraph and drawText in
 * that order, and all three share one Paint whose colour and text settings each step overwrites.
 * drawText depends on the metrics field, which onDraw sets first. Both arrays need at least 31
 * entries, and a non-zero entry in check turns that day's bar dark red.
 */
package jalveno.exercise.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

/** 
 * <pre>
 * jalveno.exercise.ui.graph 
 *    |_ ClsMonthGraph.java
 * 
 * 1. 개요 : 한달 운동요약 바차트
 * </pre>
 */
public class ClsMonthGraph extends View {
	
	/**
	 * width and height are the drawing area in pixels as passed in; every coordinate below is a
	 * fraction of these fields, not of the view's measured size.
	 */
	private float width, height, fpixels;
	private int[] numerical;
	private int[] check;
    private DisplayMetrics metrics;
	
	/**
	 * <pre>
	 * 1. 개요 : ClsMonthGraph 생성자
	 * 2. 처리내용 : 값 셋팅
	 * </pre>
	 * @method 명 : ClsMonthGraph
	 * @param context
	 * @param width
	 * @param height
	 * @param numerical
	 * @param check
	 */
	public ClsMonthGraph(Context context, float width, float height, int[] numerical, int[] check) {
		super(context);
		this.width = width;
		this.height = height;
		this.numerical = numerical;
		this.check = check;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
        // metrics is read on each draw and kept in the field because drawText needs its density
        // for the text size.
        metrics = getContext().getResources().getDisplayMetrics();
        fpixels = 1.5f * metrics.density;
        
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The stroke is 1.5 dp in pixels, e.g. 3 px at density 2.0.
		p.setStrokeWidth(fpixels);
		
		canvas.drawColor(Color.WHITE);
		
		// The three steps share p; if one throws, e.g. on an array shorter than 31, the later
		// steps are not drawn for this frame.
		try {
			drawFrame(canvas, p);
			drawGraph(canvas, p);
			drawText(canvas, p);
		} catch (Exception e) {
		}	
	}
	
	/** 
	 * <pre>
	 * 1. 개요 : 틀그리기
	 * </pre> 
	 * @method 명 : drawFrame
	 * @param canvas
	 * @param p
	 */
	protected void drawFrame(Canvas canvas, Paint p) {
		
		p.setColor(Color.rgb(229, 229, 229));
		
		// Lines fall at 0.08h, 0.35h, 0.62h and 0.89h; the next step, 1.16h, ends the loop, so
		// exactly four lines are drawn, each stopping 2.5% short of the right edge.
		float temp = (float) (height*(0.08));
		
		while (temp < height) {
			canvas.drawLine(0, temp, width-(float)(width*0.025), temp, p);
			temp += (float) (height*(0.27));
		}
		
	}
	
	/** 
	 * <pre>
	 * 1. 개요 : 그래프를 그린다.
	 * </pre> 
	 * @method 명 : drawGraph
	 * @param canvas
	 * @param p
	 */
	protected void drawGraph(Canvas canvas, Paint p) {
		
		p.setColor(Color.rgb(229, 229, 229));  // 연한색
		
		// Bars span 0.15w to 0.95w, so 0.8w is split into 31 equal slots.
		float base = (float)(width*(0.95))-(float)(width*(0.15));
		float baseLine = (float)(height*(0.81));
		// xAxis = 0.08h + 3*0.27h = 0.89h, the bottom grid line, and bars grow upward from it. A
		// value of 15000 gives a height of 0.81h and reaches the top line at 0.08h, while 7500
		// gives 0.405h and ends at 0.485h.
		float xAxis = (float)(height*(0.08))+(float)(height*(0.27))*3;
		float w = (float)(width*(0.008));  // 막대 기준폭
		float a = base/31f;  // 막대간격
		
		// Zero days draw nothing; values at or above 15200 are drawn at the 15200 height, with a
		// top at about 0.069h, just above the top line.
		for (int i=0; i<31; i++) {
			if (numerical[i] != 0) {
				if (numerical[i] >= 15200) {
					if (check[i] != 0) {  // 목표달성(색변경)
						// The colour is reset to light grey after each red bar so the next
						// unflagged day is drawn grey.
						p.setColor(Color.rgb(138, 28, 34));  // 새빨강
						
						canvas.drawRect(
							(float)(width*(0.15)-w+(i*a)), (xAxis-((15200/15000f)*baseLine)), 
							(float)(width*(0.15)+w+(i*a)), xAxis, p);
						
						p.setColor(Color.rgb(229, 229, 229));  // 연한색
						
					} else {
						canvas.drawRect(
							(float)(width*(0.15)-w+(i*a)), (xAxis-((15200/15000f)*baseLine)), 
							(float)(width*(0.15)+w+(i*a)), xAxis, p);
					}
				} else {
					if (check[i] != 0) {  // 목표달성(색변경)
						p.setColor(Color.rgb(138, 28, 34));  // 새빨강
						
						canvas.drawRect(
							(float)(width*(0.15)-w+(i*a)), (xAxis-((numerical[i]/15000f)*baseLine)), 
							(float)(width*(0.15)+w+(i*a)), xAxis, p);
						
						p.setColor(Color.rgb(229, 229, 229));  // 연한색
						
					} else {
						canvas.drawRect(
							(float)(width*(0.15)-w+(i*a)), (xAxis-((numerical[i]/15000f)*baseLine)), 
							(float)(width*(0.15)+w+(i*a)), xAxis, p);
					}
				}
			}			
		}
		
	}
	
	/** 
	 * <pre>
	 * 1. 개요 : 텍스트를 그린다.
	 * </pre> 
	 * @method 명 : drawText
	 * @param canvas
	 * @param p
	 */
	protected void drawText(Canvas canvas, Paint p) {
		
	    float textSize = 10f * metrics.density;
		
		p.setColor(Color.rgb(109, 109, 109));
		
		p.setTextSize(textSize);
		p.setTextAlign(Paint.Align.CENTER);
		// Axis labels sit 0.01h above their grid lines at 0.08h, 0.35h and 0.62h, centred at 0.1w.
		canvas.drawText("15,000", (float) (width*(0.1)), (float) (height*(0.08))-(float) (height*(0.01)), p);
		canvas.drawText("10,000", (float) (width*(0.1)), (float) (height*(0.08))-(float) (height*(0.01))
			+(float) (height*(0.27)), p);
		canvas.drawText(" 5,000", (float) (width*(0.1)), (float) (height*(0.08))-(float) (height*(0.01))
			+(float) (height*(0.27))*2, p);
		
		p.setTextAlign(Paint.Align.LEFT);
		// Day-of-month labels go one text height below the bottom line, left-aligned at hand-set x
		// offsets near the bars for days 1, 8, 15, 22 and 29.
		canvas.drawText("1", (float) (width*(0.141)), (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		canvas.drawText("8", (float) (width*(0.141))+(float) (width*(0.181)), (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		canvas.drawText("15", (float) (width*(0.141))+(float) (width*(0.178))*2, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		canvas.drawText("22", (float) (width*(0.141))+(float) (width*(0.179))*3, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		canvas.drawText("29", (float) (width*(0.141))+(float) (width*(0.179))*4, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		
	}

}
