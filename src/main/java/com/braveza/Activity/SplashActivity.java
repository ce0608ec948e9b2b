/*
 * Decides which screen to open at launch and then closes the splash. It styles the label, then
 * starts a Branch session with the launch intent's data URI and waits for the asynchronous result
 * in onInitFinished. There, two stored flags choose between login, sign-up and the logged-in
 * paths. A logged-in user who arrived through a clicked Branch link is routed by deep_link_type.
 * Otherwise, or when Branch reports an error, redirect waits 500 ms and routes by the "type" extra
 * of the current launch intent, which onNewIntent keeps up to date.
 */
package com.braveza.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.R;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate without an explicit Looper, so it posts to the main thread; redirect
     * uses it to delay routing by 500 ms.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the window setup is applied before the
        // layout is inflated.
        BuddyUtils.fullSplashScreenWindow(SplashActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must be assigned before initSession, because the callback's redirect posts to this
        // handler.
        handler = new Handler();

        ((TextView) findViewById(R.id.home_label)).setTypeface(BuddyUtils.Avenir_Heavy(SplashActivity.this));

        // The listener fires later with the referring parameters; the second argument passes the
        // launch intent's data URI so Branch can resolve the link that opened the app.
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // Only a successful session routes immediately from here; the error branch falls
                // back to the delayed, extras-based redirect.
                if (error == null) {
                    BuddyUtils.LogDebugMessage("BRANCH_SDK", referringParams.toString());
                    String login = BuddyUtils.getKey(SplashActivity.this, BuddyUtils.Cons.ALREADY_LOGIN);
                    String sign_up = BuddyUtils.getKey(SplashActivity.this, BuddyUtils.Cons.FIRST_SIGN_UP);
                    // Example of the flag table: login "no" with sign-up "yes" opens
                    // LoginActivity; login "yes" takes the deep-link path; any other pair, such as
                    // "no" and "no", opens SignUpActivity. Comparison ignores case, so "YES" also
                    // matches.
                    if (login.equalsIgnoreCase("no") && sign_up.equalsIgnoreCase("yes")) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (login.equalsIgnoreCase("yes")) {
                        // optString returns an empty string for a missing key, so a session
                        // without this flag counts as not clicked and goes to redirect.
                        if (referringParams.optString("+clicked_branch_link").equalsIgnoreCase("true")) {
                            if (referringParams.optString("deep_link_type").equalsIgnoreCase("profile")) {
                                Intent intent = new Intent(SplashActivity.this, ProfileActivity.class);
                                // ProfileActivity reads the user under the key "userId", not the
                                // "user_id" name Branch uses.
                                intent.putExtra("userId", referringParams.optString("user_id"));
                                // setFlags replaces any earlier flags; CLEAR_TOP removes
                                // activities above an existing instance of the target.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else if (referringParams.optString("deep_link_type").equalsIgnoreCase("room")) {
                                // Only room_id and room_type come from the link; the other extras
                                // are fixed defaults that SingleRoomActivity expects to be
                                // present.
                                Intent intent = new Intent(SplashActivity.this, SingleRoomActivity.class);
                                intent.putExtra("room_id", referringParams.optString("room_id"));
                                intent.putExtra("room_type", referringParams.optString("room_type"));
                                intent.putExtra("ex_post", "0");
                                intent.putExtra("is_hash_tag", "0");
                                intent.putExtra("hash_tag_name", "");
                                intent.putExtra("post", "post");
                                intent.putExtra("from_premium", "0");
                                intent.putExtra("post_value", "");
                                intent.putExtra("post_id", referringParams.optString(""));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else if (referringParams.optString("deep_link_type").equalsIgnoreCase("post")) {
                                // Post links open the detail screen with from_premium_comment "0",
                                // the same extras the notification path uses.
                                Intent intent = new Intent(SplashActivity.this, PostDetailActivity.class);
                                intent.putExtra("post_id", referringParams.optString("post_id"));
                                intent.putExtra("from_premium_comment", "0");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // A clicked link with an unknown or empty deep_link_type still
                                // lands the logged-in user on BaseActivity.
                                startActivity(new Intent(SplashActivity.this, BaseActivity.class));
                                finish();
                            }
                        } else {
                            // Logged in but not arriving from a clicked link, so routing falls
                            // back to the launch intent's extras.
                            redirect();
                        }

                    } else {
                        // Reached when login is not "yes" and the pair is not "no"/"yes", for
                        // example a fresh install with both flags unset or "no".
                        Intent intent = new Intent(SplashActivity.this, SignUpActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // An error does not stop routing: redirect still applies the stored-flag rules
                    // after the delay.
                    BuddyUtils.LogDebugMessage("Branch_error", error.getMessage());
                    redirect();
                }
            }

            // Reads the flags again when the runnable runs instead of reusing them, because the
            // error path never read them.
            private void redirect() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String login = BuddyUtils.getKey(SplashActivity.this, BuddyUtils.Cons.ALREADY_LOGIN);
                        String sign_up = BuddyUtils.getKey(SplashActivity.this, BuddyUtils.Cons.FIRST_SIGN_UP);
                        if (login.equalsIgnoreCase("no") && sign_up.equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (login.equalsIgnoreCase("yes")) {
                            // The whole routing is inside this try, so an exception while copying
                            // extras or starting an activity is printed and no further navigation
                            // happens.
                            try {
                                // Returns the intent most recently set by onNewIntent, so a newer
                                // notification tap replaces the original launch extras.
                                Intent intent = getIntent();

                                if (intent != null) {
                                    // Copy the launch intent's extras (e.g. from a notification) into a JSON object
                                    JSONObject object = new JSONObject();
                                    Bundle extras = intent.getExtras();
                                    if (extras != null) {
                                        Set<String> keys = extras.keySet();
                                        // Each extra is copied under its own key; if put rejects a
                                        // value, only that key is skipped and the rest are still
                                        // copied.
                                        for (String key : keys) {
                                            Object value = extras.get(key);
                                            try {
                                                object.put(key, value);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // Routing by "type": profile opens ProfileActivity, room opens
                                    // SingleRoomActivity, whatsnew opens PrivacyTermsActivity, and
                                    // any other value opens BaseActivity. Example: extras {type:
                                    // "like", post_id: "42"} open PostDetailActivity with post_id
                                    // "42".
                                    if (object.optString("type").equalsIgnoreCase("profile")) {
                                        Intent intent_a = new Intent(SplashActivity.this, ProfileActivity.class);
                                        intent_a.putExtra("userId", object.optString("user_id"));
                                        intent_a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent_a);
                                        finish();
                                    } else if (object.optString("type").equalsIgnoreCase("scroll")) {
                                        Intent intent_a = new Intent(SplashActivity.this, PostDetailActivity.class);
                                        intent_a.putExtra("post_id", object.optString("post_id"));
                                        intent_a.putExtra("from_premium_comment", "0");
                                        intent_a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent_a);
                                        finish();
                                    } else if (object.optString("type").equalsIgnoreCase("comment")) {
                                        Intent intent_a = new Intent(SplashActivity.this, PostDetailActivity.class);
                                        intent_a.putExtra("post_id", object.optString("post_id"));
                                        intent_a.putExtra("from_premium_comment", "0");
                                        intent_a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent_a);
                                        finish();
                                    } else if (object.optString("type").equalsIgnoreCase("room")) {
                                        // Uses the same fixed defaults as the Branch room link,
                                        // with room_id and room_type taken from the extras.
                                        Intent intent_a = new Intent(SplashActivity.this, SingleRoomActivity.class);
                                        intent_a.putExtra("room_id", object.optString("room_id"));
                                        intent_a.putExtra("ex_post", "0");
                                        intent_a.putExtra("post_id", object.optString(""));
                                        intent_a.putExtra("post", "post");
                                        intent_a.putExtra("from_premium", "0");
                                        intent_a.putExtra("post_value", "");
                                        intent_a.putExtra("is_hash_tag", "0");
                                        intent_a.putExtra("hash_tag_name", "");
                                        intent_a.putExtra("room_type", object.optString("room_type"));
                                        intent_a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent_a);
                                        finish();
                                    } else if (object.optString("type").equalsIgnoreCase("roompost")) {
                                        Intent intent_a = new Intent(SplashActivity.this, PostDetailActivity.class);
                                        intent_a.putExtra("post_id", object.optString("post_id"));
                                        intent_a.putExtra("from_premium_comment", "0");
                                        intent_a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent_a);
                                        finish();
                                    } else if (object.optString("type").equalsIgnoreCase("like")) {
                                        Intent intent_a = new Intent(SplashActivity.this, PostDetailActivity.class);
                                        intent_a.putExtra("post_id", object.optString("post_id"));
                                        intent_a.putExtra("from_premium_comment", "0");
                                        intent_a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent_a);
                                        finish();
                                    } else if (object.optString("type").equalsIgnoreCase("whatsnew")) {
                                        // The What's New page reuses the web-content screen,
                                        // passing a resource title and the URL constant as its
                                        // name and url extras.
                                        Intent intent_a = new Intent(SplashActivity.this, PrivacyTermsActivity.class);
                                        intent_a.putExtra("name", getResources().getString(R.string.whats_new));
                                        intent_a.putExtra("url", URLUtils.WhatNew);
                                        intent_a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent_a);
                                        finish();
                                    } else {
                                        // Also reached when there are no extras, because
                                        // optString("type") is then empty.
                                        startActivity(new Intent(SplashActivity.this, BaseActivity.class));
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Same fallback as in onInitFinished for users who are neither logged
                            // in nor pending login.
                            Intent intent = new Intent(SplashActivity.this, SignUpActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 500);
            }
        }, this.getIntent().getData(), this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only stores the new intent and starts no routing itself; a later redirect picks up its
        // extras through getIntent.
        this.setIntent(intent);
    }

}
