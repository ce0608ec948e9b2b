/*
 * Shows one form that creates a room, edits an existing room, or shows a room read-only, depending
 * on the "edit" intent extra: "1" means edit, "2" means view, and anything else means create.
 * onCreate binds the views and listeners, works out the country and its currency symbol for the
 * price field, and calls getDatas, which loads the room (edit and view) and the category grid. A
 * picked or photographed image is cropped and uploaded to S3, and the upload sets room_Image and
 * the loading flag. The create or update button checks the form, asks the server about the
 * currency for premium rooms, and posts the room. Static lists (selectedTagUser, roomMembers,
 * editCategoryList) and CategoryAdapter.categoryList carry the chosen users and categories between
 * this screen and its adapters.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.braveza.Adapter.CategoryAdapter;
import com.braveza.Adapter.CreateRoomTaggedUserAdapter;
import com.braveza.Adapter.SuggestContactAdapter;
import com.braveza.Adapter.ViewRoomMemberAdapter;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ReadFiles;
import com.braveza.Contact.Contact;
import com.braveza.Fragments.AccountFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;
import com.braveza.SectionAdapter.SectionedRecyclerViewAdapter;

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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CreateRoomActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code used when ShowPermissionDialog opens the app settings screen. The other two
     * codes tag the camera and storage request made by getMediaPermission and the phone-state
     * request made by onCreate; onRequestPermissionsResult tells the two requests apart by these
     * values.
     */
    private static final int REQUEST_CONTACT_PERMISSION = 105;
    private static final int REQUEST_RECORD_PERMISSION = 104;
    private static final int REQUEST_PHONE_STATE_PERMISSION = 10010;
    /**
     * Absolute path of the camera output file on API 23 and above. pickImageFromAsset sets it, and
     * onActivityResult reads it for request code 2 to start cropping.
     */
    private String path = "";
    private EditText roomName, price, filters;
    private  Button createRoom;
    /**
     * Static, and reassigned to the current instance in each onCreate, so it always refers to the
     * most recently created screen.
     */
    private static Context context;
    private SwitchCompat switchCompat,premium_on_off,comments_only;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Public static, assigned in onCreate, so they hold the views of the most recently created
     * instance.
     */
    public static SpinKitView spinKitView, spin_kit_dialog;
    private Button add_Frd;
    /**
     * choiceDialog is the camera/gallery choice overlay and dialog is its inner box, which gets
     * the bounce animation. contactDialog is the overlay that lists room members and carries its
     * own search box (filters).
     */
    private RelativeLayout dialog, choiceDialog, contactDialog;
    /**
     * errorLayout is looked up inside contactDialog. Both the member search and the view-friends
     * click use it to swap the list for an empty-state message.
     */
    private static RelativeLayout wholeLayout, errorLayout;
    protected ArrayList<JSONObject> RegisterContact;
    protected ArrayList<JSONObject> UnRegisterContact;
    protected ArrayList<Contact> listContacts;
    private TextView addTagUser,price_label;
    /**
     * Chosen users, each a JSONObject with user_id plus "selected" and "contributor" flags as
     * strings. getDatas rebuilds it from room_members, the search merge in ShowTagUser reads it,
     * the Done button replaces it with a deduplicated copy, and createsRoom/createsRooms send it
     * as room_invites. It is replaced rather than cleared, so code elsewhere holding the old list
     * keeps the old contents.
     */
    public static List<JSONObject> selectedTagUser;
    private static SuggestContactAdapter suggestContactAdapter;
    /**
     * Members of the room being edited or viewed, taken from the VIEW_ROOM response. onCreate
     * starts it as an empty array. getDatas replaces it with the response array, which is null
     * when the response has no "room_members".
     */
    public static JSONArray roomMembers;
    /**
     * "0" for public and "1" for private. It is kept as a string because it is compared with the
     * server's is_private value and sent back unchanged.
     */
    private String roomType = "0";
    /**
     * Public URL of the room image. It stays empty until an upload completes or getDatas loads an
     * existing room, and createNewRoom and UpdateRoom refuse to continue while it is empty.
     */
    private String room_Image = "";
    private String roomId = "";
    /**
     * Mode from the "edit" extra. Every branch in this class compares it with "1" (edit) and "2"
     * (view); any other value is handled as create.
     */
    private String editType = "";
    private String admin_ID = "";
    /**
     * Country code used in the "country" field of every create and edit request. getCountryCode
     * fills it from the SIM network or from the time-zone lookup; it stays empty when neither path
     * runs or matches.
     */
    private String countryCode = "";
    /**
     * currencyId from the currency table for countryCode, set by getCurrency.
     * checkRoomCostValidation sends it; it is empty if getCurrency never found a match.
     */
    private String currency_type = "";
    private LinearLayout roomShare;
    /**
     * 1 while comments_only is checked. It is sent as public_access and chooses between the
     * contributor and user wording on add_Frd and addTagUser.
     */
    private int commentOnOFF = 0;
    /**
     * loading follows the image upload: 0 means in progress (also its starting value), 1 means
     * failed and 2 means done. getDatas sets 2 for an existing room, because its image is already
     * stored.
     */
    private int adminID,loading;
    /**
     * createRoomCount stops createsRoom and createsRooms from appending the current user again
     * when the request is sent a second time.
     */
    private int createRoomCount = 0, isPremium = 0;
    /**
     * File URI of the camera output below API 23. onActivityResult crops from it for request code
     * 2.
     */
    private Uri photoURI;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private LinearLayout priceLayout;
    /**
     * Global user-search overlay that ShowTagUser opens. Its own close button acts as "Done".
     */
    private View contactLayout;
    /**
     * Public static list of the room's own category objects that GetCategory matched against the
     * server's category list. Each GetCategory call starts it afresh.
     */
    public static List<JSONObject> editCategoryList;
    /**
     * Rows shown in the user-search overlay. ShowTagUser resets it to empty, and each search
     * response replaces it.
     */
    private List<JSONObject> finalResult = null;
    /**
     * The "results" object of the raw currencysymbol file, keyed by upper-case country code. It is
     * null when the file cannot be read or parsed; in that case onCreate skips the phone-state
     * request and getCountryCode, so no currency symbol is ever shown.
     */
    private JSONObject currencyResultsObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        context = this;
        contactDialog = (RelativeLayout) findViewById(R.id.contact_layout_id);
        contactLayout = findViewById(R.id.global_search_layout_id);
        roomMembers = new JSONArray();
        selectedTagUser = new ArrayList<>();
        getSharedPreferences("permissionStatus", MODE_PRIVATE);
        choiceDialog = (RelativeLayout) findViewById(R.id.choice_layout);
        priceLayout = (LinearLayout) findViewById(R.id.price_layout);
        price = (EditText) findViewById(R.id.premium_price);
        price_label = (TextView) findViewById(R.id.price_label);
        // The price row stays hidden until the premium switch is turned on.
        priceLayout.setVisibility(View.GONE);
        premium_on_off = (SwitchCompat) findViewById(R.id.premium_post_toggle);
        // The table must be loaded before getCountryCode runs, because getCountryCode ends in
        // getCurrency, which reads it.
        currencyResultsObj = getCurrencyFromCountry();
        if (currencyResultsObj != null){
            // From API 23, READ_PHONE_STATE is granted at run time. The answer arrives in
            // onRequestPermissionsResult, which calls getCountryCode only when the permission is
            // granted. Older versions grant it at install, so getCountryCode runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(CreateRoomActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE_PERMISSION);
            } else {
                getCountryCode();
            }
        }

        LinearLayout roomStatus = (LinearLayout) findViewById(R.id.public_private_status);
        // An empty click listener makes the overlay consume taps, so they do not reach the form
        // views underneath it.
        contactDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        roomShare = (LinearLayout) findViewById(R.id.share_room_layout);
        errorLayout = (RelativeLayout) contactDialog.findViewById(R.id.error_layout);
        dialog = (RelativeLayout) choiceDialog.findViewById(R.id.choice_dialog);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        spin_kit_dialog = (SpinKitView) findViewById(R.id.spin_kit_dialog);
        roomName = (EditText) findViewById(R.id.room_name);
        recyclerView = (RecyclerView) contactDialog.findViewById(R.id.contact_list);
        findViewById(R.id.room_image_thumbnail).setOnClickListener(this);
        // The close button goes through onBackPressed, so it first closes any open overlay. It can
        // also stay on the screen with a toast when an edited private room has no members.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        add_Frd = (Button) findViewById(R.id.add_friends);
        ImageView info_add_comment = (ImageView) findViewById(R.id.about_comment);
        // Opens a full-screen dialog that explains the comments-only option; its OK button only
        // dismisses it.
        info_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(CreateRoomActivity.this);
                fullViewDialog.setContentView(R.layout.comment_info_layout);
                fullViewDialog.show();
                TextView showMsg = (TextView) fullViewDialog.findViewById(R.id.show_msg);
                showMsg.setText("Alert");
                Button ok_btn = (Button) fullViewDialog.findViewById(R.id.ok_btn);
                ok_btn.setTypeface(BuddyUtils.Avenir_Medium(CreateRoomActivity.this));
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullViewDialog.dismiss();
                    }
                });
            }
        });
        filters = (EditText) contactDialog.findViewById(R.id.search_room);
        createRoom = (Button) findViewById(R.id.create_room);
        final TextView roomText = (TextView) findViewById(R.id.room_type_txt);
        switchCompat = (SwitchCompat) findViewById(R.id.room_type);
        comments_only = (SwitchCompat) findViewById(R.id.comments_only);
        Button btn_close = (Button) contactDialog.findViewById(R.id.btn_close);
        addTagUser = (TextView) contactLayout.findViewById(R.id.addTagUser);
        // These are the default labels for create mode with comments off. Edit mode overwrites
        // them below, and view mode overwrites them in getDatas.
        add_Frd.setText(getResources().getString(R.string.add_admin_user_friends));
        addTagUser.setText("Add User");
        // Keeps the button labels in step with the switch and the mode. For example, in edit mode
        // turning the switch on sets add_Frd to edit_admin_friends and addTagUser to
        // "Add\nContributor". View mode only ever shows view_friends. These labels matter because
        // add_Frd's click handler chooses its action by comparing its own text.
        comments_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    commentOnOFF = 1;
                    if(editType.equalsIgnoreCase("1")){
                        add_Frd.setText(getResources().getString(R.string.edit_admin_friends));
                        addTagUser.setText("Add\nContributor");
                    }else if(editType.equalsIgnoreCase("2")){
                        add_Frd.setText(getResources().getString(R.string.view_friends));
                    }else{
                        add_Frd.setText(getResources().getString(R.string.add_admin_friends));
                        addTagUser.setText("Add\nContributor");
                    }
                }else{
                    commentOnOFF = 0;
                    if(editType.equalsIgnoreCase("1")){
                        add_Frd.setText(getResources().getString(R.string.edit_admin_user_friends));
                        addTagUser.setText("Add User");
                    }else if(editType.equalsIgnoreCase("2")){
                        add_Frd.setText(getResources().getString(R.string.view_friends));
                    }else{
                        add_Frd.setText(getResources().getString(R.string.add_admin_user_friends));
                        addTagUser.setText("Add User");
                    }
                }
            }
        });

        ImageView info_premium_content = (ImageView) findViewById(R.id.info_premium_content);
        // Opens a full-screen dialog that explains premium content; its OK button only dismisses
        // it.
        info_premium_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(CreateRoomActivity.this);
                fullViewDialog.setContentView(R.layout.info_premium_content);
                fullViewDialog.show();
                TextView showMsg = (TextView) fullViewDialog.findViewById(R.id.show_msg);
                showMsg.setText("Premium content Alert");
                Button ok_btn = (Button) fullViewDialog.findViewById(R.id.ok_btn);
                ok_btn.setTypeface(BuddyUtils.Avenir_Medium(CreateRoomActivity.this));
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullViewDialog.dismiss();
                    }
                });
            }
        });

        final Intent intent = getIntent();
        if (intent != null) {
            // editType and roomId come from the extras. getDatas is called in every mode: it loads
            // the room for "1" and "2", and otherwise only builds the category grid with nothing
            // selected.
            editType = intent.getStringExtra("edit");
            // Edit mode hides the public/private control, so an existing room's type cannot be
            // switched here.
            if (editType.equalsIgnoreCase("1")) {
                roomStatus.setVisibility(View.GONE);
                add_Frd.setText(getResources().getString(R.string.edit_admin_user_friends));
                addTagUser.setText("Edit User");

            }
            roomId = intent.getStringExtra("roomId");
            getDatas();
        }

        // Closing the member dialog clears its search text and calls getDatas again. This fetches
        // the room anew and rebuilds roomMembers, selectedTagUser and the category grid from the
        // server.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filters.setText("");
                contactDialog.setVisibility(View.INVISIBLE);
                getDatas();
            }
        });

        // isPremium decides whether the price is checked and whether the entered price or "0" is
        // sent as cost.
        premium_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    priceLayout.setVisibility(View.VISIBLE);
                    isPremium = 1;
                } else {
                    priceLayout.setVisibility(View.GONE);
                    isPremium = 0;
                }
            }
        });

        // Only the switch position sets roomType. getDatas also writes it directly and then moves
        // the switch to match.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    roomType = "1";
                    roomText.setText(getResources().getString(R.string.private_room));
                } else {
                    roomType = "0";
                    roomText.setText(getResources().getString(R.string.public_room));
                }
            }
        });

        // Filters the room member list when viewing a room
        filters.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search runs only in view mode. It keeps members whose username contains the
                // text, ignoring case; for example "an" keeps "Daniel". Clearing the box shows the
                // full member list again.
                String text = editable.toString().trim().toLowerCase();
                if (editType.equalsIgnoreCase("2")) {
                    if (text.length() > 0) {
                        JSONArray searchList = new JSONArray();
                        for (int i = 0; i < roomMembers.length(); i++) {
                            if (roomMembers.optJSONObject(i).optString("username").toLowerCase().contains(text.toLowerCase())) {
                                searchList.put(roomMembers.optJSONObject(i));
                            }
                        }

                        // A new adapter is built on every edit. When nothing matches, the list is
                        // swapped for the search_no_user message.
                        if (searchList.length() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            ViewRoomMemberAdapter viewRoomMemberAdapter = new ViewRoomMemberAdapter(CreateRoomActivity.this, searchList);
                            recyclerView.setLayoutManager(new LinearLayoutManager(CreateRoomActivity.this));
                            recyclerView.setAdapter(viewRoomMemberAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.error_image);
                            TextView errorText = (TextView) errorLayout.findViewById(R.id.error_text);
                            errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                            errorText.setText(getResources().getString(R.string.search_no_user));
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        ViewRoomMemberAdapter viewRoomMemberAdapter = new ViewRoomMemberAdapter(CreateRoomActivity.this, roomMembers);
                        recyclerView.setLayoutManager(new LinearLayoutManager(CreateRoomActivity.this));
                        recyclerView.setAdapter(viewRoomMemberAdapter);
                    }
                }
            }
        });

        // The action depends on the button's current label. text1 and text2 are both the expected
        // add/edit label for the current mode and comment setting, and a match opens the user
        // search. The view_friends label, set in view mode, opens the member dialog instead. Any
        // other label does nothing.
        add_Frd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = add_Frd.getText().toString();
                String text1, text2, text3;
                if (editType.equalsIgnoreCase("1")) {
                    if(commentOnOFF == 1){
                        text1 = getResources().getString(R.string.edit_admin_friends);
                        text2 = text1;
                    }else{
                        text1 = getResources().getString(R.string.edit_admin_user_friends);
                        text2 = text1;
                    }
                } else {
                    if(commentOnOFF == 1){
                        text1 = getResources().getString(R.string.add_admin_friends);
                        text2 = text1;
                    }else{
                        text1 = getResources().getString(R.string.add_admin_user_friends);
                        text2 = text1;
                    }
                }

                if (type.equalsIgnoreCase(text1) || type.equalsIgnoreCase(text2)) {
                    ShowTagUser();
                } else if (type.equalsIgnoreCase(getResources().getString(R.string.view_friends))) {
                    ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.error_image);
                    TextView errorText = (TextView) errorLayout.findViewById(R.id.error_text);
                    // The tagged-user header is hidden, because this dialog only lists existing
                    // members.
                    TextView tagUser = (TextView) contactDialog.findViewById(R.id.tagUser);
                    tagUser.setVisibility(View.GONE);
                    if (roomMembers != null && roomMembers.length() > 0) {
                        // With members present, the member dialog zooms in and shows them all. The
                        // search box above it then filters the list through the watcher on
                        // filters.
                        YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).
                                duration(200).interpolate(new AccelerateDecelerateInterpolator()).playOn(contactDialog);
                        contactDialog.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ViewRoomMemberAdapter viewRoomMemberAdapter = new ViewRoomMemberAdapter(CreateRoomActivity.this, roomMembers);
                        recyclerView.setLayoutManager(new LinearLayoutManager(CreateRoomActivity.this));
                        recyclerView.setAdapter(viewRoomMemberAdapter);
                    } else {
                        // No members: the list is replaced by the empty_contact message in the
                        // dialog's error view.
                        errorLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                        errorText.setText(getResources().getString(R.string.empty_contact));
                    }
                }
            }
        });

        createRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label chooses the path: "Create Room" creates, and "Update Room" (set by
                // getDatas after a successful load) updates using the roomId extra. In view mode
                // the button is invisible.
                String type = createRoom.getText().toString();
                if (type.equalsIgnoreCase("Create Room")) {
                    createNewRoom();
                } else if (type.equalsIgnoreCase("Update Room")) {
                    UpdateRoom(intent.getStringExtra("roomId"));
                }
            }
        });
    }

    /**
     * Only the READY and ABSENT SIM states are handled. In any other state countryCode stays as it
     * was and getCurrency is not called. When the SIM is ready, an empty network country falls
     * back to the time-zone lookup.
     */
    private void getCountryCode(){
        TelephonyManager mTelephonyManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            int simState = mTelephonyManager.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_READY:
                    BuddyUtils.LogErrorMessage("getNetworkCountryIso", mTelephonyManager.getNetworkCountryIso());
                    countryCode = mTelephonyManager.getNetworkCountryIso();
                    if (countryCode == null || countryCode.trim().isEmpty()){
                        countryCode = getCountryCodeNoSIM(TimeZone.getDefault().getID());
                    }
                    Log.d("DevLog","Testing-"+countryCode);
                    getCurrency();
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:
                    TimeZone tz = TimeZone.getDefault();
                    BuddyUtils.LogErrorMessage("timeZone", tz.getID());
                    countryCode = getCountryCodeNoSIM(tz.getID());
                    getCurrency();
                    break;
            }
        }
    }

    /**
     * Finds the country whose "timezones" list has a "property" equal to the device time-zone ID
     * (for example "Europe/Paris"), ignoring case. The break only leaves the inner loop, so if
     * several countries list the same zone, the last one wins. It returns an empty string when
     * nothing matches or the raw file cannot be read or parsed.
     */
    private String getCountryCodeNoSIM(String timeZoneID){
        String country_code = "";
        try {
            String jsonString = ReadFiles.readRawFileAsString(CreateRoomActivity.this,R.raw.countries);
            JSONArray all_countries = new JSONArray(jsonString);
            for (int i=0;i<all_countries.length();i++){
                JSONObject jsonObject = all_countries.getJSONObject(i);
                JSONArray timezones = jsonObject.optJSONArray("timezones");
                if (timezones != null){
                    for (int j=0;j<timezones.length();j++){
                        JSONObject timeZone = timezones.optJSONObject(j);
                        if (timeZone.optString("property")
                                .equalsIgnoreCase(timeZoneID)){
                            country_code = jsonObject.optString("country_code");
                            break;
                        }
                    }
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return  country_code;
    }

    @SuppressLint("SetTextI18n")
    private void getCurrency(){
        // Runs only with a loaded table and a non-empty country code; otherwise it shows the
        // currency error toast.
        if (currencyResultsObj != null && countryCode != null && !countryCode.trim().isEmpty()) {
            for (int i = 0; i < currencyResultsObj.length(); i++) {
                // The table is keyed by upper-case code, so "in" is looked up as "IN". optString
                // returns the entry's JSON text, which is parsed again, and the entry is used only
                // when its "id" equals that key. On a match, currencyId becomes currency_type, and
                // a symbol such as "€" becomes the price hint and the label "Price (€)". The break
                // then ends the loop.
                String upperCase = countryCode.toUpperCase();
                String jsonObject = currencyResultsObj.optString(upperCase);
                try {
                    JSONObject country_details = new JSONObject(jsonObject);
                    if (country_details.optString("id").equalsIgnoreCase(upperCase)) {
                        BuddyUtils.LogErrorMessage("country_details", currencyResultsObj.optString(countryCode));
                        currency_type = country_details.optString("currencyId");
                        String currencySymbol = country_details.optString("currencySymbol");
                        BuddyUtils.LogErrorMessage("currencySymbol_above_price", currencySymbol);
                        price.setHint(currencySymbol);
                        price_label.setText("Price ("+currencySymbol+")");
                        BuddyUtils.LogErrorMessage("currencySymbol_below_price", currencySymbol);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            BuddyUtils.ShowToast(getResources().getString(R.string.error_msg_currency));
        }
    }

    /**
     * Opens the user-search overlay. Because finalResult has just been replaced with an empty
     * list, the first branch below never runs here: the overlay always opens on the "Search for
     * users" prompt, and rows appear only after a search response.
     */
    private void ShowTagUser() {
        contactLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn)
                .duration(200)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(contactLayout);
        // Consumes taps on the overlay so they do not reach the form below it.
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final EditText filter = (EditText) contactLayout.findViewById(R.id.global_search_room);
        filter.setHint("Add users on theVOIZapp");
        final View errorLayout = contactLayout.findViewById(R.id.error_layout);
        final RecyclerView local_contact_list = (RecyclerView) contactLayout.findViewById(R.id.contact_list);
        finalResult = new ArrayList<>();
        if(finalResult.size() > 0){
            addTagUser.setVisibility(View.VISIBLE);
            CreateRoomTaggedUserAdapter vitalmentorUsersAdapter = new CreateRoomTaggedUserAdapter(finalResult, getApplicationContext(), commentOnOFF, editType);
            local_contact_list.setLayoutManager(new LinearLayoutManager(CreateRoomActivity.this));
            local_contact_list.setAdapter(vitalmentorUsersAdapter);
            BuddyUtils.LogDebugMessage("ItemCount", String.valueOf(vitalmentorUsersAdapter.getItemCount()));
            errorLayout.setVisibility(View.GONE);
            local_contact_list.setVisibility(View.VISIBLE);
        }else{
            addTagUser.setVisibility(View.GONE);
            local_contact_list.setVisibility(View.GONE);
            ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.error_image);
            TextView errorText = (TextView) errorLayout.findViewById(R.id.error_text);
            errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_people_search));
            errorText.setText("Search for users\nto add as room contributors");
            errorLayout.setVisibility(View.VISIBLE);
        }
        Button btn_close = (Button) contactLayout.findViewById(R.id.btn_close);
        btn_close.setText("Done");
        // Done hides the overlay and clears the search box; clearing sends no search, because the
        // watcher only posts for non-empty text. It then sorts selectedTagUser by user_id, as
        // strings, so "10" sorts before "9". An entry is kept only if the next entry's user_id
        // differs, which keeps the last of each run of equal ids. For example, ids 7, 3, 7 sort to
        // 3, 7, 7, and 3 plus the second 7 remain.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactLayout.setVisibility(View.GONE);
                filter.setText("");

                Collections.sort(selectedTagUser, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject s1, JSONObject s2) {
                        return s1.optString("user_id").compareTo(s2.optString("user_id"));
                    }
                });
                List<JSONObject> removedDuplicates = new ArrayList<>();
                if(selectedTagUser != null) {
                    for (int i = 0; i < selectedTagUser.size(); i++) {
                        String chatID = selectedTagUser.get(i).optString("user_id");
                        String chatIDIncremented = "";
                        int ii = i + 1;
                        if (ii < selectedTagUser.size()) {
                            chatIDIncremented = selectedTagUser.get(ii).optString("user_id");
                        }
                        if (!chatID.equalsIgnoreCase(chatIDIncremented)) {
                            removedDuplicates.add(selectedTagUser.get(i));
                        }
                    }
                }
                selectedTagUser = removedDuplicates;
                BuddyUtils.LogDebugMessage("selectedTagUser_count", String.valueOf(selectedTagUser.size()));
                BuddyUtils.LogDebugMessage("selectedTagUser_count_list", selectedTagUser.toString());
            }
        });

        final RelativeLayout searchLoaderLayout = (RelativeLayout) contactLayout.findViewById(R.id.searchLoaderLayout);

        // Each non-empty edit posts a GENERAL_SEARCH request with the trimmed text as "key". An
        // empty box sends nothing and leaves the current rows.
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 ) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("key",filter.getText().toString().trim());
                        PostHelper.PostMethodGeneralSearch(CreateRoomActivity.this, URLUtils.GENERAL_SEARCH, params, searchLoaderLayout, filter, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response != null) {
                                    // Only a response with success "1" updates the overlay. Other
                                    // responses leave it as it was.
                                    if (response.optString("success").equalsIgnoreCase("1")) {
                                        JSONArray results = response.optJSONArray("results");
                                        if (results.length() > 0){
                                            List<JSONObject> tempResults = new ArrayList<>();
                                            for (int i=0;i<results.length();i++){
                                                // The signed-in user is left out of the results.
                                                // Every other result gets default flags (not
                                                // selected, not a contributor, post_access "0") and
                                                // the current roomId.
                                                String user_id = BuddyUtils.getKey(AppController.getContext(), BuddyUtils.Cons.USER_ID);
                                                if (!user_id.equalsIgnoreCase(results.optJSONObject(i).optString("user_id"))){
                                                    try {
                                                        JSONObject selectedObj = results.optJSONObject(i);
                                                        selectedObj.put("selected", "false");
                                                        selectedObj.put("contributor", "false");
                                                        selectedObj.put("post_access", "0");
                                                        selectedObj.put("room_id", roomId);
                                                        tempResults.add(selectedObj);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            Collections.sort(tempResults, new Comparator<JSONObject>() {
                                                @Override
                                                public int compare(JSONObject s1, JSONObject s2) {
                                                    return s1.optString("user_id").compareTo(s2.optString("user_id"));
                                                }
                                            });

                                            // Merges the results with the current selection. For
                                            // each result, the selection is walked in order. A
                                            // match that is selected and a contributor marks the
                                            // result selected and contributor and stops. A match
                                            // that is only selected marks it selected and stops.
                                            // Each non-matching entry on the way clears both flags
                                            // and adds the same object again. For example, with
                                            // selection [A contributor, B] and result B, B is
                                            // added once with flags cleared and then again marked
                                            // selected. Both slots point to one object, which ends
                                            // up selected.
                                            if (selectedTagUser.size() > 0){
                                                for (int i=0;i<tempResults.size();i++){
                                                    String user_id = tempResults.get(i).optString("user_id");
                                                    JSONObject tempObj = tempResults.get(i);
                                                    for (int j=0;j<selectedTagUser.size();j++){
                                                        String selected_user_id = selectedTagUser.get(j).optString("user_id");
                                                        String contributor = selectedTagUser.get(j).optString("contributor");
                                                        String selected = selectedTagUser.get(j).optString("selected");
                                                        if (selected_user_id.equalsIgnoreCase(user_id) && contributor.equalsIgnoreCase("true") && selected.equalsIgnoreCase("true")){
                                                            try {
                                                                tempObj.remove("selected");
                                                                tempObj.put("selected","true");
                                                                tempObj.remove("contributor");
                                                                tempObj.put("contributor","true");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            finalResult.add(tempObj);
                                                            break;
                                                        } else if (selected_user_id.equalsIgnoreCase(user_id) && selected.equalsIgnoreCase("true")){
                                                            try {
                                                                tempObj.remove("selected");
                                                                tempObj.put("selected","true");
                                                                tempObj.remove("contributor");
                                                                tempObj.put("contributor","false");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            finalResult.add(tempObj);
                                                            break;
                                                        } else {
                                                            try {
                                                                tempObj.remove("selected");
                                                                tempObj.put("selected","false");
                                                                tempObj.remove("contributor");
                                                                tempObj.put("contributor","false");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            finalResult.add(tempObj);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With nothing selected, the tagged results are
                                                // shown as they are.
                                                finalResult = tempResults;
                                            }
                                            // The merge can add one object several times, so
                                            // finalResult is sorted by user_id and collapsed. Of
                                            // each run of equal ids, only the last entry is kept,
                                            // the same way as on Done.
                                            Collections.sort(finalResult, new Comparator<JSONObject>() {
                                                @Override
                                                public int compare(JSONObject s1, JSONObject s2) {
                                                    return s1.optString("user_id").compareTo(s2.optString("user_id"));
                                                }
                                            });
                                            BuddyUtils.LogDebugMessage("FinalArray",finalResult.toString());

                                            List<JSONObject> removedDuplicates = new ArrayList<>();
                                            if(finalResult.size() > 0) {
                                                for (int i = 0; i < finalResult.size(); i++) {
                                                    String chatID = finalResult.get(i).optString("user_id");
                                                    String chatIDIncremented = "";
                                                    int ii = i + 1;
                                                    if (ii < finalResult.size()) {
                                                        chatIDIncremented = finalResult.get(ii).optString("user_id");
                                                    }
                                                    if (!chatID.equalsIgnoreCase(chatIDIncremented)) {
                                                        removedDuplicates.add(finalResult.get(i));
                                                    }
                                                }
                                                finalResult = removedDuplicates;
                                                BuddyUtils.LogDebugMessage("removedDuplicates", finalResult.toString());
                                            } else {
                                                finalResult = tempResults;
                                            }

                                            // Filters again against the text in the box when the
                                            // response arrives, which may have changed since the
                                            // request. Only usernames containing it, ignoring
                                            // case, are kept; for example "sam" keeps "Samuel". If
                                            // the box is empty by then, the unmerged tempResults
                                            // list is shown instead.
                                            try {
                                                String filter_text = filter.getText().toString().trim();
                                                List<JSONObject> searchList = new ArrayList<>();
                                                if (filter_text.length() > 0){
                                                    for (int i=0;i<finalResult.size();i++){
                                                        if (finalResult.get(i).optString("username").toLowerCase()
                                                                .contains(filter_text.toLowerCase())){
                                                            searchList.add(finalResult.get(i));
                                                        }
                                                    }
                                                    finalResult = searchList;
                                                } else {
                                                    finalResult = tempResults;
                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            // The adapter receives commentOnOFF and editType along
                                            // with the rows. The addTagUser header shows only when
                                            // there are rows.
                                            if(finalResult.size() > 0){
                                                addTagUser.setVisibility(View.VISIBLE);
                                                CreateRoomTaggedUserAdapter vitalmentorUsersAdapter = new CreateRoomTaggedUserAdapter(finalResult, getApplicationContext(), commentOnOFF, editType);
                                                local_contact_list.setLayoutManager(new LinearLayoutManager(CreateRoomActivity.this));
                                                local_contact_list.setAdapter(vitalmentorUsersAdapter);
                                                errorLayout.setVisibility(View.GONE);
                                                local_contact_list.setVisibility(View.VISIBLE);
                                            }else{
                                                addTagUser.setVisibility(View.GONE);
                                                local_contact_list.setVisibility(View.GONE);
                                                ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.error_image);
                                                TextView errorText = (TextView) errorLayout.findViewById(R.id.error_text);
                                                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
                                                errorText.setText(getResources().getString(R.string.search_no_user));
                                                errorLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            addTagUser.setVisibility(View.GONE);
                                            local_contact_list.setVisibility(View.GONE);
                                            ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.error_image);
                                            TextView errorText = (TextView) errorLayout.findViewById(R.id.error_text);
                                            errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
                                            errorText.setText(getResources().getString(R.string.search_no_user));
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

    /**
     * Returns the "results" object of the raw currencysymbol file. It returns null when the file
     * cannot be read or parsed, or when it has no such object.
     */
    public JSONObject getCurrencyFromCountry() {
        JSONObject results = null;
        try {
            String jsonString = ReadFiles.readRawFileAsString(this, R.raw.currencysymbol);
            results = new JSONObject(jsonString).optJSONObject("results");
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Edit and view modes post room_id to VIEW_ROOM and fill the form from a successful response.
     * Create mode only builds the category grid with an empty selection.
     */
    private void getDatas() {
        try {
            JSONObject params = new JSONObject();
            params.put("room_id", roomId);

            if (editType.equalsIgnoreCase("1") || editType.equalsIgnoreCase("2")) {
                final ImageView roomThumnail = (ImageView) findViewById(R.id.room_image_thumbnail);
                PostHelper.PostMethodWithOutProgress(CreateRoomActivity.this, URLUtils.VIEW_ROOM, params, new VolleyCallback() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        if (response != null) {
                            if (response.optString("success").equalsIgnoreCase("1")) {
                                // Relabelling the button sends its next click to UpdateRoom.
                                createRoom.setText("Update Room");
                                roomName.setText(response.optString("room_name"));
                                // admin_ID is used below to mark the admin member and to decide
                                // edit_option for every member.
                                admin_ID = response.optString("admin_id");
                                BuddyUtils.NormalImageLoader(CreateRoomActivity.this, response.optString("room_image"), progressBar, roomThumnail, getResources().getDrawable(R.drawable.ic_image));
                                room_Image = response.optString("room_image");
                                // Only "0" and "1" are handled. Moving the switch fires its
                                // listener, which sets roomType and the room label again. The
                                // share row shows only for public rooms.
                                roomType = response.optString("is_private");
                                if (roomType.equalsIgnoreCase("0")) {
                                    switchCompat.setChecked(false);
                                    roomShare.setVisibility(View.VISIBLE);
                                } else if (roomType.equalsIgnoreCase("1")) {
                                    switchCompat.setChecked(true);
                                    roomShare.setVisibility(View.GONE);
                                }
                                price.setText(response.optString("cost"));
                                // setChecked fires the premium and comments listeners, so
                                // isPremium, commentOnOFF, the price row and the add-user labels
                                // follow the loaded room.
                                if (response.optString("is_premium").equalsIgnoreCase("1")){
                                    premium_on_off.setChecked(true);
                                } else {
                                    premium_on_off.setChecked(false);
                                }
                                if(response.optString("public_access").equalsIgnoreCase("1")){
                                    comments_only.setChecked(true);
                                }else{
                                    comments_only.setChecked(false);
                                }
                                // Premium status cannot be changed for an existing room, in edit
                                // or in view mode.
                                premium_on_off.setEnabled(false);
                                // View mode locks every input, hides the update button and the
                                // image-change label, and relabels add_Frd so that its click lists
                                // the members.
                                if(editType.equalsIgnoreCase("2")){
                                    filters.setHint(getResources().getString(R.string.user_search_msg));
                                    roomName.setEnabled(false);
                                    price.setEnabled(false);
                                    premium_on_off.setEnabled(false);
                                    add_Frd.setText(getResources().getString(R.string.view_friends));
                                    add_Frd.setBackground(getResources().getDrawable(R.drawable.button_field_pattern_black));
                                    roomThumnail.setEnabled(false);
                                    switchCompat.setEnabled(false);
                                    comments_only.setEnabled(false);
                                    createRoom.setVisibility(View.INVISIBLE);
                                    TextView imageChangeLabel = (TextView) CreateRoomActivity.this.findViewById(R.id.image_change_label);
                                    imageChangeLabel.setVisibility(View.GONE);
                                }

                                // The room's image is already stored, so loading starts at 2 and
                                // UpdateRoom does not block on the upload state.
                                loading = 2;
                                // The room's own categories are collected and sorted by string id,
                                // then passed to GetCategory to be marked selected in the grid.
                                JSONArray all_category = response.optJSONArray("all_category");
                                List<JSONObject> categoryType = new ArrayList<>();
                                if (all_category != null && all_category.length() > 0) {
                                    for (int i = 0; i < all_category.length(); i++) {
                                        JSONObject categoryObject = all_category.optJSONObject(i);
                                        categoryType.add(categoryObject);
                                    }
                                }

                                Collections.sort(categoryType, new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject s1, JSONObject s2) {
                                        return s1.optString("id").compareTo(s2.optString("id"));
                                    }
                                });

                                // org.json returns the contained objects themselves, so the keys
                                // put below show up in both roomMembers and selectedTagUser. Each
                                // member gets selected "true", user_id copied from id, room_id,
                                // admin "1" for the admin, contributor from post_access "1", and
                                // edit_option "1" for all members when the signed-in user is the
                                // admin. With no members, selectedTagUser keeps its previous list.
                                roomMembers = response.optJSONArray("room_members");
                                if (roomMembers != null && roomMembers.length() > 0) {
                                    selectedTagUser = new ArrayList<>();
                                    for (int i = 0; i < roomMembers.length(); i++) {
                                        try {
                                            JSONObject obj = roomMembers.optJSONObject(i);
                                            obj.put("selected", "true");
                                            obj.put("user_id", obj.optString("id"));
                                            obj.put("room_id", roomId);
                                            if (roomMembers.optJSONObject(i).optString("id").equalsIgnoreCase(admin_ID)) {
                                                obj.put("admin", "1");
                                            }
                                            if (roomMembers.optJSONObject(i).optString("post_access").equalsIgnoreCase("1")) {
                                                obj.put("contributor", "true");
                                            } else {
                                                obj.put("contributor", "false");
                                            }
                                            if (admin_ID.equalsIgnoreCase(BuddyUtils.getKey(CreateRoomActivity.this, BuddyUtils.Cons.USER_ID))) {
                                                obj.put("edit_option", "1");
                                            } else {
                                                obj.put("edit_option", "0");
                                            }
                                            selectedTagUser.add(obj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                GetCategory(categoryType);

                                // Builds a Branch link for the room. The title is the room name,
                                // the image is the room image or the app logo when the image is
                                // not a valid URL, and the link carries room_id, deep_link_type
                                // "room", room_type and the current time in milliseconds. On
                                // success the short URL goes to a plain-text share chooser; on
                                // error nothing happens.
                                roomShare.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String room_image = (URLUtil.isValidUrl(response.optString("room_image")))
                                                ? response.optString("room_image")
                                                : URLUtils.VoizAppLogo;

                                        BranchUniversalObject buo = new BranchUniversalObject()
                                                .setCanonicalIdentifier("content/12345")
                                                .setTitle(response.optString("room_name"))
                                                .setContentDescription("Voiz App Room Invite")
                                                .setContentImageUrl(room_image)
                                                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                                        LinkProperties linkProperties = new LinkProperties()
                                                .setChannel("facebook")
                                                .setFeature("sharing")
                                                .setCampaign("content 123 launch")
                                                .setStage("new user")
                                                .addControlParameter("$desktop_url", "http://www.roomshare.example/")
                                                .addControlParameter("room_id", roomId)
                                                .addControlParameter("deep_link_type", "room")
                                                .addControlParameter("room_type", roomType)
                                                .addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));

                                        buo.generateShortUrl(CreateRoomActivity.this, linkProperties,
                                                new Branch.BranchLinkCreateListener() {
                                                    @Override
                                                    public void onLinkCreate(String url, BranchError error) {
                                                        if (error == null) {
                                                            BuddyUtils.LogDebugMessage("share_profile", "onClick: " + url);
                                                            Intent share = new Intent();
                                                            share.setAction(Intent.ACTION_SEND);
                                                            share.putExtra(Intent.EXTRA_TEXT, url);
                                                            share.setType("text/plain");
                                                            startActivity(Intent.createChooser(share, ""));
                                                        }
                                                    }
                                                });
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                GetCategory(new ArrayList<JSONObject>());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: name, image, upload state, then mode rules. For example, after
     * a new image is picked for an existing room, IN_PROGRESS sets loading to 0 and this shows the
     * uploading toast until COMPLETED sets it back to 2. Private rooms also need at least one
     * member. Both types need a selected category. Premium rooms go through
     * checkRoomCostValidation in mode 2; otherwise private rooms call updateRooms and public rooms
     * call updatesRooms.
     */
    private void UpdateRoom(String country_code) {
        if (roomName.getText().toString().trim().length() == 0) {
            BuddyUtils.ShowToast(getResources().getString(R.string.enter_the_roomName));
        } else if (room_Image.isEmpty()) {
            BuddyUtils.ShowToast(getResources().getString(R.string.enter_the_roomImage));
        } else if(loading == 1) {
            BuddyUtils.ShowToast(getResources().getString(R.string.uploading_failed_image));
        } else if(loading == 0) {
            BuddyUtils.ShowToast(getResources().getString(R.string.uploading_images));
        } else if(loading == 2) {
            if(roomType.equalsIgnoreCase("1")) {
                if (selectedTagUser.size() <= 0) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.add_the_friend));
                } else if (CategoryAdapter.categoryList.size() <= 0) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.select_the_category));
                } else if (isPremium == 1) {
                    if (price.getText().toString().matches("")) {
                        BuddyUtils.ShowToast(getResources().getString(R.string.select_price));
                    } else if (Double.valueOf(price.getText().toString()) <= 0) {
                        BuddyUtils.ShowToast(getResources().getString(R.string.select_min_price));
                    } else {
                        checkRoomCostValidation(2);
                    }
                } else {
                    updateRooms();
                }
            } else {
                if (CategoryAdapter.categoryList.size() <= 0) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.select_the_category));
                } else if (isPremium == 1){
                    if (price.getText().toString().matches("")) {
                        BuddyUtils.ShowToast(getResources().getString(R.string.select_price));
                    } else {
                        checkRoomCostValidation(2);
                    }
                } else {
                    updatesRooms();
                }
            }
        }
    }

    /**
     * Posts the EDIT_ROOM body: name, image, room_id, is_private, is_premium, country, cost (the
     * entered price when premium, otherwise "0") and public_access. Categories and members are not
     * part of it. On success "1" it toasts and goes back; on "0" it shows the message; any other
     * value is ignored.
     */
    private void updatesRooms() {
        JSONObject params = new JSONObject();
        try {
            params.put("room_name", roomName.getText().toString().trim());
            params.put("room_image", room_Image);
            params.put("room_id", roomId);
            params.put("is_private", roomType);
            params.put("is_premium", String.valueOf(isPremium));
            params.put("country", countryCode);
            if (isPremium == 1){
                params.put("cost", price.getText().toString().trim());
            } else {
                params.put("cost", "0");
            }

            if (commentOnOFF == 1) {
                params.put("public_access", "1");
            } else {
                params.put("public_access", "0");
            }
            PostHelper.PostMethodWithAccessTokenProgressBar(CreateRoomActivity.this, URLUtils.EDIT_ROOM, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            BuddyUtils.ShowToast(response.optString("message"));
                            onBackPressed();
                        } else if (response.optString("success").equalsIgnoreCase("0")) {
                            BuddyUtils.ShowToast(response.optString("message"));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same EDIT_ROOM body as updatesRooms. This is the update used by private
     * non-premium rooms and by the currency check and its dialog.
     */
    private void updateRooms() {
        JSONObject params = new JSONObject();
        try {
            params.put("room_name", roomName.getText().toString().trim());
            params.put("room_image", room_Image);
            params.put("room_id", roomId);
            params.put("is_private", roomType);
            params.put("is_premium", String.valueOf(isPremium));
            params.put("country", countryCode);
            if (isPremium == 1){
                params.put("cost", price.getText().toString().trim());
            } else {
                params.put("cost", "0");
            }

            if (commentOnOFF == 1) {
                params.put("public_access", "1");
            } else {
                params.put("public_access", "0");
            }
            PostHelper.PostMethodWithAccessTokenProgressBar(CreateRoomActivity.this, URLUtils.EDIT_ROOM, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            BuddyUtils.ShowToast(response.optString("message"));
                            onBackPressed();
                        } else if (response.optString("success").equalsIgnoreCase("0")) {
                            BuddyUtils.ShowToast(response.optString("message"));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the cropped file at this path to the image bucket, using its file name as the object
     * key. Credentials come from a Cognito pool in US_EAST_1, and the S3 client is set to
     * US_WEST_2. States are compared by name: IN_PROGRESS shows progress and sets loading 0,
     * WAITING_FOR_NETWORK only shows a toast, FAILED sets loading 1, and COMPLETED sets loading 2
     * and builds room_Image from the endpoint, bucket and file name.
     */
    private void uploadImageToAWS(String fisreactToken) {
        final File file = new File(fisreactToken);
        CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                "us-east-1:YOUR_IDENTITY_POOL_ID",
                Regions.US_EAST_1);
        AmazonS3Client s3Client = new AmazonS3Client(cognitoCachingCredentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));
        TransferUtility transferUtility = new TransferUtility(s3Client, CreateRoomActivity.this);
        TransferObserver observer = transferUtility.upload(BuddyUtils.IMAGE_BUCKET_NAME, file.getName(), file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state.toString().equalsIgnoreCase(TransferState.IN_PROGRESS.name())) {
                    progressBar.setVisibility(View.VISIBLE);
                    loading = 0;
                } else if (state.toString().equalsIgnoreCase(TransferState.WAITING_FOR_NETWORK.name())) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.network_error));
                } else if (state.toString().equalsIgnoreCase(TransferState.FAILED.name())) {
                    loading = 1;
                    progressBar.setVisibility(View.INVISIBLE);
                    BuddyUtils.ShowToast(getResources().getString(R.string.uploading_failed_image));
                } else if (state.toString().equalsIgnoreCase(TransferState.COMPLETED.name())) {
                    loading = 2;
                    progressBar.setVisibility(View.INVISIBLE);
                    room_Image = BuddyUtils.AWS_ENDPOINT + "/" + BuddyUtils.IMAGE_BUCKET_NAME + "/" + file.getName();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
            }
        });
    }

    /**
     * room_Image stays empty until the first upload completes, so the image check covers a first
     * upload that is still running. The loading 0 branch is reached when a later image is
     * uploading after an earlier one finished. Private non-premium rooms use createsRooms. Public
     * non-premium rooms use createsRoom with the fixed currency "INR". Premium rooms go through
     * checkRoomCostValidation in mode 1 and get the currency the server returns.
     */
    private void createNewRoom() {
        if (roomName.getText().toString().trim().length() == 0) {
            BuddyUtils.ShowToast(getResources().getString(R.string.enter_the_roomName));
        } else if (room_Image.isEmpty()) {
            BuddyUtils.ShowToast(getResources().getString(R.string.enter_the_roomImage));
        } else if (loading == 1) {
            BuddyUtils.ShowToast(getResources().getString(R.string.uploading_failed_image));
        } else if (loading == 0) {
            BuddyUtils.ShowToast(getResources().getString(R.string.uploading_images));
        } else if (loading == 2) {
            // creating room
            if (roomType.equalsIgnoreCase("1")) {
                if (selectedTagUser.size() <= 0) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.add_the_friend));
                } else if (CategoryAdapter.categoryList.size() <= 0) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.select_the_category));
                } else if (isPremium == 1){
                    if (price.getText().toString().matches("")) {
                        BuddyUtils.ShowToast(getResources().getString(R.string.select_price));
                    } else if (Double.valueOf(price.getText().toString()) <= 0) {
                        BuddyUtils.ShowToast(getResources().getString(R.string.select_min_price));
                    } else {
                        checkRoomCostValidation(1);
                    }
                } else {
                    createsRooms();
                }
            } else {
                // In the public branch, a null category list skips this check and moves on to the
                // premium check.
                if (CategoryAdapter.categoryList != null && CategoryAdapter.categoryList.size() <= 0) {
                    BuddyUtils.ShowToast(getResources().getString(R.string.select_the_category));
                } else if (isPremium == 1) {
                    if (price.getText().toString().matches("")) {
                        BuddyUtils.ShowToast(getResources().getString(R.string.select_price));
                    } else if (Double.valueOf(price.getText().toString()) <= 0) {
                        BuddyUtils.ShowToast(getResources().getString(R.string.select_min_price));
                    } else {
                        checkRoomCostValidation(1);
                    }
                } else {
                    createsRoom("INR");
                }
            }
        }
    }

    /**
     * Asks the server whether currency_type supports the entered price. In mode 1 it creates the
     * room with the currency the server returns; in mode 2 it updates. When the currency is
     * unsupported, the server message is shown and confirming it goes on in the same mode.
     */
    private void checkRoomCostValidation(final int value){
        JSONObject params = new JSONObject();
        try {
            // currency_type is empty when getCurrency never matched a country. The price is sent
            // as the trimmed text from the field.
            params.put("currency_type", currency_type);
            params.put("room_premium_cost", price.getText().toString().trim());
            PostHelper.PostMethodWithAccessToken(CreateRoomActivity.this, URLUtils.SUPPORTED_CURRENCY, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Any response other than success "1" shows the server message as a toast. In
                    // mode 2 the currency returned by the server is not used.
                    if (response != null && response.optString("success").equalsIgnoreCase("1")) {
                        if (response.optString("is_supported").equalsIgnoreCase("1")){
                            if (value == 1) {
                                createsRoom(response.optString("currency_type"));
                            } else if (value == 2) {
                                updateRooms();
                            }
                        } else {
                            ShowMsgDialog(response.optString("message"), response.optString("currency_type"), value);
                        }
                    } else {
                        BuddyUtils.ShowToast(response.optString("message") );
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled. Its only button creates the room with the given currency
     * (mode 1) or saves the edits (mode 2).
     */
    private void ShowMsgDialog(String message, final String currency, final int value){
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateRoomActivity.this);
        builder.setTitle("Alert")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Any value other than 2 creates the room with the currency the server
                        // sent with the message.
                        if (value == 2) updateRooms(); else createsRoom(currency);
                    }
                });
        builder.show();
    }

    /**
     * The request body uses "roomname" and "roomimage", unlike the "room_name" and "room_image"
     * keys of the edit requests. After the one-time append of the current user, the list is not
     * empty, so room_invites is sent on the first call. On success "1" it toasts, goes back and
     * resets AccountFragment.init to 0; any other result shows the server message.
     */
    private void createsRoom(String currency_type) {
        JSONObject params = new JSONObject();
        try {
            if(createRoomCount == 0){
                JSONObject current_user = new JSONObject();
                current_user.put("user_id", BuddyUtils.getKey(CreateRoomActivity.this, BuddyUtils.Cons.USER_ID));
                current_user.put("post_access","1");
                selectedTagUser.add(current_user);
                createRoomCount++;
            }
            if (isPremium == 1){
                params.put("cost", price.getText().toString().trim());
            } else {
                params.put("cost", "0");
            }
            params.put("is_premium", String.valueOf(isPremium));
            params.put("country", countryCode);
            params.put("roomname", roomName.getText().toString().trim());
            params.put("roomimage", room_Image);
            params.put("room_category", CategoryAdapter.categoryList);
            params.put("currency_type", currency_type);
            if (commentOnOFF == 1) {
                params.put("public_access", "1");
            } else {
                params.put("public_access", "0");
            }
            if (selectedTagUser.size() > 0) {
                params.put("room_invites", selectedTagUser);
            }
            params.put("is_private", roomType);

            PostHelper.PostMethodWithAccessTokenProgressBar(CreateRoomActivity.this, URLUtils.CREATE_ROOM, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            BuddyUtils.ShowToast(response.optString("message"));
                            onBackPressed();
                            AccountFragment.init = 0;
                        } else {
                            BuddyUtils.ShowToast(response.optString("message"));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a private, non-premium room; createNewRoom reaches it only on that path. The current
     * user is appended with post_access "1" only on the first call, tracked by createRoomCount.
     * No currency_type is sent.
     */
    private void createsRooms() {
        JSONObject params = new JSONObject();
        try {
            if(createRoomCount == 0){
                JSONObject current_user = new JSONObject();
                current_user.put("user_id", BuddyUtils.getKey(CreateRoomActivity.this, BuddyUtils.Cons.USER_ID));
                current_user.put("post_access","1");
                selectedTagUser.add(current_user);
                createRoomCount++;
            }
            params.put("roomname", roomName.getText().toString().trim());
            params.put("roomimage", room_Image);
            if (isPremium == 1){
                params.put("cost", price.getText().toString().trim());
            } else {
                params.put("cost", "0");
            }
            params.put("country", countryCode);
            params.put("is_premium", String.valueOf(isPremium));
            params.put("room_category", CategoryAdapter.categoryList);
            if (roomType.equalsIgnoreCase("1")) {
                params.put("room_invites", selectedTagUser);
            }
            if (commentOnOFF == 1) {
                params.put("public_access", "1");
            } else {
                params.put("public_access", "0");
            }
            params.put("is_private", roomType);
            // Only success "1" and "0" are acted on; any other value is ignored.
            PostHelper.PostMethodWithAccessTokenProgressBar(CreateRoomActivity.this, URLUtils.CREATE_ROOM, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            BuddyUtils.ShowToast(response.optString("message"));
                            onBackPressed();
                            AccountFragment.init = 0;
                        } else if (response.optString("success").equalsIgnoreCase("0")) {
                            BuddyUtils.ShowToast(response.optString("message"));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every category and builds the grid (three columns). A server category whose id
     * matches one in selectArray, ignoring case, gets selected "1", and the room's own category
     * object is added to editCategoryList. With a non-empty selectArray, the other categories get
     * no "selected" key; with an empty one, every category gets "0". For example, server
     * categories 1, 2 and 3 with room category 2 leave only 2 marked. The adapter mode is 1 for
     * edit, 2 for view and 0 for create.
     */
    private void GetCategory(final List<JSONObject> selectArray) {
        editCategoryList = new ArrayList<>();
        PostHelper.getMethodWithHeader(CreateRoomActivity.this, URLUtils.ROOM_CATEGORY, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.room_category_list);
                // statusCode is compared as a string. Any value other than "200", or an empty
                // category list, hides the grid.
                if (response.optString("statusCode").equalsIgnoreCase("200")) {
                    JSONArray categoryList = response.optJSONArray("all_categories");
                    if (categoryList.length() > 0) {
                        JSONArray roomCategoryType = new JSONArray();
                        for (int i = 0; i < categoryList.length(); i++) {
                            JSONObject obj = categoryList.optJSONObject(i);
                            String id = obj.optString("id");
                            if (selectArray != null && selectArray.size() > 0) {
                                for (int j = 0; j < selectArray.size(); j++) {
                                    if (id.equalsIgnoreCase(selectArray.get(j).optString("id"))) {
                                        try {
                                            JSONObject categoryObj = selectArray.get(j);
                                            obj.put("selected", "1");
                                            editCategoryList.add(categoryObj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                                try {
                                    obj.put("roomId", roomId);
                                    roomCategoryType.put(obj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    obj.put("selected", "0");
                                    obj.put("roomId", roomId);
                                    roomCategoryType.put(obj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        recyclerView.setLayoutManager(new GridLayoutManager(CreateRoomActivity.this, 3));
                        if (editType.equalsIgnoreCase("1")) {
                            recyclerView.setAdapter(new CategoryAdapter(roomCategoryType, CreateRoomActivity.this, 1));
                            recyclerView.setVisibility(View.VISIBLE);
                        } else if (editType.equalsIgnoreCase("2")) {
                            recyclerView.setAdapter(new CategoryAdapter(roomCategoryType, CreateRoomActivity.this, 2));
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setAdapter(new CategoryAdapter(roomCategoryType, CreateRoomActivity.this, 0));
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the thumbnail is handled. From API 23, the picker opens only after
        // onRequestPermissionsResult finds all three permissions granted; older versions open it
        // at once.
        switch (view.getId()) {
            case R.id.room_image_thumbnail:
                BuddyUtils.HideKeyBoard(CreateRoomActivity.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getMediaPermission();
                } else {
                    pickImageFromAsset();
                }
                break;
        }

    }

    /**
     * Shows the camera/gallery sheet. Its listeners are set again on every call, replacing the
     * previous ones. Camera uses request code 2 and gallery uses 3, and the sheet is hidden after
     * either choice, even when no camera app resolves the intent.
     */
    private void pickImageFromAsset() {
        View container = choiceDialog.findViewById(R.id.container_layout);
        View cancel_action = choiceDialog.findViewById(R.id.cancel_action);
        BuddyUtils.customView(container, getResources().getColor(R.color.bg_color), 0);
        BuddyUtils.customViewBottomCornerRadius(cancel_action, getResources().getColor(R.color.black), 0);
        YoYo.with(com.daimajia.androidanimations.library.Techniques.BounceIn)
                .duration(300)
                .delay(100)
                .playOn(dialog);
        choiceDialog.setVisibility(View.VISIBLE);

        choiceDialog.findViewById(R.id.camera_layouts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(CreateRoomActivity.this.getPackageManager()) != null) {
                    // From API 23 the camera gets a FileProvider content URI, because from API 24
                    // passing a file URI to another app throws FileUriExposedException. The
                    // absolute path is kept in path for cropping; this branch's local photoURI
                    // does not touch the field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        File photoFile = BuddyUtils.saveImage();
                        path = photoFile.getAbsolutePath();
                        Uri photoURI = FileProvider.getUriForFile(CreateRoomActivity.this,
                                CreateRoomActivity.this.getString(R.string.file_provider_authority),
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 2);
                    } else {
                        // Below API 23 a plain file URI is used and kept in the photoURI field,
                        // which onActivityResult crops from.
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
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 3);
                choiceDialog.setVisibility(View.INVISIBLE);

            }
        });
        // Tapping the backdrop only hides the keyboard; the sheet closes only through a choice or
        // cancel.
        choiceDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuddyUtils.HideKeyBoard(CreateRoomActivity.this);
            }
        });

        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.setVisibility(View.INVISIBLE);
            }
        });



    }

    @Override
    public void onBackPressed() {
        // Open overlays are closed first, one per press, in this order: image choice, member
        // dialog, user search. With none open, an edited private room with no members stays with a
        // toast; every other case leaves with the slide animation.
        if (choiceDialog.getVisibility() == View.VISIBLE) {
            choiceDialog.setVisibility(View.INVISIBLE);
        } else if (contactDialog.getVisibility() == View.VISIBLE) {
            contactDialog.setVisibility(View.INVISIBLE);
        } else if (contactLayout.getVisibility() == View.VISIBLE) {
            contactLayout.setVisibility(View.INVISIBLE);
        } else {
            if (editType.equalsIgnoreCase("1")) {
                if (roomType.equalsIgnoreCase("1")) {
                    if (selectedTagUser.size() <= 0) {
                        BuddyUtils.ShowToast("Please update the room");
                    } else {
                        super.onBackPressed();
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                } else {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void getMediaPermission() {
        // The order here fixes the result indexes that onRequestPermissionsResult reads: 0 camera,
        // 1 write storage, 2 read storage.
        ActivityCompat.requestPermissions(CreateRoomActivity.this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_RECORD_PERMISSION
        );
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font settings apply to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result is saved as "1" or "0" under the permission's name and then read back. With
        // an empty result array, earlier saved values decide. The first denial in the order
        // camera, write, read shows a settings dialog; for example, camera granted and write
        // denied shows the second dialog. If none reads "0", the picker opens.
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.CAMERA, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.CAMERA, "0");
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
            }
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "1");
            } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, "0");
            }

            if (BuddyUtils.getKey(CreateRoomActivity.this, Manifest.permission.CAMERA).
                    equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.cameraTitle), getResources().getString(R.string.cameraMsg));
            } else if (BuddyUtils.getKey(CreateRoomActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE).
                    equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else if (BuddyUtils.getKey(CreateRoomActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE).
                    equalsIgnoreCase("0")) {
                ShowPermissionDialog(getResources().getString(R.string.recordTitle), getResources().getString(R.string.recordAudioMsg));
            } else {
                pickImageFromAsset();
            }
        }
        // A denial shows a dialog that cannot be cancelled, whose only button asks for the
        // permission again, or opens app settings once it can no longer be asked. Granting runs
        // getCountryCode.
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.READ_PHONE_STATE, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(CreateRoomActivity.this, Manifest.permission.READ_PHONE_STATE, "0");
            }
            if (BuddyUtils.getKey(CreateRoomActivity.this, Manifest.permission.READ_PHONE_STATE).
                    equalsIgnoreCase("0")) {
                // Skipped while the activity is finishing, since a dialog window cannot be shown
                // for a finishing activity.
                if (!CreateRoomActivity.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreateRoomActivity.this);
                    builder.setTitle("Need Phone State Permission");
                    builder.setCancelable(false);
                    builder.setMessage("Allow Voiz to access your phone states for your payment. " +
                            "Tap Settings-->" +
                            " Permissions, and turn on Phone Permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (ActivityCompat.shouldShowRequestPermissionRationale(CreateRoomActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                                ActivityCompat.requestPermissions(CreateRoomActivity.this,
                                        new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE_PERMISSION);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }
                    });
                    builder.show();
                }
            } else {
                getCountryCode();
            }
        }
    }

    /**
     * Shows a cancellable dialog whose Grant button opens this app's settings page with
     * REQUEST_CONTACT_PERMISSION. onActivityResult has no branch for that code, so after returning
     * the picker opens only when the thumbnail is tapped again.
     */
    public void ShowPermissionDialog(String title, String msg) {
        if (!CreateRoomActivity.this.isFinishing()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CreateRoomActivity.this);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_CONTACT_PERMISSION);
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
    }

    @Override
    @SuppressLint("Recycle")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The gallery result (code 3) goes straight to the crop screen with a fixed aspect
            // ratio. The cursor is only opened and closed; the crop starts from the picked URI.
            if (requestCode == 3) {
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                        CropImage.activity(selectedImageUri)
                                .setFixAspectRatio(true)
                                .setActivityTitle("Crop")
                                .start(CreateRoomActivity.this);
                    }
                }
            }

            // The camera result (code 2) crops the file at path from API 23, or photoURI below it.
            // A cancelled capture does nothing.
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        CropImage.activity(uri)
                                .setFixAspectRatio(true)
                                .setActivityTitle("Crop")
                                .start(CreateRoomActivity.this);
                    } else {
                        if (photoURI != null) {
                            CropImage.activity(photoURI)
                                    .setFixAspectRatio(true)
                                    .setActivityTitle("Crop")
                                    .start(CreateRoomActivity.this);
                        }
                    }
                }

            }
            // A successful crop shows the image in the thumbnail and starts the upload from the
            // cropped file's path; a crop error shows a toast. Any exception in these steps is
            // printed and the result is dropped.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    final ImageView roomThumnail = (ImageView) findViewById(R.id.room_image_thumbnail);
                    Glide.with(CreateRoomActivity.this).load(resultUri).into(roomThumnail);
                    uploadImageToAWS(resultUri.getPath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                    BuddyUtils.ShowToast(getResources().getString(R.string.unableToPickImage));
                }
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
     * Every pause resets AccountFragment.init to 0, as a successful create does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AccountFragment.init = 0;
    }

}
