/*
 * Shows a list of system notices in a RecyclerView, followed by one extra footer row whose loading
 * indicator follows hasMoreData when it is bound. Each notice row shows the title, in bold while
 * unread, and the send time. Taps are reported by adapter position to the listener handed over on
 * each bind.
 */
package com.ali.crm.base.plugin.message.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.NotifyInfoModel;
import com.ali.crm.base.util.DateUtil;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.List;

public class SysMsgListAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_LOAD_MORE = 1000;
    public static final int VIEW_TYPE_ITEM = 0;

    private List<NotifyInfoModel> list;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private boolean hasMoreData;

    public SysMsgListAdapter(Context context, List<NotifyInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 notices the count is 6 and only position 5 is the footer; an empty list gives
        // just the footer at position 0.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Data size plus the footer row.
        return list.size() + 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View item = LayoutInflater.from(context).inflate(R.layout.work_msg_notice_list_item, parent, false);
                return new SysMsgItemHolder(context, item);
            case VIEW_TYPE_LOAD_MORE:
                View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more, parent, false);
                return new LoadMoreItemHolder(context, footer);
        }
        // Unknown view types fall back to a notice row.
        View item = LayoutInflater.from(context).inflate(R.layout.work_msg_notice_list_item, parent, false);
        return new SysMsgItemHolder(context, item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                SysMsgItemHolder item = (SysMsgItemHolder) holder;
                // Positions reaching this case are below list.size(), since only the last one is
                // the footer.
                item.setData(list.get(position));
                // Set on every bind, since recycled holders may have been created before
                // setOnItemClickListener was called.
                item.setOnItemClickListener(onItemClickListener);
                break;
            case VIEW_TYPE_LOAD_MORE:
                LoadMoreItemHolder viewHolder = (LoadMoreItemHolder) holder;
                viewHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Only stored; it takes effect when the footer is next bound.
     */
    public void setHasMoreData(boolean isMoreData) {
        this.hasMoreData = isMoreData;
    }

    class SysMsgItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView notice;
        TextView time;
        Context context;
        OnItemClickListener onItemClickListener;

        public SysMsgItemHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            notice = (TextView) itemView.findViewById(R.id.notice);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        public void setData(NotifyInfoModel msgModel) {
            notice.setText(msgModel.getTitle());
            // Both branches set the typeface because a recycled TextView keeps its last style;
            // unread titles are bold, read ones normal.
            if (!msgModel.isReaded()) {
                notice.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                notice.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            }

            // Cleared when absent, so a reused row does not show an older time.
            if (msgModel.getSendTime() != null) {
                time.setText(DateUtil.parseTime4Msg(msgModel.getSendTime()));
            } else {
                time.setText("");
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, returned while the row has no current position; taps
            // at that time are ignored.
            if (onItemClickListener != null && getAdapterPosition() != -1) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
