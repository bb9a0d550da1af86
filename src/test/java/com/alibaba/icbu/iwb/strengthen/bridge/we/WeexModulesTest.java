package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPNavigatorApi;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.strengthen.R;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.BottomSheetPickerDialog;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.ChangeBirthDialog;
import com.alibaba.icbu.iwb.strengthen.bridge.we.wheelview.views.WheelView;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    private Application mApp;
    private ReplacementServer mServer;
    private QAPWXSDKInstance mPage;
    private IWBTestSupport.PageFunctions mFunctions;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(mApp, new IWBTestSupport.RecordingUserTrack());
        // the app registers the navigator plugin at its start (CrmLoaderManager)
        ApiPluginManager.registerApiPlugin("navigator", QAPNavigatorApi.class);
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", IWBTestSupport.demoPackage());
        mServer = IWBTestSupport.startServer(mApp, files);
        IWBTestSupport.installDemoApp(mServer);
        mPage = IWBTestSupport.openDemoStartPage(mApp);
        mFunctions = new IWBTestSupport.PageFunctions(mPage.getInstanceId());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Object call(String module, String method, Object... args) {
        return WXBridgeManager.getInstance().callModuleMethod(mPage.getInstanceId(), module, method,
                new JSONArray(Arrays.asList(args)));
    }

    private static String encoded(String json) throws Exception {
        return URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void theContainersModulesServeTheWeexPage() throws Exception {
        // list picker: the page picks the second shop
        call("qappicker", "show", encoded("{\"title\":\"Shop\",\"selectedKey\":\"a\",\"dataSource\":"
                        + "[{\"key\":\"a\",\"value\":\"Main street\"},{\"key\":\"b\",\"value\":\"Park road\"}]}"),
                mFunctions.function("pickerShown"), mFunctions.function("pickerFailed"), mFunctions.function("picked"));
        BottomSheetPickerDialog picker = (BottomSheetPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Shop", ((TextView) picker.findViewById(R.id.qap_tv_title)).getText().toString());
        ((WheelView) picker.findViewById(R.id.one)).setCurrentItem(1);
        picker.findViewById(R.id.btn_myinfo_sure).performClick();
        JSONObject picked = new JSONObject((Map<String, Object>) mFunctions.await("picked"));
        assertEquals("b", picked.getString("key"));
        assertEquals("Park road", picked.getString("value"));

        // action sheet: the first option is the cancel one and is not listed
        call("qapactionsheet", "show", encoded("{\"title\":\"Order\",\"options\":[\"Cancel\",\"Copy\",\"Delete\"],"
                        + "\"cancelButtonIndex\":0,\"destructiveButtonIndex\":2}"),
                mFunctions.function("sheetShown"), mFunctions.function("sheetFailed"), mFunctions.function("sheetPicked"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = (RecyclerView) sheet.findViewById(R.id.recycler_view);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        assertEquals(2, options.getAdapter().getItemCount());
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("destructive", ((Map<?, ?>) mFunctions.await("sheetPicked")).get("type"));

        // date picker: the day the page asked for comes back
        call("qapdatepicker", "show", encoded("{\"type\":\"date\",\"title\":\"Visit\",\"default\":\"2024-05-06\","
                        + "\"range\":[\"2020-01-01\",\"2030-12-31\"]}"),
                mFunctions.function("dateShown"), mFunctions.function("dateFailed"), mFunctions.function("date"));
        ChangeBirthDialog datePicker = (ChangeBirthDialog) ShadowDialog.getLatestDialog();
        datePicker.findViewById(R.id.btn_myinfo_sure).performClick();
        assertTrue(((String) mFunctions.await("date")).startsWith("2024-05-06"));

        // modal alert, answered by its button
        JSONObject alert = new JSONObject();
        alert.put("message", "Saved");
        alert.put("okTitle", "Fine");
        call("modal", "alert", alert, mFunctions.function("alerted"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Fine", mFunctions.await("alerted"));

        // schema: the shopping app is not installed
        assertEquals(Boolean.FALSE, ((Map<?, ?>) call("qapschema", "openTaobao", "taobao://item?id=1")).get("success"));

        // stream: an image goes up to the server, with its progress
        File picture = new File(mApp.getCacheDir(), "shop.jpg");
        Files.write(picture.toPath(), new byte[20000]);
        call("stream", "uploadImage", "{\"file\":\"" + picture.getAbsolutePath() + "\",\"serverUrl\":\""
                + mServer.getBaseUrl() + "/files/uploads/shop.jpg\"}", mFunctions.function("uploaded"), mFunctions.function("progress"));
        Map<?, ?> uploaded = (Map<?, ?>) mFunctions.await("uploaded");
        assertEquals(Boolean.TRUE, uploaded.get("ok"));
        assertEquals("/files/uploads/shop.jpg", ((JSONObject) uploaded.get("response")).getString("url"));
        assertTrue(mFunctions.await("progress") instanceof Map);

        // location: replacing the page pushes the new one over a cleared stack
        call("location", "replace", "qap://detail.js");
        IWBTestSupport.waitFor("the replacing page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(mApp).peekNextStartedActivity() != null;
            }
        });
        Intent started = IWBTestSupport.delivered(shadowOf(mApp).getNextStartedActivity());
        QAPAppPageRecord record = started.getExtras().getParcelable("qapAppPageRecord");
        assertEquals("qap://detail.js", record.getQAPAppPage().getValue());
        assertTrue(record.getQAPAppPageIntent().getArgumentsBundle().getBoolean("clearTop"));
    }

    @Test
    public void anActionSheetWithoutCancelOrDestructiveIndexListsAndReportsEveryOption() throws Exception {
        call("qapactionsheet", "show", encoded("{\"options\":[\"Copy\",\"Move\"]}"),
                mFunctions.function("shown"), mFunctions.function("failed"), mFunctions.function("picked"));
        RecyclerView options = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        assertEquals(2, options.getAdapter().getItemCount());
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        Map<?, ?> picked = (Map<?, ?>) mFunctions.await("picked");
        assertEquals("button", picked.get("type"));
        assertEquals("0", picked.get("buttonIndex"));
    }

    @Test
    public void aTwoLevelPickerFollowsTheUpperWheelAndPickersRefuseUnknownTypes() throws Exception {
        call("qappicker", "show", encoded("{\"selectedKey\":[\"east\",\"e2\"],\"dataSource\":["
                        + "{\"key\":\"west\",\"value\":\"West\",\"children\":[{\"key\":\"w1\",\"value\":\"Port\"}]},"
                        + "{\"key\":\"east\",\"value\":\"East\",\"children\":[{\"key\":\"e1\",\"value\":\"Hill\"},"
                        + "{\"key\":\"e2\",\"value\":\"Lake\"}]}]}"),
                mFunctions.function("shown"), mFunctions.function("failed"), mFunctions.function("picked"));
        BottomSheetPickerDialog picker = (BottomSheetPickerDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.content);
        // the first wheel, a divider, the second wheel
        assertEquals(3, wheels.getChildCount());
        WheelView second = (WheelView) wheels.getChildAt(2);
        assertEquals(1, second.getCurrentItem());
        // another region on the upper wheel gives the lower one that region's places
        ((WheelView) picker.findViewById(R.id.one)).setCurrentItem(0);
        assertEquals(1, second.getViewAdapter().getItemsCount());
        picker.findViewById(R.id.btn_myinfo_sure).performClick();
        JSONArray picked = (JSONArray) mFunctions.await("picked");
        assertEquals("west", picked.getJSONObject(0).getString("key"));
        assertEquals("w1", picked.getJSONObject(1).getString("key"));

        call("qappicker", "show", encoded("{\"type\":\"tree\"}"),
                mFunctions.function("shown2"), mFunctions.function("failed2"), mFunctions.function("picked2"));
        assertEquals("Unsupported picker type: tree", ((Map<?, ?>) mFunctions.await("failed2")).get("result"));
        call("qapdatepicker", "show", encoded("{\"type\":\"week\"}"),
                mFunctions.function("shown3"), mFunctions.function("failed3"), mFunctions.function("date3"));
        assertEquals("Unsupported picker type: week", ((Map<?, ?>) mFunctions.await("failed3")).get("result"));
    }

    @Test
    public void anUpperItemWithoutChildrenEmptiesTheLowerWheelAndEndsThePick() throws Exception {
        call("qappicker", "show", encoded("{\"selectedKey\":[\"east\",\"e2\"],\"dataSource\":["
                        + "{\"key\":\"east\",\"value\":\"East\",\"children\":[{\"key\":\"e1\",\"value\":\"Hill\"},"
                        + "{\"key\":\"e2\",\"value\":\"Lake\"}]},{\"key\":\"isle\",\"value\":\"Isle\"}]}"),
                mFunctions.function("shown"), mFunctions.function("failed"), mFunctions.function("picked"));
        BottomSheetPickerDialog picker = (BottomSheetPickerDialog) ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.one)).setCurrentItem(1);
        WheelView second = (WheelView) ((ViewGroup) picker.findViewById(R.id.content)).getChildAt(2);
        assertEquals(0, second.getViewAdapter().getItemsCount());
        picker.findViewById(R.id.btn_myinfo_sure).performClick();
        JSONArray picked = (JSONArray) mFunctions.await("picked");
        assertEquals(1, picked.size());
        assertEquals("isle", picked.getJSONObject(0).getString("key"));
    }

    @Test
    public void aOneKeyPickerOverItemsWithChildrenShowsOneWheel() throws Exception {
        call("qappicker", "show", encoded("{\"selectedKey\":[\"east\"],\"dataSource\":[{\"key\":\"east\","
                        + "\"value\":\"East\",\"children\":[{\"key\":\"e1\",\"value\":\"Hill\"}]}]}"),
                mFunctions.function("shown"), mFunctions.function("failed"), mFunctions.function("picked"));
        mFunctions.await("shown");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals(1, ((JSONArray) mFunctions.await("picked")).size());
    }

    @Test
    public void anotherDayKeepsTheTimePicked() throws Exception {
        call("qapdatepicker", "show", encoded("{\"type\":\"datetime\",\"default\":\"2024-05-06 14:30\",\"range\":[]}"),
                mFunctions.function("shown"), mFunctions.function("failed"), mFunctions.function("date"));
        ChangeBirthDialog picker = (ChangeBirthDialog) ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_birth_day)).setCurrentItem(6);
        assertEquals(14, ((WheelView) picker.findViewById(R.id.wv_hour)).getCurrentItem());
        picker.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("2024-05-07 14:30:00", mFunctions.await("date"));
    }

    @Test
    public void otherKeysNeitherCloseNorCancelTheDatePicker() throws Exception {
        call("qapdatepicker", "show", encoded("{\"type\":\"date\",\"default\":\"2024-05-06\",\"range\":[]}"),
                mFunctions.function("shown"), mFunctions.function("failed"), mFunctions.function("date"));
        ChangeBirthDialog picker = (ChangeBirthDialog) ShadowDialog.getLatestDialog();
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.btn_myinfo_sure).performClick();
        assertTrue(String.valueOf(mFunctions.await("date")).startsWith("2024-05-06"));
    }

    @Test
    public void aFailedUploadAnswersThePage() throws Exception {
        call("stream", "uploadImage", "{\"file\":\"/nowhere/shop.jpg\",\"serverUrl\":\"" + mServer.getBaseUrl()
                + "/files/uploads/shop.jpg\"}", mFunctions.function("uploaded"), mFunctions.function("progress"));
        assertEquals(Boolean.FALSE, ((Map<?, ?>) mFunctions.await("uploaded")).get("ok"));
    }

    @Test
    public void aDialogPageWithoutSizeOrDataShows() throws Exception {
        call("qapfullscreendialog", "show", "qap://detail.js", new JSONObject(), mFunctions.function("shown"),
                mFunctions.function("failed"), mFunctions.function("notified"));
        IWBTestSupport.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
