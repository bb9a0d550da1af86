// Stand-in for the Weex SDK, which no registry serves: told the steps of loading
// and rendering a page.
package com.taobao.weex;

public interface IWXStatisticsListener {
    void onSDKEngineInitialize();

    void onJsFrameworkStart();

    void onJsFrameworkReady();

    void onException(String instanceId, String errCode, String msg);

    void onFirstView();

    void onFirstScreen();

    void onHttpStart();

    void onHeadersReceived();

    void onHttpFinish();

    void onHttpResponseProgress(int loadedLength);
}
