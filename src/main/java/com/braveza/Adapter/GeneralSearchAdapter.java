/*
 * Lists user search results, one per row, with an avatar, a username and a badge shown only when
 * "is_influential" is "yes". Tapping a row opens ProfileActivity for that result's "user_id".
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braveza.Activity.ProfileActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;

public class GeneralSearchAdapter extends RecyclerView.Adapter<GeneralSearchAdapter.MyViewHolder>

{

    /**
     * Read only at bind and click time, never modified here; each element is expected to be a JSON
     * object with user_image, username, is_influential and user_id.
     */
    private JSONArray searchArray;
    private Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView userName,userContent;
        private ProgressBar progressBar;
        private CircleImageView circleImageView;
        private ImageView influential;

        public MyViewHolder(View view)
        {
            super(view);
            progressBar=view.findViewById(R.id.progress_bar);
            circleImageView=view.findViewById(R.id.contactImage);
            userName=view.findViewById(R.id.contactName);
            userContent=view.findViewById(R.id.contactPhone);
            influential=view.findViewById(R.id.influential);
        }
    }


    public GeneralSearchAdapter(Context mContext, JSONArray searchArray)
    {
        this.searchArray=searchArray;
        this.mContext = mContext;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Reuses the contact list row layout; the null parent means the root's XML layout
        // parameters are not applied.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        // The image helper receives the row's progress bar and a default user drawable to go with
        // the image load.
        BuddyUtils.CircleViewImageLoader(mContext, searchArray.optJSONObject(position).optString("user_image"),holder.progressBar,holder.circleImageView, mContext.getResources().getDrawable(R.drawable.ic_user));

        // The contact layout's second text line is not used for search results, so it is hidden on
        // every bind.
        holder.userContent.setVisibility(View.GONE);
        holder.userName.setText(searchArray.optJSONObject(position).optString("username"));

        // The comparison ignores case, so "Yes" or "YES" also shows the badge; any other value or
        // a missing key leaves it INVISIBLE, keeping its space in the row.
        if(searchArray.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes"))
            holder.influential.setVisibility(View.VISIBLE);
        else
            holder.influential.setVisibility(View.INVISIBLE);

        // The click reads the element at the position captured at bind time, so the array must not
        // change without a refresh that rebinds the rows.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent profileIntent = new Intent(mContext, ProfileActivity.class);
                // The profile screen gets the id under the key "userId", while the search result
                // stores it under "user_id".
                profileIntent.putExtra("userId",searchArray.optJSONObject(position).optString("user_id"));
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(profileIntent);

            }
        });

    }


    @Override
    public int getItemCount()
    {
        return searchArray.length();
    }
}
