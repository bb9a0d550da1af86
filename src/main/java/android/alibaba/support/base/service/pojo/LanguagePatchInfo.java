package android.alibaba.support.base.service.pojo;

/**
 * 语言补丁信息，按服务端原样缓存
 */
public class LanguagePatchInfo {
}
