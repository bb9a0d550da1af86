/*
 * Base screen for a task detail page that connects a presenter and a controller built by
 * subclasses to one detail view and two lazily inflated fallback views. On setup it reads the task
 * id, builds the presenter, then builds the controller from that presenter, and posts the first
 * load. The presenter reports back through render, renderEmpty, renderError and renderDefault.
 * Each of these goes through a cached view adapter to produce a TaskDetailViewModel. render then
 * picks which of the detail, empty or error views is visible and may schedule a one-time tips
 * popup. Swipe refresh and the error view's tip both call reload, and onDestroy releases and
 * clears the presenter and controller.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.SLKTaskDetailView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TaskDetailViewModel;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * SLK任务详情页Activity基类
 */
public abstract class BaseActivitySLKTaskDetail<P extends ITaskDetailConcat.ITaskDetailPresent, C extends ITaskDetailConcat.ITaskDetailController, K>
        extends ActivityParentSecondary
        implements ITaskDetailConcat.ITaskDetailV<K>,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {


    public static final String _LOGIN_ID = "login_id";

    public static final String _TOKEN = "token";

  /**
   * Intent extra key for the task id read in initBodyControl; when the extra is missing or empty,
   * the "tid" query parameter of the intent's data URI is used instead.
   */
  public static final String _TASK_ID = "task_id";

    /**
     * 是否展示了提示
     */
    public static final String TIPS_SHOWDED = "TIPS_SHOWDED";

    /**
     * 详情页面的Present
     */
    protected P mPresent;

    /**
     * 详情页面的控制器(用户操作)
     */
    protected C mController;



    /**
     * 详情页面内容展示视图
     */
    protected SLKTaskDetailView mDetailView;

    /**
     * 异常或空结果下的刷新视图
     */
    protected SwipeRefreshLayout mEmptyRefreshV;


    /**
     * Stub for the empty-result layout, inflated at most once into mEmptyRefreshV; a ViewStub
     * can't be inflated twice, so the null check on mEmptyRefreshV guards that call.
     */
    protected ViewStub mEmptyVsb;

    /**
     * Error视图
     */
    protected View mErrorV;


    /**
     * Stub for the network error layout, inflated into mErrorV the first time an error or unknown
     * type is rendered.
     */
    protected ViewStub mErrorVsb;

    protected Intent mActivityResultIntent;


    /**
     * 是否展示了任务提示
     */
    private boolean mShowTips = false;

    /**
     * Created on first call and the same instance is returned afterwards, so callers can add
     * extras across several calls.
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }

    /**
     * Cached result of buildViewAdapter, filled by getViewAdapter.
     */
    private ITaskDetailConcat.ITaskDetailViewAdapter<K> mViewAdapter;


    @Override
    public final void render(TaskDetailViewModel detail) {
        setActivityNavTitle(detail.getTitle());

        // Type 0 shows the detail content, 1 the empty view and 2 the network error view; any
        // other value hides all three.
        switch (detail.getType()) {
            case 0:
                /* 主视图加载数据 */
                mDetailView.render(detail);
                showDetailView();

                break;

            case 1:
                showEmptyView();

                break;

            case 2:
                showNetworkErrorView();

                break;

            // Unknown types leave every view hidden, but still inflate the error view so it exists
            // with its refresh click listener before it is set to GONE.
            default:
                mDetailView.setVisibility(View.INVISIBLE);

                if (mEmptyRefreshV != null) {
                    mEmptyRefreshV.setVisibility(View.GONE);
                }

                if (mErrorV == null) {
                    mErrorV = mErrorVsb.inflate();
                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }

                mErrorV.setVisibility(View.GONE);
                break;

        }
        // The tips popup is shown at most once per activity, also after recreation since mShowTips
        // is saved and restored; the flag is set before the delayed post, so renders during the
        // 300 ms wait don't queue a second popup.
        if (!mShowTips && detail.isShowTips()) {
            mShowTips = true;
            final String title = detail.getTipsTitle();
            final String content = detail.getTipsContent();

            mDetailView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed run can fire after finish() was called, so it does nothing then.
                    if (!isFinishing()) {
                        showTips(title, content);
                    }
                }
            }, 300L);
        }
    }


    @Override
    public void showTips(String title, String content) {
        if (!isFinishing()) {
            ViewGroup container = mDetailView;

            final View orderTimeView = mDetailView.getTextViewOrderTime();

            orderTimeView.measure(0, 0);
            View tipsView = LayoutInflater.from(this).inflate(R.layout.view_factory_detail_order_time_tips, container, false);
            TextView tagsV = (TextView) tipsView.findViewById(R.id.input_tv);
            tagsV.setText(content);

            tipsView.measure(0, 0);
            // The popup takes the order-time view's laid-out width and is not focusable, so it
            // does not take input, and with a background set it closes on an outside touch.
            PopupWindow popupWindow = new PopupWindow(tipsView, orderTimeView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);

            tipsView.setAlpha(0.85f);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            // Subtraction binds tighter than the shift, so this is half the free width: a 1080 px
            // container and a 600 px measured tip give x = 240, centring the popup horizontally.
            int x = container.getWidth() - tipsView.getMeasuredWidth() >> 1;

            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            try {
                // The y offset places the popup the order-time view's height above the container's
                // bottom edge; showAtLocation can throw, for example when the window token is no
                // longer valid, so failures are reported to the monitor instead of crashing.
                popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, x, container.getHeight() - orderTimeView.getHeight());
            } catch (Exception e) {
                AliMonitorConfig.unexceptedAction("activity_task_detail_show_tips_location_error");
                e.printStackTrace();
            }
        }
    }


    /**
     * Called once from initBodyControl with the presenter just built, so the controller can act on
     * it.
     */
    protected abstract C getController(P pr);

    /**
     * 显示主要的详情界面
     */
    private void showDetailView() {
        mDetailView.setVisibility(View.VISIBLE);
        if (mEmptyRefreshV != null) {
            mEmptyRefreshV.setVisibility(View.GONE);
        }
        if (mErrorV != null) {
            mErrorV.setVisibility(View.GONE);
        }
    }

    /**
     * 展示内容为空或者异常的情况下
     */
    private void showEmptyView() {


        mDetailView.setVisibility(View.INVISIBLE);

        // The first empty render inflates the stub, sets the refresh colours and makes this
        // activity the swipe listener, so a pull calls onRefresh and reloads.
        if (mEmptyRefreshV == null) {
            mEmptyRefreshV = (SwipeRefreshLayout) mEmptyVsb.inflate();
            mEmptyRefreshV.setColorSchemeResources(R.color.color_standard_B1_4);
            mEmptyRefreshV.setOnRefreshListener(this);
        }

        mEmptyRefreshV.setVisibility(View.VISIBLE);
        if (mErrorV != null) {
            mErrorV.setVisibility(View.GONE);
        }

    }

    /**
     * 服务器断网的情况
     */
    private void showNetworkErrorView() {


        mDetailView.setVisibility(View.INVISIBLE);

        if (mEmptyRefreshV != null) {
            mEmptyRefreshV.setVisibility(View.GONE);
        }

        if (mErrorV == null) {
            mErrorV = mErrorVsb.inflate();
            mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
        }

        mErrorV.setVisibility(View.VISIBLE);
    }


    /**
     * Receives the task id from the intent extra or the "tid" query parameter; it may be null or
     * empty when neither is present.
     */
    protected abstract P getPresent(String sorderId);


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Presenter and controller release their own resources first, then onRelease drops the
        // references so later posted runnables and reload see null and do nothing.
        if (mPresent != null) {
            mPresent.onRelease();
        }
        if (mController != null) {
            mController.onRelease();
        }

        onRelease();
    }

    @Override
    public final void onRelease() {
        mPresent = null;
        mController = null;
    }

    @Override
    public void showLoading() {
        showDialogLoading(false);


    }

    @Override
    public void hideLoading() {
        dismissDialogLoading();
    }


    @Override
    public void renderDefault() {
        render(getViewAdapter().buildDefaultViewModel());
    }

    @Override
    public void renderEmpty() {
        render(getViewAdapter().buildEmptyViewModel());
    }

    @Override
    public void renderError() {
        render(getViewAdapter().buildErrorViewModel());
    }

    /**
     * 用数据模型数据显示到界面上
     *
     * @param detail               任务详情数据模型
     * @param hasBeenStoredLocally 是否已存储在本地
     */
    @Override
    public void render(K detail, boolean hasBeenStoredLocally) {
        // Presenter results go through the adapter, so subclasses decide how their model type K
        // becomes a TaskDetailViewModel.
        render(getViewAdapter().buildViewModel(detail, hasBeenStoredLocally));
    }

    /**
     * Builds the adapter on first use and caches it; a null result from buildViewAdapter is
     * retried on the next call.
     */
    public ITaskDetailConcat.ITaskDetailViewAdapter<K> getViewAdapter() {
        if (mViewAdapter == null) {
            mViewAdapter = buildViewAdapter();
        }
        return mViewAdapter;
    }

    public abstract ITaskDetailConcat.ITaskDetailViewAdapter<K> buildViewAdapter();

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        /* 参数校验  */
        if (getIntent() != null && !this.getIntent().hasExtra(_TASK_ID)) {

        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        mDetailView = (SLKTaskDetailView) findViewById(R.id.slk_task_detail_v);
        mEmptyVsb = (ViewStub) findViewById(R.id.shipment_task_detail_empty_v);
        mErrorVsb = (ViewStub) findViewById(R.id.shipment_task_detail_error_v);

        // Lookup order: the _TASK_ID extra first, then the "tid" query parameter of the data URI
        // when the extra is absent or empty.
        String taskId = getIntent().getStringExtra(_TASK_ID);
        if(TextUtils.isEmpty(taskId) && getIntent().getData() != null){
            taskId = getIntent().getData().getQueryParameter("tid");
        }

        // Order matters: the controller is built from the presenter, and the detail view then
        // registers that controller as its observer.
        mPresent = getPresent(taskId);
        mController = getController(mPresent);

        mDetailView.registerObserver(mController);


        // The first load is posted to the UI message queue, so it runs after this setup returns;
        // the null check covers an activity released before the post runs.
        mDetailView.post(new Runnable() {
            @Override
            public void run() {
                if (mPresent != null) {
                    showDialogLoading();
                    mPresent.initial();
                }
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A missing key reads as false, in which case the tips can show again.
        mShowTips = savedInstanceState.getBoolean("hasShowTips");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // Kept across recreation so a restored page does not repeat the tips popup.
        outState.putBoolean("hasShowTips", mShowTips);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPresent.onResume();
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_slk_task_detail;

    }


    @Override
    public final PageTrackInfo getPageInfo() {
        // Delegates to the presenter, so it needs mPresent to be set and not yet released.
        return mPresent.getPageInfo();
    }


    @Override
    public final String getActivityNavTitle() {
        return getActivityTitle();
    }

    public abstract String getActivityTitle();

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * The activity is set as click listener on the error view's refresh tip, so a tap there
     * reloads.
     */
    @Override
    public void onClick(View v) {
        reload();
    }

    /**
     * Shows the loading dialog and restarts the presenter's initial load; does nothing once
     * onRelease has cleared mPresent.
     */
    protected final void reload() {
        if (mPresent != null) {
            showDialogLoading();
            mPresent.initial();
        }
    }

    @Override
    public void exit() {
        finishActivity();
    }


    /**
     * Default view models for subclass adapters: empty and error both build an error model and
     * differ only in their title string, the default one has an empty title, and render puts that
     * title in the navigation bar.
     */
    protected abstract class AbsViewAdapter implements ITaskDetailConcat.ITaskDetailViewAdapter<K> {
        @Override
        public TaskDetailViewModel buildDefaultViewModel() {
            return TaskDetailViewModel.newDefault("");
        }

        @Override
        public TaskDetailViewModel buildEmptyViewModel() {
            return TaskDetailViewModel.newError(getString(R.string.shipment_goods_task_empty_title));
        }

        @Override
        public TaskDetailViewModel buildErrorViewModel() {
            return TaskDetailViewModel.newError(getString(R.string.shipment_goods_task_error_title));
        }
    }
}
