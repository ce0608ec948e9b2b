/*
 * Runs the sign-in screen: username and password login, Facebook login with a follow-up sign-up
 * when the server asks for a username, and a password reset that sends a one-time code by SMS or
 * voice call and then posts the code with a new password. Each server call builds a JSONObject,
 * posts it through PostHelper to a URLUtils endpoint, and treats a string "success" of "1" in the
 * reply as success. For login and sign-up, success stores the session values with
 * BuddyUtils.putKey, opens the next activity and finishes this one. The reset, country-picker and
 * social-username steps are overlay layouts inside activity_login that are shown and hidden by
 * visibility, and onBackPressed closes them one at a time before it leaves the screen. The reset
 * flow uses READ_PHONE_STATE to prefill the dialing code from the SIM country. The Google API
 * client carries sign-in and location services and is used by getCurrentLatLng after a location
 * permission result.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.FirebaseApp;
import com.braveza.Adapter.CountryCodeAdapter;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.BuddyUtils.Cons;
import com.braveza.Buddy.ReadFiles;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OnClickListener for the login and sign-up buttons, OnTouchListener to hide the
 * keyboard, the GoogleApiClient callbacks that enableAutoManage requires, and LocationListener so
 * the activity can be passed to LocationManager.requestLocationUpdates; the client and location
 * callbacks have empty bodies.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Passed as the second argument to every AppController.AddFireBaseEvent call in this activity.
     */
    private static final String TAG = "LoginActivity";
    /**
     * Request code for the location permission request made by ShowPermissionDialog;
     * onRequestPermissionsResult matches on it to store the fine and coarse grant state.
     */
    private static final int LOCATION_PERMISSION = 100;
    /**
     * parentLayout holds the reset dialog choice_dialog, and setPassWordParent/Child hold the
     * new-password form. They are looked up only when the user opens those flows, so they stay
     * null until then, which is why onBackPressed checks them for null.
     */
    protected RelativeLayout choice_dialog, setPassWordParent, setPassWordChild, parentLayout;
    /**
     * Built in onCreate with Google sign-in and LocationServices; getCurrentLatLng passes it to
     * the settings check and to getLastLocation.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the location-settings resolution dialog started in getCurrentLatLng.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Receives Facebook login results; onActivityResult must forward to it or the callback
     * registered in onCreate is never called.
     */
    private CallbackManager callbackManager;
    /**
     * The choice_layout overlay that showWarningDialog uses to ask for a username after a social
     * login reply of "0"; onBackPressed hides it before anything else.
     */
    private View container_layout;
    /**
     * Adapter currently on the country list. ShowContact and the empty-search branch of filter
     * replace it, and non-empty searches call filterList on it, so filter depends on ShowContact
     * having run first.
     */
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Dialing-code label in the reset dialog. getYourPhoneNumber fills it from the SIM country,
     * the country adapter receives it, and every OTP and reset request reads it as country_code.
     */
    private TextView textView;
    /**
     * sendOTPEdt is the reset username and mobile_number the phone number; the nested OTP
     * callbacks read them again later, so clearing them changes what those later requests send.
     */
    private EditText mobile_number, sendOTPEdt;
    /**
     * Country picker overlay, shown from the country code row and hidden by its close button or
     * the back key.
     */
    private RelativeLayout countryLayout;
    /**
     * One-shot flag: the resend click sets it to 1, so the next showOTPLayout greys out and
     * disables the new dialog's resend button and resets it to 0. With 0 the resend button starts
     * enabled.
     */
    private int disableOTP = 0;
    /**
     * Request code for READ_PHONE_STATE, shared by the runtime permission request and the
     * app-settings screen opened in getPermission.
     */
    private static final int REQUEST_PHONE_STATE_PERMISSION = 101;
    /**
     * Preferences file "permissionStatus" where getPermission records that READ_PHONE_STATE has
     * been requested, so a later call can tell a permanent denial from a first request.
     */
    private SharedPreferences permissionStatus;
    /**
     * Watcher that ShowContact last attached to the shared search box; it is kept so it can be
     * removed before a new one is added.
     */
    private TextWatcher countrySearchWatcher;

    /**
     * Initialises Firebase, the Facebook SDK and the callback manager before inflating the layout,
     * then wires the click and editor listeners on the login screen. The reset-password dialog is
     * built only when its link is tapped, and each tap rebinds its listeners and repeats the phone
     * permission check.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //instantiate firebase
        FirebaseApp.initializeApp(this);

        //Facebook Login
        FacebookSdk.sdkInitialize(this);
        // Makes the Facebook SDK log its network requests.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        // Records an app activation event through the Facebook SDK.
        AppEventsLogger.activateApp(this);
        // Created before any Facebook login can start; it is registered with LoginManager below
        // and fed by onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // The layout is set after the SDK setup, and every findViewById call below depends on it.
        setContentView(R.layout.activity_login);

        //add firebase analytics
        AppController.AddFireBaseEvent("login_screen_entry", TAG, "success");

        container_layout = findViewById(R.id.choice_layout);
        // Opened here so getPermission can read and write the asked-before flag.
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        SpinKitView kitView = findViewById(R.id.spin_kit);
        // The loading spinner starts hidden.
        kitView.setVisibility(View.INVISIBLE);
        View wholeLayout = findViewById(R.id.whole_layout);

        //show animation after login screen is open
        YoYo.with(Techniques.FadeIn).duration(1000).playOn(wholeLayout);

        //app name
        TextView name = findViewById(R.id.app_name_label);
        // Avenir Heavy typeface from BuddyUtils, applied to the app name label.
        Typeface typeface = BuddyUtils.Avenir_Heavy(this);
        name.setTypeface(typeface);

        //reset password
        TextView reset_password = findViewById(R.id.reset_password);

        // Each tap on the reset link looks up the overlay views and attaches fresh listeners, so
        // the fields set inside, such as parentLayout, sendOTPEdt and mobile_number, are only
        // valid after the first tap.
        reset_password.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //parent layout
                parentLayout = findViewById(R.id.send_opt_layout_parent);
                // choice_dialog is searched inside parentLayout because the same id also exists in
                // choice_layout, which showWarningDialog uses.
                choice_dialog = parentLayout.findViewById(R.id.choice_dialog);

                // An empty click listener makes the overlay take taps so they do not reach the
                // login form behind it.
                parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //do nothing
                    }
                });

                //show parent dialog layout
                parentLayout.setVisibility(View.VISIBLE);

                //customized view
                BuddyUtils.customView(choice_dialog, getResources().getColor(R.color.bg_color), 0);

                //start dialog animation
                YoYo.with(Techniques.BounceIn).duration(300).delay(100).playOn(choice_dialog);

                //initialize ui
                sendOTPEdt = choice_dialog.findViewById(R.id.dialog_user_name);
                Button login = choice_dialog.findViewById(R.id.dialog_btn_login);
                Typeface typeface = BuddyUtils.Avenir_Medium(LoginActivity.this);
                login.setTypeface(typeface);
                ImageView close_dialog_btn = choice_dialog.findViewById(R.id.close_dialog_btn);
                mobile_number = choice_dialog.findViewById(R.id.mobile_number);
                textView = choice_dialog.findViewById(R.id.country_code);

                //close dialog
                close_dialog_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing hides the overlay and clears the username and phone number; the
                        // country code label keeps its value.
                        parentLayout.setVisibility(View.INVISIBLE);
                        sendOTPEdt.setText("");
                        mobile_number.setText("");
                    }
                });

                //get user number
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Marshmallow and newer the phone number path goes through the runtime
                    // permission check; getPermission calls getYourPhoneNumber directly when
                    // READ_PHONE_STATE is already granted.
                    getPermission();
                } else {
                    getYourPhoneNumber();
                }


                // The country code row sits inside parent_country_code_layout, which is made
                // visible each time the reset dialog opens.
                RelativeLayout relativeLayout = choice_dialog.findViewById(R.id.parent_country_code_layout);
                relativeLayout.setVisibility(View.VISIBLE);

                //get user country code
                LinearLayout country_code_layout = findViewById(R.id.country_code_layout);
                // countryLayout is set here and read by ShowContact, filter and onBackPressed, so
                // the picker cannot open before the reset dialog has been shown once.
                countryLayout = findViewById(R.id.contact_layout_id);

                // The country code row opens the picker with the full sorted country list and the
                // dialing-code label as the target.
                country_code_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Made visible before ShowContact runs, because ShowContact only fills the
                        // list while countryLayout is visible.
                        countryLayout.setVisibility(View.VISIBLE);
                        // The country file is parsed again on every tap, then sorted by name
                        // ignoring case, so "india" sorts before "Japan".
                        List<JSONObject> countryCodeJsonArray = parseCountryCodes();
                        Collections.sort(countryCodeJsonArray, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject a, JSONObject b) {
                                return a.optString("name").compareToIgnoreCase(b.optString("name"));
                            }
                        });
                        ShowContact(countryCodeJsonArray, textView);
                    }
                });


                //login in
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The username must be non-blank and the phone number at least 6
                        // characters after trimming: "12345" is rejected and "123456" passes. The
                        // number is not checked for digits here.
                        if (sendOTPEdt.getText().toString().trim().matches("")) {
                            BuddyUtils.ShowToast(getResources().getString(R.string.enter_user_name));
                        } else if (mobile_number.getText().toString().trim().matches("") ||
                                mobile_number.getText().toString().trim().length() < 6) {
                            BuddyUtils.ShowToast(getResources().getString(R.string.enter_valid_mobile_number));
                        } else {
                            try {
                                // Request body for SEND_OTP. This path sends otp_group "sms"; the
                                // call option below sends the same fields with "call".
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("username", sendOTPEdt.getText().toString().trim());
                                jsonObject.put("country_code", textView.getText().toString().trim());
                                jsonObject.put("mobile", mobile_number.getText().toString().trim());
                                jsonObject.put("otp_group", "sms");
                                // Posts the request; onSuccess below handles the reply, and a null
                                // result there is reported as a server error.
                                PostHelper.PostMethod(LoginActivity.this, URLUtils.SEND_OTP, jsonObject, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        if (result != null) {
                                            // A success of "1" opens the OTP dialog when otp_type
                                            // is "mobile" or "email", each with its own analytics
                                            // event; any other otp_type does nothing.
                                            if (result.optString("success").equalsIgnoreCase("1")) {
                                                if (result.optString("otp_type").equalsIgnoreCase("mobile")) {
                                                    AppController.AddFireBaseEvent("SENT_OTP_TO_MOBILE", TAG, "success");
                                                    showOTPLayout(result.optString("otp_type"), result.optString("otp_value"), mobile_number.getText().toString().trim(), textView.getText().toString().trim());
                                                } else if (result.optString("otp_type").equalsIgnoreCase("email")) {
                                                    AppController.AddFireBaseEvent("SENT_OTP_TO_EMAIL", TAG, "success");
                                                    showOTPLayout(result.optString("otp_type"), result.optString("otp_value"), mobile_number.getText().toString().trim(), textView.getText().toString().trim());
                                                }
                                            } else {
                                                // On failure the overlay stays visible so the user
                                                // can correct the username or number.
                                                parentLayout.setVisibility(View.VISIBLE);
                                                BuddyUtils.ShowToast(result.optString("message"));
                                                AppController.AddFireBaseEvent("SENT_OTP", TAG, "failed");
                                            }
                                        } else {
                                            BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                                        }
                                    }

                                    // Shows a full-screen dialog for entering the code, masks the
                                    // destination in its message, and wires resend (SMS to the
                                    // mobile and country_code captured for this dialog), call
                                    // (voice request using the current field text) and confirm
                                    // (move to the new-password form). Resend and call dismiss
                                    // this dialog on any non-null reply and call showOTPLayout
                                    // again on success, so a new dialog replaces the old one.
                                    @SuppressLint("SetTextI18n")
                                    private void showOTPLayout(String type, String value, final String mobile, final String country_code) {
                                        // The dialog reference is captured by the resend, call and
                                        // confirm listeners, and each of them dismisses it.
                                        BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(LoginActivity.this);
                                        fullViewDialog.setContentView(R.layout.otp_layout);

                                        fullViewDialog.show();

                                        final EditText otp_text = fullViewDialog.findViewById(R.id.otp_text);
                                        TextView confirm = fullViewDialog.findViewById(R.id.confirm);
                                        TextView msg_label = fullViewDialog.findViewById(R.id.msg_label);
                                        // reSend is final because its click handler and the
                                        // disableOTP block at the end of this method both change
                                        // it.
                                        final TextView reSend = fullViewDialog.findViewById(R.id.resend_code);
                                        TextView call_option = fullViewDialog.findViewById(R.id.call_option);
                                        reSend.setTypeface(BuddyUtils.Avenir_Medium(LoginActivity.this));
                                        call_option.setTypeface(BuddyUtils.Avenir_Medium(LoginActivity.this));

                                        // Requests the code by voice call. It reads the mobile
                                        // number and country code from the reset dialog fields at
                                        // click time, unlike resend, which uses the values
                                        // captured when this dialog opened.
                                        call_option.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("username", sendOTPEdt.getText().toString().trim());
                                                    jsonObject.put("mobile", mobile_number.getText().toString().trim());
                                                    jsonObject.put("country_code", textView.getText().toString().trim());
                                                    jsonObject.put("otp_group", "call");
                                                    PostHelper.PostMethod(LoginActivity.this, URLUtils.SEND_OTP, jsonObject, new VolleyCallback() {
                                                        @Override
                                                        public void onSuccess(JSONObject result) {
                                                            // Any non-null reply clears the code box and
                                                            // dismisses this dialog before success is checked,
                                                            // so a failed call request leaves only the toast.
                                                            if (result != null) {
                                                                otp_text.setText("");
                                                                fullViewDialog.dismiss();
                                                                if (result.optString("success").equalsIgnoreCase("1")) {
                                                                    if (result.optString("otp_type").equalsIgnoreCase("mobile")) {
                                                                        AppController.AddFireBaseEvent("CALL_FOR_OTP_FROM_MOBILE", TAG, "success");
                                                                        showOTPLayout(result.optString("otp_type"), result.optString("otp_value"), mobile_number.getText().toString().trim(), textView.getText().toString().trim());
                                                                    } else if (result.optString("otp_type").equalsIgnoreCase("email")) {
                                                                        AppController.AddFireBaseEvent("CALL_FOR_OTP_FROM_EMAIL", TAG, "success");
                                                                        showOTPLayout(result.optString("otp_type"), result.optString("otp_value"), mobile_number.getText().toString().trim(), textView.getText().toString().trim());
                                                                    }
                                                                } else {
                                                                    BuddyUtils.ShowToast(result.optString("message"));
                                                                    AppController.AddFireBaseEvent("CALL_FOR_OTP", TAG, "failed");

                                                                }
                                                            } else {
                                                                BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                                                            }
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });


                                        reSend.setTypeface(BuddyUtils.Avenir_Medium(LoginActivity.this));
                                        // Sets disableOTP before posting, so the dialog reopened
                                        // from the reply starts with resend disabled; the flag
                                        // stays 1 until the next showOTPLayout reads it.
                                        reSend.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    disableOTP = 1;
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("username", sendOTPEdt.getText().toString().trim());
                                                    // mobile and country_code are the values captured
                                                    // when this dialog opened, not the current field
                                                    // text.
                                                    jsonObject.put("mobile", mobile);
                                                    jsonObject.put("country_code", country_code);
                                                    jsonObject.put("otp_group", "sms");
                                                    PostHelper.PostMethod(LoginActivity.this, URLUtils.SEND_OTP, jsonObject, new VolleyCallback() {
                                                        @Override
                                                        public void onSuccess(JSONObject result) {
                                                            if (result != null) {
                                                                // As with the call option, any non-null reply
                                                                // dismisses this dialog before success is checked.
                                                                otp_text.setText("");
                                                                fullViewDialog.dismiss();
                                                                if (result.optString("success").equalsIgnoreCase("1")) {
                                                                    // Re-enables the button on the dialog just
                                                                    // dismissed; the button state on the replacement
                                                                    // dialog comes from disableOTP at the end of
                                                                    // showOTPLayout.
                                                                    reSend.setEnabled(true);
                                                                    if (result.optString("otp_type").equalsIgnoreCase("mobile")) {
                                                                        AppController.AddFireBaseEvent("signup_code_success", TAG, "success");
                                                                        showOTPLayout(result.optString("otp_type"), result.optString("otp_value"), mobile_number.getText().toString().trim(), textView.getText().toString().trim());
                                                                    } else if (result.optString("otp_type").equalsIgnoreCase("email")) {
                                                                        AppController.AddFireBaseEvent("signup_code_success", TAG, "success");
                                                                        showOTPLayout(result.optString("otp_type"), result.optString("otp_value"), mobile_number.getText().toString().trim(), textView.getText().toString().trim());
                                                                    }
                                                                } else {
                                                                    BuddyUtils.ShowToast(result.optString("message"));
                                                                    AppController.AddFireBaseEvent("signup_code_success", TAG, "failed");
                                                                }
                                                            }
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        // Strips - + . ^ : , \ ( ) # * from the destination before
                                        // the mobile mask, keeping spaces and letters;
                                        // "98765-43210" becomes "9876543210" and is shown as
                                        // "987XXXXX210".
                                        String mobOrEmail = value.replaceAll("[\\-\\+\\.\\^:,\\\\(\\)\\#\\*]", "");
                                        if (type.equalsIgnoreCase("mobile")) {
                                            // Only a value made entirely of digits is masked; "987
                                            // 654 3210" keeps its spaces, fails isDigitsOnly and
                                            // is shown unmasked.
                                            if (TextUtils.isDigitsOnly(mobOrEmail)) {
                                                try {
                                                    // A value shorter than three characters makes
                                                    // substring throw, and the catch shows the value
                                                    // unmasked.
                                                    String first_three = mobOrEmail.substring(0, 3);
                                                    String last_three = mobOrEmail.substring(mobOrEmail.length() - 3, mobOrEmail.length());
                                                    String mask = first_three + "XXXXX" + last_three;
                                                    msg_label.setText(getResources().getString(R.string.sms_text) + " " + mask);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    msg_label.setText(getResources().getString(R.string.sms_text) + " " + value);
                                                }
                                            } else {
                                                msg_label.setText(getResources().getString(R.string.sms_text) + " " + value);
                                            }
                                        } else if (type.equalsIgnoreCase("email")) {
                                            try {
                                                String first_char = value.substring(0, 1);
                                                String[] split = value.split("@");
                                                // With no "@", split[1] throws, and with nothing
                                                // before "@" this substring gets a negative start;
                                                // both land in the catch, which shows the raw value.
                                                String change_length = value.substring(split[0].length() - 1, split[0].length());
                                                String mask = first_char + "xxxxx" + change_length + "@" + split[1];
                                                msg_label.setText(getResources().getString(R.string.password_msg) + " " + mask);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                msg_label.setText(getResources().getString(R.string.password_msg) + " " + value);
                                            }
                                        }
                                        confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The code is only checked for being non-blank here;
                                                // it is not verified until the RESET_PASSWORD
                                                // request carries it.
                                                if (otp_text.getText().toString().trim().matches("")) {
                                                    BuddyUtils.ShowToast(getResources().getString(R.string.enter_otp));
                                                } else {
                                                    fullViewDialog.dismiss();
                                                    // The new-password form is looked up on each
                                                    // confirm. It is set back to null when the form
                                                    // closes or the reset succeeds, and onBackPressed
                                                    // relies on that.
                                                    setPassWordParent = findViewById(R.id.confirm_parent_layout);
                                                    setPassWordChild = setPassWordParent.findViewById(R.id.confirm_child_layout);
                                                    setPassWordParent.setVisibility(View.VISIBLE);
                                                    BuddyUtils.customView(setPassWordChild, getResources().getColor(R.color.bg_color), 0);
                                                    YoYo.with(Techniques.BounceIn).duration(300).delay(100).playOn(setPassWordChild);
                                                    final EditText set_PWord = setPassWordChild.findViewById(R.id.set_PWord);
                                                    EditText dialog_user_name = setPassWordChild.findViewById(R.id.dialog_user_name);
                                                    final EditText otp = setPassWordChild.findViewById(R.id.otp);
                                                    // The entered code and the username are copied into
                                                    // the form, after which the username field is
                                                    // disabled and sendOTPEdt cleared, so the reset
                                                    // request takes these values from the form's own
                                                    // fields.
                                                    otp.setText(otp_text.getText().toString().trim());
                                                    dialog_user_name.setText(sendOTPEdt.getText().toString().trim());
                                                    final EditText set_CPWord = setPassWordChild.findViewById(R.id.set_CPWord);
                                                    set_PWord.setVisibility(View.VISIBLE);
                                                    set_CPWord.setVisibility(View.VISIBLE);
                                                    otp.setVisibility(View.VISIBLE);
                                                    // Takes taps on the form's backdrop so they do
                                                    // nothing.
                                                    setPassWordParent.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    });
                                                    ImageView close_btn = setPassWordChild.findViewById(R.id.close_dialog_btn);
                                                    close_btn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Closing the form also hides the reset dialog and
                                                            // clears its inputs, returning to the plain login
                                                            // screen; otp_text belongs to the OTP dialog that
                                                            // was already dismissed.
                                                            setPassWordParent.setVisibility(View.INVISIBLE);
                                                            // Setting it to null makes the next confirm look it
                                                            // up again and stops onBackPressed from treating the
                                                            // form as open.
                                                            setPassWordParent = null;
                                                            parentLayout.setVisibility(View.INVISIBLE);
                                                            sendOTPEdt.setText("");
                                                            set_PWord.setText("");
                                                            set_CPWord.setText("");
                                                            otp_text.setText("");
                                                            set_PWord.setText("");
                                                            mobile_number.setText("");
                                                            sendOTPEdt.setText("");
                                                            AppController.AddFireBaseEvent("signup_code_success", TAG, "manually_closed");
                                                        }
                                                    });
                                                    Button done = setPassWordChild.findViewById(R.id.dialog_btn_login);
                                                    Typeface typeface = BuddyUtils.Avenir_Medium(LoginActivity.this);
                                                    done.setTypeface(typeface);
                                                    done.setText("Submit");
                                                    // Because sendOTPEdt is cleared after its text was
                                                    // copied, the reset request takes the username from
                                                    // dialog_user_name.
                                                    sendOTPEdt.setText("");
                                                    dialog_user_name.setEnabled(false);
                                                    done.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                // The checks run in order: password present, at
                                                                // least 6 characters after trimming, confirmation
                                                                // present, then an exact match. The first failing
                                                                // check shows its toast, so "abc12" stops at the
                                                                // length check and "abc123" against "abc124" stops
                                                                // at the mismatch.
                                                                if (set_PWord.getText().toString().trim().matches("")) {
                                                                    BuddyUtils.ShowToast(getResources().getString(R.string.password_error));
                                                                } else if (set_PWord.getText().toString().trim().length() < 6) {
                                                                    BuddyUtils.ShowToast(getResources().getString(R.string.password_length_error));
                                                                } else if (set_CPWord.getText().toString().trim().matches("")) {
                                                                    BuddyUtils.ShowToast(getResources().getString(R.string.confirm_password_error));
                                                                } else if (set_CPWord.getText().toString().trim().matches("")) {
                                                                    BuddyUtils.ShowToast(getResources().getString(R.string.password_length_error));
                                                                } else if (!set_CPWord.getText().toString().trim().equals(set_PWord.getText().toString().trim())) {
                                                                    BuddyUtils.ShowToast(getResources().getString(R.string.confirm_mismatch_error));
                                                                } else {
                                                                    JSONObject jsonObject = new JSONObject();
                                                                    jsonObject.put("username", dialog_user_name.getText().toString().trim());
                                                                    jsonObject.put("otp", otp.getText().toString().trim());
                                                                    // The confirmation is sent as the password; it
                                                                    // equals set_PWord once the match check has passed.
                                                                    // country_code and mobile come from the reset dialog
                                                                    // fields, which are still filled.
                                                                    jsonObject.put("password", set_CPWord.getText().toString().trim());
                                                                    jsonObject.put("country_code", textView.getText().toString().trim());
                                                                    jsonObject.put("mobile", mobile_number.getText().toString().trim());
                                                                    // Sends username, code, new password, dialing code
                                                                    // and phone number to RESET_PASSWORD.
                                                                    PostHelper.PostMethod(LoginActivity.this, URLUtils.RESET_PASSWORD, jsonObject, new VolleyCallback() {
                                                                        @Override
                                                                        public void onSuccess(JSONObject result) {
                                                                            if (result != null) {
                                                                                // On success both overlays are hidden,
                                                                                // setPassWordParent is released, the inputs are
                                                                                // cleared and the server message is shown.
                                                                                if (result.optString("success").equalsIgnoreCase("1")) {
                                                                                    setPassWordParent.setVisibility(View.INVISIBLE);
                                                                                    parentLayout.setVisibility(View.INVISIBLE);
                                                                                    setPassWordParent = null;
                                                                                    set_PWord.setText("");
                                                                                    set_CPWord.setText("");
                                                                                    otp_text.setText("");
                                                                                    set_PWord.setText("");
                                                                                    sendOTPEdt.setText("");
                                                                                    mobile_number.setText("");
                                                                                    BuddyUtils.ShowToast(result.optString("message"));
                                                                                } else {
                                                                                    final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(LoginActivity.this);
                                                                                    fullViewDialog.setContentView(R.layout.confirmed_otp_layout);
                                                                                    // The retry notice cannot be cancelled by back or an
                                                                                    // outside tap; only its button closes it, and the
                                                                                    // new-password form stays open for another attempt.
                                                                                    fullViewDialog.setCancelable(false);
                                                                                    fullViewDialog.show();
                                                                                    TextView tick = fullViewDialog.findViewById(R.id.ok_btn);
                                                                                    TextView header_title = fullViewDialog.findViewById(R.id.show_msg);
                                                                                    TextView confirm_show_msg = fullViewDialog.findViewById(R.id.confirm_show_msg);
                                                                                    Typeface typeface = BuddyUtils.Avenir_Heavy(LoginActivity.this);
                                                                                    tick.setTypeface(typeface);
                                                                                    header_title.setText(getResources().getString(R.string.retry_title_msg));
                                                                                    tick.setText("RETRY");
                                                                                    confirm_show_msg.setText(getResources().getString(R.string.retry_msg));
                                                                                    tick.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            fullViewDialog.dismiss();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } else {
                                                                                BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                                                                            }
                                                                        }
                                                                    });
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                        // Applies and consumes the one-shot disableOTP flag; a
                                        // value of 0 leaves resend black and enabled.
                                        if (disableOTP == 1) {
                                            reSend.setTextColor(getResources().getColor(R.color.gray));
                                            reSend.setEnabled(false);
                                            disableOTP = 0;
                                        } else if (disableOTP == 0) {
                                            reSend.setTextColor(getResources().getColor(R.color.black));
                                            reSend.setEnabled(true);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }));


        //privacy policy
        TextView privacy_policy = findViewById(R.id.privacy_policy);
        TextView terms_of_use = findViewById(R.id.terms_of_use);

        // Both links open PrivacyTermsActivity with a display name and a URLUtils address as
        // extras.
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PrivacyTermsActivity.class).
                        putExtra("name", "Privacy Policy").
                        putExtra("url", URLUtils.PRIVACY));
            }
        });

        terms_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PrivacyTermsActivity.class).
                        putExtra("name", "Terms of use").
                        putExtra("url", URLUtils.EULA));
            }
        });

        //facebook callback
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // After a successful Facebook login this asks the Graph API for the user's profile; if
            // there is no current token, a failure toast is shown instead.
            @Override
            public void onSuccess(LoginResult loginResult) {
                BuddyUtils.LogDebugMessage("Success", "Login");
                // Uses the SDK's current access token, which LoginManager sets after a successful
                // login.
                if (AccessToken.getCurrentAccessToken() != null) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // A null object means the Graph request returned no user data,
                                    // so nothing else happens.
                                    if (object == null) return;
                                    try {
                                        // Profile picture URL built from the Facebook user id; URL
                                        // parsing errors are caught below together with JSON
                                        // errors.
                                        URL profile_picture = new URL("https://graph.facebook.com/" + object.optString("id") + "/picture?type=large");
                                        JSONObject fb_data = new JSONObject();
                                        BuddyUtils.LogDebugMessage("object", "" + object);
                                        String email = object.optString("email");
                                        // All spaces are removed from the Facebook name, so "First
                                        // Last" becomes "FirstLast"; it is offered as the username
                                        // if the server asks for one.
                                        String name = object.optString("name").replaceAll(" ", "").trim();
                                        // Social login needs an email. An empty value or the
                                        // literal string "null" shows an alert that explains how
                                        // to add an email to the Facebook account, unless the
                                        // activity is finishing.
                                        if (!email.equalsIgnoreCase("") && !email.equalsIgnoreCase("null")) {
                                            fb_data.put("email", email);
                                            fb_data.put("socialtoken", object.optString("id"));
                                            fb_data.put("user_image", profile_picture);
                                            // build_version is sent as the fixed string "2.2", the
                                            // same value the manual login sends.
                                            fb_data.put("build_version", "2.2");
                                            socialLoginOperation(fb_data, name);
                                        } else {
                                            if (!isFinishing()) {
                                                new android.support.v7.app.AlertDialog.Builder(LoginActivity.this)
                                                        .setTitle("Alert")
                                                        .setMessage("Sorry, We could not fetch your email address from Facebook account, Update or add a new email address on your Facebook account.\n\nFollow the below steps :\n* Go to your Facebook App\n* Click  in the top right corner (Menu) of Facebook and select Settings.\n* Click Personal information.\n* Click email tab -> Add a new email to your account.\n* Click Add or Save Changes.")
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                            }
                                        }
                                    } catch (MalformedURLException | ArrayIndexOutOfBoundsException | JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    Bundle params = new Bundle();
                    // Graph fields requested; the callback reads id, name and email from them.
                    params.putString("fields", "id,name,link,email,picture,friends");
                    request.setParameters(params);
                    // Runs the Graph request in the background, and onCompleted above receives the
                    // user object.
                    request.executeAsync();
                } else {
                    Toast.makeText(LoginActivity.this, "Oops ! Facebook login unsuccessfully, Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(LoginActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

        //google login setup
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        // The client carries Google sign-in options (an ID token for default_web_client_id plus
        // email) and LocationServices. enableAutoManage(this, this) ties its connection to this
        // activity's lifecycle and sends unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(LocationServices.API)
                .build();

        // Connects explicitly as well, so the client is connecting from onCreate onward.
        mGoogleApiClient.connect();

        //facebook keys hash
        try {
            // Reads the signing certificates of the package named in this call and logs the Base64
            // SHA digest of each, the key-hash form that Facebook login setup uses.
            PackageInfo info = getPackageManager().getPackageInfo("com.braveza", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest for each signature, so each certificate's hash is computed
                // separately.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                BuddyUtils.LogDebugMessage("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The login and sign-up buttons go through onClick below, and a touch anywhere on the root
        // layout hides the keyboard through onTouch.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.whole_layout).setOnTouchListener(this);
        findViewById(R.id.sign_up).setOnClickListener(this);

        //password editor action
        EditText passWord = findViewById(R.id.user_passWord);
        // Pressing Done on the password keyboard runs the same validate path as the login button.
        passWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for Done, so other editor actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validate();
                    return true;
                }
                return false;
            }
        });
        // dialog_user_name is looked up from the activity root; the id is shared with the reset
        // and social dialogs, and the view returned is the first match in the layout tree.
        final EditText email = findViewById(R.id.dialog_user_name);

        //email address action done
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on this field only checks that it is non-blank and hides the keyboard;
                    // it does not submit.
                    if (email.getText().toString().trim().length() == 0) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        BuddyUtils.HideKeyBoard(LoginActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });

        // facebook login
        findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Facebook login with profile, friends and email read permissions; the
                // result returns through onActivityResult to callbackManager and then to the
                // callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the country picker with the given sorted list, attaches a search watcher that filters
     * that same list, and wires the close button. The list is only built while countryLayout is
     * visible, and an empty list shows the empty-contact message instead.
     */
    public void ShowContact(final List<JSONObject> jsonObjects, final TextView textView) {
        final RecyclerView recyclerView = countryLayout.findViewById(R.id.contact_list);
        // search_room is looked up from the activity root, not from countryLayout.
        final EditText search = this.findViewById(R.id.search_room);
        search.setHint("Search the country");
        // Removing the previous watcher keeps one filter on the search box; otherwise every
        // opening would add another watcher with its own list and adapter.
        if (countrySearchWatcher != null) {
            search.removeTextChangedListener(countrySearchWatcher);
        }
        countrySearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the original full list, not the previous result, so deleting
                // characters widens the match again.
                filter(s.toString().trim(), jsonObjects, recyclerView, textView);
            }
        };
        search.addTextChangedListener(countrySearchWatcher);

        final RelativeLayout show_layout = countryLayout.findViewById(R.id.error_layout);
        ImageView error_image = show_layout.findViewById(R.id.error_image);
        TextView error_text = show_layout.findViewById(R.id.error_text);
        LinearLayout count_layout = countryLayout.findViewById(R.id.search_layout);
        // If the picker is not visible, only the close button is wired and the list is left
        // unchanged.
        if (countryLayout.getVisibility() == View.VISIBLE) {
            // jsonObjects is empty when the country file failed to parse, which leads to the error
            // layout.
            if (jsonObjects.size() > 0) {
                show_layout.setVisibility(View.GONE);
                countryLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing).duration(400).interpolate(new AccelerateDecelerateInterpolator()).playOn(countryLayout);
                // A new adapter is created each time the picker opens and is given countryLayout
                // and the dialing-code label.
                countryCodeAdapter = new CountryCodeAdapter(LoginActivity.this, jsonObjects, countryLayout, textView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                // getItemCount decides between showing the list with its search bar and showing
                // the empty message.
                if (countryCodeAdapter.getItemCount() > 0) {
                    recyclerView.setAdapter(countryCodeAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    count_layout.setVisibility(View.VISIBLE);
                } else {
                    // Context.getDrawable(int) needs API 21, so older devices keep the layout's
                    // default image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        error_image.setImageDrawable(getDrawable(R.drawable.ic_contact));
                    }
                    error_text.setText(getResources().getString(R.string.empty_contact));
                    show_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    count_layout.setVisibility(View.GONE);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    error_image.setImageDrawable(getDrawable(R.drawable.ic_contact));
                }
                error_text.setText(getResources().getString(R.string.empty_contact));
                show_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        // The close listener is attached again on every call.
        Button btn_close = countryLayout.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the picker; the search text and the watcher stay in place for the next
                // opening.
                YoYo.with(Techniques.FadeOut).duration(200).interpolate(new AccelerateDecelerateInterpolator()).playOn(countryLayout);
                countryLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Case-insensitive substring match on the country name, so "ind" keeps "India" and
     * "Indonesia". A non-empty query hands the matches, possibly none, to filterList on the
     * current adapter; an empty list does nothing, and any exception is printed.
     */
    private void filter(String text, List<JSONObject> catList, RecyclerView recyclerView, TextView textView) {
        try {
            if (catList.size() > 0) {
                if (text.length() > 0) {
                    List<JSONObject> temp = new ArrayList<>();
                    for (int i = 0; i < catList.size(); i++) {
                        JSONObject obj = catList.get(i);
                        if (obj.optString("name").toLowerCase().contains(text.toLowerCase())) {
                            temp.add(catList.get(i));
                        }
                    }
                    if (temp.size() > 0) {
                        countryCodeAdapter.filterList(temp);
                    } else {
                        temp.clear();
                        countryCodeAdapter.filterList(temp);
                    }
                } else {
                    // Clearing the search replaces the adapter instead of calling filterList, so
                    // the full list returns with a fresh adapter.
                    countryCodeAdapter = new CountryCodeAdapter(LoginActivity.this, catList, countryLayout, textView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(LoginActivity.this));
                    recyclerView.setAdapter(countryCodeAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides how to get READ_PHONE_STATE. If it is held, the SIM country is read at once;
     * otherwise a rationale dialog is shown, the app settings are offered if the permission was
     * asked for before and no rationale is due, or the permission is requested directly. The flag
     * is stored after any of these, so after a "don't ask again" denial the next call takes the
     * settings branch.
     */
    public void getPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                // Dialogs are skipped while the activity is finishing.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Phone State Permission");
                    builder.setMessage("Allow Voiz to access your phone states. Tap Settings--> Permissions, and turn on Phone Permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The answer arrives in onRequestPermissionsResult, which calls
                            // getYourPhoneNumber on a grant.
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_PHONE_STATE_PERMISSION);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            } else if (permissionStatus.getBoolean(Manifest.permission.READ_PHONE_STATE, false)) {
                // asked before: send the user to the app settings
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Phone State Permission");
                    builder.setMessage("Allow Voiz to access your phone states. Tap Settings--> Permissions, and turn on Phone Permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Opens this app's details screen in system settings; the return goes
                            // to onActivityResult, which only forwards to callbackManager.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PHONE_STATE_PERMISSION);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PHONE_STATE_PERMISSION);
            }
            // Recorded before the user answers, marking the permission as already asked.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.READ_PHONE_STATE, true);
            editor.apply();
        } else {
            getYourPhoneNumber();
        }
    }

    /**
     * Sets the dialing-code label from the SIM country. The ISO code is upper-cased and compared,
     * ignoring case, with each entry's countryCode, and the first match's phoneCode, stripped of +
     * - and similar symbols, is written to textView. With no match the label keeps its text, and
     * any exception is printed and ignored.
     */
    @SuppressLint("HardwareIds")
    private void getYourPhoneNumber() {
        try {

            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getSimCountryIso returns a lowercase code such as "in"; the comparison below ignores
            // case either way.
            String countryID = manager.getSimCountryIso().toUpperCase(Locale.getDefault());
            List<JSONObject> countryCodeJsonArray = parseCountryCodes();
            for (int j = 0; j < countryCodeJsonArray.size(); j++) {
                if (countryCodeJsonArray.get(j).optString("countryCode").toLowerCase().equalsIgnoreCase(countryID.toLowerCase())) {
                    // For example phoneCode "+91" becomes "91", and "1-684" becomes "1684".
                    String name = countryCodeJsonArray.get(j).optString("phoneCode").replaceAll("[\\-\\+\\.\\^:,\\\\(\\)\\#\\*]", "");
                    textView.setText(name);
                    break;
                }
            }
            // Returns early only when both READ_SMS and READ_PHONE_STATE are denied.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The line number is only logged and is not put into the form.
            Log.i("sim_count ", "Single or Dual Sim " + manager.getLine1Number());
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the raw countrycodes resource as a JSON array and maps each entry's "phone-code",
     * "name" and "alpha-2" to phoneCode, name and countryCode. Each call returns a new list; a
     * read or parse error stops the loop and returns the entries collected so far, which may be
     * none.
     */
    public List<JSONObject> parseCountryCodes() {
        List<JSONObject> jsonArrayList = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            // An IOException from reading the resource ends the parse in the same way as a JSON
            // error.
            String output = ReadFiles.readRawFileAsString(this, R.raw.countrycodes);
            jsonArray = new JSONArray(output);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONObject object = new JSONObject();
                // getString throws for an entry that lacks any of the three keys, ending the loop
                // at that entry.
                object.put("phoneCode", jsonObject.getString("phone-code"));
                object.put("name", jsonObject.getString("name"));
                object.put("countryCode", jsonObject.getString("alpha-2"));
                jsonArrayList.add(object);
            }

        } catch (JSONException | IOException e1) {
            e1.printStackTrace();
        }
        return jsonArrayList;
    }

    /**
     * Starts GPS updates to this activity with no minimum time or distance, then checks location
     * settings for a high-accuracy request through mGoogleApiClient. If the settings are satisfied
     * it logs the last known fused location; if they need a change it shows the system resolution
     * dialog.
     */
    public void getCurrentLatLng() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Updates go to onLocationChanged. This call needs location permission, and it is reached
        // from onRequestPermissionsResult only when neither stored location key is "0".
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Zero intervals ask for updates as fast as available; this request is only used for the
        // settings check.
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks for the settings dialog to be shown without a never option.
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only SUCCESS and RESOLUTION_REQUIRED are handled; other status codes
                        // fall through the switch with no action.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                // getLastLocation returns null when no fix is cached; the location
                                // is only logged.
                                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                if (location != null) {
                                    BuddyUtils.LogDebugMessage("location", "" + location);
                                }
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the user
                                // a dialog.
                                try {
                                    // The user's answer comes back to onActivityResult with
                                    // REQUEST_CHECK_SETTINGS.
                                    status.startResolutionForResult(
                                            LoginActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public void onLocationChanged(Location location) {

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

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Posts the Facebook email, id and picture to SOCIAL_LOGIN. On "1" it stores the access token,
     * username, image, user id and logged-in flag, logs two analytics events, opens BaseActivity,
     * sets the AppsFlyer customer id and finishes. On "0" it opens showWarningDialog with the
     * server message so the user can choose a username; other values do nothing.
     */
    private void socialLoginOperation(JSONObject fb_data, final String fb_name) {
        PostHelper.PostMethod(this, URLUtils.SOCIAL_LOGIN, fb_data,
                new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result != null) {
                            if (result.optString("success").equalsIgnoreCase("1")) {
                                BuddyUtils.putKey(LoginActivity.this, Cons.ACCESS_TOKEN, result.optString("access_token"));
                                BuddyUtils.putKey(LoginActivity.this, Cons.USER_NAME, result.optString("username"));
                                BuddyUtils.putKey(LoginActivity.this, Cons.USER_IMAGE, result.optString("user_image"));
                                BuddyUtils.putKey(LoginActivity.this, BuddyUtils.Cons.USER_ID, result.optString("user_id"));
                                BuddyUtils.putKey(LoginActivity.this, Cons.ALREADY_LOGIN, "yes");
                                AppController.AddFireBaseEvent("signup_fb_success", TAG, "success");
                                AppController.AddFireBaseEvent("login_fb_success", TAG, "success");
                                startActivity(new Intent(LoginActivity.this, BaseActivity.class));
                                // The customer id is read back from storage, so it is the user_id
                                // saved just above.
                                AppsFlyerLib.getInstance().setCustomerUserId(BuddyUtils.getKey(LoginActivity.this, BuddyUtils.Cons.USER_ID));
                                finish();
                            } else if (result.optString("success").equalsIgnoreCase("0"))
                                showWarningDialog(result.optString("message"), fb_data, fb_name);
                        } else {
                            BuddyUtils.ShowUIToast(LoginActivity.this, getResources().getString(R.string.server_error));
                        }
                    }
                });
    }

    /**
     * Shows the choice_layout overlay with the server message and a username box prefilled with
     * fb_name. Login adds the typed name to fb_data as "username" and posts it to SOCIAL_SIGN_UP.
     */
    private void showWarningDialog(final String message, final JSONObject fb_data, final String fb_name) {
        // container_layout's visibility is what onBackPressed checks first.
        container_layout.setVisibility(View.VISIBLE);
        final RelativeLayout choice_dialog = container_layout.findViewById(R.id.choice_dialog);
        BuddyUtils.customView(choice_dialog, getResources().getColor(R.color.bg_color), 0);
        YoYo.with(Techniques.BounceIn).duration(300).delay(100).playOn(choice_dialog);
        TextView textView = container_layout.findViewById(R.id.show_msg);
        textView.setText(message);
        View close_dialog_btn = choice_dialog.findViewById(R.id.btn_close);
        close_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container_layout.setVisibility(View.INVISIBLE);
            }
        });
        final EditText email = choice_dialog.findViewById(R.id.dialog_user_name);
        // Prefills the box when fb_name is given; on a retry from sign-up this is the username
        // that was just rejected.
        if (fb_name != null && !fb_name.isEmpty()) {
            email.setText(fb_name);
        }
        View login = choice_dialog.findViewById(R.id.dialog_btn_login);
        //login
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a blank username is rejected here; any other text goes to SOCIAL_SIGN_UP.
                String info = email.getText().toString().trim();
                if (info.length() == 0) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // fb_data is changed in place and reused by the sign-up failure path, so
                        // each retry overwrites the username key.
                        fb_data.put("username", info);
                        container_layout.setVisibility(View.INVISIBLE);
                        socialSignUpOperation(fb_data, info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //do nothing
        container_layout.setOnClickListener(new View.OnClickListener() {
            // Taps on the backdrop are taken without closing the overlay.
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Posts the social data with the chosen username to SOCIAL_SIGN_UP; the email argument is the
     * typed username. On "1" it stores the session keys and opens TutorialActivity unless
     * SHOW_WALK_THROUGH is "yes", otherwise BaseActivity, both with FLAG_ACTIVITY_CLEAR_TOP. Any
     * other value reopens the username dialog with the server message and the name just tried.
     */
    private void socialSignUpOperation(JSONObject fb_data, final String email) {
        PostHelper.PostMethod(this, URLUtils.SOCIAL_SIGN_UP, fb_data,
                new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result != null) {
                            if (result.optString("success").equalsIgnoreCase("1")) {
                                BuddyUtils.putKey(LoginActivity.this, Cons.ACCESS_TOKEN, result.optString("access_token"));
                                BuddyUtils.putKey(LoginActivity.this, Cons.USER_NAME, result.optString("username"));
                                BuddyUtils.putKey(LoginActivity.this, Cons.USER_IMAGE, result.optString("user_image"));
                                BuddyUtils.putKey(LoginActivity.this, Cons.ALREADY_LOGIN, "yes");
                                BuddyUtils.putKey(LoginActivity.this, BuddyUtils.Cons.USER_ID, result.optString("user_id"));
                                AppController.AddFireBaseEvent("signup_success", TAG, "success");
                                // In this file only loginOperation stores SHOW_WALK_THROUGH as
                                // "yes", so the choice depends on what was saved earlier.
                                if (!BuddyUtils.getKey(LoginActivity.this, Cons.SHOW_WALK_THROUGH).equalsIgnoreCase("yes")) {
                                    startActivity(new Intent(getApplicationContext(), TutorialActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                } else {
                                    startActivity(new Intent(getApplicationContext(), BaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                }
                                // finish only schedules the end of the activity, so this call
                                // still runs after it.
                                AppsFlyerLib.getInstance().setCustomerUserId(BuddyUtils.getKey(LoginActivity.this, BuddyUtils.Cons.USER_ID));
                            } else {
                                showWarningDialog(result.optString("message"), fb_data, email);
                                AppController.AddFireBaseEvent("signup_success", TAG, "failed");
                            }
                        } else {
                            BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                        }
                    }
                });
    }

    /**
     * Closes one layer per press, checked in this order: the social username overlay, the country
     * picker when it is open over the reset dialog, the reset dialog (clearing its username), the
     * new-password form, and only then the activity.
     */
    @Override
    public void onBackPressed() {
        if (container_layout.getVisibility() == View.VISIBLE) {
            container_layout.setVisibility(View.INVISIBLE);
        } else if (parentLayout != null && parentLayout.getVisibility() == View.VISIBLE) {
            // With the country picker open, back closes only the picker and leaves the reset
            // dialog visible.
            if (countryLayout != null && countryLayout.getVisibility() == View.VISIBLE) {
                if (countryLayout.getVisibility() == View.VISIBLE) {
                    countryLayout.setVisibility(View.GONE);
                }
            } else {
                parentLayout.setVisibility(View.INVISIBLE);
                if (sendOTPEdt != null) {
                    sendOTPEdt.setText("");
                }
            }
        } else if (setPassWordParent != null && setPassWordParent.getVisibility() == View.VISIBLE) {
            setPassWordParent.setVisibility(View.INVISIBLE);
        } else {
            // With no overlay open, the default back behaviour leaves the activity.
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        // Only sign_up and btn_login are registered with this listener in onCreate; any other id
        // falls to default.
        switch (v.getId()) {
            case R.id.sign_up:
                // Sign-up starts SignUpActivity and finish removes this login screen from the back
                // stack.
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.btn_login:
                validate();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the main username and password fields, requires a non-blank username and a non-blank
     * password of at least 6 characters after trimming, then checks the network and posts through
     * loginOperation. The checks stop at the first failure, so "pass1" gets only the length toast.
     */
    private void validate() {
        EditText field_mobileEmail = findViewById(R.id.user_name);
        EditText field_passWord = findViewById(R.id.user_passWord);
        String name = field_mobileEmail.getText().toString().trim();
        String passWord = field_passWord.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (passWord.length() == 0) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (passWord.length() < 6) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_length_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The network check comes after input validation, so input errors are reported even when
        // offline.
        if (BuddyUtils.isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", name);
                jsonObject.put("password", passWord);
                // Same fixed build_version string as the Facebook login request.
                jsonObject.put("build_version", "2.2");
                loginOperation(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            BuddyUtils.ShowToast(getResources().getString(R.string.network_error));
        }
    }

    /**
     * Posts to MANUAL_LOGIN. On "1" it stores the session keys, sets SHOW_WALK_THROUGH to "yes",
     * opens BaseActivity and finishes; otherwise it shows the server message, or a server-error
     * toast for a null reply, and logs a failed event.
     */
    private void loginOperation(JSONObject jsonObject) {
        PostHelper.PostMethod(LoginActivity.this, URLUtils.MANUAL_LOGIN, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    if (result.optString("success").equalsIgnoreCase("1")) {
                        AppController.AddFireBaseEvent("login_success", TAG, "success");
                        BuddyUtils.putKey(LoginActivity.this, Cons.ACCESS_TOKEN, result.optString("access_token"));
                        BuddyUtils.putKey(LoginActivity.this, Cons.USER_NAME, result.optString("username"));
                        BuddyUtils.putKey(LoginActivity.this, Cons.USER_IMAGE, result.optString("user_image"));
                        BuddyUtils.putKey(LoginActivity.this, Cons.ALREADY_LOGIN, "yes");
                        BuddyUtils.putKey(LoginActivity.this, BuddyUtils.Cons.USER_ID, result.optString("user_id"));
                        // Because of this key, a later social sign-up in this app skips
                        // TutorialActivity.
                        BuddyUtils.putKey(LoginActivity.this, Cons.SHOW_WALK_THROUGH, "yes");
                        startActivity(new Intent(LoginActivity.this, BaseActivity.class));
                        finish();
                    } else {
                        BuddyUtils.ShowToast(result.optString("message"));
                        AppController.AddFireBaseEvent("login_success", TAG, "failed");

                    }
                } else {
                    BuddyUtils.ShowUIToast(LoginActivity.this, getResources().getString(R.string.server_error));
                    AppController.AddFireBaseEvent("login_success", TAG, "failed");
                }
            }
        });
    }


    /**
     * Hides the keyboard on any touch of the root layout and returns false, so the event is not
     * consumed and child views still receive it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BuddyUtils.HideKeyBoard(this);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook callback manager, which is how the login callback
        // registered in onCreate receives its outcome; the settings and location request codes
        // reach it too.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated in this activity pick up the
        // fonts that library configures.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Handles the two request codes used here. Location results are saved as "1"/"0" keys and then
     * either ask again through ShowPermissionDialog or start getCurrentLatLng; a granted
     * phone-state result reads the SIM country.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION) {
            // Both the fine and the coarse key are taken from grantResults[0], the first
            // permission in the request; an empty result, which comes from an interrupted request,
            // leaves the stored keys as they were.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                BuddyUtils.putKey(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, "1");
            else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                BuddyUtils.putKey(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, "0");

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                BuddyUtils.putKey(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, "1");
            else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                BuddyUtils.putKey(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, "0");

            // A stored "0" for either key asks again through ShowPermissionDialog, whose Grant
            // button requests once more and returns here, so the cycle repeats until the user
            // grants or taps Cancel.
            if (BuddyUtils.getKey(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION).equalsIgnoreCase("0")) {
                ShowPermissionDialog();
            } else if (BuddyUtils.getKey(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION).equalsIgnoreCase("0")) {
                ShowPermissionDialog();
            } else {
                // Reached only when neither key is "0", which includes a first grant.
                getCurrentLatLng();
            }
        } else if (requestCode == REQUEST_PHONE_STATE_PERMISSION) {
            // A denied phone-state request does nothing, and the label keeps its current text.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getYourPhoneNumber();
        }
    }

    /**
     * Explains why location is needed and, on Grant, requests fine and coarse location together
     * under LOCATION_PERMISSION; Cancel only closes the dialog. Nothing is shown while the
     * activity is finishing.
     */
    private void ShowPermissionDialog() {
        if (!isFinishing()) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
            dialog
                    .setTitle("Need Location Permission")
                    .setMessage("Allow Voiz to access your location. Tap Settings--> Permissions, and turn Location on.")
                    .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Both location permissions are asked for in one request, and
                            // onRequestPermissionsResult reads only the first result for both
                            // keys.
                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).show();

        }
    }


}
