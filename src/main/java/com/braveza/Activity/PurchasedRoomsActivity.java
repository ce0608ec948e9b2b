/*
 * Lists the premium rooms the user has purchased, fetched from MY_PURCHASED_LIST through
 * PostHelper.getMethodExplore with the spinner handed over. A non-empty "list_premium_rooms" array
 * fills the RecyclerView through PremiumRoomAdapter. A missing or empty array swaps in an error
 * panel with an icon and the no-purchase message instead. The title gets the Avenir font and, on
 * API 21 and later, wider letter spacing, and the back arrow returns via onBackPressed.
 */
package com.braveza.Activity;

import android.content.Context;
import android.os.Bundle;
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
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PurchasedRoomsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchased_premium_rooms);


        TextView title_label =  findViewById(R.id.title_label);
        TextView tap_label =  findViewById(R.id.tap_label);
        title_label.setTypeface(BuddyUtils.Avenir_Medium(this));
        // setLetterSpacing exists only from API 21, hence the version check.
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




        final SpinKitView spinKit = findViewById(R.id.spin_kit);
        final RelativeLayout error_layout = (RelativeLayout)findViewById(R.id.error_layout);
        // Kept INVISIBLE until the response decides between the list and this panel, so it still
        // holds its layout space.
        error_layout.setVisibility(View.INVISIBLE);


        final RecyclerView premium_list_view = findViewById(R.id.premium_list);
        // A vertical LinearLayoutManager with a divider decoration renders one room per row with
        // lines between rows.
        premium_list_view.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemHistory = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        premium_list_view.addItemDecoration(dividerItemHistory);


        if(getIntent()!=null)
        {
            try {
                JSONObject param = new JSONObject();
                param.put("room_id", getIntent().getStringExtra("room_id"));




                // Only the endpoint, the spinner and the callback are passed; the response alone
                // drives the views below.
                PostHelper.getMethodExplore(PurchasedRoomsActivity.this, URLUtils.MY_PURCHASED_LIST, spinKit, new VolleyCallback(){
                    @Override
                    public void onSuccess(JSONObject result){
                        if (result!=null) {
                            // optJSONArray returns null for a missing or non-array key, which
                            // falls into the empty-state branch like a zero-length array. A null
                            // result leaves every view unchanged.
                            JSONArray list_premium_rooms = result.optJSONArray("list_premium_rooms");
                              if(list_premium_rooms!=null && list_premium_rooms.length()>0) {

                                error_layout.setVisibility(View.INVISIBLE);
                                // A new adapter is built for each response from the returned
                                // array, with 1 passed through as its third constructor argument.
                                PremiumRoomAdapter adapter = new PremiumRoomAdapter(PurchasedRoomsActivity.this,list_premium_rooms,1);
                                premium_list_view.setAdapter(adapter);
                                premium_list_view.setVisibility(View.VISIBLE);

                            } else {
                                // The list is hidden before the panel is shown so the two never
                                // appear together. The icon and text are looked up inside
                                // error_layout, so those ids must exist within it.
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
                // A JSONException here is only logged, so no request is made and the error panel
                // stays hidden.
                je.printStackTrace();
            }
        }





    }




    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before inflation is what lets Calligraphy apply fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
