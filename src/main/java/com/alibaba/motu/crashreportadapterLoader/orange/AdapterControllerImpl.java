/*
 * Supplies the adapter's config string from Orange under one fixed group and key, caching it in
 * memory. controllerConfig returns the cache when it is non-empty, otherwise reads Orange and
 * keeps a non-empty result. The listener from registOrangeListener overwrites the cache when that
 * group updates, so later calls see new values.
 */
package com.alibaba.motu.crashreportadapterLoader.orange;

import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterController;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

public class AdapterControllerImpl implements AdapterController {

    private static String groupName = "motu_adapter_config";

    private static String key = "config";

    /**
     * Shared by controllerConfig and the listener; null or empty means it must be read again.
     */
    private String configContent = null;

    // 注册一个监听器
    public void registOrangeListener() {
        Log.e("MotuAdapter", "regist orange listener start");
        OrangeConfig.getInstance().registerListener(new String[]{groupName}, new AdapterOrangeConfigListenerV1(groupName, key));
        Log.e("MotuAdapter", "regist orange listener end");
    }


    @Override
    public String controllerConfig() {


        try {

            // 读内存 避免频发读cache
            if(configContent != null && configContent.length() > 0) {
                return configContent;
            }

            String content = OrangeConfig.getInstance().getConfig(groupName, key, null);

            // 如果获取到了配置
            if(content != null && content.length() > 0) {
                configContent = content;

                Log.e("MotuAdapter", "get config " + configContent);
                return content;
            } else {
                Log.e("MotuAdapter", "cannot get the config content" + " groupName " + groupName + " key is " + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when Orange has no value for the key or the read threw.
        return null;
    }

    class AdapterOrangeConfigListenerV1 implements OrangeConfigListenerV1 {

        private String name = null;
        private String key = null;


        AdapterOrangeConfigListenerV1(String name, String key) {
            this.name = name;
            this.key = key;
        }


        @Override
        public void onConfigUpdate(String name, boolean fromCache) {
            if(name != null && name.equals(this.name)) {
                // Unlike controllerConfig, this stores the result even when it is null or empty,
                // so the next controllerConfig call reads Orange again.
                configContent = OrangeConfig.getInstance().getConfig(this.name, key, null);
                Log.e("MotuAdapter", "get config " + configContent);
            }
        }
    }

}
