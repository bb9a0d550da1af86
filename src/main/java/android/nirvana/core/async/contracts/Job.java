package android.nirvana.core.async.contracts;

/**
 * 异步任务的工作部分, 在异步队列的线程里执行
 *
 * @param <Result> 异步调用返回类型
 */
public interface Job<Result> {

    /**
     * A thrown exception is handed to the task's Error callback.
     */
    Result doJob() throws Exception;
}
