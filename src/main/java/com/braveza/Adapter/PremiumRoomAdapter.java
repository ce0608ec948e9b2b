/*
 * Lists premium rooms with a name, a circular image and a price built from the currency code and
 * the cost. The purchased flag given to the constructor applies to every row. When it is 1, a tap
 * opens SingleRoomActivity for that room. For any other value, a tap opens
 * PremiumRoomMemberActivity. The two paths read the room id from different keys: "room_id" for the
 * room screen, "id" for the member screen.
 */
package com.braveza.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braveza.Activity.PremiumRoomMemberActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;

public class PremiumRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private JSONArray json_Array;
    private Context mContext;
    /**
     * One value for the whole list; a single adapter never mixes purchased and unpurchased rows.
     */
    private int purchased;

    public PremiumRoomAdapter(Context mContext, JSONArray json_Array, int is_purchased)
    {
        this.json_Array = json_Array;
        this.mContext = mContext;
        this.purchased = is_purchased;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.premium_room_list_item, viewGroup, false);
        // The bind cast to MyViewHolders depends on every holder being created here.
        return new MyViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position)
    {
        MyViewHolders myViewHolders = (MyViewHolders) viewHolder;
        myViewHolders.room_txt.setText(json_Array.optJSONObject(position).optString("roomname"));

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_image);
        BuddyUtils.CircleViewImageLoader(mContext, json_Array.optJSONObject(position).optString("room_image"), myViewHolders.progress_bar, myViewHolders.room_image, drawable);

        // For example, currency_type "usd" and cost "4.99" show "USD 4.99"; a missing currency
        // gives " 4.99".
        myViewHolders.price_txt.setText(json_Array.optJSONObject(position).optString("currency_type").toUpperCase() + " " + json_Array.optJSONObject(position).optString("cost"));

        myViewHolders.room_txt.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        myViewHolders.price_txt.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        myViewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (purchased == 1) {
                    // "from_premium" is put twice; the later "1" replaces the earlier "0", because
                    // an Intent keeps one value per key. The room name goes under "room_type", not
                    // "room_name".
                    Intent intent = new Intent(mContext, SingleRoomActivity.class).putExtra("room_id", json_Array.optJSONObject(position).optString("room_id")).putExtra("room_type", json_Array.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("post_id", "0").putExtra("from_premium", "1").putExtra("post_value", "");
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, PremiumRoomMemberActivity.class);
                    // This path reads the element's "id" key but still passes it under the extra
                    // name "room_id".
                    intent.putExtra("room_id", json_Array.optJSONObject(position).optString("id"));
                    intent.putExtra("roomname", json_Array.optJSONObject(position).optString("roomname"));
                    // setFlags replaces any flags already on the intent instead of adding to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One row per room in the array.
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
