/*
 * Shows one post with its header (author, title with tappable @ and # tags, likes and reactions,
 * audio or video, share) above a paged list of comments, and records voice comments with an
 * optional image. onResume and pull-to-refresh load page one into wholeArray and a new
 * PostDetailsAdapter, and the scroll listener appends later pages to the same array. Recording
 * starts at the mic button, goes through a permission request on API 23 and up to startRecording's
 * dialog, then a long press to StartVoiceRecording and a countdown. It ends in StopVoiceRecording,
 * which hands voicePath, path and roomID to VoizITActivity. That state lives in static fields, so
 * mContext must be set in onCreate before any of it runs.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.braveza.Adapter.PostDetailsAdapter;
import com.braveza.Adapter.ShowTaggedUserAdapter;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BlurBuilder;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ConnectionEvents;
import com.braveza.Buddy.MusicPlayer;
import com.braveza.Buddy.PlayerEventAdapterStatus;
import com.braveza.Buddy.PopupWindowHelper;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Everything the static recording helpers touch is held in static fields, because those helpers
 * run from dialog listeners and the CountDownTimer without an activity reference; the instance
 * fields hold the comment list and paging state of this screen.
 */
public class PostDetailActivity extends AppCompatActivity {

    /**
     * Used as the screen label in every AppController.AddFireBaseEvent call made here.
     */
    private static final String TAG = PostDetailActivity.class.getSimpleName();
    /**
     * Progress ring of the recording dialog; startRecording rebinds it to each new dialog, and the
     * timer sets it to count * per, so it sits at 0 until the first tick.
     */
    @SuppressLint("StaticFieldLeak")
    public static WaveLoadingView circleProgress;
    /**
     * Preview of the attached image in the recording dialog; both stop methods reload it from
     * path, and a successful crop loads the cropped file into it.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView show_capture_view;
    /**
     * Recording dialog created in startRecording; it is not cancelable, so it closes only through
     * the two stop methods (close button, tap while recording, or the timer ending).
     */
    public static BuddyUtils.FullViewDialog customDialog;
    /**
     * Non-null only between StartVoiceRecording creating it and a stop method releasing it; a
     * failed prepare or start also releases it and sets it back to null.
     */
    public static MediaRecorder mediaRecorder;
    /**
     * voicePath is the audio file written by the recorder and path the image sent with it (the
     * camera file, then the cropped file); "" means none, and startRecording clears both.
     */
    public static String voicePath = "", path = "";
    /**
     * choiceDialog is the camera/gallery overlay inside the recording dialog and dialog is its
     * card, which pickImageFromAsset animates; both are rebound in startRecording.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout choiceDialog, dialog;
    /**
     * Percent of the ring added per timer tick: count * per gives 40 after 10 ticks and reaches
     * 100 after 25 ticks.
     */
    public static int per = 4;
    public static SpinKitView spinKitView;
    /**
     * True from the start of a recording until a tap stops it, a start fails or the activity
     * pauses; the long-press listener ignores presses while it is true.
     */
    public static boolean press;
    /**
     * postType is set to 2 in onCreate and passed to the dialog and to VoizITActivity; count is
     * the number of timer ticks so far; recordingProgress turns 1 on the first tick and back to 0
     * when a stop method runs, and while it is 1 the camera icon refuses to pick an image.
     */
    public static int postType = 2, count, recordingProgress;
    /**
     * Copied from the loaded post's post_id in call(); StopVoiceRecording sends it as both room_id
     * and post_id.
     */
    public static String roomID = "";
    /**
     * Timer of the running recording; both stop methods cancel it so its onFinish cannot stop the
     * same recording a second time.
     */
    public static CountDownTimer countDownTimer;
    /**
     * mics is the header button that starts a voice comment; mic and mic_off are the idle and
     * recording icons of the dialog, swapped by zoom animations.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView mics, mic, mic_off;
    /**
     * comments_count is bound in call(); recording_timer shows the seconds left and
     * handFree_recording a hint that zooms out shortly after recording starts.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView listen_voice, comments_count, recording_timer, handFree_recording;
    /**
     * Created in onCreate and used for the post's own audio from the header play button and the
     * image popup; onPause stops it.
     */
    @SuppressLint("StaticFieldLeak")
    public static MusicPlayer musicPlayer;
    /**
     * progressBar is handed to the header's avatar loader; single_room_progress_bar shows on a
     * PlayerInit event and hides on PlayerStart.
     */
    @SuppressLint("StaticFieldLeak")
    public static ProgressBar progressBar, single_room_progress_bar;
    /**
     * The running instance, set in onCreate; every static method here and the tag span click
     * handlers start activities and read resources through it.
     */
    @SuppressLint("StaticFieldLeak")
    public static PostDetailActivity mContext;
    /**
     * The header's audio button; onAdapterEvent switches its icon for player events at position
     * -1, the position it plays with.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView playBtn;
    /**
     * Request codes matched in onRequestPermissionsResult; 101 is also the request code of the
     * app-settings screen opened by ShowPermissionDialog.
     */
    private static final int REQUEST_RECORD_PERMISSION = 101, REQUEST_CAMERA_PERMISSION = 104;
    /**
     * Camera output URI for API levels below 23, set in pickImageFromAsset and read back in
     * onActivityResult; on 23 and up path is used instead.
     */
    private static Uri photoURI;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the launching intent's post_id extra and sent with the comment, listen and like
     * requests.
     */
    private String post_id = "";
    /**
     * Backing array of PostDetailsAdapter: call() replaces it on each full load, and the paging
     * callback appends to the same object and then reports only the new range to the adapter.
     */
    private JSONArray wholeArray = null;
    /**
     * Set each time a non-empty first page creates the adapter; the scroll listener reads its last
     * visible position.
     */
    private LinearLayoutManager linearLayoutManager;
    private PostDetailsAdapter postDetailsAdapter;
    /**
     * Page of the tagged-users list in the image popup, raised by that list's scroll listener and
     * reset to 1 when the popup closes.
     */
    private int page_number = 1;
    private ImageView bg_image_thumbnail;
    /**
     * Page count (no_of_page) from the most recent response; the scroll listener fetches more only
     * while pageNumber is below it.
     */
    private int pageTotalCount;
    /**
     * Length of wholeArray after the last load or append, compared with the last visible position
     * to detect the end of the list.
     */
    private int scrollArrayCount;
    /**
     * init is passed to getPostComments as type, where 0 rebuilds the list, and becomes 1 after a
     * rebuild; pageNumber is the comment page, reset to 1 before each full load.
     */
    private int init = 0, pageNumber = 1;
    /**
     * Public because they are handed to PostDetailsAdapter along with wholeArray.
     */
    public RelativeLayout errorLayout;
    public RecyclerView list;

    /**
     * Get Permission for capture media request for camera and write external storage
     */
    @SuppressLint("InlinedApi")
    private static void getMediaPermission() {
        // The permission order (camera, write, read) must match indices 0, 1 and 2 that
        // onRequestPermissionsResult reads for REQUEST_CAMERA_PERMISSION; when none is denied it
        // calls pickImageFromAsset.
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Shows the camera / gallery chooser for picking an image
     */
    private static void pickImageFromAsset() {

        // Looked up from choiceDialog, so startRecording must have bound the current dialog first.
        View container_layout = choiceDialog.findViewById(R.id.container_layout);
        View cancel_action = choiceDialog.findViewById(R.id.cancel_action);

        BuddyUtils.customView(container_layout, mContext.getResources().getColor(R.color.bg_color), 0);
        BuddyUtils.customViewBottomCornerRadius(cancel_action, mContext.getResources().getColor(R.color.black), 0);

        // The bounce plays on the card after a 100 ms delay while the overlay itself becomes
        // visible right away.
        YoYo.with(Techniques.BounceIn).duration(300).delay(100).playOn(dialog);

        choiceDialog.setVisibility(View.VISIBLE);
        View imageOne = choiceDialog.findViewById(R.id.camera_layouts);
        // Camera choice: the photo goes to a file from BuddyUtils.saveImage and comes back to
        // onActivityResult as request 2.
        imageOne.setOnClickListener(v -> {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an app that handles ACTION_IMAGE_CAPTURE nothing is launched and the overlay
            // just closes.
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
                // On API 23 and up the camera app gets a content URI from the FileProvider
                // authority, while path keeps the plain file path that onActivityResult crops
                // from.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Create the File where the photo should go
                    File photoFile = BuddyUtils.saveImage();
                    path = photoFile.getAbsolutePath();
                    // This local photoURI shadows the static field, which stays unchanged on this
                    // branch.
                    Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getString(R.string.file_provider_authority), photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    mContext.startActivityForResult(takePictureIntent, 2);
                } else {
                    // Below API 23 a file URI is handed to the camera and stored in the static
                    // photoURI, where onActivityResult reads it; path is not set on this branch.
                    File photoFile = BuddyUtils.saveImage();
                    photoURI = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    mContext.startActivityForResult(takePictureIntent, 2);
                }
            }
            // The overlay hides right after the launch, whatever the camera later returns.
            choiceDialog.setVisibility(View.INVISIBLE);
        });
        View mgallery = choiceDialog.findViewById(R.id.gallery_layouts);
        mgallery.setOnClickListener(v -> {

            // Gallery choice: returns as request 3, where the picked content URI goes to the
            // cropper.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mContext.startActivityForResult(galleryIntent, 3);
            choiceDialog.setVisibility(View.INVISIBLE);

        });

