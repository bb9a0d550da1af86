/*
 * Keeps three static lookup tables that turn a page's class simple name (or a "page_view" key)
 * into tracking page names, spm codes and event names, plus static accessors that read login
 * details from the stored OAuth token. initPageSpmMap fills the page and spm tables from built-in
 * entries, and loadWebPageSpmMap and loadWebEventMap add entries from server JSON arrays;
 * whichever runs later wins for a shared key. getPageName, getSpmCntAB and getEventName read those
 * tables and, when the current business line from CRMPermission is not "CGS", add that line's name
 * as a suffix. The maps are plain HashMaps shared by every caller with no locking.
 */
package com.ali.crm.base;

import android.text.TextUtils;

import com.ali.crm.base.app.FeaturesActivity;
import com.ali.crm.base.plugin.ask.AskActivity;
import com.ali.crm.base.plugin.bussinesscard.CameraMaOcrActivity;
import com.ali.crm.base.plugin.bussinesscard.CardEditActivity;
import com.ali.crm.base.plugin.customer.ChooseAreaActivity;
import com.ali.crm.base.plugin.customer.CustomerFragment;
import com.ali.crm.base.plugin.customer.PrintCheckInActivity;
import com.ali.crm.base.plugin.customer.PublicCustomerActivity;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.plugin.customer.leads.LeadsActivity;
import com.ali.crm.base.plugin.customer.linkman.CustomerLinkmansActivity;
import com.ali.crm.base.plugin.customer.modifyLocation.FindLocationActivity;
import com.ali.crm.base.plugin.customer.modifyLocation.ModifyCustomerLocationActivity;
import com.ali.crm.base.plugin.customer.panorama.ChartActivity;
import com.ali.crm.base.plugin.customer.panorama.ChartFilterActivity;
import com.ali.crm.base.plugin.customer.panorama.PanoramaOrdersActivity;
import com.ali.crm.base.plugin.customer.panorama.ScrmActivity;
import com.ali.crm.base.plugin.customer.registerMember.CustomerEnableMemberActivity;
import com.ali.crm.base.plugin.customer.registerMember.CustomerRegisterMemberActivity;
import com.ali.crm.base.plugin.customer.serviceNodes.CustomerServiceNodesActivity;
import com.ali.crm.base.plugin.customer.transfer.CustomerOwnerTransferActivity;
import com.ali.crm.base.plugin.customer.visitRecord.AddVisitRecordActivity;
import com.ali.crm.base.plugin.customer.visitRecord.CustomerVisitRecordsActivity;
import com.ali.crm.base.plugin.filter.FilterCommonActivity;
import com.ali.crm.base.plugin.filter.FiltersActivity;
import com.ali.crm.base.plugin.h5.PhotoPreViewerActivity;
import com.ali.crm.base.plugin.h5.selectmultiphotos.ImageExplorerActivity;
import com.ali.crm.base.plugin.h5.selectmultiphotos.ImageFolderDetailsActivity;
import com.ali.crm.base.plugin.linkmen.CustomerAddLinkmanActivity;
import com.ali.crm.base.plugin.linkmen.PickLinkmenActivity;
import com.ali.crm.base.plugin.linkmen.UpdateLinkmanActivity;
import com.ali.crmlive.AnchorActivity;
import com.ali.crm.base.plugin.live.LiveAudienceActivity;
import com.ali.crm.base.plugin.live.SelectPDFActivity;
import com.ali.crm.base.plugin.locate.amap.CustomerShowMapNoActivity;
import com.ali.crm.base.plugin.locate.amap.GetLocationActivity;
import com.ali.crm.base.plugin.locate.amap.LocateActivity;
import com.ali.crm.base.plugin.locate.amap.SearchLocationActivity;
import com.ali.crm.base.plugin.locate.amap.ecologyMap.EcologyListActivity;
import com.ali.crm.base.plugin.locate.amap.ecologyMap.EcologyMapSingleActivity;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.plugin.nearby.SearchNearbyActivity;
import com.ali.crm.base.plugin.otfactory.OtFactoryListActivity;
import com.ali.crm.base.plugin.permission.CRMBizLineSelectActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.print.PrinterSelectActivity;
import com.ali.crm.base.plugin.radio.RadioListActivity;
import com.ali.crm.base.plugin.search.SearchEditActivity;
import com.ali.crm.base.plugin.search.SearchInlibActivity;
import com.ali.crm.base.plugin.search.SearchMainActivity;
import com.ali.crm.base.plugin.sms.SendSmsActivity;
import com.ali.crm.base.plugin.sms.SmsTemplatesActivity;
import com.ali.crm.base.plugin.visitplan.VisitPlanActivity;
import com.ali.crm.base.plugin.widget.LocateH5Activity;
import com.ali.crm.base.setting.AlarmSetActivity;
import com.ali.crm.base.setting.DebugBoard;
import com.ali.crm.base.setting.SecurityLockSettingActivity;
import com.ali.crm.base.setting.SettingsFragment;
import com.ali.crm.base.setting.SystemActivity;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.oauth.PlatformGlobal;
import com.ali.crm.common.platform.util.StringUtil;
import com.umeng.commm.ui.activities.PostFeedActivity;
import com.umeng.commm.ui.activities.TopicDetailActivity;
import com.umeng.commm.ui.activities.UserInfoActivity;
import com.umeng.commm.ui.fragments.CommunityMainFragment;
import com.umeng.commm.ui.fragments.FavoritesFragment;
import com.umeng.commm.ui.fragments.FeedDetailFragment;
import com.umeng.common.ui.imagepicker.PhotoPreviewActivity;
import com.umeng.common.ui.imagepicker.PhotoSelectorActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getTokenStore and getCrmLoginId's token come from PlatformGlobal, since every accessor here
 * calls the inherited static getTokenStore and reads the current token's fields.
 */
