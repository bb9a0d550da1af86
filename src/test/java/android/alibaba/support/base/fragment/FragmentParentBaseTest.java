package android.alibaba.support.base.fragment;

import android.Manifest;
import android.alibaba.support.R;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentParentBaseTest {

    /** A page's fragment as the app's make them: a page name, the offline placeholder's stub, a refresh. */
    public static class CustomerList extends FragmentParentBase {
        final List<String> events = new ArrayList<>();

        @Override
        public PageTrackInfo getPageInfo() {
            return new PageTrackInfo("CustomerList");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getActivity());
            ViewStub stub = new ViewStub(getActivity(), R.layout.view_network_unavailable_display);
            stub.setId(R.id.id_view_stub_network_unavailable_display);
            root.addView(stub);
            return root;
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
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mApp = SupportTestSupport.startAsTheApp();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            n += item.msg.startsWith(text) ? 1 : 0;
        }
        return n;
    }

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static CustomerList show(FragmentActivity host) {
        CustomerList page = new CustomerList();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void aPagesFragmentTracksItsVisitsAndShowsLoadingAndOffline() {
        final List<String> lifecycle = new ArrayList<>();
        FragmentLifecycleDispatcher.FragmentLifecycleCallbacks callbacks = recorder(lifecycle);
        FragmentLifecycleDispatcher.getInstance().registerFragmentLifecycleCallbacks(callbacks);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerList page = show(host);
        FragmentLifecycleDispatcher.getInstance().unregisterFragmentLifecycleCallbacks(callbacks);
        assertEquals("[Attach, Created, Started, Resumed]", lifecycle.toString());

        // a visit while shown; hiding leaves the page, showing enters it again
        assertEquals(1, logged("pageAppear Page_CustomerList"));
        host.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        assertEquals(1, logged("pageDisAppear Page_CustomerList"));
        host.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        assertEquals(2, logged("pageAppear Page_CustomerList"));

        page.showLoadingControl();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loading cancelled]", page.events.toString());

        online(false);
        assertTrue(page.displayNetworkUnavailable(page.getView()));
        View refresh = page.getView().findViewById(R.id.id_refresh_network_unavailable_tips);
        refresh.performClick();
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        online(true);
        refresh.performClick();
        assertEquals("[loading cancelled, refresh]", page.events.toString());
        assertEquals(View.GONE, ((View) refresh.getParent()).getVisibility());
        assertFalse(page.displayNetworkUnavailable(page.getView()));
    }

    @Test
    public void aPermissionRequestThatTheSystemInterruptsIsARefusal() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerList page = show(host);
        final List<String> answers = new ArrayList<>();
        OnPermissionResultListener listener = new OnPermissionResultListener() {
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
        };
        ((Activity) host).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        // a second request while the first is open: the system answers it at once, with nothing
        page.checkPermission(listener, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("[denied]", answers.toString());
    }

    private static FragmentLifecycleDispatcher.FragmentLifecycleCallbacks recorder(final List<String> events) {
        return new FragmentLifecycleDispatcher.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(Fragment fragment, Bundle bundle) {
                events.add("Created");
            }

            @Override
            public void onFragmentResumed(Fragment fragment) {
                events.add("Resumed");
            }

            @Override
            public void onFragmentPaused(Fragment fragment) {
                events.add("Paused");
            }

            @Override
            public void onFragmentDestroyed(Fragment fragment) {
                events.add("Destroyed");
            }

            @Override
            public void onFragmentStarted(Fragment fragment) {
                events.add("Started");
            }

            @Override
            public void onFragmentStopped(Fragment fragment) {
                events.add("Stopped");
            }

            @Override
            public void onFragmentSaveInstanceState(Fragment fragment, Bundle bundle) {
                events.add("Saved");
            }

            @Override
            public void onFragmentAttach(Fragment fragment, Activity activity) {
                events.add("Attach");
            }

            @Override
            public void onFragmentDetach(Fragment fragment) {
                events.add("Detach");
            }
        };
    }
}
