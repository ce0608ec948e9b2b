/*
 * Shows one user's profile and lets the owner of that profile edit it. update() posts the profile
 * id to USER_PROFILE and, when the response arrives, fills in the name, the counts, the image, the
 * rooms and the first page of posts, and wires most of the click handlers. Later pages of posts,
 * and the trailer and trailing lists, are appended as the user scrolls to the last row. Editing
 * runs through nested dialogs: the edit form, then a map dialog for the location, then a picture
 * chooser whose cropped image is uploaded to S3 before UPDATE_PROFILE is posted. A contact-sync
 * overlay posts device contacts to SYN_CONTACT and splits the reply into two adapter sections,
 * which a search box then filters. Much of the state is static and shared by the static helpers
 * and the instance code, so baseActivity from onAttach and the views from onCreateView must exist
 * before any of those helpers run.
 */
package com.braveza.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.CreateRoomActivity;
import com.braveza.Adapter.RoomAdapter;
import com.braveza.Adapter.ScrollAdapter;
import com.braveza.Adapter.SuggestContactAdapter;
import com.braveza.Adapter.TrailerAdapter;
import com.braveza.Buddy.BlurBuilder;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.CheckingPermissions;
import com.braveza.Buddy.ConnectionEvents;
import com.braveza.Buddy.ContactEventStatus;
import com.braveza.Buddy.FetchAddressIntentService;
import com.braveza.Buddy.PlayerEventAdapterStatus;
import com.braveza.Buddy.PlayerEventStatus;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a fragment, the class receives touches on the contact overlay's close area,
 * location-settings results and the ready map. Its EventBus handlers run only between onStart and
 * onStop.
 */
@SuppressLint("ValidFragment")
public class AccountFragment extends CheckingPermissions implements View.OnTouchListener, ResultCallback<LocationSettingsResult>, OnMapReadyCallback {

    /**
     * Absolute path of the file that a camera capture writes to. It is set only on API 23 and
     * above, where the capture target is a FileProvider URI and the raw path has to be kept on its
     * own.
     */
    public static String path = "";
    /**
     * Gate for onResume. It is set to 1 when a flow starts that leaves the fragment (follow, add
     * friends, picking an image), and set back to 0 by ShowAllContact, by the cancel button of the
     * image chooser and by a completed upload. onResume reloads the profile only while it is 0.
     */
    public static int init = 0;
    /**
     * update() rebuilds the post list, and adds the paging listener to it, only while this is 0.
     * Any other value leaves the list that was last built on screen.
     */
    public static int initial = 0;
    /**
     * URL of the current profile image. The profile response sets it, and a completed upload
     * replaces it. updateUserDetails sends it as "image", and the viewers open it full size.
     */
    public static String zoomImage = "";
    /**
     * Backing arrays for the trailer panel, filled by the TRAILING request and extended in place
     * by the pagination callbacks. Either can be null when the response lacks its key, and
     * showDialog treats null as empty.
     */
    public static JSONArray trailing_array, trailer_array;
    // Result code for permission request
    private static final int REQUEST_CONTACT_PERMISSION = 103;
    /**
     * Request code of the camera capture in pickImageFromCamera. The capture is started on
     * BaseActivity.mContext, so its result goes to that activity and not to this fragment's
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 102;
    @SuppressLint("StaticFieldLeak")
    private static ProgressBar progressBar, popUpProgressBar;
    /**
     * Host activity, set in onAttach. Every static helper uses it for its context, its resources
     * and its network calls, so none of them may run before the fragment is attached.
     */
    private static BaseActivity baseActivity;
    private static CircleImageView circleImageView;
    private static Uri photoURI;
    public static View view;
    @SuppressLint("StaticFieldLeak")
    private static SuggestContactAdapter suggestContactAdapter;
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView suggestContact_list, contactList, emailList;
    @SuppressLint("StaticFieldLeak")
    private static View contactListView;
    private RecyclerView recyclerView;
    @SuppressLint("StaticFieldLeak")
    private static ImageView addRoom, editImage;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout errorLayout;
    @SuppressLint("StaticFieldLeak")
    private static SpinKitView spin_kit_dialog;
    /**
     * Upload state read by the edit dialog's done button: 1 while uploading, 2 after
     * waiting-for-network or failure, and 3 when idle or complete. It starts at 3 so that a
     * profile can be saved without any new image.
     */
    public static int loading = 3;
    /**
     * Profile image URL that update() sets from "user_image" and that a completed upload sets to
     * the S3 object URL.
     */
    public static String Image_Path = "";
    public static TextView following;
    private static RelativeLayout wholeLayout;
    public static TextView follower;
    @SuppressLint("StaticFieldLeak")
    private static SpinKitView spinKitView;
    private static TrailerAdapter trailerAdapter;
    /**
     * Id of the profile on screen, read from the "userId" argument. It is static so that the
     * static scroll listener of the trailer list can put it in its page requests.
     */
    private static String userId = "";
    /**
     * Message of the last TRAILING response. It is kept so that switching tabs inside the trailer
     * panel (i != 1) can show the same empty-state text without a new request.
     */
    public static String msg = "";
    /**
     * Which array the trailer panel shows and pages: 0 means trailer_array, 1 means
     * trailing_array. showDialog sets it, and the tab labels set it before redrawing.
     */
    public static int trailerType;
    /**
     * Username from the last profile load, shown in the location dialog's header.
     */
    public static String userNameString = "";
    private RelativeLayout contactDialog;
    private RelativeLayout choiceDialog;
    protected ArrayList<Contact> listContacts;
    /**
     * Server-classified contacts from SYN_CONTACT. Registered users other than the caller go in
     * the first list and everyone else in the second. The search filter reads both, so they are
     * recreated empty at the start of every sync.
     */
    protected ArrayList<JSONObject> RegisterContact, UnRegisterContact;
    @SuppressLint("StaticFieldLeak")
    public static CircleImageView userProfileEditDialog;
    private TextView location;
    private LinearLayout locationLayout;
    /**
     * Whether the trailer panel may still ask for more pages. An empty page sets it to false, and
     * every CallTrailerList call sets it back to true.
     */
    private static boolean trailerCalling = true;
    private TextView locationText;
    /**
     * Coordinates sent with the profile, kept as strings. The stored profile, the first map fix,
     * or a place chosen through autocomplete sets them; "0.0" is also written when the map has no
     * last known location.
     */
    private static String lat = "0.0";
    private static String lng = "0.0";
    private AppCompatButton date, month, yearButton;
    /**
     * Last page number requested for the trailer panel. The scroll listener increments it before
     * each request.
     */
    public static int trailListPageNumber = 1;
    /**
     * Layout manager of the trailer list. The static scroll listener reads it to find the last
     * visible row, so showDialog replaces it together with the adapter.
     */
    private static LinearLayoutManager linearLayoutManager;
    /**
     * "room_create_option" from the profile response. Only the value 1 makes the add-room button
     * show a limit alert instead of opening CreateRoomActivity.
     */
    public static int roomRestricted;
    FusedLocationProviderClient mFusedLocation;
    LocationSettingsRequest mLocationSettingsRequest;
    LocationCallback locationCallback;
    private LocationCallback mapLocationCallback;
    Location mLocation;
    /**
     * Edit-profile dialog, kept in a field so that updateUserDetails can dismiss it once the save
     * succeeds.
     */
    BuddyUtils.FullViewDialog editDetailsDialog;
    static View mapView;
    private static final int REQUEST_RECORD_PERMISSION = 104;
    /**
     * Map camera target at the last time the camera stopped moving. It feeds the reverse geocoding
     * in setLocality.
     */
    private LatLng mCenterLatLong;
    // Sectioned Adapter
    private SectionedRecyclerViewAdapter sectionAdapter;
    private ImageView bg_image_thumbnail;
    private ScrollAdapter scrollAdapter;
    private EditText filter;
    // Scroll Item
    private JSONArray scrollListArray = null;
    private String TAG = AccountFragment.class.getSimpleName();
    private Button editProfile;
    /**
     * The post page last requested, and the page count that the server reported as "no_of_page".
     * The post scroll listener asks for more only while the first is smaller than the second.
     */
    private int page_number = 1;
    private int pageNumberCount;
    private Button add_follow_button;

    /**
     * Last successful USER_PROFILE response. showEditDialog prefills its form from it, and while
     * it is null the form opens empty.
     */
    private JSONObject profileResponse;

    /**
     * True until the map camera has been centred once on the device location. After that, new
     * fixes no longer move the camera, so the user's own panning is kept.
     */
    private boolean updated=true;

    /**
     * Address text chosen last, either through place autocomplete or through geocoding the map
     * centre.
     */
    private String userSelectedAddress="";
    private EditText shortBioEditDialog;
    /**
     * Values that the edit form collects for updateUserDetails. userGender is "M" or "F", and
     * userDate is day-month-year with two-digit day and month, for example "05-03-2001".
     */
    private String userShortBio = "";
    private String userGender = "";
    private String userDate = "";

    /**
     * Opens the trailer panel on one tab. With i == 1 it first posts the logged-in user's id to
     * TRAILING and stores both arrays; with any other i it redraws from the arrays and message
     * already held. type "Trailing" shows trailer_array, and any other type shows trailing_array.
     */
    public static void CallTrailerList(RecyclerView trailerList, TextView type_label, RelativeLayout trailer_error_layout, String type, int i, SpinKitView spinKitView) {
        JSONObject listObject = new JSONObject();

        if (i == 1) {
            try {
                // The spinner shows while the request is out and is hidden once a non-null
                // response comes back.
                spinKitView.setVisibility(View.VISIBLE);
                listObject.put("user_id", BuddyUtils.getKey(baseActivity, BuddyUtils.Cons.USER_ID));

                PostHelper.PostMethodWithOutProgress(baseActivity, URLUtils.TRAILING, listObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject successResponse) {
                        if (successResponse != null) {
                            trailing_array = new JSONArray();
                            spinKitView.setVisibility(View.GONE);
                            trailerList.setVisibility(View.GONE);
                            trailer_array = new JSONArray();
                            // optJSONArray returns null when a key is missing or is not an array.
                            // That null replaces the empty array made just above, and showDialog
                            // checks for null before use.
                            trailing_array = successResponse.optJSONArray("trailing");
                            trailer_array = successResponse.optJSONArray("trailer");
                            msg = successResponse.optString("message");
                            // A fresh first page: paging starts over from page 2.
                            trailListPageNumber = 1;
                            trailerCalling = true;
                            showDialog(trailerList, type_label, trailer_error_layout, type, msg);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Tab switches within the open panel use this branch. No request is made, and the old
            // message is reused for the empty state.
            trailerList.setVisibility(View.GONE);
            trailerCalling = true;
            showDialog(trailerList, type_label, trailer_error_layout, type, msg);
        }
    }

    /**
     * Picks the array for type, builds a new adapter and layout manager starting at the first row,
     * or shows the error layout with msg when the array is null or empty. It then installs the
     * scroll listener that loads further pages.
     */
    private static void showDialog(RecyclerView trailerList, TextView type_label, RelativeLayout trailer_error_layout, String type, String msg) {
        RelativeLayout errorLayout = trailer_error_layout;
        // The label "Trailing" maps to trailer_array and trailerType 0. The follower count, which
        // is labelled "Trailers", opens the panel with this type.
        if (type.equalsIgnoreCase("Trailing")) {
            if (trailer_array != null && trailer_array.length() > 0) {
                trailerType = 0;
                trailerList.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                type_label.setVisibility(View.VISIBLE);
                trailerAdapter = new TrailerAdapter(baseActivity, trailer_array, type, 0);
                linearLayoutManager = new LinearLayoutManager(BaseActivity.mContext, LinearLayoutManager.VERTICAL, false);
                trailerList.setLayoutManager(linearLayoutManager);
                trailerList.setAdapter(trailerAdapter);
            } else {
                trailerList.setVisibility(View.GONE);
                type_label.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                ImageView mError_image = errorLayout.findViewById(R.id.error_image);
                TextView mError_text = errorLayout.findViewById(R.id.error_text);

                mError_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_error_outline));
                mError_text.setText(msg);
            }
        } else {
            if (trailing_array != null && trailing_array.length() > 0) {
                trailerType = 1;
                trailerList.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                type_label.setVisibility(View.VISIBLE);
                trailerAdapter = new TrailerAdapter(baseActivity, trailing_array, type, 0);
                linearLayoutManager = new LinearLayoutManager(BaseActivity.mContext, LinearLayoutManager.VERTICAL, false);
                trailerList.setLayoutManager(linearLayoutManager);
                trailerList.setAdapter(trailerAdapter);
            } else {
                trailerList.setVisibility(View.GONE);
                type_label.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                ImageView mError_image = errorLayout.findViewById(R.id.error_image);
                TextView mError_text = errorLayout.findViewById(R.id.error_text);

                mError_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_error_outline));
                mError_text.setText(msg);
            }
        }

