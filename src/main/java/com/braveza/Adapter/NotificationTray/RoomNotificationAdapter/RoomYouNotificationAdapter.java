/*
 * Binds a list of notification JSON objects to a RecyclerView, either as notification rows or as a
 * trailing "read more" row, chosen per item by its view_type field. onCreateViewHolder inflates a
 * layout for the view type that getItemViewType reports, and onBindViewHolder fills the row and
 * sets its click handlers from the same JSONArray element. Clicking a row opens a room, post
 * detail or profile screen, or a full-screen image dialog, and premium content passes a purchase
 * and admin check first. Clicking the read-more row posts the next page number and appends the
 * reply's items to BaseActivity.roomYouArray before refreshing the list.
 */
package com.braveza.Adapter.NotificationTray.RoomNotificationAdapter;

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
import android.text.Spanned;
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
import com.braveza.Activity.SingleRoomActivity;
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
 * Each element of the backing array is read through its position for every bind and every click,
 * so the array's order and contents decide what each row shows and opens.
 */
public class RoomYouNotificationAdapter extends RecyclerView.Adapter<RoomYouNotificationAdapter.MyViewHolder> {

    /* Initialization */
    private JSONArray jsonArray;
    /**
     * Used to inflate rows, to load images with Glide, to read resources and to start activities,
     * so it has to be an Activity-capable context for the intents started without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Holds the blurred background view of the most recently opened image dialog. The blur target
     * writes into whatever view this field holds when its bitmap arrives.
     */
    private ImageView bg_image_thumbnail;
    /**
     * Last page already loaded. The read-more click asks for page_number + 1 and only a successful
     * reply advances it.
     */
    private int page_number = 1;

    /**
     * Custom Constructor to initialise the values in {@link RoomYouNotificationAdapter} class
     *
     * @param context   Context of Activity
     * @param jsonArray List of Notification items
     */

    public RoomYouNotificationAdapter(Context context, JSONArray jsonArray) {
        // The array is kept by reference, not copied: the pagination reply removes items from it,
        // so the caller's array changes too.
        this.jsonArray = jsonArray;
        this.mContext = context;
    }

