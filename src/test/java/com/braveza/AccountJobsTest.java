/*
 * Robolectric tests that drive the real screens from SplashActivity onward, following the
 * activities each screen starts. They also talk to the backend over HTTP to set up accounts and to
 * check what the screens changed. Helpers find views, type, click and then run the main looper.
 * The inherited waitFor helper waits for asynchronous results such as toasts, dialogs and tick
 * marks. Robolectric keeps one app-wide list of started activities, so click and facebookMe empty
 * it first, and next then sees only what the last action started. OTP codes are read back from
 * BackendServer's outbox.
 */
package com.braveza;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.LoginActivity;
import com.braveza.Activity.PremiumRoomActivity;
import com.braveza.Activity.PrivacyTermsActivity;
import com.braveza.Activity.PurchasedRoomsActivity;
import com.braveza.Activity.SettingActivity;
import com.braveza.Activity.SignUpActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.SplashActivity;
import com.braveza.Activity.TransactionHistoryActivity;
import com.braveza.Activity.TutorialActivity;
import com.braveza.Activity.UserInfoActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyErrorHandler;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each from the app's start through its screens and the backend stand-in,
 * then the checks and error paths they rest on.
 */
public class AccountJobsTest extends AppTest {

    /** Installed apps are signed; the login screen logs its signature's hash. */
    @Before
    public void signedApp() {
        // Gives the installed package exactly one signature before every test, so the login screen
        // finds one to hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.braveza").signatures =
                new Signature[]{new Signature("3082010a")};
    }

    // ---- the jobs ----

    @Test
    public void signUpWithMobileOtpThenTutorialThenMain() {
        SignUpActivity s = signUpScreen();
        // Picking a country in the picker fills the country code field; for India the test expects
        // "91".
        pickCountry(s, "India");
        assertEquals("91", text(s, R.id.country_code));
        fillSignUp(s, "9876543210", "ann@example.com", "ann_lee", "secret1");
        click(s, R.id.btn_sign_up);
        // Valid fields lead to an OTP dialog; the tick marks checked next show that every field
        // passed the server's checks.
        Dialog otp = otpDialog(null);
        assertTick(s, R.id.mobile_tick_mark, R.drawable.ic_check);
        assertTick(s, R.id.email_tick_mark, R.drawable.ic_check);
        assertTick(s, R.id.username_tick_mark, R.drawable.ic_check);
        // The label masks the full number "919876543210": it keeps the first three and last three
        // digits with five X's between, giving 919XXXXX210.
        assertEquals(s.getString(R.string.sms_text) + " 919XXXXX210", text(otp, R.id.msg_label));
        click(otp, R.id.call_option);
        // Each channel button closes the old OTP dialog and shows a new one, so each wait passes
        // the previous dialog to skip it.
        otp = otpDialog(otp);
        click(otp, R.id.resend_code);
        otp = otpDialog(otp);
        // After one resend, the resend button stays disabled.
        assertFalse(view(otp, R.id.resend_code).isEnabled());
        java.util.List<String> channels = new java.util.ArrayList<>();
        BackendServer.outbox().forEach(e -> channels.add(e.getAsJsonObject().get("channel").getAsString()));
        // The outbox records every code sent, in order: sms on sign up, call on request, and sms
        // again for the resend.
        assertEquals(java.util.Arrays.asList("sms", "call", "sms"), channels);
        // The code typed is the latest one sent by call to that number.
        type(otp, R.id.otp_text, sent("919876543210", "call"));
        click(otp, R.id.confirm);
        Dialog done = dialogWith(R.id.ok_btn);
        assertEquals(s.getString(R.string.verified), text(done, R.id.show_msg));
        click(done, R.id.ok_btn);
        // Once verified, the app stores "yes" for ALREADY_LOGIN.
        assertEquals("yes", key(BuddyUtils.Cons.ALREADY_LOGIN));
        TutorialActivity t = next(s, TutorialActivity.class);
        // The tutorial has six pages; the sixth click leads on to the main screen.
        for (int i = 0; i < 6; i++) click(t, R.id.btn_next);
        next(t, BaseActivity.class);
        // The stored token is checked against the backend to prove it belongs to the new account.
        assertEquals("ann_lee", api("userprofile", key(BuddyUtils.Cons.ACCESS_TOKEN), "{}").optString("username"));
    }

    @Test
    public void logInWithUsernameAndPassword() {
        newUser("bob", "447700900001", "secret1");
        LoginActivity l = loginScreen();
        type(l, R.id.user_name, "bob");
        // A wrong password shows the server's message and stores no token; an unset key reads as
        // "".
        type(l, R.id.user_passWord, "wrong12");
        click(l, R.id.btn_login);
        waitToast("Invalid username or password");
        assertEquals("", key(BuddyUtils.Cons.ACCESS_TOKEN));
        type(l, R.id.user_passWord, "secret1");
        click(l, R.id.btn_login);
        next(l, BaseActivity.class);
        assertEquals("bob", api("userprofile", key(BuddyUtils.Cons.ACCESS_TOKEN), "{}").optString("username"));
        assertEquals("yes", key(BuddyUtils.Cons.ALREADY_LOGIN));
    }

