/*
 * Drives the app's media screens under Robolectric against the backend the base class starts, and
 * checks what the user would see: play icons, toasts, started screens and view counts read back
 * from the backend. Helpers create accounts and posts over HTTP, upload media files by PUT, build
 * screens with a stored session and hand results between them. Two registered shadows replace the
 * platform media classes: the recorder writes "TAKE <ms>" into its output file, which took()
 * parses to check a take's length, and the player rejects new sources after release. Permission
 * prompts are answered by hand, so a click that asks for permissions must be followed by grant()
 * or answer() before open() can find the next screen. The Gallery provider serves a file that the
 * camera screen's picker returns.
 */
package com.braveza;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.CameraActivity;
import com.braveza.Activity.NxtVideoActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.VideoRedirectActivity;
import com.braveza.Activity.VideoTrimmerActivity;
import com.braveza.Activity.VoizITActivity;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.URLUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media jobs: play audio, record, camera, videos, full-screen images. */
@Config(shadows = {MediaJobsTest.DevicePlayer.class, MediaJobsTest.DeviceRecorder.class})
public class MediaJobsTest extends AppTest {

    /** Music volume up (the player refuses to play muted); no screens or flags of earlier tests left over. */
    @Before
    public void device() throws Exception {
        // Volume 5 on the music stream lets playback start; the muted-playback test sets it back
        // to 0 itself to see the refusal.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    // ---- audio: one post, play all, next, previous ----

    @Test
    public void playsOnePostAndTheWholeFeedWithNextAndPrevious() throws Exception {
        // The base class resets the backend before each test, so the same names can be signed up
        // again in every test.
        String[] ann = account("ann");
        // The feed lists newest first, as the view counts below show: b is row 0 and a is row 1.
        String a = post(ann, "a"), b = post(ann, "b");
        // Every source reports 60 s of audio ready after 10 ms, so no clip ends on its own during
        // the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 10));
        BaseActivity home = home(ann);
        RecyclerView feed = feed(home);
        ImageView bar = home.findViewById(R.id.btn_play);

        // The progress bar shows while the player prepares and hides once the row's icon turns to
        // stop.
        playButton(feed, 1).performClick();
        assertEquals(View.VISIBLE, BaseActivity.voiceProgressBar.getVisibility());
        waitFor(() -> icon(playButton(feed, 1)) == R.drawable.ic_stop);
        assertEquals(View.GONE, BaseActivity.voiceProgressBar.getVisibility());
        // The backend counts one view for this play; waitFor keeps the looper running until
        // Volley's request lands.
        waitFor(() -> views(ann, a) == 1);
        // A second tap on the playing row stops it and gives back the play icon.
        playButton(feed, 1).performClick();
        assertEquals(R.drawable.ic_play_circle_filled, icon(playButton(feed, 1)));

        // The bar's play button plays the feed from row 0; next moves to row 1 and resets row 0's
        // icon, previous goes back to row 0.
        bar.performClick();
        waitFor(() -> icon(playButton(feed, 0)) == R.drawable.ic_stop && icon(bar) == R.drawable.ic_player_stop);
        home.findViewById(R.id.btn_next).performClick();
        waitFor(() -> icon(playButton(feed, 1)) == R.drawable.ic_stop);
        assertEquals(R.drawable.ic_play_circle_filled, icon(playButton(feed, 0)));
        home.findViewById(R.id.btn_previous).performClick();
        waitFor(() -> icon(playButton(feed, 0)) == R.drawable.ic_stop);
        // Each post ends with two views: a from its single play and from next, b from play-all and
        // from previous.
        waitFor(() -> views(ann, b) == 2 && views(ann, a) == 2);
    }

    @Test
    public void playAllSkipsAFailingItemAndStartsOverAfterTheEnd() throws Exception {
        // Newest first puts c in row 0, b in row 1 and a in row 2.
        String[] ann = account("ann");
        post(ann, "a");
        String broken = post(ann, "b");
        post(ann, "c");
        // The URL is read back from the backend so that it matches the data source the player is
        // given.
        String brokenUrl = url(ann, broken);
        // Each clip lasts 1 s; only b's clip raises an I/O error 100 ms in, so play-all must go on
        // from row 0 past row 1 to row 2.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            MediaInfo info = new MediaInfo(1000, 10);
            if (source.equals(DataSource.toDataSource(brokenUrl))) info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        BaseActivity home = home(ann);
        RecyclerView feed = feed(home);
        ImageView bar = home.findViewById(R.id.btn_play);

        bar.performClick();
        // Row 2 reaches stop while row 1 still shows play, so the failing item was passed over.
        waitFor(() -> icon(playButton(feed, 2)) == R.drawable.ic_stop);
        assertEquals(R.drawable.ic_play_circle_filled, icon(playButton(feed, 1)));
        // After the last row ends the bar returns to play, and the next tap starts over at row 0.
        waitFor(() -> icon(bar) == R.drawable.ic_play);
        bar.performClick();
        waitFor(() -> icon(playButton(feed, 0)) == R.drawable.ic_stop);
    }

    @Test
    public void nothingPlaysMutedOrOffline() throws Exception {
        String[] ann = account("ann");
        post(ann, "a");
        BaseActivity home = home(ann);
        RecyclerView feed = feed(home);
        ((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        playButton(feed, 0).performClick();
        assertEquals("Volume is off", ShadowToast.getTextOfLatestToast());
        // A second of looper time would let any delayed start happen; the icon must still show
        // play.
        idle(1000);
        assertEquals(R.drawable.ic_play_circle_filled, icon(playButton(feed, 0)));

        // A null active network is what the app sees offline: play-all shows the network error and
        // leaves next disabled.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_play).performClick();
        idle(100);
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(home.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void postAndProfileScreensStopTheVoiceWhenLeft() throws Exception {
        String[] bob = account("bob"), ann = account("ann");
        String id = post(bob, "b");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 10));
        session(ann[0], ann[1], ann[2]);
        // The detail screen takes the post id and a premium-comment flag of "0" as extras.
        ActivityController<PostDetailActivity> detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent()
                .putExtra("post_id", id).putExtra("from_premium_comment", "0")).setup();
        // The screen has loaded once a log line appears under the post-details tag with ":
        // onResponse".
        waitFor(() -> !ShadowLog.getLogsForTag(URLUtils.POST_DETAILS + ": onResponse").isEmpty());
        ImageView play = detail.get().findViewById(R.id.scroll_play_btn);
        play.performClick();
        waitFor(() -> icon(play) == R.drawable.ic_stop && views(bob, id) == 1);
        // Pausing the screen must stop its static player and reset the play icon.
        detail.pause();
        assertFalse(PostDetailActivity.musicPlayer.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle_filled, icon(play));

        // Bob's profile lists his one post, whose row has its own play button.
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("userId", bob[1])).setup();
        RecyclerView posts = profile.get().findViewById(R.id.scroll_list);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1);
        playButton(posts, 0).performClick();
        // This play is the post's second view, after the one on the detail screen.
        waitFor(() -> icon(playButton(posts, 0)) == R.drawable.ic_stop && views(bob, id) == 2);
        // Pausing the profile likewise resets the row's icon to play.
        profile.pause();
        assertEquals(R.drawable.ic_play_circle_filled, icon(playButton(posts, 0)));
    }

