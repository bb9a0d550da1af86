package android.alibaba.track.base.callback.business;

/**
 * Supplies the spm id of a page, which the tracker puts into the page, click and intent records.
 */
public interface ISPMIdCallback {
    /**
     * @param pageName the page name, without the "Page_" prefix
     * @return the page's spm id, or null / empty when it has none
     */
    String getSPMId(String pageName);
}
