package android.nirvana.core.bus.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link Subscribe} methods of a receiver class, found once per class.
 */
class ObjectMeta {

    private static final Map<Class<?>, ObjectMeta> sCache = new HashMap<Class<?>, ObjectMeta>();

    private final List<EventCallback> mCallbacks;

    private ObjectMeta(List<EventCallback> callbacks) {
        mCallbacks = callbacks;
    }

    static ObjectMeta of(Class<?> receiverClass) {
        synchronized (sCache) {
            ObjectMeta meta = sCache.get(receiverClass);
            if (meta == null) {
                List<EventCallback> callbacks = new ArrayList<EventCallback>();
                for (Method method : receiverClass.getMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null) {
                        continue;
                    }
                    if (method.getParameterTypes().length != 1) {
                        throw new IllegalArgumentException(method + " must take exactly one event parameter");
                    }
                    callbacks.add(new EventCallback(method, subscribe.background()));
                }
                meta = new ObjectMeta(Collections.unmodifiableList(callbacks));
                sCache.put(receiverClass, meta);
            }
            return meta;
        }
    }

    /**
     * The callbacks whose parameter type accepts the event, its subclasses included.
     */
    List<EventCallback> getCallbacks(Object event) {
        List<EventCallback> result = new ArrayList<EventCallback>();
        for (EventCallback callback : mCallbacks) {
            if (callback.mEventType.isInstance(event)) {
                result.add(callback);
            }
        }
        return result;
    }

    static class EventCallback {
        final Method mMethod;
        final Class<?> mEventType;
        final boolean mBackground;

        EventCallback(Method method, boolean background) {
            mMethod = method;
            mMethod.setAccessible(true);
            mEventType = method.getParameterTypes()[0];
            mBackground = background;
        }

        /**
         * An exception thrown by the receiver comes out as itself.
         */
        void dispatch(Object receiver, Object event) throws Exception {
            try {
                mMethod.invoke(receiver, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                if (cause instanceof java.lang.Error) {
                    throw (java.lang.Error) cause;
                }
                throw e;
            }
        }
    }
}
