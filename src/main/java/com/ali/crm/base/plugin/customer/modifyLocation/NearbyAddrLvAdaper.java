/*
 * Adapts a list of AMap PoiItem search results to rows of find_location_nearby_addr_item, each
 * showing the point's title and a combined address line. It keeps the caller's list itself rather
 * than a copy, so rows reflect that list's contents whenever the ListView asks for them again.
 */
package com.ali.crm.base.plugin.customer.modifyLocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.common.platform.util.Logger;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class NearbyAddrLvAdaper extends BaseAdapter {
    private List<PoiItem> nearbyPoiItems;
    private Context context;

    public NearbyAddrLvAdaper(List<PoiItem> nearbyPoiItems, Context context) {
        this.nearbyPoiItems = nearbyPoiItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.nearbyPoiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.nearbyPoiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than particular
        // points.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NearByAddrLvView itemView = null;
        // Rows are inflated only when the ListView has no view to recycle; the holder stored as
        // the tag spares repeated findViewById calls on reuse.
        if (convertView == null) {
            itemView = new NearByAddrLvView();
            convertView = LayoutInflater.from(context).inflate(R.layout.find_location_nearby_addr_item,
                    parent, false);
            itemView.nearbyAddrDes = (TextView) convertView.findViewById(R.id.nearbyAddrDes);
            itemView.nearbyAddrName = (TextView) convertView.findViewById(R.id.nearbyAddrName);
            convertView.setTag(itemView);
        } else {
            itemView = (NearByAddrLvView) convertView.getTag();
        }
        itemView.nearbyAddrName.setText(this.nearbyPoiItems.get(position).getTitle());
        // The description joins province, city, district (ad name) and snippet with no separators,
        // e.g. parts "A", "B", "C", "D" give "ABCD".
        itemView.nearbyAddrDes.setText(this.nearbyPoiItems.get(position).getProvinceName() + this.nearbyPoiItems.get(position).getCityName() + this.nearbyPoiItems.get(position).getAdName() + this.nearbyPoiItems.get(position).getSnippet());
        // Logs the province, city and area codes and the snippet joined by underscores at verbose
        // level; it does not affect the row.
        Logger.v("Find", "nearbyPoiItems：" + this.nearbyPoiItems.get(position).getProvinceCode() + "_" + this.nearbyPoiItems.get(position).getCityCode() + "_" + this.nearbyPoiItems.get(position).getAdCode() + "_" + this.nearbyPoiItems.get(position).getSnippet());
        return convertView;
    }

    /**
     * Holder for one row's two text views, stored as that row's tag.
     */
    private class NearByAddrLvView {
        TextView nearbyAddrName;
        TextView nearbyAddrDes;
    }
}
