package android.alibaba.support.crash;

import android.content.Context;

/**
 * 内存泄漏检测：启动时 init，页面销毁后 watch 该对象
 */
public interface LeakHelper {

    void init(Context context);

    void watch(Object object);
}
