/*
 * Runs the rooms tab: a vertical list of public rooms, a horizontal favourites strip and a
 * collapsible horizontal suggestions strip. Creating the view starts three loads: the shared room
 * fetch in BaseActivity (handed the swipe layout and spinner), the favourites request and the
 * suggestions request. Pull-to-refresh repeats only the first two. Each response either fills its
 * list or shows its own empty-state layout. The public list is drawn only by the static refresh(),
 * which reads BaseActivity.roomsArray. EventBus delivery is limited to the span between onStart
 * and onStop.
 */
package com.braveza.Fragments.Rooms;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;
import com.braveza.Activity.BaseActivity;
import com.braveza.Adapter.FavRoomAdapter;
import com.braveza.Adapter.PublicRoomAdapter;
import com.braveza.Adapter.SuggestionRoomAdapter;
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

/**
 * Holds its views and host activity in static fields so the static refresh() can redraw the public
 * list without an instance; those fields are null before onAttach and onCreateView have run and
 * are cleared again in onDestroyView and onDetach.
 */
public class PublicFragment extends Fragment {
  public static RecyclerView public_room_list, fav_list;
  private static BaseActivity baseActivity;
  public static LinearLayoutManager publicLinearLayout;
  public static RelativeLayout error_layout, fav_error_layout;
  public static SpinKitView spin_kit;
  public static SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Fills the public error layout with its icon and message; it reads error_layout and
   * baseActivity without checks, so it relies on refresh() having passed its null test first.
   */
  private static void showErrorMsg() {
    ImageView icon = error_layout.findViewById(R.id.error_image);
    icon.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_error_outline));
    TextView error_text = error_layout.findViewById(R.id.error_text);
    error_text.setText(baseActivity.getResources().getString(R.string.room_msg));
  }

  //refresh
  public static void refresh() {
    // Does nothing unless onCreateView has assigned the static views. A null or empty roomsArray
    // hides the list and shows the error layout instead.
    if (public_room_list == null || baseActivity == null) {
      return;
    }
    if (BaseActivity.roomsArray != null && BaseActivity.roomsArray.length() > 0) {
      spin_kit.setVisibility(View.GONE);
      public_room_list.setVisibility(View.VISIBLE);
      error_layout.setVisibility(View.GONE);
      // A new adapter and layout manager are built on every call, so each refresh rebuilds the
      // whole list from the current roomsArray rather than updating rows in place.
      PublicRoomAdapter publicRoomAdapter = new PublicRoomAdapter(baseActivity, BaseActivity.roomsArray);
      publicLinearLayout = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
      public_room_list.setLayoutManager(publicLinearLayout);
      public_room_list.setAdapter(publicRoomAdapter);
    } else {
      // The spinner is hidden in this branch too, so an empty or missing result never leaves the
      // loader showing.
      spin_kit.setVisibility(View.GONE);
      public_room_list.setVisibility(View.GONE);
      error_layout.setVisibility(View.VISIBLE);
      showErrorMsg();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast means the host must be a BaseActivity; any other host throws ClassCastException
    // here.
    baseActivity = (BaseActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    BuddyUtils.roomType = 0;
    View view = inflater.inflate(R.layout.fragment_public, container, false);
    public_room_list = view.findViewById(R.id.public_room_list);
    error_layout = view.findViewById(R.id.error_layout);
    fav_error_layout = view.findViewById(R.id.fav_error_layout);
    // Kept hidden until refresh() decides between the list and the empty state.
    error_layout.setVisibility(View.GONE);
    spin_kit = view.findViewById(R.id.spin_kit);
    RelativeLayout suggestionLayout = view.findViewById(R.id.top_for_suggestion_layout);
    RecyclerView suggestion_list = view.findViewById(R.id.room_suggestion_list);
    //set fav layout manager before api calling
    fav_list = view.findViewById(R.id.fav_list);
    LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
    // Favourites scroll sideways; the manager must exist before the callback sets an adapter, or
    // the RecyclerView cannot lay out rows.
    fav_list.setLayoutManager(linearLayoutManager1);
    final RelativeLayout suggestionErrorLayout = view.findViewById(R.id.suggestion_error_layout);
    final RelativeLayout suggestion_list_layout = view.findViewById(R.id.suggestion_list_layout);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
    suggestion_list.setLayoutManager(linearLayoutManager);
    swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Shows the indicator again, then repeats the public and favourites loads; suggestions are
        // not fetched again on swipe.
        swipeRefreshLayout.setRefreshing(true);
        BaseActivity.getPublicAndPrivateRooms(swipeRefreshLayout, spin_kit);
        getFavourtesData();
      }
    });
    // Initial load, in the same order as a swipe; the favourites callback turns the indicator off
    // when its response arrives.
    swipeRefreshLayout.setRefreshing(true);
    BaseActivity.getPublicAndPrivateRooms(swipeRefreshLayout, spin_kit);
    getFavourtesData();
    getRoomSuggetstion(suggestion_list, suggestionErrorLayout);
    final TextView tap = view.findViewById(R.id.top_for_suggestion);
    tap.setTypeface(BuddyUtils.Avenir_Medium(baseActivity));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // setLetterSpacing exists only from API 21, so older devices keep default spacing.
      tap.setLetterSpacing(0.1f);
    }
    View suggestionView = view.findViewById(R.id.suggestion_view);
    final ImageView tapStatus = view.findViewById(R.id.track_status);
    suggestionLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Visibility toggles between VISIBLE and INVISIBLE, never GONE, so the strip keeps its
        // space when collapsed; this header also swaps its label between the two strings.
        if (suggestion_list_layout.getVisibility() == View.INVISIBLE) {
          suggestion_list_layout.setVisibility(View.VISIBLE);
          tap.setText(baseActivity.getResources().getString(R.string.smart_suggestions));
          YoYo.with(Techniques.SlideInDown).duration(500).playOn(suggestion_list_layout);
          tapStatus.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_arrow_drop_up));
        } else {
          YoYo.with(Techniques.SlideInUp).duration(500).playOn(suggestion_list_layout);
          suggestion_list_layout.setVisibility(View.INVISIBLE);
          tap.setText(baseActivity.getResources().getString(R.string.tap_for_suggestion));
          tapStatus.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_arrow_drop_down));
        }

      }
    });
    // Same toggle as the header listener, but it leaves the header label text as it is and changes
    // only the strip and arrow.
    suggestionView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (suggestion_list_layout.getVisibility() == View.INVISIBLE) {
          suggestion_list_layout.setVisibility(View.VISIBLE);
          YoYo.with(Techniques.SlideInDown).duration(500).playOn(suggestion_list_layout);
          tapStatus.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_arrow_drop_up));
        } else {
          YoYo.with(Techniques.SlideInUp).duration(500).playOn(suggestion_list_layout);
          suggestion_list_layout.setVisibility(View.INVISIBLE);
          tapStatus.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_arrow_drop_down));
        }
      }
    });
    return view;
  }
  //get fav
  private void getFavourtesData() {
    PostHelper.
        getMethodWithHeaderWithoutProgressBar(baseActivity, URLUtils.FAV_ROOMS, new VolleyCallback() {
          @Override
          public void onSuccess(JSONObject result) {
            // The callback can arrive after onDestroyView or onDetach has cleared the statics;
            // these checks drop the response then. swipeRefreshLayout is not tested but is set and
            // cleared together with fav_list.
            if (result != null && fav_list != null && baseActivity != null) {
              // Stops the indicator for any non-null response, before the success flag is read; if
              // success is not "1", nothing else on screen changes.
              swipeRefreshLayout.setRefreshing(false);
              if (result.optString("success").equalsIgnoreCase("1")) {
                JSONArray resultArray = result.optJSONArray("favourite_rooms");
                if (resultArray != null && resultArray.length() > 0) {
                  fav_list.setVisibility(View.VISIBLE);
                  fav_error_layout.setVisibility(View.GONE);
                  // Builds a new array in which each favourite carries "remove" set to "0"; with
                  // two favourites returned, the adapter gets two objects, each with remove "0".
                  // put writes into the same objects held by resultArray.
                  JSONArray jsonArray = new JSONArray();
                  for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject jsonObject = resultArray.optJSONObject(i);
                    try {
                      jsonObject.put("remove", "0");
                      jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                  FavRoomAdapter roomAdapter = new FavRoomAdapter(baseActivity, jsonArray);
                  fav_list.setAdapter(roomAdapter);
                } else {
                  // Empty-state case: the list is hidden and fav_error_layout's own image and text
                  // children are filled.
                  fav_list.setVisibility(View.GONE);
                  fav_error_layout.setVisibility(View.VISIBLE);

                  ImageView error = fav_error_layout.findViewById(R.id.error_image);
                  error.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_circle_stars));

                  TextView error_text = fav_error_layout.findViewById(R.id.error_text);
                  error_text.setText(baseActivity.getResources().getString(R.string.no_fav_rooms));
                }
              }

            }
          }


        });
  }

  //suggetion
  private void getRoomSuggetstion(final RecyclerView suggestionList, final RelativeLayout suggestion_list_errorLayout) {
    PostHelper.
        getMethodWithHeaderWithoutProgressBar(baseActivity, URLUtils.ROOM_SUGGESTIONS, new VolleyCallback() {
          @Override
          public void onSuccess(JSONObject result) {
            // A null result, a missing activity or a success flag other than "1" leaves the
            // suggestions section exactly as it was.
            if (result != null && baseActivity != null && result.optString("success").equalsIgnoreCase("1")) {
              JSONArray resultArray = result.optJSONArray("suggested_rooms");
              if (resultArray != null && resultArray.length() > 0) {
                SuggestionRoomAdapter suggestionRoomAdapter = new SuggestionRoomAdapter(baseActivity, resultArray);
                suggestionList.setAdapter(suggestionRoomAdapter);
                suggestion_list_errorLayout.setVisibility(View.GONE);
              } else {
                // No suggestions: the list is hidden and the error layout shows an icon with white
                // text.
                suggestion_list_errorLayout.setVisibility(View.VISIBLE);
                suggestionList.setVisibility(View.GONE);
                ImageView error = suggestion_list_errorLayout.findViewById(R.id.error_image);
                error.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.ic_empty_post_icon_white));
                TextView error_text = suggestion_list_errorLayout.findViewById(R.id.error_text);
                error_text.setTextColor(baseActivity.getResources().getColor(R.color.white));
                error_text.setText(baseActivity.getResources().getString(R.string.no_suggestion_rooms));
              }
            }

          }
        });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    View view = getView();
    // Statics are cleared only if they still hold this instance's views; when a newer instance has
    // already created its view, that instance keeps its references. The same rule guards
    // baseActivity in onDetach.
    if (view != null && view.findViewById(R.id.public_room_list) == public_room_list) {
      public_room_list = null;
      fav_list = null;
      publicLinearLayout = null;
      error_layout = null;
      fav_error_layout = null;
      spin_kit = null;
      swipeRefreshLayout = null;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared only when the static still points at this fragment's own host activity.
    if (baseActivity == getActivity()) {
      baseActivity = null;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration is paired with unregister in onStop, so events reach this fragment only while
    // it is started; EventBus needs the @Subscribe method below to accept the registration.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNetworkStatus(ConnectionEvents status) {
    status.getStatus();
  }


}
