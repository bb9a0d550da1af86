/*
 * Static helpers that ask the Android platform about the running app: its process name and whether
 * it is the main one, manifest meta-data, free memory, version name and code, locale, whether it
 * is in the foreground, and the device id. Most read through the given Context, but
 * getCurrentProcessMemory uses the SourcingBase application context. The process name is worked
 * out once and cached in a static field, which ifMainProcess relies on. isAppOnForeground falls
 * back to isApplicationBroughtToBackgroundByTask when no process reports foreground importance.
 */
package android.alibaba.support.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.ut.device.UTDevice;

import java.util.List;
import java.util.Locale;

/**
 * APP基本的一些工具
 * 包括进程信息：主进程？子进程？；
 * 自定义AM -> METADATE
 * 系统可用内存
 * 版本信息 包括国家等信息
 * <p/>
 * 是否处于前台
 */
public class ApplicationUtil {

    private static final String UNKNOW_VERSION_CODE = "0";

    /**
     * Set by the first getCurrentProcessName call and never reset, so later calls ignore their
     * context.
     */
    private static String currentProcessName;

    public static boolean ifMainProcess(Context context) {
        // The main process runs under the package name, so a process such as "pkg:remote" does not
        // match.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * 获取ApplicationInfo的自定义字段
     */
    public static String readMetaInfo(Context context, String key) {
        String value = null;
        // 没有key不获取
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return value;
            }
            // Any meta-data type is turned into text with toString, so an integer entry 5 comes
            // back as "5"; a missing key gives null.
            Object o = appInfo.metaData.get(key);
            if (o != null) {
                value = appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获得系统可用内存
     */
    public static String getCurrentProcessMemory() {
        MemoryInfo mi = new MemoryInfo();
        ActivityManager activityManager = (ActivityManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is the memory free to the whole system. It is divided by 1048576 (1024 x 1024)
        // and truncated, so 1,610,612,736 bytes becomes "1536MB".
        long availableMegs = mi.availMem / 1048576L;
        String memo = String.valueOf(availableMegs) + "MB";
        return memo;
    }

    public static String getCurrentProcessName(Context context) {
        if (currentProcessName != null)
            return currentProcessName;
        // The package name stays as the result if the list is unavailable or no process matches
        // this pid.
        currentProcessName = context.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null && mActivityManager.getRunningAppProcesses() != null) {
            // Walks the whole list and keeps the last match.
            for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName;
                }
            }
        }
        return currentProcessName;
    }

    public static String getVersion(Context context) {
        String name;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to "0" here and in getVersionCode when the package can't be found.
            name = UNKNOW_VERSION_CODE;
        }
        return name;
    }

    public static String getVersionCode(Context context) {
        String name;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = String.valueOf(pi.versionCode);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            name = UNKNOW_VERSION_CODE;
        }
        return name;
    }

    public static int getVerCode(Context context) {
        // Returns -1 on any failure, unlike the "0" of getVersionCode.
        int verCode = -1;
        try {
            String pkName = context.getPackageName();
            verCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static String getLocaleCountryInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        Configuration config = ctx.getResources().getConfiguration();
        Locale local = config.locale;
        if (local == null) {
            return null;
        }
        String country = local.getCountry();
        // Lowercases the region code, so the locale en_US gives "us".
        return country.toLowerCase();
    }

    public static String getLocaleLanguage(Context ctx) {
        if (ctx == null) {
            return null;
        }
        try {
            Configuration config = ctx.getResources().getConfiguration();
            Locale local = config.locale;
            if (local == null) {
                // Defaults to "en" when the locale is missing or reading the configuration throws;
                // zh_CN gives "zh".
                return "en";
            }
            String country = local.getLanguage();
            return country.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "en";
    }


    /**
     * 栈顶Activity是否属于本应用
     */
    public static boolean isApplicationBroughtToBackgroundByTask(Context context) {
        boolean isTop = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task; the package of its top activity decides the answer.
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            RunningTaskInfo taskInfo = tasks.get(0);
            if (taskInfo != null) {
                ComponentName topActivity = taskInfo.topActivity;
                if (topActivity != null && topActivity.getPackageName().equals(context.getPackageName())) {
                    isTop = true;
                }
            }
        }
        return isTop;
    }

    /**
     * 是否处于前台，锁屏时返回false
     */
    public static boolean isAppOnForeground(Context context) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        String packageName = context.getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list or a locked screen returns false before any process is checked.
        if (appProcesses == null) {
            return result;
        }
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return result;
        }

        // Stays true only while no listed process, from any package, has foreground importance;
        // the first one clears it.
        boolean isspecial = true;
        for (RunningAppProcessInfo appProcess : appProcesses) {

            // A process named exactly as the package, with foreground or visible importance,
            // returns true at once. Other processes of this app, such as "pkg:push", never match
            // here.
            if (appProcess.processName.equals(packageName)
                    && (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return true;
            }

            boolean issimulator = isspecial && (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            if (issimulator) {
                isspecial = false;
            }
        }
        // 没有任何前台进程时，按任务栈顶判断
        if (isspecial) {
            // Reached only when no listed process was foreground; if another app held the
            // foreground, the result stays false.
            result = isApplicationBroughtToBackgroundByTask(context);
        }

        return result;
    }

    /**
     * Reads the device id from the UTDevice library with the application context.
     */
    public static String getDeviceId(Context context) {
        // utdid
        return UTDevice.getUtdid(context.getApplicationContext());
    }
}
