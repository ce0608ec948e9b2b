// Stand-in for ExoPlayerHelper (net.alexandroid.utils:exoplayerhelper, not served): plays the given
// URLs one after another with Android's VideoView inside the SimpleExoPlayerView, with a buffering
// spinner, a control bar (play/pause, optional mute and full-screen buttons) that a tap on the video
// shows or hides, and the player events reported to the ExoPlayerListener. The position is kept in
// the saved-instance Bundle and resumed when the same URL is played again from it.
package net.alexandroid.utils.exoplayerhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class ExoPlayerHelper {

    private static final String STATE_URL = "exo_helper_url";
    private static final String STATE_POSITION = "exo_helper_position";
    private static final String STATE_PLAYING = "exo_helper_playing";

    private final Context context;
    private final SimpleExoPlayerView playerView;
    private VideoView videoView;
    private ProgressBar progressBar;
    private LinearLayout controls;
    private ImageButton playPauseButton;
    private ImageButton muteButton;
    private MediaPlayer mediaPlayer;
    private ExoPlayerListener listener;
    private String[] urls = new String[0];
    private int index;
    private boolean autoPlay, repeat, muted, showControls, muteButtonVisible, fullScreenButtonVisible;
    private Integer progressBarColor;
    private Bundle savedState;
    private boolean prepared, pausedByActivity, playOnResume;
    private int resumePosition;

    private ExoPlayerHelper(Context context, SimpleExoPlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
    }

    public static class Builder {
        private final ExoPlayerHelper helper;

        public Builder(Context context, SimpleExoPlayerView playerView) {
            helper = new ExoPlayerHelper(context, playerView);
        }

        /** Sets whether the video starts muted (there are no ads, so the first flag is unused). */
        public Builder addMuteButton(boolean isAdMuted, boolean isVideoMuted) {
            helper.muted = isVideoMuted;
            return this;
        }

        public Builder setUiControllersVisibility(boolean visible) {
            helper.showControls = visible;
            return this;
        }

        public Builder setAutoPlayOn(boolean autoPlay) {
            helper.autoPlay = autoPlay;
            return this;
        }

        public Builder setRepeatModeOn(boolean repeat) {
            helper.repeat = repeat;
            return this;
        }

        public Builder addSavedInstanceState(Bundle savedInstanceState) {
            helper.savedState = savedInstanceState;
            return this;
        }

        public Builder setVideoUrls(String... urls) {
            helper.urls = urls;
            return this;
        }

        public Builder setMuteBtnVisible() {
            helper.muteButtonVisible = true;
            return this;
        }

        public Builder setFullScreenBtnVisible() {
            helper.fullScreenButtonVisible = true;
            return this;
        }

        /** VideoView plays live HTTP streams as it plays files, so nothing needs enabling. */
        public Builder enableLiveStreamSupport() {
            return this;
        }

        public Builder addProgressBarWithColor(int color) {
            helper.progressBarColor = color;
            return this;
        }

        public ExoPlayerHelper createAndPrepare() {
            helper.createPlayer();
            return helper;
        }
    }

    private void createPlayer() {
        // Empties the SimpleExoPlayerView and plays through a platform VideoView with controls
        // built here, whereas the library drives an ExoPlayer instance through that view and its
        // own controller.
        playerView.removeAllViews();
        videoView = new VideoView(context);
        playerView.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (progressBarColor != null) {
            progressBar = new ProgressBar(context);
            progressBar.getIndeterminateDrawable().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
            playerView.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        controls = new LinearLayout(context);
        controls.setBackgroundColor(0x66000000);
        controls.setGravity(Gravity.CENTER);
        playPauseButton = addButton(android.R.drawable.ic_media_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    if (listener == null || !listener.onPauseBtnTap()) {
                        pause();
                    }
                } else if (listener == null || !listener.onPlayBtnTap()) {
                    play();
                }
            }
        });
        if (muteButtonVisible) {
            muteButton = addButton(android.R.drawable.ic_lock_silent_mode_off, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    muted = !muted;
                    applyMute();
                    if (listener != null) {
                        listener.onMuteStateChanged(muted);
                    }
                }
            });
        }
        if (fullScreenButtonVisible) {
            addButton(android.R.drawable.ic_menu_zoom, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFullScreenBtnTap();
                    }
                }
            });
        }
        controls.setVisibility(showControls ? View.VISIBLE : View.GONE);
        playerView.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showControls) {
                    controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                if (listener != null) {
                    listener.onVideoTapped();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setLooping(repeat && urls.length == 1);
                applyMute();
                showProgress(false);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                boolean start = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
                if (start || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showProgress(start);
                    if (listener != null) {
                        listener.onLoadingStatusChanged(start, videoView.getCurrentPosition(), index);
                        if (start) {
                            listener.onPlayerBuffering(index);
                        } else if (videoView.isPlaying()) {
                            listener.onPlayerPlaying(index);
                        }
                    }
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (index + 1 < urls.length || (repeat && urls.length > 1)) {
                    index = (index + 1) % urls.length;
                    openUrl(0);
                    play();
                } else {
                    playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                    if (listener != null) {
                        listener.onPlayerStateEnded(index);
                    }
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showProgress(false);
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                if (listener != null) {
                    listener.onPlayerError("MediaPlayer error " + what + ", " + extra);
                }
                return true;
            }
        });

        int position = 0;
        boolean playing = autoPlay;
        if (savedState != null && urls.length > 0 && urls[0].equals(savedState.getString(STATE_URL))) {
            position = savedState.getInt(STATE_POSITION);
            playing = savedState.getBoolean(STATE_PLAYING, autoPlay);
        }
        prepared = urls.length > 0;
        if (prepared) {
            openUrl(position);
            if (playing) {
                play();
            }
        }
    }

    private ImageButton addButton(int icon, View.OnClickListener onClick) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(onClick);
        controls.addView(button);
        return button;
    }

    private void openUrl(int position) {
        showProgress(true);
        videoView.setVideoURI(Uri.parse(urls[index]));
        if (position > 0) {
            videoView.seekTo(position);
        }
    }

    private void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void applyMute() {
        if (muteButton != null) {
            muteButton.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
            } catch (IllegalStateException e) {
                // the player behind the VideoView was already released
            }
        }
    }

    private void play() {
        videoView.start();
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        if (listener != null) {
            listener.onPlayerPlaying(index);
        }
    }

    private void pause() {
        videoView.pause();
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        if (listener != null) {
            listener.onPlayerPaused(index);
        }
    }

    public void playerPlay() {
        if (prepared) {
            play();
        }
    }

    public void setExoPlayerEventsListener(ExoPlayerListener listener) {
        this.listener = listener;
    }

    /** true from createAndPrepare until the player is released. */
    public boolean isPlayerPrepared() {
        return prepared;
    }

    public void releasePlayer() {
        if (!prepared) {
            return;
        }
        prepared = false;
        videoView.stopPlayback();
        mediaPlayer = null;
        showProgress(false);
        if (listener != null) {
            listener.onPlayerStateIdle(index);
            listener.releaseExoPlayerCalled();
        }
    }

    public void onActivityStop() {
        onActivityPause();
    }

    public void onActivityPause() {
        if (prepared && !pausedByActivity) {
            pausedByActivity = true;
            playOnResume = videoView.isPlaying();
            resumePosition = videoView.getCurrentPosition();
            if (playOnResume) {
                pause();
            }
        }
    }

    public void onActivityResume() {
        if (prepared && pausedByActivity) {
            pausedByActivity = false;
            videoView.seekTo(resumePosition);
            if (playOnResume) {
                play();
            }
        }
    }

    public void onActivityDestroy() {
        releasePlayer();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (prepared && urls.length > 0) {
            outState.putString(STATE_URL, urls[index]);
            outState.putInt(STATE_POSITION, pausedByActivity ? resumePosition : videoView.getCurrentPosition());
            outState.putBoolean(STATE_PLAYING, pausedByActivity ? playOnResume : videoView.isPlaying());
        }
    }
}
