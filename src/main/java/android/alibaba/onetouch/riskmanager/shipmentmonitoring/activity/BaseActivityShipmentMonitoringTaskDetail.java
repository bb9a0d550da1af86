/*
 * Abstract base activity for a shipment task detail screen built from a presenter P, a controller
 * C built from that presenter, and a view adapter that turns detail data K into a
 * TaskDetailViewModel. initBodyControl resolves the task id, creates the presenter and then the
 * controller, and registers the controller with the detail view. It then posts the first load.
 * render shows the detail view, a lazily inflated pull-to-refresh empty view or an error view,
 * depending on the model's type. Pull-to-refresh and the error view's refresh tip both call
 * reload. A one-time tips popup is guarded by a flag kept in instance state, and onDestroy
 * releases the presenter and controller before clearing both fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentTaskDetailView;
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

@Deprecated
public  abstract  class  BaseActivityShipmentMonitoringTaskDetail<P extends ITaskDetailConcat.ITaskDetailPresent , C extends ITaskDetailConcat.ITaskDetailController, K> extends ActivityParentSecondary
        implements
            ITaskDetailConcat.ITaskDetailV<K>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Looked up in initBodyControl; the two ViewStubs are inflated by render only when needed, and
     * mEmptyRefreshV and mErrorV stay null until then.
     */
    protected ShipmentTaskDetailView mDetailView;
    protected ViewStub mEmptyVsb;
    protected SwipeRefreshLayout mEmptyRefreshV;
    protected ViewStub mErrorVsb;
    protected View mErrorV;

    protected P mPresent;
    protected C mController;

    /**
     * Created on the first getResultIntent call and reused afterwards.
     */
    protected Intent mActivityResultIntent;

    /**
     * Becomes true once the tips popup has been scheduled; it is saved and restored under
     * hasShowTips, so a recreated activity does not show the tips again.
     */
    private boolean mShowTips = false;
    public static final String TIPS_SHOWDED = "TIPS_SHOWDED";

    /**
     * Returns the same Intent on every call, so successive result writes build up in one set of
     * extras.
     */
    public final Intent getResultIntent(){
        if(mActivityResultIntent == null){
            mActivityResultIntent = new Intent();
        }

        return mActivityResultIntent;
    }

    /**
     * Each render overload asks the view adapter for a TaskDetailViewModel and ends in the final
     * render(TaskDetailViewModel).
     */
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

    @Override
    public void render(K detail, boolean hasBeenStoredLocally) {
        render(getViewAdapter().buildViewModel(detail, hasBeenStoredLocally));
    }

    private ITaskDetailConcat.ITaskDetailViewAdapter<K> mViewAdapter;


   abstract public ITaskDetailConcat.ITaskDetailViewAdapter<K> buildViewAdapter();


    /**
     * Builds the adapter on first use and caches it; if buildViewAdapter returns null, it is
     * called again on the next call.
     */
    public ITaskDetailConcat.ITaskDetailViewAdapter<K> getViewAdapter() {
        if(mViewAdapter == null){
            mViewAdapter = buildViewAdapter();
        }

        return mViewAdapter;
    }

    @Override
    public final void render(TaskDetailViewModel type) {

        setActivityNavTitle(type.getTitle());

        switch(type.getType()){
            // task data
            case TaskDetailViewModel.TYPE_NORMAL:
                mDetailView.render(type);
                mDetailView.setVisibility(View.VISIBLE);

                if(mEmptyRefreshV != null){
                    mEmptyRefreshV.setVisibility(View.GONE);
                }

                if(mErrorV != null){
                    mErrorV.setVisibility(View.GONE);
                }

                break;
            // empty task
            case TaskDetailViewModel.TYPE_EMPTY:
                mDetailView.setVisibility(View.INVISIBLE);

                if(mEmptyRefreshV == null){
                    mEmptyRefreshV = (SwipeRefreshLayout) mEmptyVsb
                            .inflate();

                    mEmptyRefreshV.setColorSchemeResources(R.color.color_standard_B1_4);
                    // Pull-to-refresh on the empty view calls onRefresh, which reloads.
                    mEmptyRefreshV.setOnRefreshListener(this);
                }

                mEmptyRefreshV.setVisibility(View.VISIBLE);

                if(mErrorV != null){
                    mErrorV.setVisibility(View.GONE);
                }
                break;
            // network unavailable
            case TaskDetailViewModel.TYPE_ERROR:
                mDetailView.setVisibility(View.INVISIBLE);

                if(mEmptyRefreshV != null){
                    mEmptyRefreshV.setVisibility(View.GONE);
                }

                if(mErrorV == null){
                    mErrorV = mErrorVsb.inflate();

                    // Tapping the refresh tip calls onClick, which reloads.
                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }

                mErrorV.setVisibility(View.VISIBLE);

                break;
            default:
                mDetailView.setVisibility(View.INVISIBLE);

                if(mEmptyRefreshV != null){
                    mEmptyRefreshV.setVisibility(View.GONE);
                }

                // On this path the error view is inflated and wired as well, then kept hidden.
                if(mErrorV == null){
                    mErrorV = mErrorVsb.inflate();

                    mErrorV.findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
                }

                mErrorV.setVisibility(View.GONE);
                break;

        }

        // The flag is set before posting, so renders that arrive during the 300 ms delay do not
        // schedule a second popup. Title and content are captured now, and the runnable skips the
        // popup if the activity is finishing by then.
        if(!mShowTips && type.isShowTips()){
            mShowTips = true;
            final String title = type.getTipsTitle();
            final String content = type.getTipsContent();

            mDetailView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()){
                        showTips(title, content);
                    }
                }
            }, 300);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mPresent != null){
            mPresent.onRelease();
        }

        if(mController != null){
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
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        if(getIntent() != null) {
            if(!getIntent().hasExtra("task_id")){
            }
        }
    }

    @Override
    protected final void initBodyControl() {
        super.initBodyControl();

        mDetailView = (ShipmentTaskDetailView)findViewById(R.id.shipment_task_detail_v);
        mEmptyVsb = (ViewStub) findViewById(R.id.shipment_task_detail_empty_v);
        mErrorVsb = (ViewStub) findViewById(R.id.shipment_task_detail_error_v);

        // Task id comes from the "task_id" extra, or else from the "tid" query parameter of the
        // launching URI, then kept as the extra that the results of the child screens are read with.
        String taskId = getIntent().getStringExtra("task_id");

        if(TextUtils.isEmpty(taskId)){
            taskId = getIntent().getData().getQueryParameter("tid");
            getIntent().putExtra("task_id", taskId);
        }

        // The presenter must exist before the controller, which is built from it. The controller
        // is then registered as the detail view's observer.
        mPresent = getPresent(taskId);

        mController = getController(mPresent);

        mDetailView.registerObserver(mController);

        // The first load is posted to the view's queue, so it runs after initBodyControl returns,
        // and it is skipped if mPresent was cleared in between.
        mDetailView.post(new Runnable() {
            @Override
            public void run() {
                if(mPresent != null){
                    showDialogLoading();
                    mPresent.initial();
                }
            }
        });
    }

    abstract protected P getPresent(String taskId);
    abstract protected C getController(P present);

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag written in onSaveInstanceState, so the tips are not shown twice across
        // recreation.
        mShowTips = savedInstanceState.getBoolean("hasShowTips");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasShowTips", mShowTips);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mPresent.onResume();
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_shipment_monitoring_task_detail;
    }

    @Override
    public final PageTrackInfo getPageInfo() {
        return mPresent.getPageInfo();
    }

    @Override
    public final String getActivityNavTitle() {
        return getActivityTitle();
    }

    abstract public String getActivityTitle();

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onClick(View v) {
        reload();
    }

    /**
     * Shared by pull-to-refresh and the error view's refresh tip. It repeats the first load with
     * the loading dialog and does nothing after onRelease.
     */
    protected final void reload(){
        if(mPresent != null){
            showDialogLoading();
            mPresent.initial();
        }
    }

    /**
     * Supplies default, empty and error models for subclass adapters. Empty and error are both
     * built with newError and differ only in their title string, which is read through the
     * enclosing activity.
     */
    abstract protected class AbsViewAdapter implements ITaskDetailConcat.ITaskDetailViewAdapter<K>{
        @Override
        public TaskDetailViewModel buildDefaultViewModel() {
            return TaskDetailViewModel.newDefault(getString(R.string.shipment_goods_task_default_title));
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

    @Override
    public void exit() {
        finishActivity();
    }

    @Override
    public void showTips(String title, String content) {
        if(!isFinishing()){
            ViewGroup container = mDetailView;
            View input_detail = mDetailView.getTextViewOrderTime();
            input_detail.measure(0, 0);
            View layout = LayoutInflater.from(this).inflate(R.layout.view_factory_detail_order_time_tips, container, false);
            TextView tv = (TextView) layout.findViewById(R.id.input_tv);
            tv.setText(content);
            layout.measure(0, 0);

            PopupWindow popupWindow = new PopupWindow(layout, input_detail.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
            layout.setAlpha(0.85f);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);

            // Subtraction binds tighter than >>, so this halves the difference: a 1080 px
            // container and a 600 px layout give x = 240.
            int x = container.getWidth() - layout.getMeasuredWidth() >> 1;

            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

            // If showing the popup fails, the failure is reported to the monitor under a fixed key
            // and its stack trace is printed; the exception is not rethrown.
            try{
                popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, x, container.getHeight() - input_detail.getHeight() );
            }catch(Exception e){
                AliMonitorConfig.unexceptedAction("activity_task_detail_show_tips_location_error");

                e.printStackTrace();
            }
        }
    }
}
