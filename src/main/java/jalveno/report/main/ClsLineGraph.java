package jalveno.report.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Draws a line graph of daily values across 31 slots on the x axis, with a horizontal guide line
 * and a triangle marker at the goal value.
 */
public class ClsLineGraph extends View {
	private float width;								// 그래프 그려지는 영역의 넓이
	private float height;								// 그래프 그려지는 영역의 높이
	private double[] values;							// 그래프 정보를 보여 줄 배열
	private float goal;									// 권장치

	private int[] days;									// 보여지는 날짜
	private int[] months;				
	private int minIndex = 0;
	private int maxIndex = 0;
	private int startIndex = 0;
	private int endIndex = 0;
	private int lastDay;
	
	private double maxValue = 0;						//그래프의 max값
	private double minValue = 0;
	private float interval;								//x축의 간격
	private float offset;								//x축과 날짜 표시 사이의 거리
	private float strokeWidth;							//선 두께(px)
	private boolean isIntGraph = false;					// 정수인지

	private DisplayMetrics displayMetrics;
	
	/*
	 * ClsLineGraph constructor
	 * width_a - 그래프 그려지는 영역의 넓이
	 * height_a - 그래프 그려지는 영역의 높이
	 * values_a - 그래프 정보를 보여 줄 배열
	 * months_a - 보여지는 월
	 * days_a - 보여지는 날짜
	 * lastDay_a - x축에 표시할 날짜 수
	 * goal_a - 권장치
	 * is_int - 정수인지
	 */
	public ClsLineGraph(Context context, float width_a, float height_a,
			double[] values_a, int[] months_a, int[] days_a, int lastDay_a, float goal_a, boolean is_int) {
		super(context);
		width = width_a;
		height = height_a;
		values = values_a;
		months = months_a;
		days = days_a;
		minIndex = 1;
		maxIndex = 1;
		lastDay = lastDay_a;
		// The x axis is split into 31 day slots after a 2.5% left margin. Day i sits at
		// width*0.025 + interval*(i+1); with width 620, interval is 19 and day 0 is at 34.5.
		interval = ((float)(width*0.95)/31);
		// The plot uses the top 75% of the height. A long tick is a sixteenth of the height, and
		// labels go below it.
		offset = (float)(height*0.25/4);
		goal = goal_a;
		isIntGraph = is_int;
		// 그래프 그릴 모든 데이터의 시작 index를 알아낸다.
		for (int i=0;i<values.length-1;i++) {
			if (!(values[i]<=0))
				break;
			else {
				startIndex++;
				continue;
			}
		}
		// 그래프 그릴 모든 데이터의 끝 index를 알아낸다.
		for (int i=values.length-1;i>=startIndex;i--) {
			if (!(values[i]<=0)) {
				// endIndex first counts trailing non-positive values, then becomes the index of
				// the last positive one. With length 31 and the last two values 0, the count is 2,
				// so endIndex is 30-2 = 28.
				endIndex = values.length-1-endIndex;
				break;
			}
			else {
				endIndex++;
				continue;
			}
		}
		// 그래프 그릴 모든 데이터 중에서 최대 최소값의 index를 알아낸다.
		searchMaxMin();
	}
	
