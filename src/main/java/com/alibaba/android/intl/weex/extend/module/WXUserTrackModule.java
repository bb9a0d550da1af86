package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * Weex module "userTrack": a page's custom and click events go to business tracking.
 */
public class WXUserTrackModule extends WXModule {

    @JSMethod
    public void commitEvent(String eventId, Map<String, Object> params) {
        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        if (!TextUtils.isEmpty(eventId) && trackInterface != null) {
            trackInterface.onCustomEvent(eventId, toTrackMap(params));
        }
    }

    @JSMethod
    public void click(String pageName, String controlName, Map<String, Object> params) {
        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(controlName) && trackInterface != null) {
            trackInterface.onClickEvent(pageName, controlName, toTrackMap(params));
        }
    }

    private static TrackMap toTrackMap(Map<String, Object> params) {
        TrackMap trackMap = new TrackMap();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    trackMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return trackMap;
    }
}
