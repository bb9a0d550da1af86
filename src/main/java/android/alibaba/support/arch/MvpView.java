package android.alibaba.support.arch;

/**
 * Base MVP View interface
 */
public interface MvpView {
}
