package com.ali.crm.base.plugin.search;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.radio.LineDecoration;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;

import java.util.ArrayList;
import java.util.List;

public class FeatureSearchFragment extends SearchBaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView searchResultRv;
    /**
     * Searchable plugins in order: preferred ids first, then the other ids; null ids are skipped.
     */
    List<PluginModel> mPluginModels;
    private RelativeLayout noRecordView;
    private SearchResultAdapter mSearchResultAdapter;

    /**
     * Shared with the adapter, so doSearch clears and refills this same list and then notifies.
     */
    private List<SearchResultModel> mSearchResultModels = new ArrayList<>();
    private String mKeyword = "";

    private void initData() {
        mPluginModels = new ArrayList<>();
        List<String> preferPluginIdList = PluginManager.getPluginIds("preferPluginIds");
        List<String> otherPluginIdList = PluginManager.getPluginIds("pluginIds");

        if (preferPluginIdList != null) {
            for (int i = 0; i < preferPluginIdList.size(); i++) {
                if (preferPluginIdList.get(i) != null) {
                    mPluginModels.add(PluginManager.getPlugin(preferPluginIdList.get(i)));
                }
            }
        }

        if (otherPluginIdList != null) {
            for (int i = 0; i < otherPluginIdList.size(); i++) {
                if (otherPluginIdList.get(i) != null) {
                    mPluginModels.add(PluginManager.getPlugin(otherPluginIdList.get(i)));
                }
            }
        }
    }

    private void initView() {

        noRecordView = (RelativeLayout) fragmentView.findViewById(R.id.noSearchResultContainer);
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.search_result_swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(false);

        searchResultRv = (RecyclerView) fragmentView.findViewById(R.id.search_result_recycler_view);
        searchResultRv.setLayoutManager(new LinearLayoutManager(activity));
        searchResultRv.setHasFixedSize(true);
        searchResultRv.addItemDecoration(new LineDecoration(activity));
        List<PluginModel> pluginModels = PluginManager.getAllPlugins();
        for (int i = 0; i < pluginModels.size(); i++) {
            mSearchResultModels.add(new SearchResultModel(pluginModels.get(i).getName(), pluginModels.get(i).getIconUri(), pluginModels.get(i).getUri()));
        }
        mSearchResultAdapter = new SearchResultAdapter(mSearchResultModels, activity);
        searchResultRv.setAdapter(mSearchResultAdapter);
    }

    // 插件名包含关键字中任意一个字符即视为匹配
    private void doSearch(String keyword) {
        mSearchResultModels.clear();
        for (int i = 0; i < mPluginModels.size(); i++) {
            String pluginName = mPluginModels.get(i).getName();
            for (int j = 0; j < keyword.length(); j++) {
                // A name matches if it contains any one character of the keyword; with keyword
                // "ab", "cab" matches on 'a', and break adds it only once. An empty keyword checks
                // no characters and gives no results.
                if (pluginName.contains(keyword.charAt(j) + "")) {
                    SearchResultModel searchResultModel = new SearchResultModel();
                    searchResultModel.title = mPluginModels.get(i).getName();
                    searchResultModel.imgUrl = mPluginModels.get(i).getIconUri();
                    searchResultModel.routerUri = "plugin://" + mPluginModels.get(i).getId();
                    mSearchResultModels.add(searchResultModel);
                    break;
                }
            }
        }
        if(noRecordView != null) {
            // The no-record view shows only when no plugin matched.
            if(mSearchResultModels.size() < 1) {
                noRecordView.setVisibility(View.VISIBLE);
            } else{
                noRecordView.setVisibility(View.GONE);
            }
        }
        mSearchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void setKeywork(String keywork){
        super.setKeywork(keywork);
        if (!mKeyword.equals(keywork)) {
            mKeyword = keywork;
            // Before the view exists there is no adapter; the keyword is still stored in mKeyword
            // and searched in doCreateView.
            if (mSearchResultAdapter != null) {
                doSearch(mKeyword);
            }
        }
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_view, container, false);
        fragmentView = view;
        initView();
        // initData runs after initView, and both must finish before doSearch, which needs the
        // adapter and the plugin list.
        initData();
        if (!mKeyword.isEmpty()) {
            doSearch(mKeyword);
        }
        return view;
    }
}
