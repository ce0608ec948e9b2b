/*
 * Lists countries with their name, phone code and country code, and copies the chosen phone code
 * into a TextView owned by the caller. Tapping a row strips punctuation and spaces from the code,
 * writes the remaining characters into that TextView and hides the layout that holds the picker.
 * filterList swaps in a different list, for example a search result, and redraws the rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.MyViewHolder> {
    private Context mContext;
    private List<JSONObject> ListContacts;
    private TextView countryCode;
    private RelativeLayout conLayout;

    public CountryCodeAdapter(Context mContext, List<JSONObject> listContacts, RelativeLayout layout, TextView code) {
        this.mContext = mContext;
        this.ListContacts = listContacts;
        this.conLayout = layout;
        this.countryCode = code;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's own layout params are not applied.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.con_Name.setText(ListContacts.get(position).optString("name"));
        holder.con_Phone.setText(ListContacts.get(position).optString("phoneCode"));
        holder.country_code.setText(ListContacts.get(position).optString("countryCode"));
        // Every row gets the same plain accent-colour circle instead of a per-country image.
        holder.con_Image.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.colorAccent)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes "-", "+", ".", "^", ":", ",", "(", ")", "#", "*" and whitespace, so
                // "+1-684" becomes "1684".
                String number = ListContacts.get(position).optString("phoneCode").replaceAll("[\\-\\+\\.\\^:,\\s+\\(\\)\\#\\*]", "");
                countryCode.setText(number);
                // INVISIBLE hides the picker but keeps its space in the parent layout, unlike
                // GONE.
                conLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListContacts.size();
    }

    /**
     * Keeps the passed list itself as the data source and rebinds every row; later changes to that
     * list show up on the next bind.
     */
    public void filterList(List<JSONObject> filterdNames) {
        this.ListContacts = filterdNames;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView con_Name, con_Phone, country_code;
        private CircleImageView con_Image;

        public MyViewHolder(View view) {
            super(view);
            con_Name = view.findViewById(R.id.contactName);
            con_Phone = view.findViewById(R.id.contactPhone);
            country_code = view.findViewById(R.id.country_code);
            con_Image = view.findViewById(R.id.contactImage);

        }
    }
}
