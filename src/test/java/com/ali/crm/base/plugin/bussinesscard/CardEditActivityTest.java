package com.ali.crm.base.plugin.bussinesscard;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.linkmen.CustomerAddLinkmanActivity;
import com.ali.crm.base.plugin.search.SearchInlibActivity;
import com.ali.crm.base.plugin.search.SearchMainActivity;
import com.ali.crm.base.util.LocalAccessor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.ocr.sdk.utils.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi",
        shadows = CardEditActivityTest.PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CardEditActivityTest {
    /** What the card recognition reads on the card. */
    private static final String CARD = "{\"result\": {\"names\": [{\"mText\": \"李雷\"}], \"workTels\": [{\"mText\": "
            + "\"139 1234 5678\"}], \"titles\": [{\"mText\": \"销售经理\"}], \"emails\": [{\"mText\": \"lilei@example.com\"}],"
            + " \"companys\": [{\"mText\": \"宁波海港工具有限公司\"}]}}";

    /** The camera (a device): hands in the picture that the test gives when a picture is taken. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] sPicture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(sPicture, null);
        }
    }

    /** The phone book (a device's contacts provider): keeps the rows inserted into it. */
    public static class PhoneBook extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private PluginsTestEnv plugins;
    private PhoneBook phoneBook;

    @Before
    public void setUp() throws Exception {
        PictureCamera.sPicture = jpeg(card(), 95);
        plugins = PluginsTestEnv.atHome();
        phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void scannedCardLooksForItsCompanyAmongTheCustomers() throws Exception {
        CardEditActivity card = scanCard(CARD);
        List<String> shown = AppTestEnv.texts(card);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("姓名", "李雷", "手机", "13912345678", "公司",
                "宁波海港工具有限公司", "销售经理", "lilei@example.com")));

        // the company's name is cut to its core, which the user then searches
        SearchMainActivity search = (SearchMainActivity) plugins.tap(card, "查重");
        EditText input = (EditText) search.findViewById(R.id.search_input_keyword);
        assertEquals("海港工具", input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        plugins.env.follow();
        assertTrue(AppTestEnv.texts(search).contains("宁波海港工具有限公司"));
    }

    @Test
    public void cardBecomesAContactOfTheCustomer() throws Exception {
        CardEditActivity card = scanCard(CARD);
        SearchInlibActivity customers = (SearchInlibActivity) plugins.tap(card, "添加");
        // the own customers of the card's company
        assertEquals("海港工具", ((EditText) customers.findViewById(R.id.search_input_keyword)).getText().toString());
        CustomerAddLinkmanActivity contact = (CustomerAddLinkmanActivity) plugins.tap(customers, "宁波海港工具有限公司");
        assertEquals("李雷", ((EditText) contact.findViewById(R.id.et_linkman_name)).getText().toString());
        assertEquals("13912345678", ((EditText) contact.findViewById(R.id.et_linkman_mobile)).getText().toString());
        assertEquals("销售经理", ((EditText) contact.findViewById(R.id.et_linkman_position)).getText().toString());

        contact.findViewById(R.id.rb_linkman_gender_male).performClick();
        contact.findViewById(R.id.rb_linkman_type_important).performClick();
        contact.findViewById(R.id.btn_ensure).performClick();
        plugins.env.follow();
        assertTrue(contact.isDestroyed());
        JSONObject added = null;
        for (Object o : customer("G1").getJSONObject("detail").getJSONArray("linkmen")) {
            if ("李雷".equals(((JSONObject) o).getString("name"))) {
                added = (JSONObject) o;
            }
        }
        assertEquals("13912345678", added.getString("mobile"));
        assertEquals("lilei@example.com", added.getString("email"));
    }

    @Test
    public void savedCardsGoToThePhoneAndReachTheServerAtTheNextStart() throws Exception {
        CardEditActivity card = scanCard(CARD);
        plugins.tap(card, "保存");
        plugins.env.until(() -> card.isDestroyed());
        // the phone book has the card's person, with the mobile and the company
        List<String> names = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        List<String> companies = new ArrayList<>();
        for (ContentValues row : phoneBook.rows) {
            String kind = row.getAsString(ContactsContract.Data.MIMETYPE);
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                names.add(row.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(kind)) {
                phones.add(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(kind)) {
                companies.add(row.getAsString(ContactsContract.CommonDataKinds.Organization.COMPANY));
            }
        }
        assertEquals(Arrays.asList("李雷"), names);
        assertTrue(phones.toString(), phones.contains("13912345678"));
        assertTrue(companies.toString(), companies.contains("宁波海港工具有限公司"));
        assertEquals(1, LocalAccessor.getInstance(BusinessCardHelper.OCR).getInt("unUploadedCardFaceCounts", 0));
        assertTrue(uploads().isEmpty());

        // the next start of the app sends the unsent card
        plugins.restart();
        List<JSONObject> uploads = uploads();
        assertEquals(1, uploads.size());
        assertEquals(1, uploads.get(0).getIntValue("cardsCounts"));
        JSONArray faces;
        synchronized (plugins.env.data()) {
            faces = plugins.crm().getJSONObject("cards").getJSONObject("lisi").getJSONArray("faces");
        }
        assertEquals(1, faces.size());
        assertEquals("李雷", faces.getJSONObject(0).getJSONObject("modify_json").getJSONObject("result")
                .getJSONArray("names").getJSONObject(0).getString("mText"));
        assertEquals(0, LocalAccessor.getInstance(BusinessCardHelper.OCR).getInt("unUploadedCardFaceCounts", -1));

        // sent once
        plugins.restart();
        assertEquals(1, uploads().size());
    }

    @Test
    public void nameIsRequiredAndAnUnreadCardOpensNothing() throws Exception {
        CardEditActivity card = scanCard(CARD);
        ((EditText) PluginsTestEnv.find(card.getWindow().getDecorView(), "李雷")).setText("");
        card.findViewById(R.id.card_save).performClick();
        plugins.env.follow();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        plugins.env.back();

        // a card that the recognition can't read: the scanner closes and nothing opens
        Activity top = takePicture(null);
        assertTrue(String.valueOf(top), top instanceof MainTabActivity);
    }

    /** Scans a card from the customer tab's entry; answers the card screen that the result opens. */
    private CardEditActivity scanCard(String recognized) throws Exception {
        Activity top = takePicture(recognized);
        return (CardEditActivity) top;
    }

    /** Opens the scanner, switches it to cards and takes a picture that the recognition answers as given (null: can't read). */
    private Activity takePicture(String recognized) throws Exception {
        CameraMaOcrActivity scanner = (CameraMaOcrActivity) plugins.tap(plugins.env.top(), "扫名片");
        plugins.showPreview(scanner);
        plugins.tap(scanner, "名片");
        Camera.Size size = PluginsTestEnv.camera(scanner).getParameters().getPictureSize();
        synchronized (plugins.env.data()) {
            plugins.env.data().put("ocr", JSON.parseObject(recognized == null ? "{}"
                    : "{\"" + md5(expectedUpload(size)) + "\": " + recognized + "}"));
        }
        scanner.findViewById(R.id.take).performClick();
        return plugins.env.until(() -> scanner.isDestroyed() && plugins.env.top() != scanner);
    }

    private List<JSONObject> uploads() {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject request : plugins.env.crmRequests()) {
            if ("uploadFaceInfo".equals(request.getString("operationType"))) {
                found.add(request);
            }
        }
        return found;
    }

    private JSONObject customer(String globalId) {
        synchronized (plugins.env.data()) {
            for (Object o : plugins.crm().getJSONArray("customers")) {
                if (globalId.equals(((JSONObject) o).getString("globalId"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** What the scanner uploads: the camera's picture turned upright, at most the target width, saved at quality 80. */
    private static byte[] expectedUpload(Camera.Size size) {
        Bitmap picture = BitmapFactory.decodeByteArray(PictureCamera.sPicture, 0, PictureCamera.sPicture.length);
        int width = Math.min(size.width, com.alibaba.icbu.ocr.sdk.ma.camera.CameraManager.targetPictureWidth);
        int height = (int) (1.0f * size.height / size.width * width + 0.5f);
        return jpeg(ImageUtils.getScaledAndRotatedBitmap(picture, width, height, 90), 80);
    }

    private static Bitmap card() {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(40, 40, 360, 120, paint);
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
