// Stand-in for the payment app's auth SDK, which no registry serves: where the auth flow reports what it did.
package com.alipay.auth.mobile.api;

import java.util.Properties;

public interface IAlipayAuthMonitor {
    void monitorAliayAuth(String operationCode, Properties properties);
}
