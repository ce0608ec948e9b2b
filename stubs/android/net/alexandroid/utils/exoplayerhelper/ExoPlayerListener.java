// Stand-in for ExoPlayerHelper's ExoPlayerListener (net.alexandroid.utils:exoplayerhelper, not
// served): the player events the stand-in ExoPlayerHelper reports. The int passed to the state
// callbacks is the index of the playing URL.
package net.alexandroid.utils.exoplayerhelper;

public interface ExoPlayerListener {

    void onLoadingStatusChanged(boolean isLoading, long currentPositionMs, int windowIndex);

    void onPlayerPlaying(int currentWindowIndex);

    void onPlayerPaused(int currentWindowIndex);

    void onPlayerBuffering(int currentWindowIndex);

    void onPlayerStateEnded(int currentWindowIndex);

    void onPlayerStateIdle(int currentWindowIndex);

    void onPlayerError(String errorString);

    void createExoPlayerCalled(boolean isToPrepare);

    void releaseExoPlayerCalled();

    void onVideoResumeDataLoaded(int windowIndex, long positionMs, boolean isResumeWhenReady);

    void onTracksChanged(int videoTracks, int audioTracks, boolean enableSwipeLockView);

    void onMuteStateChanged(boolean isMuted);

    void onVideoTapped();

    /** true when the app handled the tap itself, so the player does not start. */
    boolean onPlayBtnTap();

    /** true when the app handled the tap itself, so the player does not pause. */
    boolean onPauseBtnTap();

    void onFullScreenBtnTap();
}
