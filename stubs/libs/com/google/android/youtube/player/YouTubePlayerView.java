// Stand-in for the video player API's YouTubePlayerView: a view that hands out a player with no video service behind it.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The video service is not rebuilt: the player shows the video id and runs through the playback
 * states of a video it has no frames of (loading, loaded, started, ended), each posted to the main
 * thread in order.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mTitle;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Fails for an empty developer key; otherwise hands a new player to the listener. */
    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    // wasRestored is always false here; the library passes true when a player
                    // comes back after a configuration change.
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener mStateListener;
        private OnFullscreenListener mFullscreenListener;
        private boolean mFullscreen;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void loadVideo(final String videoId) {
            mTitle.setText(videoId);
            final PlayerStateChangeListener l = mStateListener;
            if (l == null) return;
            if (videoId == null || videoId.isEmpty()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onError(ErrorReason.EMPTY_VIDEO_ID);
                    }
                });
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onLoading();
                    l.onLoaded(videoId);
                    l.onVideoStarted();
                    l.onVideoEnded();
                }
            });
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (mFullscreen == fullscreen) return;
            mFullscreen = fullscreen;
            if (mFullscreenListener != null) mFullscreenListener.onFullscreen(fullscreen);
        }
    }
}
