/*
 * Binds each post object of a JSONArray into a feed row and routes the row's taps to post detail,
 * room, profile, video, share, like, reaction, delete, block and audio playback actions. Before
 * acting, nearly every tap passes the same premium gate: it compares is_premium, is_purchased and
 * admin_id with the stored user id, and a blocked tap goes to BuddyUtils.showPayAttention instead.
 * setTags and setReadMoreTag turn captions into spans, and their '@' and '#' words open a profile
 * or a hashtag room. Playback state comes back through notifyThePlayIcon, which writes "status"
 * into the row so that onBindViewHolder and playing can read it later. The full-image popup loads
 * tagged users page by page through the shared page_number counter.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
 * Adapter for the profile scroll feed. Each row is one JSONObject of its jsonArray. Per-row
 * state the list must remember (swipe, readmore, status, likeflag, reaction_id, all_likes) is
 * written back into that object, so a later bind shows the same state. Every handler reads the
 * array by the position captured at bind time, not by the holder's current adapter position.
 */
public class ProfileScrollAdapter extends RecyclerView.Adapter<ProfileScrollAdapter.MyViewHoler> {

    /**
     * All reads go through this field at click time, not through a copy taken at bind.
     */
    public JSONArray jsonArray;
    /**
     * notifyThePlayIcon uses it to find on-screen rows, so it must belong to the RecyclerView
     * showing jsonArray.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Used for inflation, resources, BuddyUtils.getKey lookups and every startActivity in this
     * class. None of those intents adds FLAG_ACTIVITY_NEW_TASK, so the context is expected to be
     * an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private int scrollType;
    /**
     * notifyThePlayIcon smooth-scrolls this view to the row whose playback starts. When it is
     * null, that scroll is skipped and nothing else changes.
     */
    private RecyclerView myRecyclerView;
    /**
     * Blurred backdrop of the most recently opened image popup. It is a field so that the Glide
     * SimpleTarget created in showImagePopup can write into it. Opening another popup replaces the
     * reference.
     */
    private ImageView bg_image_thumbnail;
    /**
     * Page of tagged users the popup requests next. It starts at 1, the scroll listener raises it
     * by one before each pagination request, and only the popup's close button sets it back to 1.
     * Because it lives on the adapter, all popups share it.
     */
    private int page_number = 1;
    /**
     * Passed as the second argument of every AddFireBaseEvent call in this class.
     */
    private String TAG = ProfileScrollAdapter.class.getSimpleName();


    /**
     * Keeps references, not copies. Rows that this adapter removes or edits are seen by whoever
     * holds the same JSONArray, and a holder that changes the array must notify the adapter.
     * layoutManager and recyclerView are read only by notifyThePlayIcon.
     */
    public ProfileScrollAdapter(Context mContext, JSONArray jsonArray, int scrollType, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
        this.scrollType = scrollType;
        linearLayoutManager = layoutManager;
        myRecyclerView = recyclerView;
    }