        choiceDialog.setOnClickListener(v -> {
            // consume clicks on the overlay
        });

        // Cancel only hides the overlay; path keeps any image chosen earlier.
        cancel_action.setOnClickListener(v -> choiceDialog.setVisibility(View.INVISIBLE));

    }

    /**
     * Stoping the voice recording and Move to second screen
     */
    public static void StopVoiceRecording(final int postType) {
        // Everything runs inside one try, so an exception at any step prints a stack trace and
        // skips the rest, including the handoff to VoizITActivity.
        try {
            customDialog.dismiss();
            // Cancelling first keeps the timer's onFinish from calling this method again after a
            // tap has already stopped the recording.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (mediaRecorder != null) {
                // stop() throws a RuntimeException when the recorder has not captured valid data,
                // as after a very short press; the finally still releases and clears the recorder,
                // then the exception reaches the outer catch and no comment screen opens.
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
            // Hands off the recording: voice file, attached image path (may be ""), the post id as
            // both room_id and post_id, postType as a string, and fixed values for video_path,
            // type and activity.
            Intent mIntent = new Intent(mContext, VoizITActivity.class);
            mIntent.putExtra("voicePath", voicePath);
            mIntent.putExtra("room_id", roomID);
            mIntent.putExtra("voice_image", path);
            mIntent.putExtra("post_type", String.valueOf(postType));
            mIntent.putExtra("post_id", roomID);
            mIntent.putExtra("video_path", "");
            mIntent.putExtra("type", "image");
            mIntent.putExtra("activity", "comment");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(mIntent);

            // The resets run after the launch so the next recording starts from zero; path is
            // cleared before the preview reload, so the preview is loaded from "".
            recordingProgress = 0;
            circleProgress.setProgressValue(0);
            count = 0;
            path = "";
            Glide.with(mContext).load(path).into(show_capture_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stoping the voice recording
     */
    public static void StopTheVoiceRecording() {
        // Discards the recording: unlike StopVoiceRecording it opens no screen and leaves
        // voicePath and path as they are; the close button clears path just before calling it.
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            customDialog.dismiss();
            // recordingProgress back to 0 lets the camera icon pick images again in the next
            // dialog.
            recordingProgress = 0;
            circleProgress.setProgressValue(0);
            count = 0;
            Glide.with(mContext).load(path).into(show_capture_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the recording Voice
     */
    public static void StartVoiceRecording(int postType) {
        // press is set first so a second long press during this recording cannot create another
        // recorder. If prepare or start throws below, the recorder is released and the dialog
        // goes back to its opening state.
        press = true;
        // Switches to the recording look: mic_off, ring and timer zoom in while the hint and idle
        // mic zoom out.
        mic_off.setVisibility(View.VISIBLE);
        circleProgress.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic_off);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(circleProgress);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(recording_timer);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(handFree_recording);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic);

        // Logged before the recorder is built, so it also counts starts that fail below.
        AppController.AddFireBaseEvent("startRecording", TAG, "success");
        recording_timer.setVisibility(View.VISIBLE);
        handFree_recording.setVisibility(View.VISIBLE);

        try {
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare and start; calls out of order throw IllegalStateException,
            // which the catch below handles.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // A new file for each recording; its path stays in voicePath for the handoff.
            voicePath = BuddyUtils.saveVoiceFile();
            mediaRecorder.setOutputFile(voicePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The hint zooms out after 3 s, so it is seen only briefly once recording runs.
            YoYo.with(Techniques.ZoomOut).delay(3000).duration(1000).playOn(handFree_recording);
            // The time limit comes from BuddyUtils: the influential limit when is_influential is
            // "yes" in any case, the regular comment limit otherwise; the timer starts only after
            // start() succeeded.
            if (BuddyUtils.is_influential.equalsIgnoreCase("yes")) {
                startCount(BuddyUtils.influential_voiz_record_comment, postType);
            } else {
                startCount(BuddyUtils.voiz_record_comment, postType);

            }
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            press = false;
            voicePath = "";
            circleProgress.setVisibility(View.INVISIBLE);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic_off);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(recording_timer);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(handFree_recording);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
        }
    }


    /**
     * Count Down Timer Event
     */
    private static void startCount(int time, final int postType) {
        // One extra second is added to the limit. For time = 30 the timer runs 31000 ms with a
        // tick every 1000 ms; millisUntilFinished / 1000 truncates, so a reading just under 31000
        // shows 30 and the display counts down from the full limit.
        countDownTimer = new CountDownTimer((time * 1000) + 1000, 1000) {

            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            public void onTick(long millisUntilFinished) {
                // Above 60 s the label is mm:ss, otherwise two-digit seconds only: 75 s shows
                // 01:15, 60 s shows 60 and 9 s shows 09.
                int seconds = (int) (millisUntilFinished / 1000);
                if (seconds > 60) {
                    int minute = seconds / 60;
                    int second = seconds % 60;
                    recording_timer.setText(String.format("%02d", minute) + ":" + String.format("%02d", second));
                } else {
                    recording_timer.setText(String.format("%02d", seconds));
                }
                // The first tick marks a recording in progress, which blocks image picking; count
                // * per drives the ring.
                recordingProgress = 1;
                count++;
                circleProgress.setProgressValue(count * per);
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // On time out the ring is filled and the recording is stopped and handed off
                // through StopVoiceRecording with the same postType.
                recording_timer.setText("00");
                circleProgress.setProgressValue(100);
                StopVoiceRecording(postType);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_details_activity);
        // A fresh player on each create; the static field is then shared with the play button, the
        // image popup and onPause.
        musicPlayer = new MusicPlayer(this);
        // Set before any listener can fire, since the static helpers and dialogs all go through
        // mContext.
        mContext = this;
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mics = findViewById(R.id.right_icon);
        list = findViewById(R.id.single_room_list);
        TextView header = findViewById(R.id.headerLabel);
        listen_voice = findViewById(R.id.listen_video);
        header.setText("Comments");
        header.setTypeface(BuddyUtils.Avenir_Medium(this));
        // setLetterSpacing exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            header.setLetterSpacing(0.2f);
        }

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Comments are not loaded here; onResume, which follows onCreate, makes the first
            // request with this id.
            post_id = mIntent.getStringExtra("post_id");
        }

        ImageView back = findViewById(R.id.ic_back);
        back.setOnClickListener(v -> {

            onBackPressed();
        });

        progressBar = findViewById(R.id.progress_bar);
        single_room_progress_bar = findViewById(R.id.single_room_progress_bar);

        single_room_progress_bar.setVisibility(View.GONE);
        mics.setVisibility(View.VISIBLE);
        spinKitView = findViewById(R.id.spin_kit);
        errorLayout = findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);
        // Pull to refresh reloads from page 1. A from_premium_comment extra equal to "1" selects
        // the premium detail URL, the same rule onResume uses.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            init = 0;
            pageNumber = 1;
            if (getIntent().getStringExtra("from_premium_comment").equalsIgnoreCase("1")) {
                getPostComments(post_id, init, URLUtils.DETAIL_PREMIUM_POST);
            } else {
                getPostComments(post_id, init, URLUtils.POST_DETAILS);
            }
        });

        // 2 makes startRecording hide the upload bar and label the image button with add_image.
        postType = 2;

        /**
         * Post comment using this option
         */
        mics.setOnClickListener(v -> {

            // From API 23 the mic first asks for runtime permissions and startRecording runs from
            // onRequestPermissionsResult. comment_reload = 1 makes the next onResume skip its
            // reload once, so coming back from the permission prompt does not rebuild the list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getBaseActivityPermission();
                BuddyUtils.comment_reload = 1;
            } else {
                // Below API 23 permissions are granted at install, so the dialog opens directly.
                startRecording(postType);
            }
        });


        // Paging: on idle, when the last visible position + 1 equals scrollArrayCount and
        // pageNumber is below pageTotalCount, the next page is fetched. With 20 loaded items,
        // position 19 visible and 3 pages, page 2 is requested.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemcount = scrollArrayCount;
                    if (linearLayoutManager.findLastVisibleItemPosition() + 1 == itemcount) {
                        if (pageNumber < pageTotalCount) {
                            pageNumber++;
                            getPostCommentsPagination(post_id);
                        }
                    } else {
                        // Second trigger: the last visible position equals scrollArrayCount + 5.
                        if (linearLayoutManager.findLastVisibleItemPosition() - 5 == itemcount) {
                            if (pageNumber < pageTotalCount) {
                                pageNumber++;
                                getPostCommentsPagination(post_id);
                            }
                        }
                    }
                }
            }

            /**
             * Scroll Call for URL
             */
            private void getPostCommentsPagination(String posts_id) {
                // Sends post_id and the already incremented pageNumber without a progress
                // indicator. Later pages always go to POST_DETAILS, whichever URL loaded page one.
                try {
                    JSONObject object = new JSONObject();
                    object.put("post_id", posts_id);
                    object.put("page_number", String.valueOf(pageNumber));
                    PostHelper.PostMethodWithOutProgress(PostDetailActivity.this, URLUtils.POST_DETAILS, object, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                JSONArray comments = response.optJSONArray("all_comments");
                                // no_of_page is refreshed from every page response.
                                pageTotalCount = response.optInt("no_of_page");
                                if (comments.length() > 0) {
                                    // Length before appending, so only the new range is announced:
                                    // with 20 items and 10 new ones, positions 20 to 29 are
                                    // inserted.
                                    final int oldCount = wholeArray.length();
                                    for (int i = 0; i < comments.length(); i++) {
                                        try {
                                            JSONObject innerObj = comments.optJSONObject(i);
                                            // Each appended comment gets the same defaults as
                                            // those on page one: status "stop" and readmore "no".
                                            innerObj.put("status", "stop");
                                            innerObj.put("readmore", "no");
                                            String post_name = "";
                                            try {
                                                // list_tagged_users holds a JSON array as a string;
                                                // each username loses its spaces and becomes "
                                                // @name", so usernames "ab cd" and "ef" give " @abcd
                                                // @ef". A parse error skips this block, but the
                                                // comment is still appended.
                                                JSONArray arr = new JSONArray(innerObj.optString("list_tagged_users"));
                                                BuddyUtils.LogDebugMessage("list", arr.toString());
                                                int count = 0;
                                                if (arr.length() > 0) {
                                                    StringBuilder usernameBuffer = new StringBuilder();
                                                    for (int k = 0; k < arr.length(); k++) {
                                                        String username = arr.optJSONObject(k).optString("username").replaceAll(" ", "");
                                                        // count only records the buffer length before the
                                                        // last append that started under 105 chars; it is
                                                        // logged, while the stored count is the fixed 75,
                                                        // unlike the 65 used for page one.
                                                        if (usernameBuffer.length() < 105) {
                                                            count = usernameBuffer.length();
                                                        }
                                                        usernameBuffer.append(" @").append(username);
                                                    }
                                                    post_name = post_name + usernameBuffer;

                                                }
                                                BuddyUtils.LogDebugMessage("lengthCOunt", String.valueOf(count));
                                                // post_des gets only the tag text, since post_name
                                                // starts empty.
                                                innerObj.put("post_des", post_name);
                                                innerObj.put("count", 75);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            wholeArray.put(innerObj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    scrollArrayCount = wholeArray.length();
                                    // scrollArrayCount is updated before notifying, so the next
                                    // idle check compares against the new end.
                                    postDetailsAdapter.notifyItemRangeInserted(oldCount, scrollArrayCount - oldCount);
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Start the Recording method
     */


    public void startRecording(final int postType) {
        // Any playing audio is stopped through a new MusicPlayer with stopPlayer(1) before the
        // dialog opens.
        MusicPlayer musicPlayer = new MusicPlayer(mContext);
        if (musicPlayer.mediaPlayer.isPlaying()) {
            musicPlayer.stopPlayer(1);
        }
        // Not cancelable: the back key does not dismiss it, so it closes only through the two stop
        // methods.
        customDialog = new BuddyUtils.FullViewDialog(PostDetailActivity.this);
        customDialog.setContentView(R.layout.recording_layout);
        customDialog.setCancelable(false);
        customDialog.show();
        AppController.AddFireBaseEvent("voiz_record", TAG, "recording_from_comment_screen");
        // The next button is hidden; the handoff happens in StopVoiceRecording instead.
        TextView nxt = (TextView) customDialog.findViewById(R.id.post_nxt);
        nxt.setVisibility(View.GONE);

        // Cleared so nothing from an earlier recording or image is sent with this one.
        path = "";
        voicePath = "";

        // Bound here and used by pickImageFromAsset, which therefore must not run before this.
        choiceDialog = customDialog.findViewById(R.id.choice_layout);
        dialog = choiceDialog.findViewById(R.id.choice_dialog);

        ImageView video_play_btn = (ImageView) customDialog.findViewById(R.id.video_play_btn);
        video_play_btn.setVisibility(View.GONE);

        TextView add_image = (TextView) customDialog.findViewById(R.id.add_image);
        TextView add_image_text = customDialog.findViewById(R.id.add_image_text);

        add_image_text.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        LinearLayout upload_bottom_layout = (LinearLayout) customDialog.findViewById(R.id.upload_bottom_layout);

        // postType 2, as set in onCreate, hides the upload bar; other values show it and relabel
        // the image button with click_photo.
        if (postType == 2) {
            add_image.setText(getResources().getString(R.string.add_image));
            upload_bottom_layout.setVisibility(View.GONE);
        } else {
            upload_bottom_layout.setVisibility(View.VISIBLE);
            add_image.setText(getResources().getString(R.string.click_photo));
        }


        final RelativeLayout layout = (RelativeLayout) customDialog.findViewById(R.id.mic_layout);
        // Hidden until StartVoiceRecording shows it.
        circleProgress = customDialog.findViewById(R.id.recording_timer_circle);
        circleProgress.setVisibility(View.INVISIBLE);
        show_capture_view = (ImageView) customDialog.findViewById(R.id.capture_view);
        ImageView camera_icon = (ImageView) customDialog.findViewById(R.id.camera_icon);

        /**
         * Open camera and gallery option
         */

        camera_icon.setOnClickListener(v -> {

            // Image picking is allowed only before the first timer tick (recordingProgress 0).
            // From API 23 it goes through the camera permission request, whose result opens the
            // chooser.
            if (recordingProgress == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getMediaPermission();
                } else {
                    pickImageFromAsset();
                }
            } else {
                BuddyUtils.ShowUIToast(mContext, mContext.getResources().getString(R.string.unableToPickImage));
            }
        });

        // Initial state: idle mic shown, mic_off and timer hidden, hint shown.
        mic = (ImageView) customDialog.findViewById(R.id.mic);
        mic_off = (ImageView) customDialog.findViewById(R.id.mic_off);
        mic_off.setVisibility(View.INVISIBLE);
        mic.setVisibility(View.VISIBLE);
        add_image.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        recording_timer = (TextView) customDialog.findViewById(R.id.recording_timer);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);

        handFree_recording = (TextView) customDialog.findViewById(R.id.handFree_recording);
        handFree_recording.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        recording_timer.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(handFree_recording);

        handFree_recording.setVisibility(View.VISIBLE);


        // Returning false leaves the long press unconsumed, so Android still delivers the click
        // below when the finger lifts; since press is then true, that click stops the recording
        // and hands it off.
        layout.setOnLongClickListener(v -> {
            /**
             * Voice recording starts on long press
             */
            if (!press) {
                StartVoiceRecording(postType);
            }
            return false;
        });

        // A tap while recording resets the dialog UI and finishes through StopVoiceRecording; a
        // tap while idle only shows the hold hint.
        layout.setOnClickListener(v -> {
            if (press) {
                press = false;
                count = 0;
                circleProgress.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic_off);
                YoYo.with(Techniques.ZoomOut).duration(200).playOn(recording_timer);
                YoYo.with(Techniques.ZoomOut).duration(200).playOn(handFree_recording);
                YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
                circleProgress.setProgressValue(0);
                StopVoiceRecording(postType);

            } else {
                BuddyUtils.ShowToast("Please Tap & Hold to Record");
            }
        });


        // Close discards the recording: path is cleared first so StopTheVoiceRecording reloads an
        // empty preview.
        View imageViw = customDialog.findViewById(R.id.btn_close);
        imageViw.setOnClickListener(v -> {
            path = "";
            StopTheVoiceRecording();

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera result (request 2). From API 23 the cropper gets a file URI built from path;
        // below, the static photoURI saved at capture time, with no crop if it is null.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                CropImage.activity(Uri.fromFile(new File(path)))
                        .setActivityTitle("Crop")
                        .start(PostDetailActivity.this);

            } else {
                Uri photoURI = PostDetailActivity.photoURI;
                if (photoURI != null) {
                    CropImage.activity(photoURI)
                            .setActivityTitle("Crop")
                            .start(PostDetailActivity.this);
                }
            }
        }

        // Cropper result. On success the preview shows the crop and path switches to the cropped
        // file; on cancel path keeps the camera file path, if any.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Glide.with(PostDetailActivity.this).load(resultUri).into(PostDetailActivity.show_capture_view);
                PostDetailActivity.path = resultUri.getPath();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Crop error: logged with a toast, and path is unchanged.
                BuddyUtils.LogDebugMessage("error", result.getError().toString());
                BuddyUtils.ShowToast(getResources().getString(R.string.unableToPickImage));
            }
        }

        // Gallery result (request 3): the cursor is opened and closed without being read, and the
        // content URI itself goes to the cropper, whose result lands in the branch above.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                cursor.close();
                CropImage.activity(uri)
                        .setActivityTitle("Crop")
                        .start(PostDetailActivity.this);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets to page 1, including the first one after onCreate, which makes the
        // initial load.
        init = 0;
        pageNumber = 1;
        // comment_reload 1 skips one reload and is consumed; 0 reloads; any other value does
        // neither.
        if (BuddyUtils.comment_reload == 1) {
            BuddyUtils.comment_reload = 0;
        } else if (BuddyUtils.comment_reload == 0) {
            if (getIntent().getStringExtra("from_premium_comment").equalsIgnoreCase("1")) {
                getPostComments(post_id, init, URLUtils.DETAIL_PREMIUM_POST);
            } else {
                getPostComments(post_id, init, URLUtils.POST_DETAILS);
            }
        }
    }

    /**
     * Read More Text
     */
    private void setReadMoreTag(final TextView postTitle, final String pTagString, final String list, final String post_name, final int valueLength) {
        // Collapsed view: text longer than valueLength is cut to valueLength chars plus " ...
        // more". With valueLength 100 and 130 chars the span text is 109 chars; positions 0 to 100
        // are scanned for tags, and position 100 is the space before the dots.
        SpannableString mSpanString;
        if (pTagString.length() > valueLength) {
            mSpanString = new SpannableString(pTagString.substring(0, valueLength) + " ... more");
        } else {
            mSpanString = new SpannableString(pTagString);
        }
        // mCurrentCharacterTag is the start of the open tag, or -1. A tag opens at '@' or '#'
        // unless the next char is '#', and closes at a space, at the last char, or at the next
        // marker. For "hi @ab #cd", "@ab" spans 3 to 6 and "#cd" spans 7 to 10.
        int mCurrentCharacterTag = -1;
        for (int j = 0; j < mSpanString.length(); j++) {
            if (j <= valueLength) {
                try {
                    String mTag;
                    if (mSpanString.charAt(j) == '@' || mSpanString.charAt(j) == '#') {
                        if (mCurrentCharacterTag == -1) {
                            if (mSpanString.charAt(j + 1) != '#') {
                                mCurrentCharacterTag = j;
                            }
                        } else if (mSpanString.charAt(j + 1) == '#') {
                            // Reached when a marker follows an open tag and the next char is '#':
                            // the open tag ends before this marker and none stays open.
                            if (j == mSpanString.length() - 1) {
                                j = j + 1;
                            }
                            final String tag = mSpanString.toString().substring(mCurrentCharacterTag, j);
                            mSpanString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // "@" tags open the tagged user's profile by name and pass the
                                    // tagged-user JSON along. "#" tags open SingleRoomActivity's hashtag mode with
                                    // the '#' stripped.
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", list);
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        Intent intent_tag = new Intent(mContext, SingleRoomActivity.class);
                                        mContext.startActivity(intent_tag.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", "")
                                                .putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1")
                                                .putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0")
                                                .putExtra("post_value", "").putExtra("room_id", ""));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {// override updateDrawState
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, mCurrentCharacterTag, j, (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                            mCurrentCharacterTag = -1;

                        } else {
                            // A marker with no '#' after it ends the open tag and opens a new one
                            // here, so "@ab@cd" becomes two spans.
                            if (j == pTagString.length() - 1) {
                                j = j + 1;
                            }
                            mTag = pTagString.substring(mCurrentCharacterTag, j);
                            BuddyUtils.LogDebugMessage("", "setTags: " + mTag);
                            final String tag = mTag;
                            mSpanString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", list);
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith(" ... less")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);

                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        Intent intent_tag = new Intent(mContext, SingleRoomActivity.class);
                                        mContext.startActivity(intent_tag.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", "")
                                                .putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1")
                                                .putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0")
                                                .putExtra("post_value", "").putExtra("room_id", ""));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {// override updateDrawState
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, mCurrentCharacterTag, j, (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                            mCurrentCharacterTag = j;
                        }

                    } else if (mSpanString.charAt(j) == ' ' || (j == mSpanString.length() - 1 && mCurrentCharacterTag != -1)) {
                        // A space, or the last char while a tag is open, closes the tag; at the
                        // last char j moves past the end so the substring includes it, and the
                        // loop then ends.
                        if (mCurrentCharacterTag != -1) {
                            if (j == mSpanString.length() - 1) {
                                j = j + 1;
                            }
                            mTag = mSpanString.toString().substring(mCurrentCharacterTag, j);

                            final String tag = mTag;
                            mSpanString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                    if (tag.startsWith("@")) {
                                        Intent intent_user = new Intent(mContext, ProfileActivity.class);
                                        intent_user.putExtra("userId", "");
                                        intent_user.putExtra("taggedList", list);
                                        intent_user.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent_user.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent_user);
                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                        Intent intent_tag = new Intent(mContext, SingleRoomActivity.class);
                                        mContext.startActivity(intent_tag.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", "").putExtra("post", "post").putExtra("ex_post", "0")
                                                .putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "")
                                                .putExtra("room_id", ""));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {// override updateDrawState
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, mCurrentCharacterTag, j, (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                            mCurrentCharacterTag = -1;

                        }


                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                // Positions past valueLength belong to " ... more"; each sets a gray span over
                // valueLength to the end, whose click clears the view and redraws the full text
                // through setTags.
                mSpanString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        BuddyUtils.LogDebugMessage("MyClass_readmore", "onClick:  - Read less");
                        postTitle.setText("");
                        setTags(postTitle, pTagString, list, post_name, valueLength);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                        super.updateDrawState(ds);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ds.setColor(mContext.getResources().getColor(R.color.gray, mContext.getTheme()));
                        } else {
                            ds.setColor(mContext.getResources().getColor(R.color.gray));
                        }
                        ds.setUnderlineText(false);
                    }
                }, valueLength, mSpanString.length(), (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
            }
        }
        // Appends rather than replaces, so callers clear postTitle first.
        postTitle.append(mSpanString);
    }

    /**
     * Tags Append
     */
    private void setTags(final TextView postTitle, final String pTagString, final String list, final String post_name, final int valueLength) {
        try {
            SpannableString mSpanString;
            // Expanded view: text longer than valueLength gets " ... less" after it. Tags are
            // found with the same rules as in setReadMoreTag over the whole text, with bounds
            // checks before each look at the next char.
            if (pTagString.length() > valueLength) {
                mSpanString = new SpannableString(pTagString + " ... less");
            } else {
                mSpanString = new SpannableString(pTagString);
            }
            int mCurrentCharacterTag = -1;
            for (int i = 0; i < mSpanString.length(); i++) {
                // Indices beyond pTagString are the " ... less" suffix.
                if (i < pTagString.length()) {
                    String mTag;
                    if (pTagString.charAt(i) == '@' || pTagString.charAt(i) == '#') {
                        if (mCurrentCharacterTag == -1) {
                            try {
                                // A marker at the very end has no next char; the exception is
                                // caught here and no tag opens.
                                if (mSpanString.charAt(i + 1) != '#') {
                                    mCurrentCharacterTag = i;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (i + 1 < mSpanString.length() && mSpanString.charAt(i + 1) == '#') {
                            if (i == pTagString.length() - 1) {
                                i = i + 1;
                            }
                            mTag = pTagString.substring(mCurrentCharacterTag, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + mTag);
                            final String tag = mTag;
                            mSpanString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", list);
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith(" ... more")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);

                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        Intent intent_tag = new Intent(mContext, SingleRoomActivity.class);
                                        mContext.startActivity(intent_tag.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", "").putExtra("post", "post").putExtra("ex_post", "0")
                                                .putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "")
                                                .putExtra("room_id", ""));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {// override updateDrawState
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, mCurrentCharacterTag, i, (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                            mCurrentCharacterTag = -1;

                        } else if (i + 1 >= mSpanString.length() || mSpanString.charAt(i + 1) != '#') {
                            // Also taken at the last char, where there is no next char to check; i
                            // moves past the end so the substring includes it.
                            if (i == pTagString.length() - 1) {
                                i = i + 1;
                            }
                            try {
                                mTag = pTagString.substring(mCurrentCharacterTag, i);
                                BuddyUtils.LogDebugMessage("", "setTags: " + mTag);
                                final String tag = mTag;
                                mSpanString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", "");
                                            intent.putExtra("taggedList", list);
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                        } else if (tag.startsWith(" ... more")) {
                                            BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                            setTags(postTitle, pTagString, post_name, "", valueLength);
                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                            Intent intent_tag = new Intent(mContext, SingleRoomActivity.class);
                                            mContext.startActivity(intent_tag.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", "").putExtra("post", "post").putExtra("ex_post", "0")
                                                    .putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "")
                                                    .putExtra("room_id", ""));
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                                        super.updateDrawState(ds);
                                        ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        ds.setUnderlineText(false);
                                    }
                                }, mCurrentCharacterTag, i, (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                                // a new tag starts at this position
                                mCurrentCharacterTag = i;
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (pTagString.charAt(i) == ' ' || (i == pTagString.length() - 1 && mCurrentCharacterTag != -1)) {
                        if (mCurrentCharacterTag != -1) {
                            if (i == pTagString.length() - 1) {
                                i = i + 1;
                            }
                            try {
                                mTag = pTagString.substring(mCurrentCharacterTag, i);
                                BuddyUtils.LogDebugMessage("", "setTags: " + mTag);
                                final String tag = mTag;
                                mSpanString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", "");
                                            intent.putExtra("taggedList", list);
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                        } else if (tag.startsWith(" ... more")) {
                                            BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                            Intent intent_tag = new Intent(mContext, SingleRoomActivity.class);
                                            mContext.startActivity(intent_tag.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", "").putExtra("post", "post").putExtra("ex_post", "0")
                                                    .putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "")
                                                    .putExtra("room_id", ""));
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {// override updateDrawState
                                        super.updateDrawState(ds);
                                        ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        ds.setUnderlineText(false);
                                    }
                                }, mCurrentCharacterTag, i, (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                                mCurrentCharacterTag = -1;
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }


                    }
                } else {
                    // Each suffix position sets a gray span over the suffix; its click clears the
                    // view and redraws the collapsed text through setReadMoreTag, so the two
                    // methods toggle each other.
                    mSpanString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            BuddyUtils.LogDebugMessage("MyClass_readmore", "onClick:  - Read less");
                            postTitle.setText("");
                            setReadMoreTag(postTitle, pTagString, list, post_name, valueLength);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {// override updateDrawState
                            super.updateDrawState(ds);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ds.setColor(mContext.getResources().getColor(R.color.gray, mContext.getTheme()));
                            } else {
                                ds.setColor(mContext.getResources().getColor(R.color.gray));
                            }
                            ds.setUnderlineText(false);
                        }
                    }, pTagString.length(), mSpanString.length(), (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                }

            }
            // Appends; callers clear postTitle first.
            postTitle.append(mSpanString);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the Recording Permission for Media, Audio and External Storage
     */

    public void getBaseActivityPermission() {
        // The order (record, write, read) matches indices 0, 1 and 2 read for
        // REQUEST_RECORD_PERMISSION; when none is denied, the result handler opens the recording
        // dialog.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_RECORD_PERMISSION);
    }

    /**
     * Handle All Audio Play Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterEvent(PlayerEventAdapterStatus evt) {
        // Only events whose adapter equals BuddyUtils.Cons.adapter are handled. Position -1 is the
        // header play button, which plays with -1; other positions are comment rows updated
        // through PostDetailsAdapter.notifyThePlayIcon.
        if ((evt.getStatus() == BuddyUtils.Cons.PlayerInit) && evt.getAdapter() == BuddyUtils.Cons.adapter) {
            // The progress bar shows for PlayerInit at any position and hides on PlayerStart.
            single_room_progress_bar.setVisibility(View.VISIBLE);
        } else if ((evt.getStatus() == BuddyUtils.Cons.PlayerStart) && evt.getAdapter() == BuddyUtils.Cons.adapter) {
            single_room_progress_bar.setVisibility(View.GONE);
            if (evt.getPosition() == -1) {
                playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
                // Each start of the post's own audio posts LISTEN_AUDIO for this post; the
                // response is ignored.
                try {
                    JSONObject object = new JSONObject();
                    object.put("post_id", post_id);
                    PostHelper.PostMethodWithOutProgress(mContext, URLUtils.LISTEN_AUDIO, object, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                postDetailsAdapter.notifyThePlayIcon(evt.getPosition(), evt.getStatus());

            }
        } else if ((evt.getStatus() == BuddyUtils.Cons.PlayerStop) && evt.getAdapter() == BuddyUtils.Cons.adapter) {
            // Stop and error both restore the play icon, on the header button or on the comment
            // row.
            if (evt.getPosition() == -1) {
                playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle_filled));
            } else {
                postDetailsAdapter.notifyThePlayIcon(evt.getPosition(), evt.getStatus());

            }
        } else if ((evt.getStatus() == BuddyUtils.Cons.PlayerError) && evt.getAdapter() == BuddyUtils.Cons.adapter) {
            if (evt.getPosition() == -1) {
                playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle_filled));
            } else {
                postDetailsAdapter.notifyThePlayIcon(evt.getPosition(), evt.getStatus());

            }

        }
    }

    /**
     * Check all the permission Request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result is saved under its permission name as "1" or "0", then the saved values are
        // checked in order and the first denial shows the settings dialog. If grantResults is
        // empty, nothing is saved and the check uses values left by earlier requests.
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(this, Manifest.permission.RECORD_AUDIO, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(this, Manifest.permission.RECORD_AUDIO, "0");
            }

            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }

            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(this, Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(this, Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }

            // Only when no saved value is "0" does the recording dialog open, with the postType
            // set in onCreate.
            if (BuddyUtils.getKey(this, Manifest.permission.RECORD_AUDIO).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                startRecording(postType);
            }
        }
        // Same scheme for the camera request: a denied camera uses the camera text, a denied
        // storage permission the recording text, and all granted opens the image chooser.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(this, Manifest.permission.CAMERA, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(this, Manifest.permission.CAMERA, "0");
            }

            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }

            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(this, Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(this, Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }

            if (BuddyUtils.getKey(this, Manifest.permission.CAMERA).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.cameraTitle), getResources().getString(R.string.cameraMsg));
            } else if (BuddyUtils.getKey(this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                pickImageFromAsset();
            }
        }

    }

    /**
     * Show the Alert Box Message
     */
    public void ShowPermissionDialog(String title, String message) {
        // No dialog is built once the activity is finishing.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("Grant", (dialog, which) -> {

                dialog.cancel();
                // Grant opens this app's system settings page; its result returns as request 101,
                // which onActivityResult has no branch for, so recording has to be started again
                // after granting.
                Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settings.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(settings, 101);
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
            builder.show();
        }

    }

    /**
     * Get Post Comments URL
     */
    private void getPostComments(final String post_id, final int type, String url) {
        // The refresh spinner stops as soon as the request is sent, not when it completes.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        try {

            // Sends post_id and the current pageNumber with the access token to the given URL.
            JSONObject object = new JSONObject();
            object.put("post_id", post_id);
            object.put("page_number", String.valueOf(pageNumber));

            PostHelper.PostMethodWithAccessToken(this, url, object, new VolleyCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        // success "1" loads the screen; any other value shows a non-cancelable
                        // "Post not available" dialog whose OK leaves the screen.
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            String admin_id = response.optString("admin_id");
                            // The viewer's id from stored keys, compared with the post's admin_id.
                            String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                            // Premium gate: the admin gets the post when is_purchased is "0" or
                            // "1", anyone else only when it is "1"; otherwise CommentPayAttention
                            // takes over and nothing is bound. Non-premium posts always load.
                            if (response.optString("is_premium").equalsIgnoreCase("1")) {
                                if (user_id.equalsIgnoreCase(admin_id) && response.optString("is_premium").equalsIgnoreCase("1") && response.optString("is_purchased").equalsIgnoreCase("0")) {
                                    call(response);
                                } else if (user_id.equalsIgnoreCase(admin_id) && response.optString("is_premium").equalsIgnoreCase("1") && response.optString("is_purchased").equalsIgnoreCase("1")) {
                                    call(response);
                                } else if (!user_id.equalsIgnoreCase(admin_id) && response.optString("is_premium").equalsIgnoreCase("1") && response.optString("is_purchased").equalsIgnoreCase("1")) {
                                    call(response);
                                } else {
                                    BuddyUtils.CommentPayAttention(response, PostDetailActivity.this);
                                }
                            } else {
                                call(response);
                            }

                            // An archived post disables the mic and dims it to half opacity; this
                            // also runs when the premium gate blocked loading.
                            if (response.optString("is_archived").equalsIgnoreCase("1")) {
                                mics.setEnabled(false);
                                mics.setAlpha(0.5f);
                            } else {
                                mics.setEnabled(true);
                                mics.setAlpha(1f);
                            }

                        } else {
                            BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(PostDetailActivity.this);
                            dialog.setContentView(R.layout.empty_post_layout);
                            dialog.show();
                            dialog.setCancelable(false);
                            TextView label = dialog.findViewById(R.id.label);
                            label.setText("Post not available");
                            Button back = dialog.findViewById(R.id.back);
                            back.setText("OK");
                            back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onBackPressed();
                                }
                            });

                        }
                    }

                }

                // Binds the header from the response, wires its buttons, and for type 0 rebuilds
                // wholeArray and the adapter. Listeners capture this response object, and the like
                // handlers edit it in place so later taps see the current state.
                private void call(final JSONObject response) {
                    JSONArray array = response.optJSONArray("all_comments");
                    // pageTotalCount is refreshed on every load.
                    pageTotalCount = response.optInt("no_of_page");

                    CircleImageView scroll_user_image = findViewById(R.id.scroll_user_image);
                    String user_image = response.optString("user_image");
                    BuddyUtils.CircleViewImageLoader(PostDetailActivity.this, user_image, progressBar, scroll_user_image, getResources().getDrawable(R.drawable.ic_user));


                    TextView scroll_user_name = findViewById(R.id.scroll_user_name);
                    TextView like_count = findViewById(R.id.like_count);
                    TextView listen_video = findViewById(R.id.listen_video);
                    String admin_id = response.optString("admin_id");
                    // Unlike user_id in onSuccess, this is the response's user_id, and it is what
                    // the adapter receives along with admin_id.
                    String user_id = response.optString("user_id");
                    comments_count = findViewById(R.id.comments_count);
                    comments_count.setText(String.valueOf(response.optString("total_comments")));
                    like_count.setText(String.valueOf(response.optString("total_likes")));
                    ImageView lottieViews = (ImageView) findViewById(R.id.lottieView);
                    ImageView mcomment = (ImageView) findViewById(R.id.comment);
                    LinearLayout llike = (LinearLayout) findViewById(R.id.like);


                    // user_commented "1" shows the filled comment icon, anything else the outline.
                    if (response.optString("user_commented").equalsIgnoreCase("1")) {
                        mcomment.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comments));
                    } else {
                        mcomment.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comment_outline));
                    }
                    // The avatar opens ProfileActivity with the response's user_id.
                    scroll_user_image.setOnClickListener(view -> {
                        Intent intent = new Intent(mContext, ProfileActivity.class);
                        intent.putExtra("userId", response.optString("user_id"));
                        mContext.startActivity(intent);
                    });
                    ImageView post_share = (ImageView) findViewById(R.id.post_share);
                    ImageView video_play_btn = (ImageView) findViewById(R.id.video_play_btn);
                    ImageView listen_video_img = (ImageView) findViewById(R.id.listen_video_img);
                    playBtn = (ImageView) findViewById(R.id.scroll_play_btn);

                    // Media state: a video shows the video button; no post_url shows neither
                    // button; an audio post_url shows playBtn. The counter always shows
                    // total_post_views, with the loudspeaker icon only for audio.
                    if (response.optString("is_video").equalsIgnoreCase("1")) {
                        video_play_btn.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.INVISIBLE);
                        listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_visibility_black_24dp));
                        listen_video.setText(response.optString("total_post_views"));
                    } else {
                        if (response.optString("post_url").isEmpty()) {
                            video_play_btn.setVisibility(View.INVISIBLE);
                            playBtn.setVisibility(View.INVISIBLE);
                            listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_visibility_black_24dp));
                            listen_video.setText(response.optString("total_post_views"));

                        } else {
                            video_play_btn.setVisibility(View.INVISIBLE);
                            playBtn.setVisibility(View.VISIBLE);
                            listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lound_sound));
                            listen_video.setText(response.optString("total_post_views"));

                        }

                    }


                    video_play_btn.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, VideoRedirectActivity.class);
                        intent.putExtra("PATH", response.optString("video_url"));
                        intent.putExtra("post_id", response.optString("post_id"));
                        mContext.startActivity(intent);
                    });

                    // Share builds a BranchUniversalObject titled with the username, using
                    // post_thumb as its image when that is a valid URL and the logo URL constant
                    // otherwise.
                    post_share.setOnClickListener(v -> {
                        String mThumbs = "";
                        if (URLUtil.isValidUrl(response.optString("post_thumb"))) {
                            mThumbs = response.optString("post_thumb");
                        } else {
                            mThumbs = URLUtils.VoizAppLogo;
                        }
                        BranchUniversalObject buo = new BranchUniversalObject().
                                setCanonicalIdentifier("content/" + 12345).
                                setTitle(response.optString("username")).
                                setContentDescription("Voiz App Post Share - " + response.optString("post_name")).
                                setContentImageUrl(mThumbs).
                                setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC).
                                setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
                        // The link properties carry this post_id and deep_link_type "post" as
                        // control parameters; custom_random is the current time in milliseconds,
                        // so the parameters differ on every share.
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

                        // The chooser opens only when link generation succeeds; on error nothing
                        // is shown.
                        buo.generateShortUrl(PostDetailActivity.this, lp, (url, error) -> {
                            if (error == null) {
                                BuddyUtils.LogDebugMessage("share_profile", "onClick: " + url);
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                                sendIntent.setType("text/plain");
                                PostDetailActivity.this.startActivity(Intent.createChooser(sendIntent, "Share on .."));
                            }
                        });


                    });
                    ImageView infulaiance_post = (ImageView) findViewById(R.id.influential);

                    // is_influential "yes" shows the badge.
                    if (response.optString("is_influential").equalsIgnoreCase("yes")) {
                        infulaiance_post.setVisibility(View.VISIBLE);
                    } else {
                        infulaiance_post.setVisibility(View.INVISIBLE);

                    }

                    TextView postTitle = (TextView) findViewById(R.id.postTitle);
                    postTitle.setText("");
                    final TextView postTime = (TextView) findViewById(R.id.postTime);

                    TextView scroll_room_name = (TextView) findViewById(R.id.scroll_room_name);

                    // The room name is shown only for post_type "room"; a tap opens
                    // SingleRoomActivity for that room and post.
                    if (response.optString("post_type").equalsIgnoreCase("room")) {
                        scroll_room_name.setText(response.optString("roomname"));
                        BuddyUtils.customViewBottomCornerRadius(scroll_room_name, mContext.getResources().getColor(R.color.transparent_dark_gray), 0);
                        scroll_room_name.setVisibility(View.VISIBLE);

                    } else {
                        scroll_room_name.setVisibility(View.INVISIBLE);

                    }

                    scroll_room_name.setOnClickListener(v -> startActivity(new Intent(mContext, SingleRoomActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", response.optString("roomname"))
                            .putExtra("post_id", response.optString("post_id")).putExtra("ex_post", "0")
                            .putExtra("is_hash_tag", "0").putExtra("hash_tag_name", "").putExtra("from_premium", "0")
                            .putExtra("post", "post").putExtra("post_value", "").putExtra("room_id", response.optString("room_id"))));

                    // Stored for StopVoiceRecording's handoff.
                    roomID = response.optString("post_id");
                    postTime.setText(BuddyUtils.PostDate(response.optString("created_at")));
                    String post_name = "";
                    scroll_user_name.setText(response.optString("username"));
                    scroll_user_name.setTypeface(BuddyUtils.Avenir_Medium(mContext));
                    postTitle.setMovementMethod(LinkMovementMethod.getInstance());
                    try {
                        // The title is post_name plus " @name" for each tagged user, spaces
                        // removed; above 100 chars it is shown collapsed at 100 with " ... more",
                        // otherwise in full. A parse error, as with a missing list, leaves the
                        // title empty.
                        JSONArray arr = new JSONArray(response.optString("list_tagged_users"));
                        BuddyUtils.LogDebugMessage("list", arr.toString());
                        post_name = response.optString("post_name");
                        if (arr.length() > 0) {
                            StringBuilder usernameBuffer = new StringBuilder();
                            for (int k = 0; k < arr.length(); k++) {
                                String username = arr.optJSONObject(k).optString("username").replaceAll(" ", "");
                                usernameBuffer.append(" @").append(username);
                            }
                            post_name = post_name + usernameBuffer;

                        }

                        if (post_name.length() > 100) {
                            setReadMoreTag(postTitle, post_name, response.optString("list_tagged_users"), response.optString("post_name"), 100);
                        } else {
                            setTags(postTitle, post_name, response.optString("list_tagged_users"), response.optString("post_name"), 100);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Every load resets the icon to play.
                    playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle_filled));

                    /**
                     * Play Button Event
                     */

                    playBtn.setOnClickListener(v -> {
                        // Toggle: stop when playing, else play post_url at position -1, which
                        // routes its player events to playBtn in onAdapterEvent. Without network
                        // only a toast is shown; IllegalStateException from the player is caught.
                        if (BuddyUtils.isNetworkAvailable()) {
                            try {
                                if (musicPlayer.mediaPlayer.isPlaying()) {
                                    musicPlayer.stopPlayer(0);
                                } else {
                                    musicPlayer.PlayTheVoice(response.optString("post_url"), 0, -1);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        } else {
                            BuddyUtils.ShowUIToast(PostDetailActivity.this, getResources().getString(R.string.network_error));
                        }

                    });

                    RoundedImageView post_thumbnail = (RoundedImageView) findViewById(R.id.post_thumbnail);
                    // Loaded with the application context, so the request is not tied to this
                    // activity's lifecycle.
                    Glide.with(AppController.getContext()).load(response.optString("post_thumb")).into(post_thumbnail);

                    // likeflag "1" picks the icon from reaction_id 1 to 7, where 1 and 2 share the
                    // filled heart; any other reaction_id leaves the icon as it was. Otherwise the
                    // outline heart is shown.
                    if (response.optString("likeflag").equalsIgnoreCase("1")) {
                        if (response.optString("reaction_id").equalsIgnoreCase("1")) {
                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                        } else if (response.optString("reaction_id").equalsIgnoreCase("2")) {
                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                        } else if (response.optString("reaction_id").equalsIgnoreCase("3")) {
                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_claps));
                        } else if (response.optString("reaction_id").equalsIgnoreCase("4")) {
                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_drink));
                        } else if (response.optString("reaction_id").equalsIgnoreCase("5")) {
                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.boo));
                        } else if (response.optString("reaction_id").equalsIgnoreCase("6")) {
                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shocked));
                        } else if (response.optString("reaction_id").equalsIgnoreCase("7")) {
                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bullshit));
                        }
                    } else {
                        lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));
                    }

                    // A long press opens a reaction popup whose six buttons send reactions 2 to 7
                    // in order. Returning true consumes the press, so no like click follows.
                    llike.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            View viewInflate = LayoutInflater.from(PostDetailActivity.this).inflate(R.layout.reaction_layout_item, null);
                            PopupWindowHelper popup = new PopupWindowHelper(viewInflate);
                            popup.showAsPopUp(view);

                            ImageView one = (ImageView) viewInflate.findViewById(R.id.one);
                            ImageView two = (ImageView) viewInflate.findViewById(R.id.two);
                            ImageView three = (ImageView) viewInflate.findViewById(R.id.three);
                            ImageView four = (ImageView) viewInflate.findViewById(R.id.four);
                            ImageView five = (ImageView) viewInflate.findViewById(R.id.five);
                            ImageView six = (ImageView) viewInflate.findViewById(R.id.six);

                            one.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup.dismiss();
                                    setReaction(2);
                                }
                            });
                            two.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup.dismiss();
                                    setReaction(3);
                                }
                            });

                            three.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup.dismiss();
                                    setReaction(4);

                                }
                            });
                            four.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup.dismiss();
                                    setReaction(5);
                                }
                            });
                            five.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup.dismiss();
                                    setReaction(6);
                                }
                            });
                            six.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup.dismiss();
                                    setReaction(7);
                                }
                            });
                            return true;
                        }

                        // The count rises only when reaction_id was "0": from 5 likes with no
                        // reaction it shows 6, and switching reaction later keeps 6. The response
                        // is updated, the icon set, and ADD_REMOVE_LIKES sent with status 1.
                        private void setReaction(int type) {
                            try {
                                int likeCount = response.optInt("total_likes");

                                if (response.optString("reaction_id").equalsIgnoreCase("0")) {
                                    likeCount = likeCount + 1;
                                }

                                like_count.setText(String.valueOf(likeCount));


                                response.remove("total_likes");
                                response.remove("reaction_id");
                                response.remove("likeflag");

                                response.put("reaction_id", type);
                                response.put("likeflag", "1");
                                response.put("total_likes", String.valueOf(likeCount));

                                if (type == 2) {
                                    lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                                } else if (type == 3) {
                                    lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_claps));
                                } else if (type == 4) {
                                    lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_drink));
                                } else if (type == 5) {
                                    lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.boo));
                                } else if (type == 6) {
                                    lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shocked));
                                } else if (type == 7) {
                                    lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bullshit));
                                }


                                JSONObject object = new JSONObject();
                                object.put("post_id", post_id);
                                object.put("reaction_id", type);
                                object.put("status", "1");

                                PostHelper.PostMethodWithOutProgress(PostDetailActivity.this, URLUtils.ADD_REMOVE_LIKES, object, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if (response != null) {
                                            BuddyUtils.LogDebugMessage("response", response.toString());
                                            AppController.AddFireBaseEvent("voiz_post_reaction", TAG, "success");
                                        }
                                    }
                                });

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }

                    });

                    // A tap toggles the like. Liked: status 0 is sent and the count drops. Not
                    // liked: status 1 with the count +1 and reaction 1. From 5 likes, one tap
                    // gives 6 and the next gives 5.
                    llike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int likes = response.optInt("total_likes");
                                JSONObject obj = new JSONObject();
                                obj.put("post_id", post_id);
                                try {
                                    if (response.optString("likeflag").equalsIgnoreCase("1")) {
                                        obj.put("status", "0");
                                        // At 0 likes the request is still sent, but the UI and the
                                        // response keep the liked state.
                                        if (likes > 0) {
                                            likes = likes - 1;
                                            like_count.setText(String.valueOf(likes));
                                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));
                                            response.remove("likeflag");
                                            response.remove("total_likes");
                                            response.remove("reaction_id");

                                            response.put("likeflag", "0");
                                            response.put("reaction_id", "0");
                                            response.put("total_likes", String.valueOf(likes));

                                        }

                                    } else {
                                        obj.put("status", "1");
                                        likes = likes + 1;
                                        try {
                                            like_count.setText(String.valueOf(likes));
                                            lottieViews.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                                            response.remove("likeflag");
                                            response.remove("total_likes");
                                            response.remove("reaction_id");

                                            response.put("likeflag", "1");
                                            response.put("reaction_id", "1");
                                            response.put("total_likes", String.valueOf(likes));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }

                                    likeTheComments(obj);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The response is ignored; the UI was already updated.
                        private void likeTheComments(JSONObject obj) {
                            PostHelper.PostMethodWithOutProgress(PostDetailActivity.this, URLUtils.ADD_REMOVE_LIKES, obj, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {

                                }
                            });
                        }
                    });

                    // The thumbnail opens the video screen or the image popup.
                    post_thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImagePopup(response);
                        }
                    });


                    // Both callers reset init to 0 just before calling, so every load rebuilds
                    // wholeArray and the adapter; init is set to 1 afterwards.
                    if (type == 0) {
                        wholeArray = new JSONArray();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject innerObj = array.optJSONObject(i);
                                    innerObj.put("status", "stop");
                                    innerObj.put("readmore", "no");
                                    String post_des = "";
                                    try {
                                        // The same tag text as for later pages, with 65 as both
                                        // the logging threshold and the stored count.
                                        JSONArray arr = new JSONArray(innerObj.optString("list_tagged_users"));
                                        BuddyUtils.LogDebugMessage("list", arr.toString());
                                        int count = 0;
                                        if (arr.length() > 0) {
                                            StringBuilder usernameBuffer = new StringBuilder();
                                            for (int k = 0; k < arr.length(); k++) {
                                                String username = arr.optJSONObject(k).optString("username").replaceAll(" ", "");
                                                if (usernameBuffer.length() < 65) {
                                                    count = usernameBuffer.length();
                                                }
                                                usernameBuffer.append(" @").append(username);
                                            }
                                            post_des = post_des + usernameBuffer;

                                        }
                                        BuddyUtils.LogDebugMessage("lengthCOunt", String.valueOf(count));
                                        innerObj.put("post_des", post_des);
                                        innerObj.put("count", 65);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    wholeArray.put(innerObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        init = 1;
                        scrollArrayCount = wholeArray.length();


                        // A non-empty page gets a new LinearLayoutManager and adapter; an empty
                        // one hides the list and shows the no-comments error layout.
                        if (wholeArray.length() > 0) {
                            list.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);

                            linearLayoutManager = new LinearLayoutManager(PostDetailActivity.this);
                            postDetailsAdapter = new PostDetailsAdapter(PostDetailActivity.this, wholeArray, linearLayoutManager, errorLayout, list, admin_id, user_id);
                            list.setLayoutManager(linearLayoutManager);
                            list.setAdapter(postDetailsAdapter);
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);

                            ImageView error_image = (ImageView) errorLayout.findViewById(R.id.error_image);
                            error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_post_icon));
                            TextView error_text = (TextView) errorLayout.findViewById(R.id.error_text);
                            error_text.setText(getResources().getString(R.string.no_comments));
                        }

                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * View Post details in Full Screen
     */

    private void showImagePopup(JSONObject response) {
        // Video posts open VideoRedirectActivity; anything else opens a full-screen image dialog
        // that also plays post_url and lists tagged users.
        if (response.optString("is_video").equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, VideoRedirectActivity.class);
            intent.putExtra("PATH", response.optString("video_url"));
            intent.putExtra("post_id", response.optString("post_id"));
            mContext.startActivity(intent);
        } else {
            BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(PostDetailActivity.this);
            dialog.setContentView(R.layout.image_dialog);
            final ImageView image_thumbnail = dialog.findViewById(R.id.image_thumbnail);
            ImageView close_btn = dialog.findViewById(R.id.close_btn);
            ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
            Drawable resourceId = getResources().getDrawable(R.drawable.ic_image);

            // First load with an error drawable; the load with a listener below targets the same
            // view, and Glide cancels the earlier request when a new one goes into that view.
            Glide.with(PostDetailActivity.this).load(response.optString("post_thumb"))
                    .apply(new RequestOptions().error(resourceId)).into(image_thumbnail);
            dialog.show();

            String image_url = response.optString("post_thumb");
            bg_image_thumbnail = dialog.findViewById(R.id.bg_image_thumbnail);

            // The same thumbnail is also fetched as a Bitmap, blurred through BlurBuilder and
            // shown as the background.
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitma, @Nullable Transition<? super Bitmap> transition) {
                    if (bitma != null) {
                        Bitmap newBitmap = BlurBuilder.blur(mContext, bitma);
                        if (newBitmap != null) {
                            Glide.with(mContext).load(newBitmap).apply(new RequestOptions().
                                    diskCacheStrategy(DiskCacheStrategy.ALL)).into(bg_image_thumbnail);
                        }
                    } else {
                        BuddyUtils.LogDebugMessage("image_url", "NO");
                    }
                }
            };
            Glide.with(mContext).asBitmap().load(image_url).into(target);
            // Either outcome hides the spinner; pinch zoom is attached only after the image is
            // ready. Returning false lets Glide still set the image.
            Glide.with(mContext).load(response.optString("post_thumb"))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            //Zoom to the Image
                            image_thumbnail.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                            return false;
                        }
                    }).into(image_thumbnail);


            BuddyUtils.FullRadiusCustomView(image_thumbnail, 0, 0);
            // Closing resets page_number to 1 for the next popup and stops the audio, but only
            // with network; offline it shows a toast instead.
            close_btn.setOnClickListener(view -> {
                page_number = 1;
                dialog.dismiss();
                if (BuddyUtils.isNetworkAvailable()) {
                    musicPlayer.stopPlayer(0);
                } else {
                    BuddyUtils.ShowUIToast(PostDetailActivity.this, getResources().getString(R.string.network_error));
                }
            });

            // Opening the popup starts the post's audio at position -1 when post_url is set and
            // the network is up.
            if (!response.optString("post_url").isEmpty()) {
                if (BuddyUtils.isNetworkAvailable()) {
                    musicPlayer.PlayTheVoice(response.optString("post_url"), 0, -1);
                } else {
                    BuddyUtils.ShowUIToast(PostDetailActivity.this, getResources().getString(R.string.network_error));
                }
            }

            try {
                RecyclerView showing_tagged_users = dialog.findViewById(R.id.showing_tagged_list);
                TextView emptyMsg = dialog.findViewById(R.id.emptyMsg);
                ImageView tag_people = dialog.findViewById(R.id.tag_people);

                // is_tagged "1" shows the tag button, "0" hides it, and other values leave it as
                // laid out.
                if (response.optString("is_tagged").equalsIgnoreCase("1")) {
                    tag_people.setVisibility(View.VISIBLE);
                } else if (response.optString("is_tagged").equalsIgnoreCase("0")) {
                    tag_people.setVisibility(View.GONE);
                }

                // The tag button toggles the list and swaps its icon and padding.
                tag_people.setOnClickListener(view -> {
                    if (showing_tagged_users.getVisibility() == View.GONE) {
                        showing_tagged_users.setVisibility(View.VISIBLE);
                        tag_people.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_close_white));
                        tag_people.setPadding(10, 10, 10, 10);
                    } else {
                        showing_tagged_users.setVisibility(View.GONE);
                        tag_people.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tag_people));
                        tag_people.setPadding(0, 0, 0, 0);

                    }
                });
                final JSONArray totalArray = new JSONArray();
                final ProgressBar progress_bar = dialog.findViewById(R.id.tag_progress_bar);
                JSONObject object = new JSONObject();
                object.put("post_id", response.optString("post_id"));
                // The first tagged-users request uses the current page_number. Closing the popup
                // resets it to 1.
                object.put("page_number", String.valueOf(page_number));


                PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, object, progress_bar, new VolleyCallback() {

                    @Override
                    public void onSuccess(JSONObject obj) {

                        if (obj != null) {
                            JSONArray array = obj.optJSONArray("list_users");
                            // Users from the first page go into totalArray; the adapter and scroll
                            // listener are set up only then, so an empty first page shows no list.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    if (object != null) {
                                        totalArray.put(object);
                                    }
                                }
                                if (totalArray.length() > 0) {

                                    emptyMsg.setVisibility(View.GONE);
                                    ShowTaggedUserAdapter showTaggedUserAdapter = new ShowTaggedUserAdapter(totalArray, mContext);
                                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                                    showing_tagged_users.setLayoutManager(linearLayoutManager);
                                    showing_tagged_users.setAdapter(showTaggedUserAdapter);
                                    showing_tagged_users.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        // Set once a page comes back empty. A pending request shows progress_bar.
                                        private boolean lastPageLoaded = false;

                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                // Next page only when idle at the last item, with no
                                                // request in flight and no empty page seen yet;
                                                // page_number is raised before the call.
                                                if (progress_bar.getVisibility() != View.VISIBLE && !lastPageLoaded && totalArray.length() == (linearLayoutManager.findLastVisibleItemPosition() + 1)) {
                                                    page_number = page_number + 1;
                                                    callPagination();
                                                }
                                            }
                                        }

                                        private void callPagination() {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("post_id", response.optString("post_id"));
                                                object.put("page_number", String.valueOf(page_number));


                                                PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, object, progress_bar, new VolleyCallback() {

                                                    @Override
                                                    public void onSuccess(JSONObject object) {
                                                        if (object != null) {
                                                            JSONArray array = object.optJSONArray("list_users");
                                                            if (array != null && array.length() > 0) {
                                                                for (int i = 0; i < array.length(); i++) {
                                                                    JSONObject object1 = array.optJSONObject(i);
                                                                    if (object1 != null) {
                                                                        totalArray.put(object1);
                                                                        showTaggedUserAdapter.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            } else {
                                                                // An empty page ends paging for this popup.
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
                                    // Shown when the first page held entries but none of them were
                                    // JSON objects.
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

    @Override
    protected void onPause() {
        super.onPause();
        // press is cleared so a long press after returning can start a new recording; the post's
        // audio stops, and an IllegalStateException from isPlaying on a player in a bad state is
        // caught.
        press = false;
        try {
            if (musicPlayer.mediaPlayer.isPlaying()) {
                musicPlayer.stopPlayer(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register in onStart, so the @Subscribe methods receive events only
        // between onStart and onStop.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Connection events arrive on the main thread and get no handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(ConnectionEvents objects) {

    }
}
