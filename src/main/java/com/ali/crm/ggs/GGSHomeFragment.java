/*
 * Shows a home tab with an auto-scrolling banner strip, a grid of preferred plugins and up to
 * three toolbar shortcuts. Three remote calls feed it: banners come back as message 12 and the
 * home plugin layout as message 10, both on the fragment's own handler. Plugin definitions come
 * back as message 11 on a separate handler inside refreshPlugin. The grid is built from plugin ids
 * resolved against PluginManager, so definitions must be loaded or cached before ids turn into
 * grid cells. A local broadcast sets a flag, and the next resume performs a full forced refresh.
 */
package com.ali.crm.ggs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseTabFragment;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.BannerModel;
import com.ali.crm.base.plugin.ImageAdapter;
import com.ali.crm.base.plugin.util.PluginIconGetter;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.OnRouterClickListener;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.ali.crm.uikit.viewflow.CircleFlowIndicator;
import com.ali.crm.uikit.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so every response on the shared handler is routed by its what
 * code in handleMessage.
 */
public class GGSHomeFragment extends BaseTabFragment implements Handler.Callback,
    SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = GGSHomeFragment.class.getSimpleName();

    /**
     * The same list instance is shared with GridAdapter and the OnRouterClickListener. It must be
     * changed in place with clear and add, never reassigned, or the grid and its clicks would keep
     * reading the old list.
     */
    private List<PluginModel> preferPlugins = new ArrayList<PluginModel>();

    private GridAdapter preferAdapter;
    private GridView preferGridView;

    private LinearLayout banner;
    private ViewFlow viewFlow;
    private ImageAdapter adapter;

    /**
     * The handler is created with the fragment, so it uses the Looper of the constructing thread
     * and routes every message to handleMessage.
     */
    private Handler handler = new Handler(this);
    private RemoteApiClient remoteApiClient;
    /**
     * Each show call overwrites this field, so only the dialog shown most recently can be closed
     * through it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the broadcast receiver and consumed by the next dispatchActivityResume, so a change
     * that arrives while the tab is hidden triggers one refresh on return.
     */
    private boolean isNeedRefresh;
    private BroadcastReceiver receiver;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ggs_work_home, container, false);
        fragmentView = view;
        initViews();
        addReceiver();
        remoteApiClient = new RemoteApiClient(context);
        // Request code 12 carries banners and 10 carries the home plugin layout. Both are matched
        // in handleMessage.
        remoteApiClient.getAppBanners(handler, 12);
        remoteApiClient.getHomePluginsByMethod(handler, 10, "getGGSHomePlugins");
        // Passing false lets refreshPlugin show a progress dialog and reuse cached definitions
        // when they exist.
        refreshPlugin(false);
        return view;
    }

    @Override
    protected void doActivityCreated(Bundle savedInstanceState) {
        createPage();
        isTab = true;
        // This calls the superclass version directly, so the isNeedRefresh check in this class's
        // override is skipped during creation.
        super.dispatchActivityResume();
    }

    private void addReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED".equals(intent.getAction())) {
                    isNeedRefresh = true;
                }
            }
        };
        // The receiver is registered with the application-wide LocalBroadcastManager, so it stays
        // registered until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, filter);
    }

    @Override
    public void dispatchActivityResume() {
        super.dispatchActivityResume();
        // The dialog is shown here because onRefresh forces remote reloads, and forced reloads
        // never show a dialog of their own.
        if (isNeedRefresh) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
            onRefresh();
            // The flag is cleared after the refresh is started, so later resumes do nothing until
            // another broadcast arrives.
            isNeedRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
            receiver = null;
        }
        deinitViewflow();
        // Drops pending messages on the fragment's handler so no late response touches views after
        // destruction. The separate handler made in refreshPlugin is not covered.
        handler.removeCallbacksAndMessages(null);
    }

    private void deinitViewflow(){
        // Stops the auto-scroll timer before detaching the adapter so the flow does not advance
        // over a null adapter.
        if(viewFlow != null){
            viewFlow.stopAutoFlowTimer();
            viewFlow.setAdapter(null);
        }
        adapter = null;
        viewFlow = null;
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout)fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);


        preferGridView = (GridView)fragmentView.findViewById(R.id.gridview_prefer);
        preferAdapter = new GridAdapter(context, preferPlugins);
        preferGridView.setAdapter(preferAdapter);
        // The click listener gets the same list as the adapter, so a click resolves to whatever
        // plugin is currently shown at that position.
        preferGridView.setOnItemClickListener(new OnRouterClickListener(preferPlugins));

        initViewFlow(fragmentView);
    }

    private void initViewFlow(View view){
        banner = (LinearLayout)view.findViewById(R.id.ui_banner);
        int width = TelephoneInfoHelper.getTelephoneHelper(activity).getScreenWidth();
        // The banner height keeps a 750:166 ratio to screen width using integer arithmetic. For
        // example, a width of 1080 gives 166*1080/750 = 179280/750 = 239 pixels.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 166*width/750));

        adapter = new ImageAdapter(context);
        viewFlow = (ViewFlow)view.findViewById(R.id.viewflow);
        viewFlow.setAdapter(adapter);
        CircleFlowIndicator indic = (CircleFlowIndicator)view.findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        //banner 间隔时间设置
        viewFlow.setTimeSpan(4500);
    }

    public void showBanner(boolean visilbe, List<BannerModel> data){
        // The banner appears only for a non-empty list. Null or empty data hides it.
        if(visilbe && data != null && data.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            // The timer is stopped before the data and side buffer change, then restarted after
            // the indicator is updated, so it never runs against a half-updated adapter.
            viewFlow.stopAutoFlowTimer();
            viewFlow.setmSideBuffer(data.size());
            adapter.update(data);
            viewFlow.setSelection(3000);
            viewFlow.updateFlowIndicator();
            viewFlow.startAutoFlowTimer();
        }else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh and the broadcast path both end here. Passing true skips the cache
        // checks and dialogs, leaving the swipe spinner or the caller's dialog as the only
        // indicator.
        remoteApiClient.getAppBanners(handler, 12);
        remoteApiClient.getHomePluginsByMethod(handler, 10, "getGGSHomePlugins");
        refreshPlugin(true);
    }

    private void refreshMyPlugin(final boolean forceRemoteRefresh) {
        // Fetches from the server when neither id list is cached or when a refresh is forced.
        // Otherwise the grid is rebuilt from the cached id lists with no network call.
        if ((!PluginManager.hasPluginIdsCache("preferPluginIds")
                && !PluginManager.hasPluginIdsCache("pluginIds"))
                || forceRemoteRefresh) {
            if(!forceRemoteRefresh) {
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
            }
            remoteApiClient.getHomePluginsByMethod(handler, 10, "getGGSHomePlugins");
        }else {
            List<String> preferPluginIdList = PluginManager.getPluginIds("preferPluginIds");
            List<String> otherPluginIdList = PluginManager.getPluginIds("pluginIds");
            buildPluginData(preferPluginIdList, otherPluginIdList);
        }
    }

    /**
     * Only the preferred id list feeds the grid. Each id is looked up in PluginManager, unknown
     * ids are dropped and order is kept. For example, ids [a, b, c] with b undefined show a then
     * c. A null list leaves the grid empty.
     */
    private void buildPluginData(List<String> preferPluginIdList, List<String> otherPluginIdList) {
        preferPlugins.clear();
        if (preferPluginIdList != null) {
            for (String id : preferPluginIdList) {
                PluginModel plugin = PluginManager.getPlugin(id);
                if (null != plugin) {
                    preferPlugins.add(plugin);
                }
            }
        }
        preferAdapter.notifyDataSetChanged();
        // Stops the swipe spinner on every build, whether the ids came from cache or the server.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void refreshPlugin(final boolean forceRemoteRefresh) {
        // Definitions are reloaded when there is no client cache, when the cache holds no plugins,
        // or when a refresh is forced.
        if (!PluginManager.hasPluginDefineClientCache() || forceRemoteRefresh
                || PluginManager.getAllPlugins().isEmpty()) {
            if(!forceRemoteRefresh) {
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity, remoteApiClient);
            }
            // This response uses its own handler and code 11 rather than handleMessage. Its result
            // then leads into refreshMyPlugin, which resolves ids against the definitions.
            remoteApiClient.pluginGetAll(new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    UIHelper.closeProgress(progressDialog);
                    RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                    // For status 10000 or above, the code checks whether usable definitions exist.
                    // If none do, it empties the grid and asks the user to refresh again. If some
                    // do, it continues with the cached definitions.
                    if (resp.status >= 10000) {
                        if(!PluginManager.hasPluginDefineClientCache() || PluginManager.getAllPlugins().isEmpty()) {
                            buildPluginData(null, null);
                            UIHelper.showToastAsCenterForLong(context, R.string.plugin_need_refresh_again);
                        }else {
                            refreshMyPlugin(forceRemoteRefresh);
                        }
                    } else if (resp.status == 214) {
                        refreshMyPlugin(forceRemoteRefresh);
                    } else if (resp.status == 213) {
                        PluginManager.syncPluginsDefine(resp.obj);
                        refreshMyPlugin(forceRemoteRefresh);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    return true;
                }
            }), 11);
        } else {
            refreshMyPlugin(forceRemoteRefresh);
        }
    }

    /**
     * A null JSON leaves the toolbar views as they were. org.json's optString returns "" for a
     * missing key, so the empty-string test alone decides whether each shortcut shows.
     */
    private void initWidget(final JSONObject myPluginsInfoJson) {
        if(myPluginsInfoJson != null){
            // 搜索
            View workTitleSearchBar =  fragmentView.findViewById(R.id.work_title_search_bar);
            if (myPluginsInfoJson.optString("searchUri") != null && !myPluginsInfoJson.optString("searchUri").equals("")) {
                workTitleSearchBar.setVisibility(View.VISIBLE);
            }else {
                workTitleSearchBar.setVisibility(View.GONE);
            }
            // Each listener reads its URI from the captured JSON at click time. The listener is
            // attached even when the view is hidden.
            workTitleSearchBar.findViewById(R.id.search_input).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTUtil.commit("ggs_searchcustomer_entrance");
                    Router.route(myPluginsInfoJson.optString("searchUri"));
                }
            });

            View addCustomerBtn =  fragmentView.findViewById(R.id.toolbar_add_customer);
            if (myPluginsInfoJson.optString("addCustomerUri") != null && !myPluginsInfoJson.optString("addCustomerUri").equals("")) {
                addCustomerBtn.setVisibility(View.VISIBLE);
            }else {
                addCustomerBtn.setVisibility(View.GONE);
            }
            addCustomerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTUtil.commit("ggs_addcustomer_entrance");
                    Router.route(myPluginsInfoJson.optString("addCustomerUri"));
                }
            });

            View scanBtn =  fragmentView.findViewById(R.id.toolbar_scan);
            if (myPluginsInfoJson.optString("qrUri") != null && !myPluginsInfoJson.optString("qrUri").equals("")) {
                scanBtn.setVisibility(View.VISIBLE);
            }else {
                scanBtn.setVisibility(View.GONE);
            }
            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTUtil.commit("ggs_scancard_entrance");
                    Router.route(myPluginsInfoJson.optString("qrUri"));
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        // When MessageHelper.process rejects the message, the dialog and spinner are cleared here
        // because the switch below is skipped.
        if(!MessageHelper.process(msg, context)){
            UIHelper.closeProgress(progressDialog);
            swipeRefreshLayout.setRefreshing(false);
            return false;
        }
        switch (msg.what){
            case 12:
            {
                try {
                    if (resp.obj != null) {
                        JSONObject obj = (JSONObject) resp.obj;
                        JSONArray jsonArray = obj.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<BannerModel> homeList = new ArrayList<BannerModel>();

                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject job = jsonArray.getJSONObject(i);
                                if (job != null) {
                                    BannerModel home = new BannerModel();
                                    // A bannerId that is missing or not numeric makes parseInt
                                    // throw. The catch below then hides the whole banner rather
                                    // than skipping one entry.
                                    home.setBannerId(Integer.parseInt(job.optString("bannerId")));
                                    home.setImgUrl(job.optString("imgUrl"));
                                    home.setName(job.optString("name"));
                                    home.setRouterUri(job.optString("routerUri"));
                                    homeList.add(home);
                                }
                            }
                            showBanner(true, homeList);
                            // A successful banner load returns here without reaching the
                            // closeProgress call at the end.
                            return false;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                showBanner(false, null);
                break;
            }
            case 10: {
                // The list is cleared before the null check, so a null layout response leaves an
                // empty grid, which the else branch then redraws.
                preferPlugins.clear();
                final JSONObject myPluginsInfoJson = (JSONObject) resp.obj;
                if (null != myPluginsInfoJson) {
                    ArrayList<String> preferPluginIdList = PluginManager.jsonToPluginIds(myPluginsInfoJson, "preferPluginIds");
                    ArrayList<String> otherPluginIdList = PluginManager.jsonToPluginIds(myPluginsInfoJson, "pluginIds");

                    buildPluginData(preferPluginIdList, otherPluginIdList);
                    // Both id lists go to PluginManager.syncPluginsInfo after the grid is built
                    // from them.
                    PluginManager.syncPluginsInfo(preferPluginIdList, otherPluginIdList);
                } else {
                    preferAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }
                initWidget(myPluginsInfoJson);
                break;
            }

        }
        // Closes the dialog after banner failures, after every layout response and for any other
        // what code.
        UIHelper.closeProgress(progressDialog);
        return true;
    }

    /**
     * Reads directly from the list passed to its constructor, so notifyDataSetChanged alone
     * reflects changes made to preferPlugins.
     */
    class GridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<PluginModel> apps;

        public GridAdapter(Context context, List<PluginModel> plugins) {
            mInflater = LayoutInflater.from(context);
            this.apps = plugins;
        }

        public int getCount() {
            return apps.size();
        }

        public Object getItem(int position) {
            return apps.get(position);
        }

        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is rebuilt.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and builds a ViewHolder only when no view is recycled. Recycled views reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.work_home_plugin_item, null);
                // Each cell is a quarter of the screen width tall. A 1080-pixel width gives
                // 270-pixel cells.
                convertView.findViewById(R.id.item_layout).setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TelephoneInfoHelper.getTelephoneHelper().getM_ScreenWidth() / 4));
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.plugin_item_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.plugin_icon_image);
                holder.tip = (ImageView)convertView.findViewById(R.id.plugin_tip_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PluginModel pi = apps.get(position);
            holder.text.setText(pi.getName());
            PluginIconGetter.getIcon(holder.icon, pi);
            // Visibility is set both ways because a recycled view may still show the badge from
            // its previous plugin.
            holder.tip.setVisibility(pi.isNew() ? View.VISIBLE : View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;
            ImageView tip;
        }
    }
}
