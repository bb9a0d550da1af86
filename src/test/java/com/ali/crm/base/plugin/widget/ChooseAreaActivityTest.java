package com.ali.crm.base.plugin.widget;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.h5.H5TestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A page's area picker (FormBizService chooseArea). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChooseAreaActivityTest {
    private CustomerTestEnv env;
    private H5TestEnv h5;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        h5 = H5TestEnv.on(env.app);
        env.signIn();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aPageGetsTheCityPicked_andNoAreaWithoutABizType() throws Exception {
        PluginH5Activity page = (PluginH5Activity) env.route("plugin://visitForm");
        // without a biz type the picker closes at once
        final H5TestEnv.Answer none = h5.call(page, "FormBizService", "chooseArea", "{\"limitLevel\": \"city\"}");
        awaitAnswer(none);
        assertTrue(none.ok());
        assertNull(none.result());
        assertEquals(page, env.app.top());

        final H5TestEnv.Answer answer = h5.call(page, "FormBizService", "chooseArea", "{\"bizType\": \"visit\", \"limitLevel\": \"city\"}");
        env.until(env.shows(ChooseAreaActivity.class, "浙江省"));
        env.pickFrom(R.id.listview, "浙江省");
        env.until(env.shows("杭州市"));
        env.pickFrom(R.id.listview, "杭州市");
        env.until(env.shows("西湖区"));
        env.click(env.top(ChooseAreaActivity.class), R.id.btn_ensure);
        awaitAnswer(answer);
        assertEquals(page, env.app.top());
        JSONObject got = answer.result();
        assertEquals("330000", got.getString("province"));
        assertEquals("330100", got.getString("city"));
        assertEquals("", got.getString("district"));
        assertEquals("浙江省-杭州市", got.getString("selectedAreaDesc"));
    }

    private void awaitAnswer(final H5TestEnv.Answer answer) throws Exception {
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
    }
}
