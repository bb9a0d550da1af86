package com.ali.crm.base.plugin.h5;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages' bridge to the app's dialogs and screens (UIService, JsBridgeAppUIApi). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UIServiceTest {
    private static final String ITEMS = "[{\"name\": \"上门\", \"code\": \"V1\"}, {\"name\": \"电话\", \"code\": \"V2\"},"
            + " {\"name\": \"展会\", \"code\": \"V3\"}]";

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
    public void thePagesDialogsAnswerWhatThePersonChose() throws Exception {
        H5TestEnv.Answer single = h5.call(page, "UIService", "showSingleSelect",
                "{\"title\": \"拜访方式\", \"items\": " + ITEMS + ", \"selectedValue\": \"V2\"}");
        RecyclerView rows = rows(ShadowDialog.getLatestDialog());
        assertTrue(row(rows, 1).findViewById(com.ali.crm.uikit.R.id.itemIconIv).isSelected());
        row(rows, 2).performClick();
        idle();
        assertEquals("V3", single.result().getString("code"));

        H5TestEnv.Answer multi = h5.call(page, "UIService", "showMultiSelect",
                "{\"items\": " + ITEMS + ", \"selectedValue\": \"V1,V3\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        rows = rows(dialog);
        row(rows, 0).performClick();
        idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("展会", multi.result().getString("selectedNames"));
        assertEquals("V3", multi.array("data").getJSONObject(0).getString("code"));

        H5TestEnv.Answer confirm = h5.call(page, "UIService", "confirm", "{\"title\": \"提交\", \"msg\": \"提交这次拜访？\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.result().getBooleanValue("ok"));

        H5TestEnv.Answer date = h5.call(page, "UIService", "showDatePicker",
                "{\"year\": 2024, \"monthOfYear\": 4, \"dayOfMonth\": 20}");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(20, picker.getDatePicker().getDayOfMonth());
        picker.getDatePicker().updateDate(2024, 5, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("{\"year\":2024,\"monthOfYear\":5,\"dayOfMonth\":3}", date.result().toJSONString());
    }

    @Test
    public void aPageOpensAnotherOfItsPlugInGoesBackInItsHistoryAndCloses() throws Exception {
        String news = h5.env.server.getBaseUrl() + "/files/h5/news.html?spm=a1.b2";
        h5.call(page, "UIService", "startPluginH5", "{\"uri\": \"" + news + "\", \"titleBar\": false, \"destroySelf\": true}");
        PluginH5Activity next = h5.env.top(PluginH5Activity.class);
        assertTrue(next != page && page.isFinishing());
        assertEquals("visitForm", next.getPluginId());
        assertEquals(View.GONE, next.findViewById(R.id.toolbar).getVisibility());
        WebView webView = next.getPluginH5WebViewController().getWebview();
        assertEquals(news, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).pushEntryToHistory("a");
        shadowOf(webView).pushEntryToHistory("b");
        h5.call(next, "UIService", "backHistory", "{}");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        h5.call(next, "UIService", "backHistory", "{}");
        assertTrue(h5.env.follow() instanceof MainTabActivity);
    }

    @Test
    public void theBottomRightMenuShowsAndReportsThePagesLatestTitles() throws Exception {
        h5.call(page, "UIService", "showBottomRightMenu", "{\"btnName\": \"更多\", \"titles\": [\"编辑\", \"删除\"]}");
        page.mBaseActivityHelper.getBottomRightButton().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        h5.call(page, "UIService", "showBottomRightMenu", "{\"btnName\": \"更多\", \"titles\": [\"转交\"]}");
        page.mBaseActivityHelper.getBottomRightButton().performClick();
        idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(com.ali.crm.uikit.R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals("javascript:if(typeof(_nativeWebViewBottomRightMenuClick)!='undefined'){_nativeWebViewBottomRightMenuClick('转交',0);}",
                shadowOf(page.getPluginH5WebViewController().getWebview()).getLastLoadedUrl());
    }

    @Test
    public void aDialogWithWrongItemsOrAMenuWithoutTitlesIsAnsweredWithAnError_andAnUnknownActionIsRefused() throws Exception {
        assertEquals(10000, h5.call(page, "UIService", "showMultiSelect", "{\"items\": " + ITEMS + ", \"selected\": [1, 3]}")
                .json().getIntValue("code"));
        assertEquals(10000, h5.call(page, "UIService", "showMultiSelect", "{\"title\": \"拜访方式\"}").json().getIntValue("code"));
        assertEquals(10000, h5.call(page, "UIService", "showSingleSelect", "拜访方式").json().getIntValue("code"));
        assertEquals(10000, h5.call(page, "UIService", "showBottomRightMenu", "{\"btnName\": \"更多\"}").json().getIntValue("code"));
        assertEquals("NO_METHOD", h5.call(page, "UIService", "showSheet", "{}").json().getString("ret"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    private static RecyclerView rows(Dialog dialog) {
        RecyclerView list = (RecyclerView) dialog.findViewById(com.ali.crm.uikit.R.id.singleSelectRv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
