/*
 * Shows rooms with an image, a name and a premium badge; tapping a row opens SingleRoomActivity
 * for that room. A non-premium room always opens. For a premium room, whether it opens depends on
 * the stored user id, the room's admin_id and its is_purchased value. Otherwise
 * BuddyUtils.showPayAttention is called with the position and the array. The flags are strings
 * compared with "1" or "0", ignoring case.
 */
package com.braveza.Adapter;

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

public class HotRoomListAdaptor extends RecyclerView.Adapter<HotRoomListAdaptor.MyViewHolder>
{
    private Context mContext;
    /**
     * Room objects read with the keys room_image, roomname, room_id, admin_id, is_premium and
     * is_purchased.
     */
    private JSONArray array;

    public HotRoomListAdaptor(Context context, JSONArray categoryListArray)
    {
        array = categoryListArray;
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated against the parent without attaching it, so the item root's layout_ attributes
        // apply and RecyclerView adds the view itself.
        View view = layoutInflater.inflate(R.layout.ex_category_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position)
    {
        BuddyUtils.NormalImageLoader(mContext, array.optJSONObject(position).optString("room_image"), myViewHolder.progressBar, myViewHolder.cateImage, mContext.getResources().getDrawable(R.drawable.ic_image));

        // GONE removes the badge's space for non-premium rooms.
        if (array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
            myViewHolder.premium.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.premium.setVisibility(View.GONE);
        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String roomAdminID = array.optJSONObject(position).optString("admin_id");
                // Read on each tap, not at bind time, so it uses the id stored when the row is
                // clicked.
                String userID = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                // For example, admin_id "7": user "7" with is_purchased "0" or "1" opens the room;
                // user "9" opens it only with "1"; user "9" with "0" goes to showPayAttention. The
                // admin also gets showPayAttention if is_purchased is neither "0" nor "1".
                if (array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1"))
                {
                    if (userID.equalsIgnoreCase(roomAdminID) && array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    }
                    else if (userID.equalsIgnoreCase(roomAdminID) && array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1"))
                    {
                        call(position);
                        //go to room
                    }
                    else if (!userID.equalsIgnoreCase(roomAdminID) && array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1"))
                    {
                        call(position);
                        //go to room
                    }
                    else if (userID.equalsIgnoreCase(roomAdminID) && array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1"))
                    {
                        call(position);
                        //go to room
                    }
                    else
                    {
                        // Reached for premium rooms not covered above, mainly non-admins whose
                        // is_purchased isn't "1".
                        BuddyUtils.showPayAttention(mContext, position, array);
                    }
                }
                else
                {
                    call(position);
                }
            }

            // Sends the room's name and id with fixed defaults for the other extras. With
            // CLEAR_TOP, an existing SingleRoomActivity in the task has the activities above it
            // cleared.
            private void call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                       .putExtra("room_name", array.optJSONObject(position).optString("roomname"))
                       .putExtra("post", "post")
                       .putExtra("ex_post", "0")
                       .putExtra("is_hash_tag", "0")
                       .putExtra("from_premium", "0")
                       .putExtra("hash_tag_name", "")
                       .putExtra("post_id", "0")
                       .putExtra("post_value", "")
                       .putExtra("room_id", array.optJSONObject(position).optString("room_id")));
            }
        });
        // The name is set after the listener, from the same element.
        myViewHolder.roomName.setText(array.optJSONObject(position).optString("roomname"));
    }

    @Override
    public int getItemCount()
    {
        // The row count is the array length, read each time it is asked for.
        return array.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private RoundedImageView cateImage;
        private ProgressBar progressBar;
        private TextView roomName;
        private ImageView premium;

        public MyViewHolder(@NonNull View view)
        {
            super(view);
            cateImage = view.findViewById(R.id.cateListImage);
            progressBar = view.findViewById(R.id.progress_bar);
            roomName = view.findViewById(R.id.cate_name);
            premium = view.findViewById(R.id.premium_room);
        }
    }
}
