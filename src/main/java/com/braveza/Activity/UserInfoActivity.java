/*
 * Lets the signed-in user view and edit their username, password, email and mobile number on one
 * screen. initViews binds the views and fetches the profile with a token-bearing POST, and
 * setClickListener wires an edit, cancel and accept control for each field. Each accept path posts
 * the new value; when the reply's "success" is "1", it either returns the row to display mode or
 * opens an OTP dialog whose confirm button posts the code to be verified. The mobile row also
 * opens an in-page country picker, which loads codes from a raw JSON resource, sorts them, and
 * filters them as the user types through an adapter and watcher kept in shared fields.
 */
package com.braveza.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.braveza.Adapter.CountryCodeAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ReadFiles;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserInfoActivity extends AppCompatActivity
{
    /**
     * Log tag passed to BuddyUtils.LogDebugMessage when a request returns a success flag.
     */
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    /**
     * The three text fields start disabled and are enabled only while their row is in edit mode;
     * the profile request in initViews fills them asynchronously.
     */
    private EditText user_name,user_email,user_mob;
    /**
     * Shows the selected dialling code and opens the country picker when tapped; initViews
     * disables it until the mobile row enters edit mode.
     */
    private TextView country_code;
    /**
     * A button rather than a text field, because tapping it opens the change-password dialog
     * instead of allowing inline editing.
     */
    private AppCompatButton user_pass;
    /**
     * Each field has a pair of layouts: an "Edit" layout shown in display mode and an agree
     * layout, holding the cancel and accept buttons, shown in edit mode; the code keeps exactly
     * one of each pair visible.
     */
    private RelativeLayout userNameEdit,userNameAgreeLayout,userPasswordEdit,agreeLayoutPass,userEmailEdit,agreeLayoutMail,userMobileEdit,agreeLayoutMobile;
    /**
     * Cancel buttons restore display mode locally, while accept buttons start the server request
     * for that field.
     */
    private CircleImageView cancelButtonName,acceptButtonName,cancelButtonPass,acceptButtonPass,cancelButtonMail,acceptButtonMail,cancelButtonMobile,acceptButtonMobile;
    /**
     * Root of the country picker overlay, looked up in onCreate; ShowContact treats its INVISIBLE
     * state as "picker closed" and only builds the list in that state.
     */
    private RelativeLayout countryLayout;
    /**
     * Created by ShowContact and replaced by filter when the query is cleared; filter calls
     * filterList on whatever instance is current, so the picker must have been opened first.
     */
    private CountryCodeAdapter countryCodeAdapter;
    /**
     * Holds the watcher currently attached to the search field, so the next ShowContact call can
     * detach it before adding a new one instead of stacking listeners.
     */
    private TextWatcher searchWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // countryLayout must be looked up before setClickListener runs, because the country-code
        // click handler reads it through ShowContact.
        setContentView(R.layout.activity_user_info);

        countryLayout = findViewById(R.id.contact_layout_id);
        // initViews has to run before setClickListener, since the listeners are set on the view
        // fields it assigns.
        initViews();
        setClickListener();
        // This close icon finishes the screen through onBackPressed, unlike the picker's own
        // btn_close, which only hides the overlay.
        ImageView btnClose=findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Filters the country list by a search query. A non-empty query keeps entries whose "name"
     * contains it case-insensitively; for example, "ind" keeps India and Indonesia but not
     * Iceland. The result is pushed into the current adapter. An empty query instead rebuilds a
     * fresh adapter over the full list, restoring every row. Nothing happens when the source list
     * is empty, and any exception is printed and swallowed.
     */
    private void filter(String data, final List<JSONObject> jsonArray, final RecyclerView contact_list, final TextView contact) {
        try {
            // With no countries loaded there is nothing to show, so both the filtered and the
            // reset branch are skipped.
            if (jsonArray.size() > 0) {
                if (data.length() > 0) {
                    List<JSONObject> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Lower-casing both sides makes the match case-insensitive, and optString
                        // returns an empty string for a missing "name", so such entries match only
                        // an empty query, which never reaches this branch.
                        if (jsonArray.get(i).optString("name").toLowerCase().contains(data.toLowerCase()))
                            items.add(jsonArray.get(i));
                    }
                    // Update recycler view
                    if (items.size() > 0) {
                        countryCodeAdapter.filterList(items);
                    } else {
                        // When nothing matches, an empty list is still passed, so the picker shows
                        // no rows rather than keeping the previous results.
                        items.clear();
                        countryCodeAdapter.filterList(items);
                    }
                } else {
                    // Clearing the search reattaches a full-list adapter with its own layout
                    // manager rather than calling filterList with everything.
                    countryCodeAdapter = new CountryCodeAdapter(this, jsonArray, countryLayout, contact);
                    contact_list.setLayoutManager(new LinearLayoutManager(this));
                    contact_list.setAdapter(countryCodeAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds every control on the form. Edit layouts switch a row into edit mode by enabling its
     * field and showing its agree layout, and cancel buttons reverse that without any request.
     * Accept buttons validate locally and then call the matching check method, which contacts the
     * server.
     */
    private void setClickListener()
    {
        userNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Enabling the field comes first, so the user can type as soon as the agree layout
                // appears.
                user_name.setEnabled(true);
                userNameEdit.setVisibility(View.GONE);
                userNameAgreeLayout.setVisibility(View.VISIBLE);
            }
        });

        userPasswordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The password row has no inline edit; both its edit layout and the password
                // button open the same dialog, which also switches the row into edit mode itself.
                showChangePasswordDialog();

            }
        });
        user_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showChangePasswordDialog();

            }
        });

        userEmailEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user_email.setEnabled(true);
                userEmailEdit.setVisibility(View.GONE);
                agreeLayoutMail.setVisibility(View.VISIBLE);

            }
        });

        userMobileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The country code is enabled together with the number, because both values are
                // sent in the mobile check request.
                user_mob.setEnabled(true);
                country_code.setEnabled(true);
                userMobileEdit.setVisibility(View.GONE);
                agreeLayoutMobile.setVisibility(View.VISIBLE);

            }
        });

        cancelButtonName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only restores visibility and disables the field; any text the user typed
                // stays in the field.
                userNameEdit.setVisibility(View.VISIBLE);
                userNameAgreeLayout.setVisibility(View.GONE);
                user_name.setEnabled(false);

            }
        });

        acceptButtonName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping the dialog while the activity is finishing avoids showing a window on a
                // context that is being torn down.
                if(!isFinishing())
                {
                    AlertDialog.Builder adb = new AlertDialog.Builder(UserInfoActivity.this);
                    adb.setTitle("Alert");
                    // Because the username is changed only after the user confirms this warning,
                    // the request is sent from the positive button rather than from the accept
                    // tap.
                    adb.setMessage("1. Your login username has changed.\n2. Users will only find you with this username");
                    adb.setCancelable(true);
                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the trimmed field text; the row returns to display mode only
                            // if the server reports success, inside checkUserName.
                            checkUserName(user_name.getText().toString().trim());
                        } });

                    // Declining reverts the row to display mode, but dismissing the cancelable
                    // dialog by tapping outside it leaves the row in edit mode.
                    adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            user_name.setEnabled(false);
                            userNameEdit.setVisibility(View.VISIBLE);
                            userNameAgreeLayout.setVisibility(View.GONE);
                        } });
                    adb.show();
                }


            }
        });

        cancelButtonPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userPasswordEdit.setVisibility(View.VISIBLE);
                agreeLayoutPass.setVisibility(View.GONE);
                user_pass.setEnabled(false);

            }
        });

        acceptButtonPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });

        cancelButtonMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userEmailEdit.setVisibility(View.VISIBLE);
                agreeLayoutMail.setVisibility(View.GONE);
                user_email.setEnabled(false);

            }
        });

        acceptButtonMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Android's EMAIL_ADDRESS pattern screens the trimmed input, so only well-formed
                // addresses trigger a request; anything else shows an error toast instead.
                if(Patterns.EMAIL_ADDRESS.matcher(user_email.getText().toString().trim()).matches()){
                    checkEmail(user_email.getText().toString().trim());
                }
                else {
                    BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.enter_email_error));
                }

            }
        });

        cancelButtonMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Undoes every change made by the mobile edit handler, including disabling the
                // country code, so the picker cannot be opened in display mode.
                country_code.setEnabled(false);
                userMobileEdit.setVisibility(View.VISIBLE);
                agreeLayoutMobile.setVisibility(View.GONE);
                user_mob.setEnabled(false);

            }
        });

        acceptButtonMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked here; format rules for the number are left to the
                // server's reply message.
                if(user_mob.getText().toString().trim().length()== 0){
                    BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.enter_valid_mobile_number));
                }
                else {
                    // Passes the country code text as shown; checkMobile strips its punctuation
                    // before sending it.
                    checkMobile(user_mob.getText().toString().trim(), country_code.getText().toString().trim());
                }

            }
        });
        country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw resource is read and parsed again on each tap, so the picker always
                // starts from the full list.
                List<org.json.JSONObject> jsonArray = parseCountryCodes();

                // Sorting by name, ignoring case, puts the list in alphabetical order; entries
                // without a name sort as empty strings and land first.
                Collections.sort(jsonArray, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject s1, JSONObject s2) {
                        String conver1 = s1.optString("name");
                        String conver2 = s2.optString("name");
                        return conver1.compareToIgnoreCase(conver2);
                    }
                });
                // The country code view is passed along so the adapter can write the chosen code
                // back into it.
                ShowContact(jsonArray,country_code);
            }
        });

    }

    /**
     * Opens the country picker over the form. Each call replaces the search listener on the shared
     * search field.
     */
    public void ShowContact(final List<org.json.JSONObject> jsonArray, final TextView contact) {
        // The list sits inside the overlay, but the search field is looked up on the activity's
        // whole view tree.
        final RecyclerView contact_list = countryLayout.findViewById(R.id.contact_list);
        final EditText searchText = (EditText) findViewById(R.id.search_room);
        searchText.setHint("Search the country");

        // Detaching the previous watcher stops filter from being run once for every time the
        // picker has been opened.
        if (searchWatcher != null) {
            searchText.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher captures this call's list and views, so a later ShowContact call
                // must replace it to filter a newer list.
                filter(s.toString().trim(), jsonArray, contact_list, contact);
            }
        };
        searchText.addTextChangedListener(searchWatcher);
        final RelativeLayout errorLayout = countryLayout.findViewById(R.id.error_layout);
        ImageView errorImage = errorLayout.findViewById(R.id.error_image);
        TextView errorText = errorLayout.findViewById(R.id.error_text);
        LinearLayout searchLayout = countryLayout.findViewById(R.id.search_layout);
        // Setup and the entry animation run only when the overlay is closed; if it is already
        // open, the call just rebinds the watcher and the close button.
        if (countryLayout.getVisibility() == View.INVISIBLE) {
            if (jsonArray.size() > 0) {
                errorLayout.setVisibility(View.GONE);
                countryLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing)
                        .duration(400)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .playOn(countryLayout);
                // A fresh adapter is built on each open, which also resets any filter left over
                // from a previous session.
                countryCodeAdapter = new CountryCodeAdapter(this, jsonArray, countryLayout, contact);
                contact_list.setLayoutManager(new LinearLayoutManager(this));
                // The adapter's count decides whether the list or the empty-state message is
                // shown, even though the source list has already been checked as non-empty.
                if (countryCodeAdapter.getItemCount() > 0) {
                    contact_list.setAdapter(countryCodeAdapter);
                    contact_list.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact));
                    errorText.setText(getResources().getString(R.string.empty_contact));
                    errorLayout.setVisibility(View.VISIBLE);
                    contact_list.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                }
            } else {
                // An empty source list, such as after a failed resource parse, shows the
                // empty-contact message instead of a blank list.
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact));
                errorText.setText(getResources().getString(R.string.empty_contact));
                errorLayout.setVisibility(View.VISIBLE);
                contact_list.setVisibility(View.GONE);

            }
        }

        // The listener is set on every call, replacing the previous one on the same button.
        final Button btn_close = countryLayout.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.FadeOut)
                        .duration(200)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .playOn(countryLayout);
                // Visibility is set to INVISIBLE rather than GONE because the open check above
                // compares against INVISIBLE; the fade animation plays, but the overlay is hidden
                // at once.
                countryLayout.setVisibility(View.INVISIBLE);


            }
        });

    }
    /**
     * Asks the server to send an OTP to a new mobile number by SMS. On a success flag of "1", the
     * row returns to display mode and the OTP dialog opens with the unstripped country code, so
     * each of that dialog's requests decides on its own whether to strip it. A failure flag shows
     * the server's message, a null reply shows a network error, and errors while building the JSON
     * are only printed.
     */
    private  void checkMobile(final String mobile, final String countryCode)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newmobile",mobile);
            // Removes dashes, plus signs, dots, carets, colons, commas, backslashes, parentheses,
            // hashes and asterisks; for example, "+(91)" becomes "91".
            String result = countryCode.replaceAll("[\\-\\+\\.\\^:,\\\\(\\)\\#\\*]","");
            jsonObject.put("countrycode",result);
            // "sms" selects text delivery; the OTP dialog's call option sends "call" to the same
            // endpoint.
            jsonObject.put("otp_group","sms");

            PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.CHECK_MOBILE, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    if(result!=null){

                        // The flag is compared as a string, ignoring case, so both "1" and the
                        // number 1 in the JSON pass, because optString converts numbers to text.
                        if(result.optString("success").equalsIgnoreCase("1"))
                        {
                            BuddyUtils.LogDebugMessage(TAG,"onSuccessResponse:"+result);
                            userMobileEdit.setVisibility(View.VISIBLE);
                            agreeLayoutMobile.setVisibility(View.GONE);
                            showOTPForMobileLayout(result.optString("otp_type"),mobile,countryCode);
                        }
                        else {
                            BuddyUtils.ShowUIToast(UserInfoActivity.this,result.optString("message"));
                        }

                    }
                    else {
                        BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.network_error));
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send an OTP to the new email. On a success flag of "1", it opens the
     * email OTP dialog, which performs the actual change after verification. Unlike the mobile
     * flow, the email row stays in edit mode until that verification succeeds.
     */
    private  void checkEmail(final String email)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newemail",email);

            PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.CHECK_EMAIL, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    if(result!=null){

                        if(result.optString("success").equalsIgnoreCase("1"))
                        {
                            BuddyUtils.LogDebugMessage(TAG,"onSuccessResponse:"+result);
                            // otp_type comes from the reply; showOTPLayout masks the address in
                            // its message only when the type is "email".
                            showOTPLayout(result.optString("otp_type"),email);
                        }
                        else {
                            BuddyUtils.ShowUIToast(UserInfoActivity.this,result.optString("message"));
                        }

                    }
                    else {
                        BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.network_error));
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Submits the new username directly, with no OTP step. On success, it switches the row's
     * layouts back to display mode. On failure, it shows the server's message and leaves the row
     * in edit mode so the user can try another name.
     */
    private void checkUserName(String userName)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newusername",userName);

            PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.CHECK_USERNAME, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    if(result!=null){

                        if(result.optString("success").equalsIgnoreCase("1"))
                        {
                           BuddyUtils.LogDebugMessage(TAG,"onSuccessResponse:"+result);
                            userNameEdit.setVisibility(View.VISIBLE);
                            userNameAgreeLayout.setVisibility(View.GONE);
                        }
                        else {
                            BuddyUtils.ShowUIToast(UserInfoActivity.this,result.optString("message"));
                        }

                    }
                    else {
                        BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.network_error));
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so that validatePassword's asynchronous callback can dismiss the dialog that
     * showChangePasswordDialog opened.
     */
    private BuddyUtils.FullViewDialogNew changePasswordDialog;
    /**
     * Switches the password row into edit mode and opens a full-screen dialog with old, new and
     * confirm fields. Done validates them in order: old empty, new empty, confirm empty, then
     * confirm differing from new. Only the first failing rule is reported, as a toast; when all
     * pass, validatePassword sends the request.
     */
    private void showChangePasswordDialog()
    {
        userPasswordEdit.setVisibility(View.GONE);
        agreeLayoutPass.setVisibility(View.VISIBLE);
        user_pass.setEnabled(true);

        // A new dialog is built on every call and overwrites the field, so validatePassword
        // dismisses whichever dialog was opened last.
        changePasswordDialog = new BuddyUtils.FullViewDialogNew(this);
        changePasswordDialog.setContentView(R.layout.change_password_popup);
        changePasswordDialog.setCancelable(true);
        changePasswordDialog.show();

        final EditText old_password = changePasswordDialog.findViewById(R.id.old_password);
        final EditText confirm_passWord = changePasswordDialog.findViewById(R.id.confirm_passWord);
        final EditText new_passWord = changePasswordDialog.findViewById(R.id.new_passWord);

        View doneButton = changePasswordDialog.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each check trims the text first, so a field holding only spaces counts as empty.
                if(old_password.getText().toString().trim().length()==0){
                    BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.enter_old_pass));
                }
                else if(new_passWord.getText().toString().trim().length()==0){
                    BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.enter_new_pass));
                }
                else if(confirm_passWord.getText().toString().trim().length()==0){
                    BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.enter_confirm_pas));
                }
                else  if(!confirm_passWord.getText().toString().trim().equals(new_passWord.getText().toString().trim()))
                {
                    BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.pass_mismatch));
                }
                else {
                    // Passing the confirm value is equivalent to passing the new one, because the
                    // previous branch has already required them to be equal after trimming.
                    validatePassword(old_password.getText().toString().trim(),confirm_passWord.getText().toString().trim());
                }

            }
        });



    }

    /**
     * Posts the old and new passwords to the change-password endpoint. On success, it writes the
     * new value into the password button, closes the dialog and restores display mode. On failure,
     * the dialog stays open with the server's message shown as a toast.
     */
    private void validatePassword(String oldPass,String newPass)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newpassword",newPass);
            jsonObject.put("oldpassword",oldPass);

            PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.CHANGE_PASSWORD, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    if(result!=null){

                        if(result.optString("success").equalsIgnoreCase("1"))
                        {
                            BuddyUtils.LogDebugMessage(TAG,"onSuccessResponse:"+result);
                            // Reading the captured newPass inside the callback relies on it being
                            // effectively final, which lambdas and anonymous classes require.
                            user_pass.setText(newPass);
                            changePasswordDialog.dismiss();

                            userPasswordEdit.setVisibility(View.VISIBLE);
                            agreeLayoutPass.setVisibility(View.GONE);

                        }
                        else {
                            BuddyUtils.ShowUIToast(UserInfoActivity.this,result.optString("message"));
                        }

                    }
                    else {
                        BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.network_error));
                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @SuppressLint("SetTextI18n")
    private void showOTPForMobileLayout(String type, final String mobileNumber, final String countryCode){

        final BuddyUtils.FullViewDialog phoneNumberVerificationLayout = new BuddyUtils.FullViewDialog(this);
        phoneNumberVerificationLayout.setContentView(R.layout.otp_layout);
        phoneNumberVerificationLayout.show();

        final EditText otpMessage = phoneNumberVerificationLayout.findViewById(R.id.otp_text);
        TextView confirmButton = (TextView)phoneNumberVerificationLayout.findViewById(R.id.confirm);
        final TextView reSend = (TextView)phoneNumberVerificationLayout.findViewById(R.id.resend_code);
        final TextView call_option = (TextView)phoneNumberVerificationLayout.findViewById(R.id.call_option);
        reSend.setTypeface(BuddyUtils.Avenir_Medium(this));
        call_option.setTypeface(BuddyUtils.Avenir_Medium(this));
        TextView messageLabel = phoneNumberVerificationLayout.findViewById(R.id.msg_label);
        // Masking runs only for the "mobile" OTP type and for an all-digit number; otherwise the
        // layout's default label text is kept.
        if(type.equalsIgnoreCase("mobile") && TextUtils.isDigitsOnly(mobileNumber))
        {
           try{
               // Mask the middle of the full number, keeping the first and last three characters
               String ccCode = countryCode+mobileNumber;

               String securityCode = ccCode.substring(0,3)+"XXXXX";
               String securityCodeLast = ccCode.substring(ccCode.length()- 3,ccCode.length());
               String replaceData = securityCode+securityCodeLast;
               messageLabel.setText(getResources().getString(R.string.sms_text)+" "+replaceData);
           }
           catch (Exception e)
           {
               // A joined string shorter than three characters makes substring throw; the
               // exception is caught here and the label keeps its default text.
               e.printStackTrace();
           }
        }

        reSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("newmobile",mobileNumber);
                    // Unlike checkMobile, this resend request sends the country code exactly as
                    // received.
                    jsonObject.put("countrycode",countryCode);
                    jsonObject.put("otp_group","sms");

                    PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.CHECK_MOBILE, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {

                            if(result!=null){

                                if(result.optString("success").equalsIgnoreCase("1"))
                                {
                                    BuddyUtils.LogDebugMessage(TAG,"onSuccessResponse:"+result);

                                    userMobileEdit.setVisibility(View.VISIBLE);
                                    agreeLayoutMobile.setVisibility(View.GONE);
                                    // After one successful resend, the link is greyed and
                                    // disabled, so each dialog allows a single resend.
                                    reSend.setTextColor(getResources().getColor(R.color.gray));
                                    reSend.setEnabled(false);
                                    user_mob.setEnabled(false);
                                    country_code.setEnabled(false);

                                }
                                else {
                                    BuddyUtils.ShowUIToast(UserInfoActivity.this,result.optString("message"));
                                }

                            }
                            else {
                                BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.network_error));
                            }
                        }
                    });

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
        call_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("newmobile",mobileNumber);
                    jsonObject.put("countrycode",countryCode);
                    // The same check endpoint is used with the "call" group, which requests the
                    // code by voice call instead of SMS.
                    jsonObject.put("otp_group","call");

                    PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.CHECK_MOBILE, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {

                            if(result!=null){

                                if(result.optString("success").equalsIgnoreCase("1"))
                                {
                                    BuddyUtils.LogDebugMessage(TAG,"onSuccessResponse:"+result);
                                    // As with resend, a successful call request disables this
                                    // option for the rest of the dialog's life.
                                    call_option.setTextColor(getResources().getColor(R.color.gray));
                                    call_option.setEnabled(false);

                                }
                                else {
                                    BuddyUtils.ShowUIToast(UserInfoActivity.this,result.optString("message"));
                                }

                            }
                            else {
                                BuddyUtils.ShowUIToast(UserInfoActivity.this,getResources().getString(R.string.network_error));
                            }
                        }
                    });

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // Strips the same punctuation as checkMobile, except that whitespace is
                    // removed here while backslashes are kept; for example, "+91 " becomes "91".
                    String result = countryCode.replaceAll("[\\-\\+\\.\\^:,\\s\\(\\)\\#\\*]","");

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("newmobile",mobileNumber);
                    jsonObject.put("countrycode",result);
                    // The code is sent as typed, after trimming; no length or digit check happens
                    // before the request.
                    jsonObject.put("otp",otpMessage.getText().toString().trim());

                    PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.VERIFY_MOBILE, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {

                            if(result!=null){

                                if(result.optString("success").equalsIgnoreCase("1"))
                                {
                                    // The dialog closes only on a success flag; a failure shows
                                    // the server's message, and a null reply does nothing, leaving
                                    // the dialog open.
                                    phoneNumberVerificationLayout.dismiss();
                                    userMobileEdit.setVisibility(View.VISIBLE);
                                    agreeLayoutMobile.setVisibility(View.GONE);
                                    user_mob.setEnabled(false);
                                    country_code.setEnabled(false);

                                }
                                else {
                                    BuddyUtils.ShowToast(result.optString("message"));
                                }

                            }
                        }
                    });


                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showOTPLayout(String type, final String verifyData){

        final BuddyUtils.FullViewDialog phoneNumberVerificationLayout = new BuddyUtils.FullViewDialog(this);
        phoneNumberVerificationLayout.setContentView(R.layout.otp_layout);
        phoneNumberVerificationLayout.show();

        final EditText otpMessage = phoneNumberVerificationLayout.findViewById(R.id.otp_text);
        TextView confirmButton = (TextView)phoneNumberVerificationLayout.findViewById(R.id.confirm);
        TextView resendView = (TextView)phoneNumberVerificationLayout.findViewById(R.id.resend_code);
        TextView callOption = (TextView)phoneNumberVerificationLayout.findViewById(R.id.call_option);
        resendView.setTypeface(BuddyUtils.Avenir_Medium(this));
        callOption.setTypeface(BuddyUtils.Avenir_Medium(this));
        TextView messageLabel = (TextView)phoneNumberVerificationLayout.findViewById(R.id.msg_label);
        // The plain message is set first, so it remains if masking is skipped or throws.
        messageLabel.setText(getResources().getString(R.string.password_msg));
        if(type.equalsIgnoreCase("email"))
        {
            try{
                String userEmail = verifyData;
                // The mask keeps the first character of the local part, then "xxxxx", then the
                // local part's last character, then "@" and the domain. For example, local part
                // "abcd" gives "axxxxxd@" followed by the domain.
                String hiddenFirstString = verifyData.substring(0,1);
                String[] split = userEmail.split("@");
                String letters = split[0];
                // Because the local part starts at index 0, slicing the full address at its length
                // minus one picks the last character before "@".
                String securityCode = verifyData.substring(letters.length()-1,letters.length());

                String replaceData = hiddenFirstString+"xxxxx"+securityCode+"@"+split[1];
                messageLabel.setText(getResources().getString(R.string.password_msg)+" "+replaceData);
            }
            catch (Exception e)
            {
                // An address without "@" leaves split with a single element, so split[1] throws
                // and the default message is kept.
                e.printStackTrace();
            }
        }
        RelativeLayout callMeLayout = (RelativeLayout)phoneNumberVerificationLayout.findViewById(R.id.call_me_layout);
        RelativeLayout resendCodeLayout = (RelativeLayout)phoneNumberVerificationLayout.findViewById(R.id.resend_layout);
        // INVISIBLE rather than GONE keeps the space those rows take up, so the dialog keeps the
        // same layout as the mobile version.
        resendCodeLayout.setVisibility(View.INVISIBLE);
        callMeLayout.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("newemail",verifyData);
                    jsonObject.put("otp",otpMessage.getText().toString().trim());

                    PostHelper.PostMethodWithAccessToken(UserInfoActivity.this, URLUtils.VERIFY_EMAIL, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {

                            if(result!=null){

                                if(result.optString("success").equalsIgnoreCase("1"))
                                {
                                    // On success, the dialog closes and the email row returns to
                                    // display mode; a failure keeps the dialog open for another
                                    // attempt.
                                    phoneNumberVerificationLayout.dismiss();
                                    userEmailEdit.setVisibility(View.VISIBLE);
                                    agreeLayoutMail.setVisibility(View.GONE);

                                }
                                else {
                                    BuddyUtils.ShowUIToast(UserInfoActivity.this,result.optString("message"));
                                }

                            }
                        }
                    });


                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads the countrycodes raw resource as a JSON array and copies each entry into a new object
     * with the keys phoneCode, name and countryCode, taken from "phone-code", "name" and
     * "alpha-2". If reading or parsing fails, the error is printed and the entries copied so far
     * are returned, which can be an empty list, so the caller always receives a non-null list.
     */
    public List<org.json.JSONObject> parseCountryCodes() {

        List<org.json.JSONObject> jsonObjectList = new ArrayList<>();

        try {

            String loadJSONFromAsset = ReadFiles.readRawFileAsString(UserInfoActivity.this, R.raw.countrycodes);
            org.json.JSONArray jsonArray = new JSONArray(loadJSONFromAsset);

            for (int i = 0; i < jsonArray.length(); i++) {

                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                org.json.JSONObject mObj=new org.json.JSONObject();
                // getString throws when a key is missing, which ends the loop at that entry and
                // keeps only the entries before it.
                mObj.put("phoneCode",jsonObject.getString("phone-code"));
                mObj.put("name",jsonObject.getString("name"));
                mObj.put("countryCode",jsonObject.getString("alpha-2"));
                jsonObjectList.add(mObj);

            }

        } catch (JSONException | IOException je) {
            je.printStackTrace();
        }
        return jsonObjectList;
    }
    /**
     * Looks up every view the listeners use, disables the country code, and starts an asynchronous
     * profile fetch that fills the name, mobile and email fields once the reply arrives. The
     * typefaces are applied immediately, without waiting for that reply.
     */
    private void initViews()
    {
        userNameEdit = (RelativeLayout)findViewById(R.id.userNameEdit);
        userNameAgreeLayout = (RelativeLayout)findViewById(R.id.userNameAgreeLayout);

        userPasswordEdit = (RelativeLayout)findViewById(R.id.userPasswordEdit);
        agreeLayoutPass = (RelativeLayout)findViewById(R.id.agreeLayoutPass);

        userEmailEdit = (RelativeLayout)findViewById(R.id.userEmailEdit);
        agreeLayoutMail = (RelativeLayout)findViewById(R.id.agreeLayoutMail);

        userMobileEdit = (RelativeLayout)findViewById(R.id.userMobileEdit);
        agreeLayoutMobile = (RelativeLayout)findViewById(R.id.agreeLayoutMobile);

        cancelButtonName = (CircleImageView)findViewById(R.id.cancelButtonName);
        acceptButtonName = (CircleImageView)findViewById(R.id.acceptButtonName);

        cancelButtonPass = (CircleImageView)findViewById(R.id.cancelButtonPass);
        acceptButtonPass = (CircleImageView)findViewById(R.id.acceptButtonPass);

        cancelButtonMail = (CircleImageView)findViewById(R.id.cancelButtonMail);
        acceptButtonMail = (CircleImageView)findViewById(R.id.acceptButtonMail);

        cancelButtonMobile = (CircleImageView)findViewById(R.id.cancelButtonMobile);
        acceptButtonMobile = (CircleImageView)findViewById(R.id.acceptButtonMobile);




        user_name = (EditText)findViewById(R.id.user_name);
        user_pass = (AppCompatButton) findViewById(R.id.user_pass);
        user_email = (EditText)findViewById(R.id.user_email);
        user_mob = (EditText)findViewById(R.id.user_mob);
        country_code = (TextView)findViewById(R.id.country_code);
        // The country code starts disabled so the picker opens only after the mobile edit handler
        // enables it.
        country_code.setEnabled(false);
        TextView header = (TextView)findViewById(R.id.header);
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The stored user id identifies whose profile to load; the request uses the variant
            // without a loader, so the screen shows no progress indicator while it runs.
            jsonObject.put("id",BuddyUtils.getKey(this,BuddyUtils.Cons.USER_ID));
            PostHelper.PostWithOutLoaderAccessToken(UserInfoActivity.this, URLUtils.USER_PROFILE, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    if(result!=null){
                        user_name.setText(result.optString("username"));

                        user_mob.setText(result.optString("mobile"));
                        // optString turns a JSON null into the text "null", so that value is
                        // treated as "no email" and replaced with a hint asking the user to add
                        // one.
                        if(!result.optString("email").equalsIgnoreCase("null"))
                        {
                            user_email.setText(result.optString("email"));
                        }
                        else {
                            user_email.setHint(getResources().getString(R.string.updateemail));
                        }

                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }

        // All the form's text views share one medium typeface from BuddyUtils.
        user_name.setTypeface(BuddyUtils.Avenir_Medium(this));
        user_pass.setTypeface(BuddyUtils.Avenir_Medium(this));
        user_email.setTypeface(BuddyUtils.Avenir_Medium(this));
        country_code.setTypeface(BuddyUtils.Avenir_Medium(this));
        user_mob.setTypeface(BuddyUtils.Avenir_Medium(this));
        header.setTypeface(BuddyUtils.Avenir_Medium(this));
    }
}
