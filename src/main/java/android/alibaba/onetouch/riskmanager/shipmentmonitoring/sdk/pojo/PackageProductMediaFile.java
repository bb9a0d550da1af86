/*
 * Serializable holder pairing a product name with its brand picture and product picture captures.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class PackageProductMediaFile implements Serializable{
    public String productName;
    public MediaFileCapture brandPicture;
    public MediaFileCapture productPicture;
}
