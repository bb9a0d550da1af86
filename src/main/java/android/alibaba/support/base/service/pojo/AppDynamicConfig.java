package android.alibaba.support.base.service.pojo;

/**
 * 启动时下发的动态配置
 */
public class AppDynamicConfig {
}
