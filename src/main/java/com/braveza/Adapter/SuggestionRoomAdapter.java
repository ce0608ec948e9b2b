/*
 * Shows suggested rooms from a JSON array as tiles, styled the same way as RoomListAdapter but
 * with its own item layout. Tapping a tile opens SingleRoomActivity with the room's id, name and
 * type. The constructor is public, so code outside the package can build it.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import org.json.JSONArray;

public class SuggestionRoomAdapter extends RecyclerView.Adapter<SuggestionRoomAdapter.MyViewHolder> {
    private Context mContext;
    private JSONArray roomsArray;

    public SuggestionRoomAdapter(Context context, JSONArray roomsArray) {
        mContext = context;
        this.roomsArray = roomsArray;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Uses the suggestion-specific layout, but the holder looks up the same four ids, so that
        // layout must contain room_image, room_name, progress_bar and round_image.
        View view = LayoutInflater.from(mContext).inflate(R.layout.suggestion_inner_room_list_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        BuddyUtils.customViewBottomCornerRadius(holder.roomName, mContext.getResources().getColor(R.color.transparent_dark_gray), 0);
        holder.roomName.setText(roomsArray.optJSONObject(position).optString("roomname"));
        BuddyUtils.NormalImageLoader(mContext, roomsArray.optJSONObject(position).optString("room_image"), holder.progressBar, holder.roomImage, mContext.getResources().getDrawable(R.drawable.ic_image));
        BuddyUtils.RoomRadiusCustomView(holder.round_image, 0, mContext.getResources().getColor(R.color.gray));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "room_type" is taken from the item's "is_private" key, not a "room_type" key.
                // Unlike the search adapter, there is no premium or ownership check before
                // opening.
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", roomsArray.optJSONObject(position).optString("roomname"))
                        .putExtra("room_type", roomsArray.optJSONObject(position).optString("is_private"))
                        .putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0")
                        .putExtra("room_id", roomsArray.optJSONObject(position).optString("room_id")));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live array length, so it stays in step with the shared array the caller passed
        // in.
        return roomsArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;
        private TextView roomName;
        private RoundedImageView roomImage;
        private  RelativeLayout round_image;

        public MyViewHolder(View view) {
            super(view);
            roomImage = view.findViewById(R.id.room_image);
            roomName = view.findViewById(R.id.room_name);
            progressBar = view.findViewById(R.id.progress_bar);
            round_image = view.findViewById(R.id.round_image);
        }
    }


}