    /**
     * Every row uses scroll_list_item and viewType is ignored. The view is inflated with a null
     * root, so no parent LayoutParams are built from the item's XML layout_ attributes. The
     * InflateParams suppression covers the lint warning for that call.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.scroll_list_item, null);
        return new MyViewHoler(view);
    }

    /**
     * Fills one row from jsonArray at position and attaches all of its listeners. Each listener
     * and span keeps this position, so they act on the same row object until the adapter binds
     * this holder again. The API N requirement and the NewApi suppression apply to the whole
     * method.
     */
    @SuppressLint({"SetTextI18n", "NewApi"})
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull MyViewHoler holder, @SuppressLint("RecyclerView") final int position) {
        // Keeps this holder out of the recycled pool, so it is not handed to another position
        // while off screen. Its captured position then changes only when the adapter rebinds it,
        // for example after notifyDataSetChanged.
        holder.setIsRecyclable(false);

        // Only the first row hides its border view. Every later row shows it, so the border
        // appears between rows and not above the first one.
        if (position == 0) {
            holder.border.setVisibility(View.GONE);
        } else {
            holder.border.setVisibility(View.VISIBLE);
        }

        // Only the value "false", in any case, snaps the swipe view back without animation.
        // "true", which the swipe listeners below write, and a missing key both leave the view
        // where it is.
        if (jsonArray.optJSONObject(position).optString("swipe").equalsIgnoreCase("false")) {
            holder.swipeActionView.moveToOriginalPositionWithOutAnimation(0);
        }

        // Both counts are shown as the raw strings from the row, and a missing key shows "". The
        // like handler later parses all_likes with optInt and writes the new value back as a
        // string, so this line can always show it directly.
        holder.commentCount.setText(jsonArray.optJSONObject(position).optString("total_comments"));
        holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));

        BuddyUtils.customViewBottomCornerRadius(holder.roomName, mContext.getResources().getColor(R.color.transparent_dark_gray), 0);
        // The avatar loader receives holder.progressBar and the ic_user drawable with the
        // user_image URL. The post thumbnail goes through the rounded loader into
        // holder.thumbnail.
        BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position).optString("user_image"), holder.progressBar, holder.circularImageView, mContext.getResources().getDrawable(R.drawable.ic_user));
        BuddyUtils.NormalRoundImageLoader(mContext, jsonArray.optJSONObject(position).optString("post_thumb"), holder.thumbnail);

        holder.userName.setText(jsonArray.optJSONObject(position).optString("username"));
        holder.userName.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        // Android's optString returns the text "null" for a JSON null. A server null therefore
        // hides the room label but keeps its space. A missing key gives "", so the label stays
        // visible with empty text.
        if (!jsonArray.optJSONObject(position).optString("roomname").equalsIgnoreCase("null")) {
            holder.roomName.setVisibility(View.VISIBLE);
            holder.roomName.setText(jsonArray.optJSONObject(position).optString("roomname"));
        } else {
            holder.roomName.setVisibility(View.INVISIBLE);
        }

        // Only is_premium "1" shows the premium badge. Any other value, including a missing key,
        // hides it with INVISIBLE, which keeps the layout space.
        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
            holder.is_premium.setVisibility(View.VISIBLE);
        } else {
            holder.is_premium.setVisibility(View.INVISIBLE);
        }

        // The gradient covers rows that are premium, unbought (is_purchased "0") and whose
        // admin_id differs from the stored user id. For that combination the click gates below
        // call showPayAttention. Example: is_premium "1", is_purchased "0", admin_id "7" and user
        // id "9" shows it, while user id "7" keeps it hidden.
        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")
                && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")
                && !(jsonArray.optJSONObject(position).optString("admin_id").equalsIgnoreCase(BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID)))) {
            holder.gradient_view.setVisibility(View.VISIBLE);
        } else {
            holder.gradient_view.setVisibility(View.INVISIBLE);
        }

        // The room label goes through checkIsPremium, which is the method form of the gate the
        // other listeners repeat inline.
        holder.roomName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsPremium(position);
            }
        });

        // is_influential is compared with "yes", not with "1" as the other flags are.
        if (jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
            holder.influential.setVisibility(View.VISIBLE);
        } else {
            holder.influential.setVisibility(View.INVISIBLE);
        }

        // user_commented "1" shows the filled comment icon. Any other value shows the outline
        // icon.
        if (jsonArray.optJSONObject(position).optString("user_commented").equalsIgnoreCase("1")) {
            holder.commentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comments));
        } else {
            holder.commentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comment_outline));
        }

        // Chooses one of three media layouts. is_video "1" shows the video button. Otherwise an
        // empty post_url shows neither button, and a non-empty post_url shows the audio play
        // button with the sound icon. Every branch shows total_post_views: the video and no-audio
        // cases use the eye icon, the audio case uses the sound icon.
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

        // created_at is shown only after BuddyUtils.PostDate formats it.
        holder.postTime.setText(BuddyUtils.PostDate(jsonArray.optJSONObject(position).optString("created_at")));
        // LinkMovementMethod routes taps on the caption to the ClickableSpans that setTags and
        // setReadMoreTag add. Without it the spans would be coloured but their onClick would never
        // run.
        holder.postTitle.setMovementMethod(LinkMovementMethod.getInstance());

        // Title and description are joined with no separator, so a tag at the end of the title
        // runs into the first word of the description. The 100-character limit counts both parts
        // together.
        String captionTitle = jsonArray.optJSONObject(position).optString("post_name");
        String captionDesWithTitle = captionTitle + jsonArray.optJSONObject(position).optString("post_des");

        // Only readmore "no" can collapse the caption. "yes", which the expand span writes, and a
        // missing key both show the full text. Example: a 130-character caption with readmore "no"
        // shows 100 characters plus " ... more". A caption of 100 characters or fewer is tagged in
        // full.
        if (jsonArray.optJSONObject(position).optString("readmore").equalsIgnoreCase("no")) {
            if (captionDesWithTitle.length() > 100) {
                setReadMoreTag(holder.postTitle, captionDesWithTitle, position, captionTitle, 100);
            } else {
                setTags(holder.postTitle, captionDesWithTitle, position, captionTitle, 100);
            }
        } else {
            // The expanded branch reads post_name again from the row, which is the same value as
            // captionTitle above.
            setTags(holder.postTitle, captionDesWithTitle, position, jsonArray.optJSONObject(position).optString("post_name"), 100);
        }

        // The play icon follows the stored status: "playing" shows the stop drawable and "stop"
        // shows the play drawable. Any other value leaves the drawable from the layout, as happens
        // before notifyThePlayIcon has written a status for the row.
        if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
            holder.play_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
        } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {
            holder.play_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
        }

        // A liked row picks its icon by reaction_id. "1" and "2" share the filled heart, and "3"
        // to "7" each map to their own drawable. Any other reaction_id on a liked row leaves the
        // image as it was. A likeflag other than "1" shows the empty heart.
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

        // Tapping the comment area opens the post detail screen, like tapping the row container,
        // but records no event.
        holder.commentImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium gate, repeated in each tap handler of this method. For is_premium "1",
                // the action runs when the stored user id equals admin_id (ignoring case) and
                // is_purchased is "0" or "1", or when is_purchased is "1" for any user. Every
                // other combination calls showPayAttention with the row's position and the array.
                // Non-premium rows always run the action. Example: is_premium "1" and is_purchased
                // "0" runs for user "7" when admin_id is "7", but is blocked for user "9".
                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }
            }

            // Resets the static BuddyUtils.comment_reload to 0 before starting PostDetailActivity
            // with post_id and from_premium_comment "0". FLAG_ACTIVITY_CLEAR_TOP brings an
            // existing PostDetailActivity in the task to the front and closes the activities above
            // it, instead of stacking a second instance.
            private void call(int position) {

                BuddyUtils.comment_reload = 0;
                String postId = jsonArray.optJSONObject(position).optString("post_id");
                mContext.startActivity(new Intent(mContext, PostDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from_premium_comment", "0").putExtra("post_id", postId));
            }
        });

        // The video button passes through the same gate before opening the video screen.
        holder.videoPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }
            }

            // Sends video_url as PATH along with post_id and room_id. The room name is read from
            // the row key room_name, while the room screens in this class read roomname.
            private void call(int position) {
                Intent intent = new Intent(mContext, VideoRedirectActivity.class);
                intent.putExtra("PATH", jsonArray.optJSONObject(position).optString("video_url"));
                intent.putExtra("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                intent.putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id"));
                intent.putExtra("room_name", jsonArray.optJSONObject(position).optString("room_name"));
                mContext.startActivity(intent);
            }
        });

        // A tap toggles the like. A long press, handled below, chooses a reaction instead.
        holder.like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }
            }

            // Updates the row and the visible views before the request is sent, so the count and
            // icon change at once. The callback in updateLikePost only logs and records an event,
            // so the local change stands whatever the server replies.
            private void call(int position) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));

                    try {
                        // all_likes is stored as a string. optInt parses it and yields 0 when the
                        // key is missing or not numeric.
                        int likeCount = jsonArray.optJSONObject(position).optInt("all_likes");

                        // Example: with likeflag "0" and all_likes "12", the request carries
                        // status "1" and reaction_id "1". The row becomes all_likes "13", likeflag
                        // "1", reaction_id "1", and the icon becomes the filled heart.
                        if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("0")) {

                            jsonObject.put("status", "1");
                            jsonObject.put("reaction_id", "1");
                            likeCount++;

                            jsonArray.optJSONObject(position).remove("likeflag");
                            jsonArray.optJSONObject(position).remove("all_likes");
                            jsonArray.optJSONObject(position).remove("reaction_id");

                            jsonArray.optJSONObject(position).put("all_likes", String.valueOf(likeCount));
                            jsonArray.optJSONObject(position).put("likeflag", "1");
                            jsonArray.optJSONObject(position).put("reaction_id", "1");

                            holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));
                            holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));

                        } else if (jsonArray.optJSONObject(position).optString("likeflag").equalsIgnoreCase("1")) {
                            // Unlike path. The request carries status "0" and reaction_id "0". The
                            // row changes only when the count is above 0: all_likes "13" becomes
                            // "12", likeflag becomes "0" and the empty heart is shown. With
                            // all_likes 0 the row and icon stay as they are, but the request still
                            // says status "0".
                            try {

                                jsonObject.put("status", "0");
                                jsonObject.put("status", "0");
                                jsonObject.put("reaction_id", "0");

                                if (likeCount > 0) {
                                    likeCount--;

                                    jsonArray.optJSONObject(position).remove("likeflag");
                                    jsonArray.optJSONObject(position).remove("all_likes");
                                    jsonArray.optJSONObject(position).remove("reaction_id");

                                    jsonArray.optJSONObject(position).put("likeflag", "0");
                                    jsonArray.optJSONObject(position).put("all_likes", String.valueOf(likeCount));
                                    jsonArray.optJSONObject(position).put("reaction_id", "0");
                                    holder.likeCount.setText(jsonArray.optJSONObject(position).optString("all_likes"));
                                    holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Sent whichever branch ran. A likeflag that is neither "0" nor "1", such
                        // as a missing key, sends a body holding only post_id.
                        updateLikePost(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Posts the like change to ADD_REMOVE_LIKES. A non-null response is logged and a
            // success event is recorded. A null response does nothing.
            private void updateLikePost(JSONObject jsonObject) {
                PostHelper.PostMethodWithOutProgress(mContext, URLUtils.ADD_REMOVE_LIKES, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            BuddyUtils.LogDebugMessage("response", response.toString());
                            AppController.AddFireBaseEvent("voiz_tile_heart",TAG,"success");

                        }
                    }
                });
            }

        });

        // Returns true on every path, including gated rows, so the long press is consumed and the
        // tap toggle above does not also run.
        holder.like.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position, v);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position, v);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position, v);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position, v);
                }

                return true;
            }

            // Hands setReactionsForAdapter the row object itself, not a copy, together with the
            // row's current likeflag and reaction_id, the icon view, the count view and the value
            // 4.
            private void call(int position, View v) {
                BuddyUtils.setReactionsForAdapter(mContext, v, jsonArray.optJSONObject(position).optString("post_id"), holder.lottieView, jsonArray.optJSONObject(position).optString("likeflag"), 4, jsonArray.optJSONObject(position), holder.likeCount, jsonArray.optJSONObject(position).optString("reaction_id"));

            }
        });

        // The audio play button is gated the same way and then delegates to playing.
        holder.play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }

            }

            // Playback is attempted only when post_url is non-empty and BuddyUtils reports a
            // network. Without a network a toast shows network_error, and with an empty URL
            // nothing happens.
            private void call(int position) {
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

        // Tapping the thumbnail opens showImagePopup, which handles video and image posts
        // differently.
        holder.thumbnail.setOnClickListener(new OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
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

        // Delete is gated first, and only then checked for ownership.
        holder.deletePost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }

            }

            // Offers the delete confirmation (dialog type 1) when EqualID matches either the
            // post's user_id or its admin_id. Everyone else gets the delete_post_msg toast.
            private void call(int position) {
                if (BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("user_id"))) {
                    showCustomDialog(position, 1, mContext.getResources().getString(R.string.delete_post));
                } else {
                    if (BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("admin_id"))) {
                        showCustomDialog(position, 1, mContext.getResources().getString(R.string.delete_post));
                    } else {
                        BuddyUtils.ShowToast(mContext.getResources().getString(R.string.delete_post_msg));
                    }
                }
            }
        });

        // Report is gated first, and then limited to posts by other users.
        holder.reportPost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }

            }

            // Reporting is offered only for posts by other users. It opens dialog type 0, which
            // blocks the post's user_id. The user's own posts get the post_report_msg toast.
            private void call(int position) {
                if (!BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("user_id"))) {
                    showCustomDialog(position, 0, mContext.getResources().getString(R.string.block_temporary));
                } else {
                    BuddyUtils.ShowToast(mContext.getResources().getString(R.string.post_report_msg));
                }
            }
        });

        // This card starts the recording path through ProfileActivity. The comment area above
        // opens the detail screen instead.
        holder.commentsPost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }

            }

            // The static ProfileActivity fields are set before the branch so both paths see this
            // post. On Android M and above the permission route is taken. Below M the player is
            // stopped with 0 and recording starts at once with those same fields.
            private void call(int position) {
                ProfileActivity.postType = 2;
                ProfileActivity.postID = jsonArray.optJSONObject(position).optString("post_id");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ProfileActivity.getBaseActivityPermission();
                } else {
                    ProfileActivity.musicPlayer.stopPlayer(0);
                    ProfileActivity.startRecording(ProfileActivity.postType, ProfileActivity.postID);
                }
                AppController.AddFireBaseEvent("voiz_tile_comment",TAG,"starting");

            }
        });

        // Both swipe directions store "swipe" as "true", so the next bind of this row does not
        // snap the view back. Only "false" triggers that reset.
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

        // Tapping anywhere on the row card opens the post detail screen through the same gate.
        holder.container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }

            }

            // Same intent as the comment-area tap, with extras and the CLEAR_TOP flag in a
            // different order, and it also records an open event.
            private void call(int position) {
                BuddyUtils.comment_reload = 0;
                String postId = jsonArray.optJSONObject(position).optString("post_id");
                mContext.startActivity(new Intent(mContext, PostDetailActivity.class).putExtra("from_premium_comment", "0").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("post_id", postId));
                AppController.AddFireBaseEvent("voiz_tile_open",TAG,"open");


            }
        });

        // Setting any click listener makes the avatar clickable, but this one performs no action.
        holder.circularImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Sharing is gated like the other taps, then builds a deep link for the post.
        holder.shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                    if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                        call(position);
                    } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        call(position);
                    } else {
                        BuddyUtils.showPayAttention(mContext, position, jsonArray);
                    }
                } else {
                    call(position);
                }

            }

            // Uses the post thumbnail as the link image when URLUtil.isValidUrl accepts it.
            // Otherwise it uses the logo URL from URLUtils.
            private void call(int position) {
                String shareUrl = "";
                if (URLUtil.isValidUrl(jsonArray.optJSONObject(position).optString("post_thumb"))) {
                    shareUrl = jsonArray.optJSONObject(position).optString("post_thumb");
                } else {
                    shareUrl = URLUtils.VoizAppLogo;
                }


                AppController.AddFireBaseEvent("voiz_tile_share",TAG,"starting");

                // The link's title is the poster's username, its image is shareUrl, and its
                // description is a fixed prefix followed by post_name.
                BranchUniversalObject buo = new BranchUniversalObject()
                        .setCanonicalIdentifier("content/12345")
                        .setTitle(jsonArray.optJSONObject(position).optString("username"))
                        .setContentDescription("Voiz App Post Share - " + jsonArray.optJSONObject(position).optString("post_name"))
                        .setContentImageUrl(shareUrl)
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                        .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                // post_id and deep_link_type "post" travel as control parameters. custom_random
                // carries the current time in milliseconds at the moment of the share.
                LinkProperties lp = new LinkProperties()
                        .setChannel("facebook")
                        .setFeature("sharing")
                        .setCampaign("content 123 launch")
                        .setStage("new user")
                        .addControlParameter("$desktop_url", "http://www.app-site.example/")
                        .addControlParameter("custom", "data")
                        .addControlParameter("post_id", jsonArray.optJSONObject(position).optString("post_id"))
                        .addControlParameter("deep_link_type", "post")
                        .addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));

                // generateShortUrl reports back asynchronously. On success it opens a chooser that
                // sends the URL as plain text. When error is non-null, nothing is shown.
                buo.generateShortUrl(mContext, lp, new Branch.BranchLinkCreateListener() {

                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {

                            BuddyUtils.LogDebugMessage("share_profile", "onClick: " + url);

                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_TEXT, url);
                            i.setType("text/plain");
                            mContext.startActivity(Intent.createChooser(i, "Share on .."));

                        }
                    }
                });


            }
        });

    }

    /**
     * Same gate as the inline copies in onBindViewHolder, for the room-label tap. An allowed tap
     * reaches call(position) below.
     */
    private void checkIsPremium(int position) {
        final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
        String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
            if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                call(position);
            } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                call(position);
            } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                call(position);
            } else {
                BuddyUtils.showPayAttention(mContext, position, jsonArray);
            }
        } else {
            call(position);
        }
    }

    /**
     * Opens SingleRoomActivity for the row's roomname and room_id with is_hash_tag "0" and an
     * empty hash_tag_name. The caption's '#' spans open the same screen with is_hash_tag "1" and
     * the tag text.
     */
    private void call(int position) {
        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("hash_tag_name", "").putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));

    }

    /**
     * Video posts go straight to VideoRedirectActivity with the same extras as the video button.
     * Other posts open a full-screen dialog that shows the zoomable thumbnail over a blurred copy,
     * starts the post's audio if it has any, and lists tagged users page by page.
     */
    private void showImagePopup(final int position) {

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
            // A non-cancelable dialog ignores back presses and outside touches. The close button
            // below is its exit, and that path also resets page_number and stops the player.
            fullViewDialog.setCancelable(false);
            final ImageView imageView = (ImageView) fullViewDialog.findViewById(R.id.image_thumbnail);
            final ImageView closeBtn = (ImageView) fullViewDialog.findViewById(R.id.close_btn);
            final ProgressBar progressBar = (ProgressBar) fullViewDialog.findViewById(R.id.progress_bar);
            final Drawable placeHolder = mContext.getResources().getDrawable(R.drawable.ic_image);
            // The dialog is shown before either image finishes loading, and Glide fills the views
            // as the loads complete.
            fullViewDialog.show();


            bg_image_thumbnail = (ImageView) fullViewDialog.findViewById(R.id.bg_image_thumbnail);


            String imageUrl = jsonArray.optJSONObject(position).optString("post_thumb");

            // Receives the raw bitmap, blurs it with BlurBuilder, and loads the blurred bitmap
            // into the bg_image_thumbnail field. A null blur result leaves the backdrop empty.
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Bitmap bitmap = BlurBuilder.blur(mContext, resource);
                    if (bitmap != null) {
                        Glide.with(mContext).load(bitmap).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bg_image_thumbnail);

                    }
                }
            };
            // This bitmap load of post_thumb drives the blur target above. The visible image is
            // loaded separately below.
            Glide.with(mContext).asBitmap().load(imageUrl).into(simpleTarget);

            // A failed load keeps the placeholder; a successful one leaves Glide to update
            // imageView itself. The zoom handler is attached only after a successful load.
            Glide.with(mContext).load(jsonArray.optJSONObject(position).optString("post_thumb")).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageDrawable(placeHolder);
                    // Returning true tells Glide the failure is handled, so Glide does not put its
                    // own error result into imageView and the placeholder set just above stays.
                    return true;
                }

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                    return false;
                }
            }).into(imageView);

            // Audio posts start playing as soon as the popup opens, with the same URL and network
            // checks as the play button. Any exception thrown inside playing is caught here.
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

            // Applies BuddyUtils.RoomRadiusCustomView to the main image with both values 0.
            BuddyUtils.RoomRadiusCustomView(imageView, 0, 0);

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets page_number so that the next popup's first request asks for page 1,
                    // and stops the player with 0 because the popup may have started audio.
                    page_number = 1;
                    fullViewDialog.dismiss();
                    ProfileActivity.musicPlayer.stopPlayer(0);


                }
            });

            try {
                final RecyclerView showing_tagged_list = (RecyclerView) fullViewDialog.findViewById(R.id.showing_tagged_list);
                final TextView emptyMsg = (TextView) fullViewDialog.findViewById(R.id.emptyMsg);
                final ImageView tag_people = (ImageView) fullViewDialog.findViewById(R.id.tag_people);

                // is_tagged "1" shows the tag button and "0" hides it. Any other value keeps the
                // layout's visibility.
                if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("1")) {
                    tag_people.setVisibility(View.VISIBLE);
                } else if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("0")) {
                    tag_people.setVisibility(View.GONE);
                }

                tag_people.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles the tagged list. The close icon gets 10 px padding and the tag
                        // icon none.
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


                // Collects every page of tagged users for this popup and backs its
                // ShowTaggedUserAdapter. Each popup has its own array, unlike page_number.
                final JSONArray totalArray = new JSONArray();
                final ProgressBar tag_progress_bar = (ProgressBar) fullViewDialog.findViewById(R.id.tag_progress_bar);


                // The first request carries post_id and whatever page_number holds when the popup
                // opens, which is 1 after a close.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                jsonObject.put("page_number", String.valueOf(page_number));

                // The progress bar passed here is the one the scroll listener checks before asking
                // for the next page.
                PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, jsonObject, tag_progress_bar, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        if (response != null) {
                            // This local jsonArray shadows the post list for the rest of
                            // the callback, including the scroll listener created inside it.
                            JSONArray jsonArray = response.optJSONArray("list_users");
                            // A null or empty list_users leaves both the list and emptyMsg as they
                            // are.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    if (jsonObject != null) {
                                        totalArray.put(jsonObject);
                                    }
                                }

                                // emptyMsg is changed only here. It appears when list_users had
                                // entries but none of them was a JSONObject.
                                if (totalArray.length() > 0) {
                                    emptyMsg.setVisibility(View.GONE);

                                    // The adapter and layout manager are created only after the
                                    // first non-empty page. This local linearLayoutManager hides
                                    // the adapter's field inside the callback, so the scroll check
                                    // reads the tagged list's own positions.
                                    final ShowTaggedUserAdapter showTaggedUserAdapter = new ShowTaggedUserAdapter(totalArray, mContext);
                                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                                    showing_tagged_list.setLayoutManager(linearLayoutManager);
                                    showing_tagged_list.setAdapter(showTaggedUserAdapter);

                                    showing_tagged_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        // Set once a page comes back empty. A pending request shows tag_progress_bar.
                                        private boolean lastPageLoaded = false;

                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            // 0 is RecyclerView's idle scroll state. Example: with
                                            // 10 users loaded, a last visible position of 9 gives
                                            // 10 == 9 + 1, so page_number goes from 1 to 2 and
                                            // callPagination runs.
                                            if (newState == 0) {
                                                if (tag_progress_bar.getVisibility() != View.VISIBLE && !lastPageLoaded && totalArray.length() == linearLayoutManager.findLastVisibleItemPosition() + 1) {
                                                    page_number++;
                                                    callPagination();
                                                }
                                            }
                                        }

                                        // Uses ProfileScrollAdapter.this to reach the post list
                                        // past the hiding local, and the captured position picks
                                        // the same post as the first request.
                                        private void callPagination() {
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("post_id", ProfileScrollAdapter.this.jsonArray.optJSONObject(position).optString("post_id"));
                                                jsonObject.put("page_number", String.valueOf(page_number));

                                                PostHelper.PostMethodTagWithOutProgress(mContext, URLUtils.TAGGED_USERS, jsonObject, tag_progress_bar, new VolleyCallback() {
                                                    @Override
                                                    public void onSuccess(JSONObject response) {
                                                        // Each non-null user is appended and the tagged
                                                        // adapter is notified after each one. An empty page
                                                        // sets lastPageLoaded, so scrolling asks for no more
                                                        // pages. A null response changes nothing, but
                                                        // page_number keeps its raised value.
                                                        if (response != null) {
                                                            JSONArray jsonArray = response.optJSONArray("list_users");
                                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                                                    if (jsonObject != null) {
                                                                        totalArray.put(jsonObject);
                                                                        showTaggedUserAdapter.notifyDataSetChanged();
                                                                    }
                                                                }

                                                            } else {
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
     * Type 1 uses logout_dialog and deletes the post. Type 0 uses block_dialog and blocks the
     * poster. Both layouts must contain the yes, msg and no ids looked up below, and msg shows the
     * text the caller passed.
     */
    private void showCustomDialog(int position, int type, String msg) {

        final BuddyUtils.FullViewDialog fullViewDialog = new BuddyUtils.FullViewDialog(mContext);

        if (type == 1) {
            fullViewDialog.setContentView(R.layout.logout_dialog);
        } else if (type == 0) {
            fullViewDialog.setContentView(R.layout.block_dialog);
        }

        Button yes = (Button) fullViewDialog.findViewById(R.id.yes);
        // The yes button is styled black on black and the no button white on black through
        // BuddyUtils.customView.
        BuddyUtils.customView(yes, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));
        TextView message = (TextView) fullViewDialog.findViewById(R.id.msg);
        message.setText(msg);

        Button no = (Button) fullViewDialog.findViewById(R.id.no);
        BuddyUtils.customView(no, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the post named by post_id. The row and its list position are taken from
                // the values captured when the dialog opened.
                if (type == 1) {
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                        PostHelper.PostMethodWithAccessToken(mContext, URLUtils.DELETE_POST, jsonObject, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // A null response leaves the dialog open. With success "1" the row
                                // is removed, the list is notified and the dialog is dismissed.
                                // Any other reply shows the server's message and dismisses the
                                // dialog.
                                if (response != null) {
                                    if (response.optString("success").equalsIgnoreCase("1")) {
                                        // JSONArray.remove needs API 19. The full
                                        // notifyDataSetChanged after notifyItemRemoved rebinds
                                        // every remaining row, so their listeners capture the
                                        // shifted positions instead of the old ones.
                                        jsonArray.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        fullViewDialog.dismiss();

                                        // Once the last post is gone, the static ScrollFragment
                                        // views switch to the empty state with ic_empty_post_icon
                                        // and room_msg.
                                        if (jsonArray.length() > 0) {
                                        } else {
                                            ScrollFragment.scroll_list.setVisibility(View.GONE);
                                            ScrollFragment.errorLayout.setVisibility(View.VISIBLE);
                                            ScrollFragment.linearLayout.setVisibility(View.GONE);
                                            ImageView errorImage = ScrollFragment.errorLayout.findViewById(R.id.error_image);
                                            TextView errorText = ScrollFragment.errorLayout.findViewById(R.id.error_text);

                                            errorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_post_icon));
                                            errorText.setText(mContext.getResources().getString(R.string.room_msg));

                                        }

                                    } else {
                                        BuddyUtils.ShowToast(response.optString("message"));
                                        fullViewDialog.dismiss();
                                    }

                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == 0) {
                    // Blocks the post's user_id and also sends the post_id. On success "1" a toast
                    // shows the message, the row is removed and the list is fully rebound. Any
                    // non-null reply dismisses the dialog, while a null reply leaves it open.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                        jsonObject.put("block_user_id", jsonArray.optJSONObject(position).optString("user_id"));

                        PostHelper.PostMethodWithAccessTokenProgressBar(mContext, URLUtils.BLOCK_USER, jsonObject, new VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response != null) {
                                    if (response.optString("success").equalsIgnoreCase("1")) {
                                        BuddyUtils.ShowToast(response.optString("message"));
                                        jsonArray.remove(position);
                                        notifyDataSetChanged();
                                    }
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

        // The no button only dismisses the dialog and sends nothing.
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullViewDialog.dismiss();
            }
        });

        fullViewDialog.show();
    }

    /**
     * Reads the row's stored status. For "playing" it stops the player when the media player is
     * playing, passing 1 when activityType is 1 and 0 otherwise; if the player is not actually
     * playing, it plays post_url again. For "stop", any all-play run is cleared with stopPlayer(1)
     * before this URL plays. A row with no status value starts nothing here, and only the event is
     * logged.
     */
    private void playing(int position) {

        try {

            String voizUrl = jsonArray.optJSONObject(position).optString("post_url");

            if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
                if (ProfileActivity.musicPlayer.mediaPlayer.isPlaying()) {
                    if (ProfileActivity.musicPlayer.activityType == 1) {
                        ProfileActivity.musicPlayer.stopPlayer(1);
                    } else {
                        ProfileActivity.musicPlayer.stopPlayer(0);
                    }
                } else {
                    ProfileActivity.musicPlayer.PlayTheVoice(voizUrl, 0, position);
                }
            } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {

                // allPlayingIsOn is reset before stopPlayer(1), so the flag is already 0 when this
                // single post's playback begins.
                if (ScrollFragment.allPlayingIsOn == 1) {
                    ScrollFragment.allPlayingIsOn = 0;
                    ProfileActivity.musicPlayer.stopPlayer(1);
                    ProfileActivity.musicPlayer.PlayTheVoice(voizUrl, 0, position);
                } else {
                    ProfileActivity.musicPlayer.PlayTheVoice(voizUrl, 0, position);
                }

            }
            AppController.AddFireBaseEvent("scroll_play",TAG,"Play");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list, so every removal must be followed by a notify
        // call, as the delete and block paths do.
        return jsonArray.length();
    }

    /**
     * status is compared with three BuddyUtils.Cons constants in separate ifs, and a value
     * matching none changes nothing. position must index jsonArray, because each branch first
     * writes the row's "status" and only then touches the view.
     */
    public void notifyThePlayIcon(int position, int status) {

        if (status == BuddyUtils.Cons.PlayerStart) {
            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "playing");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // findViewByPosition returns null for rows that are off screen. Those rows still get
            // the stored status, so their next bind draws the right icon. The button is found by
            // its scroll_play_btn id rather than through the holder.
            if (linearLayoutManager.findViewByPosition(position) != null) {
                ImageView imageView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
            }

            // Brings the row that started playing into view.
            if (myRecyclerView != null) {
                myRecyclerView.smoothScrollToPosition(position);
            }

            // Only non-video rows report to LISTEN_AUDIO when playback starts, and the success
            // callback does nothing with the reply.
            if (!jsonArray.optJSONObject(position).optString("is_video").equalsIgnoreCase("1")) {
                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("post_id", jsonArray.optJSONObject(position).optString("post_id"));
                    PostHelper.PostMethodWithOutProgress(mContext, URLUtils.LISTEN_AUDIO, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                if (response.optString("success").equalsIgnoreCase("1")) {

                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        // Stop and error both store "stop" and show the play icon. Neither scrolls or sends a
        // request.
        if (status == BuddyUtils.Cons.PlayerStop) {
            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "stop");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (linearLayoutManager.findViewByPosition(position) != null) {
                ImageView imageView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
            }
        }

        // An error is handled exactly like a stop, so the row can be started again with the play
        // button.
        if (status == BuddyUtils.Cons.PlayerError) {

            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "stop");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (linearLayoutManager.findViewByPosition(position) != null) {
                ImageView imageView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
            }

        }
    }

    /**
     * Scans the caption one character at a time. start holds the index of the open tag's first
     * character, or -1 when no tag is open. Each closed tag gets a navy, non-underlined
     * ClickableSpan behind the premium gate. The result is appended to the TextView, so a caller
     * redrawing the caption must clear it first, as the read-more expand does.
     */
    private void setTags(TextView pTextView, String pTagString, final int position, final String post_name, final int countLength) {

        SpannableString string = new SpannableString(pTagString);
        int start = -1;
        // Example "hi @ann #fun": '@' at 3 opens a tag, the space at 7 closes "@ann" over 3 to 7,
        // '#' at 8 opens, and the last character at 11 moves the end to 12, closing "#fun" over 8
        // to 12.
        for (int i = 0; i < pTagString.length(); i++) {
            if (pTagString.charAt(i) == '@' || pTagString.charAt(i) == '#') {
                if (start == -1) {
                    int ii = i + 1;
                    try {
                        // For a marker in the last position, charAt(i + 1) throws and the catch
                        // skips it, so a trailing lone '@' or '#' opens nothing. In "##x" the
                        // first '#' is skipped because the next character is '#', so the tag
                        // becomes "#x".
                        if (string.charAt(ii) != '#') {
                            start = i;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // a new tag begins while the previous one is still open
                    try {
                        // Example "@a@b": the second '@' at 2 is followed by 'b', so "@a" gets the
                        // span 0 to 2 and a new tag starts at 2. The final 'b' then closes "@b"
                        // over 2 to 4.
                        int ii = i + 1;
                        // The length check lets a marker in the last position close the open tag
                        // here without reading past the end.
                        if (ii >= string.length() || string.charAt(ii) != '#') {
                            // At the final character i moves one past it, so the substring and the
                            // span include that last marker.
                            if (i == pTagString.length() - 1) {
                                i = ii;
                            }

                            final String tag = pTagString.substring(start, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);

                            // The span ends at i, exclusive, so it stops just before the marker
                            // that triggered the close.
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                    final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                                    String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                        if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                                            call(position);
                                        } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                            call(position);
                                        } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                            call(position);
                                        } else {
                                            BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                        }
                                    } else {
                                        call(position);
                                    }

                                }

                                // An '@' tag opens ProfileActivity with the post's user_id, the
                                // row's list_tagged_users string, and the tag with every '@'
                                // removed. A tag beginning " - Read more" only logs. The '#' case
                                // opens the hashtag room.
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
                                        // A '#' tag opens SingleRoomActivity's hashtag mode for the post's room,
                                        // with every '#' removed from the hashtag name.
                                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("room_name", jsonArray.optJSONObject(position).optString("roomname")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "1").putExtra("hash_tag_name", tag.replaceAll("#", "")).putExtra("post_id", "0").putExtra("post_value", "").putExtra("room_id", jsonArray.optJSONObject(position).optString("room_id")));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The marker just met starts the next tag, so "@a@b" yields two
                            // adjacent spans.
                            start = i;
                        } else {
                            // Reached when the next character is '#'. The open tag closes and
                            // start becomes -1, so the following '#' is judged afresh. Example
                            // "#a##b": "#a" closes at 2, the '#' at 3 opens, and "#b" closes at
                            // the end.
                            if (i == pTagString.length() - 1) {
                                i = ii;
                            }

                            final String tag = pTagString.substring(start, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);

                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                    final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                                    String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                        if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                                            call(position);
                                        } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                            call(position);
                                        } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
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

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start = -1;
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (pTagString.charAt(i) == ' ' || i == pTagString.length() - 1 && start != -1) {
                // The condition reads as a space, or the last character while a tag is open. A
                // space with no open tag falls through this check and does nothing.
                if (start != -1) {
                    // Moving i to the length lets substring and setSpan include the final
                    // character, and the for loop then ends.
                    if (i == pTagString.length() - 1) {
                        i++; // case for last word of String
                    }
                    final String tag = pTagString.substring(start, i);
                    BuddyUtils.LogDebugMessage("", "setTags: " + tag);

                    string.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                            String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                            if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                                    call(position);
                                } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                    call(position);
                                } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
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

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                            ds.setUnderlineText(false);
                        }


                    }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = -1;
                }
            }
        }

        // append keeps any text already in the view.
        pTextView.append(string);
    }

    /**
     * Cuts the caption to countLength characters and appends " ... more". The tail from
     * countLength to the end becomes a gray expand span, and the characters before it are scanned
     * for tags as in setTags. Tapping the tail clears the view, redraws the full caption through
     * setTags and stores readmore "yes".
     */
    private void setReadMoreTag(TextView pTextView, final String pTagString, final int position, final String post_name, final int countLength) {

        SpannableString string;
        if (pTagString.length() > countLength) {
            // Example: a 130-character caption becomes 100 characters plus the 9-character " ...
            // more", 109 in all. Indices 0 to 99 hold caption text and 100 to 108 hold the suffix.
            string = new SpannableString(pTagString.substring(0, countLength) + " ... more");
        } else {
            string = new SpannableString(pTagString);
        }


        int start = -1;
        for (int i = 0; i < string.length(); i++) {

            // Every index past countLength lands here, so the suffix is never scanned for tags and
            // the same span range from countLength to the end is set again. Index countLength
            // itself is the suffix's leading space, which closes a tag cut at the limit: a "#summ"
            // ending at 99 is closed at 100.
            if (i > countLength) {

                string.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {


                        final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                        String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                        if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                            if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                                call(position);
                            } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                call(position);
                            } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                call(position);
                            } else {
                                BuddyUtils.showPayAttention(mContext, position, jsonArray);
                            }
                        } else {
                            call(position);
                        }

                    }

                    // setText("") comes first because setTags appends. Storing readmore "yes"
                    // makes later binds take the full-text branch.
                    private void call(int position) {
                        BuddyUtils.LogDebugMessage("_readmore", "onClick:  ... less");
                        pTextView.setText("");
                        setTags(pTextView, pTagString, position, post_name, countLength);
                        try {
                            jsonArray.optJSONObject(position).remove("readmore");
                            jsonArray.optJSONObject(position).put("readmore", "yes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // On M and above the colour is read with the context's theme. Before M the
                        // single-argument getColor is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ds.setColor(mContext.getResources().getColor(R.color.gray, mContext.getTheme()));
                        } else {
                            ds.setColor(mContext.getResources().getColor(R.color.gray));
                        }
                        ds.setUnderlineText(false);
                    }
                }, countLength, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                continue;
            }
            // Same tag scan as setTags, limited to indices up to countLength.
            if (string.charAt(i) == '@' || string.charAt(i) == '#') {
                if (start == -1) {
                    // When the text was cut, i is at most countLength, so i + 1 falls inside the
                    // suffix and charAt stays in range without a try.
                    int ii = i + 1;
                    if (string.charAt(ii) != '#') {
                        start = i;

                    }
                } else {
                    try {
                        int ii = i + 1;
                        if (string.charAt(ii) != '#') {
                            if (i == pTagString.length() - 1) {
                                i = ii;
                            }
                            // Substrings here are taken from pTagString. Below countLength it
                            // holds the same characters as the truncated string.
                            final String tag = pTagString.substring(start, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                    final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                                    String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                        if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                                            call(position);
                                        } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                            call(position);
                                        } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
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

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start = i;
                        } else {
                            if (i == string.length() - 1) {
                                i = ii;
                            }

                            // A tag closed by a following '#' is read from the truncated string.
                            // Its indices are below the cut, so the text matches the original.
                            final String tag = string.toString().substring(start, i);
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                    final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                                    String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                                    if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                        if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                                            call(position);
                                        } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                            call(position);
                                        } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                            call(position);
                                        } else {
                                            BuddyUtils.showPayAttention(mContext, position, jsonArray);
                                        }
                                    } else {
                                        call(position);
                                    }

                                }

                                // These spans have no " - Read more" case, so a tag starting with
                                // anything other than '@' or '#' does nothing when tapped.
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

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start = -1;
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            } else if (string.charAt(i) == ' ' || i == string.length() - 1 && start != -1) {
                // Same closing rule as in setTags: a space, or the last character while a tag is
                // open.
                if (start != -1) {
                    if (i == string.length() - 1) {
                        i++; // case for last word of String
                    }
                    final String tag = string.toString().substring(start, i);

                    string.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            final String adminId = jsonArray.optJSONObject(position).optString("admin_id");
                            String userId = BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID);

                            if (jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1")) {
                                if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("0")) {
                                    call(position);
                                } else if (userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                                    call(position);
                                } else if (!userId.equalsIgnoreCase(adminId) && jsonArray.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && jsonArray.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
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

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                            ds.setUnderlineText(false);
                        }
                    }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = -1;
                }
            }
        }
        // The truncated caption with its spans is appended after any existing text in the view.
        pTextView.append(string);
    }

    /**
     * Looks up every row view once in the constructor. The package-private fields are read by
     * onBindViewHolder and by the listeners and spans it creates.
     */
    public class MyViewHoler extends RecyclerView.ViewHolder {

        CircleImageView circularImageView;
        TextView roomName, userName, postTime, postTitle, likeCount, commentCount, listen_video;
        ImageView play_btn, listen_video_img, videoPlayBtn, shareBtn, is_premium, commentImage, influential;
        ProgressBar progressBar;
        RoundedImageView thumbnail;
        LinearLayout commentImg;
        View container, gradient_view;
        LinearLayout like, border;
        SwipeActionView swipeActionView;
        CardView deletePost, reportPost, commentsPost;
        ImageView lottieView;

        MyViewHoler(View itemView) {
            super(itemView);
            circularImageView = itemView.findViewById(R.id.scroll_user_image);
            swipeActionView = itemView.findViewById(R.id.swipe_view);
            gradient_view = itemView.findViewById(R.id.gradient_view);
            roomName = itemView.findViewById(R.id.scroll_room_name);
            // The same scroll_play_btn view is also fetched by id in notifyThePlayIcon when the
            // row is on screen.
            play_btn = itemView.findViewById(R.id.scroll_play_btn);
            thumbnail = itemView.findViewById(R.id.post_thumbnail);
            userName = itemView.findViewById(R.id.scroll_user_name);
            postTime = itemView.findViewById(R.id.postTime);
            postTitle = itemView.findViewById(R.id.postTitle);
            progressBar = itemView.findViewById(R.id.progress_bar);
            like = itemView.findViewById(R.id.like);
            shareBtn = itemView.findViewById(R.id.post_share);
            // commentLayout opens the post detail screen, the comment ImageView only shows the
            // commented icon, and the comments card starts the recording path.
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
            // A plain ImageView whose drawable is chosen from likeflag and reaction_id, both at
            // bind time and by the like handler.
            lottieView = itemView.findViewById(R.id.lottieView);
            border = itemView.findViewById(R.id.border);
        }
    }
}
