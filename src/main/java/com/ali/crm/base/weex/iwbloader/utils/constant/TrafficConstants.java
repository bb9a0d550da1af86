/*
 * Tags network traffic by source module and maps a raw int tag back to a module constant or to a
 * Chinese display label. TrafficModule stores one tag per constant. Its two static switches,
 * getReadableName and valueOf, repeat every tag value as a case. A new constant therefore needs a
 * matching case in both, or its tag reads as "未命名" and resolves to OTHERS. A static set groups the
 * five QAP-related tags for membership checks.
 */
package com.ali.crm.base.weex.iwbloader.utils.constant;

import java.util.HashSet;
import java.util.Set;

public class TrafficConstants {
    /**
     * Each constant gets its tag through the constructor. The tags are all distinct, so a tag
     * identifies at most one constant, which both switches rely on.
     */
    public enum TrafficModule {
        ALL(0x0), // 所有流量
        IMSocket(1465399808), // IM通道流量
        WXSDK_THREADPOOL_MGR(1465399809), // IM线程池
        WXSDK_HTTP_THREAD(1465399810), //IM http线程
        IM_VIDEOCHAT(1465433089), //音视频
        RAINBOW(1465399936), //通道
        QN_HTTP(1486487553), //千牛Http
        QN_IMAGE(1502281729), //千牛图片下载
        IM_IMAGE(1502281731), // IM千牛图片下载
        QAP_DOWNLOAD(1518403584), // QAP包下载
        QAP_TOP(1518469120), // QAP top的使用
        QAP_HTTP(1518534656), // QAP http的使用
        QAP_MTOP(1518600192), // QAP mtop的使用
        QN_QAP_IMAGE(1518665728), // QN QAP 通用图片下载
        QN_MTOP(1486553089), //千牛Mtop
        UC_WEBVIEW(1550516225), // UC内核
        DOWNLOAD_AD(1535180801), //下载广告图
        DOWNLOAD_APK(1535180802), //下载安装包
        DOWNLOAD_JSSDK(1535180803), //下载JSSDK内置打包
        DOWNLOAD_H5JS(1535180804), //下载H5内置js文件
        DOWNLOAD_QAPDEBUG(1535180805), //下载qap应用调试离线包
        DOWNLOAD_QNAUDIO(1535180806), //下载千牛语音
        DOWNLOAD_H5RES(1535180807), //下载h5缓存资源下载
        DOWNLOAD_OTHERS(1535180808), //下载其他
        /**
         * 0xFFFFFF01 is above Integer.MAX_VALUE, so as a Java int literal it is -255. That is why
         * both switches below match this constant with case -0xff.
         */
        DOWNLOAD_SYS(0xFFFFFF01), //下载通过系统

        TNET(1570373633), // TNET 流量
        /**
         * OTHERS is the fallback for valueOf. Its own tag has no case in either switch, so
         * valueOf(OTHERS.tag) still returns OTHERS through default, and getReadableName labels it
         * "未命名".
         */
        OTHERS(-84148995); // 未被标记的流量

        public int tag;

        TrafficModule(int tag) {
            this.tag = tag;
        }

        public int getValue() {
            return tag;
        }

