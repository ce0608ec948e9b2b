/*
 * Lists rooms with an image, name, premium badge and public/lock icon, and decides what happens
 * when a row, its delete icon or its edit icon is tapped. A row tap sends premium rooms through an
 * ownership-and-purchase check that either opens the room or offers a Buy dialog leading to
 * StripePayment; callSingleRoom then lets private rooms open only when BuddyUtils.EqualID accepts
 * the row's admin_id. Deleting confirms in a full-screen dialog, posts the room id with an access
 * token, and on success removes the row and updates the error layout and the roomRestricted flag
 * kept statically on AccountFragment. Editing opens CreateRoomActivity for the room id.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.CreateRoomActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.StripePayment;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Fragments.AccountFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * One JSONObject per room; the delete handler removes entries from it directly, and
     * getItemCount reads its length.
     */
    private JSONArray roomArray;

    public RoomAdapter(Context context, JSONArray roomArray) {
        mContext = context;
        this.roomArray = roomArray;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent means the row root's layout_ attributes are not resolved
        // against the RecyclerView, which the InflateParams suppression acknowledges.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.room_list_item, null));
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // BuddyUtils loads room_image into roomImage with the progress bar and gives it the
        // ic_image_room drawable as well.
        BuddyUtils.NormalImageLoader(mContext, roomArray.optJSONObject(position).optString("room_image"), holder.progressBar, holder.roomImage, mContext.getResources().getDrawable(R.drawable.ic_image_room));
        holder.roomName.setText(roomArray.optJSONObject(position).optString("roomname"));

        // Badge is shown only for the exact string "1" (any case); a missing field reads as "" and
        // hides it.
        if (roomArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
            holder.isPremium.setVisibility(View.VISIBLE);
        } else {
            holder.isPremium.setVisibility(View.GONE);

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String adminID = roomArray.optJSONObject(position).optString("admin_id");
                // Compared with equalsIgnoreCase against the row's admin_id here, while the
                // edit/delete visibility and callSingleRoom use BuddyUtils.EqualID instead.
                String userID = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                // Premium cases: owner with is_purchased "0" or "1", or a non-owner with
                // is_purchased "1", opens the room. Everything else reaches the Buy dialog, for
                // example a non-owner with is_purchased "0", or an owner whose is_purchased is
                // neither "0" nor "1".
                if (roomArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userID.equalsIgnoreCase(adminID) && roomArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && roomArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        callSingleRoom();

                    } else if (userID.equalsIgnoreCase(adminID) && roomArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && roomArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        callSingleRoom();


                    } else if (!userID.equalsIgnoreCase(adminID) && roomArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && roomArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        callSingleRoom();


                    } else {


                        // Cancel only closes the dialog. Buy starts StripePayment with this row's
                        // room_id and does not open the room itself.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getResources().getString(R.string.attention))
                                .setMessage(mContext.getResources().getString(R.string.pay_msg));
                        builder.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(mContext, StripePayment.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("room_id", roomArray.optJSONObject(position).optString("id"));
                                mContext.startActivity(i);

                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
                        builder.show();


                    }

                } else {
                    // Rooms that are not premium skip the purchase check and go straight to the
                    // private/public access check.
                    callSingleRoom();
                }


            }

            // A second gate after the premium check: a private room ("1") opens only when
            // BuddyUtils.EqualID accepts its admin_id, otherwise a toast is shown. Any other
            // is_private value opens the room.
            private void callSingleRoom() {


                if (roomArray.optJSONObject(position).optString("is_private").equalsIgnoreCase("1")) {

                    if (BuddyUtils.EqualID(mContext, roomArray.optJSONObject(position).optString("admin_id"))) {
                        // Both branches start SingleRoomActivity with the same extras: the room's
                        // name, is_private value and id, plus fixed values showing that no post,
                        // hashtag or premium entry path is involved.
                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", roomArray.optJSONObject(position).optString("roomname")).putExtra("room_type", roomArray.optJSONObject(position).optString("is_private")).putExtra("post", "post").putExtra("post_value", "").putExtra("ex_post", "0").putExtra("from_premium", "0").putExtra("is_hash_tag", "0").putExtra("hash_tag_name", "").putExtra("post_id", "").putExtra("room_id", roomArray.optJSONObject(position).optString("id")));

                    } else {

                        BuddyUtils.ShowToast("You can't access this rooms");
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", roomArray.optJSONObject(position).optString("roomname")).putExtra("room_type", roomArray.optJSONObject(position).optString("is_private")).putExtra("post", "post").putExtra("post_value", "").putExtra("ex_post", "0").putExtra("from_premium", "0").putExtra("is_hash_tag", "0").putExtra("hash_tag_name", "").putExtra("post_id", "").putExtra("room_id", roomArray.optJSONObject(position).optString("id")));
                }


            }

        });

        // INVISIBLE rather than GONE, so non-owner rows keep the icons' space and line up with
        // owner rows.
        if (!(BuddyUtils.EqualID(mContext, roomArray.optJSONObject(position).optString("admin_id")))) {
            holder.room_edit_icon.setVisibility(View.INVISIBLE);
            holder.roomDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.room_edit_icon.setVisibility(View.VISIBLE);
            holder.roomDeleteIcon.setVisibility(View.VISIBLE);
        }

        // Context.getDrawable needs API 21, which the NewApi suppression on this method covers. An
        // is_private value other than "0" or "1" leaves whatever icon the recycled view showed
        // last.
        if (roomArray.optJSONObject(position).optString("is_private").equalsIgnoreCase("0")) {
            holder.roomTypes.setImageDrawable(mContext.getDrawable(R.drawable.ic_public_black));
        } else if (roomArray.optJSONObject(position).optString("is_private").equalsIgnoreCase("1")) {
            holder.roomTypes.setImageDrawable(mContext.getDrawable(R.drawable.ic_lock_black));
        }

        holder.roomDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the logout dialog layout and changes only its message and button colours.
                final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
                fullViewDialog.setContentView(R.layout.logout_dialog);

                Button yes = fullViewDialog.findViewById(R.id.yes);
                BuddyUtils.customView(yes, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));
                TextView msg = fullViewDialog.findViewById(R.id.msg);
                msg.setText(mContext.getResources().getString(R.string.delete_room));
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("room_id", roomArray.optJSONObject(position).optString("id"));
                            // The delete request goes with an access token; the list is changed
                            // only when the reply's success field is "1", and any other reply just
                            // shows its message.
                            PostHelper.PostMethodWithAccessToken(mContext, URLUtils.DELETE_ROOM, data, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    if (object != null) {
                                        if (object.optString("success").equalsIgnoreCase("1")) {
                                            BuddyUtils.ShowToast(object.optString("message"));
                                            // Removes the row by its captured position, then
                                            // notifyDataSetChanged rebinds every visible row so
                                            // each listener picks up its shifted position.
                                            roomArray.remove(position);
                                            notifyDataSetChanged();
                                            fullViewDialog.dismiss();
                                            // With the list now empty, the placeholder in
                                            // AccountFragment's static view is shown with the
                                            // no-rooms text; that view must already be set when a
                                            // delete succeeds.
                                            if (roomArray.length() <= 0) {
                                                RelativeLayout relativeLayout = AccountFragment.view.findViewById(R.id.room_error_layout);
                                                relativeLayout.setVisibility(View.VISIBLE);
                                                ImageView errorImage = relativeLayout.findViewById(R.id.error_image);
                                                errorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_error_outline));
                                                TextView errorText = relativeLayout.findViewById(R.id.error_text);
                                                errorText.setText(mContext.getResources().getString(R.string.no_rooms));

                                            }

                                            // The flag follows the count left after deleting: 4
                                            // remaining sets it to 1, 3 sets it to 0, so deleting
                                            // one of 4 rooms clears it.
                                            if (roomArray.length() >= 4) {
                                                AccountFragment.roomRestricted = 1;
                                            } else {
                                                AccountFragment.roomRestricted =0 ;
                                            }


                                        } else {
                                            BuddyUtils.ShowToast(object.optString("message"));
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Only building the request body can throw; the error is logged and
                            // the dialog stays open.
                            e.printStackTrace();
                        }
                    }
                });
                Button no = fullViewDialog.findViewById(R.id.no);
                BuddyUtils.customView(no, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullViewDialog.dismiss();
                    }
                });

                fullViewDialog.show();


            }
        });


        holder.room_edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens CreateRoomActivity in edit mode ("edit" = "1") for this row's room id; the
                // list itself is not changed here.
                mContext.startActivity(new Intent(mContext, CreateRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("edit", "1").putExtra("roomId", roomArray.optJSONObject(position).optString("id")));

            }
        });


    }

    @Override
    public int getItemCount() {
        return roomArray.length();
    }

    /**
     * Holds only view references; all row data is read from roomArray by position when the row is
     * bound.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView roomName;
        private ImageView roomDeleteIcon, room_edit_icon, roomTypes;
        private RoundedImageView roomImage;
        private ProgressBar progressBar;
        private ImageView isPremium;

        public MyViewHolder(View itemView) {
            super(itemView);

            roomImage = itemView.findViewById(R.id.room_image);
            roomDeleteIcon = itemView.findViewById(R.id.room_delete_icon);
            room_edit_icon = itemView.findViewById(R.id.room_edit_icon);
            roomTypes = itemView.findViewById(R.id.room_types);
            roomName = itemView.findViewById(R.id.room_name);
            progressBar = itemView.findViewById(R.id.progress_bar);
            isPremium = itemView.findViewById(R.id.premium_room);

        }
    }


}
