package android.alibaba.support.hybird.plugin;

/**
 * 由宿主 App 提供 AliPlugin 的实现
 */
public abstract class AbstractPluginFactory {

    public abstract AliPlugin createAliPlugin();
}
