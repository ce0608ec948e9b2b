/*
 * Hosts the room notification tray, a two-page ViewPager with "You" and "Your Friends" room pages,
 * tab labels, and a clear-all button. It is laid out with the same tray layout as the account
 * tray. The constructor prebuilds both pages, and the pager adapter returns those instances by
 * position. The labels switch pages, and the page listener swaps label colours. Clear-all posts a
 * room-type request. On a "1" reply it empties BaseActivity.roomYouArray and roomFollowArray, then
 * rebinds both pages through their static bindData methods.
 */
package com.braveza.Fragments.NotificationTray.roomNotificationTray;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRoomTray extends Fragment {
    @SuppressLint("StaticFieldLeak")
    public static Button clear;
    /**
     * Assigned in onAttach. onCreateView and the listeners rely on it for context, fonts and
     * colours.
     */
    private BaseActivity baseActivity = null;
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Position 0 is RoomYouFragment and position 1 is RoomYourFragment. The label clicks and
     * getPageTitle assume this order.
     */
    public NotificationRoomTray() {
        mFragmentList.add(new RoomYouFragment());
        mFragmentList.add(new RoomYourFragment());
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Fails with a cast error if the host activity is not a BaseActivity.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_scroll_tray, container, false);
        clear = view.findViewById(R.id.clear_all);
        // The clear button starts hidden.
        clear.setVisibility(View.GONE);

        final TextView you = view.findViewById(R.id.you);
        you.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
        you.setTextColor(baseActivity.getResources().getColor(R.color.black));
        final TextView your_friends = view.findViewById(R.id.your_friends);
        final ViewPager viewPager = view.findViewById(R.id.scroll_notification_viewPager);
        // Two pages and a limit of 2 mean neither page is destroyed while the tray is shown. This
        // keeps each page's static views in place for bindData.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new ScrollTrayNotificationAdapter(getChildFragmentManager()));

        you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        your_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject postData = new JSONObject();
                    // Selects room notifications for the shared clear-all endpoint. The account
                    // tray sends "profile" to the same URL.
                    postData.put("type", "room");
                    PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.CLEAR_ALL_NOTIFICATION, postData, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                // Clearing needs "success" to equal "1". Any other value leaves
                                // the arrays, the pages and the button as they were.
                                if (response.optString("success").equalsIgnoreCase("1")) {
                                    // The arrays must be reset before the bindData calls, since
                                    // each bindData reads its array when it runs. Empty arrays
                                    // send both pages to their message branch.
                                    BaseActivity.roomYouArray = new JSONArray();
                                    BaseActivity.roomFollowArray = new JSONArray();
                                    RoomYouFragment.bindData();
                                    RoomYourFragment.bindData();
                                    clear.setVisibility(View.GONE);
                                }
                            } else {
                                // A null reply only hides the button and leaves the arrays and
                                // pages as they were.
                                clear.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 gives "You" the black colour and the medium font, and greys out "Your
                // Friends". Position 1 does the opposite for the colours.
                if (position == 0) {
                    you.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
                    you.setTextColor(baseActivity.getResources().getColor(R.color.black));
                    your_friends.setTextColor(baseActivity.getResources().getColor(R.color.gray));
                } else {
                    your_friends.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
                    you.setTextColor(baseActivity.getResources().getColor(R.color.gray));
                    your_friends.setTextColor(baseActivity.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Serves the prebuilt fragments from mFragmentList, so the page count is that list's size,
     * which is 2.
     */
    private class ScrollTrayNotificationAdapter extends FragmentStatePagerAdapter {
        private ScrollTrayNotificationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles match the list order. Any other position returns null.
            if (position == 0)
                return "You";
            if (position == 1)
                return "Your Friends";
            return null;
        }
    }
}
