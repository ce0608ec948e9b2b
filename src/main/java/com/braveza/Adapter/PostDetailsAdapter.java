/*
 * Binds a post's comments, held as JSON objects in a JSONArray, to RecyclerView rows. Each row
 * shows the commenter, the time, like and listen counts, an audio play button, an image, a
 * reaction icon, and a description whose @mentions and #hashtags become clickable links. The array
 * sits in a static field, and every handler reads and rewrites the JSONObject at the position
 * captured when the row was bound, so like state, play status, readmore and deletions all change
 * it in place. Audio goes through PostDetailActivity's shared musicPlayer, and notifyThePlayIcon
 * turns a player state into the row's status and icon. Tapping a comment image opens a full-screen
 * dialog that blurs the image as a background, toggles the audio, and pages through the comment's
 * tagged users as that list is scrolled.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Buddy.AppController;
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
 * Every row reads its data through jsonArray.optJSONObject(position), so the array and the
 * positions captured in the listeners must stay in step whenever the array changes.
 */
public class PostDetailsAdapter extends RecyclerView.Adapter<PostDetailsAdapter.MyViewHolder> {

    /**
     * Static and public, so each new adapter replaces the array for the whole class, and code
     * outside this class reads and changes the same rows. Row listeners, notifyThePlayIcon and the
     * delete handler all mutate this array or the JSONObjects inside it in place.
     */
    public static JSONArray jsonArray;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Used only by notifyThePlayIcon, to reach the row view that is currently laid out for a
     * position.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * The delete handler shows this list while comments remain and hides it once the array is
     * empty.
     */
    private RecyclerView comment_list;
    /**
     * Shown with the empty icon and the no_comments text when the last comment is deleted, and
     * hidden again while any comment remains.
     */
    private RelativeLayout error_layout;
    /**
     * Page counter for the tagged-users request in showImagePopup. It starts at 1, the scroll
     * listener raises it before each further page, and only the image dialog's close button resets
     * it to 1.
     */
    private int page_number = 1;
    /**
     * Assigned on each showImagePopup call. The blur target reads this field when its bitmap
     * arrives, so it points at the background view of the most recently opened dialog.
     */
    private ImageView bg_image_thumbnail;
    /**
     * Compared with the signed-in id in the row long-press handler; when they match, the user may
     * delete any comment.
     */
    private String adminId = "";
    /**
     * Checked like adminId in the long-press handler, so the post's owner may also delete any
     * comment on the post.
     */
    private String postOwnerId;

