package com.obravex.permission.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 承载权限检查的页面
 */
public interface CheckParentView {
    FragmentManager getCurFragmentManager();

    PermissionRequest getCurRequest();

    FragmentActivity getActivityContext();

    boolean isFinishing();
}
