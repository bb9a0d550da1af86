package com.ali.crm.base.plugin.message.viewcontroller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.NotifyInfoModel;
import com.ali.crm.base.plugin.message.Adapter.AnnMsgListAdapter;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.plugin.message.MsgJsonHelper;
import com.ali.crm.base.plugin.radio.LineDecoration;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Controller for the announcement tab: pull-to-refresh, paging on scroll, and an unread/all
 * filter.
 */
public class AnnMessageViewController extends BaseViewController implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = AnnMessageViewController.class.getSimpleName();

    private AnnMsgListAdapter annMsgListAdapter;
    private RecyclerView AnnListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<NotifyInfoModel> notifyInfoModels = new ArrayList<NotifyInfoModel>();

    /**
     * diPages is the page to request. doSearch copies it into curPages, and the response handler
     * reads curPages.
     */
    private int diPages = 1;
    private int curPages = 1;
    private int pageSize = 10;
    /**
     * While true, scrolling to the bottom does not load more. It starts true, so paging waits
     * until a response shows more data.
     */
    private boolean isStopRefresh = true;
    private boolean isLoading = false;
    private RemoteApiClient remoteApiClient;
    private TextView unReadAllTv;
    private ProgressDialog progressDialog = null;
    private String currentType;


    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG, "onScrolled dx" + dx + "--dy:" + dy);
            // canScrollVertically(1) is false once the list is at its bottom.
            if (!recyclerView.canScrollVertically(1) && !isStopRefresh && !isLoading) {
                Logger.i(TAG, "onLoadMore");
                onLoadMore();
            }
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes notifyInfoModels directly. This works because the adapter
            // shares this list and the footer has no click handler.
            NotifyInfoModel model = notifyInfoModels.get(position);
            String actionUri = model.getActionName();
            if (!StringUtil.isBlank(actionUri)) {
                Router.route(actionUri);
                // Only the first open of an unread item hides its dot in place and lowers the
                // stored "annUnreadCnt" by one.
                if (!model.isReaded()) {
                    model.setReaded(true);
                    view.findViewById(R.id.msg_dot).setVisibility(View.INVISIBLE);
                    int readCount = Global.getSettingMgr().getStaticInt("annUnreadCnt");
                    Global.getSettingMgr().saveStaticInt("annUnreadCnt", readCount - 1);
                    MainMessageFragment.thisInstance.updateMsg();
                }
            }
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // The progress dialog closes on every response, whether it succeeded or failed.
            UIHelper.closeProgress(progressDialog);
            isLoading = false;
            if (!MessageHelper.process(msg, getContext())) {
                swipeRefreshLayout.setRefreshing(false);
                if (curPages > 1) {
                    // A failed page is asked for again by the next load.
                    diPages--;
                }
                return false;
            }
            RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
            if (resp.obj == null) {
                return true;
            }
            switch (msg.what) {
                case 9002:
                    JSONArray jArray = resp.obj.optJSONArray("data");
                    // Page 1 replaces the list; later pages append to it.
                    if (curPages == 1) {
                        notifyInfoModels.clear();
                    }
                    // The server's pageSize (default 10) decides paging. A page shorter than it is
                    // the last one, e.g. 7 items with pageSize 10 stops paging. A missing data
                    // array keeps paging on.
                    pageSize = resp.obj.optInt("pageSize", 10);
                    if (null != jArray && jArray.length() < pageSize) {
                        isStopRefresh = true;
                    } else {
                        isStopRefresh = false;
                    }


                    notifyInfoModels.addAll(MsgJsonHelper.jsonToAnnMsgModels(resp.obj));
                    annMsgListAdapter.setHasMoreData(!isStopRefresh);
                    annMsgListAdapter.notifyDataSetChanged();

                    swipeRefreshLayout.setRefreshing(false);
                    hasLoad = true;
                    // Only a first-page load jumps back to the top.
                    if (diPages == 1)
                        AnnListView.getLayoutManager().scrollToPosition(0);

                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public int getlayoutResID() {
        return R.layout.work_msg_ann_list;
    }

    public AnnMessageViewController(Context mContext) {
        super(mContext);
        remoteApiClient = new RemoteApiClient(getContext());
        // This order is required: initRefreshList needs the view that the super constructor
        // inflated, and doSearch reads unReadAllTv.
        initRefreshList();
        doSearch(true);
    }

    private void initRefreshList() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(getContext()));
        swipeRefreshLayout.setOnRefreshListener(this);

        AnnListView = (RecyclerView) getView().findViewById(R.id.ann_list);
        AnnListView.setLayoutManager(new LinearLayoutManager(getContext()));
        AnnListView.setHasFixedSize(true);
        AnnListView.setItemAnimator(new DefaultItemAnimator());
        AnnListView.addItemDecoration(new LineDecoration(getContext()));
        AnnListView.addOnScrollListener(onScrollListener);

        annMsgListAdapter = new AnnMsgListAdapter(getContext(), notifyInfoModels);
        annMsgListAdapter.setOnItemClickListener(onItemClickListener);
        AnnListView.setAdapter(annMsgListAdapter);

        unReadAllTv = (TextView) getView().findViewById(R.id.message_unread_all);
        unReadAllTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_unread_all) {
            curPages = 1;
            // The button's text doubles as the filter state. While it reads message_unread_all,
            // requests pass "n"; after the toggle they pass "y". Each toggle requests page 1.
            if (unReadAllTv.getText().equals(getContext().getString(R.string.message_unread_all))) {
                unReadAllTv.setText(getContext().getString(R.string.message_all_read));
                remoteApiClient.getMsgAnnList(handler, 9002, curPages, "n", currentType, "y");
            } else {
                unReadAllTv.setText(getContext().getString(R.string.message_unread_all));
                remoteApiClient.getMsgAnnList(handler, 9002, curPages, "n", currentType, "n");
            }
        }
        super.onClick(v);

    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and re-enables paging.
        isStopRefresh = false;
        diPages = 1;
        doSearch(false);
        if (MainMessageFragment.thisInstance.getMenuViewItems() == null) {
            MainMessageFragment.thisInstance.getMenuList();
        }
        MainMessageFragment.thisInstance.getMsgUnreadCnt();
    }

    public void onLoadMore() {
        // Shows the footer progress before the request goes out.
        annMsgListAdapter.setHasMoreData(true);
        diPages++;
        doSearch(false);
    }

    private void doSearch(boolean showProgress) {
        if (diPages < 1)
            diPages = 1;

        curPages = diPages;

        if (showProgress) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(getContext(), remoteApiClient);
        }

        // No further page is requested once 500 items are held.
        if (curPages == 1 || notifyInfoModels.size() < 500) {
            isLoading = true;
            if (unReadAllTv.getText().equals(getContext().getString(R.string.message_unread_all))) {
                remoteApiClient.getMsgAnnList(handler, 9002, curPages, "n", currentType, "n");
            } else {
                remoteApiClient.getMsgAnnList(handler, 9002, curPages, "n", currentType, "y");
            }

        }
    }

    public String getCurrentType() {
        return currentType;
    }

    public void onTabSelected(String objId) {
        // Reloads only when nothing has loaded yet or the type has changed. Reselecting the same
        // loaded tab does nothing.
        if (!hasLoad || !TextUtils.equals(currentType, objId)) {
            currentType = objId;
            isStopRefresh = false;
            diPages = 1;
            doSearch(true);
            MainMessageFragment.thisInstance.getMsgUnreadCnt();
        }
    }
}
