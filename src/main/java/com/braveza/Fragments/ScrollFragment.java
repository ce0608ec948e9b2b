/*
 * Shows a paginated list of voice posts from the server, with pull-to-refresh, a play-all player
 * bar and a one-off location upload when the view is created. Most state is static and shared by
 * all instances: the post array, page counters, adapter, views and the API client. Because the
 * static fetch methods read these fields, onAttach and onCreateView must assign them before
 * getScrollPost runs. getScrollPost rebuilds the array and adapter for page one and installs a
 * scroll listener, which calls getScrollPostPagination to append later pages to the same array.
 * EventBus events, received between onStart and onStop, update row play icons and the play button.
 */
package com.braveza.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.braveza.Activity.BaseActivity;
import com.braveza.Adapter.ScrollAdapter;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.ConnectionEvents;
import com.braveza.Buddy.MusicPlayer;
import com.braveza.Buddy.PlayAllVoiceStatus;
import com.braveza.Buddy.PlayerEventAdapterStatus;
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

/**
 * Acts as its own Google API connection callback and location listener. Of these callbacks, only
 * onLocationChanged has a body here; it stores the latest coordinates as strings.
 */
public class ScrollFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to startResolutionForResult. The resolution is started on mainActivity,
     * so the result is delivered to that activity under this code.
     */
    private final static int REQUEST_CHECK_SETTINGS = 1;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Static host activity, set in onAttach. The static methods use it for system services,
     * preferences, network calls and resources, so it must be set before any of them run.
     */
    private static BaseActivity mainActivity;
    private View view;
    /**
     * Data behind the adapter. Each first-page load replaces it with a new array, and each later
     * page is appended to it. The adapter is built with this same reference, so appended items
     * appear after notifyDataSetChanged.
     */
    private static JSONArray scrollListArray;
    private static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * pageNumber is the 1-based page sent when LAST_TEN_MSG is not "true". init is 0 when the next
     * getScrollPost must rebuild the list; it becomes 1 after a non-empty first load.
     * allPlayingIsOn becomes 1 on any play-all event and is reset to 0 in onPause.
     */
    public static int pageNumber  = 1, init = 0, allPlayingIsOn = 0;
    /**
     * Total page count from the server's "no_of_page". The scroll listener stops requesting pages
     * once pageNumber reaches it.
     */
    private static int pageTotalCount;
    private static ScrollAdapter scrollAdapter;
    public static MusicPlayer musicPlayer;
    public static LinearLayout linearLayout;
    public static SpinKitView spinKitView;
    private ImageView play, next, previous;
    private static String TAG = ScrollFragment.class.getSimpleName();
    public static RelativeLayout errorLayout;
    /**
     * Static client replaced on every onCreateView. The previous client is disconnected first, so
     * at most one client built here stays connected.
     */
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix from onLocationChanged, kept as text. Both fields stay empty until a fix arrives
     * and are only logged, in onActivityResult.
     */
    private String lat = "";
    private String lng = "";
    public static LinearLayoutManager linearLayoutManager;
    public static RecyclerView scroll_list;


    /**
     * Registers the host activity, not this fragment, for GPS updates every 5000 ms or 5000 m, so
     * the cast needs BaseActivity to implement LocationListener. It then asks the settings API
     * whether high-accuracy location is available through mGoogleApiClient, which onCreateView
     * builds before calling here.
     */
    public static void getCurrentLatLng() {
        LocationManager service = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
        service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5000, (LocationListener) mainActivity);
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // The settings check is asynchronous; the switch below runs later in the callback.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    // Location is usable. The last fused fix is read and may be null when no fix
                    // exists yet; in that case nothing is uploaded.
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.e("Location_on", "yes");
                        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (location != null) {
                            Log.e("location", "" + location);
                            String deviceName = Build.MODEL;
                            Log.e("device_model", "" + deviceName);

                            try {
                                JSONObject location_jsonObject = new JSONObject();
                                location_jsonObject.put("latitude", String.valueOf(location.getLatitude()));
                                location_jsonObject.put("longitude", String.valueOf(location.getLongitude()));

                                // Uploads latitude and longitude as strings. The empty callback
                                // means the response is ignored.
                                PostHelper.PostMethodWithAccessToken(mainActivity, URLUtils.UPDATE_LOCATION,
                                        location_jsonObject,
                                        new VolleyCallback() {
                                            @Override
                                            public void onSuccess(JSONObject result) {

                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    // Settings can be fixed by the user: the system dialog is shown, and a
                    // SendIntentException is swallowed. Any other status code matches no case, so
                    // nothing happens.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            status.startResolutionForResult(mainActivity, REQUEST_CHECK_SETTINGS);

                        } catch (IntentSender.SendIntentException m) {
                        }
                        break;
                }
            }
        });
    }


    /**
     * Loads the first page and rebuilds the list. The parameter init shadows the static field of
     * the same name and decides whether a success response rebuilds anything. The refresh spinner
     * is turned on here and turned off only inside the success callback.
     */
    public static void getScrollPost(final int init) {
        swipeRefreshLayout.setRefreshing(true);
        JSONObject getScrollMsgJOSN = new JSONObject();
        try {
            // When LAST_TEN_MSG is "true", the request asks for the last messages with page_number
            // "0". The scroll listener also checks this key and then never paginates. Otherwise
            // the current pageNumber is sent as an int.
            if (BuddyUtils.getKey(mainActivity, BuddyUtils.Cons.LAST_TEN_MSG).equalsIgnoreCase("true")) {
                getScrollMsgJOSN.put("last_message", "1");
                getScrollMsgJOSN.put("page_number", "0");
            } else {
                getScrollMsgJOSN.put("last_message", "0");
                getScrollMsgJOSN.put("page_number", pageNumber);
            }
            PostHelper.PostScrollMethodWithAccessToken(mainActivity, URLUtils.MY_SCROLL, getScrollMsgJOSN, spinKitView, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (result != null) {
                        // optString returns "" for a missing field, so a response without
                        // "success" takes the error branch below.
                        if (result.optString("success").equalsIgnoreCase("1")) {
                            JSONArray list_of_scrolls = result.optJSONArray("list_of_scrolls");
                            linearLayout.setVisibility(View.VISIBLE);
                            // Only init == 0 rebuilds. With any other value, a successful response
                            // just shows the player bar.
                            if (init == 0) {
                                // A fresh array drops all earlier pages, so a refresh starts from
                                // page one.
                                scrollListArray = new JSONArray();
                                if (list_of_scrolls.length() > 0) {
                                    // The page count is updated only when the list has items; an
                                    // empty page keeps the previous total.
                                    pageTotalCount = result.optInt("no_of_page");
                                    for (int i = 0; i < list_of_scrolls.length(); i++) {
                                        try {
                                            JSONObject jsonObject = list_of_scrolls.optJSONObject(i);
                                            // Each item gets client-side fields set to their
                                            // starting values: status "stop", swipe "false" and
                                            // readmore "no".
                                            jsonObject.put("status", "stop");
                                            jsonObject.put("swipe", "false");
                                            jsonObject.put("readmore", "no");
                                            String msgDes = "";
                                            try {
                                                // list_tagged_users is read as text and parsed. If
                                                // the text is not a JSON array, for example "" when
                                                // the field is missing, the JSONException is caught.
                                                // The item is still added, but without post_des.
                                                JSONArray jsonArray = new JSONArray((list_of_scrolls.optJSONObject(i).optString("list_tagged_users")));
                                                BuddyUtils.LogDebugMessage("list", jsonArray.toString());
                                                int lengthCOunt = 0;
                                                if (jsonArray.length() > 0) {
                                                    StringBuilder stringBuilder = new StringBuilder();
                                                    // Builds the tags as " @name" with spaces stripped,
                                                    // so each tag is one token. For example, "Ann Lee"
                                                    // and "Bo" give " @AnnLee @Bo". Because the builder
                                                    // is empty before the first append, count is set to
                                                    // 65 for any item with at least one tag. lengthCOunt
                                                    // is only logged.
                                                    for (int k = 0; k < jsonArray.length(); k++) {
                                                        String name = jsonArray.optJSONObject(k).optString("username");
                                                        name = name.replaceAll(" ", "");
                                                        if (stringBuilder.length() < 65) {
                                                            lengthCOunt = stringBuilder.length();
                                                            jsonObject.put("count", 65);
                                                            BuddyUtils.LogDebugMessage("stringBuilder_lengthCOunt", String.valueOf(lengthCOunt));
                                                        }
                                                        stringBuilder.append(" @" + name);
                                                    }
                                                    msgDes = msgDes + stringBuilder;
                                                }
                                                BuddyUtils.LogDebugMessage("lengthCOunt", String.valueOf(lengthCOunt));
                                                // post_des is "" when the tag list is empty.
                                                jsonObject.put("post_des", msgDes);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            scrollListArray.put(jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    ScrollFragment.init = 1;
                                    errorLayout.setVisibility(View.GONE);
                                    scroll_list.setVisibility(View.VISIBLE);
                                    // Builds a new layout manager and adapter on every first-page
                                    // load. The adapter receives the same array reference that
                                    // pagination later appends to.
                                    linearLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
                                    scrollAdapter = new ScrollAdapter(mainActivity, scrollListArray, 0, linearLayoutManager, scroll_list);
                                    scroll_list.setLayoutManager(linearLayoutManager);
                                    scroll_list.setAdapter(scrollAdapter);
                                    // One listener per list: each reload replaces the earlier one.
                                    scroll_list.clearOnScrollListeners();
                                    scroll_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            // Checks only after scrolling stops. Example: with 10
                                            // items, the last visible position is 9, so 9 + 1 ==
                                            // 10 == count. If pageNumber is 1 and pageTotalCount
                                            // is 3, pageNumber becomes 2 before the request is
                                            // sent.
                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                // Load the next page once the last item is visible
                                                try {
                                                    int count = scrollListArray.length();
                                                    int lastItemShow = linearLayoutManager.findLastVisibleItemPosition();
                                                    ++lastItemShow;
                                                    if (lastItemShow == count && !(BuddyUtils.getKey(mainActivity, BuddyUtils.Cons.LAST_TEN_MSG).equalsIgnoreCase("true"))) {
                                                        if (pageNumber < pageTotalCount) {
                                                            ++pageNumber;
                                                            getScrollPostPagination();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }

                                    });
                                } else if (scrollAdapter != null) {
                                    scrollAdapter = new ScrollAdapter(mainActivity, scrollListArray, 0, linearLayoutManager, scroll_list);
                                    scroll_list.setAdapter(scrollAdapter);
                                }
                            }
                        } else if (!(result.optString("success").equalsIgnoreCase("1"))) {
                            linearLayout.setVisibility(View.GONE);
                            scroll_list.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            final ImageView imageView = (ImageView) errorLayout.findViewById(R.id.error_image);
                            final TextView tv_error_msg = (TextView) errorLayout.findViewById(R.id.error_text);
                            imageView.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ic_empty_post_icon));
                            tv_error_msg.setText(mainActivity.getResources().getString(R.string.room_msg));
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static SpannableString setReadMoreTag(final String str, final int maxTagLength) {

        int count = -1;
        final SpannableString spannableString;
        String ms = "";
        if (str.length() > maxTagLength) {
            spannableString = new SpannableString(str.substring(0, maxTagLength) + " - Read more");
        } else {
            spannableString = new SpannableString(str);
        }
        for (int i = 0; i < str.length(); i++) {
            // For every index past maxTagLength, the same read-more span is set over the appended
            // tail, from maxTagLength to the end of the spannable text.
            if (i > maxTagLength) {
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        BuddyUtils.LogDebugMessage("_readmore", "onClick: " + " - Read more");

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Set the read more colour
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ds.setColor(AppController.getContext().getResources().getColor(R.color.light_green, AppController.getContext().getTheme()));
                        } else {
                            ds.setColor(AppController.getContext().getResources().getColor(R.color.light_green));
                        }
                        // To remove the underline from read more tag
                        ds.setUnderlineText(false);
                    }
                }, maxTagLength, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (str.charAt(i) == '@') {
                count = i;
            } else if (str.charAt(i) == ' ' || (i == str.length() - 1 && count != -1)) {
                if (count != -1) {
                    if (i == str.length() - 1) {
                        i++;
                    }
                    ms = str.substring(count, i);
                    BuddyUtils.LogDebugMessage("", "setTags_readmore: " + ms);
                    final String finalMs = ms;

                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (finalMs.startsWith("@")) {
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Set the tag colour
                            ds.setColor(Color.parseColor("#33b5e5"));
                            // To remove the underline from the tag
                            ds.setUnderlineText(false);
                        }
                    }, count, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    count = -1;
                }
            }
        }
        return spannableString;
    }


    /**
     * Fetches pageNumber with the same request rules as getScrollPost, but without the loader or
     * refresh spinner. It appends the prepared items to scrollListArray. It is reached only from
     * the scroll listener, which exists only after scrollAdapter has been created.
     */
    private static void getScrollPostPagination() {
        try {
            JSONObject getScrollMsgJOSN = new JSONObject();
            if (BuddyUtils.getKey(mainActivity, BuddyUtils.Cons.LAST_TEN_MSG).equalsIgnoreCase("true")) {
                getScrollMsgJOSN.put("last_message", "1");
                getScrollMsgJOSN.put("page_number", "0");
            } else {
                getScrollMsgJOSN.put("last_message", "0");
                getScrollMsgJOSN.put("page_number", pageNumber);
            }

            PostHelper.PostWithOutLoaderAccessToken(mainActivity, URLUtils.MY_SCROLL, getScrollMsgJOSN, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        // Results are appended unless LAST_TEN_MSG is "true", as the request side tests.
                        if (!BuddyUtils.getKey(mainActivity, BuddyUtils.Cons.LAST_TEN_MSG).equalsIgnoreCase("true")) {
                            JSONArray list_of_scrolls = result.optJSONArray("list_of_scrolls");
                            // Unlike the first-page path, a missing list_of_scrolls is skipped
                            // here instead of being dereferenced.
                            if (list_of_scrolls != null) {
                                if (list_of_scrolls.length() > 0) {
                                    for (int i = 0; i < list_of_scrolls.length(); i++) {
                                        try {
                                            JSONObject jsonObject = list_of_scrolls.optJSONObject(i);
                                            // Items are prepared as in getScrollPost: client
                                            // fields reset, tags joined into post_des, and count
                                            // set to 65 when any tag exists.
                                            jsonObject.put("status", "stop");
                                            jsonObject.put("swipe", "false");
                                            jsonObject.put("readmore", "no");
                                            String msgDes = "";
                                            String post_name = result.optString("post_name");
                                            try {
                                                JSONArray jsonArray = new JSONArray((list_of_scrolls.optJSONObject(i).optString("list_tagged_users")));
                                                int lengthCOunt = 0;
                                                if (jsonArray.length() > 0) {
                                                    StringBuilder stringBuilder = new StringBuilder();
                                                    for (int k = 0; k < jsonArray.length(); k++) {
                                                        String name = jsonArray.optJSONObject(k).optString("username");
                                                        name = name.replaceAll(" ", "");
                                                        if (stringBuilder.length() < 65) {
                                                            lengthCOunt = stringBuilder.length();
                                                            jsonObject.put("count", 65);
                                                            BuddyUtils.LogDebugMessage("stringBuilder_lengthCOunt", String.valueOf(lengthCOunt));
                                                        }
                                                        stringBuilder.append(" @" + name);
                                                    }
                                                    msgDes = msgDes + stringBuilder;
                                                }
                                                jsonObject.put("post_des", msgDes);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            Log.d(TAG, "onSuccess: Adding" + jsonObject);
                                            scrollListArray.put(jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Rebinds the whole list because items were appended to the
                                    // array the adapter already holds.
                                    scrollAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the Activity overload of onAttach and casts the host to BaseActivity, which throws if
     * the host is another type. The value is static, so the static methods use whichever activity
     * attached last.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (BaseActivity) getActivity();
    }

    /**
     * A scrollReload of 2 triggers one reload on resume; it is reset to 0, so the next resume
     * skips it. Paging restarts at page 1 and the play button returns to its play icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: Outside");
        if (BuddyUtils.scrollReload == 2) {
            Log.d(TAG, "onResume: Inside");
            BuddyUtils.scrollReload = 0;
            init = 0;
            pageNumber = 1;
            getScrollPost(init);
            play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        }
    }

    /**
     * Subscribes while started and unsubscribes in onStop, so player events reach this fragment
     * only between the two.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Leaving the screen stops any playing voice and clears the play-all flag. An
     * IllegalStateException from the player is caught and logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        allPlayingIsOn = 0;
        try {
            if (musicPlayer.mediaPlayer.isPlaying()) {
                musicPlayer.stopPlayer(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-item player events, delivered on the main thread so views can be changed. Init shows the
     * activity's progress bar; Start hides it and updates the row icon. Stop and Error update only
     * the row icon, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterEvent(PlayerEventAdapterStatus adapterStatus) {
        if (adapterStatus.getStatus() == BuddyUtils.Cons.PlayerInit) {
            BaseActivity.voiceProgressBar.setVisibility(View.VISIBLE);
        } else if (adapterStatus.getStatus() == BuddyUtils.Cons.PlayerStart) {
            BaseActivity.voiceProgressBar.setVisibility(View.GONE);
            scrollAdapter.notifyThePlayIcon(adapterStatus.getPosition(), adapterStatus.getStatus());
        } else if (adapterStatus.getStatus() == BuddyUtils.Cons.PlayerStop) {
            scrollAdapter.notifyThePlayIcon(adapterStatus.getPosition(), adapterStatus.getStatus());
        } else if (adapterStatus.getStatus() == BuddyUtils.Cons.PlayerError) {
            scrollAdapter.notifyThePlayIcon(adapterStatus.getPosition(), adapterStatus.getStatus());
        }
    }

    /**
     * Play-all events. Any event sets allPlayingIsOn to 1. Start and Stop also switch the bottom
     * play button between stop and play icons, and PlayException only hides the progress bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playAllVoiceStatus(PlayAllVoiceStatus playAllVoiceStatus) {
        allPlayingIsOn = 1;
        if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerInit) {
            BaseActivity.voiceProgressBar.setVisibility(View.VISIBLE);
        } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerStart) {
            BaseActivity.voiceProgressBar.setVisibility(View.GONE);
            scrollAdapter.notifyThePlayIcon(playAllVoiceStatus.getPosition(), playAllVoiceStatus.getStatus());
            play.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_stop));
        } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerStop) {
            scrollAdapter.notifyThePlayIcon(playAllVoiceStatus.getPosition(), playAllVoiceStatus.getStatus());
            play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayerError) {
            scrollAdapter.notifyThePlayIcon(playAllVoiceStatus.getPosition(), playAllVoiceStatus.getStatus());
        } else if (playAllVoiceStatus.getStatus() == BuddyUtils.Cons.PlayException) {
            BaseActivity.voiceProgressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatus(ConnectionEvents connectionEvents) {
        // The status is read and discarded, so network events change nothing here.
        connectionEvents.getStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: the player and API client are created first, then every static view, and only
     * then the first getScrollPost, which uses swipeRefreshLayout, linearLayout, scroll_list,
     * errorLayout and spinKitView. Each call replaces the static musicPlayer and client.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BaseActivity.scrollState = 1;
        musicPlayer = new MusicPlayer(mainActivity);
        view = inflater.inflate(R.layout.fragment_scroll, container, false);
        BaseActivity.voiceProgressBar.setVisibility(View.GONE);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mainActivity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this).build();
        mGoogleApiClient.connect();
        // From Android M on, location is a runtime permission, so the activity asks for it. Older
        // versions grant it at install, so the lookup starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BaseActivity.getLocationPermission();
        } else {
            getCurrentLatLng();
        }
        errorLayout = (RelativeLayout) view.findViewById(R.id.error_layout);
        spinKitView = (SpinKitView) view.findViewById(R.id.spin_kit);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        scroll_list = (RecyclerView) view.findViewById(R.id.scroll_list);
        // Pull-to-refresh restarts at page 1, stops playback and rebuilds the list. If isPlaying
        // throws IllegalStateException, the reload in the same try is skipped.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init = 0;
                pageNumber = 1;
                try {
                    if (musicPlayer.mediaPlayer.isPlaying()) {
                        musicPlayer.stopPlayer(0);
                    }
                    getScrollPost(init);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        linearLayout = (LinearLayout) view.findViewById(R.id.play_layout);
        play = (ImageView) view.findViewById(R.id.btn_play);
        next = (ImageView) view.findViewById(R.id.btn_next);
        previous = (ImageView) view.findViewById(R.id.btn_previous);
        // Next and previous stay disabled until play is pressed while the network is available.
        next.setEnabled(false);
        previous.setEnabled(false);
        // Toggles play-all: stops the current voice if one is playing, otherwise plays the whole
        // loaded array. Without a network, a toast is shown and nothing changes.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BuddyUtils.isNetworkAvailable()) {
                        next.setEnabled(true);
                        previous.setEnabled(true);
                        if (musicPlayer.mediaPlayer.isPlaying()) {
                            musicPlayer.stopPlayer(musicPlayer.activityType);
                        } else {
                            musicPlayer.PlayTheAllVoice(scrollListArray);
                        }
                    } else {
                        BuddyUtils.ShowUIToast(mainActivity, mainActivity.getResources().getString(R.string.network_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Stops any current voice, advances musicPlayer.position and plays that voice. Only
        // Resources.NotFoundException is caught here.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BuddyUtils.isNetworkAvailable()) {
                        if (musicPlayer.mediaPlayer.isPlaying()) {
                            musicPlayer.stopPlayer(1);
                            musicPlayer.position++;
                            musicPlayer.nextVoice();

                        } else {
                            musicPlayer.position++;
                            musicPlayer.nextVoice();
                        }
                    } else {
                        BuddyUtils.ShowUIToast(mainActivity, mainActivity.getResources().getString(R.string.network_error));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // position is decremented before the check, so a press at 0 leaves it at -1 without
        // calling previousVoice.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BuddyUtils.isNetworkAvailable()) {
                        if (musicPlayer.mediaPlayer.isPlaying()) {
                            musicPlayer.stopPlayer(1);
                            musicPlayer.position--;
                            if (musicPlayer.position >= 0) {
                                musicPlayer.previousVoice();
                            }
                        } else {
                            musicPlayer.position--;
                            if (musicPlayer.position >= 0) {
                                musicPlayer.previousVoice();
                            }
                        }
                    } else {
                        BuddyUtils.ShowUIToast(mainActivity, mainActivity.getResources().getString(R.string.network_error));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // The first load here runs only when scrollReload is 0. A value of 2 leaves the load to
        // onResume, and other values load nothing at creation.
        if (BuddyUtils.scrollReload == 0) {
            init = 0;
            pageNumber = 1;
            getScrollPost(init);
        }
        // Sent once per install: the key is empty until UpdateBuildVersion gets a non-null
        // response and stores "yes".
        if (BuddyUtils.getKey(mainActivity, BuddyUtils.Cons.BUILD_UPDATE).equalsIgnoreCase("")) {
            UpdateBuildVersion();
        }

        BuddyUtils.ShowBlockDialog(mainActivity);
        return view;
    }

    /**
     * Posts the build_version field. A non-null response marks BUILD_UPDATE as done, so
     * onCreateView does not send it again; a null response leaves the key empty, so the next
     * creation retries.
     */
    private void UpdateBuildVersion() {
        try {
            JSONObject getScrollMsgJOSN = new JSONObject();
            getScrollMsgJOSN.put("build_version", "2.2");
            PostHelper.PostWithOutLoaderAccessToken(mainActivity, URLUtils.BUILD_UPDATE, getScrollMsgJOSN, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        BuddyUtils.putKey(mainActivity, BuddyUtils.Cons.BUILD_UPDATE, "yes");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, whatever the request code, only logs the stored coordinates.
        if (resultCode == BaseActivity.RESULT_OK) {
            BuddyUtils.LogDebugMessage("current_location", lat + ", " + lng);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // A null location keeps the previous lat and lng.
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
            Log.e("LatLng : ", "" + location.getLatitude() + location.getLongitude());
        }
    }

    public void getPermission() {
    }

    /**
     * Connection completion does nothing, so the settings check in getCurrentLatLng is not tied to
     * this callback.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The client builder in onCreateView adds only connection callbacks, not this failure
     * listener.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Dialog that cannot be dismissed by back or outside touch. Yes opens the system
     * location-source settings; No closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        mainActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Provider changes are ignored; these empty bodies only satisfy the LocationListener
     * interface.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
