/*
 * A fragment on the customer detail screen that shows one product tab in one of two forms: a
 * native panel filled from the customer JSON, or a hybrid web view of a plugin page. Callers set
 * the ProductInfo and customer JSON, then call init after the view is created. init picks the
 * native panel when routeUri is blank and the web panel otherwise, and does nothing on later
 * calls. The fragment handles clicks on the native panel's buttons itself, opening member, chart,
 * SCRM and report screens. It also tracks a per-app-version new-feature tag and a member red dot
 * as flags in LocalAccessor.
 */
package com.ali.crm.base.plugin.customer.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerInfoDataHelper;
import com.ali.crm.base.plugin.customer.panorama.ChartActivity;
import com.ali.crm.base.plugin.customer.panorama.ScrmActivity;
import com.ali.crm.base.plugin.customer.registerMember.CustomerEnableMemberActivity;
import com.ali.crm.base.plugin.customer.registerMember.CustomerRegisterMemberActivity;
import com.ali.crm.base.plugin.h5.PluginH5WebViewController;
import com.ali.crm.base.plugin.h5.StorageUtils;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.plugin.util.PluginRouter;
import com.ali.crm.base.plugin.util.RouteContext;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.api.DevUrlReplacer;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessor;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessorFactory;
import com.taobao.login4android.Login;

import java.util.Properties;

import org.json.JSONObject;

