/*
 * Runs a keyword search over customers already in the library and shows the results in a paged,
 * swipeable list. A keyword from the intent, the keyboard, voice input, a history entry or the
 * server's company-name analysis all end in handleSearchInput, which updates the five-entry
 * history, fills params and calls doSearch. Server replies return through the Handler to
 * handleMessage, keyed by what codes 30 (area codes), 33 (search page) and 35 (name analysis). The
 * params map, the adapter's list, the diPages counter and the isStopRefresh flag are shared
 * between the request side and that callback. The area-code radio grid is only loaded and built
 * when isShowQuhaoLayout is true.
 */
package com.ali.crm.base.plugin.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmanUtil;
import com.ali.crm.base.plugin.linkmen.CustomerAddLinkmanActivity;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.plugin.widget.AudioInputActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果, 库内
 */
public class SearchInlibActivity extends BaseActivity implements Handler.Callback,
        SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = SearchInlibActivity.class.getSimpleName();

    private RemoteApiClient remoteApiClient;

    /**
     * Name of the LocalAccessor store that keeps search history, the area-code list and the
     * selected area code.
     */
    public static String SEARCH = "search";

    /**
     * Each key is passed through PluginManager.getUserKey before use, so every user gets separate
     * saved values.
     */
    public static String KEY_SELECTED = "selected";
    public static String KEY_QUHAO_LIST = "quhaoList";
    public static String KEY_HISTORY_LIST = "historyList";

    /**
     * Radio buttons now in the grid; single selection is enforced by hand in the check listener
     * because the buttons sit in a GridLayout and not in a radio group.
     */
    private ArrayList<RadioButton> quhaoViews = new ArrayList<RadioButton>();
    /**
     * Bound to this activity as its callback, so every RemoteApiClient reply lands in
     * handleMessage on this handler.
     */
    private Handler handler = new Handler(this);
    /**
     * Request parameters for searchByConditions: seeded from every intent extra, then keyWords,
     * areaCode and range are overwritten before each search.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    /**
     * Holds the most recently shown dialog; handleMessage closes it on every reply, success or
     * failure.
     */
    private ProgressDialog progressDialog;
    private EditText inputEdit;
    private LinearLayout llHistory;
    private LinearLayout historyGroup;
    private RelativeLayout noSearchResultContainer;
    /**
     * Most recent search first, cut to five entries whenever a search runs.
     */
    private ArrayList<String> historyList;
    /**
     * Area-code names with the country entry kept as the last element; the edit screen is sent the
     * list without that last element.
     */
    private ArrayList<String> quhaoList;
    private String selectedText;
    private String lastSelectedText;
    public boolean isShowQuhaoLayout;

    private List<CustomerModel> list = new ArrayList<CustomerModel>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeMenuRecyclerView swipeMenuRecyclerView;
    private Intent resultIntent;
    private SearchInlibListAdapter adapter;
    /**
     * Zero-based page index; the request offset is diPages * pageSize, so page 2 with pageSize 10
     * asks from offset 20.
     */
    private int diPages = 0;
    private int pageSize = 10;
    /**
     * Set when a page returns fewer than pageSize rows; while true, scrolling to the bottom does
     * not load another page.
     */
    private boolean isStopRefresh = true;
    public String searchMethod = "";
    private FloatingActionButton floating_button;
    private View filterView;
    private GridLayout gridQuhao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_in_lib_activity);
        resultIntent = getIntent();
        remoteApiClient = new RemoteApiClient(this);

        // initViews must come first because initData and initHistory use the views it looks up;
        // initHistory also needs the historyList that initData loads.
        initViews();
        initRefreshList();
        initData();

        initHistory(true);

        String keyword = resultIntent.getStringExtra("keyWords");
        // From the card flow, the keyword is first sent for company-name analysis (what 35), and
        // the reply runs the search with the keyword the server returns.
        if ("y".equals(resultIntent.getStringExtra("isFromCard")) && StringUtil.isNotBlank(keyword)) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.analysisCompanyName(handler, 35, keyword);
        } else if (StringUtil.isNotBlank(keyword)) {
            inputEdit.setText(keyword);
            inputEdit.setSelection(inputEdit.getText().length());
            handleSearchInput(keyword, "");
        }
    }

    private void initViews() {
        noSearchResultContainer = (RelativeLayout) findViewById(R.id.noSearchResultContainer);

        inputEdit = (EditText) findViewById(R.id.search_input_keyword);
        inputEdit.setHint(getString(R.string.search_input_hint));
        // Pre-fills the keyword from the intent so it is still shown on return to this screen.
        inputEdit.setText(resultIntent.getStringExtra("keyWords")); // 返回搜索词不清空
        inputEdit.setSelection(inputEdit.getText().length());
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(this);

        findViewById(R.id.title_right).setOnClickListener(new BackButtonOnClickListener(this));
        findViewById(R.id.edit_quhao).setOnClickListener(this);
        findViewById(R.id.search_history_clear).setOnClickListener(this);
        findViewById(R.id.search_input_voice).setOnClickListener(this);

        floating_button = (FloatingActionButton) findViewById(R.id.floating_button);
        filterView = findViewById(R.id.rl_quhao);
        gridQuhao = (GridLayout) findViewById(R.id.grid_quhao);
        // With the area-code layout off, the button's layout behavior is removed so it no longer
        // reacts to the coordinator, then the button and the filter panel are hidden.
        if (!isShowQuhaoLayout) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floating_button.getLayoutParams();
            layoutParams.setBehavior(null);  // 解除关联
            floating_button.setLayoutParams(layoutParams);

            floating_button.setVisibility(View.GONE);
            filterView.setVisibility(View.GONE);
        }

        historyGroup = (LinearLayout) findViewById(R.id.search_history);
        llHistory = (LinearLayout) findViewById(R.id.ll_search_history);
    }

    private void initRefreshList() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor(this));
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        swipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        swipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。

        // Bottom-of-list detection here drives onLoadMore.
        swipeMenuRecyclerView.addOnScrollListener(onScrollListener);// 监听滚动，滑到底部时加载更多

        // Item点击监听。
        adapter = new SearchInlibListAdapter(this, list);
        adapter.setOnItemClickListener(onItemClickListener);
        swipeMenuRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        Bundle bundle = resultIntent.getExtras();
        if (bundle != null) {
            // Every extra is copied, so any extras the caller passed, including keyWords and
            // isFromCard, are sent with each search request.
            for (String key : bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
        }

        historyList = LocalAccessor.getInstance(SEARCH).loadArray(PluginManager.getUserKey(KEY_HISTORY_LIST));

        // 更多搜索
        if (isShowQuhaoLayout) {
            quhaoList = LocalAccessor.getInstance(SEARCH).loadArray(PluginManager.getUserKey(KEY_QUHAO_LIST));
            selectedText = LocalAccessor.getInstance(SEARCH).getSavedString(PluginManager.getUserKey(KEY_SELECTED));
            // No cached area codes: fetch them from the server (what 30) with a progress dialog;
            // the grid is built when that reply arrives.
            if (quhaoList.size() <= 0) {
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
                remoteApiClient.getSearchAreaCodes(handler, 30);
            } else {
                // The saved list does not include the country entry, so it is appended here to
                // keep it as the last element.
                if (!quhaoList.contains(getString(R.string.search_country))) {
                    quhaoList.add(getString(R.string.search_country));
                }
                initQuhaoViews();
            }
        }
    }

    private void doSearch(boolean showProgress) {
        noSearchResultContainer.setVisibility(View.GONE);
        if (showProgress) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        }
        // Page 0 is always requested; later pages only while fewer than 500 rows are loaded, so
        // with pageSize 10 the 51st page request is skipped once 500 rows exist.
        if (diPages == 0 || list.size() < 500) {
            params.put("range", "inLibrary");
            // Offset and page size go as the third and fourth arguments, for example page 3 gives
            // offset 30 and size 10.
            remoteApiClient.searchByConditions(handler, 33, diPages * pageSize, pageSize, params);
        }
    }

    // 刷新时，清空列表
    @Override
    public void onRefresh() {
        // Back to page 0, so handleMessage clears the list before adding the fresh rows.
        diPages = 0;
        doSearch(false);
    }

    // 加载更多时，不清空列表。
    public void onLoadMore() {
        // The page counter moves forward before the request; if the reply fails, handleMessage
        // steps it back so the same page is asked for next time.
        adapter.setHasMoreData(true);
        diPages++;
        doSearch(false);
    }

    /**
     * Rebuilds the history rows from historyList; with an empty or null list nothing changes,
     * including visibility.
     */
    private void initHistory(boolean isShow) {
        if (historyList != null && historyList.size() > 0) {
            historyGroup.removeAllViews();
            for (String historyText : historyList) {
                View view = getSearchHistoryItemView(historyText);
                historyGroup.addView(view);
            }
            llHistory.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow)
                noSearchResultContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one history row; tapping it puts the text in the box and runs a full search with it,
     * which also moves it to the top of the history.
     */
    private View getSearchHistoryItemView(final String text) {
        View view = View.inflate(this, R.layout.search_history_item, null);
        TextView item = (TextView) view.findViewById(R.id.search_history_item_text);
        item.setText(text);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputEdit.setText(text);
                inputEdit.setSelection(inputEdit.getText().length());
                handleSearchInput(text, "");
            }
        });
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 暂无操作
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 暂无操作
    }

    /**
     * When the box is emptied, results are hidden and the history panel shows again if there is
     * any history.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 清空输入内容时，历史记录显示
        if (s.length() <= 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            if (historyList != null && historyList.size() > 0) {
                noSearchResultContainer.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the keyboard search action triggers a search; true is returned for every action, so the
     * editor treats all of them as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String inputText = v.getText().toString().trim();
            if (StringUtil.isBlank(inputText)) {
                UIHelper.showToastAsCenter(this, getString(R.string.search_input_cannot_none));
            } else {
                handleSearchInput(inputText, "");
            }
        }
        return true;
    }

    // 处理搜索输入
    private void handleSearchInput(String inputText, String subCategory) {
        // Move-to-front with no duplicates: history [a,b,c,d,e] and input c gives [c,a,b,d,e];
        // input f gives [f,a,b,c,d,e], cut to [f,a,b,c,d].
        if (historyList.contains(inputText)) {
            historyList.remove(inputText);
        }
        historyList.add(0, inputText);
        historyList = historyList.size() > 5 ? StringUtil.subList(historyList, 0, 5) : historyList; // 最多只显示最近五次搜索
        LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST), historyList);

        // Rebuilds the history rows with the new order but keeps the panel hidden while results
        // show.
        initHistory(false);
        llHistory.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        params.put("keyWords", inputText);
        // Choosing the country entry sends an empty areaCode; any other selection sends its name.
        params.put("areaCode", getString(R.string.search_country).equals(selectedText) ? "" : selectedText);

        // A new keyword always starts at page 0 with a progress dialog.
        diPages = 0;
        doSearch(true);
    }

    // 编辑区号、语音输入、清空历史
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.edit_quhao) {
            UTUtil.commit("modifyareacodeentry_searchinput");
            Intent intent = new Intent(SearchInlibActivity.this, SearchEditActivity.class);
            // Drops the last element, the country entry, so the edit screen only sees real area
            // codes.
            intent.putStringArrayListExtra(KEY_QUHAO_LIST, StringUtil.subList(quhaoList, 0, quhaoList.size() - 1));
            startActivityForResult(intent, 200);

        } else if (i == R.id.search_input_voice) {
            Intent in = new Intent(this, AudioInputActivity.class);
            startActivityForResult(in, 3003);

        } else if (i == R.id.search_history_clear) {
            historyGroup.removeAllViews();
            historyList.clear();
            LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST), historyList);
            llHistory.setVisibility(View.GONE);
        }
        // The base class click handling also runs for every click handled here.
        super.onClick(v);
    }

    private void initQuhaoViews() {
        gridQuhao.removeAllViews();
        quhaoViews.clear();
        if (quhaoList == null || quhaoList.size() == 0) {
            return;
        }

        // A saved selection no longer in the list falls back to the first entry, and that choice
        // is saved at once.
        if (!quhaoList.contains(selectedText)) {
            selectedText = quhaoList.get(0);
            LocalAccessor.getInstance(SEARCH).saveString(PluginManager.getUserKey(KEY_SELECTED), selectedText);
        }

        for (String quhao : quhaoList) {
            RadioButton radioButton = (RadioButton) View.inflate(this, R.layout.search_radiobutton_item, null);
            radioButton.setText(quhao);
            gridQuhao.addView(radioButton);
            quhaoViews.add(radioButton);

            if (StringUtil.equals(quhao, selectedText)) {
                radioButton.setChecked(true);
            }

            // Margins are applied after addView because the GridLayout params only exist once the
            // button has been added.
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) radioButton.getLayoutParams();
            params.rightMargin = UIHelper.dip2Pixel(10);
            params.bottomMargin = UIHelper.dip2Pixel(10);
            radioButton.setLayoutParams(params);

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 如果点击的是当前按钮，那么更新保存状态
                    if (isChecked) {
                        // Saves the new selection only when it differs from the previous one; the
                        // analytics event is sent on every check.
                        lastSelectedText = selectedText;
                        selectedText = buttonView.getText().toString();
                        if (!StringUtil.equals(lastSelectedText, selectedText)) {
                            lastSelectedText = selectedText;
                            LocalAccessor.getInstance(SEARCH).saveString(PluginManager.getUserKey(KEY_SELECTED), selectedText);
                        }
                        UTUtil.commit("selectareacode_searchinput");
                    } else {
                        // Unchecks, including those made by the loop below, stop here, so the loop
                        // does not recurse.
                        return;
                    }

                    // 保证只有一个被选中
                    for (RadioButton button : quhaoViews) {
                        // Clears every other button so only the tapped one stays checked.
                        if (button != buttonView) {
                            button.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK && data != null) {
                    // The edit screen returns the list without the country entry, so it is
                    // appended again before the grid is rebuilt.
                    quhaoList = data.getStringArrayListExtra(KEY_QUHAO_LIST);
                    quhaoList.add(getString(R.string.search_country));
                    initQuhaoViews();
                }
                break;
            case 3003:
                if (resultCode == RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    // Voice text is appended to what is already typed; no search starts until the
                    // user submits.
                    inputEdit.setText(inputEdit.getText().toString() + result);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;

        // Closed before the success check so a failed request does not leave the dialog showing.
        UIHelper.closeProgress(progressDialog);
        // MessageHelper.process decides if the reply succeeded; only then is the payload read by
        // what code.
        if (MessageHelper.process(msg, this)) {
            switch (msg.what) {
                case 30:
                    if (resp.obj != null) {
                        JSONArray areaCodeArray = resp.obj.optJSONArray("areaCode");
                        if (areaCodeArray != null && areaCodeArray.length() > 0) {
                            JSONObject areaCode;
                            int length = areaCodeArray.length();
                            for (int i = 0; i < length; i++) {
                                areaCode = areaCodeArray.optJSONObject(i);
                                // Server entries equal to the country name are skipped so the
                                // country appears only once, as the last element.
                                if (areaCode != null && !getString(R.string.search_country).equals(areaCode.optString("name"))) {
                                    quhaoList.add(areaCode.optString("name"));
                                }
                            }
                        }
                    }
                    // The list is cached before the country entry is added, matching initData,
                    // which adds it after loading.
                    LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_QUHAO_LIST), quhaoList);
                    quhaoList.add(getString(R.string.search_country));
                    initQuhaoViews();
                    break;

                case 35:
                    if (resp.obj != null) {
                        String keyword = resp.obj.optString("keyword");
                        if (StringUtil.isNotBlank(keyword)) {
                            inputEdit.setText(keyword);
                            inputEdit.setSelection(inputEdit.getText().length());
                            handleSearchInput(keyword, "");
                        }
                    }
                    break;

                case 33:
                    // A missing data array is treated as an empty page.
                    JSONArray jArray = resp.obj.optJSONArray("data");
                    if (jArray == null) {
                        jArray = new JSONArray();
                    }

                    // Page 0 replaces the list; later pages append to it.
                    if (diPages==0) {
                        list.clear();
                    }
                    // A short page means the end: with pageSize 10, a reply of 7 rows stops
                    // further loading, while 10 rows allows another page.
                    if (jArray.length() < pageSize) {
                        isStopRefresh = true;
                    } else {
                        isStopRefresh = false;
                    }

                    int length = jArray.length();
                    JSONObject obj;
                    for (int i = 0; i < length; i++) {
                        obj = jArray.optJSONObject(i);
                        if (obj != null) {
                            CustomerModel model = new CustomerModel(obj, SearchInlibActivity.this);
                            // Every row from this search is marked as in the library.
                            model.isInlib = true;
                            list.add(model);
                        }
                    }

                    // 处理无结果情况
                    if (list.size() <= 0) {
                        noSearchResultContainer.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        // Scrolls back to the top only for a fresh first page, not when a later
                        // page is appended.
                        if (diPages == 0)
                            swipeMenuRecyclerView.smoothScrollToPosition(0);    // 这里获取最新数据，需要滑动到第一条
                        UIHelper.hideKeyboard(this, inputEdit);                            // 显示搜索数据，需要隐藏键盘
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    // Tells the adapter if more rows can be loaded, then redraws the list.
                    adapter.setHasMoreData(!isStopRefresh);
                    adapter.notifyDataChanged();
                    break;
            }

            result = true;
        } else if (msg.what == 33 && diPages > 0) {
            diPages--;
        }
        return result;
    }


    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG, "onScrolled dx" + dx + "--dy:" + dy);
            // canScrollVertically(1) is false once the list cannot scroll further down, meaning
            // the last row is reached.
            if (!recyclerView.canScrollVertically(1) && !isStopRefresh) {   // 已滑到底部 && 还有更多数据
                Logger.i(TAG, "onLoadMore");
                onLoadMore();
            }
        }
    };

    // Item点击监听。
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Taps on the row body open something according to the caller and the row's flags;
            // taps on the right swipe menu link the owner's mobile as a contact.
            if (v.getId() == R.id.content_view) {
                CustomerModel model = list.get(position);
                // In the card flow, the incoming intent, with all its extras, is reused to open
                // the add-contact screen with the chosen customer's globalId.
                if ("y".equals(resultIntent.getStringExtra("isFromCard"))) {
                    UTUtil.updateSpmUrl(SearchInlibActivity.this, "search_self_list.d1");
                    resultIntent.setClass(SearchInlibActivity.this, CustomerAddLinkmanActivity.class);
                    resultIntent.putExtra("globalId", model.globalId);
                    startActivity(resultIntent);
                } else if (!model.isInlib && !model.canPick && StringUtil.isNotBlank(model.ownerMobile)) {
                    swipeMenuRecyclerView.smoothOpenRightMenu(position);
                } else if (model.canViewCustomerDetail) {
                    UTUtil.updateSpmUrl(SearchInlibActivity.this, "search_self_list.d1");
                    UTUtil.commit("opencustomerdetial_depotcustomerlistinsearch");
                    // Customer detail opens through the router with the row's globalId in the
                    // widget URL.
                    Router.route("widget://customerDetail?globalId=" + model.globalId);
                } else {
                    UIHelper.showToastAsCenter(SearchInlibActivity.this, getString(R.string.search_cannot_look));
                }

            } else if (v.getId() == R.id.right_view) {
                // The contact built here carries only the owner's mobile number.
                CustomerModel model = list.get(position);
                LinkmanModel mLinkman = new LinkmanModel();
                mLinkman.phone = model.ownerMobile;
                CustomerLinkmanUtil.linkCustomer(SearchInlibActivity.this, mLinkman);
            }
        }
    };

    @Override
    public void finish() {
        // The custom transition is set after super.finish so it applies to this close.
        super.finish();
        overridePendingTransition(R.anim.appear_short, R.anim.disappear);
    }
}
