/*
 * Binds a list of BizLineModel entries to list rows, showing each entry's business-line name in an
 * inflated row layout and reusing recycled rows through a holder kept in the view tag.
 */
package com.ali.crm.base.plugin.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;

import java.util.List;

/**
 * 业务线List
 *
 *
 */
public class BizLineLvAdaper extends BaseAdapter {
    private List<BizLineModel> mBizLineModels;
    private Context context;
    public BizLineLvAdaper(List<BizLineModel> mBizLineModels,
                                          Context context) {
        this.mBizLineModels = mBizLineModels;
        this.context = context;
    }
    @Override
    public int getCount() {
        // The count comes straight from the list given to the constructor, so that list must be
        // non-null once the adapter is attached.
        return mBizLineModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mBizLineModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids follow positions and shift when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearByAddrLvView itemView = null;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // its tag supplies the name TextView without another findViewById.
        if (convertView == null) {
            itemView = new NearByAddrLvView();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_plugin_crm_role_select_item, parent, false);
            itemView.bizNameTv = (TextView) convertView
                    .findViewById(R.id.user_role_org_name);

            convertView.setTag(itemView);
        } else {
            itemView = (NearByAddrLvView) convertView.getTag();
        }
        itemView.bizNameTv.setText(mBizLineModels.get(position).getBizName());
        return convertView;
    }

    private class NearByAddrLvView {
        TextView bizNameTv;
    }
}
