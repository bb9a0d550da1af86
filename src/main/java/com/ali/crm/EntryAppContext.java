/*
 * Extends the base application context so that, at start-up, it fills the shared ReflectorUtils
 * class map with string keys that point at screen and fragment classes. Other code can then
 * resolve a tab, plugin or page name to a class by looking it up. The keys come in three forms:
 * short names such as tab or plugin ids, fully qualified names in a different package that point
 * at classes elsewhere, and keys built from a class's own getName(). The base onCreate runs first.
 * The page SPM map is initialised only after every key has been registered.
 */
package com.ali.crm;

import android.alibaba.onetouch.riskmanager.RiskManagerContext;

import com.ali.crm.base.Global;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.plugin.ask.AskActivity;
import com.ali.crm.base.plugin.customer.CustomerFragment;
import com.ali.crm.base.plugin.customer.PrintCheckInActivity;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmansActivity;
import com.ali.crm.base.plugin.customer.visitRecord.AddVisitRecordActivity;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.base.plugin.h5.PluginH5SupportHardwareAcceleratedActivity;
import com.ali.crm.base.plugin.live.LiveAudienceActivity;
import com.ali.crm.base.plugin.locate.amap.ecologyMap.EcologyMapSingleActivity;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.plugin.nearby.SearchNearbyActivity;
import com.ali.crm.base.plugin.radio.RadioListActivity;
import com.ali.crm.base.plugin.sms.SendSmsActivity;
import com.ali.crm.base.plugin.util.TabHostActivity;
import com.ali.crm.base.plugin.visitplan.VisitPlanActivity;
import com.ali.crm.base.plugin.widget.LocateH5Activity;
import com.ali.crm.base.setting.SettingsFragment;
import com.ali.crm.base.util.ReflectorUtils;
import com.ali.crm.base.weex.WXPluginTabFragment;
import com.ali.crm.cgs.home.HomeFragment;
import com.ali.crm.citypartner.allocation.StoreMapSingleFragment;
import com.ali.crm.ggs.GGSHomeFragment;
import com.ali.crm.ggs.search.SearchGGSActivity;
import com.alibaba.icbu.ocr.sdk.camera.CameraActivity;
import com.umeng.commm.ui.activities.FeedDetailActivity;
import com.umeng.commm.ui.activities.TopicDetailActivity;
import com.umeng.commm.ui.fragments.CommunityMainFragment;

public class EntryAppContext extends WorkAppContext {
    @Override
    public void onCreate() {
        // The base context's own start-up runs before any key is added, so the base class's setup
        // happens first and the registrations below come after it.
        super.onCreate();

        // Each put goes into the map returned by getClassMap, so these registrations are shared
        // with every caller that reads that map.
        ReflectorUtils.getClassMap().put("customerAccess", RiskManagerContext.class);

        ReflectorUtils.getClassMap().put("watchLiveItem",
                LiveAudienceActivity.class);
        ReflectorUtils.getClassMap().put("radioStationPlugin",
                RadioListActivity.class);
        ReflectorUtils.getClassMap().put("cpEcologyMapTab",
                StoreMapSingleFragment.class);
        ReflectorUtils.getClassMap().put("ggsHomeTab",
                GGSHomeFragment.class);
        ReflectorUtils.getClassMap().put("ggsQRCode",
                CameraActivity.class);
        
		ReflectorUtils.getClassMap().put("ggsSearch", 
				SearchGGSActivity.class);

        // Two keys can share one class: both "crmHomeTab" and "ctpCrmHomeTab" resolve to
        // HomeFragment, so either name opens the same home fragment.
        ReflectorUtils.getClassMap().put("crmHomeTab", HomeFragment.class);
        ReflectorUtils.getClassMap().put("ctpCrmHomeTab",
                HomeFragment.class);
        ReflectorUtils.getClassMap().put("crmCustomerTab",
                CustomerFragment.class);
        ReflectorUtils.getClassMap().put("weexTab", WXPluginTabFragment.class);
        ReflectorUtils.getClassMap().put("crmMessageCenterTab",
                MainMessageFragment.class);
        ReflectorUtils.getClassMap().put("crmCommunityTab",
                CommunityMainFragment.class);
        ReflectorUtils.getClassMap().put("crmEcologyMapPlugin",
                EcologyMapSingleActivity.class);
        ReflectorUtils.getClassMap().put("crmSettings",
                SettingsFragment.class);
        
        // "crmCGSSettings" and "crmSettingsTab" both resolve to TabHostActivity, so both names
        // lead to the same tab-host screen.
        ReflectorUtils.getClassMap().put("crmCGSSettings",
                TabHostActivity.class);

        // 启动设置Tab Activity
		ReflectorUtils.getClassMap().put("crmSettingsTab",
				TabHostActivity.class);
        ReflectorUtils.getClassMap().put("communityFeedDetail",
                FeedDetailActivity.class);
        ReflectorUtils.getClassMap().put("umengTopic",
                TopicDetailActivity.class);
        // The key is a com.ali.crm.work.plugin name, but the class it resolves to lives under
        // com.ali.crm.base.plugin. Lookups by the older name string therefore land on the base
        // class, and these keys must keep the exact text callers pass.
        ReflectorUtils.getClassMap().put("com.ali.crm.work.plugin.customer.detail.CustomerDetailActivity",
                CustomerDetailActivity.class);
        ReflectorUtils.getClassMap().put("com.ali.crm.work.plugin.visit.VisitPlanActivity",
                VisitPlanActivity.class);
        ReflectorUtils.getClassMap().put("com.ali.crm.work.plugin.sms.SendSmsActivity",
                SendSmsActivity.class);
        ReflectorUtils.getClassMap().put("com.ali.crm.work.plugin.nearby.SearchNearbyActivity",
                SearchNearbyActivity.class);
        ReflectorUtils.getClassMap().put("com.ali.crm.work.plugin.ask.AskActivity",
                AskActivity.class);
        ReflectorUtils.getClassMap().put("com.ali.crm.work.plugin.widget.LocateH5Activity",
                LocateH5Activity.class);

        // Short plugin ids for customer visit, linkman and scan screens, resolved like the tab
        // keys above.
        ReflectorUtils.getClassMap().put("addVisitRecord",
                AddVisitRecordActivity.class);
        ReflectorUtils.getClassMap().put("customerLinkmans",
                CustomerLinkmansActivity.class);
        ReflectorUtils.getClassMap().put("salesScan",
                PrintCheckInActivity.class);

        // Here the key is taken from getName() of the class itself, so it always matches the
        // class's fully qualified name even if the class moves.
        ReflectorUtils.getClassMap().put(PluginH5Activity.class.getName(),
                PluginH5Activity.class);
        ReflectorUtils.getClassMap().put(PluginH5SupportHardwareAcceleratedActivity.class.getName(),
                PluginH5SupportHardwareAcceleratedActivity.class);
        // Called last, after every class-map entry has been registered.
        Global.initPageSpmMap();
    }
}
