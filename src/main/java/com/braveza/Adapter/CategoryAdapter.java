/*
 * Shows room categories as toggle buttons backed by a JSON array, where an element's "selected"
 * string "1" marks it chosen and at most two may be chosen at once. The edit value sets the mode.
 * With 1, each toggle is posted to the server for the room, and the button background and chosen
 * list follow the reply. With 2, the buttons are disabled. Any other value toggles locally only.
 * Chosen categories are kept as {id, categoryname} objects in the static categoryList, which in
 * mode 1 is the same list object as CreateRoomActivity.editCategoryList. A button's background
 * drawable is the selection state that clicks read, with null meaning not chosen.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braveza.Activity.CreateRoomActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    /**
     * Static, so every instance and any other class share one list, and each constructor call
     * replaces it.
     */
    public static List<JSONObject> categoryList;
    private JSONArray jsonArray;
    private Context mContext;
    /**
     * Running count checked against the limit of two; only mode 1 counts it from the array's
     * "selected" flags, and otherwise it starts at 0.
     */
    private int selected = 0;
    private int edit;

    public CategoryAdapter(JSONArray jsonArray, Context mContext, int edit) {
        this.jsonArray = jsonArray;
        this.mContext = mContext;
        this.edit = edit;
        categoryList = new ArrayList<>();
        if (edit == 1){
            categoryList = CreateRoomActivity.editCategoryList;
            // For example, flags "1", "0", "1" give selected 2, so further selections are refused
            // until one is cleared.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i).optString("selected").equalsIgnoreCase("1")) {
                    selected++;
                }
            }
        }
    }

    @Override
    @NonNull
    @SuppressLint("InflateParams")
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.room_category_list_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.cateName.setText(jsonArray.optJSONObject(position).optString("categoryname"));

        // Button extends TextView, and the marquee only scrolls while the view is selected, which
        // is why setSelected(true) follows; it repeats at most five times.
        holder.cateName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.cateName.setSingleLine(true);
        holder.cateName.setMarqueeRepeatLimit(5);
        holder.cateName.setSelected(true);

        // The background is set from the flag on every bind because holders are recycled; the else
        // branch clears a highlight left by a previous row.
        if (jsonArray.optJSONObject(position).optString("selected").equalsIgnoreCase("1")) {
            BuddyUtils.FullRadiusCustomView(holder.cateName, mContext.getResources().getColor(R.color.transparent_light_gray), 0);
        }else {
            holder.cateName.setBackgroundDrawable(null);
        }

        holder.cateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null background means this row is not chosen, and that decides below whether
                // the tap selects or deselects.
                Drawable drawable = holder.cateName.getBackground();
                // In mode 1 the count and the flag change right away, but the highlight and
                // categoryList change only in updateCategory's reply handler.
                if (edit == 1){
                    if (drawable == null) {
                        // With two already chosen, the tap only shows the limit message and
                        // nothing changes.
                        if (selected >= 2) {
                            BuddyUtils.ShowToast(mContext.getResources().getString(R.string.max_two_category));
                        } else {
                            selected++;
                            jsonArray.optJSONObject(position).remove("selected");
                            try {
                                // Stored as the string "1" to match the equalsIgnoreCase checks
                                // used when binding and counting.
                                jsonArray.optJSONObject(position).put("selected", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A missing "roomId" or "id" is sent as 0, because optInt defaults to
                            // 0.
                            updateCategory(jsonArray.optJSONObject(position).optInt("roomId"),
                                    jsonArray.optJSONObject(position).optInt("id"),1,
                                    jsonArray.optJSONObject(position).optString("categoryname"));
                        }
                    } else {
                        // Deselecting needs no limit check; the reply later clears the highlight
                        // and removes the list entry.
                        selected--;
                        jsonArray.optJSONObject(position).remove("selected");
                        try {
                            jsonArray.optJSONObject(position).put("selected", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        updateCategory(jsonArray.optJSONObject(position).optInt("roomId"),
                                jsonArray.optJSONObject(position).optInt("id"),0,
                                jsonArray.optJSONObject(position).optString("categoryname"));
                    }
                }else {
                    // Local mode: the highlight is cleared at once, and the first categoryList
                    // entry whose "id" matches as a string is removed.
                    if (drawable != null) {
                        selected--;
                        holder.cateName.setBackgroundDrawable(null);
                        jsonArray.optJSONObject(position).remove("selected");
                        try {
                            jsonArray.optJSONObject(position).put("selected", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i =0;i<categoryList.size();i++){
                            if (categoryList.get(i).optString("id").equalsIgnoreCase(jsonArray.optJSONObject(position).optString("id"))){
                                categoryList.remove(i);
                                break;
                            }
                        }

                    } else {
                        // Example: after two local picks the count is 2, so a third tap only shows
                        // the limit message.
                        if (selected >= 2) {
                            BuddyUtils.ShowToast(mContext.getResources().getString(R.string.max_two_category));
                        } else {
                            selected++;
                            BuddyUtils.FullRadiusCustomView(holder.cateName, mContext.getResources().getColor(R.color.transparent_light_gray), 0);
                            jsonArray.optJSONObject(position).remove("selected");
                            try {
                                jsonArray.optJSONObject(position).put("selected", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A new object holding just id and name goes into categoryList; here
                            // the id is a string, while the mode-1 handler stores it as an int.
                            // optString and optInt coerce, so a lookup works on either form, e.g.
                            // 5 read as "5" or "5" read as 5.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id",jsonArray.optJSONObject(position).optString("id"));
                                jsonObject.put("categoryname",jsonArray.optJSONObject(position).optString("categoryname"));
                                categoryList.add(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Declared inside the click listener so the reply handler can reach this row's holder
            // and position.
            private void updateCategory(int roomId,final int categoryID,final int status,final String category_name){
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("room_id",roomId);
                    jsonObject.put("category_id",categoryID);
                    jsonObject.put("status",status);
                    PostHelper.PostMethodWithAccessTokenProgressBar(mContext, URLUtils.UPDATE_ROOM_CATEGORY, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            if (object != null){
                                // On success the highlight follows the reply's "status" rather
                                // than the status that was sent: "1" highlights and appends an
                                // entry, and anything else removes the entry and clears the
                                // highlight.
                                if (object.optString("success").equalsIgnoreCase("1")){
                                    BuddyUtils.ShowToast(object.optString("message"));
                                    if (object.optString("status").equalsIgnoreCase("1")){
                                        BuddyUtils.FullRadiusCustomView(holder.cateName, mContext.getResources().getColor(R.color.transparent_light_gray), 0);
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("id",categoryID);
                                            jsonObject.put("categoryname",category_name);
                                            categoryList.add(jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        if (categoryList != null && categoryList.size()>0){
                                            // Only the first entry whose id matches is removed.
                                            for (int i=0;i<categoryList.size();i++){
                                                if (categoryList.get(i).optInt("id") == categoryID){
                                                    categoryList.remove(i);
                                                    break;
                                                }
                                            }
                                        }
                                        holder.cateName.setBackgroundDrawable(null);
                                    }
                                } else{
                                    // On failure the message is shown and the count and the row
                                    // flag set before the request are restored.
                                    BuddyUtils.ShowToast(object.optString("message"));
                                    // Example: with one chosen, a select tap raises the count to
                                    // 2; if it fails, the count returns to 1 and the flag to "0".
                                    // The highlight was never changed, so it needs no restoring.
                                    selected += status == 1 ? -1 : 1;
                                    try {
                                        jsonArray.optJSONObject(position).put("selected", status == 1 ? "0" : "1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }
                    });

                } catch (JSONException e) {
                    // A JSON error while building the body is only logged, and no request is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Each row is a single button showing the category name.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private Button cateName;

        private MyViewHolder(View itemView) {
            super(itemView);
            cateName = itemView.findViewById(R.id.room_cateName);

            // Mode 2 disables the button when the holder is created, so its rows only display
            // selections and cannot be toggled.
            if (edit == 2){
                cateName.setEnabled(false);
            }
        }
    }
}
