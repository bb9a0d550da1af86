/*
 * Answers connectivity questions using ConnectivityManager and WifiManager, taken from the
 * SourcingBase application context, or from the caller's context in getNetworkType. It also finds
 * the first non-loopback IPv4 address on the device. Results are booleans, the NET_TYPE_* codes
 * from checkNetworkInfo, or the strings "2g", "3g", "4g", "wifi" and "unknown" from
 * getNetworkType. Nothing is cached, so every call queries the system again.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtil {
    /**
     * The codes returned by checkNetworkInfo. 0 also covers having no connection at all.
     */
    public static final int NET_TYPE_UNKNOWN = 0;
    public static final int NET_TYPE_WIFI    = 1;
    public static final int NET_TYPE_MOBILE  = 2;

    /**
     * 判断当前网络是否连接,包括WAP/WIFI
     */
    public static boolean isNetworkConnected() {
        // Any exception, including a null service, is printed and reported as connected (true)
        // rather than disconnected.
        try {
            final ConnectivityManager connMgr = (ConnectivityManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
            // No active network gives false. Otherwise the answer is isAvailable(), not
            // isConnected().
            return mNetworkInfo == null ? false : mNetworkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 判断当前网络是否是wifi网络
     */
    public static boolean isWifiConnected() {
    	final WifiManager mWifiManager = (WifiManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
    	// A null WifiInfo counts as address 0. Wi-Fi is reported only when it is enabled and has a
    	// non-zero address, so enabled but unassociated Wi-Fi gives 0 and false.
    	final int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
    	if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
            return true;
    	} else {
            return false;
    	}
    }

    /**
     * @return 0 无网络 1 WIFI 2 移动网络
     */
    public static int checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            // Wi-Fi is checked before mobile, so with both connected the result is NET_TYPE_WIFI
            // (1). The null check guards the repeated getNetworkInfo call on the next line.
            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                // wifi
                final NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifi == NetworkInfo.State.CONNECTED) {
                    return NET_TYPE_WIFI;
                }
            }

            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                // net
                final NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mobile == NetworkInfo.State.CONNECTED) {
                    return NET_TYPE_MOBILE;
                }
            }
        }

        // Also reached when the connectivity service is null, or when neither network is in the
        // CONNECTED state.
        return NET_TYPE_UNKNOWN;
    }



    public static String getNetworkType(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();

        String netType = "unknown";

        // A network that is still connecting already counts. For example, an LTE link in progress
        // gives "4g".
        if (ni != null && ni.isConnectedOrConnecting()) {
            //active network is at connected or connecting state
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE: {
                    // Mobile subtypes not listed here map to "unknown".
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            netType = "3g";
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4g";
                            break;
                        default:
                            netType = "unknown";
                            break;
                    }
                }
                // Without this break the mobile case would fall into TYPE_WIFI and overwrite the
                // subtype label with "wifi".
                break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = "wifi";
                    break;
                default:
                    netType = "unknown";
                    break;
            }

        }
        return netType;
    }

    /**
     * 获取iP地址
     *
     */
    public static String getLocalHostIp() {
        // Returns the first match in interface and address enumeration order. It returns "" when
        // nothing qualifies or a SocketException occurs.
        String ipaddress = "";
        try {
            final Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                final NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                final Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    final InetAddress ip = inet.nextElement();
                    // Skips loopback addresses, and skips any address whose text form is not IPv4,
                    // so IPv6 entries are passed over.
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip
                            .getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();

        }
        return ipaddress;

    }
}
