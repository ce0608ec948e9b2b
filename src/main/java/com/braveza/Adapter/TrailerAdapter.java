/*
 * Shows a list of users, taken from a JSON array, as rows with an avatar, a name, a badge and a
 * follow button whose label shows the current relationship. gen_type picks which set of keys each
 * row reads: the trailer_* keys when it equals "trailing" in any case, and the trailing_* keys
 * otherwise. The button reacts to its own label. "Trailing" asks for confirmation and posts to
 * UN_FOLLOW, "Requested" asks for confirmation and posts to CANCEL_REQUEST, and any other enabled
 * label posts to FOLLOW at once. After a successful reply, the matching entry in the static arrays
 * on AccountFragment (activity_type 0) or ProfileActivity (any other value) is updated by user id,
 * and the button is restyled. Tapping the avatar opens a full-screen image that can be
 * pinch-zoomed.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Fragments.AccountFragment;
import com.braveza.Fragments.ScrollFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row keeps no state of its own beyond its views. The relationship state lives in the
 * button's label text, which the click handler reads back to decide what to do, so the label
 * strings set in onBindViewHolder and the strings compared in the click handler must stay
 * identical.
 */
public class TrailerAdapter extends RecyclerView.Adapter <TrailerAdapter.MyViewHolder>{

    /**
     * Used to inflate rows, read colours, drawables and strings, load images, read the stored user
     * id through BuddyUtils and start ProfileActivity from a name tap.
     */
    private Context mContext;
    /**
     * Compared case-insensitively with "trailing" in bind and in every click path. Any other
     * value, whatever its spelling, selects the trailing_user_id and is_trailing keys. A null
     * value would throw on the first bind, because equalsIgnoreCase is called on it.
     */
    private String gen_type;
    /**
     * Only the value 0 is tested. 0 mirrors status changes into AccountFragment.trailer_array or
     * trailing_array, and every other number mirrors them into ProfileActivity's arrays of the
     * same names.
     */
    private int activity_type;
    /**
     * Backing data, read by position. Each element is expected to be a JSONObject, since
     * optJSONObject returns null otherwise and the chained optString calls would then throw.
     * Status updates after a network reply are written to the static arrays, not through this
     * reference.
     */
    private JSONArray jsonArray;


