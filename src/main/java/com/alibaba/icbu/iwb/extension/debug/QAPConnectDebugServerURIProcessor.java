/*
 * Points the Weex SDK at a remote debug server given as a URL, records its host and port in the
 * shared QAPDebugger singleton, reloads the SDK, and optionally marks one plugin as debuggable for
 * the space. Only the server address and plugin id are used, so activity and target URL stay null.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.taobao.weex.WXEnvironment;

public class QAPConnectDebugServerURIProcessor extends AbsQAPURIProcessor {
    private String weexDevTool;
    private String pluginId;

    /**
     * 链接调试服务 URI 处理器
     * @param weexDevTool 调试服务地址
     * @param pluginId 待调试物料包ID
     */
    public QAPConnectDebugServerURIProcessor(String spaceId, String weexDevTool, String pluginId) {
        super(spaceId, null, null);
        this.weexDevTool = weexDevTool;
        this.pluginId = pluginId;
    }

    @Override
    public boolean process() {
        boolean result = true;
        // An empty or null server address makes process() return false without touching any global
        // state.
        if (TextUtils.isEmpty(weexDevTool)) {
            result = false;
        } else {
            // 修改WeexSDK SERVER调试标志
            WXEnvironment.sRemoteDebugProxyUrl = weexDevTool;
            WXEnvironment.sDebugServerConnectable = true;
            // Read before the debuggable switch so the JS service is reloaded only when it was not
            // already debuggable.
            boolean oldDebuggableState = WXEnvironment.isApkDebugable();
            QAPDebugger.changeWeexDebuggable(true);
            if (!oldDebuggableState) {
                JSServiceManager.reload(IWB.getApplication(), true);
            }
            // 保存调试服务器信息
            Uri weexURI = Uri.parse(weexDevTool);
            // Uri.getPort() returns -1 when the address has no explicit port, so the stored port
            // is then "-1".
            QAPDebugger.getInstance().setDebugServerInfo(weexURI.getHost(), String.valueOf(weexURI.getPort()));
            //重载WeexSDK
            QAPDebugger.reloadSDK(IWB.getApplication(), weexDevTool);
            // 添加键入的应用到可调试列表中
            if (!TextUtils.isEmpty(pluginId)) {
                QAPDebugger.getInstance().addDebuggableApp(this.spaceId, pluginId);
            }
        }
        return result;
    }
}
