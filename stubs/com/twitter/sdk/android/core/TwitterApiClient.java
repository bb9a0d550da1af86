// Stand-in for the Twitter Kit SDK, which no registry serves: the REST API client. The API is a remote service that this device does not reach: every service
// call fails, through its Callback argument where it has one, else by throwing TwitterException.
package com.twitter.sdk.android.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    @SuppressWarnings("unchecked")
    protected <T> T getService(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : service.getName();
                }
                TwitterException failure = new TwitterException("no Twitter API server");
                if (args != null && args.length > 0 && args[args.length - 1] instanceof Callback) {
                    ((Callback<?>) args[args.length - 1]).failure(failure);
                    return null;
                }
                throw failure;
            }
        });
    }
}
