/*
 * Lists hashtag suggestions from a JSONArray as "#name" rows. Tapping one hides the suggestion
 * panel and shows the details editor. The editor's text becomes the text of VoizITActivity.detail
 * with the tag name appended, and VoizITActivity.editText is cleared. A tap relies on the static
 * fields VoizITActivity.detail and VoizITActivity.editText being set.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveza.Activity.VoizITActivity;
import com.braveza.Buddy.AppController;
import com.braveza.HashTagEditText.LinkableEditText;
import com.braveza.R;

import org.json.JSONArray;

public class HashTagAdapter extends RecyclerView.Adapter<HashTagAdapter.MyViewHolder>
{
    private JSONArray tagArray;
    private LinearLayout tagView;
    private LinkableEditText editText_details;

    public HashTagAdapter(JSONArray tagArray, LinearLayout tagView, LinkableEditText editText_details)
    {
        this.tagArray = tagArray;
        this.tagView = tagView;
        this.editText_details = editText_details;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // Inflates with the context from AppController instead of the parent's context.
        LayoutInflater inflater = LayoutInflater.from(AppController.getContext());
        View view = inflater.inflate(R.layout.tag_list_item, null);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position)
    {
        // The "#" is added only to the displayed label; a click appends the bare categoryname.
        myViewHolder.tagName.setText("#"+tagArray.optJSONObject(position).optString("categoryname"));
        myViewHolder.tagName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // Switches the visible view from the suggestion list back to the editor before its
               // text is replaced.
               tagView.setVisibility(View.GONE);
               editText_details.setVisibility(View.VISIBLE);
               // The new text is VoizITActivity.detail's text plus the name. editText_details is
               // that same field, so the cursor goes to the end; e.g. "Hi #" plus "music" puts it at 9.
               editText_details.setText(VoizITActivity.detail.getText().toString()+tagArray.optJSONObject(position).optString("categoryname"));
               Selection.setSelection(editText_details.getText(), VoizITActivity.detail.getText().toString().length());

               // Cleared last, after the editor's text and cursor have been set from detail.
               VoizITActivity.editText.setText("");
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One row per array element; an element that isn't a JSONObject makes optJSONObject return
        // null and fails when its row is bound.
        return tagArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tagName;

        public MyViewHolder(@NonNull View view)
        {
            super(view);
            tagName = view.findViewById(R.id.tag_name);
        }
    }
}
