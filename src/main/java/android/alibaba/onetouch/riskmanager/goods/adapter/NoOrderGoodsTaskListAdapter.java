/*
 * Adapter that shows a list of locally stored no-order tasks in a RecyclerView. It shows nothing
 * until refreshStashes supplies a list. After that it shows one empty-state view if the list is
 * null or empty. Otherwise the rows are an optional limit warning, a header, then one row per
 * record. The warning appears only when BizGoodsNoOrderMonitor reports the list size as at or near
 * its limit. getItemCount, getItemViewType and onBindViewHolder must agree on that offset of one
 * or two leading rows. Row taps and long presses are passed to an OnTaskClickListener with the
 * task id of the bound record.
 */
package android.alibaba.onetouch.riskmanager.goods.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.goods.view.NoOrderGoodsTaskListItemView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.NoOrderTaskLocalRecord;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.TemplateDesc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NoOrderGoodsTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    @IntDef({_NOT_INIT, _INITED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status{}
    public static final int _NOT_INIT = 0;//初始化状态用户查看不到，应该不用理会
    public static final int _INITED = 1;//初始化完成，需要运算哪个要显示在哪儿
    /**
     * Starts as _NOT_INIT and only refreshStashes moves it to _INITED; nothing here sets it back.
     */
    private int mStatus = 0;

    @IntDef({_WARNING, _EMPTY_TV, _HEADER, _NORMAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    public static final int _WARNING = 0;
    public static final int _EMPTY_TV = 2;
    public static final int _HEADER = 3;
    public static final int _NORMAL = 4;
    /**
     * Holds the caller's own ArrayList, not a copy, so the remove and refresh methods below also
     * change the caller's list.
     */
    private ArrayList<NoOrderTaskLocalRecord> mStashes = null;

    private OnTaskClickListener mOnTaskClickListener;

    private String mNoOrderName;

    /**
     * Marks the adapter initialised even when stashes is null, so the next layout shows the single
     * empty-state row instead of nothing.
     */
    public void refreshStashes(ArrayList<NoOrderTaskLocalRecord> stashes){
        mStashes = stashes;
        mStatus = _INITED;
        notifyDataSetChanged();
    }

    /**
     * The listener is handed to each task holder when it is created, so holders built before this
     * call keep the previous listener.
     */
    public void setTaskClickListener(OnTaskClickListener l) {
        mOnTaskClickListener = l;
    }

    /**
     * 设置无订单任务名
     *
     * @param noOrderName
     */
    public void setNoOrderName(String noOrderName) {
        // Used as the row title for any record whose taskName is null or empty.
        mNoOrderName = noOrderName;
    }

    /**
     * Any view type other than empty, warning or header, including _NORMAL, gets a task row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case _EMPTY_TV:
                holder = EmptyVH.build(parent.getContext());
                break;
            case _WARNING:
                holder = WarningVH.build(parent.getContext());
                break;
            case _HEADER:
                holder = HeaderVH.build(parent.getContext(),parent.getContext().getResources().getString(R.string.otp_pack_draft_header));
                break;
            default:
                holder = new NoOrderGoodsTaskListVH(parent.getContext(), mOnTaskClickListener);
                break;
        }

        return holder;
    }

    /**
     * 判断是否显示最大保存的任务数
     * @return
     */
    private boolean showWarnningAndHeader(){
        // True only after initialisation with a non-null list whose size the monitor reports as
        // reached or almost reached; this decides whether the warning row adds a second leading
        // row.
        return (mStatus == _INITED
                && null != mStashes
                && (BizGoodsNoOrderMonitor.getInstance().reachLimited(mStashes.size())
                || (BizGoodsNoOrderMonitor.getInstance().almostReachLimited(mStashes.size()))));
    }

    /**
     * Walks backwards so that removing index i never shifts an index still to be visited.
     */
    public void removeTask(String taskId) {
        if (null != mStashes && mStashes.size() > 0) {
            for (int i = mStashes.size() - 1; i >= 0; i--) {
                // Null entries found on the way are dropped as a side effect.
                if (mStashes.get(i) == null) {
                    mStashes.remove(i);
                    continue;
                }
                // There is no break, so every record with this taskId is removed, not just the
                // first. A null taskId matches records whose taskId is null, because
                // TextUtils.equals treats two nulls as equal.
                if (TextUtils.equals(taskId, mStashes.get(i).taskId)) {
                    mStashes.remove(i);
                }
            }
        }
        // Notifies even when the list is null or nothing matched.
        notifyDataSetChanged();
    }

    /**
     * 更新某一条任务的内容
     *
     * @param oldTaskId 被更新的item的ID
     * @param task 最新的任务信息
     */
    public void refreshTask(String oldTaskId, NoOrderTaskLocalRecord task) {
        if (null != mStashes && mStashes.size() > 0) {
            // Scans from the end, and the break stops at the first match found from there. Nulls
            // at lower indices than the match are kept.
            for (int i = mStashes.size() - 1; i >= 0; i--) {
                if (mStashes.get(i) == null) {
                    mStashes.remove(i);
                    continue;
                }
                if (TextUtils.equals(oldTaskId, mStashes.get(i).taskId)) {
                    // The replacement goes to index 0, so the updated task jumps to the top of the
                    // list. If no id matches, the new task is not added at all.
                    mStashes.remove(i);
                    mStashes.add(0, task);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新某一条任务的内容
     *
     * @param localtaskId 任务本地ID
     * @param time 最新更新时间
     */
    public void refreshTask(String localtaskId,String taskName,long time) {
        // An empty or null id returns without touching the list or notifying.
        if (!TextUtils.isEmpty(localtaskId)) {
            if (null != mStashes && mStashes.size() > 0) {
                for (int i = mStashes.size() - 1; i >= 0; i--) {
                    if (mStashes.get(i) == null) {
                        mStashes.remove(i);
                        continue;
                    }
                    if (TextUtils.equals(localtaskId, mStashes.get(i).taskId)) {
                        mStashes.get(i).time = time;
                        mStashes.get(i).taskName = taskName;
                        // remove(i) returns the updated record, which is reinserted at index 0 so
                        // the most recently edited task shows first.
                        mStashes.add(0, mStashes.remove(i));
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 after initialisation is the empty view, the warning or the header, in that
        // order of preference.
        if (mStatus == _INITED && position == 0) {
            if (mStashes == null || mStashes.isEmpty()) {
                return _EMPTY_TV;
            } else if (showWarnningAndHeader() && position == 0) {
                return _WARNING;
            }
            return _HEADER;
        }else if(showWarnningAndHeader() && position == 1){
            return _HEADER;
        }
        return _NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The warning text is rebuilt on each bind from the current list size.
        if (holder instanceof WarningVH) {
            ((WarningVH) holder).refreshText(getStashSize());
        }
        if (holder instanceof NoOrderGoodsTaskListVH) {
            NoOrderGoodsTaskListVH vh = (NoOrderGoodsTaskListVH)holder;
            // Converts the adapter position to a list index by skipping the leading rows. For
            // example, with 3 records and the warning shown, positions 2 to 4 map to indices 0 to
            // 2. Without the warning, positions 1 to 3 map to indices 0 to 2.
            if(mStatus == _INITED){
                if(showWarnningAndHeader()){
                    position=position-2;
                }else{
                    position=position-1;
                }
            }
            // A position past the end of the list leaves the holder showing its previous data.
            if (mStashes != null && position < mStashes.size()) {
                NoOrderTaskLocalRecord data = mStashes.get(position);
                vh.refresh(data,mNoOrderName);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 before initialisation. After that it returns 1 when the list or that record's
        // taskId is null. Otherwise it returns the taskId parsed as a decimal long.
        if (mStatus == _NOT_INIT) {
            return 0;
        }
        return null == mStashes || mStashes.get(position).taskId == null ? 1 : Long.valueOf(mStashes.get(position).taskId);
    }

    public int getStashSize() {
        return null == mStashes ? 0 : mStashes.size();
    }

    @Override
    public int getItemCount() {
        // Before initialisation the list is hidden completely, even if a list is present.
        if (mStatus == _NOT_INIT) {
            return 0;
        }

        // A null or empty list still yields one row, the empty-state view.
        if(mStashes == null || mStashes.isEmpty()){
            return 1;
        }

        // Adds the header, plus the warning when shown. For example, 19 records at the
        // almost-limit give 21 rows.
        if(showWarnningAndHeader()){
            return mStashes.size()+2;
        }else{
            return mStashes.size() + 1;
        }
    }


    /**
     * Implemented by the screen hosting this list; it receives the taskId, and for taps the
     * taskName, of the tapped row.
     */
    public interface OnTaskClickListener {

        /**
         * 点击任务条目
         *
         * @param taskId
         */
        void onClick(String taskId,String taskName);

        /**
         * 长按任务条目
         *
         * @param taskId
         * @return
         */
        boolean onLongClick(String taskId);
    }

    /**
     * ViewHolder
     */
    public static class NoOrderGoodsTaskListVH extends RecyclerView.ViewHolder implements  View.OnClickListener, View.OnLongClickListener {

        /**
         * Formats the record's time, taken as milliseconds since the epoch, to minute precision.
         */
        private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        private NoOrderGoodsTaskListItemView mView;
        private String mTaskId;
        private String mTaskName;
        private TemplateDesc mTemplate;
        private OnTaskClickListener mOnTaskClickListener;

        /**
         * @param context
         * @param onTaskClickListener 回调
         */
        public NoOrderGoodsTaskListVH(Context context, OnTaskClickListener onTaskClickListener) {
            super(new NoOrderGoodsTaskListItemView(context));
            mView = (NoOrderGoodsTaskListItemView) itemView;
            // Width -1 is MATCH_PARENT; the height comes from a dimension resource, so every task
            // row has the same fixed height.
            mView.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) context.getResources().getDimension(R.dimen.dimen_standard_s12)));
            mOnTaskClickListener = onTaskClickListener;
            mView.setOnLongClickListener(this);
            mView.setOnClickListener(this);
        }

        /**
         * @param task 任务数据
         * @param taskNameDefault 默认任务名
         */
        public void refresh(NoOrderTaskLocalRecord task,String taskNameDefault ) {
            // A null task clears the stored id, name and template, so later clicks report null.
            mTaskId = task == null ? null : task.taskId;
            mTaskName = task == null ? null : task.taskName;
            mTemplate = task == null ? null : task.templateDesc;
            // Only the displayed title falls back to the default name. mTaskName stays null or
            // empty and is passed as such to onClick.
            if (TextUtils.isEmpty(mTaskName)) {
                mView.setTitle(taskNameDefault);
            } else {
                mView.setTitle(mTaskName);
            }

            if (task == null) {
                // A null task shows an empty time instead of formatting.
                mView.setTime("");
            } else {
                mView.setTime(mTimeFormat.format(task.time));
            }
        }

        @Override
        public void onClick(View v) {
            if (null != mOnTaskClickListener) {
                // Reports the id and name from the most recent refresh of this holder.
                mOnTaskClickListener.onClick(mTaskId,mTaskName);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener it returns false, so the long press is not consumed.
            return null != mOnTaskClickListener ? mOnTaskClickListener.onLongClick(mTaskId) : false;
        }
    }

    /**
     * @description: 提醒用户最大保存数的ViewHolder
     */
    public static class WarningVH extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public static WarningVH build(Context context) {
            TextView tv = new TextView(context);
            // The id lets the constructor find this same TextView through findViewById, which
            // matches the view itself.
            tv.setId(R.id.name);
            tv.setLines(1);
            tv.setPadding((int) context.getResources().getDimension(R.dimen.dimen_standard_s3), (int) context.getResources().getDimension(R.dimen.dimen_standard_s2),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s3), (int) context.getResources().getDimension(R.dimen.dimen_standard_s2));
            tv.setTextColor(context.getResources().getColor(R.color.color_standard_N2_4));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getContext().getResources().getDimension(R.dimen.font_size_standard_caption));
            tv.setBackgroundColor(context.getResources().getColor(R.color.color_standard_B5_2));
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new WarningVH(tv);
        }

        public WarningVH(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.name);
        }

        /**
         * Fills the {size} placeholder with currentSize and {max} with a fixed 20. For example, 18
         * stored tasks give size 18 and max 20.
         */
        public void refreshText(int currentSize) {
            String text = null;
            Resources r = mTextView.getContext().getResources();
            text = r.getString(R.string.otp_pack_draft_almost_reach_limit);
            // Each placeholder is replaced wherever it occurs. If the string lacks a placeholder,
            // that value is simply not shown.
            text = text.replace("{size}", String.valueOf(currentSize)).replace("{max}", String.valueOf(20));
            mTextView.setText(text);
        }
    }

    /**
     * 构造空布局
     */
    public static class EmptyVH extends RecyclerView.ViewHolder {

        /**
         * Builds a full-size vertical layout with an icon centred above a one-line "no data" text.
         */
        public static EmptyVH build(Context context) {
            LinearLayout mainView = new LinearLayout(context);
            mainView.setGravity(Gravity.CENTER);
            mainView.setOrientation(LinearLayout.VERTICAL);
            // -1, -1 makes the empty view match the parent in both directions.
            mainView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
            ImageView iv= new ImageView(context);
            iv.setImageResource(R.drawable.ic_no_item);
            mainView.addView(iv);

            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(R.string.otp_pack_draft_nodata);
            tv.setLines(1);
            tv.setPadding((int) context.getResources().getDimension(R.dimen.dimen_standard_s4), (int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s4), (int) context.getResources().getDimension(R.dimen.dimen_standard_s2));
            tv.setTextColor(context.getResources().getColor(R.color.color_standard_N2_2));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mainView.addView(tv);
            return new EmptyVH(mainView);
        }

        public EmptyVH(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderVH extends RecyclerView.ViewHolder {

        /**
         * The header text is fixed when the holder is built; onBindViewHolder never rebinds it.
         */
        public static HeaderVH build(Context context,String text) {


            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setLines(1);
            tv.setPadding((int) context.getResources().getDimension(R.dimen.dimen_standard_s4), (int) context.getResources().getDimension(R.dimen.dimen_standard_s4),
                    (int) context.getResources().getDimension(R.dimen.dimen_standard_s4), (int) context.getResources().getDimension(R.dimen.dimen_standard_s2));
            tv.setTextColor(context.getResources().getColor(R.color.color_standard_N2_2));
            tv.setBackgroundColor(context.getResources().getColor(R.color.color_standard_N1_3));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new HeaderVH(tv);
        }

        public HeaderVH(View itemView) {
            super(itemView);
        }
    }

}
