/*
 * Answers questions about device state: whether an app has a launch entry, whether a screen lock
 * is set, root status, the Bluetooth and location switches, and raw system properties. Properties
 * are read by reflection on android.os.SystemProperties through the two getSystemProperties
 * overloads. The OS-flag checks here build on those overloads, and so does NetworkUtils when it
 * looks up the Wi-Fi interface name. Screen-lock detection picks by SDK level between a public
 * keyguard API and a reflective call. Several checks catch failures and return a fixed default.
 */
package com.obravex.baseutil.utils;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.obravex.baseutil.Platform;
import com.obravex.common.log.Logger;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SystemUtils {
    private static final String TAG = "SystemUtils";
    
    /**
     *
     * 检测应用是否已经安装过 Intent.ACTION_MAIN的Action的Activity
     * @param context 上下文
     * @param packageName 包名
     * @return 返回true表示该应用已经安装
     */
    public static boolean checkAppIsInstalled(Context context, String packageName){
        // Here "installed" means the package manager returns a launch intent, so an app with no
        // launcher activity reports false. An empty or null name also gives false without any
        // lookup.
        boolean isInstalled = false;
        if(!TextUtils.isEmpty(packageName)){
            PackageManager pm = context.getPackageManager();
            try {
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                if (intent != null){
                    isInstalled = true;
                }
            } catch (Exception e) {
                // 查询可能被系统拦截并抛出异常
                Logger.e("common-utils", TAG, "install check execption " + e.getMessage());
            }
        }
        return isInstalled;
    }

    /**
     * 是否已经设置了手机/平板的图案锁屏
     *
     * @return true-表示已经设置
     */
    public static boolean isPhonePatternLocked() {
        boolean isLocked;
        // Before Android 6.0 the keyguard API has no isDeviceSecure, so the older path falls back
        // to reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isLocked = checkIsPatternLockedBeforeM();
        } else {
            isLocked = checkIsPatternLocked();
        }

        return isLocked;
    }

    // 6.0上允许获取KeyguardService
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean checkIsPatternLocked() {
        boolean islocked = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) Platform.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // isDeviceSecure is true for any PIN, pattern or password, not only a pattern. Any
            // exception leaves the result false.
            islocked = keyguardManager.isDeviceSecure();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return islocked;
    }

    /**
     * 通过反射调用LockPatternUtils.isSecure()获取是否设置了锁屏密码
     */
    private static boolean checkIsPatternLockedBeforeM() {
        // Starts at true, so if the reflective lookup or call fails, the device is reported as
        // locked.
        boolean islocked = true;
        try {
            Class<?> LockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = LockPatternUtilsCls.getConstructor(Context.class);
            constructor.setAccessible(true);
            // The internal class takes a Context in its constructor, and its public isSecure()
            // method is then invoked on that instance.
            Object lockPatternUtils = constructor.newInstance(Platform.getContext());
            Method method = LockPatternUtilsCls.getMethod("isSecure");
            Object result = method.invoke(lockPatternUtils);
            islocked = ((Boolean) result).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return islocked;
    }

    public static boolean isRooted() {
        boolean isRooted;

        try {
            // Any exception, including a root-detection component that is unavailable, reports the
            // device as not rooted.
            isRooted = SecurityGuardManager.getInstance(Platform.getContext()).getRootDetectComp().isRoot();
        } catch (Exception ex) {
            isRooted = false;
        }

        return isRooted;
    }

    public static boolean isAliyunos() {
        // The flag counts as set only when the property is exactly "1". An unset property reads
        // "0" and an unreadable one reads "", so both give false.
        String yunosStr = SystemUtils.getSystemProperties("persist.sys.yunosflag", "0");
        return "1".equals(yunosStr);
    }

    /**
     * 获取系统的属性设置
     *
     * @param key 属性名
     */
    public static String getSystemProperties(String key) {
        // Resolves get(String) on android.os.SystemProperties by reflection and returns its value.
        // If the class, the method or the call fails, the error is logged and "" is returned.
        String getMethod = "get";
        String ret = "";
        try {
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method method = SystemProperties.getMethod(getMethod, typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            Object retObject = method.invoke(SystemProperties.newInstance(), valueArgs);
            ret = (String) retObject;
        } catch (Exception e) {
            Logger.e("common-utils", TAG, "get() ERROR!!! Exception!", e);
        }
        return ret;
    }

    /**
     * 获取系统的属性设置
     *
     * @param key   属性名
     * @param def   默认值
     */
    public static String getSystemProperties(String key, String def) {
        // Uses the same reflective lookup but through get(String, String), so the platform
        // supplies def when the key is unset. An exception is logged and the call ends with the
        // value ret started with.
        String getMethod = "get";
        String ret = "";
        try {
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method method = SystemProperties.getMethod(getMethod, typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = key;
            valueArgs[1] = def;
            Object retObject = method.invoke(SystemProperties.newInstance(), valueArgs);
            ret = (String) retObject;
        } catch (Exception e) {
            Logger.e("common-utils", TAG, "get() ERROR!!! Exception!", e);
        }
        return ret;
    }

    public static boolean isBluetoothEnabled(){
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case counts as
        // disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 手机的定位服务是否打开
     */
    public static boolean isLocationEnabled(final Context context) {
        // From API 19 onward, the single LOCATION_MODE setting decides. On older releases location
        // counts as on when any provider is listed in LOCATION_PROVIDERS_ALLOWED, for example
        // "gps,network".
        boolean locationEnabled = true;
        try {
            if(Build.VERSION.SDK_INT >= 19){
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                locationEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);

            }else{
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                locationEnabled = !TextUtils.isEmpty(locationProviders);
            }

        } catch (Settings.SettingNotFoundException e) {
            // Only the API 19+ read can throw this, when the mode setting is missing, and that
            // case reports location as off.
            locationEnabled = false;
        }
        return locationEnabled;
    }

    /**
     * @return true是YunOS盒子，false不是YunOS盒子
     */
    public static boolean isYunOSTvSystem() {
        boolean isYuntv = false;

        // A non-empty value in either property marks the device. An unset key reads as "", so it
        // counts as not a box, and so does a failed read, which returns "" as well.
        String chipPlatform = getSystemProperties("ro.yunos.product.chip");
        if (!TextUtils.isEmpty(chipPlatform) || !TextUtils.isEmpty(getSystemProperties("ro.yunos.hardware"))) {
            isYuntv = true;
        }

        return isYuntv;
    }
}
