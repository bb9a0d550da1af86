package android.alibaba.support.hybird.plugin;

/**
 * 由宿主 App 在这里注册自己的 JS 插件
 */
public interface AliUserPluginListener {

    void allUserPlugin();
}