    // ---- record a voice post or comment ----

    @Test
    public void recordsAVoicePostAddsAPhotoAndHandsItToVoizIt() throws Exception {
        String[] ann = account("ann");
        BaseActivity home = home(ann);
        // The post button asks for permissions first; the recording dialog it opens is kept in
        // BaseActivity.customDialog.
        home.findViewById(R.id.base_post).performClick();
        grant(home);
        Dialog dialog = BaseActivity.customDialog;
        // Five seconds of looper time between press and release make a 5000 ms take.
        hold(dialog, 5000);
        assertEquals("Your voice is recorded! Now you can re-play and re-record after listening.", ShadowToast.getTextOfLatestToast());

        // The camera icon asks for permissions again before CameraActivity starts.
        dialog.findViewById(R.id.camera_icon).performClick();
        grant(home);
        CameraActivity camera = open(home, CameraActivity.class);
        // The extra "1" tells the camera screen that it was opened from a voice recording.
        assertEquals("1", camera.getIntent().getStringExtra("soundRecord"));
        // The flash starts on auto; a tap turns it on, the next one off.
        CameraView view = camera.findViewById(R.id.camera);
        camera.findViewById(R.id.imgFlashOnOff).performClick();
        assertEquals(Flash.ON, view.getFlash());
        camera.findViewById(R.id.imgFlashOnOff).performClick();
        assertEquals(Flash.OFF, view.getFlash());
        // A tap on the shutter area takes a photo and opens the crop screen; its result goes back
        // to the camera, and the camera's to home.
        camera.findViewById(R.id.cameraLayout).performClick();
        crop(camera);
        returnResult(camera, home);

        // The next button hands the take and the photo to VoizIT, which shows the vanishing-post
        // option for it.
        dialog.findViewById(R.id.post_nxt).performClick();
        VoizITActivity voizIt = open(home, VoizITActivity.class);
        assertEquals("1", voizIt.getIntent().getStringExtra("post_type"));
        assertEquals("image", voizIt.getIntent().getStringExtra("type"));
        // The recorder shadow wrote the looper time between start and stop; 100 ms of slack covers
        // the clock steps.
        assertEquals(5000, took(VoizITActivity.audioPath), 100);
        assertTrue(new File(VoizITActivity.imagePath).length() > 0);
        assertEquals(View.VISIBLE, voizIt.findViewById(R.id.vanishing_layout).getVisibility());
    }

