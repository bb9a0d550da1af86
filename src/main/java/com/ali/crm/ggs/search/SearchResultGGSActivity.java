/*
 * Runs a paged remote customer search and shows the results in a pull-to-refresh list. Intent
 * extras become the query parameters, and each request goes through RemoteApiClient with request
 * code 32. The reply comes back through the Handler to handleMessage, which fills the same list
 * the adapter holds. Pull-to-refresh restarts at page zero, and reaching the bottom of the list
 * requests the next page unless isStopRefresh is set. Tapping a row opens its detail route or
 * starts contacting the owner.
 */
package com.ali.crm.ggs.search;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmanUtil;
import com.ali.crm.base.plugin.search.SearchInlibListAdapter;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.ggs.R;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultGGSActivity extends BaseActivity implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = SearchResultGGSActivity.class.getSimpleName();

    private RemoteApiClient remoteApiClient;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeMenuRecyclerView swipeMenuRecyclerView;
    private SearchInlibListAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Built with this activity as its callback during construction, so replies are handled in
     * handleMessage on the thread that created the activity.
     */
    private Handler handler = new Handler(this);

    private HashMap<String, Object> params = new HashMap<>();
    /**
     * The adapter receives this same list instance, so it is changed in place and followed by
     * notifyDataChanged rather than replaced.
     */
    private List<CustomerModel> list = new ArrayList<>();
    /**
     * Zero-based page index; the request offset is diPages * pageSize, so page 2 starts at item
     * 20.
     */
    private int diPages = 0;

    private int pageSize = 10;



    /**
     * When true, reaching the bottom does not load more; it starts true so no load-more fires
     * before the first reply, and handleMessage clears it only after a full page.
     */
    private boolean isStopRefresh = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        remoteApiClient = new RemoteApiClient(this);
        // The client and the list views must exist before initData, since doSearch uses the client
        // and handleMessage updates the adapter and refresh layout.
        initViews();
        initRefreshList();
        initData();
    }


    private void initViews() {
        String title = getIntent().getStringExtra("title");
        TextView titleView = (TextView) findViewById(R.id.title);
        // Falls back to the default search title string when the extra is missing or blank.
        titleView.setText(StringUtil.isBlank(title) ? getString(R.string.search_inlib_customer) : title);
        TextView back = (TextView)findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new BackButtonOnClickListener(this));
    }

    private void initRefreshList() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        swipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        swipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        swipeMenuRecyclerView.addOnScrollListener(onScrollListener);// 监听滚动，如果到底自动加载，
        adapter = new SearchInlibListAdapter(this, list);
        adapter.setOnItemClickListener(onItemClickListener);
        swipeMenuRecyclerView.setAdapter(adapter);



    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every extra, including the title, is copied into the request parameters.
            Iterator<String> it = bundle.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                params.put(key, bundle.get(key));
            }
        }
        doSearch(true);

    }

    private void doSearch(boolean show) {
        if (show) {
            // Only the first load shows a progress dialog; refresh and load-more leave
            // progressDialog as it was.
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        }
        // Requests stop once 500 items are loaded, e.g. after 50 full pages of 10; after a
        // load-more no reply then arrives, so isStopRefresh stays true and paging ends.
        if(list.size() < 500){
            remoteApiClient.searchByConditionsAndMethod(handler, 32, diPages * pageSize, pageSize, params, "searchGGS");
        }
    }


    @Override
    public void onRefresh() {
        // The list itself is cleared only when the page-zero reply arrives, so old rows stay
        // visible until then.
        diPages = 0;
        doSearch(false);
    }

    public void onLoadMore() {
        adapter.setHasMoreData(true);

        // The page is advanced before the request so the offset points at the next page;
        // handleMessage steps it back if the request fails.
        diPages++;
        // Block further load-more until this page's response arrives.
        isStopRefresh = true;

        doSearch(false);


    }


    @Override
    public boolean handleMessage(Message msg) {
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        // The dialog is closed for every reply, success or not.
        UIHelper.closeProgress(progressDialog);
        // A true result from MessageHelper.process is taken as a successful reply; anything else
        // falls through to the rollback below.
        if (MessageHelper.process(msg, this)) {
            switch (msg.what) {
                case 32:
                    JSONArray jArray = resp.obj.optJSONArray("data");
                    // A missing data array is treated as an empty page, which also ends paging.
                    if (jArray == null) {
                        jArray = new JSONArray();
                    }
                    if (diPages == 0) {
                        list.clear();
                    }
                    // A short page marks the end: 7 items with a page size of 10 set isStopRefresh
                    // and pass false to setHasMoreData, while exactly 10 allows another load.
                    if (jArray.length() < pageSize) {
                        isStopRefresh = true;
                    } else {
                        isStopRefresh = false;
                    }
                    for (int i = 0, len = jArray.length(); i < len; i++) {
                        JSONObject obj = jArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (obj != null) {
                            CustomerModel model = new CustomerModel(obj, this);
                            model.isInlib = true;
                            list.add(model);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.setHasMoreData(!isStopRefresh);
                    adapter.notifyDataChanged();
                    break;
                default:
                    break;
            }
            return true;
        }
        swipeRefreshLayout.setRefreshing(false);
        // On failure the page index returns to the last loaded page, e.g. 3 back to 2, and
        // load-more is re-enabled so the next scroll to the bottom retries the same offset.
        if (diPages > 0) {
            diPages--;
            isStopRefresh = false;
        }
        return false;
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG,"onScrolled dx" + dx + "--dy:" + dy);
            // canScrollVertically(1) is false at the bottom edge; this fires on every scroll
            // event, so onLoadMore setting isStopRefresh keeps it to one request per page.
            if (!recyclerView.canScrollVertically(SCROLLED_IS_FOOT)) {
                if (!isStopRefresh) {
                    Logger.i(TAG,"onLoadMore");
                    onLoadMore();
                }
            }
        }
    };

    private static final int SCROLLED_IS_FOOT=1;//滚动到底部

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // position indexes the shared list, so it matches the adapter's row order.
            if(v.getId() == R.id.content_view){
                CustomerModel model = (CustomerModel)list.get(position);
                // A row opens only with a non-empty uri and detail permission; both other cases
                // show the same toast.
                if (model.uri != null && !model.uri.equals("")) {
                    if (model.canViewCustomerDetail) {
                        Router.route(model.uri);
                    } else {
                        UIHelper.showToastAsCenter(SearchResultGGSActivity.this, getString(R.string.search_cannot_look));
                    }
                } else {
                    UIHelper.showToastAsCenter(SearchResultGGSActivity.this, getString(R.string.search_cannot_look));
                }
            }else if(v.getId() ==R.id.right_view){

                CustomerModel model = (CustomerModel)list.get(position);
                // Only the phone field is filled, from the owner's mobile number.
                LinkmanModel mLinkman= new LinkmanModel();
                mLinkman.phone = model.ownerMobile;
                CustomerLinkmanUtil.linkCustomer(SearchResultGGSActivity.this, mLinkman);
            }
        }
    };


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation applies to this activity closing.
        overridePendingTransition(R.anim.appear_short, R.anim.disappear);
    }
}
