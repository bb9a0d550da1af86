package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ListView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.selectmultiphotos.ImageExplorerActivity;
import com.ali.crm.base.plugin.h5.selectmultiphotos.ImageFolderDetailsActivity;
import com.ali.crm.base.work.plugin.h5.TakePhotoActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The forms' bridge (FormBizService, JsBridgeFormBizApi): values, data items and photos of a form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FormBizServiceTest {
    private static final String FORM = "\"namespace\": \"visit\", \"globalId\": \"g1\"";

    private H5TestEnv h5;
    private PluginH5Activity page;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.atHome();
        page = (PluginH5Activity) h5.route("plugin://visitForm");
    }

    @After
    public void tearDown() {
        AMapLocationClient.setDeviceLocation(null);
        h5.close();
    }

    @Test
    public void aFormKeepsItsValuesOnTheDeviceUntilCleared_butNotWithoutAStorageCard() throws Exception {
        assertTrue(h5.call(page, "FormBizService", "savedString", "{" + FORM + ", \"key\": \"remark\", \"value\": \"客户有意向\"}").ok());
        assertTrue(h5.call(page, "FormBizService", "savedAllItems",
                "{" + FORM + ", \"allItems\": \"{\\\"industry\\\": \\\"01\\\", \\\"visitType\\\": \\\"V2\\\"}\"}").ok());
        assertEquals("客户有意向", h5.call(page, "FormBizService", "getValueByKey", "{" + FORM + ", \"key\": \"remark\"}")
                .result().getString("value"));
        page.finish();
        h5.env.follow();

        page = (PluginH5Activity) h5.route("plugin://visitForm");
        JSONObject all = h5.call(page, "FormBizService", "queryAllItems", "{" + FORM + "}").result().getJSONObject("allItems");
        assertEquals("{industry=01, remark=客户有意向, visitType=V2}", sorted(all));
        assertTrue(h5.call(page, "FormBizService", "clearAllItems", "{" + FORM + "}").ok());
        assertEquals(0, h5.call(page, "FormBizService", "queryAllItems", "{" + FORM + "}").result().getJSONObject("allItems").size());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(10000, h5.call(page, "FormBizService", "savedString", "{" + FORM + ", \"key\": \"remark\", \"value\": \"x\"}")
                .json().getIntValue("code"));
    }

    @Test
    public void aFormsDataItemsComeFromTheServerOnceADayAndNameTheirCodes() throws Exception {
        String sync = "{\"command\": \"mvGetAll\", \"namespace\": \"visit\", \"keys\": \"industry,visitType\"}";
        assertTrue(h5.call(page, "FormBizService", "syncDataItems", sync).ok());
        assertEquals(1, crmCommands("mvGetAll"));
        JSONObject named = h5.call(page, "FormBizService", "getNamebyCode",
                "{\"namespace\": \"visit\", \"code\": \"01,09,03\", \"dataType\": \"industry\"}").result();
        assertEquals("服装,机械", named.getString("name"));
        JSONArray options = h5.call(page, "FormBizService", "getOptionsByType",
                "{\"namespace\": \"visit\", \"dataType\": \"visitType\"}").array("data");
        assertEquals("[{\"code\":\"V1\",\"name\":\"上门拜访\"},{\"code\":\"V2\",\"name\":\"电话拜访\"}]", sortedItems(options));

        // kept for a day: the next sync asks nothing
        assertTrue(h5.call(page, "FormBizService", "syncDataItems", sync).ok());
        assertEquals(1, crmCommands("mvGetAll"));
    }

    @Test
    public void aPhotoTakenForAFormIsKeptEncodedOnTheDeviceAndUploadedWithTheForm() throws Exception {
        H5TestEnv.Answer taken = h5.call(page, "FormBizService", "takePhoto", "{" + FORM + ", \"photoType\": \"door\"}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_take_photo).performClick();
        h5.env.follow();
        byte[] picture = H5TestEnv.jpeg(320, 240, 0xff3366cc);
        camera(picture);
        await(taken);
        JSONObject photo = taken.result();
        String srcPath = photo.getString("srcPath");
        assertTrue(srcPath, srcPath.endsWith(".pic") && srcPath.contains("/visit/g1/door_"));
        assertTrue(photo.getString("showUri").startsWith("data:image/jpeg;base64,"));
        assertFalse(Arrays.equals(picture, Files.readAllBytes(new File(srcPath).toPath())));
        // neither the key nor the picture stands in the file
        byte[] stored = Files.readAllBytes(new File(srcPath).toPath());
        byte[] key = CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()).getBytes();
        assertFalse(Arrays.equals(key, Arrays.copyOf(stored, key.length)));
        assertFalse(Arrays.equals(picture, Arrays.copyOfRange(stored, key.length, stored.length)));
        assertEquals(srcPath, h5.call(page, "FormBizService", "queryAllItems", "{" + FORM + "}").result()
                .getJSONObject("allItems").getString("door_srcPath"));

        H5TestEnv.Answer sent = h5.call(page, "FormBizService", "sendPhotosList", "{\"command\": \"photoUpload\", " + FORM
                + ", \"photosList\": \"[{\\\"srcPath\\\": \\\"" + srcPath + "\\\", \\\"fileType\\\": \\\"door\\\"}]\"}");
        await(sent);
        assertEquals("{notUploadCount=0, uploadFailureCount=0, uploadSucessCount=1}", sorted(sent.result()));
        JSONObject kept;
        synchronized (h5.env.data()) {
            kept = h5.env.data().getJSONObject("crm").getJSONObject("photos").getJSONArray("g1").getJSONObject(0);
        }
        assertEquals("door", kept.getString("fileType"));
        assertArrayEquals(picture, serverFile(kept.getString("url")));
        // uploaded, so no longer waiting on the device
        assertEquals("", h5.call(page, "FormBizService", "queryAllItems", "{" + FORM + "}").result()
                .getJSONObject("allItems").getString("door_srcPath"));
    }

    @Test
    public void photosTakenForTwoFormsAreEachKeptWithTheirOwnForm() throws Exception {
        String[] kept = new String[2];
        for (int i = 0; i < 2; i++) {
            String form = "{\"namespace\": \"visit\", \"globalId\": \"g" + (i + 1) + "\"";
            H5TestEnv.Answer taken = h5.call(page, "FormBizService", "takePhoto", form + ", \"photoType\": \"door\"}");
            h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_take_photo).performClick();
            h5.env.follow();
            camera(H5TestEnv.jpeg(120, 90, 0xff3366cc));
            await(taken);
            kept[i] = taken.result().getString("srcPath");
        }
        for (int i = 0; i < 2; i++) {
            assertEquals(kept[i], h5.call(page, "FormBizService", "queryAllItems", "{\"namespace\": \"visit\", \"globalId\": \"g"
                    + (i + 1) + "\"}").result().getJSONObject("allItems").getString("door_srcPath"));
        }
    }

    @Test
    public void photosPickedFromAnAlbumUpToTheNumberAskedAreCompressedAtWillAndKeptForTheForm() throws Exception {
        DeviceGallery gallery = DeviceGallery.install();
        File[] pictures = new File[3];
        for (int i = 0; i < 3; i++) {
            pictures[i] = H5TestEnv.picture("IMG_" + i + ".jpg", 1600, 1200, 0xff102030 + i * 0x202020);
            gallery.add(pictures[i], "image/jpeg", "Camera", 1700000000000L + i);
        }
        gallery.add(H5TestEnv.picture("chat.jpg", 40, 40, 0xff00aa00), "image/jpeg", "WeiXin", 1600000000000L);

        H5TestEnv.Answer picked = h5.call(page, "FormBizService", "selectMultiPhotos",
                "{" + FORM + ", \"photoType\": \"card\", \"number\": 2}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_pick_photo).performClick();
        ImageExplorerActivity albums = (ImageExplorerActivity) h5.env.follow();
        assertTrue(AppTestEnv.texts(albums).toString(), AppTestEnv.texts(albums).containsAll(
                Arrays.asList("相册", "Camera", "(3)", "WeiXin", "(1)")));
        ListView list = (ListView) albums.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        ImageFolderDetailsActivity album = (ImageFolderDetailsActivity) h5.env.follow();
        GridView grid = (GridView) album.findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        // the person asks for smaller copies, which are made before they are sent
        album.findViewById(R.id.btn_compress).performClick();
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the copies made and the spinner, shown meanwhile, gone again
                return compressed(album).size() == 2
                        && album.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE;
            }
        });
        album.findViewById(R.id.title_rightbtn).performClick();
        h5.env.follow();
        await(picked);
        JSONObject result = picked.result();
        assertEquals("card", result.getString("photoType"));
        JSONArray paths = result.getJSONArray("pathList");
        assertEquals(2, paths.size());
        for (int i = 0; i < 2; i++) {
            File kept = new File(paths.getJSONObject(i).getString("srcPath"));
            assertTrue(kept.getPath(), kept.getPath().contains("/visit/g1/card_"));
            // an encoded copy of the compressed picture: smaller than the original
            assertTrue(kept.length() < pictures[2 - i].length());
        }
    }

    @Test
    public void aPhotoThatCannotBeCompressedLeavesTheSelectionWhileATooLargeOneIsSentCompressed() throws Exception {
        DeviceGallery gallery = DeviceGallery.install();
        // over the 20 MB that the album allows uncompressed
        File large = H5TestEnv.picture("IMG_large.jpg", 1600, 1200, 0xff102030);
        FileOutputStream padding = new FileOutputStream(large, true);
        padding.write(new byte[20 * 1024 * 1024]);
        padding.close();
        gallery.add(large, "image/jpeg", "Camera", 1700000000001L);
        File broken = H5TestEnv.picture("IMG_broken.jpg", 40, 40, 0xff00aa00);
        Files.write(broken.toPath(), "no picture".getBytes());
        gallery.add(broken, "image/jpeg", "Camera", 1700000000000L);

        H5TestEnv.Answer picked = h5.call(page, "FormBizService", "selectMultiPhotos",
                "{" + FORM + ", \"photoType\": \"card\", \"number\": 2}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_pick_photo).performClick();
        ((ListView) h5.env.follow().findViewById(R.id.list)).performItemClick(null, 0, 0);
        final ImageFolderDetailsActivity album = (ImageFolderDetailsActivity) h5.env.follow();
        album.findViewById(R.id.btn_compress).performClick();
        GridView grid = (GridView) album.findViewById(R.id.grid_view);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // the broken one fails; the large one keeps the album compressing
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album.getString(R.string.photo_contain_too_large).equals(ShadowToast.getTextOfLatestToast())
                        && album.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE;
            }
        });
        album.findViewById(R.id.title_rightbtn).performClick();
        h5.env.follow();
        await(picked);
        assertEquals(1, picked.result().getJSONArray("pathList").size());
    }

    @Test
    public void aPhotoWithThePlaceItWasTakenIsAnsweredWithTheAddressOfTheDevicesFix() throws Exception {
        Location here = new Location("gps");
        here.setLatitude(30.2775);
        here.setLongitude(120.1620);
        AMapLocationClient.setDeviceLocation(here);
        H5TestEnv.Answer taken = h5.call(page, "FormBizService", "takePhotoAndGetAddr", "{" + FORM + ", \"photoType\": \"sign\"}");
        h5.env.top(TakePhotoActivity.class);
        camera(H5TestEnv.jpeg(200, 200, 0xffaa5500));
        await(taken);
        JSONObject result = taken.result();
        assertEquals("30.2775", result.getString("lat"));
        assertEquals("120.162", result.getString("lon"));
        assertTrue(result.getString("addr"), result.getString("addr").contains("环城北路"));
        assertTrue(result.getString("time").matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
        assertEquals(1, result.getJSONArray("pathList").size());
    }

    @Test
    public void aPhotoCancelledOrNotOnTheDeviceAnymoreIsAnsweredAsFailed() throws Exception {
        H5TestEnv.Answer cancelled = h5.call(page, "FormBizService", "takePhoto", "{" + FORM + ", \"photoType\": \"door\"}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_cancel).performClick();
        h5.env.follow();
        await(cancelled);
        assertEquals(10000, cancelled.json().getIntValue("code"));

        H5TestEnv.Answer noPicture = h5.call(page, "FormBizService", "takePhoto", "{" + FORM + ", \"photoType\": \"door\"}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_take_photo).performClick();
        h5.env.follow();
        h5.env.answerOther(Activity.RESULT_CANCELED, null);
        await(noPicture);
        assertTrue(noPicture.failed());

        String gone = new File(Environment.getExternalStorageDirectory(), "gone.pic").getPath();
        H5TestEnv.Answer sent = h5.call(page, "FormBizService", "sendPhotosList", "{\"command\": \"photoUpload\", " + FORM
                + ", \"photosList\": \"[{\\\"srcPath\\\": \\\"" + gone + "\\\", \\\"fileType\\\": \\\"door\\\"}]\"}");
        await(sent);
        assertEquals("{notUploadCount=0, uploadFailureCount=1, uploadSucessCount=0}", sorted(sent.result()));
    }

    @Test
    public void photosThatTheirCameraMarkedTurnedAreShownAndKeptUpright() throws Exception {
        // taken: the preview that the form shows
        H5TestEnv.Answer taken = h5.call(page, "FormBizService", "takePhoto", "{" + FORM + ", \"photoType\": \"door\"}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_take_photo).performClick();
        h5.env.follow();
        camera(turned(H5TestEnv.jpeg(320, 240, 0xff3366cc)));
        await(taken);
        byte[] shown = Base64.decode(taken.result().getString("showUri").split(",")[1], Base64.DEFAULT);
        assertUpright(BitmapFactory.decodeByteArray(shown, 0, shown.length));

        // picked from the album and compressed: the copy kept for the form
        DeviceGallery gallery = DeviceGallery.install();
        File picture = H5TestEnv.picture("IMG_0.jpg", 1600, 1200, 0xff102030);
        Files.write(picture.toPath(), turned(Files.readAllBytes(picture.toPath())));
        gallery.add(picture, "image/jpeg", "Camera", 1700000000000L);
        H5TestEnv.Answer picked = h5.call(page, "FormBizService", "selectMultiPhotos",
                "{" + FORM + ", \"photoType\": \"card\", \"number\": 1}");
        h5.env.top(SelectPhotoActivity.class).findViewById(R.id.btn_pick_photo).performClick();
        ((ListView) h5.env.follow().findViewById(R.id.list)).performItemClick(null, 0, 0);
        final ImageFolderDetailsActivity album = (ImageFolderDetailsActivity) h5.env.follow();
        ((GridView) album.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        album.findViewById(R.id.btn_compress).performClick();
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return compressed(album).size() == 1
                        && album.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE;
            }
        });
        album.findViewById(R.id.title_rightbtn).performClick();
        h5.env.follow();
        await(picked);
        assertUpright(CRMPhotoUtil.getBitmapFromLocalFile(picked.result().getJSONArray("pathList").getJSONObject(0).getString("srcPath")));
    }

    /** The JPEG, its EXIF orientation saying that it shows turned a quarter to the right. */
    private static byte[] turned(byte[] jpeg) throws Exception {
        File file = File.createTempFile("turned", ".jpg");
        Files.write(file.toPath(), jpeg);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] turned = Files.readAllBytes(file.toPath());
        file.delete();
        return turned;
    }

    /** Landscape pictures marked turned a quarter stand upright: taller than wide. */
    private static void assertUpright(Bitmap picture) {
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() < picture.getHeight());
    }

    /** The camera app takes the picture into the file that the app asked for, and returns. */
    private void camera(byte[] picture) throws Exception {
        Intent request = h5.env.others().get(h5.env.others().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write(picture);
        out.close();
        h5.env.answerOther(Activity.RESULT_OK, null);
    }

    private static java.util.List<File> compressed(Activity activity) {
        java.util.List<File> found = new java.util.ArrayList<>();
        File[] folders = new File(activity.getExternalCacheDir(), "compress_images").listFiles();
        for (int i = 0; folders != null && i < folders.length; i++) {
            File[] files = folders[i].listFiles();
            found.addAll(files == null ? java.util.Collections.<File>emptyList() : Arrays.asList(files));
        }
        return found;
    }

    private void await(final H5TestEnv.Answer answer) throws Exception {
        h5.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.results.isEmpty();
            }
        });
    }

    private int crmCommands(String command) {
        int count = 0;
        for (ReplacementServer.Request request : h5.env.server.getStore().received()) {
            if (request.path.startsWith("/mtop/mtop.mobileserver.api.work.do/") && request.bodyText().contains(command)) {
                count++;
            }
        }
        return count;
    }

    private byte[] serverFile(String url) throws Exception {
        String path = new java.net.URL(url).getPath().substring("/files/".length());
        synchronized (h5.env.data()) {
            return java.util.Base64.getDecoder().decode(h5.env.data().getJSONObject("files").getJSONObject(path).getString("base64"));
        }
    }

    /** The object's entries in key order, as "{a=1, b=2}". */
    private static String sorted(JSONObject json) {
        return new java.util.TreeMap<String, Object>(json).toString();
    }

    private static String sortedItems(JSONArray items) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            out.append(i > 0 ? "," : "").append("{\"code\":\"").append(item.getString("code")).append("\",\"name\":\"")
                    .append(item.getString("name")).append("\"}");
        }
        return out.append("]").toString();
    }
}
