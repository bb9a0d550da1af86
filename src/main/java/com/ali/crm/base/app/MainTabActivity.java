/*
 * Hosts the main screen: a tab host whose tabs come from the plugin ids stored under
 * "tabPluginIds", with each tab's fragment class and arguments supplied by PluginManager and
 * PluginRouter. onCreate first confirms a valid login. It then loads Orange config, builds the
 * tabs, registers broadcast receivers, starts the update check and fires several RemoteApiClient
 * requests. Their replies come back to handleMessage through the shared handler, keyed by request
 * code: 7 banners, 8 push settings, 10 home plugins, 2350 card upload, 9013 unread counts and
 * 10140 face check. onResume drives the banner popup and the face check, and checkRedirect acts on
 * notification, role-change and pending-file intents. Three lists kept index-aligned with the tabs
 * tie together each plugin, its arguments and its indicator view.
 */
package com.ali.crm.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.BaseFragmentActivity;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.constants.AppConstants;
import com.ali.crm.base.model.BannerModel;
import com.ali.crm.base.plugin.bussinesscard.BusinessCardHelper;
import com.ali.crm.base.plugin.h5.CRMPhotoUtil;
import com.ali.crm.base.plugin.h5.StorageUtils;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.plugin.radio.RadioService;
import com.ali.crm.base.plugin.search.SearchMainActivity;
import com.ali.crm.base.plugin.util.PluginIconGetter;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.plugin.util.PluginRouter;
import com.ali.crm.base.plugin.util.RouteContext;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.BannerUtils;
import com.ali.crm.base.util.BizLineHelper;
import com.ali.crm.base.util.FileUploadDownloadUtil;
import com.ali.crm.base.util.FileUtils;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.base.util.update.InitUpdateCallback;
import com.ali.crm.base.util.update.InitUpdateDelegate;
import com.ali.crm.common.hotpatch.PatchManage;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.update.UpdateManager;
import com.ali.crm.common.update.UpdateUtils;
import com.ali.crm.uikit.dialog.TipsDialog;
import com.taobao.bspatch.BSPatch;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.umeng.commm.ui.utils.UmengLoginUtil;
import com.umeng.commm.ui.utils.UmengMsgUtil;
import com.umeng.commm.ui.utils.UmengPermissionUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is meant to be live: a new one finishes whatever thisInstance points at. It is
 * its own Handler.Callback, so every API reply lands in handleMessage on the looper of the thread
 * that built it.
 */
public class MainTabActivity extends BaseFragmentActivity implements Handler.Callback {

    /**
     * Set in onCreate after a successful login check. onDestroy clears it only if it still points
     * at the destroyed object, so an older instance finishing late cannot wipe out its
     * replacement.
     */
    public static MainTabActivity thisInstance;

    /**
     * Orange namespace whose crm_wap_url and main_search_config values are copied into
     * LocalAccessor whenever it updates.
     */
    private static final String APPLICATION_NAMESPACE = "application_config";

    /**
     * Namespace carrying the spm_page and spm_click JSON that initUTMap loads.
     */
    private static final String UTCONFIG_NAMESPACE = "ut_config";

    /**
     * Namespace whose patchObj value is passed to PatchManage; it is the namespace named when the
     * listener is unregistered in onDestroy.
     */
    private static final String HOTPATCH_NAMESPACE = "andfix_patch";

    /**
     * Plugins shown as tabs, in tab order. Index i here matches index i in bundles and
     * tabSpecIndicatorViews, and refreshTabs clears all three together to keep them aligned.
     */
    private ArrayList<PluginModel> tabPluginList = new ArrayList<PluginModel>();

    /**
     * Fragment arguments for each tab, taken from a non-real PluginRouter route and carrying the
     * plugin name as "title".
     */
    private ArrayList<Bundle> bundles = new ArrayList<>();

    /**
     * Inflated indicator view for each tab; msgTabNotify looks these up by index to toggle the
     * unread dot.
     */
    private ArrayList<View> tabSpecIndicatorViews = new ArrayList<View>();

    /**
     * Null when checkRelogin failed, because initTabs never ran; onDestroy checks for that.
     */
    private MainFragmentTabHost mFragmentTabHost;

    /**
     * One receiver registered twice, once with the system and once with LocalBroadcastManager, so
     * onDestroy unregisters it from both.
     */
    private BroadcastReceiver receiver;

    private LayoutInflater mLayoutInflater;

    /**
     * Built in onCreate only after login passes; onResume, checkRedirect and the tab refresh all
     * assume it is set.
     */
    private RemoteApiClient remoteApiClient;

    /**
     * Server-error dialog; while it is added to the fragment manager, onResume skips the face
     * check.
     */
    private TipsDialog faceTipsDialogFragment;

    /**
     * Gates the face check in onResume. It is cleared when a 10140 reply arrives and set again
     * when the user leaves to verify or taps the error dialog's button, so the check reruns on the
     * next resume.
     */
    private boolean isNeedRefresh = true;

    /**
     * banner 弹出框
     */
    private View alertView;

    /**
     * Receives every RemoteApiClient reply in handleMessage; the request code passed with each
     * request is the msg.what matched there.
     */
    private Handler handler = new Handler(this);

