package android.alibaba.support.startup;

/**
 * 启动时初始化的模块，由 AppStartUpManager 调用 init
 */
public interface AppStartUpModule {

    void init();
}
