/*
 * Shows nearby customers in a RecyclerView followed by one footer row, which is always the last
 * position. The owning NearbyCustomersFinder supplies the shared customer list and the check-in
 * point used to compute each row's distance. The finder also decides through setHasMoreData
 * whether the footer's progress view shows. Item rows pass clicks to the registered listener with
 * their adapter position, which matches the index in the customer list.
 */
package com.ali.crm.base.plugin.nearby;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.plugin.locate.amap.utils.BaseMapUtils;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class CustomerListAdapter extends RecyclerView.Adapter {
    /**
     * Item view type.
     */
    public static final int VIEW_TYPE_ITEM      = 0;

    /**
     * Load more view type.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 1000;

    private Context context;
    /**
     * The finder's live customer list. Positions 0 to size-1 are customers, and position size is
     * the footer.
     */
    private List<CustomerModel> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Supplies the check-in point that each row's distance is measured from.
     */
    private NearbyCustomersFinder finder;

    /**
     * Read only when the footer is bound, so a change shows after the next notify call.
     */
    private boolean hasMoreData;

    public CustomerListAdapter(Context context, List<CustomerModel> list, NearbyCustomersFinder finder) {
        this.context = context;
        this.list = list;
        this.finder = finder;
    }

    /**
     * Register a callback to be invoked when an item in this RecyclerView has been clicked.
     *
     * @param onItemClickListener The callback that will be invoked.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last position even when the list is empty: with 0 customers the count
        // is 1 and position 0 is the footer.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // +1 for the footer
        return this.list.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_load_more, parent, false);
                // The footer inflates with the parent's context, while item rows use the adapter's
                // context.
                holder = new LoadMoreItemHolder(context, v);
                break;
            default:
                View item = LayoutInflater.from(context)
                        .inflate(R.layout.map_nearby_customers_item, parent, false);
                holder = new CustomerItemHolder(context, item);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_LOAD_MORE:
                LoadMoreItemHolder viewHolder = (LoadMoreItemHolder) holder;
                // The footer's progress view shows only while the finder reports more pages, and
                // is hidden after a short final page.
                viewHolder.progress_view.setVisibility(hasMoreData?View.VISIBLE:View.GONE);
                break;
            default:
                CustomerItemHolder itemHolder = (CustomerItemHolder) holder;
                // The position equals the list index because every customer row comes before the
                // footer.
                itemHolder.setData(this.list.get(position), position);
                itemHolder.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Set whether to display LoadMoreView.
     *
     * @param hasMoreData Whether to display LoadMoreView.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    class CustomerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        View itemView;
        TextView customerName;
        TextView customerType;
        TextView signStatus;
        TextView customerAddr;
        TextView distance;
        ImageButton markerArrow;

        OnItemClickListener onItemClickListener;

        public CustomerItemHolder(Context context, View view) {
            super(view);
            this.context = context;
            view.setOnClickListener(this);
            itemView = view;
            customerName = (TextView) view.findViewById(R.id.tv_customer_name);
            customerType = (TextView) view.findViewById(R.id.tv_customer_type);
            signStatus = (TextView) view.findViewById(R.id.tv_sign_status);
            customerAddr = (TextView) view.findViewById(R.id.tv_customer_address);
            distance = (TextView) view.findViewById(R.id.tv_distance);
            markerArrow = (ImageButton) view.findViewById(R.id.ib_marker_arrow);
        }

        /**
         * Rewrites every view on each bind so that a recycled holder shows nothing from its
         * previous customer.
         */
        public void setData(CustomerModel cm, int position) {
            customerName.setText(cm.customerName);
            customerAddr.setText(cm.addr);
            signStatus.setVisibility(View.VISIBLE);
            markerArrow.setVisibility(View.GONE);
            signStatus.setText(cm.signStatus);

            // Distance is measured from the finder's current check-in point, so rows bound after a
            // relocation use the new point.
            LatLng checkInPoint = finder.getCheckInLocation();
            // Defaults to empty so that a customer without coordinates clears any distance left on
            // a recycled row.
            String meter = "";
            // A value of -1 from either coordinate getter means there are no coordinates, and the
            // distance is skipped.
            if (cm.getLatitudeAsInt() != -1 && cm.getLongitudeAsInt() != -1) {
                meter = BaseMapUtils.getDistance(checkInPoint.latitude, checkInPoint.longitude,
                        BaseMapUtils.convertToDouble(cm.getLatitudeAsInt()),
                        BaseMapUtils.convertToDouble(cm.getLongitudeAsInt()));
            }
            distance.setText(meter);

            // Owners marked "[public]" get the open label in red, and all others show the sales
            // name in grey.
            if ("[public]".equals(cm.owner_1)) {
                customerType.setText(context.getString(R.string.map_open));
                customerType.setTextColor(0xffff0000);
            } else {
                customerType.setText(cm.salesName);
                customerType.setTextColor(0xff888888);
            }

            // Alternates row backgrounds: odd positions get the white-grey drawable and even
            // positions get the light blue one.
            if (position % 2 != 0) {
                itemView.setBackgroundResource(R.drawable.work_btn_white_grey);
            } else {
                itemView.setBackgroundResource(R.drawable.work_list_light_blue_bg);
            }
        }

        /**
         * Register a callback to be invoked when an item in this RecyclerView has been clicked.
         *
         * @param onItemClickListener The callback that will be invoked.
         */
        public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the item is being removed or the layout is pending, so
            // such clicks are dropped rather than sent with a stale index.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
