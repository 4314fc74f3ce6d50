/*
 * Runs a given task on the main thread every interval (2000 ms unless the constructor is given
 * one) between startUpdates and stopUpdates. Each run reposts itself through a main-looper Handler
 * while the mStart flag is set.
 */
package jalveno.challenge.base.utils;

import android.os.Handler;
import android.os.Looper;

public class UIUpdater {
	// Create a Handler ended up on Android UI thread
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mStatusChecker;
	
	private int UPDATE_INTERVAL = 2000;
	
	private boolean mStart = false; // Using this check to stop postDelayed after stopUpdates called
	
	public int count = 0;

	public UIUpdater(final Runnable uiUpdater) {
		mStatusChecker = new Runnable() {
			@Override
			public void run() {
				// The flag is checked on every run, so a run that fires after stopUpdates neither
				// calls the task nor reposts itself.
				if (mStart) {
					uiUpdater.run();
					// Register to run this thread again after specific time
					mHandler.postDelayed(this, UPDATE_INTERVAL);
				}
			}
		};
	}
	
	public UIUpdater(final Runnable uiUpdater, final int intervalMills) {
		// Milliseconds between runs; for example, 500 runs the task at 0, 500, 1000 ms and so on.
		UPDATE_INTERVAL = intervalMills;
		
		mStatusChecker = new Runnable() {
			@Override
			public void run() {
				if (mStart) {
					uiUpdater.run();
					// Register to run this thread again after specific time
					mHandler.postDelayed(this, UPDATE_INTERVAL);
				}
			}
		};
	}

	public synchronized void startUpdates() {
		mStart = true;
		// The first run happens right away on the calling thread, and later runs on the main
		// looper; calling this again while running starts a second chain of posts.
		mStatusChecker.run(); // This one to run immediately and will be run again after specific time is over
	}

	public synchronized void stopUpdates() {
		mStart = false;
		// Removes every pending post of the checker, which covers any extra chains as well.
		mHandler.removeCallbacks(mStatusChecker);
	}
}
