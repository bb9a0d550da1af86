/*
 * Lists hour entries, showing each hour as "H : 00" in the orange theme color when the entry is
 * marked selected and in a standard color otherwise. The data list, inflater and context come from
 * the base adapter.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.HourItem;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class TaskHourAdapter extends RecyclerViewBaseAdapter<HourItem> {

    public TaskHourAdapter(Context context) {
        super(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHourViewHolder(getLayoutInflater().inflate(
                R.layout.item_task_hour, parent, false));
    }

    /**
     * The views are looked up in createViewHolderAction rather than in the constructor; the
     * divider views are looked up but not changed during binding.
     */
    class ItemHourViewHolder extends ViewHolder{
        TextView hourTextView;
        View topDividerView;
        View bottomDividerView;
        public ItemHourViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void createViewHolderAction(View contentView) {
           hourTextView = (TextView)contentView.findViewById(R.id.tv_content);
            topDividerView = contentView.findViewById(R.id.id_divider_top);
            bottomDividerView = contentView.findViewById(R.id.id_divider_bottom);
        }

        @Override
        public void bindViewHolderAction(int position) {
            HourItem hourItem = getArrayList().get(position);
            // For example, hour 9 shows as "9 : 00", with no zero padding.
            hourTextView.setText(hourItem.hour+" : 00");

            // The color is set on every bind, in both branches, because recycled rows would
            // otherwise keep the previous entry's color.
            if(hourItem.select){
                hourTextView.setTextColor(getContext().getResources().getColor(R.color.orange_theme_primary));
            }else {
                hourTextView.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_3));
            }
        }
    }
}