    /**
     * The array is stored by reference, so the adapter works directly on the caller's JSONArray
     * and the caller sees every removal and field change.
     */
    public PostDetailsAdapter(Context context, JSONArray jsonArray, LinearLayoutManager linearLayoutManager, RelativeLayout error_layout, RecyclerView comment_list, String adminId, String postOwnerId) {
        PostDetailsAdapter.jsonArray = jsonArray;
        PostDetailsAdapter.mContext = context;
        this.linearLayoutManager = linearLayoutManager;
        this.comment_list = comment_list;
        this.error_layout = error_layout;
        this.adminId = adminId;
        this.postOwnerId = postOwnerId;
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item's root view are
        // not applied against the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.post_details_list_item, null));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single post_details_list_item layout.
        return super.getItemViewType(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Keeps this holder out of the recycle pool. The listeners set below capture this position
        // and this holder in their closures.
        holder.setIsRecyclable(false);
        // Loads the avatar through the helper, handing it the row's progress bar and the ic_user
        // drawable.
        BuddyUtils.CircleViewImageLoader(mContext, jsonArray.optJSONObject(position).optString("user_image"),
                holder.progressBar, holder.postUserImage, mContext.getResources().getDrawable(R.drawable.ic_user));
        // The counts are shown as the raw strings from the row. The like handler later rewrites
        // comment_likes, also as a string.
        holder.likeCount.setText(jsonArray.optJSONObject(position).optString("comment_likes"));
        holder.listenVoice.setText(jsonArray.optJSONObject(position).optString("comment_listens"));

        holder.postUserName.setText(jsonArray.optJSONObject(position).optString("username"));
        holder.postUserName.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        // The play icon follows the row's status field, which notifyThePlayIcon rewrites to
        // playing or stop. Any other value, including a missing key, leaves the icon as it is.
        if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
            holder.playIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
        } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {
            holder.playIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
        }

        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the views around it
        // do not move.
        if (jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
            holder.influential.setVisibility(View.VISIBLE);
        } else {
            holder.influential.setVisibility(View.INVISIBLE);
        }

        holder.postTime.setText(BuddyUtils.PostDate(jsonArray.optJSONObject(position).optString("created_at")));
        // LinkMovementMethod routes taps to the ClickableSpans that setTags and setReadMoreTag
        // add. Without it the tags would still be coloured but would not react to taps.
        holder.postName.setMovementMethod(LinkMovementMethod.getInstance());

        String postTitle = jsonArray.optJSONObject(position).optString("post_description");
        String postDesc = jsonArray.optJSONObject(position).optString("post_des");
        // optString gives an empty string for a missing key, so either part may be absent and the
        // joined text is still built.
        String postString = postTitle + postDesc;

        // readmore stays "no" until the user expands the text; the read-more span then stores
        // "yes" so later binds show the whole text. Example: a 150-character description with
        // readmore "no" shows its first 100 characters plus " ... more", while an 80-character one
        // is shown in full through setTags.
        if (jsonArray.optJSONObject(position).optString("readmore").equalsIgnoreCase("no")) {
            if (postString.length() > 100) {
                setReadMoreTag(holder.postName, postString, position, postTitle, 100);
            } else {
                setTags(holder.postName, postString, position, postTitle, 100);
            }
        } else {
            setTags(holder.postName, postString, position, jsonArray.optJSONObject(position).optString("post_description"), 100);
        }

        // Glide is tied to the application context here, so this load follows the application's
        // lifecycle rather than the activity's.
        Glide.with(AppController.getContext())
                .load(jsonArray.optJSONObject(position).optString("comment_image"))
                .into(holder.comment_image);

        // Picks the reaction icon. Flag "1" means the viewer has reacted, and reaction_id chooses
        // the drawable, with ids 1 and 2 both giving the filled heart. An id outside 1 to 7 leaves
        // the icon unchanged, and any flag other than "1" shows the empty heart.
        if (jsonArray.optJSONObject(position).optString("comment_like_flag").equalsIgnoreCase("1")) {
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

        // Opens the commenter's profile by comments_user_id. CLEAR_TOP finishes the activities
        // above an existing ProfileActivity in the task instead of stacking another one.
        holder.postUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("userId", jsonArray.optJSONObject(position).optString("comments_user_id"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });

        // Offers deletion when the viewer is the comment's author, the admin, or the post owner,
        // checked in that order; the first match opens the dialog. Any other viewer gets a toast.
        // Returning false leaves the long click unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BuddyUtils.EqualID(mContext, jsonArray.optJSONObject(position).optString("comments_user_id"))) {
                    showDialog();
                } else if (BuddyUtils.EqualID(mContext, adminId)) {
                    // use for admin user when delete comment
                    showDialog();
                } else if (BuddyUtils.EqualID(mContext, postOwnerId)) {
                    // the post owner may also delete comments
                    showDialog();
                } else {
                    BuddyUtils.ShowToast(mContext.getResources().getString(R.string.delete_comment_msg));
                }
                return false;
            }