public class Global extends PlatformGlobal{

    /**
     * Maps a page class simple name to its tracking page name; it is written only through put, so
     * every key also has an entry in cgsSpmMap.
     */
    private static Map<String, String> cgsPageMap = new HashMap<String, String>();
    /**
     * Maps a page class simple name to its spm "AB" code, kept in step with cgsPageMap by put.
     */
    private static Map<String, String> cgsSpmMap = new HashMap<String, String>();
    // <页面名称_控件名称, 埋点名称>
    private static Map<String, String> cgsEventMap = new HashMap<String, String>();


    /**
     * Prefers the token extra "loginFirstIdentifierId" and falls back to the crmLoginId extra when
     * StringUtil.isBlank reports the first one blank; the fallback itself can still be null.
     */
    public static String getUserIdForIdentifier() {
        OAuthTokenStore tokenStore = Global.getTokenStore();
        String firstIdentifier = tokenStore.getToken().getExt("loginFirstIdentifierId");
        if (StringUtil.isBlank(firstIdentifier)) {
            firstIdentifier = Global.getCrmLoginId();
        }
        return firstIdentifier;
    }

    /**
     * Also used by GlobalBroadcastReceiver as the user id bound to the push service, so it must be
     * readable once the token is stored.
     */
    public static String getCrmLoginId() {
        OAuthTokenStore tokenStore = Global.getTokenStore();
        return tokenStore.getToken().getExt("crmLoginId");
    }
    
    /**
     * Like the other getters below, this reads one named extra from the current token and returns
     * whatever is stored, which may be null.
     */
    public static String getUserRealName() {
        OAuthTokenStore tokenStore = Global.getTokenStore();
        return tokenStore.getToken().getExt("userRealName");
    }
    
    public static String getUserEmail() {
        OAuthTokenStore tokenStore = Global.getTokenStore();
        return tokenStore.getToken().getExt("userEmail");
    }



    public static String getBucUserId() {
        OAuthTokenStore tokenStore = Global.getTokenStore();
        return tokenStore.getToken().getExt("bucUserId");
    }

    public static String getBucEmpId() {
        OAuthTokenStore tokenStore = Global.getTokenStore();
        return tokenStore.getToken().getExt("bucEmpId");
    }

    /**
     * Unlike the other accessors this returns the token's username, not one of its extras.
     */
    public static String getAccountId() {
        OAuthTokenStore tokenStore = Global.getTokenStore();
        return tokenStore.getToken().getUsername();
    }


