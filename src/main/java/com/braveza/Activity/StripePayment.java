/*
 * Shows a premium room's price in the user's local currency and charges a saved Stripe card for
 * it. onCreate loads a bundled currency table, then finds the country: on Android M and above it
 * first requests phone-state permission and waits for onRequestPermissionsResult, below M it
 * detects at once. getCountryCode takes the country from the SIM's network or the device time
 * zone, getCurrency maps it to a currency, and callRoomDetails posts the room and currency,
 * enabling the pay and card buttons on success. A Stripe customer session fills cardID with the
 * default card, and the card picker's result can replace it. Pay posts room, currency, country and
 * cardID, then opens the room screen on success.
 */
package com.braveza.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.stripe.android.CustomerSession;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.StripeError;
import com.stripe.android.model.Customer;
import com.stripe.android.model.CustomerSource;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceCardData;
import com.stripe.android.view.PaymentMethodsActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ReadFiles;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;
import com.braveza.StripePayment.ExampleEphemeralKeyProvider;

import java.io.IOException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StripePayment extends AppCompatActivity {
    @SerializedName("results")
    private String TAG = getClass().getSimpleName();
    /**
     * cardName shows the chosen card as text; setCard opens the Stripe card picker.
     */
    private TextView cardName, amt, setCard;
    private Button pay;
    /**
     * Id of the chosen Stripe source, set by setStripeCard; an empty value means no card is
     * chosen, and the pay handler refuses to post.
     */
    private String cardID = "";
    private TextView roomName;
    private ImageView roomImage;
    private ProgressBar progress_bar;
    private ScrollView wholeLayout;
    private LinearLayout errorLayout;
    /**
     * Filled during detection (getCountryCode and callRoomDetails) and sent with the payment; both
     * stay empty if detection stops early.
     */
    private String countryCode = "", countryCurrencyType = "";
    /**
     * The request codes let onActivityResult and onRequestPermissionsResult tell their own results
     * apart from others.
     */
    private int REQUEST_CODE_SELECT_SOURCE = 10001;
    private int REQUEST_PHONE_STATE_PERMISSION = 10010;
    /**
     * The "results" object of the bundled currency table, keyed by upper-case country code; null
     * if the file can't be read or parsed.
     */
    private JSONObject currencyResultsObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_payment);
        cardName = (TextView) findViewById(R.id.card_details);
        roomName = (TextView) findViewById(R.id.room_name);
        roomImage = (ImageView) findViewById(R.id.room_image);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        wholeLayout = (ScrollView) findViewById(R.id.whole_layout);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        TextView title = (TextView) findViewById(R.id.title_label);
        setCard = (TextView) findViewById(R.id.change_card);

        // Stays disabled until callRoomDetails gets a success response, so a card can't be picked
        // before a price is shown.
        setCard.setEnabled(false);
        setCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Stripe Payment : " + REQUEST_CODE_SELECT_SOURCE);
                // Any failure while building or starting the picker intent only shows a toast and
                // logs, leaving the current card as it was.
                try {
                    Intent intent2 = PaymentMethodsActivity.newIntent(StripePayment.this);
                    startActivityForResult(intent2, REQUEST_CODE_SELECT_SOURCE);
                } catch (Exception e) {
                    Toast.makeText(v.getContext(), "PaymentIntentError", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "PaymentIntentError");
                }
            }
        });
        title.setTypeface(BuddyUtils.Avenir_Medium(this));
        roomName.setTypeface(BuddyUtils.Avenir_Medium(this));
        amt = (TextView) findViewById(R.id.amount);
        pay = (Button) findViewById(R.id.pay_btn);
        // Disabled for the same reason as setCard; only callRoomDetails turns it on.
        pay.setEnabled(false);
        currencyResultsObj = getCurrencyFromCountry();
        // Without the currency table no permission request or detection happens, so pay and card
        // buttons stay disabled for this screen.
        if (currencyResultsObj != null) {
            // On M and above, detection waits for the permission answer in
            // onRequestPermissionsResult; older versions grant the permission at install and
            // detect at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(StripePayment.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PHONE_STATE_PERMISSION);
            } else {
                getCountryCode();
            }
        }


        // Configure Stripe Android SDK
        PaymentConfiguration.init(getResources().getString(R.string.stripe_key));
        // Runs apart from the price lookup; its result only fills cardName and cardID.
        initCustomerSession();

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cardID means neither the customer session nor the picker gave a usable
                // card.
                if (!cardID.isEmpty()) {
                    try {
                        if (getIntent() != null) {
                            // The body takes room_id from the launching intent, currency and
                            // country from detection, and the Stripe source id as the token.
                            JSONObject jsonObject = new JSONObject();
                            getIntent().getStringExtra("room_id");
                            jsonObject.put("room_id", getIntent().getStringExtra("room_id"));
                            jsonObject.put("user_currency_type", countryCurrencyType);
                            jsonObject.put("country", countryCode);
                            jsonObject.put("token", cardID);
                            PostHelper.PostMethodWithAccessToken(StripePayment.this, URLUtils.PREMIUM_ROOMS_PAYMENT, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (response != null) {
                                        // Success is the string "1", compared ignoring case; any
                                        // other value shows the server's "message" in a dialog so
                                        // the user can try again.
                                        if (response.optString("success").equalsIgnoreCase("1")) {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(StripePayment.this);
                                            alert.setTitle("Payment Alert").setCancelable(false).setMessage("Your payment succeeded.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // CLEAR_TOP removes screens above the room screen if
                                                    // it is already in the stack; the room opens with
                                                    // the server's post_id and the same room_id.
                                                    startActivity(new Intent(StripePayment.this, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", "").putExtra("post", "post").putExtra("ex_post", "1")
                                                            .putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("hash_tag_name", "").putExtra("post_id", response.optString("post_id")).putExtra("post_value", "").putExtra("room_id", getIntent().getStringExtra("room_id")));
                                                    // Closes the payment screen so back doesn't return
                                                    // to a paid room.
                                                    finish();
                                                }
                                            });
                                            alert.show();
                                        } else {
                                            ShowMsgDialog(response.optString("message"));
                                        }
                                    } else {
                                        BuddyUtils.ShowToast(getResources().getString(R.string.something_went_wrong_please_try_again));
                                    }
                                }
                            });
                        } else {
                            BuddyUtils.ShowToast("Something went wrong, Please try again.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    BuddyUtils.ShowToast("Please select your card ");
                }

            }
        });

    }

    /**
     * Shows a non-cancelable dialog whose OK only dismisses it, so the user stays on the payment
     * screen.
     */
    private void ShowMsgDialog(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(StripePayment.this);
        alert.setTitle("Payment Alert").setCancelable(false).setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Reads the raw currency file and returns its "results" object; returns null if the read or
     * parse fails or if "results" is missing or not an object, since optJSONObject gives null
     * then.
     */
    public JSONObject getCurrencyFromCountry() {
        JSONObject resultsObj = null;
        try {
            String currencyByCode = ReadFiles.readRawFileAsString(StripePayment.this, R.raw.currencysymbol);
            JSONObject currencyObj = new JSONObject(currencyByCode);
            resultsObj = currencyObj.optJSONObject("results");
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return resultsObj;
    }

    /**
     * Finds a country code from a time zone id by scanning every country's "timezones" entries and
     * comparing each "property" to the id, ignoring case. The break leaves only the inner loop, so
     * if several countries list the zone, the last match wins. For example, "Europe/Paris"
     * matching a property "europe/paris" returns that entry's country_code. Returns an empty
     * string if nothing matches or the file fails.
     */
    private String getCountryCodeNoSIM(String timeZone) {
        String countryCodeResult = "";
        try {
            String jsonCountries = ReadFiles.readRawFileAsString(StripePayment.this, R.raw.countries);
            JSONArray arrayCountries = new JSONArray(jsonCountries);
            for (int i = 0; i < arrayCountries.length(); i++) {
                JSONObject jsonObject = arrayCountries.getJSONObject(i);
                JSONArray timezoneArray = jsonObject.optJSONArray("timezones");
                if (timezoneArray != null) {
                    for (int j = 0; j < timezoneArray.length(); j++) {
                        JSONObject timezoneObj = timezoneArray.optJSONObject(j);
                        String timeZoneObj = timezoneObj.optString("property");
                        if (timeZoneObj.equalsIgnoreCase(timeZone)) {
                            countryCodeResult = jsonObject.optString("country_code");
                            break;
                        }
                    }
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return countryCodeResult;
    }

    /**
     * Handles only the absent and ready SIM states; any other state leaves countryCode empty,
     * getCurrency is never called, and the controls stay disabled.
     */
    private void getCountryCode() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            int simState = tm.getSimState();
            Log.d("Sam", "Testing" + simState);
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    // With no SIM there is no network country, so the device's default time zone
                    // is used.
                    final TimeZone timeZone = TimeZone.getDefault();
                    BuddyUtils.LogErrorMessage("timeZone", timeZone.getID());
                    countryCode = getCountryCodeNoSIM(timeZone.getID());
                    getCurrency();
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    BuddyUtils.LogErrorMessage("getNetworkCountryIso", tm.getNetworkCountryIso());
                    // The network country ISO is a lower-case code and can be empty when no
                    // network is registered, which is why the time-zone fallback follows.
                    countryCode = tm.getNetworkCountryIso();
                    if (countryCode == null || countryCode.trim().isEmpty()) {
                        countryCode = getCountryCodeNoSIM(TimeZone.getDefault().getID());
                    }
                    Log.d("Sam", "Testing-" + countryCode);
                    getCurrency();
                    break;
            }
        }
    }

    /**
     * Upper-cases countryCode to look it up in the table, parses that entry and, if its "id"
     * equals the code, passes it to callRoomDetails and returns. For example, "in" becomes "IN",
     * results["IN"] has id "IN", and callRoomDetails runs. A missing entry gives an empty string,
     * whose parse throws a caught JSONException, so nothing further happens. An empty code shows a
     * currency error toast.
     */
    private void getCurrency() {
        Log.d("Sam", "Testing" + currencyResultsObj.toString());
        Log.d("Sam", "Testing" + countryCode);
        if (currencyResultsObj != null && countryCode != null && !countryCode.trim().isEmpty()) {
            for (int i = 0; i < currencyResultsObj.length(); i++) {
                String countryCodeNameData = countryCode.toUpperCase();
                String results = currencyResultsObj.optString(countryCodeNameData);
                try {
                    JSONObject countryDetails = new JSONObject(results);
                    if (countryDetails.optString("id").equalsIgnoreCase(countryCodeNameData)) {
                        BuddyUtils.LogErrorMessage("country_details", currencyResultsObj.optString(countryCode));
                        callRoomDetails(countryDetails);
                        return;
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
     * Keeps the entry's currencyId for the payment, then posts room_id with that currency. On
     * success it shows the layout, the room name, the image and an amount of the form symbol,
     * space, cost, so a symbol "₹" and a cost "499" give "₹ 499", and enables both buttons.
     * Otherwise it shows the server message in the error layout and keeps both disabled.
     */
    private void callRoomDetails(final JSONObject countryDetails) {
        try {
            if (getIntent() != null) {
                Log.d("onStringResponseStripe:", countryDetails.toString());
                countryCurrencyType = countryDetails.optString("currencyId");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("room_id", getIntent().getStringExtra("room_id"));
                jsonObject.put("user_currency_type", countryDetails.optString("currencyId"));
                PostHelper.PostMethodWithAccessToken(StripePayment.this, URLUtils.GET_PREMIUM_ROOMS_DETAILS, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The progress bar hides whatever the outcome.
                        progress_bar.setVisibility(View.GONE);
                        Log.d("onStringResponseStripe:", response.toString());
                        if (response != null && response.optString("success").equalsIgnoreCase("1")) {
                            wholeLayout.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            roomName.setText(response.optString("roomname"));
                            amt.setText(countryDetails.optString("currencySymbol") + " " + response.optString("room_cost"));
                            BuddyUtils.NormalRoundImageLoader(StripePayment.this, response.optString("room_image"), roomImage);
                            pay.setEnabled(true);
                            setCard.setEnabled(true);
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                            TextView errorMsg = (TextView) errorLayout.findViewById(R.id.error_text);
                            errorMsg.setText(response.optString("message"));
                            wholeLayout.setVisibility(View.GONE);
                            pay.setEnabled(false);
                            setCard.setEnabled(false);
                        }
                    }
                });
            } else {
                BuddyUtils.ShowToast("Something went wrong, Please try again.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared Stripe customer session with a key provider whose listener only logs,
     * then fetches the customer and passes its default source's JSON to setStripeCard. onError
     * does nothing, so a failed fetch leaves cardID empty until a card is picked.
     */
    private void initCustomerSession() {
        CustomerSession.initCustomerSession(
                new ExampleEphemeralKeyProvider(
                        new ExampleEphemeralKeyProvider.ProgressListener() {
                            @Override
                            public void onStringResponse(String string) {
                                Log.d(TAG, "onStringResponse: " + string);
                                if (string.startsWith("Error: ")) {
                                }
                            }
                        }, StripePayment.this));
        // Retrieve the user's saved customer information and display it.
        CustomerSession.getInstance().retrieveCurrentCustomer(
                new CustomerSession.CustomerRetrievalListener() {
                    @Override
                    public void onCustomerRetrieved(@NonNull Customer customer) {
                        // Before setting the source, you should check that this card brand is supported.
                        // Check the source returned by customer.getSources to verify that the source
                        // is compatible.
                        final CustomerSource selectedSource =
                                customer.getSourceById(customer.getDefaultSource());
                        // A customer with no default source leaves the card text and cardID
                        // unchanged.
                        if (selectedSource != null) {
                            String json = selectedSource.toString();
                            Log.e("RETROFIT_TAG", "selectedSource1: " + json);
                            setStripeCard(json);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable String errorMessage,
                                        @Nullable StripeError stripeError) {
                    }
                });
    }

    /**
     * Builds the masked card label; for example, brand "Visa" and last four "4242" give "Visa -
     * XXXX XXXX XXXX 4242".
     */
    private String buildCardString(@NonNull SourceCardData sourceCard) {
        return sourceCard.getBrand()
                + " - XXXX XXXX XXXX "
                + sourceCard.getLast4();
    }

    @SuppressLint("SetTextI18n")
    private void setStripeCard(String selectedSource) {
        final Source s = Source.fromString(selectedSource);
        if (s == null) {
            return;
        }
        if ("card".equals(s.getType())) {
            final SourceCardData sourceCardData = (SourceCardData) s.getSourceTypeModel();
            if (sourceCardData != null) {
                cardID = s.getId();
                cardName.setText(buildCardString(sourceCardData));
            } else {
                cardID = "";
                cardName.setText("");
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy font library can apply its fonts to the views
        // this screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode + "/" + resultCode);
        try {
            // Only an OK result from the card picker counts; a cancel keeps the previous card. The
            // "selected_payment" extra holds the source JSON, and any exception here is only
            // logged.
            if (requestCode == REQUEST_CODE_SELECT_SOURCE
                    && resultCode == Activity.RESULT_OK) {
                Log.e("RETROFIT_TAG", "REQUEST_CODE_SELECT_SOURCE: ");
                setStripeCard(data.getStringExtra("selected_payment"));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer is stored under the permission's name as "1" or "0"; an empty grantResults,
        // as when the request is interrupted, leaves the stored value unchanged.
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BuddyUtils.putKey(StripePayment.this, Manifest.permission.READ_PHONE_STATE, "1");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                BuddyUtils.putKey(StripePayment.this, Manifest.permission.READ_PHONE_STATE, "0");
            }
            // While the stored answer is "0", a non-cancelable dialog shows whose buttons ask again
            // or close the screen. Detection runs only once the answer is not "0".
            if (BuddyUtils.getKey(StripePayment.this, Manifest.permission.READ_PHONE_STATE).equalsIgnoreCase("0")) {
                // Skips the dialog when the screen is already closing, such as after Cancel called
                // finish.
                if (!StripePayment.this.isFinishing()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(StripePayment.this);
                    alertDialog.setTitle("Need Phone State Permission");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Allow Voiz to access your phone states for your payment. Tap Settings--> Permissions, and turn on Phone Permission.");
                    alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Asking again returns to this same callback with the new answer.
                            dialog.cancel();
                            ActivityCompat.requestPermissions(StripePayment.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_PHONE_STATE_PERMISSION);
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                    //ask user to give permission
                }
            } else {
                getCountryCode();
            }
        }
    }
}
