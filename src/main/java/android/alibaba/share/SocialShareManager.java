package android.alibaba.share;

import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * 把分享内容交给手机上接收分享(ACTION_SEND)的应用，并统计分享的去向与结果。
 */
public class SocialShareManager {

    public static final int REQUEST_CODE_SHARE = 0x5a1;

    private final String mPageName;

    private String mSharingPackage;

    SocialShareManager(String pageName) {
        mPageName = pageName;
    }

    /**
     * 能接收该内容的应用
     */
    List<ResolveInfo> queryShareTargets(Context context, SocialShareContent content) {
        return context.getPackageManager().queryIntentActivities(buildShareIntent(context, content), 0);
    }

    /**
     * 带图片时分享图片与链接，否则只分享链接。图片通过 FileProvider 交出；未声明 FileProvider 时只分享链接。
     */
    Intent buildShareIntent(Context context, SocialShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (content == null) {
            return intent;
        }
        if (!TextUtils.isEmpty(content.getContentUrl())) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl());
        }
        if (!TextUtils.isEmpty(content.getImagePath()) && new File(content.getImagePath()).exists()) {
            try {
                Uri uri = FileProvider.getUriForFile(context,
                        SupportManager.getSupportModuleOptions().getFileProvider(context),
                        new File(content.getImagePath()));
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * 交给选中的应用分享
     */
    void share(Activity activity, SocialShareContent content, ActivityInfo target) {
        Intent intent = buildShareIntent(activity, content);
        intent.setClassName(target.packageName, target.name);
        mSharingPackage = target.packageName;
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageName, "Share", "target=" + target.packageName, 0);
        activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    /**
     * 宿主页面的 onActivityResult 须转到这里，分享应用返回后统计结果。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || mSharingPackage == null) {
            return;
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageName,
                resultCode == Activity.RESULT_OK ? "Share_Success" : "Share_Back",
                "target=" + mSharingPackage, 0);
        mSharingPackage = null;
    }
}
