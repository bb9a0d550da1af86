package com.alibaba.intl.android.material.recyclerview.listener;

import android.view.View;

/**
 * Clicks on the items of a RecyclerViewBaseAdapter; position is the item's place in the adapter's
 * list.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
