/*
 * Binds an array of labels to RecyclerView rows and marks each row's icon as selected when its
 * position is a true key in a SparseBooleanArray that the caller supplies. Row taps are forwarded
 * as adapter positions to an onItemClick callback. Both select dialogs use it: the caller changes
 * the shared array and then calls notifyDataSetChanged to redraw the rows.
 */
package com.ali.crm.uikit.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.uikit.R;

public class SelectDialogAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private String[] items;
    /**
     * Owned and changed by the dialog; this adapter only reads it, and a missing key reads as
     * false (not selected).
     */
    private SparseBooleanArray mSelectSparseBooleanArray;
    private onItemClick mItemClick;

    public SelectDialogAdapter(Context context, SparseBooleanArray selectSparseBooleanArray, String[] items) {
        this.mContext = context;
        this.mSelectSparseBooleanArray = selectSparseBooleanArray;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.single_select_dialog_item, parent, false));
    }

    /**
     * The selected state of the icon view reflects membership in the shared array; the row count
     * comes from items, so the array may hold keys with no row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).itemNameTv.setText(items[position]);
        ((ItemHolder) holder).itemIconIv.setSelected(mSelectSparseBooleanArray.get(position));
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * An inner, non-static class, so each click reads the current mItemClick and a callback set
     * after rows exist still takes effect.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView itemNameTv;
        ImageView itemIconIv;
        public ItemHolder(View itemView) {
            super(itemView);
            itemNameTv = (TextView) itemView.findViewById(R.id.itemNameTv);
            itemIconIv = (ImageView) itemView.findViewById(R.id.itemIconIv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mItemClick) {
                        // getAdapterPosition gives the row's current adapter position, which
                        // RecyclerView reports as -1 when the row is no longer bound.
                        mItemClick.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setItemClick(onItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    /**
     * Package-private, so only classes in this package can supply the click callback.
     */
    interface onItemClick {
        void onClick(int position);
    }

}
