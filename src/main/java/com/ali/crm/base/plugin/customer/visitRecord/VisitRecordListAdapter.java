/*
 * Turns the list of VisitRecordModel passed at construction into rows of the
 * customer_show_visits_item layout. The list is held by reference and read on every call, so
 * changes to it appear after notifyDataSetChanged. The position serves as both the list index and
 * the item id.
 */
package com.ali.crm.base.plugin.customer.visitRecord;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.VisitRecordModel;

import java.util.List;

class VisitRecordListAdapter extends BaseAdapter {
    private Context context;
    private List<VisitRecordModel> visitRecords = null;

    public VisitRecordListAdapter(Context c, List<VisitRecordModel> list) {
        visitRecords = list;
        context = c;
    }

    @Override
    public int getCount() {
        return visitRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return visitRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerItemView itemView;

        // Only a new row is inflated, and its five TextViews are cached in a CustomerItemView tag;
        // a recycled convertView gets its holder back from that tag.
        if (convertView == null) {
            itemView = new CustomerItemView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.customer_show_visits_item, null);

            itemView.linkmanName = (TextView) convertView
                    .findViewById(R.id.linkmanName);
            itemView.content = (TextView) convertView.findViewById(R.id.content);
            itemView.date = (TextView) convertView.findViewById(R.id.date);
            itemView.salesName = (TextView) convertView
                    .findViewById(R.id.salesName);
            itemView.method = (TextView) convertView.findViewById(R.id.method);

            convertView.setTag(itemView);
        } else {
            itemView = (CustomerItemView) convertView.getTag();
        }

        // Every field is rewritten on each bind, so no text remains from the row the view showed
        // before.
        itemView.linkmanName.setText(visitRecords.get(position).getLinkmanName());
        itemView.content.setText(visitRecords.get(position).getContent());
        itemView.date.setText(visitRecords.get(position).getDate());
        itemView.salesName.setText(visitRecords.get(position).getSalesName());
        itemView.method.setText(visitRecords.get(position).getMethod());
        // The background is reset to white on each bind, recycled views included.
        convertView.setBackgroundColor(Color.WHITE);

        return convertView;
    }

    private class CustomerItemView {
        TextView linkmanName;
        TextView content;
        TextView date;
        TextView salesName;
        TextView method;
    }
}
