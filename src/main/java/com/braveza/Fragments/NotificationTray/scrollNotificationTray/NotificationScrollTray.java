/*
 * Hosts a two-page tray of scroll notifications, with two text labels acting as tabs and a
 * clear-all button. The constructor creates both child fragments once, and the pager adapter hands
 * out those same instances. Tapping a label or swiping moves the pager, and selecting a page
 * recolors the labels. Clear-all posts a request and, when the server confirms success, empties
 * the two shared arrays on BaseActivity and calls each child's static bindData to redraw from
 * them.
 */
package com.braveza.Fragments.NotificationTray.scrollNotificationTray;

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

public class NotificationScrollTray extends Fragment {
    @SuppressLint("StaticFieldLeak")
    public static Button clear;
    private BaseActivity baseActivity = null;
    /**
     * Page order matters: index 0 is the "You" page and index 1 the friends page, matching the
     * label click handlers, onPageSelected and getPageTitle.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public NotificationScrollTray() {
        fragments.add(new ScrollYouFragment());
        fragments.add(new ScrollYourFragment());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the host activity to be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_scroll_tray, container, false);
        clear = view.findViewById(R.id.clear_all);
        clear.setVisibility(View.GONE);
        final TextView youText = view.findViewById(R.id.you);
        // Styles the first label as selected up front, because ViewPager does not call
        // onPageSelected for the initial page.
        youText.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
        youText.setTextColor(baseActivity.getResources().getColor(R.color.black));

        final ViewPager viewPager = view.findViewById(R.id.scroll_notification_viewPager);
        // With only two pages, a limit of 2 keeps both pages created, so both children have built
        // the views their static bindData methods use when the clear handler calls them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ScrollTrayNotificationAdapter(getChildFragmentManager()));
        youText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "scroll");
                    // Sends {"type":"scroll"} to the clear-all endpoint; the JSONException catch
                    // exists for the put above.
                    PostHelper.PostMethodWithAccessTokenProgressBar(baseActivity, URLUtils.CLEAR_ALL_NOTIFICATION, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                // Only a "success" value of "1" (any case) clears the lists. Any
                                // other value leaves the data and button unchanged, while a null
                                // response only hides the button.
                                if (response.optString("success").equalsIgnoreCase("1")) {
                                    // Replacing both arrays with empty ones makes each child's
                                    // bindData take its empty-state branch, because a length of 0
                                    // fails the "more than one entry" test.
                                    baseActivity.scrollYouArray = new JSONArray();
                                    baseActivity.scrollFollowArray = new JSONArray();
                                    ScrollYouFragment.bindData();
                                    ScrollYourFragment.bindData();
                                    clear.setVisibility(View.GONE);
                                }
                            } else {
                                clear.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        final TextView yourText = view.findViewById(R.id.your_friends);

        yourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 makes "You" black and the friends label gray; any other position
                // reverses the colors. The Avenir Medium typeface is only ever set, never removed,
                // so once both pages have been selected both labels carry it.
                if (position == 0) {
                    youText.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
                    youText.setTextColor(baseActivity.getResources().getColor(R.color.black));
                    yourText.setTextColor(baseActivity.getResources().getColor(R.color.gray));
                } else {
                    yourText.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
                    youText.setTextColor(baseActivity.getResources().getColor(R.color.gray));
                    yourText.setTextColor(baseActivity.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    private class ScrollTrayNotificationAdapter extends FragmentStatePagerAdapter {
        private ScrollTrayNotificationAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Titles exist only for the two pages; any other index yields null.
            if (position == 0) {
                return "You";
            } else if (position == 1) {
                return "Your Friends";
            } else {
                return null;
            }
        }
    }
}
