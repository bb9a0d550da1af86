package com.ali.crm.base.plugin.h5;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages' bridge to the device and the app (CommonService, JsBridgeCommonApi). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommonServiceTest {
    private H5TestEnv h5;
    private PluginH5Activity page;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.atHome();
        page = (PluginH5Activity) h5.route("plugin://visitForm");
    }

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void aPageReadsTheAppAndTheNetworkAndCopiesText() throws Exception {
        JSONObject client = h5.call(page, "CommonService", "getClientInfo", "{}").result();
        assertEquals("CGS", client.getString("bizLine"));
        assertEquals("ANDROID", client.getString("platform"));
        assertEquals("NETTYPE_WIFI", client.getString("netType"));
        assertTrue(h5.call(page, "CommonService", "getNetworkInfo", "{}").result().getBooleanValue("isWifi"));

        assertTrue(h5.call(page, "CommonService", "networkListener", "{\"oper\": \"add\"}").ok());

        assertTrue(h5.call(page, "CommonService", "copyToPasteboard", "{\"content\": \"杭州西湖区\"}").ok());
        assertEquals("杭州西湖区", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aServerPictureIsCachedOnceAndHandedToThePageAsData_andOneWithoutAddressIsRefused() throws Exception {
        byte[] picture = H5TestEnv.jpeg(120, 80, 0xff2a7ab0);
        putFile("h5/door.jpg", picture);
        String url = h5.env.server.getBaseUrl() + "/files/h5/door.jpg";
        String params = "{\"imgUrl\": \"" + url + "\", \"cacheKey\": \"door-1\", \"index\": 2}";

        JSONObject first = h5.call(page, "CommonService", "getPhotoCache", params).result();
        assertEquals("data:image/jpeg;base64," + Base64.encodeToString(picture, Base64.NO_WRAP), first.getString("showUri"));
        assertEquals(2, first.getIntValue("index"));
        int fetched = fetches("/files/h5/door.jpg");
        assertEquals(first.getString("showUri"), h5.call(page, "CommonService", "getPhotoCache", params).result().getString("showUri"));
        assertEquals(fetched, fetches("/files/h5/door.jpg"));

        assertEquals(10000, h5.call(page, "CommonService", "getPhotoCache", "{\"cacheKey\": \"door-1\"}").json().getIntValue("code"));
    }

    @Test
    public void aPageAsksForTypedTextAndGetsWhatWasTyped() throws Exception {
        H5TestEnv.Answer typed = h5.call(page, "CommonService", "getKeyboardInput",
                "{\"inputTitle\": \"拜访小结\", \"okButtonTitle\": \"好\", \"cancelButtonTitle\": \"算了\", \"maxCount\": \"20\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("客户有意向");
        dialog.findViewById(R.id.input_sure).performClick();
        h5.env.follow();
        assertEquals("客户有意向", typed.result().getString("content"));
    }

    @Test
    public void anEventWithoutIdALiveWithoutAddressOrABannerWithoutPictureIsAnsweredWithAnError() throws Exception {
        H5TestEnv.Answer event = h5.call(page, "CommonService", "pageStatistics", "{\"properties\": {\"from\": \"visit\"}}");
        assertEquals("eventId不能为空！", event.json().getString("memo"));
        assertTrue(h5.call(page, "CommonService", "pageStatistics", "{\"eventId\": \"1113\", \"properties\": {\"from\": \"visit\"}}").ok());
        assertEquals(10000, h5.call(page, "CommonService", "startLive", "{\"topic\": \"新品\"}").json().getIntValue("code"));
        assertEquals(10000, h5.call(page, "CommonService", "showBanner", "{\"bannerId\": \"7\", \"routerUri\": \"plugin://crmAsk\"}")
                .json().getIntValue("code"));
        assertEquals(page, h5.env.top());
    }

    @Test
    public void eachPictureThatAPageSavesGoesToTheAlbum() throws Exception {
        putFile("h5/shop.jpg", H5TestEnv.jpeg(160, 120, 0xff2a7ab0));
        putFile("h5/door.jpg", H5TestEnv.jpeg(90, 60, 0xffb0602a));
        for (String name : new String[] {"shop", "door"}) {
            H5TestEnv.Answer saved = h5.call(page, "CommonService", "savePhoto",
                    "{\"imgUrl\": \"" + h5.env.server.getBaseUrl() + "/files/h5/" + name + ".jpg\"}");
            awaitAnswer(saved);
            assertTrue(saved.toString(), saved.ok());
        }
        assertTrue(albumWidths().toString(), albumWidths().contains(90));
    }

    @Test
    public void aPictureThatAPageGivesAsDataIsSavedToTheAlbum() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff446688);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        H5TestEnv.Answer saved = h5.call(page, "CommonService", "savePhoto", "{\"imgUrl\": \"" + data + "\"}");
        awaitAnswer(saved);
        assertTrue(saved.toString(), saved.ok());
        assertEquals(Arrays.asList(40), albumWidths());
    }

    private void awaitAnswer(final H5TestEnv.Answer answer) throws Exception {
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
    }

    /** The widths of the pictures in the device's album (DCIM/Camera). */
    private static List<Integer> albumWidths() {
        List<Integer> widths = new ArrayList<>();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            widths.add(BitmapFactory.decodeFile(file.getPath()).getWidth());
        }
        return widths;
    }

    private void putFile(String path, byte[] content) {
        JSONObject file = new JSONObject();
        file.put("base64", java.util.Base64.getEncoder().encodeToString(content));
        synchronized (h5.env.data()) {
            JSONObject files = h5.env.data().getJSONObject("files");
            files.put(path, file);
        }
    }

    private int fetches(String path) {
        int count = 0;
        for (ReplacementServer.Request request : h5.env.server.getStore().received()) {
            if (request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }
}
