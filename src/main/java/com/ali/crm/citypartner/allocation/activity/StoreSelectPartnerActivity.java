/*
 * Shows a paged list of partners and, after a keyword search, a second paged list of matches, then
 * returns the tapped partner to the calling activity as its result. Each of the two
 * pull-to-refresh lists keeps its own page number, hasNext flag and model list, and only one list
 * is visible at a time. Clearing the search box switches back to the full list. Every request goes
 * through searchPartnerList, and handler routes replies by code: 10003 for the full list and 10004
 * for search. Each page is appended into the model list its adapter was built with. onCreate loads
 * page 0 of the full list.
 */
package com.ali.crm.citypartner.allocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.TextWatcherImpl;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.StoreJsonHelper;
import com.ali.crm.citypartner.allocation.adapter.StorePartnerLvAdaper;
import com.ali.crm.citypartner.allocation.model.NewPartnerModel;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.ClearEditText;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshBase;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择合伙人,并返回自己选择的合伙人信息
 */
public class StoreSelectPartnerActivity extends BaseActivity {

    private static final String TAG = StoreSelectPartnerActivity.class.getSimpleName();

    private PullToRefreshListView newPartnerLv;

    private StorePartnerLvAdaper mStorePartnerLvAdaper;

    private PullToRefreshListView newPartnerSearchLv;

    private StorePartnerLvAdaper mStorePartnerSearchLvAdaper;

    private ClearEditText searchNewPartnerEt;

    /**
     * Page of the full list last loaded, taken from the reply's pageNo rather than from the
     * request; pull-up asks for mPage + 1.
     */
    private int mPage = 0;

    private boolean hasNext = true;

    private int mPageSize = 10;

    /**
     * Same as mPage but for the search list, reset to 0 for each new keyword.
     */
    private int mKeyWordPage = 0;

    private boolean mKeyWordHasNext = true;

    /**
     * The last submitted keyword, reused when the search list is pulled to refresh or to load
     * more.
     */
    private String mKeyWord = "";

    private ProgressDialog progressDialog;

    /**
     * Bound to mStorePartnerLvAdaper; it stays the same list object because combineList appends
     * into it and returns it.
     */
    private List<NewPartnerModel> newPartnerModels;

    private List<NewPartnerModel> newPartnerSearchModels;

