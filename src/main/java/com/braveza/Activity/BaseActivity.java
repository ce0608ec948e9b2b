/*
 * Runs the app's main screen: a bar of six tabs, each swapped in as one fragment, plus a
 * full-screen dialog that drafts a voice post or comment. Tab clicks go through showTab, which
 * also sets the header and, for the private tab, loads the room list. Permission answers all
 * arrive in onRequestPermissionsResult, which stores them and then either opens the dialog, starts
 * the camera, gallery or contact flow, or forwards the answer to the shown fragment. In the
 * dialog, a voice take (MediaRecorder timed by a CountDownTimer) is joined by an optional cropped
 * image or trimmed video coming back through onActivityResult. openVoizIt then hands the draft on.
 * startRecording must run before the other recording methods, because it binds the dialog views
 * they use.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.CheckingPermissions;
import com.braveza.Buddy.ContactEventStatus;
import com.braveza.Buddy.NotificationStatus;
import com.braveza.Fragments.AccountFragment;
import com.braveza.Fragments.NotificationFragment;
import com.braveza.Fragments.RoomFragment;
import com.braveza.Fragments.Rooms.PrivateFragment;
import com.braveza.Fragments.Rooms.PublicFragment;
import com.braveza.Fragments.ScrollFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen: a header bar, the tabs (feed, explore, public and private rooms, notifications and
 * the user's own profile), the entries to search and settings, and the recording dialog for new
 * scroll posts and for comments. Like ProfileActivity and SingleRoomActivity it keeps its views
 * and draft state in static fields, which the fragments, ScrollAdapter and VoizITActivity use;
 * onCreate sets them before the first tab is shown.
 */
public class BaseActivity extends AppCompatActivity implements LocationListener {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Request codes for the permission dialogs. The values 101 to 106 differ, so
     * onRequestPermissionsResult can route each answer to its own continuation.
     */
    private static final int REQUEST_RECORD_PERMISSION = 101;
    private static final int REQUEST_CONTACT_PERMISSION = 103;
    private static final int REQUEST_CAMERA_PERMISSION = 104;
    private static final int REQUEST_NEW_CAMERA_PERMISSION = 105;
    private static final int REQUEST_GALLERY_PERMISSION = 106;
    /**
     * AccountFragment.pickImageFromCamera starts the camera from this activity with this code.
     */
    private static final int REQUEST_ACCOUNT_CAMERA = 102;
    /**
     * Code of the location-settings resolution started by ScrollFragment and CheckingPermissions.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Set in onCreate and read by most static methods here. Static helpers such as
     * getBaseActivityPermission or startRecording only work after an instance has been created and
     * has assigned it.
     */
    @SuppressLint("StaticFieldLeak")
    public static BaseActivity mContext;
    /**
     * Room categories from LIST_OF_ROOM, each with public_rooms/public_count and
     * private_rooms/private_count, shown by PublicFragment and PrivateFragment.
     */
    public static JSONArray roomsArray;
    public static JSONArray scrollYouArray, scrollFollowArray, roomYouArray, roomFollowArray, accountYouArray, accountFollowArray;
    public static int scroll_pageTotalCount, room_pageTotalCount, accout_pageTotalCount;
    public static int profile_you_page_number = 1, profile_follow_page_number = 1;
    public static int scrollState, roomRestricted;
    public static String type = "";
    @SuppressLint("StaticFieldLeak")
    public static TextView header;
    @SuppressLint("StaticFieldLeak")
    public static ImageView rightIcon, profile_share, user_block, videoPlayBtn;
    @SuppressLint("StaticFieldLeak")
    public static View notificationDot;
    @SuppressLint("StaticFieldLeak")
    public static ProgressBar voiceProgressBar;

