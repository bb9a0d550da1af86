/*
 * Lists factory records from the remote API a page at a time, with pull-to-refresh and loading on
 * scroll to the bottom, and routes a tapped row to the factoryInspection plugin with its taskId.
 * The refresh, scroll, request and reply paths all share pageIndex, pageSize and isStopRefresh. A
 * refresh or load-more adjusts them, doSearch sends request 10110, and the handler replaces or
 * appends rows and decides whether another page may follow. isStopRefresh blocks repeated
 * load-more calls while a request is pending, and it also marks that the last page was reached.
 */
package com.ali.crm.base.plugin.otfactory;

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
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class OtFactoryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = OtFactoryListActivity.class.getSimpleName();

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;

    private TextView backBtn;
    private RecyclerView otfactory_list;
    private OtFactoryListAdapter adapter;

    /**
     * The adapter is given this same list object, so the list is changed in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<OtFactoryModel> otFactoryModels = new ArrayList<OtFactoryModel>();
    private RemoteApiClient remoteApiClient;
    /**
     * pageIndex is a zero-based page number. pageSize starts at 10 and is overwritten by the
     * server's pageSize from each reply.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * While true, load-more is blocked. It starts true so that scrolling before the first reply
     * loads nothing.
     */
    private boolean isStopRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otfactory_list);
        remoteApiClient = new RemoteApiClient(this);
        initView();
        doSearch(true);
    }

    protected void initView() {
        backBtn = (TextView) findViewById(R.id.back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new BackButtonOnClickListener(this));
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(getString(R.string.otfactory_list));

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        otfactory_list = (RecyclerView) findViewById(R.id.otfactory_list);
        otfactory_list.setLayoutManager(new LinearLayoutManager(this));
        otfactory_list.setHasFixedSize(true);
        otfactory_list.setItemAnimator(new DefaultItemAnimator());
        otfactory_list.addOnScrollListener(onScrollListener);
        adapter = new OtFactoryListAdapter(this, otFactoryModels);
        adapter.setOnItemClickListener(onItemClickListener);
        otfactory_list.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 0 and re-enables load-more. The page-0 reply empties the list
        // before adding rows.
        isStopRefresh = false;
        pageIndex = 0;
        doSearch(false);
    }

    public void onLoadMore() {
        // Setting isStopRefresh before the request means the many onScrolled calls at the bottom
        // trigger only one load. The reply resets it from the page size, and a failure clears it
        // and steps pageIndex back.
        adapter.setHasMoreData(true);
        isStopRefresh = true;
        pageIndex++;
        doSearch(false);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG, "onScrolled dx" + dx + "--dy:" + dy);
            // If canScrollVertically(1) is false, the list cannot move further down, which means
            // the footer row has been reached.
            if (!recyclerView.canScrollVertically(1) && !isStopRefresh) {
                Logger.i(TAG, "onLoadMore");
                onLoadMore();
            }
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // For item rows, pos equals the index in otFactoryModels because the footer is always
            // the last row.
            OtFactoryModel model = otFactoryModels.get(pos);
            String taskId=model.getTaskId();
            String url = "plugin://factoryInspection?";
            url += "taskId=" + taskId;
            Router.route(url);
        }
    };

    /**
     * The handler is built on the activity's thread, so replies are handled on the main thread
     * where views may be touched. Returning true marks the message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress dialog and the swipe spinner are dismissed for every reply, whether it
            // succeeded or failed.
            UIHelper.closeProgress(progressDialog);
            swipeRefreshLayout.setRefreshing(false);
            if (MessageHelper.process(msg, OtFactoryListActivity.this)) {
                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                if (resp.obj != null) {
                    JSONArray jArray;
                    switch (msg.what) {
                        case 10110:
                            jArray = resp.obj.optJSONArray("data");
                            if (pageIndex == 0) {
                                otFactoryModels.clear();
                            }
                            pageSize = resp.obj.optInt("pageSize", 10);
                            // A short page ends paging. With pageSize 10, a reply of 7 rows sets
                            // isStopRefresh and hides the footer spinner, while 10 rows allow the
                            // next page.
                            if (jArray.length() < pageSize) {
                                isStopRefresh = true;
                            } else {
                                isStopRefresh = false;
                            }

                            for (int i = 0; i < jArray.length(); i++) {
                                OtFactoryModel model = new OtFactoryModel(jArray.optJSONObject(i));
                                otFactoryModels.add(model);
                            }

                            // The toast appears only when no rows at all are held, not when a
                            // later page comes back empty.
                            if (otFactoryModels.size() <= 0) {
                                UIHelper.showToastAsCenter(OtFactoryListActivity.this, getString(R.string.search_no_result));
                            }

                            adapter.setHasMoreData(!isStopRefresh);
                            adapter.notifyDataSetChanged();

                            break;
                    }
                }
                return true;
            }
            // On failure the page counter is stepped back so the next bottom scroll asks for the
            // same page again. For example, a failed page 3 leaves pageIndex at 2, and the next
            // load-more requests page 3 again.
            if (pageIndex > 0) {
                pageIndex--;
                isStopRefresh = false;
            }
            return false;
        }

    });

    /**
     * isShowP shows a blocking progress dialog, and only the first load passes true. Refresh and
     * load-more show their progress through the swipe spinner or the footer instead.
     */
    private void doSearch(boolean isShowP) {
        if (isShowP) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(OtFactoryListActivity.this, remoteApiClient);
        }
        // No further page is requested once 500 rows are held, for example 50 pages of 10.
        if (pageIndex == 0 || otFactoryModels.size() < 500) {
            // When the cap skips the request, no reply arrives. isStopRefresh then stays true from
            // onLoadMore, so further scrolling loads nothing until a refresh.
            remoteApiClient.getOtFactoryList(handler, 10110, pageIndex, pageSize);
        }
    }
}
