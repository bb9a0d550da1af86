/*
 * Runs the search screen: a keyword input with a per-user history of at most five entries, above a
 * ViewPager of search fragments. The tabs come from a saved tab config for the current business
 * line, or a single hidden-tab customer search when there is none. A search submitted by the IME
 * action, the title-right button or a history tap goes through handleSearchInput, which updates
 * and saves the history, stores the keyword and pushes it to the selected tab's fragment.
 * Selecting a tab pushes the same keyword to that tab. When launched with isFromCard "y" and a
 * keyWords extra, it requests analysisCompanyName, and handleMessage puts the returned keyword
 * into the input.
 */
package com.ali.crm.base.plugin.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseFragmentActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.widget.AudioInputActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMainActivity extends BaseFragmentActivity implements Handler.Callback, TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * Name of the LocalAccessor store that holds both the tab config and the history.
     */
    public static String SEARCH = "search";
    public static String KEY_HISTORY_LIST = "historyList";
    public static final String SEARCH_TAB_CONFIG = "searchTabConfig";
    public static final String CUSTOMER = "customer";
    public static final String FEATURE = "feature";
    /**
     * Handler with this activity as its Callback, so API responses are delivered to handleMessage.
     */
    private Handler handler = new Handler(this);
    private Intent resultIntent;
    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;
    // search
    private HashMap<String, Object> params = new HashMap<>();

    private TabLayout tabLayout;
    private ViewPager subVp;
    private CommonPagerAdapter mViewPagerAdapter;
    /**
     * Index-aligned with subViewControllers and, when a config exists, with mSearchTabModels. Tab
     * position i refers to entry i in each.
     */
    private ArrayList<TabFragmentModel> mTabFragmentModels = new ArrayList<TabFragmentModel>();
    private ArrayList<SearchBaseFragment> subViewControllers = new ArrayList<SearchBaseFragment>();
    private CustomerSearchFragment customerSearchViewController;
    /**
     * Index of the selected tab, updated by the tab listener and read by handleSearchInput.
     */
    private int curIndex = 0;
    /**
     * Last submitted keyword, pushed again to whichever tab is selected next.
     */
    private String keyword = "";
    private List<SearchTabModel> mSearchTabModels = new ArrayList<>();

    // ui
    private EditText inputEdit;
    private LinearLayout historyGroup;
    private LinearLayout llHistory;

    // data
    private ArrayList<String> historyList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main);
        // Must be set before initViews, which reads the keyWords extra and passes this intent to
        // the fragments.
        resultIntent = getIntent();
        remoteApiClient = new RemoteApiClient(this);
        // initViews must run before initHistory (it finds historyGroup), and initData must too (it
        // loads historyList).
        initViews();
        initData();
        initHistory(true); // 展示历史记录
        // search
        if ("y".equals(resultIntent.getStringExtra("isFromCard")) && StringUtil.isNotBlank(resultIntent.getStringExtra("keyWords"))) {
            // This dialog is closed at the top of handleMessage, whatever the outcome.
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            // The what code 35 is matched by the case in handleMessage.
            remoteApiClient.analysisCompanyName(handler, 35, resultIntent.getStringExtra("keyWords"));
        }

    }

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.search_input_keyword);
        inputEdit.setHint(getString(R.string.search_input_hint));
        inputEdit.setText(resultIntent.getStringExtra("keyWords"));
        // Moves the cursor to the end of any prefilled keyword.
        inputEdit.setSelection(inputEdit.getText().length());
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnFocusChangeListener(this);

        findViewById(R.id.title_right).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new BackButtonOnClickListener(this));
        findViewById(R.id.search_history_clear).setOnClickListener(this);
        findViewById(R.id.search_input_voice).setOnClickListener(this);



        // 初始化页签
        subVp = (ViewPager) findViewById(R.id.subVp);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Guards against a tab event arriving before any fragment exists.
                if (subViewControllers != null && subViewControllers.size() > 0) {
                    curIndex = tab.getPosition();
                    // The newly selected tab gets the current keyword, so every tab searches the
                    // same term.
                    subViewControllers.get(tab.getPosition()).setKeywork(keyword);
                    // With no tab config there are no tab models, so the analytics event is
                    // skipped.
                    if (mSearchTabModels.size() > 0) {
                        tabUT(mSearchTabModels.get(curIndex).searchType, keyword);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 初始化搜索历史区域
        historyGroup = (LinearLayout) findViewById(R.id.search_history);
        llHistory = (LinearLayout) findViewById(R.id.ll_search_history);
        llHistory.setOnClickListener(this);


        initSubView();
    }

    private void tabUT(String searchType, String mKeyword) {
        // The click event is only sent while the activity is resumed. A null keyword is sent as
        // "", and any exception from UTUtil is swallowed so it cannot break the search.
        if (isResume()) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("keyword", mKeyword == null ? "" : mKeyword);
            params.put("searchType", searchType);
            try {
                UTUtil.click("mainSearch", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initTabConfig() {
        // The config is a JSON object keyed by business line. Each value is an array of objects
        // with tabName, searchType and searchParams, and missing fields become "" through
        // optString.
        String tabConfig = LocalAccessor.getInstance(SEARCH).getSavedString(SEARCH_TAB_CONFIG);
        if (StringUtil.isNotEmpty(tabConfig)) {
            try {
                // Only this constructor throws JSONException here. Malformed config therefore adds
                // no tabs and leads to the default customer tab.
                JSONObject tabConfigJsonObj = new JSONObject(tabConfig);

                String bizLine = CRMPermission.getInstance().getCurrentBizLine();
                if (StringUtil.isNotEmpty(bizLine)) {
                    // Only the current business line's entry is read. A missing entry or missing
                    // bizLine leaves mSearchTabModels empty.
                    JSONArray tabCongigJsonArray = tabConfigJsonObj.optJSONArray(bizLine);
                    if (tabCongigJsonArray != null) {
                        for (int i = 0; i < tabCongigJsonArray.length(); i++) {
                            SearchTabModel searchTabModel = new SearchTabModel();
                            searchTabModel.tabName = tabCongigJsonArray.optJSONObject(i).optString("tabName");
                            searchTabModel.searchType = tabCongigJsonArray.optJSONObject(i).optString("searchType");
                            searchTabModel.searchParams = tabCongigJsonArray.optJSONObject(i).optString("searchParams");
                            mSearchTabModels.add(searchTabModel);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initSubView() {
        // 初始化页签信息
        initTabConfig();

        // 初始化SubView
        mTabFragmentModels.clear();
        // Fallback: a single customer search with an empty title and the tab bar hidden.
        if (mSearchTabModels.size() <= 0) {
            tabLayout.setVisibility(View.GONE);
            customerSearchViewController = new CustomerSearchFragment();
            customerSearchViewController.setResultIntent(resultIntent);
            subViewControllers.add(customerSearchViewController);
            TabFragmentModel customerSearchTabModel = new TabFragmentModel(customerSearchViewController, "");
            mTabFragmentModels.add(customerSearchTabModel);

        } else {
            for (int i = 0; i < mSearchTabModels.size(); i++) {
                SearchBaseFragment searchBaseViewController;
                // searchType picks the fragment: "customer" gives CustomerSearchFragment,
                // "feature" gives FeatureSearchFragment, and anything else gives
                // CommonSearchFragment. If several tabs are "customer", the last one is kept in
                // customerSearchViewController.
                if (CUSTOMER.equals(mSearchTabModels.get(i).searchType)) {
                    searchBaseViewController = new CustomerSearchFragment();
                    searchBaseViewController.setResultIntent(resultIntent);
                    customerSearchViewController = (CustomerSearchFragment) searchBaseViewController;
                } else if (FEATURE.equals(mSearchTabModels.get(i).searchType)) {
                    searchBaseViewController = new FeatureSearchFragment();
                } else {
                    searchBaseViewController = new CommonSearchFragment();
                }
                TabFragmentModel tabModel = new TabFragmentModel(searchBaseViewController, mSearchTabModels.get(i).tabName);
                mTabFragmentModels.add(tabModel);
                // The raw searchParams string from the config goes to the fragment unchanged.
                searchBaseViewController.setSearchParams(mSearchTabModels.get(i).searchParams);
                subViewControllers.add(searchBaseViewController);
            }
        }

        // The first run creates the adapter and links the tab bar to the pager. A later run only
        // refreshes the existing adapter.
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), mTabFragmentModels);
            subVp.setAdapter(mViewPagerAdapter);
            tabLayout.setupWithViewPager(subVp);
        } else {
            mViewPagerAdapter.notifyDataSetChanged();
        }

    }

    private void initData() {
        Bundle bundle = resultIntent.getExtras();
        if (bundle != null) {
            // Every intent extra is copied into params under its own key.
            for (String key : bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
        }
        // The history key is scoped to the current user through PluginManager.getUserKey.
        historyList = LocalAccessor.getInstance(SEARCH).loadArray(PluginManager.getUserKey(KEY_HISTORY_LIST));
    }

    private void initHistory(boolean init) {
        // An empty list leaves the existing chips in place. The clear button removes them itself.
        if (historyList != null && historyList.size() > 0) {
            historyGroup.removeAllViews();
            for (String h : historyList) {
                historyGroup.addView(getSearchHistoryItemView(h));
            }
        }
    }

    private View getSearchHistoryItemView(final String text) {
        View view = View.inflate(this, R.layout.search_history_item, null);
        TextView item = (TextView) view.findViewById(R.id.search_history_item_text);
        item.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A history tap fills the input, moves the cursor to the end and searches at once.
                inputEdit.setText(text);
                inputEdit.setSelection(inputEdit.getText().length());
                handleSearchInput(text);
            }
        });
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the input shows the history panel again if there is any history.
        if (s.length() <= 0) {
            // 显示历史
            if (historyList != null && historyList.size() > 0) {
                llHistory.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action submits. A blank input shows a toast. true is returned for
        // every action, so the event is always consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String inputText = v.getText().toString().trim();
            if (StringUtil.isBlank(inputText)) {
                UIHelper.showToastAsCenter(this, getString(R.string.search_input_cannot_none));
                return true;
            }
            handleSearchInput(inputText);
        }
        return true;
    }

    private void handleSearchInput(String inputText) {
        // Moves the term to the front without duplicates. For example, [a, b, c] searching "b"
        // gives [b, a, c].
        if (historyList.contains(inputText)) {
            historyList.remove(inputText);
        }
        historyList.add(0, inputText);
        // Above five entries, the list is replaced by StringUtil.subList(historyList, 0, 5). For
        // example, [f, a, b, c, d, e] becomes [f, a, b, c, d].
        historyList = historyList.size() > 5 ? StringUtil.subList(historyList, 0, 5) : historyList;
        // Saved under the per-user key before the chips are rebuilt.
        LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST), historyList);
        initHistory(false);
        llHistory.setVisibility(View.GONE);
        keyword = inputText;
        // Bounds check on curIndex before the keyword is pushed to the selected fragment.
        if (curIndex < subViewControllers.size() && subViewControllers.get(curIndex) != null) {
            subViewControllers.get(curIndex).setKeywork(inputText);
            // without tab config there is a single default tab and no tab model
            if (curIndex < mSearchTabModels.size()) {
                tabUT(mSearchTabModels.get(curIndex).searchType, keyword);
            }
        }

        // Losing focus triggers onFocusChange(false), which hides the history panel and the
        // keyboard.
        inputEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_input_voice) {
            //处理输入语音的逻辑
            Intent in = new Intent(this, AudioInputActivity.class);
            // Request code 3003 is handled in onActivityResult.
            startActivityForResult(in, 3003);
        } else if (id == R.id.search_history_clear) {
            // The views are removed here because initHistory skips an empty list. The now empty
            // list is saved so the history stays cleared.
            historyGroup.removeAllViews();
            historyList.clear();
            LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST), historyList);
            llHistory.setVisibility(View.GONE);
        } else if (id == R.id.title_right) {
            // 在后台的输入框中输入完成后点搜索
            String inputText = inputEdit.getText().toString().trim();
            if (StringUtil.isBlank(inputText)) {
                UIHelper.showToastAsCenter(this, getString(R.string.search_input_cannot_none));
            } else {
                handleSearchInput(inputText);
            }
        }
        // The base activity's onClick still runs after this screen's own handling.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 200:
                // Request code 200 is forwarded to the customer search fragment.
                customerSearchViewController.onActivityResult(requestCode, resultCode, data);
                break;
            case 3003:
                if (resultCode == RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    // Voice input is appended to the existing text rather than replacing it.
                    inputEdit.setText(inputEdit.getText().toString() + result);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The progress dialog is closed before the result check, so it goes away on failure too. A
        // false result from MessageHelper.process stops handling and returns false.
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        UIHelper.closeProgress(progressDialog);
        if (!MessageHelper.process(msg, this)) {
            return false;
        }
        switch (msg.what) {
            case 35:
                if (resp.obj != null) {
                    // This local shadows the keyword field. Only params and the input text change,
                    // and no search is run.
                    String keyword = resp.obj.optString("keyword");
                    if (StringUtil.isNotBlank(keyword)) {
                        params.put("keyWords", keyword);
                        inputEdit.setText(keyword);
                        inputEdit.setSelection(inputEdit.getText().length());
                    }
                }
                break;
            default:
                break;

        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the screen's custom exit animation once finish has been requested.
        overridePendingTransition(R.anim.appear_short, R.anim.disappear);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (llHistory != null) {
            if (hasFocus) {
                // History shows on focus only when it is non-empty and the input is empty.
                if (historyList != null && historyList.size() > 0 && inputEdit != null && StringUtil.isEmpty(inputEdit.getText().toString())) {
                    llHistory.setVisibility(View.VISIBLE);
                }
            } else {
                llHistory.setVisibility(View.GONE);
                if (inputEdit != null) {
                    // Lets the toolbar take focus once the input gives it up, before the keyboard
                    // is hidden.
                    findViewById(R.id.toolbar).setFocusable(true);
                    findViewById(R.id.toolbar).setFocusableInTouchMode(true);
                    UIHelper.hideKeyboard(this, inputEdit);
                }

            }
        }
    }
}
