/*
 * Gathers network facts: a MAC address found through a chain of fallbacks, the first non-loopback
 * IPv4 address, connectivity checks, a blocking one-packet ping, and the active network's class
 * mapped to NET_TYPE codes and their labels. Each method reads system services from the Context
 * passed in and keeps no state. The one exception is the test host, which
 * setNetworkAvaiableTestHost stores for its getter.
 */
package com.obravex.alilang.login.utils;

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

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {

    public final static String DEF_NETWORK_REACHABLE_TEST_HOST = "www.alipay.com";

    /**
     * Returns null until a host has been set with setNetworkAvaiableTestHost.
     */
    public static String getNetworkAvaiableTestHost() {
        return mNetworkAvailableTestHost;
    }

    public static void setNetworkAvaiableTestHost(String networkAvaiableTestHost) {
        mNetworkAvailableTestHost = networkAvaiableTestHost;
    }

    private static String mNetworkAvailableTestHost = null;

    //2g网络
    public static final int NET_TYPE_2G = 1;
    //3g网络
    public static final int NET_TYPE_3G = 2;
    //4g网络
    public static final int NET_TYPE_4G = 3;
    //wifi网络
    public static final int NET_TYPE_WIFI = 10;
    //未知网络
    public static final int NET_TYPE_UNKNOW = -1;

    /**
     * getMacAddress treats a MAC equal to this value like an empty one, and also returns it when
     * no source yields an address.
     */
    private static final String EMPTY_MAC_ADDRESS = "02:00:00:00:00:00";

    private static final String TAG = LogUtils.makeLogTag(NetworkUtils.class);


    /**
     * 获取手机物理地址 hardware address
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(@NonNull Context context) {
        // Tries sources in order: the connected WifiInfo, then the interface named by the
        // wifi.interface system property (default wlan0), then the smallest address across all
        // interfaces. The placeholder is returned when every step gives nothing.
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiMan.getConnectionInfo();
        // getConnectionInfo may return null, in which case the lookup moves on to the interface
        // steps.
        String mac = wInfo == null ? null : wInfo.getMacAddress();

        // The same empty-or-placeholder test guards each fallback, so a real address from an
        // earlier source is kept.
        if (TextUtils.isEmpty(mac) || EMPTY_MAC_ADDRESS.equals(mac)) {
            mac = getMacVirWlanInterface();
        }
        if (TextUtils.isEmpty(mac) || EMPTY_MAC_ADDRESS.equals(mac)) {
            mac = getMacVirJavaInterface();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = EMPTY_MAC_ADDRESS;
        }

        return mac;
    }


    /**
     * 通过androidapi 虚拟一个wlan 接口拿MAC地址
     */
    private static String getMacVirWlanInterface() {
        // A SocketException is printed and gives null, so getMacAddress falls through to the next
        // source.
        String mac = null;
        try {
            mac = getMacByNetworkInterface(
                    NetworkInterface
                            .getByName(SystemProperties.get("wifi.interface", "wlan0")));
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 通过jdk 遍历所有的接口，拿到mac
     */
    private static String getMacVirJavaInterface() {
        String mac = null;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            ArrayList<String> macAdrs = new ArrayList<String>();
            for (NetworkInterface nif : all) {
                String strMac = getMacByNetworkInterface(nif);
                if (!TextUtils.isEmpty(strMac)) {
                    macAdrs.add(strMac);
                }
            }
            // Addresses are sorted as strings and the first is taken, so the result does not
            // depend on interface enumeration order; for example "3C:..." and "0A:..." give
            // "0A:...".
            Collections.sort(macAdrs);
            if (macAdrs.isEmpty()) {
                mac = null;
            } else {
                mac = macAdrs.get(0);
            }
        } catch (SocketException ex) {
            mac = null;
            LogUtils.e(TAG, "getMacVirJavaInterface Failed ", ex);
            ex.printStackTrace();
        }
        return mac;
    }

    /**
     * 通过接口拿到mac地址
     */
    private static String getMacByNetworkInterface(NetworkInterface nif) throws SocketException {
        // Returns null for a null interface and for a missing or empty hardware address.
        if (nif != null) {
            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                return null;
            }

            StringBuilder buf = new StringBuilder();
            for (byte b : macBytes) {
                // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                // printed unsigned (-1 as FF). The trailing colon is removed below, so {0x0A,
                // 0x1B} gives "0A:1B".
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * 执行 ping 命令，请在异步线程中调用
     */
    @WorkerThread
    public static boolean executePingCommand(String host) {
        // Runs ping with one packet and blocks until it exits; only exit code 0 counts as success,
        // and any exception, including interruption, returns false.
        boolean isSuccess = false;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process proc = runtime.exec("/system/bin/ping -c 1 " + host);
            proc.waitFor();
            int exitValue = proc.exitValue();
            LogUtils.e(TAG, "Ping host exitValue " + exitValue);
            if (exitValue == 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "executeCommand error " + e.getMessage());
        }
        return isSuccess;
    }


    public static String getIpAddress() {
        try {
            // Scans interfaces and their addresses in enumeration order and returns the first IPv4
            // address that is not loopback. IPv6 addresses are skipped, and null comes back when
            // none is found or enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // True as soon as any network the system reports is in CONNECTED state, not only the
            // active one.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager mgrConn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mgrTel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // True when the active network, of any type, is connected, or when the telephony network
        // type is UMTS.
        return ((mgrConn.getActiveNetworkInfo() != null && mgrConn
                .getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel
                .getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
    }

    /**
     * 判断当前是否是wifi网络
     */
    public static boolean isWifi(Context context) {
        return getNetWorkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取网络类型
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns the ConnectivityManager type of the active network, or -1 when there is none;
        // isWifi compares this with TYPE_WIFI.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        }
        return -1;
    }

    /**
     * 判断当前是否是3G网络
     */
    public static boolean is3G(Context context) {
        return getNetWorkType(context) == ConnectivityManager.TYPE_MOBILE;
    }


    /**
     * 获取当前的网络状态 ：没有网络-1：WIFI网络10：2G网络1：3G网络2：4G网络3
     */
    public static int getNewtworkStauts(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected active network is classified: Wi-Fi gives NET_TYPE_WIFI, and a mobile
        // subtype is grouped into 2G, 3G or 4G. Anything else, including an unlisted subtype or no
        // connection, gives NET_TYPE_UNKNOW; for example NETWORK_TYPE_LTE returns 3 and
        // NETWORK_TYPE_HSPA returns 2.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() ==
                    ConnectivityManager.TYPE_WIFI) {
                return NET_TYPE_WIFI;
            } else {
                int subType = activeNetInfo.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NET_TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NET_TYPE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NET_TYPE_4G;
                }
            }
        }

        return NET_TYPE_UNKNOW;
    }


    public static String getNetworkStautsStr(Context context) {
        int newWorkStatus = getNewtworkStauts(context);
        String
                newWorkStatusStr;
        // NET_TYPE_UNKNOW and any unexpected code both map to "NONE".
        switch (newWorkStatus) {
            case NetworkUtils.NET_TYPE_UNKNOW:
                newWorkStatusStr = "NONE";
                break;
            case NetworkUtils.NET_TYPE_WIFI:
                newWorkStatusStr = "WIFI";
                break;
            case NetworkUtils.NET_TYPE_2G:
                newWorkStatusStr = "2G";
                break;
            case NetworkUtils.NET_TYPE_3G:
                newWorkStatusStr = "3G";
                break;
            case NetworkUtils.NET_TYPE_4G:
                newWorkStatusStr = "4G";
                break;
            default:
                newWorkStatusStr = "NONE";
                break;
        }

        return newWorkStatusStr;
    }
}
