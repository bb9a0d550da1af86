/*
 * Shows one customer's detail screen. It fetches the customer record by globalId, builds a
 * base-info tab plus one tab per product listed in the reply, and drives a bottom bar of actions
 * (visit record, open, bring back, mobile order, visit plan, nearby, certification). Each remote
 * call goes through remoteApiClient with a numeric request code, and a Handler routes the reply by
 * msg.what to the matching UI update. The detail reply (500) is the hub: it stores the raw JSON,
 * starts the service-node fetch and runs initViews, which parses the JSON, sets up the buttons,
 * fills the tabs and starts the lamp survey flow. That flow chains 520 (whether to show the lamp),
 * 521 (question form) and 522 (saving answers), and keeps the chosen answers in saveArray until
 * they are saved or the dialog is dismissed.
 */
package com.ali.crm.base.plugin.customer.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.BaseFragmentActivity;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.model.LampAnswerModel;
import com.ali.crm.base.model.LampQuestionModel;
import com.ali.crm.base.model.LocationPoint;
import com.ali.crm.base.plugin.customer.CustomerInfoDataHelper;
import com.ali.crm.base.plugin.customer.PublicCustomerActivity;
import com.ali.crm.base.plugin.customer.visitRecord.AddVisitRecordActivity;
import com.ali.crm.base.plugin.h5.CRMBridgePermissionChecker;
import com.ali.crm.base.plugin.h5.StorageUtils;
import com.ali.crm.base.plugin.locate.amap.ecologyMap.EcologyMapSingleActivity;
import com.ali.crm.base.plugin.locate.amap.utils.MapUtils;
import com.ali.crm.base.plugin.search.CommonPagerAdapter;
import com.ali.crm.base.plugin.search.TabFragmentModel;
import com.ali.crm.base.plugin.util.PluginRouter;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.base.weex.WXPluginTabFragment;
import com.ali.crm.base.weex.WXUrl;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.DatePickerDialogCancel;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessor;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessorFactory;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;
import com.taobao.login4android.Login;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list item listener for lamp answers, the sliding view's open callback, and
 * IPluginGetter so the bridge permission checker can read getPluginId. Every bottom button and
 * lamp view registers this activity as its click listener, so all those clicks arrive in onClick.
 */
