/*
 * Holds three MediaFileCapture fields, for container, lock and plate number pictures, as one
 * Serializable object.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class PackageFinishMediaFile implements Serializable{

    public MediaFileCapture containerNumberPicture;
    public MediaFileCapture lockNumberPicture;
    public MediaFileCapture plateNumberPicture;

}
