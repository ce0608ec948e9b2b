/*
 * Shows a list of users, each row with an avatar, a name, an "influential" badge and a check icon,
 * and lets the user tick or untick a row to tag that user. Each row's JSONObject carries a
 * "selected" string, "true" or "false", which sets the icon when the row is bound and is rewritten
 * in place when the icon is tapped. Ticking a row also appends a small entry (user_id, cleaned
 * username, selected "true") to the static list VoizITActivity.selectedTagUser. Unticking removes
 * the first entry in that list with the same user_id, but only when the list is non-null and
 * non-empty.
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

import com.braveza.Activity.VoizITActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalTagUserAdapter extends RecyclerView.Adapter<GlobalTagUserAdapter.MyViewHolder>
{
    /**
     * Row data shared with the caller and changed in place: a tap rewrites the "selected" value of
     * that row's object, so the caller's list reflects what is ticked.
     */
    private List<JSONObject> jsonObjects;
    private Context mContext;

    public GlobalTagUserAdapter(List<JSONObject> jsonObjects, Context mContext)
    {
        this.jsonObjects = jsonObjects;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With a null parent, layout_ attributes on the root of the item layout are not applied to
        // the inflated view.
        View view = inflater.inflate(R.layout.tag_user_list_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position)
    {
        // optString returns an empty string for a missing key, so a missing name or image URL
        // gives blank text or the loader's fallback instead of an exception.
        myViewHolder.userName.setText(jsonObjects.get(position).optString("username"));
        myViewHolder.userName.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        BuddyUtils.CircleViewImageLoader(mContext, jsonObjects.get(position).optString("user_image"), myViewHolder.progressBar, myViewHolder.userImage, mContext.getResources().getDrawable(R.drawable.ic_user));

        // INVISIBLE keeps the badge's space, so a row without the badge keeps the same layout as
        // one with it.
        if (jsonObjects.get(position).optString("is_influential").equalsIgnoreCase("yes")) {
            myViewHolder.influential.setVisibility(View.VISIBLE);
        }
        else
        {
            myViewHolder.influential.setVisibility(View.INVISIBLE);
        }

        // Only "true" or "false", in any case, changes the icon; any other value leaves the
        // drawable the holder already shows.
        if (jsonObjects.get(position).optString("selected").equalsIgnoreCase("false"))
            myViewHolder.ic_checked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_uncheck));
        else if (jsonObjects.get(position).optString("selected").equalsIgnoreCase("true"))
            myViewHolder.ic_checked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
        // The listener reads jsonObjects at the position captured when the row was bound, each
        // time the icon is clicked.
        myViewHolder.ic_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (jsonObjects.get(position).optString("selected").equalsIgnoreCase("false"))
                {
                    // Both branches append the same entry and mark the row "true". Here the row is
                    // marked in its own try block, so it is still updated if building the entry
                    // throws.
                    if (VoizITActivity.selectedTagUser != null && VoizITActivity.selectedTagUser.size() > 0)
                    {
                        try
                        {
                            // A new object rather than the row itself, so later changes to the
                            // row's "selected" value don't reach the list entry.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.remove("selected");
                            jsonObject.put("selected", "true");

                            jsonObject.put("user_id", jsonObjects.get(position).optString("user_id"));

                            // Spaces are stripped; if the result starts with "@", every "@" is
                            // removed, e.g. "@ann lee" becomes "annlee". An empty username is
                            // stored as an empty string.
                            String tagUserName = jsonObjects.get(position).optString("username").replaceAll(" ", "");
                            if (tagUserName.startsWith("@"))
                                tagUserName = tagUserName.replaceAll("@", "");
                            jsonObject.put("username", tagUserName);


                            // Appended at the end, so the list keeps entries in the order the
                            // users were ticked.
                            VoizITActivity.selectedTagUser.add(jsonObject);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        myViewHolder.ic_checked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));

                        try
                        {
                            // The row now reads "true", so the next bind shows it checked and the
                            // next tap takes the untick branch.
                            jsonObjects.get(position).remove("selected");
                            jsonObjects.get(position).put("selected", "true");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        myViewHolder.ic_checked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checked));
                        try
                        {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.remove("selected");
                            jsonObject.put("selected", "true");
                            jsonObject.put("user_id", jsonObjects.get(position).optString("user_id"));

                            // The name is cleaned as above: spaces removed, then every "@" removed
                            // if the name starts with one.
                            String tagUserName = jsonObjects.get(position).optString("username").replaceAll(" ", "");
                            if (tagUserName.startsWith("@"))
                                tagUserName = tagUserName.replaceAll("@", "");
                            jsonObject.put("username", tagUserName);

                            VoizITActivity.selectedTagUser.add(jsonObject);

                            jsonObjects.get(position).remove("selected");
                            jsonObjects.get(position).put("selected", "true");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (jsonObjects.get(position).optString("selected").equalsIgnoreCase("true"))
                {
                    // When selectedTagUser is null or empty nothing is changed: the row stays
                    // "true" and its icon stays checked.
                    if (VoizITActivity.selectedTagUser != null && VoizITActivity.selectedTagUser.size() > 0)
                    {
                        String userID = jsonObjects.get(position).optString("user_id");

                        // Linear scan with a case-insensitive match on user_id. For example, a row
                        // with "42" removes the first entry whose user_id is "42" and then stops,
                        // so any later duplicate stays in the list.
                        for (int i = 0; i < VoizITActivity.selectedTagUser.size(); i++)
                        {
                            if (userID.equalsIgnoreCase(VoizITActivity.selectedTagUser.get(i).optString("user_id")))
                            {
                                VoizITActivity.selectedTagUser.remove(i);
                                break;
                            }
                        }

                        myViewHolder.ic_checked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_uncheck));
                        try
                        {
                            jsonObjects.get(position).remove("selected");
                            jsonObjects.get(position).put("selected", "false");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One row per object in the list; the count is read live, so rows added to the shared list
        // show up after the adapter is notified.
        return jsonObjects.size();
    }

    /**
     * Caches the row's views so binding doesn't look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView userImage;
        private TextView userName;
        private ImageView influential, ic_checked;
        private ProgressBar progressBar;

        public MyViewHolder(@NonNull View view)
        {
            super(view);
            userImage = view.findViewById(R.id.user_image);
            userName = view.findViewById(R.id.user_name);
            influential = view.findViewById(R.id.influential);
            progressBar = view.findViewById(R.id.progress_bar);
            ic_checked = view.findViewById(R.id.ic_checked);
        }
    }
}