    @Test
    public void recordingRefusesATapOrATooShortTakeAndStopsAtItsLimit() throws Exception {
        String[] ann = account("ann");
        String id = post(ann, "a");
        BaseActivity home = home(ann);
        home.findViewById(R.id.base_post).performClick();
        grant(home);
        // A release with no idle in between makes the recorder's stop fail, so there is no take
        // and the next button refuses with the toast.
        hold(BaseActivity.customDialog, 0);
        BaseActivity.customDialog.findViewById(R.id.post_nxt).performClick();
        assertEquals("The post should contain atleast one video/image/audio", ShadowToast.getTextOfLatestToast());

        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent()
                .putExtra("post_id", id).putExtra("from_premium_comment", "0")).setup().get();
        waitFor(() -> !ShadowLog.getLogsForTag(URLUtils.POST_DETAILS + ": onResponse").isEmpty());
        // The right icon on the detail screen opens the comment-recording dialog after its
        // permission prompt.
        detail.findViewById(R.id.right_icon).performClick();
        grant(detail);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A plain tap, with no long press before it, only shows the hint toast.
        dialog.findViewById(R.id.mic_layout).performClick();
        assertEquals("Please Tap & Hold to Record", ShadowToast.getTextOfLatestToast());
        hold(dialog, 0);
        idle(1000);
        // A take that failed at once starts no screen.
        assertNull(startedScreen(detail));

