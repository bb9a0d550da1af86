/*
 * Abstract, serializable description of a tracked page: subclasses supply the page name, while the
 * base holds a page track id and two SPM strings set through plain setters. setPageTrackId returns
 * this so it can be chained; the SPM setters return nothing.
 */
package android.alibaba.track.base.model;

import java.io.Serializable;

public abstract class TrackPageInfo implements Serializable {

    protected String pageTrackId;
    protected String spmId;
    protected String spmRes;

    public String getSpmId() {
        return spmId;
    }

    public void setSpmId(String spmId) {
        this.spmId = spmId;
    }

    public TrackPageInfo() {
        super();
    }

    public TrackPageInfo(String pageTrackId) {
        super();
        this.pageTrackId = pageTrackId;
    }

    public String getPageTrackId() {
        return pageTrackId;
    }

    public TrackPageInfo setPageTrackId(String pageTrackId) {
        this.pageTrackId = pageTrackId;
        return this;
    }

    public String getSpmRes() {
        return spmRes;
    }

    public void setSpmRes(String spmRes) {
        this.spmRes = spmRes;
    }

    public abstract String getPageName();

}
