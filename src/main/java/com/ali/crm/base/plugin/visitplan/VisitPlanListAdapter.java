/*
 * Renders the visit-plan list rows, each showing customer name, phone and address from
 * list_visit_plan_item. It reads the caller's list directly rather than a copy, so rows reflect
 * changes to that list after notifyDataSetChanged. Inflated rows are recycled through a holder
 * kept in the view tag. The background alternates by position.
 */
package com.ali.crm.base.plugin.visitplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;

import java.util.List;

class VisitPlanListAdapter extends BaseAdapter {

    private Context context;
    private List<VisitPlanModel> visitPlanModels = null;

    public VisitPlanListAdapter(Context c, List<VisitPlanModel> list) {
        this.visitPlanModels = list;
        this.context = c;

    }

    @Override
    public int getCount() {
        // The count comes live from the shared list, so it changes as soon as the caller clears or
        // fills it.
        return this.visitPlanModels.size();
    }

    @Override
    public Object getItem(int position) {
        return this.visitPlanModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, which is all that click listeners receive for identifying a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerItemView itemView;
        // Inflation and findViewById run only for a new row; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            itemView = new CustomerItemView();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_visit_plan_item, parent, false);
            itemView.customerName = (TextView) convertView.findViewById(R.id.customerName);
            itemView.tel = (TextView) convertView.findViewById(R.id.tel);
            itemView.addr = (TextView) convertView.findViewById(R.id.addr);

            convertView.setTag(itemView);
        } else {
            itemView = (CustomerItemView) convertView.getTag();
        }

        // Data is bound only when the list has at least one element.
        if (visitPlanModels != null && visitPlanModels.size() >= 1) {
            itemView.customerName.setText(this.visitPlanModels.get(position).customerName);
            itemView.tel.setText(this.visitPlanModels.get(position).tel);
            itemView.addr.setText(this.visitPlanModels.get(position).addr);

            // Even positions (0, 2, …) get the light-blue background and odd ones the white-grey
            // one. It is set on every bind because a recycled row carries its previous background.
            if (position % 2 != 1) {
                convertView.setBackgroundResource(R.drawable.work_list_light_blue_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.work_btn_white_grey);
            }
        }

        return convertView;
    }

    /**
     * View holder caching the three text views of one row.
     */
    private class CustomerItemView {
        /** 客户名称. */
        TextView customerName;
        /** 客户电话.areaCode+phoneNumber */
        TextView tel;
        /** 客户地址. */
        TextView addr;
    }
}
