/*
 * Lists the users who bought a premium room, reusing the premium room row layout. The row's name
 * slot shows the username, the price slot shows the purchase date, and the image slot shows the
 * user's avatar. Rows are display-only: no click handling is set.
 */
package com.braveza.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;

public class PremiumRoomMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private JSONArray json_Array;
    private Context mContext;

    public PremiumRoomMemberAdapter(Context mContext, JSONArray json_Array)
    {
        this.json_Array = json_Array;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The same layout as PremiumRoomAdapter, so the view ids named after rooms hold member
        // data here.
        View view = layoutInflater.inflate(R.layout.premium_room_list_item, viewGroup, false);
        return new MyViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
    {
        MyViewHolders myViewHolders = (MyViewHolders) viewHolder;
        myViewHolders.room_txt.setText(json_Array.optJSONObject(position).optString("username"));
        // created_at is passed to BuddyUtils.GetDate and shown after a fixed "Bought on : " label.
        myViewHolders.price_txt.setText("Bought on : " + BuddyUtils.GetDate(json_Array.optJSONObject(position).optString("created_at")));

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_image);
        BuddyUtils.CircleViewImageLoader(mContext, json_Array.optJSONObject(position).optString("user_image"), myViewHolders.progress_bar, myViewHolders.room_image, drawable);

        // Only the name gets the Avenir Medium typeface; the date keeps the layout's font.
        myViewHolders.room_txt.setTypeface(BuddyUtils.Avenir_Medium(mContext));
    }

    @Override
    public int getItemCount()
    {
        // One row per member object in the array.
        return json_Array.length();
    }

    private class MyViewHolders extends RecyclerView.ViewHolder
    {
        private TextView price_txt, room_txt;
        private CircleImageView room_image;
        private ProgressBar progress_bar;

        public MyViewHolders(@NonNull View itemView)
        {
            super(itemView);
            price_txt = itemView.findViewById(R.id.room_price);
            room_txt = itemView.findViewById(R.id.room_name);
            room_image = itemView.findViewById(R.id.room_image);
            progress_bar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
