/*
 * Collects device facts once into a process-wide singleton. It records the build model, brand and
 * OS release, the screen size in pixels and a caller-supplied id. If READ_PHONE_STATE is granted,
 * it also records IMEI, IMSI and operator name. init always replaces the instance; when init has
 * not run, getInstance creates one lazily from Platform's context with a null id. All values are
 * captured at construction, and the getters only return them.
 */
package com.obravex.baseutil.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obravex.baseutil.Platform;
import com.obravex.common.log.LiteLogger;

public class DeviceInfo {

    private static final String LOG_TAG = LiteLogger.makeLogTag(DeviceInfo.class);

    private static DeviceInfo sInstance = null;

    private String operatorName;
    private String model = null;

    private String brand = null;
    private String osVersion;

    private String imei = null;

    private String imsi = null;
    private String deviceId = "";

    private int screenWidth;
    private int screenHeight;

    /**
     * The init steps are independent of each other; phone state goes last and leaves imei, imsi
     * and operatorName null when the permission is missing.
     */
    private DeviceInfo(Context aContext, String utdId) {
        initTelephonyInfo(aContext);
        initDisplayInfo(aContext);
        initChannelInfo(utdId);
        initPhoneState(aContext);
    }

    private void initChannelInfo(String utdid) {
        // Overwrites the "" default, so the id becomes null when the instance was created through
        // getInstance.
        deviceId = utdid;
    }

    private void initDisplayInfo(Context aContext) {
        // Pixel size of the display as reported for this context when the instance is built; later
        // rotation or configuration changes are not reflected.
        DisplayMetrics dm = aContext.getResources().getDisplayMetrics();

        float screenWidthF = dm.widthPixels;
        float screenHeightF = dm.heightPixels;

        setScreen(Math.round(screenWidthF), Math.round(screenHeightF));
    }


    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public void initPhoneState(Context aContext) {
        // Checked at runtime because the annotation alone does not grant the permission; calling
        // this again later re-reads the values, for example after the user grants it.
        if (ContextCompat.checkSelfPermission(aContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager localTelephonyManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
            setIMEI(localTelephonyManager.getDeviceId());
            setIMSI(localTelephonyManager.getSubscriberId());
            operatorName = localTelephonyManager.getNetworkOperatorName();
        }
    }

    private void initTelephonyInfo(Context aContext) {
        model = Build.MODEL;// 设备型号
        brand = Build.BRAND;//硬件制造商
        osVersion = Build.VERSION.RELEASE;//系统版本
    }


    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            Context context = Platform.getContext();
            // Lazy creation needs Platform's context; without it the call throws instead of
            // returning null.
            if (context == null) throw new IllegalArgumentException("You should first init DeviceInfo in application first!");
            init(context, null);
        }

        return sInstance;
    }

    /**
     * Init.
     */
    public static void init(Context aContext, String utdId) {
        // Each call builds a fresh instance, discarding values read earlier.
        sInstance = new DeviceInfo(aContext, utdId);
    }

    /**
     * Gets imei.
     *
     * @return the imei
     */
    public String getIMEI() {
        return imei;
    }

    /**
     * Gets imsi.
     *
     * @return the imsi
     */
    public String getIMSI() {
        return imsi;
    }

    /**
     * Gets model.
     *
     * @return the model
     */
    public String getModel() {
        return model;
    }

    private void setScreen(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Gets screen height.
     *
     * @return the screen height
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Gets screen width.
     *
     * @return the screen width
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public String getDeviceId() {
        return deviceId;
    }

    // pads or truncates to exactly 15 characters
    private void setIMEI(String imei) {
        // Example: "12345" becomes "12345123456789012345", whose first 15 characters are
        // "123451234567890"; a 17-character value keeps only its first 15. A null value stays
        // null.
        this.imei = imei != null ? (imei + "123456789012345").substring(0, 15) : imei;
    }

    private void setIMSI(String imsi) {
        // Same fixed 15-character rule as setIMEI, applied to the subscriber id; null stays null.
        this.imsi = imsi != null ? (imsi + "123456789012345").substring(0, 15) : imsi;
    }

    /**
     * Gets brand.
     *
     * @return the brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Gets os version.
     *
     * @return the os version
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Gets operator name.
     *
     * @return the operator name
     */
    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public String toString() {
        // Null fields, such as IMEI without the permission, are appended as the text "null".
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo
                .append("DeviceInfo:{")
                .append("Operator:")
                .append(operatorName)
                .append(" Brand:")
                .append(brand)
                .append(" Model:")
                .append(model)
                .append(" OsVersion:")
                .append(osVersion)
                .append(" IMEI:")
                .append(imei)
                .append(" IMSI:")
                .append(imsi)
                .append(" ScreenWidth:")
                .append(screenWidth)
                .append(" ScreenHeight:")
                .append(screenHeight)
                .append("}");

        return deviceInfo.toString();
    }
}
