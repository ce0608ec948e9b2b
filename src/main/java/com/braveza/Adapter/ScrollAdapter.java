/*
 * Binds a JSON array of feed posts to RecyclerView rows and turns taps on a row into screen
 * changes, server requests or audio playback. onBindViewHolder reads the row's JSONObject by
 * position, fills the ScrollAdapter.MyViewHoler views and attaches listeners that each capture
 * that position. Most listeners first run the same premium check, built from is_premium,
 * is_purchased and admin_id against the stored user id, and otherwise call
 * BuddyUtils.showPayAttention. Row state such as likeflag, status, swipe and readmore is written
 * back into the shared jsonArray, so the next bind renders it again, and the public
 * notifyThePlayIcon records a row's playing or stopped state. Post text becomes clickable @ and #
 * spans through setTags, or is cut to 100 characters with an expandable tail by setReadMoreTag.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.braveza.Activity.VideoRedirectActivity;
import com.braveza.Buddy.AppController;
import com.braveza.Buddy.BlurBuilder;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Fragments.ScrollFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.Calendar;

import me.thanel.swipeactionview.SwipeActionView;
import me.thanel.swipeactionview.SwipeGestureListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one view type is used, so every row is inflated from R.layout.scroll_list_item and rows
 * differ only in what onBindViewHolder shows, hides and attaches to them.
 */
public class ScrollAdapter extends RecyclerView.Adapter<ScrollAdapter.MyViewHoler> {

    /**
     * Used to inflate rows, read resources, look up the stored user id and start each activity
     * opened from a row. None of those intents adds FLAG_ACTIVITY_NEW_TASK, which Android requires
     * for startActivity from a non-Activity context, so this has to be an Activity context.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    /**
     * This adapter's rows; the state written into them is shared with any other code that holds
     * this array.
     */
    public JSONArray jsonArray = null;
    /**
     * notifyThePlayIcon uses it to find rows that are on screen.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Picks the host. 0 and 1 send the reply button through BaseActivity's statics and 2 through
     * ProfileActivity's. A like is posted to the server only for these three values.
     */
    private int scrollType;
    /**
     * Blurred background view of the image dialog. Because it is a field, each showImagePopup call
     * overwrites it, so a blur that finishes late is drawn into whichever dialog was opened most
     * recently.
     */
    private ImageView bg_image_thumbnail;
    /**
     * May be null. notifyThePlayIcon checks it before scrolling to a row that has started playing.
     */
    private RecyclerView myRecyclerView;
    /**
     * Page of tagged users requested for the open image dialog. The dialog's scroll listener
     * raises it by one for each extra page, and the dialog's close button sets it back to 1.
     */
    private int page_number = 1;

    /**
     * Passed as the second argument to the AppController.AddFireBaseEvent calls in this adapter.
     */
    private String TAG = ScrollAdapter.class.getSimpleName();

