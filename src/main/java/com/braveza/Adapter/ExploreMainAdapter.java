/*
 * Shows a vertical outer list whose first three rows each host a nested list: a horizontal
 * category strip at row 0, a horizontal hot-rooms strip at row 1 and a vertical popular list at
 * row 2. The row type comes only from its position, and onBindViewHolder pulls the matching JSON
 * array out of that row's object and gives it to a new inner adapter. The hot-rooms and popular
 * rows reach their inner lists through static fields that the holder constructors set, so a holder
 * must be created before its row is bound. Paging state (page number, selected category, popular
 * posts) lives in static fields of CategoryListAdaptor and is shared with that class. When the
 * hot-rooms strip comes to rest on its last item, the next page is requested and appended to the
 * same array the inner adapter shows.
 */
package com.braveza.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveza.Buddy.BuddyUtils;
import com.braveza.Fragments.RoomFragment;
import com.braveza.NetworkHelper.PostHelper;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.NetworkHelper.VolleyCallback;
import com.braveza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type codes returned by getItemViewType; positions past 2 get 0, which
     * onCreateViewHolder handles in its default branch as a category row.
     */
    private final int CATEGORY = 1;
    private final int HOT_ROOMS = 2;
    private final int POPULAR = 3;
    /**
     * Kept static so the paging callback can call notifyDataSetChanged on the adapter that shows
     * hotrooms after appending to it.
     */
    @SuppressLint("StaticFieldLeak")
    static
    HotRoomListAdaptor hotRoomListAdaptor;
    @SuppressLint("StaticFieldLeak")
    public static PopularRoomListAdaptor popularRoomListAdaptor;
    /**
     * Every constructor call overwrites this, so all instances and the holder constructors (for
     * the typeface) use the most recently passed context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Each element is a row object: row 0 is read for "list_category", row 1 for "hot_rooms" and
     * row 2 for "popular_post".
     */
    private JSONArray array;
    /**
     * Replaced each time the hot-rooms row binds; the scroll listener reads it to find the last
     * visible item.
     */
    public static LinearLayoutManager linearLayoutManager;
    /**
     * The same array instance handed to hotRoomListAdaptor, so putting new rooms into it grows
     * that adapter's data directly.
     */
    static JSONArray hotrooms;

    public ExploreMainAdapter(Context context,JSONArray array)
    {
        this.array=array;
        ExploreMainAdapter.context =context;
    }


    /**
     * The hot-rooms row reuses the horizontal category layout; only the popular row inflates the
     * vertical layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(ExploreMainAdapter.context);

        switch (viewType)
        {
            case CATEGORY:
                View v1 = inflater.inflate(R.layout.ex_list_horizontal_category_item, parent, false);
                holder = new CategoryListHolder(v1);
                break;

            case HOT_ROOMS:
                View v2 = inflater.inflate(R.layout.ex_list_horizontal_category_item, parent, false);
                holder = new HotRoomListHolder(v2);
                break;

            case POPULAR:
                View v3 = inflater.inflate(R.layout.ex_list_vertical_category_item, parent, false);
                holder = new PopularListHolder(v3);
                break;
            default:
                View v = inflater.inflate(R.layout.ex_list_horizontal_category_item, parent, false);
                holder = new CategoryListHolder(v);
        }
        return holder;
    }




    /**
     * Only the category row uses the passed holder; the hot-rooms and popular helpers work on
     * their holder classes' static cateList fields, which the latest holder construction set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if(holder.getItemViewType()==1)
        {
            // A missing "list_category" key yields null, which CategoryList ignores and leaves the
            // row unfilled.
            JSONArray categoryArray=array.optJSONObject(position).optJSONArray("list_category");
            CategoryList((CategoryListHolder)holder,categoryArray);
        }
        else if(holder.getItemViewType()==2)
        {
            JSONArray hotRoomArray=array.optJSONObject(position).optJSONArray("hot_rooms");
            HotRoomsList(hotRoomArray);
        }
        else if(holder.getItemViewType()==3)
        {
            // Written into the static field on CategoryListAdaptor rather than passed along, so
            // PopularList and any other reader of that field see the same array.
            CategoryListAdaptor.popular_post=array.optJSONObject(position).optJSONArray("popular_post");
            PopularList();
        }
    }

    /**
     * Does nothing when popular_post is null; otherwise builds a fresh adapter and a vertical
     * layout manager on every bind.
     */
    private void PopularList()
    {
        if(CategoryListAdaptor.popular_post!=null)
        {
            popularRoomListAdaptor=new PopularRoomListAdaptor(context,CategoryListAdaptor.popular_post);
            PopularListHolder.cateList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            PopularListHolder.cateList.setAdapter(popularRoomListAdaptor);
        }

    }

    /**
     * Builds the horizontal hot-rooms strip and attaches the end-of-list paging listener; a null
     * array leaves the row untouched.
     */
    private void HotRoomsList(JSONArray hotRoomArray)
    {
        if(hotRoomArray!=null)
        {
            hotRoomListAdaptor=new HotRoomListAdaptor(context,hotRoomArray);
            linearLayoutManager  =new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            HotRoomListHolder.cateList.setLayoutManager(linearLayoutManager);
            HotRoomListHolder.cateList.setAdapter(hotRoomListAdaptor);
            hotrooms=hotRoomArray;

            // Clearing first keeps rebinding from stacking listeners, each of which would send its
            // own page request on the same scroll.
            HotRoomListHolder.cateList.clearOnScrollListeners();
            HotRoomListHolder.cateList.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                {
                    // Fires when scrolling stops with the final item visible, e.g. 10 rooms and
                    // last visible index 9 gives 10 == 9 + 1; if every item already fits on
                    // screen, any idle stop meets this.
                    if(newState==RecyclerView.SCROLL_STATE_IDLE && hotrooms.length()==linearLayoutManager.findLastVisibleItemPosition()+1)
                    {
                        // Advanced before the request is sent, so a failed or empty response still
                        // leaves the counter on the next page.
                        CategoryListAdaptor.HOT_ROOMS_PAGE_NUMBER++;
                        try
                        {
                            JSONObject mainObj=new JSONObject();
                            mainObj.put("page_number",CategoryListAdaptor.HOT_ROOMS_PAGE_NUMBER);
                            // The category filter is added only when CategoryListAdaptor.positions
                            // is above zero; otherwise the body carries just the page number.
                            if(CategoryListAdaptor.positions>0)
                            mainObj.put("category_id",CategoryListAdaptor.Selected_CategoryID);

                            PostHelper.PostScrollMethodWithAccessToken(context, URLUtils.HOT_ROOMS, mainObj, RoomFragment.spinKitView, new VolleyCallback()
                            {
                                @Override
                                public void onSuccess(JSONObject result)
                                {
                                    if(result!=null)
                                    {
                                        // New rooms are appended in response order; a missing or
                                        // empty "hotrooms" array changes nothing and skips the
                                        // refresh.
                                        JSONArray hotroomsarray=result.optJSONArray("hotrooms");
                                        if(hotroomsarray!=null && hotroomsarray.length()>0)
                                        {
                                            for(int i=0;i<hotroomsarray.length();i++)
                                            {
                                                JSONObject obj= hotroomsarray.optJSONObject(i);
                                                hotrooms.put(obj);
                                            }
                                            hotRoomListAdaptor.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });

                        }catch (JSONException e){e.printStackTrace();}

                    }
                }
            });

        }

    }

    /**
     * Hides the row's header and fills its inner list with a new horizontal category adapter; a
     * null array leaves the row as inflated.
     */
    private void CategoryList(CategoryListHolder holder,JSONArray categoryArray)
    {
        if(categoryArray!=null)
        {
            holder.titleHeader.setVisibility(View.GONE);
            CategoryListAdaptor categoryListAdaptor=new CategoryListAdaptor(context,categoryArray);
            holder.cateList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            holder.cateList.setAdapter(categoryListAdaptor);
        }
    }

    @Override
    public int getItemCount()
    {
        return array.length();
    }


    /**
     * Purely position-based: the order of elements in array must match category, hot rooms,
     * popular.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return CATEGORY;
        }
        else if(position == 1)
        {
            return HOT_ROOMS;
        }
        else if(position == 2)
        {
            return POPULAR;
        }
        else
            return 0;
    }

    /**
     * Unlike the other two holders, its views are instance fields, so the category row is filled
     * through the holder it is bound with.
     */
    private class CategoryListHolder extends RecyclerView.ViewHolder
    {
        private RecyclerView cateList;
        private TextView titleHeader;

        CategoryListHolder(View itemView)
        {
            super(itemView);
            cateList=  itemView.findViewById(R.id.inner_category_list);
            titleHeader=itemView.findViewById(R.id.title_header);
        }
    }

    /**
     * Static views: each new instance overwrites them, so HotRoomsList always acts on the most
     * recently created hot-rooms row.
     */
    static class HotRoomListHolder extends RecyclerView.ViewHolder
    {
        @SuppressLint("StaticFieldLeak")
        static
        RecyclerView cateList;
        @SuppressLint("StaticFieldLeak")
        static
        TextView pop_content_txt;

        HotRoomListHolder(View itemView)
        {
            super(itemView);
            cateList=  itemView.findViewById(R.id.inner_category_list);
            pop_content_txt= itemView.findViewById(R.id.title_header);
            // Reads the outer class's static context, so an ExploreMainAdapter must have been
            // constructed before any holder is made.
            pop_content_txt.setTypeface(BuddyUtils.Avenir_Medium(context));
            // setLetterSpacing exists only from API 21, so older devices keep default spacing.
            if (Build.VERSION.SDK_INT >= 21)
            {
                pop_content_txt.setLetterSpacing(0.1f);
            }
        }
    }

    /**
     * Same static-field pattern as HotRoomListHolder, but bound to the popular list's own view ids
     * and wider letter spacing.
     */
    static class PopularListHolder extends RecyclerView.ViewHolder
    {
        @SuppressLint("StaticFieldLeak")
        static
        RecyclerView cateList;
        @SuppressLint("StaticFieldLeak")
        static
        TextView pop_content_txt;

        PopularListHolder(View itemView)
        {
            super(itemView);
            cateList=  itemView.findViewById(R.id.popular_category_list);
            pop_content_txt= itemView.findViewById(R.id.pop_content_txt);
            pop_content_txt.setTypeface(BuddyUtils.Avenir_Medium(context));
            if (Build.VERSION.SDK_INT >= 21)
            {
                pop_content_txt.setLetterSpacing(0.2f);
            }
        }
    }
}
