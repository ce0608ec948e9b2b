/*
 * Shows a list of users, each held as a JSONObject, as rows with a name, a round picture, an
 * influence badge and a check icon, and turns a tap on the check icon into selecting or
 * deselecting that user. The int commentType picks which flag the icon tracks: "contributor" when
 * it is 1, otherwise "selected". Each toggle rewrites the flags on the row's own JSONObject and
 * adds or removes an entry in the static list CreateRoomActivity.selectedTagUser, which this
 * adapter shares with that activity. When edit_Type is "1", a toggle also sends the member change
 * to the server through updateMember, without waiting for a reply.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braveza.Activity.CreateRoomActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are bound straight from the list passed in, so flag changes made on tap land on the same
 * JSONObjects the caller holds.
 */
public class CreateRoomTaggedUserAdapter extends RecyclerView.Adapter<CreateRoomTaggedUserAdapter.MyViewHolder> {

    /**
     * Row data; each object is read for username, user_image, is_influential, contributor,
     * selected, user_id and room_id.
     */
    private List<JSONObject> jsonObjects;
    private Context mContext;
    /**
     * A value of 1 makes the icon and taps follow the contributor flag and grant post access 1;
     * any other value follows the selected flag with post access 0.
     */
    private int commentType;
    /**
     * Compared case-insensitively with "1", which makes every tap also call updateMember; it must
     * not be null, since equalsIgnoreCase is called on it when a tap happens.
     */
    private String edit_Type;

