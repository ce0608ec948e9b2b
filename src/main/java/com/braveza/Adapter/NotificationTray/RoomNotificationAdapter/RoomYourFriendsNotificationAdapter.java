/*
 * Displays a feed of room-follow notifications held in a JSONArray, where each row's view_type
 * picks either a notification layout or a trailing "read more" row. Notification rows show the
 * avatar, a message with a styled username and date, premium and influential badges, and either
 * one thumbnail or a six-column grid of posts. Taps open a room, post, profile or full-screen
 * image dialog, while premium content that fails the purchase checks goes to
 * BuddyUtils.showPayAttention instead. Tapping the read-more row posts the next page number,
 * removes that row, appends the returned items and a new read-more row to
 * BaseActivity.roomFollowArray, then refreshes. page_number and bg_image_thumbnail are shared by
 * all rows.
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
 * Each row is a JSONObject read by position on every bind and every click. The read-more holder
 * extends MyViewHolder, so one bind method with one holder type serves both layouts.
 */
public class RoomYourFriendsNotificationAdapter extends RecyclerView.Adapter<RoomYourFriendsNotificationAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Every index must hold a JSONObject, because getItemViewType and onBindViewHolder call
     * optString on optJSONObject(position) without a null check. The read-more click removes one
     * entry from this array.
     */
    private JSONArray jsonArray;
    /**
     * Reassigned each time an image dialog opens, so the blur callback always draws into the most
     * recently opened dialog's background view.
     */
    private ImageView bg_image_thumbnail;
    /**
     * Highest page loaded so far. It starts at 1, so the first read-more request asks for page 2,
     * and it only rises when a response carries a "follow" array.
     */
    private int page_number = 1;


    /**
     * Stores the array reference as given; nothing is copied, so changes made through this
     * reference show after a notify call.
     */
    public RoomYourFriendsNotificationAdapter(Context getContext, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        mContext = getContext;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only returns 1 or 2, so 1 gives the notification layout and everything
        // else the read-more layout. Because no parent is passed to inflate, the layout params on
        // the XML root are not applied.
        if (viewType == 1) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.scroll_notification_list_item, null));

        } else {
            // MyViewHolderReadMore runs MyViewHolder's constructor, whose lookups for notification
            // views come back null on this layout. Only readMore is used for these rows.
            return new MyViewHolderReadMore(LayoutInflater.from(mContext).inflate(R.layout.read_more_layout, null));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Any exception thrown while binding is printed and swallowed, which leaves the row partly
        // bound rather than crashing the list.
        try {

            switch (holder.getItemViewType()) {
                case 1:
                    // Recycled holders may still carry listeners from an earlier row. The grid
                    // branch never sets an item click, and the thumbnail click is only set when
                    // all_posts exists, so both are cleared first.
                    holder.itemView.setOnClickListener(null);
                    holder.notifyImg.setOnClickListener(null);

                    // Loads the avatar with its own progress bar and uses the gray logo drawable
                    // as the placeholder.
                    BuddyUtils.CircleViewImageLoader(mContext,
                            jsonArray.optJSONObject(position).optString("user_image")
                            , holder.progressBar,
                            holder.userImage, mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo));

                    String username = jsonArray.optJSONObject(position).optString("username");


                    // NewComment rows show the comment's image in the thumbnail, and every other
                    // notify_type shows post_thumb.
                    if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("NewComment")) {
                        Glide.with(mContext)
                                .load(jsonArray.optJSONObject(position).optString("comment_image")).into(holder.notifyImg);
                    } else {

                        Glide.with(mContext)
                                .load(jsonArray.optJSONObject(position).optString("post_thumb")).into(holder.notifyImg);
                    }


                    // A premium flag of "1", compared case-insensitively, shows the badge.
                    // INVISIBLE keeps the badge's space in the layout, so rows stay aligned.
                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                        holder.is_premium.setVisibility(View.VISIBLE);
                    } else {
                        holder.is_premium.setVisibility(View.INVISIBLE);
                    }


                    // Premium posts not yet bought by a viewer other than the admin are shown behind a gradient
                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") &&
                            jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0") &&
                            !(jsonArray.optJSONObject(position).optString("admin_id").equalsIgnoreCase(BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID)))) {

                        holder.gradient_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.gradient_view.setVisibility(View.INVISIBLE);

                    }


                    // Only the string "yes", in any case, shows the influential marker.
                    if (jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
                        holder.influential.setVisibility(View.VISIBLE);
                    } else {
                        holder.influential.setVisibility(View.INVISIBLE);

                    }

                    // The date is joined after the message with one space. For example, message
                    // "Ann liked" and date "2h" give "Ann liked 2h".
                    String date = BuddyUtils.NotifyPostDate(jsonArray.optJSONObject(position).optString("created_at"));
                    holder.msg.setText(jsonArray.optJSONObject(position).optString("notify_message") + " " + date, TextView.BufferType.SPANNABLE);

                    // The cast holds because the text was set with BufferType.SPANNABLE, so
                    // getText returns a Spannable.
                    Spannable wordtoSpan = (Spannable) holder.msg.getText();


                    int totalLength = holder.msg.getText().length();
                    int lengthofDate = date.length();

                    // Both username spans start at index 0, so they assume notify_message begins
                    // with the username. The span end is capped at the text's length.
                    int usernameEnd = Math.min(username.length(), totalLength);
                    // With username "Ann", the bold and colour spans cover indices 0 to 3.
                    wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, usernameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordtoSpan.setSpan(new ForegroundColorSpan(-15956026), 0, usernameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The date span covers the last lengthofDate characters. In "Ann liked 2h",
                    // totalLength is 12 and lengthofDate is 2, so indices 10 to 12 colour "2h". An
                    // empty date gives a zero-length span.
                    wordtoSpan.setSpan(new ForegroundColorSpan(-6052957), totalLength - lengthofDate, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // all_posts decides the layout: more than one entry gives the grid, and zero
                    // or one gives the single thumbnail. When it is missing, neither branch runs,
                    // visibilities stay as the recycled holder left them, and the row has no item
                    // or thumbnail click.
                    JSONArray postArray = jsonArray.optJSONObject(position).optJSONArray("all_posts");
                    if (postArray != null) {
                        Log.e("SYFN", "onBindViewHolder: " + postArray);
                        if (postArray.length() > 1) {
                            holder.postMoreList.setVisibility(View.VISIBLE);
                            holder.notifyImg.setVisibility(View.GONE);
                            // A new six-column layout manager and grid adapter are built on every
                            // bind. The grid adapter receives the post array itself.
                            holder.postMoreList.setLayoutManager(new GridLayoutManager(mContext,
                                    6));
                            RoomYourFriendsGridViewList morePostGridViewListAdapter = new RoomYourFriendsGridViewList(mContext, postArray);

                            holder.postMoreList.setAdapter(morePostGridViewListAdapter);
                        } else {
                            holder.postMoreList.setVisibility(View.GONE);
                            holder.notifyImg.setVisibility(View.VISIBLE);
                            // A whole-row click exists only for single-post rows. Grid rows rely
                            // on the grid's own items for clicks.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    // This gate compares the viewer with user_id, whereas the
                                    // gradient and the image dialog compare against admin_id.
                                    String user_id = jsonArray.optJSONObject(position).optString("user_id");
                                    String current_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);
                                    // Premium cases: the viewer equal to user_id with is_purchased
                                    // "0" opens; a different viewer with is_purchased "1" opens;
                                    // anything else, such as the viewer equal to user_id with "1",
                                    // shows the pay dialog. Non-premium rows always open.
                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                                        if (current_id.equalsIgnoreCase(user_id) && jsonArray.optJSONObject(position).optString("is_premium")
                                                .equalsIgnoreCase("1") &&
                                                jsonArray.optJSONObject(position).optString("is_purchased")
                                                        .equalsIgnoreCase("0")) {

                                            Call(position);

                                        } else if (!current_id.equalsIgnoreCase(user_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") &&
                                                jsonArray.optJSONObject(position).optString("is_purchased")
                                                        .equalsIgnoreCase("1")) {
                                            Call(position);
                                        } else {
                                            BuddyUtils.showPayAttention(mContext, position,jsonArray);


                                        }

                                    } else {
                                        Call(position);

                                    }
                                }

                                // Routes by notify_type. Favourite and NewRoom open
                                // SingleRoomActivity. NewComment and Likes open PostDetailActivity
                                // with the row's post_id. Any other type takes post_id from the
                                // first element of all_posts.
                                private void Call(int position) {

                                    if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Favourite") ||
                                            jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("NewRoom")) {

                                        // Only room_name and room_id come from the row; the other
                                        // extras are fixed values that open the room in its plain,
                                        // non-hashtag, non-premium mode.
                                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("room_name",
                                                        jsonArray.optJSONObject(position).optString("roomname"))
                                                .putExtra("post", "post").putExtra("ex_post", "0")
                                                .putExtra("is_hash_tag", "0").putExtra("from_premium", "0").
                                                        putExtra("hash_tag_name", "")
                                                .putExtra("post_id", "0").putExtra("post_value", "")
                                                .putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                    } else if (jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("NewComment") ||
                                            jsonArray.optJSONObject(position).optString("notify_type").equalsIgnoreCase("Likes")) {

                                        String post_id = jsonArray.optJSONObject(position).optString("post_id");

                                        mContext.startActivity(new Intent(mContext, PostDetailActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("from_premium_comment", "0")
                                                .putExtra("post_id", post_id));
                                    } else {
                                        String post_id = postArray.optJSONObject(0).optString("post_id");

                                        mContext.startActivity(new Intent(mContext, PostDetailActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("from_premium_comment", "0")
                                                .putExtra("post_id", post_id));
                                    }
                                }
                            });
                        }

                        // Set whenever all_posts exists, including grid rows where the thumbnail
                        // is GONE and so cannot be tapped.
                        holder.notifyImg.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {


                                // A missing first post gives an empty URL, which isValidUrl
                                // rejects, so call then does nothing.
                                JSONObject first_post = postArray.optJSONObject(0);
                                final String image_url = first_post != null ? first_post.optString("post_thumb") : "";
                                boolean image_url_valid = URLUtil.isValidUrl(image_url);
                                setImage(image_url_valid, image_url);
                            }

                            // Premium gate based on admin_id: the viewer equal to admin_id passes
                            // when is_purchased is "0" or "1"; other viewers pass only on "1";
                            // every remaining case shows the pay dialog. Non-premium rows always
                            // pass.
                            private void setImage(final boolean image_url_valid, final String image_url) {

                                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                String current_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                    if (current_id.equalsIgnoreCase(admin_id)
                                            && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") &&
                                            jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                        call(position, image_url, image_url_valid);
                                    } else if (current_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") &&
                                            jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                        call(position, image_url, image_url_valid);

                                    } else if (!current_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") &&
                                            jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                        call(position, image_url, image_url_valid);
                                    } else {
                                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                    }
                                } else {
                                    call(position, image_url, image_url_valid);
                                }

                            }

                            // The dialog opens only for a valid URL, and otherwise the tap is
                            // ignored. The same URL is loaded twice: as a Bitmap for the blurred
                            // background and as a Drawable for the zoomable foreground.
                            private void call(int position, final String image_url, final boolean image_url_valid) {
                                if (image_url_valid) {
                                    final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(mContext);
                                    dialog.setContentView(R.layout.image_dialog);
                                    // Not cancelable, so the back key and outside taps leave it
                                    // open and only the close button dismisses it.
                                    dialog.setCancelable(false);
                                    final ImageView imageView = dialog.findViewById(R.id.image_thumbnail);
                                    ImageView close = dialog.findViewById(R.id.close_btn);
                                    final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                                    final Drawable image = mContext.getResources().getDrawable(R.drawable.ic_image);
                                    bg_image_thumbnail = dialog.findViewById(R.id.bg_image_thumbnail);
                                    // Blurred copy of the image fills the dialog background
                                    final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                            // When BlurBuilder returns null, the background view
                                            // keeps its layout default and no error is shown.
                                            if (resource != null) {
                                                Bitmap blur = BlurBuilder.blur(mContext, resource);
                                                if (blur != null) {

                                                    // The blurred bitmap goes through Glide so it is
                                                    // shown, and cached with DiskCacheStrategy.ALL, like
                                                    // any other image.
                                                    Glide.with(mContext)
                                                            .load(blur)
                                                            .apply(new RequestOptions()
                                                                    .diskCacheStrategy(DiskCacheStrategy.ALL))

                                                            .into(bg_image_thumbnail);


                                                }
                                            } else {
                                                BuddyUtils.LogDebugMessage("image_url", "NO");
                                            }
                                        }
                                    };


                                    Glide.with(mContext)
                                            .asBitmap()
                                            .load(image_url)
                                            .into(target);


                                    // The listener hides the progress bar on both outcomes, so the
                                    // spinner never stays after the load ends.
                                    Glide.with(mContext)
                                            .load(image_url)


                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                    progressBar.setVisibility(View.GONE);
                                                    imageView.setImageDrawable(image);


                                                    // Returning true keeps the fallback; Glide's own
                                                    // failure handling would clear it.
                                                    return true;
                                                }

                                                @SuppressLint("ClickableViewAccessibility")
                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    progressBar.setVisibility(View.GONE);
                                                    // Pinch-to-zoom is attached only after a successful
                                                    // load, so the fallback icon shown on failure cannot
                                                    // be zoomed.
                                                    imageView.setOnTouchListener(new ImageMatrixTouchHandler(mContext));

                                                    // Returning false lets Glide put the loaded drawable
                                                    // into imageView as usual.
                                                    return false;
                                                }
                                            }).into(imageView);
                                    // Shown before either load finishes, so the progress bar stays
                                    // visible until the listener reports a result.
                                    dialog.show();

                                    BuddyUtils.FullRadiusCustomView(imageView, 0, 0);


                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }


                    // The avatar opens the profile of posted_by, which is a different field from
                    // the user_id and admin_id that the premium gates use.
                    holder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            String posted_by = jsonArray.optJSONObject(position).optString("posted_by");
                            intent.putExtra("userId", posted_by);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                case 2:


                    // The cast holds because view type 2 holders are always created as
                    // MyViewHolderReadMore in onCreateViewHolder.
                    RoomYourFriendsNotificationAdapter.MyViewHolderReadMore readMoreStoryAdapter = (MyViewHolderReadMore) holder;

                    // Shows the row's readMore text, which is "Read More" for rows this adapter
                    // appends.
                    readMoreStoryAdapter.readMore.setText(jsonArray.optJSONObject(position).optString("readMore"));

                    readMoreStoryAdapter.readMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The counter goes up when a page with a "follow" array arrives. It
                            // starts at 1, so the first tap asks for page 2 and the second for
                            // page 3. It lives in the adapter, so a new adapter starts again from
                            // page 2.
                            final int requested_page = page_number + 1;


                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("page_number", requested_page);
                                // The request and its later toast use BaseActivity.mContext rather
                                // than the adapter's context.
                                PostHelper.PostMethodWithAccessToken(BaseActivity.mContext, URLUtils.ROOM_FOLLOW_PAGINATION, jsonObject, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // A null response, or one for a page already loaded,
                                        // leaves the list and page_number as they were.
                                        if (response != null && response.optJSONArray("follow") != null && requested_page == page_number + 1) {
                                            page_number = requested_page;
                                            // Drop the "read more" row before appending the next page
                                            jsonArray.remove(position);

                                            // This local array shadows the field, so from here
                                            // jsonArray means the page that just arrived, not the
                                            // adapter's feed.
                                            JSONArray jsonArray = response.optJSONArray("follow");

                                            if (jsonArray != null) {
                                                // An empty page shows the up-to-date toast, but a
                                                // new read-more row is still appended below.
                                                if (jsonArray.length() <= 0) {
                                                    BuddyUtils.ShowToast(BaseActivity.mContext.getResources().getString(R.string.you_are_up_to_date));
                                                } else {
                                                    // Each new item is tagged view_type "1" so
                                                    // getItemViewType treats it as a notification row.
                                                    // Items are appended to
                                                    // BaseActivity.roomFollowArray, not through this
                                                    // adapter's own reference.
                                                    for (int pos = 0; pos < jsonArray.length(); pos++) {

                                                        try {
                                                            JSONObject jsonObject = jsonArray.optJSONObject(pos);

                                                            jsonObject.put("view_type", "1");
                                                            BaseActivity.roomFollowArray.put(jsonObject);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                                try {

                                                    // A new trailing read-more row is added after every
                                                    // accepted page, so the user can always ask for the
                                                    // next one.
                                                    JSONObject jsonObject1 = new JSONObject();
                                                    jsonObject1.put("readMore", "Read More");
                                                    jsonObject1.put("view_type", "2");
                                                    BaseActivity.roomFollowArray.put(jsonObject1);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // A full refresh is used because rows were both
                                                // removed and appended.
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
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only view_type "1", in any case, gives a notification row. A missing or different value
        // gives the read-more type 2.
        if (jsonArray.optJSONObject(position).optString("view_type").equalsIgnoreCase("1")) {
            return 1;
        } else {
            return 2;
        }

    }

    @Override
    public int getItemCount() {
        // Reads the array's length on each call, so removals and appends show once a notify call
        // is made.
        return jsonArray.length();
    }


    /**
     * The readMore initializer runs after super(itemView), so itemView is already set when
     * findViewById is called.
     */
    private class MyViewHolderReadMore extends MyViewHolder {
        private TextView readMore = itemView.findViewById(R.id.readMore);

        public MyViewHolderReadMore(View itemView) {
            super(itemView);

        }
    }

    /**
     * Each view is looked up once per holder and reused on every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView notifyImg;
        private CircleImageView userImage;
        private TextView msg;
        private ProgressBar progressBar;
        private ImageView influential;
        private RecyclerView postMoreList;
        private View gradient_view;
        private ImageView is_premium;

        public MyViewHolder(View view) {
            super(view);
            notifyImg = view.findViewById(R.id.description_image);
            userImage = view.findViewById(R.id.contactImage);
            msg = view.findViewById(R.id.notification_msg);
            progressBar = view.findViewById(R.id.progress_bar);
            influential = view.findViewById(R.id.influential);
            postMoreList = view.findViewById(R.id.more_post_list);
            gradient_view = view.findViewById(R.id.gradient_view);
            is_premium = view.findViewById(R.id.is_premium);
        }
    }


}
