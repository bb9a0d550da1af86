/*
 * Holds one media item as a Parcelable base class: location, source, URLs, local file paths,
 * capture time, progress and length, compressed and added flags, and encryption settings for the
 * file and its first frame. Fields are public and also wrapped by getters and setters. The forge
 * flag, description, necessary flag, name and id are not stored here; they go through abstract and
 * interface methods, so a subclass holds them. writeToParcel and the Parcel constructor must list
 * fields in the same order, and equals and hashCode cover the same field set.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AMediaFile implements ILongID, IStringName, Parcelable {
    /**
     * The class does not read these constants itself; they are string labels for the two media
     * kinds.
     */
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_VIDEO = "video";
    public String gps;
    public String from;
    public String demoURL;

    public String mediaType;
    public String mediaURL;
    public String value;
    public String firstFrame;
    public String address;
    public String filePath;
    public String firstFramePath;

    public long timestamp;

    public int progress;
    public int length;

    /**
     * Both flags start false, and the Parcel constructor overwrites each from one byte.
     */
    public boolean isCompressed = false;
    public boolean isAdded = false;

    public int type;

    public String encryptType;
    public String encryptCode;
    public String firstFrameEncryptType;
    public String firstFrameEncryptCode;

    public AMediaFile() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, minus the leading
     * MediaFileCaptureWrapper byte, which must already be consumed before this runs; a shifted
     * order would put values into the wrong fields. Booleans come back from bytes, any non-zero
     * meaning true.
     */
    protected AMediaFile(Parcel in) {
        gps = in.readString();
        from = in.readString();
        demoURL = in.readString();
        mediaType = in.readString();
        mediaURL = in.readString();
        value = in.readString();
        firstFrame = in.readString();
        address = in.readString();
        filePath = in.readString();
        firstFramePath = in.readString();
        timestamp = in.readLong();
        progress = in.readInt();
        length = in.readInt();
        isCompressed = in.readByte() != 0;
        isAdded = in.readByte() != 0;
        // These setters are overridable, so the subclass versions run here before the subclass's
        // own field initializers and constructor body; an initializer on a backing field would
        // overwrite the value just read.
        setIsForge(in.readByte() != 0);
        setDesc(in.readString());
        setNecessary(in.readByte() != 0);
        setName(in.readString());
        setId(in.readLong());
        encryptType = in.readString();
        encryptCode = in.readString();
        firstFrameEncryptType = in.readString();
        firstFrameEncryptCode = in.readString();
    }

    /**
     * writeToParcel and the Parcel constructor use all three of these values, while equals,
     * hashCode and toString use only isIsForge.
     */
    public abstract void setDesc(String desc);

    public abstract String getDesc();

    public abstract void setIsForge(boolean isForge);

    public abstract boolean isIsForge();

    public abstract void setNecessary(boolean necessary);

    public abstract boolean isNecessary();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDemoURL() {
        return demoURL;
    }

    public void setDemoURL(String demoURL) {
        this.demoURL = demoURL;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    public String getFirstFrameEncryptType() {
        return firstFrameEncryptType;
    }

    public void setFirstFrameEncryptType(String firstFrameEncryptType) {
        this.firstFrameEncryptType = firstFrameEncryptType;
    }

    public String getFirstFrameEncryptCode() {
        return firstFrameEncryptCode;
    }

    public void setFirstFrameEncryptCode(String firstFrameEncryptCode) {
        this.firstFrameEncryptCode = firstFrameEncryptCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    /**
     * Lists the plain fields and the forge flag; type, desc, name, id, the necessary flag and the
     * four encryption fields do not appear.
     */
    @Override
    public String toString() {
        return "AMediaFile{" +
                "gps='" + gps + '\'' +
                ", from='" + from + '\'' +
                ", demoURL='" + demoURL + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", mediaURL='" + mediaURL + '\'' +
                ", value='" + value + '\'' +
                ", firstFrame='" + firstFrame + '\'' +
                ", address='" + address + '\'' +
                ", filePath='" + filePath + '\'' +
                ", firstFramePath='" + firstFramePath + '\'' +
                ", timestamp=" + timestamp +
                ", progress=" + progress +
                ", length=" + length +
                ", isCompressed=" + isCompressed +
                ", isAdded=" + isAdded +
                ", isIsForge=" + isIsForge() +
                '}';
    }

    /**
     * Returns 0 because the Parcel carries only strings and numbers, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 first if this object is a MediaFileCaptureWrapper, else 0, ahead of every
        // field.
        dest.writeByte((byte) (this instanceof MediaFileCaptureWrapper ? 1 : 0));
        dest.writeString(gps);
        dest.writeString(from);
        dest.writeString(demoURL);
        dest.writeString(mediaType);
        dest.writeString(mediaURL);
        dest.writeString(value);
        dest.writeString(firstFrame);
        dest.writeString(address);
        dest.writeString(filePath);
        dest.writeString(firstFramePath);
        dest.writeLong(timestamp);
        dest.writeInt(progress);
        dest.writeInt(length);
        // Each boolean goes out as one byte, 1 for true and 0 for false, matching the != 0 reads
        // in the constructor.
        dest.writeByte((byte) (isCompressed ? 1 : 0));
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeByte((byte) (isIsForge() ? 1 : 0));
        dest.writeString(getDesc());
        dest.writeByte((byte) (isNecessary() ? 1 : 0));
        dest.writeString(getName());
        dest.writeLong(getId());
        dest.writeString(encryptType);
        dest.writeString(encryptCode);
        dest.writeString(firstFrameEncryptType);
        dest.writeString(firstFrameEncryptCode);
    }

    /**
     * Matches only the exact same runtime class, so two different subclasses are never equal even
     * with equal fields. Compares type, the numbers, the compressed, added and forge flags and
     * every string field, null matching only null; desc, name, id and the necessary flag play no
     * part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AMediaFile that = (AMediaFile) o;

        if (type != that.type) return false;
        if (timestamp != that.timestamp) return false;
        if (progress != that.progress) return false;
        if (length != that.length) return false;
        if (isCompressed != that.isCompressed) return false;
        if (isAdded != that.isAdded) return false;
        if (isIsForge() != that.isIsForge()) return false;
        if (gps != null ? !gps.equals(that.gps) : that.gps != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (demoURL != null ? !demoURL.equals(that.demoURL) : that.demoURL != null) return false;
        if (mediaType != null ? !mediaType.equals(that.mediaType) : that.mediaType != null)
            return false;
        if (mediaURL != null ? !mediaURL.equals(that.mediaURL) : that.mediaURL != null)
            return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        if (firstFrame != null ? !firstFrame.equals(that.firstFrame) : that.firstFrame != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
            return false;
        if (encryptCode != null ? !encryptCode.equals(that.encryptCode) : that.encryptCode != null)
            return false;
        if (encryptType != null ? !encryptType.equals(that.encryptType) : that.encryptType != null)
            return false;
        if (firstFrameEncryptCode != null ? !firstFrameEncryptCode.equals(that.firstFrameEncryptCode) : that.firstFrameEncryptCode != null)
            return false;
        if (firstFrameEncryptType != null ? !firstFrameEncryptType.equals(that.firstFrameEncryptType) : that.firstFrameEncryptType != null)
            return false;
        return firstFramePath != null ? firstFramePath.equals(that.firstFramePath) : that.firstFramePath == null;

    }

    /**
     * Mixes the same fields equals compares, so equal objects get equal hashes; each step
     * multiplies by 31 and adds the next field's hash, with 0 for a null string or a false flag.
     */
    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (gps != null ? gps.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (demoURL != null ? demoURL.hashCode() : 0);
        result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
        result = 31 * result + (mediaURL != null ? mediaURL.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (firstFrame != null ? firstFrame.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (firstFramePath != null ? firstFramePath.hashCode() : 0);
        result = 31 * result + (firstFrameEncryptType != null ? firstFrameEncryptType.hashCode() : 0);
        result = 31 * result + (firstFrameEncryptCode != null ? firstFrameEncryptCode.hashCode() : 0);
        result = 31 * result + (encryptType != null ? encryptType.hashCode() : 0);
        result = 31 * result + (encryptCode != null ? encryptCode.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XORing its high half into the low half; e.g.
        // 0x100000002 gives 0x100000003, which casts to int 3.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + progress;
        result = 31 * result + length;
        result = 31 * result + (isCompressed ? 1 : 0);
        result = 31 * result + (isAdded ? 1 : 0);
        result = 31 * result + (isIsForge() ? 1 : 0);
        return result;
    }
}
