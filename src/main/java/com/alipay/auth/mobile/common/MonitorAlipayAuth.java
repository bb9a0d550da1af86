/*
 * Hands an operation code and optional properties to a caller-supplied monitor, doing nothing when
 * the monitor is null, through one lazily created shared instance.
 */
package com.alipay.auth.mobile.common;

import com.alipay.auth.mobile.api.IAlipayAuthMonitor;

import java.util.Properties;

public class MonitorAlipayAuth {

	private static MonitorAlipayAuth instance;

	private MonitorAlipayAuth() {

	}

	public static synchronized MonitorAlipayAuth getInstance() {
		if (instance == null) {
			instance = new MonitorAlipayAuth();
		}
		return instance;
	}

	public void monitorAlipayAuth(IAlipayAuthMonitor monitor,
			String operationCode) {
		monitorAlipayAuth(monitor, operationCode, null);
	}

	public void monitorAlipayAuth(IAlipayAuthMonitor monitor,
			String operationCode, Properties properties) {
		// Throwable is caught so that errors as well as exceptions raised by the monitor are
		// logged here instead of reaching the caller.
		try {
			if (monitor != null) {
				monitor.monitorAliayAuth(operationCode, properties);
			}
		} catch (Throwable e) {
			LoggerUtils.e("MonitorAlipayAuth", "monitorAlipayAuth", e);
		}

	}
}
