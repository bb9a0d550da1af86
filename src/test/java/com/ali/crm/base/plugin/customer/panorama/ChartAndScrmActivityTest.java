package com.ali.crm.base.plugin.customer.panorama;

import android.support.design.widget.TabLayout;
import android.widget.TableLayout;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data stewards' charts and the SCRM diagnosis, opened from the product tab of a customer's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChartAndScrmActivityTest {
    private CustomerTestEnv env;
    private CustomerDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        env.signIn();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private void openProductTab(String globalId, String shown) throws Exception {
        env.route("widget://customerDetail?globalId=" + globalId);
        detail = (CustomerDetailActivity) env.until(env.shows(shown));
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        env.until(env.shows("数据管家"));
    }

    @Test
    public void theChartsCompareTheCustomersWeekAndTheFilterChoosesCategoryAndWeek() throws Exception {
        openProductTab("G1001", "最近拜访(2024-03-01)");
        env.click(detail, R.id.btnDataStewards);
        ChartActivity chart = (ChartActivity) env.until(env.shows("2024-03-01至2024-03-07共840,比中供均值高20%"));
        // the trend and the comparison are drawn
        assertEquals(1, ((android.view.ViewGroup) chart.findViewById(R.id.info)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) chart.findViewById(R.id.info2)).getChildCount());

        env.click(chart.getString(R.string.btn_filter));
        ChartFilterActivity filter = env.top(ChartFilterActivity.class);
        env.click("服装");
        env.click(filter, R.id.btnDate);
        env.pickDate(2024, 3, 13);
        // a week ends on the Saturday before the day picked
        assertEquals(filter.getString(R.string.chart_date) + "2024-03-09", CustomerTestEnv.text(filter, R.id.btnDate));
        env.click(filter, R.id.btnSave);
        env.until(env.shows("2024-03-03至2024-03-09共40,比中供均值低60%"));

        chart.findViewById(R.id.rbClick).performClick();
        env.until(env.shows("2024-03-03至2024-03-09共0,比中供均值高"));
        JSONObject sent = env.lastRequest("getDataStewardsClick");
        assertEquals("101", sent.getString("categoryId"));
        assertEquals("2024-03-09", sent.getString("dayBefore"));
    }

    @Test
    public void theDiagnosisShowsAMonthARow() throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        String last = new SimpleDateFormat("yyyy-MM", Locale.US).format(cal.getTime());
        cal.add(Calendar.MONTH, -1);
        String before = new SimpleDateFormat("yyyy-MM", Locale.US).format(cal.getTime());
        synchronized (env.app.data()) {
            env.customer("G1001").put("diagnosis", JSON.parseArray("[{\"statDate\": \"" + last + "\", \"lastMonthGrade\": \"A\","
                    + " \"monLoginCnt\": \"18\"}, {\"statDate\": \"" + before + "\", \"lastMonthGrade\": \"C\"}]"));
        }
        openProductTab("G1001", "最近拜访(2024-03-01)");
        env.click(detail, R.id.btnScrm);
        ScrmActivity scrm = (ScrmActivity) env.until(env.shows(last));
        assertEquals(2, ((TableLayout) scrm.findViewById(R.id.leftTable)).getChildCount());
        assertEquals(2, ((TableLayout) scrm.findViewById(R.id.dataTable)).getChildCount());
        assertTrue(CustomerTestEnv.texts(scrm).containsAll(java.util.Arrays.asList(before, "A", "18", "C")));
    }
}
