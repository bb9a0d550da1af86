/*
 * Callback that receives the clicked view and its adapter position.
 */
package com.ali.crm.uikit.swipemenurecyclerview;

import android.view.View;

/**
 * Item点击监听
 */
public interface OnItemClickListener {
    void onItemClick(View view, int pos);
}