    /**
     * Looks up by the runtime class's simple name, so a subclass of a registered page finds no
     * entry and gets null. For a business line other than "CGS", an entry such as "Page_home_tab"
     * becomes "Page_home_tab_XYZ" for line "xyz", with the suffix in upper case.
     */
    public static String getPageName(Object pageObject){
        String pageName = null;
        if("CGS".equals(CRMPermission.getInstance().getCurrentBizLine())){
            pageName = cgsPageMap.get(pageObject.getClass().getSimpleName());
        }
        else {
            // Returns null early for unregistered pages so callers never get a suffixed "null_XYZ"
            // name.
            if(TextUtils.isEmpty(cgsPageMap.get(pageObject.getClass().getSimpleName())))return pageName;
            pageName = cgsPageMap.get(pageObject.getClass().getSimpleName())+"_"+CRMPermission.getInstance().getCurrentBizLine().toUpperCase();
        }
        return pageName;
    }


    /**
     * Same lookup as getPageName but on cgsSpmMap, and here the business-line suffix is lower
     * case: "a1zel.home_tab" becomes "a1zel.home_tab_xyz" for line "xyz".
     */
    public static String getSpmCntAB(Object pageObject){
        String ab = null;
        if("CGS".equals(CRMPermission.getInstance().getCurrentBizLine())){
            ab = cgsSpmMap.get(pageObject.getClass().getSimpleName());
        }
        else {
            if(!TextUtils.isEmpty(cgsSpmMap.get(pageObject.getClass().getSimpleName()))) {
                ab =cgsSpmMap.get(pageObject.getClass().getSimpleName())+"_"+CRMPermission.getInstance().getCurrentBizLine().toLowerCase();
            }
        }
        // Covers a missing entry, an empty value and a blank one, so callers always get a non-null
        // code, falling back to "0.0".
        if(!StringUtil.isNotBlank(ab)) {
            ab = "0.0";
        }
        return ab;
    }

    /**
     * The lookup key is PageName + "_" + viewId, so it only matches if loadWebEventMap stored keys
     * in exactly that form; no built-in events exist, so everything returns null until that method
     * runs.
     */
    public static String getEventName(String PageName, String viewId){
        String split = "_";
        String str = PageName+split+viewId;
        String event = null;
        if("CGS".equals(CRMPermission.getInstance().getCurrentBizLine())){
            event = cgsEventMap.get(str);
        }
        else {
            event = cgsEventMap.get(str);
            // An unmatched key returns null (or an empty string) unchanged instead of appending
            // the business-line suffix to it.
            if(TextUtils.isEmpty(event))return event;
            // For line "xyz", a stored event "click_save" becomes "click_save_xyz"; the map is
            // read a second time here rather than reusing event, with the same result.
            event =cgsEventMap.get(str)+split+CRMPermission.getInstance().getCurrentBizLine().toLowerCase();
        }
        return event;
    }

