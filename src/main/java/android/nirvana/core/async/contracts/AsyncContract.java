package android.nirvana.core.async.contracts;

/**
 * 异步接口定义
 *
 * @param <Result> 异步调用返回类型
 */
public interface AsyncContract<Result> extends Error, Job<Result>, Success<Result> {

}
