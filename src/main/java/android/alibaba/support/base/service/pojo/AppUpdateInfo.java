package android.alibaba.support.base.service.pojo;

/**
 * 新版本信息
 */
public class AppUpdateInfo {
    /**
     * 版本号(数字字符串)
     */
    public String verCode;
    /**
     * 版本名称
     */
    public String verName;
    /**
     * 新功能说明
     */
    public String newFeature;
    /**
     * "1" 为强制更新
     */
    public String forceUpdate;
    /**
     * 安装包下载地址
     */
    public String url;
}
