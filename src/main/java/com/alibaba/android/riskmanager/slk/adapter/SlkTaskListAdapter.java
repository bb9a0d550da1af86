/*
 * Backs a RecyclerView list of shipment-monitoring tasks: it turns each task view model into
 * display text, colours and a status badge, then binds those values to a row layout. When the list
 * is null or empty it reports one row of the EMPTY type, so a single placeholder view is shown
 * instead of nothing. The public update methods (uploadingTask, removeTask, forwardTask) all go
 * through modify, which finds the model by task id, applies a ModifyData action, re-runs renderVm
 * on that model and refreshes the whole list. renderVm must run before a model is bound, because
 * the view holder only copies the derived fields (name, desc, status, time, colours, progress)
 * that it sets.
 */
package com.alibaba.android.riskmanager.slk.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.AdapterShipmentMonitoringTaskListItemViewModel;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.riskmanager.slk.sdk.pojo.ShipmentMonitoringTaskInfo;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.Iterator;

/**
 * Each element is a view model that carries the raw task info, the local session info and the
 * display fields that renderVm fills in.
 */
public class SlkTaskListAdapter extends RecyclerViewBaseAdapter<AdapterShipmentMonitoringTaskListItemViewModel> {

    /**
     * 空数据展示
     */
    public static final int EMPTY = 0;

    /**
     * item 项
     */
    public static final int ITEM = 1;

    /**
     * Task list type given at construction; renderVm checks it to decide whether the order part of
     * the description line is shown.
     */
    public String mTaskType;

