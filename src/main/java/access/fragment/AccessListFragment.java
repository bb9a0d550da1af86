/*
 * Shows a paged, searchable list of customer access items of one type, loading each page on a
 * background task and binding it into an adapter with pull-to-refresh and load-more. Refresh,
 * resume and search reset mPageIndex to zero and call asyncData, while load-more increments it.
 * Each result goes through bindData, which clears the adapter on the first page, appends rows,
 * reports totals to an optional AccessListCountInterface and decides when the last page is
 * reached. The shared flags work together: isUpPulling stops a refresh and a load-more from
 * starting together, isLoadFinish stops load-more after the last page, and isLoading decides
 * whether the loading control shows. Row and button clicks either open AccessStepActivity or fetch
 * a prepared task and open SlkTemplateHomeActivity for it.
 */
package access.fragment;

import access.activity.AccessStepActivity;
import access.adapter.AccessListAdapter;
import access.constants.DataExtraConstants;
import access.sdk.biz.AccessBiz;
import access.sdk.pojo.AccessList;
import access.sdk.pojo.AccessNotice;
import access.sdk.pojo.PrepareTask;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.slk.activity.SlkTemplateHomeActivity;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

/**
 * Description: 列表
 * <p/>
 */
public class AccessListFragment extends FragmentParentBase
        implements AccessListAdapter.AccessButtonClickListener, SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExtended.OnLoadMoreListener {

    /**
     * Pages are counted from zero here, but AccessListLoadAsyncTask sends mPageIndex + 1 to the
     * server call, so index 0 requests page 1 and, after two load-mores, index 2 requests page 3.
     */
    private int DEFAULT_PAGE_INDEX = 0;
    private int mPageIndex = DEFAULT_PAGE_INDEX;
    /**
     * Sent with each request and passed again to onLoadCompletedAction together with the number of
     * rows the page returned.
     */
    private int mPageSize = 20;
    public String mType;

    public View mRootView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecyclerViewAccessList;
    public AccessListAdapter mAccessListAdapter;
    private View mEmptyView;
    private TextView mEmptyViewText;

    private View footView;
    private TextView footViewInfo;
    /**
     * True from the moment a refresh or load-more starts until bindData handles its result. While
     * it is set, onLoadMore does nothing and onRefresh only keeps the spinner showing.
     */
    private boolean isUpPulling = false;

    public String mKeyWord;
    /**
     * Set once the adapter holds at least data.totalNumber rows, after which onLoadMore stops
     * asking. Refresh, resume and search clear it.
     */
    public boolean isLoadFinish = false;
    /**
     * Makes the tasks' onPreExecute show the loading control. Both tasks' onPostExecute clear it
     * and onLoadMore sets it again, so the control shows on the first load and on each load-more,
     * but not on later refreshes or resumes.
     */
    private boolean isLoading = true ;// 第一次正在加载
    /**
     * Preference key whose stored flag defaults to true and is written false before the first
     * notice request, so the notice dialog is fetched only once.
     */
    public static final String IS_FIRST_LAUNCH_ACCESS = "_first_launch_access";

    /**
     * Kept so that asyncData can check the current list load's status before starting another one.
     */
    private AccessListLoadAsyncTask mAccessListLoadAsyncTask;

    private GetSherlockTaskAsyncTask mGetSherlockTaskAsyncTask;

    /**
     * Type and keyword travel in the arguments bundle, but the count listener is set directly on
     * the instance. A fragment rebuilt from its arguments alone therefore has a null listener, and
     * bindData checks for null before each use.
     */
    public static AccessListFragment getInstance(String type, String keyword, AccessListCountInterface accessListCount) {
        Bundle bundle = new Bundle();
        bundle.putString(DataExtraConstants.ACCESS_TYPE, type);
        bundle.putString(DataExtraConstants.SEARCH_KEY, keyword);
        AccessListFragment fragment = new AccessListFragment();
        fragment.setArguments(bundle);
        fragment.mAccessListCount = accessListCount;
        return fragment;
    }

    /**
     * Same as the other factory but without a keyword, so mKeyWord stays null when it is passed to
     * the list request.
     */
    public static AccessListFragment getInstance(String type, AccessListCountInterface accessListCount) {
        Bundle bundle = new Bundle();
        bundle.putString(DataExtraConstants.ACCESS_TYPE, type);
        AccessListFragment fragment = new AccessListFragment();
        fragment.setArguments(bundle);
        fragment.mAccessListCount = accessListCount;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getString(DataExtraConstants.ACCESS_TYPE);
            mKeyWord = arguments.getString(DataExtraConstants.SEARCH_KEY);
        }
        // The all type waits for onResume to load. Other types start a load here as well as from
        // onResume.
        if (mType != null && !mType.equals(DataExtraConstants.ACCESS_ALL_ACCESS)) {
            asyncData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view tree is built only once and cached in mRootView, so a later onCreateView
        // returns the same views, with their adapter contents, instead of inflating again.
        if (mRootView == null) {
            View rootView = inflater.inflate(R.layout.fragment_access_list, container, false);
            mRootView = rootView;

            mEmptyView = rootView.findViewById(R.id.layout_no_item);
            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);

            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            mRecyclerViewAccessList = (RecyclerViewExtended) rootView.findViewById(R.id.id_recycler_view_access_list);

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerViewAccessList.setLayoutManager(linearLayoutManager);
            mAccessListAdapter = new AccessListAdapter(getActivity(), this);
            mRecyclerViewAccessList.setAdapter(mAccessListAdapter);
            mRecyclerViewAccessList.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
            mRecyclerViewAccessList.setOnLoadMoreListener(this);
            mRecyclerViewAccessList.setItemAnimator(new DefaultItemAnimator());

            // This footer stays hidden until bindData reaches the last page with at least one row
            // shown.
            footView = inflater.inflate(R.layout.recyclerview_footer_load_finish, mRecyclerViewAccessList, false);
            footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
            footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));
            mRecyclerViewAccessList.addFooterView(footView);

            footView.setVisibility(View.GONE);
        }
        return mRootView;
    }

    /**
     * Every resume hides the footer and reloads from the first page with the current keyword.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }

        mPageIndex = DEFAULT_PAGE_INDEX;
        isLoadFinish = false;
        onCallRefreshAction();
    }

    // 搜索客户
    public void searchForKey(String keyWord) {
        // Starts the search from the first page, so when bindData runs with mPageIndex at zero the
        // results replace the adapter contents.
        this.mKeyWord = keyWord;
        this.mPageIndex = 0;
        this.isLoadFinish = false;
        asyncData();
    }

    private void asyncData() {

        // Without a network connection no task starts, and the base class's network-unavailable
        // display is shown over the root view instead.
        if (isNetworkConnected()) {

            // 1 表示任务正在运行
            if (mAccessListLoadAsyncTask == null || mAccessListLoadAsyncTask.getStatus() != 1) {
                // When a load with status 1 already exists, this call starts nothing and relies on
                // that load's result.
                mAccessListLoadAsyncTask = new AccessListLoadAsyncTask();
                mAccessListLoadAsyncTask.execute(2, new String[0]);
            }

        } else {
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    @Override
    protected boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Does nothing before onCreateView has made the adapter, since mEmptyView is created at the
     * same time.
     */
    private void emptyView() {
        if (mAccessListAdapter != null) {
            mAccessListAdapter.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on the main thread after each list load, and gets null when the request threw or
     * returned nothing. For example, with totalNumber 45 and page size 20, pages of 20, 20 and 5
     * rows bring the adapter to 45. The size check at the end then passes, load-more is switched
     * off, the footer shows and isLoadFinish becomes true.
     */
    public void bindData(AccessList data) {

        // Cleared first so that, whatever this result holds, a new refresh or load-more can start
        // afterwards.
        isUpPulling = false;

        // Error code 10006 is passed to the listener's notPermission, and binding still goes on
        // with the rest of the data.
        if (data!=null && data.errorCode == 10006 && mAccessListCount != null) {

            mAccessListCount.notPermission();
        }

        // A first-page result replaces the list rather than appending to it.
        if (mPageIndex == DEFAULT_PAGE_INDEX && mAccessListAdapter!=null) {
            mAccessListAdapter.removeAll();
        }

        // With no data, load-more is switched off. The empty view appears if nothing is listed;
        // otherwise the earlier rows stay and the footer shows.
        if (data == null) {

            if (mRecyclerViewAccessList != null) {
                mRecyclerViewAccessList.onLoadCompletedAction(mPageIndex, mPageSize, 0);
                mRecyclerViewAccessList.onLoadCompletedAction(false);
            }

            if (mAccessListAdapter.isEmpty()) {
                emptyView();
            }else {
                mRecyclerViewAccessList.onLoadCompletedAction(false);
                footView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // 展示更新提醒
        if (data != null && data.newVersionFlag) {


            // The notice is requested only while the stored flag is still true and the network is
            // up. Because the flag is written false before the request starts, a failed request is
            // not retried.
            boolean result = AppCacheSharedPreferences.getCacheBoolean(getContext(), IS_FIRST_LAUNCH_ACCESS, true);
            if (result && isNetworkConnected()) {
                AppCacheSharedPreferences.putCacheBoolean(getContext(), IS_FIRST_LAUNCH_ACCESS, false);

                // 每次刷新都会调用，加一个标记仅首次请求
                new AccessNoticeLoadAsyncTask().execute(2, new String[0]);
            }
        }


        // Rows are appended, and the listener gets the type with the server's total rather than
        // the number of rows shown.
        if (data.resultList != null && data.resultList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);

            int currentPageCount = data.resultList.size();
            mRecyclerViewAccessList.onLoadCompletedAction(mPageIndex, mPageSize, currentPageCount);

            if (mPageIndex == DEFAULT_PAGE_INDEX && mAccessListAdapter!=null) {
                mAccessListAdapter.removeAll();
            }

            mAccessListAdapter.addArrayList(data.resultList);
            if (mAccessListCount != null ) {
                mAccessListCount.backCount(mType, data.totalNumber);
            }

        } else {
            // An empty page empties the whole list, including rows kept from earlier pages.
            mRecyclerViewAccessList.onLoadCompletedAction(mPageIndex, mPageSize, 0);
            emptyView();
        }

        // 上拉加载已经加载到底了
        if (mAccessListAdapter!=null && (mAccessListAdapter.getArrayList() != null) &&
                (mAccessListAdapter.getArrayList().size()) >= data.totalNumber) {
            // Reached when the rows shown are at least totalNumber. A totalNumber of 0 with an
            // empty list also lands here, which turns off load-more without showing the footer.
            mRecyclerViewAccessList.onLoadCompletedAction(false);

            if (mAccessListAdapter.getArrayList().size() > 0 ) { // 请求到的有数据，
                footView.setVisibility(View.VISIBLE);
            }

            isLoadFinish = true;
        }
    }

    /**
     * 全部完成
     */
    public void onCompleteLoadAsyncTask() {

        // Runs after both the list task and the notice task; a posted Runnable turns the spinner
        // off 200 ms later.
        if (mSwipeRefreshLayout != null) {

            // 服务器返回成功时延时，避免闪屏
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    @Override
    protected void onCallRefreshAction() {
        // Also reached from onResume; the base class refresh runs before the list load.
        super.onCallRefreshAction();
        asyncData();
    }


    /**
     * Builds a confirm dialog that cannot be cancelled, filled with the notice's title and
     * content. A null notice shows nothing.
     */
    public void showNoticeMessage (AccessNotice data) {

        if (data != null) {

            DialogConfirm dialogConfirm = new DialogConfirm(getContext());
            dialogConfirm.setConfirmLabel(getString(R.string.otp_common_ok));
            dialogConfirm.setCancelable(false);
            dialogConfirm.setConfirmPositiveColorRes(R.color.colorPrimary);
            View view = getActivity().getLayoutInflater().inflate(R.layout.accs_first_launch_tips_view, null);
            TextView title = (TextView) view.findViewById(R.id.profit_predict_title_text_view);
            title.setText(data.title);
            TextView content = (TextView) view.findViewById(R.id.profit_predict_content_text_view);
            content.setText(data.content);
            dialogConfirm.setCustomContent(view);
            dialogConfirm.show();
        }
    }

    @Override
    public void onRefresh() {

        if (mSwipeRefreshLayout != null) {

            // 上拉加载中不可刷新
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            }else {

                isUpPulling = true;
                mPageIndex = DEFAULT_PAGE_INDEX;
                isLoadFinish = false;
                footView.setVisibility(View.GONE);

                asyncData();
            }
        }
    }


    @Override
    public void onLoadMore() {

        if (!isUpPulling && !isLoadFinish) {
            isUpPulling = true;
            isLoading = true; // 加载更多时 也要显示loading

            mPageIndex++;
            asyncData();
        }
    }

    @Override
    public void buttonClick(AccessList.AccessItem displayItem) {

        if (!displayItem.isEnabled && ! displayItem.isReject) {

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "startAccess", new TrackMap(DataExtraConstants.INTENT_DATA_GLOBAL_ID, displayItem.globalId));
            // 点击启动开通 跳转开通页面
            Intent intent = new Intent(getContext(), AccessStepActivity.class);
            intent.putExtra(DataExtraConstants.INTENT_DATA_GLOBAL_ID, displayItem.globalId);
            intent.putExtra(DataExtraConstants.INTENT_DATA_CUSTOMER_NAME, displayItem.customerName);
            intent.putExtra(DataExtraConstants.INTENT_DATA_ALI_ID, displayItem.aliId);

            startActivityForResult(intent, 123);
        } else  if (!displayItem.isEnabled) {

            // 添加次数 获取开管家任务taskId
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "addData", new TrackMap(DataExtraConstants.INTENT_DATA_GLOBAL_ID, displayItem.globalId));
            if (isNetworkConnected()) {
                if (mGetSherlockTaskAsyncTask == null || mGetSherlockTaskAsyncTask.getStatus() != 1) {
                    mGetSherlockTaskAsyncTask = new GetSherlockTaskAsyncTask(displayItem.globalId, displayItem.customerName, displayItem.aliId, "", displayItem.memberId, displayItem.isEnabled);
                    mGetSherlockTaskAsyncTask.execute(2, new String[0]);
                }
            } else {
                displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            }
        }
    }

    @Override
    public void itemClick(AccessList.AccessItem item) {

        if (item != null && item.isEnabled) {

            if (isNetworkConnected()) {
                if (mGetSherlockTaskAsyncTask == null || mGetSherlockTaskAsyncTask.getStatus() != 1) {
                    mGetSherlockTaskAsyncTask = new GetSherlockTaskAsyncTask(item.globalId, item.customerName, item.aliId, "", item.memberId, item.isEnabled);
                    mGetSherlockTaskAsyncTask.execute(2, new String[0]);
                }
            } else {
                displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            }
        }
    }


    /**
     * Loads one list page on a background thread, using mPageIndex, mPageSize, mKeyWord and mType
     * as they stand when doInBackground runs.
     */
    public class AccessListLoadAsyncTask extends AsyncTask<String, Void, AccessList> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // While the swipe spinner is already showing, the empty view and the loading control
            // are left as they are.
            if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
                if (mEmptyView!=null) {
                    mEmptyView.setVisibility(View.GONE);
                }

                if (isLoading) {// 第一次进入，加载loading
                    showLoadingControl();
                }
            }
        }

        @Override
        protected AccessList doInBackground(String... voids) {

            AccessList data = null;
            try {
                // Exceptions are caught and logged, so a failed request reaches bindData as null.
                data = AccessBiz.getInstance().getAccessList(mPageIndex + 1, mPageSize, mKeyWord, mType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(AccessList data) {
            super.onPostExecute(data);

            // When the activity is gone, the result is dropped and isLoading, isUpPulling and the
            // loading control stay as they were.
            if (isActivityAvaiable()) {

                isLoading = false;
                // 取消请求 关闭loading
                dismisLoadingControl();

                bindData(data);

                onCompleteLoadAsyncTask();
            }
        }
    }



    /**
     * Asks the server to prepare a task for one customer and opens the template screen for it. The
     * constructor stores the item's fields, so the request uses the values from the moment of the
     * click.
     */
    public class GetSherlockTaskAsyncTask extends AsyncTask<String, Void, PrepareTask> {

        public String mGlobalId;
        public String mCustomerName;
        public String mCustAliId;
        public String mCRMOrgId;
        public String mMemberId;
        public boolean mEnableStatus;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        public GetSherlockTaskAsyncTask(String globalId, String customerName, String aliId, String crmOrgId, String memberId, boolean enableStatus) {
            mGlobalId = globalId;
            mCustomerName = customerName;
            mCustAliId = aliId;
            mCRMOrgId = crmOrgId;
            mMemberId = memberId;
            mEnableStatus = enableStatus;
        }

        @Override
        protected PrepareTask doInBackground(String... voids) {

            PrepareTask model = null;
            try {
                // Any exception leaves the model null, and onPostExecute then only hides the
                // loading control.
                model = AccessBiz.getInstance().prepareSherlockTask(mGlobalId, mCustomerName, mCustAliId, mCRMOrgId, mMemberId, mEnableStatus, "", "","","");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return model;
        }

        @Override
        protected void onPostExecute(PrepareTask model) {
            super.onPostExecute(model);
            // The loading control is hidden whether or not the request produced a task.
            dismisLoadingControl();

            if (model != null) {

                if (!TextUtils.isEmpty(model.taskId)) {
                    // The shared RiskManagerContext values are set before the activity starts, so
                    // they hold this task's values when the screen opens.
                    RiskManagerContext.SRC_CODE = model.srcCode;
                    RiskManagerContext.TASK_TYPE = model.taskType;
                    SlkTemplateHomeActivity.start(AccessListFragment.this.getActivity(), model.taskId);
                }else{
                    // Any exception from building or showing the toast is swallowed.
                    try{
                        showToastMessage(getString(R.string.otp_customer_access_no_task_id), Toast.LENGTH_SHORT);
                    }catch (Exception e){}
                }
            }
        }
    }

    /**
     * 获取展示对象
     */
    public class AccessNoticeLoadAsyncTask extends AsyncTask<String, Void, AccessNotice> {

        /**
         * Same pre-step as the list task: the empty view and the loading control change only when
         * the swipe spinner isn't already showing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
                if (mEmptyView!=null) {
                    mEmptyView.setVisibility(View.GONE);
                }

                if (isLoading) {// 第一次进入，加载loading
                    showLoadingControl();
                }

            }

        }

        @Override
        protected AccessNotice doInBackground(String... params) {

            AccessNotice data = null;
            try {
                // Fetches the notice by a fixed key. A failure is logged and results in no dialog.
                data = AccessBiz.getInstance().accessNoticeInfo("newAccessNewDeal");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(AccessNotice data) {
            super.onPostExecute(data);

            // Like the list task, it clears isLoading and ends the refresh spinner, but only while
            // the activity is still available.
            if (isActivityAvaiable()) {

                isLoading = false;
                // 取消请求 关闭loading
                dismisLoadingControl();

                showNoticeMessage(data);

                onCompleteLoadAsyncTask();
            }

        }
    }

    /**
     * Callback from the list to its host. backCount gets the list type and the server's total for
     * each non-empty page, and notPermission is called on error code 10006.
     */
    public interface AccessListCountInterface {

        public void backCount(String type, int count);

        public void notPermission();
    }

    /**
     * May be null; only the getInstance factories set it.
     */
    public AccessListCountInterface mAccessListCount ;
}
