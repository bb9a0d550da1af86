package android.alibaba.track.base.service;

/**
 * Log output of the tracking module.
 */
public abstract class LogService {

    public abstract void v(String tag, String msg);

    public abstract void d(String tag, String msg);

    public abstract void i(String tag, String msg);

    public abstract void w(String tag, String msg);

    public abstract void e(String tag, String msg);
}
