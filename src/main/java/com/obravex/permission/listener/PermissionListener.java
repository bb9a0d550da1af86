package com.obravex.permission.listener;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;

import java.util.List;

/**
 * 权限检查的监听器
 */
public interface PermissionListener {
    /**
     * 检查结束时回调已授予和被拒绝的权限
     */
    void onPermissionChecked(List<PermissonResult> grantedPermissions, List<PermissonResult> rejectedPermissions);

    /**
     * 需要展示权限理由时回调，通过callBack继续或中断检查
     */
    void onShouldShowRationale(String[] rationaleShownPermissions, RationaleCallBack callBack);
}
