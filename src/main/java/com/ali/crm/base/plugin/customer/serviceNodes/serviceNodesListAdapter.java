/*
 * Adapts a list of ServerNode objects to one-line ListView rows. Each row is inflated once and its
 * TextView cached in a tag holder for reuse; on every bind the text is rebuilt and a click
 * listener attached that routes to the node's uri when it is non-empty.
 */
package com.ali.crm.base.plugin.customer.serviceNodes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.detail.ServerNode;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.List;

public class serviceNodesListAdapter extends BaseAdapter {

    private Activity activity;
    public List<ServerNode> mServerNodes;

    public serviceNodesListAdapter(Activity activity, List<ServerNode> result) {
        this.activity = activity;
        mServerNodes = result;
    }

    @Override
    public int getCount() {
        return mServerNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mServerNodes.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomerItemView itemView;
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its holder stored in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            itemView = new CustomerItemView();

            convertView = LayoutInflater.from(activity).inflate(R.layout.list_service_nodes_item, parent, false);
            itemView.linkmanName = (TextView) convertView.findViewById(R.id.linkmanName);

            convertView.setTag(itemView);
        } else {
            itemView = (CustomerItemView) convertView.getTag();
        }

        // E.g. serviceName A, nodeName B and nodeInfo C display as 【A】B：C.
        itemView.linkmanName.setText("【" + mServerNodes.get(position).serviceName +"】"+ mServerNodes.get(position).nodeName + "："+ mServerNodes.get(position).nodeInfo);

        // A new listener replaces the recycled row's old one, so each click reads the node at this
        // bind's position.
        itemView.linkmanName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows without a uri stay clickable but do nothing.
                if (StringUtil.isNotEmpty(mServerNodes.get(position).uri)) {
                    Router.route(mServerNodes.get(position).uri);
                }
            }
        });

        return convertView;
    }

    private class CustomerItemView {

        TextView linkmanName;

    }
}
