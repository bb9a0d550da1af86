package com.ali.crm.base.plugin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.app.UrlRouterActivity;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.setting.AlarmSetActivity;
import com.ali.crm.base.setting.SettingsFragment;
import com.ali.crm.base.util.LocalAccessor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RouterTest {
    private AppTestEnv env;
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        env = AppTestEnv.startData();
        synchronized (env.data()) {
            env.data().getJSONObject("crm").getJSONArray("plugins").addAll(JSON.parseArray("["
                    + "{\"id\": \"settingsPage\", \"name\": \"设置\", \"type\": \"NATIVE\", \"uri\": \"native://crmSettingsTab\", \"avaliable\": true},"
                    + "{\"id\": \"salesKits\", \"name\": \"销售工具\", \"type\": \"HTML5\", \"uri\": \"" + env.server.getBaseUrl()
                    + "/files/kits.html?from=crm\", \"avaliable\": true},"
                    + "{\"id\": \"otherApp\", \"name\": \"工作台\", \"type\": \"OUTSIDE\", \"uri\": \"native://com.example.desk?download="
                    + env.server.getBaseUrl() + "/files/desk.apk\", \"avaliable\": true}]"));
        }
        env.launch();
        home = (MainTabActivity) env.loginAsStaff();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aLinkFromAnotherAppOpensItsTabOrPageInTheApp() throws Exception {
        Activity screen = env.open(new Intent(Intent.ACTION_VIEW, Uri.parse("alib2bcrm://?url=plugin://crmMessageCenter")));

        assertTrue(screen instanceof MainTabActivity);
        assertTrue(home.getCurrentFragment() instanceof MainMessageFragment);

        screen = env.open(new Intent(Intent.ACTION_VIEW, Uri.parse("alib2bcrm://?url=plugin://settingsPage")));

        // a native plug-in of a page, shown by the tab host with its back button
        assertTrue(screen instanceof TabHostActivity);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.back).getVisibility());
        assertTrue(((TabHostActivity) screen).getSupportFragmentManager().findFragmentById(R.id.tab_host) instanceof SettingsFragment);
    }

    @Test
    public void pluginRoutesFollowThePluginsType() throws Exception {
        Router.route("plugin://salesKits?customerId=C1");
        Intent page = shadowOf(env.app()).getNextStartedActivity();
        assertEquals(PluginH5Activity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("URL");
        assertTrue(url, url.startsWith(env.server.getBaseUrl() + "/files/kits.html?from=crm"));
        assertTrue(url, url.contains("customerId=C1"));

        // another app's plug-in that is not installed: its download page
        Router.route("plugin://otherApp");
        Intent download = shadowOf(env.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(env.server.getBaseUrl() + "/files/desk.apk", download.getDataString());

        Router.route("plugin://noSuchPlugin");
        assertEquals(home.getString(R.string.plugin_router_uri_plugin_not_exists), ShadowToast.getTextOfLatestToast());
        Router.route("plugin://?a=1");
        assertEquals(home.getString(R.string.plugin_router_uri_id_blank), ShadowToast.getTextOfLatestToast());
        PluginRouter.route("native://crmSettings");
        assertEquals(home.getString(R.string.plugin_router_uri_illegal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSchemeOpensItsKindOfPage() throws Exception {
        Router.route(env.server.getBaseUrl() + "/files/notice.html");
        Intent web = shadowOf(env.app()).getNextStartedActivity();
        assertEquals(PluginH5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("salesKits", web.getStringExtra("pluginId"));

        Router.route("windvane://?url=" + env.server.getBaseUrl() + "/files/wv.html");
        assertEquals(env.server.getBaseUrl() + "/files/wv.html", shadowOf(env.app()).getNextStartedActivity().getStringExtra("URL"));

        Router.route("outside://?url=https://www.example.com/a");
        Intent outside = shadowOf(env.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/a", outside.getDataString());

        Router.route("native://" + AlarmSetActivity.class.getName() + "?from=link");
        Activity screen = env.follow();
        assertTrue(screen instanceof AlarmSetActivity);
        assertEquals("link", screen.getIntent().getStringExtra("from"));

        Router.route("native://com.ali.crm.NoSuchScreen");
        assertEquals(home.getString(R.string.plugin_router_action_uri_illegal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSharedPdfIsUploadedAndKeptForTheLiveRoom() throws Exception {
        File pdf = new File(env.app().getCacheDir(), "plan.pdf");
        byte[] content = "%PDF-1.4 plan".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(pdf);
        out.write(content);
        out.close();

        Activity screen = env.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"));

        assertTrue(screen instanceof MainTabActivity);
        AlertDialog offer = (AlertDialog) AppTestEnv.dialogOf(screen);
        assertTrue(AppTestEnv.texts(screen).contains(screen.getString(R.string.live_message, "plan.pdf", "13 B")));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        env.follow();

        // the file service has the file; the app keeps its copy under the file's id for the live room
        String id = null;
        synchronized (env.data()) {
            for (Map.Entry<String, Object> file : env.data().getJSONObject("files").entrySet()) {
                if (file.getKey().startsWith("fileservice/")) {
                    id = file.getKey().substring("fileservice/".length());
                    assertArrayEquals(content, Base64.getDecoder().decode(((JSONObject) file.getValue()).getString("base64")));
                }
            }
        }
        assertNotNull(id);
        Map<String, ?> kept = env.app().getSharedPreferences("liveFileList.prefs", Context.MODE_PRIVATE).getAll();
        assertEquals(1, kept.size());
        String copy = (String) kept.values().iterator().next();
        assertTrue(copy, copy.endsWith("/plan.pdf"));
        assertArrayEquals(content, java.nio.file.Files.readAllBytes(new File(copy).toPath()));
        assertEquals(id, Global.getDynamicDataEncryptComp().dynamicDecrypt(kept.keySet().iterator().next()));
        assertEquals(null, UrlRouterActivity.filePath);
    }

    @Test
    public void aCopiedLinkIsOfferedWhenTheAppComesBack() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) env.app().getSystemService(Context.CLIPBOARD_SERVICE);
        env.leaveAndComeBackWith(new Runnable() {
            @Override
            public void run() {
                clipboard.setText("look: alib2bcrm://?url=plugin://crmSettings");
            }
        });

        assertTrue(AppTestEnv.texts(home).contains(home.getString(R.string.share_tip_isopen)));
        assertEquals("", clipboard.getText().toString());
        ((AlertDialog) AppTestEnv.dialogOf(home)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        env.follow();
        assertTrue(home.getCurrentFragment() instanceof SettingsFragment);
    }

    @Test
    public void aPluginsIconIsItsDrawableOrThePlaceholder() {
        ImageView view = new ImageView(home);
        PluginModel plugin = new PluginModel();
        plugin.setIconUri("resname://plugin_message");
        PluginIconGetter.getIcon(view, plugin);
        assertEquals(R.drawable.plugin_message, shadowOf(view.getDrawable()).getCreatedFromResId());

        plugin.setIconUri("resname://no_such_icon");
        PluginIconGetter.getIcon(view, plugin);
        assertEquals(R.drawable.plugin_loading, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
