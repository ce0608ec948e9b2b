/*
 * Shows favourite rooms as tiles: a tap opens the room, a long press reveals a remove button, and
 * that button opens a confirm dialog. Confirming posts status "0" with the room id to the
 * favourites endpoint; on a success reply the room is dropped from the array and the list is
 * refreshed. The "remove" key in each room object records whether its remove button is revealed,
 * so the state survives rebinding. After a removal it also toggles PublicFragment's static list
 * and empty-state views.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Fragments.Rooms.PublicFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavRoomAdapter extends RecyclerView.Adapter<FavRoomAdapter.MyViewHolder>
{

    private Context mContext;
    /**
     * Mutated in place by this adapter: long press writes "remove" into an element and a confirmed
     * removal deletes one, so the caller's array changes too.
     */
    private JSONArray roomsArray;


    /**
     * Holds one tile's views; the remove button starts in whatever state the layout gives and is
     * set on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private RoundedImageView roomImage;
        private ImageView remove_btn;
        private TextView roomName;
        private ProgressBar progressBar;
        private RelativeLayout round_image;

        public MyViewHolder(View view)
        {
            super(view);
            roomImage=view.findViewById(R.id.room_image);
            roomName=view.findViewById(R.id.room_name);
            progressBar=view.findViewById(R.id.progress_bar);
            round_image=view.findViewById(R.id.round_image);
            remove_btn=view.findViewById(R.id.remove_fav);
        }
    }

    public FavRoomAdapter(Context mContext, JSONArray roomsArray)
    {
        this.mContext = mContext;
        this.roomsArray=roomsArray;
    }

    /**
     * Inflating with a null parent means the item root's XML layout parameters are not applied to
     * the tile.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.suggestion_inner_room_list_item, null);
        return new MyViewHolder(itemView);
    }

    /**
     * All listeners created here read the element at the position captured when the row was bound;
     * notifyDataSetChanged after a removal rebinds every row, so captured positions realign with
     * the shifted array.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        // Styles the name strip and room frame through BuddyUtils helpers and loads the room image
        // with a placeholder while the progress bar tracks loading.
        BuddyUtils.customViewBottomCornerRadius(holder.roomName,mContext.getResources().getColor(R.color.transparent_dark_gray),0);
        holder.roomName.setText(roomsArray.optJSONObject(position).optString("roomname"));


        BuddyUtils.NormalImageLoader(mContext, roomsArray.optJSONObject(position).optString("room_image"),holder.progressBar,holder.roomImage,mContext.getResources().getDrawable(R.drawable.ic_image));
        BuddyUtils.RoomRadiusCustomView(holder.round_image,0,mContext.getResources().getColor(R.color.gray));

        BuddyUtils.FullRadiusCustomView(holder.remove_btn,mContext.getResources().getColor(R.color.google),0);

        // Only the value "1" shows the button; a missing key or any other value hides it, so rows
        // not long-pressed start without it.
        if(roomsArray.optJSONObject(position).optString("remove").equalsIgnoreCase("1"))
         holder.remove_btn.setVisibility(View.VISIBLE);
        else
         holder.remove_btn.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap hides a revealed remove button but leaves the "remove" flag in the JSON at
                // "1", so the button shows again when the row rebinds.
                if(holder.remove_btn.getVisibility()==View.VISIBLE)
                    holder.remove_btn.setVisibility(View.GONE);

                // The room screen receives name, privacy flag and id from this element, with the
                // other three extras fixed at "0".
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name",roomsArray.optJSONObject(position).optString("roomname"))
                        .putExtra("room_type",roomsArray.optJSONObject(position).optString("is_private"))
                        .putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0")
                        .putExtra("room_id",roomsArray.optJSONObject(position).optString("id"))
                );
            }
        });


        //long press click and remove from fav
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                try
                {
                    // Writing the flag into the JSON, not just the view, keeps the button visible
                    // when this row is recycled and rebound.
                    roomsArray.optJSONObject(position).remove("remove");
                    roomsArray.optJSONObject(position).put("remove","1");
                    holder.remove_btn.setVisibility(View.VISIBLE);

                    YoYo.with(Techniques.ZoomIn)
                            .duration(200)
                            .playOn(holder.remove_btn);
                }catch (JSONException e){e.printStackTrace();}

                // Returning true consumes the long press, so the tap listener does not also open
                // the room.
                return true;
            }
        });

        // Opens a confirm dialog built on the logout dialog layout, with its message replaced by
        // the remove-favourite text.
        holder.remove_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
                fullViewDialog.setContentView(R.layout.logout_dialog);

                Button logoutBtn = fullViewDialog.findViewById(R.id.yes);
                BuddyUtils.customView(logoutBtn,mContext.getResources().getColor(R.color.black),mContext.getResources().getColor(R.color.black));
                TextView msgTxt= fullViewDialog.findViewById(R.id.msg);
                msgTxt.setText(mContext.getResources().getString(R.string.remove_fav));
                Button closeBtn = fullViewDialog.findViewById(R.id.no);
                BuddyUtils.customView(closeBtn,mContext.getResources().getColor(R.color.white),mContext.getResources().getColor(R.color.black));

                fullViewDialog.show();

                logoutBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The request body unfavourites the room: status "0" plus the element's
                        // "id".
                        JSONObject mainObj=new JSONObject();
                        try
                        {
                            mainObj.put("status","0");
                            mainObj.put("room_id",roomsArray.optJSONObject(position).optString("id"));


                            PostHelper.PostMethodWithAccessToken(mContext, URLUtils.ROOMS_FAVOURITE, mainObj, new VolleyCallback()
                            {
                                @Override
                                public void onSuccess(JSONObject result)
                                {
                                    if(result!=null)
                                    {
                                        // Only a success value of "1" removes the row; any other
                                        // reply, or a null result, leaves the dialog open and the
                                        // list unchanged.
                                        if(result.optString("success").equalsIgnoreCase("1"))
                                        {
                                            // JSONArray.remove shifts later elements down by one,
                                            // so the full refresh that follows is what keeps every
                                            // row's captured position valid.
                                            roomsArray.remove(position);
                                            notifyDataSetChanged();
                                            fullViewDialog.dismiss();
                                            holder.remove_btn.setVisibility(View.INVISIBLE);

                                            // This switches PublicFragment between the list and
                                            // its empty-state layout, while its view exists. When
                                            // the last favourite is gone, the empty-state layout
                                            // also gets its image and text.
                                            if(PublicFragment.fav_list==null)
                                                return;
                                            if(roomsArray.length()>0)
                                            {
                                                PublicFragment.fav_list.setVisibility(View.VISIBLE);
                                                PublicFragment.fav_error_layout.setVisibility(View.GONE);
                                            }
                                            else
                                            {
                                                PublicFragment.fav_list.setVisibility(View.GONE);
                                                PublicFragment.fav_error_layout.setVisibility(View.VISIBLE);
                                                ImageView errorImage= PublicFragment.fav_error_layout.findViewById(R.id.error_image);
                                                errorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_circle_stars));
                                                TextView errorTxt= PublicFragment.fav_error_layout.findViewById(R.id.error_text);
                                                errorTxt.setText(mContext.getResources().getString(R.string.no_fav_rooms));
                                            }
                                        }
                                    }
                                }
                            });

                        }catch (JSONException e){e.printStackTrace();}

                    }
                });

                // Cancel hides the button but keeps the element's "remove" flag at "1", so a later
                // rebind shows it again.
                closeBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        holder.remove_btn.setVisibility(View.INVISIBLE);
                        fullViewDialog.dismiss();
                    }
                });

            }
        });

    }


    /**
     * Tracks the live array, so the count drops by one after each confirmed removal.
     */
    @Override
    public int getItemCount()
    {
        return roomsArray.length();
    }
}
