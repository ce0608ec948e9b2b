/*
 * Shows three notification trays (scroll, room and account) in a ViewPager, with three image tabs
 * that stay in step with the visible page. When the view is created, the code refetches from the
 * server if no cached response string is stored or if BaseActivity.notificationDot is visible.
 * Otherwise it parses the cached string. bindNotificationData splits the response into six static
 * JSONArrays on BaseActivity, a "you" and a "follow" list per tray. It tags each entry and appends
 * a shared Read More row, then resets the page counters and builds the pager. It restores the tab
 * index saved under NOTIFICATION_CURRENT_TAB, so the last tab viewed reopens.
 */
package com.braveza.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Fragments.NotificationTray.accountNotificationTray.NotificationAccountTray;
import com.braveza.Fragments.NotificationTray.roomNotificationTray.NotificationRoomTray;
import com.braveza.Fragments.NotificationTray.scrollNotificationTray.NotificationScrollTray;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    /**
     * The selected tab shows its filled drawable and the other two show their gray variants;
     * onTabSelect and the page listener both keep this rule.
     */
    private ImageView scrollTab,roomTab,accountTab;
    /**
     * baseActivity is set in onAttach, and the cast there throws ClassCastException if the host is
     * not a BaseActivity.
     */
    private ViewPager viewPager; private BaseActivity baseActivity=null;
    /**
     * Filled only by bindNotificationData, so the adapter that reads it exists only after a bind
     * has run.
     */
    private List<Fragment> notify_fragments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity=(BaseActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout params on the XML root element are not applied.
        View view = inflater.inflate(R.layout.notification_tray_layout,null);
        viewPager=view.findViewById(R.id.notification_viewPager);
        scrollTab = view.findViewById(R.id.scroll_tab);
        roomTab = view.findViewById(R.id.room_tab);
        accountTab = view.findViewById(R.id.account_tab);
        // Holds the last successful server response as a JSON string, written by
        // getNotificationData before binding.
        String notification_data = BuddyUtils.getKey(baseActivity, BuddyUtils.Cons.notification_data);
        if (notification_data.isEmpty()) {
            getNotificationData();
        } else {
            // A visible dot is taken to mean the cache is stale, so a fresh fetch replaces it
            // instead of binding old data.
            if (BaseActivity.notificationDot.getVisibility() == View.VISIBLE){
                getNotificationData();
            } else {
                try {
                    JSONObject all_notifications_list = new JSONObject(notification_data);
                    bindNotificationData(all_notifications_list);
                } catch (JSONException e) {
                    // A malformed cache is only printed, which leaves the pager with no adapter
                    // for this view.
                    e.printStackTrace();
                }
            }
        }
        // The dot is hidden on every path, so the next open reads the cache unless something else
        // shows the dot again.
        BaseActivity.notificationDot.setVisibility(View.INVISIBLE);
        // Stores the current time in milliseconds, as a decimal string, under APP_TIME.
        BuddyUtils.putKey(baseActivity, BuddyUtils.Cons.APP_TIME, String.valueOf(System.currentTimeMillis()));
        return view;
    }

    /**
     * Moves the pager and recolors the tabs for positions 0 to 2, and any other value does
     * nothing. The isAdded check guards getResources, which throws IllegalStateException when the
     * fragment is detached.
     */
    private void onTabSelect(int position) {
        if (isAdded()) {
            if (position == 0) {
                viewPager.setCurrentItem(0);
                scrollTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll));
                roomTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_gray));
                accountTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_box_gray));
            } else if (position == 1) {
                viewPager.setCurrentItem(1);
                roomTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares));
                scrollTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_gray));
                accountTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_box_gray));
            } else if (position == 2) {
                viewPager.setCurrentItem(2);
                accountTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_box));
                scrollTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_gray));
                roomTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_gray));
            }
        }
    }

    /**
     * The response is cached and bound only when success equals "1", ignoring case, so a failed
     * response leaves the stored data as it was. Binding also needs the fragment to be attached.
     */
    private void getNotificationData() {
        PostHelper.getMethodWithHeader(BaseActivity.mContext,URLUtils.ALL_NOTIFICATION, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject all_notifications_list) {
                // optString returns an empty string for a missing key, so a response without
                // success is neither cached nor bound.
                if (all_notifications_list != null && all_notifications_list.optString("success").equalsIgnoreCase("1")) {
                    BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.notification_data,all_notifications_list.toString());
                    // The response may arrive after the fragment has left its activity, so caching
                    // still happens but binding is skipped.
                    if (isAdded())
                        bindNotificationData(all_notifications_list);
                }
            }
        });
    }

    private void bindNotificationData(final JSONObject all_notifications_list){
        // optInt yields 0 when a total is missing or not numeric.
        BaseActivity.scroll_pageTotalCount=all_notifications_list.optInt("total_scroll_pages");
        BaseActivity.room_pageTotalCount=all_notifications_list.optInt("total_room_pages");
        BaseActivity.accout_pageTotalCount=all_notifications_list.optInt("total_profile_pages");
        // The account tray's Read More pages these lists again from page 2.
        BaseActivity.profile_you_page_number=1;
        BaseActivity.profile_follow_page_number=1;
        JSONObject scroll_notification_list = all_notifications_list.optJSONObject("scroll_notifications");
        // Fresh arrays on every bind, so entries from an earlier bind are dropped instead of
        // appended to.
        BaseActivity.scrollYouArray=new JSONArray();
        BaseActivity.scrollFollowArray=new JSONArray();
        JSONArray scroll_notification_list_array=scroll_notification_list.optJSONArray("you");
        JSONArray scroll_notification_follow_list_array=scroll_notification_list.optJSONArray("follow");
        if (scroll_notification_list_array!=null && scroll_notification_list_array.length()>0){
            for (int i=0;i<scroll_notification_list_array.length();i++){
                try {
                    JSONObject scroll_you = scroll_notification_list_array.optJSONObject(i);
                    // put mutates the parsed response object in place. On the fetch path the cache
                    // string was written first, so stored data carries no view_type and is tagged
                    // again on each bind.
                    scroll_you.put("view_type","1");
                    BaseActivity.scrollYouArray.put(scroll_you);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (scroll_notification_follow_list_array!=null && scroll_notification_follow_list_array.length()>0){
            for (int i=0;i<scroll_notification_follow_list_array.length();i++){
                try {
                    JSONObject scroll_follow = scroll_notification_follow_list_array.optJSONObject(i);
                    scroll_follow.put("view_type","1");
                    BaseActivity.scrollFollowArray.put(scroll_follow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject room_notification_list = all_notifications_list.optJSONObject("room_notifications");
        BaseActivity.roomYouArray=new JSONArray();
        BaseActivity.roomFollowArray=new JSONArray();
        JSONArray room_notification_list_array=room_notification_list.optJSONArray("you");
        JSONArray room_notification_follow_list_array=room_notification_list.optJSONArray("follow");
        if (room_notification_list_array!=null && room_notification_list_array.length()>0){
            for (int i=0;i<room_notification_list_array.length();i++){
                try {
                    JSONObject room_you = room_notification_list_array.optJSONObject(i);
                    room_you.put("view_type","1");
                    BaseActivity.roomYouArray.put(room_you);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (room_notification_follow_list_array!=null && room_notification_follow_list_array.length()>0){
            for (int i=0;i<room_notification_follow_list_array.length();i++){
                try {
                    JSONObject room_follow = room_notification_follow_list_array.optJSONObject(i);
                    room_follow.put("view_type","1");
                    BaseActivity.roomFollowArray.put(room_follow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject profile_notification_list = all_notifications_list.optJSONObject("profile_notifications");
        BaseActivity.accountYouArray=new JSONArray();
        BaseActivity.accountFollowArray=new JSONArray();
        JSONArray profile_notification_list_array=profile_notification_list.optJSONArray("you");
        JSONArray profile_notification_follow_list_array=profile_notification_list.optJSONArray("follow");
        if (profile_notification_list_array!=null && profile_notification_list_array.length()>0){
            for (int i=0;i<profile_notification_list_array.length();i++){
                try {
                    JSONObject profile_you = profile_notification_list_array.optJSONObject(i);
                    profile_you.put("view_type","1");
                    BaseActivity.accountYouArray.put(profile_you);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (profile_notification_follow_list_array!=null && profile_notification_follow_list_array.length()>0){
            for (int i=0;i<profile_notification_follow_list_array.length();i++){
                try {
                    JSONObject profile_follow = profile_notification_follow_list_array.optJSONObject(i);
                    profile_follow.put("view_type","1");
                    BaseActivity.accountFollowArray.put(profile_follow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A single Read More object is appended to all six arrays, so a change to it in one list
        // shows in all. For example, a "you" list of 2 entries becomes 3 items with the last at
        // view_type "2", and a missing or empty list holds only that row.
        JSONObject read_more_item=new JSONObject();
        try {
            read_more_item.put("readMore","Read More");
            read_more_item.put("view_type","2");

            BaseActivity.scrollYouArray.put(read_more_item);
            BaseActivity.scrollFollowArray.put(read_more_item);

            BaseActivity.roomYouArray.put(read_more_item);
            BaseActivity.roomFollowArray.put(read_more_item);

            BaseActivity.accountYouArray.put(read_more_item);
            BaseActivity.accountFollowArray.put(read_more_item);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // New tray fragments are created on each bind rather than reused from an earlier bind.
            notify_fragments=new ArrayList<>();
            notify_fragments.add(new NotificationScrollTray());
            notify_fragments.add(new NotificationRoomTray());
            notify_fragments.add(new NotificationAccountTray());
            // A limit of 3 keeps all three pages alive, since a pager with three pages needs only
            // 2 to retain every page from any position.
            viewPager.setOffscreenPageLimit(3);
            // The child fragment manager is used because the trays are nested inside this
            // fragment.
            NotificationViewPagerAdapter notificationViewPagerAdapter=new NotificationViewPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(notificationViewPagerAdapter);
            // setOnPageChangeListener replaces any earlier listener. A swipe saves the new index
            // and recolors the tabs, the same way the click path does through onTabSelect.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    if(i==0){
                        BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB,"0");
                        scrollTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll));
                        roomTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_gray));
                        accountTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_box_gray));
                    }else if(i==1){
                        BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB,"1");
                        roomTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares));
                        scrollTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_gray));
                        accountTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_box_gray));
                    }else if(i==2){
                        BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB,"2");
                        accountTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_box));
                        scrollTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_scroll_gray));
                        roomTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_four_black_squares_gray));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // In the shown code the saved value is only ever "0", "1" or "2". A saved "1", for
            // example, is parsed to 1 and onTabSelect(1) opens the room tray with its tab filled.
            if (!BuddyUtils.getKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB).isEmpty()){
                int current_tab=Integer.parseInt(BuddyUtils.getKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB));
                onTabSelect(current_tab);
            } else {
                BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB,"0");//default
                onTabSelect(0);
            }

            // Each click saves the index before switching, so the choice persists across later
            // opens of this screen.
            scrollTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB,"0");
                    onTabSelect(0);
                }
            });
            roomTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB,"1");
                    onTabSelect(1);
                }
            });
            accountTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuddyUtils.putKey(baseActivity,BuddyUtils.Cons.NOTIFICATION_CURRENT_TAB,"2");
                    onTabSelect(2);
                }
            });
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter drops the pager's link to the page fragments when this fragment is
        // destroyed.
        viewPager.setAdapter(null);
    }

    /**
     * getItem returns the pre-built instances from notify_fragments instead of creating new ones,
     * and getCount is that list's size, which is 3 after a bind.
     */
    private class NotificationViewPagerAdapter extends FragmentStatePagerAdapter {
        private NotificationViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return notify_fragments.get(i);
        }

        @Override
        public int getCount() {
            return notify_fragments.size();
        }
    }
}
