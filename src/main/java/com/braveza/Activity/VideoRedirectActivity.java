/*
 * Plays a video, passed as the "PATH" intent extra, full screen through a local caching proxy,
 * with a close button that acts like Back. onCreate reads the extras, logs a play event, posts the
 * "post_id" extra to the server and builds an ExoPlayerHelper around the proxy URL. The lifecycle
 * callbacks forward each state change to that helper. The activity also listens to the proxy's
 * cache progress until enough of the file is stored. The helper and proxy are created only when an
 * intent is present, and the lifecycle methods and onCacheAvailable use them afterwards.
 */
package com.braveza.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.io.File;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper;
import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRedirectActivity extends AppCompatActivity implements CacheListener {
    private static final String TAG = "VideoRedirectActivity";
    @BindView(R.id.exoPlayerView)
    SimpleExoPlayerView exoPlayerView;
    @BindView(R.id.btn_close)
    ImageView btn_close;
    private ExoPlayerHelper mExoPlayerHelper;
    /**
     * Source of the proxy URL that playback goes through; it is also where this activity registers
     * and later removes itself as a cache listener.
     */
    private HttpProxyCacheServer proxy;
    /**
     * Original remote video URL, taken from the "PATH" extra and used both to register the cache
     * listener and to derive the proxy URL.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photovideo_redirect);
        ButterKnife.bind(this);
        // Full screen hides the status bar, and keep-screen-on stops the display from sleeping
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Everything that sets up playback sits inside this null check, so without an intent the
        // activity shows only its layout and close button.
        Intent ii = getIntent();
        if (ii != null) {
            url = ii.getStringExtra("PATH");
            String post_id = ii.getStringExtra("post_id");
            // The play event is logged before any network call, so it is recorded even if the
            // server request below fails.
            AppController.AddFireBaseEvent("voiz_tile_play",TAG,"success");
            try {
                JSONObject jb = new JSONObject();
                jb.put("post_id", post_id);
                // Reports the listen for this post to the server without a progress dialog; the
                // response is ignored, and a JSONException only prints a stack trace, so playback
                // still starts.
                PostHelper.PostMethodWithOutProgress(this, URLUtils.LISTEN_VIDEO, jb, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject re) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            proxy = AppController.getProxy(this);
            // The listener is registered for the original URL, not the proxy URL, because the
            // proxy reports cache progress per source URL.
            proxy.registerCacheListener(this, url);
            // The player streams from this local proxy address, so the video is cached while it
            // plays instead of being fetched straight from the remote URL.
            String proxyUrl = proxy.getProxyUrl(url);
            BuddyUtils.LogDebugMessage("video_cache", "Use proxy url " + proxyUrl + " instead of original url " + url);
            final SimpleExoPlayerView simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoPlayerView);
            // Auto-play, no repeat, visible controls, mute and full-screen buttons; the saved
            // state is passed in so the helper can resume from its stored position when the
            // activity is recreated.
            mExoPlayerHelper = new ExoPlayerHelper.Builder(this, simpleExoPlayerView)
                    .addMuteButton(false, false)
                    .setUiControllersVisibility(true).setAutoPlayOn(true).setRepeatModeOn(false).setMuteBtnVisible().setFullScreenBtnVisible()
                    .setVideoUrls(proxyUrl)
                    .addSavedInstanceState(savedInstanceState)
                    .enableLiveStreamSupport()
                    .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                    .createAndPrepare();
            mExoPlayerHelper.playerPlay();
            mExoPlayerHelper.setExoPlayerEventsListener(new ExoPlayerListener() {
                @Override
                public void onPlayerStateIdle(int playbackState) {

                }

                @Override
                public void onPlayerStateEnded(int playbackState) {

                }

                @Override
                public void onVideoTapped() {

                }

                @Override
                public boolean onPlayBtnTap() {
                    return false;
                }

                @Override
                public boolean onPauseBtnTap() {
                    return false;
                }

                @Override
                public void onVideoResumeDataLoaded(int savedVideResumingWindowIndex, long savedVideResumingSeekPositionMS, boolean isPlayingWhenSaved) {

                }

                @Override
                public void onTracksChanged(int savedWindowIndex, int savedSeekPositionMS, boolean isPlayingWhenSaved) {

                }

                @Override
                public void onLoadingStatusChanged(boolean isLoading, long savedWindowIndex, int savedSeekPositionMS) {

                }

                @Override
                public void onMuteStateChanged(boolean isMuted) {

                }

                @Override
                public void onFullScreenBtnTap() {
                    // Toggles orientation from whatever the current one is: in portrait a tap
                    // requests landscape, and in any other orientation it requests portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Code for landscape mode
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        // Code for portrait mode
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

                @Override
                public void onPlayerPlaying(int currentPlayingWindowIndex) {

                }

                @Override
                public void onPlayerPaused(int currentPlayingWindowIndex) {

                }


                @Override
                public void onPlayerBuffering(int currentPlayingWindowIndex) {

                }

                @Override
                public void onPlayerError(String error) {

                }

                @Override
                public void createExoPlayerCalled(boolean autoPlayOn) {

                }

                @Override
                public void releaseExoPlayerCalled() {

                }

            });
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each lifecycle callback forwards to the helper so the player pauses, resumes and
        // releases in step with the activity.
        mExoPlayerHelper.onActivityStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mExoPlayerHelper.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExoPlayerHelper.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExoPlayerHelper.onActivityDestroy();
        // Removes this activity from the proxy's listeners at destroy, in case the 20 percent
        // threshold in onCacheAvailable was never reached.
        proxy.unregisterCacheListener(this);
    }

    /**
     * Unregisters listener once at least 20 percent of the video is cached
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // For example, a report of 15 percent keeps the listener, and a report of 20 or more
        // unregisters it, so logging stops once a fifth of the file is stored.
        BuddyUtils.LogDebugMessage("Video_cache", String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, cacheFile, url));
        if (percentsAvailable >= 20) {
            this.proxy.unregisterCacheListener(this);
        }
    }
}
