/*
 * Shows customer search results in a swipe-menu RecyclerView, with one extra footer row after the
 * customers for a load-more indicator. Row count, view type and binding all rely on the footer
 * always being the last position, so list positions 0 to size-1 map directly to customers. The
 * list reference is stored as passed, so the caller changes its contents and then calls
 * notifyDataChanged. setHasMoreData decides whether the footer's progress view shows at the next
 * bind.
 */
package com.ali.crm.base.plugin.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.crm.base.R;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class SearchInlibListAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_ITEM = 0;
    /**
     * Footer view type, kept well away from the item type 0.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 1000;

    private OnItemClickListener onItemClickListener;

    protected Context context;
    protected List<CustomerModel> list;
    private boolean hasMoreData;

    public SearchInlibListAdapter(Context context, List<CustomerModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. For example, 3 customers give a count of 4 and
        // position 3 is the footer. With an empty list, position 0 is the footer.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {

        // The +1 reserves the footer row, so even an empty result list has one row. The list must
        // not be null.
        return list.size() + 1;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, final int viewType) {
        View contentView;
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                // Footer rows use the load-more layout. Every other view type gets the customer
                // result layout.
                contentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_load_more, parent, false);
                break;
            default:
                contentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_result_item, parent, false);
                break;
        }
        return contentView;
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                viewHolder = new LoadMoreItemHolder(context, realContentView);
                break;
            default:
                // SearchItemHolder casts the view it receives to FixedSwipeMenuLayout, so the view
                // passed in for item rows must be one.
                viewHolder = new SearchItemHolder(context, realContentView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_LOAD_MORE:
                LoadMoreItemHolder viewHolder = (LoadMoreItemHolder) holder;
                // The spinner only shows while more pages are expected. Otherwise the footer
                // collapses with GONE.
                viewHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
                break;
            default:
                SearchItemHolder itemHolder = (SearchItemHolder) holder;
                // Because the footer is last, any non-footer position is a valid list index.
                itemHolder.setData(list.get(position));
                // The listener is handed over on every bind because recycled holders may come from
                // an earlier bind.
                itemHolder.setOnItemClickListener(onItemClickListener);
                break;
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are inserted or removed.
        return position;
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Nothing is redrawn here. The footer picks up the flag the next time it is bound, for
        // example after notifyDataChanged.
        this.hasMoreData = hasMoreData;
    }

    public void notifyDataChanged() {
        // An empty result shows a centred no-result toast, but the refresh still runs so the
        // footer is rebound.
        if (list.size() <= 0) {
            UIHelper.showToastAsCenter(context, context.getString(R.string.search_no_result));
        }
        super.notifyDataSetChanged();
    }

}
