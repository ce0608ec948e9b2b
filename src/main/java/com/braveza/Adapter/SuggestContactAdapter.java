/*
 * Binds contact suggestions, held as a list of JSON objects, to rows showing the name, the mobile
 * number, an accent-coloured placeholder image, an invite button and an influential badge. Binding
 * sets only text and visibility; no click handling is set up in this adapter.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveza.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuggestContactAdapter extends RecyclerView.Adapter<SuggestContactAdapter.MyViewHolder> {
    /**
     * Holds the caller's list by reference, so size and contents always reflect the list at bind
     * time.
     */
    private List<JSONObject> ListContacts;
    private Context mContext;

    public SuggestContactAdapter(Context mContext, ArrayList<JSONObject> ListContacts) {
        this.mContext = mContext;
        this.ListContacts = ListContacts;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestContactAdapter.MyViewHolder holder, final int position) {

        holder.con_Name.setText(ListContacts.get(position).optString("username"));
        // The image is a solid colour fill from colorAccent, not a photo, so every row shows the
        // same placeholder.
        holder.con_Image.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.colorAccent)));
        holder.con_Phone.setText(ListContacts.get(position).optString("mobile"));
        // The invite button shows only when "selected" is exactly the string "false", ignoring
        // case. A missing key gives "", and "true" also hides the button, so only an explicit
        // "false" shows it.
        if (ListContacts.get(position).optString("selected").equalsIgnoreCase("false")) {
            holder.inviteToFrd.setVisibility(View.VISIBLE);
        } else {
            holder.inviteToFrd.setVisibility(View.INVISIBLE);
        }

        // Same "yes" check as the other user lists: any other value, or a missing key, hides the
        // badge while keeping its space.
        if (ListContacts.get(position).optString("is_influential").equalsIgnoreCase("yes")) {
            holder.influential.setVisibility(View.VISIBLE);
        } else {
            holder.influential.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return ListContacts.size();
    }


    /**
     * Holds the five views looked up once per inflated row; inviteToFrd is the invite button whose
     * visibility binding toggles.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView con_Name;
        private TextView con_Phone;
        private ImageView con_Image;
        private Button inviteToFrd;
        private ImageView influential;

        public MyViewHolder(View contactView) {

            super(contactView);

            con_Name = contactView.findViewById(R.id.contactName);
            con_Phone = contactView.findViewById(R.id.contactPhone);
            con_Image = contactView.findViewById(R.id.contactImage);
            inviteToFrd = contactView.findViewById(R.id.invite_to_friends);
            influential = contactView.findViewById(R.id.influential);
        }
    }
}
