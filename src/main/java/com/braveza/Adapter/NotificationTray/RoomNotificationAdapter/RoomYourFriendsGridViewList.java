/*
 * Shows up to fifteen post images from a JSON array as grid cells, and decides on each tap whether
 * to open the post or show a pay prompt. Binding picks the image source and sets the overlay, and
 * a per-cell click listener checks the premium, purchase and owner fields of the same JSON entry.
 * The array is read again on each bind and each click, with nothing cached beyond the holder's
 * views.
 */
package com.braveza.Adapter.NotificationTray.RoomNotificationAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import org.json.JSONArray;

public class RoomYourFriendsGridViewList extends RecyclerView.Adapter<RoomYourFriendsGridViewList.MyViewHolder> {

    private JSONArray jsonArray;
    private Context mContext;

    /**
     * The array is stored as passed, so later binds and clicks read whatever entries it holds at
     * that moment.
     */
    public RoomYourFriendsGridViewList(Context mContext, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
    }
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notification_grid_view_item_layout,null));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position) {
        // A missing "post_thumb" key yields an empty string from optString, which is not a valid
        // URL, so the poster's image is loaded instead; either load falls back to the logo
        // drawable on error.
        if (URLUtil.isValidUrl(jsonArray.optJSONObject(position).optString("post_thumb"))) {
            Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_thumb")).apply(RequestOptions.errorOf(BaseActivity.mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo))).into(myViewHolder.notifyImg);
        }else {
            Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_user_image")).apply(RequestOptions.errorOf(BaseActivity.mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo))).into(myViewHolder.notifyImg);
        }

        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1") && !jsonArray.optJSONObject(position).optString("admin_id").equalsIgnoreCase(BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID))) {
            myViewHolder.gradient_view.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.gradient_view.setVisibility(View.VISIBLE);
        }

        // The listener captures the position given at bind time and reads that entry of the array
        // only when the image is tapped.
        myViewHolder.notifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is compared with the entry's "user_id" to tell the owner from a
                // viewer.
                String admin_id_str = jsonArray.optJSONObject(position).optString("user_id");
                String my_id_str = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);
                // Non-premium posts open directly. For premium posts the owner opens when
                // "is_purchased" is "0", any other user opens when it is "1", and every other case
                // shows the pay prompt: for example a viewer tapping a premium post with
                // "is_purchased" "0" gets the prompt.
                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (my_id_str.equalsIgnoreCase(admin_id_str) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (!my_id_str.equalsIgnoreCase(admin_id_str) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);

                    }
                } else {
                    Call(position);
                }
            }

            // Opens the detail screen for the entry's "post_id" with "from_premium_comment" set to
            // "0"; FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail screen in the task and closes
            // those above it.
            private void Call(int pos) {
                String postId = jsonArray.optJSONObject(pos).optString("post_id");
                mContext.startActivity(new Intent(mContext, PostDetailActivity.class).putExtra("from_premium_comment", "0").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("post_id", postId));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the grid at fifteen cells, so an array of twenty entries binds only indices 0 to
        // 14.
        if (jsonArray.length() > 15) {
            return 15;
        } else {
            return jsonArray.length();
        }

    }

    /**
     * Looks up the image and overlay views once per inflated cell so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView notifyImg;
        private View gradient_view;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            notifyImg = itemView.findViewById(R.id.grid_view_post_image);
            gradient_view = itemView.findViewById(R.id.gradient_view);
        }
    }
}
