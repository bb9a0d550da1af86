/*
 * Wraps the support-library calls for reading, requesting and explaining runtime permissions. It
 * adds simpleCheckAll, which splits a permission list into granted and denied results and packs
 * them in a CheckAllResult. CheckControl uses that split to decide whether a dialog is needed at
 * all. PermissionCheckActivity uses it again to report results after the system dialog or a
 * rationale.
 */
package com.obravex.permission.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obravex.permission.PermissonResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查
 *
 */
public class CheckService {

    /**
     * 对于权限是否获取到了
     *
     * @param context    上下文
     * @param permission 需要检查的权限字段
     */
    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * 对于权限是否获取到了
     *
     * @param context    上下文
     * @param permission 需要检查的权限字段
     */
    public static boolean simpleCheck(Context context, String permission) {
        boolean result = false;
        int permissionCheckFlag = checkSelfPermission(context, permission);
        // Any value other than PERMISSION_GRANTED gives false.
        if (permissionCheckFlag == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * 弹出系统请求
     *
     * @param activity    宿主Activity
     * @param permissions 请求的权限
     * @param requestCode 请求码，请确保一次请求的请求码是同一值
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull final String[] permissions, final int requestCode) {
        // The outcome arrives later in the activity's onRequestPermissionsResult, carrying this
        // same requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 是否展示请求权限的理由
     *
     * @param activity   宿主Activity
     * @param permission 某一个权限
     */
    public static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 对于权限进行检查
     */
    public static CheckAllResult simpleCheckAll(Context context, String[] permissions) {
        List<PermissonResult> grantResult = new ArrayList<PermissonResult>();
        List<PermissonResult> deniedResult = new ArrayList<PermissonResult>();

        // Each list keeps the input order. For example, [A, B] with only B granted gives granted
        // [A] and denied [B]. An empty array gives two empty lists.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantResult.add(new PermissonResult(permission, true));
            } else {
                deniedResult.add(new PermissonResult(permission, false));
            }
        }

        return new CheckAllResult(grantResult, deniedResult);
    }

    public static class CheckAllResult {
        public List<PermissonResult> grantedRes;
        public List<PermissonResult> deniedRes;

        public CheckAllResult(List<PermissonResult> grantRes, List<PermissonResult> deniedRes) {
            // Null lists are replaced with empty ones, so callers can test isEmpty without null
            // checks.
            this.grantedRes = (null == grantRes ? new ArrayList<PermissonResult>() : grantRes);
            this.deniedRes = (null == deniedRes ? new ArrayList<PermissonResult>() : deniedRes);
        }
    }
}
