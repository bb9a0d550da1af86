/*
 * Gives Weex callers access to the current CRM role, language, app version and vibration.
 * setCurrentRole is the only method that changes state. It stores the new role through
 * CRMPermission, resets the tab plugins and restarts the main tab screen when the business line
 * changes, broadcasts the change, and closes the calling activity.
 */
package com.ali.crm.base.weex.apibridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.permission.CRMUroObj;
import com.ali.crm.base.plugin.util.PluginManager;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MobileCrmBridge extends BaseBridge{
    public Context  mContext;

    public MobileCrmBridge(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 修改当前用户角色
     *
     * @param obj
     */
    public void setCurrentRole(JSONObject obj){
        // Every missing key becomes an empty string, so bizLine is never null and the equals check
        // below cannot fail on null.
        CRMUroObj newUroObj = new CRMUroObj();

        newUroObj.crmRoleId = StringUtil.replaceNullToEmptyString(obj.getString("roleId"));
        newUroObj.orgId = StringUtil.replaceNullToEmptyString(obj.getString("orgId"));
        newUroObj.crmTenantNum = StringUtil.replaceNullToEmptyString(obj.getString("tenantNum"));
        newUroObj.crmRoleManagerPro = StringUtil.replaceNullToEmptyString(obj.getString("roleManagerPro"));
        newUroObj.orgName = StringUtil.replaceNullToEmptyString(obj.getString("orgName"));
        newUroObj.roStr = StringUtil.replaceNullToEmptyString(obj.getString("roStr"));
        newUroObj.roleName = StringUtil.replaceNullToEmptyString(obj.getString("roleName"));
        newUroObj.roleNameDisplay = StringUtil.replaceNullToEmptyString(obj.getString("roleNameDisplay"));
        newUroObj.bizLine = StringUtil.replaceNullToEmptyString(obj.getString("bizLine"));
        CRMPermission.getInstance().setCurrentPermission(newUroObj);


        // 记录选中的业务线；
        if(!TextUtils.isEmpty(newUroObj.bizLine)) {
            LocalAccessor.getInstance("rnCache").saveString("WBCurrentSelectedBizlineKey", newUroObj.bizLine);
        }
        // The previous business line is read after the new permission has been stored. When the
        // line differs, the tab plugin id list is cleared and the main tab screen is restarted
        // with CLEAR_TOP, so activities above it are closed.
        String preBizLine = CRMPermission.getInstance().getCurrentBizLine();
        if (!newUroObj.bizLine.equals(preBizLine)) {
            // 业务线发生变化
            CRMPermission.getInstance().setCurrentBizLine(newUroObj.bizLine);
            PluginManager.syncPluginIds(new ArrayList<String>(), "tabPluginIds");
            Intent intent = new Intent(mContext,MainTabActivity.class);
            intent.putExtra("fromChangeRole",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
        // Listeners get the role-change broadcast in every case, and then the calling screen is
        // closed if it is an Activity.
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).sendBroadcast(new Intent("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED"));
        if(null != mContext && mContext instanceof Activity){
            ((Activity) mContext).finish();
        }
    }

    /**
     * get multilanguage reflex data by language key
     *
     * @param languageKey
     * @return
     */
    public String getLocalLanguageByKey(String languageKey) {
        // A null key returns an empty string. A key with no matching string resource is returned
        // unchanged.
        if (languageKey == null) {
            languageKey = "";
        }else {
            Class<R.string> stringClazz = R.string.class;
            try {
                Field field = stringClazz.getField(languageKey);
                // The string resource id is read by reflection from the static field of the same
                // name. The argument to getInt is ignored for static fields.
                int fieldid = field.getInt(languageKey);
                languageKey = mContext.getString(fieldid);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return languageKey;
    }

    /**
     * get current app versionName
     */
    public String getAppVersion(){
        String versionStr = "";
        try {
            // Result: the version label, a space, the product version name, then " build " and the
            // build id. mContext must be an Activity. If the second line throws a
            // NullPointerException, the first part built so far is still returned.
            versionStr =  mContext.getResources().getString(R.string.app_version)+" "+TelephoneInfoHelper
                    .getTelephoneHelper((Activity) mContext).getProductVersionName();
            versionStr +=" build "+mContext.getResources().getString(R.string.app_build_id);
            return versionStr;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return versionStr;
    }

    public String getCurrentLanguage(){
        String savedLanguageStr = LocalAccessor.getInstance("lang").getSavedString("lang");
        // Falls back to "en-us" when no language has been saved.
        return null ==savedLanguageStr? "en-us":savedLanguageStr;
    }

    public JSONObject  getCurrentRole(){
        // With no current role, an empty JSON object is returned rather than null.
        if(CRMPermission.getInstance().getCurrentPermission() == null){
            return new JSONObject();
        }else{
            CRMUroObj crmUroObj = CRMPermission.getInstance().getCurrentPermission();
            return crmUroObj.toJson();
        }
    }

    public void vibrate(Long time){
        // Only durations from 1 to 10000 ms are used. Anything else, or null, does nothing, and so
        // does a device without a vibrator.
        if(null != time && time<=10000 && time >0 ) {
            Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vib.hasVibrator()) {
                vib.vibrate(time);
            }
        }
    }
}
