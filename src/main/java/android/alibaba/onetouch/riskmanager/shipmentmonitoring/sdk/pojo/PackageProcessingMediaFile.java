/*
 * Serializable holder for three media captures: an all-products picture, a packaging video and a
 * start-of-packing picture.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class PackageProcessingMediaFile implements Serializable{
    public MediaFileCapture allProductPicture;
    public MediaFileCapture packageProcessingVideo;
    public MediaFileCapture startPackagePicture;
}
