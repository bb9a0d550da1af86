/*
 * An HTTP exception that carries a numeric code and a message that may hold a JSON error payload.
 * getServerError turns that message into an object of the caller's chosen type.
 */
package com.alibaba.intl.android.network.exception;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.LogUtil;

public class ServerStatusException extends HttpException {
    private static final long serialVersionUID = 8831634121316777078L;
    public static final int ERROR_IO = 2001;
    private static final String TAG = "ServerStatusException";
    /**
     * Public and mutable. It stays 0 when one of the private constructors is used.
     */
    public int code;

    private ServerStatusException() {
        super();
    }

    private ServerStatusException(Throwable cause) {
        super(cause);
    }

    public ServerStatusException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public ServerStatusException(int code, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
    }

    /**
     * On any parse failure this logs the raw message and returns null rather than throwing, so
     * callers must check for null.
     */
    public <T> T getServerError(Class<T> clazz) {
        T t = null;
        try {
            t = JsonMapper.json2pojo(this.getMessage(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "parse error:" + this.getMessage());
        }
        return t;
    }

}
