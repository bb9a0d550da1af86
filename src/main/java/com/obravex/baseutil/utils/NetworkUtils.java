/*
 * Reads device network facts from Android system services and java.net interfaces: a MAC address,
 * the first non-loopback IPv4 address, whether any network is connected, and what kind of
 * connection is active. getMacAddress tries three sources in turn: the Wi-Fi connection info, then
 * the interface named by a system property read through SystemUtils, then the sorted hardware
 * addresses of every interface. getMacByNetworkInterface turns the raw bytes into text for the
 * last two sources. getNewtworkStauts maps the active network's type and mobile subtype onto the
 * NET_TYPE_* codes, and getNetworkStautsStr turns those codes into labels. Several methods catch
 * failures and return null, false or a fixed default instead of throwing.
 */
package com.obravex.baseutil.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obravex.common.log.LiteLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * <pre>
 *     desc   : 网络连接状态判断的工具类
 * </pre>
 */
public class NetworkUtils {

    private final static String TAG = LiteLogger.makeLogTag(NetworkUtils.class);

    /**
     * Codes returned by getNewtworkStauts. Wi-Fi is 10, which keeps it apart from the mobile
     * generations 1 to 3. NET_TYPE_UNKNOW (-1) means there is no connected network or the subtype
     * is not mapped.
     */
    public final static int NET_TYPE_WIFI = 10;

    public final static int NET_TYPE_2G = 1;

    public final static int NET_TYPE_3G = 2;

    public final static int NET_TYPE_4G = 3;

    public final static int NET_TYPE_UNKNOW = -1;

    /**
     * Interface name that getEthMacAddress looks up.
     */
    public final static String ETH_NAME = "eth0";

    public static final String DEF_NETWORK_REACHABLE_TEST_HOST =  "www.alipay.com"; //是否能ping通的测试地址

    /**
     * A static value shared by every caller of the two accessors. It is null until
     * setNetworkAvaiableTestHost is called.
     */
    private static String mNetworkAvailableTestHost; //是否能ping通的测试地址

    public static String getNetworkAvaiableTestHost() {
        return mNetworkAvailableTestHost;
    }

    public static void setNetworkAvaiableTestHost(String host) {
        mNetworkAvailableTestHost = host;
    }

