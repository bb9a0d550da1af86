/*
 * Serializable TrackPageInfo that keeps the page name and spm id in its own fields, while the page
 * track id and spm-res are written into fields inherited from TrackPageInfo. The constructors set
 * progressively more of these, and setSpm updates the spm id and spm-res together.
 */
package android.alibaba.support.analytics;

import android.alibaba.track.base.model.TrackPageInfo;

import java.io.Serializable;

/**
 * 页面统计的实体信息对象
 */
public class PageTrackInfo extends TrackPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pageName;

    @Override
    public String getPageName() {
        return pageName;
    }

    /**
     * Backs getSpmId and setSpmId, which are overridden so the value lives in this class rather
     * than in TrackPageInfo.
     */
    private String spmId;

    public PageTrackInfo(String pageName) {
        this.pageName = pageName;
    }


    /**
     * pageTrackId is an inherited field, set directly here.
     */
    public PageTrackInfo(String pageName, String pageTrackId) {
        this.pageName = pageName;
        this.pageTrackId = pageTrackId;
    }

    /**
     * 界面spm new
     * 
     * @param pageName 界面描述
     * @param pageTrackId 页面track
     * @param spmId 页面spm-cnt
     */
    public PageTrackInfo(String pageName, String pageTrackId, String spmId) {
        this.pageName = pageName;
        this.pageTrackId = pageTrackId;
        this.spmId = spmId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getSpmId() {
        return spmId;
    }

    @Override
    public void setSpmId(String spmId) {
        this.spmId = spmId;
    }

    /**
     * 设置页面spm
     * @param spmId  spm-cnt
     * @param spmRes spm-url
     */
    public void setSpm(String spmId, String spmRes) {
        // spmRes is an inherited field, set here together with the local spm id.
        this.spmId = spmId;
        this.spmRes = spmRes;
    }

}
