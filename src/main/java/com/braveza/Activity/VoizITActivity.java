/*
 * Runs the compose screen for a voice post or a comment. It plays back the recorded audio passed
 * in through the intent, lets the user attach a cropped image or a trimmed video, and takes a
 * description of up to 300 characters with hashtags picked from a server category list, plus users
 * found by search. Posting uploads the attached files to S3 one after another, starting with the
 * image when there is one; each upload's completion starts the next, and the last one calls
 * sendPost. sendPost builds one of three JSON bodies according to the post_type extra and sends it
 * to a room-post, scroll-post or add-comment endpoint. Playback state, media paths and several
 * views live in static fields that the static play helpers read, so onCreate must assign them
 * before any of those helpers run.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.theartofdev.edmodo.cropper.CropImage;
import com.braveza.Adapter.GlobalTagUserAdapter;
import com.braveza.Adapter.HashTagAdapter;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.HashTagEditText.Link;
import com.braveza.HashTagEditText.LinkableEditText;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OnTouchListener only so that touching the image area hides the soft keyboard; see
 * onTouch.
 */
public class VoizITActivity extends AppCompatActivity implements View.OnTouchListener {
    private static final String TAG = "VoizITActivity";
    /**
     * Path of the audio that the upload chain sends. onCreate fills it from the voicePath extra,
     * and the prepared callback sets it again to the path being played. When imagePath is empty, a
     * non-empty value here is what starts the upload chain.
     */
    public static String PostVoicePath = "";
    /**
     * Audio played by the play button; an empty value only shows a toast instead of starting
     * playback.
     */
    public static String audioPath = "";
    /**
     * Local file of the attached picture: the voice_image extra, a cropped image, a camera
     * thumbnail or a generated video thumbnail. When it is non-empty, posting begins with the
     * image upload, and the add-image button asks before replacing it.
     */
    public static String imagePath = "";
    /**
     * Sent as post_id only in the comment body, when post_type is "2".
     */
    public static String postId = "";
    /**
     * Sent as room_id only when post_type is "0"; onCreate reads it for types "0" and "1".
     */
    public static String room_id = "";
    /**
     * Local video file. It is uploaded only when resoureType is "video" and this is non-empty, and
     * it is also what the video play button opens. Replacing the attachment through the add-image
     * dialog clears it.
     */
    public static String videoPath = "";
    /**
     * Shows the playback position as mm:ss, updated once a second by mRunnable.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView playingTimer;
    /**
     * Description field; its text becomes post_name or post_description, and its hashtag links
     * become post_category in sendPost.
     */
    public static LinkableEditText detail;
    /**
     * Context that the static play helpers use to load drawables; set in onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    public static String voiceName = "";
    /**
     * Playback state read by onPlay: 0 means stopped or not yet prepared, 1 playing and 2 paused.
     * The prepared callback sets 1, pausePlaying sets 2, resumePlaying sets 1 and stopPlaying sets
     * 0.
     */
    public static int playStatus = 0;
    /**
     * Single shared player. startPlaying releases any earlier one before creating a new one, and
     * stopPlaying and onBackPressed release it and set it to null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Track length in whole seconds, set when playback is prepared and reset to 0 by stopPlaying.
     */
    public static long percentage;
    /**
     * Remote video location, set when the video upload completes as
     * BuddyUtils.CF_VIDEO_BUCKET_NAME followed by the file name; sent as video_url.
     */
    public static String voizVideoAWS_Path = "";
    /**
     * Remote audio location, built the same way from BuddyUtils.CF_SOUND_BUCKET_NAME when the
     * audio upload completes; sent as post_url and used to choose is_image_audio.
     */
    public static String voizVoiceAWS_Path = "";
    /**
     * Created in onCreate on the main thread, so mRunnable always runs there and may update views.
     */
    public static Handler mHandler;
    /**
     * Search box of the hashtag picker; its text filters the category list, and the close button
     * appends it to detail.
     */
    public static EditText editText;
    protected JSONArray category_array = null;
    protected JSONArray findCategory = null;
    @SuppressLint("StaticFieldLeak")
    public static ProgressBar playProgressBar;
    /**
     * Category names from the server, stored without a leading '#'. sendPost marks a hashtag as
     * existing (new_category "0") only when its bare name is in this list. It is reset in each
     * onCreate and filled when the categories arrive.
     */
    public static List<String> wholeArray;
    /**
     * Play/pause button; the static play helpers switch its icon between the play and pause
     * drawables.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView playBtn;

    // Permission request codes
    private static final int REQUEST_RECORD_PERMISSION = 104;
    /**
     * Code for a contact permission request; onRequestPermissionsResult opens the user-tag overlay
     * unless the permission is recorded as denied.
     */
    private static final int REQUEST_CONTACT_PERMISSION = 105;
    /**
     * Ticker that writes the player position to playingTimer and reschedules itself through
     * updateSeekBar, giving one run per second. The chain ends when mediaPlayer is null or when
     * the callbacks are removed. For example, 75,000 ms gives minutes 1 and seconds 75 - 60 = 15,
     * shown as "01:15".
     */
    public static Runnable mRunnable = new Runnable() {
        @Override
        @SuppressLint("DefaultLocale")
        public void run() {
            if (mediaPlayer != null) {
                long mCurrentPosition = mediaPlayer.getCurrentPosition();
                long minutes = TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition) -
                        TimeUnit.MINUTES.toSeconds(minutes);
                playingTimer.setText(String.format("%02d:%02d", minutes, seconds));
                updateSeekBar();
            }
        }
    };
    /**
     * Thumbnail view for the attachment; Glide loads imagePath into it in onCreate and again after
     * a camera image or a trimmed video returns.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView roomImage;
    /**
     * Users picked in the tag overlay and sent as tagged_users. Pressing Done sorts the list by
     * user_id and drops repeated ids. Cancel, back navigation and a successful post replace it
     * with an empty list.
     */
    public static List<JSONObject> selectedTagUser = new ArrayList<>();
    /**
     * choiceDialog is the camera/gallery overlay used for comments; dialog is its inner card,
     * which gets the bounce animation.
     */
    private RelativeLayout dialog, choiceDialog;
    /**
     * Length at which the description shows the length toast and stops opening the hashtag picker;
     * 300 for every post type.
     */
    private int detailLimit;
    /**
     * resoureType is "video" or "image" and decides whether the video upload and the is_video
     * fields apply. activity_type names the screen, "base" or "single", that receives the paths
     * when a video post is skipped.
     */
    private String resoureType = "", activity_type;
    /**
     * Full category list from getSmartCategory. It stays null until that request succeeds, and
     * while it is null the picker shows no list.
     */
    private JSONArray jsonArray;
    private LinearLayout tag_View;
    private RecyclerView tag_List;
    private String tag = "";
    /**
     * 0 means sendPost still has to collect hashtags; see sendPost.
     */
    private int postStep = 0;
    /**
     * Search results shown in the tag overlay, rebuilt from each search response.
     */
    private List<JSONObject> finalResult = null;
    private TextView tagUser;
    private View contactLayout;
    private TextView countText;
    private ImageView btnClose;
    /**
     * soundRecord is passed on to CameraActivity. vanishing_status becomes "1" or "0" once the
     * switch is toggled, stays empty until then, and is sent as is_vanish.
     */
    private String soundRecord = "", vanishing_status = "";
    /**
     * Camera output Uri used below Android M; see pickImageFromAsset.
     */
    private Uri photoURI;
    /**
     * Absolute path of the camera output file on Android M and later, read back to start the crop.
     */
    private String path = "";
    /**
     * Remote image location, set when the image upload completes; sent as post_thumb or
     * comment_image.
     */
    private String voizAWSImage_Path = "";
    /**
     * The post_type extra: "0" builds a room post, "1" a scroll post and "2" a comment on postId.
     * For any other value sendPost sends nothing.
     */
    private String postType = "";
    private ImageView videoPlayBtn;
    /**
     * Progress dialog shown during uploads; the video upload uses its separate video variant with
     * a percentage bar.
     */
    private PostHelper.ShowProDialog showProDialog;

    /**
     * Entry point of the play button. It hides the loading spinner and dispatches on playStatus,
     * so repeated taps cycle through start, pause, resume, pause and so on until the track ends
     * and stopPlaying sets the state back to 0.
     */
    public static void onPlay(String voice) {
        playProgressBar.setVisibility(View.GONE);
        if (playStatus == 0)
            VoizITActivity.startPlaying(voice);
        else if (playStatus == 1)
            pausePlaying();
        else if (playStatus == 2)
            resumePlaying();
    }

    /**
     * Pauses the player and stops the ticker, so playingTimer keeps showing the paused position;
     * does nothing when no player exists.
     */
    private static void pausePlaying() {
        BuddyUtils.LogDebugMessage("Voiz", "pausePlaying: ");
        if (mediaPlayer != null) {
            VoizITActivity.playStatus = 2;
            playBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle));
            mHandler.removeCallbacks(mRunnable);
            mediaPlayer.pause();
        }
    }

    /**
     * Removes any pending ticker before scheduling a new one. Without the removal a second tick
     * chain would run and the timer would update twice per second.
     */
    private static void resumePlaying() {
        BuddyUtils.LogDebugMessage("Voiz", "resumePlaying: ");
        VoizITActivity.playStatus = 1;
        playBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause_circle));
        mHandler.removeCallbacks(mRunnable);
        VoizITActivity.mediaPlayer.start();
        updateSeekBar();
    }

    /**
     * Replaces any existing player with a new one and prepares it asynchronously from the given
     * path, so playback starts in the prepared callback rather than here. The icon switches to
     * pause at once, before the data is ready.
     */
    private static void startPlaying(final String voicePath) {
        playBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause_circle));
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // Under the MediaPlayer contract, returning false from onError makes the player call
            // its completion listener, so an error also ends in stopPlaying and resets the state
            // to 0.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    BuddyUtils.ShowToast("Voice processed.");
                }
            });
            // playStatus becomes 1 only once the data is prepared, so a second tap during
            // preparation still sees 0 and starts another player, after the first is released.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Starts playback, records the path, marks the state as playing and starts the
                // one-second ticker.
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        VoizITActivity.mediaPlayer.start();
                        PostVoicePath = voicePath;
                        playStatus = 1;
                        BuddyUtils.LogDebugMessage("Voiz", "playing: ");
                        // Converts milliseconds to whole seconds by truncation; for example,
                        // 83,500 ms becomes 83.
                        long duration = mediaPlayer.getDuration();
                        percentage = TimeUnit.MILLISECONDS.toSeconds(duration);
                        updateSeekBar();
                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }
                }
            });
            // setDataSource accepts a local file path or a network URL. A failure here or in
            // prepareAsync is printed, and playback then does not start.
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepareAsync();
        } catch (IOException | ArithmeticException e) {
            e.printStackTrace();
        }
        // Attached after the try block, so the listener is set even when loading threw. When the
        // track ends, stopPlaying runs and releases the player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopPlaying();
            }
        });
    }

    /**
     * Resets every piece of playback state: seconds and status go to 0, the ticker is removed and
     * the play icon is shown; then the player is stopped, reset, released and cleared. Any
     * exception along the way is printed and the remaining steps are skipped.
     */
    private static void stopPlaying() {
        try {
            VoizITActivity.percentage = 0;
            VoizITActivity.playStatus = 0;
            VoizITActivity.mHandler.removeCallbacks(mRunnable);
            BuddyUtils.LogDebugMessage("Voiz", "stopPlaying: ");
            playBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle));
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules one run of mRunnable one second from now; mRunnable calls back here, which is what
     * makes it repeat.
     */
    public static void updateSeekBar() {
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Wires the whole screen. The static fields the play helpers use (mHandler, mContext,
     * playProgressBar, playingTimer, playBtn) are assigned here. The intent extras decide the post
     * type, the media paths and the room. The "type" and "post_type" extras must be present,
     * because equalsIgnoreCase is called on them directly.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiz_it);
        showProDialog = new PostHelper.ShowProDialog(VoizITActivity.this);
        mHandler = new Handler();
        wholeArray = new ArrayList<>();

        mContext = this;
        playProgressBar = findViewById(R.id.play_progress_bar);

        choiceDialog = findViewById(R.id.choice_layout);
        dialog = choiceDialog.findViewById(R.id.choice_dialog);
        LinearLayout vanishing_layout = findViewById(R.id.vanishing_layout);
        final TextView label_text = findViewById(R.id.label_text);
        label_text.setTypeface(BuddyUtils.Avenir_Medium(this));
        detail = findViewById(R.id.voiz_details);
        detail.setText("");
        tag_View = findViewById(R.id.tagView);
        playingTimer = findViewById(R.id.audio_timer);
        // Starts the category request and also binds btnClose, which the search-box watcher below
        // uses, so this call has to come before that watcher can fire.
        getSmartCategory();
        ScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        editText = findViewById(R.id.search_tag);
        tag_List = findViewById(R.id.tagList);
        final RelativeLayout layout = findViewById(R.id.post_image_layout);
        final RelativeLayout addImage = findViewById(R.id.addImage);
        // Touching the image area hides the soft keyboard through onTouch.
        layout.setOnTouchListener(this);
        Intent intent = getIntent();
        contactLayout = findViewById(R.id.contact_layout_id);
        countText = findViewById(R.id.count_text);
        CardView tagUserBtn = findViewById(R.id.tag_user_btn);
        tagUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAllContact();
            }
        });
        videoPlayBtn = findViewById(R.id.video_play_btn);
        videoPlayBtn.setVisibility(View.GONE);
        if (intent != null) {
            postType = intent.getStringExtra("post_type");
            postId = intent.getStringExtra("post_id");
            resoureType = intent.getStringExtra("type");
            videoPath = intent.getStringExtra("video_path");
            soundRecord = intent.getStringExtra("soundRecord");
            activity_type = intent.getStringExtra("activity");
            roomImage = findViewById(R.id.thumbnail);
            imagePath = intent.getStringExtra("voice_image");
            // A video attachment shows the play overlay on the thumbnail; any other type hides it.
            if (resoureType.equalsIgnoreCase("video")) {
                videoPlayBtn.setVisibility(View.VISIBLE);
            } else {
                videoPlayBtn.setVisibility(View.GONE);
            }
            TextView add_Image_text = findViewById(R.id.add_Image_text);
            // Comments (type "2") show the image-only label, and the other types offer image or
            // video. The hint and the 300 limit are the same for every type.
            if (postType.equalsIgnoreCase("2")) {
                add_Image_text.setText(getResources().getString(R.string.add_image));
                detail.setHint(getResources().getString(R.string.ch_length_25));
                detailLimit = 300;
            } else {
                add_Image_text.setText(getResources().getString(R.string.add_image_video));
                detail.setHint(getResources().getString(R.string.ch_length_25));
                detailLimit = 300;
            }
            // Reads videoPath at click time, so a video picked later through the trimmer is the
            // one that opens.
            videoPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, VideoRedirectActivity.class);
                    intent.putExtra("PATH", videoPath);
                    mContext.startActivity(intent);
                    AppController.AddFireBaseEvent("voiz_tile_video_play", TAG, "success");
                }
            });
            Glide.with(this)
                    .load(imagePath)
                    .apply(new RequestOptions().centerCrop())
                    .into(roomImage);

            // Only scroll posts (type "1") show the vanishing switch. Types "0" and "1" also take
            // a room_id, while comments take only the voice path.
            if (postType.equalsIgnoreCase("1")) {
                vanishing_layout.setVisibility(View.VISIBLE);
                audioPath = intent.getStringExtra("voicePath");
                PostVoicePath = intent.getStringExtra("voicePath");
                room_id = intent.getStringExtra("room_id");
            } else if (postType.equalsIgnoreCase("0")) {
                vanishing_layout.setVisibility(View.GONE);
                audioPath = intent.getStringExtra("voicePath");
                PostVoicePath = intent.getStringExtra("voicePath");
                room_id = intent.getStringExtra("room_id");
            } else if (postType.equalsIgnoreCase("2")) {
                vanishing_layout.setVisibility(View.GONE);
                audioPath = intent.getStringExtra("voicePath");
                PostVoicePath = intent.getStringExtra("voicePath");
            }
        }

        // onBackPressed may only close an open overlay here, yet the tagged users are cleared in
        // every case.
        View cancel_action = findViewById(R.id.cancel_action);
        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                selectedTagUser = new ArrayList<>();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        ImageView vanishing_info = findViewById(R.id.vanishing_info);
        vanishing_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTheVanishingDialog();
            }
        });

        // Keeps vanishing_status in step with the switch; it stays empty if the switch is never
        // touched.
        Switch vanishing_on_off = findViewById(R.id.vanishing_on_off);
        vanishing_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vanishing_status = "1";
                } else {
                    vanishing_status = "0";
                }
            }
        });

        playBtn = findViewById(R.id.btn_play);
        playBtn.setTag((String) "zero");
        playBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle));
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPath.isEmpty()) {
                    BuddyUtils.ShowToast("This voiz has no audio");
                } else {
                    voiceName = "Normal Voice";
                    playProgressBar.setVisibility(View.VISIBLE);
                    onPlay(audioPath);
                }
            }
        });

        // Highlights each hashtag such as "#music" in blue, without underline, while the user
        // types; sendPost later reads the same matches through getFoundLinks.
        final Link link = new Link(Pattern.compile("(#\\w+)"))
                .setUnderlined(false)
                .setTextStyle(Link.TextStyle.NORMAL)
                .setTextColor(Color.parseColor("#4188f4"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String text) {

                    }
                });

        // A second link that colours the literal word "string"; both links are registered on
        // detail together.
        final Link link1 = new Link("string")
                .setTextColor(Color.BLUE)
                .setTextStyle(Link.TextStyle.NORMAL)
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                    }
                });

        List<Link> links = new ArrayList<>();
        links.add(link);
        links.add(link1);
        final RelativeLayout send_Post = findViewById(R.id.postVoice);
        detail.addLinks(links);
        detail.setTextChangedListener(new LinkableEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Remaining characters are 300 minus the length. At 310 characters the counter
                // shows -10 in the warning colour and the post button is disabled and dimmed to
                // 40% opacity; at 0 or more it is enabled again.
                int count = 300 - editable.toString().length();
                countText.setText(String.valueOf(count));
                if (count < 0) {
                    countText.setTextColor(getResources().getColor(R.color.google));
                    send_Post.setEnabled(false);
                    send_Post.setAlpha(0.4F);
                } else {
                    countText.setTextColor(getResources().getColor(R.color.transparent_dark_gray));
                    send_Post.setEnabled(true);
                    send_Post.setAlpha(1.0F);
                }
                // At or past detailLimit only the length toast shows. Below it, a '#' as the last
                // character opens the hashtag picker: detail is hidden, the search box is shown,
                // the keyboard is hidden, and the full category list is bound if it has arrived.
                if (editable.length() >= detailLimit) {
                    BuddyUtils.showSingleToast(getResources().getString(R.string.ch_length));
                } else {
                    // Only the last character is checked, so deleting back to a '#' also opens the
                    // picker.
                    if (editable.toString().length() > 0 && editable.toString().substring(editable.length() - 1, editable.length()).trim().equalsIgnoreCase("#")) {
                        tag_View.setVisibility(View.VISIBLE);
                        detail.setVisibility(View.INVISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        BuddyUtils.HideKeyBoard(VoizITActivity.this);
                        if (jsonArray != null) {
                            HashTagAdapter hashTagAdapter = new HashTagAdapter(jsonArray, tag_View, detail);
                            tag_List.setLayoutManager(new LinearLayoutManager(VoizITActivity.this, LinearLayoutManager.VERTICAL, false));
                            tag_List.setAdapter(hashTagAdapter);
                        }
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence searchTag, int i, int i1, int i2) {
                // The toast fires only at exactly 75 characters, not for longer text.
                if (searchTag.toString().length() == 75) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.ch_length_75));
                }
                // With search text, the close button turns into a check, and the list is filtered
                // by case-insensitive substring of categoryname; for example, "mu" matches
                // "Music". When nothing matches, a single entry with new_category "1" and the
                // typed text is offered instead, shown only if the category list has loaded.
                if (searchTag.toString().length() > 0) {
                    btnClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
                    JSONArray filterArray = new JSONArray();
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int k = 0; k < jsonArray.length(); k++) {
                                if (jsonArray.optJSONObject(k).optString("categoryname").toLowerCase().contains(searchTag.toString().toLowerCase())) {
                                    filterArray.put(jsonArray.optJSONObject(k));
                                }
                            }
                        }
                    }
                    if (filterArray.length() > 0) {
                        HashTagAdapter hashTagAdapter = new HashTagAdapter(filterArray, tag_View, detail);
                        tag_List.setLayoutManager(new LinearLayoutManager(VoizITActivity.this, LinearLayoutManager.VERTICAL, false));
                        tag_List.setAdapter(hashTagAdapter);
                    } else {
                        try {
                            JSONArray categoryArray = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("new_category", "1");
                            object.put("categoryname", searchTag.toString());
                            categoryArray.put(object);
                            if (jsonArray != null) {
                                HashTagAdapter hashTagAdapter = new HashTagAdapter(categoryArray, tag_View, detail);
                                tag_List.setLayoutManager(new LinearLayoutManager(VoizITActivity.this, LinearLayoutManager.VERTICAL, false));
                                tag_List.setAdapter(hashTagAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With an empty search the button goes back to the close icon and the full
                    // list is shown again.
                    btnClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
                    if (jsonArray != null) {
                        HashTagAdapter hashTagAdapter = new HashTagAdapter(jsonArray, tag_View, detail);
                        tag_List.setLayoutManager(new LinearLayoutManager(VoizITActivity.this, LinearLayoutManager.VERTICAL, false));
                        tag_List.setAdapter(hashTagAdapter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no image yet, this asks for camera and storage permissions on Android M and
                // later, or picks directly on older versions. With an image already set, it asks
                // first. Confirming clears videoPath before picking, while imagePath keeps its old
                // value until a new picture replaces it.
                if (imagePath.isEmpty()) {
                    BuddyUtils.HideKeyBoard(VoizITActivity.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getMediaPermission();
                    } else
                        pickImageFromAsset();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoizITActivity.this);
                    builder.setTitle("Alert");
                    builder.setMessage("The image or video uploaded previously will be removed if you upload another video or image here.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            BuddyUtils.HideKeyBoard(VoizITActivity.this);
                            videoPath = "";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getMediaPermission();
                            } else
                                pickImageFromAsset();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        send_Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.AddFireBaseEvent("voiz_it", TAG, "clicked");
                // A blank or whitespace-only description never posts; it shows a toast instead.
                if (detail.getText().toString().trim().length() > 0) {
                    // Video posts ask first. Skip leaves this screen and hands the audio, image
                    // and video paths and the type to BaseActivity or SingleRoomActivity,
                    // according to the activity extra, then shows that screen's dialog;
                    // activity_type must be non-null there.
                    if (resoureType.equalsIgnoreCase("video")) {
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(VoizITActivity.this);
                            builder.setTitle("Are you sure want to upload this post ?");
                            builder.setMessage("Video upload may take longer depending on internet connection.");
                            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadIamgeAndVoice();
                                }
                            });
                            builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    onBackPressed();
                                    if (activity_type.equalsIgnoreCase("base")) {
                                        BaseActivity.videoPlayBtn.setVisibility(View.VISIBLE);
                                        BaseActivity.voicePath = audioPath;
                                        BaseActivity.path = imagePath;
                                        BaseActivity.videoPath = videoPath;
                                        BaseActivity.resource_type = resoureType;
                                        BaseActivity.customDialog.show();
                                    } else if (activity_type.equalsIgnoreCase("single")) {
                                        SingleRoomActivity.customDialog.show();
                                        SingleRoomActivity.videoPlayBtn.setVisibility(View.VISIBLE);
                                        SingleRoomActivity.voicePath = audioPath;
                                        SingleRoomActivity.path = imagePath;
                                        SingleRoomActivity.videoPath = videoPath;
                                        SingleRoomActivity.resource_type = resoureType;
                                    }
                                }
                            });
                            builder.show();
                        }
                    } else {
                        uploadIamgeAndVoice();
                    }
                } else {
                    BuddyUtils.ShowToast(getResources().getString(R.string.enter_the_post_des));
                }
            }

            // Resets postStep so that sendPost collects hashtags again, then starts the upload
            // chain with the image when one is attached, otherwise with the audio. With neither
            // path set, nothing is sent and no dialog appears.
            private void uploadIamgeAndVoice() {
                postStep = 0;
                if (!imagePath.isEmpty()) {
                    UploadTheImageToAWS(imagePath, detail);
                } else {
                    if (!PostVoicePath.isEmpty()) {
                        UploadTheAudioToAWS(PostVoicePath, detail);
                    }
                }
            }
        });
    }

    /**
     * Requests the category list. On success it stores the list in jsonArray and copies each
     * categoryname into wholeArray. The adapter bound at that point gets an empty array, so the
     * list stays blank until a '#' or a search fills it. A null response shows a server-error
     * toast. btnClose is bound right away, before the response arrives.
     */
    private void getSmartCategory() {
        PostHelper.getHashTag(this, URLUtils.SMART_CATEGORY, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    jsonArray = new JSONArray();
                    // When the response has no all_categories array, jsonArray ends up null and
                    // the picker offers no suggestions.
                    jsonArray = object.optJSONArray("all_categories");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONArray filterArray = new JSONArray();
                        for (int k = 0; k < jsonArray.length(); k++) {
                            wholeArray.add(jsonArray.optJSONObject(k).optString("categoryname"));
                        }
                        HashTagAdapter hashTagAdapter = new HashTagAdapter(filterArray, tag_View, detail);
                        tag_List.setLayoutManager(new LinearLayoutManager(VoizITActivity.this, LinearLayoutManager.VERTICAL, false));
                        tag_List.setAdapter(hashTagAdapter);
                    }
                } else {
                    BuddyUtils.ShowUIToast(VoizITActivity.this, getResources().getString(R.string.server_error));
                }
            }
        });
        btnClose = findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With search text, appends it to detail right after the '#', so "Hello #" plus
                // "music" gives "Hello #music", then moves the caret to the end.
                if (editText.getText().toString().length() > 0) {
                    detail.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.INVISIBLE);
                    BuddyUtils.LogErrorMessage("Error", detail.getText().toString());
                    detail.setText(detail.getText().toString() + editText.getText().toString());
                    Selection.setSelection(detail.getText(), detail.getText().toString().length());
                    editText.setText("");
                } else {
                    detail.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.INVISIBLE);
                    editText.setText("");
                    BuddyUtils.LogErrorMessage("Error", detail.getText().toString());
                    detail.setText(detail.getText().toString().substring(0, detail.getText().toString().length() - 1));
                    Selection.setSelection(detail.getText(), detail.getText().toString().length());
                }
                tag_View.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Explains the vanishing option in a full-screen dialog that reuses the confirmed_otp_layout
     * layout with the vanishing texts; its OK button only dismisses it.
     */
    private void showTheVanishingDialog() {
        final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(this);
        dialog.setContentView(R.layout.confirmed_otp_layout);
        dialog.show();
        TextView show_msg = dialog.findViewById(R.id.show_msg);
        show_msg.setText(getResources().getString(R.string.vanishing_voiz));
        TextView confirm_show_msg = dialog.findViewById(R.id.confirm_show_msg);
        confirm_show_msg.setText(getResources().getString(R.string.vanishing_msg));
        Button button = dialog.findViewById(R.id.ok_btn);
        button.setTypeface(BuddyUtils.Avenir_Medium(this));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uploads the audio file to BuddyUtils.SOUND_BUCKET_NAME under its bare file name as key. It
     * uses Cognito-cached credentials for US_EAST_1 and an S3 client set to US_WEST_2. Transfer
     * state changes drive the UI, and completion moves the chain on to the video upload or to
     * sendPost.
     */
    private void UploadTheAudioToAWS(String voiceUrl, final LinkableEditText detail) {
        final ProgressBar bar = findViewById(R.id.progress_bar);
        bar.setVisibility(View.INVISIBLE);
        showProDialog.ShowProgressCustomDialog();
        String uri = voiceUrl;
        File file = new File(uri);
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);
        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.US_WEST_2));
        TransferUtility transferUtility = new TransferUtility(s3, VoizITActivity.this);
        // The key is the name without directories, so "/storage/rec/a12.m4a" is stored as
        // "a12.m4a".
        TransferObserver transferObserver = transferUtility.upload(BuddyUtils.SOUND_BUCKET_NAME, file.getName(), file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                BuddyUtils.LogDebugMessage("state", state.toString());
                // States are compared by their enum names; any state not listed here changes
                // nothing on screen.
                if (state.toString().equalsIgnoreCase("IN_PROGRESS")) {
                    bar.setVisibility(View.VISIBLE);
                } else if (state.toString().equalsIgnoreCase("WAITING_FOR_NETWORK")) {
                    showProDialog.DismissProgressCustomDialog();
                    BuddyUtils.ShowToast(getResources().getString(R.string.network_error));
                } else if (state.toString().equalsIgnoreCase("FAILED")) {
                    AppController.AddFireBaseEvent("voiz_upload", TAG, "failed");
                    showProDialog.DismissProgressCustomDialog();
                    bar.setVisibility(View.INVISIBLE);
                    BuddyUtils.ShowToast(getResources().getString(R.string.uploading_failed));
                } else if (state.toString().equalsIgnoreCase("COMPLETED")) {
                    AppController.AddFireBaseEvent("voiz_upload", TAG, "success");
                    bar.setVisibility(View.INVISIBLE);
                    showProDialog.DismissProgressCustomDialog();
                    voizVoiceAWS_Path = BuddyUtils.CF_SOUND_BUCKET_NAME + file.getName();
                    // The video upload follows only for a video post with a video path. Otherwise
                    // this audio was the last file and the post request goes out.
                    if (resoureType.equalsIgnoreCase("video") && !videoPath.isEmpty()) {
                        UploadVideoFile(videoPath, detail);
                    } else {
                        sendPost(bar, detail);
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
     * Follows the same transfer flow as the audio upload, but against BuddyUtils.VIDEO_BUCKET_NAME
     * and with the video variant of the progress dialog. Completion always ends the chain with
     * sendPost.
     */
    private void UploadVideoFile(String videoUrl, final LinkableEditText detail) {
        final ProgressBar bar = findViewById(R.id.progress_bar);
        bar.setVisibility(View.INVISIBLE);

        showProDialog.VideoShowProgressCustomDialog();
        String uri = videoUrl;
        File file = new File(uri);
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);
        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.US_WEST_2));
        TransferUtility transferUtility = new TransferUtility(s3, VoizITActivity.this);
        TransferObserver transferObserver = transferUtility.upload(BuddyUtils.VIDEO_BUCKET_NAME, file.getName(), file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                BuddyUtils.LogDebugMessage("state", state.toString());
                if (state.toString().equalsIgnoreCase("IN_PROGRESS")) {
                    bar.setVisibility(View.VISIBLE);
                } else if (state.toString().equalsIgnoreCase("WAITING_FOR_NETWORK")) {
                    showProDialog.VideoDismissProgressCustomDialog();
                    BuddyUtils.ShowToast(getResources().getString(R.string.network_error));
                } else if (state.toString().equalsIgnoreCase("FAILED")) {
                    AppController.AddFireBaseEvent("video_upload", TAG, "failed");
                    showProDialog.VideoDismissProgressCustomDialog();
                    bar.setVisibility(View.INVISIBLE);
                    BuddyUtils.ShowToast(getResources().getString(R.string.uploading_failed));
                } else if (state.toString().equalsIgnoreCase("COMPLETED")) {
                    AppController.AddFireBaseEvent("video_upload", TAG, "success");
                    bar.setVisibility(View.INVISIBLE);
                    showProDialog.VideoDismissProgressCustomDialog();
                    voizVideoAWS_Path = BuddyUtils.CF_VIDEO_BUCKET_NAME + file.getName();
                    sendPost(bar, detail);
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Float division keeps fractions: 2,500,000 of 10,000,000 bytes gives 0.25 * 100 =
                // 25, where long division would give 0. When total and current are both 0, the NaN
                // result casts to 0.
                int percentage = (int) (current / (float) total * 100);
                showProDialog.setVideoUploadingProgressBar(percentage);
            }

            @Override
            public void onError(int id, Exception ex) {

            }
        });
    }

    /**
     * Starts the upload chain for posts with a picture. It uploads to BuddyUtils.IMAGE_BUCKET_NAME
     * with the same credentials, client and state handling as the audio upload, but shows its own
     * toast text on failure.
     */
    private void UploadTheImageToAWS(String imageUrl, final LinkableEditText detail) {
        final ProgressBar bar = findViewById(R.id.progress_bar);
        bar.setVisibility(View.INVISIBLE);
        showProDialog.ShowProgressCustomDialog();
        File file = new File(imageUrl);
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);
        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.US_WEST_2));
        TransferUtility transferUtility = new TransferUtility(s3, VoizITActivity.this);
        TransferObserver transferObserver = transferUtility.upload(BuddyUtils.IMAGE_BUCKET_NAME, file.getName(), file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                BuddyUtils.LogDebugMessage("state", state.toString());
                if (state.toString().equalsIgnoreCase("IN_PROGRESS")) {
                    bar.setVisibility(View.VISIBLE);
                } else if (state.toString().equalsIgnoreCase("WAITING_FOR_NETWORK")) {
                    showProDialog.DismissProgressCustomDialog();
                    BuddyUtils.ShowToast(getResources().getString(R.string.network_error));
                } else if (state.toString().equalsIgnoreCase("FAILED")) {
                    AppController.AddFireBaseEvent("image_upload", TAG, "failed");
                    showProDialog.DismissProgressCustomDialog();
                    bar.setVisibility(View.INVISIBLE);
                    BuddyUtils.ShowToast(getResources().getString(R.string.uploading_failed_image));
                } else if (state.toString().equalsIgnoreCase("COMPLETED")) {
                    AppController.AddFireBaseEvent("image_upload", TAG, "success");
                    bar.setVisibility(View.INVISIBLE);
                    showProDialog.DismissProgressCustomDialog();
                    // Stores the remote image location as BuddyUtils.CF_IMAGE_BUCKET_NAME followed
                    // by the file name, before the next upload is chosen.
                    voizAWSImage_Path = BuddyUtils.CF_IMAGE_BUCKET_NAME + file.getName();
                    // The upload order is image first, then audio if there is a voice path,
                    // otherwise video, and sendPost runs last. When both a voice path and a video
                    // path are set, the audio is uploaded from here and the video follows it.
                    if (!PostVoicePath.isEmpty()) {
                        UploadTheAudioToAWS(PostVoicePath, detail);
                    } else if (!videoPath.isEmpty()) {
                        UploadVideoFile(videoPath, detail);
                    } else {
                        sendPost(bar, detail);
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
     * Builds the request body for the post type and sends it. post_category stays null unless
     * hashtags are collected in this call. Each branch reads the remote paths set by the upload
     * callbacks, so this must run only after the last upload completes.
     */
    private void sendPost(final ProgressBar bar, LinkableEditText detail) {
        List<JSONObject> post_category = null;
        // Hashtags are collected while postStep is 0, and postStep then becomes 1. Each send
        // starts it at 0 again, so a retry after a failed request collects them again.
        if (postStep == 0) {
            post_category = new ArrayList<>();
            List<String> tagList = new ArrayList<>();
            // getFoundLinks returns the matched link texts; empty matches are skipped.
            List<Link> link = detail.getFoundLinks();
            for (int t = 0; t < link.size(); t++) {
                if (link.get(t).getText().length() > 0) {
                    tagList.add(link.get(t).getText());
                }
            }
            // Each tag loses all its '#' signs and is checked against wholeArray. For example,
            // with wholeArray ["music"] and text "#music #myday", the result is [{new_category
            // "0", categoryname "music"}, {new_category "1", categoryname "myday"}]. A hashtag
            // written twice is added twice.
            for (String tag : tagList) {
                if (wholeArray.contains(tag.replaceAll("#", ""))) {
                    tag = tag.replaceAll("#", "");
                    try {
                        JSONObject object = new JSONObject();
                        object.put("new_category", "0");
                        object.put("categoryname", tag);
                        post_category.add(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        tag = tag.replaceAll("#", "");
                        JSONObject object = new JSONObject();
                        object.put("new_category", "1");
                        object.put("categoryname", tag);
                        post_category.add(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            postStep = 1;
            BuddyUtils.LogErrorMessage("HashTag", post_category.toString());
        }

        // Scroll post. is_image_audio is "1" when both image and audio were uploaded, "0" for
        // audio only and empty otherwise; it is sent only when the post is not a video.
        if (postType.equalsIgnoreCase("1")) {
            try {
                String is_image_audio = "";
                if (!voizAWSImage_Path.isEmpty() && !voizVoiceAWS_Path.isEmpty()) {
                    is_image_audio = "1";
                } else {
                    if (!voizVoiceAWS_Path.isEmpty() && voizAWSImage_Path.isEmpty()) {
                        is_image_audio = "0";
                    }
                }
                final JSONObject object = new JSONObject();
                object.put("post_url", voizVoiceAWS_Path);
                object.put("post_thumb", voizAWSImage_Path);
                object.put("post_name", detail.getText().toString().trim());
                object.put("post_category", post_category);
                object.put("comment", "0");
                // With no tagged users the field is the string "[]"; otherwise it is the list
                // itself.
                if (selectedTagUser != null && selectedTagUser.size() > 0) {
                    object.put("tagged_users", selectedTagUser);
                } else {
                    object.put("tagged_users", "[]");
                }
                // A video post sends is_video "1" with the uploaded video location. Any other post
                // sends is_video "0", is_image_audio and an empty video_url.
                if (resoureType.equalsIgnoreCase("video")) {
                    object.put("is_video", "1");
                    object.put("video_url", voizVideoAWS_Path);
                } else {
                    object.put("is_video", "0");
                    object.put("is_image_audio", is_image_audio);
                    object.put("video_url", "");
                }
                object.put("is_vanish", vanishing_status);
                PostHelper.PostMethodWithAccessToken(VoizITActivity.this, URLUtils.NEW_SCROLL_SMART_POST, object, new VolleyCallback() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        if (response != null) {
                            // The success handling runs on the UI thread. It clears the tagged
                            // users and remote paths, closes the dialog, leaves the screen and
                            // sets BuddyUtils.scrollReload to 2.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selectedTagUser = new ArrayList<>();
                                    showProDialog.DismissProgressCustomDialog();
                                    BuddyUtils.ShowToast(response.optString("message"));
                                    onBackPressed();
                                    voizVideoAWS_Path = "";
                                    voizVoiceAWS_Path = "";
                                    resoureType = "";
                                    BuddyUtils.scrollReload = 2;
                                    AppController.AddFireBaseEvent("Post_from_scroll", TAG, "success");
                                }
                            });
                        } else {
                            // A null response keeps the user on the screen with an error toast;
                            // pressing post again uploads each file again from the start of the
                            // chain.
                            BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                            showProDialog.DismissProgressCustomDialog();
                            AppController.AddFireBaseEvent("Post_from_scroll", TAG, "failed");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (postType.equalsIgnoreCase("0")) {
            // Room post. It uses the same is_image_audio rule and adds room_id and is_vanish, then
            // sends the body to the room endpoint.
            String is_image_audio = "";
            if (!voizAWSImage_Path.isEmpty() && !voizVoiceAWS_Path.isEmpty()) {
                is_image_audio = "1";
            } else {
                if (!voizVoiceAWS_Path.isEmpty() && voizAWSImage_Path.isEmpty()) {
                    is_image_audio = "0";
                }
            }
            try {
                final JSONObject object = new JSONObject();
                object.put("post_url", voizVoiceAWS_Path);
                object.put("post_thumb", voizAWSImage_Path);
                object.put("room_id", room_id);
                object.put("comment", "0");
                object.put("post_category", post_category);
                object.put("is_vanish", vanishing_status);
                if (selectedTagUser != null && selectedTagUser.size() > 0) {
                    object.put("tagged_users", selectedTagUser);
                } else {
                    object.put("tagged_users", "[]");
                }
                BuddyUtils.LogDebugMessage("selectedTagUser_count", String.valueOf(selectedTagUser.size()));
                BuddyUtils.LogDebugMessage("selectedTagUser_count", selectedTagUser.toString());
                object.put("post_name", detail.getText().toString().trim());
                if (resoureType.equalsIgnoreCase("video")) {
                    object.put("is_video", "1");
                    object.put("video_url", voizVideoAWS_Path);
                } else {
                    object.put("is_video", "0");
                    object.put("is_image_audio", is_image_audio);
                    object.put("video_url", "");
                }
                PostHelper.PostMethodWithAccessToken(VoizITActivity.this, URLUtils.NEW_ROOM_POST, object, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // On success the image and audio locations are cleared and
                        // BuddyUtils.singleRoomReload is set to 1 before the screen closes.
                        if (object != null) {
                            selectedTagUser = new ArrayList<>();
                            showProDialog.DismissProgressCustomDialog();
                            voizAWSImage_Path = "";
                            voizVoiceAWS_Path = "";
                            BuddyUtils.ShowToast(object.optString("message"));
                            onBackPressed();
                            BuddyUtils.singleRoomReload = 1;
                            AppController.AddFireBaseEvent("Post_from_room", TAG, "success");
                        } else {
                            BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                            showProDialog.DismissProgressCustomDialog();
                            AppController.AddFireBaseEvent("Post_from_room", TAG, "failed");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (postType.equalsIgnoreCase("2")) {
            // Comment. It sends the audio location, the target postId, the description as
            // post_description, the image as comment_image and comment "1"; it has no video or
            // vanishing fields.
            try {
                final JSONObject object = new JSONObject();
                object.put("post_url", voizVoiceAWS_Path);
                object.put("post_id", postId);
                object.put("post_category", post_category);
                if (selectedTagUser != null && selectedTagUser.size() > 0) {
                    object.put("tagged_users", selectedTagUser);
                } else {
                    object.put("tagged_users", "[]");
                }
                object.put("post_description", detail.getText().toString().trim());
                object.put("comment_image", voizAWSImage_Path);
                object.put("comment", "1");
                PostHelper.PostMethodWithAccessToken(VoizITActivity.this, URLUtils.ADD_COMMENTS_TO_POST, object, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // On success it sets scrollReload to 2, singleRoomReload to 1 and
                        // profileLoad to 1 in BuddyUtils, clears the tagged users and paths, and
                        // leaves the screen.
                        if (object != null) {
                            selectedTagUser = new ArrayList<>();
                            onBackPressed();
                            voizVideoAWS_Path = "";
                            voizVoiceAWS_Path = "";
                            resoureType = "";
                            BuddyUtils.scrollReload = 2;
                            BuddyUtils.singleRoomReload = 1;
                            BuddyUtils.profileLoad = 1;
                            BuddyUtils.ShowToast(object.optString("message"));
                            AppController.AddFireBaseEvent("Comments_to_post", TAG, "success");
                        } else {
                            BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                            AppController.AddFireBaseEvent("Comments_to_post", TAG, "failed");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for camera, write-storage and read-storage permission in one request under
     * REQUEST_RECORD_PERMISSION. The answers arrive in onRequestPermissionsResult in this same
     * order, and that method then opens the picker.
     */
    @SuppressLint("InlinedApi")
    private void getMediaPermission() {
        ActivityCompat.requestPermissions(VoizITActivity.this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_RECORD_PERMISSION);
    }

    /**
     * For comments, shows the in-screen camera/gallery chooser with a bounce animation. Every
     * other post type opens CameraActivity with request code 501, whose result may lead on to the
     * video trimmer. The chooser uses request code 2 for the camera and 3 for the gallery, both
     * handled in onActivityResult.
     */
    private void pickImageFromAsset() {
        AppController.AddFireBaseEvent("voiz_add_image", TAG, "success");
        if (postType.equalsIgnoreCase("2")) {
            View cameraLayout = choiceDialog.findViewById(R.id.container_layout);
            View cancel = choiceDialog.findViewById(R.id.cancel_action);
            BuddyUtils.customView(cameraLayout, getResources().getColor(R.color.bg_color), 0);
            BuddyUtils.customViewBottomCornerRadius(cancel, getResources().getColor(R.color.black), 0);
            YoYo.with(Techniques.BounceIn)
                    .duration(300)
                    .delay(100)
                    .playOn(dialog);
            choiceDialog.setVisibility(View.VISIBLE);
            choiceDialog.findViewById(R.id.camera_layouts).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera is launched only when some app can handle the capture intent; the
                    // chooser closes either way.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On M and later the file is shared through FileProvider with the
                            // authority from resources, and only its absolute path is kept, in
                            // path. Below M a file Uri is kept in photoURI. onActivityResult reads
                            // the crop source from the same place.
                            File photoFile = BuddyUtils.saveImage();
                            path = photoFile.getAbsolutePath();
                            Uri photoURI = FileProvider.getUriForFile(VoizITActivity.this,
                                    getString(R.string.file_provider_authority),
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, 2);
                        } else {
                            File photoFile = BuddyUtils.saveImage();
                            photoURI = Uri.fromFile(photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, 2);
                        }
                    }
                    choiceDialog.setVisibility(View.INVISIBLE);
                }
            });
            choiceDialog.findViewById(R.id.gallery_layouts).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 3);
                    choiceDialog.setVisibility(View.INVISIBLE);
                }
            });
            // A click listener makes the overlay clickable, so taps on its background are consumed
            // instead of reaching the form underneath.
            choiceDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceDialog.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // CameraActivity receives the fixed activity value "base" and the soundRecord extra as
            // text.
            Intent cameraIntent = new Intent(VoizITActivity.mContext, CameraActivity.class);
            cameraIntent.putExtra("activity", "base");
            cameraIntent.putExtra("soundRecord", String.valueOf(soundRecord));
            startActivityForResult(cameraIntent, 501);
        }
    }

    /**
     * Leaving the foreground stops and releases any player, so after returning the first tap
     * starts from the beginning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            stopPlaying();
        }
    }

    /**
     * Back closes the topmost layer first: the camera/gallery chooser, then the user-tag overlay,
     * then the hashtag picker. Only when none of them is open does it stop playback, clear the
     * tagged users and leave with the slide animation. A paused player is not stopped here;
     * onPause releases it as the activity leaves.
     */
    @Override
    public void onBackPressed() {
        if (choiceDialog.getVisibility() == View.VISIBLE) {
            choiceDialog.setVisibility(View.INVISIBLE);
        } else if (contactLayout != null && contactLayout.getVisibility() == View.VISIBLE) {
            contactLayout.setVisibility(View.GONE);
        } else {
            if (tag_View != null && editText != null) {
                if (tag_View.getVisibility() == View.VISIBLE) {
                    tag_View.setVisibility(View.GONE);
                    detail.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.INVISIBLE);
                    editText.setText("");
                    // Closing the picker removes the '#' that opened it, the same as the close
                    // button does with an empty search.
                    detail.setText(detail.getText().toString().substring(0, detail.getText().toString().length() - 1));
                    Selection.setSelection(detail.getText(), detail.getText().toString().length());
                } else {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    selectedTagUser = new ArrayList<>();
                    super.onBackPressed();
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                selectedTagUser = new ArrayList<>();
                super.onBackPressed();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        }
    }

    /**
     * Handles each launched activity. Gallery (3) and camera (2) results go to the crop screen,
     * and the crop result becomes imagePath. CameraActivity (501) returns either a picture or a
     * video for the trimmer, and the trimmer (1001) returns the final video. Any exception inside
     * is printed and the result is dropped.
     */
    @Override
    @SuppressLint("Recycle")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 3) {
                if (resultCode == RESULT_OK && data != null) {
                    final Uri contentURI = data.getData();
                    if (contentURI != null) {
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(contentURI, projection, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                        CropImage.activity(contentURI)
                                .setActivityTitle("Crop")
                                .start(VoizITActivity.this);
                    }
                }
            }
            // The camera wrote to the file prepared before launch, so the crop source comes from
            // path on M and later and from photoURI below it.
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CropImage.activity(Uri.fromFile(new File(path)))
                                .setActivityTitle("Crop")
                                .start(VoizITActivity.this);
                    } else {
                        if (photoURI != null) {
                            CropImage.activity(photoURI)
                                    .setActivityTitle("Crop")
                                    .start(VoizITActivity.this);
                        }
                    }
                }
            }
            // A successful crop replaces imagePath with the cropped file and shows it; a crop
            // error shows a toast and leaves imagePath unchanged.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    ImageView roomImage = findViewById(R.id.thumbnail);
                    Glide.with(VoizITActivity.this)
                            .load(resultUri)
                            .into(roomImage);
                    imagePath = resultUri.getPath();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    BuddyUtils.LogDebugMessage("error", error.toString());
                    BuddyUtils.ShowToast(getResources().getString(R.string.unableToPickImage));
                }
            }

            // The "type" extra must be present. "video" goes on to the trimmer; anything else is
            // treated as a picture whose thumbFilename becomes imagePath.
            if (requestCode == 501 && data != null) {
                String type = data.getStringExtra("type");
                if (type.equalsIgnoreCase("video")) {
                    String cameraSelectedFile = data.getStringExtra("selectFile");
                    startActivityForResult(new Intent(VoizITActivity.this, VideoTrimmerActivity.class).putExtra("PATH", cameraSelectedFile), 1001);
                } else {
                    imagePath = data.getStringExtra("thumbFilename");
                    resoureType = "image";
                    videoPlayBtn.setVisibility(View.GONE);

                    Glide.with(VoizITActivity.this)
                            .load(imagePath)
                            .apply(new RequestOptions().centerCrop())
                            .into(roomImage);
                }
            }

            if (requestCode == 1001 && data != null) {
                videoPath = data.getStringExtra("selectFile");
                // Thumbnails go to a fixed folder in external storage, created on first use, under
                // the name Thumb_ plus the current time in milliseconds.
                File direct = new File(Environment.getExternalStorageDirectory() + "/VoizAppCamera");
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                String filename = "Thumb_" + System.currentTimeMillis();
                final File videoThumb = new File(direct.getAbsolutePath(), filename + ".jpeg");
                generateVideoThmb(videoPath, videoThumb);
                videoPlayBtn.setVisibility(View.VISIBLE);
                resoureType = "video";
                // A picked video always sets imagePath to its thumbnail. Posting a video therefore
                // always starts with the image upload, followed by the audio upload, if any, and
                // then the video upload.
                imagePath = videoThumb.getPath();
                Glide.with(VoizITActivity.this)
                        .load(imagePath)
                        .apply(new RequestOptions().centerCrop())
                        .into(roomImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a square thumbnail of the video to the given file. The mini-size frame is cropped to
     * width × width, so a 512 × 384 frame yields 512 × 512, and it is saved as PNG, which ignores
     * the quality value 80. If no frame can be read, createVideoThumbnail returns null, the
     * exception is printed and the stream is still closed, leaving an empty file.
     */
    public void generateVideoThmb(String videoPath, File place) {
        try {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            FileOutputStream out = new FileOutputStream(place);
            try {
                Bitmap finalItem = ThumbnailUtils.extractThumbnail(thumb, thumb.getWidth(), thumb.getWidth());
                finalItem.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores each answer as "1" or "0" through BuddyUtils.putKey, indexed in request order, then
     * reads the stored values back. The first permission recorded as denied gets a settings
     * dialog; otherwise the action that asked continues. When a request is cancelled, grantResults
     * is empty, nothing is stored and the decision rests on values kept from earlier requests.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.CAMERA, "1");
            } else if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.CAMERA, "0");
            }
            if (grantResults.length > 0
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0
                    && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }
            if (grantResults.length > 0
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0
                    && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }
            // Camera is checked first, then write and read storage, so only one dialog appears
            // even when several permissions were denied.
            if (BuddyUtils.getKey(VoizITActivity.this, Manifest.permission.CAMERA).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.cameraTitle), getResources().getString(R.string.cameraMsg));
            } else if (BuddyUtils.getKey(VoizITActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(VoizITActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                pickImageFromAsset();
            }
        }
        // Contact request: a recorded denial shows the settings dialog; otherwise the user-tag
        // overlay opens.
        if (requestCode == REQUEST_CONTACT_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.READ_CONTACTS, "1");
            } else if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(VoizITActivity.this, Manifest.permission.READ_CONTACTS, "0");
            }
            if (BuddyUtils.getKey(VoizITActivity.this, Manifest.permission.READ_CONTACTS).equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.contactTitle), getResources().getString(R.string.contactMsg));
            } else {
                ShowAllContact();
            }
        }
    }

    /**
     * Offers to open this app's system settings page, where a denied permission can be turned on.
     * That screen is started with REQUEST_RECORD_PERMISSION, which onActivityResult does not
     * handle, so returning from it changes nothing here.
     */
    public void ShowPermissionDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(VoizITActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                i.setData(uri);
                startActivityForResult(i, REQUEST_RECORD_PERMISSION);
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
     * Hides the soft keyboard for any touch on the view and returns false, so the touch is not
     * consumed and normal handling continues.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
    }

    /**
     * Wraps the base context with Calligraphy so that its font settings apply to this screen's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Opens the user-tag overlay with a zoom animation and wires its search box and Done button.
     * finalResult is replaced by an empty list just before it is checked, so the overlay always
     * opens on the search prompt, and results appear only after typing.
     */
    @SuppressLint("SetTextI18n")
    private void ShowAllContact() {
        BuddyUtils.HideKeyBoard(this);
        contactLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn)
                .duration(200)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(contactLayout);
        // An empty click listener makes the overlay clickable, so taps on it do not reach the form
        // behind.
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tagUser = findViewById(R.id.tagUser);
        final EditText filter = contactLayout.findViewById(R.id.search_room);
        final View errorLayout = contactLayout.findViewById(R.id.error_layout);
        final RecyclerView local_contact_list = contactLayout.findViewById(R.id.contact_list);

        TagView tagView = findViewById(R.id.selected_tag_users);
        finalResult = new ArrayList<>();
        if (finalResult.size() > 0) {
            tagUser.setVisibility(View.VISIBLE);
            GlobalTagUserAdapter adapter = new GlobalTagUserAdapter(finalResult, VoizITActivity.this);
            local_contact_list.setLayoutManager(new LinearLayoutManager(VoizITActivity.this));
            local_contact_list.setAdapter(adapter);
            BuddyUtils.LogDebugMessage("ItemCount", String.valueOf(adapter.getItemCount()));
            errorLayout.setVisibility(View.GONE);
            local_contact_list.setVisibility(View.VISIBLE);
        } else {
            tagUser.setVisibility(View.GONE);
            local_contact_list.setVisibility(View.GONE);
            ImageView error_image = errorLayout.findViewById(R.id.error_image);
            TextView error_text = errorLayout.findViewById(R.id.error_text);
            error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_people_search));
            error_text.setText("Search for VOIZ users\nto tag on your post/comment");
            errorLayout.setVisibility(View.VISIBLE);
        }
        // Done closes the overlay and clears the search box; clearing sends no search, because the
        // watcher ignores empty text.
        Button save = contactLayout.findViewById(R.id.btn_close);
        save.setText("Done");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactLayout.setVisibility(View.GONE);
                filter.setText("");
                // Sorts by user_id as strings, so "10" comes before "9"; this places equal ids
                // next to each other for the duplicate pass. For ids ["3", "1", "3"] the sorted
                // list is ["1", "3", "3"], and the pass keeps "1" and the second "3".
                Collections.sort(selectedTagUser, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        return o1.optString("user_id").compareTo(o2.optString("user_id"));
                    }
                });
                List<JSONObject> removedDublicates = new ArrayList<>();
                if (selectedTagUser != null) {
                    for (int i = 0; i < selectedTagUser.size(); i++) {
                        // Keep an entry only if the next one has a different user_id
                        String user_id = selectedTagUser.get(i).optString("user_id"), nextItem = "";
                        if ((i + 1) < selectedTagUser.size()) {
                            nextItem = selectedTagUser.get(i + 1).optString("user_id");
                        }
                        if (!user_id.equalsIgnoreCase(nextItem)) {
                            removedDublicates.add(selectedTagUser.get(i));
                        }
                    }
                }
                selectedTagUser = removedDublicates;
                BuddyUtils.LogDebugMessage("selectedTagUser_count", String.valueOf(selectedTagUser.size()));

                // Both outcomes rebind the tags, so an empty selection also goes through
                // bindTheTagItem.
                if (selectedTagUser.size() > 0) {
                    bindTheTagItem();
                } else {
                    bindTheTagItem();
                }
            }

            // Creates one rounded, deletable "@username" tag per selected user, each carrying that
            // user's JSON object, and adds the tags to the TagView. Tapping a tag and tapping its
            // delete mark both ask for confirmation.
            private void bindTheTagItem() {
                ArrayList<Tag> tags = new ArrayList<>();
                for (int i = 0; i < selectedTagUser.size(); i++) {
                    JSONObject obj = selectedTagUser.get(i);
                    String username = selectedTagUser.get(i).optString("username");
                    Tag tag = new Tag("@" + username, obj);
                    tag.radius = 100f;
                    tag.layoutColor = getResources().getColor(R.color.transparent_light_gray);
                    tag.tagTextColor = getResources().getColor(R.color.black);
                    tag.tagTextSize = 12f;
                    tag.isDeletable = true;
                    tag.deleteIndicatorColor = getResources().getColor(R.color.black);
                    tags.add(tag);
                }
                tagView.addTags(tags);
                tagView.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
                    @Override
                    public void onTagDeleted(TagView view, Tag tag, int position) {
                        showTheDeleteDialog(view, tag, position);
                    }
                });

                tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(TagView view, Tag tag, int position) {
                        showTheDeleteDialog(view, tag, position);
                    }
                });
            }

            // On Yes, removes the same position from the TagView and from selectedTagUser; the two
            // line up because the tags were built from selectedTagUser in order. Nothing is shown
            // while the activity is finishing.
            private void showTheDeleteDialog(final TagView view, final Tag tag, final int position) {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoizITActivity.this);
                    builder.setMessage("\"" + tag.text + "\" will be deleted. Are you sure?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            view.remove(position);
                            selectedTagUser.remove(position);
                            Toast.makeText(VoizITActivity.this, "\"" + tag.text + "\" deleted", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton("No", null);
                    builder.show();
                }
            }
        });

        final RelativeLayout searchLoaderLayout = contactLayout.findViewById(R.id.searchLoaderLayout);
        filter.setHint("Tag anyone on theVOIZapp");
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each non-empty change sends a search with the trimmed text as key; clearing the
                // box sends nothing and leaves the list as it was.
                if (editable.length() > 0) {
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("key", filter.getText().toString().trim());
                        PostHelper.PostMethodGeneralSearch(VoizITActivity.this, URLUtils.GENERAL_SEARCH, jsonObject, searchLoaderLayout, filter, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                if (object != null) {
                                    // Only a response with success "1" and a non-empty results
                                    // array updates the list. An empty array shows the no-user
                                    // message, and any other response changes nothing.
                                    if (object.optString("success").equalsIgnoreCase("1")) {
                                        final JSONArray array = object.optJSONArray("results");
                                        if (array.length() > 0) {
                                            final List<JSONObject> jsonObjects = new ArrayList<>();
                                            for (int k = 0; k < array.length(); k++) {
                                                try {
                                                    JSONObject object1 = array.optJSONObject(k);
                                                    // Each result starts as not selected; the pass below
                                                    // marks the ones already tagged.
                                                    object1.put("selected", "false");
                                                    jsonObjects.add(object1);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Collections.sort(jsonObjects, new Comparator<JSONObject>() {
                                                @Override
                                                public int compare(JSONObject o1, JSONObject o2) {
                                                    return o1.optString("user_id").compareTo(o2.optString("user_id"));
                                                }
                                            });

                                            // For each result the selected users are scanned in
                                            // order. Each mismatch adds the result marked false; a
                                            // match marks it true, adds it and stops. The same
                                            // object is added each time, so with selected ids [C,
                                            // B] and result B it is added twice and both entries
                                            // read true. finalResult is appended to rather than
                                            // cleared, so earlier results stay until the username
                                            // filter below.
                                            if (selectedTagUser.size() > 0) {
                                                for (int k = 0; k < jsonObjects.size(); k++) {
                                                    String user_id = jsonObjects.get(k).optString("user_id");
                                                    JSONObject obj = jsonObjects.get(k);
                                                    for (int i = 0; i < selectedTagUser.size(); i++) {
                                                        if (!selectedTagUser.get(i).optString("user_id").equalsIgnoreCase(user_id)) {
                                                            try {
                                                                obj.remove("selected");
                                                                obj.put("selected", "false");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            finalResult.add(obj);
                                                        } else {
                                                            try {
                                                                obj.remove("selected");
                                                                obj.put("selected", "true");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            finalResult.add(obj);
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With no tagged users, the fresh results replace
                                                // finalResult as they are.
                                                finalResult = jsonObjects;
                                            }
                                            // Sorting by user_id again puts copies of one user
                                            // side by side, so the pass below keeps one of each.
                                            Collections.sort(finalResult, new Comparator<JSONObject>() {
                                                @Override
                                                public int compare(JSONObject o1, JSONObject o2) {
                                                    return o1.optString("user_id").compareTo(o2.optString("user_id"));
                                                }
                                            });
                                            BuddyUtils.LogDebugMessage("FinalArray", finalResult.toString());
                                            List<JSONObject> removedDublicates = new ArrayList<>();

                                            if (finalResult.size() > 0) {
                                                for (int i = 0; i < finalResult.size(); i++) {
                                                    // Keep an entry only if the next one has a different user_id
                                                    String user_id = finalResult.get(i).optString("user_id"), nextItem = "";
                                                    if ((i + 1) < finalResult.size()) {
                                                        nextItem = finalResult.get(i + 1).optString("user_id");
                                                    }
                                                    if (!user_id.equalsIgnoreCase(nextItem)) {
                                                        removedDublicates.add(finalResult.get(i));
                                                    }
                                                }
                                                finalResult = removedDublicates;
                                                BuddyUtils.LogDebugMessage("removedDuplicates", finalResult.toString());
                                            } else {
                                                finalResult = jsonObjects;
                                            }
                                            // Keeps only users whose username contains the box
                                            // text, so "ann" matches "Joanna". This also drops
                                            // entries left from earlier searches that no longer
                                            // match.
                                            try {
                                                String filterString = filter.getText().toString().trim();
                                                List<JSONObject> filterList = new ArrayList<>();
                                                if (filterString.length() > 0) {
                                                    for (int j = 0; j < finalResult.size(); j++) {
                                                        final String userName = finalResult.get(j).optString("username");
                                                        // Both sides are lowercased before the substring test.
                                                        if (userName.toLowerCase().contains(filterString.toLowerCase())) {
                                                            //New list which matches the search result
                                                            filterList.add(finalResult.get(j));
                                                        }
                                                    }
                                                    finalResult = filterList;
                                                } else {
                                                    // With a blank box the fresh results are shown
                                                    // unfiltered.
                                                    finalResult = jsonObjects;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // A non-empty list is shown with the tag label; an
                                            // empty one shows the search icon and the no-user
                                            // message instead.
                                            if (finalResult.size() > 0) {
                                                tagUser.setVisibility(View.VISIBLE);
                                                GlobalTagUserAdapter adapter = new GlobalTagUserAdapter(finalResult, VoizITActivity.this);
                                                local_contact_list.setLayoutManager(new LinearLayoutManager(VoizITActivity.this));
                                                local_contact_list.setAdapter(adapter);
                                                errorLayout.setVisibility(View.GONE);
                                                local_contact_list.setVisibility(View.VISIBLE);
                                            } else {
                                                tagUser.setVisibility(View.GONE);
                                                local_contact_list.setVisibility(View.GONE);
                                                ImageView error_image = errorLayout.findViewById(R.id.error_image);
                                                TextView error_text = errorLayout.findViewById(R.id.error_text);
                                                error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
                                                error_text.setText(getResources().getString(R.string.search_no_user));
                                                errorLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            tagUser.setVisibility(View.GONE);
                                            local_contact_list.setVisibility(View.GONE);
                                            ImageView error_image = errorLayout.findViewById(R.id.error_image);
                                            TextView error_text = errorLayout.findViewById(R.id.error_text);
                                            error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
                                            error_text.setText(getResources().getString(R.string.search_no_user));
                                            errorLayout.setVisibility(View.VISIBLE);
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
        });
    }

}
