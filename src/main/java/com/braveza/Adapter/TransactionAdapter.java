/*
 * Shows payment history rows from a JSON array, each with a formatted date, the room name, the
 * payment status and a price made from the currency symbol and cost. It has one view type, so
 * every holder is a MyViewHolders.
 */
package com.braveza.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

import org.json.JSONArray;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray json_Array;
    private Context mContext;

    public TransactionAdapter(Context mContext, JSONArray json_Array) {
        this.json_Array = json_Array;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        // Passing the parent with attachToRoot false applies the row's XML layout params against
        // the RecyclerView without adding the view. RecyclerView adds it itself.
        view = inflater.inflate(R.layout.transaction_historylist_item, parent, false);
        return new MyViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // This cast always holds, because onCreateViewHolder only ever returns MyViewHolders and
        // there is a single view type.
        MyViewHolders viewHolders = (MyViewHolders) holder;

        // "created_at" is turned into display text by BuddyUtils.GetDate; a missing key passes an
        // empty string to it.
        viewHolders.date_txt.setText(BuddyUtils.GetDate(json_Array.optJSONObject(position).optString("created_at")));
        viewHolders.room_txt.setText(json_Array.optJSONObject(position).optString("roomname"));
        viewHolders.status_txt.setText(json_Array.optJSONObject(position).optString("status_type"));
        // The price joins the symbol and the cost with a space, so "$" and "12.50" give "$ 12.50".
        // A missing symbol gives " 12.50".
        viewHolders.price_txt.setText(json_Array.optJSONObject(position).optString("currencysymbol") + " " + json_Array.optJSONObject(position).optString("cost"));

        // The typeface is set on every bind, so a recycled holder always shows the room and price
        // in Avenir Medium.
        viewHolders.room_txt.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        viewHolders.price_txt.setTypeface(BuddyUtils.Avenir_Medium(mContext));
    }

    @Override
    public int getItemCount() {
        return json_Array.length();
    }

    /**
     * Private, so the adapter's declared holder type is the base ViewHolder, and binding must cast
     * to reach these fields.
     */
    private class MyViewHolders extends RecyclerView.ViewHolder {
        private TextView date_txt, room_txt, status_txt, price_txt;

        public MyViewHolders(View view) {
            super(view);
            price_txt = view.findViewById(R.id.room_price);
            room_txt = view.findViewById(R.id.room_name);
            status_txt = view.findViewById(R.id.payment_status);
            date_txt = view.findViewById(R.id.payment_date);
        }
    }
}
