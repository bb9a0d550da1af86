package android.alibaba.support.hybird;

/**
 * Hybrid 打点
 */
public interface IHybridTrackListener {

    /**
     * 打开了不带 http(s) 的 url(随后补上 http://)
     */
    void trackUnSchemeUrl(String url);
}
