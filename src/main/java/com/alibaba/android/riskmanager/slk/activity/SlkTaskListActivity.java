/*
 * An Android screen that lists inspection tasks in tabs of a pager that does not swipe. At startup
 * it copies srcCode and taskType from the intent into static RiskManagerContext fields, and those
 * fields later choose the title, the menu and the fragments' queries. The pager starts with a
 * single "all" tab. When that tab's fragment first reports a load, the envelope's sub-status list
 * relabels tab 0 and appends one fragment for each further sub-status. An add-task menu item
 * appears only after a background ability check returns true, and it opens a popup that leads
 * either to creating a task or to NoOrderGoodsTaskListActivity.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.OneTouchSellerExt;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.goods.activity.NoOrderGoodsTaskListActivity;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizSLKNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.android.riskmanager.slk.fragment.SlkTaskListFragment;
import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskGoodsListEnvelope;
import com.alibaba.android.riskmanager.slk.sdk.pojo.bean.ItemSubStatus;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.widget.ViewPagerNoScroll;

import java.util.ArrayList;

/**
 * 任务列表页
 */
@RouteScheme(scheme_host = {"task_goods_list", "slk_task_list" })
public class SlkTaskListActivity extends ActivityParentSecondary implements View.OnClickListener{

    // Guards fetchAbility against overlapping fetches. It is true while a fetch runs and after a
    // non-null result, and it is reset to false when the result is null so a later tap can retry.
    boolean isFetchingOrFetchedAbility = false;
    // Has three states: null means not fetched yet or the fetch failed, and true or false is the
    // fetched answer.
    Boolean hasAddTaskAbility;
    // Cache key for a flag that initBodyControl sets to true and finish sets to false.
    public static final String IS_ACTIVE="isActive";// 用于判断当前activity的生命周期

    private ViewPagerNoScroll mViewPagerTaskList;
    private MultipleTabPageIndicator mIndicator;

    // Public so that onTaskStatusResult can reach onTaskTotalLocalOptCallbackAction.
    public AdapterPagerContent adapter;

    // 子状态列表，由首次加载结果填充
    private  ArrayList<ItemSubStatus> mItemSubStatuses;

