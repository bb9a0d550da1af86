package android.alibaba.support.analytics;

/**
 * 页面性能打点：页面在各阶段调用，按 getPerformancePageName 归到同一页面
 */
public interface PerformanceTrackable {

    /**
     * 页面渲染结束
     */
    void onPageReady();

    /**
     * 请求网络前
     */
    void onRequestNetStart();

    /**
     * 请求网络后
     */
    void onRequestNetFinished();

    void onReadCacheStart();

    void onReadCacheFinished();

    void onRenderStart();

    void onRenderFinished();

    /**
     * 页面加载完成
     */
    void onPageLoadFinished();

    String getPerformancePageName();

    /**
     * 即将打开下一个页面
     */
    void onNextPageStart(String nextPageName);
}
