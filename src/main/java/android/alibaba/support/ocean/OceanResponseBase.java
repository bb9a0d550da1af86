package android.alibaba.support.ocean;

/**
 * 请求返回信息的抽象。
 */
public class OceanResponseBase {
    /**
     * Primitive fields read 0 or false when the response leaves them out, unlike the boxed fields
     * in BaseOceanHttpResponse.
     */
    public int responseCode; //本次请求的返回码
    public String errorMsg; //本次请求的错误信息
    public float version; //服务器版本
    public String serverCrashBackUpAddress; //服务器宕机时，备用地址
    public boolean serverCrash; //服务器是否宕机
}
