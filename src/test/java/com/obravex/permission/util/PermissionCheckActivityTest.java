package com.obravex.permission.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obravex.permission.PermissionUtil;
import com.obravex.permission.PermissonResult;
import com.obravex.permission.R;
import com.obravex.permission.listener.DefaultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;
    private static final String REQUEST_PERMISSIONS_WHO = "@android:requestPermissions:";

    private Application mApp;
    private final List<ActivityController<PermissionCheckActivity>> mPages = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        PermissionUtil.initialize(mApp);
    }

    @After
    public void tearDown() {
        for (ActivityController<PermissionCheckActivity> page : mPages) {
            page.pause().stop().destroy();
        }
        // CheckControl is a process-wide singleton: leave no request queued for the next test
        while (CheckControl.get().nextPermissionRequest() != null) {
        }
        CheckControl.get().detachView();
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        shadowOf(mApp).grantPermissions(CAMERA);
        Recorder listener = new Recorder(null);

        PermissionUtil.checkPermission(listener, CAMERA);

        assertEquals(1, listener.calls);
        assertEquals(CAMERA, listener.granted.get(0).permission);
        assertTrue(listener.denied.isEmpty());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionShowsRationaleAndAnswersDenied() {
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Recorder listener = new Recorder("拍照需要相机权限");

        PermissionUtil.checkPermission(listener, CAMERA);
        assertEquals(0, listener.calls);
        PermissionCheckActivity page = openCheckPage();

        View rationale = rationaleView(page);
        assertEquals("拍照需要相机权限", text(rationale, R.id.message));
        assertEquals(mApp.getString(R.string.permission_title), text(rationale, R.id.title));
        assertEquals(mApp.getString(R.string.permission_cancel), text(rationale, R.id.btn_negative));
        rationale.findViewById(R.id.btn_negative).performClick();
        idle();

        assertEquals(1, listener.calls);
        assertTrue(listener.granted.isEmpty());
        assertEquals(CAMERA, listener.denied.get(0).permission);
        assertFalse(listener.denied.get(0).granted);
        assertNull(shadowOf(page).getLastRequestedPermission());
        assertTrue(page.isFinishing());
    }

    @Test
    public void confirmedRationaleAsksTheSystemAndTakesOnlyItsOwnAnswer() {
        shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Recorder listener = new Recorder("拍照需要相机权限");
        PermissionUtil.checkPermission(listener, CAMERA);
        PermissionCheckActivity page = openCheckPage();

        rationaleView(page).findViewById(R.id.btn_positive).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);

        shadowOf(mApp).grantPermissions(CAMERA);
        answer(page, request.requestCode + 1, CAMERA, PackageManager.PERMISSION_GRANTED);
        idle();
        assertEquals(0, listener.calls);

        answer(page, request.requestCode, CAMERA, PackageManager.PERMISSION_GRANTED);
        idle();
        assertEquals(1, listener.calls);
        assertEquals(CAMERA, listener.granted.get(0).permission);
        assertTrue(listener.denied.isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void queuedRequestsAreServedOneAfterAnotherInOrder() {
        Recorder first = new Recorder(null);
        Recorder second = new Recorder(null);
        PermissionUtil.checkPermission(first, CAMERA);
        PermissionUtil.checkPermission(second, CONTACTS);

        ActivityController<PermissionCheckActivity> controller = buildCheckPage();
        PermissionCheckActivity page = controller.get();
        // the second launch reaches the open page while the first request is still running
        controller.newIntent(shadowOf(mApp).getNextStartedActivity());
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);

        answer(page, request.requestCode, CAMERA, PackageManager.PERMISSION_DENIED);
        idle();
        assertEquals(1, first.calls);
        assertEquals(CAMERA, first.denied.get(0).permission);
        assertEquals(0, second.calls);
        assertFalse(page.isFinishing());

        ShadowActivity.PermissionsRequest next = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{CONTACTS}, next.requestedPermissions);
        shadowOf(mApp).grantPermissions(CONTACTS);
        answer(page, next.requestCode, CONTACTS, PackageManager.PERMISSION_GRANTED);
        idle();
        assertEquals(1, first.calls);
        assertEquals(1, second.calls);
        assertEquals(CONTACTS, second.granted.get(0).permission);
        assertTrue(page.isFinishing());
    }

    @Test
    public void secondPromptIsLeftToTheOpenPage() {
        PermissionUtil.checkPermission(new Recorder(null), CAMERA);
        PermissionUtil.checkPermission(new Recorder(null), CONTACTS);
        assertNotNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void cancelledSystemRequestReportsEveryPermissionOfTheRequest() {
        shadowOf(mApp).grantPermissions(CONTACTS);
        Recorder listener = new Recorder(null);
        PermissionUtil.checkPermission(listener, CAMERA, CONTACTS);
        PermissionCheckActivity page = openCheckPage();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();

        // an interrupted system dialog answers without data
        shadowOf(page).internalCallDispatchActivityResult(REQUEST_PERMISSIONS_WHO, request.requestCode, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals(1, listener.calls);
        assertEquals(CONTACTS, listener.granted.get(0).permission);
        assertEquals(1, listener.granted.size());
        assertEquals(CAMERA, listener.denied.get(0).permission);
        assertEquals(1, listener.denied.size());
    }

    private ActivityController<PermissionCheckActivity> buildCheckPage() {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PermissionCheckActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class, intent).setup();
        mPages.add(controller);
        idle();
        return controller;
    }

    private PermissionCheckActivity openCheckPage() {
        return buildCheckPage().get();
    }

    /**
     * Answers a permission request the way the system does, through the activity's result.
     */
    private static void answer(PermissionCheckActivity page, int requestCode, String permission, int result) {
        Intent data = new Intent();
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission});
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(page).internalCallDispatchActivityResult(REQUEST_PERMISSIONS_WHO, requestCode, Activity.RESULT_OK, data);
    }

    private static View rationaleView(PermissionCheckActivity page) {
        return page.getSupportFragmentManager().findFragmentByTag("rationale_view").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Recorder extends DefaultListener {
        private final String mRationale;
        int calls;
        List<PermissonResult> granted;
        List<PermissonResult> denied;

        Recorder(String rationale) {
            mRationale = rationale;
        }

        @Override
        public String getRationaleMessage() {
            return mRationale;
        }

        @Override
        public void onPermissionChecked(List<PermissonResult> grantedPermissions, List<PermissonResult> rejectedPermissions) {
            calls++;
            granted = grantedPermissions;
            denied = rejectedPermissions;
        }
    }
}