            // Builds a confirmation dialog on the logout_dialog layout and swaps its message for
            // the delete_comment text. Yes sends the delete request, and no only dismisses the
            // dialog.
            private void showDialog() {
                final BuddyUtils.FullViewDialog logoutDialog = new BuddyUtils.FullViewDialog(mContext);
                logoutDialog.setContentView(R.layout.logout_dialog);

                Button yes = (Button) logoutDialog.findViewById(R.id.yes);
                BuddyUtils.customView(yes, mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.black));
                ((TextView) logoutDialog.findViewById(R.id.msg)).setText(mContext.getResources().getString(R.string.delete_comment));
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The server identifies the comment by comments_id, read from the
                            // position that was captured at bind time.
                            jsonObject.put("comment_id", jsonArray.optJSONObject(position).optString("comments_id"));
                            PostHelper.PostMethodWithAccessToken(mContext, URLUtils.DELETE_COMMENTS_TO_POST, jsonObject, new VolleyCallback() {
                                @Override
                                public void onSuccess(JSONObject jsonObject1) {
                                    if (jsonObject1 != null) {
                                        // On success the row is removed locally. The removal
                                        // shifts every later entry down by one, so
                                        // notifyDataSetChanged rebinds all rows and gives their
                                        // listeners the new positions. A single-item notification
                                        // would leave the later rows' captured positions pointing
                                        // one entry too far.
                                        if (jsonObject1.optString("success").equalsIgnoreCase("1")) {
                                            BuddyUtils.ShowToast(jsonObject1.optString("message"));
                                            jsonArray.remove(position);
                                            // The slide-in animation starts on this holder's view
                                            // right after the rebind is requested.
                                            Animation animation = AnimationUtils.makeInAnimation(mContext, true);
                                            notifyDataSetChanged();
                                            holder.itemView.startAnimation(animation);
                                            // The count shown is the post's total less the removed
                                            // comment, as rows of later pages may not be loaded.
                                            PostDetailActivity.comments_count.setText(String.valueOf(Integer.parseInt(PostDetailActivity.comments_count.getText().toString()) - 1));
                                            // The dialog closes only on success. On failure the
                                            // server's message is toasted and the dialog stays
                                            // open.
                                            logoutDialog.dismiss();

                                            // Checks for an empty state after the removal. With
                                            // the last comment gone, the list is hidden and the
                                            // error layout shows the empty-post icon and the
                                            // no_comments text.
                                            if (jsonArray.length() > 0) {
                                                error_layout.setVisibility(View.GONE);
                                                comment_list.setVisibility(View.VISIBLE);
                                            } else {
                                                error_layout.setVisibility(View.VISIBLE);
                                                comment_list.setVisibility(View.GONE);

                                                ((ImageView) error_layout.findViewById(R.id.error_image)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_post_icon));
                                                ((TextView) error_layout.findViewById(R.id.error_text)).setText(mContext.getResources().getString(R.string.no_comments));
                                            }

                                        } else {
                                            BuddyUtils.ShowToast(jsonObject1.optString("message"));
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // The put here is a string value on a fresh JSONObject; the catch only
                            // prints the trace.
                            e.printStackTrace();
                        }
                    }
                });

