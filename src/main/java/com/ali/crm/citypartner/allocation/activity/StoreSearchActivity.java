/*
 * Lets the user search stores by keyword, keeps a per-user history of the last five keywords, and
 * on a non-empty result opens StoreListActivity with the first page and closes itself. onCreate
 * builds the views, wires the listeners, loads the saved history into the tag cloud and reads the
 * coordinates passed in. Submitting from the keyboard and tapping a history tag both go through
 * doSearch. doSearch updates and saves the history, shows a progress dialog and sends the request.
 * handler receives the reply under code 10006. The history list, the tag models and the progress
 * dialog are shared between these paths.
 */
package com.ali.crm.citypartner.allocation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.StoreJsonHelper;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.ClearEditText;
import com.ali.crm.uikit.expandtabview.TagCloudView;
import com.ali.crm.uikit.expandtabview.TagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索门店
 */
public class StoreSearchActivity extends BaseActivity {

    private static final String TAG = StoreSearchActivity.class.getSimpleName();

    public static String SEARCH = "storeSearch";  //本地存储搜索历史的xml名字

    public static String KEY_HISTORY_LIST = "storeHistoryList"; //存放历史记录的key

    /**
     * Never changed in this class, so every search asks for page 0 with 10 items;
     * StoreListActivity receives only that first page plus the hasNext flag.
     */
    private int pageNo = 0;
    private int pageSize = 10;

    private String latitude;

    private String longitude;

    /**
     * Set by doSearch just before the request, so handler can forward the keyword that produced
     * the result.
     */
    private String keyWord;

    private ClearEditText inputEt;

    private Button searchHistoryClearBtn;

    private TextView searchHistoryTitle;

    private ProgressDialog progressDialog;

    private ArrayList<String> historyList; //历史记录

    private RemoteApiClient remoteApiClient;

    private TextView cancelBtn;

    private List<TagModel> tagModels;

    private TagCloudView mSearchHistoryTagCloudView;

