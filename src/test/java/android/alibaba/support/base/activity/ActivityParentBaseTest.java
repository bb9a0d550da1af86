package android.alibaba.support.base.activity;

import android.Manifest;
import android.alibaba.support.R;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityParentBaseTest {

    /** A second-level page as the app's pages make them: a title, a text button on the right, a refresh. */
    public static class Page extends ActivityParentSecondary {
        final List<String> events = new ArrayList<>();

        @Override
        public String getActivityNavTitle() {
            return "Inspections";
        }

        @Override
        public boolean isNeedNavTextRight() {
            return true;
        }

        @Override
        public String getActivityNavTextRight() {
            return "Filter";
        }

        @Override
        public void onNavIconRightClickAction() {
            events.add("right");
        }

        @Override
        protected boolean isNeedDisplayNetworkUnavailable() {
            return true;
        }

        @Override
        protected void onCallRefreshAction() {
            events.add("refresh");
            super.onCallRefreshAction();
        }

        @Override
        public void onDialogLoadingCancel() {
            events.add("loading cancelled");
        }

        boolean showOffline() {
            return displayNetworkUnavailable(mContentView);
        }
    }

    /** The permission answers a page's caller gets, in order. */
    static class Answers implements OnPermissionResultListener {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onSucceed(String[] permissions) {
            answers.add("granted");
        }

        @Override
        public void onFailed(String[] permissions) {
            answers.add("denied");
        }

        @Override
        public void onNotAskAgain(String[] permissions) {
            answers.add("never again");
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mApp = SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Button button(MaterialDialog dialog, String label) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void aSecondLevelPageHasItsTitleBarLoadingDialogAndOfflineView() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertEquals("Inspections", page.getSupportActionBar().getTitle().toString());
        Menu menu = shadowOf(page).getOptionsMenu();
        MenuItem filter = menu.findItem(R.id.id_menu_nav_right_activity_parent_secondary);
        assertEquals("Filter", filter.getTitle().toString());
        page.onOptionsItemSelected(filter);
        assertEquals("[right]", page.events.toString());

        // the loading dialog: shown once, cancelled by back
        page.showDialogLoading(true);
        assertTrue(page.isDialogLoadingShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isDialogLoadingShowing());
        assertTrue(page.events.contains("loading cancelled"));

        // offline: the page shows the offline view; its refresh works only once online again
        online(true);
        assertFalse(page.showOffline());
        online(false);
        assertTrue(page.showOffline());
        View offline = page.findViewById(R.id.id_refresh_network_unavailable_tips);
        assertEquals(View.VISIBLE, ((View) offline.getParent()).getVisibility());
        assertEquals(page.getString(R.string.common_error),
                ((TextView) page.findViewById(R.id.id_text_network_unavailable_tips)).getText().toString());
        offline.performClick();
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.events.contains("refresh"));
        online(true);
        offline.performClick();
        assertTrue(page.events.contains("refresh"));
        assertEquals(View.GONE, ((View) offline.getParent()).getVisibility());
        assertTrue(offline.isEnabled());

        // the back arrow closes the page
        assertTrue(ActivityListItemTest.clickNavigation(page));
        assertTrue(page.isFinishing());
    }

    /** The system's answer to the page's last request, delivered as the platform delivers it. */
    static void answer(android.app.Activity page, int... results) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        Intent data = new Intent();
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions);
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Method dispatch = android.app.Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult",
                int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(page, request.requestCode, data);
    }

    @Test
    public void permissionsAreAskedForExplainedAndAnswered() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        Answers answers = new Answers();

        // already granted: answered at once
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        page.checkPermission(answers, Manifest.permission.CAMERA);
        assertEquals("[granted]", answers.answers.toString());

        // first time: the system asks for what is not granted yet; the user's answer comes back
        page.checkPermission(answers, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        answer(page, PackageManager.PERMISSION_DENIED);
        assertEquals("never again", answers.answers.get(1));

        // denied before: the page explains first; "Not now" is a refusal, "Continue" asks the system
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        page.checkPermission(answers, Manifest.permission.RECORD_AUDIO);
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        button(rationale, page.getString(R.string.common_not_now)).performClick();
        assertEquals("denied", answers.answers.get(2));

        page.checkPermission(answers, Manifest.permission.RECORD_AUDIO);
        rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        button(rationale, page.getString(R.string.common_continue)).performClick();
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answer(page, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", answers.answers.get(3));
        assertEquals(answers.answers.toString(), 4, answers.answers.size());
    }

    @Test
    public void aRequestThatTheSystemInterruptsIsARefusal() throws Exception {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        Answers first = new Answers();
        Answers second = new Answers();
        page.checkPermission(first, Manifest.permission.ACCESS_FINE_LOCATION);
        // a second request while the first is open: the system answers it at once, with nothing
        page.checkPermission(second, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("[denied]", second.answers.toString());
    }
}
