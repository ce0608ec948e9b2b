/*
 * Builds the explore screen from one EXPLORE_PAGE request. The response is packed into three typed
 * sections for ExploreMainAdapter: the category list (type 0), hot rooms (type 1) and popular
 * posts (type 2). A scroll listener loads the next page of popular posts whenever the list comes
 * to rest at its bottom, appending to CategoryListAdaptor.popular_post. Pull-to-refresh resets
 * both page counters and hands the reload to CategoryListAdaptor, based on the selected category
 * position. View references and paging state are static fields shared with those adapter classes,
 * and the fragment listens on EventBus only between onStart and onStop.
 */
package com.braveza.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braveza.Activity.BaseActivity;
import com.braveza.Adapter.CategoryListAdaptor;
import com.braveza.Adapter.ExploreMainAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ConnectionEvents;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomFragment extends Fragment {
    /**
     * Static, so the reference outlives this fragment instance; the lint warning about a static
     * context is suppressed rather than avoided.
     */
    @SuppressLint("StaticFieldLeak")
    private static BaseActivity baseActivity;
    /**
     * These public static views are replaced on each onCreateView, so other classes reach the
     * current screen's widgets through them.
     */
    public static SpinKitView spinKitView;
    public static LinearLayoutManager exploreLayout;
    public static RecyclerView exploreList;
    public static SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() returns the same activity passed in, and the cast assumes the host is a
        // BaseActivity.
        baseActivity = (BaseActivity) getActivity();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room, container, false);
        spinKitView = view.findViewById(R.id.spin_kit);
        exploreList = view.findViewById(R.id.explore_list);
        swipeRefreshLayout= view.findViewById(R.id.room_swipe_refresh_layout);
        // Runs on every view creation, so returning to this screen rebuilds the whole list from a
        // new request.
        getData();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Both counters go back to 1, so the next bottom-of-list load asks for page 2.
                // Position 0 is the first category, which is reloaded through getDataForYou.
                CategoryListAdaptor.HOT_ROOMS_PAGE_NUMBER = 1;
                CategoryListAdaptor.POPULAR_LIST_PAGE_NUMBER = 1;
                if (CategoryListAdaptor.positions == 0) {
                      CategoryListAdaptor.getDataForYou();
                } else {
                     CategoryListAdaptor.getDataForCategory(CategoryListAdaptor.positions);
                }
            }
        });
        return view;
    }

    /***** base call for explore*****/
    private void getData() {
        PostHelper.getMethodExplore(baseActivity, URLUtils.EXPLORE_PAGE,spinKitView,new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The refresh indicator is stopped on every callback, including one that delivers
                // a null object.
                swipeRefreshLayout.setRefreshing(false);
                if (jsonObject != null) {
                    try {
                        JSONArray mainArray = new JSONArray();
                        JSONObject category_list = new JSONObject();
                        JSONObject hot_rooms = new JSONObject();
                        JSONObject popular_room = new JSONObject();
                        // optInt gives 0 when room_create_option is missing.
                        BaseActivity.roomRestricted = jsonObject.optInt("room_create_option");
                        JSONArray category_list_view = jsonObject.optJSONArray("list_category");
                        JSONArray get_category_list_view = new JSONArray();
                            // The first category is marked opacity "255" and becomes the
                            // selection, and the rest get "100". With three categories the result
                            // is 255, 100, 100, with Selected_CategoryID set to the id at index 0
                            // and positions set to 0. A missing list leaves an empty array and the
                            // previous selection untouched.
                            if (category_list_view != null) {
                                        for (int i = 0; i < category_list_view.length(); i++) {
                                            JSONObject get_category_list_view_data = category_list_view.optJSONObject(i);
                                            if (i == 0) {
                                                get_category_list_view_data.put("opacity", "255");//first category is selected by default
                                                CategoryListAdaptor.Selected_CategoryID = get_category_list_view_data.optString("id");
                                                CategoryListAdaptor.positions = 0;
                                            } else
                                                get_category_list_view_data.put("opacity", "100");
                                            get_category_list_view.put(get_category_list_view_data);
                                        }
                                    }
                        category_list.put("list_category", get_category_list_view);
                        category_list.put("type", "0");//get & set type to this object

                        // optJSONArray returns null for a missing key, and JSONObject.put with a
                        // null value removes the key, so the section then holds only its type.
                        hot_rooms.put("hot_rooms", jsonObject.optJSONArray("hotrooms"));
                        hot_rooms.put("type", "1");

                        popular_room.put("popular_post",jsonObject.optJSONArray("popular_post"));
                        popular_room.put("type", "2");

                        // The fixed indexes 0, 1 and 2 match the type values set above, so section
                        // order and type agree.
                        mainArray.put(0,category_list);//for catgory list
                        mainArray.put(1,hot_rooms);//for hot rooms
                        mainArray.put(2,popular_room);//for popular rooms

                        ExploreMainAdapter exploreAdapter = new ExploreMainAdapter(baseActivity, mainArray);
                        exploreLayout = new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
                        exploreList.setLayoutManager(exploreLayout);
                        exploreList.setAdapter(exploreAdapter);
                        //scroll listener for loading more popular rooms
                        exploreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                // State 0 is the idle scroll state, and canScrollVertically(1)
                                // being false means the list cannot move further down, so a load
                                // fires each time scrolling stops at the bottom.
                                if (newState == 0 && !recyclerView.canScrollVertically(1)) {
                                    String url = "";
                                    if(CategoryListAdaptor.positions == 0){
                                        url = URLUtils.FOR_YOU_PAGINATION;
                                    } else {
                                        url = URLUtils.POPULAR_POST;
                                    }

                                    // The page number advances before the request is sent, so
                                    // after a refresh the first load asks for page 2. It also
                                    // stays advanced when that page comes back empty.
                                    CategoryListAdaptor.POPULAR_LIST_PAGE_NUMBER = CategoryListAdaptor.POPULAR_LIST_PAGE_NUMBER + 1;
                                    try {
                                        JSONObject post_scroll_url=new JSONObject();
                                        post_scroll_url.put("page_number", CategoryListAdaptor.POPULAR_LIST_PAGE_NUMBER);
                                        // category_id is sent only for a category other than the
                                        // first, which uses the FOR_YOU_PAGINATION URL instead.
                                        if(CategoryListAdaptor.positions > 0){
                                            post_scroll_url.put("category_id",  CategoryListAdaptor.Selected_CategoryID);
                                        }
                                        PostHelper.PostScrollMethodWithAccessToken(baseActivity, url, post_scroll_url, spinKitView, new VolleyCallback() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                if (jsonObject != null) {
                                                    try {
                                                        JSONArray get_popular_posts=jsonObject.optJSONArray("popular_post");
                                                        if (get_popular_posts != null && get_popular_posts.length() > 0) {
                                                            for (int i = 0; i < get_popular_posts.length(); i++){
                                                                JSONObject get_single_post = get_popular_posts.optJSONObject(i);
                                                                // New posts are appended to the shared array and the
                                                                // adapter is notified once; an empty or missing page
                                                                // shows a toast instead.
                                                                CategoryListAdaptor.popular_post.put(get_single_post);
                                                            }
                                                            ExploreMainAdapter.popularRoomListAdaptor.notifyDataSetChanged();
                                                        } else {
                                                            BuddyUtils.ShowToast("Contents up to date");
                                                        }
                                                    } catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events reach this fragment only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(ConnectionEvents connectionEvents) {
        connectionEvents.getStatus();
    }
}
