/*
 * Shows the account "You" notifications kept in BaseActivity.accountYouArray as a vertical list,
 * or a message in its place. onCreateView inflates the page, stores the list and the message
 * layout in static fields, and then calls bindData. bindData is static, so the account tray's
 * clear action can run it again after it replaces the array. It reads those static views, so it
 * only works once onCreateView has run. Every view change is posted to the UI thread through
 * BaseActivity.mContext.
 */
package com.braveza.Fragments.NotificationTray.accountNotificationTray;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Adapter.NotificationTray.AccoutNotificationAdapter.AccountYouNotificationAdapter;
import com.braveza.R;

public class AccountYouFragment extends Fragment {
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView scrollYou;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout errorLayout;
    /**
     * Reads the shared array at the moment it runs and attaches a brand-new adapter each time, so
     * a caller only has to replace BaseActivity.accountYouArray before calling it.
     */
    public static void bindData() {
        BaseActivity.mContext.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                Log.e("AccountYouFragment", "onSuccess: " + BaseActivity.accountYouArray);
                // A null array, or one with fewer than two entries, takes the else branch. The
                // empty JSONArray set by the tray's clear action lands there too.
                if (BaseActivity.accountYouArray != null && BaseActivity.accountYouArray.length() > 1) {
                    scrollYou.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    AccountYouNotificationAdapter mAdapter = new AccountYouNotificationAdapter(BaseActivity.mContext, BaseActivity.accountYouArray);
                    scrollYou.setAdapter(mAdapter);
                } else {
                    scrollYou.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    ImageView errorImage = errorLayout.findViewById(R.id.error_image);
                    errorImage.setVisibility(View.GONE);
                    TextView errorText = errorLayout.findViewById(R.id.error_text);
                    // Runs the same way whether the else branch comes from a null array or a short
                    // one.
                    errorImage.setImageDrawable(BaseActivity.mContext.getResources().getDrawable(R.drawable.ic_notifications_black_24dp));
                    errorText.setText("Tap on any of the 5 icons above for your notifications");
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_you, container, false);
        scrollYou = view.findViewById(R.id.notification_you_list);
        // The layout manager is set before bindData attaches an adapter, because a RecyclerView
        // with no layout manager shows no items.
        scrollYou.setLayoutManager(new LinearLayoutManager(BaseActivity.mContext));
        errorLayout = view.findViewById(R.id.error_layout);
        // Binds straight away, so the page matches whatever the array holds when the pager creates
        // it.
        bindData();
        return view;
    }
}
