/*
 * Drives the nearby-customers screen: it obtains a check-in point and then pages customer search
 * results into a list shared with CustomerListAdapter. The point comes from an AMap location fix,
 * a manual point, or the coordinates saved from the last session. A fix or manual point calls
 * locationFound, which clears the list and sends a search. The reply comes back through the
 * Handler as message 1400 and is appended in handleMessage. Pull-to-refresh restarts at the first
 * page, and scrolling to the bottom requests the next page while the last one was full. A delayed
 * TIME_OUT message ends a locating attempt that gets no fix within FAIL_AFTER milliseconds.
 * onLocatedListener must be set before any fix or manual point arrives, because it is called
 * without a null check.
 */
package com.ali.crm.base.plugin.nearby;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.plugin.CGSActivityFacade;
import com.ali.crm.base.plugin.filter.FilterData;
import com.ali.crm.base.plugin.filter.FiltersActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyCustomersFinder implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener,
        AMapLocationListener {
    protected static final String TAG = "amap.NearbyCustomersFinder";

    private OnLocatedListener onLocatedListener;
    private OnGotCustomersListener onGotCustomersListener;

    /**
     * Delay in milliseconds before the TIME_OUT message gives up on locating: 60000 ms is one
     * minute.
     */
    private static final int FAIL_AFTER = 60000;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    // 客户列表视图，列表视图与地图视图互斥显示
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView customerListView;
    private CustomerListAdapter adapter;

    /**
     * The same list object is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<CustomerModel> customers = new ArrayList<CustomerModel>();

    /**
     * Used as a 1-based row offset rather than a page number: after a full page of 20 it moves
     * from 1 to 21.
     */
    public int pageStart = 1;
    public int pageSize = 20;// 每页加载数目
    /**
     * Taken from the reply's "count" field and shown in pageInfoView.
     */
    public int total = 0;// 总数
    /**
     * True when no further page is expected. It starts true, so load-more stays off until a full
     * page arrives.
     */
    private boolean isStopRefresh = true;
    /**
     * Blocks overlapping load-more requests. It is set by onLoadMore and cleared by every
     * non-timeout message.
     */
    private boolean isLoadingMore = false;

    // 客户数目视图
    private TextView pageInfoView;

    private LocalAccessor localAccessor;
    private SearchNearbyActivity context;
    private RemoteApiClient remoteApiClient;
    private RelativeLayout mapPanel;
    private Handler handler;
    private ProgressDialog progressDialog;

    // 当前签到的位置
    private LatLng checkInPoint;

    /**
     * Used only as the Handler message code for the locating timeout, not as a duration.
     */
    private static final int TIME_OUT = 3900;

    /**
     * 加载更多的监听器：列表滚动到底部且还有更多数据时加载下一页
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG, "onScrolled dx" + dx + "--dy:" + dy);
            // canScrollVertically(1) is false once the list is at its bottom. The two flags keep a
            // short last page or a pending request from starting another load.
            if (!recyclerView.canScrollVertically(1) && !isStopRefresh && !isLoadingMore) {
                Logger.i(TAG, "onLoadMore");
                onLoadMore();
            }
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            getCustomerDetailByIndex(position);
        }
    };

    /**
     * Cancelling the locating dialog stops the client and removes the pending timeout.
     */
    private DialogInterface.OnCancelListener cancelDialogListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            stopLocater();
        }
    };

    private View.OnClickListener filtersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, FiltersActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // Request code 100 identifies the result coming back from FiltersActivity.
            context.startActivityForResult(intent, 100);
        }

    };

    /**
     * The list and map panels are shown one at a time: each button shows its own panel and hides
     * the other.
     */
    private View.OnClickListener ListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mapPanel.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener MapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swipeRefreshLayout.setVisibility(View.GONE);
            mapPanel.setVisibility(View.VISIBLE);
        }
    };
    private View.OnClickListener relocateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startLocater();
        }
    };
    private Button btnFilter;
    private Button btnShowByList;
    private Button btnShowByMap;
    private ImageButton ibRefresh;
    private TextView backButton;


    /**
     * Looks views up in the activity, so the activity's layout must already be set when this runs.
     */
    public NearbyCustomersFinder(SearchNearbyActivity context) {
        this.context = context;
        handler = new Handler(this);
        remoteApiClient = new RemoteApiClient(this.context);
        localAccessor = LocalAccessor.getInstance();

        btnFilter = (Button) this.context.findViewById(R.id.main_bottom_right);
        btnFilter.setVisibility(View.VISIBLE);
        btnFilter.setText(this.context.getText(R.string.btn_filter));
        btnFilter.setOnClickListener(filtersListener);
        mapPanel = (RelativeLayout) this.context.findViewById(R.id.map_panel);
        btnShowByList = (Button) this.context.findViewById(R.id.btn_show_by_list);
        btnShowByList.setOnClickListener(ListListener);
        btnShowByMap = (Button) this.context.findViewById(R.id.btn_show_by_map);
        btnShowByMap.setOnClickListener(MapListener);
        backButton = (TextView) this.context.findViewById(R.id.back);
        backButton.setOnClickListener(new BackButtonOnClickListener(this.context));

        ibRefresh = (ImageButton) this.context.findViewById(R.id.ibRefresh);
        ibRefresh.setOnClickListener(relocateListener);

        pageInfoView = (TextView) this.context.findViewById(R.id.main_bottom_center);
        pageInfoView.setVisibility(View.VISIBLE);

        initCustomerListView();

        // Restores the coordinates saved by a previous fix so that a refresh can search without
        // relocating first.
        if (StringUtil.isNotBlank(localAccessor.getSavedString("last_longitude"))
                && StringUtil.isNotBlank(localAccessor.getSavedString("last_longitude"))) {
            double last_latitude = Double.valueOf(localAccessor.getSavedString("last_latitude"));
            double last_longitude = Double.valueOf(localAccessor.getSavedString("last_longitude"));

            checkInPoint = new LatLng(last_latitude, last_longitude);
        }
    }

    // 初始化客户列表
    private void initCustomerListView() {
        swipeRefreshLayout = (SwipeRefreshLayout) this.context.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this.context));
        swipeRefreshLayout.setOnRefreshListener(this);

        customerListView = (RecyclerView) this.context.findViewById(R.id.nearby_customer_list);
        customerListView.setLayoutManager(new LinearLayoutManager(this.context));
        customerListView.setHasFixedSize(true);
        customerListView.setItemAnimator(new DefaultItemAnimator());
        customerListView.addOnScrollListener(onScrollListener);

        adapter = new CustomerListAdapter(this.context, this.customers, this);
        adapter.setOnItemClickListener(onItemClickListener);
        customerListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Without a point a search cannot run, so the spinner is stopped and locating starts. The
        // fix then triggers the search itself.
        if (checkInPoint == null) {
            swipeRefreshLayout.setRefreshing(false);
            startLocater();
            return;
        }
        isStopRefresh = false;
        // Resetting to 1 makes the reply clear the list before appending, so a refresh replaces
        // the rows.
        pageStart = 1;
        doSearch(false);
    }

    /**
     * 客户列表的加载更多
     */
    public void onLoadMore() {
        isLoadingMore = true;
        // Shows the footer progress view while the next page loads. pageStart was already advanced
        // by the previous reply.
        adapter.setHasMoreData(true);
        doSearch(false);
    }

    // 重新定位
    public void startLocater() {
        // Removes any earlier timeout first, so repeated relocate taps leave only one pending.
        handler.removeMessages(TIME_OUT);
        progressDialog = UIHelper.showProDialog(this.context,
                context.getString(R.string.dlg_title_wait),
                context.getString(R.string.map_locating),
                cancelDialogListener);
        // If no usable fix arrives within FAIL_AFTER ms, the TIME_OUT message closes the dialog
        // and stops the client.
        handler.sendEmptyMessageDelayed(TIME_OUT, FAIL_AFTER);
        // The client is created lazily and reused. stopLocater destroys it and sets it to null, so
        // the next start builds a fresh one.
        if (mLocationClient == null) {
            // 初始化定位
            mLocationClient = new AMapLocationClient(context);
            // 设置定位回调监听
            mLocationClient.setLocationListener(this);
            // 初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }

        try {
            mLocationClient.startLocation();
        } catch (Exception e) {
            // A failure to start is printed and swallowed, and the dialog stays until the timeout
            // or a cancel.
            e.printStackTrace();
        }
    }

    public void stopLocater() {
        handler.removeMessages(TIME_OUT);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // Setting the client to null marks that startLocater must create a new client.
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null or error fixes are ignored, so the client keeps running and the timeout stays
        // pending.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        // Saved as strings, which the constructor parses back with Double.valueOf.
        localAccessor.saveString("last_latitude", "" + location.getLatitude());
        localAccessor.saveString("last_longitude", "" + location.getLongitude());

        UIHelper.closeProgress(progressDialog);
        // Only one fix is needed, so the client is stopped and destroyed, which also clears the
        // timeout.
        stopLocater();

        checkInPoint = new LatLng(location.getLatitude(), location.getLongitude());
        // false tells the listener that the point came from a location fix rather than being set
        // by hand.
        onLocatedListener.onLocated(false);
        locationFound();
    }

    /**
     * 手动设置签到位置
     */
    public void manualSetCheckInPoint(LatLng locationPoint) {
        stopLocater();

        checkInPoint = locationPoint;

        // Only a non-null point is saved for the next session.
        if (locationPoint != null) {
            localAccessor.saveString("last_latitude", "" + locationPoint.latitude);
            localAccessor.saveString("last_longitude", "" + locationPoint.longitude);
        }
        onLocatedListener.onLocated(true);
        locationFound();
    }

    private void locationFound() {
        // Clears paging and rows before the first page is requested. The adapter is not notified
        // until the reply arrives.
        pageStart = 1;
        total = 0;
        customers.clear();
        doSearch(true);
    }

    public LatLng getCheckInLocation() {
        return checkInPoint;
    }

    // 检索签到位置附近的客户
    public void doSearch(boolean showProgress) {
        if (showProgress) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(context, remoteApiClient);
        }

        // Request code 1400 is how handleMessage recognises the reply. Distance and sign-status
        // filters come from FilterData's static fields.
        remoteApiClient.sendSearchCustomerByLocation(
                handler,
                1400,
                pageStart,
                pageSize,
                checkInPoint.latitude,
                checkInPoint.longitude,
                FilterData.FILTER_DISTANCE,
                FilterData.FILTER_DISTANCE_STR,
                FilterData.FILTER_SIGNSTATUS,
                FilterData.FILTER_SIGNSTATUS_STR);
    }

    // 根据列表索引跳转客户详情
    public void getCustomerDetailByIndex(int index) {
        // The index comes from the adapter position, which matches the list index because the
        // footer comes last.
        CustomerModel cm = this.customers.get(index);
        if (cm != null) {
            getCustomerDetail(cm.globalId);
        }
    }

    // 根据客户id跳转客户详情
    public void getCustomerDetail(String globalId) {
        // Stops locating before leaving the screen, so no fix or timeout is processed in the
        // background.
        stopLocater();
        CGSActivityFacade.startCustomerDetailActivity(this.context, globalId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every reply ends a pending load, also a failed one that comes back without its code.
        if (msg.what != TIME_OUT) {
            isLoadingMore = false;
        }
        switch (msg.what) {
            case 1400:
                // Everything below the check, including the empty-list toast, runs only when
                // MessageHelper.process accepts the message.
                if (MessageHelper.process(msg, this.context)) {
                    RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                    JSONObject dataObj = res.obj;
                    // A reply with no body leaves the switch here, before the adapter refresh and
                    // progress-closing steps at the end of the case.
                    if (null == dataObj) {
                        break;
                    }
                    JSONArray jsonArray = dataObj.optJSONArray("data");
                    total = dataObj.optInt("count");

                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    // The first page replaces the list, and later pages append to it.
                    if (this.pageStart == 1) {
                        this.customers.clear();
                    }
                    // A short page ends paging. With pageSize 20, a page of 20 rows keeps
                    // load-more on, while a page of 7 stops it.
                    if (jsonArray.length() < this.pageSize) {
                        isStopRefresh = true;
                    } else {
                        isStopRefresh = false;
                    }
                    for (int i = 0; i != jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        CustomerModel cm = new CustomerModel();
                        cm.globalId = json.optString("globalId");
                        cm.id = json.optLong("id");
                        cm.customerName = json.optString("customerName");
                        cm.addr = json.optString("mailingAddress");
                        cm.signStatus = json.optString("signStatus");
                        cm.contractExpireStatus = json.optString("contractExpireStatus");
                        cm.salesMobile = json.optString("salesMobile");
                        cm.canBeToBack = json.optString("canBeToBack");
                        cm.areaName = json.optString("areaName");
                        cm.salesName = json.optString("salesName");
                        cm.owner_1 = json.optString("owner_1");
                        cm.mailingAddress = json.optString("mailingAddress");
                        cm.oppId = json.optString("oppId");
                        cm.latitude = json.optString("latitude");
                        cm.longitude = json.optString("longitude");
                        this.customers.add(cm);
                    }

                    // Advances the offset by the rows received: 1 plus 20 gives 21 for the next
                    // request.
                    this.pageStart += jsonArray.length();
                    if (onGotCustomersListener != null) {
                        onGotCustomersListener.onGotCustomers();
                    }

                    // An empty result shows "(0)" and a toast naming the distance filter.
                    // Otherwise the server's total count is shown.
                    if (this.customers == null || this.customers.size() == 0) {
                        this.pageInfoView.setText(context.getString(R.string.map_nearby_customer_count) + "(0)");
                        UIHelper.showToastAsCenterForLong(context.getApplicationContext(),
                                FilterData.FILTER_DISTANCE_STR
                                        + context.getString(R.string.map_none_customer));
                    } else {
                        this.pageInfoView.setText(context.getString(R.string.map_nearby_customer_count) + "(" + total + ")");
                    }
                }
                // These steps run for every 1400 message, accepted or not, so the footer, the
                // list, the spinner and the dialog are always updated.
                adapter.setHasMoreData(!isStopRefresh);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                UIHelper.closeProgress(progressDialog);
                break;
            case TIME_OUT:
                // Gives up locating: stops the client, closes the locating dialog and tells the
                // user that no position was found.
                stopLocater();
                UIHelper.closeProgress(progressDialog);
                UIHelper.showToastAsCenterForLong(this.context, this.context.getString(R.string.map_no_your_position));
                break;
        }
        return true;
    }

    public void setOnLocatedListener(OnLocatedListener onLocatedListener) {
        this.onLocatedListener = onLocatedListener;
    }

    public OnLocatedListener getOnLocatedListener() {
        return onLocatedListener;
    }

    public void setOnGotCustomersListener(
            OnGotCustomersListener onGotCustomersListener) {
        this.onGotCustomersListener = onGotCustomersListener;
    }

    public OnGotCustomersListener getOnGotCustomersListener() {
        return onGotCustomersListener;
    }

    public List<CustomerModel> getCustomers() {
        // Returns the live list that the adapter displays.
        return customers;
    }

    public void setCustomers(List<CustomerModel> customers) {
        this.customers = customers;
    }

    public interface OnGotCustomersListener {
        public void onGotCustomers();
    }

    public interface OnLocatedListener {
        /**
         * manualSetPoint is true when the point came from manualSetCheckInPoint and false when it
         * came from a location fix.
         */
        public void onLocated(boolean manualSetPoint);
    }
}