    /**
     * Must run before the lookup methods are used, or they see empty tables. Calling it again
     * re-puts the same pairs and overwrites any server-loaded entries for these keys.
     */
    public static void initPageSpmMap(){
        put(FeaturesActivity.class.getSimpleName(), "Page_introduction", "a1zel.introduction");
        put(CRMBizLineSelectActivity.class.getSimpleName(), "Page_select_bizline", "a1zel.select_bizline");
        // Given as a literal rather than a class reference, so it only matches if the home page's
        // runtime simple name is exactly "HomeFragment".
        put("HomeFragment", "Page_home_tab", "a1zel.home_tab");
        put(CustomerFragment.class.getSimpleName(), "Page_customer_tab", "a1zel.customer_tab");
        put(MainMessageFragment.class.getSimpleName(), "Page_message_tab", "a1zel.message_tab");
        put(CommunityMainFragment.class.getSimpleName(), "Page_bbs_tab", "a1zel.bbs_tab");
        put(SettingsFragment.class.getSimpleName(), "Page_personal_center", "a1zel.personal_center");
        put(AlarmSetActivity.class.getSimpleName(), "Page_alarm_set", "a1zel.alarm_set");
        put(SecurityLockSettingActivity.class.getSimpleName(), "Page_lockscreen_password", "a1zel.lockscreen_password");
        put(SystemActivity.class.getSimpleName(), "Page_system_settings", "a1zel.system_settings");
        put(DebugBoard.class.getSimpleName(), "Page_debugboard", "a1zel.debugboard");
        put(SearchMainActivity.class.getSimpleName(), "Page_search_list", "a1zel.search_list");
        put(SearchEditActivity.class.getSimpleName(), "Page_search_edit", "a1zel.search_edit");
        put(SearchInlibActivity.class.getSimpleName(), "Page_search_self_list", "a1zel.search_self_list");
        put(CameraMaOcrActivity.class.getSimpleName(), "Page_camera_ma_ocr", "a1zel.camera_ma_ocr");
        put(CameraMaActivity.class.getSimpleName(), "Page_camera_ma", "a1zel.camera_ma");
        put(CardEditActivity.class.getSimpleName(), "Page_card_edit", "a1zel.card_edit");

        //customer
        put(CustomerDetailActivity.class.getSimpleName(), "Page_customer_detail", "a1zel.customer_detail");
        put(CustomerAddLinkmanActivity.class.getSimpleName(), "Page_customer_addLinkman", "a1zel.customer_addLinkman");
        put(CustomerLinkmansActivity.class.getSimpleName(), "Page_customer_linkmans", "a1zel.customer_linkmans");
        put(UpdateLinkmanActivity.class.getSimpleName(), "Page_edit_linkman", "a1zel.edit_linkman");
        put(CustomerServiceNodesActivity.class.getSimpleName(), "Page_service_nodes", "a1zel.service_nodes");
        put(CustomerVisitRecordsActivity.class.getSimpleName(), "Page_visit_records", "a1zel.visit_records");
        put(PanoramaOrdersActivity.class.getSimpleName(), "Page_panorama_orders", "a1zel.panorama_orders");
        put(LeadsActivity.class.getSimpleName(), "Page_leads", "a1zel.leads");
        put(CustomerOwnerTransferActivity.class.getSimpleName(), "Page_customer_transfer", "a1zel.customer_transfer");
        put(CustomerEnableMemberActivity.class.getSimpleName(), "Page_enable_cnfm", "a1zel.enable_cnfm");
        put(CustomerRegisterMemberActivity.class.getSimpleName(), "Page_register_cnfm", "a1zel.register_cnfm");
        put(ChartActivity.class.getSimpleName(), "Page_data_stewards", "a1zel.data_stewards");
        put(ChartFilterActivity.class.getSimpleName(), "Page_data_stewards_filter", "a1zel.data_stewards_filter");
        put(ScrmActivity.class.getSimpleName(), "Page_scrm", "a1zel.scrm");
        put(AddVisitRecordActivity.class.getSimpleName(), "Page_add_visit_record", "a1zel.add_visit_record");
        put(PublicCustomerActivity.class.getSimpleName(), "Page_public_customer", "a1zel.public_customer");
        put(SearchNearbyActivity.class.getSimpleName(), "Page_search_nearby", "a1zel.search_nearby");
        put(PrintCheckInActivity.class.getSimpleName(), "Page_print_checkin", "a1zel.print_checkin");
        put(PrinterSelectActivity.class.getSimpleName(), "Page_printer_select", "a1zel.printer_select");
        put(FiltersActivity.class.getSimpleName(), "Page_map_filters", "a1zel.map_filters");
        put(FilterCommonActivity.class.getSimpleName(), "Page_map_filters_second", "a1zel.map_filters_second");
        put(CustomerShowMapNoActivity.class.getSimpleName(), "Page_show_customer_inmap", "a1zel.show_customer_inmap");
        put(LocateH5Activity.class.getSimpleName(), "Page_locate_customer", "a1zel.locate_customer");
        // LocateH5Activity and LocateActivity share one page name and spm code, so both report as
        // the same page; the same holds for the two location-list and the two modify-location
        // pairs below.
        put(LocateActivity.class.getSimpleName(), "Page_locate_customer", "a1zel.locate_customer");
        put(VisitPlanActivity.class.getSimpleName(), "Page_visitplan", "a1zel.visitplan");
        put(SearchLocationActivity.class.getSimpleName(), "Page_get_location_list", "a1zel.get_location_list");
        put(FindLocationActivity.class.getSimpleName(), "Page_get_location_list", "a1zel.get_location_list");
        put(GetLocationActivity.class.getSimpleName(), "Page_modify_location", "a1zel.modify_location");
        put(ModifyCustomerLocationActivity.class.getSimpleName(), "Page_modify_location", "a1zel.modify_location");
        put(EcologyMapSingleActivity.class.getSimpleName(), "Page_ecomap", "a1zel.ecomap");
        put(EcologyListActivity.class.getSimpleName(), "Page_ecology_list", "a1zel.ecology_list");
        put(ChooseAreaActivity.class.getSimpleName(), "Page_choose_area", "a1zel.choose_area");
        put(AnchorActivity.class.getSimpleName(), "Page_live_anchor", "a1zel.live_anchor");
        put(LiveAudienceActivity.class.getSimpleName(), "Page_live_audience", "a1zel.live_audience");
        put(SelectPDFActivity.class.getSimpleName(), "Page_select_pdf", "a1zel.select_pdf");
        put(RadioListActivity.class.getSimpleName(), "Page_radio_list", "a1zel.radio_list");
        put(OtFactoryListActivity.class.getSimpleName(), "Page_ot_factory_list", "a1zel.ot_factory_list");
        put(ImageExplorerActivity.class.getSimpleName(), "Page_image_explorer", "a1zel.image_explorer");
        put(ImageFolderDetailsActivity.class.getSimpleName(), "Page_image_folder_details", "a1zel.image_folder_details");
        put(AskActivity.class.getSimpleName(), "Page_ask", "a1zel.ask");
        put(SendSmsActivity.class.getSimpleName(), "Page_send_sms", "a1zel.send_sms");
        put(SmsTemplatesActivity.class.getSimpleName(), "Page_sms_templates", "a1zel.sms_templates");
        put(PickLinkmenActivity.class.getSimpleName(), "Page_pick_linkmen", "a1zel.pick_linkmen");
        put(PhotoPreViewerActivity.class.getSimpleName(), "Page_photo_previewer", "a1zel.photo_previewer");

        //bbs
        put(FavoritesFragment.class.getSimpleName(), "Page_favorites", "a1zel.favorites");
        put(UserInfoActivity.class.getSimpleName(), "Page_user_info", "a1zel.user_info");
        put(FeedDetailFragment.class.getSimpleName(), "Page_feed_detail", "a1zel.feed_detail");
        put(PhotoSelectorActivity.class.getSimpleName(), "Page_photo_selector", "a1zel.photo_selector");
        put(PhotoPreviewActivity.class.getSimpleName(), "Page_bbs_photo_preview", "a1zel.bbs_photo_preview");
        put(PostFeedActivity.class.getSimpleName(), "Page_post_feed", "a1zel.post_feed");
        put(TopicDetailActivity.class.getSimpleName(), "Page_topic_detail", "a1zel.topic_detail");



    }

