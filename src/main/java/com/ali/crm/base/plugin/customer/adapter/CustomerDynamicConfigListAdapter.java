/*
 * Feeds a list view with DynamicItemModel rows, each showing its desc text and a right arrow only
 * when its pluginUri is not empty. getView reuses recycled rows through a holder kept in the view
 * tag. A tap on a row's title sends that row's pluginUri to Router. The list is held by reference,
 * so changes to it show only after the adapter is told the data changed.
 */
package com.ali.crm.base.plugin.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.detail.DynamicItemModel;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.List;

public class CustomerDynamicConfigListAdapter extends BaseAdapter {

    /**
     * Public and held by reference: getCount and getView read it live, so it must not be null.
     */
    public List<DynamicItemModel> mDynamicItemModels;
    private Activity activity;

    /**
     * Holder cached in each row's tag so a recycled row skips the findViewById lookups.
     */
    private class DynamicListItem {
        TextView title;
        ImageView rightArrowIv;
    }

    public CustomerDynamicConfigListAdapter(Activity context, List<DynamicItemModel> mDynamicItemModels) {
        this.activity = context;
        this.mDynamicItemModels = mDynamicItemModels;
    }

    @Override
    public int getCount() {
        return mDynamicItemModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mDynamicItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        DynamicListItem item;
        // Inflate only when there is no recycled row; otherwise the holder comes back from the
        // tag, which is why it is set on first inflation.
        if (view == null) {
            item = new DynamicListItem();
            view = LayoutInflater.from(activity).inflate(
                    R.layout.list_customer_common_item, viewgroup,
                    false);
            item.title = (TextView) view.findViewById(R.id.titleTv);
            item.rightArrowIv = (ImageView) view.findViewById(R.id.rightArrowIv);
            view.setTag(item);
        } else {
            item = (DynamicListItem) view.getTag();
        }
        item.title.setText(mDynamicItemModels.get(position).desc);
        // Visibility is set in both branches because a recycled row keeps the arrow state of
        // whatever item it showed before.
        if (StringUtil.isEmpty(mDynamicItemModels.get(position).pluginUri)) {
            item.rightArrowIv.setVisibility(View.GONE);
        } else {
            item.rightArrowIv.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on each bind. It reads the item at the captured
        // position when clicked, and does nothing for rows with an empty pluginUri.
        item.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtil.isNotEmpty(mDynamicItemModels.get(position).pluginUri)) {
                    Router.route(mDynamicItemModels.get(position).pluginUri);
                }
            }
        });
        return view;
    }

}
