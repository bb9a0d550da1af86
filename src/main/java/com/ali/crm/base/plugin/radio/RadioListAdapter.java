/*
 * Adapts radioList to a RecyclerView with one extra row at the end for the load-more footer.
 * getItemCount adds one to the list size, getItemViewType marks the last position as the footer,
 * and onBindViewHolder shows the footer's progress view only while hasMoreData is set. Item rows
 * get a RadioItemHolder bound from radioList at the same index, and the click listener is attached
 * each time a row is bound.
 */
package com.ali.crm.base.plugin.radio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.crm.base.R;
import com.ali.crm.base.model.RadioModel;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter{

    public static final int VIEW_TYPE_ITEM=0;
    public static final int VIEW_TYPE_LOAD_MORE=1000;


    /**
     * Kept by reference, so changes the activity makes to the list show up after a notify call.
     */
    private List<RadioModel> radioList;

    private boolean hasMoreData;

    private Context context;
    private OnItemClickListener onItemClickListener;
    public RadioListAdapter(Context context,List<RadioModel> list) {
        this.context = context;
        this.radioList =  list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4 and position 3 is the footer; with an empty list, position 0
        // is the footer.
        return position == getItemCount() - 1 ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return radioList.size() +1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case VIEW_TYPE_LOAD_MORE:
                View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more,parent,false);
                viewHolder = new LoadMoreItemHolder(context,loadMoreView);
                break;
            default :
                View itemView = LayoutInflater.from(context).inflate(R.layout.radio_list_item,parent,false);
                viewHolder = new RadioItemHolder(context,itemView);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)){
            case VIEW_TYPE_LOAD_MORE:

                LoadMoreItemHolder viewHolder = (LoadMoreItemHolder) holder;
                // GONE hides the spinner, but the footer row itself stays in the list.
                viewHolder.progress_view.setVisibility(hasMoreData?View.VISIBLE:View.GONE);
                break;
            default :

                RadioItemHolder tempViewHolder = (RadioItemHolder) holder;
                tempViewHolder.setData(radioList.get(position));
                // The listener is set on every bind, so holders that are reused also pick up the
                // current one.
                tempViewHolder.setOnItemClickListener(onItemClickListener);
                break;
        }
    }

    /**
     * Only stores the flag. It takes effect the next time the footer is bound, for example after
     * notifyDataSetChanged.
     */
    public void setHasMoreData(boolean hasMoreData){
        this.hasMoreData = hasMoreData;
    }
}
