/*
 * Turns the activity's EcologyModel list into rows, plus one extra row at the end that shows a
 * loading spinner. The list is held by reference, so rows the activity adds appear after it calls
 * notifyDataSetChanged. The activity also sets hasMoreData, which drives the footer spinner, and
 * the origin coordinates used for the distance text. Clicks on data rows go to the listener set
 * with setOnItemClickListener.
 */
package com.ali.crm.base.plugin.locate.amap.ecologyMap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.base.plugin.locate.amap.utils.BaseMapUtils;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.List;

public class EcologyListAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOAD_MORE = 1000;
    private OnItemClickListener onItemClickListener;

    private List<EcologyModel> list;
    private Context context;
    private boolean hasMoreData;
    private String latitude;
    private String longitude;

    public EcologyListAdapter(Context context, List<EcologyModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With an empty list the adapter still reports one
        // row, and that row is the footer.
        if (position == (getItemCount() - 1)) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more, parent, false);
                viewHolder = new LoadMoreItemHolder(context, view);
                break;

            default:
                View v = LayoutInflater.from(context).inflate(R.layout.ecology_lv_item, parent, false);
                viewHolder = new EcologyItemHolder(context, v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_LOAD_MORE:
                LoadMoreItemHolder viewHolder = (LoadMoreItemHolder) holder;
                // The footer stays in place but its spinner is shown only while the activity
                // reports more pages.
                viewHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
                break;

            default:
                EcologyItemHolder ecologyItemHolder = (EcologyItemHolder) holder;
                ecologyItemHolder.setData(list.get(position));
                // The listener is set again on each bind, so recycled holders always point to the
                // adapter's current listener.
                ecologyItemHolder.setOnItemClickListener(onItemClickListener);
                break;
        }
    }

    public void setHasMoreData(boolean isMoreData) {
        hasMoreData = isMoreData;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    class EcologyItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTv, customerTypeTv, locEnsureTv, saleRegionTv, saleNameTv, distanceTv;

        OnItemClickListener onItemClickListener;
        Context context;

        public EcologyItemHolder(Context context, View view) {
            super(view);
            this.context = context;
            view.setOnClickListener(this);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            customerTypeTv = (TextView) view.findViewById(R.id.customerTypeTv);
            locEnsureTv = (TextView) view.findViewById(R.id.locEnsureTv);
            saleRegionTv = (TextView) view.findViewById(R.id.saleRegionTv);
            saleNameTv = (TextView) view.findViewById(R.id.saleNameTv);
            distanceTv = (TextView) view.findViewById(R.id.distanceTv);
        }

        public void setData(EcologyModel model) {
            titleTv.setText(model.getCompanyName());


            // Customer rows show signed product, "[sales name][sales region]" and an
            // unconfirmed-address hint. Partner rows show the company address in the sales line
            // and hide the region and hint.
            if (model.type == MakerTypeEnum.CUSTOMER) {
                saleRegionTv.setText(model.getSignProduct());
                saleRegionTv.setVisibility(View.VISIBLE);
                saleNameTv.setText("[" + model.getSaleName() +
                        "][" + model.getSaleRegion() + "]");
                if (!model.isAddrConfirm()) {
                    locEnsureTv.setVisibility(View.VISIBLE);
                } else {
                    locEnsureTv.setVisibility(View.GONE);
                }
                customerTypeTv.setText(model.getCustLabel());
            } else {
                saleNameTv.setText(model.getCompanyAddr());
                saleRegionTv.setVisibility(View.GONE);
                locEnsureTv.setVisibility(View.GONE);
                customerTypeTv.setText(model.getPartnerLabel());
            }

            // Distance is computed only when both origin coordinates are non-empty. The activity
            // turns unusable values into "". The model coordinates are scaled by 1E6 and cast to
            // int, so digits past the sixth decimal place are dropped before conversion. For
            // example, 30.1234567 becomes 30123456.
            if (!latitude.equals("") && !longitude.equals("")) {
                String distance = BaseMapUtils.getDistance(Double.valueOf(latitude), Double.valueOf(longitude), BaseMapUtils.convertToDouble((int) (model.getLatitude() * 1E6)), BaseMapUtils.convertToDouble((int) (model.getLongitude() * 1E6)));
                distanceTv.setText(distance);
            }

        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }


        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position and ignores clicks while it has no
            // position, as happens during a pending layout or removal.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
