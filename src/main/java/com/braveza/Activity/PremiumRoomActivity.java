/*
 * Lists the user's premium rooms, fetched from GET_MY_PREMIUM, in a RecyclerView. If the list is
 * missing or empty, it shows an error panel with a no-rooms message instead. A bottom sheet on the
 * same screen can be toggled between expanded and collapsed with the arrow icon or the tap label.
 * Its callback keeps the arrow pointing up when collapsed and down when expanded. Fonts come
 * through the Calligraphy context wrapper installed in attachBaseContext.
 */
package com.braveza.Activity;

import android.content.Context;
import android.os.Build;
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
import com.braveza.Adapter.PremiumRoomAdapter;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PremiumRoomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_rooms);

        TextView textView = (TextView)findViewById(R.id.title_label);
        TextView tapTextView = (TextView)findViewById(R.id.tap_label);


        textView.setTypeface(BuddyUtils.Avenir_Medium(this));
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            textView.setLetterSpacing(0.2f);
        }

        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from( findViewById(R.id.premium_room_btm_sheet));

        final ImageView secondUpArrow = (ImageView) findViewById(R.id.down_status_second);
        // Keeps the arrow icon in step with state changes from dragging as well as from
        // changeStage. Intermediate states such as dragging or settling leave the icon unchanged.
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
                changeStage(bottomSheetBehavior,secondUpArrow);
            }
        });
        tapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStage(bottomSheetBehavior,secondUpArrow);
            }
        });

        final SpinKitView spinKitView = (SpinKitView)findViewById(R.id.spin_kit);

        final RelativeLayout error_layout = (RelativeLayout)findViewById(R.id.error_layout);
        // The error panel stays hidden until a response says the list is empty.
        error_layout.setVisibility(View.INVISIBLE);

        final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.premium_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        // The spinner view is handed to the request helper along with the URL. The callback below
        // runs with the parsed response object.
        PostHelper.getMethodExplore(this, URLUtils.GET_MY_PREMIUM, spinKitView, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null result changes nothing, so neither the list nor the error panel is
                // updated.
                if (result != null){
                    JSONArray jsonArray = result.optJSONArray("list_premium_rooms");
                    // The list counts as available only if it is present and has at least one
                    // room; a missing key and an empty array both fall through to the error panel.
                    if (jsonArray != null && jsonArray.length()>0){
                        PremiumRoomAdapter premiumRoomAdapter = new PremiumRoomAdapter(PremiumRoomActivity.this,jsonArray,0);
                        recyclerView.setAdapter(premiumRoomAdapter);

                        recyclerView.setVisibility(View.VISIBLE);
                        error_layout.setVisibility(View.INVISIBLE);
                    }else{
                        // The list and the error panel are swapped, so only one of them is visible
                        // at a time.
                        error_layout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);

                        ImageView errorImage = (ImageView) error_layout.findViewById(R.id.error_image);
                        TextView errorText = (TextView) error_layout.findViewById(R.id.error_text);
                        errorImage.setImageDrawable(PremiumRoomActivity.this.getResources().getDrawable(R.drawable.ic_error_outline));
                        errorText.setText(getResources().getString(R.string.no_premium_room));
                    }
                }
            }
        });


    }
    /**
     * Moves between expanded and collapsed only. Any other state, such as dragging or settling, is
     * left alone, so taps during a transition do nothing.
     */
    private void changeStage(BottomSheetBehavior bottomSheetBehavior, ImageView secondUpArrow){
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            secondUpArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
