package android.alibaba.support.hybird;

/**
 * 宿主 App 对 Hybrid 页面的代理，由 HybridFacade.Builder 按类给出
 */
public interface IHybridDelegate {
}