    /**
     * The progress dialog is closed before MessageHelper.process runs, so it is dismissed whatever
     * the outcome; only responses that process accepts are read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            UIHelper.closeProgress(progressDialog);

            if (MessageHelper.process(msg, StoreSearchActivity.this)) {

                RemoteApiResponse res = (RemoteApiResponse) msg.obj;

                switch (msg.what) {

                    case 10006:
                        //查询门店,直接跳转到门店列表页显示
                        Logger.v(TAG, res.obj.toString());
                        // An empty result keeps the user on this screen with a toast; the history
                        // that doSearch already saved is kept.
                        ArrayList<StoreModel> models = (ArrayList<StoreModel>) StoreJsonHelper.jsonToStoreList(res.obj);
                        if (models == null || models.size() <= 0) {
                            UIHelper.showToastAsCenter(StoreSearchActivity.this, StoreSearchActivity.this.getString(R.string.search_no_responding_result));
                            return;
                        }
                        Intent intent = new Intent(StoreSearchActivity.this, StoreListActivity.class);
                        intent.putExtra("keyWord", keyWord);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("hasNext", res.obj.optBoolean("hasNext"));
                        intent.putParcelableArrayListExtra("storeModels", models);
                        // If a StoreListActivity is already in the task, CLEAR_TOP removes the
                        // activities above it, and the finish() below removes this page too.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        StoreSearchActivity.this.startActivity(intent);
                        StoreSearchActivity.this.finish();
                        break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        // initView must run first, because initListener and initSearchHistoryTagCloudView use the
        // views and the tagModels list it sets up.
        initView();
        initListener();
        // History is stored under a key from PluginManager.getUserKey, so each user has a separate
        // list in the storeSearch store.
        historyList = (ArrayList<String>) LocalAccessor.getInstance(SEARCH).loadArray(PluginManager.getUserKey(KEY_HISTORY_LIST)); //拿出本地存着的搜索记录
        initSearchHistoryTagCloudView(historyList);     // 初始历史搜索记录云view
        latitude = getIntent().getStringExtra("latitude");      //从上页面传过来的经纬度
        longitude = getIntent().getStringExtra("longitude");
        // Created last; it is first needed when the user starts a search.
        remoteApiClient = new RemoteApiClient(this);
    }

    private void initView() {

        inputEt = (ClearEditText) findViewById(R.id.search_input_keyword);
        inputEt.setHint(getString(R.string.store_search_edittext_hint));
        mSearchHistoryTagCloudView = (TagCloudView) findViewById(R.id.mSearchHistoryTagCloudView);
        tagModels = new ArrayList<TagModel>();
        // tagModels is handed to the tag cloud here and later cleared and refilled in place by
        // initSearchHistoryTagCloudView.
        mSearchHistoryTagCloudView.initView(R.layout.tag_item, tagModels, false);
        searchHistoryTitle = (TextView) findViewById(R.id.searchHistoryTitle);
        searchHistoryClearBtn = (Button) findViewById(R.id.searchHistoryClearBtn);
        cancelBtn = (TextView) findViewById(R.id.title_right);

    }

    private void initListener() {

        cancelBtn.setOnClickListener(new BackButtonOnClickListener(this));

        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for every action consumes it; a blank or whitespace-only entry
                // only shows a toast and sends nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String inputText = v.getText().toString().trim();
                    if (StringUtil.isBlank(inputText)) {
                        UIHelper.showToastAsCenter(StoreSearchActivity.this, StoreSearchActivity.this.getString(R.string.search_input_cannot_none));
                        return true;
                    }
                    doSearch(inputText);
                }
                return true;
            }
        });


        mSearchHistoryTagCloudView.setOnItemClickListener(new TagCloudView.OnItemClickListener() {
            @Override
            public void onItemClick(TagModel tagModel, int position) {
                // Filling the box keeps the input field in step with the keyword being searched.
                inputEt.setText(tagModel.getTagText());
                doSearch(tagModel.getTagText());
            }

            @Override
            public void onItemDeleted(TagModel tagModel, int position) {

            }
        });

        searchHistoryClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空按钮清除历史记录
                historyList.clear();
                // The emptied list is saved so the history stays cleared next time; the refresh
                // then hides the tag cloud's title, button and lines.
                LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST), historyList);
                initSearchHistoryTagCloudView(historyList);
            }
        });
    }


    /**
     * 查询
     *
     * @param keyWord
     */
    private void doSearch(String keyWord) {
        //每次点击搜索时，都把这个关键字放到历史记录的最上面
        if (historyList.contains(keyWord)) {
            historyList.remove(keyWord);
        }
        // Moves the keyword to the front without duplicates. With history [a, b, c], searching b
        // gives [b, a, c]. Searching d on [a, b, c, e, f] gives six entries [d, a, b, c, e, f],
        // which the next step cuts to [d, a, b, c, e].
        historyList.add(0, keyWord);
        /**
         * 只保留最新的5个
         */
        historyList = historyList.size() > 5 ? (ArrayList<String>) StringUtil.subList(historyList, 0, 5) : historyList;
        // The view is refreshed and the list saved before the request, so the keyword stays in
        // history even when the search fails or finds nothing.
        initSearchHistoryTagCloudView(historyList);                     //刷新view
        LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST), historyList);               //保存起来

        //需要判空
        if (progressDialog == null) {
            // The dialog is built on the first search and reused afterwards; handler closes it
            // when the reply arrives.
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        } else {
            progressDialog.show();
        }

        this.keyWord = keyWord;
        UTUtil.commit("citypartner_fenpei_search");
        // Passes an empty filter list and the coordinates read in onCreate, which are null when
        // the caller supplied none; the reply comes back to handler as message 10006.
        remoteApiClient.sendStoreGetStoreList(handler, 10006,
                keyWord, longitude, latitude, new ArrayList<String>(), String.valueOf(pageNo),
                String.valueOf(pageSize));
    }


    /**
     * 初始化历史记录
     */

    private void initSearchHistoryTagCloudView(ArrayList<String> mHistoryList) {
        /**
         * 刷新tagcloudview数据
         */
        if (mHistoryList != null) {
            // A null list leaves the views untouched; an empty one hides the history title, the
            // clear button and both divider lines, and empties the cloud.
            if (mHistoryList.size() <= 0) {
                //数据为空，把按钮都取消掉
                searchHistoryTitle.setVisibility(View.GONE);
                searchHistoryClearBtn.setVisibility(View.GONE);
                findViewById(R.id.topLine).setVisibility(View.GONE);
                findViewById(R.id.bottomLine).setVisibility(View.GONE);
                tagModels.clear();
                mSearchHistoryTagCloudView.refreshView(tagModels);
            } else {
                tagModels.clear();
                for (int i = 0; i < mHistoryList.size(); i++) {
                    TagModel t = new TagModel();
                    // Tag ids are the positions as strings, "0" for the newest keyword.
                    t.setTagId(i + "");
                    t.setTagText(mHistoryList.get(i));
                    tagModels.add(t);
                }
                mSearchHistoryTagCloudView.refreshView(tagModels);

                searchHistoryTitle.setVisibility(View.VISIBLE);
                searchHistoryClearBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.topLine).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Applies the custom exit animation to every finish, including the one after a successful
        // search.
        overridePendingTransition(R.anim.appear_short, R.anim.disappear);
    }
}
