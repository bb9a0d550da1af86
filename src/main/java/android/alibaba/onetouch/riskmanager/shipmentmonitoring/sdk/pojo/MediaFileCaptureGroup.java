/*
 * Groups an ordered list of capture wrappers with a name, an order number, a local text input and
 * two flags, and can travel both as a Parcelable and through Java serialization. writeToParcel and
 * the parcel constructor must keep the same field order: element list, order, name,
 * showFaildAction, isMedia, localInput. Equality and hashing cover all six fields, while toString
 * leaves the element list out.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaFileCaptureGroup implements Parcelable, Serializable{
    public String localInput;
    /**
     * Defaults to true for instances built with the no-argument constructor; the parcel
     * constructor overwrites it from the stream.
     */
    public boolean isMedia=true;
    public ArrayList<MediaFileCaptureWrapper> elementList;
    public int order;
    public String name;
    public boolean showFaildAction;



    @Override
    public String toString() {
        return "MediaFileCaptureGroup{" +
                "localInput='" + localInput + '\'' +
                ", isMedia=" + isMedia +
                ", showFaildAction=" + showFaildAction +
                ", name='" + name + '\'' +
                ", order=" + order +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFileCaptureGroup that = (MediaFileCaptureGroup) o;

        if (order != that.order) return false;
        if (showFaildAction != that.showFaildAction) return false;
        if (isMedia != that.isMedia) return false;
        if (elementList != null ? !elementList.equals(that.elementList) : that.elementList != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return localInput != null ? localInput.equals(that.localInput) : that.localInput == null;

    }

    @Override
    public int hashCode() {
        // Example: a null list, order 2, a null name, showFaildAction false, isMedia true and a
        // null input give 0, 2, 62, 1922, 59583 and finally 1847073.
        int result = elementList != null ? elementList.hashCode() : 0;
        result = 31 * result + order;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (showFaildAction ? 1 : 0);
        result = 31 * result + (isMedia ? 1 : 0);
        result = 31 * result + (localInput != null ? localInput.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element together with its type, so the reader needs a class
        // loader that can resolve MediaFileCaptureWrapper.
        dest.writeList(elementList);
        dest.writeInt(this.order);
        dest.writeString(this.name);
        // Booleans travel as single bytes, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(showFaildAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMedia ? (byte) 1 : (byte) 0);
        dest.writeString(localInput);
    }

    public MediaFileCaptureGroup() {
    }

    protected MediaFileCaptureGroup(Parcel in) {
        // The list is created first so readList has a target to fill; after reading it is never
        // null, and a list written as null comes back empty.
        this.elementList = new ArrayList<MediaFileCaptureWrapper>();
        in.readList(this.elementList, MediaFileCaptureWrapper.class.getClassLoader());
        this.order = in.readInt();
        this.name = in.readString();
        this.showFaildAction = in.readByte() != 0;
        this.isMedia = in.readByte() != 0;
        this.localInput = in.readString();
    }

    public static final Creator<MediaFileCaptureGroup> CREATOR = new Creator<MediaFileCaptureGroup>() {
        @Override
        public MediaFileCaptureGroup createFromParcel(Parcel source) {
            return new MediaFileCaptureGroup(source);
        }

        @Override
        public MediaFileCaptureGroup[] newArray(int size) {
            return new MediaFileCaptureGroup[size];
        }
    };
}