    private static final String TAG = MainTabActivity.class.getSimpleName();

    /**
     * Top banner found locally by the last showBanner; handleMessage compares its id with the
     * server's top banner to decide whether to replace the image on screen.
     */
    private BannerModel localMaxBanner;

    private ProgressDialog progressDialog;

    /**
     * True until the first onResume, which is the only resume allowed to create the banner dialog.
     */
    private boolean isOnCreate = true;

    /**
     * Set when the banner dialog is dismissed; from then on, neither showBanner nor a server reply
     * shows or swaps a banner in this instance.
     */
    public boolean isBannerDismiss = false;

    /**
     * Index of the crmCustomer tab, or -1 when no such tab was found.
     */
    public int customerIndex = -1;

    /**
     * Verification dialog, created at most once by doVerify; it is dismissed and nulled when a
     * later face check no longer requires it.
     */
    private AlertDialog alipayDialog;

    /**
     * Url from the latest 10140 reply, read when the verification button is clicked rather than
     * when the dialog is built.
     */
    private String alipayUrl;

    /**
     * Everything after super.onCreate depends on checkRelogin. When it fails, the activity has
     * already called finish and no layout, receiver or request is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.checkRelogin()) {
            setContentView(R.layout.work_main);
            getOrangeConfig();
            initTabs();

            // Sent system-wide through the Intent overload, unlike the String overload below,
            // which sends locally.
            sendBroadcast(new Intent("com.ali.crm.intent.action.ACTION_HOME_CREATE"));
            addReceiver();
            remoteApiClient = new RemoteApiClient(this);
            initUpdateManager();
            // The previous main screen is finished only after this one has its receivers and
            // update manager; this instance then takes over the static slot.
            if (thisInstance != null) {
                thisInstance.finish();
            }
            thisInstance = this;
            remoteApiClient = new RemoteApiClient(this);

            // banner
            remoteApiClient.getBannersInfo(handler, 7);

            // The push settings reply (8) syncs the do-not-disturb settings, and the unread counts
            // reply (9013) drives the message tab dot.
            remoteApiClient.getPushSettings(handler, 8);
            remoteApiClient.getMsgUnreadCnt(handler, 9013);

            // 上报商务名片信息
            uploadBussinessCardInfo();

            initUmengSdk();
            // Handles the launching intent here; later intents reach the same method through
            // onNewIntent.
            checkRedirect(getIntent());
        }
    }

    private void initUmengSdk() {
        // Runs only when the current user has the CGS business line and the Umeng tab is
        // permitted. Any exception from the SDK setup is printed and ignored, so the screen still
        // opens.
        if (BizLineHelper.checkHasBizLineCurrentUser("CGS") && UmengPermissionUtil.hasUmengTab()) {
            try {
                // 初始化社区
                UmengLoginUtil.initUmeng(getApplicationContext());
                UmengLoginUtil.getmUmengInitAccountsHelper(this).initAccountByLevel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报商务名片信息
     */
    private void uploadBussinessCardInfo(){
        // wrapParams decides whether there is anything to report. A null result sends no request,
        // and the 2350 reply is handed to BusinessCardHelper.onUploadSuccess.
        HashMap<String, Object> params = BusinessCardHelper.wrapParams(this);
        if(params != null) remoteApiClient.uploadFaceInfo(handler, 2350, params);
    }

    private void initTabs(){
        // setup must run before refreshTabs adds tabs; fragments go into the realtabcontent
        // container through the support fragment manager.
        mFragmentTabHost = (MainFragmentTabHost) findViewById(R.id.id_main_tab_host);
        FragmentManager fm = getSupportFragmentManager();
        mFragmentTabHost.setup(this, fm, R.id.realtabcontent);
        refreshTabs();
    }


    private void refreshTabs(){
        // Clearing the three parallel lists first lets this run again after a role change, when
        // handleMessage has also cleared the host's tabs.
        this.tabPluginList.clear();
        this.bundles.clear();
        this.tabSpecIndicatorViews.clear();

        ArrayList<String> tabPluginIds = PluginManager.getPluginIds("tabPluginIds");
        if(tabPluginIds != null){
            for(String id : tabPluginIds){
                // Ids with no registered plugin are skipped, so there can be fewer tabs than ids.
                if(PluginManager.getPlugin(id) == null) continue;
                this.tabPluginList.add(PluginManager.getPlugin(id));
            }
        }

        // With no usable plugin, the user gets a toast and is logged out, and no tab is added.
        if(this.tabPluginList.size() < 1){
            UIHelper.showToastAsCenterForLong(this, String.format(getString(R.string.app_init_home_plugins_fail),"!"));
            LoginManager.logout(this);
        }else{
            for(PluginModel model : this.tabPluginList){

                RouteContext result = new RouteContext();
                // A non-real route only resolves the plugin into a RouteContext, so its bundle can
                // be reused as tab arguments without navigating.
                result.setRealRoute(false);// 不是真实路由
                PluginRouter.route("plugin://" + model.getId(), null, result);
                Bundle bundle = result.getBundle();
                bundle.putString("title", model.getName());
                bundles.add(bundle);
            }

            for(int i = 0; i < this.tabPluginList.size(); i++){
                // The plugin name is the tab tag. getCurrentFragment and dispatchKeyEvent later
                // find fragments by this same name, and onTabChanged receives it as tabId.
                TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(this.tabPluginList.get(i).getName());
                if("crmCustomer".equals(this.tabPluginList.get(i).getId())){
                    customerIndex = i;
                }
                tabSpec = tabSpec.setIndicator(this.createTabSpecIndicator(this.tabPluginList.get(i)));
                this.mFragmentTabHost.addTab(tabSpec, this.tabPluginList.get(i).getTabClass(), this.bundles.get(i));
            }

            this.mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {

                    // tabId is a plugin name. The community tab gets an extra event, and
                    // commitByTabName maps the name back to the plugin id for one more event.
                    if(!TextUtils.isEmpty(tabId)) {
                        UTUtil.commitKeyValue("tabClick_mainTab", "name", tabId);
                        if (tabId != null && tabId.equals("社区")) {
                            UTUtil.commit("community");
                        }
                        commitByTabName(tabId);
                    }
                }
            });

