package com.ali.crm.base.plugin.otfactory;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.DateRangePickViewer;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.alibaba.android.riskmanager.slk.activity.SLKTaskOrderTimeActivity;
import com.alibaba.android.riskmanager.slk.activity.SlkTaskDetailActivity;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OtFactoryListActivityTest {
    private PluginsTestEnv plugins;
    private long handed;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        // the tasks were handed to their handlers over the last hours, the first one last
        handed = System.currentTimeMillis() - 3600000L;
        synchronized (plugins.env.data()) {
            int i = 0;
            for (Object o : plugins.env.data().getJSONObject("slk").getJSONArray("tasks")) {
                ((JSONObject) o).put("gmtHandled", handed - 3600000L * i++);
            }
        }
        plugins.signIn();
    }

    @After
    public void tearDown() {
        plugins.close();
        TimeZone.setDefault(zone);
    }

    @Test
    public void theUsersOpenFactoryChecksListedAndOneOpened() throws Exception {
        OtFactoryListActivity list = (OtFactoryListActivity) plugins.tap(plugins.home, "验厂");
        List<String> shown = AppTestEnv.texts(list);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(handed));
        // his factory checks still to do, newest first; not the finished one, another's, or a goods check
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("宁波海港工具有限公司", "宁波市海港路1号", "验厂日期：" + day,
                "余姚工具一厂")));
        assertTrue(shown.indexOf("宁波海港工具有限公司") < shown.indexOf("余姚工具一厂"));
        for (String other : new String[]{"慈溪工具厂", "杭州工具城", "宁波五金贸易有限公司"}) {
            assertFalse(other, shown.contains(other));
        }

        // the task page of the inspection module, asked as the CRM user
        Activity task = plugins.tap(list, "宁波海港工具有限公司");
        assertTrue(String.valueOf(task), task instanceof SlkTaskDetailActivity);
        plugins.env.until(() -> AppTestEnv.texts(task).contains("宁波海港工具有限公司验厂"));
        shown = AppTestEnv.texts(task);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("宁波市海港路1号", "五金工具")));
    }

    private JSONObject task(String id) {
        synchronized (plugins.env.data()) {
            for (Object o : plugins.env.data().getJSONObject("slk").getJSONArray("tasks")) {
                if (id.equals(((JSONObject) o).getString("id"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    @Test
    public void aFactoryCheckIsBookedOnADayFromTheServersToday() throws Exception {
        // the device in the server's time zone (China), so that the first day offered is the device's today
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        OtFactoryListActivity list = (OtFactoryListActivity) plugins.tap(plugins.home, "验厂");
        Activity detail = plugins.tap(list, "宁波海港工具有限公司");
        plugins.env.until(() -> AppTestEnv.texts(detail).contains("宁波海港工具有限公司验厂"));
        detail.findViewById(R.id.rl_order_time).performClick();
        SLKTaskOrderTimeActivity order = (SLKTaskOrderTimeActivity) plugins.env.follow();
        RecyclerView days = (RecyclerView) order.findViewById(R.id.template_task_order_time_picker_v);
        plugins.env.until(() -> days.getAdapter().getItemCount() > 8);
        days.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 320, 2000);
        List<View> open = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i).findViewById(R.id.time_v);
            if (cell != null && cell.isEnabled()) {
                open.add(cell);
            }
        }
        // the first day offered is the server's today (not a day of 1970)
        open.get(0).performClick();
        long first = ((DateRangePickViewer) days).getSelectedTime();
        assertTrue(new Date(first).toString(), Math.abs(first - Instant.now().toEpochMilli()) < 2 * 86400000L);

        // its hours by the screen's rule from the device's clock, which reads the real time (give or take what the
        // harness ran the main looper ahead): on today from two hours after the current one (from 0 on the hour)
        android.text.format.Time device = new android.text.format.Time();
        device.setToNow();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(device.toMillis(false));
        assertTrue(now.getTime().toString(), Math.abs(now.getTimeInMillis() - System.currentTimeMillis()) < 600000L);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(first);
        int from = day.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) || now.get(Calendar.MINUTE) == 0
                ? 0 : now.get(Calendar.HOUR_OF_DAY) + 2;
        List<String> expected = new ArrayList<>();
        for (int hour = from; hour < 24; hour++) {
            expected.add(hour + " : 00");
        }
        assertEquals(expected, hours(order));

        // the last of them booked (from 22:00 today has none left, or only passed ones: the last day's first hour)
        boolean late = now.get(Calendar.HOUR_OF_DAY) >= 22;
        if (late) {
            open.get(open.size() - 1).performClick();
            hours(order);
        }
        ViewGroup hours = (ViewGroup) order.findViewById(R.id.template_task_order_time_hour_v);
        hours.getChildAt(late ? 0 : hours.getChildCount() - 1).performClick();
        order.findViewById(R.id.template_task_order_time_confirm_v).performClick();
        plugins.env.until(() -> "WAIT_HANDLE".equals(task("F1").getString("subStatus")));
        assertTrue(task("F1").getLongValue("taskBookingTime") > Instant.now().toEpochMilli());
    }

    /** The hours that the booking screen offers, laid out. */
    private static List<String> hours(Activity order) {
        RecyclerView hours = (RecyclerView) order.findViewById(R.id.template_task_order_time_hour_v);
        hours.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        hours.layout(0, 0, 320, 2000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < hours.getChildCount(); i++) {
            shown.add(((TextView) hours.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return shown;
    }

    @Test
    public void noOpenChecksShowsNothingToDo() throws Exception {
        synchronized (plugins.env.data()) {
            for (Object o : plugins.env.data().getJSONObject("slk").getJSONArray("tasks")) {
                ((JSONObject) o).put("handlerId", "10003");
            }
        }
        OtFactoryListActivity list = (OtFactoryListActivity) plugins.tap(plugins.home, "验厂");
        assertEquals("没有搜索结果", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestEnv.texts(list).contains("宁波海港工具有限公司"));
    }
}
