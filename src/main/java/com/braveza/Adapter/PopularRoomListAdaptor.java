/*
 * Turns a JSONArray of rows into RecyclerView items, where each row object carries a "set" value
 * and an "arrayValue" array of post objects. Rows with set "1" get a three-tile layout filled from
 * posts 0, 1 and 2, and each post lands on a video, image or audio tile picked from its is_video
 * and is_image_audio flags. Rows with set "2" get a two-part layout with post 0 in the "sent" part
 * and post 1 in the "received" part. getItemViewType writes the shared type field that
 * onCreateViewHolder reads, so creation depends on the view type having just been computed for the
 * same row. Thumbnails load through Glide behind a progress bar that each load's listener hides,
 * and a tap reads the array again to either start SingleRoomActivity with that post's data or hand
 * a refused premium post to BuddyUtils.ExPayAttention.
 */
package com.braveza.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import org.json.JSONArray;

/**
 * Holds no copy of the data: every bind and every click reads straight from array by index, so
 * after the array changes the RecyclerView must be told through the usual notify calls before the
 * displayed rows match it.
 */
public class PopularRoomListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating layouts, Glide requests, loading drawables, reading the stored user id
     * and starting SingleRoomActivity; the intents carry only FLAG_ACTIVITY_CLEAR_TOP, so starting
     * them relies on this being a context that can launch activities without
     * FLAG_ACTIVITY_NEW_TASK, such as an Activity.
     */
    private Context mContext;
    /**
     * Each element is one row object, and adapter position i is element i here. A row's
     * "arrayValue" must hold at least three post objects for set "1" and at least two for set "2",
     * because the binders index those slots directly.
     */
    private JSONArray array;
    /**
     * Written only by getItemViewType and read by onCreateViewHolder in place of the viewType
     * argument. It starts at 0 until a row with set "1" or "2" has been looked at.
     */
    private  int type ;


    /**
     * Stores both references as given, without checks; a null jsonArray fails at the first
     * getItemCount call.
     */
    public PopularRoomListAdaptor(Context context, JSONArray jsonArray) {
        this.array = jsonArray;
        this.mContext = context;
     }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout comes from the type field, not from the viewType argument i. RecyclerView
        // asks getItemViewType for a position right before creating a holder for it, so type
        // normally equals i here; type 1 inflates the three-tile layout and any other value,
        // including the initial 0, inflates the two-part layout.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (type == 1) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself;
            // passing the parent still lets the layout params from the item XML apply.
            view = LayoutInflater.from(mContext).inflate(R.layout.ex_pop_list_first_horizontal_category_item, viewGroup, false);
            holder = new FirstViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.ex_pop_list_second_horizontal_category_item, viewGroup, false);
            holder = new SecondViewHolder(view);
        }
        // Both branches assign a holder, so the @NonNull return holds for every type value.
        return holder;
    }

    /**
     * Binding switches on the holder's own view type, which was recorded when the holder was
     * created, so the cast below matches the holder's class.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        // There is no default case: a holder whose view type is 0, which happens when no row with
        // set "1" or "2" had been looked at yet, is returned without any data bound.
        switch (viewHolder.getItemViewType()) {
            case 1:
                FirstSetViewHolder((FirstViewHolder) viewHolder, position);
                break;
            case 2:
                SecondSetViewHolder((SecondViewHolder) viewHolder, position);
                break;

        }

    }


    //FIRST SET VIEW HOLDER SET ROOM
    private void FirstSetViewHolder(final FirstViewHolder viewHolder, final int position) {

        String isVideoO="",isVideoT="",isVideoE="",
                    isImageAudioO="",isImageAudioT="",isImageAudioE="";


        // Every lookup walks row, arrayValue and slot again; org.json's opt methods return null
        // for a missing row, array or slot, and the chained call on that null throws
        // NullPointerException, so the row needs posts at indexes 0, 1 and 2. A missing flag gives
        // an empty string, which simply fails the "1" tests below.
        isVideoO =this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_video");
        isImageAudioO =this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_image_audio");

        isVideoT =this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_video");
        isImageAudioT =this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_image_audio");

        isVideoE =this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(2).optString("is_video");
        isImageAudioE =this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(2).optString("is_image_audio");

        // Per slot, is_video "1" wins, then is_image_audio "1" picks the image tile, and anything
        // else falls to audio. Example: is_video "0" with is_image_audio "1" goes to setImagePost,
        // while both "1" goes to setVideoPost. The tile is chosen by kind, not by slot, so when
        // two slots share a kind the same tile is written twice and the later slot's data is what
        // stays.
        if(isVideoO.equalsIgnoreCase("1")){
            setVideoPost(viewHolder,position,0);
        }
        else if(isImageAudioO.equalsIgnoreCase("1")){
            setImagePost(viewHolder,position,0);
        }
        else {
            setAudioPost(viewHolder,position,0);
        }


        if(isVideoT.equalsIgnoreCase("1")){
            setVideoPost(viewHolder,position,1);
        }
        else if(isImageAudioT.equalsIgnoreCase("1")){
            setImagePost(viewHolder,position,1);
        }
        else {
            setAudioPost(viewHolder,position,1);
        }

        if(isVideoE.equalsIgnoreCase("1")){
            setVideoPost(viewHolder,position,2);
        }
        else if(isImageAudioE.equalsIgnoreCase("1")){
            setImagePost(viewHolder,position,2);
        }
        else {
            setAudioPost(viewHolder,position,2);
        }


    }

    /**
     * Fills the audio tile of a three-tile row from post posi: sets its dimming, toggles its
     * premium badge, writes name and description, and replaces the tile's click listener. Unlike
     * the image and video tiles it loads no thumbnail.
     */
    private void setAudioPost(final FirstViewHolder viewHolder, final int position, final int posi) {

        // viewflag "1" draws the tile at half opacity. Both branches set alpha because holders are
        // recycled; without the else a tile dimmed for an earlier row would stay dimmed.
        if(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("viewflag").equalsIgnoreCase("1")){
            viewHolder.audioLayout.setAlpha(.5f);
        }else{
            viewHolder.audioLayout.setAlpha(1f);
        }


        // The badge uses INVISIBLE rather than GONE, so it keeps its space and the tile's layout
        // does not shift between premium and free posts.
        if( this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1")){
            viewHolder.is_premiumTwo.setVisibility(View.VISIBLE);
        }else{
            viewHolder.is_premiumTwo.setVisibility(View.INVISIBLE);
        }

        // optString gives an empty string for a missing field, so a post without username or
        // post_name shows blank text instead of failing.
        viewHolder.sud_post_userName.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("username"));
        viewHolder.sud_post_des.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_name"));



        // A new listener replaces the old one on each bind. It captures position and posi, not the
        // data, and reads the array when tapped; if the content at that index has changed without
        // a rebind, the tap uses the current content.
        viewHolder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The post's admin_id is compared, ignoring case, with the user id that BuddyUtils
                // returns at tap time, not at bind time.
                String admin_id = PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, (BuddyUtils.Cons.USER_ID));
                // A post whose is_premium is not "1" always opens. For a premium post, a user
                // whose id equals admin_id opens it when is_purchased is "0" or "1"; otherwise the
                // third test decides, and anything passing none of the tests goes to
                // ExPayAttention with the row position, the whole array and slot posi. Example:
                // is_premium "1", admin_id "12", user id "12", is_purchased "" matches neither of
                // the first two tests, fails the third because the ids are equal, and ends in
                // ExPayAttention.
                if(PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1")) {
                    if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else if (!user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        BuddyUtils.ExPayAttention(mContext, position, PopularRoomListAdaptor.this.array,posi);
                    }
                }else{
                    Call(position);
                }

            }

            // The position parameter shadows the captured one but receives the same value from
            // every caller, while posi comes from the enclosing binder. FLAG_ACTIVITY_CLEAR_TOP
            // closes activities above an existing SingleRoomActivity in the task instead of
            // stacking a new one over them. post_value carries the whole post object serialized as
            // JSON text, next to its post_id and room_id; the other extras are fixed strings.
            private void Call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "")
                        .putExtra("ex_post", "1")
                        .putExtra("is_hash_tag","0")
                        .putExtra("from_premium","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("post_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_id"))
                        .putExtra("post", "post")
                        .putExtra("post_value", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).toString())
                        .putExtra("room_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("room_id"))
                );
            }
        });
    }

    /**
     * Fills the image tile from post posi: dimming, badge is_premiumOne, thumbnail into image_post
     * behind fs_lf_progress_bar, then name, description and a click listener built the same way as
     * in setAudioPost.
     */
    private void setImagePost(final FirstViewHolder viewHolder, final int position, final int posi) {
        if(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("viewflag").equalsIgnoreCase("1")){
            viewHolder.imageLayout.setAlpha(.5f);
        }else{
            viewHolder.imageLayout.setAlpha(1f);
        }

        if( this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1")){
            viewHolder.is_premiumOne.setVisibility(View.VISIBLE);
        }else{
            viewHolder.is_premiumOne.setVisibility(View.INVISIBLE);
        }

        try {
            // The spinner is shown before the request starts and each listener callback hides it,
            // so it covers only the loading time. Both callbacks return false, which lets Glide go
            // on to set the loaded image, or apply its usual failure handling, on the target.
            viewHolder.fs_lf_progress_bar.setVisibility(View.VISIBLE);

            // centerCrop fills the rounded view, and DiskCacheStrategy.ALL keeps both the fetched
            // data and the cropped result on disk, so scrolling back to a row can be served from
            // the disk cache.
            Glide.with(mContext)
                    .load(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_thumb"))
                    .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.fs_lf_progress_bar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.fs_lf_progress_bar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(viewHolder.image_post);
        }catch (Exception ex){
            // Reached when building or starting the request throws, for instance when Glide.with
            // is given an already destroyed Activity; no listener then runs, so the spinner made
            // visible above stays on screen.
            ex.printStackTrace();
        }



        viewHolder.img_post_userName.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("username"));
        viewHolder.img_post_des.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_name"));

        viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String admin_id = PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, (BuddyUtils.Cons.USER_ID));
                if(PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1")) {
                    if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else if (!user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        BuddyUtils.ExPayAttention(mContext, position, PopularRoomListAdaptor.this.array,posi);
                    }
                }else{
                    Call(position);
                }
            }
            private void Call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "")
                        .putExtra("post", "post")
                        .putExtra("ex_post", "1")
                        .putExtra("is_hash_tag","0")
                        .putExtra("from_premium","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("post_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_id"))
                        .putExtra("post_value", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).toString())
                        .putExtra("room_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("room_id"))
                );
            }
        });
    }

    /**
     * Fills the video tile from post posi the same way setImagePost fills the image tile, using
     * is_premiumThree, fs_progressBar and video_post.
     */
    private void setVideoPost(final FirstViewHolder viewHolder, final int position, final int posi) {
        if( this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("viewflag").equalsIgnoreCase("1")){
            viewHolder.video_layout.setAlpha(.5f);
        }else{
            viewHolder.video_layout.setAlpha(1f);
        }

        if( this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1")){
            viewHolder.is_premiumThree.setVisibility(View.VISIBLE);
        }else{
            viewHolder.is_premiumThree.setVisibility(View.INVISIBLE);
        }
        try {
            // Same spinner handling as in setImagePost: visible from here until one of the
            // listener callbacks fires.
            viewHolder.fs_progressBar.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_thumb"))
                    .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.fs_progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.fs_progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(viewHolder.video_post);
        }catch (Exception ex){
            // As with the image tile, a failure to start the load is only printed and leaves
            // fs_progressBar showing.
            ex.printStackTrace();
        }



        viewHolder.vid_post_userName.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("username"));
        viewHolder.vid_post_des.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_name"));


        // Taps are taken on the video_post thumbnail rather than on the whole video_layout, while
        // the audio and image tiles take them on their layouts. The access decision and the extras
        // match those of the other tiles.
        viewHolder.video_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String admin_id = PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, (BuddyUtils.Cons.USER_ID));
                if(PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1")) {
                    if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else if (!user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        BuddyUtils.ExPayAttention(mContext, position, PopularRoomListAdaptor.this.array,posi);
                    }
                }else{
                    Call(position);
                }
            }

            private void Call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "")
                        .putExtra("post", "post")
                        .putExtra("ex_post", "1")
                        .putExtra("is_hash_tag","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("from_premium","0")
                        .putExtra("post_value", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).toString())
                        .putExtra("post_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("post_id"))
                        .putExtra("room_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(posi).optString("room_id"))
                );
            }
        });
    }


    //SECOND SET VIEW HOLDER SET ROOM
    private void SecondSetViewHolder(final SecondViewHolder viewHolder, final int position) {
        // A set "2" row reads post 0 for the sent part and post 1 for the received part, so
        // arrayValue needs at least two post objects; a missing one makes the chained lookup
        // throw.
        String isVideoFirst=this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_video");
        String isImageAudioFirst=this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_image_audio");

        String isVideoSecond=this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_video");
        String isImageAudioSecond=this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_image_audio");

        // Flags map to a kind code: is_video "1" gives 1, else is_image_audio "1" gives 0, else 2.
        // Example: post 0 with is_video "0" and is_image_audio "0" becomes kind 2 and shows the
        // audio area of the sent part.
        if(isVideoFirst.equalsIgnoreCase("1")){
            bindVideoAndImagePost(position,viewHolder,1);
        }
        else if(isImageAudioFirst.equalsIgnoreCase("1")){
            bindVideoAndImagePost(position,viewHolder,0);
        }
        else{
            bindVideoAndImagePost(position,viewHolder,2);
        }

        if(isVideoSecond.equalsIgnoreCase("1")){
            rlBindVideoAndImagePost(position,viewHolder,1);
        }
        else if(isImageAudioSecond.equalsIgnoreCase("1")){
            rlBindVideoAndImagePost(position,viewHolder,0);
        }
        else{
            rlBindVideoAndImagePost(position,viewHolder,2);
        }

    }


    // RECEIVED LAYOUT
    private void rlBindVideoAndImagePost(final int position, final SecondViewHolder viewHolder, int kind) {

        //kind=0 ..image
        //kind=1 ..video
        //kind=2 ..audio
        if (kind == 1) {
            // Video and image both show the image area and hide the audio area with INVISIBLE,
            // differing only in the overlay icon. Kind 2 swaps which area is shown and leaves the
            // icon unchanged. A kind outside 0 to 2 changes no visibility, but only those three
            // values are passed.
            viewHolder.rl_imageLayout.setVisibility(View.VISIBLE);
            viewHolder.rl_audioLayout.setVisibility(View.INVISIBLE);
            viewHolder.rl_post_type_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_white));

        } else if (kind == 0) {
            viewHolder.rl_imageLayout.setVisibility(View.VISIBLE);
            viewHolder.rl_audioLayout.setVisibility(View.INVISIBLE);
            viewHolder.rl_post_type_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));

        } else if (kind == 2) {
            viewHolder.rl_audioLayout.setVisibility(View.VISIBLE);
            viewHolder.rl_imageLayout.setVisibility(View.INVISIBLE);
        }

       // Post 1's thumbnail is loaded for every kind, audio included, into rl_se_cateImage, with
       // its own spinner shown until a listener callback hides it.
       try {
           viewHolder.rl_se_lf_progress_bar.setVisibility(View.VISIBLE);

           Glide.with(mContext)
                   .load(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("post_thumb"))
                   .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                   .listener(new RequestListener<Drawable>() {
                       @Override
                       public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                           viewHolder.rl_se_lf_progress_bar.setVisibility(View.GONE);
                           return false;
                       }

                       @Override
                       public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                           viewHolder.rl_se_lf_progress_bar.setVisibility(View.GONE);
                           return false;
                       }
                   }).into(viewHolder.rl_se_cateImage);
       }catch (Exception ex){
            ex.printStackTrace();
       }
        // Both badges are set from post 1's is_premium, so neither keeps a value left over from a
        // recycled holder, whichever area is showing.
        if(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_premium").equalsIgnoreCase("1")){
            viewHolder.rl_audio_isPremium.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rl_audio_isPremium.setVisibility(View.INVISIBLE);
        }
        if(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_premium").equalsIgnoreCase("1")){
            viewHolder.rl_image_video_isPremium.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rl_image_video_isPremium.setVisibility(View.INVISIBLE);
        }

        // Name and description go into both the image-area and audio-area text views, so the
        // visible area is filled whichever kind was chosen.
        viewHolder.rl_img_post_userName.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("username"));
        viewHolder.rl_sud_post_userName.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("username"));
        viewHolder.rl_img_post_des.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("post_name"));
        viewHolder.rl_sud_post_des.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("post_name"));


        // Tap handling for post 1's image area: ids and the premium and purchase flags are read
        // when tapped, non-premium posts open at once, and a refused premium post goes to
        // ExPayAttention.
        viewHolder.rl_imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String admin_id =PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, (BuddyUtils.Cons.USER_ID));



                if(PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_premium").equalsIgnoreCase("1")) {
                    if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (!user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        // ExPayAttention receives the row position, the whole array and slot index
                        // 1, which is enough for it to locate the post itself.
                        BuddyUtils.ExPayAttention(mContext, position, PopularRoomListAdaptor.this.array,1);
                    }
                }else{
                    Call(position);
                }

            }

            // Starts SingleRoomActivity for post 1 of this row with the same fixed extras as the
            // three-tile layout; slot 1 is hard-coded here instead of coming from a posi
            // parameter.
            private void Call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "")
                        .putExtra("post", "post")
                        .putExtra("ex_post", "1")
                        .putExtra("is_hash_tag","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("from_premium","0")
                        .putExtra("post_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("post_id"))
                        .putExtra("post_value", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).toString())
                        .putExtra("room_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("room_id"))
                );
            }
        });

        // The audio area of the received part gets its own listener that ends in the same activity
        // start or ExPayAttention call for post 1, so either area of this part leads to the same
        // post.
        viewHolder.rl_audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String admin_id =PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, (BuddyUtils.Cons.USER_ID));
                if(PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_premium").equalsIgnoreCase("1")) {
                    if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else if (!user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        BuddyUtils.ExPayAttention(mContext, position, PopularRoomListAdaptor.this.array,1);
                    }
                }else{
                    Call(position);
                }
            }

            private void Call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "")
                        .putExtra("post", "post")
                        .putExtra("ex_post", "1")
                        .putExtra("is_hash_tag","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("from_premium","0")
                        .putExtra("post_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("post_id"))
                        .putExtra("post_value", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).toString())
                        .putExtra("room_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("room_id"))
                );
            }
        });

        // Dims or restores the whole received part from post 1's viewflag; both branches set alpha
        // so recycled holders are reset.
        if (this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(1).optString("viewflag").equalsIgnoreCase("1")) {
            viewHolder.rl_post_layout.setAlpha(.5f);
        } else {
            viewHolder.rl_post_layout.setAlpha(1f);
        }

    }
    // SENT LAYOUT
    private void bindVideoAndImagePost(final int position, final SecondViewHolder viewHolder, int kind) {
        //kind=0 ..image
        //kind=1 ..video
        //kind=2 ..audio
        if (kind == 1) {
            // Mirrors rlBindVideoAndImagePost for the sent part: kinds 1 and 0 show the image area
            // with different icons, and kind 2 shows the audio area instead.
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            viewHolder.audioLayout.setVisibility(View.INVISIBLE);
            viewHolder.post_type_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_white));
        } else if (kind == 0) {
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            viewHolder.audioLayout.setVisibility(View.INVISIBLE);
            viewHolder.post_type_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_circle_filled));
        } else if (kind == 2) {
            viewHolder.audioLayout.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setVisibility(View.INVISIBLE);
        }

        try {
            // Post 0's thumbnail goes into se_cateImage for every kind, with se_lf_progress_bar
            // shown until a listener callback hides it.
            viewHolder.se_lf_progress_bar.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("post_thumb"))
                    .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.se_lf_progress_bar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.se_lf_progress_bar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(viewHolder.se_cateImage);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Text and badges come from post 0 and are written to both areas of the sent part, the
        // same way the received part uses post 1.
        viewHolder.img_post_userName.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("username"));
        viewHolder.sud_post_userName.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("username"));
        viewHolder.img_post_des.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("post_name"));
        viewHolder.sud_post_des.setText(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("post_name"));

        if(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1")){
            viewHolder.image_video_isPremium.setVisibility(View.VISIBLE);
        }else{
            viewHolder.image_video_isPremium.setVisibility(View.INVISIBLE);
        }
        if(this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1")){
            viewHolder.audio_isPremium.setVisibility(View.VISIBLE);
        }else{
            viewHolder.audio_isPremium.setVisibility(View.INVISIBLE);
        }

        // Tap on post 0's image area: non-premium posts open at once, an admin opens a premium
        // post with is_purchased "0" or "1", and anything no test lets through goes to
        // ExPayAttention with slot index 0.
        viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String admin_id =PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, (BuddyUtils.Cons.USER_ID));
                if(PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1")) {
                    if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else if (!user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        BuddyUtils.ExPayAttention(mContext, position, PopularRoomListAdaptor.this.array,0);
                    }
                }else{
                    Call(position);
                }

            }

            private void Call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "")
                        .putExtra("post", "post")
                        .putExtra("ex_post", "1")
                        .putExtra("is_hash_tag","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("from_premium","0")
                        .putExtra("post_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("post_id"))
                        .putExtra("post_value", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).toString())
                        .putExtra("room_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("room_id"))
                );
            }
        });

        // The audio area of the sent part runs the same three tests for post 0, so both areas of
        // this part give the same result for the same user.
        viewHolder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String admin_id =PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("admin_id");
                String user_id = BuddyUtils.getKey(mContext, (BuddyUtils.Cons.USER_ID));
                if(PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1")) {
                    if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_purchased").equalsIgnoreCase("0")) {
                        Call(position);
                    } else if (user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else if (!user_id.equalsIgnoreCase(admin_id) && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_premium").equalsIgnoreCase("1") && PopularRoomListAdaptor.this.array.optJSONObject(position).optString("is_purchased").equalsIgnoreCase("1")) {
                        Call(position);
                    } else {
                        BuddyUtils.ExPayAttention(mContext, position, PopularRoomListAdaptor.this.array,0);
                    }
                }else{
                    Call(position);
                }
            }
            private void Call(int position) {
                mContext.startActivity(new Intent(mContext, SingleRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("room_name", "")
                        .putExtra("post", "post")
                        .putExtra("ex_post", "1")
                        .putExtra("is_hash_tag","0")
                        .putExtra("hash_tag_name","")
                        .putExtra("from_premium","0")
                        .putExtra("post_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("post_id"))
                        .putExtra("post_value", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).toString())
                        .putExtra("room_id", PopularRoomListAdaptor.this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("room_id"))
                );
            }
        });

        // Sent-part dimming follows post 0's viewflag and is set in both branches so recycled
        // holders do not stay faded.
        if (this.array.optJSONObject(position).optJSONArray("arrayValue").optJSONObject(0).optString("viewflag").equalsIgnoreCase("1")) {
            viewHolder.post_layout.setAlpha(.5f);
        } else {
            viewHolder.post_layout.setAlpha(1f);
        }

    }



    // First Set OutSide View Holder
    public class FirstViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once in the constructor and kept here, so each bind only sets
         * values. The three tiles each have their own layout, texts and premium badge; only the
         * image and video tiles have a thumbnail and spinner.
         */
        private RoundedImageView video_post,image_post;
        private ProgressBar fs_progressBar,fs_lf_progress_bar;
        private TextView img_post_userName,sud_post_userName,vid_post_userName, img_post_des, sud_post_des, vid_post_des;
        private RelativeLayout imageLayout,audioLayout,video_layout;
        private ImageView is_premiumOne,is_premiumTwo,is_premiumThree;
        /**
         * findViewById searches only within itemView, so ids also used by the two-part layout,
         * such as imgPostUsername, resolve to this item's own views; an id absent from the
         * inflated layout leaves its field null, and the first bind touching it throws.
         */
        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);

            video_post = itemView.findViewById(R.id.cateListVideoImage);
            video_layout = itemView.findViewById(R.id.videoLayout);
            image_post = itemView.findViewById(R.id.first_img_image);
            fs_progressBar = itemView.findViewById(R.id.fs_progress_bar);
            fs_lf_progress_bar = itemView.findViewById(R.id.fs_lf_progress_bar);
            img_post_userName = itemView.findViewById(R.id.imgPostUsername);
            sud_post_userName = itemView.findViewById(R.id.soundPostUsername);
            vid_post_userName = itemView.findViewById(R.id.videoPostUsername);
            img_post_des = itemView.findViewById(R.id.img_post_des);
            sud_post_des = itemView.findViewById(R.id.soundPostDes);
            vid_post_des = itemView.findViewById(R.id.videoPostDes);
            is_premiumOne = itemView.findViewById(R.id.one_is_premium);

            //audioLayout
            audioLayout = itemView.findViewById(R.id.audio_layout);
            is_premiumTwo = itemView.findViewById(R.id.two_is_premium);

            //imageLayout
            imageLayout = itemView.findViewById(R.id.image_layout);
            is_premiumThree = itemView.findViewById(R.id.three_is_premium);
        }
    }


    // Second Set OutSide View Holder

    private class SecondViewHolder extends RecyclerView.ViewHolder {

        // received layout
        private RoundedImageView rl_se_cateImage;
        /**
         * Fields prefixed rl_ belong to the received part and are bound from post 1; the
         * unprefixed fields declared after the constructor belong to the sent part and are bound
         * from post 0.
         */
        private ProgressBar rl_se_lf_progress_bar;
        private TextView rl_img_post_userName,rl_sud_post_userName, rl_img_post_des, rl_sud_post_des;
        private ImageView rl_image_video_isPremium,rl_audio_isPremium;
        private RelativeLayout rl_imageLayout,rl_audioLayout;
        private ImageView rl_post_type_icon;

        /**
         * Looks up the views of both parts plus the two outer layouts used for dimming; the two
         * parts use distinct ids, so one item carries two independently bound posts.
         */
        SecondViewHolder(@NonNull View itemView) {
            super(itemView);

            //sent layout
            se_cateImage = itemView.findViewById(R.id.sec_img_image);
            se_lf_progress_bar = itemView.findViewById(R.id.se_lf_progress_bar);
            img_post_userName = itemView.findViewById(R.id.imgPostUsername);
            sud_post_userName = itemView.findViewById(R.id.soundPostUsername);
            img_post_des = itemView.findViewById(R.id.img_post_des);
            sud_post_des = itemView.findViewById(R.id.soundPostDes);
            image_video_isPremium = itemView.findViewById(R.id.image_video_is_premium);
            audio_isPremium = itemView.findViewById(R.id.audio_is_premium);
            imageLayout = itemView.findViewById(R.id.image_video_post);
            audioLayout = itemView.findViewById(R.id.audio_layout);
            post_type_icon = itemView.findViewById(R.id.post_type_icon);

            //received layout
            rl_se_cateImage = itemView.findViewById(R.id.rl_sec_img_image);
            rl_se_lf_progress_bar = itemView.findViewById(R.id.rl_se_lf_progress_bar);
            rl_img_post_userName = itemView.findViewById(R.id.rl_imgPostUsername);
            rl_sud_post_userName = itemView.findViewById(R.id.rl_soundPostUsername);
            rl_img_post_des = itemView.findViewById(R.id.rl_img_post_des);
            rl_sud_post_des = itemView.findViewById(R.id.rl_soundPostDes);
            rl_image_video_isPremium = itemView.findViewById(R.id.rl_image_video_is_premium);
            rl_audio_isPremium = itemView.findViewById(R.id.rl_audio_is_premium);
            rl_imageLayout = itemView.findViewById(R.id.rl_image_video_post);
            rl_audioLayout = itemView.findViewById(R.id.rl_audio_layout);
            rl_post_type_icon = itemView.findViewById(R.id.rl_post_type_icon);

            post_layout=itemView.findViewById(R.id.post_layout);
            rl_post_layout=itemView.findViewById(R.id.rl_post_layout);
        }
        /**
         * Java allows fields after the constructor; these have no initializers, so their place in
         * the class body does not matter and the constructor's assignments are what fill them.
         */
        private RoundedImageView se_cateImage;
        private ProgressBar se_lf_progress_bar;
        private TextView img_post_userName,sud_post_userName, img_post_des, sud_post_des;
        private ImageView image_video_isPremium,audio_isPremium;
        private RelativeLayout imageLayout,post_layout,audioLayout,rl_post_layout;
        private ImageView post_type_icon;

    }




    /**
     * This call also writes the type field that holder creation reads. A "set" other
     * than "1" or "2" leaves type at whatever the previous call produced, so such a row takes the
     * layout of the last row looked at.
     */
    @Override
    public int getItemViewType ( int position){
        // Only "1" and "2" change type, compared ignoring case; a row without a "set" field yields
        // an empty string and keeps the previous value. Example: sets "1", "", "2" give 1, 1, 2
        // when looked at in that order, but the middle row gives 0 if it is the first row ever
        // asked about. A missing row object makes optJSONObject return null and this line throw.
        if ( this.array.optJSONObject(position).optString("set").equalsIgnoreCase("1")) {
            type = 1;
        } else if (this.array.optJSONObject(position).optString("set").equalsIgnoreCase("2")) {
            type = 2;
        }
        return type;
    }


    @Override
    public int getItemCount() {
        // One item per row object, not per post: a set "1" row shows three posts and a set "2" row
        // shows two, but each counts once.
        return array.length();

    }

}
