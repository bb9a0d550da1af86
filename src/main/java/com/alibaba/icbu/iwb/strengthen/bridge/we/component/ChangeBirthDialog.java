/*
 * Shows a bottom-anchored dialog with up to six wheel pickers (year, month, day, hour, minute,
 * second) and reports the picked moment to an OnBirthListener. Callers configure it through
 * setType, setRange, setDate, setTime and setTitle before it is shown, because onCreate reads
 * those fields once to build the wheels. A change on any wheel updates the matching current* field
 * and then rebuilds every lower wheel. A year change therefore refreshes months through seconds,
 * while a minute change refreshes only seconds. Before each rebuild, getCurrentCalendar resyncs
 * the shared currentCalendar from the current* fields, and each init* method filters its entries
 * against the optional start/end range.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.R;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.adapters.AbstractWheelTextAdapter;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.views.OnWheelChangedListener;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.views.OnWheelScrollListener;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class ChangeBirthDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ChangeBirthDialog";
    /**
     * Number of years past the current year that the default year list reaches: with current year
     * Y, the list starts at Y+3.
     */
    protected final int DEAULT_YEAR_INCREASE = 3;
    private Context context;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private WheelView wvhour;
    private WheelView wvMinus;
    private WheelView wvSecond;

    private TextView btnSure;

    private TextView btnCancel;

    private TextView titleView;

    private ArrayList<String> arryYears = new ArrayList();
    private ArrayList<String> arryMonths = new ArrayList();
    private ArrayList<String> arryDays = new ArrayList();
    private ArrayList<String> arryHours = new ArrayList();
    private ArrayList<String> arryMinus = new ArrayList();
    private ArrayList<String> arraySeconds = new ArrayList();

    private CalendarTextAdapter mYearAdapter;
    private CalendarTextAdapter mMonthAdapter;
    private CalendarTextAdapter mDaydapter;
    private CalendarTextAdapter mHourAdapter;
    private CalendarTextAdapter mMinusdapter;
    private CalendarTextAdapter mSecondapter;

    /**
     * The picked values as plain numbers, with months 1-based. They are seeded from the clock and
     * overwritten by setDate and setTime, and onClick builds the result from them rather than from
     * currentCalendar.
     */
    private int currentYear = getYear();
    private int currentMonth = getMonth();
    private int currentDay = getDay();
    private int currentHour = getHour();
    private int currentMinute = getMinus();
    /**
     * Starts at 1 rather than the clock's second, and stays there until setTime or the seconds
     * wheel changes it.
     */
    private int currentSecond = 1;

    /**
     * Working calendar shared by all init* methods: each one reads it as the base for its range
     * checks and writes its chosen field back. That is why getCurrentCalendar rebuilds it from the
     * current* fields before the next init* method runs.
     */
    private Calendar currentCalendar = Calendar.getInstance();

    /**
     * Selected and unselected item text sizes, passed to each adapter when it is constructed.
     * applyType lowers them to 16 and 14 for "datetime". That change only takes effect because
     * onCreate calls applyType before building any adapter.
     */
    private int maxTextSize = 18;
    private int minTextSize = 16;
    /**
     * Set by setDate, so that onCreate keeps caller-given date values instead of resetting them to
     * today through initData.
     */
    private boolean issetdata = false;
    private String mTitle = "";

    /**
     * Read by applyType, which handles "date", "time", "datetime" and "month"; any other value
     * leaves every wheel and divider as the layout declares them.
     */
    private String mType = "datetime";

    /**
     * Optional bounds set by setRange. The init* methods for month through second filter their
     * lists only when both bounds are non-null. initYears uses them when the start year is 1950 or
     * later and the end year is not earlier than it.
     */
    private Calendar mStartCal = null;
    private Calendar mEndCal = null;

    private boolean showSecond = false;

    private int day;
    private int month;

    private int hour;
    private int minus;

    private String selectYear;
    private String selectMonth;
    private String selectDay;
    private String selectHour;
    private String selectMinute;
    private String selectSecond;

    private View yearDivider;
    private View monthDivider;
    private View dayDivider;
    private View hourDivider;
    private View minusDivider;
    private View vChangeBirth, vChangeBirthChild;
    private View vContent;
    /**
     * Receives onSelected or onCancel. It may stay null, in which case the buttons only dismiss.
     */
    private OnBirthListener onBirthListener;

    private Window window;

    public ChangeBirthDialog(Context context) {
        super(context, R.style.datePickerDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_myinfo_changebirth);
        wvYear = (WheelView) findViewById(R.id.wv_birth_year);
        wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
        wvDay = (WheelView) findViewById(R.id.wv_birth_day);
        wvhour = (WheelView) findViewById(R.id.wv_hour);
        wvMinus = (WheelView) findViewById(R.id.wv_minus);
        wvSecond = (WheelView) findViewById(R.id.wv_second);
        yearDivider = findViewById(R.id.yearDivider);
        monthDivider = findViewById(R.id.monthDivider);
        dayDivider = findViewById(R.id.dayDivider);
        hourDivider = findViewById(R.id.hourDivider);
        minusDivider = findViewById(R.id.minusDivider);

        vChangeBirth = (View) findViewById(R.id.ly_myinfo_changebirth);
        vChangeBirthChild = (View) findViewById(R.id.ly_myinfo_changebirth_child);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
        vContent = findViewById(R.id.content);

        // Must run after the findViewById calls, since it hides those views. It must also run
        // before any adapter is created, since it can change the text sizes the adapters capture.
        applyType();

        titleView = (TextView) findViewById(R.id.tv_share_title);
        titleView.setText(mTitle);

        vChangeBirth.setOnClickListener(this);
        vChangeBirthChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Falls back to today's date only when setDate was never called. Values from setTime
        // survive either way, because initData touches only the date fields.
        if (!issetdata) {
            initData();
        }

        // Appends to arryYears without clearing it first.
        initYears();

        setYear(currentYear);
        // The year list descends by one per entry, so the index is the first entry minus the
        // chosen year. Example: a list Y+3, Y+2, … with chosen year Y-4 gives index 7, which holds
        // Y-4. With a range, the first entry is the end year.
        int yearIndex = Integer.parseInt(arryYears.get(0)) - currentYear;

        // Only the year wheel gets its own item layout; the other adapters use date_picker_item.
        mYearAdapter = new CalendarTextAdapter(context, arryYears, yearIndex, maxTextSize, minTextSize, R.layout.date_picker_item_year);
        wvYear.setVisibleItems(3);//设置显示行数
        wvYear.setViewAdapter(mYearAdapter);
        wvYear.setCurrentItem(yearIndex);

        // initMonths and initDays build and attach their own adapters, so none is created here for
        // those wheels. The day count comes from getCurrentCalendar, for example 29 for February
        // of a leap year.
        initMonths(12);


        int day = getCurrentCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
        initDays(day);


        // initHours has already attached an adapter at its chosen index. The lines below read that
        // index back and attach a fresh adapter over the same list at the same index. The minute
        // and second wheels follow the same pattern.
        initHours(24);
        int hourIndex = wvhour.getCurrentItem();
        mHourAdapter = new CalendarTextAdapter(context, arryHours, hourIndex, maxTextSize, minTextSize);
        wvhour.setVisibleItems(3);
        wvhour.setViewAdapter(mHourAdapter);
        wvhour.setCurrentItem(hourIndex);

        initMinus(60);
        int minuteIndex = wvMinus.getCurrentItem();
        mMinusdapter = new CalendarTextAdapter(context, arryMinus, minuteIndex, maxTextSize, minTextSize);
        wvMinus.setVisibleItems(3);
        wvMinus.setViewAdapter(mMinusdapter);
        wvMinus.setCurrentItem(minuteIndex);


        initSeconds(60);
        int secondIndex = wvSecond.getCurrentItem();
        mSecondapter = new CalendarTextAdapter(context, arraySeconds, secondIndex, maxTextSize, minTextSize);
        wvSecond.setVisibleItems(3);
        wvSecond.setViewAdapter(mSecondapter);
        wvSecond.setCurrentItem(secondIndex);


        // A year change records the year, then rebuilds months, days, hours, minutes and seconds
        // in that order.
        wvYear.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = currentText;
                setTextviewSize(currentText, mYearAdapter);

                currentYear = Integer.parseInt(currentText);
                setYear(currentYear);

                // getCurrentCalendar precedes each rebuild because the previous init* method wrote
                // its own choice into currentCalendar. The resync also clamps currentDay: for
                // example, day 29 becomes 28 when moving from a leap-year February to a non-leap
                // year.
                getCurrentCalendar();
                initMonths(12);

                getCurrentCalendar();
                initDays(currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                getCurrentCalendar();
                initHours(24);

                getCurrentCalendar();
                initMinus(60);

                getCurrentCalendar();
                initSeconds(60);
            }
        });
        // After scrolling ends, reapplies the large text size to the item now selected and the
        // small size to all other items.
        wvYear.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mYearAdapter);
            }
        });
        // A month change rebuilds days through seconds. The day count is read only after
        // getCurrentCalendar has moved currentCalendar to the new month.
        wvMonth.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                selectMonth = currentText;
                currentMonth = Integer.parseInt(currentText);

                setTextviewSize(currentText, mMonthAdapter);
                getCurrentCalendar();
                initDays(currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                getCurrentCalendar();
                initHours(24);

                getCurrentCalendar();
                initMinus(60);

                getCurrentCalendar();
                initSeconds(60);
            }
        });
        wvMonth.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mMonthAdapter);
            }
        });
        // A day change rebuilds only hours, minutes and seconds, the fields the range can still
        // restrict within that day.
        wvDay.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mDaydapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDaydapter);
                selectDay = currentText;
                currentDay = Integer.parseInt(currentText);

                getCurrentCalendar();
                initHours(24);

                getCurrentCalendar();
                initMinus(60);

                getCurrentCalendar();
                initSeconds(60);
            }
        });
        wvDay.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mDaydapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDaydapter);
            }
        });

        // The hour, minute and second wheels have no scrolling listener, so their text sizes are
        // set only from these changing callbacks.
        wvhour.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mHourAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mHourAdapter);
                selectHour = currentText;
                currentHour = Integer.parseInt(currentText);


                getCurrentCalendar();
                initMinus(60);

                getCurrentCalendar();
                initSeconds(60);
            }
        });
        wvMinus.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMinusdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mMinusdapter);
                selectMinute = currentText;
                currentMinute = Integer.parseInt(currentText);

                getCurrentCalendar();
                initSeconds(60);
            }
        });
        // Seconds is the lowest wheel, so nothing below it is rebuilt.
        wvSecond.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mSecondapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mSecondapter);
                selectSecond = currentText;
                currentSecond = Integer.parseInt(currentText);

            }
        });
    }


    /**
     * 根据当前选中的年月日时分秒更新日历
     */
    public Calendar getCurrentCalendar() {
        // Day is set to 1 before the month so that getActualMaximum measures the target month; a
        // day 31 carried into a shorter month would otherwise roll into the following month.
        // Example: currentDay 31 with month 2 in a non-leap year gives maxday 28, so both the
        // calendar and currentDay become 28.
        currentCalendar.set(Calendar.YEAR, currentYear);
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currentCalendar.set(Calendar.MONTH, currentMonth - 1);
        int maxday = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (currentDay > maxday) {
            currentCalendar.set(Calendar.DAY_OF_MONTH, maxday);
            currentDay = maxday;
        } else {
            currentCalendar.set(Calendar.DAY_OF_MONTH, currentDay);
        }
        currentCalendar.set(Calendar.HOUR_OF_DAY, currentHour);
        currentCalendar.set(Calendar.MINUTE, currentMinute);
        currentCalendar.set(Calendar.SECOND, currentSecond);
        return currentCalendar;
    }

    /**
     * 初始化年
     */
    public void initYears() {
        // -1 marks a missing bound. It is always below 1950, so it selects the default list.
        int startyear = -1;
        int endyear = -1;
        if (mStartCal != null) {
            startyear = mStartCal.get(Calendar.YEAR);
        }
        if (mEndCal != null) {
            endyear = mEndCal.get(Calendar.YEAR);
        }

        int currentYear = getYear();
        // The default list runs from the current year plus DEAULT_YEAR_INCREASE down to 1951,
        // since the loop stops before 1950. It is used when the start is missing or before 1950,
        // or when the end year is missing or earlier than the start. Otherwise the years run from
        // the end year down to the start year, inclusive.
        if (startyear < 1950 || endyear < startyear) {
            for (int i = currentYear + DEAULT_YEAR_INCREASE; i > 1950; i--) {
                arryYears.add(i + "");
            }
        } else {
            for (int i = endyear; i >= startyear; i--) {
                arryYears.add(i + "");
            }
        }
    }

    /**
     * 初始化月
     */
    public void initMonths(int maxMonth) {

        // The list is shared by reference with the old adapter; it is refilled here, and a new
        // adapter is built over it below.
        arryMonths.clear();
        int calInitMonth = -1;
        Calendar cal = Calendar.getInstance(); // 当前日期
        cal.setTimeInMillis(currentCalendar.getTimeInMillis());
        // DAY_OF_MONTH 0 resolves leniently to the last day of the previous month. The same step
        // is applied to calStart and to each month inside the loop.
        cal.set(Calendar.DAY_OF_MONTH, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);


        Calendar calStart = Calendar.getInstance();
        if (mStartCal != null) {
            calStart.setTimeInMillis(mStartCal.getTimeInMillis());
            calStart.set(Calendar.DAY_OF_MONTH, 0);
            calStart.set(Calendar.HOUR_OF_DAY, 0);
            calStart.set(Calendar.MINUTE, 0);
            calStart.set(Calendar.SECOND, 0);
            calStart.set(Calendar.MILLISECOND, 0);
        }


        int maxMon = maxMonth;
        int i = 1;

        // Month i is kept when the last day before it begins is on or after calStart and strictly
        // before the end instant. Example: start on the 15th of month 3 and end on the 10th of
        // month 6, in the same year, keeps months 03 to 06 and drops month 2 and month 7.
        for (; i <= maxMon; i++) {
            if (mStartCal != null && mEndCal != null) {
                cal.set(Calendar.MONTH, i - 1);
                cal.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));

                //获取每月的初始日期，便于与最小日期做比较
                cal.set(Calendar.DAY_OF_MONTH, 0);

                //大于最小日期，且小于最大日期的日，需要加入队列显示
                if (cal.getTimeInMillis() < mEndCal.getTimeInMillis() && cal.getTimeInMillis() >= calStart.getTimeInMillis()) {
                    arryMonths.add(String.format("%02d", i));
                    if (calInitMonth < 0) {
                        calInitMonth = i;
                    }
                }

            } else {
                arryMonths.add(String.format("%02d", i));
            }
        }
        if (mStartCal == null || mEndCal == null) {
            if (calInitMonth < 0) {
                calInitMonth = 1;
            }
        }
        // Maps the 1-based month onto the filtered list by its offset from the first entry, then
        // clamps into the list. With list 03..06: currentMonth 5 gives 2, currentMonth 1 gives 0,
        // and currentMonth 9 gives 3.
        int pos = currentMonth - calInitMonth >= 0 ? currentMonth - calInitMonth : 0;
        pos = Math.min(pos,arryMonths.size()-1);
        mMonthAdapter = new CalendarTextAdapter(context, arryMonths, pos, maxTextSize, minTextSize);
        wvMonth.setVisibleItems(3);
        wvMonth.setViewAdapter(mMonthAdapter);
        wvMonth.setCurrentItem(pos);
        wvMonth.invalidate();
        // Writes the shown month back to currentCalendar as 0-based. It can differ from
        // currentMonth when the clamp moved the position.
        currentCalendar.set(Calendar.MONTH, Integer.parseInt(arryMonths.get(pos)) - 1);
    }

    /**
     * 初始化日
     */
    public void initDays(int days) {

        arryDays.clear();
        int calInitDay = -1;
        // Works on the selected date at midnight. The bounds are also cut to midnight, so the
        // whole start day and the whole end day count. Example: a start at 10:30 on the 15th of
        // the shown month keeps days 15 through the month's end.
        Calendar cal = Calendar.getInstance(); // 当前日期
        cal.setTimeInMillis(currentCalendar.getTimeInMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int maxDay = days;
        int i = 1;

        //设置选中项目，进行范围控制的时候，使用
        for (; i <= maxDay; i++) {

            //设置了开始，结束日期
            if (mStartCal != null && mEndCal != null) {

                cal.set(Calendar.DAY_OF_MONTH, i);
                Calendar calendarEnd = (Calendar) mEndCal.clone();
                calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
                calendarEnd.set(Calendar.MINUTE, 0);
                calendarEnd.set(Calendar.SECOND, 0);
                calendarEnd.set(Calendar.MILLISECOND, 0);

                Calendar calendarStart = (Calendar) mStartCal.clone();
                calendarStart.set(Calendar.HOUR_OF_DAY, 0);
                calendarStart.set(Calendar.MINUTE, 0);
                calendarStart.set(Calendar.SECOND, 0);
                calendarStart.set(Calendar.MILLISECOND, 0);

                //大于最小日期，且小于最大日期的日，需要加入队列显示
                if (cal.getTimeInMillis() <= calendarEnd.getTimeInMillis() && cal.getTimeInMillis() >= calendarStart.getTimeInMillis()) {
                    arryDays.add(String.format("%02d", i));
                    if (calInitDay < 0) {
                        calInitDay = i;
                    }
                }

            } else {

                arryDays.add(String.format("%02d", i));

            }

        }
        if (mStartCal == null || mEndCal == null) {
            if (calInitDay < 0) {
                calInitDay = 1;
            }
        }

        // Uses the same offset-and-clamp mapping as initMonths, with calInitDay as the first
        // listed day.
        int pos = currentDay - calInitDay >= 0 ? currentDay - calInitDay : 0;
        pos = Math.min(pos,arryDays.size()-1);
        mDaydapter = new CalendarTextAdapter(context, arryDays, pos, maxTextSize, minTextSize);
        wvDay.setVisibleItems(3);
        wvDay.setViewAdapter(mDaydapter);
        wvDay.setCurrentItem(pos);
        wvDay.invalidate();
        // When no day of this month lies in range, this only logs. Otherwise it sets
        // currentCalendar's DAY_OF_MONTH to one less than the chosen entry.
        if (arryDays.size() > 0) {
            currentCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arryDays.get(pos)) - 1);
        } else {
            IWBLogUtils.e(TAG, "initDays: array days is null");
        }

    }

    /**
     * 初始化时
     */
    public void initHours(int hourcount) {

        // Keeps the date and hour of currentCalendar and zeroes minutes and below. The bounds are
        // cut to whole hours too, so a start at 10:30 still offers hour 10. Example: on the start
        // day the wheel lists 10 to 23; on a later day before the end day it lists all 24 hours.
        arryHours.clear();
        int calInitHour = -1;
        Calendar cal = Calendar.getInstance(); // 当前日期
        cal.setTimeInMillis(currentCalendar.getTimeInMillis());
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int maxDay = hourcount;
        int i = 0;

        if (mStartCal != null && mEndCal != null) {

            Calendar calendarEnd = (Calendar) mEndCal.clone();
            calendarEnd.set(Calendar.MINUTE, 0);
            calendarEnd.set(Calendar.SECOND, 0);
            calendarEnd.set(Calendar.MILLISECOND, 0);

            Calendar calendarStart = (Calendar) mStartCal.clone();
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);
            calendarStart.set(Calendar.MILLISECOND, 0);
            for (; i <= maxDay - 1; i++) {


                cal.set(Calendar.HOUR_OF_DAY, i);

                //大于最小日期，且小于最大日期的时，需要加入队列显示

                if (cal.getTimeInMillis() <= calendarEnd.getTimeInMillis() && cal.getTimeInMillis() >= calendarStart.getTimeInMillis()) {
                    arryHours.add(String.format("%02d", i));
                    if (calInitHour < 0) {
                        calInitHour = i;
                    }
                }

            }

        } else {
            for (; i <= maxDay - 1; i++) {
                arryHours.add(String.format("%02d", i));
            }
        }

        if (mStartCal == null || mEndCal == null) {
            if (calInitHour < 0) {
                calInitHour = 0;
            }
        }

        // Hours are 0-based, so without a range calInitHour is 0 and pos equals currentHour,
        // clamped to the list.
        int pos = currentHour - calInitHour >= 0 ? currentHour - calInitHour : 0;
        pos = Math.min(pos,arryHours.size()-1);
        mHourAdapter = new CalendarTextAdapter(context, arryHours, pos, maxTextSize, minTextSize);
        wvhour.setVisibleItems(3);
        wvhour.setViewAdapter(mHourAdapter);
        wvhour.setCurrentItem(pos);
        wvhour.invalidate();
        // Writes the chosen hour into HOUR_OF_DAY as is. An empty list only logs.
        if (arryHours.size() > 0) {
            currentCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arryHours.get(pos)));
        } else {
            IWBLogUtils.e(TAG, "initHours: array hours is null");

        }

    }

    /**
     * 初始化分
     */
    public void initMinus(int mcount) {
        // Follows the same scheme as initHours one level down: seconds and milliseconds are zeroed
        // on the base and on both bounds. Example: a start at 10:30:45 offers minutes 30 to 59
        // within hour 10 of the start day.
        arryMinus.clear();
        int calInitMinute = -1;
        Calendar cal = Calendar.getInstance(); // 当前日期
        cal.setTimeInMillis(currentCalendar.getTimeInMillis());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int maxDay = mcount;
        int i = 0;

        if (mStartCal != null && mEndCal != null) {

            Calendar calendarEnd = (Calendar) mEndCal.clone();
            calendarEnd.set(Calendar.SECOND, 0);
            calendarEnd.set(Calendar.MILLISECOND, 0);

            Calendar calendarStart = (Calendar) mStartCal.clone();
            calendarStart.set(Calendar.SECOND, 0);
            calendarStart.set(Calendar.MILLISECOND, 0);
            for (; i <= maxDay - 1; i++) {

                cal.set(Calendar.MINUTE, i);
                //大于最小日期，且小于最大日期的时，需要加入队列显示
                if (cal.getTimeInMillis() <= calendarEnd.getTimeInMillis() && cal.getTimeInMillis() >= calendarStart.getTimeInMillis()) {
                    arryMinus.add((String.format("%02d", i)));
                    if (calInitMinute < 0) {
                        calInitMinute = i;
                    }
                }

            }

        } else {
            for (; i <= maxDay - 1; i++) {
                arryMinus.add((String.format("%02d", i)));
            }
        }

        if (mStartCal == null || mEndCal == null) {
            if (calInitMinute < 0) {
                calInitMinute = 0;
            }
        }

        // Maps currentMinute by its offset from the first listed minute, clamped into the list.
        int pos = currentMinute - calInitMinute >= 0 ? currentMinute - calInitMinute : 0;
        pos = Math.min(pos,arryMinus.size()-1);
        mMinusdapter = new CalendarTextAdapter(context, arryMinus, pos, maxTextSize, minTextSize);
        wvMinus.setVisibleItems(3);
        wvMinus.setViewAdapter(mMinusdapter);
        wvMinus.setCurrentItem(pos);
        wvMinus.invalidate();
        if (arryMinus.size() > 0) {
            currentCalendar.set(Calendar.MINUTE, Integer.parseInt(arryMinus.get(pos)));
        } else {
            IWBLogUtils.e(TAG, "initHours: array hours is null");

        }

    }

    /**
     * 初始化秒
     */
    public void initSeconds(int se) {


        // Only milliseconds are cut, so the bounds apply to the exact second. Example: a start at
        // 10:30:45 offers seconds 45 to 59 in that minute.
        arraySeconds.clear();
        int calInitSecond = -1;
        Calendar cal = Calendar.getInstance(); // 当前日期
        cal.setTimeInMillis(currentCalendar.getTimeInMillis());
        cal.set(Calendar.MILLISECOND, 0);

        int maxDay = se;
        int i = 0;

        if (mStartCal != null && mEndCal != null) {

            Calendar calendarEnd = (Calendar) mEndCal.clone();
            calendarEnd.set(Calendar.MILLISECOND, 0);

            Calendar calendarStart = (Calendar) mStartCal.clone();
            calendarStart.set(Calendar.MILLISECOND, 0);
            for (; i <= maxDay - 1; i++) {

                cal.set(Calendar.SECOND, i);
                //大于最小日期，且小于最大日期的时，需要加入队列显示
                if (cal.getTimeInMillis() <= calendarEnd.getTimeInMillis() && cal.getTimeInMillis() >= calendarStart.getTimeInMillis()) {
                    arraySeconds.add((String.format("%02d", i)));
                    if (calInitSecond < 0) {
                        calInitSecond = i;
                    }
                }

            }

        } else {
            for (; i <= maxDay - 1; i++) {
                arraySeconds.add((String.format("%02d", i)));
            }
        }

        if (mStartCal == null || mEndCal == null) {
            if (calInitSecond < 0) {
                calInitSecond = 0;
            }
        }

        // Maps currentSecond by its offset from the first listed second, clamped into the list,
        // and writes that entry back to SECOND.
        int pos = currentSecond - calInitSecond >= 0 ? currentSecond - calInitSecond : 0;
        pos = Math.min(pos,arraySeconds.size()-1);
        mSecondapter = new CalendarTextAdapter(context, arraySeconds, pos, maxTextSize, minTextSize);
        wvSecond.setVisibleItems(3);
        wvSecond.setViewAdapter(mSecondapter);
        wvSecond.setCurrentItem(pos);
        wvSecond.invalidate();
        if (arraySeconds.size() > 0) {
            currentCalendar.set(Calendar.SECOND, Integer.parseInt(arraySeconds.get(pos)));
        } else {
            IWBLogUtils.e(TAG, "initHours: array hours is null");

        }

    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    /**
     * Only the sure and cancel buttons notify the listener, and both then dismiss. A tap on
     * vChangeBirthChild returns early, so presses inside the panel keep the dialog open. Any other
     * registered view, here the outer vChangeBirth, dismisses without a callback.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (onBirthListener != null) {
                // Built from the current* fields, not from currentCalendar. The month drops by 1
                // because Calendar months are 0-based. MILLISECOND keeps its value from the moment
                // of the click, since this set overload leaves it untouched.
                Calendar calendar = Calendar.getInstance();
                calendar.set(currentYear, currentMonth - 1, currentDay, currentHour, currentMinute, currentSecond);
                onBirthListener.onSelected(calendar);
            }
        } else if (v == btnCancel) {
            if (onBirthListener != null) {
                onBirthListener.onCancel();
            }
        } else if (v == vChangeBirthChild) {
            return;
        } else {
            dismiss();
        }
        dismiss();
    }

    /**
     * 回调接口
     */
    public interface OnBirthListener {
        public void onCancel();

        public void onSelected(Calendar calendar);
    }

    /**
     * 设置字体大小
     *
     * @param curriteItemText
     * @param adapter
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Matches views by text, so every view whose text equals the picked entry is enlarged and
        // all others shrink. The views come from adapter.getTestViews().
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    /**
     * Keeps the caller's list by reference, not as a copy, so it shows whatever the owning init*
     * method last put there. Each init* method refills its list and then builds a new adapter over
     * it.
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        /**
         * Uses the default date_picker_item layout; the item text goes into the view with id
         * tempValue.
         */
        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.date_picker_item, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        /**
         * Same as above, but with a caller-chosen layout. Only the year wheel uses it.
         */
        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize, int id) {
            super(context, id, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns the entry as a CharSequence. The listeners cast it back to String and parse
            // it as an int, so every entry must be numeric.
            return "" + list.get(index);
        }
    }

    /**
     * 年
     */
    public int getYear() {
        // Each of these getters reads the clock afresh, so the field initializers and later calls
        // may see different moments.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 月
     */
    public int getMonth() {
        // Adds 1 to turn Calendar's 0-based month into the 1-based form held in currentMonth.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 日
     */
    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 时
     */
    public int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 分
     */
    public int getMinus() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Resets the date to today through setDate, which also sets issetdata.
     */
    public void initData() {

        setDate(getYear(), getMonth(), getDay());
    }

    /**
     * Takes effect on the initial wheels only when called before the dialog is first shown. Unlike
     * setDate, it does not set issetdata.
     */
    public void setTime(int hour, int Minute, int second) {

        this.selectHour = hour + "";
        this.selectMinute = Minute + "";
        this.selectSecond = second + "";

        currentHour = hour;
        currentMinute = Minute;
        currentSecond = second;
        getCurrentCalendar();
    }


    /**
     * month is 1-based. The getCurrentCalendar call clamps the day to the month, so day 31 with
     * month 4 becomes 30.
     */
    public void setDate(int year, int month, int day) {
        this.selectYear = year + "";
        this.selectMonth = month + "";
        this.selectDay = day + "";

        issetdata = true;
        currentYear = year;
        currentMonth = month;
        currentDay = day;

        this.month = 12;
        getCurrentCalendar();

    }


    /**
     * 应用样式
     */
    protected void applyType() {

        // Each branch hides the wheels and dividers its type does not use. The narrower layouts
        // pad the content by 50 pixels on the left and right.
        if ("date".equals(mType)) {
            dayDivider.setVisibility(View.GONE);
            hourDivider.setVisibility(View.GONE);
            minusDivider.setVisibility(View.GONE);
            wvhour.setVisibility(View.GONE);
            wvMinus.setVisibility(View.GONE);
            wvSecond.setVisibility(View.GONE);
            vContent.setPadding(50, 0, 50, 0);
        } else if ("time".equals(mType)) {
            yearDivider.setVisibility(View.GONE);
            monthDivider.setVisibility(View.GONE);
            dayDivider.setVisibility(View.GONE);
            wvYear.setVisibility(View.GONE);
            wvMonth.setVisibility(View.GONE);
            wvDay.setVisibility(View.GONE);
            vContent.setPadding(50, 0, 50, 0);
            if (!showSecond) {
                minusDivider.setVisibility(View.GONE);
                wvSecond.setVisibility(View.GONE);
            }
        } else if ("datetime".equals(mType)) {
            maxTextSize = 16;
            minTextSize = 14;
            yearDivider.setVisibility(View.VISIBLE);
            monthDivider.setVisibility(View.VISIBLE);
            dayDivider.setVisibility(View.VISIBLE);
            hourDivider.setVisibility(View.VISIBLE);
            minusDivider.setVisibility(View.VISIBLE);
            if (!showSecond) {
                minusDivider.setVisibility(View.GONE);
                wvSecond.setVisibility(View.GONE);
            }
        } else if ("month".equals(mType)) {
            monthDivider.setVisibility(View.GONE);
            dayDivider.setVisibility(View.GONE);
            hourDivider.setVisibility(View.GONE);
            minusDivider.setVisibility(View.GONE);
            wvDay.setVisibility(View.GONE);
            wvhour.setVisibility(View.GONE);
            wvMinus.setVisibility(View.GONE);
            wvSecond.setVisibility(View.GONE);
            vContent.setPadding(50, 0, 50, 0);
        }

    }

    /**
     * @param type date、datetime、time或month
     */
    public void setType(String type) {
        setType(type, false);
    }


    /**
     * @param type date、datetime、time或month
     */
    public void setType(String type, boolean showSecond) {
        // These values are only stored; applyType reads them in onCreate. Calling this after the
        // dialog's first show does not change its layout.
        mType = type;
        this.showSecond = showSecond;
    }


    /**
     * Stores the two references without copying them, so later changes to either Calendar object
     * affect later wheel rebuilds. Both must be non-null for the month-to-second filtering to
     * apply.
     */
    public void setRange(Calendar start, Calendar end) {
        this.mStartCal = start;
        this.mEndCal = end;
    }


    /**
     * Counts down from the current year to 1951 and returns the offset of year; for example, the
     * current year minus 4 gives 4. A year outside that span returns the span's length. The method
     * also sets month to 12.
     */
    public int setYear(int year) {
        int yearIndex = 0;
        this.month = 12;
        int currentYear = getYear();
        for (int i = currentYear; i > 1950; i--) {
            if (i == year) {
                return yearIndex;
            }
            yearIndex++;
        }
        return yearIndex;

    }

    /**
     * The title is read only in onCreate, so it must be set before the first show.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Configures the window before show(): a slide animation, a transparent background, full
     * screen width, wrapped height, and bottom gravity at offset 0,0. show() then runs onCreate on
     * the first display.
     */
    public void showWithAnimation() {
        window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = getContext().getResources().getDisplayMetrics().widthPixels;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        show();
    }
}
