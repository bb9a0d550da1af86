/*
 * Defines the intent action strings that app components broadcast and listen for. All but one are
 * built from PACKAGE_NAME plus ".intent.action." and the constant's name. For example,
 * ACTION_LOGIN is "com.ali.crm.intent.action.ACTION_LOGIN".
 */
package com.ali.crm.base.app;

public class BroadcastAction {
    /**
     * A fixed prefix, not the runtime package name. Where delivery should stay inside the app,
     * senders restrict it with setPackage, as AppStart does.
     */
    private static final String PACKAGE_NAME = "com.ali.crm";
    /**
     * 应用生命周期
     */
    public static final String ACTION_LOGIN = PACKAGE_NAME+".intent.action.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = PACKAGE_NAME+".intent.action.ACTION_LOGOUT";
    /**
     * Sent by AppStart after a successful auto-login, limited to this app's package.
     */
    public static final String ACTION_AUTO_LOGIN = PACKAGE_NAME+".intent.action.ACTION_AUTO_LOGIN";
    public static final String ACTION_PAUSE = PACKAGE_NAME+".intent.action.ACTION_PAUSE";
    public static final String ACTION_MA_RESULT = PACKAGE_NAME+".intent.action.ACTION_MA_RESULT";
    public static final String ACTION_APP_CHECK_UPDATE = PACKAGE_NAME+".intent.action.ACTION_APP_CHECK_UPDATE";
    public static final String ACTION_CRM_URO_CHANGED = PACKAGE_NAME + ".intent.action.ACTION_CRM_URO_CHANGED";

    /**
     * 首页生命周期
     */
    public static final String ACTION_HOME_CREATE = PACKAGE_NAME+".intent.action.ACTION_HOME_CREATE";

    public static final String ACTION_HIDE = PACKAGE_NAME+".intent.action.ACTION_HIDE";
    public static final String ACTION_SHOW = PACKAGE_NAME+".intent.action.ACTION_SHOW";

    public static final String ACTION_PLAY = PACKAGE_NAME+".intent.action.ACTION_PLAY";
    public static final String ACTION_PREVIOUS = PACKAGE_NAME+".intent.action.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = PACKAGE_NAME+".intent.action.ACTION_NEXT";
    public static final String ACTION_STOP= PACKAGE_NAME+".intent.action.ACTION_STOP";

    /**
     *  门店切换
     */
    public static final String ACTION_STORE_MAKER_CHAGNED = PACKAGE_NAME+".intent.action.ACTION_STORE_MAKER_CHAGNED";

    public static final String ACTION_MESSAGE_SETTINGS_CHANGE = PACKAGE_NAME+".intent.action.ACTION_MESSAGE_SETTINGS_CHANGE";

    /**
     * The only action without the PACKAGE_NAME prefix, so receivers must match this exact string.
     */
    public static final String  ACTION_START_DOWNLOAD="update.action.ACTION_START_DOWNLOAD";

    public static final String ACTION_UPDATE_MSG = PACKAGE_NAME + ".intent.action.ACTION_UPDATE_MSG";
    public static final String ACTION_PUSH_NEW_MSG = PACKAGE_NAME + ".intent.action.ACTION_PUSH_NEW_MSG";
    public static final String ACTION_NEW_MSG = PACKAGE_NAME + ".intent.action.ACTION_NEW_MSG";
    public static final String ACTION_INIT_UMENG_ACCOUNT_SUCCESS = PACKAGE_NAME + ".intent.action.ACTION_INIT_UMENG_ACCOUNT_SUCCESS";

    public static final String ACTION_MODIFY_LOCATION_SUCCESS=PACKAGE_NAME+".intent.action.ACTION_MODIFY_LOCATION_SUCCESS";

    /**
     * Sent by AccsAppReceiver.onBindUser with no extras, whatever the error code.
     */
    public static final String ACTION_AGOO_ONREGISTERED = PACKAGE_NAME+".intent.action.ACTION_AGOO_ONREGISTERED";
}
