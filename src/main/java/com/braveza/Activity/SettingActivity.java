/*
 * Builds the settings screen: all wiring happens once in onCreate, where local views are captured
 * by anonymous click, toggle and network callbacks rather than held in fields. Navigation rows
 * start other activities or open PrivacyTermsActivity with a title and URL. The last-message
 * switch mirrors a preference key and syncs it with the server through PostHelper, writing the key
 * only from the server's reply. The block-list and logout rows each open a fresh
 * BuddyUtils.FullViewDialog whose contents are filled from a server call. Logout clears stored
 * session keys before returning to LoginActivity.
 */
package com.braveza.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.Adapter.BlockListAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Keeps no fields or other state between callbacks: every view a listener needs is a final local
 * in onCreate, and persistent values go through BuddyUtils.getKey and putKey.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * NewApi is suppressed because setLetterSpacing is guarded by the SDK check below, and
     * SetTextI18n because literal strings are set on views.
     */
    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextView header = (TextView) findViewById(R.id.header);
        // setLetterSpacing exists only from API level 21, so older devices keep the header's
        // default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            header.setLetterSpacing(0.2f);
        }
        TextView view_msg = (TextView) findViewById(R.id.view_msg);
        TextView transaction_history = (TextView) findViewById(R.id.transaction_history);
        TextView premium_rooms = (TextView) findViewById(R.id.premium_rooms);
        TextView userInfoTxt = (TextView) findViewById(R.id.userInfoTxt);
        TextView rating = (TextView) findViewById(R.id.rating);
        TextView tell_me = (TextView) findViewById(R.id.tell_me);
        TextView voiz_care = (TextView) findViewById(R.id.voiz_care);
        TextView build_version = (TextView) findViewById(R.id.build_version);
        TextView web_page = (TextView) findViewById(R.id.web_page);
        TextView purchased_premium_rooms = (TextView) findViewById(R.id.purchased_premium_rooms);
        TextView feature_suggestion = (TextView) findViewById(R.id.feature_suggestion);
        TextView user_block_list = (TextView) findViewById(R.id.user_block_list);

        // The version label is a literal string set here rather than taken from resources.
        build_version.setText("Version - 2.2");
        // Every label gets the same typeface from BuddyUtils.Avenir_Medium, which is called once
        // per view.
        header.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        premium_rooms.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        transaction_history.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        view_msg.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        voiz_care.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        rating.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        tell_me.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        userInfoTxt.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        user_block_list.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        feature_suggestion.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        web_page.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        purchased_premium_rooms.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
        // Routes through onBackPressed so the close button plays the same exit animation as the
        // system back key.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Final because the toggle listener and the server callback inside it both read and reset
        // this switch.
        final SwitchCompat aSwitch = (SwitchCompat) findViewById(R.id.setting_switch);

        // The key is stored as the text "true" or "false"; any other value, such as the empty
        // value written on logout, matches neither branch and leaves the switch as the layout set
        // it. This runs before the change listener is attached further down, so restoring the
        // state here never posts to the server.
        if (BuddyUtils.getKey(SettingActivity.this, BuddyUtils.Cons.LAST_TEN_MSG).equalsIgnoreCase("true")) {
            aSwitch.setChecked(true);
        } else if (BuddyUtils.getKey(SettingActivity.this, BuddyUtils.Cons.LAST_TEN_MSG).equalsIgnoreCase("false")) {
            aSwitch.setChecked(false);
        }

        TextView privacy_policy = (TextView) findViewById(R.id.privacy_policy);
        TextView terms_of_use = (TextView) findViewById(R.id.terms_of_use);

        // Privacy policy, terms of use, what's new and feature suggestion all reuse
        // PrivacyTermsActivity, differing only in the "name" and "url" extras.
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PrivacyTermsActivity.class)
                        .putExtra("name", "Privacy Policy")
                        .putExtra("url", URLUtils.PRIVACY));
            }
        });

        terms_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PrivacyTermsActivity.class)
                        .putExtra("name", "Terms of use")
                        .putExtra("url", URLUtils.EULA));
            }
        });

        web_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PrivacyTermsActivity.class)
                        .putExtra("name", getResources().getString(R.string.whats_new))
                        .putExtra("url", URLUtils.WhatNew));
            }
        });

        RelativeLayout rate_us = (RelativeLayout) findViewById(R.id.rate_us);

        // Opens the store URL with ACTION_VIEW; if starting the activity throws, for example
        // because no app can handle the URI, the exception is printed and the tap does nothing.
        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(BuddyUtils.PLAY_STORE_URL));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        findViewById(R.id.userInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, UserInfoActivity.class));
            }
        });
        findViewById(R.id.purchased_premium_rooms_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PurchasedRoomsActivity.class));
            }
        });
        // Opens SingleRoomActivity on the room id BuddyUtils.VOIZ_CARE. FLAG_ACTIVITY_CLEAR_TOP
        // reuses an instance already in the task by clearing activities above it. Every extra is
        // passed as a string, with "0" and empty values for the hashtag, premium and post fields.
        voiz_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, SingleRoomActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "Voiz Care")
                        .putExtra("post", "post")
                        .putExtra("ex_post", "0")
                        .putExtra("is_hash_tag", "0")
                        .putExtra("hash_tag_name", "")
                        .putExtra("from_premium", "0")
                        .putExtra("post_id", "0")
                        .putExtra("post_value", "")
                        .putExtra("room_id", BuddyUtils.VOIZ_CARE));
            }
        });

        RelativeLayout feature_suggestion_layout = (RelativeLayout) findViewById(R.id.feature_suggestion_layout);

        feature_suggestion_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PrivacyTermsActivity.class)
                        .putExtra("name", "Feature Suggestion")
                        .putExtra("url", URLUtils.FEATURE_SUGGESTION));
            }
        });

        RelativeLayout premium_rooms_layout = (RelativeLayout) findViewById(R.id.premium_rooms_layout);

        premium_rooms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PremiumRoomActivity.class));
            }
        });

        RelativeLayout transaction_history_layout = (RelativeLayout) findViewById(R.id.transaction_history_layout);

        transaction_history_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, TransactionHistoryActivity.class));
            }
        });


        RelativeLayout user_block_list_layout = (RelativeLayout) findViewById(R.id.user_block_list_layout);

        // A new dialog is built and filled on each tap, so the list always reflects a fresh
        // request.
        user_block_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(SettingActivity.this);
                fullViewDialog.setContentView(R.layout.blocked_list_layout);
                // The dialog is shown before its request starts, so it appears with the layout's
                // initial state until the callback updates it.
                fullViewDialog.show();
                final RelativeLayout error_layout = (RelativeLayout) fullViewDialog.findViewById(R.id.error_layout);
                TextView blocked_list_txt = (TextView) fullViewDialog.findViewById(R.id.blocked_list_txt);
                blocked_list_txt.setTypeface(BuddyUtils.Avenir_Medium(SettingActivity.this));
                BuddyUtils.customViewTopTwoCornerRadius(blocked_list_txt, getResources().getColor(R.color.black), 0);
                final RecyclerView block_list = (RecyclerView) fullViewDialog.findViewById(R.id.block_list);
                block_list.setLayoutManager(new LinearLayoutManager(SettingActivity.this));
                block_list.addItemDecoration(new DividerItemDecoration(SettingActivity.this, DividerItemDecoration.VERTICAL));
                // Only a reply whose "success" is "1" changes the dialog; a null reply or any
                // other success value leaves the views as laid out.
                PostHelper.getMethodWithHeader(SettingActivity.this, URLUtils.LIST_USER_BLOCK, new VolleyCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null && response.optString("success").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = response.optJSONArray("blocked_users");
                            // A non-empty "blocked_users" array hides the error layout and hands
                            // the array, this activity, the error layout and the list to
                            // BlockListAdapter.
                            if (jsonArray.length() > 0) {
                                error_layout.setVisibility(View.GONE);
                                block_list.setVisibility(View.VISIBLE);
                                BlockListAdapter blockListAdapter = new BlockListAdapter(jsonArray, SettingActivity.this, error_layout, block_list);
                                block_list.setAdapter(blockListAdapter);
                            } else {
                                // An empty array switches to the error layout with the
                                // blocked-user icon and a fixed message instead of the list.
                                error_layout.setVisibility(View.VISIBLE);
                                block_list.setVisibility(View.GONE);
                                ((ImageView) error_layout.findViewById(R.id.error_image)).setImageDrawable(getResources().getDrawable(R.drawable.ic_blocked_user_icon_png));
                                ((TextView) error_layout.findViewById(R.id.error_text)).setText("No blocked users found");
                            }
                        }
                    }
                });
                // Closing only dismisses the dialog; a request still in flight will call back and
                // update the dismissed dialog's views.
                fullViewDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullViewDialog.dismiss();
                    }
                });
            }
        });

        // Both branches send the same "last_message" key, "1" when checked and "0" when not. Any
        // JSONException from put is printed and no request is sent.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    try {
                        JSONObject param = new JSONObject();
                        param.put("last_message", "1");
                        PostLastMsg(param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject param = new JSONObject();
                        param.put("last_message", "0");
                        PostLastMsg(param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // The preference is written only from the server's echo, not from the user's toggle,
            // so a failed request leaves the switch in its new position while the stored key keeps
            // the old value. setChecked fires this listener again only when the state actually
            // changes: if the user turns it on and the server answers "last_message" "1", the key
            // becomes "true" and nothing further happens. If it answers "0", the key becomes
            // "false", the switch flips off, and the listener posts "0" once more.
            private void PostLastMsg(JSONObject param) {
                PostHelper.PostMethodWithOutProgress(SettingActivity.this, URLUtils.LAST_MSG, param, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (null != response) {
                            // Replies with any other "success" or "last_message" value are
                            // ignored, leaving both the key and the switch untouched.
                            if (response.optString("success").equalsIgnoreCase("1")) {
                                if (response.optString("last_message").equalsIgnoreCase("1")) {
                                    BuddyUtils.putKey(SettingActivity.this,
                                            BuddyUtils.Cons.LAST_TEN_MSG, "true");
                                    aSwitch.setChecked(true);
                                } else if (response.optString("last_message").equalsIgnoreCase("0")) {
                                    BuddyUtils.putKey(SettingActivity.this,
                                            BuddyUtils.Cons.LAST_TEN_MSG, "false");
                                    aSwitch.setChecked(false);
                                }
                            }
                        }
                    }
                });

            }
        });
        ImageView share_btn = (ImageView) findViewById(R.id.share_btn);

        // Shares the invite text as plain text through a system chooser titled "Share on ..".
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_msg));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share on .."));
            }
        });

        // Logout asks for confirmation in a full-view dialog; "no" just dismisses it, while "yes"
        // performs the server logout.
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(SettingActivity.this);
                fullViewDialog.setContentView(R.layout.logout_dialog);
                Button no = (Button) fullViewDialog.findViewById(R.id.no);
                Button yes = (Button) fullViewDialog.findViewById(R.id.yes);
                BuddyUtils.customView(no, getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                // Both buttons are styled through BuddyUtils.customView, which receives a fill
                // colour and an edge colour; "no" gets white with black, "yes" black with black.
                BuddyUtils.customView(yes, getResources().getColor(R.color.black), getResources().getColor(R.color.black));
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullViewDialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject param = new JSONObject();
                        // The logout request carries an empty JSON body. Local state is cleared
                        // only when the reply's "success" is "1"; otherwise the dialog stays open
                        // and nothing is reset.
                        PostHelper.PostMethodWithOutProgress(SettingActivity.this, URLUtils.LOG_OUT, param, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response.optString("success").equalsIgnoreCase("1")) {
                                    // Clears the access token, profile name and image,
                                    // last-message setting, notification data, build-update and
                                    // notification-tab keys. ALREADY_LOGIN is set to "no" and
                                    // FIRST_SIGN_UP to "yes".
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.ACCESS_TOKEN, "");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.USER_NAME, "");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.USER_IMAGE, "");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.ALREADY_LOGIN, "no");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.LAST_TEN_MSG, "");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.FIRST_SIGN_UP, "yes");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.notification_data, "");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.BUILD_UPDATE, "");
                                    BuddyUtils.putKey(SettingActivity.this, BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB, "");
                                    // LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP, then
                                    // this activity finishes and its dialog is dismissed. finish
                                    // does not destroy the activity immediately, so the dismiss
                                    // still runs against a live window.
                                    startActivity(new Intent(SettingActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                    fullViewDialog.dismiss();
                                }

                            }
                        });
                    }
                });
                // The dialog is shown only after both button listeners are attached.
                fullViewDialog.show();
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with CalligraphyContextWrapper lets the Calligraphy library
        // apply its font handling to views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the pull-in and push-out animation replaces the
        // default transition when leaving this screen.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
