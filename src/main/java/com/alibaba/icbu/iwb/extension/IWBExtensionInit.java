/*
 * Registers eleven bridge API plugin classes under fixed string names with ApiPluginManager, all
 * in one static call.
 */
package com.alibaba.icbu.iwb.extension;

import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.bridge.api.EnvPlugin;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBBluetooth;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBClipBoardAPi;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBDataProviderApi;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBDeviceApi;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBNetworkApi;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBOrientationApi;
import com.alibaba.icbu.iwb.extension.bridge.api.LocalStorage;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPAudioApi;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPInternationalization;
import com.alibaba.icbu.iwb.extension.bridge.api.SessionStorage;

public class IWBExtensionInit {

    /**
     * Classes are registered, not instances. Changing a key string changes the name the plugin is
     * registered under. Calling this again repeats every registration, and the manager decides how
     * a duplicate name is handled.
     */
    public static void initialize() {
        ApiPluginManager.registerApiPlugin("QAPLocalStorage", LocalStorage.class);
        ApiPluginManager.registerApiPlugin("QAPSessionStorage", SessionStorage.class);
        ApiPluginManager.registerApiPlugin("QAPI18N", QAPInternationalization.class);
        ApiPluginManager.registerApiPlugin("QAPDataProvider", IWBDataProviderApi.class);
        ApiPluginManager.registerApiPlugin("QAPEnv", EnvPlugin.class);
        ApiPluginManager.registerApiPlugin("QAPNetwork", IWBNetworkApi.class);
        ApiPluginManager.registerApiPlugin("QAPDevice", IWBDeviceApi.class);
        ApiPluginManager.registerApiPlugin("QAPOrientation", IWBOrientationApi.class);
        ApiPluginManager.registerApiPlugin("QAPBluetooth", IWBBluetooth.class);
        // The only key here without the QAP prefix.
        ApiPluginManager.registerApiPlugin("clipboard", IWBClipBoardAPi.class);
        ApiPluginManager.registerApiPlugin("QAPAudio", QAPAudioApi.class);

    }

}
