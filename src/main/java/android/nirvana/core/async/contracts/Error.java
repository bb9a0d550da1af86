package android.nirvana.core.async.contracts;

/**
 * 异步任务失败的回调, 在主线程执行
 */
public interface Error {

    void error(Exception exception);
}
