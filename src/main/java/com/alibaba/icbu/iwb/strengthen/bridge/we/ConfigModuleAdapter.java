/*
 * Answers every config lookup with null, including getConfig when a defaultValue is supplied.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import com.alibaba.aliweex.IConfigAdapter;

import java.util.Map;

public class ConfigModuleAdapter implements IConfigAdapter {
    @Override
    public String getConfig(String groupName, String key, String defaultValue) {
        return null;
    }

    @Override
    public Map<String, String> getConfigs(String groupName) {
        return null;
    }
}
