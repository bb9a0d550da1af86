/*
 * Caches Wi-Fi details in static fields shared by every caller. update reads them from the
 * WifiManager and its DHCP info, and myIP refreshes the cache before returning the address. When
 * Wi-Fi is disabled, only the enabled flag changes, so the address, gateway and mask keep the
 * values an earlier call stored, or stay null if no call has.
 */
package com.prirovio.appex.common;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.widget.Toast;

import com.prirovio.appex.AppEx;

/**
 * 此工具类提供了关于当前网络的系统信息，包含Wifi和IP
 */
public class NetworkStateUtil {
    private static boolean isWifiEnabled = false;
    private static boolean isWifiConnected = false;
    private static String gateway;
    private static String ssid = "运营商网络";
    private static String ip;
    private static String mask;
    
    /**
     * 更新wifi或ip的变化
     * 
     * @param ctx
     *            上下文
     * 
     * @throws Exception
     */
    private static void update(Context ctx) throws Exception {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			isWifiEnabled = true;

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ssid = wifiInfo.getSSID();
			int i = wifiInfo.getIpAddress();
			ip = Formatter.formatIpAddress(i);
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			i = dhcpInfo.gateway;
			gateway = Formatter.formatIpAddress(i);
			i = dhcpInfo.netmask;
			mask = Formatter.formatIpAddress(i);
		} else {
			isWifiEnabled = false;
		}
	}
  
    /**
     * 获取wifi的IP地址，失败时弹出提示
     * 
     * @param ctx
     *            上下文
     * 
     * @return 最近一次获取到的IP地址，可能为null
     */
    public static String myIP(Context ctx) {
        // Any exception from update is shown to the user as a long toast instead of being thrown,
        // and the cached address from earlier calls is still returned.
        try {
            update(ctx);
        } catch (Exception e) {
            Toast.makeText(ctx, "获取IP地址失败: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        return ip;
    }
    public static String myIP() {
        return myIP(AppEx.getApplicationContext());
    }
}
