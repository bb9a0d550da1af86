/*
 * Row holder for a RecyclerView load-more row: it keeps the context and the row's progress bar,
 * and reports clicks to an OnItemClickListener together with the row's current adapter position.
 */
package com.ali.crm.uikit.swipemenurecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ali.crm.uikit.R;
import com.pnf.dex2jar4;

/**
 * Item 加载更多
 */
public class LoadMoreItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public Context context;
    public ProgressBar progress_view;

    /**
     * 标准实例化入口
     * @param context-上下文
     * @param itemView-View
     */
    public LoadMoreItemHolder(Context context, final View itemView) {
        super(itemView);
        this.context = context;
        // Stays null if the row layout has no view with the id progress_view.
        progress_view = (ProgressBar) itemView.findViewById(R.id.progress_view);
    }

    public OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // -1 is RecyclerView.NO_POSITION, for example while the row is being removed, and the
        // click is then dropped rather than reported with a wrong position.
        if(onItemClickListener != null && getAdapterPosition() != -1) {
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
