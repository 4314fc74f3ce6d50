/*
 * Plays one advice video in the YouTube player and reports it as watched. onCreate takes the video
 * URL and advice ID from the intent, reduces the URL to a video ID and initializes the player
 * view. Once initialized, the player loads the video, and when it ends
 * requestSetChallengeAdviceWatchVideo posts the UID and advice ID and closes the screen on a
 * confirmed reply. isFullScreen, updated by the player's fullscreen listener, lets back leave
 * fullscreen before leaving the screen.
 */
package jalveno.challenge.ui.rank;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class StarChallengeAdviceYoutube extends YouTubeBaseActivity {

	public static final int REQUEST_CODE = 1122;

	private Context mContext;
	private String mUID;
	private String mAdviceID;

	private UncaughtExceptionHandler uncaughtExceptionHandler;
	private Thread.UncaughtExceptionHandler androidDefaultUEH;

	private YouTubePlayerView youtubeView;
	private YouTubePlayer mYouTubePlayer;

	/**
	 * Mirrors the player's fullscreen state so that onBackPressed can exit fullscreen first.
	 */
	private boolean isFullScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_advice_youtube);
		mContext = this;
		// The UID is read once here and sent later with the watch report.
		mUID = NemoPreferManager.getMyUID(this);

		String videoUrl = this.getIntent().getStringExtra("VIDEO_URL");
		mAdviceID = this.getIntent().getStringExtra("ADVICE_ID");
		final String strYoutubeID = videoUrl.replace("https://www.youtube.com/embed/", "").replace("https://www.youtube.com/watch?v=", "");

		youtubeView = (YouTubePlayerView) findViewById(R.id.youtubeView);
		youtubeView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
				// Kept for onBackPressed, which calls setFullscreen on it.
				mYouTubePlayer = player;

				player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

					public void onLoading() {
					}

					public void onLoaded(String videoId) {
					}

					public void onAdStarted() {
					}

					public void onVideoStarted() {
					}

					// Report the video as watched once playback completes
					public void onVideoEnded() {
						requestSetChallengeAdviceWatchVideo();
					}

					public void onError(YouTubePlayer.ErrorReason reason) {
					}
				});

				player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
					@Override
					public void onFullscreen(boolean isFullscreen) {
						isFullScreen = isFullscreen;
					}
				});

				// loadVideo starts playback itself, so onVideoEnded can fire without the user
				// pressing play.
				player.loadVideo(strYoutubeID);
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
				// Shows the library's error dialog for this failure with request code 1;
				// cancelling it does nothing and the screen stays open.
				errorReason.getErrorDialog(StarChallengeAdviceYoutube.this, 1, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While fullscreen, the first back press only leaves fullscreen, and the next one leaves
		// the screen.
		if (isFullScreen) {
			mYouTubePlayer.setFullscreen(false);
		} else {
			super.onBackPressed();
		}
	}

	private void requestSetChallengeAdviceWatchVideo() {
		// The dialog is closed in handleMessage on every reply, whether it succeeds or not.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject params = new JSONObject();
		try {
			params.putOpt("UID", mUID);
			params.putOpt("AdviceID", mAdviceID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler runs on the main thread, so finish and the toasts act on this activity.
		ClsMainUrl.SetChallengeAdviceWatchVideo(new Handler(Looper.getMainLooper()) {

			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode o = (ClsResponseCode) msg.obj;
				if(o.isSuccess()) {
					requestSuccess(o);
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}

			private void requestSuccess(ClsResponseCode o) {
				StringBuilder e = (StringBuilder) o.getData();

				try {
					JSONObject object = new JSONObject(e.toString());
					String IsSuccess = object.getString("IsSuccess");
					object.getString("Data");
					object.getString("ErrorMsg");

					CommonFc.log("----->" + e.toString());

					// A confirmed report closes the screen. Any other answer, like a network
					// failure, only shows a toast and does not retry.
					if ("true".equals(IsSuccess)) {
						finish();
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, params);
	}

	public UncaughtExceptionHandler getUncaughtExceptionHandler() {
		return uncaughtExceptionHandler;
	}

	/**
	 * Hands the exception's message and full stack trace to NemoPreferManager.setError before the
	 * process is killed.
	 */
	public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// printStackTrace into a StringWriter turns the trace into text, and message is the
			// exception's toString, which gives its class and message.
			StringWriter stackTrace = new StringWriter();
			ex.printStackTrace(new PrintWriter(stackTrace));
			String stacktrace = stackTrace.toString();
			String message = ex.toString();

			NemoPreferManager.setError(mContext, message + " - " + stacktrace);
			// Relaunch the app's launcher activity and kill the crashed process
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mStartActivity);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
