// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the source of remote
// configuration values that the container asks for.
package com.alibaba.aliweex;

import java.util.Map;

public interface IConfigAdapter {
    String getConfig(String groupName, String key, String defaultValue);

    Map<String, String> getConfigs(String groupName);
}
