/*
 * Fills a vertical list of room categories in which each row carries its own horizontal,
 * page-by-page list of rooms. Binding reads a category's public_rooms array and public_count,
 * shows the list or a placeholder, and resets paging when the holder changes category. A scroll
 * listener registered in each holder's constructor detects when the last room is visible and calls
 * getScrollPost, which posts type 0 to the category-rooms endpoint and appends the reply to the
 * holder's array before telling the inner RoomListAdapter which range was inserted. Paging
 * counters are held per holder and persist across recycling.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveza.Activity.BaseActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicRoomAdapter extends RecyclerView.Adapter<PublicRoomAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Category objects indexed by adapter position; every bind reads a row's fields from it again,
     * and getItemCount returns its length.
     */
    private JSONArray roomsArray;

    public PublicRoomAdapter(BaseActivity context, JSONArray roomsArray) {
        mContext = context;
        this.roomsArray = roomsArray;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent means the root view's layout_ attributes are not applied against the
        // RecyclerView, which is what the InflateParams suppression refers to.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.public_private_rooms, null));
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull final PublicRoomAdapter.MyViewHolder holder, final int position) {
        holder.roomName.setText(roomsArray.optJSONObject(position).optString("categoryname"));
        holder.roomName.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        // Becomes the holder's working array; later pages for this category are appended to
        // whichever array is held here when the reply arrives.
        holder.roomArrays = roomsArray.optJSONObject(position).optJSONArray("public_rooms");
        holder.pageTotalCount = roomsArray.optJSONObject(position).optInt("public_count");

        // An empty first page shows the public-room placeholder and hides the list;
        // roomArrayCount, roomListAdapter and linearLayoutManager keep their earlier values on
        // that path.
        if (holder.roomArrays.length() > 0) {
            holder.subRoomList.setVisibility(View.VISIBLE);
            holder.errorLayout.setVisibility(View.GONE);
            // Matched against the last visible position + 1 in the scroll listener, so it has to
            // stay equal to the number of rooms in roomArrays.
            holder.roomArrayCount = holder.roomArrays.length();
            holder.roomListAdapter = new RoomListAdapter(mContext, holder.roomArrays);
            // Stored on the holder because the scroll listener needs it to find the last visible
            // position.
            holder.linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.subRoomList.setLayoutManager(holder.linearLayoutManager);
            holder.subRoomList.setAdapter(holder.roomListAdapter);
        } else {
            holder.subRoomList.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
            holder.errorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.public_room));
        }

        // A holder bound to another category starts that category's paging again.
        if (!holder.category_id.equals(roomsArray.optJSONObject(position).optString("id"))) {
            holder.pageNumber = 1;
        }
        // Recorded after the comparison so that the next bind can detect a change of category; it
        // is also the id getScrollPost posts.
        holder.category_id = roomsArray.optJSONObject(position).optString("id");
        holder.pageTotalCount = roomsArray.optJSONObject(position).optInt("public_count");
    }

    @Override
    public int getItemCount() {
        return roomsArray.length();
    }

    /**
     * Besides the row views, holds the paging state: pageNumber (last page requested, 1 after a
     * fresh category), pageTotalCount (its upper limit from public_count) and roomArrayCount
     * (rooms in roomArrays).
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView roomName;
        private RecyclerView subRoomList;
        private JSONArray roomArrays;
        private RoomListAdapter roomListAdapter;
        private LinearLayoutManager linearLayoutManager;
        private int pageNumber = 1, pageTotalCount, roomArrayCount;
        private String category_id = "";
        private ImageView errorImage;
        private RelativeLayout errorLayout;


        public MyViewHolder(View itemView) {
            super(itemView);

            subRoomList = itemView.findViewById(R.id.room_list);
            roomName = itemView.findViewById(R.id.room_name);
            errorImage=itemView.findViewById(R.id.error_image);
            errorLayout=itemView.findViewById(R.id.error_layout);

            roomArrays = new JSONArray();
            // One listener per holder for its whole life, reading the current fields each time, so
            // it always pages the category most recently bound.
            subRoomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // 0 equals RecyclerView.SCROLL_STATE_IDLE, so the end check is done only after
                    // scrolling stops.
                    if (newState == 0) {
                        // As in the private list, loading starts only when the very last item is
                        // visible, e.g. 10 rooms means position 9 is last visible.
                        int count = roomArrayCount;
                        int counts = linearLayoutManager.findLastVisibleItemPosition() + 1;
                        Log.d("counts", "counts: " + counts);
                        Log.e("count", "" + count);
                        // Example: 15 rooms, pageNumber 1, pageTotalCount 2; last visible position
                        // 14 gives counts 15 == count, so page 2 is requested, and after that
                        // pageNumber 2 is no longer below 2.
                        if (counts == count && pageNumber < pageTotalCount) {
                            Log.d("count:" + pageNumber, "+,totalCount" + pageTotalCount);
                            pageNumber++;
                            getScrollPost(category_id, pageNumber);
                        }
                    }
                }
            });
        }

        /**
         * Posts category_id, page_number and type 0 to the category-rooms endpoint without a
         * progress view; a reply with rooms is appended and announced to the inner adapter.
         */
        private void getScrollPost(String category_id, int pageNumber) {

            try {
                JSONObject data = new JSONObject();

                data.put("category_id", category_id);
                data.put("page_number", pageNumber);
                data.put("type", 0);

                // Captured before the request so that the reply can tell whether roomArrays still
                // refers to the same array.
                final JSONArray targetArray = roomArrays;
                PostHelper.PostMethodWithOutProgress(mContext, URLUtils.GET_CATEGORY_ROOMS, data, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Reference equality: a reply that arrives after the holder was rebound to
                        // a different category's array is dropped.
                        if (object != null && targetArray == roomArrays) {
                            JSONArray dateArray = object.optJSONArray("all_rooms");
                            if (dateArray.length() > 0) {
                                for (int i = 0; i < dateArray.length(); i++) {
                                    JSONObject dateObj = dateArray.optJSONObject(i);
                                    roomArrays.put(dateObj);

                                }
                                roomArrayCount = roomArrays.length();
                                // The start is derived after appending: 10 rooms plus 5 received
                                // gives roomArrayCount 15, so the range starts at 15 - 5 = 10 and
                                // covers 5 items.
                                roomListAdapter.notifyItemRangeInserted(roomArrayCount - dateArray.length(), dateArray.length());
                            }
                        }
                    }

                });
            } catch (JSONException e) {
                // Only building the request body can throw here; the error is logged and no
                // request goes out.
                e.printStackTrace();
            }
        }
    }
}