	// ClsLineGraph 클래스 안에서 사용될 메서드. 최대, 최소값의 index를 알아낸다.
	private void searchMaxMin() {
		int temp = 30;
		double max = 0;
		double min = 99999.0;
		
		// Scans from startIndex up to index 29. The scan reaches endIndex only when endIndex is 30
		// or less.
		if (endIndex<=30)
			temp = endIndex+1;
		
		// 그래프 그릴 모든 데이터 중에서 최대 최소값의 index를 알아낸다.
		for (int i=startIndex;i<temp;i++) {
			// Zeros are skipped, but negative values can still become the minimum. If no value
			// qualifies, both indices keep the 1 set in the constructor.
			if (values[i] != 0) {
				if (values[i]>max) {
					maxIndex = i;
					max = values[i];
				}
				if (values[i]<min) {
					minIndex = i;
					min = values[i];
				}
			}
		} 
		makeMaxMinValue();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		displayMetrics = getContext().getResources().getDisplayMetrics();
	
		// Changes to pixel unit from dp to strokeWidth
		strokeWidth = displayMetrics.density*1.0f; 
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(strokeWidth);
		
		canvas.drawColor(Color.WHITE); 
		// Any exception from these steps is swallowed, so drawing stops at the failing step
		// instead of crashing the view.
		try{
			drawFrame(canvas, paint);
			drawGraph(canvas, paint);
			drawText(canvas, paint);
		}
		catch (Exception e) {
		}
	}
	
	// 그리고자 하는 그래프의 틀을 그려준다.
	protected void drawFrame(Canvas canvas, Paint paint) {
		float zY = getYPosition(true, goal, (float)(height*0.25)*3);		// 권장치의 y좌표값을 얻어온다. 
		paint.setColor(Color.rgb(229, 229, 229));

		canvas.drawLine(0+(float)(width*0.025), zY, width-(float)(width*0.01), zY, paint);		//권장치 가로선 그리기
		
		//x축, y축 그리기
		paint.setColor(Color.rgb(175, 175, 175));
		canvas.drawLine(0, (float)(height*0.25)*3, width-(float)(width*0.01), (float)(height*0.25)*3, paint);
		canvas.drawLine((float)(width*0.025), 0, (float)(width*0.025), (float)(height*0.25)*3, paint);
		
		//day축 그리기, 매일 tick을 그리고 7일 간격으로 긴 tick을 그린다.
		for (int i=0;i<lastDay;i++) {
			// Every seventh day gets a full-length tick. The date labels in drawText use the same
			// 7-day step.
			if (i%7 == 0)
				canvas.drawLine((float)(width*0.025)+interval*(i+1), (float)(height*0.25)*3, (float)(width*0.025)+interval*(i+1), (float)(height*0.25*3+offset), paint);
			else
				canvas.drawLine((float)(width*0.025)+interval*(i+1), (float)(height*0.25)*3, (float)(width*0.025)+interval*(i+1), (float)(height*0.25*3+offset/2), paint);
		}
		drawTriangle(canvas, paint);
	}
	
	// 그리고자 하는 그래프의 권장치를 삼각형으로 그린다.
	private void drawTriangle(Canvas canvas, Paint paint) {
		float zY = getYPosition(true, goal, (float)(height*0.25)*3);
		float w = (float)(width*0.025);
		float interW = (float)(width*0.025)/8;
		Path path = new Path();
		
		path.moveTo((float)(width*0.025)-interW, zY);
		path.lineTo((float)(width*0.025)-interW-w, zY-w/2-interW);
		path.lineTo((float)(width*0.025)-interW-w, zY+w/2+interW);
		path.lineTo((float)(width*0.025)-interW, zY);
		path.close();
		canvas.drawPath(path, paint);
	}	
	