    private RemoteApiClient remoteApiClient;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Both lists end their refresh animation on every reply, whichever one sent the
            // request.
            newPartnerLv.onRefreshComplete();
            newPartnerSearchLv.onRefreshComplete();
            UIHelper.closeProgress(progressDialog);
            if (MessageHelper.process(msg, StoreSelectPartnerActivity.this)) {

                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {

                    case 10003:
                        //合伙人列表
                        if (res.obj != null) {
                            hasNext = res.obj.optBoolean("hasNext");
                            // When there is no further page, pull-up is turned off by allowing
                            // only pull from start; a pull-down sets the mode back to BOTH.
                            if (!hasNext) {
                                newPartnerLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // pageNo must be a numeric string. Page 0 means a fresh load, so old
                            // rows are dropped before the new ones are appended; for page 2 the
                            // rows are added after the existing ones.
                            mPage = Integer.valueOf(res.obj.optString("pageNo"));
                            if (mPage == 0) {
                                newPartnerModels.clear();
                            }
                            newPartnerModels = combineList(newPartnerModels, StoreJsonHelper.jsonToPartnerList(res.obj));
                            mStorePartnerLvAdaper.notifyDataSetChanged();
                            Logger.v(TAG, res.obj.toString());
                        }
                        break;
                    case 10004:
                        //搜索合伙人
                        if (res.obj != null) {
                            mKeyWordHasNext = res.obj.optBoolean("hasNext");
                            if (!mKeyWordHasNext) {
                                newPartnerSearchLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // Same paging as the full list: a reply for page 0 replaces the search
                            // results, and later pages are appended.
                            mKeyWordPage = Integer.valueOf(res.obj.optString("pageNo"));
                            if (mKeyWordPage == 0) {
                                newPartnerSearchModels.clear();
                            }
                            newPartnerSearchModels = combineList(newPartnerSearchModels, StoreJsonHelper.jsonToPartnerList(res.obj));
                            mStorePartnerSearchLvAdaper.notifyDataSetChanged();
                            Logger.v(TAG, res.obj.toString());
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_select_partner);
        initView();
        initListener();
        remoteApiClient = new RemoteApiClient(this);
        showDialog();
        // The keyword is null for the full partner list; handler closes the dialog shown above.
        searchPartnerList(null, mPageSize, mPage, false);
    }

    private void initView() {

        searchNewPartnerEt = (ClearEditText) findViewById(R.id.search_input_keyword);
        searchNewPartnerEt.setHint(getString(R.string.store_search_partner_edittext_hint));
        findViewById(R.id.searchInputView).setBackgroundResource(R.drawable.work_btn_holo_white_none_grey_without_radius);
        ((TextView) findViewById(R.id.pageNav)).setText(getString(R.string.store_partner_list));

        newPartnerLv = (PullToRefreshListView) findViewById(R.id.newPartnerLv);
        newPartnerModels = new ArrayList<NewPartnerModel>();
        mStorePartnerLvAdaper = new StorePartnerLvAdaper(newPartnerModels, this);
        newPartnerLv.setAdapter(mStorePartnerLvAdaper);

        newPartnerSearchLv = (PullToRefreshListView) findViewById(R.id.newPartnerSearchLv);
        newPartnerSearchModels = new ArrayList<NewPartnerModel>();
        mStorePartnerSearchLvAdaper = new StorePartnerLvAdaper(newPartnerSearchModels, this);
        newPartnerSearchLv.setAdapter(mStorePartnerSearchLvAdaper);
        // The search list starts hidden and is shown only after a keyword is submitted.
        newPartnerSearchLv.setVisibility(View.GONE);
    }

    private void initListener() {

        findViewById(R.id.back).setOnClickListener(new BackButtonOnClickListener(this));

        newPartnerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is one higher than the model index, so position 1 selects the first
                // partner.
                selectPartner(newPartnerModels.get(position - 1));
            }
        });

        newPartnerLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 0 and re-enables pull-up in case an earlier last
                // page had disabled it.
                newPartnerLv.setMode(PullToRefreshBase.Mode.BOTH);
                mPage = 0;
                searchPartnerList(null, mPageSize, mPage, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When hasNext is false, no request is sent.
                if (hasNext) {
                    searchPartnerList(null, mPageSize, mPage + 1, false);
                }
            }
        });

        newPartnerSearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPartner(newPartnerSearchModels.get(position - 1));
            }
        });

        newPartnerSearchLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                newPartnerSearchLv.setMode(PullToRefreshBase.Mode.BOTH);
                mKeyWordPage = 0;
                searchPartnerList(mKeyWord, mPageSize, mKeyWordPage, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mKeyWordHasNext) {
                    searchPartnerList(mKeyWord, mPageSize, mKeyWordPage + 1, true);
                }
            }
        });


        searchNewPartnerEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Each submission restarts the search at page 0 and turns pull-up back on. The
                // lists are swapped right after the request is sent, and the results fill in when
                // handler gets 10004.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String inputText = v.getText().toString().trim();
                    if (StringUtil.isBlank(inputText)) {
                        UIHelper.showToastAsCenter(StoreSelectPartnerActivity.this, StoreSelectPartnerActivity.this.getString(R.string.search_input_cannot_none));
                    } else {
                        mKeyWord = inputText;
                        mKeyWordPage = 0;
                        newPartnerSearchLv.setMode(PullToRefreshBase.Mode.BOTH);
                        UIHelper.hideKeyboard(StoreSelectPartnerActivity.this, searchNewPartnerEt);
                        showDialog();
                        searchPartnerList(mKeyWord, mPageSize, mKeyWordPage, true);
                        newPartnerSearchLv.setVisibility(View.VISIBLE);
                        newPartnerLv.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        searchNewPartnerEt.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box switches back; the results of the last search stay in
                // newPartnerSearchModels until the next search reply for page 0 replaces them.
                if (s.length() <= 0) {
                    newPartnerSearchLv.setVisibility(View.GONE);
                    newPartnerLv.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void selectPartner(NewPartnerModel partnerModel) {
        Intent intent = new Intent(this, StoreAllocateActivity.class);
        intent.putExtra("newPartner", partnerModel);
        // The intent serves only as result data, with the partner under "newPartner"; the class it
        // names is not started from here.
        this.setResult(Activity.RESULT_OK, intent);
        StoreSelectPartnerActivity.this.finish();
    }

    private void searchPartnerList(String keyWord, int pageSize, int page, boolean isKeyWord) {
        // The keyword flag picks the message code, which decides which list handler updates.
        int flag = isKeyWord ? 10004 : 10003;
        remoteApiClient.sendStoreSearchPartnerList(handler, flag, "" + page, "" + pageSize, keyWord);
    }

    /**
     * 显示"正在加载"的loading
     */
    private void showDialog() {
        // Created on first use and reused afterwards, shared by the first load and each keyword
        // search.
        if (progressDialog == null) {
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        } else {
            progressDialog.show();
        }
    }

    /*
     * 合并两个list
     */
    private List<NewPartnerModel> combineList(List<NewPartnerModel> list, List<NewPartnerModel> list1) {

        // Appends list1 to list in place and returns list itself. A null list1 leaves the rows
        // unchanged, and the adapters keep seeing their original lists.
        if (list1 != null) {
            for (int i = 0; i < list1.size(); i++) {
                list.add(list1.get(i));
            }
        }
        return list;
    }

}
