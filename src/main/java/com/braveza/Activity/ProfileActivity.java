/*
 * Shows one user's profile, rebuilt from each server response, and hosts the static
 * voice-recording dialog that startRecording opens. getUserData resolves the user id and posts it
 * to USER_PROFILE. From the reply it binds the header, the block and privacy gates, the posts and
 * rooms tabs and the trailers overlay, and scroll listeners fetch later pages. On one's own
 * profile the screen also replaces the picture (chooser, cropper, S3 upload, update request),
 * syncs device contacts into registered and invite sections, and logs out. Recording runs through
 * startRecording, StartVoiceRecording and startCount, then StopVoiceRecording hands the file to
 * VoizITActivity. Permission prompts and picker results come back through
 * onRequestPermissionsResult and onActivityResult, keyed by request code.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.braveza.Adapter.ProfileScrollAdapter;
import com.braveza.Adapter.RoomAdapter;
import com.braveza.Adapter.TrailerAdapter;
import com.braveza.Buddy.BlurBuilder;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.BuddyUtils.Cons;
import com.braveza.Buddy.BuddyUtils.FullViewDialog;
import com.braveza.Buddy.MusicPlayer;
import com.braveza.Buddy.PlayerEventAdapterStatus;
import com.braveza.Contact.Contact;
import com.braveza.Contact.ContactFetcher;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;
import com.braveza.SectionAdapter.SectionParameters;
import com.braveza.SectionAdapter.SectionedRecyclerViewAdapter;
import com.braveza.SectionAdapter.StatelessSection;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static com.braveza.Buddy.BuddyUtils.Avenir_Medium;
import static com.braveza.Buddy.BuddyUtils.BtnCustomView;
import static com.braveza.Buddy.BuddyUtils.LogDebugMessage;
import static com.braveza.Buddy.BuddyUtils.ShowToast;
import static com.braveza.Buddy.BuddyUtils.comment_reload;
import static com.braveza.Buddy.BuddyUtils.getKey;
import static com.braveza.Buddy.BuddyUtils.influential_voiz_record_comment;
import static com.braveza.Buddy.BuddyUtils.is_influential;
import static com.braveza.Buddy.BuddyUtils.normal_user_voice_record_timing;
import static com.braveza.Buddy.BuddyUtils.profileLoad;
import static com.braveza.Buddy.BuddyUtils.putKey;
import static com.braveza.Buddy.BuddyUtils.record_timing;
import static com.braveza.Buddy.BuddyUtils.saveImage;
import static com.braveza.Buddy.BuddyUtils.saveVoiceFile;
import static com.braveza.Buddy.BuddyUtils.voiz_record_comment;
import static com.braveza.NetworkHelper.PostHelper.PostMethodWithAccessTokenProgressBar;
import static com.braveza.NetworkHelper.PostHelper.PostMethodWithOutProgress;

/**
 * Profile screen for the user whose id comes from the launching intent, or from a tagged-user
 * list. Most state is kept in static fields so the static recording, trailer and image-picking
 * helpers can reach it. Those helpers use mContext, baseActivity and customDialog, which only
 * onCreate sets, so none of them may run before this activity has been created. Static values also
 * outlive the instance, which is why onResume puts back this screen's userId.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Stop-state mic icon inside the recording dialog. It belongs to customDialog's content, so
     * startRecording looks it up again on each call, and it is visible only between
     * StartVoiceRecording and a stop.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImageView mic_off;
    /**
     * Holds the same activity as mContext once onCreate runs. The trailer, pagination and
     * contact-row code use it as the Context for network calls, adapters, dialogs and resources.
     */
    @SuppressLint({"NewApi", "StaticFieldLeak"})
    private static Context baseActivity;
    /**
     * Camera-or-gallery chooser overlay. onCreate points it at the activity layout's copy, but
     * startRecording repoints it at the copy inside the recording dialog. After a recording dialog
     * has opened, pickImageFromAsset therefore drives that dialog's chooser, even when it is
     * called to pick a profile image.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout choiceDialog;
    /**
     * Contact-sync overlay from the activity layout. contactListView and the local
     * contact_layout_id in onCreate are found by the same id, so all three refer to one view.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout contactDialog;
    /**
     * Wave progress ring in the recording dialog. startCount drives it from 0 toward 100, and
     * every stop path sets it back to 0.
     */
    public static WaveLoadingView circleProgress;
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult branches on them, so
     * each value must stay distinct: 104 gates voice recording, 103 contact sync and 105 image
     * picking.
     */
    private static final int REQUEST_RECORD_PERMISSION = 104;
    private static final int REQUEST_CONTACT_PERMISSION = 103;
    private static final int REQUEST_CAMERA_PERMISSION = 105;
    /**
     * True from StartVoiceRecording until a stop path clears it. The mic click handler reads it to
     * choose between stopping a recording and showing the hold hint, and the long-press handler
     * reads it so that a second recorder is not started while one runs.
     */
    public static boolean press;
    /**
     * Full-screen dialog built once in onCreate with recording_layout. Every static recording
     * helper finds its views through it, so it must exist before startRecording is called.
     */
    public static FullViewDialog customDialog;
    /**
     * Number of timer ticks in the current recording. startCount multiplies it by the per-second
     * step to set the ring, and each stop path resets it to 0.
     */
    public static int count;
    /**
     * Reset to 1 in onCreate. A value of 2 makes StartVoiceRecording use the comment time limits
     * instead of the post limits, and onRequestPermissionsResult passes it to startRecording after
     * the recording permissions are granted.
     */
    public static int postType = 1;
    /**
     * Post id that onRequestPermissionsResult passes to startRecording. It reaches the next
     * activity as the post_id extra.
     */
    public static String postID = "";
    /**
     * Countdown of the running recording. Both stop paths cancel it, so that a later onFinish
     * cannot call StopVoiceRecording on a dialog that is already closed.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Becomes 1 on the first timer tick and returns to 0 when recording stops. While it is 1 the
     * camera icon refuses to open the image chooser, so the picture cannot change under a running
     * recording.
     */
    public static int recordingProgress;
    /**
     * Countdown label in the recording dialog, written each second by startCount's onTick.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView recording_timer;
    /**
     * Hint label shown while idle. It zooms out when a recording starts and back in when starting
     * fails.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView handFree_recording;
    /**
     * The live recorder, or null when idle. Each stop path stops, releases and nulls it, so the
     * next start builds a fresh instance rather than reusing a released one.
     */
    public static MediaRecorder mediaRecorder;
    /**
     * This activity, set in onCreate. The static helpers start activities and request permissions
     * through it, so their results arrive at this instance's onActivityResult and
     * onRequestPermissionsResult.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity mContext;
    /**
     * File Uri of the camera output on API levels below M, read back when the capture result
     * arrives. On M and later the plain file path kept in path is used instead.
     */
    private static Uri photoURI;
    /**
     * Idle mic icon in the recording dialog. It swaps with mic_off as recording starts and stops.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImageView mic;
    /**
     * Image view in the recording dialog that previews the cropped picture when select_photo is 1.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImageView show_capture_view;
    /**
     * Error panel inside the contact overlay. ShowAllContact uses it to report an empty address
     * book.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout errorLayout;
    /**
     * Upload state of the profile picture: 0 before any transfer, 1 after a transfer waits for
     * network or fails, 2 after it completes. Update Profile refuses to send while it is 1.
     */
    private static int loading;
    /**
     * Where the next cropped image goes: 0 sends it to the profile picture and uploads it, and 1
     * sends it to the recording dialog's preview and to path.
     */
    public static int select_photo;
    /**
     * Id of the profile being shown. Because it is static, another instance of this screen can
     * overwrite it; shownUserId keeps this instance's value so that onResume can put it back.
     */
    private static String userId = "";
    /**
     * Instance copy of userId, taken each time getUserData resolves the id.
     */
    private String shownUserId = "";
    /**
     * Decides what a tap on the profile picture does: 0 opens the read-only details popup, and 1,
     * set by Edit Profile, opens the image chooser.
     */
    private static int viewZoom;
    /**
     * Every loaded post object across pages. scrollAdapter is built on this array, so appending to
     * it and calling notifyDataSetChanged shows each new page.
     */
    public JSONArray scrollListArray;
    /**
     * Image URL that ShowPhoto shows full screen. The profile response sets it, and a completed
     * upload replaces it with the uploaded object's URL.
     */
    private static String zoomImage = "";
    /**
     * Which array backs the trailer overlay list: 0 for trailer_array, 1 for trailing_array. The
     * pagination listener reads it to pick both the endpoint and the array to grow.
     */
    private static int trailerType;
    /**
     * Last trailer page requested. A fresh fetch resets it to 1, and it is incremented before each
     * pagination request.
     */
    private static int trailListPageNumber = 1;
    /**
     * Rows from the response key trailer. Pagination appends to this same array.
     */
    public static JSONArray trailer_array;
    /**
     * Allows further trailer pagination requests. It is cleared when a page comes back empty and
     * set again by every CallTrailerList call.
     */
    private static boolean trailerCalling = true;
    /**
     * Rows from the response key trailing. Pagination appends to this same array.
     */
    public static JSONArray trailing_array;
    /**
     * Adapter over whichever array is currently shown. showDialog rebuilds it, and it is notified
     * after each appended page.
     */
    @SuppressLint("StaticFieldLeak")
    private static TrailerAdapter trailerAdapter;
    /**
     * Player created in onCreate. onPause stops it if it is playing.
     */
    @SuppressLint("StaticFieldLeak")
    public static MusicPlayer musicPlayer;
    /**
     * Message from the last trailer fetch. When CallTrailerList is called without refetching, it
     * is reused as the empty-list text.
     */
    public static String msg = "";
    /**
     * Synced contacts whose status is 1, who are not blocked and are not the signed-in user.
     * ShowAllContact fills it, and the search box filters it.
     */
    protected ArrayList<JSONObject> RegisterContact;
    /**
     * Synced contacts that are not blocked and have any status other than 1. They are listed in
     * the invite section.
     */
    protected ArrayList<JSONObject> UnRegisterContact;
    /**
     * Image path for the recording flow: first the camera output file on M and later, then the
     * cropped file when select_photo is 1. StopVoiceRecording sends it as the voice_image extra
     * before clearing it.
     */
    public static String path = "";
    /**
     * Output file of the current recording, as returned by saveVoiceFile. It is cleared when
     * starting the recorder fails.
     */
    public static String voicePath = "";
    /**
     * Set to image when a crop succeeds, and passed as the type extra when recording stops.
     */
    public static String resource_type = "";
    /**
     * Picture URL that Update Profile sends. It holds the server's user_image after each load, or
     * the uploaded object's URL once a transfer completes.
     */
    private static String Image_Path = "";
    /**
     * The contact overlay view. The close button wired in ShowAllContact fades it out and hides
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static View contactListView;
    /**
     * Title bar label, set to Profile whenever a profile response arrives, whether or not it
     * succeeded.
     */
    private TextView header;
    private ImageView logout;
    /**
     * Edit badge over the picture, visible from Edit Profile until an update succeeds.
     */
    private ImageView editImage;
    /**
     * Button whose own text is its state, Edit Profile or Update Profile. Its click handler
     * branches on that text.
     */
    private Button editProfile;
    /**
     * Follow button whose text (Trail, Trailing or the follow-friends string) decides what a tap
     * does. The profile response sets that text.
     */
    private Button add_follow_button;
    private ImageView addRoom;
    private CircleImageView profileCircleImage;
    /**
     * Shown between the PlayerInit and PlayerStart events from the player.
     */
    private ProgressBar voiceProgressBar;
    /**
     * Spinner over the profile picture, shown while an image upload is in progress.
     */
    @SuppressLint("StaticFieldLeak")
    private ProgressBar profile_progressBar;
    /**
     * Adapter for the posts list. onAdapterEvent also calls it to update play icons.
     */
    private ProfileScrollAdapter scrollAdapter;
    /**
     * Posts page last requested. It is reset to 1 on each profile load.
     */
    private int page_number = 1;
    /**
     * Total number of post pages, reported by the server as no_of_page. Paging stops once
     * page_number reaches it.
     */
    private int pageNumberCount;
    /**
     * room_create_option from the last profile response. A value of 1 makes the add-room icon show
     * a limit alert instead of opening room creation.
     */
    private int roomRestricted = 0;
    /**
     * List inside the contact overlay that shows the two contact sections.
     */
    private RecyclerView recyclerView;
    /**
     * Device contacts from ContactFetcher. Its size alone decides whether the synced sections or
     * the empty message are shown.
     */
    protected ArrayList<Contact> listContacts;
    /**
     * Two-section adapter, registered users first and unregistered second. It is rebuilt on every
     * search change and every sync.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    private ImageView profile_share;
    private ImageView user_block;
    private ImageView bg_image_thumbnail;
    /**
     * The launching intent. getUserData reads the userId extra or the tagged-list extras from it.
     */
    private Intent intents;


    /**
     * Fills the trailer overlay. With i == 1 it fetches both arrays from TRAILING in one request,
     * resets paging and then renders. With any other i it renders the arrays already held. type
     * chooses which array is shown, as decided in showDialog. The spinner is shown only for a
     * fetch and is hidden when a non-null response arrives.
     */
    public static void CallTrailerList(final RecyclerView trailerList, final TextView type_label, final RelativeLayout trailer_error_layout, final String type, int i, final SpinKitView spinKitView) {

        JSONObject object = new JSONObject();

        if (i == 1) {

            try {
                spinKitView.setVisibility(View.VISIBLE);
                // A fresh fetch starts paging again from page 1 and re-enables requests that an
                // earlier empty page had stopped.
                trailListPageNumber = 1;
                trailerCalling = true;
                object.put("user_id", userId);
                // The request carries only user_id; the response holds both lists plus a message,
                // so one call serves both tabs.
                PostMethodWithOutProgress(baseActivity, URLUtils.TRAILING, object, new VolleyCallback() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        if (response != null) {
                            // Both arrays are replaced rather than merged, so rows from an earlier
                            // opening do not carry over. optJSONArray yields null for a missing
                            // key, and showDialog treats null the same as empty.
                            trailing_array = new JSONArray();
                            spinKitView.setVisibility(View.GONE);
                            trailerList.setVisibility(View.GONE);
                            trailer_array = new JSONArray();
                            trailing_array = response.optJSONArray("trailing");
                            trailer_array = response.optJSONArray("trailer");
                            msg = response.optString("message");

                            // Rendering waits for the response. A null response leaves the spinner
                            // visible and the list hidden.
                            showDialog(trailerList, type_label, trailer_error_layout, type, msg);
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a fetch, the cached arrays and the last message are reused, as when
            // switching tabs inside an open overlay.
            trailerList.setVisibility(View.GONE);
            trailerCalling = true;
            showDialog(trailerList, type_label, trailer_error_layout, type, msg);
        }

    }

    /**
     * Opens the recording dialog and binds its controls. value is the post type passed on to
     * VoizITActivity: 2 hides the upload row and uses the add-image label, and any other value
     * shows the row with the click-photo label. The dialog is not cancelable, so it closes through
     * the close button, a completed recording or an expired timer.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void startRecording(final int value, final String post_ID) {

        customDialog.setCancelable(false);
        customDialog.show();

        // These static fields are reassigned to the dialog's views here, so later helpers act on
        // the dialog rather than on the activity layout.
        show_capture_view = (ImageView) customDialog.findViewById(R.id.capture_view);
        choiceDialog = (RelativeLayout) customDialog.findViewById(R.id.choice_layout);
        ImageView camera_icon = (ImageView) customDialog.findViewById(R.id.camera_icon);
        TextView post_nxt = (TextView) customDialog.findViewById(R.id.post_nxt);
        post_nxt.setVisibility(View.GONE);

        camera_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking is refused once the timer has ticked. On M and later the permission
                // result decides whether the chooser opens; below M it opens at once.
                if (recordingProgress == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 1 routes the cropped result to this dialog's preview and path, instead
                        // of to the profile picture.
                        select_photo = 1;
                        getMediaPermission();
                    } else {
                        select_photo = 1;
                        pickImageFromAsset();
                    }
                } else {
                    BuddyUtils.ShowUIToast(mContext, mContext.getResources().getString(R.string.unableToPickImage));
                }
            }
        });

        ImageView video_play_btn = (ImageView) customDialog.findViewById(R.id.video_play_btn);
        video_play_btn.setVisibility(View.GONE);

        TextView add_image = (TextView) customDialog.findViewById(R.id.add_image);

        TextView add_image_text = (TextView) customDialog.findViewById(R.id.add_image_text);
        add_image_text.setTypeface(Avenir_Medium(mContext));

        LinearLayout upload_bottom_layout = (LinearLayout) customDialog.findViewById(R.id.upload_bottom_layout);

        // value 2 hides the upload row; any other value, 1 included, keeps it visible.
        if (value == 2) {
            add_image.setText(mContext.getResources().getString(R.string.add_image));
            upload_bottom_layout.setVisibility(View.GONE);
        } else {
            upload_bottom_layout.setVisibility(View.VISIBLE);
            add_image.setText(mContext.getResources().getString(R.string.click_photo));
        }


        RelativeLayout mic_layout = (RelativeLayout) customDialog.findViewById(R.id.mic_layout);
        // The ring starts hidden and at whatever value the last stop left, which is 0 after either
        // stop path.
        circleProgress = (WaveLoadingView) customDialog.findViewById(R.id.recording_timer_circle);
        circleProgress.setVisibility(View.INVISIBLE);

        mic = (ImageView) customDialog.findViewById(R.id.mic);
        mic.setVisibility(View.VISIBLE);

        mic_off = (ImageView) customDialog.findViewById(R.id.mic_off);
        mic_off.setVisibility(View.INVISIBLE);

        add_image.setTypeface(Avenir_Medium(mContext));

        // The mic pops in each time the dialog opens. mic_off and the timer stay hidden until a
        // recording starts.
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
        recording_timer = (TextView) customDialog.findViewById(R.id.recording_timer);

        handFree_recording = (TextView) customDialog.findViewById(R.id.handFree_recording);
        handFree_recording.setTypeface(Avenir_Medium(mContext));

        recording_timer.setVisibility(View.INVISIBLE);
        handFree_recording.setVisibility(View.VISIBLE);


        // Holding the mic starts a recording. Returning false leaves the long press unconsumed, so
        // lifting the finger still delivers a click. With press now true, that click stops the
        // recording and hands off the file, so a recording lasts as long as the hold or until the
        // timer ends.
        mic_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The guard keeps a second long press from building another recorder while one is
                // running.
                if (!press) {
                    StartVoiceRecording(value, post_ID);
                }
                return false;
            }
        });

        mic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while recording resets the counter, ring and icons before stopping, so the
                // next opening starts from zero.
                if (press) {
                    press = false;
                    count = 0;
                    circleProgress.setVisibility(View.INVISIBLE);
                    YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic_off);
                    YoYo.with(Techniques.ZoomOut).duration(200).playOn(recording_timer);
                    YoYo.with(Techniques.ZoomOut).duration(200).playOn(handFree_recording);
                    YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
                    circleProgress.setProgressValue(0);
                    StopVoiceRecording(value, post_ID);

                } else {
                    // A tap while idle only shows the hold hint and starts nothing.
                    ShowToast("Please Tap & Hold to Record");
                }
            }
        });


        // Close abandons the recording without opening the next screen.
        customDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StopTheVoiceRecording();
            }
        });

    }

    /**
     * Abandons a recording: releases the recorder, cancels the timer, resets the shared flags and
     * the picked image path, and dismisses the dialog without starting any activity. All of this
     * runs in one try block, so an exception skips the steps after it and is only printed.
     */
    public static void StopTheVoiceRecording() {

        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }

            // Cancelling keeps onFinish from calling StopVoiceRecording later on a dialog that is
            // already closed.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Resetting recordingProgress unblocks image picking for the next opening.
            recordingProgress = 0;
            press = false;
            path = "";
            circleProgress.setProgressValue(0);
            count = 0;

            Glide.with(mContext).load(path).into(show_capture_view);
            customDialog.dismiss();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends a recording and hands it to VoizITActivity with the voice file, the picked image path,
     * the resource type, the post type and the post id. The mic click after a hold calls it, and
     * so does the timer's onFinish. The intent is built before path is cleared, because the extras
     * copy the current values.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void StopVoiceRecording(final int value, final String post_ID) {

        try {

            // The dialog is dismissed first, so the next screen opens without it on top.
            customDialog.dismiss();

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // stop finalises the output file before its path is passed on; release frees the
            // microphone for the next recording.
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }

            Intent i = new Intent(mContext, VoizITActivity.class);
            i.putExtra("voicePath", voicePath);
            i.putExtra("voice_image", path);
            i.putExtra("video_path", "");
            i.putExtra("type", resource_type);
            i.putExtra("post_type", String.valueOf(value));
            i.putExtra("post_id", post_ID);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of that activity already in the task,
            // clearing the activities above it, instead of stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);

            // Shared state is reset after the hand-off, so the next dialog starts idle with no
            // picked image.
            press = false;
            recordingProgress = 0;
            count = 0;
            path = "";
            circleProgress.setProgressValue(0);

            Glide.with(mContext).load(path).into(show_capture_view);

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the dialog into recording state, starts a MediaRecorder writing AMR-NB audio in an
     * MPEG-4 container to a new file, and starts the countdown. value and post_ID are only passed
     * on to startCount, which uses them for the hand-off when time runs out.
     */
    public static void StartVoiceRecording(int value, String post_ID) {
        // press is set before the recorder starts, so a repeated long press during setup does not
        // start a second one.
        press = true;
        mic_off.setVisibility(View.VISIBLE);
        circleProgress.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic_off);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(circleProgress);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(recording_timer);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(handFree_recording);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic);
        recording_timer.setVisibility(View.VISIBLE);

        try {
            // The calls follow MediaRecorder's state order: audio source before output format,
            // output file and encoder after format, prepare before start. Calling them in another
            // order throws IllegalStateException.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Each recording gets a new file from saveVoiceFile, and its path is kept in voicePath
            // for the hand-off.
            voicePath = saveVoiceFile();
            mediaRecorder.setOutputFile(voicePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.prepare();
            mediaRecorder.start();


            // Picks one of four limits in seconds. postType 2 uses the comment limits and any
            // other value the post limits; within each pair, is_influential equal to yes (ignoring
            // case) picks the first.
            if (postType == 2) {
                if (is_influential.equalsIgnoreCase("yes")) {
                    startCount(influential_voiz_record_comment, value, post_ID);
                } else {
                    startCount(voiz_record_comment, value, post_ID);
                }

            } else {
                if (is_influential.equalsIgnoreCase("yes")) {
                    startCount(record_timing, value, post_ID);
                } else {
                    startCount(normal_user_voice_record_timing, value, post_ID);
                }
            }


        } catch (final IllegalStateException | IOException e) {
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
     * Runs a countdown of count_time seconds that updates the label and the ring each second, and
     * stops the recording when it ends. The ring advances 100 / count_time per tick: with 30
     * seconds each tick adds about 3.33, so 15 ticks show 50. The timer runs one second longer
     * than the limit, and onFinish sets the ring to exactly 100 before stopping.
     */
    private static void startCount(final int count_time, final int value, final String post_id) {

        // Floating-point division, so a limit such as 30 still gives a fractional step rather than
        // 3.
        double count_value = 100.0 / count_time;

        try {

            // count_time * 1000 + 1000 milliseconds, with a 1000 ms interval: a limit of 30 gives
            // a 31000 ms timer, so the first tick shows about 31 remaining seconds.
            countDownTimer = new CountDownTimer((count_time * 1000 + 1000), 1000) {

                @SuppressLint({"SetTextI18n", "DefaultLocale"})
                public void onTick(long millisUntilFinished) {

                    // Remaining seconds, truncated: 90500 ms gives 90.
                    int totalSeconds = (int) (millisUntilFinished / 1000);

                    // Above 60 seconds the label shows minutes and seconds, so 90 gives 01:30.
                    // From 60 down it shows seconds only, so 60 reads 60 and 5 reads 05.
                    if (totalSeconds > 60) {

                        // Calculate the number of minutes
                        int minutes = totalSeconds / 60;

                        // Remaining seconds
                        // after subtracting the minutes
                        int seconds = totalSeconds % 60;

                        recording_timer.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

                    } else {
                        recording_timer.setText(String.format("%02d", totalSeconds));
                    }

                    // The first tick marks the recording as in progress, which blocks image
                    // picking in the dialog.
                    recordingProgress = 1;
                    count = count + 1;
                    // The product is truncated to int: with a limit of 30, the 7th tick gives
                    // (int) 23.33, which is 23.
                    circleProgress.setProgressValue((int) (count_value * count));
                }

                @SuppressLint("SetTextI18n")
                public void onFinish() {
                    circleProgress.setProgressValue(100);
                    StopVoiceRecording(value, post_id);
                }
            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one of the two cached arrays in the trailer overlay and installs its pagination
     * listener. type Trailing (any case) shows trailer_array with trailerType 0; any other type
     * shows trailing_array with trailerType 1. A null or empty array shows the error panel with
     * msg and leaves trailerType at its previous value.
     */
    private static void showDialog(final RecyclerView trailerList, final TextView type_label, final RelativeLayout trailer_error_layout, final String type, String msg) {
        if (type.equalsIgnoreCase("Trailing")) {
            if (trailer_array != null && trailer_array.length() > 0) {

                trailerType = 0;
                trailerList.setVisibility(View.VISIBLE);
                trailer_error_layout.setVisibility(View.GONE);
                type_label.setVisibility(View.VISIBLE);

                // The adapter is built on the static array itself, so pages appended later appear
                // after notifyDataSetChanged.
                trailerAdapter = new TrailerAdapter(baseActivity, trailer_array, type, 1);
                trailerList.setAdapter(trailerAdapter);

            } else {
                // In the empty case the list and its label are hidden, and the panel shows the
                // outline icon with the server message.
                trailerList.setVisibility(View.GONE);
                type_label.setVisibility(View.GONE);
                trailer_error_layout.setVisibility(View.VISIBLE);

                ImageView error_image = (ImageView) trailer_error_layout.findViewById(R.id.error_image);
                TextView error_text = (TextView) trailer_error_layout.findViewById(R.id.error_text);
                error_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_error_outline));
                error_text.setText(msg);
            }
        } else {

            if (trailing_array != null && trailing_array.length() > 0) {

                trailerType = 1;
                trailerList.setVisibility(View.VISIBLE);
                trailer_error_layout.setVisibility(View.GONE);
                type_label.setVisibility(View.VISIBLE);

                trailerAdapter = new TrailerAdapter(baseActivity, trailing_array, type, 1);
                trailerList.setAdapter(trailerAdapter);

            } else {
                trailerList.setVisibility(View.GONE);
                type_label.setVisibility(View.GONE);
                trailer_error_layout.setVisibility(View.VISIBLE);

                ImageView error_image = (ImageView) trailer_error_layout.findViewById(R.id.error_image);
                TextView error_text = (TextView) trailer_error_layout.findViewById(R.id.error_text);
                error_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_error_outline));
                error_text.setText(msg);
            }
        }

        // Clearing first leaves exactly one pagination listener on the list, however often the
        // overlay is reopened.
        trailerList.clearOnScrollListeners();
        trailerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // total_size stays 0 if trailerType is neither 0 nor 1, so the end-of-list test
                // below does not match a non-empty list.
                int total_size = 0;

                if (trailerType == 1) {
                    total_size = trailing_array.length();
                } else if (trailerType == 0) {
                    total_size = trailer_array.length();
                }

                // The layout manager is looked up on each scroll event; a list without a
                // LinearLayoutManager never pages.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) trailerList.getLayoutManager();
                // A page is requested when scrolling settles with the last row visible: with 20
                // rows, last visible position 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager != null && linearLayoutManager.findLastVisibleItemPosition() + 1 == total_size) {

                    trailListPageNumber++;
                    try {
                        // The request carries user_id and the incremented page number.
                        JSONObject object = new JSONObject();
                        object.put("user_id", userId);
                        object.put("page_number", trailListPageNumber);

                        if (trailerType == 1) {
                            // Once a page has come back empty, trailerCalling is false and nothing
                            // is sent until CallTrailerList runs again.
                            if (trailerCalling)
                                PostMethodWithOutProgress(baseActivity, URLUtils.TRAILING_PAGINATION, object, new VolleyCallback() {
                                    @SuppressLint("DefaultLocale")
                                    @Override
                                    public void onSuccess(JSONObject response) {

                                        if (response != null) {
                                            JSONObject object;
                                            // This local array shadows the static one, so appends
                                            // name ProfileActivity.trailing_array explicitly.
                                            JSONArray trailing_array = response.optJSONArray("trailing");

                                            if (trailing_array != null) {
                                                if (trailing_array.length() > 0) {
                                                    for (int i = 0; i < trailing_array.length(); i++) {
                                                        object = trailing_array.optJSONObject(i);
                                                        ProfileActivity.trailing_array.put(object);
                                                    }
                                                    // One notify after the loop redraws the whole list
                                                    // once per page.
                                                    trailerAdapter.notifyDataSetChanged();
                                                } else {
                                                    // An empty page marks the end of the list; a missing
                                                    // key (null array) leaves paging enabled.
                                                    trailerCalling = false;
                                                }
                                            }
                                        }
                                    }
                                });

                        } else if (trailerType == 0) {

                            if (trailerCalling)
                                PostMethodWithOutProgress(baseActivity, URLUtils.TRAIILER_PAGINATION, object, new VolleyCallback() {
                                    @SuppressLint("DefaultLocale")
                                    @Override
                                    public void onSuccess(JSONObject response) {

                                        if (response != null) {
                                            // This local array shadows the static one, so appends
                                            // name ProfileActivity.trailer_array explicitly.
                                            JSONArray trailer_array = response.optJSONArray("trailer");
                                            if (trailer_array != null) {
                                                if (trailer_array.length() > 0) {
                                                    JSONObject object;
                                                    for (int i = 0; i < trailer_array.length(); i++) {
                                                        object = trailer_array.optJSONObject(i);
                                                        ProfileActivity.trailer_array.put(object);
                                                    }
                                                    trailerAdapter.notifyDataSetChanged();
                                                } else {
                                                    // An empty trailer page stops further trailer
                                                    // requests, the same way as for trailing.
                                                    trailerCalling = false;
                                                }
                                            }
                                        }
                                    }
                                });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks for recording and storage permissions under REQUEST_RECORD_PERMISSION.
     * onRequestPermissionsResult reads the results at indices 0, 1 and 2, in this array's order,
     * and opens the recording dialog if none of the stored answers is a denial.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void getBaseActivityPermission() {

        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(mContext, permissions, REQUEST_RECORD_PERMISSION);
    }

    /**
     * Asks for camera and storage permissions under REQUEST_CAMERA_PERMISSION. The result handler
     * opens the image chooser if none of the stored answers is a denial. Callers set select_photo
     * beforehand, so the eventual crop goes where they intend.
     */
    @SuppressLint("InlinedApi")
    private static void getMediaPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(mContext, permissions, REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Shows the camera-or-gallery chooser over whichever view choiceDialog currently refers to.
     * Camera starts a capture with request code 2, writing into a new file from saveImage; gallery
     * starts a pick with code 3. Both results come back to onActivityResult, which sends the image
     * to the cropper.
     */
    private static void pickImageFromAsset() {
        View choiceMainLayout = choiceDialog.findViewById(R.id.container_layout);
        View cancel_action = choiceDialog.findViewById(R.id.cancel_action);
        // The sheet and its cancel row are restyled each time the chooser opens.
        BuddyUtils.customView(choiceMainLayout, mContext.getResources().getColor(R.color.bg_color), 0);
        BuddyUtils.customViewBottomCornerRadius(cancel_action, mContext.getResources().getColor(R.color.black), 0);

        YoYo.with(Techniques.BounceIn).duration(300).delay(100).playOn(choiceMainLayout);
        choiceDialog.setVisibility(View.VISIBLE);
        View camera_layout = choiceDialog.findViewById(R.id.camera_layouts);
        View gallery_layout = choiceDialog.findViewById(R.id.gallery_layouts);

        camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can take a picture, nothing starts and the chooser just closes.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    // On M and later the camera receives a content Uri from the FileProvider
                    // authority, and the absolute path is kept in path; below M it receives a file
                    // Uri, kept in photoURI. onActivityResult uses the same version test to know
                    // which one to read.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        File photoFile = saveImage();
                        path = photoFile.getAbsolutePath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getString(R.string.file_provider_authority), photoFile));
                        mContext.startActivityForResult(intent, 2);
                    } else {
                        photoURI = Uri.fromFile(saveImage());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        mContext.startActivityForResult(intent, 2);
                    }
                }
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });
        gallery_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery pick returns a content Uri that onActivityResult hands straight to
                // the cropper.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mContext.startActivityForResult(intent, 3);
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });

        // An empty click listener makes the overlay consume taps, so they do not reach the views
        // behind it.
        choiceDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Cancel only hides the chooser; select_photo and path keep their values.
        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });
    }

    private static String TaggedUserBinding(String taggedList) {

        String binding;

        try {
            JSONArray list = new JSONArray(taggedList);
            LogDebugMessage("list", list.toString());
            if (list.length() > 0) {
                StringBuilder user_name;
                user_name = new StringBuilder();
                for (int i = 0; i < list.length(); i++) {
                    // An element that is not an object makes optJSONObject return null, and the
                    // call on it throws a NullPointerException that this catch does not handle.
                    String user = list.optJSONObject(i).optString("username").replaceAll(" ", "");
                    user_name.append(" ").append("@").append(user);
                }
                binding = user_name.toString();
            } else {
                binding = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            binding = "";
        }

        return binding;
    }

    /**
     * Binds the header, overlays and buttons, stores this instance in the static context fields,
     * builds the recording dialog and wires the contact search. The profile is requested here only
     * when profileLoad is 0, and onResume requests it when profileLoad is 1, so with either value
     * the first showing makes one request.
     */
    @SuppressLint({"NewApi", "CutPasteId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account);

        // mContext and baseActivity must be set before any static helper runs, because those
        // helpers use them without checks.
        mContext = this;
        musicPlayer = new MusicPlayer(this);
        AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
        appBar.setVisibility(View.VISIBLE);
        baseActivity = this;
        // Posts are the default; postType stays 1 until something sets it to 2.
        postType = 1;

        ImageView global_search = (ImageView) findViewById(R.id.global_search);
        global_search.setVisibility(View.GONE);

        user_block = (ImageView) findViewById(R.id.user_block);
        profile_share = (ImageView) findViewById(R.id.profile_share);
        profile_share.setVisibility(View.GONE);
        user_block.setVisibility(View.GONE);

        choiceDialog = (RelativeLayout) findViewById(R.id.choice_layout);
        contactDialog = (RelativeLayout) findViewById(R.id.contact_layout_id);

        // The recording dialog is built once per activity. startRecording only shows it and
        // rebinds its views.
        customDialog = new FullViewDialog(mContext);
        customDialog.setContentView(R.layout.recording_layout);

        // The same error panel is reached again below through contact_layout_id, as a local
        // variable that the search watcher uses.
        ProfileActivity.errorLayout = (RelativeLayout) contactDialog.findViewById(R.id.error_layout);
        editImage = (ImageView) findViewById(R.id.edit_image);
        BuddyUtils.FullRadiusCustomView(editImage, getResources().getColor(R.color.black), 0);

        RelativeLayout contact_layout_id = (RelativeLayout) findViewById(R.id.contact_layout_id);
        // An empty click listener makes the contact overlay consume taps, so they do not reach the
        // profile behind it.
        contact_layout_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        recyclerView = (RecyclerView) contact_layout_id.findViewById(R.id.contact_list);
        RelativeLayout errorLayout = (RelativeLayout) contact_layout_id.findViewById(R.id.error_layout);

        ImageView left_icon = (ImageView) findViewById(R.id.setting_icon);
        logout = (ImageView) findViewById(R.id.right_icon);
        // The left header icon is reused as a back button.
        left_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.contact_layout_id);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        header = (TextView) findViewById(R.id.headerLabel);
        // Letter spacing needs API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            header.setLetterSpacing(0.2f);
        }
        header.setTypeface(Avenir_Medium(this));

        addRoom = (ImageView) findViewById(R.id.addRoom);
        addRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // room_create_option 1 from the last profile response blocks room creation. Any
                // other value, including the initial 0 before a response arrives, opens the create
                // screen.
                if (roomRestricted == 1) {

                    if (!isFinishing()) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileActivity.this);
                        alertDialog.setTitle("Alert");
                        alertDialog.setMessage("Sorry you can not create room! You have reached your room limits (4).");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }

                } else {
                    Intent ii = new Intent(ProfileActivity.this, CreateRoomActivity.class);
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ii.putExtra("edit", "0");
                    startActivity(ii);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }

        });


        // The contact overlay starts hidden; ShowAllContact reveals it.
        contactListView = findViewById(R.id.contact_layout_id);
        contactListView.setVisibility(View.INVISIBLE);

        logout.setImageDrawable(getResources().getDrawable(R.drawable.ic_logout));
        // Logout asks for confirmation first. The stored session is wiped only after the server
        // reports success 1, so a failed call leaves the user signed in with the dialog still
        // open.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FullViewDialog fullViewDialog = new FullViewDialog(ProfileActivity.this);
                fullViewDialog.setContentView(R.layout.logout_dialog);
                Button no = (Button) fullViewDialog.findViewById(R.id.no);
                Button yes = (Button) fullViewDialog.findViewById(R.id.yes);
                BuddyUtils.customView(no, getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                BuddyUtils.customView(yes, getResources().getColor(R.color.black), getResources().getColor(R.color.black));

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullViewDialog.dismiss();
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The logout request body is empty; the helper name indicates it is sent
                        // without a progress indicator.
                        JSONObject object = new JSONObject();
                        PostHelper.PostMethodWithOutProgress(ProfileActivity.this, URLUtils.LOG_OUT, object, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response.optString("success").equalsIgnoreCase("1")) {

                                    // Clears the token and cached user data, marks the user as not
                                    // logged in, and clears the task up to LoginActivity before
                                    // finishing this screen.
                                    putKey(ProfileActivity.this, Cons.ACCESS_TOKEN, "");
                                    putKey(ProfileActivity.this, Cons.USER_NAME, "");
                                    putKey(ProfileActivity.this, Cons.ALREADY_LOGIN, "no");
                                    putKey(ProfileActivity.this, Cons.USER_IMAGE, "");
                                    putKey(ProfileActivity.this, Cons.LAST_TEN_MSG, "");
                                    putKey(ProfileActivity.this, Cons.FIRST_SIGN_UP, "yes");
                                    putKey(ProfileActivity.this, Cons.notification_data, "");
                                    putKey(ProfileActivity.this, Cons.NOTIFICATION_CURRENT_TAB, "");

                                    startActivity(new Intent(ProfileActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                    fullViewDialog.dismiss();
                                }
                            }
                        });
                    }
                });
                fullViewDialog.show();
            }
        });

        profileCircleImage = (CircleImageView) findViewById(R.id.profile_image);
        profile_progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        voiceProgressBar = (ProgressBar) findViewById(R.id.progress_bar_top);
        add_follow_button = (Button) findViewById(R.id.add_friends);
        editProfile = (Button) findViewById(R.id.profile_update);

        intents = getIntent();
        if (intents != null) {

            LogDebugMessage("user_id", intents.getStringExtra("userId"));

            // The button's text, set from the profile response, decides the action: Trail follows,
            // Trailing unfollows, and the follow-friends text on one's own profile opens contact
            // sync, after a permission request on M and later. Any other text does nothing.
            add_follow_button.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(final View view) {

                    String follow_btn_text = add_follow_button.getText().toString();

                    if (follow_btn_text.equalsIgnoreCase("Trail")) {
                        FollowUnFollow(follow_btn_text, userId, add_follow_button);
                    } else if (follow_btn_text.equalsIgnoreCase("Trailing")) {
                        FollowUnFollow(follow_btn_text, userId, add_follow_button);
                    } else if (follow_btn_text.equalsIgnoreCase(getResources().getString(R.string.follow_friends))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getContactPermission();
                        } else {
                            ShowAllContact();
                        }
                    }
                }
            });
        }

        editImage = (ImageView) findViewById(R.id.edit_image);
        // Edit Profile switches to edit mode: the badge appears and a tap on the picture picks a
        // new image. Update Profile sends Image_Path and returns to view mode only if the server
        // reports success 1.
        editProfile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                String button_text = editProfile.getText().toString();

                if (button_text.equalsIgnoreCase("Edit Profile")) {

                    editImage.setVisibility(View.VISIBLE);
                    editProfile.setText("Update Profile");
                    viewZoom = 1;
                } else if (button_text.equalsIgnoreCase("Update Profile")) {
                    // An empty Image_Path shows the upload-failed message. Otherwise loading 1,
                    // set after a waiting or failed transfer, blocks the update, while 0 or 2 lets
                    // it through.
                    if (!Image_Path.isEmpty()) {
                        if (loading == 1) {
                            ShowToast(getResources().getString(R.string.uploading_failed_image));
                        } else {

                            try {
                                JSONObject object = new JSONObject();
                                object.put("image", Image_Path);
                                PostHelper.PostMethodWithAccessToken(ProfileActivity.this, URLUtils.UPDATE_USER_PROFILE_IMAGE, object, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if (response != null) {
                                            if (response.optString("success").equalsIgnoreCase("1")) {
                                                editImage.setVisibility(View.GONE);
                                                viewZoom = 0;
                                                editProfile.setText("Edit Profile");
                                                ShowToast(response.optString("message"));
                                                // The stored user image is updated so that other
                                                // screens reading it show the new picture.
                                                BuddyUtils.putKey(ProfileActivity.this, Cons.USER_IMAGE, Image_Path);
                                            }
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ShowToast(getResources().getString(R.string.uploading_failed));
                    }
                }
            }
        });


        // The hint is replaced in code for this screen.
        final EditText et_find_room = (EditText) contactListView.findViewById(R.id.search_room);
        et_find_room.setHint("Search to Trail or Invite");


        // The search box filters the synced contacts on each edit and rebuilds the two-section
        // adapter.
        et_find_room.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The input is trimmed and lowercased. All-digit input matches the mobile field,
                // and anything else matches the username, both as case-insensitive substrings: 98
                // keeps a contact whose mobile contains 98, and an keeps a username such as Dana.
                String userInput = s.toString().trim().toLowerCase();

                ArrayList<JSONObject> tempRegisterList = new ArrayList<>();
                ArrayList<JSONObject> tempUnRegisterList = new ArrayList<>();

                if (userInput.length() > 0) {

                    // isDigitsOnly decides the field once per edit, so mixed input such as a1
                    // searches usernames.
                    boolean is_number = TextUtils.isDigitsOnly(userInput);

                    if (RegisterContact != null && RegisterContact.size() > 0) {
                        for (int i = 0; i < RegisterContact.size(); i++) {

                            String mob_number;

                            if (is_number) {
                                mob_number = RegisterContact.get(i).optString("mobile").toLowerCase();
                            } else {
                                mob_number = RegisterContact.get(i).optString("username").toLowerCase();
                            }
                            if (mob_number.contains(userInput.toLowerCase())) {
                                tempRegisterList.add(RegisterContact.get(i));
                            }
                        }
                    }

                    if (UnRegisterContact != null && UnRegisterContact.size() > 0) {
                        for (int i = 0; i < UnRegisterContact.size(); i++) {

                            String mob_number;

                            if (is_number) {
                                mob_number = UnRegisterContact.get(i).optString("mobile").toLowerCase();
                            } else {
                                mob_number = UnRegisterContact.get(i).optString("username").toLowerCase();
                            }

                            if (mob_number.contains(userInput.toLowerCase())) {
                                tempUnRegisterList.add(UnRegisterContact.get(i));
                            }
                        }
                    }

                    // If either list has a match, both sections are shown; a section with no
                    // matches gets a blank title and no rows.
                    if (tempRegisterList.size() > 0 || tempUnRegisterList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);


                        sectionAdapter = new SectionedRecyclerViewAdapter();
                        sectionAdapter.addSection(new NewsSection(0, tempRegisterList, tempUnRegisterList));
                        sectionAdapter.addSection(new NewsSection(1, tempRegisterList, tempUnRegisterList));

                        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
                        recyclerView.setAdapter(sectionAdapter);
                    } else {

                        // No match in either list hides the list and shows the no-user message in
                        // the overlay's error panel.
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);

                        ImageView error_image = (ImageView) errorLayout.findViewById(R.id.error_image);
                        TextView error_text = (TextView) errorLayout.findViewById(R.id.error_text);
                        error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                        error_text.setText(getResources().getString(R.string.search_no_user));
                    }

                } else {
                    // Cleared input restores the full lists. Before any sync these are null, which
                    // NewsSection accepts as an empty section.
                    sectionAdapter = new SectionedRecyclerViewAdapter();
                    sectionAdapter.addSection(new NewsSection(0,  RegisterContact,  UnRegisterContact));
                    sectionAdapter.addSection(new NewsSection(1, RegisterContact, UnRegisterContact));

                    recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
                    recyclerView.setAdapter(sectionAdapter);

                }
            }
        });

        // With profileLoad 1 the first load is left to onResume.
        if (profileLoad==0)
            getUserData();

    }

    /**
     * Pairs with the register in onStart.
     */
    @Override
    protected void onStop() {
        // While stopped, player events are not delivered to onAdapterEvent.
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // comment_reload is set after the default back handling, which finishes this activity. The
        // flag lives in BuddyUtils, where other code can read it.
        super.onBackPressed();
        comment_reload = 1;
    }


    /**
     * Resolves which user to show, posts to USER_PROFILE and builds the screen from the response:
     * block dialogs, privacy switch, picture and details popup, follow state, rooms, the first
     * page of posts with paging, the posts and rooms tabs, and the trailer overlay. It runs again
     * after follow changes and when the trailer overlay closes, so views are re-bound from a fresh
     * response each time.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void getUserData() {
        try {
            String tagged_list = intents.getStringExtra("taggedList");
            String tagged_username = intents.getStringExtra("taggedUserName");

            // A tagged list with a user name selects the user id from that list
            if (tagged_list != null && !tagged_list.isEmpty() && tagged_username != null && !tagged_username.isEmpty()) {
                // Starts empty, so a name that is not in the list leaves nothing to load.
                userId = "";
                try {
                    JSONArray list = new JSONArray(tagged_list);
                    if (list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            // Names are compared with spaces removed and case ignored, so a tagged
                            // name "user one" matches a list entry "UserOne". If nothing matches,
                            // userId stays empty.
                            String user = list.optJSONObject(i).optString("username").replaceAll(" ", "");

                            if (user.equalsIgnoreCase(tagged_username.replaceAll(" ", ""))) {
                                userId = list.optJSONObject(i).optString("user_id");
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a usable tagged list, the id comes straight from the userId extra.
                userId = intents.getStringExtra("userId");
            }

            // Saved before the request, so onResume can restore it even if another instance
            // changes the static userId in the meantime.
            shownUserId = userId;
            // An empty id, such as an unmatched tagged name, skips the request and shows a toast
            // instead.
            if (!userId.isEmpty()) {
                JSONObject object = new JSONObject();

                object.put("id", userId);

                // The progress-bar variant of the post helper is used for the main load, and the
                // callback runs with the parsed JSON reply.
                PostHelper.PostMethodWithAccessTokenProgressBar(ProfileActivity.this, URLUtils.USER_PROFILE, object, new VolleyCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(final JSONObject response) {

                        // Views are looked up inside the callback, so each reload binds them to
                        // the current layout.
                        final RecyclerView roomList = (RecyclerView) findViewById(R.id.room_list);
                        final RecyclerView scrollList = (RecyclerView) findViewById(R.id.scroll_list);
                        final LinearLayout scrollPosts = (LinearLayout) findViewById(R.id.rooms_layout);
                        final LinearLayout private_accountLayout = (LinearLayout) findViewById(R.id.private_account);

                        // A new layout manager on every load; the scroll listener below keeps its
                        // own reference to it for the end-of-list test.
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProfileActivity.this);
                        scrollList.setLayoutManager(linearLayoutManager);

                        final RelativeLayout errorLayout = (RelativeLayout) findViewById(R.id.room_error_layout);

                        // Only success 1 builds the profile; any other value shows the message in
                        // the room error panel.
                        if (response.optString("success").equalsIgnoreCase("1")) {

                            // Saved for the add-room icon's check.
                            roomRestricted = response.optInt("room_create_option");
                            add_follow_button.setVisibility(View.VISIBLE);
                            // zoomImage follows the server picture until an upload replaces it.
                            zoomImage = response.optString("user_image");

                            header.setText("Profile");

                            // The first two conditions both open showBlockDialog, which offers an
                            // unblock. Only opp_user_blocked 1 with user_blocked 0 opens
                            // showOppBlockDialog, and any other pair opens no dialog. The rest of
                            // the screen is built in every case.
                            if (response.optString("user_blocked").equalsIgnoreCase("1") && response.optString("opp_user_blocked").equalsIgnoreCase("1")) {
                                showBlockDialog(response);
                            } else if (response.optString("user_blocked").equalsIgnoreCase("1") && response.optString("opp_user_blocked").equalsIgnoreCase("0")) {
                                showBlockDialog(response);
                            } else if (response.optString("user_blocked").equalsIgnoreCase("0") && response.optString("opp_user_blocked").equalsIgnoreCase("1")) {
                                showOppBlockDialog(response);
                            }

                            SwitchCompat change_profile_type_switch = (SwitchCompat) findViewById(R.id.change_profile_type);
                            final String privacy_flag = response.optString("privacy_flag");
                            // privacy_flag 0 leaves the switch off; any other value turns it on.
                            if (privacy_flag.equalsIgnoreCase("0")) {
                                change_profile_type_switch.setChecked(false);
                            } else {
                                change_profile_type_switch.setChecked(true);
                            }

                            // The switch is editable and sharing is offered only on one's own
                            // profile; other profiles get the block icon instead.
                            if (userId.equalsIgnoreCase(getKey(baseActivity, Cons.USER_ID))) {
                                change_profile_type_switch.setEnabled(true);
                                profile_share.setVisibility(View.VISIBLE);
                                user_block.setVisibility(View.GONE);
                            } else {
                                change_profile_type_switch.setEnabled(false);
                                profile_share.setVisibility(View.GONE);
                                user_block.setVisibility(View.VISIBLE);
                            }

                            // The influence badge shows only when is_influential is yes, ignoring
                            // case.
                            ImageView influential = (ImageView) findViewById(R.id.influential);
                            if (response.optString("is_influential").equalsIgnoreCase("yes")) {
                                influential.setVisibility(View.VISIBLE);
                            } else {
                                influential.setVisibility(View.INVISIBLE);
                            }
                            // Blocking asks for confirmation. On success the activity backs out,
                            // which also sets comment_reload through onBackPressed.
                            user_block.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    final FullViewDialog fullViewDialog = new FullViewDialog(ProfileActivity.this);
                                    fullViewDialog.setContentView(R.layout.logout_dialog);
                                    fullViewDialog.show();
                                    Button yes = (Button) fullViewDialog.findViewById(R.id.yes);
                                    BuddyUtils.customView(yes, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));

                                    // The shared logout layout is reused; its header and message
                                    // are overwritten for blocking.
                                    TextView msg = (TextView) fullViewDialog.findViewById(R.id.msg);
                                    TextView header = (TextView) fullViewDialog.findViewById(R.id.header);
                                    header.setTypeface(Avenir_Medium(ProfileActivity.this));
                                    header.setVisibility(View.VISIBLE);
                                    header.setText("Profile Block");
                                    msg.setText(getResources().getString(R.string.block_user_msg));

                                    Button no = (Button) fullViewDialog.findViewById(R.id.no);
                                    BuddyUtils.customView(no, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));

                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {

                                                JSONObject object = new JSONObject();
                                                // The block request names the shown user as
                                                // block_user_id.
                                                object.put("block_user_id", userId);
                                                PostHelper.PostMethodWithAccessToken(ProfileActivity.this, URLUtils.USER_BLOCK, object, new VolleyCallback() {
                                                    @Override
                                                    public void onSuccess(JSONObject response) {
                                                        if (response != null) {
                                                            if (response.optString("success").equalsIgnoreCase("1")) {
                                                                ShowToast(response.optString("message"));
                                                                fullViewDialog.dismiss();
                                                                onBackPressed();
                                                            } else {
                                                                ShowToast(response.optString("message"));
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            fullViewDialog.dismiss();
                                        }
                                    });

                                }
                            });

                            // Sharing builds a link object whose control parameters carry
                            // deep_link_type profile and this user_id, plus a millisecond
                            // timestamp so that each generated link has distinct parameters. The
                            // picture falls back to URLUtils.VoizAppLogo when user_image is not a
                            // valid URL. The share chooser opens only if the link is created
                            // without an error.
                            profile_share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String profile_image = URLUtil.isValidUrl(response.optString("user_image")) ? response.optString("user_image") : URLUtils.VoizAppLogo;

                                    BranchUniversalObject buo = new BranchUniversalObject()
                                            .setCanonicalIdentifier("content/12345")
                                            .setTitle(response.optString("username"))
                                            .setContentDescription("Voiz App Profile Share")
                                            .setContentImageUrl(profile_image)
                                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);


                                    LinkProperties lp = new LinkProperties()
                                            .setChannel("facebook")
                                            .setFeature("sharing")
                                            .setCampaign("content 123 launch")
                                            .setStage("new user")
                                            .addControlParameter("$desktop_url", "http://www.sample-app.example/")
                                            .addControlParameter("$ios_url", "com.sampleapp://")
                                            .addControlParameter("custom", "data")
                                            .addControlParameter("deep_link_type", "profile")
                                            .addControlParameter("user_id", userId)
                                            .addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));


                                    // generateShortUrl calls back asynchronously; on an error
                                    // nothing is shown.
                                    buo.generateShortUrl(ProfileActivity.this, lp, new Branch.BranchLinkCreateListener() {
                                        @Override
                                        public void onLinkCreate(String url, BranchError error) {
                                            if (error == null) {
                                                LogDebugMessage("share_profile", "onClick: " + url);
                                                Intent sharingIntent = new Intent();
                                                sharingIntent.setAction(Intent.ACTION_SEND);
                                                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                                                sharingIntent.setType("text/plain");
                                                startActivity(Intent.createChooser(sharingIntent, "Share on .."));
                                            }

                                        }
                                    });

                                }
                            });

                            // Only the owner's toggles reach the server; for other users the
                            // switch is disabled anyway.
                            change_profile_type_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                    if (userId.equalsIgnoreCase(BuddyUtils.getKey(ProfileActivity.this, Cons.USER_ID)))
                                        if (isChecked) {
                                            changeProfileType("1");
                                        } else {
                                            changeProfileType("0");
                                        }

                                }

                                // Sends the chosen setting, 1 for on and 0 for off, to
                                // PROFILE_SETTINGS.
                                private void changeProfileType(String setting) {
                                    try {


                                        JSONObject object = new JSONObject();
                                        object.put("setting", setting);

                                        PostHelper.PostMethodWithAccessToken(ProfileActivity.this, URLUtils.PROFILE_SETTINGS, object, new VolleyCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                if (response != null) {
                                                    if (response.optString("success").equalsIgnoreCase("1")) {
                                                        // The switch is set to the flag the server stored.
                                                        // setChecked calls this listener only when the state
                                                        // changes, so echoing the state the user just chose
                                                        // sends no second request.
                                                        if (response.optString("privacy_flag").equalsIgnoreCase("1"))
                                                            change_profile_type_switch.setChecked(true);
                                                        else change_profile_type_switch.setChecked(false);

                                                    } else {

                                                        // A refusal shows the server message and leaves the
                                                        // switch where the user put it.
                                                        BuddyUtils.ShowUIToast(ProfileActivity.this, response.optString("message"));
                                                    }
                                                } else {
                                                    // A null reply is reported as a network error.
                                                    BuddyUtils.ShowUIToast(ProfileActivity.this, getResources().getString(R.string.network_error));
                                                }

                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // The loader receives the spinner and a fallback drawable for a
                            // missing or failing picture.
                            BuddyUtils.CircleViewImageLoader(ProfileActivity.this, response.optString("user_image"), profile_progressBar, profileCircleImage, getResources().getDrawable(R.drawable.ic_user));

                            profileCircleImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // In view mode a tap opens a read-only details popup. In edit
                                    // mode it opens the image chooser with select_photo 0, so the
                                    // crop replaces the profile picture and starts an upload.
                                    if (viewZoom == 0) {
                                        final FullViewDialog editDetailsDialog = new FullViewDialog(ProfileActivity.this);
                                        editDetailsDialog.setContentView(R.layout.view_profile_popup);
                                        // The popup keeps the soft keyboard hidden, because its
                                        // fields are display only.
                                        editDetailsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        editDetailsDialog.setCancelable(true);
                                        editDetailsDialog.show();

                                        CircleImageView user_image = (CircleImageView) editDetailsDialog.findViewById(R.id.userProfile);
                                        Glide.with(ProfileActivity.this).load(response.optString("user_image")).apply(new RequestOptions().centerCrop().error(getResources().getDrawable(R.drawable.ic_user))).into(user_image);

                                        ImageView close_btn = (ImageView) editDetailsDialog.findViewById(R.id.close_btn);
                                        close_btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                editDetailsDialog.dismiss();
                                            }
                                        });

                                        // Both name fields are disabled; the popup only displays
                                        // the data.
                                        EditText first_name = (EditText) editDetailsDialog.findViewById(R.id.first_name);
                                        first_name.setEnabled(false);
                                        EditText last_name = (EditText) editDetailsDialog.findViewById(R.id.last_name);
                                        last_name.setEnabled(false);

                                        // The server sends the text null for empty fields, and
                                        // those fields get a placeholder hint instead of that
                                        // text.
                                        if (!response.optString("firstname").equalsIgnoreCase("null")) {
                                            first_name.setText(response.optString("firstname"));
                                        } else {
                                            first_name.setHint("First Name");
                                        }
                                        if (!response.optString("lastname").equalsIgnoreCase("null")) {
                                            last_name.setText(response.optString("lastname"));
                                        } else {
                                            last_name.setHint("Last Name");
                                        }

                                        AppCompatButton date = (AppCompatButton) editDetailsDialog.findViewById(R.id.date);
                                        AppCompatButton month = (AppCompatButton) editDetailsDialog.findViewById(R.id.month);
                                        AppCompatButton year = (AppCompatButton) editDetailsDialog.findViewById(R.id.year);
                                        TextView shortBio = (TextView) editDetailsDialog.findViewById(R.id.shortBio);
                                        final ImageView locationImg = (ImageView) editDetailsDialog.findViewById(R.id.locationImg);
                                        AppCompatButton male = (AppCompatButton) editDetailsDialog.findViewById(R.id.maleLayout);
                                        AppCompatButton female = (AppCompatButton) editDetailsDialog.findViewById(R.id.femaleLayout);
                                        RelativeLayout location = (RelativeLayout) editDetailsDialog.findViewById(R.id.locationLayout);
                                        LinearLayout gender = (LinearLayout) editDetailsDialog.findViewById(R.id.genderLayout);
                                        LinearLayout dob = (LinearLayout) editDetailsDialog.findViewById(R.id.DOBLayout);

                                        // Builds a static map image request centred on the user's
                                        // stored latitude and longitude at zoom 15, 512 by 512
                                        // pixels, with the key from resources. The map is loaded
                                        // even when the location row is then hidden for other
                                        // users.
                                        String map_url = "https://maps.googleapis.com/maps/api/staticmap?key=" + getResources().getString(R.string.map_api_key) + "&center="
                                                + response.optString("user_add_lat") + "," + response.optString("user_add_lon") + "&zoom=15&format=jpeg&" +
                                                "maptype=roadmap&size=512x512&sensor=false";

                                        Glide.with(ProfileActivity.this).load(map_url).apply(new RequestOptions().centerCrop()).into(locationImg);

                                        // Location, gender and birth date rows are shown only on
                                        // one's own profile.
                                        if (userId.equalsIgnoreCase(getKey(ProfileActivity.this, Cons.USER_ID))) {
                                            location.setVisibility(View.VISIBLE);
                                            gender.setVisibility(View.VISIBLE);
                                            dob.setVisibility(View.VISIBLE);
                                        } else {
                                            location.setVisibility(View.GONE);
                                            gender.setVisibility(View.GONE);
                                            dob.setVisibility(View.GONE);
                                        }
                                        // Gender M highlights the male button; any other value
                                        // except null highlights female. A null gender leaves both
                                        // buttons as the layout draws them.
                                        if (!response.optString("gender").equalsIgnoreCase("null")) {

                                            if (response.optString("gender").equalsIgnoreCase("M")) {
                                                female.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                                                male.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                                                female.setTextColor(getResources().getColor(R.color.black));
                                                male.setTextColor(getResources().getColor(R.color.white));
                                            } else {
                                                male.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                                                female.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                                                male.setTextColor(getResources().getColor(R.color.black));
                                                female.setTextColor(getResources().getColor(R.color.white));
                                            }
                                        }
                                        try {
                                            // The birth date is split on dashes: the first part
                                            // goes to day, the second to month, the third to year.
                                            // A value with fewer than three parts throws, and the
                                            // catch leaves the remaining fields unset.
                                            if (!response.optString("dob").equalsIgnoreCase("null") && !response.optString("dob").equalsIgnoreCase("")) {
                                                String[] fullDateString = response.optString("dob").split("-");
                                                date.setText(fullDateString[0]);
                                                month.setText(fullDateString[1]);
                                                year.setText(fullDateString[2]);
                                            } else {
                                                date.setHint("Day");
                                                month.setHint("Month");
                                                year.setHint("Year");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The short bio follows the same null-text rule as the
                                        // names.
                                        if (!response.optString("shortbio").equalsIgnoreCase("null")) {
                                            shortBio.setText(response.optString("shortbio"));
                                        } else {
                                            shortBio.setHint("Short Bio");
                                        }

                                        Button done = (Button) editDetailsDialog.findViewById(R.id.done);
                                        done.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                editDetailsDialog.dismiss();
                                            }
                                        });

                                        // Tapping the picture inside the popup opens it full
                                        // screen.
                                        user_image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ShowPhoto();
                                            }
                                        });
                                    } else {
                                        // The edit-mode tap routes through the camera permission
                                        // on M and later; select_photo 0 is set before either
                                        // branch so the crop targets the profile picture.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

                                        {
                                            select_photo = 0;
                                            getMediaPermission();
                                        } else

                                        {
                                            select_photo = 0;
                                            pickImageFromAsset();
                                        }
                                    }

                                }
                                // Opens zoomImage full screen, but only if it is a valid URL. One
                                // Glide load fetches a bitmap, blurs it with BlurBuilder and shows
                                // it as the background; a second load shows the sharp image and
                                // attaches pinch-to-zoom once it has loaded. On failure a
                                // placeholder is set, and returning true stops Glide from applying
                                // its own error handling.
                                @SuppressLint("ClickableViewAccessibility")
                                private void ShowPhoto() {
                                    if (URLUtil.isValidUrl(zoomImage)) {


                                    final FullViewDialog fullViewDialog = new FullViewDialog(baseActivity);
                                    fullViewDialog.setContentView(R.layout.image_dialog);
                                    // The viewer is not cancelable, so it closes only through its
                                    // close button.
                                    fullViewDialog.setCancelable(false);

                                    final ImageView iv_room_image = (ImageView) fullViewDialog.findViewById(R.id.image_thumbnail);
                                    ImageView close_btn = (ImageView) fullViewDialog.findViewById(R.id.close_btn);
                                    final ProgressBar progress_bar = (ProgressBar) fullViewDialog.findViewById(R.id.progress_bar);
                                    final Drawable circularBitmapDrawable = baseActivity.getResources().getDrawable(R.drawable.ic_image);
                                    bg_image_thumbnail = (ImageView) fullViewDialog.findViewById(R.id.bg_image_thumbnail);

                                    SimpleTarget target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                            if (resource != null) {

                                                Bitmap blurImage = BlurBuilder.blur(mContext, resource);

                                                if (blurImage != null) {

                                                    Glide.with(mContext).load(blurImage).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bg_image_thumbnail);
                                                }
                                            } else {
                                                LogDebugMessage("image_url", "NO");
                                            }
                                        }
                                    };

                                    // The blurred background and the sharp foreground are two
                                    // separate requests for the same URL.
                                    Glide.with(mContext).asBitmap().load(zoomImage).into(target);

                                    Glide.with(mContext).load(zoomImage).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progress_bar.setVisibility(View.GONE);
                                            iv_room_image.setImageDrawable(circularBitmapDrawable);
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progress_bar.setVisibility(View.GONE);
                                            // Pinch-to-zoom is attached only after a successful
                                            // load, so the placeholder shown on failure cannot be
                                            // zoomed.
                                            iv_room_image.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                                            return false;
                                        }
                                    }).into(iv_room_image);

                                    fullViewDialog.show();
                                    BuddyUtils.FullRadiusCustomView(iv_room_image, 0, 0);

                                    close_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fullViewDialog.dismiss();
                                        }
                                    });
                            }
                            }
                        });

                            // follower shows the trailings count labelled Trailers, and following
                            // shows the trailers count labelled Trailing. The overlay below opens
                            // with the matching type.
                            final TextView follower = (TextView) findViewById(R.id.follower);
                            TextView user_name = (TextView) findViewById(R.id.user_name);
                            user_name.setText(response.optString("username"));
                            user_name.setTypeface(Avenir_Medium(ProfileActivity.this));
                            final Button privateRequestButton = (Button) private_accountLayout.findViewById(R.id.request_btn);
                            final TextView following = (TextView) findViewById(R.id.following);
                            follower.setTypeface(Avenir_Medium(ProfileActivity.this));
                            following.setTypeface(Avenir_Medium(ProfileActivity.this));
                            follower.setText(response.optString("trailings") + "\nTrailers");
                            following.setText(response.optString("trailers") + "\nTrailing");
                            // Image_Path starts as the current picture, so Update Profile without
                            // a new upload sends it again.
                            Image_Path = response.optString("user_image");

                            LinearLayout profile_type_layout = (LinearLayout) findViewById(R.id.profile_type_layout);
                            // This block applies only to other users. It sets the follow button
                            // from user_follow_status (0 Trail, 1 Trailing) and then gates the
                            // posts by privacy flag and status.
                            if (!BuddyUtils.EqualID(ProfileActivity.this, userId)) {
                                if (response.optString("user_follow_status").equalsIgnoreCase("0")) {
                                    add_follow_button.setText("Trail");
                                } else if (response.optString("user_follow_status").equalsIgnoreCase("1")) {

                                    add_follow_button.setText("Trailing");

                                }
                                // Status 1 (following) shows the posts whatever the privacy flag.
                                // Status 2 hides them behind the private panel, whose button reads
                                // Requested. Privacy 1 with status 0 hides them, with the button
                                // reading Trail. Privacy 0 with status 0 matches no branch, so
                                // visibilities stay as the layout or an earlier load left them.
                                if (privacy_flag.equalsIgnoreCase("1") && response.optString("user_follow_status").equalsIgnoreCase("1")) {

                                    scrollPosts.setVisibility(View.VISIBLE);
                                    private_accountLayout.setVisibility(View.GONE);
                                    editProfile.setVisibility(View.VISIBLE);
                                    profile_type_layout.setVisibility(View.VISIBLE);

                                } else if (privacy_flag.equalsIgnoreCase("0") && response.optString("user_follow_status").equalsIgnoreCase("2")) {
                                    scrollPosts.setVisibility(View.GONE);
                                    add_follow_button.setVisibility(View.GONE);
                                    editProfile.setVisibility(View.GONE);
                                    profile_type_layout.setVisibility(View.GONE);
                                    private_accountLayout.setVisibility(View.VISIBLE);
                                    // Disabling the counters keeps the trailer overlay closed
                                    // while the posts are hidden.
                                    follower.setEnabled(false);
                                    following.setEnabled(false);
                                    privateRequestButton.setText("Requested");
                                } else if (privacy_flag.equalsIgnoreCase("1") && response.optString("user_follow_status").equalsIgnoreCase("2")) {
                                    scrollPosts.setVisibility(View.GONE);
                                    add_follow_button.setVisibility(View.GONE);
                                    editProfile.setVisibility(View.GONE);
                                    profile_type_layout.setVisibility(View.GONE);
                                    private_accountLayout.setVisibility(View.VISIBLE);
                                    follower.setEnabled(false);
                                    following.setEnabled(false);
                                    privateRequestButton.setText("Requested");
                                } else if (privacy_flag.equalsIgnoreCase("0") && response.optString("user_follow_status").equalsIgnoreCase("1")) {
                                    scrollPosts.setVisibility(View.VISIBLE);
                                    private_accountLayout.setVisibility(View.GONE);
                                    editProfile.setVisibility(View.VISIBLE);
                                    profile_type_layout.setVisibility(View.VISIBLE);
                                    follower.setEnabled(true);
                                    following.setEnabled(true);
                                    privateRequestButton.setText("Requested");

                                } else if (privacy_flag.equalsIgnoreCase("1") && response.optString("user_follow_status").equalsIgnoreCase("0")) {

                                    scrollPosts.setVisibility(View.GONE);
                                    add_follow_button.setVisibility(View.GONE);
                                    editProfile.setVisibility(View.GONE);
                                    profile_type_layout.setVisibility(View.GONE);
                                    follower.setEnabled(false);
                                    following.setEnabled(false);
                                    private_accountLayout.setVisibility(View.VISIBLE);
                                    privateRequestButton.setText("Trail");
                                }

                                // The private-panel button acts on its own text: Trail sends a
                                // follow, and Requested offers to cancel the pending request.
                                privateRequestButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            String request_text = privateRequestButton.getText().toString().trim();

                                            JSONObject object = new JSONObject();
                                            object.put("follow_id", userId);

                                            if (request_text.equalsIgnoreCase("Trail")) {
                                                PostMethodWithAccessTokenProgressBar(ProfileActivity.this, URLUtils.FOLLOW, object, new VolleyCallback() {
                                                    @Override
                                                    public void onSuccess(final JSONObject response) {

                                                        // Follow status 2 means the request is pending.
                                                        // Status 1 means it was accepted at once, so the
                                                        // posts are revealed without a reload.
                                                        if (response.optString("success").equalsIgnoreCase("1")) {
                                                            if (response.optString("status").equalsIgnoreCase("2")) {
                                                                privateRequestButton.setText("Requested");
                                                            } else if (response.optString("status").equalsIgnoreCase("1")) {
                                                                scrollPosts.setVisibility(View.VISIBLE);
                                                                follower.setEnabled(true);
                                                                following.setEnabled(true);
                                                                add_follow_button.setVisibility(View.VISIBLE);
                                                                add_follow_button.setText("Trailing");
                                                                private_accountLayout.setVisibility(View.GONE);

                                                            }
                                                        }
                                                    }
                                                });

                                            } else if (request_text.equalsIgnoreCase("Requested")) {

                                                // Cancelling a request asks for confirmation in the
                                                // shared logout layout with the cancel-request
                                                // message.
                                                final FullViewDialog fullViewDialog = new FullViewDialog(ProfileActivity.this);
                                                fullViewDialog.setContentView(R.layout.logout_dialog);
                                                Button yes = (Button) fullViewDialog.findViewById(R.id.yes);
                                                BuddyUtils.customView(yes, getResources().getColor(R.color.black), getResources().getColor(R.color.black));

                                                TextView msg = (TextView) fullViewDialog.findViewById(R.id.msg);
                                                msg.setText(getResources().getString(R.string.cancel_request));

                                                Button no = (Button) fullViewDialog.findViewById(R.id.no);
                                                BuddyUtils.customView(no, getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                                                fullViewDialog.show();

                                                yes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {

                                                            JSONObject object = new JSONObject();
                                                            object.put("id", userId);

                                                            PostMethodWithAccessTokenProgressBar(ProfileActivity.this, URLUtils.CANCEL_REQUEST, object, new VolleyCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    if (response != null) {
                                                                        if (response.optString("success").equalsIgnoreCase("1")) {
                                                                            // A cancelled request returns status 0, which puts
                                                                            // the button back to Trail.
                                                                            if (response.optString("status").equalsIgnoreCase("0")) {
                                                                                privateRequestButton.setText("Trail");
                                                                            }
                                                                        } else {
                                                                            ShowToast(response.optString("message"));
                                                                        }
                                                                    }
                                                                }
                                                            });

                                                            // The dialog closes as soon as the request is sent,
                                                            // before the reply arrives.
                                                            fullViewDialog.dismiss();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                no.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        fullViewDialog.dismiss();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                // On one's own profile the follow button becomes the entry point
                                // to contact sync.
                                add_follow_button.setText(getResources().getString(R.string.follow_friends));
                            }

                            // Editing, room creation and logout belong only to one's own profile;
                            // this overrides any visibility set by the privacy branches above.
                            if (!BuddyUtils.EqualID(mContext, userId)) {
                                editProfile.setVisibility(View.GONE);
                                addRoom.setVisibility(View.GONE);
                                logout.setVisibility(View.GONE);
                                profile_type_layout.setVisibility(View.GONE);
                            } else {
                                profile_type_layout.setVisibility(View.VISIBLE);
                                logout.setVisibility(View.VISIBLE);
                            }

                            // Rooms are listed only when the array has entries; otherwise the room
                            // list is left as it was, and the rooms tab shows the message when
                            // clicked.
                            JSONArray roomArray = response.optJSONArray("all_rooms");

                            if (roomArray.length() > 0) {
                                errorLayout.setVisibility(View.GONE);
                                roomList.setVisibility(View.VISIBLE);

                                RoomAdapter roomAdapter = new RoomAdapter(ProfileActivity.this, roomArray);
                                roomList.setLayoutManager(new LinearLayoutManager(ProfileActivity.this));
                                roomList.setAdapter(roomAdapter);
                            }

                            // Each post object is annotated in place before use: status stop,
                            // readmore no, count 65, and post_des set to the mention string built
                            // from list_tagged_users. getNotificationData repeats these steps for
                            // later pages.
                            final JSONArray listArray = response.optJSONArray("myscroll");

                            pageNumberCount = response.optInt("no_of_page");
                            if (listArray.length() > 0) {

                                scrollList.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                JSONObject object;
                                // A fresh array and page 1 on every load, so a reload drops
                                // previously appended pages.
                                scrollListArray = new JSONArray();
                                page_number = 1;
                                for (int i = 0; i < listArray.length(); i++) {
                                    try {
                                        object = listArray.optJSONObject(i);
                                        object.put("status", "stop");
                                        object.put("readmore", "no");
                                        object.put("count", 65);
                                        object.put("post_des", TaggedUserBinding(listArray.optJSONObject(i).optString("list_tagged_users")));


                                        scrollListArray.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The adapter receives the same layout manager and list, along
                                // with the array it shares with paging.
                                scrollAdapter = new ProfileScrollAdapter(ProfileActivity.this, scrollListArray, 2, linearLayoutManager, scrollList);
                                scrollList.setAdapter(scrollAdapter);
                            } else {
                                // No posts shows the empty-posts icon with scroll_message.
                                scrollList.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                ImageView error_image = (ImageView) errorLayout.findViewById(R.id.error_image);
                                error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_post_icon));
                                TextView error_text = (TextView) errorLayout.findViewById(R.id.error_text);
                                error_text.setText(response.optString("scroll_message"));
                            }

                            // When scrolling settles with the last row visible and pages remain,
                            // the next page is requested. With no_of_page 3 and page 1 loaded,
                            // pages 2 and 3 are fetched in turn and then requests stop.
                            scrollList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        int total_size = scrollListArray.length();
                                        if (linearLayoutManager.findLastVisibleItemPosition() + 1 == total_size) {
                                            if (page_number < pageNumberCount) {
                                                page_number++;
                                                getNotificationData();
                                            }
                                        } else if (linearLayoutManager.findLastVisibleItemPosition() - 5 == total_size) {
                                            if (page_number < pageNumberCount) {
                                                page_number++;
                                                getNotificationData();
                                            }
                                        }
                                    }
                                }
                            });

                            final ImageView scroll_image = (ImageView) findViewById(R.id.profile_scroll);
                            final TextView room_text = (TextView) findViewById(R.id.room_text);
                            final TextView scroll_text = (TextView) findViewById(R.id.scroll_text);
                            RelativeLayout scroll_layout = (RelativeLayout) findViewById(R.id.scroll_layout);
                            RelativeLayout room_layout = (RelativeLayout) findViewById(R.id.room_layout);
                            final ImageView room_image = (ImageView) findViewById(R.id.profile_room);

                            // The labels read My Posts and My Rooms when the response's user_id
                            // equals the requested id.
                            if (response.optString("user_id").equalsIgnoreCase(userId)) {

                                scroll_text.setText("My Posts");
                                room_text.setText("My Rooms");

                            } else {
                                scroll_text.setText("Posts");
                                room_text.setText("Rooms");
                            }

                            // After each load the Posts tab is the selected one.
                            room_text.setTextColor(getResources().getColor(R.color.gray));
                            scroll_text.setTextColor(getResources().getColor(R.color.white));
                            scroll_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_white));
                            room_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_gray));
                            scroll_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    scroll_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_white));
                                    scroll_text.setTextColor(getResources().getColor(R.color.white));
                                    room_text.setTextColor(getResources().getColor(R.color.gray));
                                    room_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_gray));

                                    roomList.setVisibility(View.GONE);
                                    scrollList.setVisibility(View.VISIBLE);

                                    // listArray is the first page captured at load time, so the
                                    // empty message depends only on whether that page had posts.
                                    if (listArray.length() > 0) {
                                        scrollList.setVisibility(View.VISIBLE);
                                        errorLayout.setVisibility(View.GONE);
                                    } else {
                                        scrollList.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        ImageView error_image = (ImageView) errorLayout.findViewById(R.id.error_image);
                                        error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_post_icon));
                                        TextView error_text = (TextView) errorLayout.findViewById(R.id.error_text);
                                        error_text.setText(response.optString("scroll_message"));
                                    }
                                }
                            });

                            room_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    scroll_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_gray));
                                    room_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_white));
                                    roomList.setVisibility(View.VISIBLE);
                                    scrollList.setVisibility(View.GONE);

                                    scroll_text.setTextColor(getResources().getColor(R.color.gray));
                                    room_text.setTextColor(getResources().getColor(R.color.white));
                                    // The rooms tab reads all_rooms from the same response; an
                                    // empty array shows the response message.
                                    JSONArray arrays = response.optJSONArray("all_rooms");
                                    if (arrays.length() > 0) {
                                        errorLayout.setVisibility(View.GONE);
                                        roomList.setVisibility(View.VISIBLE);
                                    } else {
                                        roomList.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        ImageView error_image = (ImageView) errorLayout.findViewById(R.id.error_image);
                                        error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                                        TextView error_text = (TextView) errorLayout.findViewById(R.id.error_text);
                                        error_text.setText(response.optString("message"));
                                    }
                                }
                            });

                            // The trailer overlay starts hidden, and an empty listener makes it
                            // consume taps on its background.
                            final RelativeLayout show_trailer_trailing_parent = (RelativeLayout) findViewById(R.id.show_trailer_trailing_parent);
                            show_trailer_trailing_parent.setVisibility(View.INVISIBLE);
                            show_trailer_trailing_parent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });

                            final RelativeLayout trailer_error_layout = (RelativeLayout) show_trailer_trailing_parent.findViewById(R.id.error_layout);
                            final SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
                            trailer_error_layout.setVisibility(View.GONE);
                            final RelativeLayout show_trailer_trailing = (RelativeLayout) show_trailer_trailing_parent.findViewById(R.id.show_trailer_trailing);
                            final RecyclerView trailer_list_view = (RecyclerView) show_trailer_trailing.findViewById(R.id.trailer_list_view);
                            // Paging casts the list's layout manager to LinearLayoutManager, which
                            // this call supplies.
                            trailer_list_view.setLayoutManager(new LinearLayoutManager(ProfileActivity.this));

                            final TextView trail_label = (TextView) show_trailer_trailing.findViewById(R.id.trail_label);
                            final TextView trailing_label = (TextView) show_trailer_trailing.findViewById(R.id.trailing_label);
                            final TextView type_label = (TextView) show_trailer_trailing.findViewById(R.id.type_label);

                            Button btn_close = (Button) show_trailer_trailing_parent.findViewById(R.id.btn_close);
                            // Closing the overlay reloads the whole profile, so the counts reflect
                            // any follow changes made inside it.
                            btn_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    show_trailer_trailing_parent.setVisibility(View.INVISIBLE);
                                    getUserData();
                                }
                            });

                            // Tab switches inside the overlay pass 0 to redraw from the cached
                            // arrays without a request; the counter taps below pass 1 to fetch
                            // fresh ones.
                            trail_label.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    trailerType = 0;
                                    trailing_label.setTextColor(getResources().getColor(R.color.gray));
                                    trail_label.setTextColor(getResources().getColor(R.color.white));
                                    CallTrailerList(trailer_list_view, type_label, trailer_error_layout, "Trailing", 0, spinKitView);
                                    show_trailer_trailing_parent.setVisibility(View.VISIBLE);
                                }
                            });

                            // follower opens the overlay with type Trailing, which shows
                            // trailer_array.
                            follower.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    trailing_label.setTextColor(getResources().getColor(R.color.gray));
                                    trail_label.setTextColor(getResources().getColor(R.color.white));
                                    CallTrailerList(trailer_list_view, type_label, trailer_error_layout, "Trailing", 1, spinKitView);
                                    show_trailer_trailing_parent.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomInUp).duration(300).playOn(show_trailer_trailing_parent);
                                }
                            });

                            // following opens it with type Trail, which shows trailing_array.
                            following.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    trailing_label.setTextColor(getResources().getColor(R.color.white));
                                    trail_label.setTextColor(getResources().getColor(R.color.gray));
                                    CallTrailerList(trailer_list_view, type_label, trailer_error_layout, "Trail", 1, spinKitView);
                                    show_trailer_trailing_parent.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.ZoomInUp).duration(300).playOn(show_trailer_trailing_parent);
                                }
                            });

                            trailing_label.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // trailerType is set before the call, and showDialog sets it
                                    // again when the array has rows.
                                    trailerType = 1;
                                    trailing_label.setTextColor(getResources().getColor(R.color.white));
                                    trail_label.setTextColor(getResources().getColor(R.color.gray));
                                    CallTrailerList(trailer_list_view, type_label, trailer_error_layout, "Trail", 0, spinKitView);
                                    show_trailer_trailing_parent.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // A reply without success 1 shows its message in the contact list's
                            // error panel.
                            header.setText("Profile");
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            ImageView error_image = (ImageView) errorLayout.findViewById(R.id.error_image);
                            error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                            TextView error_text = (TextView) errorLayout.findViewById(R.id.error_text);

                            error_text.setText(response.optString("message"));
                        }
                    }

                    // Non-cancelable screen shown when the other user has blocked the viewer: the
                    // name, a blocked placeholder image and a back button, with no way to unblock
                    // from here.
                    private void showOppBlockDialog(JSONObject response) {
                        final FullViewDialog fullViewDialog = new FullViewDialog(ProfileActivity.this);
                        fullViewDialog.setContentView(R.layout.opp_blocked_layout);
                        fullViewDialog.show();
                        fullViewDialog.setCancelable(false);

                        TextView user_name = (TextView) fullViewDialog.findViewById(R.id.user_name);
                        user_name.setText(response.optString("username"));
                        user_name.setTypeface(Avenir_Medium(ProfileActivity.this));
                        CircleImageView user_image = (CircleImageView) fullViewDialog.findViewById(R.id.user_image);
                        // An empty URL is passed, so the loader shows the blocked drawable, and no
                        // spinner is given.
                        BuddyUtils.CircleViewImageLoader(ProfileActivity.this, "", null, user_image, getResources().getDrawable(R.drawable.ic_opp_blocked));

                        Button back = (Button) fullViewDialog.findViewById(R.id.back);

                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        });
                    }

                    // Non-cancelable screen shown when the viewer has blocked this user, with back
                    // and unblock buttons. Unblocking dismisses the dialog only on success; the
                    // profile underneath was already built from the same response and is not
                    // reloaded.
                    private void showBlockDialog(JSONObject response) {
                        final FullViewDialog fullViewDialog = new FullViewDialog(ProfileActivity.this);
                        fullViewDialog.setContentView(R.layout.blocked_layout);
                        fullViewDialog.show();
                        fullViewDialog.setCancelable(false);

                        TextView user_name = (TextView) fullViewDialog.findViewById(R.id.user_name);
                        user_name.setText(response.optString("username"));
                        user_name.setTypeface(Avenir_Medium(ProfileActivity.this));
                        CircleImageView user_image = (CircleImageView) fullViewDialog.findViewById(R.id.user_image);
                        ProgressBar progress_bar = (ProgressBar) fullViewDialog.findViewById(R.id.progress_bar);
                        BuddyUtils.CircleViewImageLoader(ProfileActivity.this, response.optString("user_image"), progress_bar, user_image, getResources().getDrawable(R.drawable.ic_user));

                        Button unBlock_btn = (Button) fullViewDialog.findViewById(R.id.unBlock_btn);
                        Button back = (Button) fullViewDialog.findViewById(R.id.back);

                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        });

                        unBlock_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    JSONObject object = new JSONObject();
                                    // The unblock request names the shown user as user_id.
                                    object.put("user_id", userId);

                                    PostHelper.PostMethodWithAccessToken(mContext, URLUtils.USER_UNBLOCK, object, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (response != null) {
                                                if (response.optString("success").equalsIgnoreCase("1")) {
                                                    fullViewDialog.dismiss();
                                                } else {
                                                    ShowToast(response.optString("message"));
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
                });

            } else {
                BuddyUtils.ShowToast("Oops ! User does not available");
            }
        } catch (
                JSONException e)

        {
            e.printStackTrace();
        }

    }


    /**
     * Method getContactPermission to request the contact permission
     */
    private void getContactPermission() {

        // The result returns to onRequestPermissionsResult under REQUEST_CONTACT_PERMISSION, which
        // calls ShowAllContact unless the stored answer is a denial.
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        ActivityCompat.requestPermissions(ProfileActivity.this, permissions, REQUEST_CONTACT_PERMISSION);
    }

    /**
     * Method showAllContact to get the contact list
     */
    private void ShowAllContact() {

        // Shows the contact overlay, reads the device contacts and sends each contact's first
        // number and first email to SYN_CONTACT. It then splits the reply into registered and
        // unregistered lists, shown as two sections. The lists are recreated before the request,
        // so until the reply arrives the search box filters empty lists.
        YoYo.with(Techniques.ZoomIn).duration(200).interpolate(new AccelerateDecelerateInterpolator()).playOn(contactDialog);
        contactDialog.setVisibility(View.VISIBLE);

        TextView tagTextUser = (TextView) contactDialog.findViewById(R.id.tagUser);
        tagTextUser.setVisibility(View.GONE);

        ContactFetcher fetcher = new ContactFetcher(this);
        listContacts = fetcher.fetchAll();

        // Fresh JSON objects per contact, so a contact with both a number and an email gives one
        // entry in each list.
        final List<JSONObject> mobile_list = new ArrayList<>();
        List<JSONObject> email_list = new ArrayList<>();


        for (int i = 0; i < listContacts.size(); i++) {
            try {
                JSONObject mobile_object = new JSONObject();
                JSONObject email_object = new JSONObject();

                // Only the first number and the first email of each contact are sent.
                if (listContacts.get(i).numbers.size() > 0) {
                    if (listContacts.get(i).numbers.get(0) != null) {

                        String mobile = listContacts.get(i).numbers.get(0).number;
                        // Numbers containing a plus are taken as already international; others get
                        // the stored country code prefixed. The regex then strips dashes, pluses,
                        // dots, carets, colons, commas, whitespace, parentheses, hashes and
                        // asterisks: with country code +1, (555) 010-2000 becomes 15550102000.
                        if (mobile.contains("+")) {
                            mobile_object.put("mobile", mobile.replaceAll("[\\-\\+\\.\\^:,\\s\\(\\)\\#\\*]", ""));
                        } else {
                            mobile_object.put("mobile", (getKey(ProfileActivity.this, Cons.COUNTRY_CODE) + mobile).replaceAll("[\\-\\+\\.\\^:,\\s\\(\\)\\#\\*]", ""));
                        }

                        mobile_object.put("username", listContacts.get(i).name);
                        mobile_list.add(mobile_object);
                    }
                }
                if (listContacts.get(i).emails.size() > 0) {
                    if (listContacts.get(i).emails.get(0) != null) {
                        email_object.put("email", listContacts.get(i).emails.get(0).address);
                        email_object.put("username", listContacts.get(i).name);
                        email_list.add(email_object);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sorted by name with plain String comparison, which is case-sensitive, so uppercase names
        // sort before lowercase ones.
        Collections.sort(mobile_list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject s1, JSONObject s2) {
                return s1.optString("username").compareTo(s2.optString("username"));
            }
        });

        // Empty lists are sent as empty strings rather than as empty arrays.
        JSONObject mergeObject = new JSONObject();

        try {
            if (mobile_list.size() > 0) {
                mergeObject.put("mobile", mobile_list);
            } else {
                mergeObject.put("mobile", "");
            }
            if (email_list.size() > 0) {
                mergeObject.put("email", email_list);
            } else {
                mergeObject.put("email", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // New lists replace the old ones, so a second sync does not duplicate entries.
        RegisterContact = new ArrayList<>();
        UnRegisterContact = new ArrayList<>();

        PostMethodWithAccessTokenProgressBar(this, URLUtils.SYN_CONTACT, mergeObject, new VolleyCallback() {
            @Override
            public void onSuccess(final JSONObject response) {

                LogDebugMessage("response", "" + response);

                // Any reply without success 1 only shows its message.
                if (response.optString("success").equalsIgnoreCase("1")) {

                    JSONArray email_list = response.optJSONArray("email_contacts");

                    JSONArray mobile_list = response.optJSONArray("mobile_contacts");

                    JSONArray tempMobileList = new JSONArray();
                    String mobile = "";
                    String user_mob = "";

                    // Adjacent duplicates in the reply are dropped by comparing each mobile with
                    // the next one: an entry is kept only when the following mobile differs, so of
                    // A, A, B the second A and B remain. Equal numbers that are not adjacent are
                    // all kept.
                    if (mobile_list != null) {
                        for (int i = 0; i < mobile_list.length(); i++) {
                            LogDebugMessage("create", "onSuccess: " + i);
                            mobile = mobile_list.optJSONObject(i).optString("mobile");
                            if (i + 1 < mobile_list.length()) {
                                user_mob = mobile_list.optJSONObject(i + 1).optString("mobile");
                            } else {
                                user_mob = "";
                            }

                            if (!mobile.equalsIgnoreCase(user_mob)) {
                                tempMobileList.put(mobile_list.optJSONObject(i));
                            }
                        }
                    }


                    // Blocked users are skipped. Status 1 goes to the registered list unless it is
                    // the signed-in user, and every other status goes to the invite list. Each
                    // kept object gets selected set to false.
                    for (int m = 0; m < tempMobileList.length(); m++) {
                        String tag = tempMobileList.optJSONObject(m).optString("status");
                        if (!tempMobileList.optJSONObject(m).optString("user_blocked").equalsIgnoreCase("1")) {
                            if (tag.equalsIgnoreCase("1")) {
                                if (!BuddyUtils.EqualID(ProfileActivity.this, tempMobileList.optJSONObject(m).optString("user_id"))) {
                                    JSONObject object;
                                    try {
                                        object = tempMobileList.optJSONObject(m);
                                        object.put("selected", "false");
                                        RegisterContact.add(object);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                JSONObject object;
                                try {
                                    object = tempMobileList.optJSONObject(m);
                                    object.put("selected", "false");
                                    UnRegisterContact.add(object);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    // Email matches get the same split, without de-duplication.
                    for (int i = 0; email_list != null && i < email_list.length(); i++) {
                        String tag = email_list.optJSONObject(i).optString("status");
                        if (!email_list.optJSONObject(i).optString("user_blocked").equalsIgnoreCase("1")) {
                            if (tag.equalsIgnoreCase("1")) {
                                if (!BuddyUtils.EqualID(ProfileActivity.this, email_list.optJSONObject(i).optString("user_id"))) {
                                    JSONObject object;
                                    try {
                                        object = email_list.optJSONObject(i);
                                        object.put("selected", "false");
                                        RegisterContact.add(object);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                JSONObject object;
                                try {
                                    object = email_list.optJSONObject(i);
                                    object.put("selected", "false");
                                    UnRegisterContact.add(object);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    ImageView error_image = (ImageView) errorLayout.findViewById(R.id.error_image);
                    TextView error_text = (TextView) errorLayout.findViewById(R.id.error_text);
                    LinearLayout search_layout = (LinearLayout) contactDialog.findViewById(R.id.search_layout);

                    // The decision uses the device contact count, not the synced lists, so an
                    // address book that yields no usable matches still shows the two sections,
                    // both without titles.
                    if (listContacts.size() > 0) {
                        sectionAdapter = new SectionedRecyclerViewAdapter();
                        sectionAdapter.addSection(new NewsSection(0,  RegisterContact,  UnRegisterContact));
                        sectionAdapter.addSection(new NewsSection(1,  RegisterContact,  UnRegisterContact));

                        recyclerView.setLayoutManager(new LinearLayoutManager(ProfileActivity.this));
                        recyclerView.setAdapter(sectionAdapter);
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                        error_text.setText(getResources().getString(R.string.empty_contact));
                    }

                } else {
                    ShowToast(response.optString("message"));
                }

            }
        });

        // The close button only hides the overlay; the lists stay until ShowAllContact runs again.
        Button btn_close = (Button) contactListView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                YoYo.with(Techniques.FadeOut).duration(200).interpolate(new AccelerateDecelerateInterpolator()).playOn(contactListView);
                contactListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Fetches page page_number of this user's posts from PROFILE_POST_PAGINATION, annotates each
     * post the way the first load does, appends them to scrollListArray and refreshes the adapter.
     * It also updates pageNumberCount, so a changed page total applies from the next scroll. A
     * failed or empty page appends nothing.
     */
    private void getNotificationData() {

        try {
            JSONObject object = new JSONObject();
            object.put("page_number", page_number);
            // The request names the shown user by id together with the page number.
            object.put("id", userId);

            PostHelper.PostMethodWithOutProgress(baseActivity, URLUtils.PROFILE_POST_PAGINATION, object, new VolleyCallback() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onSuccess(JSONObject response) {

                    if (response != null) {
                        if (response.optString("success").equalsIgnoreCase("1")) {

                            final JSONArray listArray = response.optJSONArray("myscroll");
                            pageNumberCount = response.optInt("no_of_page");
                            if (listArray.length() > 0) {
                                JSONObject object;

                                for (int i = 0; i < listArray.length(); i++) {
                                    try {
                                        object = listArray.optJSONObject(i);
                                        object.put("status", "stop");
                                        object.put("readmore", "no");
                                        object.put("count", 65);
                                        object.put("post_des", TaggedUserBinding(listArray.optJSONObject(i).optString("list_tagged_users")));
                                        scrollListArray.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // One notify per page, after all its posts are appended.
                                scrollAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userId = shownUserId;

        // A profileLoad of 1 triggers a single reload here and is cleared first, so later resumes
        // do not reload again.
        if (profileLoad == 1) {
            profileLoad = 0;
            getUserData();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the custom fonts declared in layouts to
        // this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Follows or unfollows through the header button: Trailing sends UN_FOLLOW and Trail sends
     * FOLLOW, each with follow_id. On success the label flips and the profile is reloaded, which
     * derives the label and counts again from the server. The userId parameter shadows the static
     * field, and its caller passes that same field.
     */
    @SuppressLint("SetTextI18n")
    private void FollowUnFollow(final String text, final String userId, final Button add_follow_button) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("follow_id", userId);

            if (text.equalsIgnoreCase("Trailing")) {
                PostMethodWithAccessTokenProgressBar(ProfileActivity.this, URLUtils.UN_FOLLOW, jsonObject, new VolleyCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A reply without success 1 leaves the label unchanged and does not
                        // reload.
                        if (response.optString("success").equalsIgnoreCase("1")) {

                            add_follow_button.setText("Trail");
                            getUserData();
                        }
                    }
                });

            } else if (text.equalsIgnoreCase("Trail")) {
                PostMethodWithAccessTokenProgressBar(ProfileActivity.this, URLUtils.FOLLOW, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response.optString("success").equalsIgnoreCase("1")) {

                            add_follow_button.setText("Trailing");

                            getUserData();
                        }

                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch stores every answer in preferences under the permission name as 1 or 0, then
     * checks the stored values in order and shows the first matching explanation, or else
     * continues the action that asked: recording opens the dialog with postType and postID,
     * contacts opens the sync, and camera opens the chooser. An empty result array stores nothing,
     * so the last stored answers decide.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_RECORD_PERMISSION) {
            // Indices 0, 1 and 2 follow the order of the array in getBaseActivityPermission:
            // audio, write storage, read storage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.RECORD_AUDIO, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.RECORD_AUDIO, "0");
            }

            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }

            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }

            // The three stored answers are checked in request order, and all three denials show
            // the same recording explanation.
            if (BuddyUtils.getKey(ProfileActivity.this, Manifest.permission.RECORD_AUDIO).equalsIgnoreCase("0")) {

                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));

            } else if (BuddyUtils.getKey(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                startRecording(postType, postID);
            }
        }

        // The contact branch has a single answer at index 0.
        if (requestCode == REQUEST_CONTACT_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.READ_CONTACTS, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.READ_CONTACTS, "0");
            }

            if (getKey(ProfileActivity.this, android.Manifest.permission.READ_CONTACTS).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.contactTitle), getResources().getString(R.string.contactMsg));
            } else {
                ShowAllContact();
            }
        }

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Indices follow getMediaPermission's order: camera, write storage, read storage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.CAMERA, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.CAMERA, "0");
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(ProfileActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }

            // A camera denial gets its own explanation; storage denials reuse the recording text.
            if (BuddyUtils.getKey(ProfileActivity.this, Manifest.permission.CAMERA).equalsIgnoreCase("0")) {

                ShowPermissionDialog(getResources().getString(R.string.cameraTitle), getResources().getString(R.string.cameraMsg));

            } else if (BuddyUtils.getKey(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                pickImageFromAsset();
            }
        }
    }

    /**
     * Explains a denied permission and offers to open this app's system settings page. The
     * settings screen is started with REQUEST_CONTACT_PERMISSION as its request code, while
     * onActivityResult acts only on codes 2, 3 and the crop code, so returning from settings runs
     * nothing and the user has to retry the action.
     */
    public void ShowPermissionDialog(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileActivity.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // The package Uri makes the settings intent open this app's own details
                        // page.
                        Intent btIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        btIntent.setData(uri);
                        startActivityForResult(btIntent, REQUEST_CONTACT_PERMISSION);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Chains picking to cropping: a gallery pick (code 3) or camera capture (code 2) opens the
     * cropper, and the crop result is routed by select_photo. Everything runs inside one catch, so
     * an exception skips the remaining steps and is only printed.
     */
    @SuppressLint("Recycle")
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The three request-code checks are independent ifs, and each one tests its own code.
        try {
            /*gallery*/
            if (requestCode == 3 && resultCode == RESULT_OK && null != data) {

                // The gallery returns a content Uri, which goes to the cropper directly.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = ProfileActivity.this.getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    assert cursor != null;
                    cursor.moveToFirst();
                    cursor.close();
                    CropImage.activity(selectedImage).setActivityTitle("Crop").start(this);

                }
            }
            /*camera*/
            if (requestCode == 2 && resultCode == RESULT_OK) {
                // The same version test as in pickImageFromAsset selects which saved location to
                // crop: path on M and later, photoURI below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CropImage.activity(Uri.fromFile(new File(path))).setActivityTitle("Crop").start(this);
                } else {
                    if (photoURI != null)
                        CropImage.activity(photoURI).setActivityTitle("Crop ").start(this);
                }
            }
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result is read before resultCode is checked, because both the success
                // and the error branch use it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    resource_type = "image";
                    Uri resultUri = result.getUri();

                    // select_photo 0 shows the crop on the profile picture and uploads it; Update
                    // Profile later sends the uploaded URL. Otherwise the crop previews in the
                    // recording dialog, and its path becomes the voice_image extra.
                    if (select_photo == 0) {
                        Glide.with(this).load(resultUri).apply(new RequestOptions().error(getResources().getDrawable(R.drawable.ic_user))).into(profileCircleImage);
                        UploadTheAudioToAWS(resultUri.getPath(), "image");
                    } else {
                        Glide.with(this).load(resultUri).into(show_capture_view);
                        path = resultUri.getPath();
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error shows the pick-failed message; a cancelled crop does nothing.
                    Exception error = result.getError();
                    if (error != null) error.printStackTrace();
                    ShowToast(getResources().getString(R.string.unableToPickImage));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limit player events to the time the screen
        // is visible.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Playback stops when the screen leaves the foreground. isPlaying throws
            // IllegalStateException in some player states, and the catch absorbs it.
            if (musicPlayer.mediaPlayer.isPlaying()) {
                musicPlayer.stopPlayer(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives player status events on the main thread while registered. Init shows the loading
     * bar; Start hides it and tells the posts adapter which position is playing; Stop and Error
     * only update that position's icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterEvent(PlayerEventAdapterStatus playerEventAdapterStatus) {

        if (playerEventAdapterStatus.getStatus() == Cons.PlayerInit) {
            voiceProgressBar.setVisibility(View.VISIBLE);
        } else if (playerEventAdapterStatus.getStatus() == Cons.PlayerStart) {
            voiceProgressBar.setVisibility(View.GONE);
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        } else if (playerEventAdapterStatus.getStatus() == Cons.PlayerStop) {
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        } else if (playerEventAdapterStatus.getStatus() == Cons.PlayerError) {
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        }

    }

    /**
     * Uploads a local file to S3 through TransferUtility, keyed by its own file name and using
     * Cognito credentials. Only type image starts a transfer, to BuddyUtils.IMAGE_BUCKET_NAME. The
     * listener maps transfer states to the loading flag and the spinner, and on completion writes
     * the object's URL into Image_Path and zoomImage.
     */
    private void UploadTheAudioToAWS(final String path, final String type) {

        File file = new File(path);

        // Initialize the Amazon Cognito credentials provider

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(), "us-east-1:YOUR_IDENTITY_POOL_ID",
                Regions.US_EAST_1);

        // The S3 client signs requests with the credentials from the Cognito provider above.
        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

        s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));

        // TransferUtility runs the upload in the background and reports through the observer's
        // listener.
        TransferUtility transferUtility = new TransferUtility(s3Client, this);

        TransferObserver observer = null;

        if (type.equalsIgnoreCase("image")) {
            observer = transferUtility.upload(BuddyUtils.IMAGE_BUCKET_NAME, file.getName(),
                    file);
        }

        TransferObserver finalObserver = observer;

        finalObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // States are matched by name: IN_PROGRESS shows the spinner; WAITING_FOR_NETWORK
                // and FAILED set loading to 1, which blocks Update Profile; COMPLETED sets it to
                // 2. Other states change nothing.
                if (state.toString().equalsIgnoreCase("IN_PROGRESS")) {
                    profile_progressBar.setVisibility(View.VISIBLE);
                } else if (state.toString().equalsIgnoreCase("WAITING_FOR_NETWORK")) {
                    ShowToast(getResources().getString(R.string.network_error));
                    loading = 1;
                } else if (state.toString().equalsIgnoreCase("FAILED")) {
                    profile_progressBar.setVisibility(View.INVISIBLE);
                    loading = 1;
                    ShowToast(getResources().getString(R.string.uploading_failed_image));
                } else if (state.toString().equalsIgnoreCase("COMPLETED")) {
                    profile_progressBar.setVisibility(View.INVISIBLE);
                    loading = 2;

                    if (type.equalsIgnoreCase("image")) {
                        // The URL is endpoint, bucket and file name joined by slashes, the same
                        // key the upload used, so Update Profile then sends a URL for the stored
                        // object.
                        Image_Path = BuddyUtils.AWS_ENDPOINT + "/" + BuddyUtils.IMAGE_BUCKET_NAME + "/" + file.getName();
                        zoomImage = Image_Path;
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
            }

            @Override
            public void onError(int id, Exception ex) {

            }

        });

    }

    /**
     * One section of the contact list. Topic 0 (WORLD) holds registered users and topic 1
     * (BUSINESS) unregistered ones. The title is set only when the list has entries, so an empty
     * section shows a blank header and no rows. The row count comes from a copy taken at
     * construction and rows are bound from the list itself; both hold the same objects, so follow
     * changes written into a row's JSON survive rebinding.
     */
    private class NewsSection extends StatelessSection {

        static final int WORLD = 0;
        static final int BUSINESS = 1;
        String title = "";
        final int topic;
        /**
         * Copy used for the row count; it stays empty when the list is null.
         */
        protected List<JSONObject> filteredList = new ArrayList<>();
        private List<JSONObject> list;

        private NewsSection(int topic,  List<JSONObject> registeredList,  List<JSONObject> unregisteredList) {
            // Rows use follow_following_list_item and the header uses header_layout_list_item.
            super(new SectionParameters.Builder(R.layout.follow_following_list_item)
                    .headerResourceId(R.layout.header_layout_list_item)
                    .build());
            this.topic = topic;


            // A topic other than 0 or 1 leaves list null and title blank.
            switch (topic) {
                case WORLD:
                    if (registeredList != null && registeredList.size() > 0) {
                        this.title = "Friends on Voiz";
                        this.list = registeredList;
                    } else {
                        this.title = "";
                        this.list = registeredList;
                    }
                    break;
                case BUSINESS:
                    if (unregisteredList != null && unregisteredList.size() > 0) {
                        this.title = "Invite friends to join Voiz";
                        this.list = unregisteredList;
                    } else {
                        this.title = "";
                        this.list = unregisteredList;
                    }
                    break;
            }

            // A null list, as before any sync, leaves filteredList empty so the section has no
            // rows.
            if (list!= null)
                this.filteredList = new ArrayList<>(list);

        }

        @Override
        public int getContentItemsTotal() {
            // The count is fixed at construction; the search watcher builds new sections instead
            // of filtering this one.
            return filteredList.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Fills one contact row with the name, mobile, picture or initial and influence badge,
         * plus an action button whose text encodes the follow state for the click handler.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.con_Name.setText(list.get(position).optString("username"));
            // A valid image URL loads the picture and hides the initial; otherwise the first
            // character of the username is shown on an accent-coloured background.
            if (URLUtil.isValidUrl(list.get(position).optString("user_image"))) {
                itemHolder.country_code.setVisibility(View.INVISIBLE);
                Glide.with(ProfileActivity.this).load(list.get(position).optString("user_image")).apply(new RequestOptions().error(getResources().getDrawable(R.drawable.ic_user)).centerCrop()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Returning false in both callbacks lets Glide still set the image or its
                        // error drawable; the callbacks only hide the spinner.
                        itemHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        itemHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(itemHolder.con_Image);
            } else {
                itemHolder.country_code.setVisibility(View.VISIBLE);
                itemHolder.con_Image.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.country_code.setText(list.get(position).optString("username").substring(0, 1));
            }

            // The badge is shown only when is_influential is yes, ignoring case.
            if (list.get(position).optString("is_influential").equalsIgnoreCase("yes")) {
                itemHolder.influential.setVisibility(View.VISIBLE);
            } else {
                itemHolder.influential.setVisibility(View.INVISIBLE);
            }

            itemHolder.con_Phone.setText(list.get(position).optString("mobile"));
            // The button style is reset to white with a gray border before the state is applied.
            BtnCustomView(itemHolder.inviteToFrd, getResources().getColor(R.color.white), getResources().getColor(R.color.gray));
            // status 1 marks a registered user: follow_flag 0 shows Trail, 1 shows Trailing, and
            // privacy 1 with flag 2 shows Requested. Any other status shows Invite.
            if (list.get(position).optString("status").equalsIgnoreCase("1")) {
                if (list.get(position).optString("follow_flag").equalsIgnoreCase("0")) {
                    itemHolder.inviteToFrd.setText("Trail");
                    itemHolder.inviteToFrd.setTextColor(getResources().getColor(R.color.black));
                    BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, getResources().getColor(R.color.white), getResources().getColor(R.color.gray));
                } else if (list.get(position).optString("follow_flag").equalsIgnoreCase("1")) {

                    itemHolder.inviteToFrd.setText("Trailing");
                    itemHolder.inviteToFrd.setTextColor(getResources().getColor(R.color.white));
                    BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, getResources().getColor(R.color.like_red), getResources().getColor(R.color.gray));
                } else if (list.get(position).optString("privacy_flag").equalsIgnoreCase("1") && list.get(position).optString("follow_flag").equalsIgnoreCase("2")) {
                    itemHolder.inviteToFrd.setText("Requested");
                    itemHolder.inviteToFrd.setTextColor(baseActivity.getResources().getColor(R.color.transparent_dark_gray));
                    BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.white), baseActivity.getResources().getColor(R.color.gray));
                }

            } else {
                itemHolder.inviteToFrd.setText("Invite");
            }


            // The click reads the button's current text, so it acts on the state shown, including
            // changes made by earlier clicks in this row.
            itemHolder.inviteToFrd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String text = itemHolder.inviteToFrd.getText().toString();
                    // This local userId shadows the activity's static field and holds the row's
                    // own user id.
                    final String userId = list.get(position).optString("user_id");

                    if (text.equalsIgnoreCase("Trail")) {
                        Follow(text, userId, itemHolder.inviteToFrd);
                    } else if (text.equalsIgnoreCase("Trailing")) {
                        Follow(text, userId, itemHolder.inviteToFrd);
                    } else if (text.equalsIgnoreCase("Requested")) {
                        CancelRequest(text, userId, itemHolder.inviteToFrd);
                    } else if (text.equalsIgnoreCase("Invite")) {
                        // Invite opens the share chooser with the invite message from resources.
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_msg));
                        sharingIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sharingIntent, "Share on .."));
                    }
                }

                // Confirms, then asks CANCEL_REQUEST to withdraw a pending follow request. On
                // status 0 the button reads Trail and the row's follow_flag is set to 0, so a
                // rebind keeps that state. The dialog closes as soon as the request is sent,
                // before the reply.
                private void CancelRequest(final String text, final String userId, final Button inviteToFrd) {
                    final FullViewDialog fullViewDialog = new FullViewDialog(baseActivity);
                    fullViewDialog.setContentView(R.layout.logout_dialog);
                    Button yes = (Button) fullViewDialog.findViewById(R.id.yes);
                    BuddyUtils.customView(yes, getResources().getColor(R.color.black), getResources().getColor(R.color.black));

                    TextView msg = (TextView) fullViewDialog.findViewById(R.id.msg);
                    msg.setText(getResources().getString(R.string.cancel_request));

                    Button no = (Button) fullViewDialog.findViewById(R.id.no);
                    BuddyUtils.customView(no, getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                    fullViewDialog.show();

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                JSONObject object = new JSONObject();
                                object.put("id", userId);

                                PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.CANCEL_REQUEST, object, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if (response != null) {
                                            if (response.optString("success").equalsIgnoreCase("1")) {
                                                if (response.optString("status").equalsIgnoreCase("0")) {
                                                    inviteToFrd.setText("Trail");
                                                    list.get(position).remove("follow_flag");
                                                    try {
                                                        list.get(position).put("follow_flag", "0");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            } else {
                                                // A refusal shows the server message and leaves the
                                                // button reading Requested.
                                                ShowToast(response.optString("message"));
                                            }
                                        }
                                    }
                                });

                                fullViewDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fullViewDialog.dismiss();
                        }
                    });
                }

                // Handles the row's follow button. Trailing asks for confirmation in an unfollow
                // dialog before calling UN_FOLLOW, while Trail calls FOLLOW directly. Each success
                // updates the button and writes the new follow_flag into the row's JSON, so
                // rebinding shows the same state.
                private void Follow(String text, String userId, final Button add_follow_button) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("follow_id", userId);

                        if (text.equalsIgnoreCase("Trailing")) {

                            final FullViewDialog fullViewDialog = new FullViewDialog(ProfileActivity.this);
                            fullViewDialog.setContentView(R.layout.un_follow_dialog);
                            CircleImageView circleImageView = (CircleImageView) fullViewDialog.findViewById(R.id.profile_image);

                            // The confirmation shows the row user's picture, with the default user
                            // icon on error.
                            Glide.with(ProfileActivity.this).load(list.get(position).optString("user_image")).apply(new RequestOptions().error(getResources().getDrawable(R.drawable.ic_user))).into(circleImageView);

                            Button yes = (Button) fullViewDialog.findViewById(R.id.yes);
                            BuddyUtils.customView(yes, getResources().getColor(R.color.black), getResources().getColor(R.color.black));

                            TextView msg = (TextView) fullViewDialog.findViewById(R.id.msg);
                            msg.setText(getResources().getString(R.string.detrail_msg));

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PostMethodWithAccessTokenProgressBar(ProfileActivity.this, URLUtils.UN_FOLLOW, jsonObject, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (response.optString("success").equalsIgnoreCase("1")) {

                                                // The label becomes Trail on any success; the
                                                // colours and the stored flag change only when
                                                // status is 0.
                                                add_follow_button.setText("Trail");
                                                if (response.optString("status").equalsIgnoreCase("0")) {
                                                    add_follow_button.setTextColor(getResources().getColor(R.color.black));
                                                    BtnCustomView(itemHolder.inviteToFrd, getResources().getColor(R.color.white), getResources().getColor(R.color.gray));
                                                    list.get(position).remove("follow_flag");
                                                    try {
                                                        list.get(position).put("follow_flag", "0");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                // The dialog closes only after a successful reply;
                                                // on failure it stays open.
                                                fullViewDialog.dismiss();

                                            }
                                        }
                                    });
                                }
                            });

                            Button no = (Button) fullViewDialog.findViewById(R.id.no);
                            BuddyUtils.customView(no, getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fullViewDialog.dismiss();
                                }
                            });
                            fullViewDialog.show();

                        } else if (text.equalsIgnoreCase("Trail")) {
                            PostMethodWithAccessTokenProgressBar(ProfileActivity.this, URLUtils.FOLLOW, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (response.optString("success").equalsIgnoreCase("1")) {
                                        // Status 1 means followed at once, status 2 a pending
                                        // request, which onBind shows as Requested when
                                        // privacy_flag is 1. Both are stored as the row's
                                        // follow_flag.
                                        if (response.optString("status").equalsIgnoreCase("1")) {

                                            list.get(position).remove("follow_flag");
                                            try {
                                                list.get(position).put("follow_flag", "1");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            add_follow_button.setText("Trailing");
                                            add_follow_button.setTextColor(getResources().getColor(R.color.white));
                                            BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, getResources().getColor(R.color.like_red), getResources().getColor(R.color.gray));
                                        } else if (response.optString("status").equalsIgnoreCase("2")) {

                                            list.get(position).remove("follow_flag");
                                            try {
                                                list.get(position).put("follow_flag", "2");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // A pending request uses the dimmed text colour and
                                            // the plain white style.
                                            add_follow_button.setText("Requested");
                                            add_follow_button.setTextColor(baseActivity.getResources().getColor(R.color.transparent_dark_gray));
                                            BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.white), baseActivity.getResources().getColor(R.color.gray));
                                        }
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The header shows the title chosen in the constructor, blank for an empty section.
            headerHolder.tvTitle.setText(title);

        }

        /**
         * Caches the views of one follow_following_list_item row. country_code holds the name's
         * initial when no picture URL is present.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView con_Name;
            private TextView country_code;
            private ProgressBar progressBar;
            private TextView con_Phone;
            private ImageView con_Image;
            private Button inviteToFrd;
            private ImageView influential;

            ItemViewHolder(View itemView) {
                super(itemView);
                con_Name = (TextView) itemView.findViewById(R.id.contactName);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                con_Phone = (TextView) itemView.findViewById(R.id.contactPhone);
                con_Image = (ImageView) itemView.findViewById(R.id.contactImage);
                country_code = (TextView) itemView.findViewById(R.id.country_code);
                inviteToFrd = (Button) itemView.findViewById(R.id.status_btn);
                influential = (ImageView) itemView.findViewById(R.id.influential);

            }
        }

        /**
         * Caches the title view of header_layout_list_item.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;

            HeaderViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.header);
            }
        }
    }

}
