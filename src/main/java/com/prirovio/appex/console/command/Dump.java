package com.prirovio.appex.console.command;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.prirovio.appex.inspector.elements.android.ActivityTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dump implements CommandHandler {
    @Override
    public String desire() {
        return "dump";
    }

    @Override
    public String help() {
        return "Dumping all field in current Activity.";
    }

    @Nullable
    @Override
    public Object onCommand(@Nullable String parameter) {
        final Activity activity = ActivityTracker.get().tryGetTopActivity();
        if (parameter == null) {
            if (activity != null) {
                return getFields(activity, activity.getClass());
            }
        } else {
            if (activity != null) {
                return getField(activity,parameter);
            }
        }
        return "No activity existed.";
    }

    private Object getField(Activity activity, String key){
        try {
            Class clazz = activity.getClass();
            Field field = clazz.getDeclaredField(key);
            field.setAccessible(true);
            return field.get(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    private List<Map<String, Object>> getFields(Activity activity, Class clazz) {
        List<Map<String, Object>> results = new ArrayList<>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Map<String, Object> result = new HashMap<>();
            result.put("name", field.getName());
            result.put("type", field.getType().getName());
            if (activity != null) {
                try {
                    Object value = field.get(activity);
                    result.put("value", value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            results.add(result);
        }
        return results;
    }


}
