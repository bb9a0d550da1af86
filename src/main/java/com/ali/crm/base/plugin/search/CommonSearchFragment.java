package com.ali.crm.base.plugin.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.radio.LineDecoration;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSearchFragment extends SearchBaseFragment {

    private RecyclerView searchResultRv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout noRecordView;
    private SearchResultAdapter mSearchResultAdapter;
    private List<SearchResultModel> mSearchResultModels = new ArrayList<>();
    private RemoteApiClient remoteApiClient;

    private boolean hasMore;
    private boolean loading;
    private int curPage = 0;
    private int pageSize = 10;
    private String mKeyword = "";
    // Counts the keywords searched. A keyword's requests carry it in their what (10142 + count), so
    // that a late reply to an earlier keyword's request is told apart.
    private int searchCount = 0;

    /**
     * Loads the next page once the list cannot scroll further down and the last response reported
     * more results than are held.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        //Callback method to be invoked when the RecyclerView has been scrolled.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //can't scroll down any more and has more data
            boolean canScrollVertically = recyclerView.canScrollVertically(1);
            // canScrollVertically(1) is false when the list is at its bottom, or when it is too
            // short to scroll at all.
            if(!canScrollVertically  && hasMore && !loading){
                curPage ++;
                doSearch(mKeyword);
            }
        }

    };

    private Handler handler = new Handler(new Handler.Callback() {

        /**
         * Handles the search responses.
         */
        @Override
        public boolean handleMessage(Message msg)
        {
            // A late reply to an earlier keyword's request changes nothing, and the current
            // keyword's request stays loading. A reply that the client could not handle comes
            // with what 0 and is taken as the current request's failure.
            if (msg.what != 0 && msg.what != 10142 + searchCount) {
                return true;
            }
            loading = false;

            // Messages that MessageHelper rejects are left unhandled and report false to the
            // Handler.
            if (!MessageHelper.process(msg,activity)) {
                // A failed page is asked for again by the next load.
                if (curPage > 0) {
                    curPage--;
                }
                return false;
            }

            RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
            // A response without a body is consumed without changing the list or the paging state.
            if (resp.obj == null) {
                return true;
            }
            switch (msg.what - searchCount) {
                case 10142:
                    try {
                        JSONObject resultData = resp.obj.optJSONObject("resultData");
                        if (resultData != null) {
                            // Page 0 is a fresh search, so earlier results are dropped; later
                            // pages append to them.
                            if (curPage == 0) {
                                mSearchResultModels.clear();
                            }
                            JSONArray resultArray = resultData.optJSONArray("content");
                            if (resultArray != null) {
                                for (int i = 0; i < resultArray.length(); i ++) {
                                    SearchResultModel searchResult = new SearchResultModel();
                                    // getString throws if an item has no "title", which skips the
                                    // rest of this page through the catch below; items added
                                    // before it stay in the list.
                                    searchResult.title = resultArray.optJSONObject(i).getString("title");
                                    searchResult.routerUri = "https://crm-wap.example/mobile/helpCenter/knowledge-detail.mh5#id=" + resultArray.optJSONObject(i).optString("id");
                                    mSearchResultModels.add(searchResult);
                                }
                                if (noRecordView != null) {
                                    // The empty view depends on the whole accumulated list, not on
                                    // this page alone.
                                    if (mSearchResultModels.size() < 1) {
                                        noRecordView.setVisibility(View.VISIBLE);
                                    } else {
                                        noRecordView.setVisibility(View.GONE);
                                    }
                                }
                                mSearchResultAdapter.notifyDataSetChanged();
                            }
                            // The server total is compared with the items held so far. For
                            // example, count 25 with 20 loaded means more remain. A missing count
                            // reads as 0, so it means no more.
                            if (resultData.optInt("count") > mSearchResultModels.size()) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            mSearchResultAdapter.setHasMoreData(hasMore);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

            }
            return true;
        }

    });

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_view, container, false);

        // initView looks up its views through fragmentView, so this must be set first.
        fragmentView = view;

        initView();
        remoteApiClient = new RemoteApiClient(activity);
        return view;
    }

    private void initView() {
        noRecordView = (RelativeLayout) fragmentView.findViewById(R.id.noSearchResultContainer);
        //pull-to-refresh is disabled
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.search_result_swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(false);
        searchResultRv = (RecyclerView) fragmentView.findViewById(R.id.search_result_recycler_view);
        searchResultRv.setLayoutManager(new LinearLayoutManager(activity));
        searchResultRv.setHasFixedSize(true);
        searchResultRv.addItemDecoration(new LineDecoration(activity));
        searchResultRv.addOnScrollListener(onScrollListener);
        mSearchResultAdapter = new SearchResultAdapter(mSearchResultModels, activity);
        searchResultRv.setAdapter(mSearchResultAdapter);
    }

    /*
     * Updates the keyword and starts a new search from the first page when it changed.
     * */
    @Override
    public void setKeywork(String keywork) {
        super.setKeywork(keywork);
        // A repeated keyword sends no request and keeps the pages already loaded. A null keywork
        // throws here.
        if (!keywork.equals(mKeyword)) {
            curPage = 0;
            searchCount++;
            mKeyword = keywork;
            doSearch(mKeyword);
        }
    }

    /*
     * Requests the current page of results for the keyword
     * */
    private void doSearch(String keyword) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword",keyword);
        // pageIndex is zero-based, and each scroll-triggered load raises it by one.
        params.put("pageIndex",curPage);
        params.put("pageSize",pageSize);

        // The reply reaches handler with what 10142 + searchCount, which matches the case handled above.
        loading = true;
        remoteApiClient.searchBykeyword(handler,10142 + searchCount, getSearchParams(), params);
    }



}