                Button no = (Button) logoutDialog.findViewById(R.id.no);
                // Yes is styled black on black and no white on black through customView; what the
                // two colour arguments mean is decided by that helper.
                BuddyUtils.customView(no, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.black));
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });

                logoutDialog.show();
            }
        });

        // Play toggles the activity's shared player. Example: with status "playing" while the
        // MediaPlayer is playing, it stops; with status "playing" while the player is idle, this
        // url starts again; with status "stop", it starts. Without network nothing is sent, and a
        // toast appears instead.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BuddyUtils.isNetworkAvailable()) {
                    // The row's post_url is the audio source handed to the player, together with
                    // this row's position.
                    String url = jsonArray.optJSONObject(position).optString("post_url");

                    if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
                        if (PostDetailActivity.musicPlayer.mediaPlayer.isPlaying()) {
                            PostDetailActivity.musicPlayer.stopPlayer(0);
                        } else {
                            PostDetailActivity.musicPlayer.PlayTheVoice(url, 0, position);
                        }
                    } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {
                        PostDetailActivity.musicPlayer.PlayTheVoice(url, 0, position);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the comment image opens the full-screen viewer for this row.
        holder.comment_image.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View v) {
                showImagePopup(position);
            }
        });

        // Long press opens the reaction picker, handing over the row's comments_id, this view, the
        // row object, the like-count view, the current flag and reaction id, and the constant 3.
        // Returning true consumes the event, so the short-click listener below does not also
        // toggle the like.
        holder.lottieView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BuddyUtils.setReactionsForAdapter(mContext,
                        v,
                        jsonArray.optJSONObject(position).optString("comments_id"),
                        holder.lottieView,
                        jsonArray.optJSONObject(position).optString("comment_like_flag"),
                        3,
                        jsonArray.optJSONObject(position),
                        holder.likeCount, jsonArray.optJSONObject(position).optString("reaction_id"));
                return true;
            }
        });

        // A short tap toggles a plain like optimistically: the count, flag, reaction_id and icon
        // change before the request goes out, and the body's status says which way. Example:
        // comment_likes "4" with flag "0" shows 5, stores "5", sets flag "1" and reaction_id "1",
        // then sends status 1.
        holder.lottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("comment_id", jsonArray.optJSONObject(position).optString("comments_id"));
                    // optInt parses the stored numeric string; a missing or non-numeric value
                    // gives 0.
                    int likeCount = jsonArray.optJSONObject(position).optInt("comment_likes");
                    if (jsonArray.optJSONObject(position).optString("comment_like_flag").equalsIgnoreCase("0")) {
                        jsonObject.put("status", "1");   // 1 for like
                        ++likeCount;

                        try {
                            holder.likeCount.setText(String.valueOf(likeCount));
                            // Each key is removed and put again as a string, which keeps the types
                            // the optString reads elsewhere in this class expect.
                            jsonArray.optJSONObject(position).remove("comment_like_flag");
                            jsonArray.optJSONObject(position).remove("comment_likes");
                            jsonArray.optJSONObject(position).remove("reaction_id");

                            jsonArray.optJSONObject(position).put("comment_likes", String.valueOf(likeCount));
                            jsonArray.optJSONObject(position).put("comment_like_flag", "1");
                            jsonArray.optJSONObject(position).put("reaction_id", "1");

                            holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_fill));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any flag other than "0" counts as reacted, so an unlike is sent even for
                        // reaction ids 3 to 7. With a count of 0 the local state is left as it is,
                        // but the status 0 request is still sent.
                        jsonObject.put("status", "0");   // 0 for unlike
                        if (likeCount > 0) {
                            --likeCount;
                            try {
                                holder.likeCount.setText(String.valueOf(likeCount));
                                jsonArray.optJSONObject(position).remove("comment_like_flag");
                                jsonArray.optJSONObject(position).remove("reaction_id");
                                jsonArray.optJSONObject(position).remove("comment_likes");

                                jsonArray.optJSONObject(position).put("comment_like_flag", "0");
                                jsonArray.optJSONObject(position).put("comment_likes", String.valueOf(likeCount));
                                jsonArray.optJSONObject(position).put("reaction_id", "0");
                                holder.lottieView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_favorite_border));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Sent in both branches, after the local update.
                    updateLikePost(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Posts without a progress indicator. The reply is only logged, so the row keeps
            // whatever state the tap set locally, whatever the server answers.
            private void updateLikePost(JSONObject jsonObject) {
                PostHelper.PostMethodWithOutProgress(mContext, URLUtils.ADD_REMOVE_COMMENT_LIKES, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            BuddyUtils.LogDebugMessage("response", jsonObject.toString());
                        }
                    }
                });
            }
        });

    }

    private void setTags(TextView pTextView, String pTagString, final int position, String des, int count) {
        SpannableString string = new SpannableString(pTagString);
        // -1 means no tag is open.
        int start = -1;
        for (int i = 0; i < pTagString.length(); i++) {
            if (pTagString.charAt(i) == '@' || pTagString.charAt(i) == '#') {
                if (start == -1) {
                    // An @ or # in the last position never opens a tag. One directly before a '#'
                    // is skipped, so "##x" opens its tag at the second '#'.
                    if (i + 1 < string.length() && !(string.charAt(i + 1) == '#')) {
                        start = i;
                    }
                } else {
                    try {
                        if (i + 1 >= string.length() || !(string.charAt(i + 1) == '#')) {
                            // When the closing @ or # is the last character, i moves past it so
                            // the substring and the span include it. The loop's i++ then ends the
                            // scan.
                            if (i == pTagString.length() - 1) {
                                i = i + 1;
                            }
                            final String tag = pTagString.substring(start, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                            // Clicking an @ tag opens ProfileActivity with an empty userId, the
                            // row's list_tagged_users and the name without '@'. Clicking a # tag
                            // opens SingleRoomActivity in hashtag mode with the name stripped of
                            // '#'.
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith(" - Read more")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("room_name", "")
                                                .putExtra("post", "post")
                                                .putExtra("ex_post", "0")
                                                .putExtra("is_hash_tag", "1")
                                                .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                .putExtra("post_id", "0")
                                                .putExtra("post_value", "")
                                                .putExtra("room_id", ""));
                                    }

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Builds the same span as the branch above; this branch runs when the
                            // closing character is followed by another '#'.
                            if (i == pTagString.length() - 1) {
                                i = i + 1;
                            }
                            final String tag = pTagString.substring(start, i);
                            BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                            string.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (tag.startsWith("@")) {
                                        Intent intent = new Intent(mContext, ProfileActivity.class);
                                        intent.putExtra("userId", "");
                                        intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                        intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                    } else if (tag.startsWith(" - Read more")) {
                                        BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                    } else if (tag.startsWith("#")) {
                                        BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                        mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .putExtra("room_name", "")
                                                .putExtra("post", "post")
                                                .putExtra("ex_post", "0")
                                                .putExtra("is_hash_tag", "1")
                                                .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                .putExtra("post_id", "0")
                                                .putExtra("post_value", "")
                                                .putExtra("room_id", ""));
                                    }

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                    ds.setUnderlineText(false);
                                }
                            }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Resetting start lets the next eligible @ or # open a new tag.
                        start = -1;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (pTagString.charAt(i) == ' ' || (i == pTagString.length() - 1 && start != -1)) {
                if (start != -1) {
                    // Moving i past the last character both includes it in the tag and ends the
                    // loop after this pass.
                    if (i == pTagString.length() - 1) {
                        i = i + 1;
                    }
                    final String tag = pTagString.substring(start, i);
                    BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                    string.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (tag.startsWith("@")) {
                                Intent intent = new Intent(mContext, ProfileActivity.class);
                                intent.putExtra("userId", "");
                                intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            } else if (tag.startsWith(" - Read more")) {
                                BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                            } else if (tag.startsWith("#")) {
                                BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .putExtra("room_name", "")
                                        .putExtra("post", "post")
                                        .putExtra("ex_post", "0")
                                        .putExtra("is_hash_tag", "1")
                                        .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                        .putExtra("post_id", "0")
                                        .putExtra("post_value", "")
                                        .putExtra("room_id", ""));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                            ds.setUnderlineText(false);
                        }
                    }, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = -1;
                }
            }
        }
        // Uses append rather than setText, so the spans join whatever text the view already holds;
        // the read-more click clears the view before calling this.
        pTextView.append(string);
    }

    /**
     * Cuts the text to count characters plus " ... more", links tags found within the first
     * count+1 indices, and makes the trailing " ... more" clickable to expand. Example: count 100
     * and a 150-character text give a 109-character string. Indices 0 to 100 are scanned for tags,
     * and every index from 101 to 108 sets a span over 100 to 109. The only caller passes text
     * longer than 100, so the cut always happens.
     */
    private void setReadMoreTag(final TextView pTextView, final String pTagString, final int position, final String des, final int count) {
        SpannableString string;
        if (pTagString.length() > count) {
            String value = pTagString.substring(0, count) + " ... more";
            string = new SpannableString(value);
        } else {
            string = new SpannableString(pTagString);
        }
        int start = -1;
        for (int i = 0; i < string.length(); i++) {
            // Index count itself is the space that starts " ... more", so a tag running into the
            // cut closes there. Example: a mention that starts at 98 is linked over 98 to 100.
            if (i <= count) {
                if (string.charAt(i) == '@' || string.charAt(i) == '#') {
                    if (start == -1) {
                        // Reading i+1 stays in range because at most index count is read here, and
                        // the cut string has nine more characters after it.
                        if (!(string.charAt(i + 1) == '#')) {
                            start = i;
                        }
                    } else {
                        try {
                            if (!(string.charAt(i + 1) == '#')) {
                                if (i == pTagString.length() - 1) {
                                    i = i + 1;
                                }
                                // This branch cuts tags from pTagString and the others cut from
                                // string. Within the first count characters both hold the same
                                // text.
                                final String tag = pTagString.substring(start, i);
                                BuddyUtils.LogDebugMessage("", "setTags: " + tag);
                                string.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", "");
                                            intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                        } else if (tag.startsWith(" - Read more")) {
                                            BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                            mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .putExtra("room_name", "")
                                                    .putExtra("post", "post")
                                                    .putExtra("ex_post", "0")
                                                    .putExtra("is_hash_tag", "1")
                                                    .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                    .putExtra("post_id", "0")
                                                    .putExtra("post_value", "")
                                                    .putExtra("room_id", ""));
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        ds.setUnderlineText(false);
                                    }
                                }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                if (i == string.length() - 1) {
                                    i = i + 1;
                                }
                                final String tag = string.toString().substring(start, i);
                                string.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (tag.startsWith("@")) {
                                            Intent intent = new Intent(mContext, ProfileActivity.class);
                                            intent.putExtra("userId", "");
                                            intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                            intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                        } else if (tag.startsWith("#")) {
                                            BuddyUtils.LogDebugMessage("Tag", "setTags_readmore: " + tag);
                                            mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .putExtra("room_name", "")
                                                    .putExtra("post", "post")
                                                    .putExtra("ex_post", "0")
                                                    .putExtra("is_hash_tag", "1")
                                                    .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                                    .putExtra("post_id", "0")
                                                    .putExtra("post_value", "")
                                                    .putExtra("room_id", ""));
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                        ds.setUnderlineText(false);
                                    }
                                }, start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            start = -1;
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (string.charAt(i) == ' ' || (i == string.length() - 1 && start != -1)) {
                    if (start != -1) {
                        if (i == string.length() - 1) {
                            i = i + 1;
                        }
                        final String tag = string.toString().substring(start, i);
                        string.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (tag.startsWith("@")) {
                                    Intent intent = new Intent(mContext, ProfileActivity.class);
                                    intent.putExtra("userId", "");
                                    intent.putExtra("taggedList", jsonArray.optJSONObject(position).optString("list_tagged_users"));
                                    intent.putExtra("taggedUserName", tag.replaceAll("\\@", ""));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                } else if (tag.startsWith("#")) {
                                    BuddyUtils.LogDebugMessage("MyClass", "onClick: " + tag);
                                    mContext.startActivity(new Intent(mContext, SingleRoomActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .putExtra("room_name", "")
                                            .putExtra("post", "post")
                                            .putExtra("ex_post", "0")
                                            .putExtra("is_hash_tag", "1")
                                            .putExtra("hash_tag_name", tag.replaceAll("#", ""))
                                            .putExtra("post_id", "0")
                                            .putExtra("post_value", "")
                                            .putExtra("room_id", ""));
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(mContext.getResources().getColor(R.color.navy_blue));
                                ds.setUnderlineText(false);
                            }
                        }, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = -1;
                    }
                }
            } else {
                // Each index past count sets the expand span over count to the end, drawn in gray.
                // Its click clears the view, rebuilds the full text through setTags, and stores
                // readmore "yes" so a later bind also shows the full text.
                string.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        BuddyUtils.LogDebugMessage("_readmore", "onClick:  ... less");
                        pTextView.setText("");
                        setTags(pTextView, pTagString, position, des, count);

                        try {
                            jsonArray.optJSONObject(position).remove("readmore");
                            jsonArray.optJSONObject(position).put("readmore", "yes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // getColor with a theme argument exists from API 23; older versions use
                        // the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ds.setColor(mContext.getResources().getColor(R.color.gray, mContext.getTheme()));
                        } else {
                            ds.setColor(mContext.getResources().getColor(R.color.gray));
                        }
                        ds.setUnderlineText(false);
                    }
                }, count, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Appends the built string, as setTags does.
        pTextView.append(string);
    }

    /**
     * Opens a non-cancelable full-screen dialog for the row's image. A blurred copy fills the
     * background, the sharp copy gets pinch-zoom once loaded, the comment's audio is toggled as
     * the play button would toggle it, and the first page of tagged users is fetched. Only the
     * close button dismisses the dialog.
     */
    private void showImagePopup(final int position) {
        final BuddyUtils.FullViewDialog imageDialog = new BuddyUtils.FullViewDialog(mContext);
        imageDialog.setContentView(R.layout.image_dialog);
        imageDialog.setCancelable(false);

        final ImageView imageView = (ImageView) imageDialog.findViewById(R.id.image_thumbnail);
        final ImageView closeBtn = (ImageView) imageDialog.findViewById(R.id.close_btn);
        final ProgressBar progressBar = (ProgressBar) imageDialog.findViewById(R.id.progress_bar);
        imageDialog.show();

        bg_image_thumbnail = (ImageView) imageDialog.findViewById(R.id.bg_image_thumbnail);
        String post_image = jsonArray.optJSONObject(position).optString("comment_image");

        // Loads the image a second time as a bitmap, only to blur it for the background. If
        // BlurBuilder returns null, the background stays as the layout set it.
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap blurredBitmap = BlurBuilder.blur(mContext, resource);
                if (blurredBitmap != null) {
                    // After successfully loading and blurring bitmap into a Bitmap object,
                    // load the bitmap to your desired ImageView
                    Glide.with(mContext)
                            .load(blurredBitmap)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(bg_image_thumbnail);
                }
            }
        };

        // Starts the bitmap load into the blur target above.
        Glide.with(mContext)
                .asBitmap()
                .load(post_image)
                .into(target);

        // Loads the sharp image. Both listener methods return false, so Glide still puts the
        // result or the error into imageView itself.
        Glide.with(mContext)
                .load(jsonArray.optJSONObject(position).optString("comment_image"))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @SuppressLint({"ClickableViewAccessibility"})
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // The pinch-zoom touch handler is attached only when the drawable arrives;
                        // after a failed load the view gets no zoom handler.
                        imageView.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                        return false;
                    }
                })
                .into(imageView);

        BuddyUtils.FullRadiusCustomView(imageView, 0, 0);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging so the next dialog starts at page 1, then stops the shared player
                // when the network is available.
                page_number = 1;
                imageDialog.dismiss();
                if (BuddyUtils.isNetworkAvailable()) {
                    PostDetailActivity.musicPlayer.stopPlayer(0);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opening the viewer toggles this comment's audio by the same rules as the row's play
        // button.
        if (BuddyUtils.isNetworkAvailable()) {
            String url = jsonArray.optJSONObject(position).optString("post_url");
            if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("playing")) {
                if (PostDetailActivity.musicPlayer.mediaPlayer.isPlaying()) {
                    PostDetailActivity.musicPlayer.stopPlayer(0);
                } else {
                    PostDetailActivity.musicPlayer.PlayTheVoice(url, 0, position);
                }
            } else if (jsonArray.optJSONObject(position).optString("status").equalsIgnoreCase("stop")) {
                PostDetailActivity.musicPlayer.PlayTheVoice(url, 0, position);
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
        imageDialog.show();

        final RecyclerView showing_tagged_list = (RecyclerView) imageDialog.findViewById(R.id.showing_tagged_list);
        final TextView emptyMsg = (TextView) imageDialog.findViewById(R.id.emptyMsg);
        final ImageView tag_people = (ImageView) imageDialog.findViewById(R.id.tag_people);

        // The tag button appears for is_tagged "1" and hides for "0"; any other value leaves it as
        // the layout set it.
        if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("1")) {
            tag_people.setVisibility(View.VISIBLE);
        } else if (jsonArray.optJSONObject(position).optString("is_tagged").equalsIgnoreCase("0")) {
            tag_people.setVisibility(View.GONE);
        }

        try {
            // Collects every page of tagged users for this dialog; the list adapter and the scroll
            // listener share it.
            final JSONArray totalArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment_id", jsonArray.optJSONObject(position).optString("comments_id"));
            // Sends whatever the field holds. After a close it is 1; otherwise it keeps the value
            // the previous dialog's paging left.
            jsonObject.put("page_number", String.valueOf(page_number));

            PostHelper.PostMethodWithOutProgress(mContext, URLUtils.COMMENT_TAGGED_USERS, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {

                        JSONArray list_users = jsonObject.optJSONArray("list_users");
                        // Keeps only the entries that are JSON objects. The list is wired up when
                        // the first page yields at least one. emptyMsg is shown only when the page
                        // had entries but none of them were objects; an empty or missing list
                        // changes nothing.
                        if (list_users != null && list_users.length() > 0) {
                            for (int i = 0; i < list_users.length(); i++) {
                                JSONObject object = list_users.optJSONObject(i);
                                if (object != null) {
                                    totalArray.put(object);
                                }
                            }
                            if (totalArray.length() > 0) {
                                emptyMsg.setVisibility(View.GONE);
                                final ShowTaggedUserAdapter showTaggedUserAdapter = new ShowTaggedUserAdapter(totalArray, mContext);
                                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                                showing_tagged_list.setLayoutManager(linearLayoutManager);
                                showing_tagged_list.setAdapter(showTaggedUserAdapter);
                                // Adds the paging listener once, on a first page that yields
                                // users.
                                showing_tagged_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    // Set while a page request is pending, and once a page comes back empty.
                                    private boolean loading = false;
                                    private boolean lastPageLoaded = false;

                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        // 0 is the idle scroll state. The next page is requested
                                        // once scrolling settles with the last loaded row visible,
                                        // no request pending, and no empty page received yet.
                                        // Example: with 10 users loaded and last visible index 9,
                                        // 10 == 9 + 1, so page 2 is requested.
                                        if (newState == 0) {
                                            if (!loading && !lastPageLoaded && totalArray.length() == linearLayoutManager.findLastVisibleItemPosition() + 1) {
                                                // Raised before the request so the body below
                                                // carries the new page number.
                                                page_number++;
                                                callPagination();
                                            }
                                        }
                                    }

                                    private void callPagination() {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("comment_id", jsonArray.optJSONObject(position).optString("comments_id"));
                                            jsonObject.put("page_number", String.valueOf(page_number));

                                            // Set just before sending and cleared when the reply
                                            // arrives, so scroll settles during the request do not
                                            // ask again.
                                            loading = true;
                                            PostHelper.PostMethodWithOutProgress(mContext, URLUtils.COMMENT_TAGGED_USERS, jsonObject, new VolleyCallback() {
                                                @Override
                                                public void onSuccess(JSONObject jsonObject) {
                                                    loading = false;
                                                    if (jsonObject != null) {
                                                        // Inside this callback the local jsonArray shadows
                                                        // the adapter's static field: it is the returned
                                                        // page of users, not the comment rows.
                                                        JSONArray jsonArray = jsonObject.optJSONArray("list_users");
                                                        if (jsonArray != null && jsonArray.length() > 0) {
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                JSONObject object = jsonArray.optJSONObject(i);
                                                                if (object != null) {
                                                                    totalArray.put(object);
                                                                    // Notifies the list adapter once for each user
                                                                    // added.
                                                                    showTaggedUserAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        } else {
                                                            // An empty or missing page marks the end, and this
                                                            // listener requests no further pages.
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

        // The tag button toggles the user list. While the list is open it shows the close icon
        // with 10 pixels of padding; while closed it shows the tag icon with no padding.
        tag_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing_tagged_list.getVisibility() == View.GONE) {
                    // Opening the tagged list sends no request of its own.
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
    }

    @Override
    public int getItemCount() {
        // Counts the static array, so the count reflects removals by the delete handler and any
        // array a newer adapter installed.
        return jsonArray.length();
    }

    /**
     * Applies a player state to a row. PlayerStart stores status "playing", shows the stop icon
     * and records a listen. PlayerStop and PlayerError both store "stop" and show the play icon.
     * Any value other than these three constants changes nothing.
     */
    public void notifyThePlayIcon(int position, int status) {
        if (status == BuddyUtils.Cons.PlayerStart) {
            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "playing");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // findViewByPosition returns null for a row that is not laid out. In that case only
            // the data changes, and onBindViewHolder draws the matching icon when the row is next
            // bound.
            if (linearLayoutManager.findViewByPosition(position) != null) {
                ImageView imageView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_stop));
            }

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("comment_id", jsonArray.optJSONObject(position).optString("comments_id"));
                // Records the listen on the server by comments_id. The reply is ignored, and the
                // listen count on screen is not changed here.
                PostHelper.PostMethodWithOutProgress(mContext, URLUtils.COMMENTS_LISTEN_AUDIO, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (status == BuddyUtils.Cons.PlayerStop) {
            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "stop");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (linearLayoutManager.findViewByPosition(position) != null) {
                ImageView imageView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
            }
        }

        // An error is stored as "stop", so the next tap on play starts the audio again rather than
        // trying to stop it.
        if (status == BuddyUtils.Cons.PlayerError) {
            try {
                jsonArray.optJSONObject(position).remove("status");
                jsonArray.optJSONObject(position).put("status", "stop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (linearLayoutManager.findViewByPosition(position) != null) {
                ImageView imageView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.scroll_play_btn);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
            }
        }
    }

    /**
     * Holds the row's views, looked up once per holder from the post_details_list_item layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView postUserImage;
        private ProgressBar progressBar;
        private TextView postTime, postUserName, postName;
        private ImageView playIcon;
        private RoundedImageView comment_image;
        private TextView likeCount;
        private TextView listenVoice;
        private ImageView influential;
        private ImageView lottieView;
        private View itemViewClick;

        public MyViewHolder(View itemView) {
            super(itemView);

            postUserImage = (CircleImageView) itemView.findViewById(R.id.scroll_user_image);
            // This progress bar is passed to the avatar loader in onBindViewHolder.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            postTime = (TextView) itemView.findViewById(R.id.postTime);
            postUserName = (TextView) itemView.findViewById(R.id.scroll_user_name);
            postName = (TextView) itemView.findViewById(R.id.postTitle);
            // scroll_play_btn is the same id notifyThePlayIcon looks up on a laid-out row to
            // change the icon.
            playIcon = (ImageView) itemView.findViewById(R.id.scroll_play_btn);
            comment_image = (RoundedImageView) itemView.findViewById(R.id.post_thumbnail);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            listenVoice = (TextView) itemView.findViewById(R.id.listen_voice);
            influential = (ImageView) itemView.findViewById(R.id.influential);
            // A plain ImageView here; the reaction icon is set on it as a drawable.
            lottieView = (ImageView) itemView.findViewById(R.id.lottieView);
            itemViewClick = itemView.findViewById(R.id.itemView);
        }
    }

}
