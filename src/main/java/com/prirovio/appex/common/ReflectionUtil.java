package com.prirovio.appex.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection helpers for the inspector and the console commands.
 */
public class ReflectionUtil {

    /**
     * Calls the public no-argument method of that name and returns its result, or null when there
     * is no such method or it fails.
     */
    public static Object invokeMethod(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(name);
            return method.invoke(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The property names (without "get") that the class and its superclasses have both a public
     * getter ("getX()") and a public setter ("setX(value)") for, sorted.
     */
    public static List<String> getAllPairMethods(Class<?> clazz) {
        Set<String> getters = new HashSet<>();
        Set<String> setters = new HashSet<>();
        for (Method method : clazz.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                    && method.getReturnType() != void.class) {
                getters.add(name.substring(3));
            } else if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1) {
                setters.add(name.substring(3));
            }
        }
        List<String> pairs = new ArrayList<>();
        for (String getter : getters) {
            if (setters.contains(getter)) {
                pairs.add(getter);
            }
        }
        java.util.Collections.sort(pairs);
        return pairs;
    }
}
