/*
 * Global CRM channel, login id and token, written by RiskManager before each launch.
 */
package android.alibaba.onetouch.riskmanager;

public class CrmRiskManagerContext {

    public static String _CRM_TOKEN = "";

    public static String _CRM_LOGIN_ID = "";

    public static String _CRM_CHANNEL = "";
    
}
