/*
 * Shows the members who bought one premium room. The launching intent's "roomname" extra titles
 * the screen, and its "room_id" is posted to the purchased-members endpoint. A non-empty
 * "list_purchased_members" array fills a RecyclerView through PremiumRoomMemberAdapter; otherwise
 * an error panel is shown. The arrow and the tap label both toggle a bottom sheet through
 * changeStage, while a sheet callback keeps the arrow icon in step with drags.
 */
package com.braveza.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braveza.Adapter.PremiumRoomMemberAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PremiumRoomMemberActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_rooms);


        TextView title_label =  findViewById(R.id.title_label);
        // Without a "roomname" extra, getStringExtra returns null, so the title shows no room
        // name.
        if(getIntent()!=null)
        {
            title_label.setText(getIntent().getStringExtra("roomname"));
        }


        TextView tap_label =  findViewById(R.id.tap_label);
        // Avenir_Medium supplies the Typeface. The letter spacing is guarded because
        // setLetterSpacing exists only from API 21 (Lollipop).
        title_label.setTypeface(BuddyUtils.Avenir_Medium(this));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            title_label.setLetterSpacing(0.2f);
        }


        ImageView back =(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // BottomSheetBehavior.from throws unless premium_room_btm_sheet sits in a
        // CoordinatorLayout with a bottom-sheet behavior set in the layout.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.premium_room_btm_sheet));
        final ImageView secondUpArrow = (ImageView) findViewById(R.id.down_status_second);

        // Syncing the arrow here covers state changes that taps do not cause, such as the user
        // dragging the sheet. Collapsed points the arrow up and expanded points it down; the other
        // states leave the icon as it is.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

        });

        secondUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
                }
            }
        });
        // The arrow and the tap label share changeStage, so both toggle the sheet the same way.
        secondUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStage(bottomSheetBehavior,secondUpArrow);
            }
        });

        tap_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStage(bottomSheetBehavior,secondUpArrow);
            }
        });




        final SpinKitView spinKit = findViewById(R.id.spin_kit);
        final RelativeLayout error_layout = (RelativeLayout)findViewById(R.id.error_layout);
        // INVISIBLE rather than GONE keeps the panel's space in the layout while the response is
        // pending.
        error_layout.setVisibility(View.INVISIBLE);


        final RecyclerView premium_list_view = findViewById(R.id.premium_list);
        premium_list_view.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemHistory = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        premium_list_view.addItemDecoration(dividerItemHistory);


        if(getIntent()!=null)
        {
            try {
                JSONObject param = new JSONObject();
                // org.json drops a key whose value is null, so a missing "room_id" extra sends the
                // body without that field.
                param.put("room_id", getIntent().getStringExtra("room_id"));

                // The spinner is handed to the helper along with the callback. The list and error
                // panel change only from onSuccess.
                PostHelper.PostScrollMethodWithAccessToken(PremiumRoomMemberActivity.this, URLUtils.GET_PURCHASED_MEMBERS, param, spinKit, new VolleyCallback(){
                    @Override
                    public void onSuccess(JSONObject result){
                        if (result!=null) {
                            // optJSONArray yields null when the key is missing or is not an array,
                            // and that case takes the empty-state branch just as a zero-length
                            // array does. A null result changes no views.
                            JSONArray list_premium_rooms = result.optJSONArray("list_purchased_members");
                            if(list_premium_rooms!=null && list_premium_rooms.length()>0) {

                                error_layout.setVisibility(View.INVISIBLE);
                                PremiumRoomMemberAdapter adapter = new PremiumRoomMemberAdapter(PremiumRoomMemberActivity.this,list_premium_rooms);
                                premium_list_view.setAdapter(adapter);
                                premium_list_view.setVisibility(View.VISIBLE);

                            } else {
                                premium_list_view.setVisibility(View.INVISIBLE);
                                error_layout.setVisibility(View.VISIBLE);
                                ImageView error_image =  error_layout.findViewById(R.id.error_image);
                                TextView error_text = error_layout.findViewById(R.id.error_text);
                                error_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_error_outline));
                                error_text.setText(getResources().getString(R.string.no_found_purchase));
                            }
                        }
                    }
                });

            }catch (JSONException je){
                // If building the body fails, the exception is only logged, no request is sent,
                // and the error panel stays hidden.
                je.printStackTrace();
            }
        }





    }


    /**
     * Toggles between the two resting states and flips the arrow with them; a tap while dragging,
     * settling or hidden does nothing. Example: from STATE_COLLAPSED, a tap sets STATE_EXPANDED
     * and shows ic_arrow_drop_down.
     */
    private void changeStage(BottomSheetBehavior bottomSheetBehavior,ImageView secondUpArrow)
    {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
        }
    }




    /**
     * Wrapping the base context before any layout is inflated is what lets Calligraphy apply fonts
     * to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
