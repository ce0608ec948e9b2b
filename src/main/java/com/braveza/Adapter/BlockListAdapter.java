/*
 * Lists blocked users from a JSON array, one row per element with an avatar and the "username",
 * and lets each one be unblocked. A row's button opens a confirmation dialog, and confirming posts
 * the row's "id" to the unblock endpoint. When the reply's "success" is "1", the element is
 * removed from the array and the dialog is closed. The list or the caller's error layout is then
 * shown, depending on whether any rows remain. The array, error layout and RecyclerView are handed
 * in by the caller and changed in place here, so the caller sees the removals too.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.MyViewHolder> {

    /**
     * Rows come from this array, and each element is read as an object with "user_image",
     * "username" and "id" keys; the item count is its length.
     */
    private JSONArray jsonArray;
    private Context mContext;
    /**
     * Shown in place of the list once the last row has been unblocked, and hidden again while rows
     * remain.
     */
    private RelativeLayout error_layout;
    private RecyclerView block_list;

    public BlockListAdapter(JSONArray jsonArray, Context mContext, RelativeLayout error_layout, RecyclerView block_list) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
        this.block_list = block_list;
        this.error_layout = error_layout;
    }

    @Override
    @NonNull
    @SuppressLint("InflateParams")
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the item root's layout_
        // attributes.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.block_list_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The image helper gets the row's progress bar and the ic_user drawable alongside the URL
        // from "user_image".
        BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position).optString("user_image"), holder.progressBar, holder.userImage, mContext.getResources().getDrawable(R.drawable.ic_user));
        holder.name.setText(jsonArray.optJSONObject(position).optString("username"));

        holder.unBlock.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Reuses the logout dialog layout and retitles its header, so the same yes/no
                // buttons serve as the unblock confirmation.
                final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
                fullViewDialog.setContentView(R.layout.logout_dialog);
                fullViewDialog.show();

                Button yes = fullViewDialog.findViewById(R.id.yes);
                TextView header = fullViewDialog.findViewById(R.id.header);
                header.setTypeface(BuddyUtils.Avenir_Medium(mContext));
                header.setVisibility(View.VISIBLE);
                header.setText("Profile Unblock");
                BuddyUtils.customView(yes, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));
                TextView msg = fullViewDialog.findViewById(R.id.msg);
                msg.setText(mContext.getResources().getString(R.string.unblock_user_msg));
                Button no = fullViewDialog.findViewById(R.id.no);
                BuddyUtils.customView(no, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The body carries only the row's "id", sent as "user_id"; position is
                            // the one captured when this row was bound.
                            jsonObject.put("user_id", jsonArray.optJSONObject(position).optString("id"));
                            PostHelper.PostMethodWithAccessToken(mContext, URLUtils.USER_UNBLOCK, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    // A null reply does nothing, and a reply without success "1"
                                    // only shows the server message; in both cases the dialog
                                    // stays open.
                                    if (object != null) {
                                        if (object.optString("success").equalsIgnoreCase("1")) {
                                            // The removal is announced, the element is dropped
                                            // from the array, and then the whole list is refreshed
                                            // so later rows rebind with their new positions.
                                            notifyItemRemoved(position);
                                            jsonArray.remove(position);
                                            notifyDataSetChanged();
                                            fullViewDialog.dismiss();
                                            // For example, unblocking the only remaining user
                                            // leaves length 0, so the list is hidden and the error
                                            // layout is filled with the blocked-user image and
                                            // text.
                                            if (jsonArray.length()>0){
                                                error_layout.setVisibility(View.GONE);
                                                block_list.setVisibility(View.VISIBLE);
                                            }else {
                                                error_layout.setVisibility(View.VISIBLE);
                                                block_list.setVisibility(View.GONE);
                                               ImageView img = error_layout.findViewById(R.id.error_image);
                                               img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_blocked_user_icon_png));
                                               TextView title = error_layout.findViewById(R.id.error_text);
                                               title.setText("No blocked users found");
                                            }
                                        } else {
                                            BuddyUtils.ShowToast(object.optString("message"));
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // A JSON error while building the body is only logged, and no request
                            // is sent.
                            e.printStackTrace();
                        }

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullViewDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Caches the row's avatar, name, unblock button and image progress bar, looked up once when
     * the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView userImage;
        private TextView name;
        private Button unBlock;
        private ProgressBar progressBar;

        private MyViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.block_user_image);
            name = itemView.findViewById(R.id.block_user_name);
            unBlock = itemView.findViewById(R.id.unBlock_btn);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
