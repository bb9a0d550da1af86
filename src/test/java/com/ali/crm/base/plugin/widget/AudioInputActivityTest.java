package com.ali.crm.base.plugin.widget;

import android.app.Activity;
import android.widget.EditText;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.search.SearchMainActivity;
import com.alibaba.idst.nls.NlsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AudioInputActivityTest {
    private PluginsTestEnv plugins;
    private SearchMainActivity search;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.atHome();
        search = (SearchMainActivity) plugins.openSearch();
        input().setText("宁波");
    }

    @After
    public void tearDown() {
        NlsClient.setSpokenText(null);
        plugins.close();
    }

    @Test
    public void spokenWordsAreAddedToTheSearchBox() throws Exception {
        NlsClient.setSpokenText("海港");
        AudioInputActivity voice = (AudioInputActivity) plugins.tap(search, "语音");
        // it listens at once; done speaking, the words come back
        Activity top = plugins.tap(voice, "完成");
        assertSame(search, top);
        assertTrue(voice.isDestroyed());
        assertEquals("宁波海港", input().getText().toString());
    }

    @Test
    public void cancelAndSilenceAddNothing() throws Exception {
        NlsClient.setSpokenText("海港");
        AudioInputActivity voice = (AudioInputActivity) plugins.tap(search, "语音");
        plugins.tap(voice, "取消");
        assertTrue(voice.isDestroyed());
        assertEquals("宁波", input().getText().toString());

        // nothing was said: the voice screen stays to listen again
        NlsClient.setSpokenText(null);
        voice = (AudioInputActivity) plugins.tap(search, "语音");
        plugins.tap(voice, "完成");
        assertSame(voice, plugins.env.top());
        plugins.env.back();
        assertEquals("宁波", input().getText().toString());
    }

    private EditText input() {
        return (EditText) search.findViewById(R.id.search_input_keyword);
    }
}
