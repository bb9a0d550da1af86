package android.alibaba.support.compat.rx.presenter;

/**
 * 页面销毁时由页面调用 onViewerDestroy，子类在其中释放对页面的引用
 */
public class RxBasePresenter {

    public void onViewerDestroy() {
        // nothing held here
    }
}
