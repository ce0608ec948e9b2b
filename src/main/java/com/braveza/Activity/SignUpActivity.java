/*
 * Runs the sign-up screen, which offers two routes: a form (country code, mobile number, optional
 * email, username, password) and a Facebook login. The form route goes validate → signUpOperation.
 * From there it either posts the unconfirmed fields to the validation endpoint through
 * callValidation or goes straight to showOTPLayout. After VERIFY_MESSAGE accepts the code, SIGN_UP
 * is posted and the user is sent to the tutorial screen. Three int flags hold the server's
 * per-field verdicts between these calls, and each field's text watcher resets its flag so edited
 * values are checked again. The Facebook route goes socialLoginOperation → showWarningDialog →
 * socialSignUpOperation.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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
import com.braveza.Buddy.ReadFiles;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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
 * Hosts both sign-up flows and acts as the listener for its own buttons, screen touches,
 * GoogleApiClient connection events and GPS updates. The Google and location callbacks at the end
 * have empty bodies.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Passed as the screen name to every AppController.AddFireBaseEvent call in this class.
     */
    private static final String TAG = SignUpActivity.class.getSimpleName();
    private EditText email, password;
    private AutoCompleteTextView mobile_number;
    private CallbackManager callbackManager;
    private EditText user_name;
    /**
     * Holds the country code shown next to the mobile number. getYourPhoneNumber sets it from the
     * SIM country, and the country picker gets it as tv_sms. validate reads and trims it and
     * rejects it when empty.
     */
    private TextView textView;
    /**
     * Replaced each time the picker opens or the search text is cleared. filter calls filterList
     * on whichever instance is current.
     */
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Country picker overlay. INVISIBLE is the closed state: ShowContact only builds the list when
     * it finds the panel INVISIBLE, and onBackPressed closes it when it is VISIBLE.
     */
    private RelativeLayout countryLayout;
    /**
     * Kept as a field so ShowContact can detach the previous watcher before adding a new one.
     * Otherwise every opening would stack another watcher bound to an older list and adapter.
     */
    private TextWatcher countrySearchWatcher;
    private ImageView mobileCheck, emailCheck, usernameCheck;
    /**
     * Each flag is 1 once the server confirmed that field and 0 when the field is unchecked,
     * rejected or edited since the check. signUpOperation and callValidation choose the next step
     * from the three values.
     */
    private int mobileCheckValue, emailCheckValue, usernameCheckValue;
    /**
     * Set to 1 when "resend code" is tapped. The OTP dialog is rebuilt after the resend reply and
     * then disables its resend button. onBackPressed resets it to 0, but only while the country
     * panel is open.
     */
    private int disableOTP = 0;
    /**
     * Overlay that holds the username prompt for the Facebook flow; showWarningDialog shows it and
     * its buttons hide it.
     */
    private View container_layout;
    /**
     * Built in onCreate with the Google sign-in and location services APIs. getCurrentLatLng
     * passes it to the location settings check.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Request code handed to startResolutionForResult when the device location settings need to be
     * changed.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request codes that onRequestPermissionsResult uses to tell the phone-state result from the
     * location result.
     */
    private final static int REQUEST_PHONE_STATE_PERMISSION = 101;
    private final static int LOCATION_PERMISSION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase and the Facebook SDK are initialized before the layout is set. This must also
        // happen before AppController.AddFireBaseEvent and LoginManager are used below.
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        setContentView(R.layout.activity_sign_up);

        // call log_event service...
        AppController.AddFireBaseEvent("login_screen_entry", TAG, "success");

        container_layout = findViewById(R.id.choice_layout);
        mobileCheck = (ImageView) findViewById(R.id.mobile_tick_mark);
        emailCheck = (ImageView) findViewById(R.id.email_tick_mark);
        usernameCheck = (ImageView) findViewById(R.id.username_tick_mark);
        user_name = (EditText) findViewById(R.id.user_name);

        SpinKitView spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        // The loading spinner starts hidden; nothing in this class shows it again.
        spin_kit.setVisibility(View.GONE);

        // Must exist before the LoginManager callback is registered. onActivityResult forwards
        // results to it, and without that forwarding the Facebook callback below would never run.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Facebook reported success, but the profile request needs a current token;
                // without one the user only gets a retry toast.
                if (AccessToken.getCurrentAccessToken() != null) {
                    // Asks the Graph API for the logged-in user's own profile. The reply arrives
                    // asynchronously in onCompleted.
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                    if (response != null && jsonObject != null) {
                                        try {
                                            // Builds the large profile picture URL from the
                                            // Facebook user id. It is stored in params as a URL
                                            // object and passed along to the sign-up step.
                                            URL fb_profile_image = new URL("https://graph.facebook.com/" + jsonObject.optString("id") + "/picture?type=large");

                                            final JSONObject params = new JSONObject();

                                            // optString yields "" for a missing key. The check
                                            // below also rejects the literal text "null", so both
                                            // cases lead to the email help dialog.
                                            String user_email = jsonObject.optString("email").trim();
                                            // Removes every space from the display name, so "First
                                            // Last" becomes "FirstLast". It becomes the suggested
                                            // username in showWarningDialog. This local shadows
                                            // the user_name field inside the callback.
                                            String user_name = jsonObject.optString("name").replaceAll(" ", "").trim();

                                            // check for sometimes facebook not sent email...
                                            if (!user_email.equalsIgnoreCase("") && !user_email.equalsIgnoreCase("null")) {
                                                params.put("email", user_email);
                                                params.put("socialtoken", jsonObject.optString("id").trim());
                                                params.put("user_image", fb_profile_image);
                                                // A fixed build_version string is sent with every
                                                // social login request.
                                                params.put("build_version", "2.2");

                                                // call social login operation...
                                                socialLoginOperation(params, fb_profile_image, user_name);
                                            } else {
                                                // The Graph reply can arrive after the activity has
                                                // started finishing, and showing a dialog then could
                                                // fail. In that case the message is simply skipped.
                                                if (!isFinishing()) {
                                                    new AlertDialog.Builder(SignUpActivity.this).setTitle("Alert").setMessage("Sorry, We could not fetch your email address from Facebook account, Update or add a new email address on your Facebook account.\n" +
                                                            "\nFollow the below steps :\n" + "* Go to your Facebook App\n" + "* Click  in the top right corner (Menu) of Facebook and select Settings.\n" + "* Click Personal information.\n" + "* Click email tab -> Add a new email to your account.\n" + "* Click Add or Save Changes.")
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();
                                                                }
                                                            }).show();
                                                }
                                            }
                                        } catch (MalformedURLException | ArrayIndexOutOfBoundsException | JSONException e) {
                                            // A bad URL, a JSON error or an index error ends this
                                            // attempt with only a printed stack trace; the user
                                            // sees nothing.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                    Bundle bundle = new Bundle();
                    // Lists the profile fields the Graph request returns. Email must be listed
                    // explicitly for jsonObject to contain it.
                    bundle.putString("fields", "id,name,link,email,picture");
                    request.setParameters(bundle);
                    // Sends the request off the UI thread; the result comes back to the
                    // onCompleted callback defined above.
                    request.executeAsync();
                } else {
                    Toast.makeText(SignUpActivity.this, "Oops ! Facebook login unsuccessfully," +
                            " Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                // The user backed out of the Facebook login; only a toast is shown and the form
                // stays usable.
                Toast.makeText(SignUpActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(SignUpActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        // The activity's onClick handles the sign-up and login buttons. The whole_layout touch
        // listener hides the keyboard when the screen is touched.
        findViewById(R.id.btn_sign_up).setOnClickListener(this);
        findViewById(R.id.whole_layout).setOnTouchListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.mobile_number).setOnClickListener(this);

        TextView privacy_policy = (TextView) findViewById(R.id.privacy_policy);
        TextView terms_of_use = (TextView) findViewById(R.id.terms_of_use);

        // Both links open PrivacyTermsActivity with a "name" title and a "url" extra, which differ
        // only in the URLUtils constant passed.
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call privacy and terms url...
                startActivity(new Intent(SignUpActivity.this, PrivacyTermsActivity.class)
                        .putExtra("name", "Privacy Policy").putExtra("url", URLUtils.PRIVACY));
            }
        });

        terms_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call privacy and terms url...
                startActivity(new Intent(SignUpActivity.this, PrivacyTermsActivity.class)
                        .putExtra("name", "Terms of use").putExtra("url", URLUtils.EULA));
            }
        });

        View view = findViewById(R.id.whole_layout);
        // Fades the whole form in over 1000 ms when the screen opens.
        YoYo.with(Techniques.FadeIn).duration(1000).playOn(view);

        TextView app_name = (TextView) findViewById(R.id.app_name_label);
        app_name.setTypeface(BuddyUtils.Avenir_Heavy(this));

        textView = (TextView) findViewById(R.id.country_code);

        LinearLayout country_code_layout = (LinearLayout) findViewById(R.id.country_code_layout);
        // Each tap re-reads and re-parses the raw country file and sorts it again before showing
        // the picker, so the list is rebuilt from scratch every time.
        country_code_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getting parse country codes...
                final List<JSONObject> objectList = parseCountryCodes();

                // sort the country codes by name in ascending order...
                Collections.sort(objectList, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        // Sorts by name, ignoring case. An entry without a name compares as "" and
                        // so sorts first.
                        return o1.optString("name").compareToIgnoreCase(o2.optString("name"));
                    }
                });

                // display all the country codes....
                ShowContact(objectList, textView);
            }
        });

        // The picker panel is looked up once here; ShowContact, filter and onBackPressed all work
        // on this reference.
        countryLayout = (RelativeLayout) findViewById(R.id.contact_layout_id);

        // to check mobile number, username and email ...
        mobile_number = (AutoCompleteTextView) findViewById(R.id.mobile_number);
        password = (EditText) findViewById(R.id.user_passWord);
        email = (EditText) findViewById(R.id.user_email);

        // Any edit to the number clears its tick or cross and sets mobileCheckValue to 0. The next
        // validate then sends the number to the server again.
        mobile_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileCheck.setImageDrawable(null);
                mobileCheck.setBackground(null);
                mobileCheckValue = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same reset for email: editing clears the icon and emailCheckValue, so a new address is
        // revalidated.
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailCheck.setImageDrawable(null);
                emailCheck.setBackground(null);
                emailCheckValue = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same reset for the username field and usernameCheckValue.
        user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                usernameCheck.setImageDrawable(null);
                usernameCheck.setBackground(null);
                usernameCheckValue = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The password is never validated by the server and has no flag, so this watcher has
        // nothing to reset.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // password check...
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validate();
                    return true;
                }
                return false;
            }
        });

        // call facebook login operation...
        findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "email" read permission is what lets the later Graph request return the
                // user's email address.
                LoginManager.getInstance().logInWithReadPermissions(
                        SignUpActivity.this,
                        Arrays.asList("public_profile", "user_friends", "email"));
            }
        });


        // for android marshmallow permission...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE_PERMISSION);
        } else {
            getYourPhoneNumber();
        }

        // initialize google account ...
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to the activity lifecycle and routes
        // connection failures to this activity's onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(SignUpActivity.this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        // Only calls super; no state is refreshed when the screen returns.
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both location keys are stored from grantResults[0], the result of the first permission
        // in the request. An empty result array (a cancelled request) stores nothing, and the
        // previously stored values decide the outcome below.
        if (requestCode == LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SignUpActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, "1");

            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SignUpActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, "0");
            }

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SignUpActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, "1");

            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SignUpActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, "0");
            }

            // A stored "0" for either location key shows the explanation dialog; only when neither
            // is "0" does the location settings check run.
            if (BuddyUtils.getKey(SignUpActivity.this, Manifest.permission.ACCESS_FINE_LOCATION).equalsIgnoreCase("0")) {
                ShowPermissionDialog();

            } else if (BuddyUtils.getKey(SignUpActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION).equalsIgnoreCase("0")) {
                ShowPermissionDialog();

            } else {
                getCurrentLatLng();
            }
        }

        // A result of "0" leads to the explanation dialog, whose Grant button asks again. That
        // answer returns here, so repeated denials keep bringing the dialog back until the user
        // taps Cancel.
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(SignUpActivity.this, Manifest.permission.READ_PHONE_STATE, "1");

            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(SignUpActivity.this, Manifest.permission.READ_PHONE_STATE, "0");
            }

            if (BuddyUtils.getKey(SignUpActivity.this, Manifest.permission.READ_PHONE_STATE).equalsIgnoreCase("0")) {
                // Skips the dialog if the activity is already finishing, since the permission
                // result can arrive while it closes.
                if (!isFinishing()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
                    alertDialog.setTitle("Need Phone State Permission");
                    alertDialog.setMessage("Allow Voiz to access your phone states. Tap Settings--> Permissions, and turn on Phone Permission.");
                    alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE_PERMISSION);

                        }
                    });

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            } else {
                // Permission is granted, or a denial was not recorded, so the SIM country lookup
                // can run.
                getYourPhoneNumber();
            }
        }
    }

    /**
     * Explains why location is needed and offers to request it again. Its Grant button sends the
     * request whose result returns to the LOCATION_PERMISSION branch.
     */
    private void ShowPermissionDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
            alertDialog.setTitle("Need Location Permission");
            alertDialog.setMessage("Allow Voiz to access your location. Tap Settings--> Permissions, and turn Location on.");
            alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Requests fine and coarse location together; only the first result is read
                    // when the answer comes back.
                    ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);

                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Registers this activity for GPS updates with minimum time 0 and minimum distance 0, so every
     * fix is reported. It then asks Play services whether the device settings meet a high-accuracy
     * request. The caller must already hold location permission; onRequestPermissionsResult
     * reaches here only after a grant.
     */
    public void getCurrentLatLng() {
        // request gps updates and check location settings...
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks for the settings dialog to always be offered when a change is needed, rather than
        // only on the first prompt.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {

                // Always show location settings dialog if device location is off...
                final Status status = result.getStatus();
                // SUCCESS needs no action. RESOLUTION_REQUIRED opens the system dialog to turn
                // location on. Any other status code matches no case and is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    // If the dialog intent cannot be sent, the exception is swallowed and location
                    // simply stays off.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(SignUpActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Wires the search box and close button on every call, but only builds and shows the list when
     * the panel is currently INVISIBLE. The new search watcher closes over objectList,
     * recyclerView and tv_sms, so searches filter the list passed to this call.
     */
    @SuppressLint("NewApi")
    public void ShowContact(final List<JSONObject> objectList, final TextView tv_sms) {

        final RecyclerView recyclerView = (RecyclerView) countryLayout.findViewById(R.id.contact_list);
        // The search box is looked up from the activity root rather than from countryLayout.
        final EditText search_bar = (EditText) findViewById(R.id.search_room);

        search_bar.setHint("Search the country");
        ((TextView) countryLayout.findViewById(R.id.tagUser)).setVisibility(View.GONE);

        // Removes the watcher from the previous opening so only one filter runs per keystroke.
        if (countrySearchWatcher != null) {
            search_bar.removeTextChangedListener(countrySearchWatcher);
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
                // The trimmed text is used, so "  ind " searches for "ind".
                filter(s.toString().trim(), objectList, recyclerView, tv_sms);
            }
        };
        search_bar.addTextChangedListener(countrySearchWatcher);


        final RelativeLayout error_layout = (RelativeLayout) countryLayout.findViewById(R.id.error_layout);
        ImageView error_image = (ImageView) error_layout.findViewById(R.id.error_image);
        TextView error_text = (TextView) error_layout.findViewById(R.id.error_text);
        LinearLayout search_layout = (LinearLayout) countryLayout.findViewById(R.id.search_layout);

        // Opening is skipped when the panel is already visible, which keeps the adapter and list
        // the user is looking at.
        if (countryLayout.getVisibility() == View.INVISIBLE) {
            // An empty list shows the error view instead of a list. parseCountryCodes returns an
            // empty list when the raw file cannot be read or its first entry fails to parse.
            if (objectList.size() > 0) {
                error_layout.setVisibility(View.GONE);
                countryLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing).duration(400).interpolate(new AccelerateDecelerateInterpolator()).playOn(countryLayout);
                // initialize country code adapter...
                countryCodeAdapter = new CountryCodeAdapter(this, objectList, countryLayout, tv_sms);
                // The adapter also receives countryLayout and the country code TextView. Its list
                // is later narrowed by filter through filterList.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

                // The list and search bar are shown only when the adapter reports items; otherwise
                // the empty-contact message replaces them.
                if (countryCodeAdapter.getItemCount() > 0) {
                    recyclerView.setAdapter(countryCodeAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.VISIBLE);
                } else {
                    error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact));
                    error_text.setText(getResources().getString(R.string.empty_contact));
                    error_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    search_layout.setVisibility(View.GONE);
                }

            } else {
                error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact));
                error_text.setText(getResources().getString(R.string.empty_contact));
                error_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        Button btn_close = (Button) countryLayout.findViewById(R.id.btn_close);
        // The fade-out animation starts, but visibility is set to INVISIBLE at once. That
        // INVISIBLE state is what lets the next ShowContact rebuild the list.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.FadeOut).duration(200).interpolate(new AccelerateDecelerateInterpolator()).playOn(countryLayout);
                countryLayout.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes the country panel, which also re-enables the OTP resend button for
        // later dialogs. Only a back press with the panel closed leaves the screen.
        if (countryLayout.getVisibility() == View.VISIBLE) {
            countryLayout.setVisibility(View.INVISIBLE);
            disableOTP = 0;
        } else {
            super.onBackPressed();
        }
    }

    // for filter in country list using search bar...
    private void filter(String text, List<JSONObject> objectList, RecyclerView recyclerView, TextView countryCode) {
        // Matches case-insensitive substrings of the country name, so "ind" keeps "India" and
        // "Indonesia". Empty text restores the full list with a fresh adapter. Any exception, for
        // example countryCodeAdapter still being null, is printed and the list stays as it was.
        try {
            if (objectList.size() > 0) {
                if (text.length() > 0) {
                    List<JSONObject> filterList = new ArrayList<>();
                    for (int i = 0; i < objectList.size(); i++) {
                        if (objectList.get(i).optString("name").toLowerCase().contains(text.toLowerCase())) {
                            filterList.add(objectList.get(i));
                        }
                    }

                    // Both branches hand the result to the adapter; with zero matches an empty
                    // list is passed, so the picker shows no rows.
                    if (filterList.size() > 0) {
                        countryCodeAdapter.filterList(filterList);
                    } else {
                        // list size is empty...
                        filterList.clear();
                        countryCodeAdapter.filterList(filterList);
                    }
                }

                // set original recyclerview country list...
                else {
                    // Clearing the search builds a new adapter over the full sorted list instead
                    // of passing it to filterList.
                    countryCodeAdapter = new CountryCodeAdapter(this, objectList, countryLayout, countryCode);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(countryCodeAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the raw countrycodes JSON array and copies "phone-code", "name" and "alpha-2" into new
     * objects keyed "phoneCode", "name" and "countryCode". getString throws on a missing key,
     * which ends the loop, so the entries parsed before the bad one are returned.
     */
    public List<JSONObject> parseCountryCodes() {

        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        try {
            String countryCodes = ReadFiles.readRawFileAsString(this, R.raw.countrycodes);
            JSONArray jsonArray = new JSONArray(countryCodes);
            JSONObject object;

            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneCode", object.getString("phone-code"));
                jsonObject.put("name", object.getString("name"));
                jsonObject.put("countryCode", object.getString("alpha-2"));
                jsonObjectList.add(jsonObject);
            }

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        // Never null: on an I/O or parse failure the caller gets whatever was collected, possibly
        // an empty list.
        return jsonObjectList;
    }


    /**
     * Posts the Facebook profile params to SOCIAL_LOGIN. A reply with success "1" stores the
     * session and leaves the screen. Success "0" opens the username prompt, reusing the same
     * params, image and suggested name. Any other success value does nothing.
     */
    private void socialLoginOperation(final JSONObject params, final URL fb_profile_image, final String fbName) {
        PostHelper.PostMethod(this, URLUtils.SOCIAL_LOGIN, params, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // "1" means the server accepted the Facebook account. The keys below are what
                // later screens read to treat the user as logged in.
                if (jsonObject.optString("success").equalsIgnoreCase("1")) {
                    // Initialize Shared Preference Values...
                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.ACCESS_TOKEN,
                            jsonObject.optString("access_token"));

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_NAME,
                            jsonObject.optString("username"));

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_IMAGE,
                            jsonObject.optString("user_image"));

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_ID,
                            jsonObject.optString("user_id"));

                    // Social login marks both ALREADY_LOGIN and FIRST_SIGN_UP as "yes".
                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.ALREADY_LOGIN, "yes");

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.FIRST_SIGN_UP, "yes");

                    // call log_event service...
                    AppController.AddFireBaseEvent("socialLoginOperation", TAG, "success");

                    // set customer id in appsflyer...
                    AppsFlyerLib.getInstance().setCustomerUserId(
                            BuddyUtils.getKey(SignUpActivity.this, BuddyUtils.Cons.USER_ID));

                    // initialize walkThrough values...
                    if (!BuddyUtils.getKey(SignUpActivity.this, BuddyUtils.Cons.SHOW_WALK_THROUGH).equalsIgnoreCase("yes")) {
                        // Any stored SHOW_WALK_THROUGH value other than "yes", including an empty
                        // one, sends the user to TutorialActivity. finish removes the sign-up
                        // screen so Back does not return to it.
                        startActivity(new Intent(SignUpActivity.this, TutorialActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        // The walkthrough has been marked as shown, so the user goes straight to
                        // BaseActivity.
                        startActivity(new Intent(SignUpActivity.this, BaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                } else if (jsonObject.optString("success").equalsIgnoreCase("0")) {
                    // call log_event service...
                    AppController.AddFireBaseEvent("socialLoginOperation", TAG, "failed");


                    // show warning dialog when there isn't any username ...
                    showWarningDialog(jsonObject.optString("message"), params, fb_profile_image, fbName);
                }
            }
        });
    }

    /**
     * Posts params that now include the chosen username to SOCIAL_SIGN_UP. Success "1" stores the
     * same session keys as a social login and navigates the same way. "0" reopens the prompt with
     * the new message, so the user can try other usernames until one is accepted.
     */
    private void socialSignUpOperation(final JSONObject userParams, final URL image, final String fb_name) {
        // call social sign up api...
        PostHelper.PostMethod(this, URLUtils.SOCIAL_SIGN_UP, userParams, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.optString("success").equalsIgnoreCase("1")) {
                    // Initialize Shared Preference Values...
                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.ACCESS_TOKEN,
                            jsonObject.optString("access_token"));

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_NAME,
                            jsonObject.optString("username"));

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_IMAGE,
                            jsonObject.optString("user_image"));

                    // ALREADY_LOGIN and FIRST_SIGN_UP are both set to "yes", the same as after a
                    // social login.
                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.ALREADY_LOGIN, "yes");

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_ID,
                            jsonObject.optString("user_id"));

                    BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.FIRST_SIGN_UP, "yes");

                    // call log_event service...
                    AppController.AddFireBaseEvent("socialSignUpOperation", TAG, "success");

                    // set customer id in appsflyer...
                    AppsFlyerLib.getInstance().setCustomerUserId(
                            BuddyUtils.getKey(SignUpActivity.this, BuddyUtils.Cons.USER_ID));

                    // initialize walkThrough values...
                    if (!BuddyUtils.getKey(SignUpActivity.this, BuddyUtils.Cons.SHOW_WALK_THROUGH).equalsIgnoreCase("yes")) {
                        startActivity(new Intent(SignUpActivity.this, TutorialActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        startActivity(new Intent(SignUpActivity.this, BaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                } else if (jsonObject.optString("success").equalsIgnoreCase("0")) {
                    // call log_event service...
                    AppController.AddFireBaseEvent("socialSignUpOperation", TAG, "failed");

                    // show warning dialog when there isn't any username ...
                    showWarningDialog(jsonObject.optString("message"), userParams, image, fb_name);
                }
            }
        });
    }


    /**
     * Shows the in-layout username prompt over the form. Its click listeners are set again on
     * every call, which replaces the previous ones, so a second failure does not add duplicate
     * handlers.
     */
    private void showWarningDialog(String message, final JSONObject params, final URL image, final String fb_name) {
        container_layout.setVisibility(View.VISIBLE);

        final View show_msg_dialog = findViewById(R.id.choice_dialog);
        show_msg_dialog.setVisibility(View.VISIBLE);
        BuddyUtils.customView(show_msg_dialog, getResources().getColor(R.color.bg_color), 0);
        YoYo.with(Techniques.BounceIn).duration(300).delay(100).playOn(show_msg_dialog);

        TextView show_msg = (TextView) container_layout.findViewById(R.id.show_msg);
        // Displays the server's message; an empty message leaves the label blank.
        show_msg.setText(message);

        // Closing only hides the overlay; no request is sent and the Facebook data is dropped
        // until the next login.
        show_msg_dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container_layout.setVisibility(View.INVISIBLE);
            }
        });

        // A local field inside the prompt view, separate from the form's user_name field.
        final EditText user_name = (EditText) show_msg_dialog.findViewById(R.id.dialog_user_name);

        // prefill the facebook user name when there is one...
        if (fb_name != null && !fb_name.isEmpty()) {
            user_name.setText(fb_name);
        }

        show_msg_dialog.findViewById(R.id.dialog_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user name is empty..
                if (user_name.getText().toString().trim().length() == 0) {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Changes the caller's params object in place: put replaces any earlier
                        // username, so retries send only the latest value.
                        params.put("username", user_name.getText().toString().trim());
                        // Writes the profile image again so the sign-up request carries it even if
                        // the key were missing.
                        params.put("user_image", image);
                        container_layout.setVisibility(View.INVISIBLE);
                        // call social sign up operation...
                        socialSignUpOperation(params, image, fb_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // An empty click listener makes the overlay consume taps, so they do not reach the form
        // underneath while the prompt is open.
        container_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Checks fields in order and shows a toast only for the first failure. For example, country
     * "91" with number "12345" stops at the short-number toast before email is looked at. Email is
     * optional, but a non-empty one must match Patterns.EMAIL_ADDRESS. On success it builds the
     * params for only the unconfirmed fields and calls signUpOperation.
     */
    private void validate() {

        boolean isValid = false;
        String user_number = "", country_code = textView.getText().toString().trim();

        // The country code comes from the SIM lookup or the picker; without one no request can be
        // built.
        if (country_code.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.enter_country_code),
                    Toast.LENGTH_SHORT).show();

        } else if (mobile_number.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.enter_valid_mobile_number_email),
                    Toast.LENGTH_SHORT).show();

        } else if (mobile_number.getText().toString().trim().length() < 7) {
            // Length is counted on the trimmed text including any '+' or separators, so "+1234567"
            // (8 characters) passes while "123456" does not.
            Toast.makeText(this, getResources().getString(R.string.enter_valid_mobile_number),
                    Toast.LENGTH_SHORT).show();

        } else if (mobile_number.getText().toString().trim().length() > 15) {
            // The upper bound is 15 characters, so "1234567890123456" (16) is rejected.
            Toast.makeText(this, getResources().getString(R.string.enter_valid_mobile_number),
                    Toast.LENGTH_SHORT).show();

        } else if (email.getText().toString().trim().length() > 0
                && !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            // checking email valid or not...
            Toast.makeText(this, getResources().getString(R.string.enter_email_error),
                    Toast.LENGTH_SHORT).show();

        } else if (user_name.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();

        } else if (password.getText().toString().trim().length() == 0) {
            // The password check uses trimmed text, so six spaces count as empty.
            Toast.makeText(this, getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();

        } else if (password.getText().toString().trim().length() < 6) {
            // A password needs at least 6 characters after trimming; "abc12" (5) is rejected.
            Toast.makeText(this, getResources().getString(R.string.password_length_error), Toast.LENGTH_SHORT).show();

        } else {
            // user_number is only filled once every check has passed.
            user_number = mobile_number.getText().toString().trim();
            isValid = true;
        }

        if (isValid) {

            // Removes '-', '+', '.', '^', ':', ',', '\', '(', ')', '#' and '*', so "+91" becomes
            // "91". The cleanup runs only when a '+' is present, so "9-1" is kept as it is.
            if (country_code.contains("+")) {
                country_code = country_code.replaceAll("[\\-\\+\\.\\^:,\\\\(\\)\\#\\*]", "");
            }

            // The cleaned country code is stored before the network check, so it is saved even
            // when the device is offline.
            BuddyUtils.putKey(this, BuddyUtils.Cons.COUNTRY_CODE, country_code);

            // Call validation call...
            if (BuddyUtils.isNetworkAvailable()) {

                try {
                    // The same character cleanup as for the country code, applied to the number
                    // only if it contains '+'.
                    if (user_number.contains("+")) {
                        user_number = user_number.replaceAll("[\\-\\+\\.\\^:,\\\\(\\)\\#\\*]", "");
                    }
                    // Effectively-final copies for the signUpOperation call; they hold the cleaned
                    // values.
                    String finalNumber = user_number;

                    final JSONObject params = new JSONObject();
                    String finalCountry_code = country_code;
                    // Only fields the server has not confirmed are sent. For example, with the
                    // number already ticked and the username edited, params holds just
                    // "newusername", plus "newemail" if a non-empty email is still unconfirmed.
                    if (mobileCheckValue == 0) {
                        params.put("country_code", country_code);
                        // newmobile joins code and number without a separator: "91" and
                        // "9876543210" give "919876543210".
                        params.put("newmobile", country_code + user_number);
                    }

                    if (usernameCheckValue == 0) {
                        params.put("newusername", user_name.getText().toString().trim());
                    }

                    // An empty email is never sent, so emailCheckValue stays 0 and the flow takes
                    // the mobile-and-username-only branch.
                    if (emailCheckValue == 0) {
                        if (email.getText().toString().length() > 0)
                            params.put("newemail", email.getText().toString().trim());
                    }

                    // call signUp operation when mobile, email, username is valid.
                    signUpOperation(params, finalCountry_code, finalNumber);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BuddyUtils.ShowToast(getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Dispatches on view id; views without a case fall through and nothing happens.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // signup operation...
            case R.id.btn_sign_up:
                validate();
                break;

            // open login screen...
            case R.id.login:
                // CLEAR_TOP with finish makes the login screen replace this one instead of
                // stacking on it.
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
        }

    }

    /**
     * Picks the next step from the three flags. 1/1/1 marks all fields and sends the OTP. Mobile
     * 1, email 0, username 1 (for example a blank email) goes straight to the OTP. Any other
     * combination asks the server to validate the fields in params first.
     */
    private void signUpOperation(JSONObject params, String country_code, String number) {

        // send otp when user's mobile, email, username is valid...
        if (mobileCheckValue == 1 && emailCheckValue == 1 && usernameCheckValue == 1) {

            allIsFine("sms", number, country_code);

        } else if (mobileCheckValue == 1 && emailCheckValue == 0 && usernameCheckValue == 1) {

            // call otp verification service...
            showOTPLayout("sms", number, country_code);

        } else {
            // call username, email or mobile validation services...
            callValidation(params, country_code, number);
        }
    }

    /**
     * Draws green ticks on all three fields, then requests an SMS code for the number.
     */
    private void allIsFine(String otp_type, final String number, final String country_code) {
        // set tick mark background color in mobile number...
        BuddyUtils.FullRadiusCustomView(mobileCheck, getResources().getColor(R.color.btn_green), 0);
        mobileCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));

        // set tick mark background color in email...
        BuddyUtils.FullRadiusCustomView(emailCheck, getResources().getColor(R.color.btn_green), 0);
        emailCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));

        // set tick mark background color in username...
        BuddyUtils.FullRadiusCustomView(usernameCheck, getResources().getColor(R.color.btn_green), 0);
        usernameCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));

        // call otp verification service...
        showOTPLayout(otp_type, number, country_code);
    }

    /**
     * The reply may carry "mobile", "email" and "username" objects. Each one present updates its
     * flag through its validation method. A missing one leaves the flag unchanged and redraws the
     * icon from it. The same flag rule as signUpOperation then picks the OTP step. If a field is
     * still rejected, nothing more happens and the user must fix it.
     */
    private void callValidation(JSONObject params, final String country_code, final String number) {

        // call validation api...
        PostHelper.PostMethod(this, URLUtils.VALIDATION, params, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply only shows the server-error toast; the flags keep their previous
                // values.
                if (jsonObject != null) {
                    // get calling api data...

                    JSONObject mobiObj = jsonObject.optJSONObject("mobile");
                    JSONObject emailObj = jsonObject.optJSONObject("email");
                    JSONObject userNameObj = jsonObject.optJSONObject("username");

                    // mobileValidation sets the flag and the icon from the object's success value.
                    if (mobiObj != null) {
                        // check mobile validation result...
                        mobileValidation(mobiObj);
                    } else {
                        BuddyUtils.LogDebugMessage("mobiObj", "isEmpty");
                        // The number was not part of this request, for example because it was
                        // already confirmed, so the tick is redrawn from the stored flag.
                        if (mobileCheckValue == 1) {
                            BuddyUtils.FullRadiusCustomView(mobileCheck, getResources().getColor(R.color.btn_green), 0);
                            mobileCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
                        } else {
                            mobileCheck.setImageDrawable(null);
                            mobileCheck.setBackground(null);
                        }
                    }

                    if (emailObj != null) {
                        // check email validation result...
                        EmailValidation(emailObj);

                    } else {
                        BuddyUtils.LogDebugMessage("emailObj", "isEmpty");
                        // With no email object, the icon follows emailCheckValue: green tick if it
                        // was confirmed earlier, otherwise cleared.
                        if (emailCheckValue == 1) {
                            BuddyUtils.FullRadiusCustomView(emailCheck, getResources().getColor(R.color.btn_green), 0);
                            emailCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
                        } else {
                            emailCheck.setImageDrawable(null);
                            emailCheck.setBackground(null);
                        }
                    }

                    if (userNameObj != null) {
                        // check username validation result...
                        UserNameValidation(userNameObj);

                    } else {
                        BuddyUtils.LogDebugMessage("userNameObj", "isEmpty");
                        // With no username object, the icon follows usernameCheckValue in the same
                        // way.
                        if (usernameCheckValue == 1) {
                            BuddyUtils.FullRadiusCustomView(usernameCheck, getResources().getColor(R.color.btn_green), 0);
                            usernameCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
                        } else {
                            usernameCheck.setImageDrawable(null);
                            usernameCheck.setBackground(null);
                        }
                    }

                    // send otp when all is fine..
                    if (mobileCheckValue == 1 && emailCheckValue == 1 && usernameCheckValue == 1) {
                        // Every field is confirmed, so all three ticks are drawn and the SMS code
                        // is requested.
                        allIsFine("sms", number, country_code);
                    } else if (mobileCheckValue == 1 && emailCheckValue == 0 && usernameCheckValue == 1) {
                        // Mobile and username are confirmed while email is not, as with a blank
                        // email, so twoStep ticks only those two before sending the code.
                        twoStep("sms", number, country_code);
                    }

                } else {
                    BuddyUtils.ShowToast(getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Like allIsFine but leaves the email icon as callValidation set it.
     */
    private void twoStep(String otp_type, final String number, final String country_code) {
        // set tick mark background color in mobile number...
        BuddyUtils.FullRadiusCustomView(mobileCheck, getResources().getColor(R.color.btn_green), 0);
        mobileCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));

        // set tick mark background color in username...
        BuddyUtils.FullRadiusCustomView(usernameCheck, getResources().getColor(R.color.btn_green), 0);
        usernameCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));

        // call otp verification service...
        showOTPLayout(otp_type, number, country_code);
    }

    /**
     * Posts country_code, mobile and otp_group to SEND_MESSAGE. Any non-null reply opens the OTP
     * dialog, whatever its success value. The call, resend and confirm handlers inside it all
     * capture number and country_code from this call.
     */
    private void showOTPLayout(String otp_type, final String number, final String country_code) {
        try {
            final JSONObject params = new JSONObject();
            params.put("country_code", country_code);
            params.put("mobile", number);
            params.put("otp_group", otp_type);

            PostHelper.PostMethod(this, URLUtils.SEND_MESSAGE, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        // Keeps a reference to this callback. The call and resend replies can then
                        // run its onSuccess again, which builds a fresh OTP dialog from the new
                        // reply.
                        final VolleyCallback showDialog = this;
                        // A new full-screen dialog is built on every pass; call and resend dismiss
                        // the old one before re-entering here.
                        final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(SignUpActivity.this);
                        dialog.setContentView(R.layout.otp_layout);
                        dialog.show();

                        final EditText otp_text = (EditText) dialog.findViewById(R.id.otp_text);

                        TextView confirm = (TextView) dialog.findViewById(R.id.confirm);
                        TextView resend_code = (TextView) dialog.findViewById(R.id.resend_code);
                        final TextView call_option = (TextView) dialog.findViewById(R.id.call_option);

                        resend_code.setTypeface(BuddyUtils.Avenir_Medium(SignUpActivity.this));
                        call_option.setTypeface(BuddyUtils.Avenir_Medium(SignUpActivity.this));

                        TextView msg_label = (TextView) dialog.findViewById(R.id.msg_label);
                        // The value masked into msg_label below: treated as a phone number when it
                        // is all digits, otherwise as an email.
                        String otpValue = jsonObject.optString("otp_value");

                        // for call option...
                        call_option.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks for the code by phone call (otp_group "call") and also
                                // sends the form's current username.
                                try {
                                    JSONObject params = new JSONObject();
                                    params.put("username", user_name.getText().toString().trim());
                                    params.put("mobile", number);
                                    params.put("country_code", country_code);
                                    params.put("otp_group", "call");

                                    PostHelper.PostMethod(SignUpActivity.this, URLUtils.SEND_MESSAGE, params, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            if (jsonObject != null) {
                                                // dismiss otp dialog...
                                                otp_text.setText("");
                                                // The dialog closes before success is checked. A
                                                // failure therefore leaves only a toast, and the
                                                // user must tap sign-up again.
                                                dialog.dismiss();

                                                if (jsonObject.optString("success").equalsIgnoreCase("1")) {
                                                    // Only otp_type "mobile" or "email" rebuilds the OTP
                                                    // dialog. Any other type closes it silently.
                                                    if (jsonObject.optString("otp_type").equalsIgnoreCase("mobile")) {
                                                        // show otp verification dialog for this answer...
                                                        showDialog.onSuccess(jsonObject);

                                                    } else if (jsonObject.optString("otp_type").equalsIgnoreCase("email")) {

                                                        // show otp verification dialog for this answer...
                                                        showDialog.onSuccess(jsonObject);
                                                    }
                                                } else {
                                                    BuddyUtils.ShowToast(jsonObject.optString("message"));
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

                        // otp resend code...
                        resend_code.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // disableOTP is set before the request, so the dialog rebuilt from
                                // the reply has its resend button greyed out and disabled. The
                                // user gets one resend per screen session unless onBackPressed
                                // resets the flag.
                                try {
                                    // disable flag ...
                                    disableOTP = 1;

                                    JSONObject params = new JSONObject();
                                    params.put("username", user_name.getText().toString().trim());
                                    params.put("mobile", number);
                                    params.put("country_code", country_code);
                                    params.put("otp_group", "sms");

                                    PostHelper.PostMethod(SignUpActivity.this, URLUtils.SEND_MESSAGE, params, new VolleyCallback() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            if (jsonObject != null) {
                                                // dismiss otp dialog...
                                                otp_text.setText("");
                                                dialog.dismiss();
                                                // The reply handling matches the call option: close
                                                // the dialog, then reopen it through showDialog only
                                                // for the "mobile" or "email" otp_type.
                                                if (jsonObject.optString("success").equalsIgnoreCase("1")) {
                                                    if (jsonObject.optString("otp_type").equalsIgnoreCase("mobile")) {
                                                        // show otp verification dialog for this answer...
                                                        showDialog.onSuccess(jsonObject);

                                                    } else if (jsonObject.optString("otp_type").equalsIgnoreCase("email")) {

                                                        // show otp verification dialog for this answer...
                                                        showDialog.onSuccess(jsonObject);
                                                    }
                                                } else {
                                                    BuddyUtils.ShowToast(jsonObject.optString("message"));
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

                        // Check if value is number or not...
                        String mob_text = otpValue.replaceAll("[\\-\\+\\.\\^:,\\\\(\\)\\#\\*]", "");
                        // Separators and '+' are stripped before the digit test, so "+91-98765" is
                        // tested as "9198765". An empty otp_value also counts as digits; the
                        // substring below then throws and msg_label is not updated.
                        boolean isNumber = TextUtils.isDigitsOnly(mob_text);

                        final String numberText, firstText, middleText, endText, email_text;

                        if (isNumber) {

                            try {
                                // in case of mobile number masking...
                                firstText = mob_text.substring(0, 3);
                                // Keeps the first and last three digits: "9876543210" becomes
                                // "987XXXXX210". Fewer than three digits throws and leaves the
                                // label unset. With four digits the two parts overlap, so "1234"
                                // gives "123XXXXX234".
                                endText = mob_text.substring(mob_text.length() - 3, mob_text.length());
                                numberText = firstText + "XXXXX" + endText;
                                final String finalMobile = numberText;

                                msg_label.setText(getResources().getString(R.string.sms_text) + " " + finalMobile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                // in case of email masking...
                                firstText = otpValue.substring(0, 1);
                                // temp[0] is the part before the first "@" and temp[1] the part
                                // after it. A value with no "@" makes temp[1] throw, which is
                                // caught, and the label stays unset.
                                String temp[] = otpValue.split("@");

                                middleText = "xxxxx";
                                // Takes the last character of the local part, so "abcd" before the
                                // "@" masks to "axxxxxd" followed by "@" and the domain.
                                endText = otpValue.substring(temp[0].length() - 1, temp[0].length());
                                email_text = firstText + middleText + endText;
                                final String finalName = email_text + "@" + temp[1];

                                msg_label.setText(getResources().getString(R.string.sms_text) + " " + finalName);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // otp confirm button decide the status...
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // VERIFY_MESSAGE gets the number without its country code, while
                                // SIGN_UP below gets the joined form. The username and password
                                // are read from the form at the moment of the tap.
                                try {
                                    JSONObject params = new JSONObject();
                                    params.put("username", user_name.getText().toString().trim());
                                    params.put("otp", otp_text.getText().toString().trim());
                                    params.put("mobile", number);
                                    params.put("country_code", country_code);

                                    // call otp match api...
                                    PostHelper.PostMethod(SignUpActivity.this, URLUtils.VERIFY_MESSAGE, params, new VolleyCallback() {

                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            if (jsonObject != null) {
                                                // Only success "1" proceeds to account creation; any
                                                // other value shows the retry dialog over the
                                                // still-open OTP dialog.
                                                if (jsonObject.optString("success").equalsIgnoreCase("1")) {

                                                    try {

                                                        JSONObject params = new JSONObject();
                                                        // The same joined form as newmobile in validate:
                                                        // "91" and the number with no separator.
                                                        params.put("mobile", country_code + number);
                                                        params.put("username", user_name.getText().toString().trim());
                                                        // The password is trimmed here as it was for the
                                                        // length check in validate.
                                                        params.put("password", password.getText().toString().trim());

                                                        // call sign up api when otp matches...
                                                        PostHelper.PostMethod(SignUpActivity.this, URLUtils.SIGN_UP, params, new VolleyCallback() {
                                                            @Override
                                                            public void onSuccess(final JSONObject jsonObject) {
                                                                if (jsonObject != null) {
                                                                    // get calling api data...
                                                                    if (jsonObject.optString("success").equalsIgnoreCase("1")) {

                                                                        // The dialog cannot be cancelled, so the session is
                                                                        // stored only when OK is tapped.
                                                                        final BuddyUtils.FullViewDialog confirm_dialog = new BuddyUtils.FullViewDialog(SignUpActivity.this);
                                                                        confirm_dialog.setContentView(R.layout.confirmed_otp_layout);
                                                                        confirm_dialog.setCancelable(false);
                                                                        confirm_dialog.show();

                                                                        TextView ok_btn = (TextView) confirm_dialog.findViewById(R.id.ok_btn);

                                                                        TextView show_msg = (TextView) confirm_dialog.findViewById(R.id.show_msg);
                                                                        show_msg.setText(getResources().getString(R.string.verified));

                                                                        // set custom font
                                                                        ok_btn.setTypeface(BuddyUtils.Avenir_Heavy(SignUpActivity.this));
                                                                        ok_btn.setTypeface(BuddyUtils.Avenir_Medium(SignUpActivity.this));
                                                                        ok_btn.setText("OK");

                                                                        TextView confirm_msg = (TextView) confirm_dialog.findViewById(R.id.confirm_show_msg);
                                                                        confirm_msg.setText(getResources().getString(R.string.confirm_msg));

                                                                        ok_btn.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Unlike the social flows, this path does not set
                                                                                // FIRST_SIGN_UP and always opens TutorialActivity,
                                                                                // whatever SHOW_WALK_THROUGH holds.
                                                                                confirm_dialog.dismiss();

                                                                                // Initialize Shared Preference Values...
                                                                                BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.ACCESS_TOKEN,
                                                                                        jsonObject.optString("access_token"));

                                                                                BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_NAME,
                                                                                        jsonObject.optString("username"));

                                                                                BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_IMAGE,
                                                                                        jsonObject.optString("user_image"));

                                                                                BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.ALREADY_LOGIN, "yes");

                                                                                BuddyUtils.putKey(SignUpActivity.this, BuddyUtils.Cons.USER_ID,
                                                                                        jsonObject.optString("user_id"));

                                                                                // open tutorial screen after sign up...
                                                                                startActivity(new Intent(SignUpActivity.this, TutorialActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                                                finish();
                                                                            }
                                                                        });
                                                                    } else {
                                                                        // SIGN_UP rejected the request: the server's message
                                                                        // is shown and the OTP dialog stays open. A null
                                                                        // reply does nothing.
                                                                        BuddyUtils.ShowToast(jsonObject.optString("message"));
                                                                    }
                                                                }
                                                            }
                                                        });

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {

                                                    // A wrong code reuses the confirmed layout with
                                                    // retry texts. Its button only dismisses it, leaving
                                                    // the OTP dialog underneath for another attempt.
                                                    final BuddyUtils.FullViewDialog retry_dialog = new BuddyUtils.FullViewDialog(SignUpActivity.this);
                                                    retry_dialog.setContentView(R.layout.confirmed_otp_layout);
                                                    retry_dialog.setCancelable(false);
                                                    retry_dialog.show();

                                                    TextView ok_btn = (TextView) retry_dialog.findViewById(R.id.ok_btn);
                                                    ok_btn.setTypeface(BuddyUtils.Avenir_Heavy(SignUpActivity.this));

                                                    TextView show_msg = (TextView) retry_dialog.findViewById(R.id.show_msg);
                                                    show_msg.setText(getResources().getString(R.string.retry_title_msg));

                                                    // set custom font...
                                                    ok_btn.setTypeface(BuddyUtils.Avenir_Medium(SignUpActivity.this));
                                                    ok_btn.setText("RETRY");

                                                    TextView confirm_msg = (TextView) retry_dialog.findViewById(R.id.confirm_show_msg);
                                                    confirm_msg.setText(getResources().getString(R.string.retry_msg));

                                                    ok_btn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // retry dialog dismiss...
                                                            retry_dialog.dismiss();

                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // disable button here when disable flag is one...
                        if (disableOTP == 1) {
                            // The resend button is disabled once the flag is set; the call option
                            // stays available.
                            resend_code.setTextColor(getResources().getColor(R.color.gray));
                            resend_code.setEnabled(false);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * success "1" marks the username as confirmed with a green tick. "0" clears the flag, draws a
     * red cross and shows the server's message. Any other value leaves both flag and icon
     * unchanged.
     */
    private void UserNameValidation(JSONObject userObj) {
        if (userObj.optString("success").equalsIgnoreCase("1")) {

            // set flag value like tick mark....
            usernameCheckValue = 1;

            // set tick mark background color in username...
            BuddyUtils.FullRadiusCustomView(usernameCheck, getResources().getColor(R.color.btn_green), 0);
            usernameCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));

        } else if (userObj.optString("success").equalsIgnoreCase("0")) {

            // username validation flag..
            usernameCheckValue = 0;

            // set cross mark background color in username...
            BuddyUtils.FullRadiusCustomView(usernameCheck, getResources().getColor(R.color.like_red), 0);
            usernameCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
            BuddyUtils.ShowToast(userObj.optString("message"));
        }
    }

    /**
     * Same pattern as UserNameValidation for the email field and emailCheckValue.
     */
    private void EmailValidation(JSONObject emailObj) {
        if (emailObj.optString("success").equalsIgnoreCase("1")) {

            // set flag value like tick mark....
            emailCheckValue = 1;

            // set tick mark background color in email...
            BuddyUtils.FullRadiusCustomView(emailCheck, getResources().getColor(R.color.btn_green), 0);
            emailCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
        } else if (emailObj.optString("success").equalsIgnoreCase("0")) {

            // email validation flag..
            emailCheckValue = 0;

            // set cross mark background color in email...
            BuddyUtils.FullRadiusCustomView(emailCheck, getResources().getColor(R.color.like_red), 0);
            emailCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));

            // show validation message...
            BuddyUtils.ShowToast(emailObj.optString("message"));

        }
    }

    /**
     * Same pattern for the mobile number and mobileCheckValue; a rejection toast shows the
     * server's reason.
     */
    private void mobileValidation(JSONObject mobiObj) {
        if (mobiObj.optString("success").equalsIgnoreCase("1")) {

            // set flag value like tick mark....
            mobileCheckValue = 1;

            // set tick mark background color in mobile number...
            BuddyUtils.FullRadiusCustomView(mobileCheck, getResources().getColor(R.color.btn_green), 0);
            mobileCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
        } else if (mobiObj.optString("success").equalsIgnoreCase("0")) {

            // mobile validation flag..
            mobileCheckValue = 0;

            // set cross mark background color in mobile number...
            BuddyUtils.FullRadiusCustomView(mobileCheck, getResources().getColor(R.color.like_red), 0);
            mobileCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));

            // show validation message...
            BuddyUtils.ShowToast(mobiObj.optString("message"));

        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // close keyboard when touch outside anywhere...
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any touch on the form hides the keyboard. Returning false leaves the touch unconsumed,
        // so normal handling continues.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook callback manager; this is how the LoginManager
        // result reaches the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply custom fonts set in layouts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressLint("HardwareIds")
    private void getYourPhoneNumber() {
        // Uppercases the SIM's ISO country and finds the first parsed country with the same
        // alpha-2 code. Its phone code, with '+' and separators removed, goes into the country
        // code view, so "+91" becomes "91". With no SIM country or no match, the view is left as
        // it was.
        try {
            String simSli_ = "";

            // get your telephone manager...
            TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            // get sim country code in uppercase...
            String simCountryCodeSIM2;
            simCountryCodeSIM2 = tManager.getSimCountryIso().toUpperCase(Locale.getDefault());
            final List<JSONObject> objectList = parseCountryCodes();

            // filter country code and set phone code...
            for (int i = 0; i < objectList.size(); i++) {
                // Both sides are lowercased before an equalsIgnoreCase compare, so case never
                // decides the match.
                if (objectList.get(i).optString("countryCode").toLowerCase().equalsIgnoreCase(simCountryCodeSIM2.toLowerCase())) {
                    String countryCode = objectList.get(i).optString("phoneCode").replaceAll("[\\-\\+\\.\\^:,\\\\(\\)\\#\\*]", "");
                    textView.setText(countryCode);

                    break;
                }
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                simSli_ = "Single or Dual Sim " + tManager.getLine1Number();
                Log.i("sim_count ", simSli_);
            }
        } catch (Exception e) {
            // Any failure here, such as a missing telephony service, is only printed; the country
            // code stays empty and validate will ask for one.
            e.printStackTrace();
        }
    }

    /**
     * Required by GoogleApiClient.ConnectionCallbacks and OnConnectionFailedListener; no action is
     * taken on connection events.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Receives the GPS updates requested in getCurrentLatLng; the listener methods here take no
     * action on them.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
