/*
 * Lists system notices with first-page loading, pull-to-refresh, paging on scroll and marking
 * notices read. onTabSelected and onRefresh reset diPages to 1, and onLoadMore advances it;
 * doSearch copies diPages into curPages and sends request 9002. The shared handler replaces or
 * appends list rows and decides whether more pages exist. Request 9011 marks every notice read,
 * while tapping a row marks just that notice through its own handler and routes to its action.
 * isLoading and isStopRefresh keep scroll events from stacking requests or paging past the end.
 */
package com.ali.crm.base.plugin.message.viewcontroller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.model.NotifyInfoModel;
import com.ali.crm.base.plugin.message.Adapter.SysMsgListAdapter;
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

public class SystemMessageViewController extends BaseViewController implements SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = SystemMessageViewController.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView sysMsgLv;
    private List<NotifyInfoModel> notifyInfoModels = new ArrayList<>();
    private SysMsgListAdapter sysMsgListAdapter;
    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;
    /**
     * Page the next request asks for: reset to 1 on refresh, raised by onLoadMore, stepped back
     * when a later page fails.
     */
    private int diPages = 1;
    /**
     * Page of the request in flight; the handler clears the list only when it is 1.
     */
    private int curPages = 1;
    /**
     * Replaced by the server's pageSize on each list response.
     */
    private int pageSize = 10;
    /**
     * True means no further pages; it starts true so scrolling before the first load never pages.
     */
    private boolean isStopRefresh = true;
    /**
     * Set when a list request is sent and cleared when any non-9011 response arrives.
     */
    private boolean isLoading = false;

    public SystemMessageViewController(Context mContext) {
        super(mContext);
        remoteApiClient = new RemoteApiClient(getContext());
        // The list and adapter are wired at construction, so responses always find them in place.
        initRefreshList();
    }

    public void onTabSelected() {
        if (!hasLoad) {
            isStopRefresh = false;
            diPages = 1;
            doSearch(true);
            // The unread count is refreshed along with the first load.
            MainMessageFragment.thisInstance.getMsgUnreadCnt();
        }
    }

    @Override
    public int getlayoutResID() {
        return R.layout.work_msg_notice_list;
    }

    private void initRefreshList() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(getContext()));
        swipeRefreshLayout.setOnRefreshListener(this);
        sysMsgLv = (RecyclerView) getView().findViewById(R.id.ann_list);
        sysMsgLv.setLayoutManager(new LinearLayoutManager(getContext()));
        sysMsgLv.setHasFixedSize(true);
        sysMsgLv.setItemAnimator(new DefaultItemAnimator());
        LineDecoration dividerDecoration = new LineDecoration(getContext());
        sysMsgLv.addItemDecoration(dividerDecoration);
        sysMsgLv.addOnScrollListener(onScrollListener);
        sysMsgListAdapter = new SysMsgListAdapter(getContext(), notifyInfoModels);
        sysMsgListAdapter.setOnItemClickListener(onItemClickListener);
        sysMsgLv.setAdapter(sysMsgListAdapter);

        getView().findViewById(R.id.message_read_all).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_read_all) {
            // Only the handler's 9011 branch updates the rows once the server confirms.
            remoteApiClient.clearNotice(handler, 9011);
        }
        super.onClick(v);
    }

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
            // The adapter shares notifyInfoModels, so the position indexes this list directly.
            final NotifyInfoModel model = notifyInfoModels.get(position);
            if (!model.isReaded()) {
                // A mark request is sent only for an unread notice; routing below does not wait
                // for it.
                remoteApiClient.markNotice(new Handler(
                        new Handler.Callback() {

                            @Override
                            public boolean handleMessage(Message msg) {

                                boolean filterResult = false;
                                if (MessageHelper.process(msg, getContext())) {
                                    filterResult = true;
                                    switch (msg.what) {
                                        case 9012:
                                            model.setReaded(true);
                                            sysMsgListAdapter.notifyDataSetChanged();
                                            int newCount =
                                                    Global.getSettingMgr().getStaticInt("noticeUnreadCnt") - 1;
                                            Global.getSettingMgr().saveStaticInt("noticeUnreadCnt", newCount);
                                            MainMessageFragment.thisInstance.updateMsg();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                return filterResult;
                            }
                        }),
                        9012,
                        model.getTtMsgId());
            }

            String actionUri = model.getActionName();
            if (!StringUtil.isBlank(actionUri)) {
                Router.route(actionUri);
            }
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            boolean filterResult = false;
            // The dialog and spinner are stopped for every response, whether it succeeds or fails.
            UIHelper.closeProgress(progressDialog);
            swipeRefreshLayout.setRefreshing(false);
            // A clear-all reply is not a page load, so it leaves isLoading alone.
            if (msg.what != 9011) {
                isLoading = false;
            }
            if (MessageHelper.process(msg, getContext())) {
                filterResult = true;
                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 9002:
                        JSONArray jArray = resp.obj.optJSONArray("data");
                        // Page 1 replaces the rows; later pages append.
                        if (curPages == 1) {
                            notifyInfoModels.clear();
                        }
                        pageSize = resp.obj.optInt("pageSize", 10);
                        // Example: with pageSize 10, a page of 7 items sets isStopRefresh and
                        // paging ends; a page of 10 leaves it open.
                        if (jArray.length() < pageSize) {
                            isStopRefresh = true;
                        } else {
                            isStopRefresh = false;
                        }
                        notifyInfoModels.addAll(MsgJsonHelper.jsonToSysMsgModels(resp.obj));
                        sysMsgListAdapter.setHasMoreData(isStopRefresh ? false : true);
                        sysMsgListAdapter.notifyDataSetChanged();
                        hasLoad = true;
                        // After a refresh or first load, the list is scrolled back to the top.
                        if (diPages == 1) {
                            sysMsgLv.getLayoutManager().scrollToPosition(0);
                        }
                        break;
                    case 9011:
                        // Only rows already loaded are changed locally; the stored unread count is
                        // zeroed next.
                        for (NotifyInfoModel model : notifyInfoModels) {
                            model.setReaded(true);
                        }
                        sysMsgListAdapter.notifyDataSetChanged();
                        Global.getSettingMgr().saveStaticInt("noticeUnreadCnt", 0);
                        MainMessageFragment.thisInstance.updateMsg();
                        break;
                    default:
                        break;
                }
            } else if (msg.what != 9011 && diPages > 1) {
                // A failed page is asked for again by the next load.
                diPages--;
            }
            return filterResult;
        }
    });

    @Override
    public void onRefresh() {
        // A refresh reopens paging even if the last page was short.
        isStopRefresh = false;
        diPages = 1;
        doSearch(false);
        MainMessageFragment.thisInstance.getMsgUnreadCnt();
    }

    public void onLoadMore() {

        // The loading footer shows before the request goes out.
        sysMsgListAdapter.setHasMoreData(true);
        diPages++;
        doSearch(false);

    }

    private void doSearch(boolean isInitLoad) {
        // Keeps the page at 1 or above after failure step-backs.
        if (diPages < 1) {
            diPages = 1;
        }
        curPages = diPages;
        if (isInitLoad) {
            // Only the first load shows a progress dialog; refresh and paging rely on the spinner
            // and footer.
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(MainTabActivity.thisInstance, remoteApiClient);
        }
        // Beyond page 1, requests stop once 500 rows are held; with pages of 10, the 51st page is
        // never sent. When the request is skipped, isLoading stays false.
        if (curPages == 1 || notifyInfoModels.size() < 500) {
            isLoading = true;
            remoteApiClient.getMsgNoticeList(handler, 9002, curPages, "n");
        }
    }
}
