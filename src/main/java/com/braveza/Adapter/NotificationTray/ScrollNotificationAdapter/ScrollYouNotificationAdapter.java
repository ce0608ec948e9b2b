/*
 * Binds a JSON array of notification rows to a RecyclerView, where each object's "view_type" picks
 * either a notification row or a "read more" row. A notification row shows the sender's avatar, an
 * influential badge and the message. The message's first characters, as many as the username has,
 * are bold and green, and its trailing date is gray. The row then shows either one post thumbnail
 * or a six-column grid of posts. Taps open the post, a full-screen zoomable preview or the
 * sender's profile. Tapping the read-more row posts the next page number and appends the returned
 * rows plus a fresh read-more row to BaseActivity.scrollYouArray; page_number carries the paging
 * state between taps.
 */
package com.braveza.Adapter.NotificationTray.ScrollNotificationAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.BaseActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Adapter.NotificationTray.AccoutNotificationAdapter.AccountYourFriendsGridViewList;
import com.braveza.Buddy.BlurBuilder;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the array reference passed in and reads every row from it by position, so getItemCount,
 * getItemViewType and binding all follow that one array.
 */
public class ScrollYouNotificationAdapter extends RecyclerView.Adapter<ScrollYouNotificationAdapter.MyViewHolder> {
    private Context mContext;
    private JSONArray jsonArray;
    /**
     * Kept per adapter instance, so a newly built adapter starts paging from page 2 again.
     */
    private int page_number = 1;
    /**
     * Background view of the most recently opened preview dialog; the blur target writes into this
     * field, so it always points at the latest dialog's view.
     */
    private ImageView bg_image_thumbnail;

