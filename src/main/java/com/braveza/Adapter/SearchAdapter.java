/*
 * Lists room search results from a JSON array, showing each name, image and premium badge. A tap
 * on a room either opens SingleRoomActivity or asks BuddyUtils.showPayAttention to show a pay
 * prompt. Which happens depends on "is_premium", "is_purchased" and whether the room's "admin_id"
 * matches the stored user id.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import org.json.JSONArray;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    /**
     * Kept by reference. Elements are objects with keys such as "roomname", "room_image",
     * "is_premium", "is_purchased", "admin_id", "room_id" and "room_type", and optString gives an
     * empty string for a missing key.
     */
    private JSONArray jsonArray;
    private Context mContext;

    public SearchAdapter(Context context, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        mContext = context;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.inner_room_list_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.roomName.setText(jsonArray.optJSONObject(position).optString("roomname"));
        BuddyUtils.customViewBottomCornerRadius(holder.roomName, mContext.getResources().getColor(R.color.transparent_dark_gray), 0);
        BuddyUtils.NormalImageLoader(mContext, jsonArray.optJSONObject(position).optString("room_image"), holder.progressBar, holder.roomImage, mContext.getResources().getDrawable(R.drawable.ic_image));

        // Only the string "1" (compared ignoring case) counts as premium. INVISIBLE hides the
        // badge but keeps its space, so every row keeps the same layout.
        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
            holder.is_premium.setVisibility(View.VISIBLE);
        } else {
            holder.is_premium.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are compared ignoring case, which can matter only if ids contain
                // letters.
                String user_id = jsonArray.optJSONObject(position).optString("admin_id");
                String id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);
                // Non-premium rooms always open. A premium room opens if the user is its admin and
                // "is_purchased" is "0" or "1", or if "is_purchased" is "1" for anyone. For
                // example, admin_id "7", user id "9", is_purchased "0" fails all three branches
                // and shows the pay prompt. So does an admin row whose "is_purchased" is empty.
                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (id.equalsIgnoreCase(user_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        callSingleRoom();
                    } else if (id.equalsIgnoreCase(user_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        callSingleRoom();
                    } else if (!id.equalsIgnoreCase(user_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        callSingleRoom();
                    } else {
                        // Gets the whole array and the position, so the prompt can read the room's
                        // own fields.
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    callSingleRoom();
                }
            }

            // A helper inside the listener, so it shares the captured position. It passes
            // "room_type" from the item, and the other extras are fixed values.
            private void callSingleRoom() {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("ex_post", "0")
                        .putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("hash_tag_name", "").putExtra("post_id", "").putExtra("room_type", jsonArray.optJSONObject(position).optString("room_type")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;
        private TextView roomName;
        private RoundedImageView roomImage;
        private ImageView is_premium;

        public MyViewHolder(View view) {
            super(view);
            roomImage = view.findViewById(R.id.room_image);
            // The premium badge is the view with id remove_fav in the shared room item layout.
            is_premium = view.findViewById(R.id.remove_fav);
            roomName = view.findViewById(R.id.room_name);
            progressBar = view.findViewById(R.id.progress_bar);
        }
    }


}
