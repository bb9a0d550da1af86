package android.alibaba.member.sdk.pojo;

/**
 * ServerStatusException 消息中携带的服务端错误(JSON)
 */
public class ServerStatusExceptionMessage {

    public String error_code;

    public String error_message;

    public String exception;

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
