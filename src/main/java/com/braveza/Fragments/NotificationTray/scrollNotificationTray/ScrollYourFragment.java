/*
 * Shows the friends list of scroll notifications from BaseActivity.scrollFollowArray, or an
 * empty-state message. It mirrors the "You" page and reuses the same layout and view ids.
 * onCreateView keeps the views in static fields so that the static bindData can redraw after the
 * tray clears the data.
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
import com.braveza.Adapter.NotificationTray.ScrollNotificationAdapter.ScrollYourFriendsNotificationAdapter;
import com.braveza.R;

public class ScrollYourFragment extends Fragment {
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

    @SuppressLint("SetTextI18n")
    public static void bindData() {
        Log.e("ScrollYourFragment", "onSuccess: " + BaseActivity.scrollFollowArray);
        // Requires more than one entry. For example, a one-element array shows the empty-state
        // message. Each call with data installs a fresh adapter.
        if (BaseActivity.scrollFollowArray != null && BaseActivity.scrollFollowArray.length() > 1) {
            scrollYou.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            RecyclerView.Adapter adapter = new ScrollYourFriendsNotificationAdapter(BaseActivity.mContext, BaseActivity.scrollFollowArray);
            scrollYou.setAdapter(adapter);
        } else {
            scrollYou.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            ImageView errorImg = errorLayout.findViewById(R.id.error_image);
            // Only the text is visible in the empty state, because the image view is hidden before
            // its drawable is set.
            errorImg.setVisibility(View.GONE);
            TextView errorText = errorLayout.findViewById(R.id.error_text);
            errorImg.setImageDrawable(BaseActivity.mContext.getResources().getDrawable(R.drawable.ic_notifications_black_24dp));
            errorText.setText("Tap on any of the 5 icons above for your notifications");
        }
    }

}
