/*
 * Runs a search screen that searches either users or rooms, chosen by the "type" extra of the
 * launching intent, with a bottom sheet of profile suggestions requested once in onCreate.
 * onCreate wires up the views, sends the suggestions request and attaches two search triggers: the
 * keyboard search action and every text change. Both triggers call getSearchResult, which posts
 * the trimmed keyword and either fills the shared results list or falls back to showErrorLayout.
 * The bottom sheet's state is read by the sheet callback, two click listeners and onBackPressed,
 * and each of them keeps the arrow icon in step with it.
 */
package com.braveza.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braveza.Adapter.GeneralSearchAdapter;
import com.braveza.Adapter.ProfileSuggestion.CommonUserAdapter;
import com.braveza.Adapter.ProfileSuggestion.LocationUserAdapter;
import com.braveza.Adapter.ProfileSuggestion.PreferenceUserAdapter;
import com.braveza.Adapter.SearchAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Keeps the search type and the sheet objects in fields so that the anonymous listeners and
 * onBackPressed can reach them after onCreate returns.
 */
public class SearchRooms extends AppCompatActivity {

    // "0" searches users, "1" searches rooms
    private String type="";
    /**
     * A field rather than a local because onBackPressed swaps its icon outside onCreate.
     */
    private ImageView secondUpArrow;
    /**
     * Null until onCreate attaches it to the suggestion view.
     */
    private BottomSheetBehavior bottomSheetBehavior=null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_rooms);

        final SpinKitView spinKitView=findViewById(R.id.spin_kit);
        final EditText search=findViewById(R.id.search_room);
        TextView headerView=findViewById(R.id.header);

        // setLetterSpacing exists only from API 21, so the call is guarded; the NewApi suppression
        // on onCreate silences lint for these guarded calls.
        if (Build.VERSION.SDK_INT>=21){
            headerView.setLetterSpacing(0.2f);
        }

        headerView.setTypeface(BuddyUtils.Avenir_Medium(this));

        final RecyclerView searchList=findViewById(R.id.room_search_list);

        // Goes through the overridden onBackPressed, so with the sheet expanded a tap collapses
        // the sheet instead of closing the screen.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

        final RelativeLayout errorLayout=findViewById(R.id.error_layout);

        final View profileSuggestionView=findViewById(R.id.profile_suggestion);

        final Intent intent=getIntent();

        if (intent!=null){
            type=intent.getStringExtra("type");

            // Any value other than "0" gets the room header and hides the suggestions, but
            // getSearchResult sends a request only for "0" or "1".
            if (type.equalsIgnoreCase("0")){
                search.setHint(getResources().getString(R.string.user_search_msg));
                headerView.setText(getResources().getString(R.string.user_search));
                profileSuggestionView.setVisibility(View.VISIBLE);
            }else {
                headerView.setText(getResources().getString(R.string.room_search));
                profileSuggestionView.setVisibility(View.GONE);
            }

            search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the search action is consumed; returning false for other actions leaves
                    // them to the default editor handling.
                    if (actionId==EditorInfo.IME_ACTION_SEARCH){
                        // The text is trimmed before the check, so input made only of spaces
                        // counts as empty and shows the toast instead of sending a request.
                        if (search.getText().toString().trim().matches("")){
                            BuddyUtils.ShowToast("Please, Enter the search keyword.");
                        }else {
                            // Resends the current keyword; the text watcher below has already sent
                            // one request for each edit.
                            getSearchResult(search.getText().toString().trim(),spinKitView,searchList,errorLayout,type);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        secondUpArrow=findViewById(R.id.down_status_second);

        final RecyclerView commonList=findViewById(R.id.common_friends_list);
        final RecyclerView locationList=findViewById(R.id.location_friends_list);
        final RecyclerView preferenceList=findViewById(R.id.preference_friends_list);

        TextView commonTitle = findViewById(R.id.common_friends);
        TextView locationTitle = findViewById(R.id.location_friends);
        TextView preferenceTitle = findViewById(R.id.preference_friends);
        TextView suggestionTitle = findViewById(R.id.suggestion_label);

        commonTitle.setTypeface(BuddyUtils.Avenir_Medium(this));
        locationTitle.setTypeface(BuddyUtils.Avenir_Medium(this));
        preferenceTitle.setTypeface(BuddyUtils.Avenir_Medium(this));

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            commonTitle.setLetterSpacing(0.1f);
            locationTitle.setLetterSpacing(0.1f);
            preferenceTitle.setLetterSpacing(0.1f);
            suggestionTitle.setLetterSpacing(0.1f);
        }

        final LinearLayout commonListLayout=findViewById(R.id.common_friends_layout);
        final LinearLayout locationListLayout=findViewById(R.id.location_friends_layout);
        final LinearLayout preferenceListLayout=findViewById(R.id.preference_friends_layout);

        // All three suggestion rows scroll sideways.
        commonList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        locationList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        preferenceList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        // BottomSheetBehavior.from throws unless the view's layout params carry a
        // BottomSheetBehavior inside a CoordinatorLayout, so the layout must set that up.
        bottomSheetBehavior = BottomSheetBehavior.from(profileSuggestionView);

        // Only onSuccess is handled, so if the request fails or returns a success value other than
        // "1", the three sections keep the visibility the layout gives them.
        PostHelper.getMethodWithHeaderWithoutProgressBar(this, URLUtils.PROFILE_SUGGESTIONS, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {

                    if (result.optString("success").equalsIgnoreCase("1")) {
                        JSONArray suggestions = result.optJSONArray("suggested_users");
                        JSONArray locationUsers = result.optJSONArray("location_based_users");
                        JSONArray preferenceUsers = result.optJSONArray("preferred_users");

                        // Each of the three arrays is handled on its own: a missing or empty array
                        // hides only its own section, and a non-empty one gets a fresh adapter.
                        if (suggestions!=null && suggestions.length()>0){
                            commonListLayout.setVisibility(View.VISIBLE);

                            CommonUserAdapter commonUserAdapter=new CommonUserAdapter(SearchRooms.this,suggestions);
                            commonList.setAdapter(commonUserAdapter);
                        }else {
                            commonListLayout.setVisibility(View.GONE);
                        }

                        if (locationUsers!=null && locationUsers.length()>0){
                            locationListLayout.setVisibility(View.VISIBLE);

                            LocationUserAdapter locationUserAdapter=new LocationUserAdapter(SearchRooms.this,locationUsers);
                            locationList.setAdapter(locationUserAdapter);
                        }else{
                            locationListLayout.setVisibility(View.GONE);
                        }

                        if (preferenceUsers!=null && preferenceUsers.length()>0){
                            preferenceListLayout.setVisibility(View.VISIBLE);

                            PreferenceUserAdapter preferenceUserAdapter=new PreferenceUserAdapter(SearchRooms.this,preferenceUsers);
                            preferenceList.setAdapter(preferenceUserAdapter);
                        }else{
                            preferenceListLayout.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });

        // Keeps the arrow right when the user drags the sheet; only the settled collapsed and
        // expanded states change the icon, so dragging and settling leave it as it is.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
                } else if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        // A tap on the sheet toggles it between collapsed and expanded; a tap while it is dragging
        // or settling does nothing.
        profileSuggestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
                }
            }
        });

        // Gives the arrow the same toggle as a tap on the sheet.
        secondUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
                }
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit sends its own request, so typing "abc" sends requests for "a", "ab"
                // and "abc"; each response replaces the adapter, so whichever response arrives
                // last decides what is shown.
                if (editable.length()>0){
                    getSearchResult(search.getText().toString().trim(),spinKitView,searchList,errorLayout,type);
                }else{
                    // Clearing the field shows the no-result panel at once, without a request.
                    showErrorLayout(searchList,errorLayout,type);
                }
            }
        });
    }

    /**
     * Closes the screen with a fade only when the sheet is collapsed; when it is expanded, back
     * collapses it and flips the arrow, and in any other state the press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior!=null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates; it has to happen here, before any view is created.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sends {"key": s} with the access token to the user or room search endpoint, chosen by type,
     * and passes the spinner to PostHelper. A reply with success "1" and a non-empty "results"
     * array gets a new adapter and layout manager on every response: users appear as a vertical
     * list and rooms as a four-column grid. Any other reply shows the error panel.
     */
    private void getSearchResult(String s, SpinKitView progressView, final RecyclerView searchList, final RelativeLayout errorLayout, final String type){
        try {
            JSONObject param=new JSONObject();
            param.put("key",s);

            if (type.equalsIgnoreCase("0")){
                PostHelper.PostMethodWithAccessTokenProgressBarSearch(this, URLUtils.GENERAL_SEARCH, param, progressView, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Clears any earlier no-result panel first; showErrorLayout turns it back
                        // on if this reply is empty too.
                        errorLayout.setVisibility(View.GONE);
                        if (result.optString("success").equalsIgnoreCase("1")){
                            JSONArray results=result.optJSONArray("results");

                            if (results.length()>0){
                                searchList.setVisibility(View.VISIBLE);

                                GeneralSearchAdapter generalSearchAdapter=new GeneralSearchAdapter(SearchRooms.this,results);
                                // The layout manager is set for each reply rather than once in
                                // onCreate, so the same RecyclerView can serve either result type.
                                searchList.setLayoutManager(new LinearLayoutManager(SearchRooms.this));
                                searchList.setAdapter(generalSearchAdapter);
                            }else {
                                showErrorLayout(searchList,errorLayout,type);
                            }
                        }else {
                            showErrorLayout(searchList,errorLayout,type);
                        }
                    }
                });
            }else if (type.equalsIgnoreCase("1")){

                PostHelper.PostMethodWithAccessTokenProgressBarSearch(this, URLUtils.SEARCH_ROOMS, param, progressView, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        errorLayout.setVisibility(View.GONE);
                        if (result.optString("success").equalsIgnoreCase("1")){
                            JSONArray resultArray=result.optJSONArray("results");

                            if (resultArray.length()>0){
                                searchList.setVisibility(View.VISIBLE);

                                SearchAdapter searchAdapter=new SearchAdapter(SearchRooms.this,resultArray);
                                // Four rooms per row, so ten results fill rows of 4, 4 and 2.
                                searchList.setLayoutManager(new GridLayoutManager(SearchRooms.this,4));
                                searchList.setAdapter(searchAdapter);
                            }else {
                                showErrorLayout(searchList,errorLayout,type);
                            }
                        }else {
                            showErrorLayout(searchList,errorLayout,type);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // If building the parameters fails, no request goes out and the screen stays as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * Hides the results, shows the error panel and resets its image each time. The message depends
     * on type: "0" gets the no-user text and any other value gets the no-rooms text.
     */
    private void showErrorLayout(RecyclerView searchList, RelativeLayout errorLayout, String type){
        searchList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        ImageView errorImage=errorLayout.findViewById(R.id.error_image);
        errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));

        TextView errorText=errorLayout.findViewById(R.id.error_text);
        if (type.equalsIgnoreCase("0")){
            errorText.setText(getResources().getString(R.string.search_no_user));
        }else {
            errorText.setText(getResources().getString(R.string.search_no_rooms));
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }
}
