/*
 * Base screen for an exercise advice list that opens with a sliding animation. onCreate runs the
 * subclass hooks, starts the open animation, schedules reqAdviceList half a second later on the
 * main thread, and stores the YYYYMMDD and SN extras from the launching intent. Two worker threads
 * compute leftArea's width in FRAME steps over about TOTLA_TIME milliseconds, and each step is
 * posted to a main-looper handler that applies the shared static leftAreaParam. closeActivity runs
 * the reverse animation, and the activity finishes when it ends.
 */
package jalveno.assesment.exercise;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 운동 조언
 */
abstract public class ExerciseAdviceListActivity extends ExerciseBaseActivity  {
	
	/**
	 * FRAME is the number of animation steps and TOTLA_TIME the total duration in ms; 150 / 15
	 * gives a 10 ms sleep per step.
	 */
	public static final int FRAME = 15;
	public static final int TOTLA_TIME = 150;
	
	protected String YYYYMMDDfromIntent;
	
	public String getYYYYMMDDfromIntent() {
		return YYYYMMDDfromIntent;
	}
	public void setYYYYMMDDfromIntent(String yYYYMMDDfromIntent) {
		YYYYMMDDfromIntent = yYYYMMDDfromIntent;
	}
	
	private String SNfromIntent;
	
	public String getSNfromIntent() {
		return SNfromIntent;
	}
	public void setSNfromIntent(String sNfromIntent) {
		SNfromIntent = sNfromIntent;
	}

	/*for resource*/
	protected LinearLayout leftArea;
	protected LinearLayout rightArea;
    protected ListView adviceListsView;
	protected BaseAdapter adviceListsAdapter;

	/**
	 * Static, and filled from leftArea by the animation threads only while still null.
	 */
	protected static LinearLayout.LayoutParams leftAreaParam;
	protected static LinearLayout.LayoutParams rightAreaParam;
	
	/**
	 * A negative value means the width has not been measured yet; getScreenWidth caches the first
	 * real width here.
	 */
	private int screenWidth = -1000;
	
	private String myUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		
		onCreateAbs();
		init();
		openAnimation();

		// The delayed task is posted to the main thread, so it runs after onCreate returns and
		// after the intent extras below are stored.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			public void run() {
				reqAdviceList();
			}
		}, 500);

		Intent intent = getIntent();
		
		// The extras are stored after onCreateAbs and init have run, so those hooks see null from
		// the getters; the delayed reqAdviceList sees the stored values.
		setYYYYMMDDfromIntent( intent.getStringExtra("YYYYMMDD") );
		setSNfromIntent( intent.getStringExtra("SN") );

		try{

			sendActivityTrackEvent(getClass().getSimpleName().trim());

		}catch(Exception e){

			Log.d("", "Exception");
		}


	}
	
	abstract public void init();
	abstract public void onCreateAbs();
	abstract public void reqAdviceList();
		
	public void closeActivity(View v) {
		closeAnimation();
	}
	
	/*common*/
	public int getScreenWidth() {
		// The first positive width is reused, so the display is measured only once per instance.
		if(screenWidth > 0) {
			return screenWidth;
		}
		
		DisplayMetrics m = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(m);
	    return screenWidth = m.widthPixels;
	}

	public String getUid() {
		if(myUid == null) myUid = NemoPreferManager.getMyUID(this); // 나의 uid

		return myUid;
	}
	
	protected void openAnimation(){
		// A left padding of one fifth of the width, for example 216 px on a 1080 px wide display.
		rightArea.setPadding(getScreenWidth() / 5, 0, 0, 0);
		new OpenAnimThread(openAnimHandler).start();
	}
	
	protected void closeAnimation() {
		new CloseAnimThread(closeAnimHandler).start();
	}
		
	
	public void progressStart() {	
		CommonFc.loadingDialogOpen(this);
	}
	
	public void progressStop() {
		CommonFc.loadingDialogClose();
	}
	
	private Handler openAnimHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Views may only be changed on the UI thread, so the worker thread sets the width and
			// this handler applies it.
			leftArea.setLayoutParams(leftAreaParam);
		}
	};

	private Handler closeAnimHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			leftArea.setLayoutParams(leftAreaParam);
		}
	};

	/** Shrinks the left area from full screen width to zero over FRAME steps. */
	class OpenAnimThread extends Thread {
		private Handler handler;

		public OpenAnimThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			int w = getScreenWidth();
			int delay = ExerciseAdviceListActivity.TOTLA_TIME / ExerciseAdviceListActivity.FRAME;
			// With integer division, a 1080 px screen gives step 72, and widths run 1008, 936 and
			// so on down to 0 at k = 15.
			int step = w / ExerciseAdviceListActivity.FRAME;
			
			for (int k = 1; k <= ExerciseAdviceListActivity.FRAME; k += 1) {
				try {
					Thread.sleep(delay);
				} catch (Exception e) {
				}

				int weith = w - (step * k);

				if (leftAreaParam == null) {
					leftAreaParam = (LinearLayout.LayoutParams) leftArea.getLayoutParams();
				}
				if(weith < 0){
					leftAreaParam.width = 0;
				}else{
					leftAreaParam.width = weith;
				}
				
				handler.sendEmptyMessage(0);
			}
		}
	}

	
	/** Grows the left area back to full screen width, then finishes the activity. */
	class CloseAnimThread extends Thread {
		private Handler handler;
		
		public CloseAnimThread(Handler handler) {
			this.handler = handler;
		}
		
		public void run() {
			int w = getScreenWidth();
			int delay = ExerciseAdviceListActivity.TOTLA_TIME / ExerciseAdviceListActivity.FRAME;
			int step = w / ExerciseAdviceListActivity.FRAME;
			
			for (int k = 1; k <= ExerciseAdviceListActivity.FRAME; k += 1) {
				
				try {
					Thread.sleep(delay);
				} catch (Exception e) {
				}
				
				// On a 1080 px screen, widths grow 72, 144 and so on up to 1080 over 15 steps of
				// 10 ms.
				int weith = step * k;
				
				if (leftAreaParam == null) {
					leftAreaParam = (LinearLayout.LayoutParams) leftArea.getLayoutParams();
				}
				
				if(w < weith) {
					finish();
				}else {
					leftAreaParam.width = weith;
				}

				handler.sendEmptyMessage(0);
			}
			
			// The activity finishes once every frame has been posted.
			finish();			
		}
	}
	
	

}
