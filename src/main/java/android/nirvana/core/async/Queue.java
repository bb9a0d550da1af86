package android.nirvana.core.async;

/**
 * 异步队列接口
 */
public interface Queue {

    /**
     * 将任务增加到异步线程池中
     *
     * @param <T> T
     * @param task task
     */
    <T> void add(Task<T> task);

    /**
     * 将一个确定的任务移出线程池中(如果它还存在)
     *
     * @param <T> T
     * @param task task
     */
    <T> void remove(Task<T> task);

}
