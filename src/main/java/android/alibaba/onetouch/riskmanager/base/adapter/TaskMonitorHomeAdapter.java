/*
 * Binds TaskMonitorSection items into rows of a RecyclerView. onCreateViewHolder inflates one row
 * layout per holder, createViewHolderAction looks up the row's child views once, and
 * bindViewHolderAction fills them from the item at the given position. Each row shows a title,
 * description and image. The status text, image background and progress bar depend on whether the
 * section is completed.
 */
package android.alibaba.onetouch.riskmanager.base.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.model.TaskMonitorSection;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class TaskMonitorHomeAdapter extends RecyclerViewBaseAdapter<TaskMonitorSection> {

    public TaskMonitorHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout. attachToRoot is false because the RecyclerView
        // attaches the row itself.
        View view = getLayoutInflater().inflate(R.layout.item_task_monitor_home, parent, false);
        return new TaskMonitorHolder(view);
    }

    class TaskMonitorHolder extends ViewHolder{

        /**
         * These fields are set in createViewHolderAction and written by bindViewHolderAction, so
         * the lookups must run before any bind.
         */
        LoadableImageView mImageView;
        TextView mTitleText;
        TextView mStatusText;
        TextView mDescText;
        ProgressBar mProgressBar;

        public TaskMonitorHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void createViewHolderAction(View rootView) {
            mImageView = (LoadableImageView) rootView.findViewById(R.id.id_item_image_task_monitor_home);
            mTitleText = (TextView)rootView.findViewById(R.id.id_item_title_task_monitor_home);
            mDescText = (TextView)rootView.findViewById(R.id.id_item_desc_task_monitor_home);
            mStatusText = (TextView)rootView.findViewById(R.id.id_item_status_task_monitor_home);
            mProgressBar = (ProgressBar)rootView.findViewById(R.id.id_item_progress_task_monitor_home);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null item skips all binding, so a recycled holder keeps whatever the previous item
            // left in its views.
            TaskMonitorSection item = getItem(position);
            if (item != null){
                mTitleText.setText(item.getSectionTitle());
                mDescText.setText(item.getSectionDescription());
                mImageView.setImageResource(item.getSectionDrawableRes());

                // Completion picks the image background, status string and status color as a set.
                // Both branches set all three, so a recycled row never keeps one of them from the
                // other state.
                if (item.isCompleted()){
                    mImageView.setBackgroundResource(item.getSectionEnableDrawableRes());
                    mStatusText.setText(R.string.otp_factoryTemp_all_finished);
                    mStatusText.setTextColor(ContextCompat.getColor(getContext(),R.color.color_standard_N2_2));
                }else{
                    mImageView.setBackgroundResource(item.getSectionDisableDrawableRes());
                    mStatusText.setText(R.string.otp_factoryTemp_all_not_finished);
                    mStatusText.setTextColor(ContextCompat.getColor(getContext(),R.color.color_standard_B1_5));
                }

                // Taken together, the two checks below show the bar only for a completed item with
                // progress 0 to 99. For example, completed with 40 shows the bar at 40, and
                // completed with 100 or -1 hides it. Not completed with 40 hides it as well.
                int progress = item.getProgress();
                if (progress >= 100 || progress < 0){
                    mProgressBar.setVisibility(View.GONE);
                }else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }

                if (!item.isCompleted()){
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
