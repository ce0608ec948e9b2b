/*
 * Lists the members of a room from a JSON array, with each row showing avatar, name, an Admin or
 * Contributor tag, an influential badge and, where allowed, a remove button. Tapping a row opens
 * that member's profile. The remove button opens a confirmation dialog; confirming posts the
 * removal, takes the member out of this list, and deletes the same id from the shared
 * CreateRoomActivity.roomMembers array.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braveza.Activity.CreateRoomActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewRoomMemberAdapter extends RecyclerView.Adapter<ViewRoomMemberAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Member rows, each read for user_image, username, id, room_id, edit_option, admin,
     * post_access and is_influential. Rows are removed from it in place when a member is removed.
     */
    private JSONArray searchArray;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;
        private TextView userName, userContent;
        private ImageView remove_member,influential;
        private ProgressBar progressBar;
        private TextView adminTextView;

        public MyViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_bar);
            circleImageView = view.findViewById(R.id.contactImage);
            userName = view.findViewById(R.id.contactName);
            userContent = view.findViewById(R.id.contactPhone);
            remove_member = view.findViewById(R.id.add_to_room);
            adminTextView = view.findViewById(R.id.admin_txt);
            influential = view.findViewById(R.id.influential);
        }
    }

    /**
     * Keeps the caller's array object itself, so removals here also change the caller's array.
     */
    public ViewRoomMemberAdapter(Context mContext, JSONArray mContactList) {
        this.searchArray = mContactList;
        this.mContext = mContext;
    }


    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        itemView = inflater.inflate(R.layout.contact_list_item, null);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        BuddyUtils.CircleViewImageLoader(mContext,
                searchArray.optJSONObject(position).optString("user_image"),
                holder.progressBar,holder.circleImageView,
                mContext.getResources().getDrawable(R.drawable.ic_user));

        // The phone text is hidden, and the layout's add-to-room button is restyled as a red close
        // button that serves as the remove control.
        holder.userContent.setVisibility(View.GONE);
        holder.userName.setText(searchArray.optJSONObject(position).optString("username"));
        BuddyUtils.FullRadiusCustomView(holder.remove_member,mContext.getResources().getColor(R.color.like_red),0);
        holder.remove_member.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_close_white));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("userId",searchArray.optJSONObject(position).optString("id"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });

        // edit_option "1" shows the remove button, but the admin check below can hide it again.
        if (searchArray.optJSONObject(position).optString("edit_option").equalsIgnoreCase("1")) {
            holder.remove_member.setVisibility(View.VISIBLE);
        }else {
            holder.remove_member.setVisibility(View.GONE);
        }

        // Admins always get the Admin tag and never a remove button. E.g. admin "1" with
        // edit_option "1" still ends with the button hidden.
        if (searchArray.optJSONObject(position).optString("admin").equalsIgnoreCase("1")) {
            BuddyUtils.RoomRadiusCustomView(holder.adminTextView,mContext.getResources().getColor(R.color.colorAccent),mContext.getResources().getColor(R.color.colorAccent));
            holder.adminTextView.setText("Admin");
            holder.adminTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.adminTextView.setVisibility(View.VISIBLE);

            holder.remove_member.setVisibility(View.GONE);
        }else {
            holder.adminTextView.setVisibility(View.GONE);
            // For a non-admin, post_access "1" shows the Contributor tag; any other value hides
            // the tag.
            if (searchArray.optJSONObject(position).optString("post_access").equalsIgnoreCase("1")) {
                BuddyUtils.RoomRadiusCustomView(holder.adminTextView,mContext.getResources().getColor(R.color.colorAccent),mContext.getResources().getColor(R.color.colorAccent));
                holder.adminTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.adminTextView.setText("Contributor");
                holder.adminTextView.setVisibility(View.VISIBLE);
            }else {
                holder.adminTextView.setVisibility(View.GONE);
            }
        }


        // The badge uses INVISIBLE, not GONE, so the row keeps the same spacing either way.
        if (searchArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
            holder.influential.setVisibility(View.VISIBLE);
        }else {
            holder.influential.setVisibility(View.INVISIBLE);
        }

        holder.remove_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the member's avatar, falling back to the default user icon if
                // loading fails.
                final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
                fullViewDialog.setContentView(R.layout.un_follow_dialog);

                CircleImageView profileImage = fullViewDialog.findViewById(R.id.profile_image);
                Glide.with(mContext).load(searchArray.optJSONObject(position)
                        .optString("user_image"))
                        .apply(new RequestOptions().error(mContext.getResources().getDrawable(R.drawable.ic_user)))
                        .into(profileImage);

                Button yesButton = fullViewDialog.findViewById(R.id.yes);
                BuddyUtils.customView(yesButton,mContext.getResources().getColor(R.color.black),mContext.getResources().getColor(R.color.black));

                TextView msgText = fullViewDialog.findViewById(R.id.msg);
                // post_access "1" and "0" pick different messages; any other value leaves the
                // message the dialog layout already has.
                if (searchArray.optJSONObject(position).optString("post_access").equalsIgnoreCase("1")) {
                    msgText.setText(mContext.getResources().getString(R.string.remove_contributor_msg));
                }else if (searchArray.optJSONObject(position).optString("post_access").equalsIgnoreCase("0")){
                    msgText.setText(mContext.getResources().getString(R.string.remove_member_msg));
                }

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("room_id",searchArray.optJSONObject(position).optString("room_id"));
                            jsonObject.put("member_id",searchArray.optJSONObject(position).optString("id"));
                            jsonObject.put("status","0");
                            // The removal is posted without a progress indicator, and its callback
                            // ignores the response. The local list below is updated right away,
                            // whatever the server answers.
                            PostHelper.PostMethodWithOutProgress(mContext, URLUtils.UPDATE_ROOM_MEMBER, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        fullViewDialog.dismiss();

                        // The id is read before the row is removed, since afterwards this position
                        // would point at the next member.
                        String removed_user = searchArray.optJSONObject(position).optString("id");
                        searchArray.remove(position);
                        notifyDataSetChanged();

                        // Only the first entry in the shared roomMembers array with a matching id
                        // is removed; ids are compared ignoring case.
                        for (int i = 0; i < CreateRoomActivity.roomMembers.length(); i++) {
                            if (removed_user.equalsIgnoreCase(CreateRoomActivity.roomMembers.optJSONObject(i)
                                    .optString("id"))) {
                                CreateRoomActivity.roomMembers.remove(i);
                                break;
                            }
                        }
                    }
                });

                Button noButton = fullViewDialog.findViewById(R.id.no);
                BuddyUtils.customView(noButton,mContext.getResources().getColor(R.color.white),mContext.getResources().getColor(R.color.black));
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullViewDialog.dismiss();
                    }
                });
                fullViewDialog.show();
            }
        });
    }

    /**
     * Row count comes straight from the array, so removals show up on the next refresh.
     */
    @Override
    public int getItemCount() {
        return searchArray.length();
    }
}
