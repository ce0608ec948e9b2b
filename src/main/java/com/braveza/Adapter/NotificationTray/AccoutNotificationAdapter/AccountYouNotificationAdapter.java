/*
 * Shows a user's notification list from a JSON array, in which each row is either a notification
 * (view_type "1") or a "Read More" row (any other view_type). getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. For "Request",
 * "Accepted" and "Follow" rows it shows different buttons and highlights. Accept and reject taps
 * go through acceptAndReject, which posts to the server and, on success, drops the row from the
 * list and from the cached "notification_data" entry. A Read More tap fetches the next page, using
 * and advancing the shared page number and row array in BaseActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AccountYouNotificationAdapter extends RecyclerView.Adapter<AccountYouNotificationAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Rows for the list, each a JSONObject keyed by view_type; acceptAndReject and the Read More
     * handler remove entries from it in place, and positions captured at bind time index into it.
     */
    private JSONArray jsonArray;

    /**
     * Keeps the caller's array object itself, so removals done by this adapter are seen by whoever
     * passed it in.
     */
    public AccountYouNotificationAdapter(Context mContext, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public AccountYouNotificationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Only view type 1 gets the notification layout; every other value gets the read-more
        // layout, wrapped in the subclass holder so it still fits the adapter's MyViewHolder type.
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.scroll_notification_list_item, null);
            return new MyViewHolder(itemView);
        }

        itemView = inflater.inflate(R.layout.read_more_layout, null);
        return new MyViewHolderReadMore(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Any exception while binding is printed and swallowed, so a malformed row is left partly
        // bound instead of crashing the list.
        try {
            switch (holder.getItemViewType()) {
                case 1:
                    // The gray logo drawable is handed to BuddyUtils along with the row's
                    // user_image URL and the row's progress bar.
                    BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position)
                                    .optString("user_image"), holder.progressBar,
                            holder.userImage, mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo));

                    String username = jsonArray.optJSONObject(position).optString("username");
                    String postDate = BuddyUtils.NotifyPostDate(jsonArray.optJSONObject(position).optString("created_at"));
                    // The date is appended after a space, e.g. notify_message "alex followed you"
                    // and date "2h" give "alex followed you 2h". BufferType.SPANNABLE is needed so
                    // the text can be cast to Spannable below.
                    holder.msg.setText(jsonArray.optJSONObject(position).optString("notify_message") + " " + postDate, TextView.BufferType.SPANNABLE);
                    // Full text length, 20 in the example; the date span runs from 20 - 2 = 18 to
                    // 20, and the name span from 0 to min(4, 20) = 4 for username "alex".
                    int phrasePosition = holder.msg.getText().length();

                    // Reset first because holders are recycled; only the Request and Accepted
                    // branches turn the request area back on.
                    holder.notifyImg.setVisibility(View.GONE);
                    holder.requestLayout.setVisibility(View.GONE);

                    if (jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
                        holder.influential.setVisibility(View.VISIBLE);
                    }else {
                        holder.influential.setVisibility(View.INVISIBLE);
                    }

                    // Request: green accept and red reject buttons, with the "accepted" icon and
                    // the user grid hidden.
                    if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Request")) {
                        holder.requestLayout.setVisibility(View.VISIBLE);

                        BuddyUtils.FullRadiusCustomView(holder.accept, mContext.getResources().getColor(R.color.btn_green), 0);
                        BuddyUtils.FullRadiusCustomView(holder.reject, mContext.getResources().getColor(R.color.like_red), 0);

                        holder.accept.setVisibility(View.VISIBLE);
                        holder.reject.setVisibility(View.VISIBLE);

                        holder.postMoreList.setVisibility(View.GONE);
                        holder.accepted.setVisibility(View.GONE);

                        // Bold red over the leading username and gray over the trailing date.
                        // Math.min stops the name span from passing the text end when the username
                        // is longer than the message.
                        Spannable spanRange = (Spannable) holder.msg.getText();
                        spanRange.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(username.length(), phrasePosition), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanRange.setSpan(new ForegroundColorSpan(0xFFCE140A), 0, Math.min(username.length(), phrasePosition), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanRange.setSpan(new ForegroundColorSpan(0xFFA3A3A3), phrasePosition - postDate.length(), phrasePosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }else if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Accepted")) {
                        holder.requestLayout.setVisibility(View.VISIBLE);

                        holder.accept.setVisibility(View.GONE);
                        holder.reject.setVisibility(View.GONE);

                        holder.postMoreList.setVisibility(View.GONE);

                        BuddyUtils.FullRadiusCustomView(holder.accepted, mContext.getResources().getColor(R.color.bg_color), mContext.getResources().getColor(R.color.gray));
                        holder.accepted.setVisibility(View.VISIBLE);

                    }else if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Follow")) {
                        Spannable spanRange = (Spannable) holder.msg.getText();
                        spanRange.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(username.length(), phrasePosition), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanRange.setSpan(new ForegroundColorSpan(0xFFCE140A), 0, Math.min(username.length(), phrasePosition), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanRange.setSpan(new ForegroundColorSpan(0xFFA3A3A3), phrasePosition - postDate.length(), phrasePosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // This local array shadows the field only inside this block; the click
                        // listeners further down are outside it and read the adapter's own array.
                        JSONArray jsonArray = this.jsonArray.optJSONObject(position).optJSONArray("all_users");
                        if (jsonArray != null) {
                            Log.e("SYFN", "onBindViewHolder: "+jsonArray);
                            // The grid appears only when more than one user is listed; with
                            // exactly one, it is hidden. If all_users is absent, the grid's
                            // visibility is left as it was.
                            if (jsonArray.length() > 1) {
                                holder.postMoreList.setVisibility(View.VISIBLE);
                                // Six avatars per grid row.
                                holder.postMoreList.setLayoutManager(new GridLayoutManager(mContext,6));
                                AccountYourFriendsGridViewList notificationAdapter = new AccountYourFriendsGridViewList(mContext,jsonArray);
                                holder.postMoreList.setAdapter(notificationAdapter);
                            }else {
                                holder.postMoreList.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Tapping the message or the avatar opens the profile of the row's posted_by
                    // user.
                    holder.msg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            intent.putExtra("userId", jsonArray.optJSONObject(position).optString("posted_by"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    });

                    holder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            intent.putExtra("userId", jsonArray.optJSONObject(position).optString("posted_by"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    });

                    // Accept is sent at once with status "1"; reject below asks for confirmation
                    // first.
                    holder.accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            acceptAndReject(position,"1");
                        }
                    });

                    holder.reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation reuses the logout dialog layout with the
                            // cancel-request text. Only "yes" sends status "0"; "no" just closes
                            // the dialog.
                            final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
                            fullViewDialog.setContentView(R.layout.logout_dialog);

                            Button yesButton = fullViewDialog.findViewById(R.id.yes);
                            BuddyUtils.customView(yesButton, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));

                            TextView msgText = fullViewDialog.findViewById(R.id.msg);
                            msgText.setText(mContext.getResources().getString(R.string.cancel_request));

                            Button noButton = fullViewDialog.findViewById(R.id.no);
                            BuddyUtils.customView(noButton, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));

                            fullViewDialog.show();
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fullViewDialog.dismiss();
                                    acceptAndReject(position,"0");
                                }

                            });

                            noButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fullViewDialog.dismiss();
                                }
                            });
                        }
                    });
                    break;


                case 2:
                    // The cast holds because onCreateViewHolder builds every non-type-1 holder as
                    // MyViewHolderReadMore.
                    MyViewHolderReadMore readMore = (MyViewHolderReadMore) holder;
                    readMore.readMore.setText(jsonArray.optJSONObject(position).optString("readMore"));
                    readMore.readMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The shared page number advances only once the server answers.
                            final int nextPage = BaseActivity.profile_you_page_number + 1;

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("page_number", nextPage);
                                PostHelper.PostMethodWithAccessToken(BaseActivity.mContext, URLUtils.PROFILE_YOU_PAGINATION, jsonObject, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // The row is looked up again when the response arrives.
                                        // The list changes only while that position still holds a
                                        // non-notification row, so a late response cannot remove a
                                        // real notification.
                                        JSONObject row = AccountYouNotificationAdapter.this.jsonArray.optJSONObject(position);
                                        if (response != null && row != null && !row.optString("view_type").equalsIgnoreCase("1")) {
                                            BaseActivity.profile_you_page_number = nextPage;
                                            JSONArray jsonArray = response.optJSONArray("you");
                                            BuddyUtils.LogDebugMessage("Account_jsonArray_reload", String.valueOf(jsonArray));
                                            if (jsonArray != null) {
                                                // An empty page shows the up-to-date toast and keeps
                                                // the Read More row and the page number as they are.
                                                if (jsonArray.length() <= 0) {
                                                    BuddyUtils.ShowToast(BaseActivity.mContext.getResources().getString(R.string.you_are_up_to_date));
                                                } else {
                                                    // The Read More row is dropped from both this
                                                    // adapter's array and BaseActivity.accountYouArray
                                                    // before the new page is appended.
                                                    AccountYouNotificationAdapter.this.jsonArray.remove(position);
                                                    BaseActivity.accountYouArray.remove(position);
                                                    notifyItemRemoved(position);

                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        try {
                                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                                            // Each fetched item is tagged "1" so getItemViewType
                                                            // treats it as a notification row.
                                                            jsonObject.put("view_type", "1");
                                                            BaseActivity.accountYouArray.put(jsonObject);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    try {
                                                        // A fresh Read More row is appended after the page,
                                                        // so more pages can be loaded from the end of the
                                                        // list.
                                                        JSONObject jsonObject = new JSONObject();
                                                        jsonObject.put("readMore", "Read More");
                                                        jsonObject.put("view_type", "2");
                                                        BaseActivity.accountYouArray.put(jsonObject);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    BuddyUtils.LogDebugMessage("Account", BaseActivity.accountYouArray.toString());
                                                    BuddyUtils.LogDebugMessage("Account_jsonArray", AccountYouNotificationAdapter.this.jsonArray.toString());
                                                    // A full refresh follows the single-item removal
                                                    // because rows were also appended.
                                                    notifyDataSetChanged();
                                                }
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
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posts the accept ("1") or reject ("0") decision for the row at position, using its posted_by
     * as user_request_id and its id. On success it updates the cached notification data and then
     * removes the row.
     */
    private void acceptAndReject(final int position, final String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_accepted", status);
            jsonObject.put("user_request_id",jsonArray.optJSONObject(position).optString("posted_by"));
            jsonObject.put("id",jsonArray.optJSONObject(position).optString("id"));

            PostHelper.PostMethodWithAccessToken(mContext, URLUtils.HANDLE_REQUEST, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A missing response or any success value other than "1" leaves both the list
                    // and the cache unchanged.
                    if (response != null) {
                        if (response.optString("success").equalsIgnoreCase("1")) {

                            // Looks in the cached profile_notifications.you list for the entry
                            // with this row's id. It is dropped only when the row is a Request,
                            // and only the first match is removed.
                            String string = BuddyUtils.getKey(mContext, "notification_data");
                            if (string != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    JSONObject jsonObject1 = jsonObject.optJSONObject("profile_notifications");
                                    JSONArray you = jsonObject1.optJSONArray("you");
                                    if (you != null) {
                                        for (int i = 0; i < you.length(); i++) {
                                            if (you.optJSONObject(i).optString("id")
                                                    .equalsIgnoreCase(jsonArray.optJSONObject(position).optString("id"))) {
                                                if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Request")) {
                                                    you.remove(i);
                                                    break;
                                                }
                                            }
                                        }
                                        // The edited list is written back into the parsed object
                                        // and stored again under the same key.
                                        jsonObject1.put("you",you);
                                        jsonObject.remove("profile_notifications");
                                        jsonObject.put("profile_notifications", jsonObject1);
                                        BuddyUtils.putKey(mContext, "notification_data", jsonObject.toString());
                                        Log.e("ChangedArray", "onSuccess: " + BuddyUtils.getKey(mContext, "notification_data"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            // The row is removed only after the cache loop, because that loop
                            // still reads the row's id and notify_type at this position.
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

    /**
     * A missing or unexpected view_type falls through to 2, so such rows show as Read More rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (jsonArray.optJSONObject(position).optString("view_type").equalsIgnoreCase("1")) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Holder for the Read More row; the base constructor also runs its lookups on this layout.
     */
    private class MyViewHolderReadMore extends MyViewHolder {
        private TextView readMore;

        public MyViewHolderReadMore(View view) {
            super(view);
            readMore = itemView.findViewById(R.id.readMore);
        }
    }

    /**
     * Holds the views of one notification row, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView postMoreList;
        private CircleImageView userImage;
        private TextView msg;
        private RoundedImageView notifyImg;
        private ProgressBar progressBar;
        private ImageView accept, accepted, reject, influential;
        private RelativeLayout requestLayout;

        public MyViewHolder(View view) {
            super(view);
            notifyImg = view.findViewById(R.id.description_image);
            userImage = view.findViewById(R.id.contactImage);
            msg = view.findViewById(R.id.notification_msg);
            progressBar = view.findViewById(R.id.progress_bar);
            accept = view.findViewById(R.id.accept_btn);
            accepted = view.findViewById(R.id.accepted_btn);
            reject = view.findViewById(R.id.reject_btn);
            requestLayout = view.findViewById(R.id.request_layout);
            influential = view.findViewById(R.id.influential);
            postMoreList = view.findViewById(R.id.more_post_list);
        }
    }
}