    /**
     * 1 for a new scroll post, 2 for a comment on postID (set by ScrollAdapter).
     */
    public static int postType = 1;
    /**
     * Post being commented on when postType is 2. The post button clears it back to empty.
     */
    public static String postID = "";
    /**
     * Draft state of the recording dialog, handed to VoizITActivity by NEXT, and handed back by
     * VoizITActivity's "Skip". path is the image or video thumbnail, videoPath the trimmed video.
     */
    public static String voicePath = "", path = "", videoPath = "", resource_type = "";
    /**
     * Built anew by each startRecording call and dismissed by openVoizIt or StopTheVoiceRecording.
     */
    public static BuddyUtils.FullViewDialog customDialog;
    /**
     * True from the start of a take until it stops or fails to start. The long click and the NEXT
     * button both check it.
     */
    public static boolean press;
    /**
     * count is the number of timer ticks in the current take and drives the ring.
     * recordingProgress turns 1 on a tick and back to 0 when a take stops; while it is 1 the media
     * buttons refuse to open.
     */
    public static int count, recordingProgress;
    /**
     * The live recorder of the current take. StopVoiceRecording releases it and sets it to null.
     * The timer is cancelled there but the field keeps the old object.
     */
    public static MediaRecorder mediaRecorder;
    public static CountDownTimer countDownTimer;
    @SuppressLint("StaticFieldLeak")
    private static ImageView mic, mic_off, show_capture_view, rePlay;
    @SuppressLint("StaticFieldLeak")
    private static TextView recording_timer, handFree_recording;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout recordLayout, choiceDialog;
    /**
     * Ring filled from 0 to 100 by startCount and reset to 0 when a take ends.
     */
    private static WaveLoadingView circleProgress;
    /**
     * Player for replaying the take. isPlayerState is true from onPrepared until completion or a
     * stop, and it decides whether the replay button starts or stops playback.
     */
    private static MediaPlayer media_Player;
    private static boolean isPlayerState;
    /**
     * 0 when the dialog opens or when a stop finds no audio, and 1 once a take has ended. It is
     * sent as a string to VoizITActivity and CameraActivity, and it limits the gallery picker to
     * images.
     */
    private static int soundRecord;
    /**
     * File URI of the camera output below API 23, kept so request 2 can crop it. From API 23 the
     * file's path is held in path instead.
     */
    private static Uri photoURI;

    /**
     * Indexed by tab number, in the same order as the tabs array and the cases of showTab.
     */
    private static final String[] TAB_TITLES = {"Scroll", "Explore", "Public Rooms", "Private Rooms", "Notifications", "Profile"};
    private TextView[] tabs;
    /**
     * Index of the shown tab, read by the search button.
     */
    private int currentTab;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Assigned before showTab(0), so the first fragment already finds the static context and
        // header views.
        mContext = this;
        postType = 1;
        // Profile paging starts again at page 1 for each new instance of this screen.
        profile_you_page_number = 1;
        profile_follow_page_number = 1;

        header = findViewById(R.id.base_header);
        header.setTypeface(BuddyUtils.Avenir_Medium(this));
        rightIcon = findViewById(R.id.base_right_icon);
        profile_share = findViewById(R.id.base_profile_share);
        user_block = findViewById(R.id.base_user_block);
        notificationDot = findViewById(R.id.base_notification_dot);
        voiceProgressBar = findViewById(R.id.base_voice_progress);

