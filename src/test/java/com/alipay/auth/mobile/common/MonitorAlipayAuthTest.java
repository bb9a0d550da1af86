package com.alipay.auth.mobile.common;

import com.alipay.auth.mobile.api.IAlipayAuthMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MonitorAlipayAuthTest {

    @Test
    public void monitorGetsTheOperationAndItsProperties() {
        final Object[] seen = new Object[2];
        IAlipayAuthMonitor monitor = new IAlipayAuthMonitor() {
            @Override
            public void monitorAliayAuth(String operationCode, Properties properties) {
                seen[0] = operationCode;
                seen[1] = properties;
            }
        };
        Properties properties = new Properties();
        MonitorAlipayAuth.getInstance().monitorAlipayAuth(monitor, "auth_start", properties);
        assertEquals("auth_start", seen[0]);
        assertSame(properties, seen[1]);

        MonitorAlipayAuth.getInstance().monitorAlipayAuth(monitor, "auth_end");
        assertEquals("auth_end", seen[0]);
        assertNull(seen[1]);
    }

    @Test
    public void failingOrMissingMonitorNeverBreaksTheFlow() {
        MonitorAlipayAuth.getInstance().monitorAlipayAuth(null, "auth_start");
        MonitorAlipayAuth.getInstance().monitorAlipayAuth(new IAlipayAuthMonitor() {
            @Override
            public void monitorAliayAuth(String operationCode, Properties properties) {
                throw new IllegalStateException("monitor down");
            }
        }, "auth_start");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("MonitorAlipayAuth").get(0);
        assertEquals("monitor down", item.throwable.getMessage());
    }
}
