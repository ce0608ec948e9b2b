/*
 * Shows rooms from a JSON array as tiles in a RecyclerView, each with the room name on a dark
 * translucent strip and an image loaded through BuddyUtils. Tapping a tile opens
 * SingleRoomActivity for that room. Binding and getItemCount read the array directly, so the rows
 * follow whatever the array holds when the RecyclerView asks.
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

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Each element should be an object with "roomname", "room_image" and "room_id"; optString
     * turns a missing key into an empty string, but a non-object element makes optJSONObject
     * return null and the bind throws.
     */
    private JSONArray roomsArray;


    /**
     * Package-private, so only classes in com.braveza.Adapter can create it. The array is kept by
     * reference, not copied, so later edits by the caller are what binding and getItemCount read.
     */
    RoomListAdapter(Context context, JSONArray roomsArray) {
        mContext = context;
        this.roomsArray = roomsArray;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // With a null root, the item layout's root layout_* attributes are not applied, and
        // RecyclerView gives the view default params; the InflateParams lint warning is silenced
        // above.
        View view = LayoutInflater.from(mContext).inflate(R.layout.inner_room_list_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The corner styling and the later frame styling are set on every bind, not once in the
        // holder, so a recycled holder always ends up with the same look.
        BuddyUtils.customViewBottomCornerRadius(holder.roomName, mContext.getResources().getColor(R.color.transparent_dark_gray), 0);
        holder.roomName.setText(roomsArray.optJSONObject(position).optString("roomname"));
        BuddyUtils.NormalImageLoader(mContext, roomsArray.optJSONObject(position).optString("room_image"), holder.progressBar, holder.roomImage, mContext.getResources().getDrawable(R.drawable.ic_image));
        BuddyUtils.RoomRadiusCustomView(holder.round_image, 0, mContext.getResources().getColor(R.color.gray));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses a SingleRoomActivity already in the task and
                // closes the activities above it. The name and id are read when the tile is
                // tapped, using the position captured at bind time, and the other extras are fixed
                // values such as "0" or "".
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", roomsArray.optJSONObject(position).optString("roomname"))
                        .putExtra("post", "post")
                        .putExtra("ex_post", "0")
                        .putExtra("is_hash_tag", "0")
                        .putExtra("hash_tag_name", "")
                        .putExtra("from_premium", "0")
                        .putExtra("post_id", "")
                        .putExtra("room_id", roomsArray.optJSONObject(position).optString("room_id")));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the array's current length, so items added to the shared array show only
        // after the caller notifies the adapter.
        return roomsArray.length();
    }

    /**
     * Looks up the four child views once, so binding does not call findViewById again; round_image
     * is the frame whose corners get styled.
     */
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