public class CustomerProductInfoLayoutView extends BaseFragment implements
        View.OnLongClickListener {

    /**
     * Host activity, cast in doCreateView. getGlobalId and showBaseInfo are called on it, so the
     * show and click methods depend on doCreateView having run.
     */
    private CustomerDetailActivity mActivity = null;

    private ProductInfo mProductInfo;
    /**
     * Id of the plugin whose page the web view currently holds; showH5ProductView compares against
     * it to decide whether to reload.
     */
    private String mWebViewPluginId;
    /**
     * Created on the first web display, reused afterwards, and released and cleared by destroy.
     */
    private PluginH5WebViewController mHybridWebView;
    /**
     * Customer JSON; showCGSView overwrites it with what it displays, and onClick builds its
     * intents and URIs from it.
     */
    private JSONObject customeInfo;
    /**
     * Keeps init to a single run per fragment instance.
     */
    private boolean isInit;

    /**
     * Both ids are captured only in showCGSView and passed to the chart and SCRM screens; they
     * stay null until the native panel has been filled.
     */
    private String adminMemberId;
    private String customerId;

    private static final String SAVEKEY_PREFIX = "new_feature_tag_showed_";
    /**
     * Set in showCGSView; the member button clicks hide it.
     */
    private ImageView notifyRed;

    /**
     * Key includes the app's product version code, so the feature tag shows again after a version
     * change; for a version code of 42 the key is new_feature_tag_showed_42.
     */
    private static final String SAVEKEY = SAVEKEY_PREFIX + TelephoneInfoHelper.getTelephoneHelper().getProductVersionCode();

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Assumes the host is a CustomerDetailActivity; any other host throws a ClassCastException
        // here.
        mActivity = (CustomerDetailActivity) getActivity();

        View infoView = inflater.inflate(R.layout.work_customer_h5_info_view,
                container, false);

        // Stored so the show methods can look up their child views later.
        fragmentView = infoView;
        return fragmentView;
    }

    public void setProductInfo(ProductInfo pInfo) {
        mProductInfo = pInfo;
    }

    public void setCustomeInfo(JSONObject info) {
        this.customeInfo = info;
    }

    public void init() {
        if (!isInit) {
            // mProductInfo must be set before init, since it is dereferenced here without a null
            // check.
            if (StringUtil.isBlank(mProductInfo.routeUri)) {
                showCGSView(this.mProductInfo, this.customeInfo, true);
            } else {
                showH5ProductView(this.mProductInfo, this.customeInfo, true);
            }
            // Set even when the chosen show method returned early on null customer JSON, so init
            // never runs that branch again.
            isInit = true;
        }
    }

    public ProductInfo getProductInfo() {
        return mProductInfo;
    }

    /**
     * Fills the native panel and returns at once when info is null. It first hides the other two
     * panels, then shows the empty view or the filled panel depending on hasPermission. Without
     * permission and with showNoPermission false, it asks the activity to show its base info
     * instead.
     */
    public void showCGSView(ProductInfo currentPInfo, JSONObject info,
                            boolean showNoPermission) {
        if (info == null) {
            return;
        }

        fragmentView.findViewById(R.id.aliloan_customer_layout)
                .setVisibility(View.GONE);
        fragmentView.findViewById(R.id.oneTouch_customer_layout).setVisibility(
                View.GONE);

        if (!currentPInfo.hasPermission) {
            fragmentView.findViewById(R.id.customer_empty).setVisibility(
                    View.VISIBLE);
            fragmentView.findViewById(R.id.zhonggong_customer_layout)
                    .setVisibility(View.GONE);
            if (!showNoPermission) {
                mActivity.showBaseInfo();
            }
        } else {
            fragmentView.findViewById(R.id.customer_empty).setVisibility(
                    View.GONE);
            fragmentView.findViewById(R.id.zhonggong_customer_layout)
                    .setVisibility(View.VISIBLE);
            // Stored so that onClick later reads the same data that is being shown.
            this.customeInfo = info;
            CustomerInfoDataHelper.showHeader(
                    fragmentView
                            .findViewById(R.id.zhonggong_customer_layout),
                    customeInfo);

            TextView tvGlobalID = (TextView) fragmentView.findViewById(R.id.tv_globalId);
            TextView tvCgsStatus = (TextView) fragmentView.findViewById(R.id.tv_cgs_status);
            TextView tvMinisiteUrl = (TextView) fragmentView.findViewById(R.id.tv_minisite_url);
            TextView tvMemberId = (TextView) fragmentView.findViewById(R.id.tv_member_id);
            TextView registerMember = (TextView) fragmentView.findViewById(R.id.registerMember);
            TextView enableMember = (TextView) fragmentView.findViewById(R.id.enableMember);
            notifyRed = (ImageView) fragmentView.findViewById(R.id.notifyRed);

            TextView tvServiceYears = (TextView) fragmentView.findViewById(R.id.tv_service_years);
            TextView tvSrvCompetencyLevel = (TextView) fragmentView.findViewById(R.id.tv_srv_competency_level);
            TextView tvCustomerGrade = (TextView) fragmentView.findViewById(R.id.tv_customer_grade);
            TextView tvPunishInfo = (TextView) fragmentView.findViewById(R.id.tv_punish_info);
            TextView tv_high_risk_mark = (TextView) fragmentView.findViewById(R.id.tv_high_risk_mark);
            // Any exception while filling these texts is printed and stops the rest of this block,
            // but the button setup below still runs.
            try {
                tvGlobalID.setText(mActivity.getGlobalId());
                tvCgsStatus.setText(CustomerInfoDataHelper.optStringValue("custBaseInfo", "contractStatusDesc", customeInfo));
                customerId = CustomerInfoDataHelper.optStringValue("custBaseInfo", "customerId", customeInfo);
                adminMemberId = CustomerInfoDataHelper.optStringValue("basicInfo", "adminMemberId", customeInfo);
                tvMinisiteUrl.setText(CustomerInfoDataHelper.optStringValue("basicInfo", "minisiteUrl", customeInfo));
                tvMemberId.setText(CustomerInfoDataHelper.optStringValue("basicInfo", "adminMemberId", customeInfo));
                tvServiceYears.setText(CustomerInfoDataHelper.optStringValue("basicInfo", "siteServiceYears", customeInfo));
                tvSrvCompetencyLevel.setText(CustomerInfoDataHelper.optStringValue("basicInfo", "srvCompetencyLevel", customeInfo));
                tvCustomerGrade.setText(CustomerInfoDataHelper.optStringValue("basicInfo", "customerGrade", customeInfo));

                String points = CustomerInfoDataHelper.optStringValue("basicInfo", "points", customeInfo);
                String vibration = CustomerInfoDataHelper.optStringValue("basicInfo", "vibration", customeInfo);
                String highRiskMark = CustomerInfoDataHelper.optStringValue("basicInfo", "highRiskMark", customeInfo);
                // With both values non-blank the text is points/vibration, so 3 and 1 give 3/1.
                // With only one non-blank the two are joined without a separator. With neither,
                // the text is left unchanged.
                if (StringUtil.isNotBlank(points) && StringUtil.isNotBlank(vibration)) {
                    tvPunishInfo.setText(points + "/" + vibration);
                } else if (StringUtil.isNotBlank(points) || StringUtil.isNotBlank(vibration)) {
                    tvPunishInfo.setText(points + vibration);
                }
                tv_high_risk_mark.setText(highRiskMark);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The member buttons appear only when aliId is blank and canPick is not y (ignoring
            // case). The red dot shows until either member button saves registerMemberShowFlag.
            if (StringUtil.isBlank(CustomerInfoDataHelper.optStringValue("custBaseInfo", "aliId", customeInfo)) && !"y".equalsIgnoreCase(CustomerInfoDataHelper.optStringValue("directopportunityInfo", "canPick", customeInfo))) {
                registerMember.setVisibility(View.VISIBLE);
                enableMember.setVisibility(View.VISIBLE);
                if (!LocalAccessor.getInstance().getSavedBoolean("registerMemberShowFlag")) {
                    notifyRed.setVisibility(View.VISIBLE);
                }
                registerMember.setOnClickListener(this);
                enableMember.setOnClickListener(this);
            } else {
                registerMember.setVisibility(View.GONE);
                enableMember.setVisibility(View.GONE);
                notifyRed.setVisibility(View.GONE);
            }

            // This fragment is the click listener for these buttons and btnScrm; onClick tells
            // them apart by view id.
            fragmentView.findViewById(R.id.btnDataStewards).setOnClickListener(this);
            fragmentView.findViewById(R.id.btn_report).setOnClickListener(this);
            fragmentView.findViewById(R.id.btnCgsVerification).setOnClickListener(this);
            // The tag stays visible until btn_report is clicked under the current version key.
            if (!hasShowedCurrentVersion()) {
                fragmentView.findViewById(R.id.feature_tag).setVisibility(View.VISIBLE);
            } else {
                fragmentView.findViewById(R.id.feature_tag).setVisibility(View.GONE);
            }
            fragmentView.findViewById(R.id.btnScrm).setOnClickListener(this);
        }
    }

    /**
     * Shows a plugin page in the web panel and returns at once when info or pInfo is null. Without
     * permission it shows the empty view. With permission but no plugin found by pluginId, it
     * hides both the empty view and the web panel. Otherwise it resolves the route and loads or
     * refreshes the web view.
     */
    public void showH5ProductView(ProductInfo pInfo, JSONObject info,
                                  boolean showNoPermission) {
        if (info == null || pInfo == null) {
            return;
        }

        fragmentView.findViewById(R.id.zhonggong_customer_layout)
                .setVisibility(View.GONE);
        fragmentView.findViewById(R.id.aliloan_customer_layout).setVisibility(
                View.GONE);

        PluginModel pluginModel = PluginManager.getPlugin(pInfo.pluginId);
        if (!pInfo.hasPermission) {
            fragmentView.findViewById(R.id.customer_empty).setVisibility(
                    View.VISIBLE);
            fragmentView.findViewById(R.id.oneTouch_customer_layout)
                    .setVisibility(View.GONE);
            if (!showNoPermission) {
                mActivity.showBaseInfo();
            }
        } else {
            if (pluginModel == null) {
                // has permission, plugin not installed
                fragmentView.findViewById(R.id.customer_empty).setVisibility(
                        View.GONE);
                fragmentView.findViewById(R.id.oneTouch_customer_layout)
                        .setVisibility(View.GONE);
            } else {
                fragmentView.findViewById(R.id.customer_empty).setVisibility(
                        View.GONE);
                fragmentView.findViewById(R.id.oneTouch_customer_layout)
                        .setVisibility(View.VISIBLE);

                // The route is resolved into a RouteContext marked not real, and the URL is read
                // back from its result and passed through DevUrlReplacer before loading.
                RouteContext result = new RouteContext();
                result.setRealRoute(false);
                PluginRouter.route(pInfo.routeUri, null, result);
                String url = DevUrlReplacer.replaceUrl(result.getResult());

                CustomerInfoDataHelper.showHeader(
                        fragmentView.findViewById(R.id.oneTouch_customer_layout),
                        info);

                // Three cases. On the first display the controller is built without a nav bar,
                // added to the container and loaded. On a plugin change the model is swapped and
                // the new URL loaded. For the same plugin there is no reload, only an invalidate
                // 200 ms later on the current thread's looper.
                if (mHybridWebView == null) {
                    mHybridWebView = new PluginH5WebViewController(mActivity,
                            pluginModel);
                    ParamsParcelable params = new ParamsParcelable();
                    params.setNavBarEnabled(false);
                    mHybridWebView.init(params);
                    ((ViewGroup) fragmentView.findViewById(R.id.mHybridWebView))
                            .addView(mHybridWebView);
                    // remember the loaded plugin to detect a plugin change
                    mWebViewPluginId = pInfo.pluginId;
                    mHybridWebView.loadUrl(url);
                } else if (!StringUtil.equals(pInfo.pluginId, mWebViewPluginId)) {
                    mHybridWebView.setPluginModel(pluginModel);
                    mWebViewPluginId = pInfo.pluginId;
                    mHybridWebView.loadUrl(url);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mHybridWebView != null) {
                                mHybridWebView.invalidate();
                            }
                        }
                    }, 200);
                }
                // Runs on every web display that found an installed plugin, whichever of the three
                // cases above was taken.
                saveCompanyNameCn(info);

            }
        }
    }

    /**
     * 保存 companyNameCn
     */
    private void saveCompanyNameCn(JSONObject info) {

        // Stores companyName from custBaseInfo as companyNameCn in the oneTouch namespace's
        // property file for this customer's global id. Nothing is saved when no Properties object
        // comes back.
        String companyNameCn = CustomerInfoDataHelper.optStringValue(
                "custBaseInfo", "companyName", info);

        String namespace = "oneTouch";
        String dir = StorageUtils.getNameSpaceGlobalIdDir(namespace,
                mActivity.getGlobalId(), mActivity);

        StorageUtils.SaveResult properties = StorageUtils.getProperties(dir,
                namespace);
        Properties prop = properties.prop;

        if (prop != null) {
            prop.setProperty("companyNameCn", companyNameCn);
            StorageUtils.saveProperties(dir, namespace, mActivity, prop);
        }

    }

    /**
     * Long clicks are not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Clearing the reference makes the next showH5ProductView build and attach a new controller.
     */
    public void destroy() {
        if (mHybridWebView != null) {
            mHybridWebView.destroy();
            mHybridWebView = null;
        }
    }

    /**
     * 调用页面的 _nativeWebViewWillShow 方法（若已定义）
     */
    public void refreshH5View(){
        // Does nothing before the web view has first been created or after destroy.
        if(mHybridWebView != null){
            mHybridWebView.getWebview().loadUrl("javascript:if(typeof(_nativeWebViewWillShow)!='undefined'){_nativeWebViewWillShow();}");
        }
    }

    /**
     * Static and backed by LocalAccessor, so the flag is shared by every instance and survives
     * restarts of the screen.
     */
    public static boolean hasShowedCurrentVersion() {
        return LocalAccessor.getInstance().getSavedBoolean(SAVEKEY);
    }

    private static void signShowedCurrentVersion() {
        LocalAccessor.getInstance().saveBoolean(SAVEKEY, true);
    }

    /**
     * Dispatches by view id and then passes the click to the base fragment. The only path that
     * skips the base class is the verification button when aliId is empty.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.registerMember) {
            // Both member buttons hide the dot and persist the flag, so later calls to showCGSView
            // leave the dot hidden.
            notifyRed.setVisibility(View.GONE);
            LocalAccessor.getInstance().saveBoolean("registerMemberShowFlag", true);
            Intent intent = new Intent(mActivity, CustomerRegisterMemberActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("globalId", mActivity.getGlobalId());
            bundle.putString("companyName", CustomerInfoDataHelper.optStringValue("custBaseInfo", "companyName", customeInfo));
            intent.putExtras(bundle);
            // The result goes to the host activity's onActivityResult, where REGISTER_MEMBER and ENABLE_MEMBER tell
            // the two member flows apart.
            mActivity.startActivityForResult(intent, CustomerDetailActivity.REGISTER_MEMBER);
        } else if (viewId == R.id.enableMember) {
            notifyRed.setVisibility(View.GONE);
            LocalAccessor.getInstance().saveBoolean("registerMemberShowFlag", true);
            Intent intent1 = new Intent(mActivity, CustomerEnableMemberActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("globalId", mActivity.getGlobalId());
            bundle1.putString("companyName", CustomerInfoDataHelper.optStringValue("custBaseInfo", "companyName", customeInfo));
            intent1.putExtras(bundle1);
            // The request code differs from the register flow's so the activity can tell the two
            // results apart.
            mActivity.startActivityForResult(intent1, CustomerDetailActivity.ENABLE_MEMBER);
        } else if (viewId == R.id.btnDataStewards) {
            UTUtil.updateSpmUrl(mActivity, "cgs_information.d2");
            Intent intent2 = new Intent(mActivity, ChartActivity.class);
            // These ids come from the last showCGSView and are null if the native panel was never
            // filled.
            intent2.putExtra("adminMemberId", adminMemberId);
            intent2.putExtra("customerId", customerId);
            intent2.putExtra("globalId", mActivity.getGlobalId());
            intent2.putExtra("pluginId", "signedSearch");
            mActivity.startActivity(intent2);
        } else if (viewId == R.id.btn_report) {
            UTUtil.updateSpmUrl(mActivity, "cgs_information.d1");
            String aliId = CustomerInfoDataHelper.optStringValue("custBaseInfo", "aliId", customeInfo);
            String param = "widget://customerCgsService?aliId=" + aliId +
                    "&globalId=" + mActivity.getGlobalId() +
                    "&memberId=" + adminMemberId;
            Router.route(param);

            // The first report click under this version records the flag and hides the tag at
            // once.
            if (!hasShowedCurrentVersion()) {
                signShowedCurrentVersion();
                fragmentView.findViewById(R.id.feature_tag).setVisibility(View.GONE);
            }
        } else if (viewId == R.id.btnScrm) {
            UTUtil.updateSpmUrl(mActivity, "cgs_information.d3");
            Intent intent3 = new Intent(mActivity, ScrmActivity.class);
            intent3.putExtra("adminMemberId", adminMemberId);
            intent3.putExtra("customerId", customerId);
            intent3.putExtra("globalId", mActivity.getGlobalId());
            intent3.putExtra("pluginId", "signedSearch");
            mActivity.startActivity(intent3);
        } else if (viewId == R.id.btnCgsVerification) {
            String aliId1 = CustomerInfoDataHelper.optStringValue("custBaseInfo", "aliId", customeInfo);
            // Without an aliId, shows a long toast and returns before the processor is built.
            if (TextUtils.isEmpty(aliId1)) {
                Toast.makeText(getContext(), "该客户尚未生成Member_Id，目前不能使用该功能！", Toast.LENGTH_LONG).show();
                return;
            }
            // The login nick is used when present, with the CRM login id as fallback. A null
            // processor is skipped, and exceptions from process are printed rather than passed on.
            QAPURIProcessor qapProcessor = new QAPURIProcessorFactory().create(Login.getNick() != null ? Login.getNick() : Global.getCrmLoginId(), getActivity(),
                    "https://air.crm.example/apps/mobile-group/crm-certification/companyInfo.html?wh_weex=true&userId=" + aliId1);
            if (qapProcessor != null) {
                try {
                    qapProcessor.process();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after every branch above except the early return for a missing aliId.
        super.onClick(v);
    }

}