    /**
     * Each object supplies the page class simple name under "android", the page name under
     * "pageName" and the spm code under "spmAB"; absent fields are replaced by the fixed default
     * strings. Entries are added on top of or over the built-in ones.
     */
    public static void loadWebPageSpmMap(JSONArray array){
        try {
            for (int x = 0; x < array.length(); x++) {
                JSONObject jsonObject = array.getJSONObject(x);
                put(
                        jsonObject.optString("android", "errorPage"),
                        jsonObject.optString("pageName", "errorKey"),
                        jsonObject.optString("spmAB", "errorValue")
                   );
            }
        }
        catch (JSONException ex) {
            // A non-object element makes getJSONObject throw, which ends the loop there: entries
            // already put stay, and the rest of the array is skipped.
            ex.printStackTrace();
        }
    }

    /**
     * Fills the event table read by getEventName, so each "android" value must be a "page_view"
     * key in the form that method builds.
     */
    public static void loadWebEventMap(JSONArray array){
        try {
            for (int x = 0; x < array.length(); x++) {
                JSONObject jsonObject = array.getJSONObject(x);
                // Objects without an "android" field all land on the single key "errorEvent", so
                // each one overwrites the last, and duplicate keys in general keep the last value
                // in array order.
                cgsEventMap.put(
                        jsonObject.optString("android", "errorEvent"),
                        jsonObject.optString("event", "errorEvent")
                );
            }
        }
        catch (JSONException ex) {
            // As in loadWebPageSpmMap, a bad element stops loading and keeps earlier entries.
            ex.printStackTrace();
        }
    }

    /**
     * Writes both tables under the same key so page names and spm codes stay paired; a repeated
     * key overwrites both values.
     */
    private static void put(String key, String pagename, String spm){
        cgsPageMap.put(key, pagename);
        cgsSpmMap.put(key, spm);
    }
}
