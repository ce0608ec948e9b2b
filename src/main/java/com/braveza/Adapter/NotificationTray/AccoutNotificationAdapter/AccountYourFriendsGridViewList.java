/*
 * Shows up to fifteen user avatars from a JSON array as a grid of round images, and tapping one
 * opens the profile screen for the user in that entry. The notification adapter in this package
 * creates one of these for each notification row that lists more than one user, and it sets the
 * six-column grid layout manager.
 */
package com.braveza.Adapter.NotificationTray.AccoutNotificationAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.R;

import org.json.JSONArray;

public class AccountYourFriendsGridViewList extends RecyclerView.Adapter<AccountYourFriendsGridViewList.MyViewHolder> {

    private JSONArray jsonArray;
    private Context mContext;

    /**
     * Keeps the caller's array by reference, so every bind reads entries straight from it by
     * position.
     */
    public AccountYourFriendsGridViewList(Context context, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.mContext = context;
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notification_grid_view_item_layout, null));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Loads the entry's user_image URL into the round view. If the load fails, Glide shows the
        // app logo drawable instead, which is read from the shared BaseActivity context rather
        // than from this adapter's context.
        Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("user_image"))
                .apply(RequestOptions
                        .errorOf(BaseActivity.mContext.getResources().getDrawable
                                (R.drawable.gray_voiz_app_logo))).into(holder.notifyImg);

        holder.notifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads posted_by from the entry at the bound position and passes it as the userId
                // extra. FLAG_ACTIVITY_CLEAR_TOP reuses an existing ProfileActivity in the task
                // and closes the activities above it.
                String userId = jsonArray.optJSONObject(position).optString("posted_by");
                mContext.startActivity(new Intent(mContext, ProfileActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("userId", userId));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the grid at fifteen cells. With 20 users, the first 15 show, laid out by the
        // caller's six-column grid as rows of 6, 6 and 3. Shorter arrays show every entry.
        if (jsonArray.length() > 15) {
            return 15;
        } else {
            return jsonArray.length();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView notifyImg;

        public MyViewHolder(View view) {
            super(view);
            notifyImg = view.findViewById(R.id.grid_view_post_image);

        }
    }
}
