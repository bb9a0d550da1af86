/*
 * Runs an AMap location client for as long as the activity is in the foreground. onResume starts
 * locating when isResumeLocate allows it, and onPause stops and destroys the client. Because of
 * this, each resume builds a fresh client with high-accuracy mode, address lookup and the current
 * once-or-continuous flag. isLocateEnd records whether a stop has happened since the last start,
 * and onLocationChanged checks it. A separate GPS path checks the GPS provider and offers a dialog
 * that opens the system location settings with request code 1200. When that screen returns, it
 * logs whether GPS is now on.
 */
package com.ali.crm.base.plugin.locate.amap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.common.platform.util.Logger;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 地图	 定位Activity
 */
public class BaseLocateActivity extends BaseActivity implements AMapLocationListener {

    private static final String TAG = BaseLocateActivity.class.getSimpleName();

    /**
     * 定位相关参数
     */
    public AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * False between doLocateStart and doLocateEnd and true after a stop, so onLocationChanged can
     * ignore fixes that arrive after locating ended.
     */
    private boolean isLocateEnd = false;
    /**
     * Defaults to a single fix per start; false asks the client for continuous updates.
     */
    private boolean isOnceLocate = true;

    /**
     * The flag is read only when doLocateStart builds a new client, so it takes effect on the next
     * start after a stop, not on a running client.
     */
    public void setOnceLocate(boolean onceLocate) {
        isOnceLocate = onceLocate;
    }

    /**
     * Subclasses can return false to stop onResume from starting location automatically.
     */
    protected boolean isResumeLocate() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isResumeLocate()) {
            doLocateStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the client here so no location work continues while the activity is paused; the
        // next onResume builds a new one.
        doLocateEnd();
    }

    protected void doLocateStart() {
        // The client and option are created only when null, and doLocateEnd nulls both, so every
        // start after a stop rebuilds them with the current isOnceLocate.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);

            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            mLocationOption.setOnceLocation(isOnceLocate);
            mLocationOption.setNeedAddress(true);

            mLocationClient.setLocationOption(mLocationOption);
        }

        // Cleared before starting so fixes from this run pass the check in onLocationChanged.
        isLocateEnd = false;
        try {
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void doLocateEnd() {
        // With no client this only sets the flag, so calling it twice in a row does nothing more
        // the second time.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // The client is destroyed and the reference dropped, so it must never be restarted;
            // doLocateStart makes a new one.
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
        isLocateEnd = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "requestCode = " + requestCode + "resultCode=" + resultCode);
        switch (requestCode) {
            // 1200 matches the request code used in askOpenGps; the result code is ignored and the
            // GPS state is read again from LocationManager.
            case 1200: // 设置完GPS后会回调的
                Logger.i(TAG, "设置结果出来了，将检测结果为");
                if (isGpsOpend()) {
                    Logger.i(TAG, "打开了");
                    Logger.i(TAG, "将要使用GPS定位");
                } else {
                    Logger.i(TAG, "未打开");
                    Logger.i(TAG, "将要使用WIFI定位");
                }
                break;
            default:
                break;
        }
    }

    // 询问是否要打开gps并用GPS定位
    protected void askGpsAndLocate() {
        // When GPS is already on this only logs; the dialog appears only when it is off.
        if (isGpsOpend()) {
            Logger.i(TAG, "GPS打开了，使用GPS定位");
        } else {
            Logger.i(TAG, "GPS未打开，询问是否打开");
            askOpenGps();
        }
    }

    // 跳转到设置
    private void askOpenGps() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        adb.setTitle(getString(R.string.map_tip));
        adb.setMessage(getString(R.string.map_not_open_gps));
        adb.setPositiveButton(getString(R.string.work_tab_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.i(TAG, "询问结果是 ‘是’，要进入设置界面了，然后等待设置结果");
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen reports back through onActivityResult under request code
                // 1200.
                startActivityForResult(intent, 1200);
            }
        });

        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.i(TAG, "询问结果是 ‘取消’ 将直接进入混合定位");
            }
        });

        adb.show();
    }

    // 判断GPS是否打开
    private boolean isGpsOpend() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so network location being on still counts as off here.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (!isLocateEnd) {

        }
    }

	/**
	 * Returns null before the first start and after every doLocateEnd.
	 */
	public AMapLocationClientOption getmLocationOption() {
		return mLocationOption;
	}
}
