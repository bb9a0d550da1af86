/*
 * Lists goods monitoring tasks saved locally with no linked order, ordered by modification date,
 * and lets the user refresh, open or delete them. Loading runs through PlatformSupport's async
 * work: startFetch reads every record, hands the records to the adapter, writes the count into the
 * action-bar title, and warns when BizGoodsNoOrderMonitor reports the limit. A long press stores
 * the task id in mDeleteTaskId and shows a shared confirm dialog whose positive button calls
 * removeTask. Results from the opened task screen go through onActivityResult into
 * onTaskStatusResult, which removes, patches or reloads a single row.
 */
package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.goods.adapter.NoOrderGoodsTaskListAdapter;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizSLKNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.NoOrderTaskLocalRecord;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.android.riskmanager.slk.activity.SlkTemplateHomeActivity;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

/**
 * 货物业务下，不关联订单的任务列表
 */
public class NoOrderGoodsTaskListActivity extends ActivityParentSecondary implements
    NoOrderGoodsTaskListAdapter.OnTaskClickListener,
    SwipeRefreshLayout.OnRefreshListener{

    /**
     * Request code that start launches this screen with, so the launcher can tell its results
     * apart.
     */
    public static final int _REQUEST_CODE=2001;

    /**
     * The id the delete dialog acts on. It is overwritten on every long press, so the shared
     * dialog always deletes the latest task.
     */
    private String              mDeleteTaskId;
    /**
     * Built on the first long press, reused afterwards, and dismissed in onDestroy.
     */
    private DialogConfirm       mDialogConfirm;
    private PageTrackInfo       mPageTrackInfo;
    private SwipeRefreshLayout  mSwipeRefreshLayout;
    private RecyclerViewExtended        mRecyclerViewExtended;
    private NoOrderGoodsTaskListAdapter mAdapter;
    /**
     * Reused across title updates to hold the coloured count that replaces the placeholder.
     */
    private SpannableStringBuilder mStringBuilder  = new SpannableStringBuilder();
    /**
     * Reused copy of the title template in which the placeholder gets replaced.
     */
    private SpannableStringBuilder mStringBuilder2 = new SpannableStringBuilder();
    /**
     * Title template containing a {size} placeholder, read from resources on first use and then
     * cached.
     */
    private String                      mTitleOrigin          = null;
    private LinearLayoutManager mLinearLayoutManager = null;

    /**
     * The divider paints and the s4 inset are set up in initBodyControl and read by the item
     * decoration on every draw.
     */
    private Paint n1_6dividePaint = null;
    private Paint b1_2dividePaint = null;
    private int   s4              = 0;

    /**
     * Opens the list with startActivityForResult under _REQUEST_CODE.
     */
    public static void start(Activity activity){
        Intent i = new Intent(activity, NoOrderGoodsTaskListActivity.class);
        activity.startActivityForResult(i, _REQUEST_CODE);
    }

    @Override
    public String getActivityNavTitle() {
        return this.getString(R.string.otp_pack_draft_title);
    }

    /**
     * Writes the draft count into the title by substituting the {size} placeholder. Only a count
     * of exactly 20 is styled. For example, size 20 turns the {size} span into a coloured "20"
     * through the spannable builders, while size 5 goes through a plain String.replace.
     */
    private void setTitleWithSize(int size) {
        if(size == 20) {
            mStringBuilder.clear();
            mStringBuilder.append(String.valueOf(size));
            mStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_standard_F2_3)), 0, mStringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(mTitleOrigin == null) {
                mTitleOrigin = getString(R.string.otp_pack_draft_title_with_size);
            }
            mStringBuilder2.clear();
            mStringBuilder2.append(mTitleOrigin);
            // The placeholder is six characters long, so index + 6 is the end of the replaced
            // range.
            int index = mTitleOrigin.indexOf("{size}");
            getSupportActionBar().setTitle(mStringBuilder2.replace(index, index + 6, mStringBuilder));
        }else{
            if(mTitleOrigin == null) {
                mTitleOrigin = getString(R.string.otp_pack_draft_title_with_size);
            }
            getSupportActionBar().setTitle(mTitleOrigin.replace("{size}", String.valueOf(size)));
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("taskGoodsDraftList", "f11");
        }
        return mPageTrackInfo;
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.act_shipment_monitoring_task_goods_no_order_list;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewExtended = (RecyclerViewExtended)findViewById(R.id.id_recycler_view);
        mRecyclerViewExtended.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        mAdapter = new NoOrderGoodsTaskListAdapter();
        mAdapter.setNoOrderName(getString(R.string.otp_task_goods_no_order_name));
        mAdapter.setTaskClickListener(NoOrderGoodsTaskListActivity.this);
        mRecyclerViewExtended.setAdapter(mAdapter);


        s4 = (int)getResources().getDimension(R.dimen.dimen_standard_s4);
        n1_6dividePaint = new Paint();
        n1_6dividePaint.setColor(getResources().getColor(R.color.color_standard_N1_6));
        b1_2dividePaint = new Paint();
        b1_2dividePaint.setColor(getResources().getColor(R.color.color_standard_B1_2));
        // Draws a divider along the decorated bottom of each visible child, chosen by view type.
        // Type 3 spans the full width in N1_6, type 4 starts at the s4 inset, and type 0 spans the
        // full width in B1_2. Other types get no line.
        mRecyclerViewExtended.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int childCount = mRecyclerViewExtended.getChildCount();
                int right = mRecyclerViewExtended.getWidth();
                View child;
                int position;
                int bottom;
                for (int i = 0; i < childCount; i++) {
                    child = mRecyclerViewExtended.getChildAt(i);
                    position = mRecyclerViewExtended.getChildAdapterPosition(child);
                    switch (mAdapter.getItemViewType(position)){
                        case 3:
                            bottom = mLinearLayoutManager.getDecoratedBottom(child);
                            c.drawLine(0, bottom, right, bottom, n1_6dividePaint);
                            break;
                        case 4:
                            bottom = mLinearLayoutManager.getDecoratedBottom(child);
                            c.drawLine(s4, bottom, right, bottom, n1_6dividePaint);
                            break;
                        case 0:
                            bottom = mLinearLayoutManager.getDecoratedBottom(child);
                            c.drawLine(0, bottom, right, bottom, b1_2dividePaint);
                            break;
                    }
                }
            }
        });

        // 加载本地草稿列表
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Initial load; pull-to-refresh reuses the same fetch.
                startFetch();
            }
        });
    }
    private void showFetchLoading() {
        mSwipeRefreshLayout.setRefreshing(true);
    }
    private void hideFetchLoading() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads the whole local list. The spinner is turned on here and off in onFinal; the records
     * are read in onDo and applied in onThen.
     */
    private void startFetch() {
        showFetchLoading();
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<ArrayList<NoOrderTaskLocalRecord>>() {

            @Override
            public ArrayList<NoOrderTaskLocalRecord> onDo() throws Exception {
                return BizSLKNoOrderMonitor.getInstance().getLocalNoOrderTasksByModifyDate();
            }

            @Override
            public void onThen(ArrayList<NoOrderTaskLocalRecord> localRecords) {
                mAdapter.refreshStashes(localRecords);
                // A null result counts as an empty list: the adapter receives null and the title
                // shows 0.
                setTitleWithSize(localRecords == null ? 0 : localRecords.size());
                // 草稿到达上限提示
                if(localRecords != null && BizGoodsNoOrderMonitor.getInstance().reachLimited(localRecords.size())) {
                    showReachLimitDialog();
                }
            }

            // Errors are ignored, leaving the previous list and title as they were.
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFinal() {
                hideFetchLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                // Cancellation follows isFinishing(), which ties these callbacks to the activity's
                // lifetime.
                return isFinishing();
            }
        });
    }

    /**
     * One-button warning, built fresh each time the limit is hit.
     */
    private void showReachLimitDialog(){
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setCustomTitle(getResources().getString(R.string.otp_warning));
        dialogConfirm.setTextContent(getResources().getString(R.string.otp_pack_draft_reach_limit));
        dialogConfirm.setConfirmLabel(getResources().getString(R.string.common_yes));
        dialogConfirm.show();
    }

    @Override
    public boolean onLongClick(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "show_delete", "", 0);
            if (mDialogConfirm == null) {
                mDialogConfirm = new DialogConfirm(this);
                mDialogConfirm.setCustomTitle(getResources().getString(R.string.otp_warning));
                mDialogConfirm.setTextContent(getResources().getString(R.string.otp_task_goods_no_order_stash_delete));
                mDialogConfirm.setCancelLabel(getResources().getString(R.string.common_no));
                mDialogConfirm.setConfirmLabel(getResources().getString(R.string.common_yes));
                mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int whichDialogBtn) {
                        // Reads mDeleteTaskId at click time rather than capturing taskId, because
                        // this listener is created only on the first long press.
                        if (whichDialogBtn == DialogInterface.BUTTON_POSITIVE) {
                            removeTask(mDeleteTaskId);
                        } else {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "cancel_delete", "", 0);
                        }
                    }
                });
            }
            mDeleteTaskId = taskId;
            mDialogConfirm.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (mDialogConfirm != null) {
            mDialogConfirm.dismiss();
        }
    }

    /**
     * Deletes in the background but removes the row at once, so the title count comes from the
     * adapter without waiting for storage.
     */
    public void removeTask(String taskId){
        if(!TextUtils.isEmpty(taskId)){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "delete", "", 0);
            BizGoodsNoOrderMonitor.getInstance().asyncDelete(String.valueOf(taskId));
            mAdapter.removeTask(taskId);
            setTitleWithSize(mAdapter.getStashSize());
        }
    }

    @Override
    public void onClick(String taskId, String taskName) {
        if(!TextUtils.isEmpty(taskId)){
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "click", "", 0);
            SlkTemplateHomeActivity.startSelfCreateTask(this, taskId, taskName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded, whatever requestCode it carries.
        onTaskStatusResult(requestCode, resultCode, intent);
    }


    /**
     * Rereads one record from local storage and swaps it into the adapter; it also clears the
     * refresh spinner when done.
     */
    public void refreshTask(final String taskId){
        PlatformSupport.getAsyncWork().startNetwork(new IAsyncWork.Task<NoOrderTaskLocalRecord>() {
            @Override
            public NoOrderTaskLocalRecord onDo() throws Exception {
                return BizSLKNoOrderMonitor.getInstance().fetchTask(taskId);
            }

            @Override
            public void onThen(NoOrderTaskLocalRecord localRecord) {
                mAdapter.refreshTask(taskId, localRecord);
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFinal() {
                hideFetchLoading();
            }

            @Override
            public boolean isCallbackCanceled() {
                return isFinishing() || mAdapter == null;
            }
        });
    }

    /**
     * The continuation result is set before the switch, whether or not a passer was found, so this
     * screen passes the outcome on to its own caller.
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent intent) {
        TaskGoodStatusChangePasser taskPasser = ActivityResultHelper.getResultTask(resultCode, intent);
        Intent intentNext = new Intent();
        ActivityResultHelper.setResultContinue(this, intentNext, taskPasser);
        if (taskPasser != null) {
            // String.valueOf turns a null state into "null", which falls to default. "opt_done"
            // removes the row and closes the list, "opt_stash_updating" patches the name and time
            // in place, and any other state reloads that task from storage.
            switch (String.valueOf(taskPasser.changeStateTo)) {
                case "opt_done":
                    if(mAdapter != null) {
                        mAdapter.removeTask(taskPasser.taskId);
                    }
                    finishActivity();
                    break;
                case "opt_stash_updating":
                    if(mAdapter != null) {
                        mAdapter.refreshTask(taskPasser.taskId, taskPasser.name, taskPasser.time);
                    }
                    break;
                default:
                    this.refreshTask(taskPasser.taskId);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        startFetch();
    }
}
