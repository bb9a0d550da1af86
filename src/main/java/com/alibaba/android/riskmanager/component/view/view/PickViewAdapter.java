package com.alibaba.android.riskmanager.component.view.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.view.sdk.CityData.CityDataItem;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

/**
 * Set PickViewAdapter functionality as RecyclerView Data provider.
 */

public class PickViewAdapter extends RecyclerViewBaseAdapter<CityDataItem> {

    /**
     * Each click reports one of these values, and DialogPickerView's switch matches them exactly.
     */
    public static final int STATE_AREA = 102;
    public static final int STATE_CITY = 101;
    public static final int STATE_PROVINCE = 100;

    /**
     * Public and set by the dialog. It decides which level a click is reported as.
     */
    public int mCurrentState;
    private PageTrackInfo mPageTrackInfo;

    public PickViewAdapter(Context context, OnItemSelectListener onItemClickListener,
            int currentState) {
        super(context);
        mOnItemSelectListener = onItemClickListener;
        mCurrentState = currentState;
    }

    public OnItemSelectListener mOnItemSelectListener;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * The factory method to create Item viewholder.
     * @param parent   The parent view group.
     * @param viewType The type of the view.
     * @return A new {@linkplain ItemClientViewHolder}.
     */
    @Override
    public RecyclerViewBaseAdapter<CityDataItem>.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // One layout serves every state; getItemViewType adds nothing over the base class.
        View view = getLayoutInflater().inflate(R.layout.item_city_list, parent, false);
        return new ItemClientViewHolder(view);
    }

    class ItemClientViewHolder extends ViewHolder {
        TextView mNameTv;
        LinearLayout mLl;

        public ItemClientViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View contentView) {
            mNameTv = (TextView) contentView.findViewById(R.id.name_text_view);
            mLl = (LinearLayout) contentView.findViewById(R.id.ll_content);
            // The whole row takes clicks, and its tag carries the bound item.
            mLl.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            CityDataItem item = getItem(position);
            // A null item leaves the text and tag from an earlier binding of this recycled view,
            // so a click may report that earlier item.
            if (null != item) {
                mNameTv.setText(item.name);
                mLl.setTag(item);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_content) {
                CityDataItem item = (CityDataItem) view.getTag();
                // Reports the state at click time, not at bind time. The listener must not be
                // null.
                mOnItemSelectListener.selectItem(item, mCurrentState);
            }
        }
    }

    /**
     * Receives clicks on list items.
     */
    public interface OnItemSelectListener {
        /**
         * Called when an item is clicked.
         * @param dataItem The clicked data item.
         * @param itemState The adapter state at the time of the click.
         */
        void selectItem(CityDataItem dataItem, int itemState);
    }

    /**
     * Does not refresh the list; callers call notifyDataSetChanged themselves.
     */
    public void setCurrentState(int currentState) {
        this.mCurrentState = currentState;
    }

}
