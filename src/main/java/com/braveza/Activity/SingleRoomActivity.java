package com.braveza.Activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.braveza.Adapter.ShowTaggedUserAdapter;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BlurBuilder;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ConnectionEvents;
import com.braveza.Buddy.MusicPlayer;
import com.braveza.Buddy.PlayAllVoiceStatus;
import com.braveza.Buddy.PlayerEventAdapterStatus;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import me.itangqi.waveloadingview.WaveLoadingView;
import me.thanel.swipeactionview.SwipeActionView;
import me.thanel.swipeactionview.SwipeGestureListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SingleRoomActivity extends AppCompatActivity {

    private static final String TAG = SingleRoomActivity.class.getSimpleName();

    /**
     * next and previous start disabled in onCreate and are enabled only by the first press of play
     * while the network is available, so skipping has a playlist to work on.
     */
    private ImageView play, previous, next;
    /**
     * Shared state of one recording session, reset at the start of startRecording and handed to
     * VoizITActivity as extras: path is the attached image or the generated video thumbnail,
     * videoPath the trimmed video, voicePath the recorded clip, and resource_type "image" or
     * "video". postID is the post a comment is recorded against, set by a right swipe on a row.
     * roomID comes from the intent and is sent with every room request.
     */
    public static String path = "", postID = "", resource_type = "", roomID = "", room_Types = "",
            videoPath = "", voicePath = "";
    /**
     * post_value is forwarded to NxtVideoActivity when the first row auto-opens its video;
     * roomName is copied from the server response; user_room_access is the response flag that
     * decides whether the user may post in a public room.
     */
    private static String post_value = "", roomName = "", user_room_access = "";
    /**
     * True while media_Player is replaying the recorded clip; the rePlay button uses it to choose
     * between starting and stopping playback.
     */
    private static boolean isPlayerState;
    /**
     * Area of the recording dialog that onActivityResult shows when an image is attached and hides
     * when a video is attached.
     */
    private static RelativeLayout recordLayout;
    /**
     * Copied from the room response; when it is "1", posting also depends on user_room_access,
     * otherwise any user may record.
     */
    private String public_access = "";
    /**
     * favStatus mirrors the server's is_favourite as 0 or 1 and decides which status the star
     * sends. postType is passed to startRecording as its mode: 0 records a room post, 2 records a
     * comment, which hides the gallery row and the NEXT button and sends the user straight on
     * after the take; 1 only adds a toast in StopVoiceRecording.
     */
    public static int favStatus, postType;
    /**
     * Play bar under the list; hidden together with the list whenever the empty-room message is
     * shown, including from the adapter after the last row is deleted.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearLayout;
    /**
     * Views of the recording dialog. They are re-found each time startRecording builds a new
     * dialog, so static code must not touch them before the first dialog exists.
     */
    @SuppressLint({"StaticFieldLeak", "StaticFieldLeak"})
    public static ImageView mic, mic_off, show_capture_view, videoPlayBtn, favIcon, rePlay;
    private static Handler handler;
    /**
     * Reset to 0 in onStart and set to 1 by BlinkEffect, so the highlight and auto-play of a
     * deep-linked first row happen once per start of the screen, not on every rebind of row 0.
     */
    public static int animationInit;
    /**
     * Kept static so onPause can cancel the blink started by the adapter.
     */
    private static ObjectAnimator anim;
    /**
     * Created in onCreate and shared with the adapter and the static helpers, which stop it before
     * recording or replaying so two players never sound together.
     */
    @SuppressLint("StaticFieldLeak")
    public static MusicPlayer musicPlayer;
    /**
     * Set in onCreate; every static helper shows dialogs, starts activities and requests
     * permissions through it, so none of them may run before onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static SingleRoomActivity mContext;
    /**
     * True from the moment StartVoiceRecording begins until a stop path clears it; it blocks a
     * second long-press start, blocks NEXT, and decides whether a tap on the mic stops the take or
     * only shows a hint.
     */
    public static boolean press = false;
    @SuppressLint("StaticFieldLeak")
    public static TextView recording_timer;
    @SuppressLint("StaticFieldLeak")
    public static TextView handFree_recording;
    /**
     * Null when no take is running; StartVoiceRecording creates it and each stop path releases it
     * and sets it back to null so the next stop skips it.
     */
    public static MediaRecorder mediaRecorder; // Holds the recorder object
    public static BuddyUtils.FullViewDialog customDialog;
    /**
     * Runs the recording time limit; cancelled by every stop path so a finished timer cannot stop
     * a later take.
     */
    public static CountDownTimer countDownTimer;
    /**
     * count is the number of timer ticks in the current take and drives the progress ring;
     * recordingProgress turns 1 on the first tick and back to 0 when the take ends, and while it
     * is 1 the camera and gallery buttons refuse to open.
     */
    public static int count = 0, recordingProgress;
    /**
     * choiceDialog is the camera-or-gallery overlay inside the recording dialog and dialog its
     * inner card, which bounces in; errorLayout is the empty-room view found again on each room
     * response.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout dialog, errorLayout;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout choiceDialog;
    /**
     * Ring filled from 0 to 100 during a take; startCount sets it per tick and the stop paths
     * reset it to 0.
     */
    public static WaveLoadingView circleProgress;
    /**
     * Parsed from the "ex_post" extra; when 1, callAPI sends the extra's post_id with the request
     * and the adapter highlights and auto-plays the first row.
     */
    private static int ex_value;
    private String ex_post_value = "";
    private String hash_Tag = "";
    /**
     * isHashTag is 1 for a hashtag feed and 0 for a room. onIsBack is set to 1 just before the
     * first row's video is opened automatically; onBackPressed does nothing while it is 1 and
     * onPause puts it back to 0.
     */
    public static int isHashTag, onIsBack;
    /**
     * Set to 1 when a take is stopped by a tap and to 0 at the start of each dialog or when a take
     * fails; while it is 1 the gallery picker offers images only, and the value travels to
     * CameraActivity and VoizITActivity as an extra.
     */
    private static int soundRecord;
    @SuppressLint("StaticFieldLeak")
    public static ProgressBar single_room_progress_bar;
    private static LottieAnimationView lottieViewFav;
    //Constant
    private static final int REQUEST_RECORD_PERMISSION = 101;
    /**
     * Request codes for the three permission groups; onRequestPermissionsResult branches on them,
     * and the order of permissions in each request fixes which grantResults index belongs to which
     * permission.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 104;
    private static final int REQUEST_GALLERY_PERMISSION = 106;
    //FallBack URI
    private static Uri photoURI;
    /**
     * init is 0 when the next response must rebuild the list and 1 after the first page is shown.
     * pageNumber is the last page asked for, pageTotalCount the server's no_of_page, and
     * scrollArryCount the current row count that the scroll listener compares with the last
     * visible position.
     */
    public int init = 0, pageNumber = 1, pageTotalCount, scrollArryCount;
    @SuppressLint("StaticFieldLeak")
    public static SwipeRefreshLayout swipeRefreshLayout;
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView scroll_list;
    /**
     * Created only when a first page with posts arrives; the EventBus handlers call it, so an
     * event that comes before that finds it null.
     */
    private SingleRoomScrollAdapter scrollAdapter;
    /**
     * The rows as JSON objects, each carrying local flags added on load; the same instance goes to
     * the adapter and to MusicPlayer.PlayTheAllVoice.
     */
    private JSONArray jsonArray;
    public static SpinKitView spinKitView;
    /**
     * Toolbar mic that opens the recording flow; callAPI disables it and dims it to half alpha for
     * archived rooms, and it is hidden on hashtag feeds.
     */
    private ImageView parentMic;

    /**
     * Builds and shows the full-screen recording dialog. It stops list playback, clears the
     * attachments of any earlier session, replaces the replay player, looks up the dialog's views
     * into the static fields, and wires the gallery, camera, mic, close, NEXT and replay controls.
     * mode is the post type: 2 hides the gallery row and NEXT because StopVoiceRecording moves on
     * by itself in that mode.
     */
    public static void startRecording(int mode) {
        MusicPlayer musicPlayer = SingleRoomActivity.musicPlayer;
        // Stops a list clip first so it does not play into the microphone or over the replay.
        if(musicPlayer.mediaPlayer.isPlaying()) {
            musicPlayer.stopPlayer(1);
        }
        customDialog = new BuddyUtils.FullViewDialog(mContext);

        customDialog.setContentView(R.layout.recording_layout);
        customDialog.setCancelable(false);
        customDialog.show();
        TextView nxt = customDialog.findViewById(R.id.post_nxt);
        // Clearing these makes the NEXT check and the extras reflect only what is added in this
        // dialog.
        path = "";
        resource_type = "";
        videoPath = "";
        voicePath = "";
        soundRecord = 0;
        recordLayout = customDialog.findViewById(R.id.recordLayout);
        // The previous replay player is released before a new one replaces it, otherwise its
        // native resources stay held.
        if (media_Player != null) {
            media_Player.release();
        }
        media_Player = new MediaPlayer();
        choiceDialog = customDialog.findViewById(R.id.choice_layout);
        dialog = choiceDialog.findViewById(R.id.choice_dialog);
        show_capture_view = customDialog.findViewById(R.id.capture_view);
        videoPlayBtn = customDialog.findViewById(R.id.video_play_btn);
        // Hidden until a trimmed video comes back through request 1001; tapping it opens the
        // current videoPath.
        videoPlayBtn.setVisibility(View.GONE);
        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoRedirectActivity.class);
                intent.putExtra("PATH", videoPath);
                mContext.startActivity(intent);
            }
        });
        TextView add_image = customDialog.findViewById(R.id.add_image);
        TextView add_image_text = customDialog.findViewById(R.id.add_image_text);
        add_image_text.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        LinearLayout upload_bottom_layout = customDialog.findViewById(R.id.upload_bottom_layout);
        // Mode 2 keeps only the camera choice and labels it as adding an image; every other mode
        // shows the gallery row and labels the camera as taking a photo.
        if (mode == 2) {
            add_image.setText(mContext.getResources().getString(R.string.add_image));
            upload_bottom_layout.setVisibility(View.GONE);
            nxt.setVisibility(View.GONE);
        } else {
            upload_bottom_layout.setVisibility(View.VISIBLE);
            add_image.setText(mContext.getResources().getString(R.string.click_photo));
        }
        upload_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recordingProgress is 1 while a take is running, and opening a picker then would
                // send the screen to onStop in the middle of recording, so only a toast is shown.
                if (recordingProgress == 0) {
                    // On API 23 and up the storage permissions are asked for first;
                    // onRequestPermissionsResult opens the gallery once both are granted. Below
                    // that the picker opens directly.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        getMediaForGalleryPermission();
                    } else {
                        pickImageFromGallery();
                    }
                } else {
                    BuddyUtils.ShowUIToast(mContext, mContext.getResources().getString(R.string.unableToPickImage));
                }
            }
        });
        ImageView camera = customDialog.findViewById(R.id.camera_icon);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordingProgress == 0) {
                    // Same pattern as the gallery: API 23 and up goes through the camera
                    // permission request, whose result handler calls pickImageFromAsset.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        getMediaPermission();
                    } else {
                        pickImageFromAsset();
                    }
                } else {
                    BuddyUtils.ShowUIToast(mContext, mContext.getResources().getString(R.string.unableToPickImage));
                }
            }
        });
        RelativeLayout mic_layout = customDialog.findViewById(R.id.mic_layout);
        circleProgress = customDialog.findViewById(R.id.recording_timer_circle);
        circleProgress.setVisibility(View.INVISIBLE);
        mic = customDialog.findViewById(R.id.mic);
        mic.setVisibility(View.VISIBLE);
        mic_off = customDialog.findViewById(R.id.mic_off);
        mic_off.setVisibility(View.INVISIBLE);
        add_image.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        // The mic zooms in with the hint text, ready for a long press.
        YoYo.with(Techniques.ZoomIn)
                .duration(200)
                .playOn(mic);
        recording_timer = customDialog.findViewById(R.id.recording_timer);
        handFree_recording = customDialog.findViewById(R.id.handFree_recording);
        handFree_recording.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        recording_timer.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.ZoomIn)
                .duration(200)
                .playOn(handFree_recording);
        handFree_recording.setVisibility(View.VISIBLE);

        // Returning false leaves the press unconsumed, so the framework still delivers a click
        // when the finger lifts; with press now true that click takes the stop branch below.
        mic_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Start recording only if no recording is running
                if (!press) {
                    StartVoiceRecording(mode);
                }
                return false;
            }
        });
        mic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while recording ends the take: soundRecord becomes 1 to mark that a voice
                // clip exists, the ring and timer are hidden and reset, and StopVoiceRecording
                // finishes the file.
                if (press) {
                    press = false;
                    count = 0;
                    soundRecord = 1;
                    circleProgress.setVisibility(View.INVISIBLE);
                    YoYo.with(Techniques.ZoomOut)
                            .duration(200)
                            .playOn(mic_off);
                    YoYo.with(Techniques.ZoomOut)
                            .duration(200)
                            .playOn(recording_timer);
                    YoYo.with(Techniques.ZoomOut)
                            .duration(200)
                            .playOn(handFree_recording);
                    YoYo.with(Techniques.ZoomIn)
                            .duration(200)
                            .playOn(mic);
                    circleProgress.setProgressValue(0);
                    // In mode 2 this call also opens VoizITActivity and dismisses the dialog, so
                    // the text set below only matters for other modes.
                    StopVoiceRecording(mode);
                    handFree_recording.setText("Done recording? Tap the NEXT button");
                    handFree_recording.setTextSize(14);
                    YoYo.with(Techniques.ZoomIn)
                            .duration(200)
                            .playOn(handFree_recording);
                } else {
                    BuddyUtils.ShowToast("Please Tap & Hold to Record");
                }
            }
        });

        // Closing restores postType from user_room_access, so a 2 left by a comment swipe does not
        // carry into the next recording when the user may post; it then stops any replay and any
        // running take.
        customDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if (user_room_access.equalsIgnoreCase("1")) {
                    postType = 0;
                } else {
                    postType = 2;
                }
                if (media_Player != null && media_Player.isPlaying()) {
                    media_Player.stop();
                    media_Player.reset();
                    rePlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop_black_24dp));
                    isPlayerState = false;
                }
                // Also dismisses the dialog, stops the recorder, cancels the timer and clears
                // path.
                StopTheVoiceRecording();
            }
        });

        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay is stopped and reset before leaving so it does not keep playing over the
                // next screen.
                if (media_Player != null && media_Player.isPlaying()) {
                    media_Player.stop();
                    media_Player.reset();
                    isPlayerState = false;
                }
                AppController.AddFireBaseEvent("click_next_from_voiz_details", TAG, "success");
                // NEXT needs the recorder idle and at least one of voice, image or video; for
                // example a session with only a cropped photo has path set and passes.
                if (press) {
                    BuddyUtils.ShowToast("You can not go next while recording audio");
                } else if (voicePath.isEmpty() && path.isEmpty() && videoPath.isEmpty()) {
                    BuddyUtils.ShowToast("The post should contain atleast one video/image/audio");
                } else {
                    // CLEAR_TOP removes activities above an existing VoizITActivity instead of
                    // stacking another; post_type carries the mode so the next screen knows
                    // whether this is a post or a comment.
                    mContext.startActivity(new Intent(mContext, VoizITActivity.class)
                            .putExtra("voicePath", voicePath)
                            .putExtra("room_id", roomID)
                            .putExtra("post_type", String.valueOf(mode))
                            .putExtra("post_id", postID)
                            .putExtra("voice_image", path)
                            .putExtra("soundRecord", String.valueOf(soundRecord))
                            .putExtra("video_path", videoPath)
                            .putExtra("type", resource_type)
                            .putExtra("activity", "single")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    customDialog.dismiss();
                }
            }
        });

        rePlay = customDialog.findViewById(R.id.re_play);
        rePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When idle, a fresh MediaPlayer is built for voicePath; prepareAsync returns at
                // once and the prepared and completion callbacks are delivered later on this
                // thread's looper, so the listeners set just after it still catch them. Playback
                // starts in onPrepared, and completion switches the icon back to play.
                if (!isPlayerState) {

                    if (voicePath != null) {
                        // The list player is stopped so only the recorded clip is heard.
                        if (musicPlayer.mediaPlayer.isPlaying()) {
                            musicPlayer.stopPlayer(1);
                        }
                        try {
                            if (media_Player != null) {
                                media_Player.release();
                            }
                            media_Player = new MediaPlayer();
                            media_Player.setDataSource(voicePath);
                            media_Player.prepareAsync();
                            media_Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    rePlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                                    isPlayerState = false;
                                }
                            });
                            media_Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    media_Player.start();
                                    isPlayerState = true;
                                    rePlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop_black_24dp));
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // While replaying, a tap stops and resets the player so it can be given a new
                    // data source next time.
                    if (media_Player.isPlaying()) {
                        media_Player.stop();
                        media_Player.reset();
                        rePlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                        isPlayerState = false;
                    }
                }
            }
        });

    }

    /**
     * Replays the recorded clip inside the dialog; separate from musicPlayer, which plays list
     * posts.
     */
    private static MediaPlayer media_Player;

    /**
     * Opens the system picker with request code 506, which onActivityResult sends to the cropper
     * for images or to the trimmer for videos. After a voice take (soundRecord 1) only images are
     * offered; otherwise images and videos. From API 19 ACTION_OPEN_DOCUMENT is used and
     * EXTRA_MIME_TYPES lists every allowed type, because setType holds just one; older versions
     * use ACTION_GET_CONTENT in a chooser.
     */
    @SuppressLint("ObsoleteSdkInt")
    private static void pickImageFromGallery() {

        if (soundRecord == 1) {
            if (Build.VERSION.SDK_INT < 19) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                mContext.startActivityForResult(Intent.createChooser(intent, "Select"), 506);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                String[] mimeTypes = {"image/*"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                mContext.startActivityForResult(intent, 506);
            }
        } else {
            if (Build.VERSION.SDK_INT < 19) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/* video/*");
                mContext.startActivityForResult(Intent.createChooser(intent, "Select"), 506);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                String[] mimeTypes = {"image/*", "video/*"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                mContext.startActivityForResult(intent, 506);
            }
        }
    }

    /**
     * Grants come back under request 106 in the order listed: write storage at index 0, read
     * storage at index 1.
     */
    private static void getMediaForGalleryPermission() {
        ActivityCompat.requestPermissions(mContext, new
                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
    }

    /**
     * Ends a take, from a tap on the mic or from the countdown's onFinish. The timer is cancelled
     * first so it cannot fire this again, then the recorder is stopped and released. A failed stop
     * discards the take and only resets the counters; a good one shows replay, normalises
     * resource_type, reloads the preview and, in mode 2, opens VoizITActivity with the session's
     * data.
     */
    public static void StopVoiceRecording(int mode) {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            boolean recorded = true;
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() fails when no usable audio was captured: no take.
                    recorded = false;
                    voicePath = "";
                    soundRecord = 0;
                }
                // Released in both the success and the failure case; setting it to null lets
                // StopTheVoiceRecording and later stops skip it.
                mediaRecorder.release();
                mediaRecorder = null;
            }
            press = false;
            // After a failed stop the replay button is not shown, because voicePath was cleared
            // and there is nothing to play.
            if (!recorded) {
                recordingProgress = 0;
                circleProgress.setProgressValue(0);
                count = 0;
                return;
            }
            rePlay.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(rePlay);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic_off);
            handFree_recording.setText("Done recording? Tap the NEXT button");
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(handFree_recording);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(recording_timer);
            // Only mode 1 shows this toast.
            if(mode == 1) {
                Toast.makeText(mContext, "Your voice is recorded! Now you can re-play and re-record after listening.", Toast.LENGTH_LONG).show();
            }
            // Any value other than "video", including the empty string left when nothing was
            // attached, becomes "image"; for example a voice-only session leaves with type
            // "image".
            if (resource_type.equalsIgnoreCase("video")) {
                resource_type = "video";
            } else {
                resource_type = "image";
            }
            // Zeroing these ends the picker block and empties the ring for the next take.
            recordingProgress = 0;
            circleProgress.setProgressValue(0);
            count = 0;
            // Reloads the preview from path, which may have been set by the cropper or by the
            // video thumbnail while recording.
            Glide.with(mContext).load(path).into(show_capture_view);
            rePlay.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(rePlay);
            // Mode 2 has no NEXT button, so the take goes straight to VoizITActivity and the
            // dialog closes.
            if (mode == 2) {
                mContext.startActivity(new Intent(mContext, VoizITActivity.class)
                        .putExtra("voicePath", voicePath)
                        .putExtra("room_id", roomID)
                        .putExtra("post_type", String.valueOf(mode))
                        .putExtra("post_id", postID)
                        .putExtra("voice_image", path)
                        .putExtra("soundRecord", String.valueOf(soundRecord))
                        .putExtra("video_path", videoPath)
                        .putExtra("type", resource_type)
                        .putExtra("activity", "single")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                customDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grants come back under request 104 in the order listed: camera at index 0, write storage at
     * 1, read storage at 2.
     */
    @SuppressLint("InlinedApi")
    private static void getMediaPermission() {
        ActivityCompat.requestPermissions(mContext, new
                String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
    }

    /**
     * With postType 0 the app's own CameraActivity opens under request 501 and returns either a
     * photo or a video; any other postType shows the overlay inside the dialog, whose camera
     * choice uses the system camera (request 2) and whose gallery choice picks an image (request
     * 3). Both of those results go on to the cropper in onActivityResult.
     */
    private static void pickImageFromAsset() {
        if (SingleRoomActivity.postType == 0) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("activity", "single");
            intent.putExtra("soundRecord", String.valueOf(soundRecord));
            mContext.startActivityForResult(intent, 501);
        } else {
            View container_layout = choiceDialog.findViewById(R.id.container_layout);
            View cancel_action = choiceDialog.findViewById(R.id.cancel_action);
            // Styles the overlay card and rounds only the bottom corners of the cancel row before
            // the card bounces in.
            BuddyUtils.customView(container_layout, mContext.getResources().getColor(R.color.bg_color), 0);
            BuddyUtils.customViewBottomCornerRadius(cancel_action, mContext.getResources().getColor(R.color.black), 0);
            YoYo.with(Techniques.BounceIn)
                    .duration(300)
                    .delay(100)
                    .playOn(dialog);
            choiceDialog.setVisibility(View.VISIBLE);
            choiceDialog.findViewById(R.id.camera_layouts).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent cameraIntent = new
                            Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera intent is sent only when an app can handle it; the overlay closes
                    // either way.
                    if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        // From API 23 the output file is shared through a FileProvider content URI
                        // and its absolute path is kept in path, because onActivityResult crops
                        // from that path. Older versions pass a plain file URI and keep it in
                        // photoURI for the same step.
                        if (Build.VERSION.SDK_INT >= 23) { // android AP 23
                            File file = BuddyUtils.saveImage();
                            path = file.getAbsolutePath();
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getString(R.string.file_provider_authority), file));
                            mContext.startActivityForResult(cameraIntent, 2);
                        } else {
                            photoURI = Uri.fromFile(BuddyUtils.saveImage());
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            mContext.startActivityForResult(cameraIntent, 2);
                        }
                    }
                    choiceDialog.setVisibility(View.INVISIBLE);
                }
            });
            choiceDialog.findViewById(R.id.gallery_layouts).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Result 3 goes to the cropper with the returned content URI.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mContext.startActivityForResult(intent, 3);
                    choiceDialog.setVisibility(View.INVISIBLE);
                }
            });
            // Swallow clicks on the overlay so they do not reach the views below
            choiceDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            cancel_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choiceDialog.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Cancels the whole session from the close button: dismisses the dialog, stops and releases
     * the recorder, cancels the timer and clears press, recordingProgress and path. Everything
     * runs in one try, so an exception from stop() skips the steps after it.
     */
    public static void StopTheVoiceRecording() {
        try {
            customDialog.dismiss();
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            recordingProgress = 0;
            press = false;
            path = "";
            circleProgress.setProgressValue(0);
            // Reloads the preview with the now empty path.
            Glide.with(mContext).load(path).into(show_capture_view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * press is set first so the long-click guard rejects a second start. MediaRecorder needs this
     * order: source, output format, output file, encoder, then prepare and start. Another order
     * throws IllegalStateException, which is caught here; the recorder is then released and the
     * dialog reset.
     */
    public static void StartVoiceRecording(int mode) {
        // Set before anything else so a repeated long press during the setup below finds press
        // true and does nothing.
        press = true;
        AppController.AddFireBaseEvent("scroll_record_button", TAG, "recording");
        mic_off.setVisibility(View.VISIBLE);
        circleProgress.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic_off);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(circleProgress);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(recording_timer);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(handFree_recording);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(rePlay);
        AppController.AddFireBaseEvent("voiz_record", TAG, "recording_from_single_room");
        recording_timer.setVisibility(View.VISIBLE);
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // The file path is kept in voicePath, so replay, NEXT and StopVoiceRecording all read
            // the same file.
            voicePath = BuddyUtils.saveVoiceFile();
            mediaRecorder.setOutputFile(voicePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The time limit depends on the post type and on whether the user is marked
            // influential: comments (postType 2) use the comment limits, everything else the post
            // limits. The values come from BuddyUtils.
            if (postType == 2) {
                if (BuddyUtils.is_influential.equalsIgnoreCase("yes")) {
                    startCount(BuddyUtils.influential_voiz_record_comment, mode);
                } else {
                    startCount(BuddyUtils.voiz_record_comment, mode);
                }
            } else {
                if (BuddyUtils.is_influential.equalsIgnoreCase("yes")) {
                    startCount(BuddyUtils.record_timing, mode);
                } else {
                    startCount(BuddyUtils.normal_user_voice_record_timing, mode);
                }
            }

        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            press = false;
            // Clearing voicePath keeps the NEXT check from counting a file that was never
            // recorded.
            voicePath = "";
            circleProgress.setVisibility(View.INVISIBLE);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic_off);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(recording_timer);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(handFree_recording);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
        }
    }

    /**
     * Runs the take's time limit and ring. The timer lasts one second longer than seconds and
     * ticks each second; the first tick comes at once with just under seconds+1 s left, which
     * integer division shows as the full limit. Each tick adds d = 100 / seconds to the ring.
     * Example: seconds 20 gives a 21000 ms timer and d 5.0; the first tick shows "20", and after
     * 10 ticks count is 10 and the ring is at 50.
     */
    @SuppressLint("SetTextI18n")
    private static void startCount(int seconds, int value) {
        double d = 100. / seconds;
        try {
            countDownTimer = new CountDownTimer((seconds * 1000) + 1000, 1000) {
                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    int mSeconds = (int) (millisUntilFinished / 1000);

                    // Values above 60 are shown as minutes and seconds, 60 and below as plain
                    // seconds; for example 95 shows "01:35", 60 shows "60" and 7 shows "07".
                    if (mSeconds > 60) {

                        int mm = mSeconds / 60;
                        int ss = mSeconds % 60;
                        recording_timer.setText(String.format("%02d", mm) + ":"
                                + String.format("%02d", ss));
                    } else {
                        recording_timer.setText(String.format("%02d", mSeconds));
                    }

                    // The first tick marks a take as running, which is what blocks the camera and
                    // gallery buttons.
                    recordingProgress = 1;
                    count++;
                    circleProgress.setProgressValue((int) (d * count));

                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onFinish() {
                    // At the end the ring is forced to full, because the tick sum can fall short
                    // of 100, and the take is stopped with the mode given to startCount.
                    recording_timer.setText("00");
                    circleProgress.setProgressValue(100);
                    StopVoiceRecording(value);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 101 asks for audio and both storage permissions in that order;
     * onRequestPermissionsResult reads them at indices 0, 1 and 2 and calls
     * startRecording(postType) once all are granted.
     */
    @RequiresApi(api = 23)
    public static void getBaseActivityPermission() {
        ActivityCompat.requestPermissions(mContext, new
                String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_RECORD_PERMISSION);
    }

    /**
     * Turns a picked URI into a filesystem path. For document URIs from API 19: an
     * external-storage id "primary:rest" maps to the external storage root plus rest; a downloads
     * id is appended to the public downloads content URI and its _data column is read; a media id
     * "type:id" picks the images, video or audio table and reads the row with that _id. Otherwise
     * a content URI is read through _data and a file URI gives its path. Anything else, such as a
     * non-primary volume, returns null.
     */
    @TargetApi(19)
    public static String getRealPathFromUri(Context context, Uri uri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        Uri contentUri = null;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // Example: id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg" and
                // returns the storage root followed by "/DCIM/a.jpg".
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if (isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // The document id is parsed as a number; a non-numeric id throws
                    // NumberFormatException, which this method does not catch.
                    return getDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)),
                            null, null);
                }
                if (isMediaDocument(uri)) {
                    // Example: id "image:42" selects the images table and queries "_id=?" with
                    // "42". A type other than image, video or audio leaves contentUri null for the
                    // query.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For the authority checked by isGooglePhotosUri the last path segment of the URI
                // is returned as the path instead of querying.
                if (isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }
                return getDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Reads the _data column of the first row matching the query. Returns null when the provider
     * gives no cursor or no rows; getColumnIndexOrThrow throws when the column is absent. The
     * finally block closes the cursor on every path, including the returns.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * These four checks compare the URI's authority with a fixed provider name; calling equals on
     * the literal makes a null authority give false instead of throwing.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Handles every picker and camera result by request code: 2 (system camera) and 3 (gallery
     * pick) go to the cropper, the crop result becomes path, 501 (CameraActivity) gives an image
     * or sends a video to the trimmer, 1001 (trimmer) sets videoPath and a thumbnail, and 506
     * (document picker) sends images to the cropper and videos to the trimmer. It runs before
     * onResume, which reloads the preview from path. One try wraps all branches, so an exception
     * in one is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 2 && resultCode == RESULT_OK) {
                // The camera wrote to the file named in path on API 23 and up, or to photoURI
                // below that, matching what pickImageFromAsset chose.
                if (Build.VERSION.SDK_INT >= 23) { // android AP 23
                    CropImage.activity(Uri.fromFile(new File(path))).setActivityTitle("Crop").start(this);
                } else {
                    CropImage.activity(photoURI).setActivityTitle("Crop").start(this);
                }
            }
            // Only a successful crop replaces path with the cropped file; an error logs and
            // toasts, and a cancel leaves path as it was.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Glide.with(this).load(resultUri).into(show_capture_view);
                    // This path is what StopVoiceRecording previews and NEXT sends as voice_image.
                    path = resultUri.getPath();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    BuddyUtils.LogDebugMessage("error", error.toString());
                    BuddyUtils.ShowToast(getResources().getString(R.string.unableToPickImage));
                }
            }
            if (requestCode == 3 && resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        // The cursor is opened and closed without being read; the cropper is given
                        // the content URI itself.
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        c.close();
                        CropImage.activity(selectedImage).setActivityTitle("Crop").start(this);
                    }
                }
            }
            // Request 501 is not checked for a result code; a null data skips it. A "video" type
            // goes to the trimmer under 1001, anything else is treated as a photo whose file is in
            // the thumbFilename extra.
            if (requestCode == 501) {
                if (data != null) {
                    resource_type = data.getStringExtra("type");
                    if (resource_type.equalsIgnoreCase("video")) {
                        String filePath = data.getStringExtra("selectFile");
                        Intent intent = new Intent(SingleRoomActivity.this, VideoTrimmerActivity.class);
                        intent.putExtra("PATH", filePath);
                        startActivityForResult(intent, 1001);
                    } else {
                        recordLayout.setVisibility(View.VISIBLE);
                        path = data.getStringExtra("thumbFilename");
                        videoPlayBtn.setVisibility(View.GONE);
                        Glide.with(this).load(path).apply(new RequestOptions().centerCrop()).into(show_capture_view);
                    }
                }
            }

            // The trimmer's file becomes videoPath; a thumbnail is then written so path can serve
            // as the post's image and the preview, and the dialog's play button is shown for the
            // video.
            if (requestCode == 1001) {
                if (data != null) {
                    recordLayout.setVisibility(View.INVISIBLE);
                    videoPath = data.getStringExtra("selectFile");

                    // Thumbnails go into a folder under the external storage root, created on
                    // first use; the name uses the current time in milliseconds, so each trim gets
                    // its own file.
                    File directory = new File(Environment.getExternalStorageDirectory() + "/VoizAppCamera");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    String thumbFileName = "Thumb_" + System.currentTimeMillis();
                    File file = new File(directory.getAbsolutePath(), thumbFileName + ".jpeg");
                    // The thumbnail is written synchronously, so the file exists before Glide
                    // loads it below.
                    generateVideoThmb(videoPath, file);
                    path = file.getPath();
                    videoPlayBtn.setVisibility(View.VISIBLE);
                    Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(show_capture_view);
                }
            }
            // The picker's URI is queried for its data path and MIME type, and the real path is
            // resolved through getRealPathFromUri. An image clears videoPath and goes to the
            // cropper; a video goes to the trimmer under 1001; other types are ignored. A null
            // data throws inside the outer try and is only logged.
            if (requestCode == 506) {
                if (resultCode == RESULT_OK && null != data.getData()) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int mMimeTypeIndex = cursor.getColumnIndex(filePathColumn[1]);
                    // VideopathData is the resolved file path for either kind of media; for an
                    // image it becomes the cropper's file URI.
                    String VideopathData = getRealPathFromUri(this, selectedImage);
                    String mimeType = cursor.getString(mMimeTypeIndex);
                    cursor.close();
                    if (mimeType.startsWith("image")) {
                        videoPlayBtn.setVisibility(View.GONE);
                        recordLayout.setVisibility(View.VISIBLE);
                        videoPath = "";
                        resource_type = "image";
                        File file = new File(VideopathData);
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            CropImage.activity(Uri.fromFile(file)).setActivityTitle("Crop").start(this);
                        } else {
                            CropImage.activity(Uri.fromFile(file)).setActivityTitle("Crop").start(this);
                        }
                    } else if (mimeType.startsWith("video")) {
                        recordLayout.setVisibility(View.INVISIBLE);
                        resource_type = "video";
                        Intent intent = new Intent(this, VideoTrimmerActivity.class);
                        intent.putExtra("PATH", VideopathData);
                        startActivityForResult(intent, 1001);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a square preview of the video into file: ThumbnailUtils grabs a MINI_KIND frame,
     * extractThumbnail scales it to fill width by width and crops the centre, and the result is
     * compressed as PNG, for which the quality argument has no effect. Example: a 320×240 frame
     * becomes 320×320. If no frame can be read, the resulting exception is caught after the file
     * was opened, so the file is left empty.
     */
    public void generateVideoThmb(String path, File file) {
        try {
            Bitmap bitmap;
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                Bitmap b = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getWidth());
                b.compress(Bitmap.CompressFormat.PNG, 80, fOut);
                fOut.flush();
            } finally {
                // The stream is closed in finally whether or not compression succeeded.
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context with Calligraphy so the fonts configured for it apply to this
     * screen's text views.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * Sets up the list screen: creates the player, finds the views, publishes this instance as
     * mContext, wires the mic, play, next and previous controls and pull-to-refresh, and loads
     * page 1 from the intent's extras.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_room_activity);
        // One player per screen instance; the static field is what the adapter and the recording
        // helpers use.
        musicPlayer = new MusicPlayer(this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        scroll_list = findViewById(R.id.single_room_list);
        spinKitView = findViewById(R.id.spin_kit);
        ImageView backBtn = findViewById(R.id.ic_back);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.post_layout);
        // The app bar is hidden on this screen, and the favourite Lottie view stands in for the
        // star.
        appBarLayout.setVisibility(View.GONE);
        lottieViewFav = (LottieAnimationView) findViewById(R.id.lottieViewFav);
        lottieViewFav.setVisibility(View.VISIBLE);
        // Assigned before any listener can fire, because every static helper works through
        // mContext.
        mContext = SingleRoomActivity.this;
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleRoomActivity.this.onBackPressed();
            }
        });
        single_room_progress_bar = findViewById(R.id.single_room_progress_bar);
        // Default until the room response sets it from the access flags.
        postType = 0;
        parentMic = findViewById(R.id.right_icon);
        parentMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing these makes the new session start without a voice file or type from an
                // earlier one.
                SingleRoomActivity.voicePath = "";
                SingleRoomActivity.resource_type = "";
                // In a public room only users with user_room_access "1" may record; others get an
                // alert pointing them to swipe-to-comment. Rooms that are not public let anyone
                // record.
                if (public_access.equalsIgnoreCase("1")) {
                    if (user_room_access.equalsIgnoreCase("1")) {
                        // On API 23 and up the recording starts from onRequestPermissionsResult
                        // after the grants come back; below that it starts here.
                        if (Build.VERSION.SDK_INT >= 23) {
                            getBaseActivityPermission();
                        } else {
                            startRecording(postType);
                        }
                    } else {
                        // The alert is built only while the activity is not finishing, since a
                        // dialog on a finishing activity cannot be shown.
                        if (!isFinishing()) {
                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(SingleRoomActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage("Only contributors can post in this room. You can only swipe right on posts in this room to comment");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        getBaseActivityPermission();
                    } else {
                        startRecording(postType);
                    }
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {

            try {
                roomID = intent.getStringExtra("room_id");
                // A missing ex_post or is_hash_tag extra makes Integer.valueOf throw
                // NumberFormatException; the catch logs it and no request is sent.
                ex_value = Integer.valueOf(intent.getStringExtra("ex_post"));
                isHashTag = Integer.valueOf(intent.getStringExtra("is_hash_tag"));
                hash_Tag = intent.getStringExtra("hash_tag_name");
                ex_post_value = intent.getStringExtra("post_id");
                post_value = intent.getStringExtra("post_value");
                // init 0 and page 1 make the response replace any list already shown.
                init = 0;
                pageNumber = 1;
                getPost(roomID, init, ex_value, ex_post_value, isHashTag);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Pull-to-refresh reloads page 1 with the same parameters; getPost turns the refresh
        // spinner on and CallTheSingleRoomAdapter turns it off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init = 0;
                pageNumber = 1;
                getPost(roomID, init, ex_value, ex_post_value, isHashTag);
            }
        });

        favIcon = findViewById(R.id.room_fav);
        play = findViewById(R.id.btn_play);
        next = findViewById(R.id.btn_next);
        previous = findViewById(R.id.btn_previous);
        next.setEnabled(false);
        previous.setEnabled(false);
        // Play toggles playback of the whole list: it stops the player when it is playing,
        // otherwise starts PlayTheAllVoice on the same array the adapter shows. The first press
        // with network also enables next and previous.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BuddyUtils.isNetworkAvailable()) {
                        next.setEnabled(true);
                        previous.setEnabled(true);
                        if (musicPlayer.mediaPlayer.isPlaying()) {
                            musicPlayer.stopPlayer(musicPlayer.activityType);
                        } else {
                            musicPlayer.PlayTheAllVoice(jsonArray);
                        }
                    } else {
                        BuddyUtils.ShowUIToast(SingleRoomActivity.this, getResources().getString(R.string.network_error));
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BuddyUtils.isNetworkAvailable()) {
                        // Next moves the player's position forward by one and asks it for the next
                        // clip, stopping the current one first when it is playing.
                        if (musicPlayer.mediaPlayer.isPlaying()) {
                            musicPlayer.stopPlayer(1);
                            musicPlayer.position++;
                            musicPlayer.nextVoice();
                        } else {
                            musicPlayer.position++;
                            musicPlayer.nextVoice();
                        }
                    } else {
                        BuddyUtils.ShowUIToast(SingleRoomActivity.this, getResources().getString(R.string.network_error));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BuddyUtils.isNetworkAvailable()) {
                        if (musicPlayer.mediaPlayer.isPlaying()) {
                            musicPlayer.stopPlayer(1);
                            // Previous moves the position back and plays only while it stays at 0
                            // or above; for example from position 0 it becomes -1 and nothing is
                            // played.
                            musicPlayer.position--;
                            if (musicPlayer.position >= 0) {
                                musicPlayer.previousVoice();
                            }

                        } else {
                            musicPlayer.position--;
                            if (musicPlayer.position >= 0) {
                                musicPlayer.previousVoice();
                            }

                        }
                    } else {
                        BuddyUtils.ShowUIToast(SingleRoomActivity.this, getResources().getString(R.string.network_error));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles status events from whole-list playback on the main thread. Init shows the progress
     * bar; Start hides it, marks the row as playing and turns the play button into stop; Stop
     * marks the row stopped and restores the play icon; Error marks the row stopped; PlayException
     * only hides the bar. An event before the first page exists finds scrollAdapter null, and the
     * catch logs that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playAllVoiceStatus(PlayAllVoiceStatus playAllVoiceStatus) {
        try {
            if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerInit) {
                single_room_progress_bar.setVisibility(View.VISIBLE);
            } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerStart) {
                single_room_progress_bar.setVisibility(View.GONE);
                scrollAdapter.notifyThePlayIcon(playAllVoiceStatus.getPosition(), playAllVoiceStatus.getStatus());
                play.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_stop));
            } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerStop) {
                scrollAdapter.notifyThePlayIcon(playAllVoiceStatus.getPosition(), playAllVoiceStatus.getStatus());
                play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerError) {
                scrollAdapter.notifyThePlayIcon(playAllVoiceStatus.getPosition(), playAllVoiceStatus.getStatus());
            } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayException) {
                single_room_progress_bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored while onIsBack is 1. Runnables posted with Handler.postDelayed travel as
     * messages whose what is 0, so removeMessages(0) also drops a pending auto-open of the first
     * row's video.
     */
    @Override
    public void onBackPressed() {
        if (onIsBack == 0) {
            if (handler != null) {
                handler.removeMessages(0);
            }
            super.onBackPressed();
        }
    }

    /**
     * Same handling as playAllVoiceStatus for events from single-row playback, without touching
     * the toolbar play button; there is no catch here, so scrollAdapter must already exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerEventAdapterStatus(PlayerEventAdapterStatus playerEventAdapterStatus) {
        if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerInit) {
            single_room_progress_bar.setVisibility(View.VISIBLE);
        } else if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerStart) {
            single_room_progress_bar.setVisibility(View.GONE);
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        } else if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerStop) {
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        } else if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerError) {
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        }

    }

    /**
     * Leaving the screen stops the player in both cases; only when nothing was playing is the list
     * position reset to 0. The blink is cancelled and onIsBack is cleared, so back works again
     * when the user returns.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            // stopPlayer(1) is used whether or not a clip is playing.
            if (musicPlayer.mediaPlayer.isPlaying()) {
                musicPlayer.stopPlayer(1);
            } else {
                musicPlayer.stopPlayer(1);
                musicPlayer.position = 0;
            }

            if (anim != null) {
                anim.cancel();
            }
            if (handler != null) {
                handler.removeCallbacks(null);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        onIsBack = 0;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isHashTag and roomID are static: a hashtag feed or room opened over this screen set them,
        // so they are read back here.
        isHashTag = "1".equals(getIntent().getStringExtra("is_hash_tag")) ? 1 : 0;
        // roomID is reread from this instance's intent, since it is shared across every open copy
        // of the screen.
        roomID = getIntent().getStringExtra("room_id");
        // singleRoomReload is a flag set outside this class; it is cleared before reloading so the
        // reload happens once per request.
        if (BuddyUtils.singleRoomReload == 1) {
            BuddyUtils.singleRoomReload = 0;
            init = 0;
            pageNumber = 1;
            getPost(roomID, init, ex_value, ex_post_value, isHashTag);
        }

        // While the recording dialog is open, the preview is reloaded from path, which
        // onActivityResult may have changed just before this call.
        if (customDialog != null && customDialog.isShowing()) {
            Glide.with(mContext).load(path).into(show_capture_view);
        }
    }

    /**
     * A ConnectionEvents status of 1 reloads page 1, so the list recovers after the network
     * returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(ConnectionEvents connectionEvents) {
        if (connectionEvents.getStatus() == 1) {
            init = 0;
            pageNumber = 1;
            getPost(roomID, init, ex_value, ex_post_value, isHashTag);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset so the deep-linked first row can blink and auto-play again after the screen comes
        // back.
        animationInit = 0;
        // Registration is paired with unregister in onStop; EventBus refuses to register the same
        // subscriber twice, so these two must stay in matching lifecycle methods.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // voicePath is cleared only when no recording dialog is open; a picker or camera opened
        // from the dialog also stops this screen, and the take must survive that.
        if (customDialog == null || !customDialog.isShowing()) {
            voicePath = "";
        }
    }

    /**
     * A hashtag feed loads from HASH_TAG; otherwise from_premium "1" picks the premium endpoint. A
     * missing from_premium extra throws, the catch logs it and no request is sent.
     */
    private void getPost(final String id, final int init, final int ex_value, final String ex_post_value, final int is_hash_tag) {
        // The refresh spinner is turned on before the request; CallTheSingleRoomAdapter turns it
        // off when a response arrives.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        try {
            String fromPremium = getIntent().getStringExtra("from_premium");
            if (is_hash_tag == 1) {
                // A hashtag feed takes precedence over the premium flag.
                callAPI(init, URLUtils.HASH_TAG);
            } else if (fromPremium.equalsIgnoreCase("1")) {
                callAPI(init, URLUtils.DETAIL_PREMIUM_ROOMS);
            } else {
                callAPI(init, URLUtils.ROOM_DETAILS_POST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the page request and routes the response. The body carries room_id, the hashtag name
     * for hashtag feeds, page_number, and the deep-linked post_id when ex_value is 1, all read
     * from the fields rather than from getPost's parameters. PostScrollMethodWithAccessToken is
     * also given spinKitView.
     */
    private void callAPI(int init, String urlPath) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room_id", roomID);
            if (isHashTag == 1) {
                jsonObject.put("categoryname", hash_Tag);
            }
            jsonObject.put("page_number", pageNumber);
            if (ex_value == 1) {
                jsonObject.put("post_id", ex_post_value);
            }
            PostHelper.PostScrollMethodWithAccessToken(SingleRoomActivity.this, urlPath, jsonObject, spinKitView, new VolleyCallback() {
                @Override
                @SuppressLint("SetTextI18n")
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        // A success response goes through the premium check below and then sets
                        // the mic from is_archived; any other answer shows a "Room not available"
                        // dialog.
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            String admin_id = response.optString("admin_id");
                            String userID = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);
                            // For a premium room the list loads when the user is its admin,
                            // purchased or not, or when the user has purchased; anyone else gets
                            // the pay prompt. Example: admin_id "7", user "9", is_purchased "0"
                            // shows the pay prompt, while the same room with is_purchased "1"
                            // loads.
                            if (response.optString("is_premium").equalsIgnoreCase("1")) {
                                if (userID.equalsIgnoreCase(admin_id) && response.optString("is_premium").equalsIgnoreCase("1")
                                        && response.optString("is_purchased").equalsIgnoreCase("0")) {
                                    call(response);
                                } else if (userID.equalsIgnoreCase(admin_id) && response.optString("is_premium").equalsIgnoreCase("1")
                                        && response.optString("is_purchased").equalsIgnoreCase("1")) {
                                    call(response);
                                } else if (!userID.equalsIgnoreCase(admin_id) && response.optString("is_premium").equalsIgnoreCase("1")
                                        && response.optString("is_purchased").equalsIgnoreCase("1")) {
                                    call(response);
                                } else {
                                    BuddyUtils.CommentPayAttention(response, SingleRoomActivity.this);
                                }
                            } else {
                                call(response);
                            }
                            // An archived room keeps its list but disables the mic and dims it to
                            // half alpha; any other value re-enables it.
                            if(response.optString("is_archived").equalsIgnoreCase("1")) {
                                parentMic.setEnabled(false);
                                parentMic.setAlpha(0.5f);
                            } else {
                                parentMic.setEnabled(true);
                                parentMic.setAlpha(1.0f);
                            }

                        } else {
                            // The dialog cannot be cancelled, so its OK button, which goes back,
                            // is the only way out.
                            BuddyUtils.FullViewDialog emptyDialog = new BuddyUtils.FullViewDialog(SingleRoomActivity.this);
                            emptyDialog.setContentView(R.layout.empty_post_layout);
                            emptyDialog.show();
                            emptyDialog.setCancelable(false);
                            TextView label = emptyDialog.findViewById(R.id.label);
                            label.setText("Room not available");
                            Button back = emptyDialog.findViewById(R.id.back);
                            back.setText("OK");
                            back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SingleRoomActivity.this.onBackPressed();
                                }
                            });
                        }
                    }
                }

                // init here is the value captured when callAPI was called, so the response still
                // knows whether it must rebuild the list.
                private void call(JSONObject response) {
                    CallTheSingleRoomAdapter(response, init);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a room response: stops the spinner, stores the access flags and derives postType,
     * fills the header, favourite star and type icon, and, when init is 0, rebuilds jsonArray from
     * all_posts, creates the adapter and adds the pagination listener. An empty or failed list
     * shows the empty-room message in place of the list.
     */
    private void CallTheSingleRoomAdapter(final JSONObject response, int init) {
        swipeRefreshLayout.setRefreshing(false);
        errorLayout = findViewById(R.id.error_layout);
        linearLayout = findViewById(R.id.play_layout);
        TextView roomName = findViewById(R.id.headerLabel);
        user_room_access = response.optString("user_room_access");
        public_access = response.optString("public_access");
        // postType table: public room with access gives 0, public room without access gives 2 so
        // only comments can be recorded, and a room that is not public gives 0.
        if (public_access.equalsIgnoreCase("1")) {
            if (user_room_access.equalsIgnoreCase("1")) {
                postType = 0;
            } else {
                postType = 2;
            }
        } else {
            postType = 0;
        }

        // Room feeds show the room name; hashtag feeds show "#" plus the tag and hide the
        // favourite and the mic.
        if (isHashTag == 0) {
            roomName.setText(response.optString("room_name"));
            SingleRoomActivity.roomName = response.optString("room_name");
        } else {
            if (isHashTag == 1) {
                roomName.setText("#" + hash_Tag);
                lottieViewFav.setVisibility(View.INVISIBLE);
                parentMic.setVisibility(View.INVISIBLE);
            }
        }

        // Tapping the title opens CreateRoomActivity with edit "2" for this room, sliding in from
        // the right.
        roomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SingleRoomActivity.this, CreateRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("edit", "2").putExtra("roomId", roomID));
                SingleRoomActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        roomName.setTypeface(BuddyUtils.Avenir_Medium(SingleRoomActivity.this));
        ImageView type = findViewById(R.id.room_type_icon);
        room_Types = String.valueOf(response.optInt("room_type"));
        // The star starts gray with the Lottie view at frame 0 when is_favourite is "0", otherwise
        // orange at the last frame.
        if (response.optString("is_favourite").equalsIgnoreCase("0")) {
            favStatus = 0;
            BuddyUtils.FullRadiusCustomView(favIcon, mContext.getResources().getColor(R.color.gray), 0);
            favIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_fill));
            lottieViewFav.setProgress(0.0f);
        } else {
            favStatus = 1;
            BuddyUtils.FullRadiusCustomView(favIcon, mContext.getResources().getColor(R.color.orange), 0);
            favIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_fill));
            lottieViewFav.setProgress(1f);
        }
        // Each tap sends the opposite of favStatus; favStatus itself changes only when the server
        // answers.
        lottieViewFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favStatus == 0) {
                    updateFav("1");
                } else if (favStatus == 1) {
                    updateFav("0");
                }
            }

            // Posts the new status and applies the server's answer. For either answer the Lottie
            // view plays its 0-to-1 animation over 500 ms when it sits at frame 0, and jumps back
            // to frame 0 otherwise; the star colour and favStatus follow the returned status.
            private void updateFav(String s) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", s);
                    json.put("room_id", roomID);
                    PostHelper.PostMethodWithAccessToken(mContext, URLUtils.ROOMS_FAVOURITE, json, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response2) {
                            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
                            lottieViewFav.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_ATOP));
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    lottieViewFav.setProgress((Float) animation.getAnimatedValue());
                                }
                            });
                            if (response2 != null) {
                                if (response2.optString("success").equalsIgnoreCase("1")) {
                                    // Status "0" means not a favourite: gray and favStatus 0. Any
                                    // other status sets orange and favStatus 1.
                                    if (response2.optString("status").equalsIgnoreCase("0")) {
                                        favStatus = 0;
                                        BuddyUtils.FullRadiusCustomView(favIcon, mContext.getResources().getColor(R.color.gray), 0);
                                        favIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_fill));
                                        if (lottieViewFav.getProgress() == 0) {
                                            animator.start();
                                        } else {
                                            lottieViewFav.setProgress(0);
                                        }
                                    } else {
                                        favStatus = 1;
                                        BuddyUtils.FullRadiusCustomView(favIcon, mContext.getResources().getColor(R.color.orange), 0);
                                        favIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_fill));
                                        if (lottieViewFav.getProgress() == 0) {
                                            animator.start();
                                        } else {
                                            lottieViewFav.setProgress(0);
                                        }
                                    }
                                } else {
                                    // A failed update shows the server's message and leaves
                                    // favStatus and the star unchanged.
                                    BuddyUtils.ShowToast(response2.optString("message"));
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The room-type icon gets a lock or globe image but stays hidden either way.
        if (room_Types.equalsIgnoreCase("1")) {
            type.setImageDrawable(getResources().getDrawable(R.drawable.ic_lock_black));
            type.setVisibility(View.GONE);
        } else {
            type.setImageDrawable(getResources().getDrawable(R.drawable.ic_public_black));
            type.setVisibility(View.GONE);
        }

        if (response.optString("success").equalsIgnoreCase("1")) {
            JSONArray array = new JSONArray();
            // Only a response for init 0 rebuilds the rows; with init 1 the header is refreshed
            // and the list left alone.
            if (init == 0) {
                jsonArray = new JSONArray();
                array = response.optJSONArray("all_posts");
                if (array.length() > 0) {
                    // no_of_page caps room pagination in the scroll listener.
                    pageTotalCount = response.optInt("no_of_page");
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.optJSONObject(i);
                            // Local flags the adapter reads and rewrites: status for the play
                            // icon, readmore for caption truncation, swipe for snapping the row
                            // back.
                            jsonObject.put("status", "stop");
                            jsonObject.put("readmore", "no");
                            jsonObject.put("swipe", "false");
                            try {
                                // list_tagged_users is a JSON string parsed into its own array;
                                // this local shadows the field only inside this try, so the put
                                // further down adds to the field. A missing or invalid value
                                // throws JSONException, caught here, and the post is still added
                                // without post_des.
                                JSONArray jsonArray = new JSONArray(array.optJSONObject(i).optString("list_tagged_users"));
                                String setUserPostDescription = "";
                                int length = 0;
                                BuddyUtils.LogDebugMessage("list", jsonArray.toString());
                                if (jsonArray.length() > 0) {
                                    StringBuilder userStr = new StringBuilder();
                                    // Each tagged name loses its spaces and becomes " @name", so
                                    // setTags can link it. Example: "Ann Lee" and "Bo" give "
                                    // @AnnLee @Bo". length only ever reaches the log, and count is
                                    // stored as 65.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        String username = jsonArray.optJSONObject(j).optString("username");
                                        username = username.replaceAll(" ", "");
                                        if (userStr.length() < 65) {
                                            length = userStr.length();
                                        }
                                        userStr.append(" @");
                                        userStr.append(username);
                                    }
                                    setUserPostDescription = userStr + "";
                                }
                                BuddyUtils.LogDebugMessage("lengthCOunt", String.valueOf(length));
                                jsonObject.put("post_des", setUserPostDescription);
                                jsonObject.put("count", 65);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Marks that the first page is shown; getPost callers set it back to 0 before
                    // reloading.
                    this.init = 1;
                    errorLayout.setVisibility(View.GONE);
                    scroll_list.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);
                    // The scroll listener compares the last visible position against this count to
                    // find the end of the list.
                    scrollArryCount = jsonArray.length();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    // The adapter gets this same JSONArray instance, so appending in
                    // getPostPagination changes the adapter's data directly.
                    scrollAdapter = new SingleRoomScrollAdapter(this, jsonArray, layoutManager);
                    scroll_list.setLayoutManager(layoutManager);
                    scroll_list.setAdapter(scrollAdapter);
                    // When scrolling stops with the last row visible, the next page is requested.
                    // Example: 10 rows with row 9 last visible gives pos 10, equal to the count,
                    // so page 2 is asked for.
                    scroll_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                int arrSize = scrollArryCount;
                                int pos = layoutManager.findLastVisibleItemPosition() + 1;
                                if (pos == arrSize) {
                                    if (isHashTag == 0) {
                                        // Room feeds stop at no_of_page; hashtag feeds ask for the
                                        // next page each time the end is reached.
                                        if (pageNumber < pageTotalCount) {
                                            pageNumber++;
                                            getPostPagination(roomID, URLUtils.ROOM_DETAILS_POST);
                                        }
                                    } else if (isHashTag == 1) {
                                        pageNumber++;
                                        getPostPagination(roomID, URLUtils.HASH_TAG);
                                    }

                                }
                            }
                        }
                    });
                } else {
                    // No posts: the list and play bar are replaced by the empty-room icon and
                    // message.
                    scroll_list.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    ImageView imageView = errorLayout.findViewById(R.id.error_image);
                    TextView textView = errorLayout.findViewById(R.id.error_text);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_post_icon));
                    textView.setText(getResources().getString(R.string.room_msg));
                }
            }
        } else {
            scroll_list.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            ImageView imageView = errorLayout.findViewById(R.id.error_image);
            TextView textView = errorLayout.findViewById(R.id.error_text);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_post_icon));
            textView.setText(getResources().getString(R.string.room_msg));
        }
    }

    //get Post Pagination
    private void getPostPagination(final String id, String pageType) {
        // Fetches page pageNumber, sending the hashtag name for hashtag feeds or the room id
        // otherwise, and appends the returned posts to jsonArray with the same local flags and tag
        // text as the first page. The adapter holds that same array, so notifying the inserted
        // range is enough. A page with no posts only updates pageTotalCount.
        try {
            JSONObject jsonObject = new JSONObject();
            if (isHashTag == 1) {
                jsonObject.put("categoryname", hash_Tag);
            } else {
                jsonObject.put("room_id", id);
            }
            jsonObject.put("page_number", pageNumber);

            PostHelper.PostMethodWithOutProgress(SingleRoomActivity.this, pageType, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        JSONArray cmtArr = response.optJSONArray("all_posts");
                        // Updated on every answer so the room scroll listener uses the server's
                        // latest page count.
                        pageTotalCount = response.optInt("no_of_page");
                        if (cmtArr != null && cmtArr.length() > 0) {
                            // Taken before appending so the inserted range can be computed; for
                            // example 10 existing rows and 5 new ones give
                            // notifyItemRangeInserted(10, 5).
                            final int oldCount = jsonArray.length();
                            for (int i = 0; i < cmtArr.length(); i++) {
                                try {
                                    JSONObject jsonObject = cmtArr.optJSONObject(i);
                                    jsonObject.put("status", "stop");
                                    jsonObject.put("swipe", "false");
                                    jsonObject.put("readmore", "no");
                                    try {
                                        // As on the first page, this local array shadows the field
                                        // only inside the inner try; the put below goes to the
                                        // field the adapter holds.
                                        JSONArray jsonArray = new JSONArray(cmtArr.optJSONObject(i).optString("list_tagged_users"));
                                        String setUserPostDescription = "";
                                        int length = 0;
                                        BuddyUtils.LogDebugMessage("list", jsonArray.toString());
                                        if (jsonArray.length() > 0) {
                                            StringBuilder userStr = new StringBuilder();
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                String username = jsonArray.optJSONObject(j).optString("username");
                                                username = username.replaceAll(" ", "");
                                                if (userStr.length() < 65) {
                                                    length = userStr.length();
                                                }
                                                userStr.append(" @");
                                                userStr.append(username);
                                            }
                                            setUserPostDescription = userStr + "";
                                        }
                                        BuddyUtils.LogDebugMessage("lengthCOunt", String.valueOf(length));
                                        jsonObject.put("post_des", setUserPostDescription);
                                        jsonObject.put("count", 65);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            scrollArryCount = jsonArray.length();
                            scrollAdapter.notifyItemRangeInserted(oldCount, scrollArryCount - oldCount);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each request code, every grant is stored through BuddyUtils.putKey as "1" or "0" under
     * the permission's name, by the index order of the matching request. The stored keys are then
     * checked in order; the first one still "0" opens the settings dialog, and only when none is
     * "0" does the flow go on to recording, the camera, or the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            //Store the result of each requested permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.RECORD_AUDIO, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.RECORD_AUDIO, "0");
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }
            //If a permission is denied, offer to open the settings screen
            if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.RECORD_AUDIO).equalsIgnoreCase("0")) {
                // The storage denials for recording reuse the audio title and message.
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                // All three grants present: the dialog opens with the current postType as its
                // mode.
                startRecording(postType);
            }
        }

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            //Store the result of each requested permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.CAMERA, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.CAMERA, "0");
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }
            //If a permission is denied, offer to open the settings screen
            if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.CAMERA).equalsIgnoreCase("0")) {
                // A denied camera shows the camera text; denied storage shows the same text as the
                // recording flow.
                ShowPermissionDialog(getResources().getString(R.string.cameraTitle), getResources().getString(R.string.cameraMsg));
            } else if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                // Grants in place, so the camera path of pickImageFromAsset can run.
                pickImageFromAsset();
            }
        }
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }
            //If a permission is denied, offer to open the settings screen
            if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(SingleRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                // Grants in place, so the picker opens with the MIME types chosen from
                // soundRecord.
                pickImageFromGallery();
            }
        }

    }

    /**
     * Explains a denied permission; Grant opens this app's system settings page so the user can
     * allow it there, and Cancel only closes the dialog.
     */
    public void ShowPermissionDialog(String title, String msg) {
        //Show Dialog Of Permission Denied
        AlertDialog.Builder builder = new AlertDialog.Builder(SingleRoomActivity.this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", SingleRoomActivity.this.getPackageName(), null);
                intent.setData(uri);
                // The settings screen is started with the record request code as its request code.
                SingleRoomActivity.this.startActivityForResult(intent, REQUEST_RECORD_PERMISSION);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Each row is a JSON object in jsonArray. The local flags status, readmore and swipe are
     * written back into these objects, so rebinding shows the current state.
     */
    public static class SingleRoomScrollAdapter extends RecyclerView.Adapter<SingleRoomScrollAdapter.MyViewHoler> {

        /**
         * The activity's jsonArray instance; pagination appends to it and delete or block removes
         * from it, so getItemCount always reflects the current rows.
         */
        public JSONArray jsonArray;
        @SuppressLint("StaticFieldLeak")
        private Context mContext;
        @SuppressLint("StaticFieldLeak")
        private LinearLayoutManager linearLayoutManager;
        /**
         * Background of the image dialog opened last, where the blurred thumbnail is loaded.
         */
        private ImageView bg_image_thumbnail;
        /**
         * Page of tagged users shown in the image dialog; raised by its scroll listener and reset
         * to 1 when the dialog closes.
         */
        private int page_number = 1;

        private SingleRoomScrollAdapter(Context mContext, JSONArray jsonArray, LinearLayoutManager layoutManager) {
            this.jsonArray = jsonArray;
            this.mContext = mContext;
            this.linearLayoutManager = layoutManager;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout parameters from XML are not
            // applied.
            return new MyViewHoler(LayoutInflater.from(mContext).inflate(R.layout.scroll_list_item, null));
        }

        /**
         * Binds one post row and attaches all of its listeners, each capturing this bind's
         * position to read the row's JSON. Row state such as play status, like status, caption
         * expansion and swipe is read from the JSON flags so a new bind shows the current state.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final MyViewHoler holder, @SuppressLint("RecyclerView") final int position) {
            // The holder is kept out of the recycled pool, so rows scrolled back into view get a
            // freshly created holder instead of one with another row's listeners.
            holder.setIsRecyclable(false);
            // Rows never swiped are put back to their resting position without animation; a swiped
            // row keeps "true" and is left as it is.
            if (jsonArray.optJSONObject(position).optString("swipe").equalsIgnoreCase("false")) {
                holder.swipeActionView.moveToOriginalPositionWithOutAnimation(0);
            }
            holder.commentCount.setText(jsonArray.optJSONObject(position).optString("total_comments"));

            holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));
            BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position).optString("user_image"), holder.progressBar,
                    holder.circularImageView, mContext.getResources().getDrawable(R.drawable.ic_user));
            Glide.with(this.mContext).load(jsonArray.optJSONObject(position).optString("post_thumb")).into(holder.thumbnail);
            holder.userName.setText(jsonArray.optJSONObject(position).optString("username"));
            holder.userName.setTypeface(BuddyUtils.Avenir_Medium(mContext));
            if(jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
                holder.influential.setVisibility(View.VISIBLE);
            } else {
                holder.influential.setVisibility(View.INVISIBLE);
            }
            if (jsonArray.optJSONObject(position).optString("user_commented").equalsIgnoreCase("1")) {
                holder.commentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comments));
            } else {
                holder.commentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comment_outline));
            }

            holder.commentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuddyUtils.comment_reload = 0;
                    String postID = jsonArray.optJSONObject(position).optString("post_id");
                    mContext.startActivity(new Intent(mContext, PostDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("from_premium_comment", "0").putExtra("post_id", postID));
                }
            });

            holder.postTime.setText(BuddyUtils.PostDate(jsonArray.optJSONObject(position).optString("created_at")));

            // LinkMovementMethod makes the ClickableSpans that setTags and setReadMoreTag add
            // respond to taps.
            holder.postTitle.setMovementMethod(LinkMovementMethod.getInstance());
            String postName = jsonArray.optJSONObject(position).optString("post_name");
            // The caption is the post name followed by the tagged names. While readmore is "no",
            // text over 100 characters is cut to 100 with a " ... more" link; once expanded, or
            // when short, the full text is linked by setTags. Example: a 130-character caption
            // shows its first 100 characters plus " ... more".
            String name = postName + jsonArray.optJSONObject(position).optString("post_des");
            if (jsonArray.optJSONObject(position).optString("readmore").equalsIgnoreCase("no")) {
                if (name.length() > 100) {
                    setReadMoreTag(holder.postTitle, name, position, postName, 100);
                } else {
                    setTags(holder.postTitle, name, position, postName, 100);
                }
            } else {
                setTags(holder.postTitle, name, position, jsonArray.optJSONObject(position).optString("post_name"), 100);
            }

            // The play icon follows the row's status flag, which notifyThePlayIcon keeps up to
            // date.
            if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
                holder.play_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
            } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {
                holder.play_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
            }

            // A liked post shows the icon for its reaction_id 1 to 7, where 1 and 2 both show the
            // filled heart; an unliked post shows the outline.
            if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("1")) {
                if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("1")) {
                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("2")) {
                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("3")) {
                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_claps));
                } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("4")) {
                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_drink));
                } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("5")) {
                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.boo));
                } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("6")) {
                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shocked));
                } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("7")) {
                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bullshit));
                }
            } else {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));
            }

            // A video post shows the video button, an audio post with a post_url the play button
            // with the listen icon, and a post with neither shows no play control; all three show
            // total_post_views.
            if (jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {
                holder.videoPlayBtn.setVisibility(View.VISIBLE);
                holder.play_btn.setVisibility(View.GONE);
                holder.listen_video.setText(jsonArray.optJSONObject(position).optString("total_post_views"));
                holder.listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_visibility_black_24dp));
            } else {
                if (jsonArray.optJSONObject(position).optString("post_url").isEmpty()) {
                    holder.play_btn.setVisibility(View.GONE);
                    holder.videoPlayBtn.setVisibility(View.GONE);
                    holder.listen_video.setText(jsonArray.optJSONObject(position).optString("total_post_views"));
                    holder.listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_visibility_black_24dp));
                } else {
                    holder.videoPlayBtn.setVisibility(View.GONE);
                    holder.play_btn.setVisibility(View.VISIBLE);
                    holder.listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lound_sound));
                    holder.listen_video.setText(jsonArray.optJSONObject(position).optString("total_post_views"));
                }
            }

            // The deep-linked post is row 0 when ex_value is 1; it blinks once per start, and its
            // media opens by itself: a video after a 2 second delay, an audio clip at once with a
            // listen report sent.
            if (ex_value == 1 && position == 0 && animationInit == 0) {
                BlinkEffect(holder.container);
                if (jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {
                    // Stored in the static handler so onBackPressed can drop the pending opening.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Back is ignored from here until onPause runs as the video screen
                            // takes over.
                            onIsBack = 1;
                            Intent intent = new Intent(mContext, NxtVideoActivity.class);
                            intent.putExtra("PATH", jsonArray.optJSONObject(position).optString("video_url"));
                            intent.putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"));
                            intent.putExtra("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                            intent.putExtra("room_name", SingleRoomActivity.roomName);
                            intent.putExtra("post_value", post_value);
                            mContext.startActivity(intent);
                        }
                    }, 2000);
                } else {
                    if (!jsonArray.optJSONObject(position).optString("post_url").isEmpty()) {
                        playing(position);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));

                            PostHelper.PostMethodWithOutProgress(mContext, URLUtils.LISTEN_AUDIO, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (response != null) {
                                        response.optString("success").equalsIgnoreCase("1");
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Likes are applied to the row's JSON and views before the request: an unliked post
            // becomes liked with reaction 1 and one more like, e.g. "4" becomes "5". A liked post
            // is sent status 0 and reaction 0; the local change happens only while the count is
            // above 0, but the request is sent either way. The server's answer is ignored.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                        try {
                            int count = jsonArray.optJSONObject(position).optInt("all_likes");
                            if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("0")) {
                                jsonObject.put("status", "1");
                                jsonObject.put("reaction_id", "1");
                                count = count + 1;
                                jsonArray.optJSONObject(position).remove("likeflag");
                                jsonArray.optJSONObject(position).remove("all_likes");
                                jsonArray.optJSONObject(position).remove("reaction_id");
                                jsonArray.optJSONObject(position).put("likeflag", "1");
                                jsonArray.optJSONObject(position).put("all_likes", String.valueOf(count));
                                jsonArray.optJSONObject(position).put("reaction_id", "1");

                                holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));

                                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                                updateLikePost(jsonObject);
                            } else if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("1")) {
                                jsonObject.put("status", "0");
                                jsonObject.put("reaction_id", "0");
                                if (count > 0) {
                                    count = count - 1;
                                    jsonArray.optJSONObject(position).remove("likeflag");
                                    jsonArray.optJSONObject(position).remove("all_likes");
                                    jsonArray.optJSONObject(position).remove("reaction_id");
                                    jsonArray.optJSONObject(position).put("likeflag", "0");
                                    jsonArray.optJSONObject(position).put("all_likes", String.valueOf(count));
                                    jsonArray.optJSONObject(position).put("reaction_id", "0");
                                    holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));

                                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));
                                }
                                updateLikePost(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Sends the like change with no progress UI; the callback does nothing, so the
                // local change stays even if the server fails.
                private void updateLikePost(JSONObject jsonObject) {
                    PostHelper.PostMethodWithOutProgress(mContext, URLUtils.ADD_REMOVE_LIKES, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                        }
                    });
                }
            });
            // A long press opens the reactions picker from BuddyUtils with this row's JSON, and
            // returning true consumes the press so no like toggle follows.
            holder.like.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    BuddyUtils.setReactionsForAdapter(mContext, view, jsonArray.optJSONObject(position).optString("post_id"),
                            holder.lottieView,
                            jsonArray.optJSONObject(position).optString("likeflag"),
                            1, jsonArray.optJSONObject(position), holder.likeCount,
                            jsonArray.optJSONObject(position).optString("reaction_id"));
                    return true;
                }
            });

            // Opens this screen again for the post's room with extras for a plain, non-premium
            // room feed.
            holder.roomName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                            .putExtra("room_type", jsonArray.optJSONObject(position).optString("is_private"))
                            .putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0")
                            .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"))
                    );
                }
            });

            // Plays or stops the row's clip only when it has a post_url and the network is
            // available.
            holder.play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!jsonArray.optJSONObject(position).optString("post_url").isEmpty()) {
                        if (BuddyUtils.isNetworkAvailable()) {
                            playing(position);
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void onClick(View v) {
                    // Same premium gate as the feed and profile lists: the room's admin or a buyer
                    // sees the picture, anyone else gets the pay prompt.
                    JSONObject row = jsonArray.optJSONObject(position);
                    if (row.optString("is_premium").equalsIgnoreCase("1") && !BuddyUtils.EqualID(mContext, row.optString("admin_id"))
                            && !row.optString("is_purchased").equalsIgnoreCase("1")) {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    } else {
                        showImageDialog(position);
                    }
                }
            });

            // A left swipe marks the row as swiped and arms the delete and report buttons; a right
            // swipe arms the comment button. The buttons get their listeners only on these swipes,
            // so they do nothing before the row is swiped.
            holder.swipeActionView.setSwipeGestureListener(new SwipeGestureListener() {
                @Override
                public boolean onSwipedLeft(@NonNull SwipeActionView swipeActionView) {
                    try {
                        jsonArray.optJSONObject(position).remove("swipe");
                        jsonArray.optJSONObject(position).put("swipe", "true");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Delete is offered to the post's author or the room's admin; anyone else gets
                    // a toast.
                    holder.deletePost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("user_id"))) {
                                showCustomDialog(position, 1, mContext.getResources().getString(R.string.delete_post));
                            } else if (BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("admin_id"))) {
                                showCustomDialog(position, 1, mContext.getResources().getString(R.string.delete_post));
                            } else {
                                BuddyUtils.ShowToast(mContext.getResources().getString(R.string.delete_post_msg));
                            }
                        }
                    });
                    // Reporting is offered only on other users' posts; it opens the block dialog.
                    holder.reportPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("user_id"))) {
                                showCustomDialog(position, 0, mContext.getResources().getString(R.string.block_temporary));
                            } else {
                                BuddyUtils.ShowToast(mContext.getResources().getString(R.string.post_report_msg));
                            }
                        }
                    });
                    return true;
                }

                @Override
                public boolean onSwipedRight(@NonNull SwipeActionView swipeActionView) {
                    try {
                        jsonArray.optJSONObject(position).remove("swipe");
                        jsonArray.optJSONObject(position).put("swipe", "true");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Commenting records a reply to this post: postType 2 switches the dialog into
                    // comment mode and postID names the post for VoizITActivity.
                    holder.commentsPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            postType = 2;
                            postID = jsonArray.optJSONObject(position).optString("post_id");
                            if (Build.VERSION.SDK_INT >= 23) {
                                getBaseActivityPermission();
                            } else {
                                startRecording(postType);
                            }
                        }
                    });
                    return true;
                }
            });

            // For video posts a view is reported before opening the player; the player opens
            // whatever the is_video flag says.
            holder.videoPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));

                            PostHelper.PostMethodWithOutProgress(mContext, URLUtils.LISTEN_VIDEO, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(mContext, VideoRedirectActivity.class);
                    intent.putExtra("PATH", jsonArray.optJSONObject(position).optString("video_url"));
                    intent.putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"));
                    mContext.startActivity(intent);
                }
            });

            // Tapping the row body opens the post details with from_premium_comment "1", whereas
            // the comment icon sends "0".
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuddyUtils.comment_reload = 0;
                    String postID = jsonArray.optJSONObject(position).optString("post_id");
                    mContext.startActivity(new Intent(mContext, PostDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("from_premium_comment", "1").putExtra("post_id", postID));
                }
            });

            holder.circularImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });

            // Builds a short share link with Branch for this post, using the thumbnail as image
            // when it is a valid URL and the app logo otherwise; the link data carries the post
            // id, a post link type, and a value taken from the current time on each tap. On
            // success a text share sheet opens with the URL; an error produces nothing.
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String contentImageUrl = URLUtil.isValidUrl(jsonArray.optJSONObject(position).optString("post_thumb")) ?
                            jsonArray.optJSONObject(position).optString("post_thumb") : URLUtils.VoizAppLogo;
                    String post_id = jsonArray.optJSONObject(position).optString("post_id");
                    BranchUniversalObject buo = new BranchUniversalObject()
                            .setCanonicalIdentifier("content/12345")
                            .setTitle(jsonArray.optJSONObject(position).optString("username"))
                            .setContentDescription("Voiz App Post Share - " + jsonArray.optJSONObject(position).optString("post_name"))
                            .setContentImageUrl(contentImageUrl)
                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
                    LinkProperties lp = new LinkProperties()
                            .setChannel("facebook")
                            .setFeature("sharing")
                            .setCampaign("content 123 launch")
                            .setStage("new user")
                            .addControlParameter("$desktop_url", "http://www.sample-app.example/")
                            .addControlParameter("custom", "data")
                            .addControlParameter("post_id", post_id)
                            .addControlParameter("deep_link_type", "post")
                            .addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));
                    buo.generateShortUrl(mContext, lp, new Branch.BranchLinkCreateListener() {
                        @Override
                        public void onLinkCreate(String url, BranchError error) {
                            if (error == null) {

                                BuddyUtils.LogDebugMessage("share_profile", "onClick: " + url);

                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                i.putExtra(Intent.EXTRA_TEXT, url);
                                i.setType("text/plain");
                                mContext.startActivity(Intent.createChooser(i, "Share on .."));
                            }
                        }
                    });
                }
            });
        }

        /**
         * Holds the row's views, looked up once per holder so binding does not search the layout
         * again.
         */
        class MyViewHoler extends RecyclerView.ViewHolder {
            @SuppressLint("StaticFieldLeak")
            private CircleImageView circularImageView;
            private SwipeActionView swipeActionView;
            private TextView roomName;
            private ImageView play_btn;
            private RoundedImageView thumbnail;
            private TextView userName;
            private TextView postTime;
            private TextView postTitle;
            private ProgressBar progressBar;
            private ImageView videoPlayBtn;
            private LinearLayout like;
            private ImageView commentImage;
            private TextView listen_video;
            private ImageView shareBtn;
            private TextView likeCount;
            private View container;
            private TextView commentCount;
            private LinearLayout commentImg;
            private ImageView influential;
            private CardView commentsPost;
            private CardView reportPost;
            private CardView deletePost;
            private ImageView listen_video_img;
            private ImageView lottieView;


            MyViewHoler(@NonNull View itemView) {
                super(itemView);
                circularImageView = itemView.findViewById(R.id.scroll_user_image);
                swipeActionView = itemView.findViewById(R.id.swipe_view);
                roomName = itemView.findViewById(R.id.scroll_room_name);
                play_btn = itemView.findViewById(R.id.scroll_play_btn);
                thumbnail = itemView.findViewById(R.id.post_thumbnail);
                userName = itemView.findViewById(R.id.scroll_user_name);
                postTime = itemView.findViewById(R.id.postTime);
                postTitle = itemView.findViewById(R.id.postTitle);
                progressBar = itemView.findViewById(R.id.progress_bar);
                videoPlayBtn = itemView.findViewById(R.id.video_play_btn);
                like = itemView.findViewById(R.id.like);
                commentImage = itemView.findViewById(R.id.comment);
                listen_video = itemView.findViewById(R.id.listen_video);
                shareBtn = itemView.findViewById(R.id.post_share);
                likeCount = itemView.findViewById(R.id.like_count);
                container = itemView.findViewById(R.id.container);
                commentCount = itemView.findViewById(R.id.comments_count);
                commentImg = itemView.findViewById(R.id.commentLayout);
                influential = itemView.findViewById(R.id.influential);
                commentsPost = itemView.findViewById(R.id.comments);
                reportPost = itemView.findViewById(R.id.warningPost);
                deletePost = itemView.findViewById(R.id.deletePost);
                listen_video_img = itemView.findViewById(R.id.listen_video_img);
                lottieView = itemView.findViewById(R.id.lottieView);
            }
        }

        /**
         * Flashes the row's background white to gray to white over 1.5 s and sets animationInit so
         * later binds of row 0 skip both the blink and the auto-play. ArgbEvaluator makes the
         * animator blend the colours per channel instead of counting through the integer values
         * between them.
         */
        private void BlinkEffect(View view) {
            anim = ObjectAnimator.ofInt(view, "backgroundColor", Color.WHITE, Color.GRAY, Color.WHITE);
            anim.setDuration(1500);
            anim.setEvaluator(new ArgbEvaluator());
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(0);
            anim.start();
            animationInit = 1;
        }

        /**
         * Opens a row's media full screen. Videos go to VideoRedirectActivity. Images open a
         * dialog with a blurred copy as background, the image with pinch-to-zoom once loaded,
         * playback of the row's clip if it has one, and a paged list of tagged users.
         */
        private void showImageDialog(int position) {
            if (jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {
                Intent intent = new Intent(mContext, VideoRedirectActivity.class);
                intent.putExtra("PATH", jsonArray.optJSONObject(position).optString("video_url"));
                intent.putExtra("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                intent.putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"));
                mContext.startActivity(intent);
            } else {
                BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
                fullViewDialog.setContentView(R.layout.image_dialog);
                fullViewDialog.setCancelable(false);
                ImageView image_thumbnail = fullViewDialog.findViewById(R.id.image_thumbnail);
                ImageView close = fullViewDialog.findViewById(R.id.close_btn);
                ProgressBar image_progress_bar = fullViewDialog.findViewById(R.id.progress_bar);
                Drawable thumbnail_drawable = mContext.getResources().getDrawable(R.drawable.ic_image);
                String image_url = jsonArray.optJSONObject(position).optString("post_thumb");
                // The field keeps this dialog's background view so the bitmap target below can
                // load into it.
                bg_image_thumbnail = fullViewDialog.findViewById(R.id.bg_image_thumbnail);
                // Loads the thumbnail as a blurred background
                SimpleTarget target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            Bitmap blurredBitmap = BlurBuilder.blur(mContext, resource);
                            if (blurredBitmap != null) {
                                Glide.with((Context) mContext)
                                        .load(blurredBitmap)
                                        .apply(new RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(bg_image_thumbnail);
                            }
                        } else {
                            BuddyUtils.LogDebugMessage("image_url", "NO");
                        }
                    }
                };

                // The first request fetches the thumbnail as a bitmap for the blurred background;
                // the second loads it again into the main image view with the listener.
                Glide.with(mContext).asBitmap().load(image_url).into(target);
                Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_thumb")).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        image_progress_bar.setVisibility(View.GONE);
                        image_thumbnail.setImageDrawable(thumbnail_drawable);
                        // Returning true keeps that placeholder; Glide's own failure handling
                        // would clear it.
                        return true;
                    }

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        image_progress_bar.setVisibility(View.GONE);
                        // The zoom handler is attached only after the image arrives, and returning
                        // false lets Glide set the image itself.
                        image_thumbnail.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                        return false;
                    }
                }).into(image_thumbnail);
                fullViewDialog.show();
                BuddyUtils.FullRadiusCustomView(image_thumbnail, 0, 0);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resetting page_number makes the next dialog start its tagged list at
                        // page 1; closing also stops the player when online.
                        page_number = 1;
                        fullViewDialog.dismiss();
                        if (BuddyUtils.isNetworkAvailable()) {
                            musicPlayer.stopPlayer(0);
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // A row with a voice clip starts playing as the dialog opens.
                if (!jsonArray.optJSONObject(position).optString("post_url").isEmpty()) {
                    try {
                        if (BuddyUtils.isNetworkAvailable()) {
                            playing(position);
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    RecyclerView showing_tagged_list = fullViewDialog.findViewById(R.id.showing_tagged_list);
                    TextView emptyMsg = fullViewDialog.findViewById(R.id.emptyMsg);
                    ImageView tag_people = fullViewDialog.findViewById(R.id.tag_people);
                    // The tag button shows for is_tagged "1", hides for "0", and keeps the
                    // layout's default for other values.
                    if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("1")) {
                        tag_people.setVisibility(View.VISIBLE);
                    } else if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("0")) {
                        tag_people.setVisibility(View.GONE);
                    }
                    // The button toggles the tagged list and swaps its icon between close and tag,
                    // with padding only on the close icon.
                    tag_people.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (showing_tagged_list.getVisibility() == View.GONE) {
                                showing_tagged_list.setVisibility(View.VISIBLE);
                                tag_people.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_close_white));
                                tag_people.setPadding(10, 10, 10, 10);
                            } else {
                                showing_tagged_list.setVisibility(View.GONE);
                                tag_people.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tag_people));
                                tag_people.setPadding(0, 0, 0, 0);
                            }
                        }
                    });

                    // array1 collects tagged users across pages. Each scroll to the end of the
                    // list asks for the next page, with page_number reset when the dialog closes.
                    JSONArray array1 = new JSONArray();
                    ProgressBar tag_progress_bar = fullViewDialog.findViewById(R.id.tag_progress_bar);
                    JSONObject json = new JSONObject();
                    json.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                    json.put("page_number", String.valueOf(page_number));
                    // The first page of tagged users builds the list's adapter and its scroll
                    // listener; an empty first page leaves the list without either.
                    PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, json, tag_progress_bar, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                JSONArray arr = response.optJSONArray("list_users");
                                if (arr != null && arr.length() > 0) {
                                    for (int k = 0; k < arr.length(); k++) {
                                        JSONObject object1 = arr.optJSONObject(k);
                                        if (object1 != null) {
                                            array1.put(object1);
                                        }
                                    }
                                    if (array1.length() > 0) {
                                        emptyMsg.setVisibility(View.GONE);
                                        ShowTaggedUserAdapter showTaggedUserAdapter = new ShowTaggedUserAdapter(array1, mContext);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                                        showing_tagged_list.setLayoutManager(layoutManager);
                                        showing_tagged_list.setAdapter(showTaggedUserAdapter);
                                        showing_tagged_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                            // Set once a page comes back empty. A pending request shows tag_progress_bar.
                                            private boolean lastPageLoaded = false;

                                            @Override
                                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                    int arrSize = array1.length();
                                                    int pos = layoutManager.findLastVisibleItemPosition() + 1;
                                                    // The next page is requested when scrolling stops,
                                                    // no request is in flight (its progress bar is
                                                    // hidden), the last page has not been reached, and
                                                    // the last row is visible. Example: 20 users with
                                                    // row 19 last visible gives pos 20, so page_number
                                                    // becomes 2.
                                                    if (tag_progress_bar.getVisibility() != View.VISIBLE && !lastPageLoaded && pos == arrSize) {
                                                        page_number++;
                                                        callPagination();
                                                    }
                                                }
                                            }

                                            private void callPagination() {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                                                    json.put("page_number", String.valueOf(page_number));
                                                    PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, json, tag_progress_bar, new VolleyCallback() {
                                                        @Override
                                                        public void onSuccess(JSONObject response) {
                                                            if (response != null) {
                                                                JSONArray arr = response.optJSONArray("list_users");
                                                                if (arr != null && arr.length() > 0) {
                                                                    for (int i = 0; i < arr.length(); i++) {
                                                                        JSONObject object = arr.optJSONObject(i);
                                                                        if (object != null) {
                                                                            // New users are appended to the same array the
                                                                            // adapter holds, so notifying it is enough to show
                                                                            // them.
                                                                            array1.put(object);
                                                                            showTaggedUserAdapter.notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                } else {
                                                                    // An empty page ends paging for this dialog.
                                                                    lastPageLoaded = true;
                                                                }
                                                            }
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        emptyMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        private void setTags(TextView pTextView, String pTagString, final int position, final String postName, final int count) {
            SpannableString string = new SpannableString(pTagString);
            int start = -1;
            for (int i = 0; i < pTagString.length(); i++) {
                if (pTagString.charAt(i) != '@' && pTagString.charAt(i) != '#') {
                    // A space or the end of the text closes an open tag
                    if ((pTagString.charAt(i) == ' ' || i == pTagString.length() - 1 && start != -1) && start != -1) {
                        // At the last character the end index is moved one past it so the
                        // substring includes that character, and the loop then ends.
                        if (i == pTagString.length() - 1) {
                            i++;
                        }
                        final String tag = pTagString.substring(start, i);
                        BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                        string.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                // Mentions carry the row's tagged-user list and the name without
                                // '@', and the profile screen opens with an empty userId.
                                if (tag.startsWith("@")) {
                                    Intent intent = new Intent(mContext, ProfileActivity.class);
                                    intent.putExtra("userId", "");
                                    intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                    intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                } else if (tag.startsWith(" - Read more")) {
                                    BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                } else if (tag.startsWith("#")) {
                                    BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                    // Hashtag links work only from room feeds; inside a hashtag
                                    // feed they do nothing.
                                    if (isHashTag == 0) {
                                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                                                .putExtra("post", "post")
                                                .putExtra("ex_post", "0")
                                                .putExtra("is_hash_tag", "1")
                                                .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                .putExtra("post_id", "0")
                                                .putExtra("post_value", "")
                                                .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                super.updateDrawState(textPaint);
                                textPaint.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                textPaint.setUnderlineText(false);
                            }
                        }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = -1;
                    }
                } else if (start == -1) {
                    // A tag character at the very end has no next character; the
                    // IndexOutOfBoundsException is caught and no tag starts.
                    try {
                        if (string.charAt(i + 1) != '#') {
                            start = i;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A tag character met while a tag is open closes the open tag just before
                        // it; when the next character is not '#', this character starts the next
                        // tag.
                        if (string.charAt(i + 1) != '#') {
                            if (i == pTagString.length() - 1) {
                                i++;
                            }
                            final String tag = pTagString.substring(start, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith(" - Read more")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        if (isHashTag == 0) {
                                            mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                                                    .putExtra("post", "post")
                                                    .putExtra("ex_post", "0")
                                                    .putExtra("is_hash_tag", "1")
                                                    .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                    .putExtra("post_id", "0")
                                                    .putExtra("post_value", "")
                                                    .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint textPaint) {
                                    super.updateDrawState(textPaint);
                                    textPaint.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    textPaint.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The current tag character starts the next tag
                            start = i;
                        } else {
                            // When '#' follows, the open tag is closed and no new tag starts here.
                            if (i == pTagString.length() - 1) {
                                i++;
                            }
                            final String tag = pTagString.substring(start, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith(" - Read more")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        if (isHashTag == 0) {
                                            mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                                                    .putExtra("post", "post")
                                                    .putExtra("ex_post", "0")
                                                    .putExtra("is_hash_tag", "1")
                                                    .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                    .putExtra("post_id", "0")
                                                    .putExtra("post_value", "")
                                                    .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint textPaint) {
                                    super.updateDrawState(textPaint);
                                    textPaint.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    textPaint.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            pTextView.append(string);
        }

        /**
         * Shows pTagString cut to countLength characters plus " ... more" and links tags inside
         * the kept part as setTags does. Index countLength itself is the space that begins " ...
         * more", so a tag running up to the cut is closed there. The suffix becomes a gray link;
         * tapping it clears the view, renders the full caption through setTags and stores readmore
         * "yes", so later binds show it expanded. Example: countLength 100 and 130 characters give
         * a 109-character string with the link over 100 to 109.
         */
        private void setReadMoreTag(TextView pTextView, final String pTagString, final int position, final String post_name, final int countLength) {
            SpannableString string;
            if (pTagString.length() > countLength) {
                string = new SpannableString(pTagString.substring(0, countLength) + " ... more");
            } else {
                string = new SpannableString(pTagString);
            }
            int start = -1;
            for (int i = 0; i < string.length(); i++) {

                if (i <= countLength) {
                    if (string.charAt(i) != '@' && string.charAt(i) != '#') {
                        // A space or the end of the text closes an open tag
                        if ((string.charAt(i) == ' ' || i == string.length() - 1 && start != -1) && start != -1) {
                            if (i == string.length() - 1) {
                                i++;
                            }
                            final String tag = string.toString().substring(start, i);

                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {

                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                        if (isHashTag == 0) {
                                            mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                                                    .putExtra("post", "post")
                                                    .putExtra("ex_post", "0")
                                                    .putExtra("is_hash_tag", "1")
                                                    .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                    .putExtra("post_id", "0")
                                                    .putExtra("post_value", "")
                                                    .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint textPaint) {
                                    super.updateDrawState(textPaint);
                                    textPaint.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    textPaint.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start = -1;
                        }
                    } else if (start == -1) {
                        // Inside the kept part a next character always exists, since the suffix
                        // follows, so this lookup needs no try.
                        if (string.charAt(i + 1) != '#') {
                            start = i;
                        }
                    } else {
                        try {
                            if (string.charAt(i + 1) != '#') {
                                if (i == pTagString.length() - 1) {
                                    i++;
                                }
                                final String tag = pTagString.substring(start, i);
                                BuddyUtils.LogDebugMessage("", "setTags: " + tag);

                                string.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {

                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", "");
                                            intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                        } else if (tag.startsWith(" - Read more")) {
                                            BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                            if (isHashTag == 0) {
                                                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                        .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                                                        .putExtra("post", "post")
                                                        .putExtra("ex_post", "0")
                                                        .putExtra("is_hash_tag", "1")
                                                        .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                        .putExtra("post_id", "0")
                                                        .putExtra("post_value", "")
                                                        .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                            }
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint textPaint) {
                                        super.updateDrawState(textPaint);
                                        textPaint.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        textPaint.setUnderlineText(false);
                                    }
                                }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The current tag character starts the next tag
                                start = i;
                            } else {
                                if (i == string.length() - 1) {
                                    i++;
                                }
                                final String tag = string.toString().substring(start, i);

                                string.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {

                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", "");
                                            intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                            if (isHashTag == 0) {
                                                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                        .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                                                        .putExtra("post", "post")
                                                        .putExtra("ex_post", "0")
                                                        .putExtra("is_hash_tag", "1")
                                                        .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                        .putExtra("post_id", "0")
                                                        .putExtra("post_value", "")
                                                        .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                            }
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint textPaint) {
                                        super.updateDrawState(textPaint);
                                        textPaint.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        textPaint.setUnderlineText(false);
                                    }
                                }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                start = -1;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    // Every index past countLength sets a span over the suffix, from countLength
                    // to the end.
                    string.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            BuddyUtils.LogDebugMessage("_readmore", "onClick: " + " ... less");
                            pTextView.setText("");
                            setTags(pTextView, pTagString, position, post_name, countLength);
                            try {
                                jsonArray.optJSONObject(position).remove("readmore");
                                jsonArray.optJSONObject(position).put("readmore", "yes");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                textPaint.setColor(mContext.getResources().getColor(R.color.gray, mContext.getTheme()));
                            } else {
                                textPaint.setColor(mContext.getResources().getColor(R.color.gray));
                            }
                            textPaint.setUnderlineText(false);
                        }
                    }, countLength, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            pTextView.append(string);
        }

        /**
         * Confirms a delete (i is 1) or a block (i is 0) and posts it. The local dialog shadows
         * the activity's static dialog field; the callbacks close this local one. The row is
         * removed by the position captured when the dialog was built.
         */
        private void showCustomDialog(final int position, final int i, final String msg) {
            BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(mContext);
            if (i == 1) {
                dialog.setContentView(R.layout.logout_dialog);
            } else if (i == 0) {
                dialog.setContentView(R.layout.block_dialog);
            }
            Button yes = dialog.findViewById(R.id.yes);
            BuddyUtils.customView(yes, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));
            TextView logoutMsg = dialog.findViewById(R.id.msg);
            logoutMsg.setText(msg);
            Button no = dialog.findViewById(R.id.no);
            BuddyUtils.customView(no, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (i == 1) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                            PostHelper.PostMethodWithAccessToken(mContext, URLUtils.DELETE_POST, json, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (response != null) {
                                        if (response.optString("success").equalsIgnoreCase("1")) {
                                            // After a successful delete the row leaves the shared
                                            // array; if none remain, the list and play bar give
                                            // way to the empty message.
                                            jsonArray.remove(position);
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                            if (jsonArray.length() <= 0) {
                                                scroll_list.setVisibility(View.GONE);
                                                errorLayout.setVisibility(View.VISIBLE);
                                                linearLayout.setVisibility(View.GONE);
                                                ImageView imageView = errorLayout.findViewById(R.id.error_image);
                                                TextView textView = errorLayout.findViewById(R.id.error_text);
                                                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_error_outline));
                                                textView.setText(mContext.getResources().getString(R.string.no_scroll));
                                            }
                                        } else {
                                            // A refused delete shows the server's message and
                                            // closes the dialog.
                                            BuddyUtils.ShowToast(response.optString("message"));
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (i == 0) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                            json.put("block_user_id", jsonArray.optJSONObject(position).optString("user_id"));
                            // Blocking reports the post and its author; on success the row is
                            // removed, and any non-null answer closes the dialog.
                            PostHelper.PostMethodWithAccessTokenProgressBar(mContext, URLUtils.BLOCK_USER, json, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (response != null) {
                                        if (response.optString("success").equalsIgnoreCase("1")) {
                                            BuddyUtils.ShowToast(response.optString("message"));
                                            jsonArray.remove(position);
                                            notifyDataSetChanged();

                                        }
                                        dialog.dismiss();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Toggles a row's clip. A row marked playing stops the player when it is playing, using 1
         * or 0 as its activityType dictates, or starts the clip again when the player is idle; a
         * stopped row starts its clip. The row's flag changes later, when the player's events
         * reach notifyThePlayIcon.
         */
        private void playing(int position) {
            final String playURl = jsonArray.optJSONObject(position).optString("post_url");
            if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
                if (musicPlayer.mediaPlayer.isPlaying()) {
                    if (musicPlayer.activityType == 1) {
                        musicPlayer.stopPlayer(1);
                    } else {
                        musicPlayer.stopPlayer(0);
                    }
                } else {
                    musicPlayer.PlayTheVoice(playURl, 0, position);
                }
            } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {
                musicPlayer.PlayTheVoice(playURl, 0, position);
            }
        }

        /**
         * The row count is the shared array's length, so appends and removals show up once the
         * adapter is notified.
         */
        @Override
        public int getItemCount() {
            return jsonArray.length();
        }

        /**
         * Applies a player status to one row: the status flag is written into its JSON so later
         * binds are right, and a visible row has its play icon changed directly without a rebind.
         * Start also scrolls to the row and reports a listen for audio posts; Stop and Error both
         * mark the row stopped.
         */
        public void notifyThePlayIcon(final int position, final int status) {
            if (status == BuddyUtils.Cons.PlayerStart) {
                try {
                    jsonArray.optJSONObject(position).remove("status");
                    jsonArray.optJSONObject(position).put("status", "playing");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // findViewByPosition gives null for rows not currently laid out; those pick up the
                // icon from the flag on their next bind.
                if (linearLayoutManager.findViewByPosition(position) != null) {
                    ((ImageView) linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
                }

                // Scrolling follows whole-list playback to the row that has just started.
                if (scroll_list != null) {
                    scroll_list.smoothScrollToPosition(position);
                }

                if (!jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));

                        PostHelper.PostMethodWithOutProgress(mContext, URLUtils.LISTEN_AUDIO, jsonObject, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response != null) {
                                    response.optString("success").equalsIgnoreCase("1");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (status == BuddyUtils.Cons.PlayerStop) {
                try {
                    jsonArray.optJSONObject(position).remove("status");
                    jsonArray.optJSONObject(position).put("status", "stop");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (linearLayoutManager.findViewByPosition(position) != null) {
                    ((ImageView) linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
                }

            }

            if (status == BuddyUtils.Cons.PlayerError) {
                try {
                    jsonArray.optJSONObject(position).remove("status");
                    jsonArray.optJSONObject(position).put("status", "stop");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (linearLayoutManager.findViewByPosition(position) != null) {
                    ((ImageView) linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
                }

            }
        }
    }
}
