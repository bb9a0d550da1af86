/*
 * Entry point kept as a lazily created singleton. init hands the app id and key to other
 * components and stores the OcrConfig that getOcrConfig returns, while getIService exposes the
 * CameraService singleton.
 */
package com.alibaba.icbu.ocr.sdk;

import android.content.Context;

import com.alibaba.icbu.ocr.sdk.ocean.OceanHelper;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;
import com.alibaba.icbu.ocr.sdk.service.CameraService;

/**
 * @description: ai-ocr
 **/

public class OcrSDK {
    private static OcrSDK ocrSDK=null;
    public static OcrSDK getInstance(){
        // The lock is taken only while the instance is still null, and the second check stops two
        // threads from both creating one.
        if(ocrSDK==null){
            synchronized (OcrSDK.class){
                if(ocrSDK==null){
                    ocrSDK=new OcrSDK();
                }
            }
        }
        return ocrSDK;
    }
    private OcrConfig mConfig;

    public void init(Context context, boolean isDebug , String appID,long appkey, OcrConfig config) {
        AppSecuriry.initializer(context);
        OceanHelper.setOceanKey(String.valueOf(appkey));
        AppSecuriry.getInstance().setAuthCode(appID);
        mConfig=config;
    }

    /**
     * Without an app id, the full init gets null and passes it on to setAuthCode.
     */
    public void init(Context context, boolean isDebug,long appkey, OcrConfig config) {
     init(context,isDebug,null,appkey,config);
    }

    public CameraService getIService() {
        CameraService cameraService = CameraService.getInstance();
        return cameraService;
    }

    public OcrConfig getOcrConfig() {
        // If init never ran or was given null, a default config is built and kept, so later calls
        // return that same object.
        if(mConfig==null){
            mConfig= OcrConfig.build();
        }
        return mConfig;
    }
}
