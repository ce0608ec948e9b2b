/*
 * Shows a vertical list of room categories in which each row holds its own horizontal list of
 * rooms and fetches further pages of that row from the server as the user scrolls sideways.
 * onBindViewHolder gives the holder the category's first page (private_rooms) and its page limit
 * (private_count), and builds a fresh RoomListAdapter and horizontal layout manager over that
 * array. The scroll listener, registered once per holder, calls getScrollPost, whose reply is
 * appended to the holder's array and reported to the inner adapter as an inserted range. All
 * paging state lives on the holder, so it follows the holder through recycling until a bind
 * changes it.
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

public class PrivateRoomAdapter extends RecyclerView.Adapter<PrivateRoomAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * One JSONObject per category, read again by position on every bind; getItemCount follows its
     * length, so changing its size needs a matching notify call on this adapter.
     */
    private JSONArray roomsArray;

    public PrivateRoomAdapter(BaseActivity context, JSONArray roomsArray) {
        mContext = context;
        this.roomsArray = roomsArray;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied against the RecyclerView; the InflateParams suppression covers this.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.public_private_rooms, null));
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull final PrivateRoomAdapter.MyViewHolder holder, final int position) {


        holder.roomName.setText(roomsArray.optJSONObject(position).optString("categoryname"));
        holder.roomName.setTypeface(BuddyUtils.Avenir_Medium(mContext));
        // Replaces the holder's array on every bind; getScrollPost later appends to whatever array
        // is stored here at the moment its reply arrives.
        holder.roomArrays = roomsArray.optJSONObject(position).optJSONArray("private_rooms");
        holder.pageTotalCount = roomsArray.optJSONObject(position).optInt("private_count");

        // With an empty first page the list is hidden and the placeholder image is shown instead.
        // None of roomArrayCount, roomListAdapter or linearLayoutManager is reassigned on this
        // path.
        if (holder.roomArrays.length() > 0) {
            holder.subRoomList.setVisibility(View.VISIBLE);
            holder.errorLayout.setVisibility(View.GONE);

            // The scroll listener compares roomArrayCount with the last visible position to detect
            // the end of the list, so it must match the number of rooms the inner adapter shows.
            holder.roomArrayCount = holder.roomArrays.length();
            holder.roomListAdapter = new RoomListAdapter(mContext, holder.roomArrays);
            // Kept on the holder because the scroll listener asks it for the last visible
            // position; a new one is made for each bind that has rooms.
            holder.linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.subRoomList.setLayoutManager(holder.linearLayoutManager);
            holder.subRoomList.setAdapter(holder.roomListAdapter);
        } else {
            holder.subRoomList.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);

            holder.errorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.private_room));

        }
        // A holder bound to another category starts that category's paging again.
        if (!holder.category_id.equals(roomsArray.optJSONObject(position).optString("id"))) {
            holder.pageNumber = 1;
        }
        // Assigned only after the comparison above, so the next bind can tell whether the category
        // changed; getScrollPost sends this id.
        holder.category_id = roomsArray.optJSONObject(position).optString("id");

        holder.pageTotalCount = roomsArray.optJSONObject(position).optInt("private_count");
    }

    @Override
    public int getItemCount() {
        return roomsArray.length();
    }

    /**
     * Row views plus paging state: pageNumber is the last page asked for (1 is the page delivered
     * by bind), pageTotalCount is the upper bound pageNumber may reach, and roomArrayCount is how
     * many rooms roomArrays holds.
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

            // Added once in the constructor, so on every scroll it reads the fields as the latest
            // bind left them, not values from when the holder was created.
            subRoomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs only when a drag or
                    // fling has come to rest, not on every scroll step.
                    if (newState == 0) {
                        // Loading starts when the very last item is visible, as in the public list,
                        // e.g. 10 rooms means position 9 is last visible.
                        int count = roomArrayCount;
                        int counts = linearLayoutManager.findLastVisibleItemPosition() + 1;
                        Log.d("counts", "counts: " + counts);
                        Log.e("count", "" + count);
                        // Example: 20 rooms loaded, pageNumber 2, pageTotalCount 4; last visible
                        // position 19 gives counts 20, equal to count and 2 < 4, so page 3 is
                        // requested. Once pageNumber reaches 4, no further requests are made.
                        if (counts == count && pageNumber < pageTotalCount) {
                            Log.d("count:" + pageNumber, "+,totalCount" + pageTotalCount);
                            // Raised before the request is sent, and nothing in the reply handler
                            // lowers it again.
                            pageNumber++;
                            getScrollPost(category_id, pageNumber);
                        }
                    }
                }
            });

        }

        /**
         * Sends category_id, page_number and type to the category-rooms endpoint without a
         * progress view, then appends the returned all_rooms entries to roomArrays.
         */
        private void getScrollPost(String category_id, int pageNumber) {
            // The array reference at request time; the reply compares it with the current field to
            // detect that the holder was rebound in the meantime.
            final JSONArray requestedRooms = roomArrays;


            try {
                JSONObject data = new JSONObject();

                data.put("category_id", category_id);
                data.put("page_number", pageNumber);
                // The public adapter sends type 0 to the same endpoint, while this adapter sends
                // 1.
                data.put("type",1);


                PostHelper.PostMethodWithOutProgress(mContext, URLUtils.GET_CATEGORY_ROOMS, data, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {

                        // Identity comparison, not equals: if the holder was rebound and
                        // roomArrays now refers to another category's array, the reply is ignored.
                        if (object != null && requestedRooms == roomArrays) {
                            JSONArray dateArray = object.optJSONArray("all_rooms");
                            if (dateArray.length() > 0)
                            {
                                for (int i = 0; i < dateArray.length(); i++)
                                {
                                    JSONObject dateObj = dateArray.optJSONObject(i);


                                    roomArrays.put(dateObj);

                                }
                                // Example: 10 rooms before and 10 received gives insertedStart 10
                                // and roomArrayCount 20, so positions 10 to 19 are announced as
                                // inserted.
                                int insertedStart = roomArrayCount;
                                roomArrayCount = roomArrays.length();


                                roomListAdapter.notifyItemRangeInserted(insertedStart, roomArrayCount - insertedStart);


                            }


                        }

                    }
                });

            } catch (JSONException e) {
                // Only reached if building the request body fails; it is logged and no request is
                // sent.
                e.printStackTrace();
            }


        }
    }
}
