package android.nirvana.core.async.contracts;

/**
 * 异步任务成功的回调, 在主线程执行
 *
 * @param <Result> 异步调用返回类型
 */
public interface Success<Result> {

    void result(Result result);
}