public class CustomerDetailActivity extends BaseFragmentActivity
        implements AdapterView.OnItemClickListener, SlidingView.OnOpenListener,
        CRMBridgePermissionChecker.IPluginGetter {
    private static final String TAG = CustomerDetailActivity.class.getSimpleName();

    /**
     * Intent extra key under which gotoOpenCustomer passes the raw customer JSON string.
     */
    public static final String CUSTOMER_INFO_KEY = "CUSTOMER_INFO_KEY";

    /**
     * Request codes checked in onActivityResult. LINK_MAN_CHANGED reloads the detail when result
     * data is present, and the other three reload only on RESULT_OK.
     */
    public static final int LINK_MAN_CHANGED = 20004;
    public static final int LOCATION_CHANGED = 30004;
    public static final int REGISTER_MEMBER = 40004;
    public static final int ENABLE_MEMBER = 50004;

    public static final String PRODUCT_ALILOAN = "aliloan";
    /**
     * PRODUCT_CGS is the plugin id assumed when the launching intent gives no product type. In
     * that case the base-info tab stays selected.
     */
    public static final String PRODUCT_CGS = "signedSearch";
    public static final String PRODUCT_ONETOUCH = "oneTouch";

    /**
     * Tab to select once the product tabs exist. -1 means not decided yet, 0 is the base-info tab,
     * and a positive value is a product tab (product index plus one, because tab 0 is base info).
     * It is set in onCreate, initSubViews or showBaseInfo, and initTabs applies it only when it is
     * above 0.
     */
    private int currentPageId = -1;

    private ViewPager subVp;
    private TabLayout tabLayout;
    private String globalId;

    /**
     * Intent extra naming the product plugin whose tab should open first. initSubViews matches its
     * value against each product's pluginId.
     */
    public static final String KEY_PRODUCT_TYPE = "key_product_type";

    /**
     * 基本信息界面
     */
    private CustomerBaseInfoLayoutView mBaseInfoLayoutView;

    /**
     * Created on the first initTabs call with the shared mTabFragmentModels list. Later calls
     * refill that list in place and call notifyDataSetChanged instead of building a new adapter.
     */
    private CommonPagerAdapter mViewPagerAdapter;

    /**
     * Formats the chosen visit date for sendAddVisitPlan as year-month-day.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parsed customer record, set in initViews from customerInfoStr. The button handlers,
     * prepareOpenAndBring and initSubViews read it.
     */
    private JSONObject customeInfo;
    private String oppId;
    private AlertDialog dialog;
    /**
     * Holds the last date picked for a visit plan. askVisitTime seeds the picker from it, so a
     * second plan opens on the day chosen before.
     */
    private Calendar cal = Calendar.getInstance();
    private RemoteApiClient remoteApiClient;
    /**
     * One fragment per entry of productInfos, in the same order, so index i in this list and in
     * productInfos describe the same product. onTabSelected and onDestroy rely on this alignment,
     * and tab position p shows element p - 1.
     */
    private List<BaseFragment> mProductInfoLayoutViews = new ArrayList<>();
    /**
     * Raw detail JSON from the 500 reply. It is kept as a string so it can be passed on to
     * PublicCustomerActivity.
     */
    private String customerInfoStr;
    private boolean isOwner = false;
    private ProgressDialog progressDialog;

    /**
     * These fields are static, so every instance of this activity shares the coordinates and they
     * outlive it. initViews overwrites them on each detail load.
     */
    public static String latitude = "";
    public static String longitude = "";

    /**
     * Products from the detail reply's productsInfo array that have a non-blank name. initSubViews
     * rebuilds the list.
     */
    private ArrayList<ProductInfo> productInfos = new ArrayList<>();

    /**
     * At first this holds only the requested pluginId. initSubViews swaps in the full matching
     * product, and getPluginId reports its pluginId.
     */
    private ProductInfo currentPInfo;

    /**
     * Full-size layout used for the lamp dialog's content view.
     */
    private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private ListView lampListView;

    private View lamp;

    /**
     * Answers currently listed in the lamp dialog. The list is replaced when the user moves to
     * another question.
     */
    private List<LampAnswerModel> lampAnswerModels = new ArrayList<LampAnswerModel>();
    /**
     * Questions of the survey form parsed from the 521 reply. showBanner always starts from
     * element 0.
     */
    private List<LampQuestionModel> lampQuestionModels = new ArrayList<LampQuestionModel>();

    private View alertView;

    private SlidingView slidingview;

    /**
     * Tab models handed to the pager adapter: base info first, then one per product fragment.
     */
    private ArrayList<TabFragmentModel> mTabFragmentModels = new ArrayList<TabFragmentModel>();

    /**
     * Cleared when a 5020 reply arrives, whether or not MessageHelper accepted it.
     */
    private boolean isLoadingAliloan;

    private TextView lamp_title;

    private View lamp_click_me;

    private View lamp_genie;

    private View rl_banner;

    private View lamp_close;

    private View emptyView;

    private View rl_lamp;

    /**
     * Read from the launching intent and only stored here.
     */
    private String originActivity;

    /**
     * The picker reports the month 0-based, the same as Calendar.MONTH, so the values go into cal
     * unchanged. sf prints the month 1-based when addToVisitPlan formats it.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            addToVisitPlan();
        }
    };
    /**
     * Main reply handler for this screen's remote calls. It first closes any progress dialog, then
     * switches on the request code only if MessageHelper.process accepts the message. A rejected
     * message still clears isLoadingAliloan for 5020.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UIHelper.closeProgress(progressDialog);
            if (MessageHelper.process(msg, CustomerDetailActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 101:
                        // 301 is the success status for bring back, and the open button then
                        // replaces the bring button. Any other status shows the server memo.
                        if (res.status == 301) {
                            CustomerDetailActivity.this.findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
                            CustomerDetailActivity.this.findViewById(R.id.btn_bring).setVisibility(View.GONE);
                            UIHelper.showToastAsCenter(getApplicationContext(),
                                    getString(R.string.customer_pickup_success));
                        } else {
                            UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
                        }
                        break;
                    case 102:
                        // 400 marks a successful follow-up, after which the base-info tab drops
                        // its follow-up block.
                        if (res.status == 400) {
                            UIHelper.showToastAsCenter(getApplicationContext(),
                                    getString(R.string.customer_follow_success));
                            mBaseInfoLayoutView.removeLeadsFollowUpView();
                        } else {
                            UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
                        }
                        break;
                    // Detail reply: hides the empty placeholder, starts the service-node fetch,
                    // stores the JSON and rebuilds the views. The empty view is looked up only
                    // once and then cached.
                    case 500:
                        if (null == emptyView) {
                            emptyView = findViewById(R.id.customer_empty_view);
                        }
                        emptyView.setVisibility(View.GONE);
                        getServiceNodes();
                        customerInfoStr = res.obj.toString();
                        initViews();
                        break;
                    case 510:
                        // Service-node reply. Each entry of nodeInfos becomes a ServerNode, with
                        // pluginUri stored as uri. An empty or missing array leaves the base-info
                        // tab unchanged, and a parse error is only logged.
                        if (res.obj != null && StringUtil.isNotBlank(res.obj.toString())) {
                            try {
                                JSONArray nodeInfos = new JSONObject(res.obj.toString()).optJSONArray("nodeInfos");
                                if (nodeInfos != null && nodeInfos.length() > 0) {
                                    ArrayList<ServerNode> serviceNodes = new ArrayList<>();
                                    int length = nodeInfos.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject node = nodeInfos.getJSONObject(i);
                                        ServerNode serverNode = new ServerNode();
                                        serverNode.nodeInfo = node.optString("nodeInfo");
                                        serverNode.serviceName = node.optString("serviceName");
                                        serverNode.nodeName = node.optString("nodeName");
                                        serverNode.uri = node.optString("pluginUri");
                                        serviceNodes.add(serverNode);
                                    }
                                    mBaseInfoLayoutView.showServiceNodes(serviceNodes);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 520:
                        if (res.obj != null && StringUtil.isNotBlank(res.obj.toString())) {
                            String isDisplay = res.obj.optString("isDisplay");
                            String isComplete = res.obj.optString("isComplete");
                            // Lamp visibility reply; nothing is shown unless isDisplay is "y". A
                            // saved isLampOpen choice wins: "y" shows the expanded lamp and
                            // anything else the collapsed sliding view. With no saved choice,
                            // isComplete "n" opens the lamp and stores "y", and any other value
                            // collapses it and stores "n". Example: on a first visit with
                            // isComplete "n", rl_lamp is shown and later visits keep showing it
                            // until the user closes it.
                            if ("y".equals(isDisplay)) {
                                String isLampOpen = LocalAccessor.getInstance().getSavedString("isLampOpen");
                                if (StringUtil.isNotBlank(isLampOpen)) {
                                    if ("y".equals(isLampOpen)) {
                                        rl_lamp.setVisibility(View.VISIBLE);
                                    } else {
                                        slidingview.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if ("n".equals(isComplete)) {
                                        LocalAccessor.getInstance().saveString("isLampOpen", "y");
                                        rl_lamp.setVisibility(View.VISIBLE);
                                    } else {
                                        LocalAccessor.getInstance().saveString("isLampOpen", "n");
                                        slidingview.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Loads the question form through this same handler, so its 521
                                // reply only updates the click-me hint and does not open the
                                // dialog.
                                getQASurveyDataForm(handler, isComplete);
                                //icon曝光埋点
                                UTUtil.commitWithGlobalId("aladdin_icon", globalId);
                            }
                        }
                        break;
                    case 521:
                        if (res.obj != null && StringUtil.isNotBlank(res.obj.toString())) {
                            // When the form arrives through the main handler, it is kept, its
                            // questions are parsed, and the click-me hint shows only when
                            // renewLevel is "1".
                            dataObject = res.obj;
                            lampQuestionModels = LampJsonHelper.jsonToLampQuestionList(dataObject);
                            if ("1".equals(dataObject.optString("renewLevel"))) {
                                lamp_click_me.setVisibility(View.VISIBLE);
                            } else {
                                lamp_click_me.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 1600:
                        // 804 is the success status for adding a visit plan.
                        if (res.status == 804) {
                            UIHelper.showToastAsCenter(getApplicationContext(),
                                    getString(R.string.customer_add_visit_plan_success));
                        } else {
                            UIHelper.showToastAsCenter(getApplicationContext(), res.memo);
                        }
                        break;
                    case 1610:
                        // Order check reply. When enable is true the app routes to the returned
                        // uri; otherwise the server's msg is shown.
                        if (res.obj != null && StringUtil.isNotBlank(res.obj.toString())) {
                            try {
                                JSONObject obj = new JSONObject(res.obj.toString());
                                boolean enable = obj.optBoolean("enable");
                                if (enable) {
                                    Router.route(obj.optString("uri"));
                                } else {
                                    UIHelper.showToastAsCenter(getApplicationContext(), obj.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 5020:
                        isLoadingAliloan = false;
                        break;
                }
            } else {
                switch (msg.what) {
                    case 5020:
                        isLoadingAliloan = false;
                        break;
                }
            }
        }
    };

    /**
     * Last survey form received (521). showBanner and onItemClick read renewLevel, surveyId and
     * renewTitle from it.
     */
    private JSONObject dataObject;

    /**
     * Handles form reloads that should reopen the dialog at once. Unlike the main handler's 521
     * case, it hides the click-me hint and calls showBanner. It is used after a saved survey
     * reports that another process follows.
     */
    private Handler dataFormHandler = new Handler() {
        public void handleMessage(Message msg) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            UIHelper.closeProgress(progressDialog);
            if (MessageHelper.process(msg, CustomerDetailActivity.this)) {
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case 521:
                        if (res.obj != null && StringUtil.isNotBlank(res.obj.toString())) {
                            dataObject = res.obj;
                            lampQuestionModels = LampJsonHelper.jsonToLampQuestionList(dataObject);
                            lamp_click_me.setVisibility(View.GONE);
                            showBanner();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Answers chosen so far in the current survey, each stored as {qtId, answerValue}. The whole
     * array is sent when the last question is answered. It is cleared on dismiss and before a
     * follow-up form, so answers never carry into a new run.
     */
    private com.alibaba.fastjson.JSONArray saveArray = new com.alibaba.fastjson.JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_customer_detail);
        findViewById(R.id.ib_back).setOnClickListener(new BackButtonOnClickListener(this));

        remoteApiClient = new RemoteApiClient(this);

        // Without extras there is no globalId to load, so the screen shows a message and closes.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            UIHelper.showToastAsCenter(this, getString(R.string.customer_globalid_none));
            finish();
        } else {
            originActivity = extras.getString("originActivity");
            globalId = extras.getString("globalId");
            currentPInfo = new ProductInfo();

            String productType = extras.getString(KEY_PRODUCT_TYPE);
            // No requested product: fall back to PRODUCT_CGS and pin the base-info tab (0), which
            // also stops initSubViews from choosing a product tab.
            if (StringUtil.isBlank(productType)) {
                currentPageId = 0;
                productType = PRODUCT_CGS;
            }
            currentPInfo.pluginId = productType;
            // The tab bar is built before the request so the base-info tab exists while the detail
            // loads. The product tabs are added when the 500 reply arrives.
            initTabView();
            getCustomerDetail(globalId);
        }
    }

    /**
     * Fetches the customer's service actions, and the 510 reply fills the base-info tab. It runs
     * on every detail reply and again in onResume after a refresh.
     */
    private void getServiceNodes() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        remoteApiClient.sendGetCustomerServiceNodes(handler, 510, globalId);
    }

    /**
     * Builds the product tabs from productsInfo. The first loop keeps products with a non-blank
     * name and finds the one whose pluginId equals the requested one; that product becomes
     * currentPInfo and, if no page is set yet, i + 1 becomes the tab. Example: requesting
     * PRODUCT_ONETOUCH with products [PRODUCT_CGS, PRODUCT_ONETOUCH] gives currentPageId 2. The
     * second loop makes a weex fragment for a weex routeUri and a native product fragment
     * otherwise. Any exception is only logged.
     */
    private void initSubViews() {
        try {
            JSONArray products = customeInfo.getJSONArray("productsInfo");
            productInfos.clear();
            int i = 0;
            for (int len = products.length(); i < len; i++) {
                JSONObject p = products.getJSONObject(i);
                ProductInfo pInfo = new ProductInfo();
                pInfo.name = p.optString("name", null);
                pInfo.pluginId = p.optString("pluginId", null);
                pInfo.routeUri = p.optString("routeUri", null);
                pInfo.hasPermission = StringUtil.equals("true", p.optString("hasPermission", null));
                if (!StringUtil.isBlank(pInfo.name)) {
                    productInfos.add(pInfo);
                }
                if (currentPInfo.pluginId.equals(pInfo.pluginId)) {
                    currentPInfo = pInfo;
                    currentPageId = currentPageId != -1 ? currentPageId : i + 1;
                }
            }

            // Cleared first so that a rebuild does not duplicate fragments.
            mProductInfoLayoutViews.clear();
            for (i = 0; i < productInfos.size(); i++) {
                if (WXUrl.isWeexPage(productInfos.get(i).routeUri)) {
                    WXPluginTabFragment wxPluginTabFragment = new WXPluginTabFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("weexUrl", productInfos.get(i).routeUri);
                    bundle.putBoolean("istab", false);
                    wxPluginTabFragment.setArguments(bundle);
                    mProductInfoLayoutViews.add(wxPluginTabFragment);
                } else {
                    CustomerProductInfoLayoutView customerProductView = new CustomerProductInfoLayoutView();
                    customerProductView.setCustomeInfo(customeInfo);
                    customerProductView.setProductInfo(productInfos.get(i));
                    mProductInfoLayoutViews.add(customerProductView);
                }
            }
            initTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the wait dialog and requests the detail, and the 500 reply rebuilds the screen.
     * onCreate, onResume and onActivityResult all reload through here.
     */
    private void getCustomerDetail(String globalId) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        showWaitDialog();
        remoteApiClient.sendGetCustomerDetail(handler, 500, globalId);
    }

    /**
     * Wires the tab bar to the pager. Each time a product tab backed by a native fragment is
     * selected, that fragment's init runs. Weex fragments and tab 0 are left alone.
     */
    private void initTabView() {

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);

                // Tab 0 is base info, so tab position p maps to product fragment p - 1.
                if (tab.getPosition() > 0 && mProductInfoLayoutViews.get(tab.getPosition() - 1) instanceof CustomerProductInfoLayoutView) {
                    ((CustomerProductInfoLayoutView) mProductInfoLayoutViews.get(tab.getPosition() - 1)).init();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        subVp = (ViewPager) findViewById(R.id.subVp);
        initTabs();
    }

    /**
     * Rebuilds the tab models: base info first (created once and reused), then one tab per product
     * fragment, titled with its product name. The first call creates the adapter and links the
     * tabs to the pager. Later calls notify the existing adapter and jump to currentPageId when it
     * names a product tab.
     */
    private void initTabs() {
        mTabFragmentModels.clear();
        //添加基本信息页面
        if (mBaseInfoLayoutView == null) {
            mBaseInfoLayoutView = new CustomerBaseInfoLayoutView();
        }
        TabFragmentModel mBaseInfoLayoutModel = new TabFragmentModel(mBaseInfoLayoutView, getString(R.string.customer_base_info));
        mTabFragmentModels.add(mBaseInfoLayoutModel);

        for (int i = 0; i < mProductInfoLayoutViews.size(); i++) {
            // productInfos.get(i) relies on this list lining up with mProductInfoLayoutViews.
            // initSubViews builds exactly one fragment per product in the same order.
            TabFragmentModel tabFragmentModel = new TabFragmentModel(mProductInfoLayoutViews.get(i), productInfos.get(i).name);
            mTabFragmentModels.add(tabFragmentModel);
        }

        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), mTabFragmentModels);
            subVp.setAdapter(mViewPagerAdapter);
            tabLayout.setupWithViewPager(subVp);
        } else {
            mViewPagerAdapter.notifyDataSetChanged();
            if (currentPageId > 0) {
                subVp.setCurrentItem(currentPageId);
            }
        }
    }

    /**
     * A stored refresh flag triggers a reload of both the detail and the service nodes. The check
     * runs before super.onResume.
     */
    @Override
    protected void onResume() {
        if (isRefreshView()) {
            //重新同步一次当前页面的信息
            getCustomerDetail(globalId);
            //重新拉一次服务动作
            getServiceNodes();
        }
        super.onResume();
    }

    /**
     * 是否需要重新同步当前页面的信息
     * 当合作认证成功后，会进行重刷UI的操作
     */
    private boolean isRefreshView() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Reads the certification-success flag from the properties file of a fixed namespace and
        // folder. The flag is reset to "0" and saved before returning, so one success gives
        // exactly one refresh: a stored "1" returns true once and the next call returns false. A
        // missing file or property returns false.
        String namespace = "fieldAuthRenew";
        // This local globalId shadows the field. It names the storage folder, not the customer.
        String globalId = "certification";
        String key = "customer-certify-success";
        String path = StorageUtils.getNameSpaceGlobalIdDir(namespace, globalId, this);
        StorageUtils.SaveResult saveResult = StorageUtils.getProperties(path,
                namespace);
        if (saveResult != null && saveResult.prop != null) {
            String isRefresh = saveResult.prop.getProperty(key, "0");
            saveResult.prop.setProperty(key, "0");
            StorageUtils.saveProperties(path, namespace, this,
                    saveResult.prop);
            if (isRefresh.equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the open and bring buttons first, then shows each bottom button whose name occurs in
     * the bottomBtns string. The check is a substring match, and a missing bottomBtns comes back
     * as an empty string, which hides all seven buttons.
     */
    private void prepareOpenAndBring() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        findViewById(R.id.btn_open).setVisibility(View.GONE);
        findViewById(R.id.btn_bring).setVisibility(View.GONE);
        String bottomBtns = customeInfo.optString("bottomBtns");
        findViewById(R.id.btn_bring).setVisibility(bottomBtns.contains("bringBtn") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_visit).setVisibility(bottomBtns.contains("visitBtn") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_open).setVisibility(bottomBtns.contains("openBtn") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_mobileorder).setVisibility(bottomBtns.contains("mobileorderBtn") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_nearby).setVisibility(bottomBtns.contains("nearbyBtn") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_plan).setVisibility(bottomBtns.contains("planBtn") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_certification).setVisibility(bottomBtns.contains("certificationBtn") ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a date picker whose positive button adds the plan. Choosing a date fires
     * dateSetListener, which stores the date in cal and calls addToVisitPlan.
     */
    private void askVisitTime() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        DatePickerDialogCancel dpd = new DatePickerDialogCancel(this,
                dateSetListener, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dpd.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.linkman_add), dpd);
        dpd.show();
    }

    /**
     * The returned dialog is kept so that each handler can close it when its reply arrives.
     */
    private void showWaitDialog() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this,
                remoteApiClient);
    }

    /**
     * 去添加拜访记录
     */
    private void gotoAddVisitRecord() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Intent intent = new Intent(this, AddVisitRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("globalId", globalId);
        intent.putExtras(bundle);
        // Request code 1000 makes onActivityResult reload the detail whatever the result.
        startActivityForResult(intent, 1000);
    }

    /**
     * The reply comes to the main handler as 101.
     */
    private void doBringBack(String oppId) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        showWaitDialog();
        remoteApiClient.sendBringBackConflict(handler, 101,
                oppId, globalId);
    }

    /**
     * Sends the date held in cal, and the 1600 reply reports the outcome.
     */
    private void addToVisitPlan() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        showWaitDialog();
        remoteApiClient.sendAddVisitPlan(handler,
                1600, globalId,
                sf.format(cal.getTime()));
    }

    /**
     * Asks whether the lamp should show; the reply is handled as 520.
     */
    private void getDisplayMagicLamp() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        remoteApiClient.getDisplayMagicLamp(handler, 520, globalId);
    }

    /**
     * Takes the handler as a parameter so the same 521 request can either just refresh the hint
     * (main handler) or reopen the survey dialog (dataFormHandler). isComplete is passed through
     * to the request.
     */
    private void getQASurveyDataForm(Handler handler, String isComplete) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        showWaitDialog();
        remoteApiClient.getQASurveyDataForm(handler, 521, globalId, isComplete);
    }

    /**
     * 查看周边客户
     */
    private void gotoNearbyCustomers() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        Bundle bundle = new Bundle();
        // Double.valueOf throws on blank or non-numeric text. onClick calls this only after
        // MapUtils.checkIsValid passes for both values.
        LocationPoint checkInPoint = new LocationPoint(Double.valueOf(latitude), Double.valueOf(longitude));
        bundle.putSerializable("checkInPoint", checkInPoint);
        PluginRouter.route("plugin://nearbySearch", bundle);
    }

    /**
     * The 1610 reply decides whether ordering is enabled and where to route.
     */
    private void doMobileOrder() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        showWaitDialog();
        remoteApiClient.checkOrderEnable(handler, 1610, globalId);
    }

    /**
     * 领取客户商机
     */
    public void doFollowUp(String oppId) {
        // The reply comes to the main handler as 102. The method is public, so other code can
        // start a follow-up with an opportunity id.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        showWaitDialog();
        remoteApiClient.doFollowUpCustomer(handler,
                102, oppId);
    }

    /**
     * Opens the lamp survey dialog for the stored form, and does nothing until a 521 reply has set
     * dataObject. After logging a click event, it builds the dialog and its views on the first
     * call only and reuses them afterwards. Each call resets the list to the first question's
     * answers and title, then shows the dialog stretched to the screen width.
     */
    private void showBanner() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (dataObject != null) {
            UTUtil.updateSpmUrl(this, "general_function.d7");
            UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("aladdin_icon_click");
            lHitBuilder.setProperty("userId", Global.getCrmLoginId());
            lHitBuilder.setProperty("memberId", globalId);
            lHitBuilder.setProperty("renewLevel", dataObject.optString("renewLevel"));
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog_custom_style);
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                // Dismissing the dialog drops a partly answered survey, so the next run starts
                // empty.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        saveArray.clear();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        // Logs a close on back press but returns false, so the dialog's normal
                        // back handling still dismisses it.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            UTUtil.commitWithGlobalId("aladdin_close", globalId);
                        }
                        return false;
                    }
                });
                alertView = LayoutInflater.from(this).inflate(R.layout.lamp_genie, null);
                alertView.findViewById(R.id.lamp_close_grey).setOnClickListener(this);
                lamp_genie = alertView.findViewById(R.id.lamp_genie);
                rl_banner = alertView.findViewById(R.id.rl_banner);
                lamp_title = (TextView) alertView.findViewById(R.id.lamp_title);
                lampListView = (ListView) alertView.findViewById(R.id.lamp_list);

                lampAdapter = new LampAdapter(this, lampAnswerModels);
                lampListView.setAdapter(lampAdapter);
                lampListView.setOnItemClickListener(this);

                // Sizes the banner after the first layout, when the genie image's size is known.
                // The listener removes itself, so this runs only once. Each value is rounded by
                // adding 0.5 before truncation: a 500 by 400 genie gives a 300 by 240 banner with
                // left margin 60 and top margin 88.
                lamp_genie.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        lamp_genie.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) rl_banner.getLayoutParams();
                        bannerLayoutParams.width = (int) (lamp_genie.getWidth() * 0.60f + 0.5f);
                        bannerLayoutParams.height = (int) (lamp_genie.getHeight() * 0.60f + 0.5f);
                        bannerLayoutParams.leftMargin = (int) (lamp_genie.getWidth() * 0.12f + 0.5f);
                        bannerLayoutParams.topMargin = (int) (lamp_genie.getHeight() * 0.22f + 0.5f);
                        rl_banner.setLayoutParams(bannerLayoutParams);
                    }
                });
            }


            // Always restarts at question 0, so reopening mid-survey shows the first question
            // again.
            lampAnswerModels = lampQuestionModels.get(0).getAnswerList();
            lampAdapter.setModels(lampAnswerModels);
            lamp_title.setText(lampQuestionModels.get(0).getQtValue());
            dialog.show();
            // The width and content view are applied after show, once the dialog window exists.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (this.getResources().getDisplayMetrics().widthPixels);
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setContentView(alertView, params);
        }

    }


    /**
     * Adapter for lampListView, created together with the dialog in showBanner.
     */
    private LampAdapter lampAdapter;

    /**
     * Handles a tap on a lamp answer. With renewLevel "1" the tap is recorded, then the dialog
     * either moves to the question named by nextQtId or, when nextQtId is "-1", saves all recorded
     * answers. With any other renewLevel the dialog acts as a result prompt: an answer with
     * isNextProcess "y" opens the analysis report, and the dialog closes either way.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final LampAnswerModel model = lampAnswerModels.get(position);
        if ("1".equals(dataObject.optString("renewLevel"))) {
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("qtId", model.getQtId());
            object.put("answerValue", model.getAnswerValue());
            saveArray.add(object);
            // "-1" marks the last question. If the 522 save reply's answer has isNextProcess "y",
            // the answers are cleared and a follow-up form loads through dataFormHandler.
            // Otherwise the form reloads through the main handler and the dialog closes, and its
            // dismiss listener clears saveArray.
            if ("-1".equals(model.getNextQtId())) {
                Handler recordHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        UIHelper.closeProgress(progressDialog);
                        if (MessageHelper.process(msg, CustomerDetailActivity.this)) {
                            switch (msg.what) {
                                case 522:
                                    if ("y".equals(model.getIsNextProcess())) {
                                        saveArray.clear();
                                        getQASurveyDataForm(dataFormHandler, "y");
                                    } else {
                                        getQASurveyDataForm(handler, "y");
                                        dialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    }
                };
                showWaitDialog();
                remoteApiClient.saveQASurveyRecord(recordHandler, 522,
                        dataObject.optString("surveyId"), globalId, dataObject.optString("renewTitle"), saveArray);
            } else {
                // Looks up the next question by id. If none matches, the title and list stay as
                // they are and the recorded answer remains in saveArray.
                for (LampQuestionModel questionModel : lampQuestionModels) {
                    if (StringUtil.equals(questionModel.getQtId(), model.getNextQtId())) {
                        lamp_title.setText(questionModel.getQtValue());
                        lampAnswerModels = questionModel.getAnswerList();
                        lampAdapter.setModels(lampAnswerModels);
                        lampAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            if ("y".equals(model.getIsNextProcess())) {
                Router.route("plugin://renewAnalysisReport?globalId=" + globalId);
                UTUtil.commitWithGlobalId("aladdin_analysis_see", globalId);
            } else {
                UTUtil.commitWithGlobalId("aladdin_analysis", globalId);
            }
            dialog.dismiss();
        }


    }


    /**
     * Applies a fresh detail reply, and a null customerInfoStr ends it early. Otherwise it reads
     * ownership, the opportunity id and the coordinates, and makes this activity the click
     * listener of every bottom button. It then sets button visibility and fills the base-info tab.
     * Product tabs are built only on the first load, and the lamp is set up last.
     */
    protected void initViews() {
        try {
            customeInfo = new JSONObject(customerInfoStr);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            return;
        }

        String directSalesId = CustomerInfoDataHelper.optStringValue("directopportunityInfo", "directSalesId", customeInfo);
        // The customer counts as owned when the direct sales id equals the logged-in CRM id,
        // ignoring case.
        if (directSalesId.equalsIgnoreCase(Global.getCrmLoginId())) {
            isOwner = true;
        }

        oppId = CustomerInfoDataHelper.optStringValue("directopportunityInfo", "oppId", customeInfo);

        latitude = CustomerInfoDataHelper.optStringValue("custBaseInfo", "latitude", customeInfo);
        longitude = CustomerInfoDataHelper.optStringValue("custBaseInfo", "longitude", customeInfo);

        findViewById(R.id.btn_visit).setOnClickListener(this);
        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_bring).setOnClickListener(this);
        findViewById(R.id.btn_mobileorder).setOnClickListener(this);
        findViewById(R.id.btn_nearby).setOnClickListener(this);
        findViewById(R.id.btn_plan).setOnClickListener(this);
        findViewById(R.id.btn_certification).setOnClickListener(this);

        // prepareOpenAndBring runs next and sets the certification button again from bottomBtns,
        // so that value is the one that remains.
        if (null != customeInfo && customeInfo.optBoolean("isAuthTime")) {
            findViewById(R.id.btn_certification).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_certification).setVisibility(View.GONE);
        }

        prepareOpenAndBring();

        mBaseInfoLayoutView.initViews(customeInfo);

        // Product tabs are built only on the first load. Later reloads refresh base info but keep
        // the existing product fragments.
        if (mProductInfoLayoutViews.size() == 0) {
            initSubViews();
        }

        initLamp();
    }

    /**
     * Requests the lamp visibility, then looks up the views the 520 reply touches. That reply is
     * handled on this thread's message queue, so it cannot run before these lookups finish.
     */
    private void initLamp() {
        getDisplayMagicLamp();
        rl_lamp = findViewById(R.id.rl_lamp);
        slidingview = (SlidingView) findViewById(R.id.slidingview);
        lamp = findViewById(R.id.lamp);
        lamp_click_me = findViewById(R.id.lamp_click_me);
        lamp_close = findViewById(R.id.lamp_close);
        slidingview.setOnOpenListener(this);
        lamp.setOnClickListener(this);
        lamp_click_me.setOnClickListener(this);
        lamp_close.setOnClickListener(this);
    }

    /**
     * Sliding the collapsed lamp open shows the full lamp and saves "y", the same choice the 520
     * reply reads on later loads.
     */
    @Override
    public void onOpen() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        LocalAccessor.getInstance().saveString("isLampOpen", "y");
        rl_lamp.setVisibility(View.VISIBLE);
        slidingview.setVisibility(View.GONE);
        UTUtil.commitWithGlobalId("aladdin_icon_slide_left", globalId);
    }

    /**
     * Opens the public-customer screen with the raw detail JSON. Request code 1100 reloads the
     * detail only when that screen returns data.
     */
    public void gotoOpenCustomer(String transferType) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Intent intent = new Intent(this, PublicCustomerActivity.class);
        intent.putExtra(CUSTOMER_INFO_KEY, customerInfoStr);
        intent.putExtra("globalId", globalId);
        intent.putExtra("transferType", transferType);
        startActivityForResult(intent, 1100);
    }

    public String getGlobalId() {
        return globalId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    /**
     * Pins the base-info tab. initTabs switches pages only for values above 0, and initSubViews
     * picks a tab only while the value is -1.
     */
    public void showBaseInfo() {
        currentPageId = 0; //将默认显示基本信息放在这里
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 always reloads the detail. 1100, LINK_MAN_CHANGED and 2100 reload only when result
        // data is present. LOCATION_CHANGED, REGISTER_MEMBER and ENABLE_MEMBER reload only on
        // RESULT_OK, and other codes are ignored.
        switch (requestCode) {
            case 1000:
                getCustomerDetail(globalId);
                break;
            case 1100:
                if (data != null) {
                    getCustomerDetail(globalId);
                }
                break;
            case LINK_MAN_CHANGED:
                if (data != null) {
                    getCustomerDetail(globalId);
                }
                break;
            case LOCATION_CHANGED:
                if (resultCode == RESULT_OK) {
                    getCustomerDetail(globalId);
                }
                break;
            case REGISTER_MEMBER:
                if (resultCode == RESULT_OK) {
                    getCustomerDetail(globalId);
                }
                break;
            case ENABLE_MEMBER:
                if (resultCode == RESULT_OK) {
                    getCustomerDetail(globalId);
                }
                break;
            case 2100:
                if (data != null) {
                    getCustomerDetail(globalId);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Dispatches each click by view id, most branches also logging a usage event, then passes
        // the click to the base class. Two branches return early and skip super.onClick: nearby
        // with invalid coordinates, and certification without an aliId.
        int viewId = v.getId();
        if (viewId == R.id.btn_visit) {
            UTUtil.updateSpmUrl(this, "general_function.d1");
            gotoAddVisitRecord();
            UTUtil.commit("recordvisit_customerdetail");
        } else if (viewId == R.id.btn_open) {
            UTUtil.updateSpmUrl(this, "general_function.d2");
            JSONObject bottomBtnsExtObj = customeInfo.optJSONObject("bottomBtnsExt");
            // When openBtn's transferType is "companyOrAreaPublic", the user picks company or
            // area, mapped to "to_company" or "to_area". Otherwise the open screen gets an empty
            // transfer type.
            if (bottomBtnsExtObj != null && bottomBtnsExtObj.optJSONObject("openBtn") != null
                    && bottomBtnsExtObj.optJSONObject("openBtn").optString("transferType").equals("companyOrAreaPublic")) {
                final String[] openTypes = {getString(R.string.customer_open_up_company), getString(R.string.customer_open_up_area)};
                new AlertDialog.Builder(this).setItems(openTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        switch (which) {
                            case 0:
                                gotoOpenCustomer("to_company");
                                break;
                            case 1:
                                gotoOpenCustomer("to_area");
                                break;
                        }
                    }
                }).show();
            } else {
                gotoOpenCustomer("");
            }
            UTUtil.commit("open2sea_customerdetail");
        } else if (viewId == R.id.btn_bring) {
            doBringBack(oppId);
            UTUtil.commit("pickup_customerdetail");
        } else if (viewId == R.id.btn_mobileorder) {
            UTUtil.updateSpmUrl(this, "general_function.d3");
            doMobileOrder();
            UTUtil.commit("placeorder_customerdetail");
        } else if (viewId == R.id.btn_plan) {
            UTUtil.updateSpmUrl(this, "general_function.d5");
            askVisitTime();
            UTUtil.commit("addvisitplan_customerdetail");
        } else if (viewId == R.id.btn_nearby) {
            UTUtil.updateSpmUrl(this, "general_function.d4");
            UTUtil.commit("ecologicalnearby");
            // Both coordinates must pass MapUtils.checkIsValid. The user then chooses nearby
            // customers or the ecology map, and the map receives the coordinate strings.
            if (MapUtils.checkIsValid(latitude) && MapUtils.checkIsValid(longitude)) {
                String[] menus = {getString(R.string.app_nearby_customer), getString(R.string.ecology_nearby)};
                new AlertDialog.Builder(this).setItems(menus, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        switch (which) {
                            case 0:
                                gotoNearbyCustomers();
                                UTUtil.commit("lookaround_customerdetail");
                                break;
                            case 1:
                                Intent intent = new Intent(CustomerDetailActivity.this, EcologyMapSingleActivity.class);
                                intent.putExtra("latitude", latitude);
                                intent.putExtra("longitude", longitude);
                                intent.putExtra("isFromCustomerDetail", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                        }
                    }
                }).show();
            } else {
                UIHelper.showToastAsCenterForLong(getApplicationContext(), getString(R.string.customer_coordinate_incomplete));
                return;
            }
        } else if (viewId == R.id.btn_certification) {
            UTUtil.updateSpmUrl(this, "general_function.d6");
            // Certification needs the customer's aliId from custBaseInfo. The page opens through a
            // QAP processor created with the login nick, or with the CRM login id when there is no
            // nick. Errors from process are only logged.
            String aliId = CustomerInfoDataHelper.optStringValue("custBaseInfo", "aliId", customeInfo);
            if (!TextUtils.isEmpty(aliId)) {
                QAPURIProcessor qapProcessor = new QAPURIProcessorFactory().create(Login.getNick() != null ? Login.getNick() : Global.getCrmLoginId(), this,
                        "https://crm.example/apps/mobile-group/crm-certification/companyInfo.html?wh_weex=true&userId=" + aliId);
                if (qapProcessor != null) {
                    try {
                        qapProcessor.process();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(this, "该客户尚未生成Member_Id，目前不能使用该功能！", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (viewId == R.id.lamp) {
            showBanner();
        } else if (viewId == R.id.lamp_click_me) {
            showBanner();
        } else if (viewId == R.id.lamp_close) {
            // Closing the lamp saves "n", so later loads show the collapsed sliding view instead.
            LocalAccessor.getInstance().saveString("isLampOpen", "n");
            rl_lamp.setVisibility(View.GONE);
            slidingview.setVisibility(View.VISIBLE);
            UTUtil.commitWithGlobalId("aladdin_icon_close", globalId);
        } else if (viewId == R.id.lamp_close_grey) {
            UTUtil.commitWithGlobalId("aladdin_close", globalId);
            dialog.dismiss();
        }
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Destroys the native product fragments that have a routeUri, using the shared index into
        // productInfos, then drops the fragment list.
        if (mProductInfoLayoutViews.size() > 0) {
            for (int i = 0; i < mProductInfoLayoutViews.size(); i++) {
                if ((mProductInfoLayoutViews.get(i) instanceof CustomerProductInfoLayoutView) && !TextUtils.isEmpty(productInfos.get(i).routeUri)) {
                    ((CustomerProductInfoLayoutView) mProductInfoLayoutViews.get(i)).destroy();
                }
            }
            mProductInfoLayoutViews.clear();
            mProductInfoLayoutViews = null;
        }
        super.onDestroy();
    }

    @Override
    public String getPluginId() {
        // Reports the current product's plugin id for bridge permission checks. After initSubViews
        // it is the matched product's id, and before that it is the requested one.
        return currentPInfo.pluginId;
    }
}
