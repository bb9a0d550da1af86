// Stand-in for the WindVane hybrid container SDK, which no registry serves: the app's identity
// handed to the container at set-up.
package android.taobao.windvane.config;

public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
    public String deviceId;
    public String[] ucsdkappkeySec;
}
