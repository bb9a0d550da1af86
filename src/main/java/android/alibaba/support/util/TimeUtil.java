/*
 * Converts epoch timestamps into display strings and does a little date arithmetic. Most
 * formatters first pass the value through timeStampCompatible, so callers may give seconds or
 * milliseconds. They then format with SimpleDateFormat in the default time zone through
 * convertLongFormat. The list formatters measure how many hours lie between the end of today and
 * the timestamp, and use that to choose among a clock time, a "yesterday" label, a weekday name or
 * a full date. Other helpers parse strings back to millis, shift dates by days, or spell out
 * durations using localized unit strings.
 */
package android.alibaba.support.util;

import android.alibaba.support.R;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    public static final long HALF_HOUR_IN_MILLISECOND = 30 * 60 * 1000;
    
    /**
     * This is 86,400,000, the same as 24 × HOUR_IN_MILLISECOND.
     */
    public static final long ONE_DAY_IN_MILLISECOND = 24 * 60 * 60 * 1000;
    
    /**
     * Replaced on every convertLongFormat call, so it holds whichever pattern was used last and is
     * shared by all callers.
     */
    public static SimpleDateFormat mSimpleFormat = null;
    /**
     * Filled lazily from common_date_format by convertSystemFreecallFormat and read by
     * convertYearFreecallTime.
     */
    private static String sDateFormat = null;
    public static final long HOUR_IN_MILLISECOND = 60 * 60 * 1000;

    /**
     * Returns the difference as days, rounded up from whole hours. A difference of 25 h gives 1 +
     * 1 = 2. A difference of 30 min gives 0 hours and so 0 days. Because minutes are truncated
     * first, 24 h 59 min gives 1. A zero or negative difference gives 0.
     */
    public static int getDateOffset(long big, long small) {
        int date = 0;
        long diff = big - small;
        if (diff > 0) {
            int hours = (int) (diff / (1000l * 60l * 60l));
            date = hours / 24 + (hours % 24 > 0 ? 1 : 0);
        }
        return date;
    }

    // A 10-digit value is taken as seconds and converted to milliseconds.
    public static long timeStampCompatible(long date){
        // For example, 1234567890 has 10 digits and becomes 1234567890000.
        if(String.valueOf(date).length() == 10){
            return date * 1000;
        }
        return date;
    }
    
    public static String convertLongFormat(String key, long date){
        // Uses the default locale and the default time zone, and converts seconds to milliseconds
        // before formatting.
        mSimpleFormat = new SimpleDateFormat(key, Locale.getDefault());
        date = timeStampCompatible(date);
        Date currentTime = new Date(date);
        return mSimpleFormat.format(currentTime);
    }

    @SuppressWarnings("static-access")
    @Deprecated
    public static String convertSystemLongFormat(long date, Context ctx){
        // The expired or valid label comes from comparing the raw value with the current time,
        // before any seconds conversion. Only the formatted time goes through timeStampCompatible.
        Long current = new Long(System.currentTimeMillis());
        Long getTime = new Long(date);
        return (current > getTime ? ctx.getString(R.string.alicall_giftrecords_expire) + "\n" + convertDisplayFreecallTime(getTime) : 
            ctx.getString(R.string.alicall_giftrecords_valid) + "\n" + convertDisplayFreecallTime(getTime));
    }

    @SuppressWarnings("static-access")
    @Deprecated
    public static String convertSystemFreecallFormat(long date, Context ctx){
        date = timeStampCompatible(date);
        Calendar cal = Calendar.getInstance();
        // Setting hour 24 rolls leniently over to next midnight, the end of today. distanceTime is
        // then the whole hours from date up to that point. A time at 10:00 today gives 14 (clock
        // time). 10:00 yesterday gives 38 (yesterday). Three days back falls between 48 and 168
        // (weekday). Any future day past today is negative and falls to the full date.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Long distanceTime = (cal.getTimeInMillis() - date) / (3600 * 1000);
        String dateStr = "";

        if (distanceTime <= 24L && distanceTime >= 0L) {
            dateStr = convertLongFormat("HH:mm", date);
        } else if (distanceTime > 24L && distanceTime <= 48L) {
            dateStr = ctx.getString(R.string.messenger_public_yesterday);
        } else if (distanceTime > 48L && distanceTime <= 168L) {
            // The weekday is found by formatting the date as yyyy-MM-dd and parsing it back in
            // getDayInWeek.
            dateStr = getDayInWeek(convertDisplayFreecallWeekTime(date), ctx);
        } else {
            // sDateFormat must be filled before convertYearFreecallTime runs, because it formats
            // with that pattern.
            if(TextUtils.isEmpty(sDateFormat)){
                sDateFormat = ctx.getString(R.string.common_date_format);
            }
            dateStr = convertYearFreecallTime(date);
        }

        return dateStr;
    }
    
    public static String formatDate(long date){
        // This method and the next two expect milliseconds; they do not call timeStampCompatible.
        // They use the SHORT style for LocaleUtil's system locale.
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtil.getSystemLocale());
        return dateFormatter.format(new Date(date));
    }

    public static String formatDateTime(long date){
        DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LocaleUtil.getSystemLocale());
        return dateTimeFormatter.format(new Date(date));
    }
    
    public static String formatTime(long date){
        DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, LocaleUtil.getSystemLocale());
        return timeFormatter.format(new Date(date));
    }
    
    /**
     * Uses the same buckets as convertSystemFreecallFormat, but anything older than a week, or in
     * a future day, uses formatDate's locale short date.
     */
    public static String convertSystemListFormat(long date, Context ctx){
        date = timeStampCompatible(date);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Long distanceTime = (cal.getTimeInMillis() - date) / (3600 * 1000);
        String dateStr;

        if (distanceTime <= 24L && distanceTime >= 0L) {
            dateStr = convertLongFormat("HH:mm", date);
        } else if (distanceTime > 24L && distanceTime <= 48L) {
            dateStr = ctx.getString(R.string.messenger_public_yesterday);
        } else if (distanceTime > 48L && distanceTime <= 168L) {
            dateStr = getDayInWeek(convertDisplayFreecallWeekTime(date), ctx);
        } else {
            dateStr = formatDate(date);
        }

        return dateStr;
    }
    
    /**
     * Returns "" when the string fails to parse. DAY_OF_WEEK runs from 1 to 7, so the default
     * branch handles only Saturday.
     */
    private static String getDayInWeek(String mydatestring, Context ctx) { 
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
        Date date;
        String s = "";
        try {
            date = dateFormat.parse(mydatestring);
        } catch (ParseException e) {
            return s; 
        } 
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        int mydate = cd.get(Calendar.DAY_OF_WEEK);
        switch (mydate) {
            case Calendar.SUNDAY: s = ctx.getString(R.string.messenger_public_sunday);
                break;
            case Calendar.MONDAY: s = ctx.getString(R.string.messenger_public_monday);
                break;
            case Calendar.TUESDAY: s = ctx.getString(R.string.messenger_public_tuesday);
                break;
            case Calendar.WEDNESDAY: s = ctx.getString(R.string.messenger_public_wednesday);
                break;
            case Calendar.THURSDAY: s = ctx.getString(R.string.messenger_public_thursday);
                break;
            case Calendar.FRIDAY: s = ctx.getString(R.string.messenger_public_friday);
                break;
            default:s = ctx.getString(R.string.messenger_public_saturday);
                break;
        }
        return s; 
    }
    
    @Deprecated
    public static String convertDisplayFreecallTime(long date) {
        return convertLongFormat("HH:mm MM/dd/yy", date);
    }

    @Deprecated
    public static String convertDisplayChinaTime(long date) {
        return convertLongFormat("yyyy-MM-dd HH:mm", date);
    }

    @SuppressWarnings("static-access")
    private static String convertYearFreecallTime(long date) {
        return convertLongFormat(sDateFormat, date);
    }

    public static String convertDisplayFreecallWeekTime(long date) {
        return convertLongFormat("yyyy-MM-dd", date);
    }
    
    public static String getTime(long time) {
        return convertLongFormat("HH:mm", time);
    }
    
    /**
     * The day count is the number of whole 24-hour periods elapsed, not calendar days. A message
     * from 23 h ago dated yesterday still shows HH:mm, and future times also show HH:mm.
     */
    public static String convertDisplayMessageTime(long date) {
        date = timeStampCompatible(date);
        long current = System.currentTimeMillis();

        long curr = current - date;
        int day = (int) (curr / (24 * 60 * 60 * 1000));
        String messageTime = "";
        
        if (day > 0) {
            messageTime = convertLongFormat("yyyy.MM.dd", date);
        } else {
            messageTime = convertLongFormat("HH:mm", date);
        }
        return messageTime;
    }
    /**
     * Times before local midnight today use defaultTimeFormat; times from today onward use
     * timeFormat.
     */
    public static String convertDisplayMessageTime(long date,String defaultTimeFormat,String timeFormat) {
    	date = timeStampCompatible(date);
    	String messageTime = "";
    	if(getTodayZeroOClock() > date){
    		messageTime = convertLongFormat(defaultTimeFormat, date);
    	}else{
    		messageTime = convertLongFormat(timeFormat, date);
    	}
    	return messageTime;
    }
    private static long getTodayZeroOClock(){
    	Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
    }
    
    
    
    public static Date getDateCurrent() {  

        return new Date(System.currentTimeMillis());
    } 
    /**
     * Uses the default locale and time zone.
     */
    public static String getDateStringByFormat(Date date, String pattern) {  

        SimpleDateFormat formatter = new SimpleDateFormat(pattern) ;
        String string = formatter.format(date) ;

        return string;
    } 
    
    public static Date getDateBefore(Date d,int day){  
        Calendar now =Calendar.getInstance();  
        now.setTime(d);  
        // Calendar is lenient, so a day field that goes out of range rolls into the adjacent
        // month. For example, the 3rd minus 5 becomes two days before the end of the previous
        // month.
        now.set(Calendar.DATE,now.get(Calendar.DATE)-day);  
        return now.getTime();  
     }  
     
    public static Date getDateAfter(Date d,int day){  
        Calendar now =Calendar.getInstance();  
        now.setTime(d);  
        now.set(Calendar.DATE,now.get(Calendar.DATE)+day);  
        return now.getTime();  
     } 
	
    
     public static Long string2Timestamp(String date){
    	// This pattern matches the output of Timestamp2stringWithTimeZone, so the two form a round
    	// trip.
    	return string2Timestamp(date,"yyyy-MM-dd HH:mm:ss SSS zzzz");
     }
     
    public static Long string2Timestamp(String date, String format) {  
        Long time = null;  

        // A null or empty string, or a parse failure, returns null rather than throwing.
        if (date != null && !date.equals("")) {  
            SimpleDateFormat sdf = new SimpleDateFormat(format);  
            Calendar calendar = Calendar.getInstance();  

            try {  
                Date timeDate = sdf.parse(date);  
                calendar.setTime(timeDate);  
            } catch (ParseException e) {  
                e.printStackTrace();  

                return time;  
            }  
            
            time = calendar.getTimeInMillis();  
        }  

        return time;  
    }  
    
    
	public static String Timestamp2stringWithTimeZone(long date) {  
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS zzzz",Locale.getDefault());
		Date currentTime = new Date(date);  
		String dateString = sdf.format(currentTime);
        return dateString;  
    }  

    public static String Timestamp2stringWithPSTTime(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss MM/dd/yyyy");
        // GMT-8 is a fixed offset with no daylight-saving shift, yet the output is still labelled
        // "(PST)".
        TimeZone pacificTimeZone = TimeZone.getTimeZone("GMT-8");
        sdf.setTimeZone(pacificTimeZone);
        Date currentTime = new Date(date);
        String sTime = sdf.format(currentTime);
        StringBuilder sb = new StringBuilder(sTime);
        sb.append(" (PST)");
        return sb.toString();
    }
    
    /**
     * Builds from seconds outward, inserting each larger unit at the front, and stops at the first
     * unit that is zero. For example, 3,725,000 ms is 3725 s, which yields 1 hour, 2 minutes, 5
     * seconds. Days are not reduced further. The plural form is used only above 1, so 0 takes the
     * singular.
     */
    public static String formatLimitTime(Context context, long ms){
        long second = ms / 1000;
        StringBuilder sb = new StringBuilder();
        
        long mt = second % 60;
        sb.append(mt).append(" ").append(context.getString(mt > 1 ? R.string.common_seconds : R.string.common_second));
        
        long mi = second / 60;
        if(mi < 1){
            return sb.toString();
        }
        
        long we = mi % 60;

        sb.insert(0, " ");
        sb.insert(0, context.getString(we > 1 ? R.string.common_minutes : R.string.common_minute));

        sb.insert(0, " ");
        sb.insert(0, we);
        
        long se = mi / 60;
        if(se < 1){
            return sb.toString();
        }
        
        we = se % 24;
        
        sb.insert(0, " ");
        sb.insert(0, context.getString(we > 1 ? R.string.common_hours : R.string.common_hour));
        
        sb.insert(0, " ");
        sb.insert(0, we);
        
        mi = se / 24;
        if(mi < 1){
            return sb.toString();
        }
        
        we = mi;
        sb.insert(0, " ");
        sb.insert(0, context.getString(we > 1 ? R.string.common_days : R.string.common_day));
        sb.insert(0, " ");
        sb.insert(0, we);
        
        return sb.toString();
    }

    /**
     * Always writes all four units, zeros included. For example, 90,061,000 ms gives 1 day, 1
     * hour, 1 minute, 1 second.
     */
    public static String formatLimitTimeFull(Context context, long ms){
        StringBuilder sb = new StringBuilder();

        long temp = ms;
        long days = temp / ONE_DAY_IN_MILLISECOND;

        sb.append(days).append(" ").append(context.getString(days > 1 ? R.string.common_days : R.string.common_day));
        sb.append(" ");

        temp %= ONE_DAY_IN_MILLISECOND;
        long hours = temp / HOUR_IN_MILLISECOND;

        sb.append(hours).append(" ").append(context.getString(hours > 1 ? R.string.common_hours : R.string.common_hour));
        sb.append(" ");

        temp %= HOUR_IN_MILLISECOND;
        long minutes = temp / 60000;

        sb.append(minutes).append(" ").append(context.getString(minutes > 1 ? R.string.common_minutes : R.string.common_minute));
        sb.append(" ");

        temp = temp % 60000;
        long seconds = temp / 1000;

        sb.append(seconds).append(" ").append(context.getString(seconds > 1 ? R.string.common_seconds : R.string.common_second));

        return sb.toString();
    }

    /**
     * Formats the current time at a GMT offset given as text. Empty input becomes "+0" and a
     * missing sign gets "+", so "8" becomes "GMT+8". TimeZone.getTimeZone falls back to GMT for an
     * ID it does not recognize.
     */
    public static String getTimeSpecialTimeZone(String timeZone, boolean isShowTimeZone){
        if(StringUtil.isEmptyOrNull(timeZone)){
            timeZone = "+0";
        }
        if(!timeZone.startsWith("-") && !timeZone.startsWith("+")){
            timeZone = "+" + timeZone;
        }
        final String pattern = "MM/dd/yyyy HH:mm";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        TimeZone tz = TimeZone.getTimeZone("GMT" + timeZone);
        df.setTimeZone(tz);

        String getTime = df.format(new Date(System.currentTimeMillis()));

        if(isShowTimeZone){
            getTime = getTime + " GMT" + timeZone;
        }

        return getTime;
    }
}
