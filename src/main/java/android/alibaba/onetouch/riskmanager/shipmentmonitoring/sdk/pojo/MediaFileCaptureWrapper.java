/*
 * Represents one capture item inside a group as an AMediaFile subclass with an item name, a
 * required flag, a numeric id, a template description and a forge flag, exposed through
 * short-named getters and setters. Equality first requires AMediaFile equality and then compares
 * all five local fields, and hashing starts from the AMediaFile hash. Parcelling delegates to
 * AMediaFile in both directions, so only inherited state is carried across a parcel.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFileCaptureWrapper extends AMediaFile implements Parcelable {
    public String itemName;

    public boolean isNecessary;
    public long itemId;
    public String templateDesc;
    public boolean isForge;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MediaFileCaptureWrapper that = (MediaFileCaptureWrapper) o;

        if (isNecessary != that.isNecessary) return false;
        if (itemId != that.itemId) return false;
        if (isForge != that.isForge) return false;
        if (itemName != null ? !itemName.equals(that.itemName) : that.itemName != null)
            return false;
        return templateDesc != null ? templateDesc.equals(that.templateDesc) : that.templateDesc == null;

    }

    @Override
    public int hashCode() {
        // Starting from the AMediaFile hash matches equals, which requires super.equals to hold,
        // so equal wrappers share a hash as long as AMediaFile pairs its own equals and hashCode.
        int result = super.hashCode();
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        result = 31 * result + (isNecessary ? 1 : 0);
        // Example: an itemId of 7 has an upper half of 0, so the folded value is just 7.
        result = 31 * result + (int) (itemId ^ (itemId >>> 32));
        result = 31 * result + (templateDesc != null ? templateDesc.hashCode() : 0);
        result = 31 * result + (isForge ? 1 : 0);
        return result;
    }

    public String getDesc() {
        return templateDesc;
    }

    public void setDesc(String desc) {
        this.templateDesc = desc;
    }

    public boolean isNecessary() {
        return isNecessary;
    }

    public boolean isIsForge() {
        return isForge;
    }

    public void setIsForge(boolean isForge) {
        this.isForge = isForge;
    }

    public void setNecessary(boolean necessary) {
        isNecessary = necessary;
    }

    public long getId() {
        return itemId;
    }

    public void setId(long id) {
        itemId = id;
    }

    public String getName() {
        return itemName;
    }

    public void setName(String name) {
        itemName = name;
    }

    @Override
    public String toString() {
        // Most fields printed here, such as mediaURL, gps and firstFramePath, are inherited from
        // AMediaFile; isForge is not printed.
        return "MediaFileCaptureWrapper{" +
                "itemName='" + itemName + '\'' +
                ", mediaURL='" + mediaURL + '\'' +
                ", address='" + address + '\'' +
                ", isNecessary=" + isNecessary +
                ", itemId=" + itemId +
                ", gps='" + gps + '\'' +
                ", demoURL='" + demoURL + '\'' +
                ", templateDesc='" + templateDesc + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", progress=" + progress +
                ", timestamp=" + timestamp +
                ", length=" + length +
                ", firstFramePath='" + firstFramePath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public MediaFileCaptureWrapper() {
    }

    protected MediaFileCaptureWrapper(Parcel in) {
        super(in);
    }

    public static final Creator<MediaFileCaptureWrapper> CREATOR = new Creator<MediaFileCaptureWrapper>() {
        public MediaFileCaptureWrapper createFromParcel(Parcel source) {
            // Skips one byte before the AMediaFile constructor reads, so the incoming parcel must
            // have that byte in front of the inherited fields; MediaFileCaptureGroup reads its
            // element list through this creator.
            source.readByte();
            return new MediaFileCaptureWrapper(source);
        }

        public MediaFileCaptureWrapper[] newArray(int size) {
            return new MediaFileCaptureWrapper[size];
        }
    };
}