        /**
         * Takes the raw int instead of a constant, so callers can label a tag without resolving it
         * first. ALL's tag 0 reads "总量", and a tag with no case, such as 12345, reads "未命名".
         * Labels are chosen per case and need not follow the enum names; for example,
         * WXSDK_THREADPOOL_MGR's tag reads "IM线程".
         */
        public static String getReadableName(int tag) {
            String result;
            switch (tag) {
                case 0x0:
                    result = "总量";
                    break;
                case 1465399808:
                    result = "IM通道";
                    break;
                case 1465399809:
                    result = "IM线程";
                    break;
                case 1465399810:
                    result = "IMhttp请求";
                    break;
                case 1465433089:
                    result = "音视频聊天";
                    break;
                case 1465399936:
                    result = "RAINBOW通道";
                    break;
                case 1486487553:
                    result = "千牛http请求";
                    break;
                case 1486553089:
                    result = "千牛Mtop请求";
                    break;
                case 1502281729:
                    result = "千牛图片下载";
                    break;
                case 1502281731:
                    result = "IM图片下载";
                    break;
                case 1518403584:
                    result = "QAP包下载";
                    break;
                case 1518469120:
                    result = "QAPTop请求";
                    break;
                case 1518534656:
                    result = "QAPHttp请求";
                    break;
                case 1518600192:
                    result = "QAPMtop请求";
                    break;
                case 1518665728:
                    result = "QAP图片下载";
                    break;
                case 1535180801:
                    result = "下载广告图";
                    break;
                case 1535180802:
                    result = "下载安装包";
                    break;
                case 1535180803:
                    result = "下载jssdk内置包";
                    break;
                case 1535180804:
                    result = "下载H5内置js文件";
                    break;
                case 1535180805:
                    result = "下载qap应用调试离线包";
                    break;
                case 1535180806:
                    result = "下载千牛语音";
                    break;
                case 1535180807:
                    result = "下载h5缓存资源下载";
                    break;
                case 1535180808:
                    result = "下载其他";
                    break;
                case 1550516225:
                    result = "UC内核";
                    break;
                // The same int as DOWNLOAD_SYS's 0xFFFFFF01.
                case -0xff:
                    result = "下载通过系统";
                    break;
                case 1570373633:
                    result = "TNET流量";
                    break;
                default:
                    result = "未命名";
                    break;
            }
            return result;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with an int lookup. It never returns null,
         * because any tag without a case falls to OTHERS, and that includes the separate TAG_OTHER
         * value. For example, valueOf(1518469120) gives QAP_TOP, while valueOf(1) gives OTHERS.
         */
        public static TrafficModule valueOf(int value) {
            TrafficModule result;
            switch (value) {
                case 0x0:
                    result = ALL;
                    break;
                case 1465399808:
                    result = IMSocket;
                    break;
                case 1465399809:
                    result = WXSDK_THREADPOOL_MGR;
                    break;
                case 1465399810:
                    result = WXSDK_HTTP_THREAD;
                    break;
                case 1465433089:
                    result = IM_VIDEOCHAT;
                    break;
                case 1465399936:
                    result = RAINBOW;
                    break;
                case 1486487553:
                    result = QN_HTTP;
                    break;
                case 1486553089:
                    result = QN_MTOP;
                    break;
                case 1502281729:
                    result = QN_IMAGE;
                    break;
                case 1502281731:
                    result = IM_IMAGE;
                    break;
                case 1518403584:
                    result = QAP_DOWNLOAD;
                    break;
                case 1518469120:
                    result = QAP_TOP;
                    break;
                case 1518534656:
                    result = QAP_HTTP;
                    break;
                case 1518600192:
                    result = QAP_MTOP;
                    break;
                case 1518665728:
                    result = QN_QAP_IMAGE;
                    break;
                case 1535180801:
                    result = DOWNLOAD_AD;
                    break;
                case 1535180802:
                    result = DOWNLOAD_APK;
                    break;
                case 1535180803:
                    result = DOWNLOAD_JSSDK;
                    break;
                case 1535180804:
                    result = DOWNLOAD_H5JS;
                    break;
                case 1535180805:
                    result = DOWNLOAD_QAPDEBUG;
                    break;
                case 1535180806:
                    result = DOWNLOAD_QNAUDIO;
                    break;
                case 1535180807:
                    result = DOWNLOAD_H5RES;
                    break;
                case 1535180808:
                    result = DOWNLOAD_OTHERS;
                    break;
                case 1550516225:
                    result = UC_WEBVIEW;
                    break;
                // Matches DOWNLOAD_SYS by its -255 int value, as in getReadableName.
                case -0xff:
                    result = DOWNLOAD_SYS;
                    break;
                case 1570373633:
                    result = TNET;
                    break;
                default:
                    result = OTHERS;
            }

            return result;
        }
    }

    /**
     * 自定义统计流量标记
     */
    public static int TAG_OTHER = -352584451;

    /**
     * Filled once by the static block when the class loads, with the tags of QAP_DOWNLOAD,
     * QAP_TOP, QAP_HTTP, QAP_MTOP and QN_QAP_IMAGE as boxed Integers. A contains(tag) call tells
     * whether a tag belongs to that group. The numbers are written out here instead of being read
     * through getValue, so if one of those enum tags changes, it must be changed here as well.
     */
    public static Set<Integer> sNetworkTrafficGroupSet = new HashSet<Integer>();

    static {
          /* QAP相关流量分组 */
        sNetworkTrafficGroupSet.add(1518403584);
        sNetworkTrafficGroupSet.add(1518469120);
        sNetworkTrafficGroupSet.add(1518534656);
        sNetworkTrafficGroupSet.add(1518600192);
        sNetworkTrafficGroupSet.add(1518665728);
    }
}