    public ScrollYouNotificationAdapter(Context mContext, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // getItemViewType returns only 1 or 2, so any other type gets the read-more layout;
        // inflating with a null parent drops the layout root's layout params, hence the lint
        // suppression.
        if (i == 1) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.scroll_notification_list_item, null));
        } else {
            return new MyViewHolderReadMore(LayoutInflater.from(mContext).inflate(R.layout.read_more_layout, null));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position) {
        try {
            // The whole bind sits inside a try, so a bad row is logged by the catch below and left
            // partly bound rather than crashing the list.
            switch (myViewHolder.getItemViewType()) {
                case 1:
                    // Loads the avatar from "user_image" with a gray logo as fallback, using the
                    // row's progress bar while it loads.
                    BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position).optString("user_image"), myViewHolder.progressBar,
                            myViewHolder.userImage, mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo));
                    final String txt = jsonArray.optJSONObject(position).optString("username");
                    // INVISIBLE rather than GONE keeps the badge's space, so message layout does
                    // not shift between influential and plain rows.
                    if (jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
                        myViewHolder.influential.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.influential.setVisibility(View.INVISIBLE);
                    }
                    // The date is formatted here and again inside the text below from the same
                    // "created_at", and this copy's length locates the gray span at the end of the
                    // text.
                    final String date_text = BuddyUtils.NotifyPostDate(jsonArray.optJSONObject(position).optString("created_at"));
                    // The text is set as SPANNABLE so getText can be cast to Spannable and styled
                    // in place.
                    myViewHolder.msg.setText(jsonArray.optJSONObject(position).optString("notify_message") + " " +
                                    BuddyUtils.NotifyPostDate(jsonArray.optJSONObject(position).optString("created_at")),
                            TextView.BufferType.SPANNABLE);
                    // Example: message "amy liked your post" (19 chars), a space and date "2h"
                    // give 22 chars, so end is 22.
                    int end = myViewHolder.msg.getText().length();
                    Spannable spannable = (Spannable) myViewHolder.msg.getText();
                    /****
                     * To Change the Color and Bold the Starting text
                     *
                     */
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(txt.length(), end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // With username "amy" the bold and green spans cover 0 to 3; Math.min keeps
                    // the span inside the text if the username is longer than the message.
                    spannable.setSpan(new ForegroundColorSpan(0xFF29AC05), 0, Math.min(txt.length(), end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // For the example above the gray span runs from 22 - 2 = 20 to 22, covering
                    // just the date.
                    spannable.setSpan(new ForegroundColorSpan(0xFFA3A3A3), end - date_text.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // optJSONArray yields null when "all_posts" is missing or not an array, which
                    // the check below handles.
                    final JSONArray allPost = jsonArray.optJSONObject(position).optJSONArray("all_posts");
                    // Holders are recycled, so listeners and any pending image load from a
                    // previous row are cleared first; otherwise a reused row could open the old
                    // post or show a late-arriving old thumbnail.
                    myViewHolder.itemView.setOnClickListener(null);
                    myViewHolder.notifyImg.setOnClickListener(null);
                    Glide.with(mContext).clear(myViewHolder.notifyImg);
                    if (allPost != null && allPost.length() > 0) {
                        Log.e("SYFN", "onBindViewHolder: " + allPost);
                        // More than one post shows a six-column grid through
                        // AccountYourFriendsGridViewList and hides the single image.
                        if (allPost.length() > 1) {
                            myViewHolder.postMoreList.setVisibility(View.VISIBLE);
                            myViewHolder.notifyImg.setVisibility(View.GONE);
                            myViewHolder.postMoreList.setLayoutManager(new GridLayoutManager(mContext, 6));
                            AccountYourFriendsGridViewList gridViewList = new AccountYourFriendsGridViewList(mContext, allPost);
                            myViewHolder.postMoreList.setAdapter(gridViewList);
                        } else {
                            // Exactly one post shows its "post_thumb" in the single image view and
                            // hides the grid.
                            Glide.with(mContext).load(allPost.optJSONObject(0).optString("post_thumb")).into(myViewHolder.notifyImg);
                            myViewHolder.notifyImg.setVisibility(View.VISIBLE);
                            myViewHolder.postMoreList.setVisibility(View.GONE);
                            // The row opens the post named by the notification's own "post_id",
                            // not an id taken from the post entry.
                            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String post_id = jsonArray.optJSONObject(position).optString("post_id");
                                    mContext.startActivity(new Intent(mContext, PostDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .putExtra("from_premium_comment", "0").putExtra("post_id", post_id));
                                }
                            });
                        }
                        // Set in both branches, but in the grid branch the image is GONE, so only
                        // a single-post row can be tapped here.
                        myViewHolder.notifyImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preview uses the first post's thumbnail and does nothing
                                // when that string is not a valid URL.
                                setImage(URLUtil.isValidUrl(allPost.optJSONObject(0).optString("post_thumb")),
                                        allPost.optJSONObject(0).optString("post_thumb"));
                            }

                            /**
                             * Set Image On the Dialog View
                             *
                             * @param isUrl
                             * @param image_url
                             */

                            @SuppressLint("ClickableViewAccessibility")
                            private void setImage(boolean isUrl, String image_url) {
                                if (isUrl) {
                                    final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
                                    fullViewDialog.setContentView(R.layout.image_dialog);
                                    // Not cancelable, so the back key and outside touches leave it
                                    // open; the close button is the way to dismiss it.
                                    fullViewDialog.setCancelable(false);
                                    final ImageView imageView = fullViewDialog.findViewById(R.id.image_thumbnail);
                                    final ImageView close_imageView = fullViewDialog.findViewById(R.id.close_btn);
                                    final ProgressBar progressBar = fullViewDialog.findViewById(R.id.progress_bar);
                                    progressBar.setVisibility(View.VISIBLE);
                                    final Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_image);
                                    // Stored in the adapter field that the blur target below reads
                                    // when the bitmap arrives.
                                    bg_image_thumbnail = fullViewDialog.findViewById(R.id.bg_image_thumbnail);
                                    // Receives the thumbnail as a bitmap, blurs it and shows it as
                                    // the dialog background; a null blur result leaves the
                                    // background unchanged.
                                    final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                                            if (resource != null) {
                                                Bitmap blurred = BlurBuilder.blur(mContext, resource);
                                                if (blurred != null) {
                                                    Glide.with(mContext).load(blurred).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bg_image_thumbnail);
                                                }
                                            } else {
                                                BuddyUtils.LogDebugMessage("image_url", "NO");
                                            }
                                        }
                                    };
                                    // The same URL is loaded twice: once as a bitmap for the
                                    // blurred background and once as a drawable for the main
                                    // image.
                                    Glide.with(mContext).asBitmap().load(image_url).into(target);
                                    // On failure, the progress bar hides and a placeholder is
                                    // shown. Returning true on failure keeps that placeholder, and
                                    // returning false on success leaves Glide's own handling in place.
                                    Glide.with(mContext).load(image_url).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            imageView.setImageDrawable(drawable);
                                            return true;
                                        }

                                        @SuppressLint("ClickableViewAccessibility")
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            // Pinch-to-zoom is attached only after a successful
                                            // load, so the failure placeholder cannot be zoomed.
                                            imageView.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                                            return false;
                                        }
                                    }).into(imageView);
                                    // Shown before styling the image view and wiring the close
                                    // button, which work on views found in the dialog's content.
                                    fullViewDialog.show();
                                    BuddyUtils.FullRadiusCustomView(imageView, 0, 0);
                                    close_imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fullViewDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    // Opens the profile of the user in "posted_by", with CLEAR_TOP so an existing
                    // instance of that screen lower in the stack is brought forward.
                    myViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent_actors_profile = new Intent(mContext, ProfileActivity.class);
                            intent_actors_profile.putExtra("userId", jsonArray.optJSONObject(position).optString("posted_by"));
                            intent_actors_profile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent_actors_profile);
                        }
                    });
                    break;
                // A read-more row shows its "readMore" text and loads the next page on tap.
                case 2:
                    // Safe cast because view type 2 is always created as MyViewHolderReadMore in
                    // onCreateViewHolder.
                    MyViewHolderReadMore holderReadMore = (MyViewHolderReadMore) myViewHolder;
                    holderReadMore.readMore.setText(jsonArray.optJSONObject(position).optString("readMore"));
                    holderReadMore.readMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // page_number starts at 1, so the first tap requests page 2. It is
                            // raised when a reply with a "you" array arrives, so a failed page is
                            // asked for again.
                            final int requested_page = page_number + 1;
                            // The request body carries only the page number, sent by PostHelper
                            // with the access token to the pagination URL.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("page_number", requested_page);
                                PostHelper.PostMethodWithAccessToken(BaseActivity.mContext, URLUtils.SCROLL_YOU_PAGINATION, object, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        // A reply for a page already loaded is ignored.
                                        if (result != null && requested_page == page_number + 1) {
                                            // This local array shadows the adapter's field, which
                                            // is why the removal below names the field through
                                            // ScrollYouNotificationAdapter.this.
                                            JSONArray jsonArray = result.optJSONArray("you");
                                            if (jsonArray != null) {
                                                // Example: two quick taps both request page 2; the
                                                // first reply sets page_number to 2, and the second
                                                // fails the check above because 2 is no longer
                                                // page_number + 1.
                                                page_number = requested_page;
                                                // The read-more row is removed from the adapter's
                                                // own array only when a "you" array arrives.
                                                ScrollYouNotificationAdapter.this.jsonArray.remove(position);
                                                // An empty page only shows the up-to-date toast, yet
                                                // a new read-more row is still appended below, so
                                                // the user can try again later.
                                                if (jsonArray.length() <= 0) {
                                                    BuddyUtils.ShowToast(BaseActivity.mContext.getResources().getString(R.string.you_are_up_to_date));
                                                } else {
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        try {
                                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                                            // Each new row is marked type 1 so getItemViewType
                                                            // binds it as a notification.
                                                            jsonObject.put("view_type", "1");
                                                            // New rows go to the shared
                                                            // BaseActivity.scrollYouArray rather than this
                                                            // adapter's field, while the removal above acts on
                                                            // the field.
                                                            BaseActivity.scrollYouArray.put(jsonObject);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                // A fresh read-more row is appended after the new
                                                // rows so the next page can be requested from the
                                                // end of the list.
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("readMore", "Read More");
                                                    jsonObject.put("view_type", "2");
                                                    BaseActivity.scrollYouArray.put(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // A full refresh rather than ranged notifications,
                                                // since one row was removed and several appended.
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
        // Counts every row, including the read-more row.
        return jsonArray.length();
    }

    /**
     * Looks up every notification view once per holder; the read-more subclass reuses this
     * constructor with its own layout.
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

    @Override
    public int getItemViewType(int position) {
        // Only a "view_type" of "1", in any letter case, is a notification; a missing key gives an
        // empty string and therefore the read-more type.
        if (jsonArray.optJSONObject(position).optString("view_type").equalsIgnoreCase("1")) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Extends MyViewHolder so it fits the adapter's single holder type and can be cast back in the
     * read-more case.
     */
    private class MyViewHolderReadMore extends MyViewHolder {
        private TextView readMore;

        public MyViewHolderReadMore(View view) {
            super(view);
            readMore = itemView.findViewById(R.id.readMore);
        }

    }
}
