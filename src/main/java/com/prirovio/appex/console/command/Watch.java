package com.prirovio.appex.console.command;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.prirovio.appex.AppEx;
import com.prirovio.appex.common.ReflectionUtil;
import com.prirovio.appex.inspector.elements.android.ActivityTracker;
import com.prirovio.appex.log.AELog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Watch implements CommandHandler {
    private Object lastValue;
    private boolean isFirst = true;
    private AppEx.UIUpdateListener listener;
    private SimpleDateFormat format = new SimpleDateFormat("[yy-MM-dd hh-MM-ss:SS]", Locale.CHINA);

    @Override
    public String desire() {
        return "watch";
    }

    @Override
    public String help() {
        return "watching field's change.";
    }

    @Nullable
    @Override
    public Object onCommand(@Nullable String parameter) {
        if (parameter != null) {
            if (parameter.equals("-c") && listener != null) {
                AppEx.unregisterUIUpdateListener(listener);
                lastValue = null;
                return "canceled.";
            }
            AppEx.unregisterUIUpdateListener(listener);
            final Activity activity = ActivityTracker.get().tryGetTopActivity();
            if (activity != null) {
                lastValue = getField(activity,parameter);
                if (lastValue != null) {
                    listener = new AppEx.UIUpdateListener() {
                        @Override
                        public void afterUpdate() {
                            Object value = getField(activity,parameter);


                            if (isFirst) {
                                copy(value);
                                isFirst = false;
                            }
                            if (!ensureEquals(lastValue,value)) {
                                AELog.e("Value changed at " + format.format(new Date(System.currentTimeMillis())));
                                AELog.e("Old: " + (lastValue == null ? null : lastValue.toString()));
                                AELog.e("New: " + (value == null ? null : value.toString()));
                                copy(value);
                            }


                        }
                    };
                    AppEx.registerUIUpdateListener(listener);
                    return lastValue;
                }
            }
        }
        return null;
    }

    // collections are compared by size only
    private boolean ensureEquals(Object last,Object now) {
        if (now == null || last == null) {
            return now == last;
        }
        if (last instanceof List && now instanceof List) {
            return ((List) last).size() == ((List) now).size();
        }else if (last instanceof Map && now instanceof Map) {
            return ((Map) last).entrySet().size() == ((Map) now).entrySet().size();
        }else if (last != null && last.getClass().isArray() && now.getClass().isArray()) {
            return Array.getLength(last) == Array.getLength(now);
        }else {
            return last.equals(now);
        }
    }

    private void copy(Object from) {
        if (from instanceof List && lastValue instanceof List) {
            lastValue = new ArrayList<>();
            ((List)lastValue).clear();
            ((List)lastValue).addAll((List) from);
        }else if (from instanceof Map && lastValue instanceof Map) {
            lastValue = new HashMap<>();
            ((Map)lastValue).clear();
            ((Map)lastValue).putAll((Map) from);
        }else if (from != null && from.getClass().isArray() && lastValue != null && lastValue.getClass().isArray()) {
            lastValue = Array.newInstance(from.getClass().getComponentType(), Array.getLength(from));
            System.arraycopy(from,0,lastValue,0,Array.getLength(from));
        }else {
            lastValue = ReflectionUtil.invokeMethod(from,"clone");
            if (lastValue == null) {
                lastValue = from;
            }
        }
    }

    private Object getField(Activity activity, String key){
        try {
            Class clazz = activity.getClass();
            Field field = clazz.getDeclaredField(key);
            field.setAccessible(true);
            return field.get(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
