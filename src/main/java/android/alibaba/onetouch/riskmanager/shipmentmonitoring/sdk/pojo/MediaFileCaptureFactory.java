/*
 * Holds one capture item as an AMediaFile subclass carrying a template item name, a required flag,
 * a forge flag, a numeric id and a description, with getters and setters that expose them under
 * shorter names such as getDesc, isNecessary, getId and getName. Equality and hashing combine
 * must, templateItemId, templateItemName and itemDescription with the AMediaFile result.
 * Parcelling goes through AMediaFile: writeToParcel and the parcel constructor both delegate to
 * the superclass, so the fields declared here do not travel in a parcel.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFileCaptureFactory extends AMediaFile implements Parcelable {
    public String templateItemName;
    public boolean must;
    public boolean isForge;
    public long templateItemId;
    public String itemDescription;

    public String getDesc() {
        return itemDescription;
    }

    public void setDesc(String desc) {
        this.itemDescription = desc;
    }

    public boolean isNecessary() {
        return must;
    }

    public boolean isIsForge() {
        return isForge;
    }

    public void setIsForge(boolean isForge) {
        this.isForge = isForge;
    }

    public void setNecessary(boolean must) {
        this.must = must;
    }

    public long getId() {
        return templateItemId;
    }

    public void setId(long id) {
        this.templateItemId = id;
    }

    public String getName() {
        return templateItemName;
    }

    public void setName(String name) {
        this.templateItemName = name;
    }

    /**
     * Puts the AMediaFile text first, so inherited state appears before the local fields.
     */
    @Override
    public String toString() {
        return super.toString() + " and  MediaFileCaptureFactory{" +
                "templateItemName='" + templateItemName + '\'' +
                ", must=" + must +
                ", templateItemId=" + templateItemId +
                ", itemDescription='" + itemDescription + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFileCaptureFactory that = (MediaFileCaptureFactory) o;

        // Primitive fields are compared first; the string checks are null-safe, so two null names
        // count as equal, and the AMediaFile comparison runs last.
        if (must != that.must) return false;
        if (templateItemId != that.templateItemId) return false;
        if (templateItemName != null ? !templateItemName.equals(that.templateItemName) : that.templateItemName != null)
            return false;
        if (itemDescription != null ? !itemDescription.equals(that.itemDescription) : that.itemDescription != null)
            return false;
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Example: a null name, must true, templateItemId 5 and a null description give 0, then 1,
        // then 36, then 1116, and the result is 31 times the AMediaFile hash plus 1116.
        int result = templateItemName != null ? templateItemName.hashCode() : 0;
        result = 31 * result + (must ? 1 : 0);
        result = 31 * result + (int) (templateItemId ^ (templateItemId >>> 32));
        result = 31 * result + (itemDescription != null ? itemDescription.hashCode() : 0);
        return 31 * super.hashCode() + result;
    }

    public static final Creator<MediaFileCaptureFactory> CREATOR = new
            Creator<MediaFileCaptureFactory>() {
                public MediaFileCaptureFactory createFromParcel(Parcel source) {
                    // Consumes one byte before the AMediaFile constructor reads, so the parcel
                    // handed to this creator must carry that byte ahead of the inherited fields.
                    source.readByte();
                    return new MediaFileCaptureFactory(source);
                }

                public MediaFileCaptureFactory[] newArray(int size) {
                    return new MediaFileCaptureFactory[size];
                }
            };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public MediaFileCaptureFactory() {
    }

    protected MediaFileCaptureFactory(Parcel in) {
        super(in);
    }

}
