/*
 * Wraps one MediaPlayer that streams audio through the app's HTTP proxy cache and reports player
 * state over EventBus. PlayTheVoice plays a single URL. PlayTheAllVoice keeps a JSON array and
 * plays the entry at position, and onCompletion advances position and chains the next entry.
 * activityType picks the event class: 0 posts PlayerEventAdapterStatus with voicePosition, 1 posts
 * PlayAllVoiceStatus with position, and 2 posts PlayerEventStatus. Each new source passes through
 * stopPlayer (stop and reset), then setDataSource and prepareAsync, and onPrepared starts playback
 * and posts PlayerStart.
 */
package com.braveza.Buddy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

@SuppressLint("Registered")
public class MusicPlayer extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, CacheListener {


    /**
     * Used for the audio service, the proxy cache, the stored user id and toasts, so every method
     * that touches any of these needs it to be non-null.
     */
    private Activity mContext;
    public MediaPlayer mediaPlayer;

    /**
     * activityType is 0, 1 or 2 and selects the event class; any other value posts no events.
     * position indexes allVoice, starts at 0 and persists across calls. voicePosition is the index
     * reported to adapter listeners.
     */
    public int activityType, voicePosition, position = 0;
    /**
     * Stays null until PlayTheAllVoice receives a non-empty array while nothing is playing. Until
     * then previousVoice and nextVoice only reset position, and onCompletion chains nothing.
     */
    private JSONArray allVoice = null;

