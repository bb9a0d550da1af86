/*
 * Runs a keyword search screen that keeps a five-entry history and an area-code chip filter, both
 * stored per user through LocalAccessor. Each search sends an in-library request (code 33, first
 * page only) and a paged out-library request (code 32). Both replies come back on the main thread
 * through handleMessage. The pending codes in initActions gate both the final list update and
 * load-more. Subclasses implement doSearchAction and onItemClick. They must set isShowQuhaoLayout
 * and searchMethod before calling super.onCreate, because the init steps read them at once.
 */
package com.ali.crm.ggs.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.base.plugin.search.SearchAllListAdapter;
import com.ali.crm.base.plugin.search.SearchEditActivity;
import com.ali.crm.base.plugin.search.SearchItemHolder;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.widget.AudioInputActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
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
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SearchBaseActivity extends BaseActivity implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener,TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener{
    private static final String TAG = SearchBaseActivity.class.getSimpleName();
    /**
     * These static names are mutable: a subclass may append its class name so that its history and
     * selections go to their own store and keys. The change lasts for the whole process.
     */
    public static String SEARCH = "search";
    public static String KEY_SELECTED = "selected";
    public static String KEY_QUHAO_LIST = "quhaoList";
    public static String KEY_HISTORY_LIST = "historyList";
    private RemoteApiClient remoteApiClient;
    /**
     * The handler uses this activity as its callback, so every remote reply is delivered to
     * handleMessage and dispatched on its request code: 30, 32 or 33.
     */
    private Handler handler = new Handler(this);
    private ArrayList<RadioButton> quhaoViews = new ArrayList<>();
    private ArrayList<String> quhaoList , historyList;
    /**
     * selectedText is the label of the checked area chip and is persisted on change;
     * lastSelectedText only exists to detect that change.
     */
    private String selectedText = "" , lastSelectedText;
    private GridLayout gridQuhao;
    private LinearLayout llHistory ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeMenuRecyclerView swipeMenuRecyclerView;
    private RelativeLayout noSearchResultContainer;
    private SearchAllListAdapter adapter;
    private LinearLayout historyGroup;
    private EditText inputEdit;
    private View filterView;
    private FloatingActionButton floating_button;
    /**
     * Filled from the intent extras, then keyWords, areaCode and range are overwritten per search.
     * The same map is changed between the in-library and out-library calls.
     */
    public HashMap<String ,Object> params = new HashMap<>();
    private List<CustomerModel> outLibList = new ArrayList<>() , inlibList = new ArrayList<>();
    /**
     * diPages is the zero-based out-library page. The offset is diPages * pageSize, e.g. page 2
     * asks from offset 20.
     */
    private int diPages = 0 , pageSize = 10;
    /**
     * isStopRefresh becomes true when the last out-library page came back shorter than pageSize;
     * it blocks further load-more.
     */
    private boolean isStopRefresh = true ;
    /**
     * Holds the request codes still awaited for the current search. The list is only finalised,
     * and load-more only allowed, once it is empty.
     */
    private HashSet<Integer> initActions = new HashSet<>();
    private ProgressDialog progressDialog ;
    /**
     * Read by initViews and initData, so it must be set before super.onCreate.
     */
    public boolean isShowQuhaoLayout = true ;
    public String searchMethod = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData and initHistory, which both touch them, and the adapter
        // exists before any reply can arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main);
        remoteApiClient = new RemoteApiClient(this);
        initViews();
        initRefreshList();
        initData();
        initHistory(true);
    }

    private void initViews() {
        noSearchResultContainer = (RelativeLayout) findViewById(R.id.noSearchResultContainer);
        inputEdit = (EditText) findViewById(R.id.search_input_keyword);
        inputEdit.setHint(getString(R.string.search_input_hint));
        inputEdit.setText(getIntent().getStringExtra("title"));
        // Moves the cursor to the end of any title passed in.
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
        // When the area panel is off, the button's CoordinatorLayout behavior is cleared as well
        // as hidden, so the layout no longer drives it.
        if(!isShowQuhaoLayout){
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floating_button.getLayoutParams();
            layoutParams.setBehavior(null);
            floating_button.setLayoutParams(layoutParams);
            floating_button.setVisibility(View.GONE);
            filterView.setVisibility(View.GONE);
        }
        historyGroup = (LinearLayout) findViewById(R.id.search_history);
        llHistory = (LinearLayout) findViewById(R.id.ll_search_history);
    }

    private void initRefreshList() {
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeMenuRecyclerView = (SwipeMenuRecyclerView)findViewById(R.id.recycler_view);
        swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        swipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        swipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        swipeMenuRecyclerView.addOnScrollListener(onScrollListener);// 添加滚动监听。
        // The adapter holds both lists themselves; handleMessage fills them in place and then
        // notifies, so the fields must never be reassigned. canSwipe returns false, so no row can
        // be swiped.
        adapter = new SearchAllListAdapter(this, outLibList, inlibList) {
            @Override
            public SearchItemHolder getSearchItemHolder(Context context, View itemView) {
                return new SearchItemHolder(context, itemView) {
                    @Override
                    public boolean canSwipe(CustomerModel customer) {
                        return false;
                    }
                };
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);
        swipeMenuRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Every extra is copied, so whatever the caller passes (including "title") goes out
            // with each search.
            for (String key:bundle.keySet()) {
                params.put(key , bundle.get(key));
            }
        }
        historyList = LocalAccessor.getInstance(SEARCH).loadArray(PluginManager.getUserKey(KEY_HISTORY_LIST));
        if(isShowQuhaoLayout) {
            quhaoList = LocalAccessor.getInstance(SEARCH).loadArray(PluginManager.getUserKey(KEY_QUHAO_LIST));
            selectedText = LocalAccessor.getInstance(SEARCH).getSavedString(PluginManager.getUserKey(KEY_SELECTED));
            // With no cached area codes, the list is fetched with request 30 and the dialog is
            // closed in handleMessage. Otherwise the country label is appended as the last entry.
            if (quhaoList.size() <= 0) {
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
                remoteApiClient.getSearchAreaCodes(handler, 30);
            } else {
                // The country label is always kept as the final item and is never saved: case 30
                // saves before adding it, and the edit screen receives the list without its last
                // element.
                if (!quhaoList.contains(getString(R.string.search_country))) {
                    quhaoList.add(getString(R.string.search_country));
                }
                initQuhaoViews();
            }
        }
    }

    private void doSearch(boolean showProgress) {
        // Forgets codes from any earlier search so the new one starts its own completion count.
        initActions.clear();
        noSearchResultContainer.setVisibility(View.GONE);
        // Only the first page asks for in-library rows; later pages just add out-library rows.
        if (diPages == 0) {
            params.put("range","inLibrary");
            initActions.add(33);
            remoteApiClient.searchByConditionsAndMethod(handler, 33, 0, pageSize, params, searchMethod);
        }
        if(showProgress){
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        }
        // Out-library paging stops at 500 loaded rows. Example: diPages 3 with 40 rows sends
        // request 32 with offset 30 and size 10.
        if (diPages == 0 || outLibList.size() < 500) {
            params.put("range","outLibrary");
            initActions.add(32);
            remoteApiClient.searchByConditionsAndMethod(handler, 32, diPages * pageSize, pageSize, params, searchMethod);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at the first page without a dialog, since the swipe spinner
        // already shows progress.
        diPages = 0;
        doSearch(false);
    }

    public void onLoadMore(){
        // The page counter is advanced before sending; the failure path in handleMessage steps it
        // back so the page is asked again.
        adapter.setHasMoreData(true);
        diPages ++ ;
        doSearch(false);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The adapter maps the position to a row and may give null. SearchGGSActivity handles
            // a null item by opening the full in-library list.
            CustomerModel model = (CustomerModel)adapter.getItem(position);
            SearchBaseActivity.this.onItemClick(model);
        }
    };

    public abstract void onItemClick(CustomerModel model);


    /**
     * Rebuilds one row per stored term; nothing changes when the history is null or empty. isShow
     * decides whether the history block is visible.
     */
    private void initHistory(boolean isShow) {
        if(historyList != null && historyList.size() > 0){
            historyGroup.removeAllViews();
            for (String historyText : historyList) {
                historyGroup.addView(getSearchHistoryItemView(historyText));
            }
            llHistory.setVisibility(isShow?View.VISIBLE:View.GONE);
            if(isShow){
                noSearchResultContainer.setVisibility(View.GONE);
            }
        }
    }

    private View getSearchHistoryItemView(final String text){
        View view = View.inflate(this,R.layout.search_history_item,null);
        TextView item = (TextView) view.findViewById(R.id.search_history_item_text) ;
        item.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a history row fills the box and calls handleSearchInput directly,
                // skipping the checks a subclass applies in doSearchAction.
                inputEdit.setText(text);
                inputEdit.setSelection(inputEdit.getText().length());
                handleSearchInput(text,"");
            }
        });
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the input hides the results and brings back the history block when there are
        // terms.
        if(s.length() <= 0){
            swipeRefreshLayout.setVisibility(View.GONE);
            if(historyList!=null && historyList.size()>0 ){
                noSearchResultContainer.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search, but true is returned for every
        // action, marking it handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String inputText = v.getText().toString().trim();
            doSearchAction(inputText);
        }
        return true;
    }

    public abstract void doSearchAction(String inputText);

    public void handleSearchInput(String inputText,String subCategory) {
        // Moves the term to the front without duplicates and keeps five. Example: [a,b,c,d,e] plus
        // "f" gives [f,a,b,c,d]; plus "c" gives [c,a,b,d,e].
        if(historyList.contains(inputText)) historyList.remove(inputText);
        historyList.add(0,inputText);
        historyList = historyList.size()>5?StringUtil.subList(historyList,0,5):historyList;
        LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST),historyList);
        // Rows are rebuilt while hidden, because the result list replaces the history block.
        initHistory(false);
        llHistory.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        params.put("keyWords",inputText);
        // The country chip is sent as an empty areaCode; any other chip sends its own label.
        params.put("areaCode",getString(R.string.search_country).equals(selectedText)?"":selectedText);
        diPages = 0;
        doSearch(true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.edit_quhao) {
            Intent intent = new Intent(this, SearchEditActivity.class);
            // The trailing country label is left out here and added again in onActivityResult for
            // request 200.
            intent.putStringArrayListExtra(KEY_QUHAO_LIST, StringUtil.subList(quhaoList, 0, quhaoList.size() - 1));
            startActivityForResult(intent, 200);

        } else if (i == R.id.search_input_voice) {
            Intent in = new Intent(this, AudioInputActivity.class);
            // The voice result comes back under request code 3003.
            startActivityForResult(in, 3003);
        } else if (i == R.id.search_history_clear) {
            historyGroup.removeAllViews();
            historyList.clear();
            LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_HISTORY_LIST),historyList);
            llHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one radio button per entry. If the saved selection is not in the list, the first
     * entry becomes selected and is persisted.
     */
    private void initQuhaoViews() {
        gridQuhao.removeAllViews();
        quhaoViews.clear();
        if (quhaoList == null || quhaoList.size() == 0) return;
        if (!quhaoList.contains(selectedText)) {
            selectedText = quhaoList.get(0);
            LocalAccessor.getInstance(SEARCH).saveString(PluginManager.getUserKey(KEY_SELECTED),selectedText);
        }
        for (String t : quhaoList) {
            RadioButton radioButton = (RadioButton) View.inflate(this, R.layout.search_radiobutton_item, null);
            radioButton.setText(t);
            gridQuhao.addView(radioButton);
            quhaoViews.add(radioButton);
            if(StringUtil.equals(t,selectedText)){
                radioButton.setChecked(true);
            }
            // This local params only sets the chip margins and hides the search params field
            // within the loop.
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) radioButton.getLayoutParams();
            params.rightMargin = UIHelper.dip2Pixel(10);
            params.bottomMargin = UIHelper.dip2Pixel(10);
            radioButton.setLayoutParams(params);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The chips are not in a RadioGroup, so the listener unchecks the others by
                    // hand. Those uncheck calls re-enter with isChecked false and are ignored.
                    if(isChecked){
                        lastSelectedText = selectedText ;
                        selectedText = buttonView.getText().toString();
                        // Only a real change of chip is written to storage.
                        if(!StringUtil.equals(lastSelectedText,selectedText)){
                            lastSelectedText = selectedText ;
                            LocalAccessor.getInstance(SEARCH).saveString(PluginManager.getUserKey(KEY_SELECTED),selectedText);
                        }
                        for (RadioButton button : quhaoViews) {
                            if (button != buttonView) {
                                button.setChecked(false);
                            }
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
                // The edited list replaces the old one, and the country label is put back last
                // before the chips are rebuilt.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    quhaoList = data.getStringArrayListExtra(KEY_QUHAO_LIST);
                    quhaoList.add(getString(R.string.search_country));
                    initQuhaoViews();
                }
                break;
            case 3003:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    // Dictated text is appended to what is already typed; it does not start a
                    // search by itself.
                    inputEdit.setText(inputEdit.getText().toString() + result);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        // The dialog is closed for every reply, whichever request it answers.
        UIHelper.closeProgress(progressDialog);
        // Messages that MessageHelper rejects are reported back as unhandled. The spinner stops,
        // and a failed out-library page is asked again by the next load-more.
        if (!MessageHelper.process(msg, this)) {
            swipeRefreshLayout.setRefreshing(false);
            if (msg.what == 32 && diPages > 0) {
                diPages--;
            }
            initActions.remove(msg.what);
            return false;
        }
        if (resp.obj == null) {
            return true;
        }
            switch (msg.what) {
                // Names equal to the country label are skipped, so after saving, the label appears
                // exactly once, as the last entry.
                case 30:
                    JSONArray areaCodeArray = resp.obj.optJSONArray("areaCode");
                    if(areaCodeArray != null && areaCodeArray.length() > 0){
                        int length = areaCodeArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject areaCode = areaCodeArray.optJSONObject(i);
                            if(areaCode != null){
                                if(getString(R.string.search_country).equals(areaCode.optString("name"))){
                                    continue;
                                }
                                quhaoList.add(areaCode.optString("name"));
                            }
                        }
                    }
                    LocalAccessor.getInstance(SEARCH).saveArray(PluginManager.getUserKey(KEY_QUHAO_LIST),quhaoList);
                    quhaoList.add(getString(R.string.search_country));
                    initQuhaoViews();
                    break;
                case 32:
                    JSONArray jArray = resp.obj.optJSONArray("data");
                    if (jArray == null) {
                        jArray = new JSONArray();
                    }
                    // Page 0 replaces the out-library rows and later pages append to them.
                    if (diPages == 0) {
                        outLibList.clear();
                    }
                    // A short page ends paging: 7 rows with pageSize 10 sets isStopRefresh, while
                    // a full 10 allows another load.
                    if(jArray.length() < pageSize){
                        isStopRefresh = true ;
                    }else{
                        isStopRefresh = false;
                    }
                    int length = jArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = jArray.optJSONObject(i);
                        if (obj != null) {
                            CustomerModel model = new CustomerModel(obj,this);
                            model.isInlib = false ;
                            outLibList.add(model);
                        }
                    }
                    initActions.remove(32);
                    // On a first-page search this block runs for whichever of 32 and 33 returns
                    // second; on later pages only 32 is awaited.
                    if (initActions.isEmpty()) {
                        if(outLibList.size() <= 0 && inlibList.size() <= 0){
                            noSearchResultContainer.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }else{
                            if(diPages == 0){
                                swipeMenuRecyclerView.smoothScrollToPosition(0);
                            }
                            UIHelper.hideKeyboard(this, inputEdit);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setHasMoreData(!isStopRefresh);
                        adapter.notifyDataChanged();
                    }
                    break;
                case 33:
                    // The adapter gets the server's total in-library count, which can exceed the
                    // rows kept here.
                    adapter.setInlibCount(resp.obj.optInt("count",0));
                    JSONArray array = resp.obj.optJSONArray("data");
                    if (array == null) {
                        array = new JSONArray();
                    }
                    // In-library rows are only fetched for page 0, so they are always replaced,
                    // never appended.
                    inlibList.clear();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            CustomerModel model = new CustomerModel(obj,this);
                            model.isInlib = true;
                            inlibList.add(model);
                        }
                    }
                    initActions.remove(33);
                    if (initActions.isEmpty()) {
                        if(outLibList.size() <= 0 && inlibList.size() <= 0){
                            noSearchResultContainer.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }else{
                            if(diPages == 0){
                                swipeMenuRecyclerView.smoothScrollToPosition(0);
                            }
                            UIHelper.hideKeyboard(this, inputEdit);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setHasMoreData(!isStopRefresh);
                        adapter.notifyDataChanged();
                    }
                    break;
            }
        return true;
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Logger.i(TAG, "onScrolled dx" + dx + "--dy:" + dy);
            // Loads the next page only at the bottom of the list, while more pages exist and no
            // request is pending. This stops repeated scroll events from sending the same page
            // twice.
            if (!recyclerView.canScrollVertically(1) && !isStopRefresh && initActions.isEmpty()) {// 列表已滑到底部
                Logger.i(TAG, "onLoadMore");
                onLoadMore();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Swaps in this screen's own exit animation after finishing.
        overridePendingTransition(R.anim.appear_short,R.anim.disappear);
    }

}
