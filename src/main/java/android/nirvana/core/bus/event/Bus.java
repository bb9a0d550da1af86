package android.nirvana.core.bus.event;

/**
 * 消息订阅/发布接口
 */
public interface Bus {

    /**
     * 注册接收事件的对象。
     *
     * @param receiver 接收消息的对象
     */
    void register(Object receiver);

    /**
     * 反注册。
     *
     * @param receiver 接收消息的对象
     */
    void unregister(Object receiver);

    /**
     * 广播发布消息。
     *
     * @param eventObj 将要被广播的事件
     */
    void post(Object eventObj);
}
