/*
 * Shows the private rooms list from BaseActivity.roomsArray, with a spinner, a swipe-to-refresh
 * control and an error panel. View references live in static fields that are set in onCreateView
 * and nulled in onDestroyView. The host activity is held from onAttach to onDetach. This lets the
 * static refresh be called from outside and return early when either is missing. A swipe asks
 * BaseActivity to reload rooms, and the layout's suggestion and favourites sections are hidden
 * here.
 */
package com.braveza.Fragments.Rooms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braveza.Activity.BaseActivity;
import com.braveza.Adapter.PrivateRoomAdapter;
import com.braveza.Buddy.ConnectionEvents;
import com.braveza.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateFragment extends Fragment {
    public static SpinKitView spin_kit;
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView public_room_list;
    public static LinearLayoutManager privateLinearLayout;
    @SuppressLint("StaticFieldLeak")
    public static SwipeRefreshLayout swipeRefreshLayout;
    @SuppressLint("StaticFieldLeak")
    private static BaseActivity mainActivity = null;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout error_layout;

    /**
     * Fills the error panel's image and text but leaves its visibility to the caller. It is called
     * only from refresh, after refresh's null checks, which it relies on.
     */
    private static void showErrorMsg() {
        ImageView error_image = error_layout.findViewById(R.id.error_image);
        error_image.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ic_error_outline));
        TextView error_text = error_layout.findViewById(R.id.error_text);
        error_text.setText(mainActivity.getResources().getString(R.string.room_msg));
    }

    /**
     * Does nothing unless the fragment is attached and its view exists. The
     * spinner is hidden in both branches, and the list is shown only for a non-null, non-empty
     * array.
     */
    public static void refresh() {
        // Checking public_room_list stands for the other view fields, since spin_kit, error_layout
        // and the list are set in onCreateView and cleared together in onDestroyView.
        if (mainActivity == null || public_room_list == null) {
            return;
        }
        if ((BaseActivity.roomsArray != null) && (BaseActivity.roomsArray.length() > 0)) {
            spin_kit.setVisibility(View.GONE);
            public_room_list.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            PrivateRoomAdapter privateCloudAdapter = new PrivateRoomAdapter(mainActivity, BaseActivity.roomsArray);
            // Every refresh installs a new vertical layout manager and adapter, replacing any
            // previous ones, and keeps the layout manager in the static privateLinearLayout.
            privateLinearLayout = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
            public_room_list.setLayoutManager(privateLinearLayout);
            public_room_list.setAdapter(privateCloudAdapter);
        } else {
            spin_kit.setVisibility(View.GONE);
            public_room_list.setVisibility(View.GONE);
            error_layout.setVisibility(View.VISIBLE);
            showErrorMsg();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (BaseActivity) getActivity();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public, container, false);
        error_layout = view.findViewById(R.id.error_layout);
        // Stays hidden until refresh finds no rooms.
        error_layout.setVisibility(View.GONE);
        spin_kit = view.findViewById(R.id.spin_kit);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the refresh indicator, then passes the refresh layout and spinner to
                // BaseActivity.getPublicAndPrivateRooms.
                swipeRefreshLayout.setRefreshing(true);
                BaseActivity.getPublicAndPrivateRooms(swipeRefreshLayout, spin_kit);
            }
        });
        public_room_list = view.findViewById(R.id.public_room_list);

        RelativeLayout top_for_suggestion_layout = view.findViewById(R.id.top_for_suggestion_layout);
        RelativeLayout suggestion_list_layout = view.findViewById(R.id.suggestion_list_layout);
        RelativeLayout fav_layout = view.findViewById(R.id.fav_layout);
        fav_layout.setVisibility(View.GONE);
        top_for_suggestion_layout.setVisibility(View.GONE);
        suggestion_list_layout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the static views here is what makes refresh return early while the fragment has
        // no view.
        spin_kit = null;
        public_room_list = null;
        privateLinearLayout = null;
        swipeRefreshLayout = null;
        error_layout = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls paired, so events
        // arrive only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(ConnectionEvents event) {

    }
}