    /**
     * Caches the views of one global_user_contact_list_item row; contributor is the check icon
     * that takes the taps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView userImage;
        private TextView userName;
        private ImageView influential;
        private ProgressBar progressBar;
        private ImageView contributor;

        public MyViewHolder(View itemView) {
            super(itemView);
            userImage = (CircleImageView) itemView.findViewById(R.id.user_image);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            influential = (ImageView) itemView.findViewById(R.id.influential);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            contributor = (ImageView) itemView.findViewById(R.id.contributor_ic_checked);
        }
    }

    public CreateRoomTaggedUserAdapter(List<JSONObject> jsonObjects, Context mContext, int commentType, String edit_Type) {
        this.jsonObjects = jsonObjects;
        this.mContext = mContext;
        this.commentType = commentType;
        this.edit_Type = edit_Type;
        // jsonObjects must be non-null here, as toString is called on it straight away for the
        // debug log.
        BuddyUtils.LogDebugMessage("registerContact", jsonObjects.toString());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.global_user_contact_list_item, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //Set UpTaggedUserName
        holder.userName.setText(jsonObjects.get(position).optString("username"));
        holder.userName.setTypeface(BuddyUtils.Avenir_Medium(mContext));

        //Set Up ImageLoader
        BuddyUtils.CircleViewImageLoader(mContext,jsonObjects.get(position).optString("user_image"),holder.progressBar,holder.userImage, mContext.getResources().getDrawable(R.drawable.ic_user));

        //Influential Card
        if(jsonObjects.get(position).optString("is_influential").equalsIgnoreCase("yes")){
            holder.influential.setVisibility(View.VISIBLE);
        }else {
            // Any is_influential value but "yes" (case-insensitive), including a missing key,
            // hides the badge; INVISIBLE keeps its space in the layout.
            holder.influential.setVisibility(View.INVISIBLE);
        }

        // The icon reflects the flag chosen by commentType; a value that is neither "true" nor
        // "false" leaves the icon as last set, which on a reused holder is the previous row's
        // icon.
        if (commentType == 1){
            if(jsonObjects.get(position).optString("contributor").equalsIgnoreCase("false")){
                holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_uncheck));
            }else if(jsonObjects.get(position).optString("contributor").equalsIgnoreCase("true")){
                holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
            }
        }else{
            if(jsonObjects.get(position).optString("selected").equalsIgnoreCase("false")){
                holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_uncheck));
            }else if(jsonObjects.get(position).optString("selected").equalsIgnoreCase("true")){
                holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
            }
        }

        //Add Contributor
        holder.contributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read again at tap time, using the position fixed when this row was
                // bound; any value other than "false", including a missing key, takes the deselect
                // path at the end.
                String selectedType = null;
                if (commentType == 1){
                    selectedType = jsonObjects.get(position).optString("contributor");
                }else {
                    selectedType = jsonObjects.get(position).optString("selected");
                }
                if (selectedType.equalsIgnoreCase("false")){

                    // Select with a server update: sends status 1, then marks the row and appends
                    // a new entry to the shared list, with no check on whether that user is
                    // already listed.
                    if (edit_Type.equalsIgnoreCase("1")){
                        try {
                            jsonObjects.get(position).remove("selected");
                            jsonObjects.get(position).remove("contributor");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.remove("selected");
                            jsonObject.remove("contributor");
                            if (commentType == 1){
                                jsonObject.put("post_access","1");
                                jsonObject.put("selected","true");
                                jsonObject.put("contributor","true");
                                // Example: commentType 1 on a row for user 7 sends member_id 7,
                                // status 1, post_access 1, and the shared list gains {post_access
                                // "1", selected "true", contributor "true", user_id "7",
                                // username}.
                                updateMember(position, jsonObjects,1,1);
                                jsonObjects.get(position).put("selected","true");
                                jsonObjects.get(position).put("contributor","true");
                            }else{
                                // Without contributor mode the user is marked selected,
                                // post_access is "0" and contributor stays "false".
                                jsonObject.put("post_access","0");
                                jsonObject.put("selected","true");
                                jsonObject.put("contributor","false");
                                updateMember(position, jsonObjects,1,0);
                                jsonObjects.get(position).put("selected","true");
                                jsonObjects.get(position).put("contributor","false");
                            }
                            jsonObject.put("user_id",jsonObjects.get(position).optString("user_id"));
                            jsonObject.put("username",jsonObjects.get(position).optString("username"));
                            // Entries in the shared list carry post_access as a string, while the
                            // server payload in updateMember uses ints.
                            CreateRoomActivity.selectedTagUser.add(jsonObject);
                            holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        // Select without a server call, taken when edit_Type is not "1"; an empty
                        // shared list just receives a new entry built the same way as the branch
                        // above.
                        if (CreateRoomActivity.selectedTagUser == null || CreateRoomActivity.selectedTagUser.size() <= 0){
                            //SelectedArrayList is empty
                            jsonObjects.get(position).remove("selected");
                            jsonObjects.get(position).remove("contributor");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.remove("selected");
                                jsonObject.remove("contributor");
                                if (commentType == 1){
                                    jsonObject.put("post_access","1");
                                    jsonObject.put("selected","true");
                                    jsonObject.put("contributor","true");
                                    jsonObjects.get(position).put("selected","true");
                                    jsonObjects.get(position).put("contributor","true");
                                }else{
                                    jsonObject.put("post_access","0");
                                    jsonObject.put("selected","true");
                                    jsonObject.put("contributor","false");
                                    jsonObjects.get(position).put("selected","true");
                                    jsonObjects.get(position).put("contributor","false");
                                }

                                jsonObject.put("user_id",jsonObjects.get(position).optString("user_id"));
                                jsonObject.put("username",jsonObjects.get(position).optString("username"));
                                CreateRoomActivity.selectedTagUser.add(jsonObject);
                                holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            //SelectedArrayList is not empty
                            if (CreateRoomActivity.selectedTagUser.size() > 0){
                                // Only the first entry of the shared list is looked at here, not
                                // the whole list.
                                String selectedUserId = CreateRoomActivity.selectedTagUser.get(0).optString("user_id");
                                String contributorType = null;
                                if (commentType == 1){
                                    contributorType = CreateRoomActivity.selectedTagUser.get(0).optString("contributor");
                                }else {
                                    contributorType = CreateRoomActivity.selectedTagUser.get(0).optString("selected");
                                }

                                JSONObject jsonObject = CreateRoomActivity.selectedTagUser.get(0);
                                // If that first entry is this same user and its tracked flag is
                                // "false", it is rewritten in place rather than added again; e.g.
                                // first entry {user_id "7", contributor "false"}, commentType 1,
                                // tap on user 7 leaves the list size unchanged with contributor
                                // "true" and post_access "1". Any other case appends.
                                if (selectedUserId.equalsIgnoreCase(jsonObjects.get(position).optString("user_id")) && contributorType.equalsIgnoreCase("false")) {
                                    //SelectedUserId is equal to user id and contributorType is false
                                    try {
                                        jsonObjects.get(position).remove("selected");
                                        jsonObjects.get(position).remove("contributor");

                                        // The old post_access and both flags are dropped from the
                                        // shared entry before the new values are written.
                                        jsonObject.remove("post_access");
                                        jsonObject.remove("selected");
                                        jsonObject.remove("contributor");
                                        if (commentType == 1){
                                            jsonObject.put("post_access","1");
                                            jsonObject.put("selected","true");
                                            jsonObject.put("contributor","true");
                                            jsonObjects.get(position).put("selected","true");
                                            jsonObjects.get(position).put("contributor","true");
                                            holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
                                        }else{
                                            jsonObject.put("post_access","0");
                                            jsonObject.put("selected","true");
                                            jsonObject.put("contributor","false");
                                            jsonObjects.get(position).put("selected","true");
                                            jsonObjects.get(position).put("contributor","false");
                                            holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    //Otherwise add the clicked user as a new entry
                                    try {
                                        jsonObjects.get(position).remove("selected");
                                        jsonObjects.get(position).remove("contributor");
                                        // Same entry shape as the other select branches, built
                                        // fresh and appended to the end of the shared list.
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.remove("selected");
                                        jsonObject1.remove("contributor");
                                        if (commentType == 1){
                                            jsonObject1.put("post_access","1");
                                            jsonObject1.put("selected","true");
                                            jsonObject1.put("contributor","true");
                                            jsonObjects.get(position).put("selected","true");
                                            jsonObjects.get(position).put("contributor","true");
                                        }else{
                                            jsonObject1.put("post_access","0");
                                            jsonObject1.put("selected","true");
                                            jsonObject1.put("contributor","false");
                                            jsonObjects.get(position).put("selected","true");
                                            jsonObjects.get(position).put("contributor","false");
                                        }
                                        jsonObject1.put("user_id",jsonObjects.get(position).optString("user_id"));
                                        jsonObject1.put("username",jsonObjects.get(position).optString("username"));
                                        CreateRoomActivity.selectedTagUser.add(jsonObject1);
                                        holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }else {
                    //User is already selected: deselect
                    if (edit_Type.equalsIgnoreCase("1")){
                        // Deselect with a server update: status 0 with the post access that
                        // matches commentType is sent before the local state changes.
                        if (commentType == 1){
                            updateMember(position, jsonObjects,0,1);
                        }else {
                            updateMember(position, jsonObjects,0,0);
                        }
                        String clickedUserId = jsonObjects.get(position).optString("user_id");
                        // Removes only the first entry whose user_id matches case-insensitively;
                        // the break also stops the loop before indexes shift after the removal.
                        for (int i = 0; i< CreateRoomActivity.selectedTagUser.size();i++){
                            String userId = CreateRoomActivity.selectedTagUser.get(i).optString("user_id");
                            if (clickedUserId.equalsIgnoreCase(userId)){
                                CreateRoomActivity.selectedTagUser.remove(i);
                                break;
                            }
                        }
                        holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_uncheck));

                        try {
                            jsonObjects.get(position).remove("selected");
                            jsonObjects.get(position).remove("contributor");
                            // Both flags end as "false" whatever commentType is, so the row reads
                            // as unselected in either mode.
                            jsonObjects.get(position).put("selected","false");
                            jsonObjects.get(position).put("contributor","false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        // Deselect without a server call does nothing, icon included, when the
                        // shared list is null or empty.
                        if (CreateRoomActivity.selectedTagUser != null && CreateRoomActivity.selectedTagUser.size() > 0){
                            String clickedUserId = jsonObjects.get(position).optString("user_id");
                            for (int i = 0; i< CreateRoomActivity.selectedTagUser.size();i++){
                                String userId = CreateRoomActivity.selectedTagUser.get(i).optString("user_id");
                                if (clickedUserId.equalsIgnoreCase(userId)){
                                    CreateRoomActivity.selectedTagUser.remove(i);
                                    break;
                                }
                            }

                            // The icon is reset even when no matching entry was found in the
                            // shared list.
                            holder.contributor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_uncheck));

                            try {
                                jsonObjects.get(position).remove("selected");
                                jsonObjects.get(position).remove("contributor");
                                jsonObjects.get(position).put("selected","false");
                                jsonObjects.get(position).put("contributor","false");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }



                }
            }
        });

    }

    /**
     * Builds the UPDATE_ROOM_MEMBER payload from the row: room_id and member_id come from the
     * row's room_id and user_id (empty strings if absent), status is addType (1 from the select
     * paths, 0 from the deselect paths) and post_access is postAccessType. The request runs
     * without a progress view and its success callback is empty, so callers never see the outcome;
     * a JSONException while building the payload is only printed and nothing is sent.
     */
    private void updateMember(int position, List<JSONObject> jsonObjects, int addType, int postAccessType){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room_id",jsonObjects.get(position).optString("room_id"));
            jsonObject.put("member_id",jsonObjects.get(position).optString("user_id"));
            jsonObject.put("status",addType);
            jsonObject.put("post_access",postAccessType);
            PostHelper.PostMethodWithOutProgress(mContext, URLUtils.UPDATE_ROOM_MEMBER, jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows jsonObjects directly, so items added to or removed from that list show
        // only after the adapter is notified.
        return jsonObjects.size();
    }
}
