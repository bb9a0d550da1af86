/*
 * Static entry point for permission checks. initialize stores the application context that both
 * check methods need, and they throw IllegalArgumentException until it has run. checkPermission
 * hands the listener and permissions to the CheckControl singleton, and simpleCheckPermission
 * answers granted or not synchronously. The rationale factory methods pass straight through to
 * CheckControl and need no initialization.
 */
package com.obravex.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obravex.permission.listener.PermissionListener;
import com.obravex.permission.rationale.RationaleViewFactory;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.CheckService;

public class PermissionUtil {
    private static Context sAppContext;

    public static void initialize(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static void checkPermission(PermissionListener listener, String... permissions) {
        // Initialization is checked before the arguments, so an uninitialized call throws even
        // with a null listener; after that, a null listener or an empty permission list returns
        // silently with no callback.
        checkNotNull();
        if (listener == null || permissions == null || permissions.length == 0)
            return;
        CheckControl.get().startCheckIfNeeded(sAppContext, listener, permissions);
    }

    private static void checkNotNull() {
        if (sAppContext == null)
            throw new IllegalArgumentException("you need call PermissionUtil.initialize() first");
    }

    /**
     * 简单的判断是否有权限
     */
    public static boolean simpleCheckPermission(String permissionStr) {
        checkNotNull();
        return CheckService.checkSelfPermission(sAppContext, permissionStr) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Register a default rationale view factory.
     */
    public static void registDefaultRationaleViewFactory(RationaleViewFactory viewFactory) {
        CheckControl.get().registRationaleViewFactory(viewFactory);
    }

    /**
     * @return the registered rationale view factory
     */
    public static RationaleViewFactory getRationaleViewFactory() {
        return CheckControl.get().getRationaleViewFactory();
    }
}
