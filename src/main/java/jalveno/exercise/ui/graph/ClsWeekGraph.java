/*
 * Draws a seven-column weekly bar chart on a white view, Sunday first, with the same four grid
 * lines and 15,000/10,000/5,000 labels as the month chart. The constructor stores the size plus
 * three arrays: per-day values, goal flags and the day-of-month numbers used in the labels. onDraw
 * runs drawFrame, drawGraph and drawText in that order on one shared Paint, and the last two need
 * metrics, which onDraw sets first. Each array needs at least seven entries. Flagged days get a
 * green bar and an extra label below their column, and every non-zero day shows its value above
 * the bar.
 */
package jalveno.exercise.ui.graph;

import jalveno.bodykey.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

/** 
 * <pre>
 * jalveno.exercise.ui.graph 
 *    |_ ClsWeekGraph.java
 * 
 * 1. 개요 : 일주일 운동요약 바차트
 * </pre>
 */
public class ClsWeekGraph extends View {
	
	/**
	 * width and height are the drawing area in pixels as passed in; all positions are fractions of
	 * them.
	 */
	private float width, height, fpixels;
	private int[] numerical;
	private int[] check;
	/**
	 * day holds the day-of-month number printed with each weekday name, with index 0 for Sunday.
	 */
	private int[] day;
    private DisplayMetrics metrics;
	
	/**
	 * <pre>
	 * 1. 개요 : ClsWeekGraph 생성자
	 * 2. 처리내용 : 값 셋팅
	 * </pre>
	 * @method 명 : ClsWeekGraph
	 * @param context
	 * @param width
	 * @param height
	 * @param numerical
	 * @param check
	 * @param day
	 */
	public ClsWeekGraph(Context context, float width, float height, int[] numerical, int[] check, int[] day) {
		super(context);
		this.width = width;
		this.height = height;
		this.numerical = numerical;
		this.check = check;
		this.day = day;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
        // DisplayMetrics를 구해서 메트릭스 값을 얻어온다.
        metrics = getContext().getResources().getDisplayMetrics();

        // 1.5dp 의 선의 굵기
        fpixels = 1.5f * metrics.density;

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		p.setStrokeWidth(fpixels);
		
		// The white fill clears the whole canvas before each redraw.
		canvas.drawColor(Color.WHITE);
		
		// The three steps share p; if one throws, e.g. on an array with fewer than seven entries,
		// the later steps are not drawn for this frame.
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
		
		p.setColor(Color.rgb(229, 229, 229));  // 연한색
		
		// Lines fall at 0.08h, 0.35h, 0.62h and 0.89h; the next step, 1.16h, ends the loop.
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
		
		// The text size is set here because drawGraph draws value labels before drawText runs; 10
		// dp is 20 px at density 2.0.
		float textSize = 10f * metrics.density;
		p.setTextSize(textSize);
		p.setTextAlign(Paint.Align.CENTER);
		
		p.setColor(Color.rgb(229, 229, 229));  // 연한색
		
		float base = (float)(height*(0.81));
		// xAxis = 0.89h, the bottom grid line. Bar height is value/15000 of 0.81h, so 15000
		// reaches the top line at 0.08h and 10000 the line at 0.35h.
		float xAxis = (float)(height*(0.08))+(float)(height*(0.27))*3;
		// Bar centres fall at 0.2w + i*0.1185w, the same x used for the labels, so column 6 sits
		// at about 0.911w.
		float a = (float)(width*(0.1185));  // 막대간격
		float w = (float)(width*(0.015));  // 막대 기준폭
		
		for (int i = 0; i < 7; i++) {
			if (numerical[i] != 0) {
				// 막대 높이는 15500 에서 자른다
				int finalValue;
				// Bars above 15500 stop at 15500, whose top is about 0.053h, while the number
				// printed above still shows the unclipped value, e.g. 20000.
				if (numerical[i] >= 15500) {
					finalValue = 15500;
				} else {
					finalValue = numerical[i];
				}
				
				float xLength;
				if (check[i] != 0) {  // 목표달성(색변경)
					p.setColor(Color.rgb(113, 178, 26));  // 초록색
					xLength = (finalValue/15000f)*base;
					canvas.drawRect(
						(float)(width*(0.2)-w+(i*a)), xAxis-xLength, 
						(float)(width*(0.2)+w+(i*a)), xAxis, p);
					// 오늘 표시
					p.setColor(Color.rgb(109, 109, 109));  // 회색
					// A flagged day also gets the R.string.today text one text line below its day
					// label.
					String mSun = getContext().getString(R.string.today);
					canvas.drawText(mSun, 
					(float)(width*(0.2))+(float)(width*(0.1185))*i, (float) (height*(0.08))+(float) (height*(0.01))
					+(float) (height*(0.27))*3+textSize+textSize, p);
					
				} else {
					p.setColor(Color.rgb(229, 229, 229));  // 연한색
					xLength = (finalValue/15000f)*base;
					canvas.drawRect(
							(float)(width*(0.2)-w+(i*a)), xAxis-xLength, 
							(float)(width*(0.2)+w+(i*a)), xAxis, p);
				}
				p.setColor(Color.rgb(109, 109, 109));  // 회색
				// The value is centred over the bar, a quarter of the text size above its top;
				// xLength is set in both branches, so it is always assigned here.
				canvas.drawText(numerical[i]+"", 
					(float)(width*(0.2))+(float)(width*(0.1185))*i, xAxis-xLength-p.getTextSize()/4, p);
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
		canvas.drawText("15,000", (float) (width*(0.1)), (float) (height*(0.08))-(float) (height*(0.01)), p);
		canvas.drawText("10,000", (float) (width*(0.1)), (float) (height*(0.08))-(float) (height*(0.01))
			+(float) (height*(0.27)), p);
		canvas.drawText(" 5,000", (float) (width*(0.1)), (float) (height*(0.08))-(float) (height*(0.01))
			+(float) (height*(0.27))*2, p);
		
		// Each label joins the day number with a weekday string resource in parentheses and is
		// centred under its bar, one text line below the bottom grid line.
		String mSun = day[0]+"("+getContext().getString(R.string.sun)+")";
		canvas.drawText(mSun, 
			(float) (width*(0.2))+(float) (width*(0.1185))*0, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		
		String mMon = day[1]+"("+getContext().getString(R.string.mon)+")";
		canvas.drawText(mMon, 
			(float) (width*(0.2))+(float) (width*(0.1185))*1, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		
		String mTue = day[2]+"("+getContext().getString(R.string.tue)+")";
		canvas.drawText(mTue, 
			(float) (width*(0.2))+(float) (width*(0.1185))*2, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);


		String mWed = day[3]+"("+getContext().getString(R.string.wed)+")";
		canvas.drawText(mWed, 
			(float) (width*(0.2))+(float) (width*(0.1185))*3, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		
		String mThu = day[4]+"("+getContext().getString(R.string.thu)+")";
		canvas.drawText(mThu, 
			(float) (width*(0.2))+(float) (width*(0.1185))*4, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		
		String mFri = day[5]+"("+getContext().getString(R.string.fri)+")";
		canvas.drawText(mFri, 
			(float) (width*(0.2))+(float) (width*(0.1185))*5, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
		
		String mSat = day[6]+"("+getContext().getString(R.string.sat)+")";
		canvas.drawText(mSat, 
			(float) (width*(0.2))+(float) (width*(0.1185))*6, (float) (height*(0.08))+(float) (height*(0.01))
			+(float) (height*(0.27))*3+textSize, p);
	}

}
