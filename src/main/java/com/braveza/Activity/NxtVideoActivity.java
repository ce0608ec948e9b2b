/*
 * Plays a queue of videos full screen, one at a time, starting with the post passed in the intent.
 * It extends the queue with more entries fetched from the VIDEO_NEXT endpoint. The shared
 * jsonArray holds the queue and position indexes the entry now playing. BindingVideo reads the
 * entry at an index, routes its URL through the caching proxy and builds a fresh ExoPlayerHelper
 * for it. Playback ending or the next button advances position, and callPagination asks for
 * another page as the index nears the end of the queue. The overlay controls fade out after a
 * delay and come back when the video is tapped.
 */
package com.braveza.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NxtVideoActivity extends AppCompatActivity  implements CacheListener {
    private static final String TAG = VideoRedirectActivity.class.getSimpleName();
    /**
     * roomID and room_name start from the intent extras. BindingVideo then replaces them with the
     * values of each entry it plays, so they follow the current video.
     */
    private String roomID = "", ex_post_id = "", post_value = "", room_name = "";
    /**
     * Obtained from AppController in BindingVideo. This activity registers itself as a cache
     * listener on it and unregisters at 20 percent cached or in onDestroy.
     */
    private HttpProxyCacheServer proxy;
    private ExoPlayerHelper mExoPlayerHelper;
    @BindView(R.id.exoPlayerView)
    SimpleExoPlayerView exoPlayerView;
    @BindView(R.id.room_name)
    TextView roomName;
    @BindView(R.id.btn_close)
    ImageView btn_close;
    /**
     * Index 0 is the launching post. Entries fetched from the server are appended after it, in the
     * order they arrive.
     */
    private JSONArray jsonArray;
    /**
     * Milliseconds before the overlay controls start fading out.
     */
    private int delay = 5000;
    /**
     * position indexes jsonArray. page_number is the last page requested; it starts at 1, so the
     * first paginated request asks for page 2.
     */
    private int position = 0,page_number =1;

    @BindView(R.id.top_layout)
    RelativeLayout top_layout;
    @BindView(R.id.play_next_video)
    Button play_next_video;
    /**
     * Mirrors the mute state reported by the player listener, so the next player is built with the
     * same mute setting.
     */
    private boolean isMute =false;
    private float tempVolume;
    private SettingsContentObserver mSettingsContentObserver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_video);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered on the application context for all system settings URIs and their descendants
        // (notifyForDescendants is true); onDestroy removes it.
        mSettingsContentObserver = new SettingsContentObserver( new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver );
        Intent intent =getIntent();
        if(intent!=null){
            roomID = intent.getStringExtra("room_id");
            ex_post_id = intent.getStringExtra("post_id");
            post_value = intent.getStringExtra("post_value");
            roomName.setTypeface(BuddyUtils.Avenir_Medium(this));
            room_name = intent.getStringExtra("room_name");
            roomName.setText(room_name);
        }

        try {
            jsonArray = new JSONArray();
            // post_value must be a JSON object string. room_name is added because BindingVideo
            // reads the title from the entry itself; without it the title would become an empty
            // string.
            JSONObject jsonObject = new JSONObject(post_value);
            jsonObject.put("room_name", room_name);
            jsonArray.put(0, jsonObject);
            // The first entry starts playing at once, before the request below has returned any
            // more entries.
            BindingVideo(position, jsonArray,
                    savedInstanceState != null && savedInstanceState.getInt("position") == 0 ? savedInstanceState : null);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("room_id", roomID);
            jsonObj.put("post_id", ex_post_id);
            // This first request carries no page_number. Its results are appended after index 0
            // and page_number stays at 1.
            PostHelper.PostMethodWithOutProgress(this, URLUtils.VIDEO_NEXT, jsonObj, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null){
                        JSONArray jsonArray1 = result.optJSONArray("list_video");
                        if (jsonArray1!=null){
                            for (int i=0;i<jsonArray1.length(); i++){
                                jsonArray.put(jsonArray1.optJSONObject(i));
                            }
                        }

                    }
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }

        play_next_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position advances before the bounds check and steps back when no entry exists
                // there.
                position++;
                // Pagination is checked against the already advanced position. For example, with
                // 10 queued entries, moving to position 7 triggers the request for the next page.
                callPagination();
                if (jsonArray!=null && position < jsonArray.length()){
                    BindingVideo(position,jsonArray,null);
                }else {
                    // Leaves position on the last entry that exists, so a later tap tries the same
                    // index again.
                    position--;
                    BuddyUtils.ShowToast("No more videos");
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        HideTheButtons();

        roomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomID here is the room of the video now playing, because BindingVideo
                // overwrites it for each entry.
                startActivity(new Intent(NxtVideoActivity.this,SingleRoomActivity.class)
                        .putExtra("room_name",room_name)
                        .putExtra("post","post")
                        .putExtra("ex_post","0")
                        .putExtra("from_premium","0")
                        .putExtra("is_hash_tag","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("post_id","0")
                        .putExtra("post_value","")
                        .putExtra("room_id",roomID));
            }
        });
    }

    /**
     * Fires only when position is exactly three below the queue length, for example length 10 and
     * position 7. page_number is incremented before the request, so successive triggers ask for
     * pages 2, 3 and so on. Appending the results moves the trigger point to three below the new
     * end.
     */
    private void callPagination() {
        try {
            if (jsonArray.length()-3 == position){
                page_number++;
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("room_id", roomID);
                jsonObj.put("post_id", ex_post_id);
                jsonObj.put("page_number", page_number);
                PostHelper.PostMethodWithOutProgress(this, URLUtils.VIDEO_NEXT, jsonObj, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result != null){

                            JSONArray jsonArray1 = result.optJSONArray("list_video");
                            if (jsonArray1!=null){
                                for (int i=0;i<jsonArray1.length(); i++){
                                    // Appending to the shared queue makes the new entries
                                    // reachable by both the next button and playback ending.
                                    jsonArray.put(jsonArray1.optJSONObject(i));
                                }
                            }

                        }
                    }
                });
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * After delay ms, both overlay views fade out over 2000 ms. They become INVISIBLE only in the
     * end listener of the play_next_video animation, and onVideoTapped checks for that state
     * before showing them again.
     */
    private void HideTheButtons() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.FadeOut).duration(2000).playOn(top_layout);
                        YoYo.with(Techniques.FadeOut).duration(2000).withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                play_next_video.setVisibility(View.INVISIBLE);
                                top_layout.setVisibility(View.INVISIBLE);
                            }
                        }).playOn(play_next_video);
                    }
                }, delay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The helper stays null until the first entry has been bound, so every lifecycle forward
        // checks for it.
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.onActivityStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.onActivityPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.onActivityDestroy();
        }
        if (proxy != null) {
            // proxy is only set once BindingVideo has run, hence the null check.
            proxy.unregisterCacheListener(this);
        }
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        BuddyUtils.LogDebugMessage("Video_cache",String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, cacheFile, url));

        // Progress keeps being logged below 20 percent. For example, a callback at 15 only logs,
        // while one at 20 logs and then stops further callbacks for this activity.
        if (percentsAvailable >= 20) {
            proxy.unregisterCacheListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Player state and the queue position go into the bundle; onCreate applies the player
        // state to the first entry only when that entry was playing.
        if (mExoPlayerHelper != null) {
            mExoPlayerHelper.onSaveInstanceState(outState);
        }
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Plays the entry at pos if it exists, and otherwise shows a toast. It updates the title and
     * room from the entry, swaps in a new player for the proxied URL, and installs the listener
     * that advances the queue when playback ends.
     */
    private void BindingVideo(int pos, JSONArray jsonArray, final Bundle savedInstanceState){
        try{
            if (pos < jsonArray.length()){
                // optString returns an empty string, not null, for a missing key.
                String videoUrl = jsonArray.optJSONObject(pos).optString("video_url");
                if (videoUrl!=null){

                    roomID = jsonArray.optJSONObject(pos).optString("room_id");
                    room_name = jsonArray.optJSONObject(pos).optString("room_name");
                    roomName.setText(room_name);

                    proxy = AppController.getProxy(this);
                    // Registers for the cache progress of this URL only. Playback then uses the
                    // proxy URL, so the video is served through the local cache.
                    proxy.registerCacheListener(this,videoUrl);
                    String proxyUrl = proxy.getProxyUrl(videoUrl);

                    BuddyUtils.LogDebugMessage("video_cache","Use proxy url " + proxyUrl + " instead of original url " + videoUrl);

                    // The previous player is stopped and released before it is replaced, but only
                    // if it was prepared.
                    if(mExoPlayerHelper != null && mExoPlayerHelper.isPlayerPrepared()) {
                        mExoPlayerHelper.onActivityStop();
                        mExoPlayerHelper.releasePlayer();
                    }

                    // The two branches differ only in their addMuteButton arguments, which carry
                    // the last reported mute state over to the new player.
                    if (!isMute) {
                        mExoPlayerHelper = new ExoPlayerHelper.Builder(this ,exoPlayerView)
                                .addMuteButton(false,false)
                                .setUiControllersVisibility(true)
                                .setAutoPlayOn(true)
                                .setRepeatModeOn(false)
                                .addSavedInstanceState(savedInstanceState)
                                .setVideoUrls(proxyUrl)
                                .setMuteBtnVisible()
                                .setFullScreenBtnVisible()
                                .enableLiveStreamSupport()
                                .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                                .createAndPrepare();
                    } else {
                        mExoPlayerHelper = new ExoPlayerHelper.Builder(this ,exoPlayerView)
                                .addMuteButton(true,true)
                                .setUiControllersVisibility(true)
                                .setAutoPlayOn(true)
                                .setRepeatModeOn(false)
                                .addSavedInstanceState(savedInstanceState)
                                .setVideoUrls(proxyUrl)
                                .setMuteBtnVisible()
                                .setFullScreenBtnVisible()
                                .enableLiveStreamSupport()
                                .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                                .createAndPrepare();
                    }

                    mExoPlayerHelper.playerPlay();
                    mExoPlayerHelper.setExoPlayerEventsListener(new ExoPlayerListener() {
                        @Override
                        public void onPlayerStateIdle(int playWhenReady) {

                        }

                        @Override
                        public void onLoadingStatusChanged(boolean loading, long totalBufferedDuration, int videoPosition) {

                        }

                        @Override
                        public void onPlayerError(String errorMessage) {

                        }

                        @Override
                        public void onPlayerBuffering(int playWhenReady0) {

                        }

                        @Override
                        public void onPlayerPlaying(int playWhenReady1) {

                        }

                        @Override
                        public void onPlayerStateEnded(int playWhenReady4) {
                            // Shares position with the next button, so both advance the same
                            // queue. When position reaches the queue length, BindingVideo shows
                            // the "No videos available" toast.
                            position++;
                            if (position<=NxtVideoActivity.this.jsonArray.length()){
                                BindingVideo(position,NxtVideoActivity.this.jsonArray,null);
                            }
                            // Runs after binding, with the new position, so a page can be
                            // requested while the next video plays.
                            callPagination();
                        }

                        @Override
                        public void onPlayerPaused(int playWhenReady2) {

                        }

                        @Override
                        public void onTracksChanged(int videoTracks, int audioTracks, boolean enableSwipeLockView) {

                        }

                        @Override
                        public void onMuteStateChanged(boolean isMuted) {
                            if(isMuted) {
                                isMute= true;
                            } else {
                                isMute = false;
                            }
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
                        public void onVideoTapped() {
                            // Acts only when both views are hidden, so taps while the controls are
                            // visible don't stack fades or timers.
                            if (play_next_video.getVisibility()==View.INVISIBLE &&
                                    top_layout.getVisibility()==View.INVISIBLE){
                                play_next_video.setVisibility(View.VISIBLE);
                                top_layout.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.FadeIn).duration(2000).playOn(top_layout);
                                YoYo.with(Techniques.FadeIn).duration(2000).playOn(play_next_video);
                                // Starts a new hide timer for the controls just shown.
                                HideTheButtons();
                            }
                        }

                        @Override
                        public void onVideoResumeDataLoaded(int windowIndex, long currentPosition, boolean playWhenReady) {

                        }

                        @Override
                        public void onFullScreenBtnTap() {
                            // Toggles between the two orientations, based on the configuration in
                            // effect now.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }

                        }

                        @Override
                        public void createExoPlayerCalled(boolean playerCreated) {

                        }

                        @Override
                        public void releaseExoPlayerCalled() {

                        }
                    });
                }

            }else {
                BuddyUtils.ShowToast("No videos available");
            }

        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Receives change notifications for system settings while registered. onChange only passes the
     * call to the base class, and the activity reads no setting from it.
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver ( Handler handler ) {
            super ( handler );
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange( boolean selfChange ) {
            super.onChange( selfChange );
        }
    }
}
