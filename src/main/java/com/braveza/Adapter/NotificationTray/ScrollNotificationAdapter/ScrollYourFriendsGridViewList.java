/*
 * Feeds a grid of post thumbnails from a JSON array of posts to a RecyclerView, showing at most
 * the first 15 posts. Each cell loads "post_thumb" when it is a valid URL and otherwise
 * "post_user_image", with a gray logo shown if loading fails. Tapping a cell resets
 * BuddyUtils.comment_reload to 0 and opens that post's detail screen.
 */
package com.braveza.Adapter.NotificationTray.ScrollNotificationAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import org.json.JSONArray;

public class ScrollYourFriendsGridViewList extends RecyclerView.Adapter<ScrollYourFriendsGridViewList.MyViewHolder> {
    private Context mContext;
    private JSONArray jsonArray;

    public ScrollYourFriendsGridViewList(Context mContext, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the cell layout's root layout params are dropped.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.notification_grid_view_item_layout, null));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position) {
        // Example: a "post_thumb" of "abc" is not a valid URL, so the cell loads the post author's
        // image instead.
        if (URLUtil.isValidUrl(jsonArray.optJSONObject(position).optString("post_thumb"))) {
            Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_thumb")).apply(RequestOptions.errorOf(BaseActivity.mContext.getResources().
                    getDrawable(R.drawable.gray_voiz_app_logo))).into(myViewHolder.notifyImg);
        } else {
            Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_user_image")).apply(RequestOptions.errorOf(BaseActivity.mContext.getResources().
                    getDrawable(R.drawable.gray_voiz_app_logo))).into(myViewHolder.notifyImg);
        }
        myViewHolder.notifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before opening the post so the shared reload flag starts from 0 for the
                // detail screen.
                BuddyUtils.comment_reload = 0;
                final String post_id = jsonArray.optJSONObject(position).optString("post_id");
                // CLEAR_TOP brings an existing detail screen lower in the stack forward instead of
                // stacking a new one.
                mContext.startActivity(new Intent(mContext, PostDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("from_premium_comment", "0").putExtra("post_id", post_id));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 20 posts give 15 cells and 4 posts give 4 cells, so only the first 15 entries
        // are ever bound.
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