    @Test
    public void forgotPasswordByOtpSetsTheNewPassword() {
        newUser("cat", "447700900002", "oldpass1");
        LoginActivity l = loginScreen();
        Dialog otp = askResetOtp(l, "cat", "44", "7700900002");
        assertEquals(l.getString(R.string.sms_text) + " 447XXXXX002", text(otp, R.id.msg_label));
        click(otp, R.id.call_option);
        otp = otpDialog(otp);
        type(otp, R.id.otp_text, sent("447700900002", "call"));
        click(otp, R.id.confirm);
        // The new-password form opens inside the login screen, not as a dialog.
        assertEquals(View.VISIBLE, view(l, R.id.confirm_parent_layout).getVisibility());
        View form = view(l, R.id.confirm_child_layout);
        type(form, R.id.set_PWord, "newpass1");
        type(form, R.id.set_CPWord, "newpass1");
        click(form, R.id.dialog_btn_login);
        waitToast("Password changed. Please log in with your new password");
        assertEquals(View.INVISIBLE, view(l, R.id.confirm_parent_layout).getVisibility());
        // With the form closed, back finishes the login screen.
        l.onBackPressed();
        assertTrue(l.isFinishing());
        // The backend refuses the old password with success "0".
        assertEquals("0", api("login", null, "{\"username\":\"cat\",\"password\":\"oldpass1\"}").optString("success"));
        type(l, R.id.user_name, "cat");
        type(l, R.id.user_passWord, "newpass1");
        click(l, R.id.btn_login);
        next(l, BaseActivity.class);
    }

