/*
 * Lists users from a JSON array, each with a name set in the Avenir Medium typeface, a round
 * avatar loaded through BuddyUtils, and a badge for influential users. Tapping the avatar opens
 * ProfileActivity with that user's "id".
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

public class ShowTaggedUserAdapter extends RecyclerView.Adapter<ShowTaggedUserAdapter.MyViewHolder> {
    private Context mContext;
    private JSONArray jsonObjects;

    /**
     * The array comes before the context here, the reverse of the other adapters in this package;
     * the array is kept by reference.
     */
    public ShowTaggedUserAdapter(JSONArray jsonObjects, Context context) {
        this.jsonObjects = jsonObjects;
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with a null root like the room adapters, so the RecyclerView supplies the
        // layout params for the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.show_tag_user_list_item, null);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.userName.setText(jsonObjects.optJSONObject(position).optString("username"));
        holder.userName.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        BuddyUtils.CircleViewImageLoader(mContext, jsonObjects.optJSONObject(position).optString("user_image"), holder.progressBar, holder.userImage, mContext.getResources().getDrawable(R.drawable.ic_user));

        // The badge shows only when "is_influential" equals "yes", ignoring case. A missing key
        // gives "", so the badge is hidden. The badge is INVISIBLE, not GONE, so the row keeps its
        // width.
        if (jsonObjects.optJSONObject(position).optString("is_influential").equalsIgnoreCase("yes")) {
            holder.influential.setVisibility(View.VISIBLE);
        } else {
            holder.influential.setVisibility(View.INVISIBLE);
        }
        // Only the avatar gets a listener, so a tap on the name or elsewhere in the row does
        // nothing.
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                // The user's "id" field is passed under the extra key "userId"; a missing id is
                // sent as an empty string.
                intent.putExtra("userId", jsonObjects.optJSONObject(position).optString("id"));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return jsonObjects.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView userImage;
        private TextView userName;
        private ProgressBar progressBar;
        private ImageView influential;

        public MyViewHolder(View v) {
            super(v);
            userImage = v.findViewById(R.id.user_image);
            userName = v.findViewById(R.id.user_name);
            influential = v.findViewById(R.id.influential);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }
}