            this.mFragmentTabHost.getTabWidget().setDividerDrawable(null);//去掉分割线
            // Logs a click for the first tab, which the host shows by default.
            UTUtil.commitKeyValue("tabClick_mainTab", "name", this.tabPluginList.get(0).getName());
        }
    }

    /**
     * Linear scan: the first plugin whose name equals tabId wins and its id is committed; nothing
     * is committed when no name matches.
     */
    private void commitByTabName(String tabId) {
        if (tabPluginList != null){
            for (int i = 0; i < tabPluginList.size(); i ++){
                if (tabPluginList.get(i).getName().equals(tabId)){
                    UTUtil.commit(tabPluginList.get(i).getId());
                    break ;
                }
            }
        }
    }

    /**
     * Inflates one indicator per call and appends it to tabSpecIndicatorViews, so it must be
     * called in tab order, as refreshTabs does. The inflater is created on first use and reused.
     */
    private View createTabSpecIndicator(PluginModel model) {
        if(this.mLayoutInflater == null){
            this.mLayoutInflater = LayoutInflater.from(this);
        }

        View v = this.mLayoutInflater.inflate(R.layout.main_tab_spec, null);
        ImageView imageView = (ImageView)v.findViewById(R.id.id_main_tab_spec_icon);

        // The icon tint follows the current theme's tab color state list.
        ColorStateList lists = this.getResources().getColorStateList(ThemeUtils.getTabColor());

        PluginIconGetter.getIcon(imageView, model, lists);
        TextView textView = (TextView) v.findViewById(R.id.id_main_tab_spec_text);
        textView.setText(model.getName());

        //新功能标识
        ImageView tipHotIv = (ImageView) v.findViewById(R.id.mainTabTipHotIv);
        // The hot marker shows only for plugins flagged new.
        tipHotIv.setVisibility(model.isNew() ? View.VISIBLE : View.GONE);

        this.tabSpecIndicatorViews.add(v);
        return v;
    }

    /**
     * Configures UpdateManager in two steps: silent download with one delegate/callback pair, then
     * a check run with a fresh pair. BSPatch's root is set first, to external storage plus the app
     * and update directory constants.
     */
    private void initUpdateManager(){
        BSPatch.setROOT(Environment.getExternalStorageDirectory().getAbsolutePath() +
                AppConstants.FileConstants.APP_DIR_NAME + AppConstants.FileConstants.UPDATE_DIR);

        // 下载
        InitUpdateDelegate delegate = new InitUpdateDelegate(false, false);
        InitUpdateCallback callback = new InitUpdateCallback(true);

        UpdateManager updateManager = UpdateManager.getInstance();
        updateManager.setSilent(delegate, callback);
        updateManager.switchSilentOn(this, true);

        // 检查升级
        delegate = new InitUpdateDelegate(false, false);
        callback = new InitUpdateCallback(false, true);
        updateManager.execute(this, delegate, callback);
    }

    /**
     * 显示Banner
     */
    public void showBanner(boolean isOnCreate) {
        // The gates run in order. A banner already shown today stops everything. Later resumes
        // continue only when the dialog exists, so they can swap its image but never open a new
        // one. A dismissed dialog stops it too.
        if (BannerUtils.isBannerShowToday()) {
            return;
        }

        if(!isOnCreate && alertView == null ) {
            return;
        }

        if (isBannerDismiss) {
            return;
        }

        List<BannerModel> localEffectBanners = BannerUtils.getLocalEffectBanners();
        // Picks the top banner among locally stored banners still in effect; the cache key for its
        // image is the decimal string of imgUrl.hashCode().
        localMaxBanner = BannerUtils.getMaxBanner(localEffectBanners);
        if (localMaxBanner != null) {
            Bitmap bitmap = BannerUtils.getBitmapFromLocalFile(WorkAppContext.getApplication(), String.valueOf(localMaxBanner.getImgUrl()
                .hashCode()));
            if (bitmap != null) {
                showBannerDialog(bitmap, localMaxBanner);
            } else {
                // With no cached bitmap yet, the image is only fetched into the cache with no
                // callback, so this call shows nothing.
                CRMPhotoUtil.cacheShowImg(localMaxBanner.getImgUrl(),
                    String.valueOf(localMaxBanner.getImgUrl().hashCode()),
                    CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()), false, null);
            }
        }
    }

    private void showBannerDialog(Bitmap bitmap, BannerModel banner) {
        // An existing dialog just gets the new bitmap; the today marker and remaining times are
        // only updated here when a dialog is created.
        if(alertView != null ) {
            ImageView imageView = (ImageView)alertView.findViewById(R.id.img_work_home_img);
            imageView.setImageBitmap(bitmap);
        } else {
            AlertDialog dialog = BannerUtils.showNewBannerDialog(this,bitmap, banner.getRouterUri(), banner.getBannerId());
            // Keeps the dialog's banner container so later calls can reach its image view and can
            // tell that a dialog exists.
            alertView = dialog.getWindow().getDecorView()
                .findViewById(R.id.rl_banner);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isBannerDismiss = true;
                }
            });
            // Marks today as shown and uses up one of the banner's remaining times (for example, 3
            // becomes 2) before saving it.
            BannerUtils.setTodayShowBanner(banner);
            banner.setTimes(banner.getTimes() - 1);
            BannerUtils.saveBanner(banner);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (MessageHelper.process(msg, this)) {
            RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
            int status = resp.status;
            switch (msg.what) {
                case 7:
                    BannerModel newMaxBanner;
                    // Banners are processed only when status is 808. A totalCount of zero or less
                    // clears the banner cache and stops.
                    if (status == 808) {
                        int totalCount = resp.obj.optInt("totalCount");
                        if (totalCount <= 0) {
                            BannerUtils.clearCache();
                            return true;
                        }
                        JSONArray jArray = resp.obj.optJSONArray("data");
                        BannerModel bm;
                        List<BannerModel> newBannerList = new ArrayList<BannerModel>();
                        int length = jArray.length();
                        // Items that fail to parse are printed and skipped, and a null result from
                        // optBanner is dropped.
                        for (int i = 0; i < length; i++) {
                            JSONObject category;
                            try {
                                category = jArray.getJSONObject(i);
                                bm = BannerUtils.optBanner(category);
                                if (bm != null) newBannerList.add(bm);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // updateBannerTimes runs on the new list before it is saved, and the
                        // server's top in-effect banner is then picked from it.
                        newBannerList = BannerUtils.updateBannerTimes(newBannerList);
                        BannerUtils.saveBanners(newBannerList);

                        // 服务器最大的有效的Banner
                        newMaxBanner = BannerUtils.getMaxBanner(BannerUtils.getEffectBanners(newBannerList));
                        // 弹出的即为最大的banner 时 &&首次有效时弹出
                        if (localMaxBanner != null && newMaxBanner != null
                            && "y".equals(newMaxBanner.getForceShow())
                            && localMaxBanner.getBannerId() < newMaxBanner.getBannerId()
                                && alertView != null && !isBannerDismiss) {
                            // The image is swapped only when a banner is on screen and not
                            // dismissed, the local top exists, and the server's top is force-shown
                            // ("y") with a larger id (for example, local 12 and server 15). The
                            // callback repeats the on-screen checks because the dialog may close
                            // while the image downloads.
                            final BannerModel maxBanner = newMaxBanner;
                            CRMPhotoUtil.cacheShowImg(maxBanner.getImgUrl(), String.valueOf(maxBanner.getImgUrl().hashCode()),
                                CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()), true, new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // msg.obj holds the cached file path of the downloaded
                                        // image.
                                        String bannerPath = (String)msg.obj;
                                        Bitmap bitmap = CRMPhotoUtil.getBitmapFromLocalFile(bannerPath);
                                        if(bitmap != null && alertView != null && !isBannerDismiss) {
                                            showBannerDialog(bitmap, maxBanner);
                                            // Here showBannerDialog only swaps the image, since
                                            // alertView exists, so the times decrement and save
                                            // are done at this point instead.
                                            maxBanner.setTimes(maxBanner.getTimes() - 1);
                                            BannerUtils.saveBanner(maxBanner);
                                        }
                                    }
                                });
                        }
                    }
                    break;
                case 8:
                    if (resp.obj != null) {
                        // A msgOn of "1" means on. Each of the three values is written only when
                        // it differs from the stored one.
                        boolean resCheck = "1".equals(resp.obj.optString("msgOn"));
                        boolean dndCheck = Global.getSettingMgr().getSettingBoolean("openDnd");
                        if (resCheck != dndCheck) {
                            Global.getSettingMgr().saveSettingBoolean("openDnd", resCheck);
                        }
                        String resStartTimeValue = resp.obj.optString("beginTime");
                        String startTimeValue = Global.getSettingMgr().getSettingString("dndStartTime");
                        if (!StringUtil.equals(resStartTimeValue, startTimeValue)) {
                            Global.getSettingMgr().saveSettingString("dndStartTime", resStartTimeValue);
                        }
                        String resEndTimeValue = resp.obj.optString("endTime");
                        String endTimeValue = Global.getSettingMgr().getSettingString("dndEndTime");
                        if (!StringUtil.equals(resEndTimeValue, endTimeValue)) {
                            Global.getSettingMgr().saveSettingString("dndEndTime", resEndTimeValue);
                        }
                    }
                    break;
                case 10:
                    if (resp.obj != null) {
                        // Reply to getHomePlugins after a role change; a missing tabPluginIds
                        // array leaves the tabs as they are.
                        JSONArray tabArray = resp.obj.optJSONArray("tabPluginIds");
                        if(tabArray != null){
                            ArrayList<String> list = new ArrayList<String>();
                            for(int i = 0; i < tabArray.length(); i++){
                                list.add(tabArray.optString(i));
                            }

                            // The stored ids are replaced first, because refreshTabs reads them
                            // back from PluginManager.
                            PluginManager.syncPluginIds(list, "tabPluginIds");

                            // 重新刷新界面
                            this.mFragmentTabHost.clearAllTabs();
                            // The host's tabs are cleared just above, before refreshTabs rebuilds
                            // them and the parallel lists. The Umeng setup reruns its own check,
                            // and the unread counts are fetched again so the dot lands on the
                            // rebuilt message tab.
                            this.refreshTabs();

                            initUmengSdk();

                            //重新刷新消息通知
                            remoteApiClient.getMsgUnreadCnt(handler, 9013);
                        }
                    }

                    break;
                case 2350:
                    if (resp.obj != null) {
                        BusinessCardHelper.onUploadSuccess(resp.obj, this);
                    }
                    break;
                case 9013:
                    if (resp.obj != null) {
                        // Both counts are saved, and the dot shows when either is above zero (0
                        // and 2 gives true). For CGS users with the Umeng tab, a new Umeng message
                        // also turns it on.
                        int annUnreadCnt = resp.obj.optInt("annUnreadCnt");
                        Global.getSettingMgr().saveStaticInt("annUnreadCnt", annUnreadCnt);
                        int noticeUnreadCnt = resp.obj.optInt("noticeUnreadCnt");
                        Global.getSettingMgr().saveStaticInt("noticeUnreadCnt", noticeUnreadCnt);
                        boolean totalHasUnread = false;
                        if (annUnreadCnt > 0 || noticeUnreadCnt > 0) {
                            totalHasUnread = true;
                        }
                        if(BizLineHelper.checkHasBizLineCurrentUser("CGS") &&
                                UmengPermissionUtil.hasUmengTab()){
                            msgTabNotify(UmengMsgUtil.hasNewMsg() || totalHasUnread);
                        }else {
                            msgTabNotify(totalHasUnread);
                        }
                        // The message fragment, when one is alive, is asked to update.
                        if (MainMessageFragment.thisInstance != null) {
                            MainMessageFragment.thisInstance.updateMsg();
                        }
                    }
                    break;
                case 10140:
                    if (resp.obj != null) {
                        // Any reply stops further checks on resume until isNeedRefresh is set
                        // again.
                        isNeedRefresh = false;
                        String isNeedAuth = resp.obj.optString("isNeedAuth");   // 是否需要认证
                        String isValid = resp.obj.optString("isValid"); // 是否通过
                        String isServerError = resp.obj.optString("isServerError");
                        alipayUrl = resp.obj.optString("url");
                        // A server error takes precedence over the other flags. Otherwise,
                        // verification is shown only for isNeedAuth "y" with isValid "n", and any
                        // other combination closes an open verification dialog.
                        if ("y".equals(isServerError)) {
                            showFaceServerError();
                        } else {
                            if ("y".equals(isNeedAuth) && "n".equals(isValid)) {
                                doVerify();
                            } else {
                                if (alipayDialog != null) {
                                    alipayDialog.dismiss();
                                    alipayDialog = null;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return true;
    }

    private void doVerify() {
        // Does nothing while a verification dialog exists. On click, it opens the app registered
        // for the alipays scheme with the encoded alipayUrl, or a web page when no such app
        // resolves. It then sets isNeedRefresh so the status is checked again when the user
        // returns.
        if(alipayDialog == null) {
            alipayDialog = BannerUtils.showAlipayBannerDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTUtil.commit("1688FaceAuthentication");
                    if(hasApplication()) {
                        Logger.i(TAG, "alipayUrl:" + alipayUrl);
                        Intent alipayIntent = new Intent("android.intent.action.VIEW");
                        alipayIntent.setData(Uri.parse("alipays://platformapi/startapp" + "?appId=20000067&url=" + Uri.encode(alipayUrl)));
                        startActivity(alipayIntent);
                    } else {
                        Intent alipayIntent = new Intent("android.intent.action.VIEW");
                        alipayIntent.setData(Uri.parse("https://m.alipay.com"));
                        startActivity(alipayIntent);
                    }
                    isNeedRefresh = true;
                }
            });
        }
    }

    /**
     * 展示服务器错误
     */
    public void showFaceServerError() {
        // Any fragment already tagged faceTipsDialogFragment is removed in the same transaction
        // that shows the new one, so only one copy exists. The dialog cannot be cancelled; its
        // only button sends the task to the background and re-enables the face check.
        FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("faceTipsDialogFragment");
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        faceTipsDialogFragment = TipsDialog.build(getString(R.string.alipay_face_server_error), getString(R.string.app_exit));
        faceTipsDialogFragment.setCancelable(false);
        faceTipsDialogFragment.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainTabActivity.this.moveTaskToBack(true);
                isNeedRefresh = true;
            }
        });
        faceTipsDialogFragment.show(mFragTransaction, "faceTipsDialogFragment");
    }

    private boolean hasApplication() {
        // True when at least one activity resolves an ACTION_VIEW for the bare alipays scheme.
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测是否要重新登录
     *
     * @return true   不需要登录  false 需要重新登录
     */
    private boolean checkRelogin() {
        // True when the global state is valid or a login from the stored OAuth token succeeds.
        // Otherwise the user is logged out, this activity is finished and false is returned.
        boolean result = true;
        if (!Global.isGlobalValid()) {
            OAuthTokenStore tokenStore = new OAuthTokenStore(this);
            boolean success = LoginManager.onLoginIn(tokenStore);
            if (success) {
                Logger.i(TAG, "尝试重新建权成功");
            } else {
                // 失败,重新登陆
                LoginManager.logout(this);
                finish();
                Logger.e(TAG, "丢失客户信息后重新回到登陆界面");
                result = false;
            }
        }
        return result;
    }

    /**
     * The first resume may open the banner dialog; later ones only update an existing one. The
     * current tab's fragment is told about the resume, and Umeng messages are refreshed for CGS
     * users with the Umeng tab. The face check runs unless isNeedRefresh is false or the
     * server-error dialog is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnCreate) {
            showBanner(true);
            isOnCreate = false;
        } else {
            showBanner(false);
        }
        android.support.v4.app.Fragment fragment = this.getCurrentFragment();
        if(fragment != null && fragment instanceof BaseFragment){
            ((BaseFragment) fragment).dispatchActivityResume();
        }

        //CGS使用的设备才去开启社区
        if (BizLineHelper.checkHasBizLineCurrentUser("CGS") && UmengPermissionUtil.hasUmengTab()) {
            UmengMsgUtil.refreshUmengMsg(this);
        }

        if(isNeedRefresh) {
            if(faceTipsDialogFragment == null || !faceTipsDialogFragment.isAdded()) {
                remoteApiClient.faceAuthentication(handler, 10140, "arouseApp");
            }
        }
    }

    /**
     * Mirrors onResume by forwarding the pause to the current tab's fragment when it is a
     * BaseFragment.
     */
    @Override
    protected void onPause() {
        super.onPause();
        android.support.v4.app.Fragment fragment = this.getCurrentFragment();
        if(fragment != null && fragment instanceof BaseFragment){
            ((BaseFragment) fragment).dispatchActivityPause();
        }
    }

    /**
     * Maps the host's current index to the plugin at the same index, then looks up the fragment by
     * that plugin's name, the tag used when the tab was added.
     */
    public android.support.v4.app.Fragment getCurrentFragment(){
        String tag = this.tabPluginList.get(mFragmentTabHost.getCurrentTab()).getName();
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The system registration listens for new push messages and Umeng community init. The local
     * registration copies that filter and adds the update download action, so a download request
     * arrives only by local broadcast.
     */
    private void addReceiver() {
        //update
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.crm.intent.action.ACTION_PUSH_NEW_MSG");
        filter.addAction("umeng.community.init.success");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("update.action.ACTION_START_DOWNLOAD".equals(intent.getAction())) {
                    String downloadUrl = intent.getStringExtra("extra_update_download_url");
                    String newVersionName = intent.getStringExtra("extra_update_download_newversionname");
                    boolean forceUpdate = intent.getBooleanExtra("extra_update_download_force_update", false);
                    boolean isSilent = intent.getBooleanExtra("extra_update_is_silent", false);
                    int fileSize = intent.getIntExtra("extra_update_download_size", 0);
                    // The download UI is started on the top activity of the app stack, which may
                    // not be this one.
                    Activity topActivity = (Activity) WorkAppContext.getApplication().getActivityStack().peek();
                    UpdateUtils.download(topActivity, downloadUrl, newVersionName, forceUpdate, isSilent, fileSize);
                }else if("com.ali.crm.intent.action.ACTION_PUSH_NEW_MSG".equals(intent.getAction())) {
                    // Relays the system push as a local ACTION_NEW_MSG broadcast.
                    MainTabActivity.this.sendBroadcast("com.ali.crm.intent.action.ACTION_NEW_MSG");
                }else if("umeng.community.init.success".equals(intent.getAction())){
                    //当接受到社区的广播的时候，不用发送后台请求消息数，直接使用umeng的接口
                    if(BizLineHelper.checkHasBizLineCurrentUser("CGS") && UmengMsgUtil.hasNewMsg()){
                        MainTabActivity.this.msgTabNotify(true);
                    }
                }

            }
        };
        this.registerReceiver(receiver, filter);
        IntentFilter localFilter = new IntentFilter(filter);
        localFilter.addAction("update.action.ACTION_START_DOWNLOAD");
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, localFilter);
    }

    /**
     * Sends locally through the application's LocalBroadcastManager, unlike the inherited Intent
     * overload used in onCreate.
     */
    public void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).sendBroadcast(new Intent(action));
    }

    @Override
    public void onDestroy() {
        // Null when checkRelogin failed before the tabs were built.
        if(mFragmentTabHost != null)
            mFragmentTabHost.removeFragment();
        super.onDestroy();
        // Stops RadioService along with this screen when its static flag says it is running.
        if (RadioService.isServiceRunning) {
            Logger.i(TAG, "stopService RadioService");
            this.stopService(new Intent(this, RadioService.class));
        }

        // Exceptions, such as one for a receiver that was never registered, are ignored so the
        // rest of the teardown still runs.
        try {
            LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        if(thisInstance == this) {
            thisInstance = null;
        }

        OrangeConfig.getInstance().unregisterListener(new String[] { HOTPATCH_NAMESPACE });
    }

    /**
     * index is a tab position, matching positions in tabPluginList.
     */
    public void setSelectedTab(int index) {
        mFragmentTabHost.setCurrentTab(index);
    }

    /**
     * Selects the tab whose plugin id equals tabId and returns true; when no tab has that id, it
     * returns false and leaves the selection unchanged.
     */
    public boolean isOpenTabSuccess(String tabId) {
        for (PluginModel model : tabPluginList) {
            if (StringUtil.equals(tabId, model.getId())) {
                setSelectedTab(tabPluginList.indexOf(model));
                return true;
            }
        }
        return false;

    }

    /**
     * Stores the new intent so later getIntent calls see it, then handles its redirect the same
     * way onCreate does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkRedirect(intent);
    }

    private void checkRedirect(Intent intent) {
        // Only one branch runs, checked in order: a notification intent, then a role change, then
        // a pending file path left in UrlRouterActivity.filePath.
        if (intent.getBooleanExtra("fromNotification", false)) {// 推送
            String actionUri = intent.getStringExtra("actionName");
            if(StringUtil.isNotBlank(actionUri)){
                if(actionUri.contains("feedId")){
                    // The feed id is everything after "feedId=". For "a?feedId=42", idStart is 2
                    // and 2+6+1 = 9 < 11, giving "42"; any later parameters stay in the value. The
                    // uri is routed either way.
                    int idStart = actionUri.indexOf("feedId" + "=");
                    if(idStart + "feedId".length() + 1 < actionUri.length()){
                        String feedId = actionUri.substring(idStart + "feedId".length() + 1);
                        if(StringUtil.isNotBlank(feedId)){
                            UTUtil.commitKeyValue("link_details", "feedId", feedId);
                        }
                    }
                }
                Router.route(actionUri);
            }
        } else if (intent.getBooleanExtra("fromChangeRole", false)) {// 角色
            // Reloads the home plugins; the reply (10) rebuilds the tabs.
            remoteApiClient.getHomePlugins(handler, 10);
        } else if (StringUtil.isNotBlank(UrlRouterActivity.filePath)) {
            try {
                // filePath is a URI string; a malformed one only logs the URISyntaxException and
                // shows no dialog.
                final File file = new File(new URI(UrlRouterActivity.filePath));
                String fileNameNoExt = FileUtils.getFileNameWithoutExt(file.getAbsolutePath());
                String desFilePath = StorageUtils.getFileDir(WorkAppContext.getApplication(), "pdf");
                // The copy target is a .pdf in the app's pdf directory, named so that no existing
                // file is overwritten.
                final File desFile = getDesFile(desFilePath, fileNameNoExt);
                final String desFileName = FileUtils.getFileName(desFile.getAbsolutePath());
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the file is uploaded under the target name behind a progress
                        // dialog. filePath is cleared at once, before the upload ends, and the
                        // dialog is dismissed.
                        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(MainTabActivity.this, remoteApiClient);
                        FileUploadDownloadUtil.uploadFile(desFileName, file, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Logger.e(TAG, "onError: " + e.getMessage());
                                UIHelper.closeProgress(progressDialog);
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject contentObj = new JSONObject(response).optJSONObject("content");
                                    if (null != contentObj) {
                                        String storageValue = contentObj.optString("storageValue");
                                        Logger.d(TAG, "storageValue: " + storageValue);
                                        // On a reply with content, the file is copied to the
                                        // target. Only if the copy succeeds is the path stored
                                        // under the encrypted storageValue in the liveFileList
                                        // store and the zhibo plugin routed with the encoded url
                                        // and name.
                                        boolean isSuccess = FileUtils.copyFile(file.getAbsolutePath(), desFile.getAbsolutePath());
                                        if (isSuccess) {
                                            String encryptFileId = Global.getDynamicDataEncryptComp().dynamicEncrypt(storageValue);
                                            LocalAccessor.getInstance("liveFileList").saveString(encryptFileId, desFile.getAbsolutePath());
                                            Router.route("plugin://zhibo" + "?attchUrl="
                                                    + Uri.encode(storageValue) + "&fileName=" + Uri.encode(desFileName));
                                        }
                                    } else {
                                        Logger.e(TAG, "onResponse: " + response);
                                    }
                                } catch (JSONException e) {
                                    Logger.e(TAG, "JSONException: " + e.getMessage());
                                }
                                // The progress dialog closes after every reply, whether parsed or
                                // not, and also on error.
                                UIHelper.closeProgress(progressDialog);
                            }
                        });
                        UrlRouterActivity.filePath = null;
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel also clears filePath, so the same file is not offered again on
                        // the next intent.
                        UrlRouterActivity.filePath = null;
                        dialog.dismiss();
                    }
                };
                UIHelper.showDialog(this, -1,
                        getString(R.string.live_title),
                        getString(R.string.live_message, desFileName, Formatter.formatFileSize(this, file.length())),
                        false,
                        getString(R.string.linkman_add),
                        okListener, null, null,
                        getString(R.string.cancel),
                        cancelListener);
            } catch (URISyntaxException e) {
                Logger.e(TAG, "URISyntaxException: " + e.getMessage());
            }
        }
    }

    /**
     * Appends _1, _2 and so on until the name is free. With report.pdf and report_1.pdf present,
     * count goes to 1, then 2, and report_2.pdf is returned along with a toast saying the file
     * exists.
     */
    private File getDesFile(String desFilePath, String fileNameNoExt) {
        File desFile = new File(desFilePath, fileNameNoExt + ".pdf");
        int count = 0;
        while (desFile.exists()) {
            count++;
            desFile = new File(desFilePath, fileNameNoExt + '_' + count + ".pdf");
        }
        if (count > 0) {
            UIHelper.showToastAsCenter(this, getString(R.string.live_pdf_exist));
        }
        return desFile;
    }

    /**
     * Every tab fragment that is a BaseFragment gets the event in tab order, including tabs not on
     * screen. The first to return true consumes it; otherwise normal dispatch runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for(PluginModel model : tabPluginList){
            String tag = model.getName();
            android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if(fragment != null && fragment instanceof BaseFragment){
                boolean intercept = ((BaseFragment) fragment).dispatchKeyEvent(event);
                if(intercept){
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back sends the whole task to the background instead of finishing, so the main screen stays
     * alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the crmMessageCenter tab by plugin id and toggles the dot in the indicator at the same
     * index, relying on tabPluginList and tabSpecIndicatorViews being aligned. Nothing changes
     * when no such tab exists.
     */
    public void msgTabNotify(boolean display) {
        for (int i = 0; i < tabPluginList.size(); i++) {
            if ("crmMessageCenter".equals(tabPluginList.get(i).getId())) {
                View dot = tabSpecIndicatorViews.get(i).findViewById(R.id.id_main_tab_spec_dot);
                dot.setVisibility(display ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 从orange获取热补丁ID
     */
    private void getOrangeConfig() {
        // The two getConfigs calls read the UT and application namespaces up front, but their
        // results are not kept. The real handling happens in the listener, which fires on each
        // namespace update, possibly from cache.
        OrangeConfig.getInstance().getConfigs(UTCONFIG_NAMESPACE);
        //从orange获取配置信息
        OrangeConfig.getInstance().getConfigs(APPLICATION_NAMESPACE);
        OrangeConfig.getInstance().registerListener(new String[] { HOTPATCH_NAMESPACE, UTCONFIG_NAMESPACE, APPLICATION_NAMESPACE },
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String namesapce, boolean isFromCache) {
                        Map<String, String> result = OrangeConfig.getInstance().getConfigs(namesapce);
                        // A non-empty patchObj is parsed with fastjson and handed to PatchManage
                        // together with this activity.
                        if (namesapce.equals(HOTPATCH_NAMESPACE)) {
                            String patchObjStr = result.get("patchObj");
                            if (!TextUtils.isEmpty(patchObjStr)) {
                                PatchManage.resolvePatchUrl(MainTabActivity.this, com.alibaba.fastjson.JSONObject.parseObject(patchObjStr));
                            }
                        } else if (namesapce.equals(UTCONFIG_NAMESPACE)) {
                            initUTMap(result);
                        } else if (namesapce.equals(APPLICATION_NAMESPACE)) {
                            String crmWapURL = result.get("crm_wap_url");
                            String mainSearchConfig = result.get("main_search_config");
                            // Both values are written as returned, even when a key is absent from
                            // the namespace's map.
                            LocalAccessor.getInstance().saveString("crm_wap_url", crmWapURL);
                            LocalAccessor.getInstance(SearchMainActivity.SEARCH).saveString("searchTabConfig", mainSearchConfig);
                        }

                    }
                });
    }

    /**
     * 热修复加载ut map
     * @param result
     */
    private void initUTMap(Map<String, String> result){
        // Parses spm_page and spm_click separately, each expected to be JSON holding a "crm"
        // array. A parse failure in one is printed and does not stop the other, and a missing
        // array loads nothing.
        String pageArrayStr = result.get("spm_page");
        try {
            JSONArray pageJsonArray = new JSONObject(pageArrayStr).optJSONArray("crm");
            if (pageJsonArray != null) {
                Global.loadWebPageSpmMap(pageJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String eventArrayStr = result.get("spm_click");
        try {
            JSONArray eventJsonArray = new JSONObject(eventArrayStr).optJSONArray("crm");
            if (eventJsonArray != null) {
                Global.loadWebEventMap(eventJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