        // The right icon is the settings entry; AccountFragment shows it on the own profile only.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseActivity.this, SettingActivity.class));
            }
        });
        // Room tabs search rooms ("1"), the others search users ("0").
        findViewById(R.id.base_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: on Public Rooms (tab 2) the search gets type "1"; on Notifications (tab
                // 4) or the feed (tab 0) it gets "0".
                String searchType = (currentTab >= 1 && currentTab <= 3) ? "1" : "0";
                startActivity(new Intent(BaseActivity.this, SearchRooms.class).putExtra("type", searchType));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        // A new scroll post. From API 23 the dialog opens from onRequestPermissionsResult.
        findViewById(R.id.base_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A post always starts as type 1 with no parent post, even if a comment dialog
                // left postType at 2.
                postType = 1;
                postID = "";
                // Below API 23 permissions are granted at install time, so the dialog opens at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getBaseActivityPermission();
                } else {
                    recordNow();
                }
            }
        });

        tabs = new TextView[]{findViewById(R.id.tab_scroll), findViewById(R.id.tab_explore), findViewById(R.id.tab_public),
                findViewById(R.id.tab_private), findViewById(R.id.tab_notification), findViewById(R.id.tab_account)};
        for (int i = 0; i < tabs.length; i++) {
            // Final copy of the loop index for the listener, so each listener shows its own tab.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(tab);
                }
            });
        }
        // Opens on the feed tab. The device token is sent again on every creation of this
        // activity.
        showTab(0);
        sendDeviceToken();
    }

    /**
     * Replaces the shown fragment, so only one tab's views and EventBus subscriptions are alive
     * (ScrollAdapter's list is static). The profile tab gets the user's own id.
     */
    private void showTab(int tab) {
        Fragment fragment;
        switch (tab) {
            case 1:
                fragment = new RoomFragment();
                break;
            case 2:
                fragment = new PublicFragment();
                break;
            case 3:
                fragment = new PrivateFragment();
                break;
            case 4:
                fragment = new NotificationFragment();
                break;
            case 5:
                fragment = new AccountFragment();
                Bundle bundle = new Bundle();
                bundle.putString("userId", BuddyUtils.getKey(this, BuddyUtils.Cons.USER_ID));
                fragment.setArguments(bundle);
                break;
            // Tab 0 takes the default branch and shows the feed.
            default:
                fragment = new ScrollFragment();
                break;
        }
        currentTab = tab;
        header.setText(TAB_TITLES[tab]);
        // Each switch starts with all three header icons hidden. A fragment that needs one has to
        // make it visible again.
        rightIcon.setVisibility(View.GONE);
        profile_share.setVisibility(View.GONE);
        user_block.setVisibility(View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == tab ? Color.WHITE : Color.GRAY);
        }
        // commit() is asynchronous, so the new fragment is not attached yet when this call
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.base_container, fragment).commit();
        // PublicFragment loads the room lists itself; PrivateFragment only shows what is loaded.
        if (tab == 3) {
            // Runs the pending replace now, so PrivateFragment's static swipeRefreshLayout and
            // spin_kit are read only after the transaction has run.
            getSupportFragmentManager().executePendingTransactions();
            getPublicAndPrivateRooms(PrivateFragment.swipeRefreshLayout, PrivateFragment.spin_kit);
        }
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.base_container);
    }

    /**
     * Sends the FCM token stored by MyFireBaseInstanceIDService; the reply is not used.
     */
    private void sendDeviceToken() {
        String token = BuddyUtils.getKey(this, BuddyUtils.Cons.DEVICE_TOKEN);
        // With no stored token the request is skipped rather than sending an empty value.
        if (token.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("device_token", token);
            PostHelper.PostWithOutLoaderAccessToken(this, URLUtils.UPDATE_DEVICE_TOKEN, object, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    BuddyUtils.LogDebugMessage(TAG, "device token: " + response.optString("success"));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the room categories into roomsArray, stops the caller's pull spinner and redraws
     * whichever room lists have a view.
     */
    public static void getPublicAndPrivateRooms(final SwipeRefreshLayout swipeRefreshLayout, SpinKitView spinKitView) {
        PostHelper.getMethodExplore(mContext, URLUtils.LIST_OF_ROOM, spinKitView, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stopped on any reply, so the caller must pass a non-null swipeRefreshLayout.
                swipeRefreshLayout.setRefreshing(false);
                // Any reply other than success "1" with a list_rooms array leaves an empty array.
                // The room tabs then show nothing rather than a list from an earlier load.
                if (response.optString("success").equalsIgnoreCase("1") && response.optJSONArray("list_rooms") != null) {
                    roomsArray = response.optJSONArray("list_rooms");
                } else {
                    roomsArray = new JSONArray();
                }
                // Only a fragment whose list view exists is redrawn. Both can be redrawn by the
                // same reply.
                if (PublicFragment.public_room_list != null) {
                    PublicFragment.refresh();
                }
                if (PrivateFragment.public_room_list != null) {
                    PrivateFragment.refresh();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationStatus notificationStatus) {
        // NotificationFragment re-fetches instead of using its cache while the dot is visible.
        notificationDot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. A NotificationStatus posted while the screen
        // is stopped does not reach the dot, because the subscriber is not marked sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the GPS updates that ScrollFragment.getCurrentLatLng registers for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Positions are only logged here; the feed reads its location elsewhere.
        BuddyUtils.LogDebugMessage(TAG, "location: " + location.getLatitude() + ", " + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    // ---------------------------------------------------------------- permissions

    /**
     * Recording needs RECORD_AUDIO and storage; the result opens the dialog for postType/postID.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void getBaseActivityPermission() {
        // All three must come back granted; storeAndCheck fails the request if any of them is
        // stored as "0".
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_RECORD_PERMISSION);
    }

    /**
     * Asked in the shape CheckingPermissions expects (CAMERA, ACCESS_FINE_LOCATION under its
     * REQUEST_PERMISSION); the result goes to the shown fragment.
     */
    public static void getLocationPermission() {
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION}, CheckingPermissions.REQUEST_PERMISSION);
    }

    /**
     * On grant AccountFragment receives ContactEventStatus 107 and opens its contact list.
     */
    public static void getContactPermission() {
        // A denial shows the contact explanation dialog instead of the list.
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT_PERMISSION);
    }

    /**
     * On grant AccountFragment.pickImageFromCamera starts the camera with REQUEST_ACCOUNT_CAMERA.
     */
    public static void getNewCameraPermission() {
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_NEW_CAMERA_PERMISSION);
    }

    /**
     * Camera plus storage for the dialog's camera button. On grant, pickImageFromAsset runs.
     */
    private static void getMediaPermission() {
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Storage only, for the dialog's gallery strip. On grant, pickImageFromGallery runs.
     */
    private static void getMediaForGalleryPermission() {
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
    }

    /**
     * Stores each answer as "1" or "0" under the permission's name, as the other screens do, and
     * tells whether none of the requested ones is stored as denied.
     */
    private boolean storeAndCheck(String[] permissions, int[] grantResults) {
        boolean granted = true;
        // Stops at the shorter array, so mismatched lengths cannot index out of range.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            BuddyUtils.putKey(this, permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? "1" : "0");
        }
        // Reads the values back from storage. Example: RECORD_AUDIO granted with both storage
        // permissions denied stores "1", "0", "0", so this returns false.
        for (String permission : permissions) {
            if (BuddyUtils.getKey(this, permission).equalsIgnoreCase("0")) {
                granted = false;
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handled before the empty-result check and without storing answers, because the shown
        // fragment decides what happens next.
        if (requestCode == CheckingPermissions.REQUEST_PERMISSION) {
            // Only the shown fragment waits: the feed reports its location, the profile
            // (CheckingPermissions) checks the location settings or asks again.
            Fragment fragment = currentFragment();
            if (fragment instanceof ScrollFragment) {
                // Index 1 is ACCESS_FINE_LOCATION, in the order getLocationPermission asks. The
                // camera answer at index 0 is ignored by the feed.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ScrollFragment.getCurrentLatLng();
                }
            } else if (fragment instanceof CheckingPermissions) {
                // A request made through the activity reports only to the activity, so the answer
                // is passed on by hand.
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            return;
        }
        // An empty result means the request was interrupted. Nothing is stored and no dialog is
        // shown.
        if (grantResults.length == 0) {
            return;
        }
        boolean granted = storeAndCheck(permissions, grantResults);
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            if (granted) {
                // Opens the dialog with the postType and postID that were set before the request,
                // since the round trip carries no arguments.
                recordNow();
            } else {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            }
        } else if (requestCode == REQUEST_CONTACT_PERMISSION) {
            if (granted) {
                EventBus.getDefault().post(new ContactEventStatus(107));
            } else {
                ShowPermissionDialog(getResources().getString(R.string.contactTitle), getResources().getString(R.string.contactMsg));
            }
        } else if (requestCode == REQUEST_NEW_CAMERA_PERMISSION || requestCode == REQUEST_CAMERA_PERMISSION) {
            // Both camera codes share the denial dialog and differ only in where a grant
            // continues.
            if (!granted) {
                ShowPermissionDialog(getResources().getString(R.string.cameraTitle), getResources().getString(R.string.cameraMsg));
            } else if (requestCode == REQUEST_NEW_CAMERA_PERMISSION) {
                AccountFragment.pickImageFromCamera();
            } else {
                pickImageFromAsset();
            }
        } else if (requestCode == REQUEST_GALLERY_PERMISSION) {
            if (granted) {
                pickImageFromGallery();
            } else {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            }
        }
    }

    /**
     * Grant opens this app's details page in the system settings.
     */
    public void ShowPermissionDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Returning from the settings page does not repeat the request. The user taps
                // again, and the new answer is read then.
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, REQUEST_RECORD_PERMISSION);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // ---------------------------------------------------------------- recording dialog

    private static void recordNow() {
        // Stops any feed playback before the dialog opens, so it is not playing during a take.
        if (ScrollFragment.musicPlayer != null) {
            ScrollFragment.musicPlayer.stopPlayer(0);
        }
        startRecording(postType, postID);
    }

    /**
     * Opens the press-and-hold recording dialog. For a comment (2) the media bar and NEXT are
     * hidden and releasing the mic hands off to VoizITActivity at once; for a post, NEXT does.
     */
    @SuppressLint("SetTextI18n")
    public static void startRecording(final int value, final String post_ID) {
        // A fresh dialog each time. The static view fields below are pointed at it, so later
        // callbacks act on this dialog.
        customDialog = new BuddyUtils.FullViewDialog(mContext);
        customDialog.setContentView(R.layout.recording_layout);
        customDialog.setCancelable(false);
        customDialog.show();
        // Clears any earlier draft; otherwise leftover media or voice paths would be sent with the
        // new post.
        path = "";
        resource_type = "";
        videoPath = "";
        voicePath = "";
        soundRecord = 0;
        recordLayout = customDialog.findViewById(R.id.recordLayout);
        choiceDialog = customDialog.findViewById(R.id.choice_layout);
        show_capture_view = customDialog.findViewById(R.id.capture_view);
        videoPlayBtn = customDialog.findViewById(R.id.video_play_btn);
        // Shown again only when a trimmed video comes back under request 1001.
        videoPlayBtn.setVisibility(View.GONE);
        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the chosen video, not the voice take.
                mContext.startActivity(new Intent(mContext, VideoRedirectActivity.class).putExtra("PATH", videoPath));
            }
        });
        TextView nxt = customDialog.findViewById(R.id.post_nxt);
        TextView add_image = customDialog.findViewById(R.id.add_image);
        TextView add_image_text = customDialog.findViewById(R.id.add_image_text);
        add_image_text.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        add_image.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        LinearLayout upload_bottom_layout = customDialog.findViewById(R.id.upload_bottom_layout);
        // In comment mode the gallery strip and NEXT are hidden, leaving the camera button as the
        // only media choice.
        if (value == 2) {
            add_image.setText(mContext.getResources().getString(R.string.add_image));
            upload_bottom_layout.setVisibility(View.GONE);
            nxt.setVisibility(View.GONE);
        } else {
            upload_bottom_layout.setVisibility(View.VISIBLE);
            nxt.setVisibility(View.VISIBLE);
            add_image.setText(mContext.getResources().getString(R.string.click_photo));
        }
        // Media can be picked only before a recording runs.
        upload_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordingProgress == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getMediaForGalleryPermission();
                    } else {
                        pickImageFromGallery();
                    }
                } else {
                    BuddyUtils.ShowUIToast(mContext, mContext.getResources().getString(R.string.unableToPickImage));
                }
            }
        });
        customDialog.findViewById(R.id.camera_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordingProgress == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
        recording_timer = customDialog.findViewById(R.id.recording_timer);
        handFree_recording = customDialog.findViewById(R.id.handFree_recording);
        handFree_recording.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        recording_timer.setVisibility(View.INVISIBLE);
        handFree_recording.setVisibility(View.VISIBLE);

        // The long click is left unconsumed, so lifting the finger delivers the click below,
        // which stops the recording: hold to record, release to stop.
        mic_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ignores a repeated long press while a take is already running.
                if (!press) {
                    StartVoiceRecording(value, post_ID);
                }
                return false;
            }
        });
        mic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (press) {
                    press = false;
                    // count is reset so the next take's ring starts from zero. soundRecord marks a
                    // take before StopVoiceRecording checks whether audio really arrived, and that
                    // method can set it back to 0.
                    count = 0;
                    soundRecord = 1;
                    circleProgress.setVisibility(View.INVISIBLE);
                    YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic_off);
                    YoYo.with(Techniques.ZoomOut).duration(200).playOn(recording_timer);
                    YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
                    circleProgress.setProgressValue(0);
                    StopVoiceRecording(value, post_ID);
                } else {
                    BuddyUtils.ShowToast("Please Tap & Hold to Record");
                }
            }
        });

        // Closing abandons the draft.
        customDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops replay first, so audio does not keep playing after the dialog closes.
                if (media_Player != null && media_Player.isPlaying()) {
                    media_Player.stop();
                    media_Player.reset();
                    isPlayerState = false;
                }
                StopTheVoiceRecording();
            }
        });

        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (media_Player != null && media_Player.isPlaying()) {
                    media_Player.stop();
                    media_Player.reset();
                    isPlayerState = false;
                }
                // A running take blocks first, then an empty draft. One of voice, image or video
                // is enough: an image with no voice passes.
                if (press) {
                    BuddyUtils.ShowToast("You can not go next while recording audio");
                } else if (voicePath.isEmpty() && path.isEmpty() && videoPath.isEmpty()) {
                    BuddyUtils.ShowToast("The post should contain atleast one video/image/audio");
                } else {
                    openVoizIt(value, post_ID);
                }
            }
        });

        // Plays the recorded clip, or stops it while it plays.
        rePlay = customDialog.findViewById(R.id.re_play);
        rePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not playing, a new player is built from voicePath; an empty voicePath does
                // nothing. When playing, only a player that is still running is stopped.
                if (!isPlayerState) {
                    if (!voicePath.isEmpty()) {
                        try {
                            if (media_Player != null) {
                                // The earlier player is released before a new one replaces it, so
                                // only one player holds the audio file at a time.
                                media_Player.release();
                            }
                            media_Player = new MediaPlayer();
                            media_Player.setDataSource(voicePath);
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
                            // Prepares off the main thread. Playback and the stop icon start in
                            // onPrepared.
                            media_Player.prepareAsync();
                        } catch (IOException e) {
                            // An unreadable file is only logged, and the button stays on play.
                            e.printStackTrace();
                        }
                    }
                } else if (media_Player.isPlaying()) {
                    // Stopping leaves the player idle. The next tap sees isPlayerState false,
                    // releases it and builds a new one.
                    media_Player.stop();
                    media_Player.reset();
                    rePlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                    isPlayerState = false;
                }
            }
        });
    }

    private static void openVoizIt(int value, String post_ID) {
        // Every extra is sent as a string, so the type and soundRecord are converted.
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing VoizITActivity in the
        // task and brings it forward.
        mContext.startActivity(new Intent(mContext, VoizITActivity.class)
                .putExtra("voicePath", voicePath)
                .putExtra("post_type", String.valueOf(value))
                .putExtra("post_id", post_ID)
                .putExtra("voice_image", path)
                .putExtra("soundRecord", String.valueOf(soundRecord))
                .putExtra("video_path", videoPath)
                .putExtra("type", resource_type)
                .putExtra("activity", "base")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The draft fields stay set after dismissing. They are cleared only when the next dialog
        // opens.
        customDialog.dismiss();
    }

    /**
     * MediaRecorder needs this order: source, format, file, encoder, prepare, start. The limit
     * depends on comment versus post and on the user being influential.
     */
    public static void StartVoiceRecording(int value, String post_ID) {
        // Set first so a second long press is ignored. The catch below sets it back if the
        // recorder cannot start.
        press = true;
        mic_off.setVisibility(View.VISIBLE);
        circleProgress.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic_off);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(circleProgress);
        YoYo.with(Techniques.ZoomIn).duration(200).playOn(recording_timer);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(handFree_recording);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic);
        YoYo.with(Techniques.ZoomOut).duration(200).playOn(rePlay);
        recording_timer.setVisibility(View.VISIBLE);
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Each take gets a path from BuddyUtils.saveVoiceFile, which replaces any earlier
            // voicePath.
            voicePath = BuddyUtils.saveVoiceFile();
            mediaRecorder.setOutputFile(voicePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The limit comes from four BuddyUtils values: comment or post, and influential or
            // not. The comment limits apply when the static postType is 2.
            boolean influential = BuddyUtils.is_influential.equalsIgnoreCase("yes");
            if (postType == 2) {
                startCount(influential ? BuddyUtils.influential_voiz_record_comment : BuddyUtils.voiz_record_comment, value, post_ID);
            } else {
                startCount(influential ? BuddyUtils.record_timing : BuddyUtils.normal_user_voice_record_timing, value, post_ID);
            }
        } catch (IllegalStateException | IOException e) {
            // On failure the recorder is released and voicePath is emptied, so replay and NEXT see
            // no take, and the mic shows as idle again.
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
     * One tick a second, one extra second so the first tick shows the full limit; the ring fills
     * by 100 / limit per tick. At the limit the recording is stopped and handed on.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private static void startCount(int seconds, final int value, final String post_ID) {
        // Example: a 40 s limit gives d = 2.5 and a 41 000 ms timer. The first tick shows "40"
        // with the ring at 2, and each tick adds 2.5, so 40 ticks fill the ring to 100.
        final double d = 100.0 / seconds;
        countDownTimer = new CountDownTimer((seconds * 1000) + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int left = (int) (millisUntilFinished / 1000);
                // Above 60 seconds the time shows as minutes and seconds, e.g. 90 left shows
                // "01:30". At 60 and below only seconds show, e.g. "45".
                if (left > 60) {
                    recording_timer.setText(String.format("%02d", left / 60) + ":" + String.format("%02d", left % 60));
                } else {
                    recording_timer.setText(String.format("%02d", left));
                }
                // Set on every tick. StopVoiceRecording and StopTheVoiceRecording put it back to
                // 0.
                recordingProgress = 1;
                count++;
                circleProgress.setProgressValue((int) (d * count));
            }

            @Override
            public void onFinish() {
                recording_timer.setText("00");
                circleProgress.setProgressValue(100);
                // Set here because no release click runs when the limit stops the take.
                soundRecord = 1;
                StopVoiceRecording(value, post_ID);
            }
        }.start();
    }

    /**
     * Ends a recording (release of the mic or the time limit). A comment goes straight to
     * VoizITActivity; a post waits for NEXT.
     */
    @SuppressLint("SetTextI18n")
    public static void StopVoiceRecording(int value, String post_ID) {
        try {
            // Cancelled first, so no tick or onFinish fires after the take ends. When onFinish
            // itself called this method, the cancel does no harm.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            boolean recorded = true;
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() fails when the mic was let go before any audio came in: no take.
                    recorded = false;
                    voicePath = "";
                    soundRecord = 0;
                }
                // Released whether or not stop() succeeded, so each take builds a new recorder.
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // Reset before the early return, so a take that recorded nothing still leaves the
            // dialog ready to record again.
            press = false;
            recordingProgress = 0;
            count = 0;
            circleProgress.setProgressValue(0);
            if (!recorded) {
                return;
            }
            // Replay is offered only after a take that recorded audio.
            rePlay.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(rePlay);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(mic);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(mic_off);
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(recording_timer);
            handFree_recording.setText("Done recording? Tap the NEXT button");
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(handFree_recording);
            // A take with no chosen media is marked as image. A video already chosen keeps its
            // type.
            if (!resource_type.equalsIgnoreCase("video")) {
                resource_type = "image";
            }
            // For a comment the voice take is the whole comment, so it is handed on without NEXT.
            if (value == 2) {
                openVoizIt(value, post_ID);
            } else {
                Toast.makeText(mContext, "Your voice is recorded! Now you can re-play and re-record after listening.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Abandons the dialog without handing anything on.
     */
    public static void StopTheVoiceRecording() {
        try {
            // Any exception from here on ends the method in the catch below, skipping the steps
            // after it.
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
            count = 0;
            // Only path is cleared here. The other draft fields are cleared when startRecording
            // opens the next dialog.
            path = "";
            circleProgress.setProgressValue(0);
            Glide.with(mContext).load(path).into(show_capture_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A post opens CameraActivity (photo or video, 501). A comment gets the camera-or-gallery
     * overlay (2 or 3), whose picture is cropped.
     */
    private static void pickImageFromAsset() {
        // Any postType other than 2 counts as a post.
        if (postType != 2) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("activity", "base");
            intent.putExtra("soundRecord", String.valueOf(soundRecord));
            // Code 501 comes back with a "type" extra plus either thumbFilename or selectFile,
            // handled in onActivityResult.
            mContext.startActivityForResult(intent, 501);
            return;
        }
        View container_layout = choiceDialog.findViewById(R.id.container_layout);
        View cancel_action = choiceDialog.findViewById(R.id.cancel_action);
        BuddyUtils.customView(container_layout, mContext.getResources().getColor(R.color.bg_color), 0);
        BuddyUtils.customViewBottomCornerRadius(cancel_action, mContext.getResources().getColor(R.color.black), 0);
        YoYo.with(Techniques.BounceIn).duration(300).delay(100).playOn(container_layout);
        choiceDialog.setVisibility(View.VISIBLE);
        choiceDialog.findViewById(R.id.camera_layouts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no camera app nothing starts, but the overlay still closes.
                if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23 the file path is kept in path and the camera gets a content
                        // URI from the FileProvider. Below that, the plain file URI is passed and
                        // kept in photoURI.
                        File file = BuddyUtils.saveImage();
                        path = file.getAbsolutePath();
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getString(R.string.file_provider_authority), file));
                    } else {
                        photoURI = Uri.fromFile(BuddyUtils.saveImage());
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }
                    mContext.startActivityForResult(cameraIntent, 2);
                }
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });
        choiceDialog.findViewById(R.id.gallery_layouts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 3 returns the picked image's URI, which is then cropped.
                mContext.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });
        // An empty listener makes the overlay consume taps, so they do not reach the dialog
        // beneath it.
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

    /**
     * Document picker (506): images and videos, or images only once a voice clip exists.
     */
    private static void pickImageFromGallery() {
        Intent intent;
        // ACTION_OPEN_DOCUMENT and EXTRA_MIME_TYPES arrived in API 19. Older versions use a
        // chooser over ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(soundRecord == 1 ? "image/*" : "image/* video/*");
            intent = Intent.createChooser(intent, "Select");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // setType gives the base type, and EXTRA_MIME_TYPES widens or narrows it to the
            // allowed list; after a take only images may be picked.
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, soundRecord == 1 ? new String[]{"image/*"} : new String[]{"image/*", "video/*"});
        }
        mContext.startActivityForResult(intent, 506);
    }

    /**
     * super hands fragment-started requests (gallery, places, crop, settings) to their fragment.
     * Here: AccountFragment's camera (102), the location-settings answer (1), and the recording
     * dialog's camera (2), gallery (3), crop, CameraActivity (501), picker (506) and trimmer (1001).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes below are checked as separate ifs. A code that matches none of them does
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // An exception in any branch, such as a missing extra, is logged and ends the handling.
        try {
            if (requestCode == REQUEST_ACCOUNT_CAMERA && resultCode == RESULT_OK) {
                // Cropped for the profile fragment, which shows and uploads the crop.
                Fragment fragment = currentFragment();
                if (fragment instanceof AccountFragment) {
                    // Starting the crop with the fragment sends the crop result to
                    // AccountFragment, not to this activity's crop branch below.
                    CropImage.activity(Uri.fromFile(new File(AccountFragment.path))).setActivityTitle("Crop").start(this, fragment);
                }
            }
            // The location-settings resolution was started from this activity, so its answer is
            // passed to the shown fragment by hand.
            if (requestCode == REQUEST_CHECK_SETTINGS) {
                Fragment fragment = currentFragment();
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
            if (requestCode == 2 && resultCode == RESULT_OK) {
                // Uses the same API check as the camera start, so it reads whichever of path or
                // photoURI was saved then.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CropImage.activity(Uri.fromFile(new File(path))).setActivityTitle("Crop").start(this);
                } else {
                    CropImage.activity(photoURI).setActivityTitle("Crop").start(this);
                }
            }
            if (requestCode == 3 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                CropImage.activity(data.getData()).setActivityTitle("Crop").start(this);
            }
            // Crops from the dialog's camera (2), gallery (3) and picked images (506) all arrive
            // here. A cancelled crop keeps the earlier image.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Glide.with(this).load(resultUri).into(show_capture_view);
                    // The cropped file replaces path, so NEXT sends the crop and not the original.
                    path = resultUri.getPath();
                    resource_type = "image";
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    BuddyUtils.LogDebugMessage("error", result.getError().toString());
                    BuddyUtils.ShowToast(getResources().getString(R.string.unableToPickImage));
                }
            }
            // Handled on any result code, as long as data comes back.
            if (requestCode == 501 && data != null) {
                resource_type = data.getStringExtra("type");
                if (resource_type.equalsIgnoreCase("video")) {
                    // A video goes through the trimmer first. path and videoPath are set only when
                    // 1001 returns.
                    startActivityForResult(new Intent(this, VideoTrimmerActivity.class).putExtra("PATH", data.getStringExtra("selectFile")), 1001);
                } else {
                    // A photo replaces any earlier video: videoPath is cleared and the play button
                    // hidden.
                    recordLayout.setVisibility(View.VISIBLE);
                    path = data.getStringExtra("thumbFilename");
                    videoPath = "";
                    videoPlayBtn.setVisibility(View.GONE);
                    Glide.with(this).load(path).apply(new RequestOptions().centerCrop()).into(show_capture_view);
                }
            }
            if (requestCode == 506 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri selected = data.getData();
                String filePath = SingleRoomActivity.getRealPathFromUri(this, selected);
                String mimeType = getContentResolver().getType(selected);
                // The content resolver's MIME type picks the branch. Other types, or no type,
                // change nothing.
                if (mimeType != null && mimeType.startsWith("image")) {
                    videoPlayBtn.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.VISIBLE);
                    videoPath = "";
                    resource_type = "image";
                    // resource_type is already "image", and the crop result then sets path.
                    CropImage.activity(Uri.fromFile(new File(filePath))).setActivityTitle("Crop").start(this);
                } else if (mimeType != null && mimeType.startsWith("video")) {
                    recordLayout.setVisibility(View.INVISIBLE);
                    resource_type = "video";
                    startActivityForResult(new Intent(this, VideoTrimmerActivity.class).putExtra("PATH", filePath), 1001);
                }
            }
            // The chosen video and a thumbnail of it, which NEXT sends as video_path and voice_image.
            if (requestCode == 1001 && data != null) {
                recordLayout.setVisibility(View.INVISIBLE);
                videoPath = data.getStringExtra("selectFile");
                resource_type = "video";
                File file = BuddyUtils.saveImage();
                // The thumbnail is written to a new image file, which path then names and Glide
                // shows.
                generateVideoThmb(videoPath, file);
                path = file.getPath();
                videoPlayBtn.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).apply(new RequestOptions().centerCrop()).into(show_capture_view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a square, centre-cropped frame of the video to file.
     */
    private void generateVideoThmb(String videoFile, File file) {
        FileOutputStream out = null;
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Images.Thumbnails.MINI_KIND);
            // Both target sides are the frame width. For example, a 512 x 384 frame gives a 512 x
            // 512 image.
            Bitmap square = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getWidth());
            out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality argument, so 80 does not change the output.
            square.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
        } catch (Exception e) {
            // If no frame can be read, createVideoThumbnail returns null and the failure is logged
            // here without writing the file.
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is freed even when compressing fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
