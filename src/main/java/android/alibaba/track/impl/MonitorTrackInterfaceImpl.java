/*
 * Turns network outcomes into custom tracking events. sendApiClient and sendLocalException each
 * build a TrackMap of request fields and pass it to sendCustomEvent. sendCustomEvent adds the
 * business name and forwards the map to the BusinessTrackInterface singleton under one shared
 * event id. Exceptions are printed and swallowed, so callers never see a failure and the event is
 * simply not sent.
 */
package android.alibaba.track.impl;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 参数监控实现类.
 */
public class MonitorTrackInterfaceImpl extends MonitorTrackInterface {
    private final String MONITOR_TRACK = "businessCommitEvent";
    private final String MONITOR_TRACK_CUSTOM_LABEL = "businessName";
    private final String API_CLIENT = "apiClient";

    @Override
    public void init(Application application) {
        
    }

    @Override
    public void sendApiClient(String rpUrl, int httpStatus, String message) {

        try {

            TrackMap trackMap = new TrackMap();
            trackMap.addMap("rpUrl", rpUrl);
            trackMap.addMap("httpStatus", String.valueOf(httpStatus));

            // The body is parsed as JSON only when it is non-empty; a body that is not valid JSON
            // throws here, lands in the catch, and no event is sent.
            JSONObject json = null;
            if (!TextUtils.isEmpty(message)) {
                json = new JSONObject(message);
               if (json.has("responseId"))
                    trackMap.addMap("rpId", json.getString("responseId"));
            }
            
            if(null != json){
                
                // Several key spellings all map onto rpCode (and two onto rpErrMsg); if a body
                // carries more than one, the addMap for the later check runs last.
                if (json.has("responseCode"))
                    trackMap.addMap("rpCode", json.getString("responseCode"));
                if (json.has("response_code"))
                    trackMap.addMap("rpCode", json.getString("response_code"));
                if (json.has("error_code"))
                    trackMap.addMap("rpCode", json.getString("error_code"));

                if (json.has("error_message"))
                    trackMap.addMap("rpErrMsg",json.getString("error_message"));
                if(json.has("errorMsg"))
                    trackMap.addMap("rpErrMsg", json.getString("errorMsg"));

            }
            
            sendCustomEvent(API_CLIENT, trackMap);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendLocalException(String rpUrl, int localErrCode, String localErrMsg) {

        try {
            TrackMap trackMap = new TrackMap();
            trackMap.addMap("rpUrl", rpUrl);
            // Fixed at "0", with the local code and message in their own keys, whereas
            // sendApiClient records the real status.
            trackMap.addMap("httpStatus", "0");
            trackMap.addMap("localErrCode", String.valueOf(localErrCode));
            trackMap.addMap("localErrMsg", localErrMsg);

            sendCustomEvent(API_CLIENT, trackMap);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clear() {

    }

    @Override
    public void sendCustomEvent(String businessName, TrackMap map) {
        // An empty or null business name drops the event with no output; a null map is replaced by
        // an empty one, so the label alone is still sent.
        if (!TextUtils.isEmpty(businessName)) {
            if (map == null) {
                map = new TrackMap();
            }
            try {
                map.put(MONITOR_TRACK_CUSTOM_LABEL, businessName);
                BusinessTrackInterface.getInstance().onCustomEvent(MONITOR_TRACK, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

 
}
