/*
 * Shows the "You" list of scroll notifications from BaseActivity.scrollYouArray, or an empty-state
 * message when there is too little data. onCreateView stores the list and error views in static
 * fields and binds once. The static bindData can then be called again from elsewhere, as the
 * tray's clear action does, to redraw from the current array.
 */
package com.braveza.Fragments.NotificationTray.scrollNotificationTray;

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
import com.braveza.Adapter.NotificationTray.ScrollNotificationAdapter.ScrollYouNotificationAdapter;
import com.braveza.R;

public class ScrollYouFragment extends Fragment {
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView scrollYou;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout errorLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_you, container, false);
        scrollYou = view.findViewById(R.id.notification_you_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BaseActivity.mContext);
        scrollYou.setLayoutManager(layoutManager);
        errorLayout = view.findViewById(R.id.error_layout);
        bindData();
        return view;
    }

    /**
     * Needs onCreateView to have run first, since it uses the static views set there. It posts its
     * work through BaseActivity.mContext, so the view changes run on the UI thread whichever
     * thread calls it.
     */
    public static void bindData() {
        BaseActivity.mContext.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                Log.e("ScrollYouFragment", "onSuccess: " + BaseActivity.scrollYouArray);
                // The list is shown only when there is more than one entry: a null, empty or
                // single-element array falls to the empty-state branch. Each call with data builds
                // a new adapter, replacing the old one.
                if (BaseActivity.scrollYouArray != null && BaseActivity.scrollYouArray.length() > 1) {
                    scrollYou.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    RecyclerView.Adapter adapter = new ScrollYouNotificationAdapter(BaseActivity.mContext, BaseActivity.scrollYouArray);
                    scrollYou.setAdapter(adapter);

                } else {
                    scrollYou.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    ImageView errorImg = errorLayout.findViewById(R.id.error_image);
                    // The image is hidden, so only the message text shows in the empty state, even
                    // though a drawable is assigned to it below.
                    errorImg.setVisibility(View.GONE);
                    TextView errorText = errorLayout.findViewById(R.id.error_text);
                    errorImg.setImageDrawable(BaseActivity.mContext.getResources().getDrawable(R.drawable.ic_notifications_black_24dp));
                    errorText.setText("Tap on any of the 5 icons above for your notifications");
                }
            }
        });
    }
}
