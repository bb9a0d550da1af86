/*
 * Shows a list of partners for a task and lets the user choose one to forward the task to. The
 * screen is launched with start(), which passes the task id, source code and task type as extras.
 * initRuntimeEnv reads them, and initBodyControl builds the list, the empty view and the swipe
 * layout, then starts the first load. GetParnerListTask fetches partners off the main thread and
 * hands the result to setColleagueData, or to emptyView when nothing comes back. Pull-to-refresh
 * stays disabled until the first load finishes, so that load shows a blocking dialog and later
 * loads show the swipe spinner.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.riskmanager.slk.adapter.SLKPartnerAdapter;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;
import com.alibaba.android.riskmanager.slk.sdk.pojo.PartnerListModel;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutFixConflict;

public class SLKTaskGoodForwardSelectPartnerActivity extends ActivityParentSecondary {
    /**
     * These three fields default to empty strings and stay so unless initRuntimeEnv finds a
     * task_id extra; tapping a partner passes them on to the next screen.
     */
    public String mSrcCode = "";
    public String mTaskType = "";
    public static final String _TASK_ID = "task_id";
    public String mTaskId = "";

    /**
     * The caller receives this screen's result under this request code.
     */
    public static final int REQUEST_CODE = 4;
    private SwipeRefreshLayoutFixConflict mSwipeRefreshLayout;
    protected LinearLayoutManager mLinearLayoutManager;
    private RecyclerViewExtended mRecyclerViewExtended;
    private SLKPartnerAdapter mSLKColleagueAdapter;

    private TextView mEmptyViewText;
    private View mEmptyView;
    private PartnerInfo mPartnerInfo;

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_task_goods_select_partner;
    }

    @Override
    public final String getActivityNavTitle() {
        return getString(R.string.otp_forward_to_colleague);
    }

    @Override
    public void onNavIconLeftClickAction() {
        // Calls the superclass back handling directly instead of this class's onBackPressed, so a
        // toolbar click logs only "backClick" and not "backPress" as well.
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backClick", "", 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "backPress", "", 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opens the screen for a result, so the calling activity gets control back when it closes.
     */
    public static void start(Activity activity, String taskID, String srcCode, String taskType) {


        Intent intent = new Intent(activity, SLKTaskGoodForwardSelectPartnerActivity.class);
        intent.putExtra(_TASK_ID, taskID);

        intent.putExtra("taskType", taskType);
        intent.putExtra("srcCode", srcCode);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            // Without a task_id extra nothing is read, and all three fields keep their empty
            // defaults.
            if (getIntent() != null && getIntent().hasExtra(_TASK_ID)) {
                mTaskId = getIntent().getStringExtra(_TASK_ID);

                // Each value comes from the extra first, then from the query parameter of the
                // intent's data URI, and falls back to an empty string.
                if (getIntent().hasExtra("srcCode")) {
                    mSrcCode = getIntent().getStringExtra("srcCode");
                } else {
                    if (getIntent().getData().getQueryParameter("srcCode") != null) {
                        mSrcCode = getIntent().getData().getQueryParameter("srcCode");
                    } else {
                        mSrcCode = "";
                    }
                }

                if (getIntent().hasExtra("taskType")) {
                    mTaskType = getIntent().getStringExtra("taskType");
                } else {
                    if (getIntent().getData().getQueryParameter("taskType") != null) {
                        mTaskType = getIntent().getData().getQueryParameter("taskType");
                    } else {
                        mTaskType = "";
                    }
                }


                // Copies both values into static fields of RiskManagerContext, where other code
                // can read them.
                RiskManagerContext.SRC_CODE = mSrcCode;
                RiskManagerContext.TASK_TYPE = mTaskType;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        this.mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.colleague_rv);
        this.mLinearLayoutManager = new LinearLayoutManager(this);
        this.mRecyclerViewExtended.setLayoutManager(this.mLinearLayoutManager);

        final Drawable mDivider = this.getResources().getDrawable(R.drawable.divider_recyclerview);
        RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                int childCount = parent.getChildCount();
                int top = 0;
                int bottom = 0;
                int position = 0;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    top = layoutManager.getDecoratedTop(child);
                    position = parent.getChildAdapterPosition(child);
                    bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                    // After the loop, bottom and position describe the last visible child.
                    bottom = layoutManager.getDecoratedBottom(child);
                }

                // When the last visible child is the adapter's last item, a closing divider is
                // drawn under it and stretched to the list's bottom edge. For example, with a 2 px
                // divider, a last child ending at 500 and a list 800 tall, the bounds run from 498
                // to 800.
                if (parent != null && parent.getAdapter() != null && (position == parent.getAdapter().getItemCount() - 1)) {
                    top = bottom - mDivider.getIntrinsicHeight();
                    if (bottom < parent.getHeight()) {
                        bottom = parent.getHeight();
                    }
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        };

        // 增加动画管理
        mRecyclerViewExtended.setItemAnimator(new DefaultItemAnimator());
        // 添加分割线
        mRecyclerViewExtended.addItemDecoration(mItemDecoration);

        // Hands this activity to the seller extension for its login authority check before any
        // data loads.
        OneTouchSellerExt.getInstance().checkLoginAuthority(SLKTaskGoodForwardSelectPartnerActivity.this);

        mEmptyView = findViewById(R.id.layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(this.getResources().getString(R.string.common_noitem));


        mSwipeRefreshLayout = (SwipeRefreshLayoutFixConflict) findViewById(R.id.colleague_srl);
        // Pull-to-refresh stays disabled until GetParnerListTask finishes once; onPreExecute uses
        // this flag to decide whether to show the working dialog.
        mSwipeRefreshLayout.setEnabled(false);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_4);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getPartnerList();
                    }
                }
        );

        getPartnerList();
    }

    @Override
    protected void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Starts a load only if one is not already shown as refreshing, then turns the spinner on.
        if (this.mSwipeRefreshLayout.isRefreshing() == false) {
            getPartnerList();
            this.mSwipeRefreshLayout.setRefreshing(true);
        }

    }


    /**
     * Clears any shown rows by giving the adapter an empty model, then shows the no-item view.
     */
    private void emptyView() {
        if (mSLKColleagueAdapter != null) {
            mSLKColleagueAdapter.setPartnerInfoList(new PartnerListModel());
            mSLKColleagueAdapter.notifyDataSetChanged();
        }
        this.mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is created and attached on the first non-empty result, and later loads reuse it.
     * Each load replaces the whole list.
     */
    private void setColleagueData(PartnerListModel partnerListModel) {

        if (mSLKColleagueAdapter == null) {
            mSLKColleagueAdapter = new SLKPartnerAdapter();
            mSLKColleagueAdapter.setOnItemClick(new SLKPartnerAdapter.OnItemClick() {
                @Override
                public void onItemClick(PartnerInfo partnerInfo) {
                    // A tap opens the forward-to-colleague screen with the task id, source code,
                    // task type and the chosen partner.
                    if (partnerInfo != null) {
                        SLKTaskGoodForwardToColleagueActivity.start(
                                SLKTaskGoodForwardSelectPartnerActivity.this,
                                mTaskId,
                                mSrcCode,
                                mTaskType,
                                partnerInfo);
                    }
                }
            });
            mRecyclerViewExtended.setAdapter(mSLKColleagueAdapter);
        }
        mSLKColleagueAdapter.setPartnerInfoList(partnerListModel);
        mSLKColleagueAdapter.notifyDataSetChanged();
    }


    public void requestForward() {
    }


    private class GetParnerListTask extends AsyncTask<String, Void, PartnerListModel> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layout is still disabled only before the first load completes, so only that load
            // shows the working dialog.
            if (mSwipeRefreshLayout.isEnabled() == false) {
                showDialogWorking("", false);
            }
        }

        @Override
        protected PartnerListModel doInBackground(String... params) {
            // Runs off the main thread, and its result goes straight to onPostExecute.
            return BizSlk.getInstance().getPartnerUserList();
        }

        @Override
        protected void onPostExecute(PartnerListModel partnerListModel) {
            super.onPostExecute(partnerListModel);

            // If the activity is finishing, the result is dropped and no views are touched.
            if (isFinishing() == true) {

            } else {
                dismissDialogLoading();
                // Enables pull-to-refresh after the first load and stops any running spinner.
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                // A null model and an empty model both lead to the empty view.
                if (partnerListModel != null && partnerListModel.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    setColleagueData(partnerListModel);
                } else {
                    emptyView();
                }

            }


        }
    }

    private void getPartnerList() {

        // Each call makes a new task instance.
        GetParnerListTask mGetParnerListTask = new GetParnerListTask();
        mGetParnerListTask.execute(2, new String[0]);
    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Creates the tracking info once and returns the same object on later calls; the back
        // handlers use its page name when they log events.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TaskGoodForwardSelectPartner", "TGFSP01", "");
        }
        return mPageTrackInfo;
    }


}