	// 프레임에 데이터의 정보를 line의 형태로 그린다.
	protected void drawGraph(Canvas canvas, Paint paint) {
		paint.setColor(Color.rgb(0, 0, 0));
		// temp is how many slots back the previous positive value lies. Points and segments bridge
		// over days with no data.
		int temp = 1;
		int spaceTemp = 0;
		
		// 데이터 점 표시
		for (int i=startIndex+1; i<endIndex+1; i++) {
			if (values[i]<=0 && i!=endIndex+1) {
				temp++;
			} else {
				if(values[startIndex]==0)
					if(spaceTemp==0)
						temp = 0;
				
				if (values[i-temp]>goal) 
					canvas.drawCircle((float)(width*0.025) + interval*(i+1-temp), getYPosition(true, values[i-temp], (float)(height*0.25)*3), 2*strokeWidth, paint);
				else
					canvas.drawCircle((float)(width*0.025) + interval*(i+1-temp), getYPosition(true, values[i-temp], (float)(height*0.25)*3), 2*strokeWidth, paint);
				
				temp = 1;
				spaceTemp++;
			}
			
			//마지막 날짜의 데이터를 그린다.
			if (i == endIndex) {
				if (values[endIndex] > goal)
					canvas.drawCircle((float)(width*0.025) + interval*(i+1), getYPosition(true, values[endIndex], (float)(height*0.25)*3), 2*strokeWidth, paint);
				else
					canvas.drawCircle((float)(width*0.025) + interval*(i+1), getYPosition(true, values[endIndex], (float)(height*0.25)*3), 2*strokeWidth, paint);
			}
		}
		// 그래프의 첫날 데이터만 있는 경우 첫날 데이터만 그린다.
		if (startIndex-endIndex == 0 && values[startIndex] > 0) {
			if (values[startIndex] > goal)
				canvas.drawCircle((float)(width*0.025) + interval*(startIndex+1), getYPosition(true, values[startIndex], (float)(height*0.25)*3), 2*strokeWidth, paint);
			else
				canvas.drawCircle((float)(width*0.025) + interval*(startIndex+1), getYPosition(true, values[startIndex], (float)(height*0.25)*3), 2*strokeWidth, paint);
		}
		
		// 그래프에 값만 이어서 그린다.
		temp = 1;
		spaceTemp = 0;
		for (int i=startIndex+1; i<endIndex+1; i++) {
			if (values[i]<=0) {
				temp++;
				continue;
			} else {
				if (values[startIndex]==0)
					if(spaceTemp==0)
						temp=0;
				
				if (values[i-temp]>goal)
					canvas.drawLine((float)(width*0.025) + interval*(i-temp+1), getYPosition(true, values[i-temp], (float)(height*0.25)*3), (float)(width*0.025) + interval*(i+1), getYPosition(true, values[i], (float)(height*0.25)*3), paint);
				else
					canvas.drawLine((float)(width*0.025) + interval*(i-temp+1), getYPosition(true, values[i-temp], (float)(height*0.25)*3), (float)(width*0.025) + interval*(i+1), getYPosition(true, values[i], (float)(height*0.25)*3), paint);
				
				temp = 1;
				spaceTemp++;
			}
		}		
	}
	
