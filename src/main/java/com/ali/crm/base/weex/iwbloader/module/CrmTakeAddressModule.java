/*
 * Weex module that returns the device location to script code through LocationHelper. getLocation
 * creates the helper once with this module as listener, starts it, and stores the callback. The
 * helper then calls onLocationSuccess or onLocationFailed, which send either coordinates and
 * address or a mapped error code to the stored callback. Both handlers also log the outcome
 * through UTUtil under "TakeAddress". Because the helper and callback persist, a later request
 * reuses the helper and replaces the callback.
 */
package com.ali.crm.base.weex.iwbloader.module;

import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.track.base.model.TrackMap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ali.crm.base.util.UTUtil;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class CrmTakeAddressModule extends WXModule implements LocationHelper.OnLocationListener {

    private LocationHelper mLocationHelper;

    /**
     * Holds the most recent successful location result.
     */
    private LocationResult mLocationGpsPosition;

    /**
     * Callback of the latest getLocation call, and results are dropped while it is null. It is not
     * cleared after use, so any later fix or failure from the helper is also sent to it.
     */
    private JSCallback mLocationCallback;

    @JSMethod
    public void getLocation(String param, JSCallback locationCallback) {
        onCheckLocationStatus();
        mLocationCallback = locationCallback;
    }

    @Override
    public void onLocationSuccess(@NonNull LocationResult location) {
        mLocationGpsPosition = location;
        if (mLocationCallback != null) {
            Map<String, Object> resultResp = new HashMap<>();
            resultResp.put("longitude", location.getLongitude());
            resultResp.put("latitude", location.getLatitude());
            resultResp.put("address", location.getAddress());
            mLocationCallback.invoke(resultResp);

            TrackMap map = new TrackMap();
            map.put("isSuccess",String.valueOf(true));
            map.put("address",String.valueOf(true));
            map.put("address",location.getAddress());
            map.put("longitude",String.valueOf(location.getLongitude()));
            map.put("latitude",String.valueOf(location.getLatitude()));
            UTUtil.icbuCommit("TakeAddress",map);
        }

    }

    @Override
    public void onLocationFailed(@Nullable LocationError error) {
        // A null error is ignored, so the script gets no reply for that failure.
        if (error != null) {
            if (mLocationCallback != null) {
                JSONObject resultJson = new JSONObject();
                // Helper error codes are folded into module codes, defaulting to 10002. For
                // example, 1, 3, 5, 7, 8, 10 or 11 give 10004; 2 or 4 give 10003; 6 gives 10006;
                // 12 gives 10001; and any other code, such as 9, keeps 10002.
                int errorCode = 10002;
                switch (error.getErrorCode()) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                        errorCode = 10004;
                        break;
                    case 2:
                    case 4:
                        errorCode = 10003;
                        break;
                    case 6:
                        errorCode = 10006;
                        break;
                    case 12:
                        errorCode = 10001;
                        break;
                    default:
                        break;
                }
                // The mapped code is sent as a string, and tracking logs it next to the raw helper
                // code under gdCode.
                resultJson.put("errorCode", String.valueOf(errorCode));
                resultJson.put("errorMsg", error.getErrorInfo());
                mLocationCallback.invoke(resultJson);

                TrackMap map = new TrackMap();
                map.put("errorCode",String.valueOf(errorCode));
                map.put("gdCode",String.valueOf(error.getErrorCode()));
                map.put("errorMsg",String.valueOf(error.getErrorInfo()));
                map.put("isSuccess",String.valueOf(false));
                UTUtil.icbuCommit("TakeAddress",map);
            }
        }
    }

    private void onCheckLocationStatus() {
        // The helper is built once and reused on later calls, but start runs on every request.
        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(mWXSDKInstance.getContext(), "");
            mLocationHelper.setOnLocationListener(this);
        }
        mLocationHelper.start();
    }
}
