// Stand-in for the video player API's YouTubePlayer: loads a video and reports its playback states.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * This stub has only EMPTY_VIDEO_ID, while the YouTube player API's ErrorReason also has
     * values such as NETWORK_ERROR and NOT_PLAYABLE.
     */
    enum ErrorReason { EMPTY_VIDEO_ID }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);
}
