package android.alibaba.track.impl;

import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.activity.ActivityListItem;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;

import com.alibaba.android.sourcingbase.SourcingBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Business, monitor and performance tracking, as the analytics stand-ins record it in the log (tags "UT"
 * and "AppMonitor").
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        SupportTestSupport.startAsTheApp();
        BusinessTrackInterface.getInstance().setSPMIdCallback(new ISPMIdCallback() {
            @Override
            public String getSPMId(String pageName) {
                return "a2700." + pageName;
            }
        });
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** How many of the tag's records hold the text (other parts may track in the background meanwhile). */
    private static int count(String tag, String text) {
        int n = 0;
        for (String message : logs(tag)) {
            if (message.contains(text)) {
                n++;
            }
        }
        return n;
    }

    private static String last(String tag, String prefix) {
        return last(tag, prefix, "");
    }

    /** The tag's last record that starts with prefix and holds text. */
    private static String last(String tag, String prefix, String text) {
        String found = null;
        for (String message : logs(tag)) {
            if (message.startsWith(prefix) && message.contains(text)) {
                found = message;
            }
        }
        return found;
    }

    private static String value(String record, String key) {
        Matcher m = Pattern.compile("[{ ]" + Pattern.quote(key) + "=([^,}]*)").matcher(record);
        return m.find() ? m.group(1) : null;
    }

    private static ActivityController<ActivityListItem> openList(String pageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityListItem.class);
        intent.putExtra("_pageName", pageName);
        intent.putExtra("_title", "Goods");
        return Robolectric.buildActivity(ActivityListItem.class, intent).setup();
    }

    @Test
    public void aVisitAndItsEventsReachTheAnalytics() {
        ActivityController<ActivityListItem> list = openList("GoodsList");
        String appear = last("UT", "pageAppear Page_GoodsList");
        assertTrue(String.valueOf(logs("UT")), appear != null);
        assertTrue(appear, value(appear, "spm-cnt").startsWith("a2700.GoodsList.0.0."));

        BusinessTrackInterface.getInstance().onClickEvent(list.get().getPageInfo(), "Filter", new TrackMap("kind", "all"));
        String click = last("UT", "send", "_control=Button-Filter");
        assertEquals("Page_GoodsList", value(click, "_page"));
        assertEquals("Button-Filter", value(click, "_control"));
        assertEquals("all", value(click, "kind"));
        assertTrue(click, value(click, "spm").startsWith("a2700.GoodsList.0.Filter."));

        new AliMonitorBuilder().add("taskId", "7").add("empty", "").sendBusinessCommitEvent("SlkCommit");
        String monitored = last("UT", "send", "businessName=SlkCommit");
        assertEquals("businessCommitEvent", value(monitored, "_event"));
        assertEquals("SlkCommit", value(monitored, "businessName"));
        assertEquals("7", value(monitored, "taskId"));
        assertEquals(null, value(monitored, "empty"));

        PerformanceTracker.getInstance().onPageLoadStart("GoodsList");
        PerformanceTracker.getInstance().onPageLoadFinished("GoodsList");
        String loaded = last("UT", "send", "_event=PageResponse");
        assertEquals("PageResponse", value(loaded, "_event"));
        assertEquals("GoodsList", value(loaded, "page"));

        PerformanceTrackInterface.getInstance().onCommitAppStartUp(true, 1500);
        assertTrue(String.valueOf(logs("AppMonitor")), last("AppMonitor", "register App/StartUp") != null);
        String startUp = last("AppMonitor", "stat App/StartUp");
        assertTrue(startUp, startUp.contains("ColdStart") && startUp.contains("true") && startUp.contains("1500"));

        list.pause();
        assertTrue(String.valueOf(logs("UT")), last("UT", "pageDisAppear Page_GoodsList") != null);
    }

    @Test
    public void pageAppearancesCountStepsAndTheNextPageNamesTheOneBefore() {
        ActivityController<ActivityListItem> first = openList("GoodsList");
        String firstAppear = last("UT", "pageAppear Page_GoodsList");
        int step = Integer.parseInt(value(firstAppear, "step"));
        String firstSpm = value(firstAppear, "spm-cnt");

        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("scroll", null);
        assertEquals(String.valueOf(step), value(last("UT", "send", "_event=scroll"), "step"));
        first.pause();

        openList("GoodsDetail");
        String secondAppear = last("UT", "pageAppear Page_GoodsDetail");
        assertEquals(String.valueOf(step + 1), value(secondAppear, "step"));
        assertEquals(firstSpm, value(secondAppear, "spm-url"));

        // the app's monkey runs track nothing
        SourcingBase.getInstance().getRuntimeContext().setMonkeyEnable(true);
        openList("Monkey");
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("Monkey"), "Go", null);
        new AliMonitorBuilder().sendBusinessCommitEvent("Monkey");
        assertEquals(0, count("UT", "Monkey"));
    }

    @Test
    public void apiAnswersAreMonitoredByTheirCodesAndUnreadableOnesDropped() {
        MonitorTrackInterface monitor = MonitorTrackInterface.getInstance();
        monitor.sendApiClient("getAppHotPatch", 400,
                "{\"responseCode\": 400, \"error_code\": \"isv.sign\", \"errorMsg\": \"signature mismatch\", \"responseId\": \"r1\"}");
        String sent = last("UT", "send", "rpUrl=getAppHotPatch");
        assertEquals("apiClient", value(sent, "businessName"));
        assertEquals("getAppHotPatch", value(sent, "rpUrl"));
        assertEquals("400", value(sent, "httpStatus"));
        assertEquals("isv.sign", value(sent, "rpCode"));
        assertEquals("signature mismatch", value(sent, "rpErrMsg"));
        assertEquals("r1", value(sent, "rpId"));

        monitor.sendApiClient("getAppHotPatch", 502, "Bad Gateway");
        monitor.sendCustomEvent("", new TrackMap("a", "b"));
        assertEquals(1, count("UT", "rpUrl=getAppHotPatch"));
        assertEquals(0, count("UT", "a=b"));

        monitor.sendLocalException("getAppHotPatch", 2001, "timeout");
        sent = last("UT", "send", "localErrCode=");
        assertEquals("0", value(sent, "httpStatus"));
        assertEquals("2001", value(sent, "localErrCode"));
    }

    @Test
    public void aFragmentsLoadTimeIsReportedUnderItsPageAndAFinishWithoutStartIsNot() {
        PerformanceTracker tracker = PerformanceTracker.getInstance();
        tracker.onPageLoadStart("FragmentGoods,Page_GoodsList");
        tracker.onPageLoadFinished("FragmentGoods,Page_GoodsList");
        String sent = last("UT", "send", "fragmentName=");
        assertEquals("layoutTime", value(sent, "_event"));
        assertEquals("FragmentGoods", value(sent, "fragmentName"));
        assertEquals("Page_GoodsList", value(sent, "pageName"));

        tracker.onPageLoadFinished("FragmentGoods,Page_GoodsList");
        assertEquals(1, count("UT", "fragmentName=FragmentGoods"));
    }
}
