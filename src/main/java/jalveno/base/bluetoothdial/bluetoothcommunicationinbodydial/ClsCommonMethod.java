/*
 * Wraps an activity and its context to run shared UI chores: showing a start-question dialog after
 * a short delay, replacing the sound player, showing a one-button message, and emptying a cache
 * directory tree. Both dialog paths reach the screen through the ClsTempDialog held in a field, by
 * way of runOnUiThread, so callers may use them from another thread.
 */
package jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial;

import jalveno.base.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.File;

/**
 * 공통적으로 사용되는 메소드
 */
public class ClsCommonMethod {

	private Context mContext;
	private Activity mActivity;

	private ClsTempDialog tmpDialog = new ClsTempDialog();

	public ClsCommonMethod(Activity mActivity, Context context) {
		this.mContext = context;
		this.mActivity = mActivity;
	}

    public void ShowMsg(Handler mHandler, final MediaPlayer background, final DialogInterface.OnClickListener NegativeCallBack, final DialogInterface.OnClickListener PositiveCallBack) {
        // The 100 ms delay runs on the handler's looper; the nested runOnUiThread then moves the
        // dialog onto the UI thread, whatever looper the handler belongs to.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowMsgDelay(background, NegativeCallBack, PositiveCallBack);
                    }
                });
            }
        }, 100);
    }

	public void ShowMsgDelay(MediaPlayer background, DialogInterface.OnClickListener NegativeCallBack, DialogInterface.OnClickListener PositiveCallBack) {

		// While the background player is still playing, the question is dropped rather than
		// postponed.
		if (background.isPlaying()) {
			return;
		}

		tmpDialog.makeDialog(mContext, R.string.quesstart2, R.string.alert_no, R.string.alert_yes, NegativeCallBack, PositiveCallBack);
	}


	/**
	 * Plays R.raw.last for count 0 or R.raw.done for count 1 and returns the player.
	 * If sound 0 is already playing, the current player is kept.
	 */
	public MediaPlayer PlaySound(int count, MediaPlayer mp) {

		// For count 0, any player that is already playing is returned untouched instead of being
		// replaced.
		if (count == 0 && mp != null && mp.isPlaying()) {
			return mp;
		}

		// The old player is stopped before the new one starts, so the two sounds do not overlap.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}

		if (count == 0) {
			mp = MediaPlayer.create(mContext, R.raw.last);
		} else if (count == 1) {
			mp = MediaPlayer.create(mContext, R.raw.done);
		}

		mp.start();

		return mp;
	}

	/**
	 * Shows a message dialog with a single confirm button.
	 */
	public void showCustomDialog(final String Msg) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The callback does nothing; pressing the button simply dismisses the dialog.
				DialogInterface.OnClickListener callBack = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				};

				tmpDialog.makeDialogWithOneButton(mContext, Msg, R.string.alert_confirm, callBack);
			}
		});
	}

	public void clearAppCache(File path) {

		// A null path means the walk starts at the activity's cache directory; the recursive calls
		// always pass a subdirectory.
		if (path == null) {
			path = mActivity.getCacheDir();
		}
		if (path == null) {
			return;
		}

		File[] flist = path.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, and the walk
		// then ends quietly.
		if (flist == null) {
			return;
		}

		// Files are deleted and subdirectories are emptied recursively, but the directories
		// themselves are kept.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				clearAppCache(flist[i]);
			} else {
				flist[i].delete();
			}
		}
	}
}
