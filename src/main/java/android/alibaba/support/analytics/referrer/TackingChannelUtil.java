/*
 * Derives and caches the app's tracking channel. initChannel settles the base channel, preferring
 * the cached value, then the manifest, then the unknown-channel constant. For the website channel
 * it may append a channel key parsed from the newest matching download file name.
 * addGoogleReferrerTacking extends the Play or unknown channel with the install referrer that
 * ReferrerReceiver wrote to the cache, which getWebsiteReferrer reads back. All state lives in
 * TrackModule's CacheService under fixed string keys shared with ReferrerReceiver.
 */
package android.alibaba.support.analytics.referrer;

import android.alibaba.support.channel.ChannelReader;
import android.alibaba.support.channel.impl.ManifestChannelReader;
import android.alibaba.track.base.service.CacheService;
import android.alibaba.track.impl.TrackModule;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Tacking channel
 *
 */
public class TackingChannelUtil {

    /**
     * 计算是否需要统计referrer
     *
     * @param localApkChannel
     * @return
     */
    public static String addGoogleReferrerTacking(Context context, String localApkChannel) {
        // Any other channel is returned unchanged; for these two, e.g. the play constant with a
        // cached referrer of a@b gives that constant followed by _ab.
        if (ApkChannelContants._PLAY_CHANNEL.equals(localApkChannel)
            || ApkChannelContants._UNKNOW_CHANNEL.equals(localApkChannel)) {
            String refrerWebsite = getWebsiteReferrer(context);
            if (!TextUtils.isEmpty(refrerWebsite)) {
                //去除referrer中的无效符号
                refrerWebsite = refrerWebsite.replaceAll("@", "");
                localApkChannel = localApkChannel + "_" + refrerWebsite;
            }
        }
        return localApkChannel;
    }

    /**
     * 获得referrer
     *
     * @param context
     * @return
     */
    public static String getWebsiteReferrer(Context context) {
        CacheService cacheService = TrackModule.getInstance().getCacheService();
        String refrerWebsite = cacheService.getCacheString(context, "_sp_referrer_key");
        return refrerWebsite;
    }

    /**
     * 初始化渠道号
     *
     * @param context
     */
    public static void initChannel(Context context) {
        ChannelReader channelMgr = new ManifestChannelReader(context);
        CacheService cacheService = TrackModule.getInstance().getCacheService();
        // The channel key is read here so the website branch below can tell whether a key was
        // already extracted on an earlier run.
        String cacheChannelKey = cacheService.getCacheString(context, "_sp_key_channel_key");
        String cacheChannel = cacheService.getCacheString(context, "_sp_key_channel");
        //优先使用缓存的渠道号，这个位置为了首次收集渠道号使用
        if (TextUtils.isEmpty(cacheChannel)) {
            // Only a run with no cached channel consults the manifest; the result, or the
            // fallback, is written back so later runs take the cached value.
            cacheChannel = channelMgr.getChannel();
            if (TextUtils.isEmpty(cacheChannel)) {
                cacheChannel = ApkChannelContants._UNKNOW_CHANNEL;
            }
            cacheService.putCacheString(
                context, "_sp_key_channel", cacheChannel);
        }
        //如果本地统计website包的渠道号为空，从sd卡中获得渠道号和channelkey
        if (ApkChannelContants._WEBSITE_CHANNEL.equals(cacheChannel)
            && TextUtils.isEmpty(cacheChannelKey)
            && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Scans the public Downloads directory for names starting with Alibaba_; list returns
            // null when the directory cannot be read, which the check below covers.
            File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator);
            String apkPath = null;
            long lastModify = 0;
            String[] apkPaths = f.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("Alibaba_");
                }
            });
            if (apkPaths != null && apkPaths.length > 0) {
                for (String apkPathStr : apkPaths) {
                    File tmpApk = new File(f + File.separator + apkPathStr);
                    long curfilelastModify = tmpApk.lastModified();
                    // The strict comparison keeps the first of equally new files, and a file
                    // reporting 0 (missing or unreadable) is never picked.
                    if (curfilelastModify > lastModify) {
                        lastModify = curfilelastModify;
                        apkPath = tmpApk.getName();
                    }
                }
                if (!TextUtils.isEmpty(apkPath)) {
                    int  ck_startIndex =  apkPath.indexOf("ck_");
                    int  ck_endIndex =apkPath.lastIndexOf("_vc");
                    // The key is the text between the first ck_ and the last _vc, e.g.
                    // Alibaba_ck_abc-123_vc45.apk gives abc-123. The channel becomes the website
                    // channel plus _abc-123, and because the key has a dash the affiliate entry is
                    // abc:123.
                    if(ck_startIndex!=-1&&ck_endIndex!=-1&&ck_endIndex>ck_startIndex){
                        cacheChannelKey = apkPath.substring(apkPath.indexOf("ck_") + 3, apkPath.lastIndexOf("_vc"));
                        cacheService.putCacheString(context, "_sp_key_channel_key", cacheChannelKey);
                        // Once the stored channel carries the key suffix it no longer equals the
                        // website constant, so later runs skip the scan.
                        cacheService.putCacheString(
                                context, "_sp_key_channel", cacheChannel + "_" + cacheChannelKey);
                        //获得affilcateId
                        int affiliateIdIndex = cacheChannelKey.indexOf("-");
                        if (affiliateIdIndex != -1) {
                            cacheService.putCacheString(
                                    context, "_sp_key_channel_affiliate_key", cacheChannelKey.replace("-", ":"));
                        }
                    }
                }
            }
        }

    }
}
