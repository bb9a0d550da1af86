package android.alibaba.support.base.service.pojo;

/**
 * 动态证书：版本高于本地记录时下载 fileLink 指向的 zip
 */
public class DynamicCertificate {
    public String appkey;
    public int version;
    /**
     * 证书 zip 的下载地址
     */
    public String fileLink;
    /**
     * zip 文件 MD5 的 RSA 签名
     */
    public String md5;
}
