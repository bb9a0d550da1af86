/*
 * Stores the current role and business line per user through LocalAccessor, keying each value by a
 * fixed prefix plus the user identifier from Global.
 */
package com.ali.crm.base.plugin.permission;

import com.ali.crm.base.Global;
import com.ali.crm.base.util.LocalAccessor;

/**
 * CRM角色存储
 */
public class CRMPermission implements IPermission<CRMUroObj> {

    private static CRMPermission instance;

    private static final String CRM_URO_SELECTED_INDEX = "crmUroSelected_";
    private static final String CRM_URO_BIZLINE = "crmUroBizline_";

    /**
     * Created on the first call and shared by all later callers; the instance itself holds no
     * state beyond the storage calls.
     */
    public static CRMPermission getInstance() {
        if (instance == null) {
            instance = new CRMPermission();
        }
        return instance;
    }

    private LocalAccessor getMLocalAccessor() {
        return LocalAccessor.getInstance();
    }

    private String getUserKey(String key) {
        // Appending the user id keeps each user's values apart, e.g. prefix crmUroBizline_ with id
        // 42 gives crmUroBizline_42.
        return key + Global.getUserIdForIdentifier();
    }

    @Override
    public CRMUroObj getCurrentPermission() {
        CRMUroObj user = (CRMUroObj) getMLocalAccessor().loadObject(getUserKey(CRM_URO_SELECTED_INDEX));
        return user;
    }

    @Override
    public void setCurrentPermission(CRMUroObj mCRMUroObj) {
        // A null role is ignored, so the previously saved role stays in place.
        if (mCRMUroObj != null) {
            getMLocalAccessor().saveObject(getUserKey(CRM_URO_SELECTED_INDEX), mCRMUroObj);
        }
    }

    @Override
    public String getCurrentBizLine() {
        return getMLocalAccessor().getSavedString(getUserKey(CRM_URO_BIZLINE));
    }

    @Override
    public void setCurrentBizLine(String bizLine) {
        getMLocalAccessor().saveString(getUserKey(CRM_URO_BIZLINE), bizLine);
    }
}
