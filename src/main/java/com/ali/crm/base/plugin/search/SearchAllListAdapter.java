/*
 * Combines two customer lists into one search-result list: a few in-library customers, a "look
 * more" row, the other customers, and a load-more footer at the end. getItemCount,
 * getItemViewType, onBindViewHolder and getItem each work out the same layout from maxInlibCount
 * and the two list sizes, so they must be changed together. The swipe-menu base class inflates
 * each row through onCreateContentView, then wraps it in a holder through onCompatCreateViewHolder
 * by view type. Callers set inlibCount and hasMoreData, then call notifyDataChanged to redraw.
 */
package com.ali.crm.base.plugin.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.crm.base.R;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class SearchAllListAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = SearchAllListAdapter.class.getSimpleName();
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_MORE = 1;
    /**
     * Footer type; it differs from the 0 and 1 row types, so the last position always gets the
     * load-more layout.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 1000;

    /**
     * The constructor stores the caller's list references, so a caller that changes them must
     * notify the adapter.
     */
    private List<CustomerModel> thisInlibList;
    private List<CustomerModel> outLibList;

    /**
     * Cap on how many in-library customers are shown. It is public, so changing it moves every
     * later position and needs a notify.
     */
    public int maxInlibCount = 3;
    private Context context;

    private OnItemClickListener onItemClickListener;

    //当前搜索的总条数
    private int inlibCount;

    /**
     * Shows or hides the footer's progress view; set through setHasMoreData.
     */
    private boolean hasMoreData;

    public SearchAllListAdapter(Context context, List<CustomerModel> outLibList, List<CustomerModel> thisInlibList) {
        this.context = context;
        this.outLibList = outLibList;
        this.thisInlibList = thisInlibList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With k = min(maxInlibCount, in-library size), positions 0 to k-1 are in-library rows, k is
     * the "look more" row, k+1 onward are the other customers, and the last position is the
     * footer. Both halves of the inner test reduce to position == k. For example, 5 in-library
     * customers with a cap of 3 give k = 3.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = VIEW_TYPE_ITEM;
        // This test comes first, so the footer wins even when both lists are empty: the count is
        // then 2, making position 0 the more row and 1 the footer.
        if (position == getItemCount() - 1) {
            itemViewType = VIEW_TYPE_LOAD_MORE;
        } else if (position >= Math.min(maxInlibCount, thisInlibList.size())) {
            if ((thisInlibList.size() < maxInlibCount && position == thisInlibList.size())
                    || (thisInlibList.size() >= maxInlibCount && position == maxInlibCount)) {
                itemViewType = VIEW_TYPE_MORE;
            }
        }
        return itemViewType;
    }

    /**
     * k in-library rows plus the other customers, plus one "look more" row and one footer. For
     * example, 5 in-library with a cap of 3 and 2 others gives 3 + 2 + 1 + 1 = 7.
     */
    @Override
    public int getItemCount() {
        return Math.min(maxInlibCount, thisInlibList.size()) + outLibList.size() + 1 + 1;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_MORE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_look_more_item, parent, false);
                break;
            case VIEW_TYPE_LOAD_MORE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more, parent, false);
                break;
            case VIEW_TYPE_ITEM:
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
                break;
        }
        return itemView;
    }

    /**
     * The casts in onBindViewHolder rely on this mapping from view type to holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_MORE:
                holder = new SearchLookMoreItemHolder(context, realContentView);
                break;
            case VIEW_TYPE_LOAD_MORE:
                holder = new LoadMoreItemHolder(context, realContentView);
                break;
            case VIEW_TYPE_ITEM:
            default:
                holder = getSearchItemHolder(context, realContentView);
                break;
        }
        return holder;
    }

    /**
     * Public factory, so subclasses can supply their own SearchItemHolder for customer rows.
     */
    public SearchItemHolder getSearchItemHolder(Context context, View itemView) {
        return new SearchItemHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The branch order mirrors getItemViewType, so each cast matches the holder created for
        // that position's type.
        if (position == getItemCount() - 1) {
            LoadMoreItemHolder loadMoreItemHolder = (LoadMoreItemHolder) holder;
            loadMoreItemHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
        } else if (position < Math.min(maxInlibCount, thisInlibList.size())) {
            //显示库内的客户
            SearchItemHolder sentHolder = (SearchItemHolder) holder;
            CustomerModel associaterModel = thisInlibList.get(position);
            sentHolder.setData(associaterModel);
            sentHolder.setOnItemClickListener(onItemClickListener);
        } else if ((thisInlibList.size() < maxInlibCount && position == thisInlibList.size())
                || (thisInlibList.size() >= maxInlibCount && position == maxInlibCount)) {
            //显示更多
            SearchLookMoreItemHolder sentHolder = (SearchLookMoreItemHolder) holder;

            // The text shows only when the in-library customers exceed the cap, meaning some are
            // hidden. At the cap or below, the row stays but its text and line are hidden.
            if (thisInlibList.size() > maxInlibCount) {
                //有查看更多
                sentHolder.tv_look_more.setVisibility(View.VISIBLE);
                sentHolder.line_look_more.setVisibility(View.VISIBLE);
                sentHolder.tv_look_more.setText(context.getString(R.string.search_look_more_customer, inlibCount));
            } else if (thisInlibList.size() > 0) {

                //隐藏头
                sentHolder.tv_look_more.setVisibility(View.GONE);
                sentHolder.line_look_more.setVisibility(View.GONE);
            } else {
                sentHolder.tv_look_more.setVisibility(View.GONE);
                sentHolder.line_look_more.setVisibility(View.GONE);
            }
            sentHolder.setOnItemClickListener(onItemClickListener);
        } else {
            //显示其他录入的客户
            SearchItemHolder sentHolder = (SearchItemHolder) holder;
            // Other customers start after the k in-library rows and the more row; with k = 3,
            // position 4 maps to outLibList index 0.
            CustomerModel associaterModel = outLibList.get(position - Math.min(maxInlibCount, thisInlibList.size()) - 1);
            sentHolder.setData(associaterModel);
            sentHolder.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public void setInlibCount(int num) {
        this.inlibCount = num;
    }

    /**
     * 获取item数据
     */
    public Object getItem(int position) {
        Object o = null;
        if (position == getItemCount() - 1) {
            o = null;
        } else if (position < Math.min(maxInlibCount, thisInlibList.size())) {
            if (position >= 0) {
                o = thisInlibList.get(position);
            }
        } else if ((thisInlibList.size() < maxInlibCount && position == thisInlibList.size())
                || (thisInlibList.size() >= maxInlibCount && position == maxInlibCount)) {
            o = null;
        } else {
            o = outLibList.get(position - Math.min(maxInlibCount, thisInlibList.size()) - 1);
        }

        return o;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Redraws every row, picking up changes to the lists, inlibCount, hasMoreData and
     * maxInlibCount.
     */
    public void notifyDataChanged() {
        super.notifyDataSetChanged();
    }
}
