package com.alibaba.intl.android.network.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络层的 https / spdy 开关。SPDY 通道与图片 SPDY 关闭，证书校验失败时拦截连接，
 * 不强制把 http 地址改为 https（白名单为空）。
 */
public class NetHttpsConfigUtil {

    /**
     * 本应用自己的域名；统计时不在其中的域名记为 "ad-"。
     */
    public static final Set<String> aliDomainSet = new HashSet<String>();

    private static final ArrayList<String> sHttpsWhiteList = new ArrayList<String>();

    public static boolean isEnableHttps() {
        return false;
    }

    public static ArrayList<String> getHttpsWhiteList() {
        return sHttpsWhiteList;
    }

    public static boolean isEnableSpdy() {
        return false;
    }

    public static boolean isEnablePictureSpdy() {
        return false;
    }

    public static boolean supportSpdy(URL url) {
        return isEnableSpdy() && url != null && aliDomainSet.contains(url.getHost());
    }

    public static boolean isBlockCertInApp() {
        return true;
    }
}
