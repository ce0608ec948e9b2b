/*
 * Binds a JSON array of notification rows to a RecyclerView that mixes two row kinds, picked per
 * position from each row's "view_type" string. A type-1 row shows the poster's avatar, a bold
 * coloured username, the message with a grey relative date, and either one post thumbnail or a
 * six-column grid of posts; tapping parts of the row opens a post, a profile or a full-screen
 * image dialog. A type-2 row is a "Read More" button that posts the next page number to the
 * pagination endpoint, then drops itself, appends the new rows and a fresh button to
 * BaseActivity.scrollFollowArray, and refreshes the whole list. page_number is shared by every tap
 * and reply.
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

public class ScrollYourFriendsNotificationAdapter extends RecyclerView.Adapter<ScrollYourFriendsNotificationAdapter.MyViewHolder> {
    /**
     * Used for inflating, image loading, resources and starting activities.
     */
    private Context mContext;
    /**
     * Every entry must be a JSON object, because getItemViewType and onBindViewHolder call
     * optJSONObject(position) and use the result directly.
     */
    private JSONArray jsonArray;
    /**
     * Set each time a full-view dialog opens, so the blur target writes into the background of the
     * dialog opened most recently.
     */
    private ImageView bg_image_thumbnail;
    /**
     * Last page loaded; starts at 1 and is raised when a reply with rows arrives, so the first
     * "Read More" asks for page 2.
     */
    private int page_number = 1;

    /**
     * Keeps the array it is given rather than a copy, so changes to that array show on the next
     * notify call.
     */
    public ScrollYourFriendsNotificationAdapter(Context mContext, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both holders are MyViewHolder, since MyViewHolderReadMore extends it, so one return type
        // serves both layouts.
        View view=null;
        if(viewType ==1)
            view = LayoutInflater.from(mContext).inflate(R.layout.scroll_notification_list_item, null);
        else
            view = LayoutInflater.from(mContext).inflate(R.layout.read_more_layout, null);

        if(viewType ==1)
            return new MyViewHolder(view);
        else
            return new MyViewHolderReadMore(view);
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // Any exception while binding is printed and leaves the row partly bound instead of
        // crashing the list.
        try {
            switch (myViewHolder.getItemViewType()) {


                case 1:
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.gray_voiz_app_logo);
                    String users_image = jsonArray.optJSONObject(i).optString("user_image");
                    BuddyUtils.CircleViewImageLoader(mContext, users_image, myViewHolder.progressBar, myViewHolder.userImage, drawable);
                    String username = jsonArray.optJSONObject(i).optString("username");
                    String is_influential = jsonArray.optJSONObject(i).optString("is_influential");

                    if (is_influential.equalsIgnoreCase("yes"))
                        myViewHolder.influential.setVisibility(View.VISIBLE);
                    else
                        myViewHolder.influential.setVisibility(View.INVISIBLE);
                    String notify_msg = jsonArray.optJSONObject(i).optString("notify_message");
                    String post_date = BuddyUtils.NotifyPostDate(jsonArray.optJSONObject(i).optString("created_at"));
                    // SPANNABLE makes getText() return a Spannable, which the cast below relies
                    // on.
                    myViewHolder.msg.setText(notify_msg + " " + post_date, TextView.BufferType.SPANNABLE);
                    int strlength = myViewHolder.msg.getText().length();

                    Spannable str = (Spannable) myViewHolder.msg.getText();

                    // Assumes notify_message begins with the username; the range is kept within
                    // the text length.
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(username.length(), strlength), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//text bold
                    // Colours the same username range as the bold span, using a fixed packed
                    // colour int.
                    str.setSpan(new ForegroundColorSpan(-14046203), 0, Math.min(username.length(), strlength), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //text color
                    // The date is the suffix of the text, so this range always fits: with username
                    // "ana", message "ana liked your post" and date "2h", the text has 22
                    // characters, 0–3 is bold and coloured, and 20–22 is grey.
                    str.setSpan(new ForegroundColorSpan(-6052957), (strlength - post_date.length()), strlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    final JSONArray allPost = jsonArray.optJSONObject(i).optJSONArray("all_posts");
                    // Clears a click handler left from an earlier bind of a recycled holder, so
                    // only single-post rows below get one.
                    myViewHolder.itemView.setOnClickListener(null);
                    if (allPost != null) {
                        Log.e("SYFN", "onBindViewHolder: " + allPost);
                        // Two or more posts show the grid; one post or an empty array shows the
                        // row's own "post_thumb" instead.
                        if (allPost.length() > 1) {
                            myViewHolder.postMoreList.setVisibility(View.VISIBLE);
                            myViewHolder.notifyImg.setVisibility(View.GONE);
                            // Six columns per grid row; a new adapter is built on every bind from
                            // this row's "all_posts".
                            myViewHolder.postMoreList.setLayoutManager(new GridLayoutManager(mContext, 6));
                            ScrollYourFriendsGridViewList adapter = new ScrollYourFriendsGridViewList(mContext, allPost);
                            myViewHolder.postMoreList.setAdapter(adapter);
                        } else {
                            myViewHolder.postMoreList.setVisibility(View.GONE);
                            Glide.with(mContext).load(jsonArray.optJSONObject(i).optString("post_thumb")).into(myViewHolder.notifyImg);
                            myViewHolder.notifyImg.setVisibility(View.VISIBLE);


                            // Opens the detail screen for the row's "post_id", read at tap time
                            // from the captured position i.
                            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String post_id = jsonArray.optJSONObject(i).optString("post_id");
                                    mContext.startActivity(new Intent(mContext, PostDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from_premium_comment", "0").putExtra("post_id", post_id));
                                }
                            });
                        }

                        // Set whenever "all_posts" exists, also in the grid case where the
                        // thumbnail is hidden.
                        myViewHolder.notifyImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The full view shows the first entry of "all_posts", when there
                                // is one, and opens only when its thumb is a well-formed URL.
                                JSONObject firstPost = allPost.optJSONObject(0);
                                if (firstPost != null)
                                    setImage(URLUtil.isValidUrl(firstPost.optString("post_thumb")), firstPost.optString("post_thumb"));

                            }

                            // An invalid URL does nothing, so no dialog appears.
                            private void setImage(boolean isValid, String image_url) {
                                if (isValid) {
                                    final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(mContext);
                                    dialog.setContentView(R.layout.image_dialog);
                                    // Not cancelable, so the close button is the only shown way to
                                    // dismiss it.
                                    dialog.setCancelable(false);
                                    final ImageView imageView = dialog.findViewById(R.id.image_thumbnail);
                                    ImageView close_icon = dialog.findViewById(R.id.close_btn);
                                    final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                                    progressBar.setVisibility(View.VISIBLE);
                                    final Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_image);
                                    bg_image_thumbnail = dialog.findViewById(R.id.bg_image_thumbnail);

                                    // Loads the same URL a second time as a bitmap, blurs it, and
                                    // shows the blurred copy behind the sharp image.
                                    SimpleTarget target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            if (resource != null) {
                                                Bitmap bitmap = BlurBuilder.blur(mContext, resource);
                                                if (bitmap != null) {
                                                    Glide.with(mContext).load(bitmap).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bg_image_thumbnail);
                                                }
                                            } else
                                                BuddyUtils.LogDebugMessage("image_url", "NO");
                                        }
                                    };
                                    Glide.with(mContext).asBitmap().load(image_url).into(target);

                                    // Returning true on failure stops Glide from setting its own
                                    // error image, so the placeholder set here is what shows;
                                    // returning false on success lets Glide put the drawable into
                                    // imageView.
                                    Glide.with(mContext).load(image_url).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                            progressBar.setVisibility(View.GONE);
                                            imageView.setImageDrawable(drawable);
                                            return true;
                                        }

                                        @SuppressLint("ClickableViewAccessibility")
                                        @Override
                                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                            progressBar.setVisibility(View.GONE);
                                            // Pinch-zoom is attached only after the image has
                                            // loaded.
                                            imageView.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                                            return false;
                                        }
                                    }).into(imageView);

                                    // The dialog is shown before the corner radius is applied to
                                    // the image view.
                                    dialog.show();
                                    BuddyUtils.FullRadiusCustomView(imageView, 0, 0);


                                    close_icon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }

                        });

                        // Opens the profile of the row's "posted_by" user, not of the
                        // notification's viewer.
                        myViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ProfileActivity.class);
                                intent.putExtra("userId", jsonArray.optJSONObject(i).optString("posted_by"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            }
                        });

                    }
                    break;

                case 2:
                    // Safe because view type 2 is created as MyViewHolderReadMore in
                    // onCreateViewHolder.
                    MyViewHolderReadMore holder2 = (MyViewHolderReadMore) myViewHolder;
                    // The button label comes from the row's "readMore" value, which the pagination
                    // code below sets to "Read More".
                    holder2.readMore.setText(jsonArray.optJSONObject(i).optString("readMore"));
                    holder2.readMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Raised only when a reply with rows arrives, so a failed page is
                            // asked for again on the next tap.
                            final int requested_page = page_number + 1;
                            JSONObject j = new JSONObject();
                            try {
                                // Example: with page_number 1 the request asks for page 2; two
                                // quick taps both ask for page 2, and the check in onSuccess drops
                                // whichever reply arrives second.
                                j.put("page_number", requested_page);
                                // Sends the page request with the stored access token, using the
                                // base activity's context rather than the adapter's; results come
                                // back in onSuccess.
                                PostHelper.PostMethodWithAccessToken(BaseActivity.mContext, URLUtils.SCROLL_FOLLOW_PAGINATION, j, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        // A reply for a page already loaded is ignored.
                                        if (result != null && requested_page == page_number + 1) {
                                            JSONArray other = result.optJSONArray("follow");
                                            if (other != null) {
                                                // Raised whenever the reply carries a "follow"
                                                // array, including an empty one, so an empty page
                                                // still moves the counter.
                                                page_number = requested_page;
                                                // Removes the tapped button row at the position
                                                // captured when it was bound.
                                                jsonArray.remove(i);
                                                // An empty page only shows a toast; the button is
                                                // still re-added below.
                                                if (other.length() <= 0) {
                                                    BuddyUtils.ShowToast(BaseActivity.mContext.getResources().getString(R.string.you_are_up_to_date));
                                                } else {
                                                    for (int j = 0; j < other.length(); j++) {
                                                        try {
                                                            JSONObject jsonObject = other.optJSONObject(j);
                                                            // Tags each new row as type 1 so it binds as a
                                                            // notification row.
                                                            jsonObject.put("view_type", "1");
                                                            BaseActivity.scrollFollowArray.put(jsonObject);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                // A new button row is appended after the new rows,
                                                // keeping it last in BaseActivity.scrollFollowArray.
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("readMore", "Read More");
                                                    jsonObject.put("view_type", "2");
                                                    BaseActivity.scrollFollowArray.put(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // A full refresh, since rows were both removed and
                                                // appended.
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
    public int getItemViewType(int position) {
        // Only "1", in any case, gives a notification row; any other value or a missing key gives
        // a button row.
        String viewType = jsonArray.optJSONObject(position).optString("view_type");
        if (viewType.equalsIgnoreCase("1"))
            return 1;
        else
            return 2;
    }

    /**
     * Holder for the button row; it also runs the base constructor's lookups, and adds the
     * readMore text view.
     */
    private class MyViewHolderReadMore extends MyViewHolder {
        private TextView readMore = itemView.findViewById(R.id.readMore);

        public MyViewHolderReadMore(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including button rows.
        return jsonArray.length();
    }

    /**
     * Holds the views of a notification row, looked up once per holder so binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView notifyImg;
        private CircleImageView userImage;
        private RecyclerView postMoreList;
        private TextView msg;
        private ImageView influential;
        private ProgressBar progressBar;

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
}