        // Each call adds a new listener, so clearing first keeps exactly one of them. Without the
        // clear, one scroll to the bottom would send one page request per earlier call.
        trailerList.clearOnScrollListeners();
        trailerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The length is read again on each scroll event because the pagination callbacks
                // keep appending to the same arrays.
                int arrayLength = 0;
                if (trailerType == 1) {
                    arrayLength = trailing_array.length();
                } else if (trailerType == 0) {
                    arrayLength = trailer_array.length();
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager != null) {
                    // Position of the last visible row plus one equals the array length only when
                    // the final row is on screen. For example, with 20 rows the last index is 19,
                    // counts is 20 and the next page is requested.
                    int counts = linearLayoutManager.findLastVisibleItemPosition() + 1;
                    Log.d("counts", "counts: " + counts);
                    Log.e("count", arrayLength + "");
                    if (counts == arrayLength) {
                        // The page number goes up on every idle event at the bottom, even when
                        // trailerCalling blocks the request.
                        trailListPageNumber++;
                        try {
                            JSONObject listObject = new JSONObject();
                            // Pages are requested for the profile on screen, together with the
                            // page number that was just incremented.
                            listObject.put("user_id", userId);
                            listObject.put("page_number", trailListPageNumber);

                            if (trailerType == 1) {
                                if (trailerCalling) {
                                    PostHelper.PostMethodWithOutProgress(BaseActivity.mContext, URLUtils.TRAILING_PAGINATION, listObject, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (response != null) {
                                                Log.e("Account", "onSuccess: " + response);

                                                // Items of the new page are appended to
                                                // trailing_array, the array the adapter was built
                                                // on, and then the adapter is told to redraw.
                                                JSONArray trailingArray = response.optJSONArray("trailing");
                                                if (trailingArray != null) {
                                                    if (trailingArray.length() > 0) {
                                                        for (int i = 0; i < trailingArray.length(); i++) {
                                                            JSONObject listObject = trailingArray.optJSONObject(i);
                                                            trailing_array.put(listObject);
                                                        }
                                                        trailerAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // An empty page marks the end of the list, until
                                                        // CallTrailerList sets trailerCalling back to true.
                                                        trailerCalling = false;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            } else if (trailerType == 0) {
                                if (trailerCalling) {
                                    PostHelper.PostMethodWithOutProgress(BaseActivity.mContext, URLUtils.TRAIILER_PAGINATION, listObject, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (response != null) {
                                                Log.e("Account", "onSuccess: " + response);
                                                JSONArray trailerArray = response.optJSONArray("trailer");
                                                if (trailerArray != null) {
                                                    if (trailerArray.length() > 0) {
                                                        for (int i = 0; i < trailerArray.length(); i++) {
                                                            JSONObject listObject = trailerArray.optJSONObject(i);
                                                            trailer_array.put(listObject);
                                                        }
                                                        trailerAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // Same end-of-list rule as the trailing branch
                                                        // above.
                                                        trailerCalling = false;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Launches the camera with an output file from BuddyUtils.saveImage(). It does nothing when no
     * app can handle the capture intent. From API 23 the file is shared through the FileProvider
     * authority in resources and its path is kept in path; below that a plain file URI is kept in
     * photoURI instead.
     */
    public static void pickImageFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                File mediaStorageDir = BuddyUtils.saveImage();
                path = mediaStorageDir.getAbsolutePath();
                // This local photoURI shadows the static field, so on API 23 and above the static
                // field keeps whatever value it had before.
                Uri photoURI = FileProvider.getUriForFile(baseActivity, BaseActivity.mContext.getString(R.string.file_provider_authority), mediaStorageDir);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                BaseActivity.mContext.startActivityForResult(takePictureIntent, REQUEST_PERMISSION_SETTING);
            } else {
                photoURI = Uri.fromFile(BuddyUtils.saveImage());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                BaseActivity.mContext.startActivityForResult(takePictureIntent, REQUEST_PERMISSION_SETTING);
            }
        }
    }

    @SuppressLint("NewApi")
    private static String TaggedUserBinding(String optString) {
        String usersText = "";
        try {
            JSONArray array = new JSONArray(optString);
            BuddyUtils.LogDebugMessage("list", array.toString());
            if (array.length() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, and that
                    // would throw here before any name is added.
                    String userName = array.optJSONObject(i).optString("username").replaceAll(" ", "");
                    builder.append(" @").append(userName);
                }
                usersText = builder.toString();
            }
            return usersText;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usersText;
    }

    /**
     * Uploads a local file to the image bucket through the S3 TransferUtility, with Cognito-cached
     * credentials. The listener reports progress by setting loading and the progress bars. On
     * completion it records the object's URL in Image_Path and zoomImage, which the next profile
     * save then sends.
     */
    public static void UploadTheAudioToAWS(String audiofile, String type) {
        File uploadingFile = new File(audiofile);
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                baseActivity,
                "us-east-1:YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.US_EAST_1 // Region
        );

        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        // The S3 client is given its own region, apart from the region of the credentials provider
        // above.
        s3.setRegion(Region.getRegion(Regions.US_WEST_2));
        TransferUtility transferUtility = new TransferUtility(s3, baseActivity);
        TransferObserver observer = null;

        if (type.equalsIgnoreCase("image")) {
            // The object key is the bare file name, so a second upload of a file with the same
            // name writes to the same key and the same URL.
            observer = transferUtility.upload(BuddyUtils.IMAGE_BUCKET_NAME, uploadingFile.getName(), uploadingFile);
        }

        // Precondition: type must be "image", because it is the only type that creates an
        // observer.
        assert observer != null;
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int i, TransferState transferState) {
                Log.d("state", transferState.toString());
                // States are matched by their enum names as text. Only IN_PROGRESS,
                // WAITING_FOR_NETWORK, FAILED and COMPLETED change anything; every other state
                // leaves the UI as it was.
                if (transferState.toString().equalsIgnoreCase("IN_PROGRESS")) {
                    if (popUpProgressBar != null) {
                        popUpProgressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // A value of 1 makes the edit dialog's done button show a wait toast instead
                    // of saving.
                    loading = 1;
                } else if (transferState.toString().equalsIgnoreCase("WAITING_FOR_NETWORK")) {
                    BuddyUtils.ShowUIToast(baseActivity, BaseActivity.mContext.getResources().getString(R.string.network_error));
                    // Waiting for network counts as not done: loading 2 keeps blocking saves until
                    // a later upload completes.
                    loading = 2;
                } else if (transferState.toString().equalsIgnoreCase("FAILED")) {
                    progressBar.setVisibility(View.INVISIBLE);
                    loading = 2;
                    BuddyUtils.ShowUIToast(baseActivity, BaseActivity.mContext.getResources().getString(R.string.uploading_failed));
                } else if (transferState.toString().equalsIgnoreCase("COMPLETED")) {
                    if (popUpProgressBar != null) {
                        popUpProgressBar.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    loading = 3;
                    if (type.equalsIgnoreCase("image")) {
                        // Resetting init lets the next onResume reload the profile again.
                        init = 0;
                        // Built as endpoint, bucket and file name joined by slashes, for example
                        // <endpoint>/<bucket>/crop.jpg. zoomImage is updated as well so that the
                        // edit dialog and the save both use the new image.
                        Image_Path = BuddyUtils.AWS_ENDPOINT + "/" + BuddyUtils.IMAGE_BUCKET_NAME + "/" + uploadingFile.getName();
                        zoomImage = Image_Path;
                    }
                }
            }

            @Override
            public void onProgressChanged(int i, long l, long l1) {

            }

            @Override
            public void onError(int i, Exception e) {

            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) getActivity();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Main View
        userId = getArguments().getString("userId");

        // The inflated root is kept in the static view, because update() callbacks look up most of
        // their views through it.
        view = inflater.inflate(R.layout.fragment_account, null);

        wholeLayout = view.findViewById(R.id.whole_layout);
        spinKitView = view.findViewById(R.id.spin_kit);

        choiceDialog = view.findViewById(R.id.choice_layout);
        editImage = view.findViewById(R.id.edit_image);

        // Gives the edit icon a fully rounded green background.
        BuddyUtils.FullRadiusCustomView(editImage, getResources().getColor(R.color.btn_green), 0);

        // Contact Dialog
        contactDialog = view.findViewById(R.id.contact_layout_id);
        // An empty click listener makes the overlay clickable, so taps on it are consumed and do
        // not reach the profile views underneath.
        contactDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        recyclerView = contactDialog.findViewById(R.id.contact_list);
        errorLayout = contactDialog.findViewById(R.id.error_layout);
        spin_kit_dialog = contactDialog.findViewById(R.id.spin_kit_dialog);

        // The same layout as contactDialog, looked up again. It starts invisible, and
        // ShowAllContact makes it visible through contactDialog.
        contactListView = view.findViewById(R.id.contact_layout_id);
        contactListView.setVisibility(View.INVISIBLE);

        circleImageView = view.findViewById(R.id.profile_image);
        progressBar = view.findViewById(R.id.progress_bar);
        editProfile = view.findViewById(R.id.profile_update);
        editProfile.setOnClickListener(new OnClickListener() {
            /**
             * Opens the edit dialog when the button reads "Edit Profile"
             *
             * @param view Views
             */
            @Override
            public void onClick(View view) {
                // The action is chosen from the button's visible label, compared without regard to
                // case, so a change to that label text changes what a tap does.
                String type = editProfile.getText().toString();
                if (type.equalsIgnoreCase("Edit Profile")) {
                    showEditDialog();
                } else if (type.equalsIgnoreCase("Update Profile")) {

                }
            }
        });


        filter = contactListView.findViewById(R.id.search_room);
        filter.setHint("Search to Trail or Invite");
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters the synced contacts as the user types. A query made only of digits is
                // matched inside "mobile" and any other query inside "username", both in lower
                // case. For example "an" matches "Ann" and "98" matches a number containing 98.
                // Email contacts have no "mobile", so a digits-only query never matches them.
                String text = editable.toString().trim().toLowerCase();
                List<JSONObject> SuggestContacts = new ArrayList<>();
                List<JSONObject> NonContacts = new ArrayList<>();
                if (text.length() > 0) {
                    boolean isNumber = TextUtils.isDigitsOnly(text);
                    if (RegisterContact != null && RegisterContact.size() > 0) {
                        for (int i = 0; i < RegisterContact.size(); i++) {
                            String name_or_number = "";
                            JSONObject userObject = RegisterContact.get(i);
                            // The branch depends on the whole query: "a1" is not digits-only, so
                            // it is matched against names.
                            if (isNumber) {
                                name_or_number = RegisterContact.get(i).optString("mobile").toLowerCase();
                            } else {
                                name_or_number = RegisterContact.get(i).optString("username").toLowerCase();
                            }

                            if (name_or_number.contains(text.toLowerCase())) {
                                SuggestContacts.add(userObject);
                            }
                        }
                    }
                    if (UnRegisterContact != null && UnRegisterContact.size() > 0) {
                        for (int i = 0; i < UnRegisterContact.size(); i++) {
                            String name_or_number = "";
                            JSONObject userObject = UnRegisterContact.get(i);
                            if (isNumber) {
                                name_or_number = UnRegisterContact.get(i).optString("mobile").toLowerCase();
                            } else {
                                name_or_number = UnRegisterContact.get(i).optString("username").toLowerCase();
                            }

                            if (name_or_number.contains(text.toLowerCase())) {
                                NonContacts.add(userObject);
                            }
                        }
                    }
                    // A new sectioned adapter is built on every keystroke, with the matches only.
                    // Each section picks its own list by topic from the two lists passed to both.
                    if (SuggestContacts.size() > 0 || NonContacts.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        sectionAdapter = new SectionedRecyclerViewAdapter();
                        sectionAdapter.addSection(new NewsSection(NewsSection.WORLD, SuggestContacts, NonContacts));
                        sectionAdapter.addSection(new NewsSection(NewsSection.BUSINESS, SuggestContacts, NonContacts));
                        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
                        recyclerView.setAdapter(sectionAdapter);
                    } else {
                        // Nothing matched in either list, so the no-user message replaces the
                        // list.
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        ImageView error_image = errorLayout.findViewById(R.id.error_image);
                        TextView error_text = errorLayout.findViewById(R.id.error_text);

                        error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                        error_text.setText(getResources().getString(R.string.search_no_user));
                    }
                } else {
                    // An empty or all-space query restores the full lists from the last sync.
                    recyclerView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    sectionAdapter = new SectionedRecyclerViewAdapter();
                    sectionAdapter.addSection(new NewsSection(NewsSection.WORLD, RegisterContact, UnRegisterContact));
                    sectionAdapter.addSection(new NewsSection(NewsSection.BUSINESS, RegisterContact, UnRegisterContact));
                    recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
                    recyclerView.setAdapter(sectionAdapter);
                }
            }
        });
        addRoom = view.findViewById(R.id.addRoom);
        add_follow_button = view.findViewById(R.id.add_friends);

        Button closeButton = contactListView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades the contact overlay out, hides it and reloads the profile, so that follows
                // made from the list show in the counts and on the button.
                YoYo.with(Techniques.FadeOut)
                        .duration(200)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .playOn(contactListView);
                contactListView.setVisibility(View.INVISIBLE);
                update(add_follow_button, userId);
            }
        });
        // Touches on the area outside the overlay go to onTouch, which hides the keyboard.
        contactListView.findViewById(R.id.close_view).setOnTouchListener(this);

        //add room
        addRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room creation is refused only when the profile response set room_create_option
                // to 1. Otherwise CreateRoomActivity opens with "edit" = "0" and a clear-top flag,
                // using a slide transition.
                if(roomRestricted == 1){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.mContext);
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder
                            .setMessage("Sorry you can not create room! You have reached your room limits (4).")
                            .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                    alertDialogBuilder.show();
                }else {
                    startActivity(new Intent(baseActivity, CreateRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("edit", "0"));
                    baseActivity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });


        /**
         * Follow, UnFollow and Invite Functionality
         */
        add_follow_button.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Set before any branch so that onResume, which can run when a permission prompt
                // or another screen closes, does not reload the profile in the middle of the flow.
                // ShowAllContact sets it back to 0.
                init = 1;
                // update() sets this label from the follow status, or for one's own profile to
                // R.string.follow_friends. The "Add Friends" branch matches only while that string
                // reads "Add Friends".
                if (add_follow_button.getText().toString().equalsIgnoreCase("Trail")) {
                    FollowUnFollow("Trail", userId, add_follow_button);
                } else if (add_follow_button.getText().toString().equalsIgnoreCase("Trailing")) {
                    FollowUnFollow("Trailing", userId, add_follow_button);
                } else if (add_follow_button.getText().toString().equalsIgnoreCase("Add Friends")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On API 23 and above the contact permission is requested through
                        // BaseActivity. ShowAllContact also runs from the onMessageEvent and
                        // onAdapterEvents handlers.
                        BaseActivity.getContactPermission();
                    } else {
                        ShowAllContact();
                    }
                }
            }
        });

        // The share action is shown for every profile, and the block action only when the profile
        // belongs to someone else.
        if (userId.equalsIgnoreCase(BuddyUtils.getKey(baseActivity, BuddyUtils.Cons.USER_ID))) {
            BaseActivity.profile_share.setVisibility(View.VISIBLE);
            BaseActivity.user_block.setVisibility(View.GONE);
        } else {
            BaseActivity.profile_share.setVisibility(View.VISIBLE);
            BaseActivity.user_block.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Opens the full-screen edit form and fills it from profileResponse. The date, location and
     * picture parts each open their own dialog, and the done button saves everything through
     * updateUserDetails, provided no upload is running.
     */
    private void showEditDialog() {
        editDetailsDialog = new  BuddyUtils.FullViewDialog(getActivity());
        editDetailsDialog.setContentView(R.layout.edit_profile_popup);
        editDetailsDialog.setCancelable(true);
        editDetailsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editDetailsDialog.show();

        // Once set, the static popUpProgressBar lets the upload listener show progress inside this
        // dialog.
        popUpProgressBar =editDetailsDialog.findViewById(R.id.progress_bar);
        userProfileEditDialog =editDetailsDialog.findViewById(R.id.userProfile);
        BuddyUtils.CircleViewImageLoader(baseActivity, zoomImage, progressBar, userProfileEditDialog, baseActivity.getResources().getDrawable(R.drawable.ic_user));
        final EditText firstName =editDetailsDialog.findViewById(R.id.first_name);
        final EditText lastName =editDetailsDialog.findViewById(R.id.last_name);
        locationLayout =editDetailsDialog.findViewById(R.id.locationLayout);
        locationText =editDetailsDialog.findViewById(R.id.locationTxt);
        final AppCompatButton male =editDetailsDialog.findViewById(R.id.maleLayout);
        final AppCompatButton female =editDetailsDialog.findViewById(R.id.femaleLayout);
        RelativeLayout update=editDetailsDialog.findViewById(R.id.userProfileLayout);
        ImageView closeButton =editDetailsDialog.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editDetailsDialog.dismiss();
            }
        });
        final AppCompatButton done=editDetailsDialog.findViewById(R.id.done);
        shortBioEditDialog=editDetailsDialog.findViewById(R.id.shortBio);
        date =editDetailsDialog.findViewById(R.id.date);
        month =editDetailsDialog.findViewById(R.id.month);
        yearButton =editDetailsDialog.findViewById(R.id.year);
        // With no profile loaded yet, every field keeps its layout default, and lat and lng keep
        // whatever they held before.
        if(profileResponse!=null){
            // Loading the stored coordinates first means a save without visiting the map sends the
            // same location back.
            lat=profileResponse.optString("user_add_lat");
            lng=profileResponse.optString("user_add_lon");
            // optString turns a JSON null into the text "null", so that literal is treated as "no
            // value" and a hint is shown instead.
            if(!profileResponse.optString("firstname").equalsIgnoreCase("null")){
                firstName.setText(profileResponse.optString("firstname"));
            }else{
                firstName.setHint("First Name");
            }
            if(!profileResponse.optString("lastname").equalsIgnoreCase("null")){
                lastName.setText(profileResponse.optString("lastname"));
            }else{
                lastName.setHint("Last Name");
            }
            if(!profileResponse.optString("address").equalsIgnoreCase("null")){
                locationText.setText((profileResponse.optString("address")));
            }else{
                locationText.setHint("Location");
            }

            // "M" selects male and any other value that is not "null" selects female. When the
            // value is "null", userGender keeps its earlier value, because the field outlives the
            // dialog.
            if(!profileResponse.optString("gender").equalsIgnoreCase("null")) {
                if (profileResponse.optString("gender").equalsIgnoreCase("M")) {
                    female.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                    male.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                    female.setTextColor(getResources().getColor(R.color.black));
                    male.setTextColor(getResources().getColor(R.color.white));
                    userGender = "M";
                } else {
                    male.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                    female.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                    male.setTextColor(getResources().getColor(R.color.black));
                    female.setTextColor(getResources().getColor(R.color.white));
                    userGender = "F";
                }
            }
            try {
                // dob is expected as three parts joined by "-" in day, month, year order;
                // "07-11-1995" fills 07, 11 and 1995. A value with fewer parts throws, the catch
                // below handles it, and the buttons keep the parts already set.
                if(!profileResponse.optString("dob").equalsIgnoreCase("null")  && !profileResponse.optString("dob").equalsIgnoreCase("")) {
                    String myString = profileResponse.optString("dob");
                    String[] separated = myString.split("-");
                    date.setText(separated[0]);
                    month.setText(separated[1]);
                    yearButton.setText(separated[2]);
                    userDate=separated[0]+"-"+separated[1]+"-"+separated[2];
                }else{
                    date.setHint("Date");
                    month.setHint("Month");
                    yearButton.setHint("Year");
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            if(!profileResponse.optString("shortbio").equalsIgnoreCase("null")){
                shortBioEditDialog.setText(profileResponse.optString("shortbio"));
            }else{
                shortBioEditDialog.setHint("Short Bio");
            }
        }

        shortBioEditDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 75 characters or more a toast appears on every further change. The text
                // itself is not cut.
                if (s.length() >= 75) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.ch_length));
                }
            }
        });
        // The day, month and year buttons all open the same picker, which sets all three at once.
        date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDobPicker();
            }
        });
        month.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDobPicker();
            }
        });
        yearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDobPicker();
            }
        });
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is allowed only when loading is 3. While an upload runs (1), or after it
                // waited or failed (2), a wait toast is shown, and that holds until a later upload
                // completes.
                if (loading == 3) {
                    // Names are trimmed but the bio is sent as typed. Gender and date come from
                    // the fields that the pickers set, not from the button labels.
                    updateUserDetails(firstName.getText().toString().trim(), lastName.getText().toString().trim(), userGender, userDate, shortBioEditDialog.getText().toString());
                } else {
                    BuddyUtils.ShowToast(BaseActivity.mContext.getResources().getString(R.string.uploading_profile_image_wait));
                }
            }
        });
        male.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected button gets the dark background and white text and the other one
                // the light style, and userGender records the choice for the save.
                female.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                male.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                female.setTextColor(getResources().getColor(R.color.black));
                male.setTextColor(getResources().getColor(R.color.white));
                userGender = "M";
            }
        });
        female.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                male.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                female.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                male.setTextColor(getResources().getColor(R.color.black));
                female.setTextColor(getResources().getColor(R.color.white));
                userGender = "F";
            }
        });
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map dialog reads shortBioEditDialog, so it may only be opened from this
                // form.
                showLocationDialog();
            }
        });

        update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the camera or gallery chooser for a new profile picture.
                showChangePicDialog();
            }
        });

    }

    /**
     * Offers camera, gallery or cancel for a new picture, and closes itself after any choice. The
     * gallery pick returns to this fragment with request code 3, and onActivityResult then starts
     * cropping.
     */
    private void showChangePicDialog() {
        BuddyUtils.FullViewDialog changePicDialog= new BuddyUtils.FullViewDialog(getActivity());
        changePicDialog.setContentView(R.layout.change_pic_dialog);
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        changePicDialog.setCancelable(false);
        changePicDialog.show();
        RelativeLayout cameraLayout=changePicDialog.findViewById(R.id.camera_layouts);
        RelativeLayout contactLayout=changePicDialog.findViewById(R.id.contact_layout_id);
        RelativeLayout galleryLayout=changePicDialog.findViewById(R.id.gallery_layouts);
        TextView cancel=changePicDialog.findViewById(R.id.cancel_action);
        BuddyUtils.customView(contactLayout, BaseActivity.mContext.getResources().getColor(R.color.bg_color), 0);
        BuddyUtils.customViewBottomCornerRadius(cancel, BaseActivity.mContext.getResources().getColor(R.color.black), 0);
        cameraLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera permission is requested through BaseActivity first; below
                // that the camera opens at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    BaseActivity.getNewCameraPermission();
                } else {
                    pickImageFromCamera();
                }
                changePicDialog.dismiss();
            }
        });
        galleryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 3);
                changePicDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePicDialog.dismiss();
            }
        });
    }

    /**
     * Posts every profile field to UPDATE_PROFILE with the access token. The address is taken from
     * the location text, the coordinates from lat and lng, and the image from zoomImage. On
     * success the form closes and update() reloads the profile; a failure keeps the form open and
     * shows the server message.
     */
    private void updateUserDetails(String userFirstName, String userLastName, String userGender, String userDate, String shortBio) {
        try{
            JSONObject object = new JSONObject();
            object.put("firstname", userFirstName);
            object.put("lastname", userLastName);
            object.put("gender", userGender);
            object.put("dob", userDate);
            object.put("shortbio", shortBio);
            object.put("user_add_lat", lat);
            object.put("user_add_lon", lng);
            object.put("address",locationText.getText().toString());
            // "shortbio" is put a second time with the same value, which only replaces the earlier
            // entry.
            object.put("shortbio",shortBio);
            object.put("image",zoomImage);
            PostHelper.PostMethodWithAccessToken(baseActivity, URLUtils.UPDATE_PROFILE, object, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if(response!=null){
                        if(response.optString("success").equalsIgnoreCase("1")){
                            Log.e(TAG, "onSuccessResponse:" + response);
                            BuddyUtils.ShowUIToast(baseActivity,response.optString("message"));
                            editDetailsDialog.dismiss();
                            update(add_follow_button,userId);
                        }else{
                            BuddyUtils.ShowUIToast(baseActivity,response.optString("message"));
                        }
                    }else{
                        // A null response is reported as a network error.
                        BuddyUtils.ShowUIToast(baseActivity,getResources().getString(R.string.network_error));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker with no future dates allowed. The chosen date is written as two-digit
     * day and month plus the year. The picker's month is 0-based: 5 March 2001 arrives as
     * monthOfYear 2, becomes 3 and then "03", and userDate becomes "05-03-2001".
     */
    private void showDobPicker() {
        FragmentManager fm = getFragmentManager();
        DatePickerFragmentDialog dialog = DatePickerFragmentDialog.newInstance(new DatePickerFragmentDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerFragmentDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                int newDob = monthOfYear + 1;
                Log.e("date : ", dayOfMonth + "," + monthOfYear + "," + year);

                if (newDob < 10) {
                    month.setText("0" + String.valueOf(newDob));
                } else {
                    month.setText(String.valueOf(newDob));
                }

                if (dayOfMonth < 10) {
                    date.setText("0" + String.valueOf(dayOfMonth));
                } else {
                    date.setText(String.valueOf(dayOfMonth));
                }
                yearButton.setText(String.valueOf(year));
                userDate=date.getText().toString()+"-"+month.getText().toString()+"-"+yearButton.getText().toString();
            }
        });
        dialog.show(fm, "tag");
        // The maximum date is set to the current time at the moment the picker opens.
        dialog.setMaxDate(System.currentTimeMillis());
    }

    /**
     * Shows the location editor: a map, a place search box, a copy of the bio and an update
     * button. The map's camera idle events reverse-geocode its centre into the address text, and a
     * place search moves the camera and sets lat and lng. Closing or updating stops location
     * updates and removes the map fragment.
     */
    private void showLocationDialog() {
        BuddyUtils.FullViewDialog locationDialog=new  BuddyUtils.FullViewDialog(getActivity());
        locationDialog.setContentView(R.layout.edit_location_dialog);
        locationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        locationDialog.setCancelable(false);
        locationDialog.show();
        CircleImageView userImage=locationDialog.findViewById(R.id.userProfile);
        // The map fragment is looked up by id in the activity's fragment manager once the dialog
        // content is set, so it has to exist by then. getMapAsync later calls onMapReady on this
        // fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.my_map);
        mapFragment.getMapAsync(this);

        ImageView close=locationDialog.findViewById(R.id.close_btn);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the map fragment on close lets the next opening of the dialog inflate a
                // new map under the same id.
                if (mapFragment != null)
                    getFragmentManager().beginTransaction().remove(mapFragment).commit();
                stopLocationUpdates();
                locationDialog.dismiss();
            }
        });
        location=locationDialog.findViewById(R.id.location_picker);
        location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The overlay search returns through onActivityResult with request code 1000.
                    // When Play services cannot provide it, nothing happens.
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(getActivity());
                    startActivityForResult(intent, 1000);
                } catch (GooglePlayServicesRepairableException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                }
            }
        });
        AppCompatButton updateButton=locationDialog.findViewById(R.id.updateProfile);
        TextView userName=locationDialog.findViewById(R.id.userName);
        userName.setText(userNameString);
        final EditText shortBio=locationDialog.findViewById(R.id.shortBio);
        // The bio is copied from the edit form, and the update button copies it back, so the two
        // editors stay in step.
        if(shortBioEditDialog.getText().toString().matches("")){
            shortBio.setHint("Short bio");
        }else{
            shortBio.setText(shortBioEditDialog.getText().toString());
        }

        shortBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 75) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.ch_length));
                }
            }
        });
        LocationManager service = (LocationManager) BaseActivity.mContext.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off the user is asked to open the location settings, and no location updates
        // from getLocation are started. With GPS on, API 23 and above goes through the permission
        // request in BaseActivity, and older versions start updates at once.
        boolean enable = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enable) {
            buildAlertMessageNoGps();
        } else {
            if(Build.VERSION.SDK_INT >= 23){
                BaseActivity.getLocationPermission();
            }else{
                getLocation();
            }
        }
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address and coordinates are already stored by the time this runs; this
                // handler only copies the bio back and tears down the map.
                userShortBio=shortBio.getText().toString().trim();
                stopLocationUpdates();
                shortBioEditDialog.setText(shortBio.getText().toString());
                if (mapFragment != null)
                    getFragmentManager().beginTransaction().remove(mapFragment).commit();
                locationDialog.dismiss();
            }
        });

        // The dialog avatar shows zoomImage, the current profile image, including one uploaded in
        // this edit session.
        BuddyUtils.CircleViewImageLoader(baseActivity,AccountFragment.zoomImage,progressBar,userImage, baseActivity.getResources().getDrawable(R.drawable.ic_user));
        try {
            // When the map fragment is missing, the exception is caught and mapView keeps its old
            // value.
            mapView = mapFragment.getView();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Starts the updates whose first result installs the camera idle listener that turns the
        // map centre into an address.
        startLocationUpdates();

    }


    /**
     * Asks whether to open the location settings. "Yes" opens them and "No" only closes the
     * prompt; in both cases the location dialog stays without a device fix.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.mContext);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        BaseActivity.mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the inline picture chooser overlay with a bounce animation. Gallery picks use request
     * code 3, which onActivityResult crops. Camera captures use request code 2 and write to a file
     * from BuddyUtils.saveImage(). init is 1 for the whole flow and goes back to 0 on cancel.
     */
    private void pickImageFromAsset() {
        init = 1;
        final View innerLayout = choiceDialog.findViewById(R.id.container_layout);
        final View cancelIt = choiceDialog.findViewById(R.id.cancel_action);

        BuddyUtils.customView(innerLayout, getResources().getColor(R.color.bg_color), 0);
        BuddyUtils.customViewBottomCornerRadius(cancelIt, getResources().getColor(R.color.btn_green), 0);

        YoYo.with(Techniques.BounceIn)
                .duration(300)
                .delay(100)
                .playOn(innerLayout);
        choiceDialog.setVisibility(View.VISIBLE);

        // Select Photo From Gallery
        RelativeLayout selectPhotoGallery = choiceDialog.findViewById(R.id.gallery_layouts);
        selectPhotoGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 3);
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });

        // Take Photo With Camera
        RelativeLayout cameraPhotoSelect = choiceDialog.findViewById(R.id.camera_layouts);
        cameraPhotoSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        File mediaStorageDir = BuddyUtils.saveImage();
                        path = mediaStorageDir.getAbsolutePath();
                        // The FileProvider URI is kept in a local, so the static photoURI is left
                        // unchanged on this path.
                        Uri photoURI = FileProvider.getUriForFile(baseActivity, getString(R.string.file_provider_authority), mediaStorageDir);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 2);
                    } else {
                        photoURI = Uri.fromFile(BuddyUtils.saveImage());
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 2);
                    }
                }
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });


        // Consumes taps on the overlay backdrop, so they do not fall through to the profile
        // underneath.
        choiceDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelIt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.setVisibility(View.INVISIBLE);
                init = 0;
            }
        });
    }


    /**
     * THIS WILL UPDATE THE UI CONTENT
     *
     * @param addFollowButton Trail / Trailing Button
     * @param userId          ID
     */
    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    public void update(Button addFollowButton, String userId) {
        // Posts the id to USER_PROFILE. On success it redraws the whole profile from the response
        // and rebinds all its handlers, so it can be called again after any change: follows,
        // saves, closing overlays, or onResume. On failure it shows the no-rooms error in place of
        // the lists.
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", userId);
            PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.USER_PROFILE, obj, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {

                    // Views are looked up through the static root on every response, so this needs
                    // onCreateView to have run.
                    RecyclerView roomList = view.findViewById(R.id.room_list);
                    RecyclerView scroll_list = view.findViewById(R.id.scroll_list);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
                    scroll_list.setLayoutManager(linearLayoutManager);
                    RelativeLayout error_layout = view.findViewById(R.id.room_error_layout);
                    // A null response would throw here; every other value except "1" takes the
                    // error branch at the end.
                    if (response.optString("success").equalsIgnoreCase("1")) {
                         // Recorded for the add-room button: 1 blocks room creation.
                         roomRestricted = response.optInt("room_create_option");
                        // Kept so that the edit form can be filled without another request.
                        profileResponse = response;
                        // For another user's profile, editing and adding rooms are hidden, and the
                        // follow button shows "Trail" for status "0" or "Trailing" for "1". Any
                        // other status leaves the label as it was.
                        if (!BuddyUtils.EqualID(baseActivity, userId)) {
                            editProfile.setVisibility(View.GONE);
                            addRoom.setVisibility(View.GONE);
                            BaseActivity.rightIcon.setVisibility(View.GONE);
                            BaseActivity.header.setText("Profile");
                            if (response.optString("user_follow_status").equalsIgnoreCase("0")) {
                                addFollowButton.setText("Trail");
                            } else if (response.optString("user_follow_status").equalsIgnoreCase("1")) {
                                addFollowButton.setText("Trailing");
                            }

                        } else {
                            editProfile.setVisibility(View.VISIBLE);
                            addFollowButton.setText(baseActivity.getResources().getString(R.string.follow_friends));
                            BaseActivity.header.setText("Profile");
                            BaseActivity.rightIcon.setVisibility(View.VISIBLE);
                        }

                        // User Profile Share
                        BaseActivity.profile_share.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        // Change Profile Type
                        LinearLayout profileTypeLayout = view.findViewById(R.id.profile_type_layout);
                        SwitchCompat profileChangeType = view.findViewById(R.id.change_profile_type);

                        // Only "0" leaves the switch off; any other value turns it on. The switch
                        // can be changed only on one's own profile.
                        if (response.optString("privacy_flag").equalsIgnoreCase("0")) {
                            // The state is set before this load's listener is attached, so on the
                            // first load setting it posts nothing. On later loads the listener
                            // from the previous load is still attached at this point.
                            profileChangeType.setChecked(false);
                        } else {
                            profileChangeType.setChecked(true);
                        }
                        if (userId.equalsIgnoreCase(BuddyUtils.getKey(baseActivity, BuddyUtils.Cons.USER_ID))) {
                            profileChangeType.setEnabled(true);
                        } else {
                            profileChangeType.setEnabled(false);
                        }
                        ImageView influential=view.findViewById(R.id.influential);
                        if(response.optString("is_influential").equalsIgnoreCase("yes")){
                            influential.setVisibility(View.VISIBLE);
                        }else{
                            influential.setVisibility(View.INVISIBLE);
                        }
                        profileChangeType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Only the owner's changes reach the server. "1" means checked and
                                // "0" unchecked.
                                if (userId.equalsIgnoreCase(BuddyUtils.getKey(baseActivity, BuddyUtils.Cons.USER_ID))) {
                                    if (b) {
                                        changeProfileType("1");
                                    } else {
                                        changeProfileType("0");
                                    }
                                }
                            }

                            private void changeProfileType(String type) {

                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("setting", type);
                                    PostHelper.PostMethodWithAccessToken(baseActivity, URLUtils.PROFILE_SETTINGS, object, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject successResponse) {
                                            if (successResponse != null) {
                                                if (successResponse.optString("success").equalsIgnoreCase("1")) {
                                                    // After a successful change the switch is set again
                                                    // from the server's privacy_flag, so the screen
                                                    // shows what was stored.
                                                    if (successResponse.optString("privacy_flag").equalsIgnoreCase("1")) {
                                                        profileChangeType.setChecked(true);
                                                    } else {
                                                        profileChangeType.setChecked(false);
                                                    }
                                                } else {
                                                    BuddyUtils.ShowUIToast(baseActivity, successResponse.optString("message"));
                                                }
                                            } else {
                                                BuddyUtils.ShowUIToast(baseActivity, getResources().getString(R.string.network_error));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Follower and Following Count
                        follower = view.findViewById(R.id.follower);
                        following = view.findViewById(R.id.following);
                        follower.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
                        following.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
                        // "trailings" is shown with the label Trailers and "trailers" with the
                        // label Trailing. For example, trailings = 12 shows "12" over "Trailers".
                        follower.setText(response.optString("trailings") + "\nTrailers");
                        following.setText(response.optString("trailers") + "\nTrailing");

                        // zoomImage is refreshed from every load, which replaces a URL set by an
                        // upload that was never saved.
                        zoomImage = response.optString("user_image");
                        BuddyUtils.CircleViewImageLoader(baseActivity, response.optString("user_image"), progressBar, circleImageView, baseActivity.getResources().getDrawable(R.drawable.ic_user));

                        // Profile Image Click
                        circleImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens a read-only copy of the profile: fields are disabled, a
                                // static map image shows the stored location, and tapping the
                                // photo opens a zoomable full-size viewer.
                                final BuddyUtils.FullViewDialog dialog = new  BuddyUtils.FullViewDialog(BaseActivity.mContext);
                                dialog.setContentView(R.layout.view_profile_popup);
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                dialog.setCancelable(true);
                                dialog.show();
                                CircleImageView userImage = (CircleImageView) dialog.findViewById(R.id.userProfile);
                                Glide.with(BaseActivity.mContext)
                                        .load(response.optString("user_image"))
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .error(getResources().getDrawable(R.drawable.ic_user)))
                                        .into(userImage);
                                final EditText firstname = (EditText) dialog.findViewById(R.id.first_name);
                                 firstname.setEnabled(false);
                                ImageView close = (ImageView) dialog.findViewById(R.id.close_btn);
                                close.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                if(!response.optString("firstname").equalsIgnoreCase("null")){
                                    firstname.setText(response.optString("firstname"));
                                }else{
                                    firstname.setHint("First Name");
                                }

                                final EditText lastname = (EditText) dialog.findViewById(R.id.last_name);
                                lastname.setEnabled(false);
                                if(!response.optString("lastname").equalsIgnoreCase("null")){
                                    lastname.setText((response.optString("lastname")));
                                }else{
                                    lastname.setHint("Last Name");
                                }
                                ImageView locationImg=dialog.findViewById(R.id.locationImg);
                                final AppCompatButton male =(AppCompatButton)dialog.findViewById(R.id.maleLayout);
                                final AppCompatButton female =(AppCompatButton)dialog.findViewById(R.id.femaleLayout);

                                // Static map request centred on the stored lat and lon at zoom 15,
                                // as a 512 by 512 JPEG road map. The key comes from the string
                                // resources.
                                String url = "https://maps.googleapis.com/maps/api/staticmap?key=" +
                                        getResources().getString(R.string.map_api_key) +
                                        "&center="+response.optString("user_add_lat")+"," +
                                        response.optString("user_add_lon")+"&zoom=15&format=jpeg&maptype=roadmap&size=512x512&sensor=false";


                                Glide.with(BaseActivity.mContext)
                                        .load(url)
                                        .apply(new RequestOptions()
                                                .centerCrop())
                                        .into(locationImg);

                                if(!response.optString("gender").equalsIgnoreCase("null")){
                                    // "M" styles male as selected, and any other non-"null" value
                                    // styles female.
                                    if (response.optString("gender").equalsIgnoreCase("M")){
                                        female.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                                        male.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                                        female.setTextColor(getResources().getColor(R.color.black));
                                        male.setTextColor(getResources().getColor(R.color.white));
                                    }else{
                                        male.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_field_pattern));
                                        female.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_field_pattern));
                                        male.setTextColor(getResources().getColor(R.color.black));
                                        female.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                                final AppCompatButton date =(AppCompatButton)dialog.findViewById(R.id.date);
                                final AppCompatButton month =(AppCompatButton)dialog.findViewById(R.id.month);
                                final AppCompatButton year =(AppCompatButton)dialog.findViewById(R.id.year);
                                try {
                                    if(!response.optString("dob").equalsIgnoreCase("null")  && !response.optString("dob").equalsIgnoreCase("")) {
                                        String myString = response.optString("dob");
                                        // Same day-month-year split as the edit form, for example
                                        // "07-11-1995". Malformed values are caught below, and the
                                        // buttons keep what was already set.
                                        String[] separated = myString.split("-");
                                        date.setText(separated[0]);
                                        month.setText(separated[1]);
                                        year.setText(separated[2]);
                                    }else{
                                        date.setHint("Day");
                                        month.setHint("Month");
                                        year.setHint("Year");
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                final TextView shortBio=dialog.findViewById(R.id.shortBio);
                                if(!response.optString("shortbio").equalsIgnoreCase("null")){
                                    shortBio.setText(response.optString("shortbio"));
                                }else{
                                    shortBio.setHint("Short Bio");
                                }
                                final Button done=(Button)dialog.findViewById(R.id.done);
                                done.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                userImage.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The full-screen viewer opens only when zoomImage is a
                                        // valid URL; otherwise the tap does nothing.
                                        if(URLUtil.isValidUrl(zoomImage)) {
                                            BuddyUtils.FullViewDialog full_image = new  BuddyUtils.FullViewDialog(baseActivity);
                                            full_image.setContentView(R.layout.image_dialog);
                                            full_image.setCancelable(false);
                                            // Initialize the dialog views
                                            ImageView image = (ImageView) full_image.findViewById(R.id.image_thumbnail);
                                            ImageView cancel_btn = (ImageView) full_image.findViewById(R.id.close_btn);
                                            ProgressBar progressBar = (ProgressBar) full_image.findViewById(R.id.progress_bar);

                                            final Drawable image_failed_url = baseActivity.getResources().getDrawable(R.drawable.ic_image);
                                            bg_image_thumbnail = (ImageView) full_image.findViewById(R.id.bg_image_thumbnail);
                                            // A second load of the same image as a bitmap, blurred
                                            // by BlurBuilder, fills the background behind the
                                            // sharp image.
                                            Target target = new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                    if (bitmap != null) {
                                                        bitmap = BlurBuilder.blur(baseActivity, bitmap);
                                                        if (bitmap != null) {
                                                            Glide.with(baseActivity)
                                                                    .load(bitmap)
                                                                    .apply(new RequestOptions()
                                                                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                                                                    .into(bg_image_thumbnail);
                                                        }
                                                    } else {
                                                        BuddyUtils.LogDebugMessage("image_url", "NO");
                                                    }
                                                }
                                            };

                                            Glide.with(baseActivity)
                                                    .asBitmap()
                                                    .load(zoomImage)
                                                    .into(target);
                                            Glide.with(baseActivity)
                                                    .load(zoomImage)
                                                    .listener(new RequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                            progressBar.setVisibility(View.GONE);
                                                            image.setImageDrawable(image_failed_url);
                                                            // Returning true stops Glide from drawing its own
                                                            // error drawable, so the failure image set just
                                                            // above stays.
                                                            return true;
                                                        }

                                                        @SuppressLint("ClickableViewAccessibility")
                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                            progressBar.setVisibility(View.GONE);
                                                            // Pinch-to-zoom is attached only after the image has
                                                            // loaded. Returning false lets Glide place the
                                                            // drawable into the view.
                                                            image.setOnTouchListener(new ImageMatrixTouchHandler(baseActivity));
                                                            return false;
                                                        }
                                                    })
                                                    .into(image);

                                            BuddyUtils.FullRadiusCustomView(image, 0, 0);

                                            cancel_btn.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    full_image.dismiss();
                                                }
                                            });
                                            full_image.show();
                                        }
                                    }
                                });
                            }
                        });

                        TextView userName = view.findViewById(R.id.user_name);
                        userName.setText(response.optString("username"));
                        userName.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));

                        // Image_Path mirrors the server image after each load, which replaces a
                        // URL from an upload that was never saved.
                        Image_Path = response.optString("user_image");
                        userNameString=response.optString("username");
                        // Room
                        JSONArray roomArray = response.optJSONArray("all_rooms");
                        // A non-empty room list is bound here but stays hidden, because the posts
                        // tab is selected further down. Empty lists are handled when the rooms tab
                        // is tapped.
                        if (roomArray.length() > 0) {
                            // Update the UI
                            error_layout.setVisibility(View.GONE);
                            roomList.setVisibility(View.VISIBLE);
                            RoomAdapter roomAdapter = new RoomAdapter(baseActivity, roomArray);
                            roomList.setLayoutManager(new LinearLayoutManager(baseActivity));
                            roomList.setAdapter(roomAdapter);
                        }

                        // Scroll
                        final JSONArray serverScrollArray = response.optJSONArray("myscroll");
                        // Total number of post pages; the scroll listener stops asking once
                        // page_number reaches it.
                        pageNumberCount = response.optInt("no_of_page");

                        // Paging restarts from page 1 and the post list is rebuilt from this
                        // response.
                        if (initial == 0) {
                            if (serverScrollArray.length() > 0) {
                                scroll_list.setVisibility(View.VISIBLE);
                                error_layout.setVisibility(View.GONE);
                                scrollListArray = new JSONArray();
                                page_number = 1;

                                for (int i = 0; i < serverScrollArray.length(); i++) {
                                    try {
                                        JSONObject json = serverScrollArray.optJSONObject(i);

                                        // SCROLL TEXT
                                        json.put("status", "stop");
                                        json.put("readmore", "no");
                                        json.put("count", 65);
                                        json.put("post_des", TaggedUserBinding(serverScrollArray.optJSONObject(i).optString("list_tagged_users")));

                                        // SCROLL POSITION
                                        scrollListArray.put(json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                scrollAdapter = new ScrollAdapter(baseActivity, scrollListArray, 1, linearLayoutManager, scroll_list);
                                scroll_list.setAdapter(scrollAdapter);

                                error_layout.setVisibility(View.GONE);

                            } else {
                                scroll_list.setVisibility(View.GONE);
                                error_layout.setVisibility(View.VISIBLE);
                                ImageView error_image = error_layout.findViewById(R.id.error_image);
                                TextView error_text = error_layout.findViewById(R.id.error_text);

                                error_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_empty_post_icon));
                                error_text.setText(response.optString("scroll_message"));
                            }

                            // newState 0 is SCROLL_STATE_IDLE. When the row count reached so far
                            // equals the array length and page_number is below the page count, the
                            // next page is fetched. For example, with no_of_page = 3 this fetches
                            // pages 2 and 3 and then stops.
                            scroll_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    if (newState == 0) {
                                        int arrayLength = scrollListArray.length();
                                        int counts = linearLayoutManager.findLastVisibleItemPosition() + 1;

                                        if (counts == arrayLength) {
                                            if (page_number < pageNumberCount) {
                                                page_number++;
                                                getNotificationData();
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        final ImageView scrollImage = view.findViewById(R.id.profile_scroll);
                        final ImageView roomImage = view.findViewById(R.id.profile_room);

                        final TextView room_text = view.findViewById(R.id.room_text);
                        final TextView scroll_text = view.findViewById(R.id.scroll_text);

                        RelativeLayout scroll_layout = view.findViewById(R.id.scroll_layout);
                        RelativeLayout room_layout = view.findViewById(R.id.room_layout);

                        // Labels read "My Posts" and "My Rooms" when the response's user_id
                        // matches the id that was requested, and otherwise "Posts" and "Rooms".
                        if (response.optString("user_id").equalsIgnoreCase(userId)) {
                            scroll_text.setText("My Posts");
                            room_text.setText("My Rooms");
                        } else {
                            scroll_text.setText("Posts");
                            room_text.setText("Rooms");
                        }

                        // Every load selects the posts tab: posts white, rooms grey, and the room
                        // list hidden.
                        room_text.setTextColor(getResources().getColor(R.color.gray));
                        scroll_text.setTextColor(getResources().getColor(R.color.white));

                        roomList.setVisibility(View.GONE);

                        scrollImage.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_scroll_white));
                        roomImage.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_four_black_squares_gray));

                        scroll_layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                scrollImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_white));
                                roomImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_gray));
                                scroll_text.setTextColor(getResources().getColor(R.color.white));
                                room_text.setTextColor(getResources().getColor(R.color.gray));
                                roomList.setVisibility(View.GONE);
                                scroll_list.setVisibility(View.VISIBLE);

                                // Emptiness is judged from the first page of this response, not
                                // from the pages loaded since.
                                if (serverScrollArray.length() > 0) {
                                    scroll_list.setVisibility(View.VISIBLE);
                                    error_layout.setVisibility(View.GONE);
                                } else {
                                    scroll_list.setVisibility(View.GONE);
                                    error_layout.setVisibility(View.VISIBLE);
                                    ImageView error_image = error_layout.findViewById(R.id.error_image);
                                    TextView error_text = error_layout.findViewById(R.id.error_text);

                                    error_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_empty_post_icon));
                                    error_text.setText(response.optString("scroll_message"));
                                }
                            }
                        });

                        room_layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                scrollImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_gray));
                                roomImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_white));
                                roomList.setVisibility(View.VISIBLE);
                                scroll_list.setVisibility(View.GONE);

                                scroll_text.setTextColor(getResources().getColor(R.color.gray));
                                room_text.setTextColor(getResources().getColor(R.color.white));

                                // The room list is read again from the same response, and the
                                // error layout shows the response message when it is empty.
                                JSONArray roomArray = response.optJSONArray("all_rooms");
                                if (roomArray.length() > 0) {
                                    // Update the UI
                                    error_layout.setVisibility(View.GONE);
                                    roomList.setVisibility(View.VISIBLE);
                                    RoomAdapter roomAdapter = new RoomAdapter(baseActivity, roomArray);
                                    roomList.setLayoutManager(new LinearLayoutManager(baseActivity));
                                    roomList.setAdapter(roomAdapter);
                                } else {
                                    roomList.setVisibility(View.GONE);
                                    error_layout.setVisibility(View.VISIBLE);

                                    ImageView error_image = error_layout.findViewById(R.id.error_image);
                                    TextView error_text = error_layout.findViewById(R.id.error_text);

                                    error_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_error_outline));
                                    error_text.setText(response.optString("message"));
                                }
                            }
                        });

                        // Trailer Trailing
                        final RelativeLayout show_trailer_trailing_parent = view.findViewById(R.id.show_trailer_trailing_parent);
                        // The trailer panel starts hidden on every load. Its own backdrop listener
                        // consumes taps, so they do not reach the profile underneath.
                        show_trailer_trailing_parent.setVisibility(View.INVISIBLE);
                        show_trailer_trailing_parent.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        final SpinKitView spinKitView = view.findViewById(R.id.spin_kit);
                        RelativeLayout show_trailer_trailing = show_trailer_trailing_parent.findViewById(R.id.show_trailer_trailing);
                        final RelativeLayout trailer_error_layout = show_trailer_trailing.findViewById(R.id.error_layout);
                        trailer_error_layout.setVisibility(View.GONE);

                        final RecyclerView trailerList = show_trailer_trailing.findViewById(R.id.trailer_list_view);
                        trailerList.setLayoutManager(new LinearLayoutManager(baseActivity));

                        final TextView trail_label = show_trailer_trailing.findViewById(R.id.trail_label);
                        final TextView trailing_label = show_trailer_trailing.findViewById(R.id.trailing_label);
                        final TextView type_label = show_trailer_trailing.findViewById(R.id.type_label);

                        final Button close = show_trailer_trailing_parent.findViewById(R.id.btn_close);
                        close.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                show_trailer_trailing_parent.setVisibility(View.INVISIBLE);
                                // Closing the panel reloads the profile, so the counts match any
                                // follows changed inside it.
                                update(addFollowButton, userId);
                            }
                        });

                        trail_label.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tab switches redraw from the arrays already loaded (i = 0); only
                                // the count views fetch again.
                                trailerType = 0;

                                trailing_label.setTextColor(baseActivity.getResources().getColor(R.color.gray));
                                trail_label.setTextColor(baseActivity.getResources().getColor(R.color.white));

                                CallTrailerList(trailerList, type_label, trailer_error_layout, "Trailing", 0, spinKitView);
                                show_trailer_trailing_parent.setVisibility(View.VISIBLE);
                            }
                        });

                        // The follower count fetches fresh data (i = 1) and opens the panel on the
                        // trailer_array tab with a zoom animation.
                        follower.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trailing_label.setTextColor(baseActivity.getResources().getColor(R.color.gray));
                                trail_label.setTextColor(baseActivity.getResources().getColor(R.color.white));

                                CallTrailerList(trailerList, type_label, trailer_error_layout, "Trailing", 1, spinKitView);

                                show_trailer_trailing_parent.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.ZoomInUp)
                                        .duration(300)
                                        .playOn(show_trailer_trailing_parent);
                            }
                        });

                        // The following count fetches fresh data and opens the panel on the
                        // trailing_array tab.
                        following.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trailing_label.setTextColor(baseActivity.getResources().getColor(R.color.white));
                                trail_label.setTextColor(baseActivity.getResources().getColor(R.color.gray));

                                CallTrailerList(trailerList, type_label, trailer_error_layout, "Trail", 1, spinKitView);
                                show_trailer_trailing_parent.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.ZoomInUp)
                                        .duration(300)
                                        .playOn(show_trailer_trailing_parent);
                            }
                        });

                        trailing_label.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trailerType = 1;
                                trailing_label.setTextColor(baseActivity.getResources().getColor(R.color.white));
                                trail_label.setTextColor(baseActivity.getResources().getColor(R.color.gray));

                                CallTrailerList(trailerList, type_label, trailer_error_layout, "Trail", 0, spinKitView);
                                show_trailer_trailing_parent.setVisibility(View.VISIBLE);

                            }
                        });

                        // Builds a short link through Branch for this profile, with the username
                        // and image as preview. The control parameters carry deep_link_type
                        // "profile", the profile id, and the current time in milliseconds, so each
                        // link is distinct. The link is offered in a share chooser only when it
                        // was created without error.
                        BaseActivity.profile_share.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BranchUniversalObject buo = new BranchUniversalObject()
                                        .setCanonicalIdentifier("content/12345")
                                        .setTitle(response.optString("username"))
                                        .setContentDescription("Voiz App Profile Share")
                                        .setContentImageUrl(response.optString("user_image"))
                                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
                                LinkProperties lp = new LinkProperties()
                                        .setChannel("facebook")
                                        .setFeature("sharing")
                                        .setCampaign("content 123 launch")
                                        .setStage("new user")
                                        .addControlParameter("$desktop_url", "http://www.app-home.example/")
                                        .addControlParameter("custom", "data")
                                        .addControlParameter("deep_link_type", "profile")
                                        .addControlParameter("user_id", userId)
                                        .addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));

                                buo.generateShortUrl(baseActivity, lp, new Branch.BranchLinkCreateListener() {
                                    @Override
                                    public void onLinkCreate(String url, BranchError error) {
                                        if (error == null) {
                                            Log.e("share_profile", "onClick: " + url);
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_SEND);
                                            intent.putExtra(Intent.EXTRA_TEXT, url);
                                            intent.setType("text/plain");
                                            startActivity(Intent.createChooser(intent, "Share on .."));
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        roomList.setVisibility(View.GONE);
                        scroll_list.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                        ImageView error_image = error_layout.findViewById(R.id.error_image);
                        TextView error_text = error_layout.findViewById(R.id.error_text);

                        error_image.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_error_outline));
                        error_text.setText(baseActivity.getResources().getString(R.string.no_rooms));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one more page of posts for the current profile, numbered page_number, and appends
     * them to scrollListArray with the same added display fields as the first page. Pages that
     * fail or come back empty add nothing.
     */
    private void getNotificationData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("page_number", page_number);
            obj.put("id", userId);
            PostHelper.PostWithOutLoaderAccessToken(baseActivity, URLUtils.PROFILE_POST_PAGINATION, obj, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            // Scroll
                            final JSONArray serverScrollArray = response.optJSONArray("myscroll");
                            // The page count is refreshed from each page, so the scroll listener
                            // follows the server if it changes.
                            pageNumberCount = response.optInt("no_of_page");

                            if (serverScrollArray.length() > 0) {
                                for (int i = 0; i < serverScrollArray.length(); i++) {
                                    try {
                                        JSONObject json = serverScrollArray.optJSONObject(i);

                                        // SCROLL TEXT
                                        json.put("status", "stop");
                                        json.put("readmore", "no");
                                        json.put("count", 65);
                                        json.put("post_des", TaggedUserBinding(serverScrollArray.optJSONObject(i).optString("list_tagged_users")));

                                        // SCROLL POSITION
                                        scrollListArray.put(json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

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

    /**
     * THIS FUNCTION UNFOLLOW AND FOLLOW FRIENDS
     *
     * @param type            UNFOLLOW AND FOLLOW
     * @param userId          Follow_id
     * @param add_follow_button Text Button
     */
    private void FollowUnFollow(String type, String userId, final Button add_follow_button) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("follow_id", userId);
            if (type.equalsIgnoreCase("Trail")) {
                PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.FOLLOW, obj, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response would throw here; a failed follow leaves the label
                        // unchanged.
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            add_follow_button.setText("Trailing");
                            update(add_follow_button, userId);
                        }
                    }
                });
            } else if (type.equalsIgnoreCase("Trailing")) {
                PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.UN_FOLLOW, obj, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            add_follow_button.setText("Trail");
                            update(add_follow_button, userId);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEventStatus playerEventStatus) {
        // Status 1 opens the contact overlay and status 0 the picture chooser; any other status is
        // ignored.
        if (playerEventStatus.getStatus() == 1) {
            ShowAllContact();
        } else if (playerEventStatus.getStatus() == 0) {
            pickImageFromAsset();
        }
    }

    @Override
    @SuppressLint({"Recycle", "NewApi"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Select location from Place_autoComplete
            if (requestCode == 1000) {
                if (resultCode == Activity.RESULT_OK) {
                    // The map must be ready by now, since the camera is moved on mGoogleMap; the
                    // place search is only reachable from the map dialog.
                    Place place = PlaceAutocomplete.getPlace(BaseActivity.mContext, data);
                    Log.i(TAG, "Place: " + place.getName());
                    LatLng latLng = place.getLatLng();
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)                  // Sets the center of the map to the selected place
                            .zoom(15.5f)                      // Sets the zoom
                            .tilt(10)                        // Sets the tilt of the camera
                            .build();                        // Creates a CameraPosition from the builder
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    mGoogleMap.animateCamera(cameraUpdate);
                    // Coordinates are stored as decimal strings, so a latitude of 48.85 is sent as
                    // "48.85".
                    lat = String.valueOf(latLng.latitude);
                    lng = String.valueOf(latLng.longitude);
                    // Both the edit form and the map dialog show the place name.
                    locationText.setText(place.getName());
                    location.setText(place.getName());
                    userSelectedAddress=place.getName().toString();
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(BaseActivity.mContext, data);
                    Log.i(TAG, status.getStatusMessage());

                }
            }

            // Crop Image
            if (requestCode == 3 && resultCode == Activity.RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = baseActivity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    cursor.close();
                    // Cropping is started with this fragment as the receiver, so its result
                    // returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(selectedImage)
                            .setActivityTitle("Crop")
                            .start(baseActivity, this);
                }
            }

            // Update User Profile Image
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    // The main avatar and the edit dialog avatar both show the crop at once,
                    // before the upload finishes.
                    Glide.with(baseActivity)
                            .load(resultUri)
                            .apply(new RequestOptions().error(baseActivity.getResources().getDrawable(R.drawable.ic_user)))
                            .into(circleImageView);
                    Glide.with(baseActivity).load(resultUri).
                            apply(new RequestOptions().error(baseActivity.getResources().getDrawable(R.drawable.ic_user)))
                            .into(userProfileEditDialog);
                    // The cropped file's local path is uploaded. loading marks the upload as in
                    // progress, so saving is held back until it completes.
                    UploadTheAudioToAWS(resultUri.getPath(), "image");
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    @SuppressWarnings("unused")
                    Exception error = result.getError();
                    BuddyUtils.ShowToast(baseActivity.getResources().getString(R.string.unableToPickImage));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private void ShowAllContact() {
        init = 0;
        YoYo.with(Techniques.ZoomIn)
                .duration(200)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(contactDialog);
        contactDialog.setVisibility(View.VISIBLE);
        listContacts = new ContactFetcher(baseActivity).fetchAll();

        TextView hideText = contactDialog.findViewById(R.id.tagUser);
        hideText.setVisibility(View.GONE);

        List<JSONObject> contactArrayList = new ArrayList<>();
        List<JSONObject> emailArrayList = new ArrayList<>();
        for (int i = 0; i < listContacts.size(); i++) {
            try {
                JSONObject contact_json = new JSONObject();
                JSONObject email_json = new JSONObject();

                // Only the first phone number of a contact is sent. Contacts without a number can
                // still be sent through their email.
                if (listContacts.get(i).numbers.size() > 0 && listContacts.get(i).numbers.get(0) != null) {
                    String phnNumber = listContacts.get(i).numbers.get(0).number;
                    // A number that already has "+" only loses its punctuation: "+1 (555)
                    // 010-2000" becomes "15550102000". Without "+", the stored country code goes
                    // in front before the stripping: code "91" and "12345 67890" give
                    // "911234567890".
                    if (phnNumber.contains("+")) {
                        phnNumber = phnNumber.replaceAll("[\\-\\+\\.\\@^:,\\s\\(\\)\\#\\*]", "");
                    } else {
                        phnNumber = BuddyUtils.getKey(baseActivity, BuddyUtils.Cons.COUNTRY_CODE) + phnNumber;
                        phnNumber = phnNumber.replaceAll("[\\-\\+\\.\\^:,\\s\\(\\)\\#\\*]", "");
                    }
                    contact_json.put("mobile", phnNumber);
                    contact_json.put("username", listContacts.get(i).name);

                    // Add Object
                    contactArrayList.add(contact_json);
                }
                if (listContacts.get(i).emails.size() > 0 && listContacts.get(i).emails.get(0) != null) {
                    email_json.put("email", listContacts.get(i).emails.get(0).address);
                    email_json.put("username", listContacts.get(i).name);

                    // Add Object
                    emailArrayList.add(email_json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sort by user name A-Z
        Collections.sort(contactArrayList, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String valA;
                String valB;

                valA = a.optString("username");
                valB = b.optString("username");

                return valA.compareTo(valB);
            }
        });

        Collections.sort(emailArrayList, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String valA;
                String valB;

                valA = a.optString("username");
                valB = b.optString("username");

                return valA.compareTo(valB);
            }
        });


        JSONObject combineObject = new JSONObject();
        try {
            if (contactArrayList.size() > 0) {
                combineObject.put("mobile", contactArrayList);
            } else {
                // An empty list is sent as an empty string, not as an empty array.
                combineObject.put("mobile", "");
            }

            if (emailArrayList.size() > 0) {
                combineObject.put("email", emailArrayList);
            } else {
                combineObject.put("email", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both lists are recreated before the request, so until the reply arrives the search
        // filter sees them empty.
        RegisterContact = new ArrayList<>();
        UnRegisterContact = new ArrayList<>();
        PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.SYN_CONTACT, combineObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject responseSuccess) {

                Log.e("response", responseSuccess + "");
                if (responseSuccess.optString("success").equalsIgnoreCase("1")) {
                    JSONArray emailArray = responseSuccess.optJSONArray("email_contacts");
                    JSONArray mobileArray = responseSuccess.optJSONArray("mobile_contacts");

                    // Skip a mobile entry when the next one has the same number
                    JSONArray mServerMobileArray = new JSONArray();
                    if (mobileArray != null) {
                        // Only neighbouring entries are compared, so a run of equal numbers keeps
                        // its last entry: for A, A, B the result is A (the second one) and B.
                        // Equal numbers that are not next to each other both stay.
                        for (int j = 0; j < mobileArray.length(); ) {
                            Log.e("create", "onSuccess: " + j);
                            String current_json = mobileArray.optJSONObject(j).optString("mobile");
                            String next_json = "";

                            // Avoid reading past the end of the array
                            if (j + 1 < mobileArray.length()) {
                                next_json = mobileArray.optJSONObject(j + 1).optString("mobile");
                            }

                            // Compare
                            if (!current_json.equalsIgnoreCase(next_json)) {
                                mServerMobileArray.put(mobileArray.optJSONObject(j));
                            }

                            // j Increment
                            j++;
                        }
                    }

                    for (int i = 0; i < mServerMobileArray.length(); i++) {
                        String contactStatus = mServerMobileArray.optJSONObject(i).optString("status");
                        // Entries with user_blocked "1" are left out. Status "1" goes to the
                        // registered list unless it is the caller's own account, and any other
                        // status goes to the unregistered list. Every kept entry gets "selected" =
                        // "false".
                        if (!mServerMobileArray.optJSONObject(i).optString("user_blocked").equalsIgnoreCase("1")) {
                            if (contactStatus.equalsIgnoreCase("1")) {
                                if (!BuddyUtils.EqualID(baseActivity, mServerMobileArray.optJSONObject(i).optString("user_id"))) {
                                    Log.e("Logged_userId", mServerMobileArray.optJSONObject(i).optString("user_id"));
                                    try {
                                        JSONObject object = mServerMobileArray.optJSONObject(i);
                                        object.put("selected", "false");
                                        RegisterContact.add(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    JSONObject object = mServerMobileArray.optJSONObject(i);
                                    object.put("selected", "false");
                                    UnRegisterContact.add(object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Email matches follow the same rules as mobiles, without the removal of
                    // neighbouring duplicates, and are added after them.
                    for (int i = 0; emailArray != null && i < emailArray.length(); i++) {
                        String contactStatus = emailArray.optJSONObject(i).optString("status");
                        if (!emailArray.optJSONObject(i).optString("user_blocked").equalsIgnoreCase("1")) {
                            if (contactStatus.equalsIgnoreCase("1")) {
                                if (!BuddyUtils.EqualID(baseActivity, emailArray.optJSONObject(i).optString("user_id"))) {
                                    try {
                                        JSONObject object = emailArray.optJSONObject(i);
                                        object.put("selected", "false");
                                        RegisterContact.add(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    JSONObject object = emailArray.optJSONObject(i);
                                    object.put("selected", "false");
                                    UnRegisterContact.add(object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Update The UI
                    ImageView error_image = errorLayout.findViewById(R.id.error_image);
                    TextView error_text = errorLayout.findViewById(R.id.error_text);

                    LinearLayout searchLayout = contactDialog.findViewById(R.id.search_layout);
                    // Whether to show sections depends on how many contacts the device has, not on
                    // the server lists, so a device with contacts whose sync returns none shows
                    // empty sections.
                    if (listContacts.size() > 0) {
                        sectionAdapter = new SectionedRecyclerViewAdapter();
                        sectionAdapter.addSection(new NewsSection(NewsSection.WORLD, RegisterContact, UnRegisterContact));
                        sectionAdapter.addSection(new NewsSection(NewsSection.BUSINESS, RegisterContact, UnRegisterContact));
                        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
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
                    BuddyUtils.ShowToast(responseSuccess.optString("message"));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(ConnectionEvents connectionEvents) {
        int init = AccountFragment.init;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (init == 0) {
            update(add_follow_button, userId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseActivity.type = "0";
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (filter.getWindowToken() != null) {
            BuddyUtils.HideKeyBoard(getActivity());
            return true;
        }
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions hold only between start and stop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("NewApi")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterEvent(PlayerEventAdapterStatus playerEventAdapterStatus) {
        if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerInit) {
            BaseActivity.voiceProgressBar.setVisibility(View.VISIBLE);
        } else if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerStart) {
            BaseActivity.voiceProgressBar.setVisibility(View.GONE);
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        } else if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerStop) {
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        } else if (playerEventAdapterStatus.getStatus() == BuddyUtils.Cons.PlayerError) {
            scrollAdapter.notifyThePlayIcon(playerEventAdapterStatus.getPosition(), playerEventAdapterStatus.getStatus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterEvents(ContactEventStatus contactEventStatus) {
        // Status 107 opens the contact overlay; other statuses are ignored.
        if (contactEventStatus.getStatus() == 107) {
            ShowAllContact();
        }
    }


    /**
     * Explains why a permission is needed and offers "Grant", which opens this app's system
     * details page (request code 103), where the user can enable it by hand.
     */
    public void ShowPermissionDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
                i.setData(uri);
                startActivityForResult(i, REQUEST_CONTACT_PERMISSION);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Set in onMapReady and null before it. The location callbacks and the place-pick result all
     * use it.
     */
    private GoogleMap mGoogleMap;


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission the map keeps its defaults, but mGoogleMap is
            // already set.
            return;
        }
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().isMyLocationButtonEnabled();
        mGoogleMap.getUiSettings().isZoomControlsEnabled();
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if(updated) {
            if (mLocation != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()))      // Sets the center of the map to location user
                        .zoom(10.5f)                   // Sets the zoom
                        .tilt(10)                  // Sets the tilt of the camera
                        .build();                   // Creates a CameraPosition from the builder
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                mGoogleMap.animateCamera(cameraUpdate);
                updated = false;
                lat = String.valueOf(mLocation.getLatitude());
                lng = String.valueOf(mLocation.getLongitude());
            } else {
                lat = "0.0";
                lng = "0.0";
            }
        }
        try {
            // Applies the JSON style from the raw resource; a missing resource is caught and the
            // default style stays.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.style));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts fused location updates whose first fix centres the map at zoom 15.5 and turns on the
     * my-location layer, after which updated stops any further centring. The request comes from
     * setLocationRequest(), and without permission no request is made.
     */
    private void getLocation() {
        locationCallback = new LocationCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // mGoogleMap must be ready before the first fix arrives, because the camera is
                // moved on it.
                mLocation=locationResult.getLastLocation();

                Log.e(TAG, "onLocationResult: " + mLocation);
                if(updated) {
                    if (mLocation != null) {
                        if (ActivityCompat.checkSelfPermission(BaseActivity.mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BaseActivity.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mGoogleMap.setMyLocationEnabled(true);
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()))      // Sets the center of the map to location user
                                .zoom(15.5f)                      // Sets the zoom
                                .tilt(10)                // Sets the tilt of the camera
                                .build();                   // Creates a CameraPosition from the builder
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        mGoogleMap.animateCamera(cameraUpdate);
                        updated = false;
                    }
                }

            }
        };
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(setLocationRequest());
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
        mFusedLocation =  LocationServices.getFusedLocationProviderClient(getActivity());
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With a null Looper the callbacks arrive on the calling thread's looper, here the main
        // thread, which the map calls in the callback require.
        mFusedLocation.requestLocationUpdates(setLocationRequest(),locationCallback,null);
    }


    /**
     * Requests fused updates whose results install a camera idle listener, each one replacing the
     * last. Whenever the camera stops, its centre is geocoded into the address text and passed to
     * FetchAddressIntentService. Only the text changes here; lat and lng are not updated from the
     * map centre.
     */
    private void startLocationUpdates() {
        mapLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mLocation=locationResult.getLastLocation();
                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Get latlang from camera position.
                        LatLng latLng = mGoogleMap.getCameraPosition().target;
                        mCenterLatLong = mGoogleMap.getCameraPosition().target;
                        // Removes anything drawn on the map before the new centre is handled.
                        mGoogleMap.clear();
                        try {
                            Location mLocation = new Location("");
                            mLocation.setLatitude(mCenterLatLong.latitude);
                            mLocation.setLongitude(mCenterLatLong.longitude);
                            startIntentService(mLocation);
                            Log.e(TAG, "onCameraChange: Lat : " + mCenterLatLong.latitude + "," + "Long : " + mCenterLatLong.longitude);
                            setLocality(mCenterLatLong);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        };
        mFusedLocation =  LocationServices.getFusedLocationProviderClient(getActivity());
        mSettingsClient = LocationServices.getSettingsClient(getActivity());
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocation.requestLocationUpdates(setLocationRequest(),mapLocationCallback,null);
    }

    /**
     * Removes both callbacks if they exist. Callbacks that were never created are skipped, so it
     * can run from close, update and onDestroy alike.
     */
    private void stopLocationUpdates() {
        if (mFusedLocation != null) {
            if (mapLocationCallback != null) mFusedLocation.removeLocationUpdates(mapLocationCallback);
            if (locationCallback != null) mFusedLocation.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onDestroy() {
        // Updates stop before the fragment is torn down, so no callback reaches the map or the
        // views after destruction.
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * Reverse-geocodes one result for the point and shows it as the address in both dialogs. When
     * the address has no first line, "locality, area,country" is used, for example "Lyon,
     * Auvergne-Rhône-Alpes,France". An empty result or a geocoder failure throws, is caught, and
     * the text stays as it was.
     */
    private void setLocality(LatLng mCenterLatLong) {

        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        String complete_address = null;

        try {
            List<Address> addresses = geocoder.getFromLocation(mCenterLatLong.latitude, mCenterLatLong.longitude, 1);
            complete_address = addresses.get(0).getAddressLine(0);
            String locality = addresses.get(0).getLocality();
            String area = addresses.get(0).getAdminArea();
            String countryName = addresses.get(0).getCountryName();
            String pin = addresses.get(0).getPostalCode();
            String subLocal = addresses.get(0).getSubLocality();

            // Fall back to locality, area and country when there is no address line
            if (complete_address == null) {
                complete_address = locality + ", " + area + "," + countryName;
            }

            userSelectedAddress = complete_address;
            locationText.setText(complete_address);
            location.setText(complete_address);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the map centre to FetchAddressIntentService under the extra key shown.
     */
    protected void startIntentService(Location mLocation) {
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.sample.dev.maplocation.LOCATION_DATA_EXTRA", mLocation);
        getActivity().startService(intent);
    }

    /**
     * Section of registered or unregistered contacts
     */
    private class NewsSection extends StatelessSection {

        /**
         * Topic constants: WORLD shows the registered list and BUSINESS the unregistered one. Each
         * section receives both lists and keeps only its own.
         */
        final static int WORLD = 0;
        final static int BUSINESS = 1;

        final int topic;

        private String title = "";
        private List<JSONObject> list;
        /**
         * Copy of the chosen list that gives the item count. Rows are bound from list by the same
         * position, and the two hold the same entries in the same order.
         */
        protected List<JSONObject> filteredList = new ArrayList<>();

        public NewsSection(int topic, List<JSONObject> list, List<JSONObject> non_contact_list) {
            super(new SectionParameters.Builder(R.layout.follow_following_list_item)
                    .headerResourceId(R.layout.header_layout_list_item)
                    .build());
            this.topic = topic;

            // A section with an empty or null list gets an empty title, so its header shows no
            // text.
            switch (topic) {
                case WORLD:
                    if (list != null && list.size() > 0) {
                        this.title = "Friends on Voiz";
                        this.list = list;
                    } else {
                        this.title = "";
                        this.list = list;
                    }
                    break;

                case BUSINESS:
                    if (non_contact_list != null && non_contact_list.size() > 0) {
                        this.title = "Invite friends to join Voiz";
                        this.list = non_contact_list;
                    } else {
                        this.title = "";
                        this.list = non_contact_list;
                    }
                    break;
            }


            // A null list leaves filteredList empty, so the section has no rows.
            if (this.list != null) {
                this.filteredList = new ArrayList<>(this.list);
            }
        }

        @Override
        public int getContentItemsTotal() {
            return filteredList.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.con_Name.setText(list.get(position).optString("username"));

            if (URLUtil.isValidUrl(list.get(position).optString("user_image"))) {
                itemHolder.country_code.setVisibility(View.INVISIBLE);
                Glide.with(baseActivity)
                        .load(list.get(position).optString("user_image"))
                        .apply(new RequestOptions()
                                .error(getResources().getDrawable(R.drawable.ic_user))
                                .centerCrop()
                        ).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        itemHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        itemHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                        .into(itemHolder.con_Image);
            } else {
                itemHolder.country_code.setVisibility(View.VISIBLE);
                itemHolder.con_Image.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
                itemHolder.progressBar.setVisibility(View.GONE);
                // The placeholder is the first character of the username, for example "A" for
                // "Ann".
                itemHolder.country_code.setText(list.get(position).optString("username").substring(0, 1));
            }

            if(list.get(position).optString("is_influential").equalsIgnoreCase("yes")){
                itemHolder.influential.setVisibility(View.VISIBLE);
            }else{
                itemHolder.influential.setVisibility(View.INVISIBLE);
            }

            itemHolder.con_Phone.setText(list.get(position).optString("mobile"));

            BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.white), baseActivity.getResources().getColor(R.color.gray));
            // Registered contacts: follow_flag "0" shows Trail, "1" shows Trailing, and "2" on a
            // private account (privacy_flag "1") shows Requested. Any other status gives Invite.
            if (list.get(position).optString("status").equalsIgnoreCase("1")) {
                if (list.get(position).optString("follow_flag").equalsIgnoreCase("0")) {
                    itemHolder.inviteToFrd.setText("Trail");
                    itemHolder.inviteToFrd.setTextColor(baseActivity.getResources().getColor(R.color.black));
                    BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.white), baseActivity.getResources().getColor(R.color.gray));
                } else if (list.get(position).optString("follow_flag").equalsIgnoreCase("1")) {
                    itemHolder.inviteToFrd.setText("Trailing");
                    itemHolder.inviteToFrd.setTextColor(baseActivity.getResources().getColor(R.color.white));
                    BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.like_red), baseActivity.getResources().getColor(R.color.gray));
                } else if (list.get(position).optString("privacy_flag").equalsIgnoreCase("1") && list.get(position).optString("follow_flag").equalsIgnoreCase("2")) {
                    itemHolder.inviteToFrd.setText("Requested");
                    itemHolder.inviteToFrd.setTextColor(baseActivity.getResources().getColor(R.color.transparent_dark_gray));
                    BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.white), baseActivity.getResources().getColor(R.color.gray));
                }
            } else {
                itemHolder.inviteToFrd.setText("Invite");
            }

            itemHolder.inviteToFrd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current label decides the action, so label changes made by the request
                    // callbacks take effect on the next tap.
                    String btnText = itemHolder.inviteToFrd.getText().toString();

                    String userId = list.get(position).optString("user_id");
                    if (btnText.equalsIgnoreCase("Trail")) {
                        Follow(btnText, userId, itemHolder.inviteToFrd);
                    } else if (btnText.equalsIgnoreCase("Trailing")) {
                        Follow(btnText, userId, itemHolder.inviteToFrd);
                    } else if (btnText.equalsIgnoreCase("Requested")) {
                        CancelRequest(userId, itemHolder.inviteToFrd);
                    } else if (btnText.equalsIgnoreCase("Invite")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // Invite shares the invite message from resources through the system
                        // chooser; no request is made.
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_msg));
                        intent.setType("text/plain");
                        startActivity(Intent.createChooser(intent, "Share on .."));
                    }
                }

                // Asks for confirmation, then posts the contact's id to CANCEL_REQUEST. The dialog
                // closes right after sending, and when status "0" comes back the button and the
                // stored follow_flag go back to Trail.
                private void CancelRequest(final String userId, final Button btnFollow) {
                    final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(baseActivity);
                    dialog.setContentView(R.layout.logout_dialog);

                    Button yes = dialog.findViewById(R.id.yes);
                    BuddyUtils.customView(yes, getResources().getColor(R.color.black), getResources().getColor(R.color.black));
                    TextView title = dialog.findViewById(R.id.msg);
                    title.setText(getResources().getString(R.string.cancel_request));

                    Button no = dialog.findViewById(R.id.no);
                    BuddyUtils.customView(no, getResources().getColor(R.color.white), getResources().getColor(R.color.black));

                    dialog.show();

                    yes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                JSONObject cancelJSON = new JSONObject();
                                cancelJSON.put("id", userId);
                                PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.CANCEL_REQUEST, cancelJSON, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject responseSuccess) {
                                        if (responseSuccess != null) {
                                            if (responseSuccess.optString("success").equalsIgnoreCase("1")) {
                                                if (responseSuccess.optString("status").equalsIgnoreCase("0")) {
                                                    btnFollow.setText("Trail");

                                                    // The stored item is updated too, so a rebind of
                                                    // this row after scrolling shows the same label.
                                                    list.get(position).remove("follow_flag");
                                                    try {
                                                        list.get(position).put("follow_flag", "0");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                BuddyUtils.ShowToast(responseSuccess.optString("message"));
                                            }
                                        }
                                    }
                                });

                                dialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    no.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }

                // Trailing asks for confirmation and then posts UN_FOLLOW. Trail posts FOLLOW at
                // once. The reply decides the new label and follow_flag, so the row stays
                // consistent when it is rebound.
                private void Follow(String type, String userId, final Button btn_follow) {
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("follow_id", userId);

                        if (type.equalsIgnoreCase("Trailing")) {
                            final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(getActivity());
                            dialog.setContentView(R.layout.un_follow_dialog);

                            // Contact Image View
                            CircleImageView profileImage = dialog.findViewById(R.id.profile_image);
                            Glide.with(baseActivity)
                                    .load(list.get(position).optString("user_image"))
                                    .apply(new RequestOptions().error(baseActivity.getResources().getDrawable(R.drawable.ic_user)))
                                    .into(profileImage);

                            Button yes = dialog.findViewById(R.id.yes);
                            BuddyUtils.customView(yes, baseActivity.getResources().getColor(R.color.black), baseActivity.getResources().getColor(R.color.black));
                            TextView title = dialog.findViewById(R.id.msg);
                            title.setText(baseActivity.getResources().getString(R.string.detrail_msg));
                            yes.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.UN_FOLLOW, jsonObject, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject responseSuccess) {
                                            if (responseSuccess.optString("success").equalsIgnoreCase("1")) {
                                                // The label goes back to Trail on any success, but
                                                // the colours and the stored flag change only when
                                                // the status comes back as "0".
                                                btn_follow.setText("Trail");
                                                if (responseSuccess.optString("status").equalsIgnoreCase("0")) {
                                                    btn_follow.setTextColor(baseActivity.getResources().getColor(R.color.black));
                                                    BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.white), baseActivity.getResources().getColor(R.color.gray));
                                                    list.get(position).remove("follow_flag");
                                                    try {
                                                        list.get(position).put("follow_flag", "0");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            });

                            Button no = dialog.findViewById(R.id.no);
                            BuddyUtils.customView(no, baseActivity.getResources().getColor(R.color.white), baseActivity.getResources().getColor(R.color.black));
                            no.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else if (type.equalsIgnoreCase("Trail")) {
                            PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.FOLLOW, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject responseSuccess) {
                                    if (responseSuccess.optString("success").equalsIgnoreCase("1")) {
                                        // Status "1" means the follow took effect (Trailing, red).
                                        // Status "2" means a request is pending (Requested, grey).
                                        // Other statuses change nothing.
                                        if (responseSuccess.optString("status").equalsIgnoreCase("1")) {
                                            list.get(position).remove("follow_flag");
                                            try {
                                                list.get(position).put("follow_flag", "1");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            btn_follow.setText("Trailing");
                                            btn_follow.setTextColor(baseActivity.getResources().getColor(R.color.white));
                                            BuddyUtils.BtnCustomView(itemHolder.inviteToFrd, baseActivity.getResources().getColor(R.color.like_red), baseActivity.getResources().getColor(R.color.gray));
                                        } else if (responseSuccess.optString("status").equalsIgnoreCase("2")) {
                                            list.get(position).remove("follow_flag");
                                            try {
                                                list.get(position).put("follow_flag", "2");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            btn_follow.setText("Requested");
                                            btn_follow.setTextColor(baseActivity.getResources().getColor(R.color.transparent_dark_gray));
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
            headerHolder.tvTitle.setText(title);
        }

        /**
         * Holds the section title view that onBindHeaderViewHolder fills.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;

            HeaderViewHolder(View view) {
                super(view);
                tvTitle = view.findViewById(R.id.header);
            }
        }

        /**
         * Contact RecyclerView Item
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views of one contact row: name, number, avatar with its loading spinner, the
             * initial-letter placeholder, the influential badge and the action button.
             */
            private final View rootView;
            private TextView con_Name;
            private ProgressBar progressBar;
            private TextView con_Phone;
            private ImageView con_Image,influential;
            private TextView country_code;
            private Button inviteToFrd;

            ItemViewHolder(View view) {
                super(view);

                this.rootView = view;
                this.con_Name = itemView.findViewById(R.id.contactName);
                this.progressBar = itemView.findViewById(R.id.progress_bar);
                this.con_Phone = itemView.findViewById(R.id.contactPhone);
                this.con_Image = itemView.findViewById(R.id.contactImage);
                this.country_code = itemView.findViewById(R.id.country_code);
                this.inviteToFrd = itemView.findViewById(R.id.status_btn);
                this.influential=itemView.findViewById(R.id.influential);
            }
        }
    }

}
