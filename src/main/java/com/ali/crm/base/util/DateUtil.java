package com.ali.crm.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 解析 yyyy-MM-dd 的日期, 空串或格式不对时返回 null
     */
    public static Date parseDate(String dateStr) {
        if (dateStr == null || dateStr.trim().length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(dateStr.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 消息列表里的时间: 当天只显示时分, 当年显示月日时分, 更早的显示年月日
     */
    public static String parseTime4Msg(Long time) {
        if (time == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != msg.get(Calendar.YEAR)) {
            pattern = DATE_FORMAT;
        } else if (now.get(Calendar.DAY_OF_YEAR) != msg.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(msg.getTime());
    }

    /**
     * 当前时间按给定格式输出
     */
    public static String getCurrentDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