	// 프레임에 그래프의 각종 지표(날짜, 데이터의 최대, 최소값)를 텍스트로써 그려 넣는다.
	protected void drawText(Canvas canvas, Paint paint) {
		float textSize = 8 * displayMetrics.density;
		paint.setColor(Color.rgb(0, 0, 0));
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float zY = (float)(height*0.25)*3;
		
		// 시작점 표시
		if (startIndex != maxIndex && startIndex != minIndex && startIndex+2 != maxIndex && startIndex+1 != maxIndex && 0 < values[startIndex]) {
			if (isIntGraph)
				canvas.drawText(String.valueOf(((Double)values[startIndex]).intValue()), (float)(width*0.025)+interval*(startIndex+1), getYPosition(true, values[startIndex], (float)(height*0.25)*3)-paint.getTextSize()/2, paint);
			else
				canvas.drawText(""+values[startIndex], (float)(width*0.025)+interval*(startIndex+1), getYPosition(true, values[startIndex], (float)(height*0.25)*3)-paint.getTextSize()/2, paint);
		}
		
		// 끝점 표시
		if (endIndex==30)
			paint.setTextAlign(Paint.Align.RIGHT);
		else
			paint.setTextAlign(Paint.Align.CENTER);
		if (endIndex != maxIndex && endIndex != minIndex && endIndex-2 != maxIndex && endIndex-1 != maxIndex && 0 < values[endIndex]) {
			if (isIntGraph)
				canvas.drawText(String.valueOf(((Double)values[endIndex]).intValue()), (float)(width*0.025)+interval*(endIndex+1), getYPosition(true, values[endIndex], (float)(height*0.25)*3)-paint.getTextSize()/2, paint);
			else
				canvas.drawText(""+values[endIndex], (float)(width*0.025)+interval*(endIndex+1), getYPosition(true, values[endIndex], (float)(height*0.25)*3)-paint.getTextSize()/2, paint);
		}
		
		//y축의 최대값 표시
		if (maxIndex == 30)
			paint.setTextAlign(Paint.Align.RIGHT);
		else
			paint.setTextAlign(Paint.Align.CENTER);
		if (0 < values[maxIndex]) {
			if (isIntGraph)
				canvas.drawText(String.valueOf(((Double)values[maxIndex]).intValue()), (float)(width*0.025)+interval*(maxIndex+1), getYPosition(true, values[maxIndex], (float)(height*0.25)*3)-paint.getTextSize()/2, paint);
			else
				canvas.drawText(""+values[maxIndex], (float)(width*0.025)+interval*(maxIndex+1), getYPosition(true, values[maxIndex], (float)(height*0.25)*3)-paint.getTextSize()/2, paint);
		}
		
		//y축의 최소값 표시
		if (minIndex == 30)
			paint.setTextAlign(Paint.Align.RIGHT);
		else
			paint.setTextAlign(Paint.Align.CENTER);
		if (0 < values[minIndex] && minIndex != maxIndex) {
			if (isIntGraph)
				canvas.drawText(String.valueOf(((Double)values[minIndex]).intValue()), (float)(width*0.025)+interval*(minIndex+1), getYPosition(true, values[minIndex], (float)(height*0.25)*3)+(float)(paint.getTextSize()*1.2), paint);
			else
				canvas.drawText(""+values[minIndex], (float)(width*0.025)+interval*(minIndex+1), getYPosition(true, values[minIndex], (float)(height*0.25)*3)+(float)(paint.getTextSize()*1.2), paint);
		}
		
		//날짜 출력
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i=0;i<lastDay;i=i+7) {
			if (isIntGraph) {
				canvas.drawText(String.valueOf(Double.valueOf(days[i]).intValue()), (float)(width*0.025)+interval*(i+1), zY+offset+paint.getTextSize(), paint);
			}
			else {
				canvas.drawText(""+days[i], (float)(width*0.025)+interval*(i+1), zY+offset+paint.getTextSize(), paint);
			}
		}
	}
	
	/*
	 * ClsLineGraph 클래스 안에 한정적으로 쓰이는 함수. 데이터 값의 y좌표를 구한다.
	 * startEnd - 사용되지 않음
	 * value - 데이터 값
	 * fit - 그래프가 그려지는 영역의 높이
	 */
	protected float getYPosition(Boolean startEnd, double value, float fit) {
		// One sixth of the plot height is kept as a margin at both top and bottom. With fit 300
		// and the scale 0 to 60, a value of 30 maps to 50 + (200/60)*30 = 150.
		float temp = (fit)/6;
		float tempC = (fit)-temp;
		float interval = (tempC-temp)/(float)(maxValue-minValue);
		
		// Values outside the scale are clamped to an edge. With goal 0 both bounds are 0, so every
		// value is clamped before the infinite scale is used.
		if (value >= maxValue) {	//최대값보다 큰값이 들어왔을때 표시하는 곳
			return temp;
		}
		else if (value <= minValue) {	//최소값보다 작은값이 들어왔을때 표시하는 곳
			return tempC;
		}
		
		return temp+interval*(float)(maxValue-value);
	}
	
	/*
	 * 권장치를 기준으로 y축의 최대값을 정한다.
	 */
	protected void makeMaxMinValue() {
		// The top of the scale is 20% above the goal. minValue stays 0, so the goal line always
		// sits at 5/6 of the scale's height.
		maxValue = (double)goal*1.2;
	}
}
