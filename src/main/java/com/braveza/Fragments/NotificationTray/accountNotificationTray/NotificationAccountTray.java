/*
 * Hosts the account notification tray: a two-page ViewPager with the "You" and "Your Friends"
 * pages, two tab labels, and a clear-all button. The constructor creates both page fragments once,
 * and the pager adapter hands out those same instances. Tapping a label moves the pager, and the
 * page listener restyles the labels. Clear-all posts a profile-type request. On success it swaps
 * both shared BaseActivity arrays for empty ones and calls each page's static bindData, which
 * depends on those pages having built their views.
 */
package com.braveza.Fragments.NotificationTray.accountNotificationTray;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class NotificationAccountTray extends Fragment {
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView scrollList;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout errorLayout;
    @SuppressLint("StaticFieldLeak")
    public static Button clear;
    /**
     * Set in onAttach and used as the context for the network call, fonts and colours.
     * onCreateView runs after onAttach, so it is set by then.
     */
    private BaseActivity baseActivity = null;
    /**
     * Index 0 is the "You" page and index 1 the "Your Friends" page. getPageTitle and the label
     * click handlers use the same numbering.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Both pages are created here, once per tray instance, not on demand by the pager.
     */
    public NotificationAccountTray() {
        mFragmentList.add(new AccountYouFragment());
        mFragmentList.add(new AccountYourFragment());
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Casts the host to BaseActivity, so the tray can only be attached to a BaseActivity.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_scroll_tray, container, false);
        scrollList = view.findViewById(R.id.notification_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        scrollList.setLayoutManager(mLayoutManager);
        errorLayout = view.findViewById(R.id.error_layout);
        clear = view.findViewById(R.id.clear_all);
        // The clear button starts hidden.
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject postData = new JSONObject();
                    // Marks the clear request as covering profile notifications, as opposed to the
                    // "room" value sent by the room tray.
                    postData.put("type", "profile");
                    // The helper runs the request with the access token and a progress bar, and
                    // reports the reply through onSuccess.
                    PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.CLEAR_ALL_NOTIFICATION, postData, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // As in the room tray, success requires "success" to equal "1".
                            if (response != null && response.optString("success").equalsIgnoreCase("1")) {
                                // Both arrays are replaced before either bindData call, because
                                // bindData reads the arrays at the moment it runs. With zero
                                // entries, each page falls into its message branch.
                                BaseActivity.accountYouArray = new JSONArray();
                                BaseActivity.accountFollowArray = new JSONArray();
                                AccountYouFragment.bindData();
                                AccountYourFragment.bindData();
                                clear.setVisibility(View.GONE);
                            } else if (response == null) {
                                clear.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        final TextView you = view.findViewById(R.id.you);
        you.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
        // The first page starts as the selected one, so its label begins in the selected style.
        you.setTextColor(baseActivity.getResources().getColor(R.color.black));
        final TextView your_friends = view.findViewById(R.id.your_friends);
        final ViewPager viewPager = view.findViewById(R.id.scroll_notification_viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive. Each page's static views
        // then stay attached while the other page is shown.
        viewPager.setOffscreenPageLimit(2);

        your_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new ScrollTrayNotificationAdapter(getChildFragmentManager()));
        you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 makes "You" black and "Your Friends" grey. Any other position does the
                // reverse.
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
     * Pages come straight from mFragmentList, so the count and order are exactly those of that
     * list.
     */
    private class ScrollTrayNotificationAdapter extends FragmentStatePagerAdapter {
        ScrollTrayNotificationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position, for example 1 gives the
            // AccountYourFragment made in the constructor.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the list order. Positions other than 0 and 1 have no title.
            if (position == 0)
                return "You";
            if (position == 1)
                return "Your Friends";
            return null;
        }
    }
}
