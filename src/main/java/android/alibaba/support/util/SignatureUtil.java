package android.alibaba.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名：取第一个签名证书的 MD5(小写十六进制)，两边同样算法，可直接比较
 */
public class SignatureUtil {

    /**
     * 安装包文件的签名，读不到时为 null
     */
    public static String getSignatureOfApk(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_SIGNATURES);
            return info == null ? null : toMd5(info.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前运行的应用的签名，读不到时为 null
     */
    public static String getCurrentAppSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return info == null ? null : toMd5(info.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toMd5(Signature[] signatures) throws Exception {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        byte[] bytes = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
