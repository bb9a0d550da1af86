/*
 * Entry points for calls coming from the web page. Each takes its arguments as a single JSON
 * string and reports back through a HybridResult. doSetResult and checkLogin also receive a
 * WindVane callback context alongside the string.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.HybridResult;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public interface HybridPlugin {
    /**
     * The first four methods cover title bar, title, pull-to-refresh and tab bar, matching the
     * setters in AliHybridCallback.
     */
    HybridResult setNavigationBar(String jsonParams);
    HybridResult setNavigationTitle(String jsonParams);
    HybridResult setPullRefreshEnabled(String jsonParams);
    HybridResult setTabbarInfo(String jsonParams);
    HybridResult doSetResult(String jsonParams, WVCallBackContext context);
    HybridResult logOut(String  jsonParams);

    HybridResult getUserInfo(String jsonParams);

    HybridResult goToNativePage(String jsonParams);

    HybridResult shareWithPlatform(String jsonParams);

    HybridResult generateOceanSignature(String jsonParams);

    HybridResult getLocalCountryName(String jsonParams);

    HybridResult getPlatformInfo(String jsonParams);

    HybridResult checkSign(String jsonParams);

    HybridResult mapTo(String jsonParams);

    HybridResult finishCurrentPage(String jsonParams);

    HybridResult openPage(String jsonParams);

    /**
     * The five wdm methods share the same one-string signature as the rest.
     */
    HybridResult wdmPagerEnter(String jsonParams);
    HybridResult wdmPagerLeave(String jsonParams);
    HybridResult wdmEventClick(String jsonParams);
    HybridResult wdmEventExposure(String jsonParams);
    HybridResult wdmYunTuTrack(String jsonParams);

    /**
     * From here on, several methods name their parameter jsonHash rather than jsonParams; the
     * argument is still one string.
     */
    HybridResult mailTo(String jsonHash);

    HybridResult setShareButtonOnTitleBar(String jsonParams);
    HybridResult shareWithOneStepComponent(String jsonParams);

    /**
     * This method and doSetResult are the only ones that get a callback context.
     */
    HybridResult checkLogin(String jsonParams, WVCallBackContext callBackContext);

    HybridResult doRouter(String jsonHash);

    HybridResult showCustomAlertDialog(String jsonHash);

    HybridResult autoSignIn(String jsonHash);

    HybridResult paySuccessBack(String jsonHash);

    HybridResult paySuccessOrderList(String jsonHash);
}
