/*
 * Shows a row of explore categories and, when one is tapped, loads that category's hot rooms and
 * popular posts into the lists held by ExploreMainAdapter. The adapter keeps its context and
 * category array in static fields, so the static loaders work only after an instance has been
 * built, and they use whichever array was passed to the most recently built instance. A tap first
 * rewrites every item's "opacity" so that only the tapped item holds "255" and redraws the row. It
 * then calls getDataForYou for position 0 or getDataForCategory for any other position. Both
 * loaders share one success path: each of the two result lists gets a new adapter and is shown, or
 * is hidden with its label when its array is missing or empty.
 */
package com.braveza.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Fragments.RoomFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListAdaptor extends RecyclerView.Adapter<CategoryListAdaptor.MyViewHolder> {
    /**
     * Static, so every instance and both static loaders share the context from the last
     * constructor call.
     */
    private static Context mContext;
    /**
     * Static, so a new instance replaces the array that getDataForCategory and every existing
     * instance read.
     */
    private static JSONArray array;
    /**
     * Set on each tap to the tapped item's "id"; the loop in onClick compares every item against
     * it to decide which one is highlighted.
     */
    public static String Selected_CategoryID;
    public static int positions;
    public static int HOT_ROOMS_PAGE_NUMBER = 1;
    public static int POPULAR_LIST_PAGE_NUMBER = 1;
    public static JSONArray popular_post;

    /**
     * Assigns the static fields rather than per-instance ones, so construction must happen before
     * either static loader runs.
     */
    public CategoryListAdaptor(Context mContext, JSONArray array) {
        CategoryListAdaptor.array = array;
        CategoryListAdaptor.mContext = mContext;
    }

    /**
     * Requires position to be a valid index into the static array, since optJSONObject returns
     * null out of range and the following optString would throw.
     */
    public static void getDataForCategory(int position) {

        try {
            // Stops the pull-to-refresh spinner before the request starts, so it does not keep
            // spinning while the new data loads.
            RoomFragment.swipeRefreshLayout.setRefreshing(false);
            JSONObject object = new JSONObject();

            // The request body is a single field, for example {"category_id":"7"} when the item at
            // position has id "7".
            object.put("category_id", CategoryListAdaptor.array.optJSONObject(position).optString("id"));

            PostHelper.PostScrollMethodWithAccessToken(mContext, URLUtils.LIST_CATEGORY_POSTS_ROOMS, object, RoomFragment.spinKitView, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    if (obj != null) {
                        // The response overwrites the shared arrays in ExploreMainAdapter and
                        // here, so other code reading them sees only the latest category's data.
                        ExploreMainAdapter.hotrooms = obj.optJSONArray("hotrooms");
                        CategoryListAdaptor.popular_post = obj.optJSONArray("popular_post");

                        // A missing key and an empty array are treated alike: both hide the hot
                        // rooms label and list.
                        if (ExploreMainAdapter.hotrooms != null && ExploreMainAdapter.hotrooms.length() > 0) {
                            ExploreMainAdapter.hotRoomListAdaptor = new HotRoomListAdaptor(mContext, ExploreMainAdapter.hotrooms);
                            // Hot rooms scroll horizontally; a fresh manager is created because a
                            // RecyclerView cannot share its layout manager with another list.
                            ExploreMainAdapter.linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                            ExploreMainAdapter.HotRoomListHolder.cateList.setLayoutManager(ExploreMainAdapter.linearLayoutManager);
                            ExploreMainAdapter.HotRoomListHolder.cateList.setAdapter(ExploreMainAdapter.hotRoomListAdaptor);
                            ExploreMainAdapter.HotRoomListHolder.pop_content_txt.setVisibility(View.VISIBLE);
                            ExploreMainAdapter.HotRoomListHolder.cateList.setVisibility(View.VISIBLE);
                        } else {
                            ExploreMainAdapter.HotRoomListHolder.pop_content_txt.setVisibility(View.GONE);
                            ExploreMainAdapter.HotRoomListHolder.cateList.setVisibility(View.GONE);

                        }

                        // Popular posts get the same rule as hot rooms, but in a vertical list
                        // with a local layout manager.
                        if (CategoryListAdaptor.popular_post != null && CategoryListAdaptor.popular_post.length() > 0) {
                            ExploreMainAdapter.popularRoomListAdaptor = new PopularRoomListAdaptor(mContext, CategoryListAdaptor.popular_post);
                            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                            ExploreMainAdapter.PopularListHolder.cateList.setLayoutManager(manager);
                            ExploreMainAdapter.PopularListHolder.cateList.setAdapter(ExploreMainAdapter.popularRoomListAdaptor);

                            ExploreMainAdapter.PopularListHolder.pop_content_txt.setVisibility(View.VISIBLE);
                            ExploreMainAdapter.PopularListHolder.cateList.setVisibility(View.VISIBLE);
                        } else {
                            ExploreMainAdapter.PopularListHolder.pop_content_txt.setVisibility(View.GONE);
                            ExploreMainAdapter.PopularListHolder.cateList.setVisibility(View.GONE);

                        }
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same flow as getDataForCategory, but a GET to the FOR_YOU endpoint with no body and no
     * category id, used for the first item.
     */
    public static void getDataForYou() {
        RoomFragment.swipeRefreshLayout.setRefreshing(false);

        PostHelper.getMethodExplore(mContext, URLUtils.FOR_YOU, RoomFragment.spinKitView, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    ExploreMainAdapter.hotrooms = obj.optJSONArray("hotrooms");
                    CategoryListAdaptor.popular_post = obj.optJSONArray("popular_post");

                    if (ExploreMainAdapter.hotrooms != null && ExploreMainAdapter.hotrooms.length() > 0) {
                        ExploreMainAdapter.hotRoomListAdaptor = new HotRoomListAdaptor(mContext, ExploreMainAdapter.hotrooms);
                        ExploreMainAdapter.linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                        ExploreMainAdapter.HotRoomListHolder.cateList.setLayoutManager(ExploreMainAdapter.linearLayoutManager);
                        ExploreMainAdapter.HotRoomListHolder.cateList.setAdapter(ExploreMainAdapter.hotRoomListAdaptor);
                        ExploreMainAdapter.HotRoomListHolder.pop_content_txt.setVisibility(View.VISIBLE);
                        ExploreMainAdapter.HotRoomListHolder.cateList.setVisibility(View.VISIBLE);
                    } else {
                        ExploreMainAdapter.HotRoomListHolder.pop_content_txt.setVisibility(View.GONE);
                        ExploreMainAdapter.HotRoomListHolder.cateList.setVisibility(View.GONE);

                    }

                    if (CategoryListAdaptor.popular_post != null && CategoryListAdaptor.popular_post.length() > 0) {
                        ExploreMainAdapter.popularRoomListAdaptor = new PopularRoomListAdaptor(mContext, CategoryListAdaptor.popular_post);
                        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        ExploreMainAdapter.PopularListHolder.cateList.setLayoutManager(manager);
                        ExploreMainAdapter.PopularListHolder.cateList.setAdapter(ExploreMainAdapter.popularRoomListAdaptor);

                        ExploreMainAdapter.PopularListHolder.pop_content_txt.setVisibility(View.VISIBLE);
                        ExploreMainAdapter.PopularListHolder.cateList.setVisibility(View.VISIBLE);
                    } else {
                        ExploreMainAdapter.PopularListHolder.pop_content_txt.setVisibility(View.GONE);
                        ExploreMainAdapter.PopularListHolder.cateList.setVisibility(View.GONE);

                    }
                }

            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ex_category_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if (position == 0) {
            // Item 0 falls back to the user icon and every other item to the generic image icon.
            BuddyUtils.NormalImageLoader(mContext, array.optJSONObject(position).optString("categoryimage"), holder.progressBar, holder.cateImage, mContext.getResources().getDrawable(R.drawable.ic_user));
        } else {
            BuddyUtils.NormalImageLoader(mContext, array.optJSONObject(position).optString("categoryimage"), holder.progressBar, holder.cateImage, mContext.getResources().getDrawable(R.drawable.ic_image));
        }
        holder.categoryName.setText(array.optJSONObject(position).optString("categoryname"));

        // "opacity" 255 marks the selected category, others are dimmed
        holder.cateImage.setAlpha(Integer.parseInt(array.optJSONObject(position).optString("opacity")));
        // Each item's "opacity" must be an integer string, since parseInt above throws on a
        // missing value (optString then gives "") or on text.
        if (array.optJSONObject(position).optString("opacity").equalsIgnoreCase("255")) {
            holder.categoryName.setTypeface(BuddyUtils.Avenir_Heavy(mContext));
        } else {
            holder.categoryName.setTypeface(null);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; notifyDataSetChanged below rebinds
                // every row, so each listener is refreshed with its current position.
                Selected_CategoryID = array.optJSONObject(position).optString("id");
                // Both page counters start again at 1 so paging for the new category does not
                // continue from the previous one.
                HOT_ROOMS_PAGE_NUMBER = 1;
                POPULAR_LIST_PAGE_NUMBER = 1;
                positions = position;
                // Every item is rewritten, and only those whose id matches the tapped one get
                // "255"; with three items and the second tapped, the opacities become 100, 255 and
                // 100.
                for (int i = 0; i < array.length(); i++) {
                    if (Selected_CategoryID.equalsIgnoreCase(array.optJSONObject(i).optString("id"))) {
                        array.optJSONObject(i).remove("opacity");
                        try {
                            array.optJSONObject(i).put("opacity", "255");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            array.optJSONObject(i).put("opacity", "100");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Redraws all rows so the new opacity and typeface values take effect.
                CategoryListAdaptor.this.notifyDataSetChanged();

                // Position 0 is the personalised entry and any other position is a real category.
                if (position == 0) {
                    getDataForYou();
                } else {
                    getDataForCategory(positions);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    /**
     * Inner (non-static) class; it only caches the three views of one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView cateImage;
        private ProgressBar progressBar;
        private TextView categoryName;

        public MyViewHolder(View itemView) {
            super(itemView);
            cateImage = itemView.findViewById(R.id.cateListImage);
            progressBar = itemView.findViewById(R.id.progress_bar);
            categoryName = itemView.findViewById(R.id.cate_name);
        }
    }
}