    /**
     * taskType is stored as given; a value other than the three checked in renderVm keeps the
     * order part in the description.
     */
    public SlkTaskListAdapter(Context context, String taskType) {
        super(context);
        mTaskType = taskType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so EMPTY only appears when the list has no data.
        if (viewType == EMPTY) {
            return new Emptyiew(getLayoutInflater().inflate(R.layout.view_shipment_task_list_empty, parent, false));
        } else {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_shipment_monitoring_task_list, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for a null or empty list so the placeholder can be drawn; it must agree
        // with getItemViewType, which returns EMPTY in exactly the same case.
        if (getArrayList() == null || getArrayList().isEmpty()) {
            return 1;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list rather than the position, so a non-empty list is made
        // only of ITEM rows.
        if (getArrayList() == null || getArrayList().isEmpty()) {
            return EMPTY;
        } else {
            return ITEM;
        }
    }

    /**
     * A null or empty id, or a null list, is ignored silently; only the first model whose task id
     * matches is changed, and nothing happens when no model matches.
     */
    private void modify(String taskId, ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> action) {
        if (TextUtils.isEmpty(taskId) || mArrayList == null) {
            return;
        }
        Iterator<AdapterShipmentMonitoringTaskListItemViewModel> iterator = mArrayList.iterator();
        while (iterator.hasNext()) {
            AdapterShipmentMonitoringTaskListItemViewModel taskInfo = iterator.next();
            // getShipmentShipInfo() is dereferenced directly here, so every model in the list is
            // expected to carry task info.
            if (taskId.equals(taskInfo.getShipmentShipInfo().taskId)) {
                action.modify(taskInfo, iterator);
                // The derived display fields are recomputed after the action so the row reflects
                // the new status or progress; for RemoveModifier this renders a model that has
                // already left the list.
                renderVm(taskInfo);
                // A full refresh is used rather than a per-item one, since removal shifts
                // positions and an emptied list turns into the single placeholder row.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Clearing makes getItemCount fall back to 1, so the empty placeholder is shown after the
     * refresh.
     */
    public void cleanAndNotify() {
        if (mArrayList != null) {
            mArrayList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * done and whole are passed unchanged to the model's resetLocalTemp through UploadingModifier.
     */
    public void uploadingTask(String taskId, int done, int whole) {
        modify(taskId, new UploadingModifier(done, whole));
    }

    public void removeTask(String taskId) {
        modify(taskId, new RemoveModifier());
    }

    /**
     * Marks the matching task as forwarded and stamps it with the current time, then re-renders
     * it.
     */
    public void forwardTask(String taskId) {
        modify(taskId, new ForwardModifier());
    }

    /**
     * Fills the display fields of vm from its task info, its local session info and mTaskType; it
     * changes only the model, and a bind or notify is needed before the row updates.
     */
    public void renderVm(AdapterShipmentMonitoringTaskListItemViewModel vm) {
        Resources resources = getContext().getResources();
        ShipmentMonitoringTaskInfo taskInfo = vm.getShipmentShipInfo();
        TaskOptLocalSessionInfo localInfo = vm.getLocalInfo();

        String taskDesc = mContext.getString(R.string.message_shipment_task_list_name_unknow);
        // Task types other than goodsCheck and factoryCheck, including an empty one, keep the
        // "unknown" label.
        if (!TextUtils.isEmpty(taskInfo.taskType) && "goodsCheck".equals(taskInfo.taskType)) {
            taskDesc = mContext.getString(R.string.message_shipment_task_list_type_good);
        } else if (!TextUtils.isEmpty(taskInfo.taskType) && "factoryCheck".equals(taskInfo.taskType)) {
            taskDesc = mContext.getString(R.string.message_shipment_task_list_type_factory);
        }
        // Without a title the name is built from a format string with the type label and the
        // customer name; String.valueOf turns a null customer name into the text "null".
        if (TextUtils.isEmpty(taskInfo.title)) {
            vm.name = resources.getString(R.string.shipment_monitoring_task_list_item_name_replace, taskDesc, String.valueOf(taskInfo.customerName));
        } else {
            vm.name = taskInfo.title;
        }

        SpannableStringBuilder descBuilder = new SpannableStringBuilder();
        // For the three listed task types the line shows only the task-number part; for any other
        // type the order part comes first.
        if (!"drawer_check_thirdparty".equals(mTaskType) && !"drawer_check_partner".equals(mTaskType) && !"credit_survey".equals(mTaskType)) {
            // A missing order number shows a placeholder text coloured by a span, e.g. the span
            // covers the placeholder from its start offset to the builder's length; with order
            // "A1" and task "T9" the line reads order label + "A1 | " + task label + "T9".
            if (TextUtils.isEmpty(vm.getShipmentShipInfo().orderNumber)) {
                int start = descBuilder.length();
                descBuilder.append(mContext.getString(R.string.message_shipment_task_list_no_order));
                ForegroundColorSpan wseSpan = new ForegroundColorSpan(resources.getColor(R.color.color_standard_B1_4));
                descBuilder.setSpan(wseSpan, start, descBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                descBuilder.append(mContext.getString(R.string.message_shipment_task_list_order_num)).append(vm.getShipmentShipInfo().orderNumber);
            }
            descBuilder.append(" | ");
        }
        // The task part always appears, so the description is never empty.
        if (TextUtils.isEmpty(vm.getShipmentShipInfo().taskNumber)) {
            descBuilder.append(mContext.getString(R.string.message_shipment_task_list_no_task));
        } else {
            descBuilder.append(mContext.getString(R.string.message_shipment_task_list_task_num));
            descBuilder.append(vm.getShipmentShipInfo().taskNumber);
        }
        vm.desc = descBuilder;

        // 默认状态
        vm.nameColorRes = R.color.color_standard_N2_4;
        vm.showProgress = false;
        vm.showArrow = false;
        vm.timeColorRes = R.color.color_standard_N2_2;
        vm.descColorRes = R.color.color_standard_N2_2;
        vm.statusTextColorRes = R.color.color_standard_N1_1;

        // The status badge text comes from the server-supplied status name, while the switch below
        // chooses the badge background and the time text from the status code.
        vm.status = taskInfo.statusName;
        vm.showArrow = true;
        if (taskInfo != null) {
            // Each case sets statusBackRes; most show the status date through buildTime,
            // WAIT_BOOKING and WAIT_HANDLE show a countdown through renderTime, and default leaves
            // vm.time as it was.
            switch (taskInfo.status) {
                case "CANCELED":
                    vm.statusBackRes = R.drawable.shape_color_n2_1_ridus_2;
                    vm.time = buildTime(taskInfo.statusTimestamp);
                    break;
                case "HANDLED":
                    vm.statusBackRes = R.drawable.shape_color_standard_n2_1_ridus_2;
                    vm.time = buildTime(taskInfo.statusTimestamp);
                    break;
                case "REFUSED":
                    vm.statusBackRes = R.drawable.shape_color_standard_n2_1_ridus_2;
                    vm.time = buildTime(taskInfo.statusTimestamp);
                    break;
                case "HAS_FORWARD":
                    vm.statusBackRes = R.drawable.shape_color_n2_1_ridus_2;
                    vm.time = buildTime(taskInfo.statusTimestamp);
                    break;
                case "UNLINKED":
                    vm.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
                    vm.time = buildTime(taskInfo.statusTimestamp);
                    break;
                case "UN_RISK_CONTROL":
                    vm.statusBackRes = R.drawable.shape_color_standard_n2_1_ridus_2;
                    vm.time = buildTime(taskInfo.statusTimestamp);
                    break;
                case "WAIT_BOOKING":
                    vm.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
                    renderTime(taskInfo, vm);
                    break;
                case "RETURN":
                    vm.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
                    vm.time = buildTime(taskInfo.statusTimestamp);
                    break;
                case "WAIT_HANDLE":
                    // The progress bar replaces the plain badge only once a local upload session
                    // exists and is flagged as uploaded.
                    if (localInfo != null && localInfo.hasBeenUploaded) {
                        vm.showProgress = true;
                        vm.statusBackRes = R.drawable.shape_color_standard_f2_1_ridus_2;
                        // The multiplication runs before the integer division so small fractions
                        // survive: 3 of 4 files gives 300 / 4 = 75, and 1 of 3 gives 33.
                        vm.progress = localInfo.fileUploadedCount * 100 / localInfo.fileTotalCount;
                    } else {
                        vm.statusBackRes = R.drawable.shape_color_standard_b1_4_ridus_2;
                    }
                    // The countdown is shown whether or not an upload is in progress.
                    renderTime(taskInfo, vm);
                    break;
                // Unknown status codes get the neutral badge and no arrow change.
                default:
                    vm.statusBackRes = R.drawable.shape_color_n2_1_ridus_2;
                    break;
            }
        }
    }

    /**
     * A zero timestamp is shown as "-" rather than formatted.
     */
    public String buildTime(long time) {
        return time == 0 ? "-" : TimeUtil.convertLongFormat("yyyy-MM-dd", time);
    }

    /**
     * Shows the days-left text while the offset between the status timestamp and now is positive;
     * otherwise it falls back to the plain date of that timestamp.
     */
    public void renderTime(ShipmentMonitoringTaskInfo taskInfo, AdapterShipmentMonitoringTaskListItemViewModel vm) {
        long timeNow = System.currentTimeMillis();
        // Offset between statusTimestamp and the current time as computed by TimeUtil; only its
        // sign and its text value are used below.
        long timeRes = TimeUtil.getDateOffset(taskInfo.statusTimestamp, timeNow);
        StringBuilder sbTime = new StringBuilder();
        // e.g. an offset of 3 fills the time-left format string with "3"; an offset of 0 or less
        // shows the date itself.
        if (timeRes > 0) {
            sbTime.append(mContext.getString(R.string.message_shipment_task_time_left, String.valueOf(timeRes)));
            vm.timeColorRes = R.color.color_standard_N2_2;
            vm.time = sbTime.toString();
        } else {
            vm.timeColorRes = R.color.color_standard_N2_2;
            vm.time = TimeUtil.convertLongFormat("yyyy-MM-dd", taskInfo.statusTimestamp);
        }
    }

    /**
     * Action applied by modify to the matching model; the iterator is passed so an action can
     * remove the current element safely during iteration.
     */
    public interface ModifyData<T> {
        void modify(T taskInfo, Iterator<T> iterator);
    }

    /**
     * Copies the model's prepared display fields into the row views; it computes nothing itself.
     */
    protected class ItemViewHolder extends ViewHolder {

        public TextView mItemName;
        public TextView mItemNumber;
        public TextView mItemStatus;
        public TextView mItemTime;
        public View mItemArrow;
        public ProgressBar mProgressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {
            mItemName = (TextView) parent.findViewById(R.id.task_name);
            mItemNumber = (TextView) parent.findViewById(R.id.task_number);
            mItemTime = (TextView) parent.findViewById(R.id.task_time);
            mItemStatus = (TextView) parent.findViewById(R.id.task_status);
            mItemArrow = parent.findViewById(R.id.task_arrow);
            mProgressBar = (ProgressBar) parent.findViewById(R.id.task_progress);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null model leaves the row with whatever it showed before.
            AdapterShipmentMonitoringTaskListItemViewModel vm = SlkTaskListAdapter.this.getItem(position);
            if (vm == null) {
                return;
            }

            Resources resources = mItemName.getResources();
            // 名称
            mItemName.setText(vm.name);
            // A zero colour resource means "not set", so the layout's colour stays in place; the
            // same rule applies to each colour and background below.
            if (vm.nameColorRes != 0) {
                mItemName.setTextColor(resources.getColor(vm.nameColorRes));
            }

            // 任务号
            mItemNumber.setText(vm.desc);
            if (vm.descColorRes != 0) {
                mItemNumber.setTextColor(resources.getColor(vm.descColorRes));
            }

            // 状态
            mItemStatus.setText(vm.status);
            if (vm.statusTextColorRes != 0) {
                mItemStatus.setTextColor(resources.getColor(vm.statusTextColorRes));
            }
            if (vm.statusBackRes != 0) {
                mItemStatus.setBackgroundResource(vm.statusBackRes);
            }

            // 时间
            mItemTime.setText(vm.time);
            if (vm.timeColorRes != 0) {
                mItemTime.setTextColor(resources.getColor(vm.timeColorRes));
            }

            // INVISIBLE rather than GONE keeps the row layout stable whether or not the arrow is
            // shown.
            mItemArrow.setVisibility(vm.showArrow ? View.VISIBLE : View.INVISIBLE);

            mProgressBar.setProgress(vm.progress);
            mProgressBar.setMax(100);
            mProgressBar.setVisibility(vm.showProgress ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Placeholder holder for the EMPTY row; it finds no views and binds nothing, so the inflated
     * empty layout is shown as is.
     */
    protected class Emptyiew extends ItemViewHolder {

        public Emptyiew(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View parent) {

        }

        @Override
        public void bindViewHolderAction(int position) {
        }
    }

    /**
     * Removes the matching model through the iterator, which avoids a concurrent-modification
     * failure during modify's loop.
     */
    public static class RemoveModifier implements ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> {

        @Override
        public void modify(AdapterShipmentMonitoringTaskListItemViewModel taskInfo, Iterator<AdapterShipmentMonitoringTaskListItemViewModel> iterator) {
            iterator.remove();
        }
    }

    /**
     * A model without task info is left unchanged.
     */
    public static class ForwardModifier implements ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> {

        @Override
        public void modify(AdapterShipmentMonitoringTaskListItemViewModel taskInfo, Iterator<AdapterShipmentMonitoringTaskListItemViewModel> iterator) {
            ShipmentMonitoringTaskInfo shipmentMonitoringTaskInfo = taskInfo.getShipmentShipInfo();
            if (shipmentMonitoringTaskInfo != null) {
                // "HAS_FORWARD" matches the forwarded case in renderVm, which shows the status
                // timestamp as the time.
                shipmentMonitoringTaskInfo.status = "HAS_FORWARD";
                // Both timestamps get the same value, so the forwarded row shows today's date
                // through buildTime.
                shipmentMonitoringTaskInfo.actualCompleteTimestamp = System.currentTimeMillis();
                shipmentMonitoringTaskInfo.statusTimestamp = shipmentMonitoringTaskInfo.actualCompleteTimestamp;
            }
        }
    }

    /**
     * Holds the done and whole counts given to uploadingTask until modify finds the matching
     * model.
     */
    public static class UploadingModifier implements ModifyData<AdapterShipmentMonitoringTaskListItemViewModel> {
        int doneCount;
        int wholeCount;

        public UploadingModifier(int done, int whole) {
            this.doneCount = done;
            this.wholeCount = whole;
        }

        @Override
        public void modify(AdapterShipmentMonitoringTaskListItemViewModel taskInfo, Iterator<AdapterShipmentMonitoringTaskListItemViewModel> iterator) {
            // Hands the counts to the model, which renderVm's WAIT_HANDLE case reads back through
            // its local info to compute the percentage.
            taskInfo.resetLocalTemp(doneCount, wholeCount);
        }
    }
}
