/*
 * Describes one media entry with two kinds of data: identity fields fixed at construction (id,
 * flags, name and the two remote URIs), and mutable display state (local URIs, index, the dark,
 * progress, success and warning flags, and progress). equals and hashCode both cover every field,
 * mutable ones included. Changing a flag therefore changes equality and the hash, so an instance
 * must not be changed while it is held as a key in a hash-based set or map. Only the success and
 * warning flags have setters. Nothing in this class assigns the local URIs, index, showDark,
 * showProgress or progress, so they keep null, 0 or false.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

import com.pnf.dex2jar2;

public class MediaViewModel {

    public final String id;
    public final boolean isMedia;
    public final boolean isNecessary;
    public final String name;
    public final String picURI;
    public final String mediaURI;

    private String localPicURI;
    private String localMediaURI;

    private int index;

    private boolean showDark;
    private boolean showProgress;
    private boolean showSuccess;
    private int progress;

    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // MediaViewModel.
        if (o == null || getClass() != o.getClass()) return false;

        MediaViewModel that = (MediaViewModel) o;

        // Primitive fields are compared first, so cheap mismatches return before any string
        // comparison.
        if (isMedia != that.isMedia) return false;
        if (isNecessary != that.isNecessary) return false;
        if (index != that.index) return false;
        if (showDark != that.showDark) return false;
        if (showProgress != that.showProgress) return false;
        if (showSuccess != that.showSuccess) return false;
        if (progress != that.progress) return false;
        if (isWarning != that.isWarning) return false;
        // Null-safe comparison: two null ids count as equal, while a null and a non-null id do
        // not.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (picURI != null ? !picURI.equals(that.picURI) : that.picURI != null) return false;
        if (mediaURI != null ? !mediaURI.equals(that.mediaURI) : that.mediaURI != null)
            return false;
        if (localPicURI != null ? !localPicURI.equals(that.localPicURI) : that.localPicURI != null)
            return false;
        return localMediaURI != null ? localMediaURI.equals(that.localMediaURI) : that.localMediaURI == null;
    }

    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Folds the same fields that equals compares with the 31 multiplier, so equal objects
        // always hash alike; an instance whose fields are all null, false or 0 hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (isMedia ? 1 : 0);
        result = 31 * result + (isNecessary ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (picURI != null ? picURI.hashCode() : 0);
        result = 31 * result + (mediaURI != null ? mediaURI.hashCode() : 0);
        result = 31 * result + (localPicURI != null ? localPicURI.hashCode() : 0);
        result = 31 * result + (localMediaURI != null ? localMediaURI.hashCode() : 0);
        result = 31 * result + index;
        result = 31 * result + (showDark ? 1 : 0);
        result = 31 * result + (showProgress ? 1 : 0);
        result = 31 * result + (showSuccess ? 1 : 0);
        result = 31 * result + progress;
        result = 31 * result + (isWarning ? 1 : 0);
        return result;
    }

    /**
     * Declared after equals and hashCode, but both of them include it.
     */
    private boolean isWarning;

    public boolean isWarning() {
        return isWarning;
    }

    public void setWarning(boolean warning) {
        isWarning = warning;
    }

    public boolean isShowSuccess() {
        return showSuccess;
    }

    public void setShowSuccess(boolean showSuccess) {
        this.showSuccess = showSuccess;
    }

    public String getLocalPicURI() {
        return localPicURI;
    }

    public String getLocalMediaURI() {
        return localMediaURI;
    }

    public boolean isShowDark() {
        return showDark;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The parameter order puts isNecessary before isMedia, the reverse of the field order, and
     * swapping the two booleans at a call site still compiles.
     */
    public MediaViewModel(String id, boolean isNecessary, boolean isMedia, String name, String picURI, String mediaURI) {

        this.id = id;
        this.isNecessary = isNecessary;
        this.isMedia = isMedia;
        this.name = name;
        this.picURI = picURI;
        this.mediaURI = mediaURI;

    }

}
