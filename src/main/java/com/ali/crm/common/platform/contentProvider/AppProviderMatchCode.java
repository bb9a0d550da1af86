/*
 * Integer codes for matching content-provider URIs, paired for each table: a hundreds value for
 * the whole collection, and that value plus one for a single row by ID.
 */
package com.ali.crm.common.platform.contentProvider;

public class AppProviderMatchCode {
    public static final int ATM_MESSAGE_CODE = 100;
    public static final int ATM_MESSAGE_CODE_ID = 101;

    public static final int ATM_CONVERSATIOIN_CODE = 200;
    public static final int ATM_CONVERSATIOIN_CODE_ID = 201;

    public static final int ATM_GROUP_CODE = 300;
    public static final int ATM_GROUP_CODE_ID = 301;

    public static final int ATM_CONTACT_CODE = 400;
    public static final int ATM_CONTACT_CODE_ID = 401;

    public static final int ATM_ACCOUNTS_CODE = 500;
    public static final int ATM_ACCOUNTS_CODE_ID = 501;

    /**
     * 600 and 601 equal the private codes AppSettingContract returns for the setting table, so the
     * two places must stay in step.
     */
    public static final int ATM_SETTING_CODE = 600;
    public static final int ATM_SETTING_CODE_ID = 601;

    public static final int ATM_TIMELINE_CODE = 700;
    public static final int ATM_TIMELINE_CODE_ID = 701;
}