    /**
     * Keeps the given references as they are, so later changes to the caller's JSONArray show up
     * in getItemCount and in the next bind.
     */
    public TrailerAdapter(Context context,JSONArray jsonArray,String genre_type,int act_type)
    {
        this.jsonArray = jsonArray;
        this.mContext=context;
        this.gen_type = genre_type;
        this.activity_type = act_type;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row does not
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private Button trail;
        private CircleImageView userImage;
        private TextView userName;
        private ImageView influential;
        /**
         * Handed to BuddyUtils.CircleViewImageLoader together with userImage while the avatar URL
         * loads.
         */
        private ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            trail = view.findViewById(R.id.trailing);
            userImage = view.findViewById(R.id.user_image);
            userName = view.findViewById(R.id.user_name);
            influential = view.findViewById(R.id.influential);
            progressBar = view.findViewById(R.id.progress_bar);
        }

    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single row layout serves every item, so viewType is not consulted.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.trail_list_item, null));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // optString returns an empty string for a missing key, so a user with no "username" gets a
        // blank name rather than an exception.
        holder.userName.setText(jsonArray.optJSONObject(position).optString("username"));
        holder.userName.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        // The ic_user drawable is passed as the image for the loader to fall back on when the
        // avatar cannot be shown.
        BuddyUtils.CircleViewImageLoader(mContext,jsonArray.optJSONObject(position).optString("user_image"),
                holder.progressBar,holder.userImage,mContext.getResources().getDrawable(R.drawable.ic_user));
        // A recycled holder may still be disabled from an earlier "You" row. Re-enabling it first
        // lets the own-user check below be the only thing that turns it off for this row.
        holder.trail.setEnabled(true);

        // Selects the trailer key set for this row. The else branch does the same steps with the
        // trailing key set.
        if(gen_type.equalsIgnoreCase("trailing")) {
            // Maps is_trailer to a button state: "1" gives a red "Trailing", "0" a white "Trail"
            // and "2" a white "Requested". Any other value, including a missing key read as an
            // empty string, matches no case, and the button keeps whatever style and text the
            // recycled holder last had.
            if (jsonArray.optJSONObject(position).optString("is_trailer").equalsIgnoreCase("1")) {
                BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.like_red), mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.trail.setText("Trailing");

            } else if (jsonArray.optJSONObject(position).optString("is_trailer").equalsIgnoreCase("0")) {
                BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                holder.trail.setText("Trail");
            } else if(jsonArray.optJSONObject(position).optString("is_trailer").equalsIgnoreCase("2"))
            {
                BuddyUtils.BtnCustomView(holder.trail,mContext.getResources().getColor(R.color.white),mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                holder.trail.setText("Requested");
            }

            // Runs after the status mapping so that it overrides it. When the row's user id equals
            // the signed-in user's stored USER_ID, the button turns green, reads "You" and is
            // disabled, so no follow, unfollow or cancel request can be sent for oneself.
            if (jsonArray.optJSONObject(position).optString("trailer_user_id").equalsIgnoreCase(BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID))) {
                BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.light_green), mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.trail.setText("You");
                holder.trail.setEnabled(false);
            }
            //trailer name opens the trailer's profile
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext,ProfileActivity.class);
                    intent.putExtra("userId",jsonArray.optJSONObject(position).optString("trailer_user_id"));
                    // With CLEAR_TOP, if a ProfileActivity is already in the task, the activities
                    // above it are cleared instead of a new copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);

                }
            });
        } else {
            // Same mapping as the trailer branch, but it reads is_trailing: "1" gives "Trailing",
            // "0" gives "Trail", "2" gives "Requested", and other values leave the recycled state
            // unchanged.
            if (jsonArray.optJSONObject(position).optString("is_trailing").equalsIgnoreCase("1")) {
                BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.like_red), mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.trail.setText("Trailing");

            } else if (jsonArray.optJSONObject(position).optString("is_trailing").equalsIgnoreCase("0")) {
                BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                holder.trail.setText("Trail");
            } else if(jsonArray.optJSONObject(position).optString("is_trailing").equalsIgnoreCase("2"))
            {
                BuddyUtils.BtnCustomView(holder.trail,mContext.getResources().getColor(R.color.white),mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                holder.trail.setText("Requested");
            }

            // The own-user override for the trailing key set. It compares trailing_user_id with
            // the stored USER_ID and disables the button on a match.
            if(jsonArray.optJSONObject(position).optString("trailing_user_id").equalsIgnoreCase(BuddyUtils.getKey(mContext, BuddyUtils.Cons.USER_ID)))
            {
                BuddyUtils.BtnCustomView(holder.trail,mContext.getResources().getColor(R.color.light_green),mContext.getResources().getColor(R.color.gray));
                holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.trail.setText("You");
                holder.trail.setEnabled(false);
            }

            //trailing name opens the trailing user's profile
            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext,ProfileActivity.class);
                    intent.putExtra("userId",jsonArray.optJSONObject(position).optString("trailing_user_id"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });
        }

        // The badge shows only for "yes" in any case. INVISIBLE rather than GONE keeps its space,
        // so names line up whether or not the badge shows.
        if(jsonArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes"))
        {
            holder.influential.setVisibility(View.VISIBLE);
        }else
        {
            holder.influential.setVisibility(View.INVISIBLE);
        }

        // Chooses the action from the label text at tap time, not from the JSON. After a
        // successful request the code below changes that label, so a later tap on the same row
        // follows the new state without a rebind.
        holder.trail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is trimmed before comparing, so spacing around the label does not
                // change which branch runs.
                String trail_status=holder.trail.getText().toString().trim();

                // The "Trailing" state asks the user to confirm an unfollow before anything is
                // sent.
                if(trail_status.equalsIgnoreCase("trailing"))
                {
                    // One new dialog is built per tap. Its yes and no handlers close over this
                    // instance, so dismissing it inside the network callback closes the right one.
                    final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(mContext);
                    dialog.setContentView(R.layout.un_follow_dialog);

                    CircleImageView userImage =  dialog.findViewById(R.id.profile_image);
                    // Shows the row's avatar in the confirmation dialog, with ic_user as Glide's
                    // error drawable when the URL is empty or fails to load.
                    Glide.with(mContext)
                            .load((jsonArray.optJSONObject(position).optString("user_image")))
                            .apply(new RequestOptions()
                                    .error(mContext.getResources().getDrawable(R.drawable.ic_user))).into(userImage);

                    Button yes_btn = dialog.findViewById(R.id.yes);
                    BuddyUtils.customView(yes_btn, mContext.getResources().getColor(R.color.black),mContext.getResources().getColor(R.color.black));

                    TextView content = dialog.findViewById(R.id.msg);
                    // Fills the shared dialog layout with the de-trail message, so the same layout
                    // can serve other prompts.
                    content.setText(mContext.getResources().getString(R.string.detrail_msg));

                    yes_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try{

                                // The request body holds one key, follow_id, set to the id that
                                // gen_type selects: trailer_user_id for "trailing" and
                                // trailing_user_id otherwise.
                                JSONObject jsonObject = new JSONObject();
                                if(gen_type.equalsIgnoreCase("Trailing")) {
                                    jsonObject.put("follow_id", jsonArray.optJSONObject(position).optString("trailer_user_id"));
                                }else{
                                    jsonObject.put("follow_id",jsonArray.optJSONObject(position).optString("trailing_user_id"));
                                }

                                // Sent without a progress indicator. Everything after the reply
                                // happens inside onSuccess, so the dialog stays open until the
                                // server answers.
                                PostHelper.PostMethodWithOutProgress(mContext, URLUtils.UN_FOLLOW, jsonObject, new VolleyCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        // Only a reply with success "1" changes anything. Any
                                        // other reply leaves the dialog open and the button
                                        // showing "Trailing", so the user can retry or press no.
                                        if(jsonObject.optString("success").equalsIgnoreCase("1"))
                                        {
                                            if(gen_type.equalsIgnoreCase("Trailing")) {
                                                try {

                                                    // Updates the shared list that backs the screen the
                                                    // user came from. That way, when the list is rebuilt
                                                    // from the static array, this user shows as "0",
                                                    // which bind turns into "Trail".
                                                    if(activity_type==0)
                                                    {
                                                        String trailerId = jsonArray.optJSONObject(position).optString("trailer_user_id");
                                                        // A linear search by id. Only the first matching
                                                        // entry is changed, because of the break. If no
                                                        // entry matches, the static array is left alone, but
                                                        // the button below still changes.
                                                        for (int i = 0; i < AccountFragment.trailer_array.length(); i++) {

                                                            if (trailerId.equalsIgnoreCase(AccountFragment.trailer_array.optJSONObject(i).optString("trailer_user_id"))) {
                                                                // Removing the key and then putting "0" leaves
                                                                // exactly one "0" value under is_trailer.
                                                                AccountFragment.trailer_array.optJSONObject(i).remove("is_trailer");
                                                                AccountFragment.trailer_array.optJSONObject(i).put("is_trailer", "0");
                                                                break;
                                                            }else{
                                                                BuddyUtils.LogDebugMessage("Trail_Adapter","changed"+AccountFragment.trailing_array.toString());
                                                            }
                                                        }
                                                    }else{
                                                        String trailerId = jsonArray.optJSONObject(position).optString("trailer_user_id");
                                                        // The ProfileActivity version of the same search. It
                                                        // runs for any activity_type other than 0.
                                                        for (int i = 0; i < ProfileActivity.trailer_array.length(); i++) {

                                                            if (trailerId.equalsIgnoreCase(ProfileActivity.trailer_array.optJSONObject(i).optString("trailer_user_id"))) {

                                                                ProfileActivity.trailer_array.optJSONObject(i).remove("is_trailer");
                                                                ProfileActivity.trailer_array.optJSONObject(i).put("is_trailer", "0");
                                                                break;
                                                            }
                                                        }
                                                    }


                                                    // The button is restyled to the white "Trail" state
                                                    // only after the shared array has been updated, and
                                                    // the dialog closes last.
                                                    BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                                                    holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                                                    holder.trail.setText("Trail");
                                                    dialog.dismiss();

                                                } catch (JSONException e) {
                                                    // A JSONException from put skips the restyle and the
                                                    // dismiss, so the button still reads "Trailing" and
                                                    // the dialog stays up.
                                                    e.printStackTrace();
                                                }
                                            }else{
                                                // The trailing key set version. It updates
                                                // is_trailing for the matching trailing_user_id in
                                                // whichever static array activity_type selects.
                                                try {

                                                    if(activity_type==0)
                                                    {
                                                        String trailingId = jsonArray.optJSONObject(position).optString("trailing_user_id");
                                                        // The search stops at the first entry whose
                                                        // trailing_user_id matches, case-insensitively. If
                                                        // none matches, AccountFragment.trailing_array is
                                                        // unchanged.
                                                        for (int i = 0; i < AccountFragment.trailing_array.length(); i++) {

                                                            if (trailingId.equalsIgnoreCase(AccountFragment.trailing_array.optJSONObject(i).optString("trailing_user_id"))) {
                                                                AccountFragment.trailing_array.optJSONObject(i).remove("is_trailing");
                                                                AccountFragment.trailing_array.optJSONObject(i).put("is_trailing", "0");
                                                                break;
                                                            }else{
                                                                BuddyUtils.LogDebugMessage("Trail_Adapter","changed"+AccountFragment.trailing_array.toString());
                                                            }
                                                        }
                                                    }else{
                                                        String trailingId = jsonArray.optJSONObject(position).optString("trailing_user_id");
                                                        for (int i = 0; i < ProfileActivity.trailing_array.length(); i++) {

                                                            if (trailingId.equalsIgnoreCase(ProfileActivity.trailing_array.optJSONObject(i).optString("trailing_user_id"))) {
                                                                ProfileActivity.trailing_array.optJSONObject(i).remove("is_trailing");
                                                                ProfileActivity.trailing_array.optJSONObject(i).put("is_trailing", "0");
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // After the shared array is updated, the button
                                                    // returns to "Trail", so the next tap takes the
                                                    // follow path.
                                                    BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                                                    holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                                                    holder.trail.setText("Trail");
                                                    dialog.dismiss();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                });

                            } catch (Exception e) {

                                // Catches any failure while building or sending the request. The
                                // dialog then stays open, with no message to the user.
                                e.printStackTrace();
                            }
                        }
                    });

                    // The no button only closes the dialog and sends nothing.
                    Button no_btn = dialog.findViewById(R.id.no);
                    BuddyUtils.customView(no_btn, mContext.getResources().getColor(R.color.white),mContext.getResources().getColor(R.color.black));
                    no_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog is shown only after both buttons are wired.
                    dialog.show();

                }else if(trail_status.equalsIgnoreCase("Requested"))
                {

                    final BuddyUtils.FullViewDialog dialog1 = new BuddyUtils.FullViewDialog(mContext);
                    // Reuses the logout dialog layout. Only the message text below makes it a
                    // cancel-request prompt.
                    dialog1.setContentView(R.layout.logout_dialog);

                    Button yes_btn = dialog1.findViewById(R.id.yes);
                    BuddyUtils.customView(yes_btn, mContext.getResources().getColor(R.color.black),mContext.getResources().getColor(R.color.black));

                    TextView content = dialog1.findViewById(R.id.msg);
                    content.setText(mContext.getResources().getString(R.string.cancel_request));

                    Button no_btn = dialog1.findViewById(R.id.no);
                    BuddyUtils.customView(no_btn, mContext.getResources().getColor(R.color.white),mContext.getResources().getColor(R.color.black));
                    // Showing the dialog before the listeners are set still works. Taps are
                    // delivered on the main thread only after this click handler returns, and by
                    // then both listeners are attached.
                    dialog1.show();
                    yes_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                // This endpoint takes the target user id under the key "id", not
                                // "follow_id".
                                JSONObject jsonObject = new JSONObject();
                                if (gen_type.equalsIgnoreCase("Trailing")) {
                                    jsonObject.put("id", jsonArray.optJSONObject(position).optString("trailer_user_id"));
                                } else {
                                    jsonObject.put("id", jsonArray.optJSONObject(position).optString("trailing_user_id"));
                                }

                                // Unlike the unfollow request, this one sends the access token and
                                // shows a progress bar while waiting.
                                PostHelper.PostMethodWithAccessTokenProgressBar(mContext, URLUtils.CANCEL_REQUEST, jsonObject, new VolleyCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {

                                        // A null reply is ignored, so the dialog stays open.
                                        if (jsonObject != null) {
                                            if (jsonObject.optString("success").equalsIgnoreCase("1")) {

                                                // Success "1" with status "0" is the only reply that
                                                // resets the row to "Trail". Success with any other
                                                // status changes nothing and leaves the dialog open.
                                                if (jsonObject.optString("status").equalsIgnoreCase("0")) {

                                                    if (gen_type.equalsIgnoreCase("Trailing")) {
                                                        try {

                                                            // As in the unfollow path, the first entry with a
                                                            // matching id in the selected static array has its
                                                            // is_trailer set to "0".
                                                            if(activity_type==0)
                                                            {
                                                                String trailerId = jsonArray.optJSONObject(position).optString("trailer_user_id");
                                                                for (int i = 0; i < AccountFragment.trailer_array.length(); i++) {

                                                                    if (trailerId.equalsIgnoreCase(AccountFragment.trailer_array.optJSONObject(i).optString("trailer_user_id"))) {
                                                                        AccountFragment.trailer_array.optJSONObject(i).remove("is_trailer");
                                                                        AccountFragment.trailer_array.optJSONObject(i).put("is_trailer", "0");
                                                                        break;
                                                                    }else{
                                                                        BuddyUtils.LogDebugMessage("Trail_Adapter","changed"+AccountFragment.trailing_array.toString());
                                                                    }
                                                                }
                                                            }else{
                                                                String trailerId = jsonArray.optJSONObject(position).optString("trailer_user_id");
                                                                for (int i = 0; i < ProfileActivity.trailer_array.length(); i++) {

                                                                    if (trailerId.equalsIgnoreCase(ProfileActivity.trailer_array.optJSONObject(i).optString("trailer_user_id"))) {

                                                                        ProfileActivity.trailer_array.optJSONObject(i).remove("is_trailer");
                                                                        ProfileActivity.trailer_array.optJSONObject(i).put("is_trailer", "0");
                                                                        break;
                                                                    }
                                                                }
                                                            }


                                                            // Once the request is withdrawn, the row shows
                                                            // "Trail", so a new tap sends a fresh follow
                                                            // request.
                                                            BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                                                            holder.trail.setText("Trail");
                                                            dialog1.dismiss();

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        try {

                                                            // The trailing key set version of the reset. The
                                                            // first matching entry gets is_trailing "0".
                                                            if(activity_type==0)
                                                            {
                                                                String trailingId = jsonArray.optJSONObject(position).optString("trailing_user_id");
                                                                for (int i = 0; i < AccountFragment.trailing_array.length(); i++) {

                                                                    if (trailingId.equalsIgnoreCase(AccountFragment.trailing_array.optJSONObject(i).optString("trailing_user_id"))) {
                                                                        AccountFragment.trailing_array.optJSONObject(i).remove("is_trailing");
                                                                        AccountFragment.trailing_array.optJSONObject(i).put("is_trailing", "0");
                                                                        break;
                                                                    }else{
                                                                        BuddyUtils.LogDebugMessage("Trail_Adapter","changed"+AccountFragment.trailing_array.toString());
                                                                    }
                                                                }
                                                            }else{

                                                                String trailingId = jsonArray.optJSONObject(position).optString("trailing_user_id");
                                                                for (int i = 0; i < ProfileActivity.trailing_array.length(); i++) {

                                                                    if (trailingId.equalsIgnoreCase(ProfileActivity.trailing_array.optJSONObject(i).optString("trailing_user_id"))) {
                                                                        ProfileActivity.trailing_array.optJSONObject(i).remove("is_trailing");
                                                                        ProfileActivity.trailing_array.optJSONObject(i).put("is_trailing", "0");
                                                                        break;
                                                                    }
                                                                }
                                                            }


                                                            BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                                                            holder.trail.setText("Trail");
                                                            dialog1.dismiss();

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                            } else {
                                                // A reply without success "1" closes the dialog and
                                                // shows the server's "message" text as a toast. If
                                                // the reply has no message key, the toast text is
                                                // empty.
                                                dialog1.dismiss();
                                                BuddyUtils.ShowToast(jsonObject.optString("message"));
                                            }
                                        }

                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The no button of the cancel-request dialog only closes it.
                    no_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog1.dismiss();
                        }
                    });

                } else{
                    // Every remaining enabled label, in practice "Trail", follows straight away
                    // without confirmation. The id is chosen by gen_type in the same way as in the
                    // other paths.
                    if (gen_type.equalsIgnoreCase("Trailing")){
                        FollowUnFollow(jsonArray.optJSONObject(position).optString("trailer_user_id"));
                    }else{
                        FollowUnFollow(jsonArray.optJSONObject(position).optString("trailing_user_id"));
                    }
                }
            }

            // Declared inside the anonymous click listener so it can use holder and the captured
            // position directly. It sends a follow request and then mirrors the server's status
            // into the shared array and the button.
            private void FollowUnFollow(String userId)
            {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The body key follow_id matches the one used for unfollow, so the server
                    // tells the two actions apart by endpoint alone.
                    jsonObject.put("follow_id",userId);

                    // Sent with the access token and a progress bar. The row changes only after a
                    // reply arrives.
                    PostHelper.PostMethodWithAccessTokenProgressBar(mContext, URLUtils.FOLLOW, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // A reply without success "1" leaves the button showing "Trail", with
                            // no message.
                            if(jsonObject.optString("success").equalsIgnoreCase("1"))
                            {
                                if(gen_type.equalsIgnoreCase("Trailing")) {
                                    try {

                                        if(activity_type==0)
                                        {
                                            String trailerId = jsonArray.optJSONObject(position).optString("trailer_user_id");
                                            for (int i = 0; i < AccountFragment.trailer_array.length(); i++) {

                                                if (trailerId.equalsIgnoreCase(AccountFragment.trailer_array.optJSONObject(i).optString("trailer_user_id"))) {

                                                    AccountFragment.trailer_array.optJSONObject(i).remove("is_trailer");
                                                    // Status "2" means the follow is stored as pending
                                                    // and recorded as "2". Any other status on a
                                                    // successful reply is recorded as "1". For example,
                                                    // a reply of success "1" with status "2" sets
                                                    // is_trailer "2", and the button then reads
                                                    // "Requested".
                                                    if(jsonObject.optString("status").equalsIgnoreCase("2"))
                                                    {
                                                        AccountFragment.trailer_array.optJSONObject(i).put("is_trailer","2");
                                                    }else{
                                                        AccountFragment.trailer_array.optJSONObject(i).put("is_trailer", "1");
                                                    }
                                                    break;
                                                }
                                            }
                                        }else{
                                            String trailerId = jsonArray.optJSONObject(position).optString("trailer_user_id");
                                            for (int i = 0; i < ProfileActivity.trailer_array.length(); i++) {

                                                if (trailerId.equalsIgnoreCase(ProfileActivity.trailer_array.optJSONObject(i).optString("trailer_user_id"))) {

                                                    // The ProfileActivity copy of the same update, used
                                                    // when activity_type is not 0. The old value is
                                                    // removed before the new one is stored.
                                                    ProfileActivity.trailer_array.optJSONObject(i).remove("is_trailer");
                                                    if(jsonObject.optString("status").equalsIgnoreCase("2"))
                                                    {
                                                        ProfileActivity.trailer_array.optJSONObject(i).put("is_trailer","2");
                                                    }else{
                                                        ProfileActivity.trailer_array.optJSONObject(i).put("is_trailer", "1");
                                                    }
                                                    break;
                                                }
                                            }
                                        }


                                        // The button follows the same status test as the stored
                                        // value, so the label and the shared array agree. Status
                                        // "2" gives a white "Requested" button with dark grey
                                        // text, and anything else gives a red "Trailing" button
                                        // with white text.
                                        if(jsonObject.optString("status").equalsIgnoreCase("2"))
                                        {
                                            BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                                            holder.trail.setText("Requested");
                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                                        }else{
                                            BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.like_red), mContext.getResources().getColor(R.color.gray));
                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                                            holder.trail.setText("Trailing");
                                        }

                                    } catch (JSONException e) {
                                        // A failed put skips the restyle, so the button keeps
                                        // showing "Trail" even though the server accepted the
                                        // request.
                                        e.printStackTrace();
                                    }


                                }else{
                                    try {

                                        if(activity_type==0)
                                        {
                                            String trailingId = jsonArray.optJSONObject(position).optString("trailing_user_id");
                                            for (int i = 0; i < AccountFragment.trailing_array.length(); i++) {

                                                if (trailingId.equalsIgnoreCase(AccountFragment.trailing_array.optJSONObject(i).optString("trailing_user_id"))) {

                                                    AccountFragment.trailing_array.optJSONObject(i).remove("is_trailing");
                                                    // Same rule for the trailing key set: status "2"
                                                    // stores is_trailing "2", and any other status on
                                                    // success stores "1".
                                                    if(jsonObject.optString("status").equalsIgnoreCase("2"))
                                                    {
                                                        AccountFragment.trailing_array.optJSONObject(i).put("is_trailing","2");
                                                    }else{
                                                        AccountFragment.trailing_array.optJSONObject(i).put("is_trailing", "1");
                                                    }
                                                    break;
                                                }
                                            }
                                        }else{

                                            String trailingId = jsonArray.optJSONObject(position).optString("trailing_user_id");
                                            for (int i = 0; i < ProfileActivity.trailing_array.length(); i++) {

                                                if (trailingId.equalsIgnoreCase(ProfileActivity.trailing_array.optJSONObject(i).optString("trailing_user_id"))) {

                                                    ProfileActivity.trailing_array.optJSONObject(i).remove("is_trailing");
                                                    if(jsonObject.optString("status").equalsIgnoreCase("2"))
                                                    {
                                                        ProfileActivity.trailing_array.optJSONObject(i).put("is_trailing","2");
                                                    }else{
                                                        ProfileActivity.trailing_array.optJSONObject(i).put("is_trailing", "1");
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                        // Restyles the button from the same status the shared
                                        // array just stored. A pending request shows "Requested",
                                        // and an accepted follow shows "Trailing".
                                        if(jsonObject.optString("status").equalsIgnoreCase("2"))
                                        {
                                            BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.gray));
                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                                            holder.trail.setText("Requested");
                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.transparent_dark_gray));
                                        }else{
                                            BuddyUtils.BtnCustomView(holder.trail, mContext.getResources().getColor(R.color.like_red), mContext.getResources().getColor(R.color.gray));
                                            holder.trail.setTextColor(mContext.getResources().getColor(R.color.white));
                                            holder.trail.setText("Trailing");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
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

        // The avatar opens a full-screen viewer only when the stored image string is a URL that
        // URLUtil.isValidUrl accepts. For an empty or malformed value, the tap does nothing.
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (URLUtil.isValidUrl(jsonArray.optJSONObject(position).optString("user_image"))) {

                    final BuddyUtils.FullViewDialog dialog = new BuddyUtils.FullViewDialog(mContext);
                    dialog.setContentView(R.layout.image_dialog);
                    // Back presses and taps outside the dialog do not close it, so close_btn is
                    // the only way out and its cleanup always runs on dismissal.
                    dialog.setCancelable(false);

                    final ImageView thumbnail_img = dialog.findViewById(R.id.image_thumbnail);
                    ImageView close_btn = dialog.findViewById(R.id.close_btn);
                    final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);

                    // The fallback drawable is resolved once, before the load, so the failure
                    // callback can set it without touching resources again.
                    final Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_user);

                    Glide.with(mContext)
                            .load(jsonArray.optJSONObject(position).optString("user_image"))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    thumbnail_img.setImageDrawable(drawable);
                                    return true;
                                }

                                @SuppressLint("ClickableViewAccessibility")
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    thumbnail_img.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
                                    return false;
                                }
                            }).into(thumbnail_img);

                    dialog.show();

                    // The image's corner styling is applied after the dialog is shown, with both
                    // numeric arguments set to zero.
                    BuddyUtils.FullRadiusCustomView(thumbnail_img,0,0);

                    close_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The dialog closes first. Then, if BuddyUtils reports a network
                            // connection, ScrollFragment's shared music player is stopped with the
                            // argument 0. Without a connection, a network error toast is shown
                            // instead and the player is not touched.
                            dialog.dismiss();

                            if (BuddyUtils.isNetworkAvailable()) {
                                ScrollFragment.musicPlayer.stopPlayer(0);
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count is read live from the JSONArray on each call, so the count can only change
        // through that shared array.
        return jsonArray.length();
    }
}
