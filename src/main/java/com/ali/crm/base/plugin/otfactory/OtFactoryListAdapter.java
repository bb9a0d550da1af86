/*
 * Binds the shared list of factory models to a RecyclerView and adds one load-more footer row
 * after the items. getItemCount and getItemViewType reserve the last position for the footer, and
 * onCreateViewHolder and onBindViewHolder choose the holder by that type. The footer's progress
 * view follows hasMoreData when it is bound. Row clicks are passed back through
 * OnItemClickListener with the row's adapter position.
 */
package com.ali.crm.base.plugin.otfactory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.List;

public class OtFactoryListAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPE_ITEM = 0;
    /**
     * VIEW_TYPE_LOAD_MORE is the footer type; every position except the last is VIEW_TYPE_ITEM.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 1000;
    private OnItemClickListener onItemClickListener;

    /**
     * hasMoreData is read only when the footer is bound, so a change shows after the next notify.
     */
    private boolean hasMoreData;

    private Context context;

    /**
     * The list is held by reference, not copied, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private List<OtFactoryModel> list;

    public OtFactoryListAdapter(Context context, List<OtFactoryModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 models the count is 4: positions 0–2 are items and 3 is the footer.
        // An empty list shows only the footer, at position 0.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    class OtFactoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        OnItemClickListener onItemClickListener;
        TextView name;
        TextView address;
        TextView date;

        public OtFactoryItemHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            date = (TextView) itemView.findViewById(R.id.date);
        }

        public void setData(OtFactoryModel model) {
            name.setText(model.getName());
            address.setText(model.getAddress());
            // The label string is joined directly to the date, with no separator added.
            date.setText(context.getString(R.string.otfactory_date) + model.getDate());
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row was removed before layout ran. Without this check the
            // listener would receive -1.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                // The footer is inflated with the parent's context, while item rows use the
                // adapter's context.
                View viewLoadMore = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_load_more, viewGroup, false);
                holder = new LoadMoreItemHolder(context, viewLoadMore);
                break;
            default:
                View viewItem = LayoutInflater.from(context).inflate(R.layout.otfactory_item, viewGroup, false);
                holder = new OtFactoryItemHolder(context, viewItem);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The type is recomputed from pos, so an item row always gets an OtFactoryItemHolder and
        // list.get(pos) stays in bounds.
        switch (getItemViewType(pos)) {
            case VIEW_TYPE_LOAD_MORE:
                LoadMoreItemHolder loadMoreHolder = (LoadMoreItemHolder) viewHolder;
                loadMoreHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
                break;
            default:
                OtFactoryItemHolder itemHolder = (OtFactoryItemHolder) viewHolder;
                itemHolder.setData(list.get(pos));
                // The listener is set on every bind, so recycled holders always carry the current
                // one.
                itemHolder.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