    /**
     * The second argument is the view type from getItemViewType: 1 inflates a notification row,
     * and any other value inflates the read-more layout. Both are inflated with a null parent, so
     * the layouts' root layout parameters are not applied.
     */
    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public RoomYouNotificationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        if (position == 1) {
            return new RoomYouNotificationAdapter.MyViewHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.scroll_notification_list_item, null));
        } else {
            return new RoomYouNotificationAdapter.MyViewHolderReadMore(LayoutInflater.from(mContext).
                    inflate(R.layout.read_more_layout, null));
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Any exception thrown while binding is printed and swallowed, leaving the row with
        // whatever was set before the failure.
        try {
            // The switch uses the holder's view type, so case 2 can safely cast to
            // MyViewHolderReadMore, which only onCreateViewHolder creates for that type.
            switch (holder.getItemViewType()) {
                case 1: {
                    // Loads the sender's avatar with the progress bar and a gray fallback drawable
                    // passed to the helper.
                    BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position)
                                    .optString("user_image"), holder.progress_bar, holder.account_user_img,
                            mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo));

                    String username = jsonArray.optJSONObject(position).optString("username");

                    // NewComment rows show the comment's image and all other types show the post
                    // thumbnail. When all_posts holds at most one post, this is later replaced by
                    // that post's thumbnail.
                    if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("NewComment")) {
                        Glide.with(mContext).load(jsonArray.optJSONObject(position)
                                .optString("comment_image")).
                                into(holder.notify_img);
                    } else {
                        Glide.with(mContext).load(jsonArray.optJSONObject(position)
                                .optString("post_thumb")).
                                into(holder.notify_img);
                    }

                    // Only the exact string "1" (any case) shows the premium badge. INVISIBLE
                    // rather than GONE keeps the row layout the same either way.
                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                        holder.is_premium.setVisibility(View.VISIBLE);
                    } else {
                        holder.is_premium.setVisibility(View.INVISIBLE);
                    }

                    // The influential badge needs "yes" (any case). Any other value, including a
                    // missing field, hides it.
                    if (jsonArray.optJSONObject(position).optString("is_influential")
                            .equalsIgnoreCase("yes")) {
                        holder.influential.setVisibility(View.VISIBLE);
                    } else {
                        holder.influential.setVisibility(View.INVISIBLE);
                    }

                    String notifyDate = BuddyUtils.NotifyPostDate(jsonArray.optJSONObject
                            (position).optString("created_at"));

                    // BufferType.SPANNABLE makes getText() return a Spannable, which the cast on
                    // the next line relies on.
                    holder.notification_msg.setText(jsonArray.optJSONObject(position)
                            .optString("notify_message") + " " + notifyDate, TextView.BufferType.SPANNABLE);
                    Spannable spn = (Spannable) holder.notification_msg.getText();


                    int lntoSpan = holder.notification_msg.getText().length();
                    // Both username spans assume notify_message begins with the username. For
                    // username "user1" (5 chars), message "user1 liked your post" (21) and date
                    // "2h", the text is 24 chars long: characters 0..5 are bold blue and 22..24
                    // are gray. The username range is kept within the text length.
                    spn.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(username.length(), lntoSpan)
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spn.setSpan(new ForegroundColorSpan(0xFF0C87C6), 0, Math.min(username.length(), lntoSpan),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spn.setSpan(new ForegroundColorSpan(0xFFA3A3A3),
                            lntoSpan - notifyDate.length(), lntoSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // all_posts may be absent. Then the image layout and the thumbnail's click
                    // handler are not changed for this row.
                    holder.itemView.setOnClickListener(null);
                    holder.account_user_img.setOnClickListener(null);
                    // Two or more posts switch the row to a six-column grid of thumbnails and hide
                    // the single image. One or zero posts show the single image and enable the row
                    // and avatar clicks.
                    final JSONArray postArray = jsonArray.optJSONObject(position).optJSONArray("all_posts");
                    if (postArray != null) {
                        Log.e("SYFN", "onBindViewHolder: " + postArray);
                        if (postArray.length() > 1) {
                            holder.post_more_list.setVisibility(View.VISIBLE);
                            holder.notify_img.setVisibility(View.GONE);
                            holder.post_more_list.setLayoutManager(new GridLayoutManager(mContext, 6));
                            // A new grid adapter is built on every bind, so a recycled row never
                            // keeps a previous row's posts.
                            AccountYourFriendsGridViewList accountSavedList = new AccountYourFriendsGridViewList(mContext, postArray);
                            holder.post_more_list.setAdapter(accountSavedList);
                        } else {
                            holder.notify_img.setVisibility(View.VISIBLE);
                            holder.post_more_list.setVisibility(View.GONE);
                            // Row and avatar listeners are cleared above and assigned only in this
                            // branch.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Premium gate: an admin (the stored USER_ID equals admin_id)
                                    // may open the item whether is_purchased is "0" or "1". Anyone
                                    // else needs is_purchased "1". All other premium cases show
                                    // the pay prompt instead. Non-premium items always open.
                                    String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                    String USER_ID = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);
                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                        // ((Admin)Self) && ((IsPremium == 1)&&(IsPurchased==0))
                                        if (USER_ID.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position)
                                                .optString("is_premium").equalsIgnoreCase("1")
                                                && jsonArray.optJSONObject(position).optString("is_purchased")
                                                .equalsIgnoreCase("0")) {
                                            Call(position);
                                        }
                                        // ((Admin)Self) && ((IsPremium == 1)&&(IsPurchased==1))
                                        else if (USER_ID.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position)
                                                .optString("is_premium").equalsIgnoreCase("1")
                                                && jsonArray.optJSONObject(position).optString("is_purchased")
                                                .equalsIgnoreCase("1")) {
                                            Call(position);
                                        }
                                        // !((Admin)Self) && ((IsPremium == 1)&&(IsPurchased==1)
                                        else if (!USER_ID.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position)
                                                .optString("is_premium").equalsIgnoreCase("1")
                                                && jsonArray.optJSONObject(position).optString("is_purchased")
                                                .equalsIgnoreCase("1")) {
                                            Call(position);
                                        } else {
                                            BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                        }
                                    } else {
                                        Call(position);
                                    }
                                }

                                // Chooses the target screen by notify_type. Favourite and NewRoom
                                // open the room. NewComment and Likes open the post named in the
                                // notification. Every other type opens the first post of
                                // all_posts.
                                private void Call(int position) {
                                    if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Favourite") ||
                                            jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("NewRoom")) {
                                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                                        // SingleRoomActivity in the task by finishing the
                                        // activities above it. The fixed extras select a plain
                                        // room view with no hashtag, premium or preselected post.
                                        Intent intent = new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname"))
                                                .putExtra("post", "post")
                                                .putExtra("ex_post", "0")
                                                .putExtra("from_premium", "0")
                                                .putExtra("is_hash_tag", "0")
                                                .putExtra("hash_tag_name", "")
                                                .putExtra("post_id", "0")
                                                .putExtra("post_value", "")
                                                .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"));
                                        mContext.startActivity(intent);
                                    } else if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("NewComment") ||
                                            jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Likes")) {
                                        // Resets the shared comment_reload flag in BuddyUtils
                                        // before opening PostDetailActivity. Both post branches do
                                        // this.
                                        BuddyUtils.comment_reload = 0;
                                        String post_id = jsonArray.optJSONObject(position).optString("post_id");
                                        Intent postIntent = new Intent(mContext, PostDetailActivity.class).putExtra("from_premium_comment", "0").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        postIntent.putExtra("post_id", post_id);
                                        mContext.startActivity(postIntent);
                                    } else {
                                        BuddyUtils.comment_reload = 0;
                                        // Here the post id comes from all_posts rather than from
                                        // the notification itself.
                                        String post_id = postArray.optJSONObject(0).optString("post_id");
                                        Intent postIntent = new Intent(mContext, PostDetailActivity.class).putExtra("from_premium_comment", "0").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        postIntent.putExtra("post_id", post_id);
                                        mContext.startActivity(postIntent);
                                    }
                                }
                            });
                            // Overwrites the image loaded earlier with the first post's thumbnail.
                            // Because this call is issued last, Glide shows this image in the
                            // view.
                            Glide.with(mContext).load(postArray.optJSONObject(0)
                                    .optString("post_thumb")).
                                    into(holder.notify_img);
                            // The avatar opens the profile of posted_by, not of the username shown
                            // in the text.
                            holder.account_user_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, ProfileActivity.class);
                                    intent.putExtra("userId", jsonArray.optJSONObject(position).optString("posted_by"));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                        // Set whenever all_posts exists, including the grid case where notify_img
                        // is hidden. It always shows the first post's thumbnail and applies the
                        // same premium gate as the row click.
                        holder.notify_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The URL check runs before the gate, and its result is passed
                                // through Call to setImage. An invalid URL makes the click do
                                // nothing.
                                boolean is_valid_url = URLUtil.isValidUrl(postArray.optJSONObject(0).optString("post_thumb"));
                                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                String USER_ID = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);
                                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                    // ((Admin)Self) && ((IsPremium == 1)&&(IsPurchased==0))
                                    if (USER_ID.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position)
                                            .optString("is_premium").equalsIgnoreCase("1")
                                            && jsonArray.optJSONObject(position).optString("is_purchased")
                                            .equalsIgnoreCase("0")) {
                                        Call(position, is_valid_url);
                                    }
                                    // ((Admin)Self) && ((IsPremium == 1)&&(IsPurchased==1))
                                    else if (USER_ID.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position)
                                            .optString("is_premium").equalsIgnoreCase("1")
                                            && jsonArray.optJSONObject(position).optString("is_purchased")
                                            .equalsIgnoreCase("1")) {
                                        Call(position, is_valid_url);
                                    }
                                    // !((Admin)Self) && ((IsPremium == 1)&&(IsPurchased==1)
                                    else if (!USER_ID.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position)
                                            .optString("is_premium").equalsIgnoreCase("1")
                                            && jsonArray.optJSONObject(position).optString("is_purchased")
                                            .equalsIgnoreCase("1")) {
                                        Call(position, is_valid_url);
                                    } else {
                                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                    }
                                } else {
                                    Call(position, is_valid_url);
                                }
                            }

                            // Always previews the thumbnail of post 0, whatever position was
                            // clicked.
                            private void Call(int position, boolean is_valid_url) {
                                setImage(is_valid_url, postArray.optJSONObject(0)
                                        .optString("post_thumb"));
                            }

                            @SuppressLint("ClickableViewAccessibility")
                            private void setImage(boolean is_valid_url, String image_url) {
                                if (is_valid_url) {
                                    // Builds a full-screen dialog that cannot be dismissed by back
                                    // or an outside tap. Only the close button ends it.
                                    final BuddyUtils.FullViewDialog full_view_dialog = new BuddyUtils.FullViewDialog(mContext);
                                    full_view_dialog.setContentView(R.layout.image_dialog);
                                    full_view_dialog.setCancelable(false);
                                    final ImageView image_thumbnail = (ImageView) full_view_dialog.findViewById(R.id.image_thumbnail);
                                    ImageView close_btn = (ImageView) full_view_dialog.findViewById(R.id.close_btn);
                                    final ProgressBar progress_bar = (ProgressBar) full_view_dialog.findViewById(R.id.progress_bar);
                                    progress_bar.setVisibility(View.VISIBLE);
                                    final Drawable gray_thumbnail = mContext.getResources().getDrawable(R.drawable.ic_image);
                                    // The field is reassigned for each dialog, so the blur target
                                    // below draws into this dialog's background view.
                                    bg_image_thumbnail = (ImageView) full_view_dialog.findViewById(R.id.bg_image_thumbnail);

                                    // Receives the raw bitmap, blurs it with BlurBuilder and loads
                                    // the blurred copy into the background view. A null blur
                                    // result leaves the background empty.
                                    SimpleTarget<Bitmap> image_target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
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

                                    // The same URL is requested twice: once as a bitmap for the
                                    // blurred background here, and once as a drawable for the
                                    // foreground below.
                                    Glide.with(mContext).asBitmap().load(image_url).into(image_target);

                                    // The listener hides the spinner on both outcomes.
                                    // Pinch-to-zoom is attached only after a successful load, so a
                                    // failed placeholder cannot be zoomed.
                                    Glide.with(mContext).load(image_url).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progress_bar.setVisibility(View.GONE);
                                            image_thumbnail.setImageDrawable(gray_thumbnail);
                                            // Returning true keeps that placeholder; Glide's own
                                            // failure handling would clear it.
                                            return true;
                                        }

                                        @SuppressLint("ClickableViewAccessibility")
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progress_bar.setVisibility(View.GONE);
                                            image_thumbnail.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                                            // Returning false lets Glide set the drawable on
                                            // image_thumbnail itself.
                                            return false;
                                        }
                                    }).into(image_thumbnail);
                                    // The dialog is shown before the foreground load completes, so
                                    // the spinner is visible until one of the listener callbacks
                                    // runs.
                                    full_view_dialog.show();
                                    BuddyUtils.FullRadiusCustomView(image_thumbnail, 0, 0);
                                    close_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            full_view_dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    break;
                }
                // The read-more row shows the text stored in its own element, "Read More" for the
                // element appended after each page.
                case 2: {
                    MyViewHolderReadMore holderReadMore = (MyViewHolderReadMore) holder;
                    holderReadMore.readMore.setText(jsonArray.optJSONObject(position).optString("readMore"));
                    holderReadMore.readMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The counter starts at 1, so the first click requests page 2. It
                            // belongs to this adapter instance and is raised when a reply with a
                            // "you" array arrives, so a failed page is asked for again.
                            final int requested_page = page_number + 1;
                            // The request body is {"page_number": n} and is posted with the access
                            // token to the room pagination URL. BaseActivity.mContext is used for
                            // this request and its toast rather than this adapter's context.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("page_number", requested_page);
                                PostHelper.PostMethodWithAccessToken(BaseActivity.mContext, URLUtils.ROOM_YOU_PAGINATION, jsonObject, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // A reply for a page already loaded is ignored.
                                        if (response != null && requested_page == page_number + 1) {
                                            // A reply without a "you" array changes nothing, so
                                            // the read-more row stays and the same page can be
                                            // requested again.
                                            JSONArray jsonArrayPageIndex = response.optJSONArray("you");
                                            if (jsonArrayPageIndex != null) {
                                                page_number = requested_page;
                                                // Removes the clicked read-more element from this
                                                // adapter's array, using the position captured when
                                                // the row was bound.
                                                jsonArray.remove(position);
                                                // An empty page shows the up-to-date toast but still
                                                // appends a new read-more entry below.
                                                if (jsonArrayPageIndex.length() <= 0) {
                                                    BuddyUtils.ShowToast(BaseActivity.mContext.getResources().getString(R.string.you_are_up_to_date));
                                                } else {
                                                    // Each new item is tagged view_type "1" so
                                                    // getItemViewType renders it as a notification row.
                                                    // An item that fails to update is printed and
                                                    // skipped, and the loop goes on.
                                                    for (int index = 0; index < jsonArrayPageIndex.length(); index++) {
                                                        try {
                                                            JSONObject jsonObject1 = jsonArrayPageIndex.optJSONObject(index);
                                                            jsonObject1.put("view_type", "1");
                                                            BaseActivity.roomYouArray.put(jsonObject1);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                // A fresh read-more element with view_type "2" is
                                                // appended after the new items, so it always ends up
                                                // last in roomYouArray.
                                                try {
                                                    JSONObject jsonObjectReadMore = new JSONObject();
                                                    jsonObjectReadMore.put("readMore", "Read More");
                                                    jsonObjectReadMore.put("view_type", "2");
                                                    BaseActivity.roomYouArray.put(jsonObjectReadMore);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Rebinds every row, because a removal and several
                                                // appends happened at once.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 only when view_type equals "1" (any case). Any other value, including a missing
     * field read as an empty string, gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (jsonArray.optJSONObject(position).optString("view_type").equalsIgnoreCase("1")) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Every element of the array, including the read-more element, counts as one row.
     */
    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Caches the views of a notification row so onBindViewHolder does not look them up on each
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /* Initialization */

        private RoundedImageView notify_img;
        private CircleImageView account_user_img;
        private TextView notification_msg;
        private ProgressBar progress_bar;
        private ImageView influential;
        private RecyclerView post_more_list;
        private ImageView is_premium;

        /**
         * Custom constructor to initialise the UI components of a notification row
         *
         * @param itemView row view inflated in {@link RoomYouNotificationAdapter#onCreateViewHolder}
         */

        public MyViewHolder(View itemView) {
            // The ids are looked up in the inflated row. For the read-more layout, which also
            // passes through this constructor, these lookups are not used by case 2.
            super(itemView);

            notify_img = (RoundedImageView) itemView.findViewById(R.id.description_image);
            account_user_img = (CircleImageView) itemView.findViewById(R.id.contactImage);
            notification_msg = (TextView) itemView.findViewById(R.id.notification_msg);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            influential = (ImageView) itemView.findViewById(R.id.influential);
            post_more_list = (RecyclerView) itemView.findViewById(R.id.more_post_list);
            is_premium = (ImageView) itemView.findViewById(R.id.is_premium);
        }
    }

    /**
     * Extends MyViewHolder so that one adapter holder type covers both layouts, and
     * onBindViewHolder casts to it only for view type 2.
     */
    private class MyViewHolderReadMore extends RoomYouNotificationAdapter.MyViewHolder {
        /**
         * Field initialisers run after the super constructor, so itemView is already set when this
         * lookup runs.
         */
        private TextView readMore = (TextView) itemView.findViewById(R.id.readMore);

        public MyViewHolderReadMore(View itemView) {
            super(itemView);
        }
    }
}