    @Test
    public void facebookSignUpAsksAUsernameThenSignsIn() throws Exception {
        LoginActivity l = loginScreen();
        click(l, R.id.btn_facebook);
        // The button starts the SDK's own login screen; the test does not run it and feeds the /me
        // answer through facebookMe instead.
        assertEquals(FacebookActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        facebookMe(l, new JSONObject().put("id", "10001").put("name", "Dan Fox").put("email", "dan@example.com"));
        waitFor(() -> view(l, R.id.choice_layout).getVisibility() == View.VISIBLE);
        View prompt = view(l, R.id.choice_layout);
        assertEquals("Choose a username to finish signing up", text(prompt, R.id.show_msg));
        // The suggested username is the display name with its space removed.
        assertEquals("DanFox", text(prompt, R.id.dialog_user_name));
        click(prompt, R.id.dialog_btn_login);
        next(l, TutorialActivity.class);
        // Exactly one tutorial screen is started.
        assertNoMoreScreens();
        String token = key(BuddyUtils.Cons.ACCESS_TOKEN);
        JSONObject me = api("userprofile", token, "{}");
        assertEquals("DanFox", me.optString("username"));
        assertEquals("dan@example.com", me.optString("email"));

        // The same Facebook account signs in again from the sign-up screen: no prompt, a new session.
        BuddyUtils.ClearAll(RuntimeEnvironment.getApplication());
        // The same Facebook id signs in again from the sign-up screen. There is no username
        // prompt, the stored user id matches the first sign-up, and FIRST_SIGN_UP reads "yes".
        SignUpActivity s = signUpScreen();
        click(s, R.id.btn_facebook);
        assertEquals(FacebookActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        facebookMe(s, new JSONObject().put("id", "10001").put("name", "Dan Fox").put("email", "dan@example.com"));
        next(s, TutorialActivity.class);
        assertEquals(me.optString("user_id"), key(BuddyUtils.Cons.USER_ID));
        assertEquals("yes", key(BuddyUtils.Cons.FIRST_SIGN_UP));
    }

    @Test
    public void tutorialEndsOnMainScreenAndIsNotShownAgain() throws Exception {
        SignUpActivity s = signUpScreen();
        facebookMe(s, new JSONObject().put("id", "20002").put("name", "Eve Gray").put("email", "eve@example.com"));
        waitFor(() -> view(s, R.id.choice_layout).getVisibility() == View.VISIBLE);
        assertEquals("EveGray", text(view(s, R.id.choice_layout), R.id.dialog_user_name));
        click(view(s, R.id.choice_layout), R.id.dialog_btn_login);
        TutorialActivity t = next(s, TutorialActivity.class);
        // The six tutorial pages in order; each page's image is checked before its next button is
        // pressed.
        int[] images = {R.drawable.tu_ic_intro, R.drawable.tu_ic_scroll, R.drawable.tu_ic_post_comments, R.drawable.tu_ic_search,
                R.drawable.tu_ic_rooms, R.drawable.tu_ic_profile};
        for (int image : images) {
            assertEquals(image, shadowOf(((android.widget.ImageView) view(t, R.id.image)).getDrawable()).getCreatedFromResId());
            click(t, R.id.btn_next);
        }
        next(t, BaseActivity.class);

        // Logged out, a new Facebook account signs up on this device: straight to the main screen.
        logOutFromSettings(Robolectric.buildActivity(SettingActivity.class).setup().get());
        // With ALREADY_LOGIN at "no", the splash screen opens the login screen.
        LoginActivity l = next(Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get(), LoginActivity.class);
        facebookMe(l, new JSONObject().put("id", "30003").put("name", "Finn Hall").put("email", "finn@example.com"));
        waitFor(() -> view(l, R.id.choice_layout).getVisibility() == View.VISIBLE);
        click(view(l, R.id.choice_layout), R.id.dialog_btn_login);
        // A second Facebook account on this device lands on the main screen, and no tutorial is
        // started.
        next(l, BaseActivity.class);
        assertNoMoreScreens();
    }

    @Test
    public void legalAndInfoPagesOpenEachItsOwnPage() {
        LoginActivity l = loginScreen();
        page(l, R.id.privacy_policy, "Privacy Policy", URLUtils.PRIVACY, "Privacy Policy");
        page(l, R.id.terms_of_use, "Terms of use", URLUtils.EULA, "End User License Agreement");
        SignUpActivity s = signUpScreen();
        page(s, R.id.privacy_policy, "Privacy Policy", URLUtils.PRIVACY, "Privacy Policy");
        page(s, R.id.terms_of_use, "Terms of use", URLUtils.EULA, "End User License Agreement");
        // Only a logged-in user reaches settings, so an account with the password "secret1" that
        // settingsScreen assumes is made first.
        SettingActivity g = settingsScreen(newUser("gus", "447700900003", "secret1"));
        page(g, R.id.privacy_policy, "Privacy Policy", URLUtils.PRIVACY, "Privacy Policy");
        page(g, R.id.terms_of_use, "Terms of use", URLUtils.EULA, "End User License Agreement");
        page(g, R.id.feature_suggestion_layout, "Feature Suggestion", URLUtils.FEATURE_SUGGESTION, "Feature Suggestion");
        page(g, R.id.web_page, g.getString(R.string.whats_new), URLUtils.WhatNew, "What's New");
    }

    @Test
    public void settingsSwitchBlockedUsersAndRows() throws Exception {
        JSONObject me = newUser("hal", "447700900004", "secret1");
        JSONObject other = newUser("ida", "447700900005", "secret1");
        // The block is made over HTTP, so the list dialog has a row when it opens.
        api("block_user", me.optString("access_token"), "{\"block_user_id\":\"" + other.optString("user_id") + "\"}");
        SettingActivity g = settingsScreen(me);

        CompoundButton lastMessage = (CompoundButton) view(g, R.id.setting_switch);
        lastMessage.setChecked(!lastMessage.isChecked());
        String want = lastMessage.isChecked() ? "true" : "false";
        // The switch saves its new state under LAST_TEN_MSG as "true" or "false", which may happen
        // after a reply, hence the wait.
        waitFor(() -> want.equals(key(BuddyUtils.Cons.LAST_TEN_MSG)));

        click(g, R.id.user_block_list_layout);
        Dialog blocked = dialogWith(R.id.block_list);
        RecyclerView list = (RecyclerView) view(blocked, R.id.block_list);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // Measuring and laying out the list makes it create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ida", text(row, R.id.block_user_name));
        click(row, R.id.unBlock_btn);
        // Unblocking asks for confirmation first.
        click(dialogWith(R.id.yes), R.id.yes);
        waitFor(() -> view(blocked, R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals("No blocked users found", text(blocked, R.id.error_text));
        // The empty list shows the error text, and the backend confirms that nothing is blocked.
        assertEquals(0, api("list_blocked_users", me.optString("access_token"), "{}").optJSONArray("blocked_users").length());

        assertEquals(UserInfoActivity.class.getName(), opened(g, R.id.userInfo).getComponent().getClassName());
        assertEquals(PurchasedRoomsActivity.class.getName(), opened(g, R.id.purchased_premium_rooms_layout).getComponent().getClassName());
        assertEquals(PremiumRoomActivity.class.getName(), opened(g, R.id.premium_rooms_layout).getComponent().getClassName());
        assertEquals(TransactionHistoryActivity.class.getName(), opened(g, R.id.transaction_history_layout).getComponent().getClassName());
        // The support row opens a room screen, with the room given by the room_id extra.
        Intent care = opened(g, R.id.voiz_care);
        assertEquals(SingleRoomActivity.class.getName(), care.getComponent().getClassName());
        assertEquals(BuddyUtils.VOIZ_CARE, care.getStringExtra("room_id"));
        // Rate us opens an intent whose data is the store URL.
        assertEquals(BuddyUtils.PLAY_STORE_URL, opened(g, R.id.rate_us).getDataString());
        Intent share = opened(g, R.id.share_btn);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing goes through a chooser, and the invite text sits in the intent wrapped under
        // EXTRA_INTENT.
        assertEquals(g.getString(R.string.invite_msg), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        JSONObject me = newUser("jay", "447700900006", "secret1");
        SettingActivity g = settingsScreen(me);
        String token = key(BuddyUtils.Cons.ACCESS_TOKEN);
        // Logging out also ends the session on the server: the old token then gets HTTP 401 from
        // userprofile.
        logOutFromSettings(g);
        assertEquals("", key(BuddyUtils.Cons.ACCESS_TOKEN));
        assertEquals(401, status("userprofile", token));
        // With no session stored, the splash screen opens the login screen.
        next(Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get(), LoginActivity.class);
    }

    @Test
    public void accountInfoShowsAndChangesNamePasswordEmailAndMobile() {
        JSONObject me = newUser("kim", "447700900007", "secret1");
        UserInfoActivity u = userInfoScreen(me);
        assertEquals("447700900007", text(u, R.id.user_mob));
        // With no email on the account, the field shows the update hint instead of a value.
        assertEquals(u.getString(R.string.updateemail), ((TextView) view(u, R.id.user_email)).getHint().toString());

        click(u, R.id.userNameEdit);
        type(u, R.id.user_name, "kim_new");
        click(u, R.id.acceptButtonName);
        ((AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> view(u, R.id.userNameEdit).getVisibility() == View.VISIBLE);

        click(u, R.id.userPasswordEdit);
        Dialog pass = dialogWith(R.id.done);
        type(pass, R.id.old_password, "secret1");
        type(pass, R.id.new_passWord, "secret2");
        type(pass, R.id.confirm_passWord, "secret2");
        click(pass, R.id.done);
        // The password dialog closes on success; the backend then accepts the new name with the
        // new password.
        waitFor(() -> !pass.isShowing());
        assertEquals("1", api("login", null, "{\"username\":\"kim_new\",\"password\":\"secret2\"}").optString("success"));
        // The password field stays masked.
        assertTrue(((TextView) view(u, R.id.user_pass)).getTransformationMethod() instanceof PasswordTransformationMethod);

        click(u, R.id.userEmailEdit);
        type(u, R.id.user_email, "kim@example.com");
        click(u, R.id.acceptButtonMail);
        Dialog mail = otpDialog(null);
        assertEquals(u.getString(R.string.password_msg) + " kxxxxxm@example.com", text(mail, R.id.msg_label));
        type(mail, R.id.otp_text, BackendServer.lastOtp("kim@example.com"));
        click(mail, R.id.confirm);
        waitFor(() -> !mail.isShowing());

        click(u, R.id.userMobileEdit);
        // Canada's code "1" joined to the mobile gives 14165550100, masked as 141XXXXX100.
        pickCountry(u, "Canada");
        type(u, R.id.user_mob, "4165550100");
        click(u, R.id.acceptButtonMobile);
        Dialog mobile = otpDialog(mail);
        assertEquals(u.getString(R.string.sms_text) + " 141XXXXX100", text(mobile, R.id.msg_label));
        type(mobile, R.id.otp_text, BackendServer.lastOtp("14165550100"));
        click(mobile, R.id.confirm);
        waitFor(() -> !mobile.isShowing());
        // After a verified change, both the mobile and country code fields are locked again.
        assertFalse(view(u, R.id.user_mob).isEnabled() || view(u, R.id.country_code).isEnabled());

        JSONObject now = api("userprofile", me.optString("access_token"), "{}");
        assertEquals("kim_new", now.optString("username"));
        assertEquals("kim@example.com", now.optString("email"));
        assertEquals("14165550100", now.optString("mobile"));
    }

    @Test
    public void serverErrorsShowTheMessageAndAnEndedTokenEndsTheSession() throws Exception {
        JSONObject me = newUser("lea", "447700900008", "secret1");
        // Stores the session directly, so the handler has a token it could clear.
        session(me.optString("access_token"), me.optString("user_id"), "lea");
        // For a server error, the handler toasts the "message" field of the JSON body; a 400 or a
        // 500 keeps the session.
        VolleyErrorHandler.handle(URLUtils.LAST_MSG, serverError(400, "{\"message\":\"Malformed JSON\"}"));
        assertEquals("Malformed JSON", ShadowToast.getTextOfLatestToast());
        assertEquals(me.optString("access_token"), key(BuddyUtils.Cons.ACCESS_TOKEN));
        VolleyErrorHandler.handle(URLUtils.LAST_MSG, serverError(500, "{\"message\":\"Internal server error\"}"));
        assertEquals("Internal server error", ShadowToast.getTextOfLatestToast());
        assertEquals(me.optString("access_token"), key(BuddyUtils.Cons.ACCESS_TOKEN));
        // A timeout has no body and shows the app's network error text.
        VolleyErrorHandler.handle(URLUtils.LAST_MSG, new TimeoutError());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        // The password is reset elsewhere, which ends every session of the account.
        api("send_otp", null, "{\"username\":\"lea\",\"country_code\":\"44\",\"mobile\":\"7700900008\"}");
        api("reset_password", null, "{\"username\":\"lea\",\"country_code\":\"44\",\"mobile\":\"7700900008\",\"password\":\"secret9\",\"otp\":\""
                + BackendServer.lastOtp("447700900008") + "\"}");
        // Toggling the switch sends a request with the ended token; the app then toasts, clears
        // the token, and the splash opens the sign-up screen.
        CompoundButton lastMessage = (CompoundButton) view(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.setting_switch);
        lastMessage.setChecked(!lastMessage.isChecked());
        waitToast("Expired your access token. Please re-login.");
        assertEquals("", key(BuddyUtils.Cons.ACCESS_TOKEN));
        next(Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get(), SignUpActivity.class);
    }

    // ---- the checks and error paths they rest on ----

    @Test
    public void signUpFieldChecksInOrder() {
        SignUpActivity s = signUpScreen();
        // Each row holds country code, mobile, email, username, password and the expected toast,
        // and breaks only the first check in order. Mobiles of 6 and 16 digits are both refused,
        // as is a 5-character password.
        String[][] cases = {
                {"", "9876543210", "", "ann", "secret1", s.getString(R.string.enter_country_code)},
                {"91", "", "", "ann", "secret1", s.getString(R.string.enter_valid_mobile_number_email)},
                {"91", "987654", "", "ann", "secret1", s.getString(R.string.enter_valid_mobile_number)},
                {"91", "9876543210123456", "", "ann", "secret1", s.getString(R.string.enter_valid_mobile_number)},
                {"91", "9876543210", "ann@", "ann", "secret1", s.getString(R.string.enter_email_error)},
                {"91", "9876543210", "", "", "secret1", s.getString(R.string.enter_user_name)},
                {"91", "9876543210", "", "ann", "", s.getString(R.string.password_error)},
                {"91", "9876543210", "", "ann", "12345", s.getString(R.string.password_length_error)},
        };
        for (String[] c : cases) {
            // The country code is typed directly here rather than picked.
            type(s, R.id.country_code, c[0]);
            fillSignUp(s, c[1], c[2], c[3], c[4]);
            click(s, R.id.btn_sign_up);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // Every case fails on the device, so no code was ever sent.
        assertTrue(BackendServer.outbox().size() == 0);
    }

    @Test
    public void signUpShowsServerRefusalsPerFieldAndAWrongOtp() {
        // Takes both the username and the mobile used below, so the server refuses both fields.
        newUser("taken", "919876543210", "secret1");
        SignUpActivity s = signUpScreen();
        type(s, R.id.country_code, "91");
        fillSignUp(s, "9876543210", "", "taken", "secret1");
        click(s, R.id.btn_sign_up);
        waitToast("Username already taken");
        // Both refused fields show the close icon instead of the check.
        assertTick(s, R.id.mobile_tick_mark, R.drawable.ic_close_white);
        assertTick(s, R.id.username_tick_mark, R.drawable.ic_close_white);

        type(s, R.id.mobile_number, "9876500000");
        type(s, R.id.user_name, "fresh");
        click(s, R.id.btn_sign_up);
        Dialog otp = otpDialog(null);
        // A code that surely differs from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        type(otp, R.id.otp_text, "0000".equals(BackendServer.lastOtp("919876500000")) ? "1111" : "0000");
        click(otp, R.id.confirm);
        assertEquals(s.getString(R.string.retry_title_msg), text(dialogWith(R.id.ok_btn), R.id.show_msg));
        // A refused code shows the retry message and stores no token.
        assertEquals("", key(BuddyUtils.Cons.ACCESS_TOKEN));
    }

    @Test
    public void signUpTakesTheCountryCodeFromTheSimWhenAllowed() {
        // A SIM country of "gb" should become the code "44", but only once the phone state
        // permission is granted.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        SignUpActivity s = signUpScreen();
        assertEquals("", text(s, R.id.country_code));
        // 101 is the request code the screen answers; a denial leaves the field empty.
        s.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", text(s, R.id.country_code));
        // The permission is granted to the app itself, not only reported as granted in the result
        // array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        s.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("44", text(s, R.id.country_code));
    }

    @Test
    public void resetPasswordTakesTheCountryCodeFromTheSimWhenAllowed() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        LoginActivity l = loginScreen();
        click(l, R.id.reset_password);
        View ask = view(view(l, R.id.send_opt_layout_parent), R.id.choice_dialog);
        assertEquals("", text(ask, R.id.country_code));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        l.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("44", text(ask, R.id.country_code));
    }

    @Test
    public void logInFieldChecks() {
        LoginActivity l = loginScreen();
        String[][] cases = {
                {"", "secret1", l.getString(R.string.enter_user_name)},
                {"bob", "", l.getString(R.string.password_error)},
                {"bob", "12345", l.getString(R.string.password_length_error)},
        };
        for (String[] c : cases) {
            type(l, R.id.user_name, c[0]);
            type(l, R.id.user_passWord, c[1]);
            click(l, R.id.btn_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void forgotPasswordChecksAndRefusals() {
        newUser("max", "447700900009", "oldpass1");
        LoginActivity l = loginScreen();
        click(l, R.id.reset_password);
        View ask = view(view(l, R.id.send_opt_layout_parent), R.id.choice_dialog);
        // Each check stops the request before it is sent: first an empty username, then a 5-digit
        // mobile.
        click(ask, R.id.dialog_btn_login);
        assertEquals(l.getString(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
        type(ask, R.id.dialog_user_name, "max");
        type(ask, R.id.mobile_number, "12345");
        click(ask, R.id.dialog_btn_login);
        assertEquals(l.getString(R.string.enter_valid_mobile_number), ShadowToast.getTextOfLatestToast());
        type(ask, R.id.country_code, "44");
        type(ask, R.id.mobile_number, "7700900999");
        click(ask, R.id.dialog_btn_login);
        // A mobile not on the account is refused by the server.
        waitToast("This mobile number is not linked to the account");

        Dialog otp = askResetOtp(l, "max", "44", "7700900009");
        click(otp, R.id.confirm);
        assertEquals(l.getString(R.string.enter_otp), ShadowToast.getTextOfLatestToast());
        // A wrong OTP still opens the new-password form, whose checks run on the device; the
        // server refuses the final submit.
        type(otp, R.id.otp_text, "0000".equals(BackendServer.lastOtp("447700900009")) ? "1111" : "0000");
        click(otp, R.id.confirm);
        View form = view(l, R.id.confirm_child_layout);
        // Each row gives a new password, its confirmation and the expected toast; the last row
        // differs only in case.
        String[][] cases = {
                {"", "", l.getString(R.string.password_error)},
                {"new1", "new1", l.getString(R.string.password_length_error)},
                {"newpass1", "", l.getString(R.string.confirm_password_error)},
                {"Newpass1", "newpass1", l.getString(R.string.confirm_mismatch_error)},
        };
        for (String[] c : cases) {
            type(form, R.id.set_PWord, c[0]);
            type(form, R.id.set_CPWord, c[1]);
            click(form, R.id.dialog_btn_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // With the confirmation now matching, only the server's refusal of the wrong OTP remains.
        type(form, R.id.set_CPWord, "Newpass1");
        click(form, R.id.dialog_btn_login);
        assertEquals(l.getString(R.string.retry_title_msg), text(dialogWith(R.id.ok_btn), R.id.show_msg));
        // The old password still works, so nothing was changed.
        assertEquals("1", api("login", null, "{\"username\":\"max\",\"password\":\"oldpass1\"}").optString("success"));
    }

    @Test
    public void facebookWithoutEmailIsRefusedAndATakenUsernameIsAskedAgain() throws Exception {
        newUser("nia", "447700900010", "secret1");
        LoginActivity l = loginScreen();
        facebookMe(l, new JSONObject().put("id", "40004").put("name", "Nia"));
        // A Facebook answer without an email shows an alert and leaves the username prompt hidden.
        assertTrue(((AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).isShowing());
        assertEquals(View.INVISIBLE, view(l, R.id.choice_layout).getVisibility());

        facebookMe(l, new JSONObject().put("id", "40004").put("name", "Nia").put("email", "nia@example.com"));
        waitFor(() -> view(l, R.id.choice_layout).getVisibility() == View.VISIBLE);
        View prompt = view(l, R.id.choice_layout);
        type(prompt, R.id.dialog_user_name, "");
        click(prompt, R.id.dialog_btn_login);
        assertEquals(l.getString(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
        type(prompt, R.id.dialog_user_name, "nia");
        click(prompt, R.id.dialog_btn_login);
        // A taken username keeps the prompt open with the server's message, and no session is
        // stored.
        waitFor(() -> "Username already taken".equals(text(view(l, R.id.choice_layout), R.id.show_msg))
                && view(l, R.id.choice_layout).getVisibility() == View.VISIBLE);
        assertEquals("", key(BuddyUtils.Cons.ACCESS_TOKEN));
    }

    @Test
    public void accountInfoChecksAndRefusals() {
        // A second account holds the username and mobile that pam tries to take.
        newUser("oli", "447700900011", "secret1");
        JSONObject me = newUser("pam", "447700900012", "secret1");
        UserInfoActivity u = userInfoScreen(me);

        click(u, R.id.userNameEdit);
        type(u, R.id.user_name, "oli");
        click(u, R.id.acceptButtonName);
        ((AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("Username already taken");

        click(u, R.id.userPasswordEdit);
        Dialog pass = dialogWith(R.id.done);
        // Each row gives the old, new and confirm passwords with the expected toast. The first
        // four are checked on the device; the wrong old password is refused by the server.
        String[][] cases = {
                {"", "secret2", "secret2", u.getString(R.string.enter_old_pass)},
                {"secret1", "", "secret2", u.getString(R.string.enter_new_pass)},
                {"secret1", "secret2", "", u.getString(R.string.enter_confirm_pas)},
                {"secret1", "secret2", "Secret2", u.getString(R.string.pass_mismatch)},
                {"wrong11", "secret2", "secret2", "Old password is incorrect"},
        };
        for (String[] c : cases) {
            type(pass, R.id.old_password, c[0]);
            type(pass, R.id.new_passWord, c[1]);
            type(pass, R.id.confirm_passWord, c[2]);
            click(pass, R.id.done);
            waitToast(c[3]);
        }
        // Closes the password dialog so the screen's own views take the clicks that follow.
        pass.dismiss();

        click(u, R.id.userEmailEdit);
        type(u, R.id.user_email, "pam@");
        click(u, R.id.acceptButtonMail);
        waitToast(u.getString(R.string.enter_email_error));

        click(u, R.id.userMobileEdit);
        type(u, R.id.country_code, "44");
        type(u, R.id.user_mob, "7700900011");
        click(u, R.id.acceptButtonMobile);
        // The other account's mobile is refused before any code is sent.
        waitToast("Mobile number already registered");
        type(u, R.id.user_mob, "7700900099");
        click(u, R.id.acceptButtonMobile);
        Dialog otp = otpDialog(null);
        type(otp, R.id.otp_text, "0000".equals(BackendServer.lastOtp("447700900099")) ? "1111" : "0000");
        click(otp, R.id.confirm);
        waitToast("Invalid OTP");
        // After the wrong code, the account keeps its first mobile.
        assertEquals("447700900012", api("userprofile", me.optString("access_token"), "{}").optString("mobile"));
    }

    // ---- screens ----

    private static SignUpActivity signUpScreen() {
        // With no stored session, the splash screen opens the sign-up screen.
        return next(Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get(), SignUpActivity.class);
    }

    private static LoginActivity loginScreen() {
        SignUpActivity s = signUpScreen();
        click(s, R.id.login);
        return next(s, LoginActivity.class);
    }

    /** Logs in as the user on the login screen and opens the settings from the main screen's header. */
    private static SettingActivity settingsScreen(JSONObject user) {
        LoginActivity l = loginScreen();
        type(l, R.id.user_name, user.optString("username"));
        // Every user passed here must have the password "secret1".
        type(l, R.id.user_passWord, "secret1");
        click(l, R.id.btn_login);
        BaseActivity b = next(l, BaseActivity.class);
        // The main screen's right header icon opens settings.
        click(b, R.id.base_right_icon);
        return next(b, SettingActivity.class);
    }

    private static UserInfoActivity userInfoScreen(JSONObject user) {
        // Stores the session directly, so the splash screen goes straight to the main screen
        // without the login screen.
        session(user.optString("access_token"), user.optString("user_id"), user.optString("username"));
        BaseActivity b = next(Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get(), BaseActivity.class);
        click(b, R.id.base_right_icon);
        SettingActivity g = next(b, SettingActivity.class);
        click(g, R.id.userInfo);
        UserInfoActivity u = next(g, UserInfoActivity.class);
        // Waits until the profile has filled the name, or a toast shows that loading failed.
        waitFor(() -> text(u, R.id.user_name).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return u;
    }

    /**
     * Leaves the country code untouched; callers set it first.
     */
    private static void fillSignUp(Activity s, String mobile, String email, String name, String password) {
        type(s, R.id.mobile_number, mobile);
        type(s, R.id.user_email, email);
        type(s, R.id.user_name, name);
        type(s, R.id.user_passWord, password);
    }

    private static Dialog askResetOtp(LoginActivity l, String name, String code, String mobile) {
        click(l, R.id.reset_password);
        // The reset request form sits inside the login screen's layout.
        View ask = view(view(l, R.id.send_opt_layout_parent), R.id.choice_dialog);
        type(ask, R.id.dialog_user_name, name);
        type(ask, R.id.country_code, code);
        type(ask, R.id.mobile_number, mobile);
        click(ask, R.id.dialog_btn_login);
        // Returns the OTP dialog that follows a successful request.
        return otpDialog(null);
    }

    private static void logOutFromSettings(SettingActivity g) {
        click(g, R.id.btn_logout);
        // Logging out asks for confirmation, then opens the login screen and stores "no" for
        // ALREADY_LOGIN.
        click(dialogWith(R.id.yes), R.id.yes);
        next(g, LoginActivity.class);
        assertEquals("no", key(BuddyUtils.Cons.ALREADY_LOGIN));
    }

    /** Taps a legal/info entry: the page screen opens titled with its name and loads its own page from the server. */
    private static void page(Activity from, int id, String name, String url, String title) {
        click(from, id);
        PrivacyTermsActivity p = next(from, PrivacyTermsActivity.class);
        assertEquals(name, text(p, R.id.header));
        assertEquals(url, shadowOf((WebView) view(p, R.id.webView)).getLastLoadedUrl());
        // Fetches the same URL over HTTP and checks the page's title, so each entry is shown to
        // load its own page.
        assertTrue(http("GET", url, null, null).contains("<title>" + title + "</title>"));
    }

    /** No other screen of the app was started (e.g. a second tutorial). */
    private static void assertNoMoreScreens() {
        // Intents without a component, or for another package, are allowed; any further screen of
        // this app fails the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertTrue(i.toString(), i.getComponent() == null || !i.getComponent().getClassName().startsWith("com.braveza"));
    }

    private static Intent opened(Activity from, int id) {
        click(from, id);
        // Returns the first activity started by this click, since click emptied the list before
        // clicking.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void pickCountry(Activity a, String name) {
        View picker = view(a, R.id.contact_layout_id);
        // On the account info screen the code field itself opens the picker; on the other screens
        // its surrounding layout does.
        click(a, a instanceof UserInfoActivity ? R.id.country_code : R.id.country_code_layout);
        // Searching filters the list so that the wanted country is first; clicking it must close
        // the picker.
        type(picker, R.id.search_room, name);
        RecyclerView list = (RecyclerView) view(picker, R.id.contact_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertFalse(picker.isShown());
    }

    /**
     * Facebook itself can't be had here: hands the screen's own Graph callback (inside its Facebook login
     * callback) the /me answer that Facebook gives after a login, as the SDK would.
     */
    private static void facebookMe(Activity screen, JSONObject me) throws Exception {
        // Empties the started list so next sees only what the callback starts.
        forgetStarted();
        // Tries the screen class's nested classes named with "$" and a number from 1 to 99,
        // skipping numbers that do not exist, and takes the first one that is a FacebookCallback.
        for (int i = 1; i < 100; i++) {
            Class<?> outer;
            try {
                outer = Class.forName(screen.getClass().getName() + "$" + i);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!FacebookCallback.class.isAssignableFrom(outer)) continue;
            // The callback is built with the screen as its enclosing instance.
            Constructor<?> oc = outer.getDeclaredConstructor(screen.getClass());
            oc.setAccessible(true);
            // The callback's nested class "$1" is taken as the Graph callback and built with the
            // callback instance.
            Constructor<?> ic = Class.forName(outer.getName() + "$1").getDeclaredConstructor(outer);
            ic.setAccessible(true);
            // GraphResponse's constructor is not public, so it is made accessible; the request and
            // connection are left null.
            Constructor<GraphResponse> rc = GraphResponse.class.getDeclaredConstructor(GraphRequest.class, HttpURLConnection.class,
                    String.class, JSONObject.class);
            rc.setAccessible(true);
            ((GraphRequest.GraphJSONObjectCallback) ic.newInstance(oc.newInstance(screen))).onCompleted(me, rc.newInstance(null, null, me.toString(), me));
            // Runs the work the callback posted, such as showing the prompt or starting the next
            // screen.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return;
        }
        throw new AssertionError("no Facebook callback in " + screen);
    }

    // ---- views ----

    /** Robolectric keeps one list of started activities for the whole app: forgets the earlier ones. */
    private static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    private static String key(String k) {
        return BuddyUtils.getKey(RuntimeEnvironment.getApplication(), k);
    }

    /**
     * Accepts an Activity, a Dialog or a View, and fails with the view's resource name when it is
     * absent.
     */
    private static View view(Object screen, int id) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
        if (v == null) throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        return v;
    }

    private static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /**
     * setText also fires the field's text watchers, as typing would.
     */
    private static void type(Object screen, int id, String s) {
        ((TextView) view(screen, id)).setText(s);
    }

    private static void click(Object screen, int id) {
        forgetStarted();
        // performClick returns true only if a click listener ran, so a view with no listener fails
        // the test; idling the looper then runs what the click posted.
        assertTrue(view(screen, id).performClick());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static void assertTick(Activity a, int id, int drawable) {
        // The icon is set asynchronously, so its drawable is awaited before its resource id is
        // compared.
        waitFor(() -> ((android.widget.ImageView) view(a, id)).getDrawable() != null);
        assertEquals(drawable, shadowOf(((android.widget.ImageView) view(a, id)).getDrawable()).getCreatedFromResId());
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last shown dialog that is showing and holds the view, once there is one. */
    private static Dialog dialogWith(int id) {
        // A one-slot array lets the lambda store its result. The loop keeps the last showing
        // dialog that holds the view, in shown order.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a new OTP dialog (not the one given) to show. */
    private static Dialog otpDialog(Dialog old) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Passes only for a showing OTP dialog that is not the old one.
            return d != null && d != old && d.isShowing() && d.findViewById(R.id.otp_text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    // ---- the backend, over HTTP (setup and checks) ----

    /** The code last sent to a mobile by one channel (sms or call). */
    private static String sent(String to, String channel) {
        String code = null;
        for (com.google.gson.JsonElement e : BackendServer.outbox()) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            // Keeps the last matching entry, so the newest code wins; an absent code fails the
            // test.
            if (o.get("to").getAsString().equals(to) && o.get("channel").getAsString().equals(channel)) code = o.get("code").getAsString();
        }
        assertTrue(code != null);
        return code;
    }

    /** An account made as the sign-up screen makes it (OTP verified, then signup); returns its session. */
    private static JSONObject newUser(String name, String mobile, String password) {
        // Empty country code, so the mobile carries the full number. The code is sent and verified
        // before signup, as the sign-up screen does.
        api("send_message", null, "{\"country_code\":\"\",\"mobile\":\"" + mobile + "\",\"otp_group\":\"sms\"}");
        api("verify_message", null, "{\"country_code\":\"\",\"mobile\":\"" + mobile + "\",\"otp\":\"" + BackendServer.lastOtp(mobile) + "\"}");
        JSONObject o = api("signup", null, "{\"mobile\":\"" + mobile + "\",\"username\":\"" + name + "\",\"password\":\"" + password + "\"}");
        // Fails with the server's whole reply unless success is "1".
        assertEquals(o.toString(), "1", o.optString("success"));
        return o;
    }

    private static JSONObject api(String path, String token, String body) {
        try {
            // Posts the JSON body and parses the reply; a reply that is not JSON fails the test.
            return new JSONObject(http("POST", URLUtils.BASE_URL + path, token, body));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static int status(String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(URLUtils.BASE_URL + path).openConnection();
            // A GET whose status code is read without reading the body.
            c.setRequestProperty("Authorization", token);
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String http(String method, String url, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", token);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Replies of 400 and above are read from the error stream, so refusal bodies still
            // reach the caller; a null stream gives an empty string.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static ServerError serverError(int code, String body) {
        // A Volley response with the status code, the body bytes, not-modified false, network time
        // 0 and no headers, as VolleyErrorHandler receives it.
        return new ServerError(new NetworkResponse(code, body.getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList()));
    }
}