        detail.findViewById(R.id.right_icon).performClick();
        grant(detail);
        // The mic is pressed and never released; the limit alone has to end the take.
        ShadowDialog.getLatestDialog().findViewById(R.id.mic_layout).performLongClick();
        // Exactly the comment limit in seconds has passed, and nothing has started yet.
        idle(BuddyUtils.voiz_record_comment * 1000);
        assertNull(startedScreen(detail));
        // One more second and the limit ends the take and opens VoizIT.
        idle(1000);
        VoizITActivity voizIt = open(detail, VoizITActivity.class);
        assertEquals(id, voizIt.getIntent().getStringExtra("post_id"));
        assertEquals("comment", voizIt.getIntent().getStringExtra("activity"));
        // The take lasts one second past the limit, matching the extra second idled above.
        assertEquals((BuddyUtils.voiz_record_comment + 1) * 1000, took(VoizITActivity.audioPath), 100);
    }

    @Test
    public void profileAndRoomDialogsHandTheirTakeToVoizIt() throws Exception {
        String[] bob = account("bob"), ann = account("ann");
        String id = post(bob, "b");
        // A public room in one category; its id is used to open the room screen below.
        String room = call(ann[0], "createroom", new JSONObject().put("roomname", "Talk").put("is_private", "0")
                .put("room_category", new JSONArray().put(new JSONObject().put("id", 1)))).getString("room_id");
        session(ann[0], ann[1], ann[2]);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("userId", bob[1])).setup().get();
        RecyclerView posts = profile.findViewById(R.id.scroll_list);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1);
        row(posts, 0).findViewById(R.id.comments).performClick();
        // A refused record permission shows a dialog carrying the recordAudioMsg text.
        answer(profile, PackageManager.PERMISSION_DENIED);
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(profile.getString(R.string.recordAudioMsg), refusal.getText().toString());
        row(posts, 0).findViewById(R.id.comments).performClick();
        grant(profile);
        // After the permission is granted, a 2 s hold records a comment, which goes to VoizIT as
        // post type "2" with its voicePath.
        hold(ShadowDialog.getLatestDialog(), 2000);
        Intent comment = open(profile, VoizITActivity.class).getIntent();
        assertEquals("2", comment.getStringExtra("post_type"));
        assertEquals(id, comment.getStringExtra("post_id"));
        assertEquals(2000, took(comment.getStringExtra("voicePath")), 100);

        // The room screen gets every extra it reads; ex_post "0" opens the room itself rather than
        // one post.
        ActivityController<SingleRoomActivity> roomController = Robolectric.buildActivity(SingleRoomActivity.class, new Intent().putExtra("room_name", "Talk")
                .putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("hash_tag_name", "")
                .putExtra("post_id", "0").putExtra("post", "post").putExtra("post_value", "").putExtra("room_id", room)).setup();
        SingleRoomActivity roomScreen = roomController.get();
        waitFor(() -> !ShadowLog.getLogsForTag(URLUtils.ROOM_DETAILS_POST + ": onResponse").isEmpty());
        roomScreen.findViewById(R.id.right_icon).performClick();
        grant(roomScreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // As on home, a take released at once leaves nothing to post.
        hold(dialog, 0);
        dialog.findViewById(R.id.post_nxt).performClick();
        assertEquals("The post should contain atleast one video/image/audio", ShadowToast.getTextOfLatestToast());
        hold(dialog, 3000);
        // The camera covers the room, and the user comes back from it without a picture.
        dialog.findViewById(R.id.camera_icon).performClick();
        assertEquals(CameraActivity.class.getName(), startedScreen(roomScreen).getComponent().getClassName());
        // The lifecycle round trip stands for going to the camera and back with no result; the 3 s
        // take must still reach VoizIT as a room post.
        roomController.pause().stop().start().resume();
        dialog.findViewById(R.id.post_nxt).performClick();
        Intent roomPost = open(roomScreen, VoizITActivity.class).getIntent();
        assertEquals("0", roomPost.getStringExtra("post_type"));
        assertEquals(room, roomPost.getStringExtra("room_id"));
        assertEquals("single", roomPost.getStringExtra("activity"));
        assertEquals(3000, took(roomPost.getStringExtra("voicePath")), 100);
    }

    // ---- the camera screen ----

    @Test
    public void cameraRecordsAVideoThatPlaysBeforeItIsSent() throws Exception {
        BaseActivity home = home(account("ann"));
        home.findViewById(R.id.base_post).performClick();
        grant(home);
        Dialog dialog = BaseActivity.customDialog;
        dialog.findViewById(R.id.camera_icon).performClick();
        grant(home);
        CameraActivity camera = open(home, CameraActivity.class);
        View shutter = camera.findViewById(R.id.cameraLayout);
        shutter.performLongClick();
        idle(5000);
        // The counter counts down from the video limit; after 5 s of recording it shows the limit
        // minus 4 seconds.
        assertEquals("00:" + (BuddyUtils.voiz_video_record - 4), ((TextView) camera.findViewById(R.id.textCounter)).getText().toString());
        // By now the shutter is enabled again, so a tap ends the video and the camera screen
        // finishes with it.
        tap(shutter);
        waitFor(camera::isFinishing);
        returnResult(camera, home);
        Activity trimmer = open(home, VideoTrimmerActivity.class);
        ((ViewGroup) ((ViewGroup) trimmer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        returnResult(trimmer, home);

        // The trimmed video comes back to the dialog: its play button shows and videoPath holds
        // the 5 s take.
        assertEquals(View.VISIBLE, BaseActivity.videoPlayBtn.getVisibility());
        assertEquals(5000, took(BaseActivity.videoPath), 100);
        BaseActivity.videoPlayBtn.performClick();
        VideoRedirectActivity player = open(home, VideoRedirectActivity.class);
        // The player screen plays the local file path as it is.
        assertEquals(BaseActivity.videoPath, playing(player).getVideoURIString());
        dialog.findViewById(R.id.post_nxt).performClick();
        VoizITActivity voizIt = open(home, VoizITActivity.class);
        assertEquals(BaseActivity.videoPath, VoizITActivity.videoPath);
        assertEquals(View.VISIBLE, voizIt.findViewById(R.id.video_play_btn).getVisibility());
    }

    @Test
    public void cameraRefusesAShortVideoStopsOneAtItsLimitAndTakesOneFromTheGallery() throws Exception {
        BaseActivity home = home(account("ann"));
        home.findViewById(R.id.base_post).performClick();
        grant(home);
        CameraActivity camera = camera(home);
        View shutter = camera.findViewById(R.id.cameraLayout);
        // One second into a video the shutter stays disabled, so a tap cannot end it yet.
        shutter.performLongClick();
        idle(1000);
        assertFalse(shutter.isEnabled());
        // Leaving that early refuses the video with the file_size toast and a cancelled result.
        camera.onBackPressed();
        idle(100);
        assertEquals(camera.getString(R.string.file_size), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());

        // The recording dialog is still open, so its camera icon opens a fresh camera screen.
        camera = camera(home);
        camera.findViewById(R.id.cameraLayout).performLongClick();
        // With no tap at all, the limit stops the video and the screen finishes on its own.
        idle(BuddyUtils.voiz_video_record * 1000 + 1000);
        assertTrue(camera.isFinishing());
        // The take lasts exactly the limit, not a second more as the comment take does.
        assertEquals(BuddyUtils.voiz_video_record * 1000, took(shadowOf(camera).getResultIntent().getStringExtra("selectFile")), 100);

        camera = camera(home);
        // The picked file holds "TAKE 1000", so took() reads 1000 ms from it like a recorded take.
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write("TAKE 1000".getBytes(StandardCharsets.UTF_8));
        }
        // Registers Gallery under the authority "gallery", which the result Uri below points at.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        camera.findViewById(R.id.open_gallery).performClick();
        Intent toPicker = startedScreen(camera);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, toPicker.getAction());
        // The picker result names the file through Gallery, which reports its path and a video
        // type.
        shadowOf(camera).receiveResult(toPicker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/video" + picked.getPath())));
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("video", result.getStringExtra("type"));
        assertEquals(1000, took(result.getStringExtra("selectFile")), 100);
    }

    // ---- videos ----

    @Test
    public void watchesAFeedVideoCountedAndCachedForTheNextWatch() throws Exception {
        String[] ann = account("ann");
        // The clip lives under the backend's media path; the post points at it through video_url.
        String video = media("videos/clip.mp4", "VIDEO");
        String id = call(ann[0], "newscrollpost_category", new JSONObject().put("post_name", "clip").put("is_video", "1")
                .put("video_url", video)).getString("post_id");
        BaseActivity home = home(ann);
        View play = row(feed(home), 0).findViewById(R.id.video_play_btn);
        play.performClick();
        VideoRedirectActivity player = open(home, VideoRedirectActivity.class);
        assertEquals(video, playing(player).getVideoURIString());
        waitFor(() -> views(ann, id) == 1);

        // The app's proxy downloads the clip in the background; the next play uses the cached
        // copy.
        waitFor(() -> AppController.getProxy(home).isCached(video));
        play.performClick();
        String cached = playing(open(home, VideoRedirectActivity.class)).getVideoURIString();
        // The cached copy is a local file whose bytes match the upload.
        assertEquals("VIDEO", read(new FileInputStream(Uri.parse(cached).getPath())));
    }

    @Test
    public void playsARoomsVideosOneAfterAnother() throws Exception {
        String[] ann = account("ann");
        String room = call(ann[0], "createroom", new JSONObject().put("roomname", "Clips").put("is_private", "0")
                .put("room_category", new JSONArray().put(new JSONObject().put("id", 1)))).getString("room_id");
        // Three room posts v0 to v2 with one clip each; first keeps v0's post id.
        String[] videos = new String[3];
        String first = null;
        for (int i = 0; i < 3; i++) {
            videos[i] = media("videos/v" + i + ".mp4", "V" + i);
            String id = call(ann[0], "newroompost", new JSONObject().put("room_id", room).put("post_name", "v" + i)
                    .put("is_video", "1").put("video_url", videos[i])).getString("post_id");
            if (first == null) first = id;
        }
        // The post as the backend lists it for the room, passed on as post_value in the way the
        // explore screen does.
        JSONObject tapped = call(ann[0], "detailrooms", new JSONObject().put("room_id", room).put("post_id", first)).getJSONArray("all_posts").getJSONObject(0);
        session(ann[0], ann[1], ann[2]);
        // As the explore screen's popular posts open a room on one post.
        SingleRoomActivity roomScreen = Robolectric.buildActivity(SingleRoomActivity.class, new Intent().putExtra("room_name", "")
                .putExtra("ex_post", "1").putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("hash_tag_name", "")
                .putExtra("post_id", first).putExtra("post", "post").putExtra("post_value", tapped.toString()).putExtra("room_id", room)).setup().get();
        // With ex_post "1" the room screen opens the video queue straight away, playing the tapped
        // post's clip.
        NxtVideoActivity queue = open(roomScreen, NxtVideoActivity.class);
        TextView title = queue.findViewById(R.id.room_name);
        assertEquals("Clips", title.getText().toString());
        assertEquals(videos[0], playing(queue).getVideoURIString());

        // The rest of the queue arrives with the VIDEO_NEXT response; only after that do
        // completion and next move on.
        waitFor(() -> !ShadowLog.getLogsForTag(URLUtils.VIDEO_NEXT + ": onResponse").isEmpty());
        // Completion plays v2, the next button then plays v1, and a further next finds nothing
        // left and keeps v1 playing.
        playing(queue).getOnCompletionListener().onCompletion(null);
        assertEquals(videos[2], playing(queue).getVideoURIString());
        queue.findViewById(R.id.play_next_video).performClick();
        assertEquals(videos[1], playing(queue).getVideoURIString());
        queue.findViewById(R.id.play_next_video).performClick();
        assertEquals("No more videos", ShadowToast.getTextOfLatestToast());
        assertEquals(videos[1], playing(queue).getVideoURIString());

        // As the payment screen opens the room after a purchase: on one post, with no post value.
        SingleRoomActivity paidRoom = Robolectric.buildActivity(SingleRoomActivity.class, new Intent().putExtra("room_name", "")
                .putExtra("post", "post").putExtra("ex_post", "1").putExtra("is_hash_tag", "0").putExtra("from_premium", "0")
                .putExtra("hash_tag_name", "").putExtra("post_id", first).putExtra("post_value", "").putExtra("room_id", room)).setup().get();
        // An empty post_value must still open a queue that stays open.
        assertFalse(open(paidRoom, NxtVideoActivity.class).isFinishing());
    }

    // ---- full-screen image ----

    @Test
    public void showsAnImageFullScreenWithPinchZoomAndItsTaggedUsers() throws Exception {
        String[] bob = account("bob"), ann = account("ann");
        // A 200 by 100 image, sent as PNG, so the full-screen view has a real picture to scale.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        call(ann[0], "newscrollpost_category", new JSONObject().put("post_name", "view").put("post_thumb", media("images/p.png", png.toByteArray()))
                .put("tagged_users", new JSONArray().put(new JSONObject().put("user_id", bob[1]))));
        BaseActivity home = home(ann);
        row(feed(home), 0).findViewById(R.id.post_thumbnail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.image_thumbnail);
        // The image has loaded once the progress bar is gone and the view holds a drawable.
        waitFor(() -> dialog.findViewById(R.id.progress_bar).getVisibility() == View.GONE && image.getDrawable() != null);

        float before = scale(image);
        // Spreading two fingers from 300 to 600 px apart should scale the image by more than 1.5.
        pinch(image, 300, 600);
        assertTrue(scale(image) > 1.5f * before);

        // The tag button lists the users tagged in the post, here bob alone.
        dialog.findViewById(R.id.tag_people).performClick();
        RecyclerView tagged = dialog.findViewById(R.id.showing_tagged_list);
        waitFor(() -> tagged.getAdapter() != null);
        assertEquals("bob", ((TextView) row(tagged, 0).findViewById(R.id.user_name)).getText().toString());
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    // ---- helpers ----

    /** A scroll post of the user with a voice clip stored under /media; returns its id. */
    private static String post(String[] user, String name) throws Exception {
        // The clip's bytes are "VOICE <name>"; the post refers to it by post_url.
        String voice = media("sounds/" + name + ".m4a", "VOICE " + name);
        return call(user[0], "newscrollpost_category", new JSONObject().put("post_name", name).put("post_url", voice)).getString("post_id");
    }

    /** The post as the user's feed on the backend lists it. */
    private static JSONObject serverPost(String[] user, String postId) throws Exception {
        // Only the first page of the user's feed is searched; a post not on it fails the test.
        JSONArray feed = call(user[0], "myscroll", new JSONObject().put("page_number", "1")).getJSONArray("list_of_scrolls");
        for (int i = 0; i < feed.length(); i++) if (feed.getJSONObject(i).getString("post_id").equals(postId)) return feed.getJSONObject(i);
        throw new AssertionError("no post " + postId);
    }

    // The stored voice URL, used to match the player's data source.
    private static String url(String[] user, String postId) throws Exception {
        return serverPost(user, postId).getString("post_url");
    }

    // Checked exceptions become AssertionError, so this can run inside a waitFor condition, which
    // cannot throw them.
    private static int views(String[] user, String postId) {
        try {
            return serverPost(user, postId).getInt("total_post_views");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen of the signed-in user. */
    private static BaseActivity home(String[] user) {
        // The session is stored before the screen is built, as the login screens leave it.
        session(user[0], user[1], user[2]);
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The home feed, once loaded. */
    private static RecyclerView feed(BaseActivity home) {
        RecyclerView feed = home.findViewById(R.id.scroll_list);
        // A list loaded with no rows would keep waiting until waitFor times out after 15 s.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    /** A row of a list, the list laid out tall enough to hold every row. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView makes view holders only for rows that are laid out; a 20000 px tall list
        // lays out every row of these short feeds, so the lookup below finds one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ImageView playButton(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.scroll_play_btn);
    }

    // The resource id the drawable was made from, as Robolectric records it; comparing ids tells
    // play from stop icons.
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Answers the screen's last permission request with every permission granted. */
    private static void grant(Activity activity) {
        answer(activity, PackageManager.PERMISSION_GRANTED);
    }

    private static void answer(Activity activity, int result) {
        // Robolectric shows no permission prompt, so the activity's callback is called directly
        // with the same result for every permission of the last request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    // Advances only the main looper's clock; unlike waitFor it does not wait for replies on
    // Volley's threads.
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap: a disabled view takes none. */
    private static void tap(View view) {
        // performClick runs the listener even on a disabled view, so the check stands in for a
        // finger that a disabled view would ignore.
        assertTrue("the view takes taps", view.isEnabled());
        view.performClick();
    }

    /** The video view of the player screen, checked to be playing. */
    private static ShadowVideoView playing(Activity player) {
        // The player screen puts its VideoView first in the exoPlayerView frame; START means play
        // was asked for.
        ViewGroup frame = player.findViewById(R.id.exoPlayerView);
        ShadowVideoView video = shadowOf((VideoView) frame.getChildAt(0));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        return video;
    }

    private static float scale(ImageView image) {
        // Index MSCALE_X of the 3 by 3 matrix is the horizontal scale.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers put down the given distance apart in the middle of the view and spread to the other distance. */
    private static void pinch(View view, int from, int to) {
        // Every event carries this downtime, with the moves 20 ms apart.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, x = view.getWidth() / 2f;
        // The first finger lands alone, half the start span left of the middle.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - from / 2f, y, 0));
        // The second pointer's index 1 goes into the action's pointer-index bits.
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from));
        // Ten steps spread the span evenly: from 300 to 600 the first move is 330 apart and the
        // tenth 600.
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(fingers(t + i * 20, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 10));
        // Lifting the second finger ends the gesture at the final span.
        view.dispatchTouchEvent(fingers(t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to));
    }

    private static MotionEvent fingers(long time, int action, float x, float y, int span) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // The fingers sit span/2 either side of the middle: a span of 300 puts them at x - 150
            // and x + 150.
            coords[i].x = x + (i == 0 ? -span : span) / 2f;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two finger pointers from a touchscreen, pressure and size 1, no meta state or buttons.
        return MotionEvent.obtain(time - 240, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Holds the recording dialog's mic for the given time, then lets go. */
    private static void hold(Dialog dialog, long millis) {
        View mic = dialog.findViewById(R.id.mic_layout);
        // The long press starts recording and the later click releases it.
        mic.performLongClick();
        // With 0 the looper never runs between start and stop, which the recorder shadow makes
        // fail.
        if (millis > 0) idle(millis);
        mic.performClick();
    }

    /** The crop screen that the activity opened: "Crop" and its result handed back. */
    private static void crop(Activity from) {
        CropImageActivity crop = open(from, CropImageActivity.class);
        // The crop screen's root holds its Crop button as the third child; tapping it finishes the
        // screen with a result.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        returnResult(crop, from);
    }

    /** The camera screen opened from the recording dialog. */
    private static CameraActivity camera(BaseActivity home) {
        // The recording dialog must already be open, with the record permission granted.
        BaseActivity.customDialog.findViewById(R.id.camera_icon).performClick();
        grant(home);
        return open(home, CameraActivity.class);
    }

    /** The next screen that the activity started, permission prompts passed over; null if none. */
    private static Intent startedScreen(Activity from) {
        // Each read removes the intent from the activity's queue; permission request intents are
        // dropped on the way.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) return i;
        }
        return null;
    }

    /** The next screen that the app started (permission prompts passed over), set up. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        // The intent is kept from inside the condition, since a second read would find the queue
        // already emptied.
        waitFor(() -> (started[0] = startedScreen(from)) != null);
        Intent intent = started[0];
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void returnResult(Activity finished, Activity caller) {
        // The finished screen's own intent serves as the request to match, as the caller started
        // it with that intent.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Stores a file under the backend's /media (a fresh name each time: the app's cache outlives a test). */
    private static String media(String key, String content) throws Exception {
        return media(key, content.getBytes(StandardCharsets.UTF_8));
    }

    private static String media(String key, byte[] content) throws Exception {
        // A slash becomes slash, nanoTime and a dash: "videos/clip.mp4" turns into
        // "videos/123-clip.mp4"; a key with no slash keeps its name.
        String url = System.getProperty("braveza.media_url") + "/" + key.replace("/", "/" + System.nanoTime() + "-");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(content);
        // The backend must accept the upload with 200 before its URL is used.
        assertEquals(200, c.getResponseCode());
        return url;
    }

    /** The length of the take that the recorder wrote to the file, in ms. */
    private static long took(String file) throws IOException {
        // The file must start with "TAKE " and go on with a number of ms; anything else throws.
        return Long.parseLong(read(new FileInputStream(file)).substring("TAKE ".length()));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end; with a 4096 byte buffer it never returns 0, so the loop ends
        // only there.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    // ---- the devices behind the shadows ----

    /** The device's gallery: content://gallery/<image|video><file path> is that file, of that kind. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPathSegments().get(0) + "/*";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
            // DATA is the path without its kind: "/video/data/clip.mp4" gives "/data/clip.mp4".
            cursor.addRow(new Object[]{uri.getPath().substring(uri.getPathSegments().get(0).length() + 1), getType(uri)});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Gallery only serves reads; inserts, deletes and updates change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A device's MediaPlayer refuses a new source once released (Robolectric's shadow takes it). */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        /**
         * Set once release has run; a released player never becomes usable again.
         */
        private boolean released;

        @Implementation
        @Override
        protected void _release() {
            // Marked before the shadow's own release runs.
            released = true;
            super._release();
        }

        @Override
        public void setDataSource(DataSource source) throws IOException {
            // A player released earlier and given a new source fails here as it does on a device.
            if (released) throw new IllegalStateException("setDataSource on a released player");
            super.setDataSource(source);
        }
    }

    /**
     * A device's MediaRecorder: its first data comes in after start() returns, and stop() fails
     * before that (a take let go at once); otherwise the file holds the take and reports its duration.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * The looper's uptime when start() returned, in ms.
         */
        private long started;
        /**
         * Stays false until the main looper runs the task posted by start().
         */
        private boolean gotData;

        @Implementation
        @Override
        protected void start() {
            super.start();
            // SystemClock follows the looper clock that idleFor advances, so a take's length is
            // the looper time between start and stop.
            started = SystemClock.uptimeMillis();
            // Runs only when the main looper next runs, so a stop() before then finds gotData
            // false.
            new Handler(Looper.getMainLooper()).post(() -> gotData = true);
        }

        @Implementation
        @Override
        protected void stop() {
            // A take released at once throws here, so the app gets no file for it.
            if (!gotData) throw new RuntimeException("stop failed: no data recorded");
            long took = SystemClock.uptimeMillis() - started;
            super.stop();
            try (OutputStream out = new FileOutputStream(getOutputPath())) {
                // The file holds only "TAKE " and the ms, which took() parses back.
                out.write(("TAKE " + took).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Context context = RuntimeEnvironment.getApplication();
            // Registers the duration for this file's Uri, so a MediaMetadataRetriever reading the
            // file reports the take's length.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(new File(getOutputPath()))),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(took));
        }
    }
}
