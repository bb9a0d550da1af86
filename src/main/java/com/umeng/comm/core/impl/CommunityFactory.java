package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 社区SDK的工厂: 把各个API的实现(Feed, 用户, 话题, 赞, 搜索, 推荐, 位置)合成一个CommunitySDK对象, 整个应用共用一个.
 */
public class CommunityFactory {

    private static CommunitySDK sCommunitySDK;

    public static synchronized CommunitySDK getCommSDK(Context context) {
        if (sCommunitySDK == null) {
            final Object[] impls = new Object[] {
                    new FeedAPIImpl(), new UserAPIImpl(), new TopicAPIImpl(), new LikeAPIImpl(),
                    new SearchAPIImpl(), new RecomendAPIImpl(), new LocationAPIImpl()
            };
            // 每个调用交给实现了该方法所在接口的那个实现
            sCommunitySDK = (CommunitySDK) Proxy.newProxyInstance(CommunitySDK.class.getClassLoader(),
                    new Class<?>[] {CommunitySDK.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // equals, hashCode and toString are the proxy's own
                            if (method.getName().equals("equals") && args != null && args.length == 1) {
                                return proxy == args[0];
                            }
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            for (Object impl : impls) {
                                if (method.getDeclaringClass().isInstance(impl)) {
                                    try {
                                        return method.invoke(impl, args);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                }
                            }
                            throw new UnsupportedOperationException(method.toString());
                        }
                    });
        }
        return sCommunitySDK;
    }
}
