/*
 * Shows a paged, pull-to-refresh list of shipment monitoring tasks for one status, and opens the
 * matching detail screen when a task is tapped. Each load runs on an AsyncTask that calls BizSlk
 * with the current status, source code, task type, page index and page size. bindContentControl
 * then replaces the list for page 0 or appends to it, and rolls the page back when a next-page
 * load fails. The flags isDownPulling and isUpPulling keep a refresh and a load-more from
 * overlapping, and both are cleared once a result is bound.
 */
package com.alibaba.android.riskmanager.slk.fragment;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskDetailOldActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.AdapterShipmentMonitoringTaskListItemViewModel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.riskmanager.slk.activity.SlkTaskDetailActivity;
import com.alibaba.android.riskmanager.slk.activity.SlkTaskListActivity;
import com.alibaba.android.riskmanager.slk.adapter.SlkTaskListAdapter;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.ShipmentMonitoringTaskInfo;
import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskGoodsListEnvelope;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlkTaskListFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

    public static final String UPGRADE_OLD_TEMPLATE = "SlkTaskListFragment.UPGRADE_OLD_TEMPLATE";

    // 当前页码，从0开始
    private int mPageIndex = 0;

    // 每一页加载数量
    private int mPageSize = 20;

    /**
     * Argument key for the status filter; onCreateView copies its value into mStatus, which is
     * then sent with every list request.
     */
    public static final String LIST_STATUS = "status";

    private String mStatus;

    /**
     * Used both as the argument key and as the value it must hold for isDealingPage to report the
     * to-do page.
     */
    public static final String TODO_VALUE = "TODO_VALUE";

    private RecyclerViewExtended mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SlkTaskListAdapter mAdapterTaskList;
    public static final int _REQ_DETAIL = 8888;

    // header的总共显示信息
    private int mTotalFavorCount = 0;

    /**
     * Receives list totals and load results; only getWaitDone sets it, so fragments from the other
     * factories run without it.
     */
    private OnTaskTotalCountCallback mTaskTotalCountCallback;

    /**
     * Set by onRefresh and cleared in bindContentControl; while set, onLoadMore is ignored.
     */
    private boolean isDownPulling;
    /**
     * Set by onLoadMore; while set, onRefresh only shows the spinner instead of starting a second
     * load, and onPreExecute leaves the spinner alone.
     */
    private boolean isUpPulling;

    // 正在上传的任务的本地状态
    private HashMap<String, TaskOptLocalSessionInfo> mUploadingStatusInfoHashMap;

    /**
     * Unlike the other factories, wires the total-count callback and also sets mStatus directly.
     * srcCode and taskType go into plain fields rather than the arguments Bundle.
     */
    public static SlkTaskListFragment getWaitDone(OnTaskTotalCountCallback onTaskTotalCountCallback, String status,String srcCode,
                                                  String taskType) {
        Bundle args = new Bundle();
        args.putString(LIST_STATUS, status);
        SlkTaskListFragment fragment = new SlkTaskListFragment();
        fragment.setArguments(args);
        fragment.mSrcCode = srcCode;
        fragment.mTaskType = taskType;
        fragment.mTaskTotalCountCallback = onTaskTotalCountCallback;
        fragment.mStatus = status;
        return fragment;
    }

    public static SlkTaskListFragment getTaskFragment(String status,String srcCode,String taskType) {
        Bundle args = new Bundle();
        args.putString(LIST_STATUS, status);
        SlkTaskListFragment taskListFragment = new SlkTaskListFragment();
        taskListFragment.setArguments(args);
        taskListFragment.mSrcCode = srcCode;
        taskListFragment.mTaskType = taskType;
        return taskListFragment;
    }

    /**
     * No status is put in the arguments, so mStatus stays null and the request is sent without a
     * status filter.
     */
    public static SlkTaskListFragment getAlreadyDone(String srcCode, String taskType) {
        Bundle args = new Bundle();
        SlkTaskListFragment fragment = new SlkTaskListFragment();
        fragment.setArguments(args);
        fragment.mSrcCode = srcCode;
        fragment.mTaskType = taskType;
        return fragment;
    }

    /**
     * When null or empty at load time, doInBackground replaces it with
     * RiskManagerContext.SRC_CODE; mTaskType falls back the same way to
     * RiskManagerContext.TASK_TYPE.
     */
    private String mSrcCode;

    private String mTaskType;

    public boolean isDealingPage() {
        return getArguments()!=null && getArguments().containsKey(TODO_VALUE) && TODO_VALUE.equals(getArguments().getString(TODO_VALUE));
    }

    /**
     * Switches the filter and reloads from page 0 through onRefresh. Nothing reloads if the view
     * isn't created yet, because onRefresh needs mSwipeRefreshLayout.
     */
    public void updateStatus(String status){
        mStatus = status;
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not applied
        // against a container.
        View v = inflater.inflate(R.layout.fragment_shipment_monitoring_task_list, null);
        initControl(v);
        displayNetworkUnavailable(v);
        // The first load is posted, so it runs after this method has read mStatus from the
        // arguments below. Without the post, the first request could go out with the status unset.
        if (!isNetworkDisplayed) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    onLoadShipmentMonitoringTaskAction();
                }
            });
        }
        if (getArguments()!=null && getArguments().containsKey(LIST_STATUS)) {
            mStatus = getArguments().getString(LIST_STATUS);
        }
        return v;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // A load-more is running, so the spinner is just kept visible and no second request
            // starts, since both would share mPageIndex.
            if (isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                isDownPulling = true;
                // 下拉刷新重置index
                mPageIndex = 0;
                onLoadShipmentMonitoringTaskAction();

                if(isDealingPage()){
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"refreshToDo","",0);
                }else{
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"refreshDone","",0);
                }
            }
        }
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Drops the request while either load is running. The page index is bumped before loading,
        // and bindContentControl steps it back if the page fails.
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            // 加载下一页
            mPageIndex++;
            onLoadShipmentMonitoringTaskAction();

            if(isDealingPage()){
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"nextPageTodo","",0);
            }else{
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"nextPageDone","",0);
            }
        }
    }

    private void initControl(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerViewExtended) v.findViewById(R.id.id_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        final Drawable mDivider = getResources().getDrawable(R.drawable.divider_recyclerview);
        // Puts a divider above every row and, for the last adapter item, one below it too. In
        // getItemOffsets the four branches come down to a top inset of the divider height on every
        // row, plus a bottom inset only on the last item.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView s, RecyclerView.State state) {
                RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                int left = mRecyclerView.getPaddingLeft();
                int right = mRecyclerView.getWidth() - mRecyclerView.getPaddingRight();
                int bottom = 0;
                int childCount = mRecyclerView.getChildCount();
                int position = 0;
                // Draws a divider of the drawable's intrinsic height at each visible child's
                // decorated top; both branches draw the same strip. After the loop, bottom and
                // position hold the values for the last visible child.
                for (int i = 0; i < childCount; i++) {
                    final View child = mRecyclerView.getChildAt(i);
                    int top = lm.getDecoratedTop(child);
                    position = mRecyclerView.getChildAdapterPosition(child);
                    bottom = top;
                    if (position == 0) {
                        bottom += mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    } else {
                        bottom += mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                    bottom = lm.getDecoratedBottom(child);
                }
                // Applies only when the last visible child is the adapter's last item. The closing
                // divider then stretches from one divider height above that child's decorated
                // bottom down to the list's height. For example, with a bottom of 600, a height of
                // 800 and a divider of 2, it covers 598 to 800.
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null && position == mRecyclerView.getAdapter().getItemCount()
                        - 1) {
                    int top = bottom - mDivider.getIntrinsicHeight();
                    if (bottom < mRecyclerView.getHeight()) {
                        bottom = mRecyclerView.getHeight();
                    }
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView mRecyclerView, RecyclerView.State state) {
                int position = mRecyclerView.getChildAdapterPosition(view);
                if (position == 0 && mRecyclerView != null && mRecyclerView.getAdapter() != null && position == mRecyclerView.getAdapter()
                        .getItemCount() - 1) {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, mDivider.getIntrinsicHeight());
                } else if (position == 0) {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);
                } else if (mRecyclerView != null && mRecyclerView.getAdapter() != null && position == mRecyclerView.getAdapter().getItemCount()
                        - 1) {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, mDivider.getIntrinsicHeight());
                } else {
                    outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);
                }
            }
        };

        mAdapterTaskList = new SlkTaskListAdapter(getActivity(),mTaskType);

        if (mAdapterTaskList != null) {
            mAdapterTaskList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),mStatus,"",0);
                    // Rows without task info are ignored. Rows missing a status or taskId show a
                    // server-data error toast instead of opening anything.
                    if (mAdapterTaskList != null && mAdapterTaskList.getItem(position) != null) {
                        ShipmentMonitoringTaskInfo item = mAdapterTaskList.getItem(position).getShipmentShipInfo();
                        if (item==null){
                            return;
                        }

                        // 数据数异常
                        if(StringUtils.isEmpty(item.status) || StringUtils.isEmpty(item.taskId)){
                            Toast.makeText(getContext(),R.string.notification_server_error_data,Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // For handled, pending and forwarded statuses, oldFlag picks the old
                        // detail screen, which is started from this fragment so its result comes
                        // back to onActivityResult. Otherwise the new detail screen opens.
                        // Statuses not listed do nothing.
                        switch (item.status){
                            case "WAIT_BOOKING":
                            case "WAIT_HANDLE":
                            case "REFUSED":
                            case "RETURN":
                            case "HAS_FORWARD":
                            case "HAS_DONE":
                            case "HANDLED":
                                if(item.oldFlag){
                                    ShipmentMonitoringTaskDetailOldActivity.start(SlkTaskListFragment.this,item.getId());
                                }else{
                                    SlkTaskDetailActivity.start(getActivity(),
                                            item.getId(),mSrcCode,mTaskType);
                                }
                                break;
                            case "UNLINKED":
                                onClickFailed(getString(R.string.apc_unlink_warning));
                                break;
                            case "UN_RISK_CONTROL":
                                onClickFailed(getString(R.string.apc_norisk_warning));
                                break;
                            // Expired and canceled tasks only show a warning when oldFlag is set;
                            // otherwise they open the new detail screen like the statuses above.
                            case "EXPIRED":
                                if(item.oldFlag){
                                    onClickFailed(getString(R.string.message_shipment_order_expired_warning));
                                }else{
                                    SlkTaskDetailActivity.start(getActivity(),
                                            item.getId(),mSrcCode,mTaskType);
                                }
                                break;
                            case "CANCELED":
                                if(item.oldFlag){
                                    onClickFailed(getString(R.string.message_shipment_order_canceld_warning));
                                }else{
                                    SlkTaskDetailActivity.start(getActivity(),
                                            item.getId(),mSrcCode,mTaskType);
                                }
                                break;
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    return false;
                }
            });
        }
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnLoadMoreListener(this);

    }

    /**
     * Created on first use and then reused, so repeated warnings replace the text of one dialog
     * rather than stacking new ones.
     */
    DialogConfirm mClickFailedDialog = null;

    /**
     * Always returns true. The text is updated before the visibility check, so a dialog that is
     * already showing still shows the latest message.
     */
    private boolean onClickFailed(String message) {
        if (mClickFailedDialog == null) {
            mClickFailedDialog = new DialogConfirm(getContext());
            mClickFailedDialog.setCancelable(false);// 点击外部不能取消
            mClickFailedDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int button) {

                }
            });
            mClickFailedDialog.setConfirmLabel(getString(R.string.action_ok));
            // An empty cancel label, together with the empty click listener, leaves only an OK
            // button that just dismisses.
            mClickFailedDialog.setCancelLabel("");
        }
        mClickFailedDialog.setTextContent(message);
        if (!mClickFailedDialog.isShowing()) {
            mClickFailedDialog.show();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * 处理详情页返回的任务状态变化
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        // ActivityResultHelper decides whether the result carries a status change; a null passer
        // means nothing changed. String.valueOf makes a null changeStateTo become "null", which
        // matches no case.
        TaskGoodStatusChangePasser changePasser = ActivityResultHelper.getResultTask(resultCode, data);
        if (changePasser != null) {
            // 各种状态的回调
            switch (String.valueOf(changePasser.changeStateTo)) {
                // Done or rejected tasks leave the to-do list, so the page is reloaded from page 0
                // and the host is told a local change happened. Other pages ignore these results.
                case "opt_done":
                case "opt_reject":
                    // 如果是已处理,已拒绝，把REFUSED，HANDLED的的都反馈给界面刷新掉
                    if (isDealingPage()) {
                        onRefresh();
                        if (getTaskTotalCountCallback() != null) {
                            getTaskTotalCountCallback().onTaskTotalLocalOptCallback();
                        }
                    }
                    break;
                // A forwarded task is marked in place in the adapter by taskId, with no reload.
                case "opt_forward":
                    // 转发的任务，直接转发成功了之后，直接显示转发成功了，不用刷新界面
                    if (isDealingPage() && mAdapterTaskList != null) {
                        mAdapterTaskList.forwardTask(changePasser.taskId);
                    }
                    break;
                case "opt_uploading":
                    // 正在上传中...
                    if (isDealingPage() && mAdapterTaskList != null) {
                        // The map may still be null if no load has filled it yet, so it is created
                        // here.
                        if (mUploadingStatusInfoHashMap == null) {
                            mUploadingStatusInfoHashMap = new HashMap<>();
                        }
                        // 存储内存map
                        mUploadingStatusInfoHashMap.put(changePasser.taskId, changePasser.convert(mUploadingStatusInfoHashMap.get(changePasser.taskId)));
                        // 找到对应的link的position，通知更新
                        mAdapterTaskList.uploadingTask(changePasser.taskId, changePasser.uploadCount, changePasser.totalCount);
                    }
                    break;
            }
        }
    }

    public void refreshData() {
        onRefresh();
    }

    @Override
    protected boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    protected void onCallRefreshAction() {
        super.onCallRefreshAction();
        onLoadShipmentMonitoringTaskAction();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and kept, so every analytics event from this fragment uses the same page
        // name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OneTouchList");
        }
        return mPageTrackInfo;
    }

    // 加载托运任务列表
    public void onLoadShipmentMonitoringTaskAction() {
        new LoadShipmentMonitoringTask().execute(2);
    }

    /**
     * The spinner is shown before the request and hidden in bindContentControl. A request
     * exception yields a null envelope plus a toast, and bindContentControl then treats that null
     * as an empty first page or a failed next page.
     */
    protected class LoadShipmentMonitoringTask extends AsyncTask<Void, Void, TaskGoodsListEnvelope> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mSwipeRefreshLayout != null && !isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected TaskGoodsListEnvelope doInBackground(Void... params) {
            try {
                // Upload progress is loaded only once, only for the to-do page, and only if
                // onTaskStatusResult has not already created the map. A failure here is only
                // logged, and the list still loads.
                if (mUploadingStatusInfoHashMap == null && isDealingPage()) {
                    mUploadingStatusInfoHashMap = BizGoodsMonitor.getInstance().getTaskUploadingStatusInfoHashMap(getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TaskGoodsListEnvelope taskListEnvelope = null;
            try {
                if(StringUtil.isEmptyOrNull(mSrcCode)){
                    mSrcCode = RiskManagerContext.SRC_CODE;
                }
                if(StringUtil.isEmptyOrNull(mTaskType)){
                    mTaskType = RiskManagerContext.TASK_TYPE;
                }

                taskListEnvelope = BizSlk.getInstance().getGoodCheckTaskListTodo(mStatus,
                        mSrcCode,
                        mTaskType,
                        mPageIndex,
                        mPageSize);
            } catch (Exception e) {
                // onProgressUpdate runs on the UI thread, which is why the error toast is shown
                // through publishProgress rather than from this background thread.
                publishProgress();//显示数据异常
            }

            return taskListEnvelope;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Toast.makeText(getContext(),R.string.notification_server_error_data,Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(TaskGoodsListEnvelope taskGoodsListEnvelope) {
            super.onPostExecute(taskGoodsListEnvelope);

            // Results that arrive after the activity has gone or is finishing are dropped, so no
            // views are touched.
            if (getActivity() != null && !getActivity().isFinishing()) {
                bindContentControl(taskGoodsListEnvelope);
            }
        }
    }

    /**
     * Builds row view models and lets the adapter prepare each one. Null entries are skipped, so
     * the result can be shorter than the input.
     */
    public ArrayList<AdapterShipmentMonitoringTaskListItemViewModel> render(List<ShipmentMonitoringTaskInfo> results) {
        ArrayList<AdapterShipmentMonitoringTaskListItemViewModel> arrayList = new ArrayList<>();

        for (ShipmentMonitoringTaskInfo info : results) {
            if (info != null) {
                AdapterShipmentMonitoringTaskListItemViewModel itm;
                if (isDealingPage()) {
                    TaskOptLocalSessionInfo optLocalSessionInfo = null;
                    if (mUploadingStatusInfoHashMap != null) {
                        // Progress is looked up by taskId first. The taskNumber fallback is kept
                        // only when the entry's isTaskIdTaskNum flag is set. For example, an entry
                        // stored under "T1" matches a task whose taskNumber is "T1" only if that
                        // flag is true.
                        optLocalSessionInfo = mUploadingStatusInfoHashMap.get(info.taskId);
                        if (optLocalSessionInfo == null) {
                            optLocalSessionInfo = mUploadingStatusInfoHashMap.get(info.taskNumber);
                            if (optLocalSessionInfo != null && !optLocalSessionInfo.isTaskIdTaskNum) {
                                optLocalSessionInfo = null;
                            }
                        }
                    }
                    // 获取队列任务
                    itm = new AdapterShipmentMonitoringTaskListItemViewModel(info, optLocalSessionInfo);
                } else {
                    itm = new AdapterShipmentMonitoringTaskListItemViewModel(info, null);
                }
                mAdapterTaskList.renderVm(itm);
                arrayList.add(itm);
            }
        }
        return arrayList;
    }

    /**
     * Implemented by the host. It gets the total count after each first-page bind (0 when empty),
     * the raw envelope after a non-empty first page, and a signal after a done or reject result on
     * the to-do page.
     */
    public interface OnTaskTotalCountCallback {

        void onTaskTotalCountCallback(int totalCount);

        void onTaskLoadFinishTask(TaskGoodsListEnvelope envelope);

        void onTaskTotalLocalOptCallback();
    }


    private OnTaskTotalCountCallback getTaskTotalCountCallback() {
        if (mTaskTotalCountCallback == null) {
        }
        return mTaskTotalCountCallback;
    }

    public void bindContentControl(TaskGoodsListEnvelope taskGoodsListEnvelope) {
        // Cleared on the list activity once the first result of any kind arrives.
        if (getActivity() != null && getActivity() instanceof SlkTaskListActivity) {
            ((SlkTaskListActivity) getActivity()).setWindowsBackGroundNull();
        }

        if (mRecyclerView != null) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // 是否是第一页
            if (mPageIndex == 0) {
                if (taskGoodsListEnvelope == null || taskGoodsListEnvelope.resultList == null || taskGoodsListEnvelope.totalNumber <= 0) {
                    setArray(null);
                    mTotalFavorCount = 0;
                } else {
                    mTotalFavorCount = taskGoodsListEnvelope.totalNumber;
                    int currentPageCount = taskGoodsListEnvelope.resultList.size();
                    mRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, currentPageCount);
                    setArray(render(taskGoodsListEnvelope.resultList));
                    if (mTaskTotalCountCallback != null) {
                        mTaskTotalCountCallback.onTaskLoadFinishTask(taskGoodsListEnvelope);
                    }
                }
                // 其他界面监听
                if (getTaskTotalCountCallback() != null) {
                    getTaskTotalCountCallback().onTaskTotalCountCallback(mTotalFavorCount);
                }
            } else {
                // 代表加载更多数据
                if (taskGoodsListEnvelope != null && taskGoodsListEnvelope.resultList != null) {
                    int currentPageCount = taskGoodsListEnvelope.resultList.size();
                    mRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, currentPageCount);
                    if (mAdapterTaskList != null) {
                        mAdapterTaskList.addArrayList(render(taskGoodsListEnvelope.resultList));
                    }
                } else {
                    if (mPageIndex > 0) {
                        mPageIndex--;
                    }
                    mRecyclerView.onLoadError(mPageIndex);
                }
            }

            // flag重置
            isUpPulling = false;
            isDownPulling = false;
        }
    }

    /**
     * The adapter is attached on the first bind rather than in initControl, so the list stays
     * without an adapter until the first result. A null list is passed straight to setArrayList.
     */
    private void setArray(ArrayList<AdapterShipmentMonitoringTaskListItemViewModel> taskListItemViewModelArrayList) {
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapterTaskList);
        }
        mAdapterTaskList.setArrayList(taskListItemViewModelArrayList);
    }
}
