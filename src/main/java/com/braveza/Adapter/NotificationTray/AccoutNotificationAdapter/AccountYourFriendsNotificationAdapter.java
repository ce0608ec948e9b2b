/*
 * Binds a list of account notifications held in a JSON array, where each entry's view_type chooses
 * between a notification row and a read-more row. A notification row shows the sender's avatar, a
 * post or comment thumbnail, an influential badge, and a message with a styled leading username
 * and a styled trailing time. When the entry lists several users, the row also shows a grid of
 * them. Tapping read-more posts the next page number, appends the returned entries and a fresh
 * read-more row to BaseActivity.accountFollowArray, drops the tapped row and refreshes the list.
 * The page counter BaseActivity.profile_follow_page_number is static state shared across taps.
 */
package com.braveza.Adapter.NotificationTray.AccoutNotificationAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.BaseActivity;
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

public class AccountYourFriendsNotificationAdapter extends RecyclerView.Adapter<AccountYourFriendsNotificationAdapter.MyViewHolder> {

    private JSONArray jsonArray;
    private Context mContext;

    public AccountYourFriendsNotificationAdapter(Context context, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.mContext = context;
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the notification layout, and every other type gets the read-more layout.
        // MyViewHolderReadMore extends MyViewHolder, so its constructor also looks up the
        // notification view ids, and findViewById returns null for any id that layout lacks.
        if (viewType == 1) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.scroll_notification_list_item, null));
        } else {
            return new MyViewHolderReadMore(LayoutInflater.from(mContext).inflate(R.layout.read_more_layout, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a view_type of "1", in any case, marks a notification row. A missing key gives
        // optString's empty string, which maps to 2 like any other value.
        if (jsonArray.optJSONObject(position).optString("view_type").equalsIgnoreCase("1")) {
            return 1;
        } else {
            return 2;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Any exception while binding is printed and swallowed, so the row keeps whatever the
        // recycled holder last showed.
        try {
            switch (holder.getItemViewType()) {
                case 1:

                    BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position).optString("user_image"),
                            holder.progressBar, holder.userImage, mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo));

                    // Only the length of the username is used below, as the end of the bold and
                    // coloured prefix.
                    final String userName = jsonArray.optJSONObject(position).optString("username");

                    // NewComment notifications show the comment's image, and every other
                    // notify_type shows the post thumbnail.
                    if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("NewComment")) {
                        Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("comment_image")).into(holder.notifyImg);
                    } else {
                        Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_thumb")).into(holder.notifyImg);
                    }

                    // INVISIBLE rather than GONE keeps the badge's space, so rows with and without
                    // the badge line up the same way.
                    if (jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
                        holder.influential.setVisibility(View.VISIBLE);
                    } else {
                        holder.influential.setVisibility(View.INVISIBLE);
                    }

                    // The formatted time is appended after a single space, so it fills the last
                    // notificationTime.length() characters of the message text.
                    String notificationTime = BuddyUtils.NotifyPostDate(jsonArray.optJSONObject(position)
                            .optString("created_at"));

                    // The SPANNABLE buffer type makes getText return a Spannable, which is what
                    // lets the cast below succeed.
                    holder.msg.setText(jsonArray.optJSONObject(position).optString("notify_message") + " "
                            + notificationTime, TextView.BufferType.SPANNABLE);
                    int length = holder.msg.getText().length();
                    Spannable spannable = (Spannable) holder.msg.getText();

                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The bold range assumes
                    // notify_message starts with the username. The range is kept within the text
                    // length.
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(userName.length(), length), 33);
                    // Colours the same username prefix that the bold span covers.
                    spannable.setSpan(new ForegroundColorSpan(0xffce140a), 0, Math.min(userName.length(), length), 33);
                    // Greys the trailing time. For a 14-character message and a 3-character time
                    // the text is 18 long, so the span runs from 15 to 18.
                    spannable.setSpan(new ForegroundColorSpan(0xffa3a3a3), (length - notificationTime.length()), length, 33);

                    final JSONArray allPost = jsonArray.optJSONObject(position).optJSONArray("all_users");

                    // Holders are recycled, so the row click and the user grid are reset before
                    // the checks below run. Without this, a row could keep the listener or grid of
                    // an entry bound to it earlier.
                    holder.itemView.setOnClickListener(null);
                    holder.postMoreList.setVisibility(View.GONE);
                    if (allPost != null) {
                        Log.e("SYFN", "onBindViewHolder: " + allPost);
                        // With several users, they show in a six-column grid with its own adapter,
                        // which caps them at 15. With exactly one, the grid stays hidden and a tap
                        // anywhere on the row opens that user's profile. An empty or missing
                        // all_users leaves both reset.
                        if (allPost.length() > 1) {
                            holder.postMoreList.setVisibility(View.VISIBLE);
                            holder.postMoreList.setLayoutManager(new GridLayoutManager(mContext, 6));
                            AccountYourFriendsGridViewList yourFriendsGridViewList = new AccountYourFriendsGridViewList(mContext, allPost);
                            holder.postMoreList.setAdapter(yourFriendsGridViewList);
                        } else if (allPost.length() == 1) {
                            holder.postMoreList.setVisibility(View.GONE);
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String userId = allPost.optJSONObject(0).optString("posted_by");
                                    mContext.startActivity(new Intent(mContext, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .putExtra("userId", userId));
                                }
                            });
                        }
                    }

                    // The avatar opens the profile of the entry's own posted_by, separately from
                    // the all_users handling above.
                    holder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            intent.putExtra("userId", jsonArray.optJSONObject(position).optString("posted_by"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    MyViewHolderReadMore myViewHolderReadMore = (MyViewHolderReadMore) holder;
                    // The label comes from the entry's readMore field, which the pagination code
                    // below sets to "Read More" on each read-more row it appends.
                    myViewHolderReadMore.readMore.setText(jsonArray.optJSONObject(position).optString("readMore"));

                    myViewHolderReadMore.readMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The page number is raised when a reply with a "follow" array
                            // arrives, so a failed page is asked for again on the next tap.
                            final int nextPage = BaseActivity.profile_follow_page_number + 1;
                            // The request body is only {"page_number": nextPage}, so with the
                            // counter at 2 a tap asks for page 3.
                            final JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("page_number", nextPage);
                                // The post carries the access token and uses the shared
                                // BaseActivity context. onSuccess runs later, which is why it
                                // checks the counter again before using the reply.
                                PostHelper.PostMethodWithAccessToken(BaseActivity.mContext,
                                        URLUtils.PROFILE_FOLLOW_PAGINATION, jsonObject, new VolleyCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                // A reply for a page already loaded is ignored.
                                                if (response != null && nextPage == BaseActivity.profile_follow_page_number + 1) {
                                                    JSONArray follow = response.optJSONArray("follow");

                                                    if (follow != null) {
                                                        // The counter advances only here, to the page this
                                                        // reply answers, so the next tap asks for the page
                                                        // after it.
                                                        BaseActivity.profile_follow_page_number = nextPage;
                                                        // An empty page only shows the up-to-date toast. The
                                                        // read-more row is still re-added below, so the user
                                                        // can tap again later.
                                                        if (follow.length() <= 0) {
                                                            BuddyUtils.ShowToast(BaseActivity.mContext.getResources()
                                                                    .getString(R.string.you_are_up_to_date));
                                                        } else {

                                                            for (int i = 0; i < follow.length(); i++) {

                                                                try {
                                                                    JSONObject localJsonObj = follow.optJSONObject(i);
                                                                    // Each new entry is tagged view_type 1 so
                                                                    // getItemViewType renders it as a notification row.
                                                                    localJsonObj.put("view_type", "1");
                                                                    BaseActivity.accountFollowArray.put(localJsonObj);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                        // A fresh read-more entry is appended after the new
                                                        // items, so the pagination trigger stays the last
                                                        // entry in accountFollowArray.
                                                        try {
                                                            JSONObject localJsonObj = new JSONObject();
                                                            localJsonObj.put("readMore", "Read More");
                                                            localJsonObj.put("view_type", "2");
                                                            BaseActivity.accountFollowArray.put(localJsonObj);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Removes the tapped read-more row from this
                                                        // adapter's array by its bound position. Every row
                                                        // is then redrawn, because entries were both added
                                                        // and removed.
                                                        jsonArray.remove(position);
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, read-more rows included, with no cap.
        return jsonArray.length();
    }

    /**
     * Holds the notification-row views. The fields are private, but the enclosing adapter can
     * still read them directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView notifyImg;
        private CircleImageView userImage;
        private TextView msg;
        private ProgressBar progressBar;
        private ImageView influential;
        private RecyclerView postMoreList;

        public MyViewHolder(View view) {
            super(view);
            notifyImg = view.findViewById(R.id.description_image);
            userImage = view.findViewById(R.id.contactImage);
            msg = view.findViewById(R.id.notification_msg);
            progressBar = view.findViewById(R.id.progress_bar);
            influential = view.findViewById(R.id.influential);
            postMoreList = view.findViewById(R.id.more_post_list);
        }
    }

    /**
     * Being a subclass lets this holder be returned from onCreateViewHolder as a MyViewHolder.
     * Case 2 casts it back to reach its label.
     */
    private class MyViewHolderReadMore extends MyViewHolder {
        private TextView readMore;

        public MyViewHolderReadMore(View view) {
            super(view);
            readMore = itemView.findViewById(R.id.readMore);

        }
    }
}
