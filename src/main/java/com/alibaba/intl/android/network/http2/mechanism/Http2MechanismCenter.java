/*
 * Provides one process-wide holder for a downgrade mechanism and an interceptor mechanism, reached
 * through get(), plus a factory for HTTP delegates. The factory does not consult the downgrade
 * mechanism: it builds a CompatibleDelegate for every request.
 */
package com.alibaba.intl.android.network.http2.mechanism;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.http2.httpdelegate.impl.CompatibleDelegate;
import com.alibaba.intl.android.network.http2.mechanism.downgrade.DowngradeMechanism;
import com.alibaba.intl.android.network.http2.mechanism.interceptor.InterceptorMechanism;

@Deprecated
public class Http2MechanismCenter {


    /**
     * The JVM initializes this nested class, and so creates the single instance, on the first call
     * to get().
     */
    private static class Single {
        private static Http2MechanismCenter instance = new Http2MechanismCenter();
    }

    public static Http2MechanismCenter get() {
        return Single.instance;
    }

    private Http2MechanismCenter(){
    }

    private DowngradeMechanism mDowngradeMechanism = new DowngradeMechanism();
    private InterceptorMechanism mInterceptorMechanism = new InterceptorMechanism();

    public AliHttpDelegate obtainHttpDelegate(Request request) {
        return new CompatibleDelegate(request);
    }

    public DowngradeMechanism getDowngradeMechanism() {
        return mDowngradeMechanism;
    }

    public InterceptorMechanism getInterceptorMechanism() {
        return mInterceptorMechanism;
    }

}
