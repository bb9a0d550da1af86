package com.ali.crm.base.plugin.ask;

import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.H5TestEnv;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question robot (AskActivity), a plug-in of the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AskActivityTest {
    private H5TestEnv h5;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.atHome();
    }

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void theRobotAnswersTheQuestionsOfOneTalkAndSuggestsKnownOnesWhileTyping() throws Exception {
        final AskActivity ask = (AskActivity) h5.route("plugin://crmAsk");
        final WebView page = (WebView) ask.findViewById(R.id.webview);
        assertEquals("file:///android_asset/robot.html", shadowOf(page).getLastLoadedUrl());
        final AutoCompleteTextView question = (AutoCompleteTextView) ask.findViewById(R.id.actvAsk);

        question.setText("新建拜访");
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return question.getAdapter().getCount() == 1;
            }
        });
        assertEquals("如何新建拜访计划", question.getAdapter().getItem(0));

        question.setText("如何新建拜访计划");
        ask.findViewById(R.id.btnAsk).performClick();
        awaitAnswer(page, 1);
        assertEquals("javascript:addAnswer(\"在拜访计划页选择客户和日期，另见<a onClick=&quot;javascript:prompt(&#39;如何新建客户&#39;,&#39;android&#39;)&quot;"
                + " href=&quot;javascript:;&quot; >如何新建客户</a>\")", shadowOf(page).getLastLoadedUrl());
        question.setText("怎样新建客户");
        ask.findViewById(R.id.btnAsk).performClick();
        awaitAnswer(page, 2);
        assertEquals("javascript:addAnswer(\"在客户页点右上角的加号。\")", shadowOf(page).getLastLoadedUrl());
        // both questions in one talk with the robot
        JSONObject talks;
        synchronized (h5.env.data()) {
            talks = h5.env.data().getJSONObject("crm").getJSONObject("robotSessions");
        }
        assertEquals(1, talks.size());
        assertEquals(2, ((JSONArray) talks.values().iterator().next()).size());

        question.setText("  ");
        ask.findViewById(R.id.btnAsk).performClick();
        assertEquals("请先输入问题", ShadowToast.getTextOfLatestToast());
    }

    private void awaitAnswer(final WebView page, final int answers) throws Exception {
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl().startsWith("javascript:addAnswer(")
                        && received("sendQuestionToRobot") == answers;
            }
        });
    }

    private int received(String command) {
        int count = 0;
        for (replacement.ReplacementServer.Request request : h5.env.server.getStore().received()) {
            if (request.bodyText().contains(command)) {
                count++;
            }
        }
        return count;
    }
}