    /**
     * Stores the five arguments as given and does nothing else. Rows are read from jsonArray only
     * when needed: at bind time, and again inside each listener when it fires.
     */
    public ScrollAdapter(Context mContext, JSONArray jsonArray, int scrollType, LinearLayoutManager linearLayoutManager, RecyclerView myRecyclerView) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
        this.scrollType = scrollType;
        this.linearLayoutManager = linearLayoutManager;
        this.myRecyclerView = myRecyclerView;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent gives the row root no layout params from the XML.
        // RecyclerView then asks the layout manager for defaults, which for a LinearLayoutManager
        // wrap the content in both directions.
        return new MyViewHoler(LayoutInflater.from(mContext).inflate(R.layout.scroll_list_item, null));
    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull final MyViewHoler holder, @SuppressLint("RecyclerView") final int position) {

        // Keeps this holder out of RecyclerView's recycled pool while set, so its views are not
        // handed to another position. Every listener below captures the final position argument
        // and looks the row up again when tapped.
        holder.setIsRecyclable(false);

        // Row 0 hides the border view and every later row shows it. Both branches set the
        // visibility, so nothing is left over from an earlier bind of the same view.
        if (position == 0) {
            holder.border.setVisibility(View.GONE);
        } else {
            holder.border.setVisibility(View.VISIBLE);
        }

        // A row whose swipe flag is "false" is snapped back to its resting place without
        // animation. The swipe listener below sets the flag to "true". A row with "true", or with
        // no flag, keeps whatever offset its view already has.
        if (jsonArray.optJSONObject(position).optString("swipe").equalsIgnoreCase("false")) {
            holder.swipeActionView.moveToOriginalPositionWithOutAnimation(0);
        }

        // Counts are shown exactly as the server's strings. A missing key shows empty text,
        // because optString returns "" for it.
        holder.commentCount.setText(jsonArray.optJSONObject(position).optString("total_comments"));
        holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));

        BuddyUtils.customViewBottomCornerRadius(holder.roomName, mContext.getResources().getColor(R.color.transparent_dark_gray), 0);

        // The avatar loader also gets this row's progress bar and the ic_user drawable along with
        // the URL. The thumbnail goes through a separate loader that takes only the URL and view.
        BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position).optString("user_image"), holder.progressBar, holder.circularImageView, mContext.getResources().getDrawable(R.drawable.ic_user));
        BuddyUtils.NormalRoundImageLoader(mContext, jsonArray.optJSONObject(position).optString("post_thumb"), holder.thumbnail);
        holder.userName.setText(jsonArray.optJSONObject(position).optString("username"));

        holder.userName.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        // optString turns a JSON null into the text "null", so both a null and a literal "null"
        // room hide the label. A missing key gives "" and leaves the label visible but empty.
        // INVISIBLE keeps the label's space in the layout, where GONE would not.
        if (!jsonArray.optJSONObject(position).optString("roomname").equalsIgnoreCase("null")) {
            holder.roomName.setVisibility(View.VISIBLE);
            holder.roomName.setText(jsonArray.optJSONObject(position).optString("roomname"));
        } else {
            holder.roomName.setVisibility(View.INVISIBLE);
        }

        // The premium badge depends on is_premium alone. Purchase state and ownership affect only
        // the overlay below.
        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
            holder.is_premium.setVisibility(View.VISIBLE);
        } else {
            holder.is_premium.setVisibility(View.INVISIBLE);
        }

        // The gradient overlay marks the locked case: a premium post, is_purchased "0", and a
        // viewer whose stored id differs from admin_id. The listeners' premium check refuses this
        // same case with BuddyUtils.showPayAttention, so overlaid rows are the ones whose actions
        // lead to the pay prompt.
        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0") && !jsonArray.optJSONObject(position).optString("admin_id").equalsIgnoreCase(BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID))) {
            holder.gradient_view.setVisibility(View.VISIBLE);
        } else {
            holder.gradient_view.setVisibility(View.INVISIBLE);
        }


        // The room label runs the premium check through checkIsPremium rather than an inline copy.
        // When the check passes, it opens SingleRoomActivity for the post's room.
        holder.roomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkIsPremium(position);
            }
        });

        // Only "yes", in any case, shows the influential mark. Every other value, including a
        // missing key, hides it.
        if (jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
            holder.influential.setVisibility(View.VISIBLE);
        } else {
            holder.influential.setVisibility(View.INVISIBLE);
        }

        // user_commented "1" shows the filled comment icon. Any other value, including a missing
        // key, shows the outline icon.
        if (jsonArray.optJSONObject(position).optString("user_commented").equalsIgnoreCase("1")) {
            holder.commentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comments));
        } else {
            holder.commentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comment_outline));
        }

        // There are three layouts by media type. A video shows the video button with an eye icon.
        // A post with no post_url shows neither play button, also with the eye icon. A post with
        // an audio URL shows the play button with a sound icon. Every case writes total_post_views
        // into the same counter.
        if (jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {
            holder.videoPlayBtn.setVisibility(View.VISIBLE);
            holder.play_btn.setVisibility(View.GONE);

            holder.listen_video.setText(jsonArray.optJSONObject(position).optString("total_post_views"));
            holder.listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_visibility_black_24dp));

        } else {

            if (jsonArray.optJSONObject(position).optString("post_url").isEmpty()) {
                holder.play_btn.setVisibility(View.GONE);
                holder.videoPlayBtn.setVisibility(View.GONE);

                holder.listen_video.setText(jsonArray.optJSONObject(position).optString("total_post_views"));
                holder.listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_visibility_black_24dp));

            } else {

                holder.videoPlayBtn.setVisibility(View.GONE);
                holder.play_btn.setVisibility(View.VISIBLE);
                holder.listen_video_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lound_sound));
                holder.listen_video.setText(jsonArray.optJSONObject(position).optString("total_post_views"));
            }
        }

        holder.postTime.setText(BuddyUtils.PostDate(jsonArray.optJSONObject(position).optString("created_at")));
        // LinkMovementMethod delivers taps to the ClickableSpans that setTags and setReadMoreTag
        // add. Without it the tags and the "more" tail would be drawn but would not respond.
        holder.postTitle.setMovementMethod(LinkMovementMethod.getInstance());


        String postName = jsonArray.optJSONObject(position).optString("post_name");
        String post_desc = jsonArray.optJSONObject(position).optString("post_des");

        // Name and description are joined with no separator, and the tag scanner works on the
        // joined text. Example: "Trip" and "#beach" give "Trip#beach". The '#' at index 4 opens a
        // tag, the last character ends it, and the span covers "#beach" over [4, 10).
        String s = postName + post_desc;

        // readmore "no" with more than 100 characters shows the cut text with a "more" tail.
        // Example: 150 characters are cut to 100 plus " ... more". Text of 100 characters or fewer
        // is shown whole.
        if (jsonArray.optJSONObject(position).optString("readmore").equalsIgnoreCase("no")) {

            if (s.length() > 100) {


                setReadMoreTag(holder.postTitle, s, position, postName, 100);
            } else {

                setTags(holder.postTitle, s, position, postName, 100);
            }
        } else {
            // Rows with readmore "yes", which is set after expanding, and rows with no readmore
            // key are shown in full with their tags linked.
            setTags(holder.postTitle, s, position, jsonArray.optJSONObject(position).optString("post_name"), 100);
        }


        // status is written by notifyThePlayIcon. "playing" shows the stop icon and "stop" the
        // play icon. Any other value leaves whatever icon the view already has.
        if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
            holder.play_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
        } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {
            holder.play_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
        }

        // With likeflag "1", reaction_id picks the icon. 1 and 2 both show the filled heart, 3 to
        // 7 each have their own drawable, and any other value leaves the current icon. With any
        // likeflag other than "1" the empty heart is shown.
        if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("1")) {

            if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("1")) {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
            } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("2")) {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
            } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("3")) {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_claps));
            } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("4")) {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cheers_drink));
            } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("5")) {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.boo));
            } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("6")) {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shocked));
            } else if (jsonArray.optJSONObject(position).optString("reaction_id").equalsIgnoreCase("7")) {
                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bullshit));
            }

        } else {
            holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));
        }

        // Opens the post's detail screen, behind the premium check that guards most taps on a row.
        holder.commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                // Premium check shared by most row actions. A post that is not premium always
                // passes. On a premium post, the viewer whose stored id equals admin_id passes
                // when is_purchased is "0" or "1", and anyone else passes only when it is "1".
                // Every other case, such as another viewer with is_purchased "0", or admin_id with
                // a missing is_purchased, goes to BuddyUtils.showPayAttention. Values are read at
                // tap time, so changes written into the row after binding count.
                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {

                // comment_reload is a static in BuddyUtils and is reset to 0 before the detail
                // screen starts. FLAG_ACTIVITY_CLEAR_TOP clears the screens above any
                // PostDetailActivity already in the task, so a second copy is not stacked on them.
                BuddyUtils.comment_reload = 0;

                String postId = jsonArray.optJSONObject(position).optString("post_id");
                mContext.startActivity(new Intent(mContext, PostDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from_premium_comment", "0").putExtra("post_id", postId));
            }
        });

        // Opens VideoRedirectActivity after the premium check. The intent carries video_url as
        // PATH, plus the post id, the room id and the row's room_name value.
        holder.videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }
            }


            private void call(int position) {

                Intent intent = new Intent(mContext, VideoRedirectActivity.class);
                intent.putExtra("PATH", jsonArray.optJSONObject(position).optString("video_url"));
                intent.putExtra("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                intent.putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"));
                intent.putExtra("room_name", jsonArray.optJSONObject(position).optString("room_name"));
                mContext.startActivity(intent);
            }
        });

        // A tap toggles the viewer's like. The row and icon change at once, then the request is
        // sent without a progress dialog. The callback only logs the reply and records an event,
        // so the state shown is never taken from the server's answer.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));

                    try {

                        // all_likes is stored as a string. optInt parses it, and gives 0 when it
                        // is missing or not a number. Example: likeflag "0" and all_likes "5"
                        // sends status "1" with reaction_id "1", and leaves the row at all_likes
                        // "6", likeflag "1", reaction_id "1" with the filled heart.
                        int like_count = jsonArray.optJSONObject(position).optInt("all_likes");

                        if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("0")) {

                            jsonObject.put("status", "1");
                            jsonObject.put("reaction_id", "1");

                            jsonArray.optJSONObject(position).remove("likeflag");
                            jsonArray.optJSONObject(position).remove("all_likes");
                            jsonArray.optJSONObject(position).remove("reaction_id");

                            jsonArray.optJSONObject(position).put("all_likes", String.valueOf(like_count + 1));
                            jsonArray.optJSONObject(position).put("likeflag", "1");
                            jsonArray.optJSONObject(position).put("reaction_id", "1");

                            holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));

                            holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));

                        } else if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("1")) {

                            // Unliking sends status "0" with reaction_id "0", whatever reaction
                            // the row had before.
                            try {
                                jsonObject.put("status", "0");
                                jsonObject.put("status", "0");
                                jsonObject.put("reaction_id", "0");

                                // The row is lowered only while the count is above zero. With
                                // all_likes "0" and likeflag "1", the row and icon stay as they
                                // are, yet the request below is still sent. A likeflag other than
                                // "0" or "1" sends a request that holds only post_id.
                                if (like_count > 0) {
                                    jsonArray.optJSONObject(position).remove("likeflag");
                                    jsonArray.optJSONObject(position).remove("all_likes");
                                    jsonArray.optJSONObject(position).remove("reaction_id");

                                    jsonArray.optJSONObject(position).put("likeflag", "0");
                                    jsonArray.optJSONObject(position).put("all_likes", String.valueOf(like_count - 1));
                                    jsonArray.optJSONObject(position).put("reaction_id", "0");

                                    holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));

                                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                        // All three known scrollType values post the same request. With any other
                        // value the row has already changed locally, but nothing is sent.
                        if (scrollType == 0) {
                            updateLikePost(jsonObject);

                        } else if (scrollType == 1) {
                            updateLikePost(jsonObject);

                        } else if (scrollType == 2) {
                            updateLikePost(jsonObject);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            // ADD_REMOVE_LIKES receives the body built above. A null result skips both the log
            // line and the event.
            private void updateLikePost(JSONObject jsonObject) {
                PostHelper.PostMethodWithOutProgress(mContext, URLUtils.ADD_REMOVE_LIKES, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result != null) {
                            BuddyUtils.LogDebugMessage("response", result.toString());

                            AppController.AddFireBaseEvent("voiz_tile_heart",TAG,"success");
                        }
                    }
                });
            }

        });

        // A long press calls BuddyUtils.setReactionsForAdapter instead of toggling the like,
        // behind the same premium check.
        holder.like.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position, view);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position, view);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position, view);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position, view);
                }

                // The long press is consumed, so lifting the finger does not also run the click.
                return true;
            }

            // Passes the row's JSONObject as stored in jsonArray, not a copy, together with the
            // row's icon and count views. Any change that method makes to the row's keys lands in
            // the shared array and survives a rebind.
            private void call(int position, View view) {
                BuddyUtils.setReactionsForAdapter(mContext, view, jsonArray.optJSONObject(position).optString("post_id"), holder.lottieView, jsonArray.optJSONObject(position).optString("likeflag"), 0, jsonArray.optJSONObject(position), holder.likeCount, jsonArray.optJSONObject(position).optString("reaction_id"));
            }

        });


        // Starts or stops the row's audio after the premium check, through call and then playing.
        holder.play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }
            }

            private void call(int position) {

                // An empty post_url does nothing, and no message is shown. With a URL but no
                // network, the network_error toast is shown and playing is not called. The play
                // event is recorded only after playing has run.
                if (!jsonArray.optJSONObject(position).optString("post_url").isEmpty()) {
                    if (BuddyUtils.isNetworkAvailable()) {
                        playing(position);

                        AppController.AddFireBaseEvent("voiz_tile_play",TAG,"Play");
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // Tapping the thumbnail goes through showImagePopup after the premium check. It opens the
        // video screen for videos and the full-screen image dialog for everything else.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {

                showImagePopup(position);
            }
        });

        holder.deletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {

                // BuddyUtils.EqualID is tried on user_id and then on admin_id. A match on either
                // opens the delete confirmation (type 1); anyone else sees the delete_post_msg
                // toast. The premium check runs first, so on a locked post a viewer who is neither
                // sees the pay prompt instead of that toast.
                if (BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("user_id"))) {
                    showCustomDialog(position, 1, mContext.getResources().getString(R.string.delete_post));
                } else if (BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("admin_id"))) {
                    showCustomDialog(position, 1, mContext.getResources().getString(R.string.delete_post));
                } else {
                    BuddyUtils.ShowToast(mContext.getResources().getString(R.string.delete_post_msg));
                }
            }
        });

        holder.reportPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {

                // Reporting is offered only on other people's posts. A viewer who is not the
                // post's user_id gets the block dialog (type 0) with the block_temporary text. The
                // post's own user gets the post_report_msg toast.
                if (!BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("user_id"))) {
                    showCustomDialog(position, 0, mContext.getResources().getString(R.string.block_temporary));
                } else {
                    BuddyUtils.ShowToast(mContext.getResources().getString(R.string.post_report_msg));
                }
            }
        });


        // The comments card passes this post to the host screen's startRecording path, after the
        // premium check.
        holder.commentsPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {

                // postType 2 and the post id are written to BaseActivity's statics before either
                // branch, so both the direct start below API 23 and the permission path from API
                // 23 onward find this post. Runtime permissions do not exist below API 23, so
                // there the player is stopped and startRecording is called at once.
                if (scrollType == 0 || scrollType == 1) {

                    BaseActivity.postType = 2;

                    BaseActivity.postID = jsonArray.optJSONObject(position).optString("post_id");

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ScrollFragment.musicPlayer.stopPlayer(0);
                        BaseActivity.startRecording(BaseActivity.postType, BaseActivity.postID);

                    } else {
                        BaseActivity.getBaseActivityPermission();
                    }

                    AppController.AddFireBaseEvent("voiz_tile_comment",TAG,"starting");

                } else if (scrollType == 2) {

                    // scrollType 2 uses ProfileActivity's statics and player in place of
                    // BaseActivity's and ScrollFragment's. Any other scrollType makes this button
                    // do nothing once the premium check has passed.
                    ProfileActivity.postType = 2;
                    ProfileActivity.postID = jsonArray.optJSONObject(position).optString("post_id");

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ProfileActivity.musicPlayer.stopPlayer(0);
                        ProfileActivity.startRecording(ProfileActivity.postType, ProfileActivity.postID);

                    } else {

                        ProfileActivity.getBaseActivityPermission();
                    }

                    AppController.AddFireBaseEvent("voiz_tile_comment",TAG,"starting");
                }

            }

        });

        // A swipe in either direction sets the row's flag to "true", so onBindViewHolder stops
        // snapping the row back when it is bound again. These callbacks run no premium check.
        holder.swipeActionView.setSwipeGestureListener(new SwipeGestureListener() {
            @Override
            public boolean onSwipedLeft(@NonNull SwipeActionView swipeActionView) {

                try {
                    jsonArray.optJSONObject(position).remove("swipe");
                    jsonArray.optJSONObject(position).put("swipe", "true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onSwipedRight(@NonNull SwipeActionView swipeActionView) {

                try {
                    jsonArray.optJSONObject(position).remove("swipe");
                    jsonArray.optJSONObject(position).put("swipe", "true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        // Tapping the card body opens the post detail screen with the same extras and flag as the
        // comment button, and also records an open event.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {
                BuddyUtils.comment_reload = 0;

                String postId = jsonArray.optJSONObject(position).optString("post_id");
                mContext.startActivity(new Intent(mContext, PostDetailActivity.class).putExtra("from_premium_comment", "0").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("post_id", postId));

                AppController.AddFireBaseEvent("voiz_tile_open",TAG,"open");
            }
        });

        // Opening the author's profile is the only tap listener on a row without the premium
        // check, so it also works on locked posts.
        holder.circularImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                mContext.startActivity(intent);

                AppController.AddFireBaseEvent("voiz_tile_user",TAG,"Play");
            }
        });

        // Builds a Branch link for the post after the premium check. Once the link exists, the
        // system share chooser opens with the short URL as plain text.
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                        call(position);

                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                        call(position);

                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }


                } else {

                    call(position);
                }

            }

            private void call(int position) {

                // A post_thumb that URLUtil does not accept as a URL, including an empty one, is
                // replaced by URLUtils.VoizAppLogo as the link's preview image.
                String image_url = "";
                if (URLUtil.isValidUrl(jsonArray.optJSONObject(position).optString("post_thumb"))) {
                    image_url = jsonArray.optJSONObject(position).optString("post_thumb");
                } else {
                    image_url = URLUtils.VoizAppLogo;
                }

                AppController.AddFireBaseEvent("voiz_tile_share", TAG, "starting");

                // The link's title is the author's username, and its description is a fixed prefix
                // followed by post_name. Both indexing modes are set to public.
                BranchUniversalObject buo = new BranchUniversalObject()
                        .setCanonicalIdentifier("content/12345")
                        .setTitle(jsonArray.optJSONObject(position).optString("username"))
                        .setContentDescription("Voiz App Post Share - " + jsonArray.optJSONObject(position).optString("post_name"))
                        .setContentImageUrl(image_url)
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                        .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                // The post_id and deep_link_type "post" control parameters carry the post in the
                // link. custom_random adds the current time in milliseconds, so two shares of the
                // same post carry different data.
                LinkProperties linkProperties = new LinkProperties()
                        .setChannel("facebook")
                        .setFeature("sharing")
                        .setCampaign("content 123 launch")
                        .setStage("new user")
                        .addControlParameter("$desktop_url", "http://www.sharedposts.example/")
                        .addControlParameter("custom", "data")
                        .addControlParameter("post_id", jsonArray.optJSONObject(position).optString("post_id"))
                        .addControlParameter("deep_link_type", "post")
                        .addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));

                // Link generation and the chooser both use BaseActivity's static context rather
                // than mContext. When generation reports an error, nothing is shown to the user.
                buo.generateShortUrl(BaseActivity.mContext, linkProperties, new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            BuddyUtils.LogDebugMessage("share_profile", "onClick: " + url);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                            sendIntent.setType("text/plain");
                            BaseActivity.mContext.startActivity(Intent.createChooser(sendIntent, "Share on .."));
                        }
                    }
                });
            }
        });
    }


    /**
     * The same premium rule as the row listeners, used by the room label. Example: a viewer who is
     * not admin_id, on a post with is_premium "1" and is_purchased "0", gets the pay prompt. The
     * same viewer with is_purchased "1", or admin_id with either value, reaches callSingleRoom.
     */
    private void checkIsPremium(int position) {

        String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
        String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

            if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                callSingleRoom(position);

            } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                callSingleRoom(position);

            } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                callSingleRoom(position);

            } else {
                BuddyUtils.showPayAttention(mContext, position, jsonArray);
            }


        } else {

            callSingleRoom(position);
        }
    }

    /**
     * Opens the room in plain mode, with is_hash_tag "0", an empty hash_tag_name and post_id "0".
     * The # spans in the post text open the same activity with is_hash_tag "1" and the tag name.
     */
    private void callSingleRoom(int position) {
        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("hash_tag_name", "").putExtra("from_premium", "0").putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
    }

    /**
     * Video posts go straight to VideoRedirectActivity with the same extras as the video button.
     * Other posts get a full-screen dialog: a zoomable image over a blurred copy of itself, audio
     * when the post has a post_url, and a paged list of tagged users.
     */
    private void showImagePopup(int position) {

        if (jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {

            Intent intent = new Intent(mContext, VideoRedirectActivity.class);
            intent.putExtra("PATH", jsonArray.optJSONObject(position).optString("video_url"));
            intent.putExtra("post_id", jsonArray.optJSONObject(position).optString("post_id"));
            intent.putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"));
            intent.putExtra("room_name", jsonArray.optJSONObject(position).optString("room_name"));
            mContext.startActivity(intent);

        } else {

            final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);
            fullViewDialog.setContentView(R.layout.image_dialog);
            // The dialog is not cancelable, so the back key and outside taps do nothing. The close
            // button is the only way to dismiss it, and is also where page_number is reset.
            fullViewDialog.setCancelable(false);

            final ImageView imageView = fullViewDialog.findViewById(R.id.image_thumbnail);
            ImageView closeButton = fullViewDialog.findViewById(R.id.close_btn);

            final ProgressBar progressBar = fullViewDialog.findViewById(R.id.progress_bar);
            final Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_image);

            fullViewDialog.show();

            bg_image_thumbnail = fullViewDialog.findViewById(R.id.bg_image_thumbnail);

            String image_url = jsonArray.optJSONObject(position).optString("post_thumb");


            // Blurred copy of the image used as the dialog background
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    // The thumbnail is loaded as a bitmap, blurred with BlurBuilder, and loaded
                    // again into the background view. A null blur result leaves the background
                    // empty.
                    Bitmap b = BlurBuilder.blur(mContext, resource);

                    if (b != null) {
                        Glide.with(mContext).load(b).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bg_image_thumbnail);

                    }
                }
            };
            // This starts the bitmap load for the blur. The same post_thumb URL is loaded a second
            // time below for the sharp image.
            Glide.with(mContext).asBitmap().load(image_url).into(target);

            Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_thumb")).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageDrawable(drawable);

                    // Returning true keeps that placeholder; Glide's own failure handling for the
                    // target would clear it.
                    return true;
                }

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);

                    // The pinch-zoom handler is attached only after the image has arrived, so a
                    // failed load leaves the placeholder without zoom.
                    ImageMatrixTouchHandler imageTouchHandler = new ImageMatrixTouchHandler(mContext);
                    imageView.setOnTouchListener(imageTouchHandler);

                    // Returning false lets Glide place the drawable into imageView itself.
                    return false;
                }
            }).into(imageView);

            // An image post with audio starts playing as soon as the dialog opens, under the same
            // empty-URL and network rules as the play button. Any exception from playback is
            // caught and logged.
            if (!jsonArray.optJSONObject(position).optString("post_url").isEmpty()) {

                try {

                    if (BuddyUtils.isNetworkAvailable()) {
                        playing(position);

                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            BuddyUtils.RoomRadiusCustomView(imageView, 0, 0);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Resets the tagged-user page for the next dialog, then dismisses this dialog
                    // and calls stopPlayer on ScrollFragment's player.
                    page_number = 1;
                    fullViewDialog.dismiss();
                    ScrollFragment.musicPlayer.stopPlayer(0);
                }
            });


            try {

                final RecyclerView showing_tagged_list = fullViewDialog.findViewById(R.id.showing_tagged_list);
                final TextView emptyMsg = fullViewDialog.findViewById(R.id.emptyMsg);
                final ImageView tag_people = fullViewDialog.findViewById(R.id.tag_people);


                // is_tagged "1" shows the tag button and "0" hides it. Any other value keeps the
                // layout default.
                if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("1")) {
                    tag_people.setVisibility(View.VISIBLE);
                } else if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("0")) {
                    tag_people.setVisibility(View.GONE);
                }

                tag_people.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The button toggles the list. While the list is hidden, a tap shows it
                        // and swaps in the close icon with 10 pixels of padding. Otherwise the tap
                        // hides the list and restores the tag icon with no padding.
                        if (showing_tagged_list.getVisibility() == View.GONE) {

                            showing_tagged_list.setVisibility(View.VISIBLE);
                            tag_people.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_close_white));
                            tag_people.setPadding(10, 10, 10, 10);

                        } else {
                            showing_tagged_list.setVisibility(View.GONE);
                            tag_people.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tag_people));
                            tag_people.setPadding(0, 0, 0, 0);
                        }
                    }
                });

                // totalArray collects every tagged user loaded while this dialog is open. Both the
                // adapter and the scroll check read it, so its length is the number of loaded
                // rows.
                final JSONArray totalArray = new JSONArray();
                final ProgressBar tag_progress_bar = fullViewDialog.findViewById(R.id.tag_progress_bar);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                // The first request uses the current page_number. The close button resets it to 1.
                jsonObject.put("page_number", String.valueOf(page_number));

                // The first page is requested as soon as the dialog opens, whether or not the
                // tagged list is being shown.
                PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, jsonObject, tag_progress_bar, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        if (result != null) {

                            JSONArray array = result.optJSONArray("list_users");

                            // Entries in list_users that are not objects are skipped. An empty or
                            // missing list leaves the dialog unchanged, so emptyMsg becomes
                            // visible only when entries came back and none of them was an object.
                            if (array != null && array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject tagged = array.optJSONObject(i);
                                    if (tagged != null) {
                                        totalArray.put(tagged);
                                    }
                                }

                                if (totalArray.length() > 0) {

                                    emptyMsg.setVisibility(View.GONE);

                                    // The list gets its adapter and scroll listener only after a
                                    // first page with data. A dialog whose first reply is empty
                                    // never paginates.
                                    ShowTaggedUserAdapter showTaggedUserAdapter = new ShowTaggedUserAdapter(totalArray, mContext);

                                    // This local manager shadows the field; the scroll
                                    // check below reads this one.
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                                    showing_tagged_list.setLayoutManager(linearLayoutManager);
                                    showing_tagged_list.setAdapter(showTaggedUserAdapter);

                                    // This listener is added once, after the first page. Its
                                    // lastPageLoaded flag and the adapter-wide page_number
                                    // together decide whether coming to rest at the end asks for
                                    // more.
                                    showing_tagged_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        // Set once a page comes back empty. A pending request shows tag_progress_bar.
                                        private boolean lastPageLoaded = false;

                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                                                // Load the next page once the last item is visible
                                                if (tag_progress_bar.getVisibility() != View.VISIBLE && !lastPageLoaded && totalArray.length() == linearLayoutManager.findLastVisibleItemPosition() + 1) {

                                                    // Example: with 20 users loaded, coming to rest with
                                                    // position 19 as the last visible item requests the
                                                    // next page.
                                                    page_number = page_number + 1;
                                                    callPagination();
                                                }
                                            }
                                        }

                                        private void callPagination() {
                                            try {

                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                                                jsonObject.put("page_number", String.valueOf(page_number));

                                                // Requests page_number, which the caller has already
                                                // raised, and appends the new users to the same
                                                // totalArray the adapter shows.
                                                PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, jsonObject, tag_progress_bar, new VolleyCallback() {
                                                    @Override
                                                    public void onSuccess(JSONObject result) {

                                                        if (result != null) {

                                                            JSONArray array = result.optJSONArray("list_users");

                                                            if (array != null && array.length() > 0) {

                                                                for (int j = 0; j < array.length(); j++) {
                                                                    JSONObject tagged = array.optJSONObject(j);
                                                                    if (tagged != null) {
                                                                        totalArray.put(tagged);
                                                                        // notifyDataSetChanged runs once for each appended
                                                                        // user, so the list redraws after every one.
                                                                        showTaggedUserAdapter.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            } else {
                                                                // An empty or missing page sets lastPageLoaded,
                                                                // which stops further requests for the rest of this
                                                                // dialog. A null result leaves the flag unset.
                                                                lastPageLoaded = true;
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    emptyMsg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the confirmation dialog for deleting (type 1) or blocking (type 0). Both callers pass
     * one of these two values, and the yes button runs the matching request.
     */
    private void showCustomDialog(final int position, final int type, String msg) {
        final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);

        // type picks the layout: logout_dialog serves as the delete confirmation and block_dialog
        // as the block one. Each layout must contain the yes, no and msg views looked up next.
        if (type == 1) {
            fullViewDialog.setContentView(R.layout.logout_dialog);
        } else if (type == 0) {
            fullViewDialog.setContentView(R.layout.block_dialog);
        }

        Button yesBtn = fullViewDialog.findViewById(R.id.yes);
        BuddyUtils.customView(yesBtn, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));

        TextView blockMsg = fullViewDialog.findViewById(R.id.msg);
        blockMsg.setText(msg);

        Button noBtn = fullViewDialog.findViewById(R.id.no);
        BuddyUtils.customView(noBtn, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));

                        // DELETE_POST is sent with only post_id. The dialog stays open until the
                        // reply arrives, and a null reply leaves it open.
                        PostHelper.PostMethodWithAccessToken(mContext, URLUtils.DELETE_POST, jsonObject, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if (result != null) {

                                    if (result.optString("success").equalsIgnoreCase("1")) {

                                        // The row is removed from the shared array and both
                                        // notifications are sent. Each listener captured its
                                        // position at bind time, so the full rebind from
                                        // notifyDataSetChanged gives the rows after the deleted
                                        // one listeners whose position fits the shorter array.
                                        jsonArray.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        fullViewDialog.dismiss();

                                        // Once the last post is gone, the fragment's list and
                                        // linearLayout are hidden, and its error layout shows the
                                        // empty-post icon with the room_msg text.
                                        if (jsonArray.length() <= 0) {
                                            ScrollFragment.scroll_list.setVisibility(View.GONE);
                                            ScrollFragment.errorLayout.setVisibility(View.VISIBLE);
                                            ScrollFragment.linearLayout.setVisibility(View.GONE);

                                            ImageView errorImage = ScrollFragment.errorLayout.findViewById(R.id.error_image);
                                            TextView errorMessage = ScrollFragment.errorLayout.findViewById(R.id.error_text);

                                            errorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_post_icon));
                                            errorMessage.setText(mContext.getResources().getString(R.string.room_msg));
                                        }

                                    } else {
                                        // On a reply other than success, the server's message is
                                        // toasted, the dialog closes and the row is kept.
                                        BuddyUtils.ShowToast(result.optString("message"));
                                        fullViewDialog.dismiss();
                                    }
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                        jsonObject.put("block_user_id", jsonArray.optJSONObject(position).optString("user_id"));

                        // Blocking sends the post id and the author's user_id, using the helper
                        // variant that takes a progress bar.
                        PostHelper.PostMethodWithAccessTokenProgressBar(mContext, URLUtils.BLOCK_USER, jsonObject, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if (result != null) {
                                    // Success toasts the server's message and removes only this
                                    // row from the array. Other rows with the same user_id are
                                    // left in place.
                                    if (result.optString("success").equalsIgnoreCase("1")) {

                                        BuddyUtils.ShowToast(result.optString("message"));
                                        jsonArray.remove(position);
                                        notifyDataSetChanged();
                                    }
                                    // Any non-null reply, success or not, closes the dialog.
                                    fullViewDialog.dismiss();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullViewDialog.dismiss();
            }
        });

        fullViewDialog.show();
    }

    /**
     * Decides between stopping and starting from the row's status and the shared player's state.
     * Example: status "stop" with allPlayingIsOn 1 clears that flag, calls stopPlayer(1), then
     * plays this post_url. Status "playing" while the player is idle plays this URL again. A
     * status that is neither value starts nothing, but the event is still recorded.
     */
    private void playing(int position) {

        try {
            String audio_url = jsonArray.optJSONObject(position).optString("post_url");

            if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {

                if (ScrollFragment.musicPlayer.mediaPlayer.isPlaying()) {
                    if (ScrollFragment.musicPlayer.activityType == 1) {
                        ScrollFragment.musicPlayer.stopPlayer(1);

                    } else {
                        ScrollFragment.musicPlayer.stopPlayer(0);
                    }

                } else {
                    ScrollFragment.musicPlayer.PlayTheVoice(audio_url, 0, position);
                }

            } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {

                // allPlayingIsOn is a static in ScrollFragment. When it is 1, it is reset to 0 and
                // stopPlayer(1) runs before this post plays; otherwise the post plays directly.
                if (ScrollFragment.allPlayingIsOn == 1) {
                    ScrollFragment.allPlayingIsOn = 0;
                    ScrollFragment.musicPlayer.stopPlayer(1);
                    ScrollFragment.musicPlayer.PlayTheVoice(audio_url, 0, position);

                } else {
                    ScrollFragment.musicPlayer.PlayTheVoice(audio_url, 0, position);
                }
            }

            AppController.AddFireBaseEvent("scroll_play",TAG,"Play");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // jsonArray must be non-null here; the constructor assigns it.
        return jsonArray.length();
    }

    /**
     * Applies a player state to a row. PlayerStart marks the row "playing", shows the stop icon if
     * the row is on screen, scrolls to it and, for non-video posts, posts LISTEN_AUDIO. PlayerStop
     * and PlayerError both mark it "stop" and show the play icon. onBindViewHolder and playing
     * later read this status string.
     */
    public void notifyThePlayIcon(int position, int playerOnLive) {

        if (playerOnLive == BuddyUtils.Cons.PlayerStart) {

            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "playing");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // findViewByPosition returns null for rows that are off screen. Those rows are skipped
            // here and take their icon from status when they are bound.
            if (linearLayoutManager.findViewByPosition(position) != null) {

                ImageView playButton = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                playButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
            }

            if (myRecyclerView != null) {
                myRecyclerView.smoothScrollToPosition(position);
            }

            // Only non-video posts report a listen to LISTEN_AUDIO, once for each PlayerStart on
            // this row.
            if (!jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {

                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));

                    PostHelper.PostMethodWithOutProgress(mContext, URLUtils.LISTEN_AUDIO, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result != null) {
                                result.optString("success").equalsIgnoreCase("1");
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        if (playerOnLive == BuddyUtils.Cons.PlayerStop) {

            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "stop");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (linearLayoutManager.findViewByPosition(position) != null) {

                ImageView playButton = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                playButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
            }
        }

        // PlayerError is handled like PlayerStop. The row goes back to "stop" with the play icon,
        // so a later tap reaches the play branch of playing.
        if (playerOnLive == BuddyUtils.Cons.PlayerError) {

            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "stop");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (linearLayoutManager.findViewByPosition(position) != null) {

                ImageView playButton = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                playButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
            }
        }

    }

    // Appends the text with @mentions and #hashtags turned into clickable spans
    private void setTags(final TextView pTextView, String input, final int position, String post_name, int countLength) {
        // Scans the text once, with indexstart holding the start of the open tag, or -1 when none
        // is open, and sets one clickable span per finished tag. Example: in "hi @sam #fun", the
        // '@' at 3 opens a tag and the space at 7 closes it, giving "@sam" over [3, 7). The '#' at
        // 8 opens another, and the last character closes it, giving "#fun" over [8, 12).
        int indexstart = -1;
        Spannable spannableString = new SpannableString(input);

        for (int i = 0; i < input.length(); i++) {

            // A '@' or '#' either opens a tag or, when one is already open, ends it just before
            // itself.
            if (input.charAt(i) == '@' || input.charAt(i) == '#') {

                if (indexstart == -1) {

                    try {

                        // A sign followed by '#' opens nothing, so in "##tag" only the second '#'
                        // starts the tag. When the sign is the last character, charAt(i + 1)
                        // throws and the catch logs it, so a trailing sign opens no tag.
                        if (spannableString.charAt(i + 1) != '#') {
                            indexstart = i;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        // With a tag open, a following "##" closes the tag before this sign and
                        // leaves no tag open. Any other next character closes it and opens a new
                        // tag at this sign. Example: "#a#b" gives "#a" over [0, 2), then "#b" over
                        // [2, 4).
                        if (spannableString.charAt(i + 1) == '#') {

                            if (i == input.length() - 1) {
                                i = i + 1;
                            }

                            final String tag = input.substring(indexstart, i);

                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);

                            spannableString.setSpan(new ClickableSpan() {

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View view) {
                                    String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                    String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                                        if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                            call(position);

                                        } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                            call(position);

                                        } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                            call(position);

                                        } else {
                                            BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                        }


                                    } else {

                                        call(position);
                                    }

                                }

                                private void call(int position) {

                                    // An '@' tag opens the profile for the post's user_id. It
                                    // passes the tag with every '@' removed and the post's
                                    // list_tagged_users. A '#' tag opens SingleRoomActivity's hashtag mode with
                                    // every '#' stripped from the name.
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                                        intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);

                                    } else if (tag.startsWith(" - Read more")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);

                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));

                                    }
                                }
                            }, indexstart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            indexstart = -1;

                        } else {

                            if (i == input.length() - 1) {
                                i = i + 1;
                            }
                            final String tag = input.substring(indexstart, i);

                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);

                            spannableString.setSpan(new ClickableSpan() {

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View view) {
                                    String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                    String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                                        if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                            call(position);

                                        } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                            call(position);

                                        } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                            call(position);

                                        } else {
                                            BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                        }


                                    } else {

                                        call(position);
                                    }


                                }

                                private void call(int position) {

                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                                        intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);

                                    } else if (tag.startsWith(" - Read more")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);

                                    } else if (tag.startsWith("#")) {

                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));

                                    }
                                }
                            }, indexstart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            indexstart = i;

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {

                // Outside the signs, a space ends the open tag without being part of it. The last
                // character ends it with itself included, by stepping i past the end for
                // substring, and the loop then stops because i is already beyond the last index.
                if ((input.charAt(i) == ' ' || i == input.length() - 1) && indexstart != -1) {
                    if (i == input.length() - 1) {
                        i = i + 1;
                    }
                    final String tag = input.substring(indexstart, i);
                    BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                    spannableString.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                            String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                            if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                                if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                    call(position);

                                } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                    call(position);

                                } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                    call(position);

                                } else {
                                    BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                }


                            } else {

                                call(position);
                            }


                        }

                        private void call(int position) {

                            if (tag.startsWith("@")) {
                                Intent intent = new Intent(mContext, ProfileActivity.class);
                                intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                                intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);

                            } else if (tag.startsWith(" - Read more")) {
                                BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);

                            } else if (tag.startsWith("#")) {
                                BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));

                            }
                        }
                    }, indexstart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    indexstart = -1;
                }
            }
        }
        // The result is appended, not set, so any caller redrawing a TextView has to clear it
        // first, as the "more" span does.
        pTextView.append(spannableString);
    }


    // Shows the text cut to countLength with a clickable " ... more" that expands it
    private void setReadMoreTag(final TextView pTextView, final String pTagString, final int position, final String post_name, int countLength) {

        // Example with countLength 100 and 150 characters of text: string is the first 100
        // characters plus " ... more", 109 in all. Indexes 0 to 100 are scanned for tags as in
        // setTags. Every later index lies in " ... more", which is covered by the gray clickable
        // span over [100, 109).
        String string;
        int indexstart = -1;

        // Text at or under countLength would be kept whole, but onBindViewHolder calls this only
        // for longer text.
        if (pTagString.length() > countLength) {

            string = pTagString.substring(0, countLength) + " ... more";

        } else {

            string = pTagString;
        }

        Spannable spannableString = new SpannableString(string);

        for (int i = 0; i < spannableString.length(); i++) {

            // Index countLength is scanned too. In cut text it holds the space that opens " ...
            // more", which ends any tag running up to the cut, so no tag reaches into the tail.
            if (i <= countLength) {

                if (spannableString.charAt(i) == '@' || spannableString.charAt(i) == '#') {

                    if (indexstart == -1) {

                        // The only caller passes text longer than countLength. The string is
                        // therefore cut to countLength + 9 characters, and i + 1 stays inside it
                        // for every i up to countLength.
                        if (spannableString.charAt(i + 1) != '#') {
                            indexstart = i;
                        }

                    } else {

                        try {

                            if (spannableString.charAt(i + 1) == '#') {

                                if (i == spannableString.length() - 1) {
                                    i = i + 1;
                                }

                                final String tag = spannableString.toString().substring(indexstart, i);

                                spannableString.setSpan(new ClickableSpan() {

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        ds.setUnderlineText(false);
                                    }

                                    @Override
                                    public void onClick(View view) {

                                        String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                        String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                                            if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                                call(position);

                                            } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                                call(position);

                                            } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                                call(position);

                                            } else {
                                                BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                            }


                                        } else {

                                            call(position);
                                        }

                                    }

                                    private void call(int position) {


                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                                            intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);


                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                            mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));

                                        }
                                    }
                                }, indexstart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                indexstart = -1;

                            } else {

                                if (i == pTagString.length() - 1) {
                                    i = i + 1;
                                }
                                final String tag = pTagString.substring(indexstart, i);
                                BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                                spannableString.setSpan(new ClickableSpan() {

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        ds.setUnderlineText(false);
                                    }

                                    @Override
                                    public void onClick(View view) {
                                        String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                        String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                                            if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                                call(position);

                                            } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                                call(position);

                                            } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                                call(position);

                                            } else {
                                                BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                            }


                                        } else {

                                            call(position);
                                        }


                                    }

                                    private void call(int position) {

                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                                            intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);

                                        } else if (tag.startsWith(" - Read more")) {
                                            BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);

                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                            mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));

                                        }
                                    }
                                }, indexstart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                indexstart = i;
                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    if ((spannableString.charAt(i) == ' ' || i == spannableString.length() - 1) && indexstart != -1) {
                        if (i == spannableString.length() - 1) {
                            i = i + 1;
                        }
                        final String tag = spannableString.toString().substring(indexstart, i);
                        spannableString.setSpan(new ClickableSpan() {

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                                String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                                    if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                        call(position);

                                    } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                        call(position);

                                    } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                        call(position);

                                    } else {
                                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                    }


                                } else {

                                    call(position);
                                }


                            }

                            private void call(int position) {

                                if (tag.startsWith("@")) {
                                    Intent intent = new Intent(mContext, ProfileActivity.class);
                                    intent.putExtra("userId", jsonArray.optJSONObject(position).optString("user_id"));
                                    intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                    intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);

                                } else if (tag.startsWith("#")) {
                                    BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                    mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));

                                }
                            }
                        }, indexstart, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        indexstart = -1;

                    }
                }

            } else {

                // Each index past countLength falls inside " ... more". The span set here covers
                // the whole tail, drawn gray and not underlined.
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);

                        // getColor with a theme argument exists only from API 23, so older
                        // versions use the one-argument form.
                        if (Build.VERSION.SDK_INT >= 23) {

                            ds.setColor(mContext.getResources().getColor(R.color.gray, mContext.getTheme()));

                        } else {
                            ds.setColor(mContext.getResources().getColor(R.color.gray));
                        }

                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {

                        String admin_id = jsonArray.optJSONObject(position).optString("admin_id");
                        String user_id = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {

                            if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {

                                call(position);

                            } else if (user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                call(position);

                            } else if (!user_id.equalsIgnoreCase(admin_id) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {

                                call(position);

                            } else {
                                BuddyUtils.showPayAttention(mContext, position, jsonArray);
                            }


                        } else {

                            call(position);
                        }


                    }

                    private void call(int position) {

                        BuddyUtils.LogDebugMessage("_readmore", "onClick:  ... less");
                        // Expanding first clears the TextView, because setTags appends, and then
                        // writes the full text with its tags. It then records readmore "yes", so
                        // later binds go straight to setTags with the full text.
                        pTextView.setText("");
                        setTags(pTextView, pTagString, position, post_name, countLength);
                        try {
                            jsonArray.optJSONObject(position).remove("readmore");
                            jsonArray.optJSONObject(position).put("readmore", "yes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, countLength, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        pTextView.append(spannableString);
    }

    /**
     * Holds a row's views, looked up once per holder. Because it is nested in the adapter, the
     * bind code can read these private fields directly.
     */
    public class MyViewHoler extends RecyclerView.ViewHolder {

        private CircleImageView circularImageView;
        private SwipeActionView swipeActionView;

        private LinearLayout like;
        private TextView postTitle;
        private TextView userName;
        private TextView roomName;
        private TextView postTime;
        private TextView likeCount;

        private TextView commentCount;

        private TextView listen_video;

        private RoundedImageView thumbnail;

        private ProgressBar progressBar;

        private ImageView influential;

        private ImageView listen_video_img;

        private ImageView play_btn;
        private ImageView shareBtn;
        private ImageView videoPlayBtn;
        private ImageView lottieView;

        private LinearLayout commentImg;
        private LinearLayout border;

        private CardView commentsPost, reportPost, deletePost;
        private ImageView commentImage;
        private ImageView is_premium;

        private View container;
        private View gradient_view;

        /**
         * Every id here must exist in scroll_list_item. A missing one leaves its field null, and
         * the first call on it in onBindViewHolder throws a NullPointerException.
         */
        private MyViewHoler(View itemView) {
            super(itemView);

            circularImageView = itemView.findViewById(R.id.scroll_user_image);
            swipeActionView = itemView.findViewById(R.id.swipe_view);
            gradient_view = itemView.findViewById(R.id.gradient_view);

            roomName = itemView.findViewById(R.id.scroll_room_name);
            play_btn = itemView.findViewById(R.id.scroll_play_btn);
            thumbnail = itemView.findViewById(R.id.post_thumbnail);
            userName = itemView.findViewById(R.id.scroll_user_name);

            postTime = itemView.findViewById(R.id.postTime);
            postTitle = itemView.findViewById(R.id.postTitle);

            progressBar = itemView.findViewById(R.id.progress_bar);

            like = itemView.findViewById(R.id.like);
            shareBtn = itemView.findViewById(R.id.post_share);
            commentImg = itemView.findViewById(R.id.commentLayout);
            videoPlayBtn = itemView.findViewById(R.id.video_play_btn);

            listen_video_img = itemView.findViewById(R.id.listen_video_img);

            is_premium = itemView.findViewById(R.id.is_premium);

            container = itemView.findViewById(R.id.container);
            likeCount = itemView.findViewById(R.id.like_count);
            commentCount = itemView.findViewById(R.id.comments_count);
            listen_video = itemView.findViewById(R.id.listen_video);

            influential = itemView.findViewById(R.id.influential);

            commentsPost = itemView.findViewById(R.id.comments);
            commentImage = itemView.findViewById(R.id.comment);

            reportPost = itemView.findViewById(R.id.warningPost);
            deletePost = itemView.findViewById(R.id.deletePost);

            lottieView = itemView.findViewById(R.id.lottieView);

            border = itemView.findViewById(R.id.border);
        }
    }
}