    // For each value, an intent extra wins over a query parameter of the launch URI, and an empty
    // string is stored when neither is present. If reading throws, the exception is printed and
    // any field not yet assigned keeps its previous value.
    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            if(getIntent().hasExtra("srcCode")) {
                RiskManagerContext.SRC_CODE = getIntent().getStringExtra("srcCode");
            } else if(getIntent().getData().getQueryParameter("srcCode") != null) {
                // scheme
                RiskManagerContext.SRC_CODE = getIntent().getData().getQueryParameter("srcCode");
            } else {
                // Stored as an empty string rather than null, so the later TASK_TYPE.equals(...)
                // calls have a receiver.
                RiskManagerContext.SRC_CODE = "";
            }
            if(getIntent().hasExtra("taskType")) {
                RiskManagerContext.TASK_TYPE = getIntent().getStringExtra("taskType");
            } else if(getIntent().getData().getQueryParameter("taskType") != null) {
                // scheme
                RiskManagerContext.TASK_TYPE = getIntent().getData().getQueryParameter("taskType");
            } else {
                RiskManagerContext.TASK_TYPE = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initBodyControl() {

        super.initBodyControl();

        // Building the adapter also creates the "all" tab, so the pager has one page before it is
        // attached.
        adapter = new AdapterPagerContent(getSupportFragmentManager());
        mViewPagerTaskList = (ViewPagerNoScroll) findViewById(R.id.pager_task_list);
        mViewPagerTaskList.setAdapter(adapter);

        mIndicator = (MultipleTabPageIndicator) findViewById(R.id.tab_indicator_task_list);
        // The indicator is bound only after the pager has its adapter, so it can read the page
        // titles.
        mIndicator.setViewPager(mViewPagerTaskList);

        OneTouchSellerExt.getInstance().checkLoginAuthority(this);
        // Starts the background ability check whose result decides whether the add-task menu item
        // is shown.
        fetchAbility();
        AppCacheSharedPreferences.putCacheBoolean(this, IS_ACTIVE, true);// 记录页面已激活
    }

    private boolean notFillWindowsBackGrounded = true;

    // Clears the decor view background at most once, and the flag turns later calls into no-ops.
    public void setWindowsBackGroundNull() {
        if (notFillWindowsBackGrounded) {
            getWindow().getDecorView().setBackgroundDrawable(null);
            notFillWindowsBackGrounded = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // The item is visible only when the fetched ability is true. The two drawer_check task types
    // then hide it regardless, because the second check overrides the first. The result is
    // recomputed after refreshAddTaskV invalidates the menu.
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if(hasAddTaskAbility != null && hasAddTaskAbility) {
            menu.findItem(R.id.add_task).setVisible(true);
        } else {
            menu.findItem(R.id.add_task).setVisible(false);
        }
        if(RiskManagerContext.TASK_TYPE.equals("drawer_check_thirdparty") || RiskManagerContext.TASK_TYPE.equals("drawer_check_partner")){
            menu.findItem(R.id.add_task).setVisible(false);
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    public void refreshAddTaskV() {
        invalidateOptionsMenu();
    }

    // An unknown ability (null) retries the fetch, which is a no-op while a fetch is running. True
    // logs an event and shows the popup, and false does nothing. The add_task item is reported as
    // handled in all three cases.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        if(R.id.add_task == item.getItemId()) {
            if(hasAddTaskAbility == null) {
                fetchAbility();
            } else if(hasAddTaskAbility) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "showStashPop", "", 0);
                showPopup();
            }
            handled = true;
        } else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void onClickAddStash() {
        dismisPopup();
        // When the stash count has reached the limit, the user is sent to the stash list instead
        // of the creation screen.
        if(BizGoodsNoOrderMonitor.getInstance().reachLimited(BizSLKNoOrderMonitor.getInstance().fetchStashSize())) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "newTaskFull", "", 0);
            jumpStashTask();
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "newTaskClick", "", 0);
            jumpToAddTask();
        }
    }

    private void onClickGoStashList() {
        dismisPopup();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "tasksStashes", "", 0);
        jumpStashTask();
    }

    private PopupWindow mPopupWindow = null;
    private int mPopSize = 0;
    // The popup is built lazily on first use and reused on later calls.
    public void showPopup() {
        if(mPopupWindow == null) {
            mPopupWindow = new PopupWindow(this);
            View v = getLayoutInflater().inflate(R.layout.view_task_good_stashes_pop, null);
            v.findViewById(R.id.add_task).setOnClickListener(SlkTaskListActivity.this);
            v.findViewById(R.id.show_stashes).setOnClickListener(SlkTaskListActivity.this);
            // Measuring with zero specs, which means unspecified, gives the content's natural
            // width. mPopSize adds one standard spacing to that width.
            v.measure(0,0);
            mPopSize = v.getMeasuredWidth() + (int)getResources().getDimension(R.dimen.dimen_standard_s2);
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            // The popup is not focusable. Outside touches are allowed, and a non-null background
            // is what lets a touch outside dismiss the window.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The x offset aligns the popup near the right edge. With a pager 1080 px wide, content
        // 400 px wide and a 16 px spacing, mPopSize is 416, so the offset is 664 and the popup
        // ends 16 px short of the right edge.
        mPopupWindow.showAsDropDown(getToolbar(), mViewPagerTaskList.getWidth() - mPopSize, 0);

    }

    // Safe to call before the popup exists or while it is hidden.
    private void dismisPopup() {
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 跳转到验货草稿列表
     */
    public void jumpStashTask() {
        NoOrderGoodsTaskListActivity.start(this);
    }

    //跳转到添加验货任务界面
    public void jumpToAddTask() {
        SlkTemplateHomeActivity.startSelfCreateTask(this, "", "");

    }

    //获取添加验货任务的能力
    public void fetchAbility() {

        // Returns at once while a fetch is running or after a successful one. Because the flag was
        // false here, toggling it always sets it to true before the task starts.
        if(isFetchingOrFetchedAbility) {
            return;
        } else {
            isFetchingOrFetchedAbility = !isFetchingOrFetchedAbility;
        }

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the main thread, and its Boolean may be null, which onPostExecute
                // treats as a failure.
                return BizShipmentMonitoring.getInstance().validateAblityCreateTask();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Skips the update if the activity is closing, since the menu would not be shown
                // again.
                if(!isFinishing()) {
                    hasAddTaskAbility = result;
                    if(null == hasAddTaskAbility) {//失败，点击将重新获取添加能力
                        isFetchingOrFetchedAbility = false;
                    } else {//已拉取添加能力
                        isFetchingOrFetchedAbility = true;
                    }
                    // Invalidates the menu so that onPrepareOptionsPanel re-evaluates the item's
                    // visibility.
                    refreshAddTaskV();
                }
            }
        }.execute(2, new Void[0]);
    }

    @Override
    protected int getLayoutContent()
    {
        return R.layout.activity_shipment_monitoring_task_list;
    }

    @Override
    public String getActivityNavTitle()
    {
        // TASK_TYPE picks the title: the two drawer_check types and credit_survey each have their
        // own string, and any other value gets the default title.
        return RiskManagerContext.TASK_TYPE.equals("drawer_check_thirdparty") ? getString(R.string.otp_factory_list_title)
                : (RiskManagerContext.TASK_TYPE.equals("drawer_check_partner") ? getString(R.string.otp_records_factory_list_title)
                : (RiskManagerContext.TASK_TYPE.equals("credit_survey")? getString(R.string.otp_credit_survey_list_title) : getString(R.string.title_yi_da_tong)));
    }

    // Created lazily. Its page name labels every analytics event sent from this screen.
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("slkTaskList", "S01");
        }
        return mPageTrackInfo;
    }

    // getCount is the size of mPagerArray, so tabs appended to it appear once notifyDataSetChanged
    // runs.
    protected class AdapterPagerContent extends FragmentPagerAdapter {

        private ArrayList<FragmentPagerContent> mPagerArray;

        private SlkTaskListFragment mTaskListFragment;

        public AdapterPagerContent(FragmentManager fm){
            super(fm);
            if(mPagerArray == null) mPagerArray = new ArrayList<FragmentPagerContent>();
            mTaskListFragment = SlkTaskListFragment.getWaitDone(new SlkTaskListFragment.OnTaskTotalCountCallback() {

                @Override
                public void onTaskTotalCountCallback(int tasksCount) {

                }
                @Override
                public void onTaskLoadFinishTask(TaskGoodsListEnvelope envelope) {
                    // Only the first envelope that carries a sub-status list builds the tabs.
                    // After mItemSubStatuses is set, later loads leave the tabs as they are.
                    if(mItemSubStatuses == null) {
                        if (envelope != null && envelope.subStatusList != null) {
                            mItemSubStatuses = envelope.subStatusList;
                            ItemSubStatus itemSubStatus = null;
                            for(int i = 0; i<envelope.subStatusList.size(); i++) {
                                itemSubStatus = envelope.subStatusList.get(i);
                                if(itemSubStatus != null && itemSubStatus.subStatusName != null) {
                                    // Entry 0 reuses the existing "all" tab: only its indicator
                                    // title and sub-status change, and its mPagerTitle stays "全部".
                                    // For a list [A, B, C], tab 0 shows A and tabs 1 and 2 are
                                    // added for B and C. A null entry, or one without a name, is
                                    // skipped, so later tabs move down one index.
                                    if(i == 0) {
                                        mIndicator.setTitleText(0, itemSubStatus);
                                        mPagerArray.get(0).setItemSubStatus(itemSubStatus);
                                    } else {
                                        // The index is read before the add, so it equals the
                                        // position the new tab will take.
                                        mIndicator.setTitleText(mPagerArray.size(), itemSubStatus);
                                        SlkTaskListFragment tempFragment = SlkTaskListFragment.getTaskFragment(itemSubStatus.subStatus, RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE);
                                        mPagerArray.add(new FragmentPagerContent(tempFragment, itemSubStatus.subStatusName));
                                        mPagerArray.get(mPagerArray.size() - 1).setItemSubStatus(itemSubStatus);
                                    }
                                }

                                // Maps the selected position to that tab's fragment and passes it
                                // the chosen sub-status. These statements sit inside the loop, so
                                // they run once per list entry.
                                mIndicator.mOnMutlableTabSelectListener = new MultipleTabPageIndicator.OnMutlableTabSelectListener() {
                                    @Override
                                    public void onMutlableSelect(int selectPos, String subStatus) {
                                        if (mPagerArray != null) {
                                            ((SlkTaskListFragment) mPagerArray.get(selectPos).getFragment()).updateStatus(subStatus);
                                        }
                                    }
                                };

                                // Refreshes the indicator and the pager for the new tabs, then
                                // closes the loading dialog.
                                mIndicator.notifyDataSetChanged();
                                notifyDataSetChanged();
                                dismissDialogLoading();
                            }
                        }
                    }
                }

                @Override
                public void onTaskTotalLocalOptCallback() {

                }
            },"all",RiskManagerContext.SRC_CODE,RiskManagerContext.TASK_TYPE);

            // The "all" tab is the first entry and is added in the constructor, so mPagerArray is
            // never empty afterwards.
            mPagerArray.add(new FragmentPagerContent(mTaskListFragment, "全部"));
        }
        //本地操作完成后刷新列表
        public void onTaskTotalLocalOptCallbackAction() {
            if(mTaskListFragment != null) {
                mTaskListFragment.refreshData();
            }
            // 切换到已处理界面
            if(mIndicator != null) {
                mIndicator.setCurrentItem(1);
            }
        }

        public CharSequence getPageTitle(int position) {
            return mPagerArray != null ? mPagerArray.get(position).mPagerTitle : null;
        }
        public ItemSubStatus getItemSubStatus(int position) {
            return mPagerArray != null ? mPagerArray.get(position).mItemSubStatus : null;
        }

        /**
         * FragmentPagerAdapter calls getItem only when a page's fragment has not been created yet,
         * so the tabToDo and tabDone events for positions 0 and 1 fire on creation rather than on
         * every visit.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if(mPagerArray != null) {

                switch (position) {
                    case 0:
                        // 待处理
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "tabToDo", "", 0);
                        break;
                    case 1:
                        // 已完结处理
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "tabDone", "", 0);
                        break;
                    default:
                        break;
                }
                fragment = mPagerArray.get(position).mFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mPagerArray != null ? mPagerArray.size() : 0;
        }
    }

    // Holds one tab's fragment, its title and its sub-status. The sub-status stays null until the
    // first load sets it.
    private static class FragmentPagerContent {

        private Fragment mFragment;
        private String mPagerTitle;
        private ItemSubStatus mItemSubStatus;

        public FragmentPagerContent(Fragment pagerContent, String pagerTitle) {
            mFragment = pagerContent;
            mPagerTitle = pagerTitle;
        }

        public void setItemSubStatus(ItemSubStatus itemSubStatus) {
            mItemSubStatus = itemSubStatus;
        }

        public Fragment getFragment() {
            return mFragment;
        }
    }

    // Handles the two buttons of the popup, which are wired in showPopup.
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_task) {
            onClickAddStash();
        } else if (id == R.id.show_stashes) {
            onClickGoStashList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        onTaskStatusResult(requestCode, resultCode, data);
    }

    /**
     * 处理任务状态变更的返回结果
     */
    public void onTaskStatusResult(int requestCode, int resultCode, Intent data) {
        // A null passer means the result carried no status change, and nothing happens.
        TaskGoodStatusChangePasser goodStatusChangePasser = ActivityResultHelper.getResultTask(resultCode, data);
        if(goodStatusChangePasser != null) {
            // String.valueOf turns a null changeStateTo into "null" so the string switch does not
            // throw. Only "opt_done" triggers a refresh.
            switch (String.valueOf(goodStatusChangePasser.changeStateTo)) {
                case "opt_done":
                    if(adapter != null) {
                        adapter.onTaskTotalLocalOptCallbackAction();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {

        // A popup that is still showing when the activity is destroyed would leak its window, so
        // it is dismissed before super.onDestroy.
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The flag is cleared in finish, which runs when the screen is closed explicitly, before
        // the activity is torn down.
        AppCacheSharedPreferences.putCacheBoolean(this, IS_ACTIVE, false);// 在finish（）时记录结束标记
        super.finish();
    }


}
