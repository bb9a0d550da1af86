/*
 * Shows a paged, filterable list of nearby customers or partners around a location passed in by
 * the launching screen. processIntentData reads the tab menu, filter selection and coordinates
 * from the intent, drops the customer type "0" tab, and starts the first query through
 * doFilterList. Every query reports to the shared handler, which passes the JSON to
 * refreshListView; that appends models to ecologyModels, a list the adapter also holds, and moves
 * pageStart forward. Tab clicks, pull-to-refresh and scrolling to the bottom all reuse
 * doFilterList with the current tab and objId. A local broadcast marks a listed company's address
 * as confirmed.
 */
package com.ali.crm.base.plugin.locate.amap.ecologyMap;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.CGSActivityFacade;
import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.base.plugin.radio.LineDecoration;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.expandtabview.ExpandTabView;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewItem;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewListItem;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EcologyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final int CUS = 0;//客户
    public static final int PARTNER = 1;//厂商
    private static final String TAG = EcologyListActivity.class.getSimpleName();
    private TextView backBtn;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView ecologyLv;
    private ArrayList<EcologyModel> ecologyModels = new ArrayList<EcologyModel>();
    private EcologyListAdapter mEcologyAdaper;

    /**
     * Offset sent as the page start: 0 asks for the first page, and after each response it equals
     * the number of rows already loaded.
     */
    private int pageStart = 0;
    private int pageSize = 10;
    /**
     * True when no further page should be requested; the scroll listener checks it before loading
     * more.
     */
    private boolean isStopRefresh = true;
    /**
     * Set while a load-more request is pending so scrolling does not send duplicates; the handler
     * clears it.
     */
    private boolean isLoadingMore = false;
    private String latitude;
    private String longitude;

    private RemoteApiClient remoteApiClient;
    private String objId;
    /**
     * Index into both menuViewItems and customerTypeList, which processIntentData keeps aligned by
     * removing the same index from each.
     */
    private int currentTab = 0;
    private ArrayList<String> customerTypeList;
    private ExpandTabView expandTabView;
    private ArrayList<HorizontalScrollMenuViewItem> menuViewItems;
    private BroadcastReceiver receiver;

    private ProgressDialog progressDialog;
    /**
     * Selected entry at the first and second menu levels under the current tab; -1 means no
     * selection at that level.
     */
    private int mFirstPosition = -1;
    private int mSecondPosition = -1;
    private TextView mapBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecology_list);
        initView();
        initListener();
        remoteApiClient = new RemoteApiClient(this);
        processIntentData(getIntent());
        initBroadcastReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Returns the index of the first entry equal to str, or 0 when nothing matches or the list is
     * null.
     */
    private int findCustomerTypePosition(String str, ArrayList<String> customerTypeList) {
        int index = 0;
        if (customerTypeList != null) {
            for (int i = 0; i < customerTypeList.size(); i++) {
                if (customerTypeList.get(i).equals(str)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Must run after initView, because it uses expandTabView and mEcologyAdaper, which initView
     * creates.
     */
    private void processIntentData(Intent data) {
        objId = data.getStringExtra("objID");
        menuViewItems = data.getParcelableArrayListExtra("menuItems");
        currentTab = data.getIntExtra("currentTab", 0);
        mSecondPosition = data.getIntExtra("mSecondPosition", -1);
        mFirstPosition = data.getIntExtra("mFirstPosition", -1);

        //不展示全域客户
        customerTypeList = data.getStringArrayListExtra("customerTypeList");
        // Removes the type "0" entry from both parallel lists. If it was the selected tab, the
        // filter resets to the type "1" tab; if it came before the selected tab, the index shifts
        // down. Example: types ["1","0","2"] with currentTab 2 become ["1","2"] with currentTab 1,
        // still on "2".
        int customerPosition = findCustomerTypePosition("0", customerTypeList);
        menuViewItems.remove(customerPosition);
        customerTypeList.remove(customerPosition);
        if (customerPosition == currentTab) {
            objId = "";
            mFirstPosition = -1;
            mSecondPosition = -1;
            currentTab = findCustomerTypePosition("1", customerTypeList);
        } else if (customerPosition < currentTab) {
            currentTab -= 1;
        }

        expandTabView.initData(menuViewItems);
        expandTabView.setSelectPosition(currentTab);

        expandTabView.setTitle(getTabTitle(), currentTab);
        latitude = data.getStringExtra("latitude");
        longitude = data.getStringExtra("longitude");
        // Missing, blank, "0" and "-1" coordinates all become "", which makes the adapter skip the
        // distance text.
        if (latitude == null || latitude.trim().equals("") || latitude.trim().equals("0") || latitude.trim().equals("-1")) {
            latitude = "";
        }

        if (longitude == null || longitude.trim().equals("") || longitude.trim().equals("0") || longitude.trim().equals("-1")) {
            longitude = "";
        }

        mEcologyAdaper.setLatitude(latitude);
        mEcologyAdaper.setLongitude(longitude);


        boolean hasNext = data.getBooleanExtra("hasNext", false);
        if (!hasNext) {
            isStopRefresh = true;
        }

        // Loads the first page for the restored selection, with the progress dialog shown.
        doFilterList(currentTab, objId, false);

    }


    /**
     * Picks the deepest selected title. An "all" entry shows its parent's title instead. Example:
     * mFirstPosition 2, mSecondPosition -1, and entry 2 is "all": the tab's own title is shown.
     */
    private String getTabTitle() {
        return menuViewItems == null ? "" :
                mSecondPosition != -1 ? menuViewItems.get(currentTab).getItems().get(mFirstPosition).getItems().get(mSecondPosition).isAll()
                        ? menuViewItems.get(currentTab).getItems().get(mFirstPosition).getTitle() : menuViewItems.get(currentTab).getItems().get(mFirstPosition).getItems().get(mSecondPosition).getTitle()
                        : mFirstPosition != -1 ? menuViewItems.get(currentTab).getItems().get(mFirstPosition).isAll()
                        ? menuViewItems.get(currentTab).getTitle() : menuViewItems.get(currentTab).getItems().get(mFirstPosition).getTitle() : menuViewItems.get(currentTab).getTitle();
    }

    protected void initView() {
        backBtn = (TextView) findViewById(R.id.back);
        backBtn.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(getString(R.string.ecology_map));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        ecologyLv = (RecyclerView) findViewById(R.id.ecologyLv);
        ecologyLv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same ecologyModels instance that the handler fills, so
        // notifyDataSetChanged is enough to show new rows.
        ecologyLv.setHasFixedSize(true);
        ecologyLv.setItemAnimator(new DefaultItemAnimator());
        ecologyLv.addItemDecoration(new LineDecoration(this));
        mEcologyAdaper = new EcologyListAdapter(this, ecologyModels);
        ecologyLv.setAdapter(mEcologyAdaper);

        initFilterTab();
        mapBtn = (TextView) findViewById(R.id.title_right);
        // The map button starts hidden; its drawable and click handling are still set up.
        mapBtn.setVisibility(View.GONE);
        Drawable drawable = ContextCompat.getDrawable(this, (R.drawable.map_map));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mapBtn.setCompoundDrawables(drawable, null, null, null);
    }

    private void initFilterTab() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        expandTabView.setNeedUnderline(true);
        expandTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onClick(int tabPosition, int position, int secondPosition) {
                // A new filter always restarts at page 0, so the handler clears the old rows when
                // the response arrives.
                pageStart = 0;
                currentTab = tabPosition;
                mFirstPosition = position;
                mSecondPosition = secondPosition;
                // objId comes from the deepest level that was chosen: second level, then first
                // level, then the tab itself.
                if (secondPosition != -1) {
                    objId = menuViewItems.get(tabPosition).getItems().get(position).getItems().get(secondPosition).getId();
                } else if (position != -1) {
                    objId = menuViewItems.get(tabPosition).getItems().get(position).getId();
                } else {
                    objId = menuViewItems.get(tabPosition).getId();
                }

                doFilterList(currentTab, objId, false);
            }
        });
    }

    /**
     * Does nothing when customerTypeList is null. Type "1" tabs query customers (what 10021) and
     * all others query partners (what 10022); both answers go to the same handler. The progress
     * dialog is skipped for pull-to-refresh and load-more, since those have their own spinners.
     */
    private void doFilterList(int tabIdx, String objId, boolean isOnRefresh) {
        if (customerTypeList != null) {
            if (!isOnRefresh) {
                showDialog();
            }
            if (customerTypeList.get(tabIdx).equals("1")) {
                remoteApiClient.searchCustByCondition(handler, 10021, longitude, latitude, objId,
                        String.valueOf(pageStart), String.valueOf(pageSize));
            } else {
                remoteApiClient.searchOnePartners(handler, 10022, longitude, latitude, objId,
                        String.valueOf(pageStart), String.valueOf(pageSize));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity only finishes when the tab view does not take the back press itself.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageStart to 0 makes the handler replace the list instead of appending to it.
        isStopRefresh = false;
        pageStart = 0;
        doFilterList(currentTab, objId, true);
    }

    public void onLoadMore() {
        // Keeps pageStart as it is, so the request asks for the rows after those already shown;
        // the footer spinner is turned on first.
        isLoadingMore = true;
        mEcologyAdaper.setHasMoreData(true);
        doFilterList(currentTab, objId, true);
    }

    protected void initListener() {
        backBtn.setOnClickListener(new BackButtonOnClickListener(this));
        ecologyLv.addOnScrollListener(onScrollListener);
        mEcologyAdaper.setOnItemClickListener(onItemClickListener);
        mapBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right) {
            // Passes the loaded rows and the full filter state to the map screen, so it can show
            // the same data without querying again.
            Intent intent = new Intent(this, EcologyMapSingleActivity.class);
            intent.putParcelableArrayListExtra("ecologyModels", ecologyModels);
            intent.putExtra("objID", objId);
            intent.putExtra("currentTab", currentTab);
            intent.putParcelableArrayListExtra("menuItems", menuViewItems);
            intent.putExtra("mFirstPosition", mFirstPosition);
            intent.putExtra("mSecondPosition", mSecondPosition);
            intent.putExtra("isJustShow",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onClick(v);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG, "onScrolled dx" + dx + "--dy:" + dy);
            // canScrollVertically(1) is false once the list cannot move further down, which is the
            // trigger for loading the next page.
            boolean isBottom = !recyclerView.canScrollVertically(1);
            if (isBottom && !isStopRefresh && !isLoadingMore) {
                Logger.i(TAG, "onLoadMore");
                onLoadMore();
            }
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Customers open the customer detail screen; all other types route to the partner
            // detail URL with the company id appended.
            if (ecologyModels.get(position).type == MakerTypeEnum.CUSTOMER) {
                CGSActivityFacade.startCustomerDetailActivity(EcologyListActivity.this, ecologyModels.get(position).getCompanyId());
            } else {
                Router.route(ecologyModels.get(position).getPartnerDetailUrl() + ecologyModels.get(position).getCompanyId());
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every query result: it closes the dialog, clears the load-more flag and
            // stops the swipe spinner before checking whether the response succeeded.
            UIHelper.closeProgress(progressDialog);
            isLoadingMore = false;
            // On the first page the old rows are removed here, before the response is parsed.
            if (pageStart == 0 && ecologyModels != null)
                ecologyModels.clear();
            swipeRefreshLayout.setRefreshing(false);
            if (MessageHelper.process(msg, EcologyListActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;

                JSONObject object = res.obj;
                refreshListView(object);

            }
        }
    };

    /**
     * A null body leaves the list and the paging flags unchanged.
     */
    private void refreshListView(JSONObject obj) {
        if (obj != null) {
            if (pageStart == 0 && ecologyModels != null)
                ecologyModels.clear();
            List<EcologyModel> models;
            // The model type follows the current tab's customer type, matching the query that
            // doFilterList chose.
            if (customerTypeList.get(currentTab).equals("1")) {
                models = EcologyJsonHelper.jsonToEcologyList(obj, MakerTypeEnum.CUSTOMER);
            } else {
                models = EcologyJsonHelper.jsonToEcologyList(obj, MakerTypeEnum.ONEPARTNER);
            }
            initListView(models);

            // More pages remain while the loaded count is below totalCount. Example: totalCount 25
            // gives pageStart 10, then 20 (more), then 25, which stops paging.
            int totalCount = obj.optInt("totalCount");
            if (pageStart < totalCount)
                isStopRefresh = false;
            else
                isStopRefresh = true;

            mEcologyAdaper.setHasMoreData(!isStopRefresh);
            mEcologyAdaper.notifyDataSetChanged();
            // When one page or less is loaded, the list jumps back to the top so a new filter's
            // results start at the first row.
            if (ecologyModels.size() <= 10 && ecologyModels.size() > 0)
                ecologyLv.getLayoutManager().scrollToPosition(0);
        }
    }

    private void showDialog() {
        // The dialog is created once and reused by later calls.
        if (progressDialog == null) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        } else {
            progressDialog.show();
        }
    }


    private void initListView(List<EcologyModel> ecologyModels) {
        if (ecologyModels != null) {
            for (int i = 0; i < ecologyModels.size(); i++) {
                this.ecologyModels.add(ecologyModels.get(i));
            }
            // The next offset becomes the total number of rows loaded; a null page leaves it
            // unchanged.
            pageStart = this.ecologyModels.size();
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ali.crm.intent.action.ACTION_MODIFY_LOCATION_SUCCESS");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the first model whose company id equals globalID is marked as
                // address-confirmed, then the list redraws.
                String globleID = intent.getStringExtra("globalID");
                if (StringUtil.isNull(globleID) || ecologyModels == null) {
                    return;
                }
                for (int i = 0; i < ecologyModels.size(); i++) {
                    if (ecologyModels.get(i).getCompanyId().equals(globleID)) {
                        ecologyModels.get(i).setAddrConfirm(true);
                        mEcologyAdaper.notifyDataSetChanged();
                        return;
                    }
                }
            }
        };
        // Registered with the application context's LocalBroadcastManager; onDestroy unregisters
        // it with the same instance.
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