    /**
     * getMacAddress treats this value as if a source gave no answer. It also returns it as the
     * final default when no source yields anything.
     */
    private static final String EMPTY_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * 获取主要的MAC地址。如果是支持WiFi的，优先尝试获取wifi mac地址，失败了再尝试其他的，都失败了返回一个默认的MAC地址
     *
     * @param context 上下文
     * @return 手机的MAC地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(@NonNull Context context) {
        // Each later source is tried only when the earlier ones left the value empty or equal to
        // the placeholder, so the first real address wins.
        String macAddress = null;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        // WifiInfo may only return this placeholder address
        if (TextUtils.isEmpty(macAddress) || EMPTY_MAC_ADDRESS.equals(macAddress)) {
            macAddress = getMacVirWlanInterface();
        }
        if (TextUtils.isEmpty(macAddress) || EMPTY_MAC_ADDRESS.equals(macAddress)) {
            macAddress = getMacVirJavaInterface();
        }
        // Only emptiness is checked at this point. If the last source itself returned the
        // placeholder, that value is kept and returned.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = EMPTY_MAC_ADDRESS;
        }
        return macAddress;
    }

    /**
     * 获取eth0网卡的MAC地址
     */
    public static String getEthMacAddress() {
        // Returns null when no interface is named eth0, when that interface has no hardware
        // address, or when the lookup throws.
        String result = null;
        try {
            NetworkInterface NIC = NetworkInterface.getByName(ETH_NAME);
            if (NIC != null) {
                result = getMacByNetworkInterface(NIC);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过系统属性wifi.interface指定的网卡(默认wlan0)获取MAC地址
     *
     * @return 手机的MAC地址
     */
    private static String getMacVirWlanInterface() {
        String result = null;
        try {
            // The property names the Wi-Fi interface, and wlan0 is used when the property is
            // unset. If getByName finds nothing it returns null, and getMacByNetworkInterface
            // turns that into a null result.
            String wlan = SystemUtils.getSystemProperties("wifi.interface", "wlan0");
            NetworkInterface NIC = NetworkInterface.getByName(wlan);
            result = getMacByNetworkInterface(NIC);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 遍历所有网卡，取排序后的第一个MAC地址.
     *
     * @return MAC网卡地址
     */
    private static String getMacVirJavaInterface() {
        String strMac = null;
        try {
            // The list is sorted, so index 0 holds the smallest address in string order. For
            // example, between 0A:11:22:33:44:55 and 02:11:22:33:44:55 the second is chosen,
            // whatever order the interfaces were listed in.
            ArrayList<String> macAdrs = getMacAddressList();
            if (macAdrs.isEmpty()) {
                return null;
            }
            strMac = macAdrs.get(0);
            return strMac;
        } catch (SocketException ex) {
            LiteLogger.e(TAG, "getMacVirJavaInterface Failed ", ex);
            ex.printStackTrace();
        }
        return strMac;
    }

    @NonNull
    private static ArrayList<String> getMacAddressList() throws SocketException {
        // Collections.list copies the enumeration into a list. Interfaces that report no hardware
        // address give null or an empty string, and those are skipped.
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        ArrayList<String> macAdrs = new ArrayList<String>();
        for (NetworkInterface intf : interfaces) {
            String mac = getMacByNetworkInterface(intf);
            if (!TextUtils.isEmpty(mac)) {
                macAdrs.add(mac);
            }
        }
        // This is plain string order. Because every field is two upper-case hex digits and digits
        // sort before A-F, string order matches the order of the bytes.
        Collections.sort(macAdrs);
        return macAdrs;
    }

    private static String getMacByNetworkInterface(NetworkInterface network) throws SocketException {
        String result = null;
        if (network != null) {
            // Each byte becomes two upper-case hex digits followed by a colon, so the bytes {0x02,
            // 0xAB} build "02:AB:" before the last colon is removed. A negative byte such as -1
            // prints as FF because Formatter treats byte values as unsigned for %X.
            byte[] macInfo = network.getHardwareAddress();
            if (macInfo != null) {
                StringBuilder buf = new StringBuilder();
                for (byte b : macInfo) {
                    buf.append(String.format("%02X:", b));
                }
                // An empty hardware address array leaves the buffer empty, so the result is null
                // rather than an empty string.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                    result = buf.toString();
                }
            }
        }
        return result;
    }

    /**
     * 测试指定的host是否能ping通
     *
     * @param host IP地址或者域名
     * @return 如果网络可连接
     */
    @WorkerThread
    public static boolean executePingCommand(String host) {
        // This blocks until the ping process exits, and waitFor has no timeout, so callers must
        // stay off the main thread. With -c 1 only one echo request is sent. Exit value 0 means a
        // reply came back; any other exit value, or an exception, gives false.
        boolean isSuccess = false;
        Runtime runtime = Runtime.getRuntime();
        try {
            // host is passed as a single argument so it cannot add options
            Process proc = runtime.exec(new String[]{"/system/bin/ping", "-c", "1", host});
            proc.waitFor();
            int exitValue = proc.exitValue();
            LiteLogger.e(TAG, "Ping host exitValue " + exitValue);
            if (exitValue == 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            LiteLogger.e(TAG, "executeCommand error " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * 取得当前手机的IP地址
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&&(inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // 忽略异常，返回null
        }

        return null;
    }

    /**
     * 检查当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network of any type reports CONNECTED, not only the active
        // one. A missing service, a null array or any exception gives false.
        ConnectivityManager info = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (info == null) {
            return false;
        }

        try {
            NetworkInfo[] nets = info.getAllNetworkInfo();
            if (nets == null) {
                return false;
            }

            for (int i = 0; i < nets.length; i++) {
                if (nets[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isWifiEnabled(Context mContext) {

        ConnectivityManager mgrConn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        TelephonyManager mgrTel = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Returns true if the active network is connected, or if the telephony network type reads
        // UMTS regardless of the connectivity state.
        return ((mgrConn.getActiveNetworkInfo() != null && mgrConn
                .getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel
                .getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);

    }

    public static boolean isWifi(Context inContext) {
        // This compares against the platform's ConnectivityManager.TYPE_WIFI, not NET_TYPE_WIFI;
        // the two constants are numbered differently.
        return getNetWorkType(inContext) == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetWorkType(Context inContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager) inContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns the platform TYPE_* value of the active network whether or not it is connected
        // yet. It returns -1 only when there is no active network at all.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null) {
            return activeNetInfo.getType();
        } else {
            return -1;
        }

    }

    public static boolean is3G(Context inContext) {
        return getNetWorkType(inContext) == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 获取网络状态
     *
     * @param inContext 上下文context
     * @return 网络状态.
     * @see #NET_TYPE_UNKNOW
     * @see #NET_TYPE_WIFI
     * @see #NET_TYPE_2G
     * @see #NET_TYPE_3G
     * @see #NET_TYPE_4G
     */
    public static int getNewtworkStauts(Context inContext) {
        // Starting at unknown means a missing or disconnected active network falls straight
        // through to -1.
        int iNetType = NET_TYPE_UNKNOW;
        ConnectivityManager connectivityManager = (ConnectivityManager) inContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                iNetType = NET_TYPE_WIFI;
            } else {
                // Every type other than Wi-Fi is classified by its mobile subtype, grouped by
                // generation. For example, a connected NETWORK_TYPE_HSPAP gives NET_TYPE_3G and
                // LTE gives NET_TYPE_4G. A subtype outside these lists, such as
                // NETWORK_TYPE_UNKNOWN (0), gives unknown.
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        iNetType = NET_TYPE_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        iNetType = NET_TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        iNetType = NET_TYPE_4G;
                        break;
                    default:
                        iNetType = NET_TYPE_UNKNOW;
                }
            }
        }
        return iNetType;
    }

    /**
     * 获取网络状态
     *
     * @param context 上下文context
     * @return 网络状态.
     * @see #NET_TYPE_UNKNOW
     * @see #NET_TYPE_WIFI
     * @see #NET_TYPE_2G
     * @see #NET_TYPE_3G
     * @see #NET_TYPE_4G
     */
    public static String getNetworkStautsStr(Context context) {

        String netStr;
        int netType = getNewtworkStauts(context);

        // Any code other than the four known ones, including NET_TYPE_UNKNOW, maps to "NONE".
        switch (netType) {
            case NET_TYPE_WIFI:
                netStr = "WiFi";
                break;
            case NET_TYPE_4G:
                netStr = "4G";
                break;
            case NET_TYPE_3G:
                netStr = "3G";
                break;
            case NET_TYPE_2G:
                netStr = "2G";
                break;
            default:
                netStr = "NONE";
                break;
        }
        return netStr;
    }
}
