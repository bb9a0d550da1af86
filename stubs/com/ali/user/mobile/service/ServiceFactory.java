// Stand-in for the login SDK, which no registry serves: finds the one implementation of an SDK service: the RPC
// sender of this SDK, and the social sign-in callbacks of the login UI in this tree.
package com.ali.user.mobile.service;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    /** The login UI's implementation of SNSService. */
    static final String SNS_SERVICE_IMPL = "com.ali.user.mobile.icbu.sns.SNSServiceImpl";

    private static final Map<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            service = create(clazz);
            if (service != null) {
                sServices.put(clazz, service);
            }
        }
        return clazz.cast(service);
    }

    private static Object create(Class<?> clazz) {
        if (clazz == RpcService.class) {
            return new RpcServiceImpl();
        }
        if (clazz == SNSService.class) {
            try {
                return Class.forName(SNS_SERVICE_IMPL).newInstance();
            } catch (Exception e) {
                Log.e("login.ServiceFactory", "no " + SNS_SERVICE_IMPL, e);
            }
        }
        return null;
    }
}