    /**
     * Registers this object for prepared, completion and error events and plays on the music
     * stream, which is the same stream getVolume checks.
     */
    public MusicPlayer(Activity mContext) {
        this.mContext = mContext;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(MusicPlayer.this);
        mediaPlayer.setOnCompletionListener(MusicPlayer.this);
        mediaPlayer.setOnErrorListener(MusicPlayer.this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * activityType is updated before any check, so even when the volume is muted or the URL is the
     * text "null", later events use the new type.
     */
    public void PlayTheVoice(String streamUrl, int activityType, int voicePosition) {

        // The previous type is kept, so the stop event is posted for the source that was playing.
        int previousType = this.activityType;
        this.activityType = activityType;

        Log.e("Video", "checkCachedState: " + AppController.getProxy(mContext).isCached(streamUrl));
        HttpProxyCacheServer proxy = AppController.getProxy(mContext);
        // The proxy URL is a local address that serves the stream while caching it, and the player
        // is given this address instead of the original.
        String proxyUrl = proxy.getProxyUrl(streamUrl);
        Log.d("video_cache", "Use proxy url " + proxyUrl + " instead of original url " + streamUrl);

        try {
            // With the music stream at 0 only a toast is shown; the current player and its source
            // are left untouched.
            if (getVolume() == 0) {
                BuddyUtils.ShowToast("Volume is off");
            } else if (!streamUrl.equalsIgnoreCase("null")) {
                // stop and reset return the player to its idle state, which setDataSource needs.
                // Otherwise setDataSource throws IllegalStateException, and the catch below
                // swallows it. The stop event goes to the listeners of the previous type.
                stopPlayer(previousType);
                proxy.registerCacheListener(this, streamUrl);
                this.voicePosition = voicePosition;
                Log.d("custom_player", "PlayTheVoice: " + streamUrl);
                mediaPlayer.setDataSource(proxyUrl);
                // Returns at once; playback actually starts later in onPrepared, so PlayerInit is
                // always posted before PlayerStart.
                mediaPlayer.prepareAsync();
                if (MusicPlayer.this.activityType == 1)
                    EventBus.getDefault().post(new PlayAllVoiceStatus(BuddyUtils.Cons.PlayerInit, voicePosition));
                else if (MusicPlayer.this.activityType == 0)
                    EventBus.getDefault().post(new PlayerEventAdapterStatus(BuddyUtils.Cons.PlayerInit, BuddyUtils.Cons.adapter, MusicPlayer.this.voicePosition));
                else if (MusicPlayer.this.activityType == 2)
                    EventBus.getDefault().post(new PlayerEventStatus(BuddyUtils.Cons.PlayerInit, BuddyUtils.Cons.activity));
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private int getVolume() {
        // Returns the current index of the music stream, where 0 means muted.
        int pos = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("volume", "" + pos);
        return pos;
    }

    /**
     * Works as a toggle: if audio is playing it only stops, otherwise it starts the entry at
     * position. For example, with three entries and position 3 left over after the list finished,
     * position wraps to 0 and the first entry plays.
     */
    public void PlayTheAllVoice(JSONArray voiceArray) {
        try {
            int previousType = activityType;
            activityType = 1;
            // Posted on every call, even one that ends up stopping playback, and it carries
            // voicePosition rather than position.
            EventBus.getDefault().post(new PlayAllVoiceStatus(BuddyUtils.Cons.PlayerInit, voicePosition));
            if (mediaPlayer.isPlaying()) {
                Log.d("MusicPlayer", "PlayTheAllVoice: +playing");
                // position is kept, so the next call plays the same entry again from its
                // beginning.
                stopPlayer(previousType);
            } else if (voiceArray != null && voiceArray.length() > 0) {
                try {
                    allVoice = voiceArray;
                    // Past the last item (after the list has played through) it starts over.
                    if (position >= allVoice.length())
                        position = 0;

                    // If the entry is not a JSON object, optJSONObject returns null and this line
                    // throws; the catch then resets position to 0 and posts PlayException.
                    String streamUrl = allVoice.optJSONObject(position).optString("post_url");


                    Log.e("Video", "checkCachedState: " + AppController.getProxy(mContext).isCached(streamUrl));
                    HttpProxyCacheServer proxy = AppController.getProxy(mContext);
                    proxy.registerCacheListener(this, streamUrl);
                    String proxyUrl = proxy.getProxyUrl(streamUrl);
                    Log.d("video_cache", "Use proxy url " + proxyUrl + " instead of original url " + streamUrl);
                    if (!streamUrl.equalsIgnoreCase("null")) {
                        // An I/O error here reaches the catch below, which posts PlayException.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(proxyUrl);
                        mediaPlayer.prepareAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    position = 0;
                    EventBus.getDefault().post(new PlayAllVoiceStatus(BuddyUtils.Cons.PlayException, 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the entry at the current position without changing position. An index out of range, or
     * a null list, only resets position to 0. CallNxt passes 0 as the reported voicePosition.
     */
    public void previousVoice() {

        try {
            if (allVoice != null && position < allVoice.length() && position >= 0) {

                String streamUrl = allVoice.optJSONObject(position).optString("post_url");
                String adminId = allVoice.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                // A premium entry plays if the current user id equals its admin_id and
                // is_purchased is "0" or "1", or if is_purchased is "1". For example, premium with
                // a different user and is_purchased "0" plays nothing.
                if (allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        CallNxt(streamUrl);

                    } else if (userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        CallNxt(streamUrl);

                    } else if (!userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        CallNxt(streamUrl);

                    }
                } else {
                    //Freely playable.
                    CallNxt(streamUrl);

                }

            } else {
                position = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also plays the entry at the current position under the same premium rule as previousVoice,
     * and leaves position unchanged.
     */
    public void nextVoice() {

        try {
            if (allVoice != null && position < allVoice.length() && position >= 0) {

                String streamUrl = allVoice.optJSONObject(position).optString("post_url");
                String adminId = allVoice.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        CallNxt(streamUrl);

                    } else if (userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        CallNxt(streamUrl);

                    } else if (!userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        CallNxt(streamUrl);

                    }
                } else {
                    //Freely playable.
                    CallNxt(streamUrl);

                }

            } else {
                position = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void CallNxt(String streamUrl) {
        // Always uses list mode (type 1) and reports voicePosition 0, whichever entry is played.
        PlayTheVoice(streamUrl, 1, 0);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // Reached only after prepareAsync finishes. In list mode the event carries position;
            // in adapter mode it carries voicePosition.
            mp.start();
            if (activityType == 1)
                EventBus.getDefault().post(new PlayAllVoiceStatus(BuddyUtils.Cons.PlayerStart, position));
            else if (activityType == 0)
                EventBus.getDefault().post(new PlayerEventAdapterStatus(BuddyUtils.Cons.PlayerStart, BuddyUtils.Cons.adapter, voicePosition));
            else if (activityType == 2)
                EventBus.getDefault().post(new PlayerEventStatus(BuddyUtils.Cons.PlayerStart, BuddyUtils.Cons.activity));

        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extrasd) {
        if (mp != null) {
            // The reset returns the player to idle before listeners hear of the error.
            mp.reset();
            if (activityType == 1)
                EventBus.getDefault().post(new PlayAllVoiceStatus(BuddyUtils.Cons.PlayerError, position));
            else if (activityType == 0)
                EventBus.getDefault().post(new PlayerEventAdapterStatus(BuddyUtils.Cons.PlayerError, BuddyUtils.Cons.adapter, voicePosition));
            else if (activityType == 2)
                EventBus.getDefault().post(new PlayerEventStatus(BuddyUtils.Cons.PlayerError, BuddyUtils.Cons.activity));
        }
        // Returning false makes MediaPlayer also call onCompletion, so in list mode a failed entry
        // leads on to the next one.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            try {
                // stop and reset first, which posts PlayerStop for the current type before any
                // next entry is prepared.
                stopPlayer(activityType);
                if (activityType == 1) {
                    // For example, with three entries, finishing index 2 makes position 3, which
                    // fails the bound below and ends the chain; a later PlayTheAllVoice wraps it
                    // back to 0.
                    position++;


                    if (allVoice != null && allVoice.length() > 0 && position < allVoice.length()) {
                        Log.d("player", "PlayTheAllVoice: " + position);


                        String adminId = allVoice.optJSONObject(position).optString("admin_id");
                        String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                        // Applies the same premium rule as nextVoice. A premium entry the user may
                        // not play ends the chain with position left pointing at it.
                        if (allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                            if (userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                Call(position);

                            } else if (userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                Call(position);

                            } else if (!userId.equalsIgnoreCase(adminId) && allVoice.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && allVoice.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                Call(position);

                            }
                        } else {
                            //Freely playable.
                            Call(position);
                        }
                    }
                }
                // Shown after every completion, whether or not a next entry was started, and also
                // after errors, which reach this method.
                BuddyUtils.ShowUIToast(mContext, "Audio Finished");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void Call(int position) {
        // Reads the URL from the list and passes the index as voicePosition. The caller has
        // already bounds-checked position.
        String streamUrl = allVoice.optJSONObject(position).optString("post_url");
        PlayTheVoice(streamUrl, 1, position);
    }


    /**
     * The event goes to the listeners of the type passed in, which callers use to notify the
     * source that was playing before activityType changed.
     */
    public void stopPlayer(int activityType) {
        //Stop.
        try {
            if (mediaPlayer != null) {
                // Detaching the cache listener first means progress from the old stream is no
                // longer delivered once the player is reset.
                AppController.getProxy(mContext).unregisterCacheListener(this);
                // If stop throws IllegalStateException, the catch swallows it, and the reset and
                // the stop event are skipped.
                mediaPlayer.stop();
                mediaPlayer.reset();

                if (activityType == 1)  //Activity_post.
                    EventBus.getDefault().post(new PlayAllVoiceStatus(BuddyUtils.Cons.PlayerStop, position));
                else if (activityType == 0) //Adapter_Post.
                    EventBus.getDefault().post(new PlayerEventAdapterStatus(BuddyUtils.Cons.PlayerStop, BuddyUtils.Cons.adapter, voicePosition));
                else if (activityType == 2) //All_activity.
                    EventBus.getDefault().post(new PlayerEventStatus(BuddyUtils.Cons.PlayerStop, BuddyUtils.Cons.activity));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
         }
    }

    /**
     * Progress reports from the proxy cache arrive here and are ignored.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
      }
}
