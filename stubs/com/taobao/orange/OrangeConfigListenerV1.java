// Stand-in for the Orange config SDK, which no registry serves: told when a namespace's values change.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
