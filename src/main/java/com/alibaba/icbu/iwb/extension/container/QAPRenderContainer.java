/*
 * Hosts one page for a fragment by building a container instance through
 * QAPContainerInstanceFactory and forwarding lifecycle, navigation, script and event calls to it.
 * The instance reports back through this object, which passes the render callbacks on to an outer
 * listener. It sends page and global events to the instance's container as bridge requests, and it
 * watches window layout to turn keyboard show, hide and resize into events. When rendering fails,
 * it either removes and re-downloads the offline package or tears the instance down and puts a
 * downgrade instance in its place. State shared across these paths is the main-thread handler, the
 * progress dialog and the shouldDegrade and packageHit flags; onFragmentCreate must run before the
 * other forwarding methods, because they dereference the instance.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.pnf.dex2jar5;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.weex.WXRenderErrorCode;

import java.io.File;

/**
 * Implements the render-listener and navigator-handler interfaces, and passes itself to the
 * factory as the instance's listener, so render results and navigation requests both come back
 * through this object.
 */
public class QAPRenderContainer implements IQAPRenderListener, INavigatorHandler {
    /**
     * Host fragment; whether it is detached or visible, and whether its activity is finishing,
     * gates every UI step that is posted from the download callbacks and from onError.
     */
    private Fragment mFragment;
    /**
     * Outer listener that render callbacks are relayed to; it may be null, and each relay checks
     * for that.
     */
    private IQAPRenderListener mLoadQAPWeexPageListener;
    /**
     * Stays null until onFragmentCreate or onActivityResult builds it; onError can replace it with
     * a downgrade instance, so every getter reads it afresh instead of keeping a copy.
     */
    private AbstractQAPContainerInstance mQapContainerInstance;
    /**
     * Only the three-argument constructor sets this; with the two-argument one it stays null and
     * is handed to the factory as is.
     */
    private QAPAppPageRecord mQAPPageRecord;
    /**
     * Re-fetches the offline package and then loads the page; on success and on failure alike the
     * flow ends in loadPage on the instance, so callers must not call loadPage themselves
     * afterwards.
     */
    private void download() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                // Does nothing at all if the fragment is gone, hidden or finishing, so neither the
                // download nor any load is started in that case.
                if (!QAPRenderContainer.this.mFragment.isDetached() && QAPRenderContainer.this.mFragment.isVisible() && !QAPRenderContainer.this.mFragment.getActivity().isFinishing()) {
                    // The dialog is only scheduled, 100 ms ahead; an unzip success or failure
                    // arriving sooner removes this callback, so a quick download never flashes the
                    // dialog.
                    QAPRenderContainer.this.mHandler.postDelayed(QAPRenderContainer.this.dialogRunnable, 100L);
                    // The download is keyed by this page's uuid and uses the app taken from the
                    // page record.
                    QAPPackageDownloader.getInstance().downloadPackage(QAPRenderContainer.this.getUuid(), QAPRenderContainer.this.getQAPPageRecord().getQAPApp(), new UpdateCallback() {
                        @Override
                        public void onDownloadStart() {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            // Each callback posts its UI work to the main-looper handler, so
                            // dialog and view calls run on the main thread whatever thread the
                            // callback arrives on.
                            QAPRenderContainer.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    // The dialog is still null if the 100 ms delay has not run
                                    // yet, and then the message update is skipped.
                                    if (!QAPRenderContainer.this.mFragment.isDetached() && QAPRenderContainer.this.mFragment.isVisible() && !QAPRenderContainer.this.mFragment.getActivity().isFinishing() && QAPRenderContainer.this.dialog != null) {
                                        QAPRenderContainer.this.dialog.setMessage(QAPRenderContainer.this.mFragment.getResources().getString(R.string.qap_loading_downloading));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloadSuccess(File file) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            QAPRenderContainer.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    IWBLogUtils.d(QAPRenderContainer.this.getAppId(), "重新下载离线包成功");
                                    if (!QAPRenderContainer.this.mFragment.isDetached() && QAPRenderContainer.this.mFragment.isVisible() && !QAPRenderContainer.this.mFragment.getActivity().isFinishing() && QAPRenderContainer.this.dialog != null) {
                                        QAPRenderContainer.this.dialog.setMessage(QAPRenderContainer.this.mFragment.getResources().getString(R.string.qap_loading_unpack_pkg));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUnzipSuccess(final File file) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            // Cancels the pending dialog before posting, so that it cannot appear
                            // after the package has already been unpacked.
                            QAPRenderContainer.this.mHandler.removeCallbacks(QAPRenderContainer.this.dialogRunnable);
                            QAPRenderContainer.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    IWBLogUtils.d(QAPRenderContainer.this.getAppId(), "重新解压离线包成功：" + file.getAbsolutePath());
                                    // Unlike the check before the download, this one also guards
                                    // against a null activity, since the fragment may have been
                                    // detached during the download.
                                    if (!QAPRenderContainer.this.mFragment.isDetached() && QAPRenderContainer.this.mFragment.isVisible() && QAPRenderContainer.this.mFragment.getActivity() != null && !QAPRenderContainer.this.mFragment.getActivity().isFinishing()) {
                                        if (QAPRenderContainer.this.dialog != null) {
                                            QAPRenderContainer.this.dialog.dismiss();
                                        }
                                        // Renders from the package that was just unpacked.
                                        QAPRenderContainer.this.mQapContainerInstance.loadPage();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloadFail(String errorCode, String errorMsg) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            IWBLogUtils.d(QAPRenderContainer.this.getAppId(), "重新下载离线包失败：" + errorCode);
                            // Download and unzip failures both go through the shared failure path
                            // below.
                            fail(errorCode, errorMsg);
                        }

                        @Override
                        public void onUnzipFail(String errorCode, String errorMsg) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            IWBLogUtils.d(QAPRenderContainer.this.getAppId(), "重新解压离线包失败：" + errorCode);
                            fail(errorCode, errorMsg);
                        }

                        // Cancels the dialog, reports a failed packageHit alarm, and still loads
                        // the page, so the page tries to render even without a fresh package.
                        private void fail(final String errorCode, final String errorMsg) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            QAPRenderContainer.this.mHandler.removeCallbacks(QAPRenderContainer.this.dialogRunnable);
                            QAPRenderContainer.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    if (!QAPRenderContainer.this.mFragment.isDetached() && QAPRenderContainer.this.mFragment.isVisible() && QAPRenderContainer.this.mFragment.getActivity() != null && !QAPRenderContainer.this.mFragment.getActivity().isFinishing()) {
                                        // The alarm is skipped when the caller's app key equals
                                        // this page's app key.
                                        if (!TextUtils.equals(QAPRenderContainer.this.getCallerAppKey(), QAPRenderContainer.this.getAppKey())) {
                                            JSONObject arg = new JSONObject();
                                            arg.put("appKey", QAPRenderContainer.this.getAppKey());
                                            arg.put("qapAppVersion", QAPRenderContainer.this.getAppVersion());
                                            arg.put("type", "downloadPackage");
                                            JSONObject alarmMonitor = new JSONObject();
                                            alarmMonitor.put("arg", arg);
                                            alarmMonitor.put("isSuccess", false);
                                            alarmMonitor.put("errorCode", errorCode);
                                            alarmMonitor.put("errorMsg", errorMsg);
                                            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "packageHit", alarmMonitor);
                                        }
                                        if (QAPRenderContainer.this.dialog != null) {
                                            QAPRenderContainer.this.dialog.dismiss();
                                        }
                                        // Loads the page even after a failure; a render error that
                                        // follows comes back through onError.
                                        QAPRenderContainer.this.mQapContainerInstance.loadPage();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread no matter which
     * thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Builds the dialog the first time it runs and reuses it afterwards; show is only called when
     * the dialog is not already showing.
     */
    private Runnable dialogRunnable = new Runnable() {
        @Override
        public void run() {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            if (QAPRenderContainer.this.dialog == null) {
                QAPRenderContainer.this.dialog = new CoProgressDialog(QAPRenderContainer.this.mFragment.getActivity());
            }
            if (!QAPRenderContainer.this.dialog.isShowing()) {
                QAPRenderContainer.this.dialog.show();
            }
        }
    };
    /**
     * Null until dialogRunnable first runs; each user checks for null before touching it.
     */
    private CoProgressDialog dialog;
    /**
     * Keyboard height in pixels, without the bottom bar; it keeps its last value while the
     * keyboard is hidden.
     */
    private int keyboardHeight;
    /**
     * Set to true on the first type-2 render error that is not a downgrade code; after that, any
     * later error takes the downgrade path, and packageHit alarms report "downloadPackage" instead
     * of "local".
     */
    private volatile boolean shouldDegrade;
    /**
     * True between a reported show and the next reported hide; it keeps repeated layouts from
     * sending show events again.
     */
    private boolean isShowKeyboard = false;
    /**
     * Height of a non-keyboard area at the bottom, such as a navigation bar; zero means it is not
     * yet measured.
     */
    private int bottomBarHeight = 0;
    private CoStatusLayout mStatusLayout;
    private View mContainerView;
    /**
     * Maps a status code to a pair of (drawable resource, tips resource) as filled by setStatus;
     * onError only reads status 3.
     */
    private SparseArray<Pair<Integer, Integer>> statusMap = new SparseArray<>();
    /**
     * Makes sure the packageHit alarm is sent at most once per container, since both onViewCreated
     * and onError check it and then set it.
     */
    private boolean packageHit;

    /**
     * Leaves the page record null; the factory receives null from onFragmentCreate.
     */
    public QAPRenderContainer(Fragment fragment, IQAPRenderListener listener) {
        this.mFragment = fragment;
        this.mLoadQAPWeexPageListener = listener;
    }

    public QAPRenderContainer(Fragment fragment, QAPAppPageRecord pageRecord, IQAPRenderListener listener) {
        this.mFragment = fragment;
        this.mQAPPageRecord = pageRecord;
        this.mLoadQAPWeexPageListener = listener;
    }

    /**
     * Must be the first lifecycle call: it creates the instance that almost every other method
     * dereferences.
     */
    public void onFragmentCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.mQapContainerInstance = QAPContainerInstanceFactory.create(this.mFragment, this.mQAPPageRecord, this);
        this.mQapContainerInstance.onFragmentCreate(savedInstanceState);
    }

    public void onFragmentCreateView(ViewGroup viewGroup, Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Registered before the instance builds its views, so the first layout pass is already
        // measured.
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Activity activity;
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (QAPRenderContainer.this.mFragment.isVisible() && (activity = QAPRenderContainer.this.mFragment.getActivity()) != null) {
                    Rect visibleFrame = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                    int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                    // The covered height is the root view height minus the bottom of the visible
                    // frame; for example, a 1920 px screen with the frame ending at 1800 gives
                    // 120, which is below the threshold of 640.
                    int heightDiff = screenHeight - visibleFrame.bottom;
                    // A covered area taller than a third of the screen is taken as the soft keyboard
                    int threshold = screenHeight / 3;
                    // Only a non-keyboard difference is saved here, once; if it measured 0, this
                    // keeps measuring again on later layouts. A difference equal to the threshold
                    // counts neither as a bar nor as a keyboard.
                    if (QAPRenderContainer.this.bottomBarHeight == 0 && heightDiff < threshold) {
                        QAPRenderContainer.this.bottomBarHeight = heightDiff;
                    }
                    // For example, a frame ending at 1000 on a 1920 px screen gives 920, which is
                    // above 640, so with a 120 px bar the keyboard height is 800.
                    if (heightDiff > threshold) {
                        QAPRenderContainer.this.keyboardHeight = heightDiff - QAPRenderContainer.this.bottomBarHeight;
                    }
                    // With keyboardHeight 800 and a width of 1080, the scaled value is
                    // 800*750/1080 = 555 after integer division; the division throws if the width
                    // is ever 0.
                    int windowWidth = QAPRenderContainer.this.mFragment.getResources().getDisplayMetrics().widthPixels;
                    // Height scaled to a 750-unit wide layout
                    int scaledHeight = (QAPRenderContainer.this.keyboardHeight * 750) / windowWidth;
                    // On the change to shown, Will/DidShow are sent once; while it stays shown,
                    // every layout above the threshold sends Will/DidChangeFrame with the current
                    // height; falling to the threshold or below sends Will/DidHide with height 0.
                    if (QAPRenderContainer.this.isShowKeyboard) {
                        if (heightDiff <= threshold) {
                            QAPRenderContainer.this.isShowKeyboard = false;
                            QAPRenderContainer.this.sendKeyboardEvent("KeyboardWillHide", 0);
                            QAPRenderContainer.this.sendKeyboardEvent("KeyboardDidHide", 0);
                        } else {
                            QAPRenderContainer.this.sendKeyboardEvent("KeyboardWillChangeFrame", scaledHeight);
                            QAPRenderContainer.this.sendKeyboardEvent("KeyboardDidChangeFrame", scaledHeight);
                        }
                    } else if (heightDiff > threshold) {
                        QAPRenderContainer.this.isShowKeyboard = true;
                        QAPRenderContainer.this.sendKeyboardEvent("KeyboardWillShow", scaledHeight);
                        QAPRenderContainer.this.sendKeyboardEvent("KeyboardDidShow", scaledHeight);
                    }
                }
            }
        });
        // Forwarded after the listener is registered; the view group is the one the instance
        // builds its views into.
        this.mQapContainerInstance.onFragmentCreateView(viewGroup, savedInstanceState);
    }

    /**
     * Sends a global event whose info carries the height in layout units and a duration of 0; the
     * reply goes to a default callback context.
     */
    public void sendKeyboardEvent(String event, int height) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        JSONObject info = new JSONObject();
        info.put("height", Integer.valueOf(height));
        info.put("duration", 0);
        fireEvent("QAPGlobalEventCenter", event, info, new DefaultCallbackConext());
    }

    @Override
    public boolean onBack() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.mQapContainerInstance.getContainer().proxyBack()) {
            fireEvent("QAPPageEventCenter", "back", null, new CallbackContext() {
                @Override
                public void success(BridgeResult bridgeResult) {
                }

                @Override
                public void fail(BridgeResult bridgeResult) {
                    QAPRenderContainer.this.mQapContainerInstance.goBack();
                }

                @Override
                public void notify(BridgeResult bridgeResult) {
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean goBack() {
        return this.mQapContainerInstance.goBack();
    }

    @Override
    public void onClose() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        fireEvent("QAPPageEventCenter", "close", null, new CallbackContext() {
            @Override
            public void success(BridgeResult bridgeResult) {
            }

            @Override
            public void fail(BridgeResult bridgeResult) {
                QAPRenderContainer.this.mQapContainerInstance.closePlugin();
            }

            @Override
            public void notify(BridgeResult bridgeResult) {
            }
        });
    }

    @Override
    public void close() {
        this.mQapContainerInstance.closePlugin();
    }

    public void setResult(int resultCode, Bundle bundle) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.mQapContainerInstance.setResult(-1, bundle);
    }

    public void pop() {
        this.mQapContainerInstance.finishPage();
    }

    @Override
    public void onReload() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        fireEvent("QAPPageEventCenter", "reload", null, new CallbackContext() {
            @Override
            public void success(BridgeResult bridgeResult) {
            }

            @Override
            public void fail(BridgeResult bridgeResult) {
                QAPRenderContainer.this.reload();
            }

            @Override
            public void notify(BridgeResult bridgeResult) {
            }
        });
    }

    @Override
    public boolean canGoBack() {
        return this.mQapContainerInstance.canGoBack();
    }

    @Override
    public void fireEvent(String scope, String event, JSONObject data, CallbackContext callbackContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        fireEvent(scope, event, data, false, callbackContext);
    }

    public void fireEvent(String scope, String event, JSONObject data, boolean sticky, CallbackContext callbackContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        fireEvent(scope, "fireEvent", event, data, sticky, callbackContext);
    }

    /**
     * Builds one bridge request: the scope becomes the class name, and the params are a JSON
     * string. For example, a keyboard show of 555 gives params with event "KeyboardDidShow", info
     * holding height 555 and duration 0, and sticky false. The info may be null, since back, close
     * and reload all pass null.
     */
    public void fireEvent(String scope, String method, String event, JSONObject data, boolean sticky, CallbackContext callbackContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        RequestContext requestContext = new RequestContext();
        requestContext.className = scope;
        requestContext.methodName = method;
        JSONObject params = new JSONObject();
        params.put("event", event);
        params.put("info", data);
        params.put("sticky", Boolean.valueOf(sticky));
        requestContext.params = params.toJSONString();
        this.mQapContainerInstance.getContainer().call(requestContext, callbackContext);
    }

    @Override
    public void removeEvent(String event) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        IPageContext container = this.mQapContainerInstance.getContainer();
        RequestContext requestContext = new RequestContext();
        requestContext.className = "QAPPageEventCenter";
        requestContext.methodName = "removeListener";
        JSONObject params = new JSONObject();
        params.put("event", event);
        requestContext.params = params.toJSONString();
        container.call(requestContext, new CallbackContext() {
            @Override
            public void success(BridgeResult bridgeResult) {
            }

            @Override
            public void fail(BridgeResult bridgeResult) {
            }

            @Override
            public void notify(BridgeResult bridgeResult) {
            }
        });
    }

    public void onFragmentStart() {
        this.mQapContainerInstance.onFragmentStart();
    }

    public void onFragmentResume() {
        this.mQapContainerInstance.onFragmentResume();
    }

    /**
     * Can run before onFragmentCreate has built the instance, so it creates one on demand rather
     * than dereferencing null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.mQapContainerInstance == null) {
            this.mQapContainerInstance = QAPContainerInstanceFactory.create(this.mFragment, this.mQAPPageRecord, this);
        }
        this.mQapContainerInstance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads straight away when there is no app, no package URL, or when the debugger flags the app
     * or the package as debuggable; only the remaining case goes through download, which does its
     * own loadPage.
     */
    public void loadPage() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        QAPApp qapApp = getQAPPageRecord().getQAPApp();
        if (qapApp == null) {
            this.mQapContainerInstance.loadPage();
        } else if (TextUtils.isEmpty(qapApp.getPackageUrl())) {
            this.mQapContainerInstance.loadPage();
        } else if (QAPDebugger.getInstance().checkAppIsDebuggable(qapApp.getSpaceId(), qapApp.getId())) {
            this.mQapContainerInstance.loadPage();
        } else if (QAPDebugger.getInstance().checkPackageIsDebuggable(qapApp.getSpaceId(), qapApp.getId())) {
            this.mQapContainerInstance.loadPage();
        } else {
            download();
        }
    }

    @Override
    public void reload() {
        this.mQapContainerInstance.reload();
    }

    public void onFragmentHiddenChanged(boolean hidden) {
        this.mQapContainerInstance.onFragmentHiddenChanged(hidden);
    }

    public void onFragmentPause() {
        this.mQapContainerInstance.onFragmentPause();
    }

    public void onFragmentSaveInstanceState(Bundle outState) {
        this.mQapContainerInstance.onFragmentSaveInstanceState(outState);
    }

    public void onFragmentStop() {
        this.mQapContainerInstance.onFragmentStop();
    }

    /**
     * Removes the delayed dialog so it cannot show on a destroyed activity, and dismisses a
     * visible one before the instance is torn down.
     */
    public void onFragmentDestroy() {
        this.mHandler.removeCallbacks(this.dialogRunnable);
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.mQapContainerInstance.onFragmentDestroy();
    }

    public void onNewIntent() {
        this.mQapContainerInstance.onNewIntent();
    }

    @Override
    public void onViewCreated(View view, String url) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.mQapContainerInstance.getType() == 2 && !this.packageHit && !TextUtils.equals(getCallerAppKey(), getAppKey())) {
            JSONObject arg = new JSONObject();
            arg.put("appKey", getAppKey());
            arg.put("qapAppVersion", getAppVersion());
            if (this.shouldDegrade) {
                arg.put("type", "downloadPackage");
            } else {
                arg.put("type", "local");
            }
            JSONObject monitor = new JSONObject();
            monitor.put("isSuccess", true);
            monitor.put("arg", arg);
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "packageHit", monitor);
            this.packageHit = true;
        }
        if (this.mLoadQAPWeexPageListener != null) {
            this.mLoadQAPWeexPageListener.onViewCreated(view, url);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (this.mLoadQAPWeexPageListener != null) {
            this.mLoadQAPWeexPageListener.onError(errorCode, errorMsg);
        }
        if (getType() == 2) {
            // FILE_NOT_FOUND is left out here because that case goes to the package removal and
            // re-download further down.
            if (!this.packageHit && !TextUtils.equals(getCallerAppKey(), getAppKey()) && !TextUtils.equals(errorCode, "FILE_NOT_FOUND")) {
                JSONObject arg = new JSONObject();
                arg.put("appKey", getAppKey());
                arg.put("qapAppVersion", getAppVersion());
                if (this.shouldDegrade) {
                    arg.put("type", "downloadPackage");
                } else {
                    arg.put("type", "local");
                }
                JSONObject monitor = new JSONObject();
                monitor.put("isSuccess", true);
                monitor.put("arg", arg);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "packageHit", monitor);
                this.packageHit = true;
            }
            // A code carrying a "|" is judged by its prefix, so "1|abc" gives prefix "1" and
            // counts as a degrade while "2|abc" does not; a code without "|" counts only if it
            // equals one of the four listed degrade codes.
            boolean isAirDegrade = false;
            if (!TextUtils.isEmpty(errorCode) && errorCode.contains("|")) {
                String codeType = errorCode.substring(0, errorCode.indexOf("|"));
                if (TextUtils.equals("1", codeType)) {
                    isAirDegrade = true;
                }
            } else {
                if (TextUtils.equals(errorCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR.getDegradErrorCode())) {
                    isAirDegrade = true;
                }
                if (TextUtils.equals(errorCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode())) {
                    isAirDegrade = true;
                }
                if (TextUtils.equals(errorCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getDegradErrorCode())) {
                    isAirDegrade = true;
                }
                if (TextUtils.equals(errorCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getDegradErrorCode())) {
                    isAirDegrade = true;
                }
            }
            // No recovery is attempted unless the fragment is attached and visible and its
            // activity is not finishing; the outer listener has already been told.
            if (!this.mFragment.isDetached() && this.mFragment.isVisible() && !this.mFragment.getActivity().isFinishing()) {
                // Downgrades either when the error code itself calls for it or when an earlier
                // error has already set shouldDegrade, which makes a second failure after a retry
                // end in the downgrade.
                if (isAirDegrade || this.shouldDegrade) {
                    BridgeResult result = new BridgeResult();
                    // The degrade flag decides the message first; otherwise, FILE_NOT_FOUND and
                    // ERR_RENDER_FAIL get their own messages, and any other code gets the
                    // security-check message.
                    if (isAirDegrade) {
                        result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering_exception));
                    } else if (TextUtils.equals(errorCode, "FILE_NOT_FOUND")) {
                        result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_plugin_page_triggers_downgrade_not_found));
                    } else if (TextUtils.equals(errorCode, "ERR_RENDER_FAIL")) {
                        result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering_exception));
                    } else {
                        result.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_package_safety_verification_triggers_degradation));
                    }
                    JSONObject data = new JSONObject();
                    // The downgrade report carries the page's bare URL, read from the old instance
                    // before it is replaced.
                    data.put("url", getNakeValue());
                    result.setData(data);
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(getUuid(), IWB.getApplication().getString(R.string.circles_video_downgrade_judgment), false, result.getResult());
                    IWBLogUtilsExt.w(this.mQapContainerInstance.getQAPPageRecord(), "air发布页面触发降级逻辑");
                    // Tear down the current instance and replace it with the downgraded one
                    this.mQapContainerInstance.onFragmentPause();
                    this.mQapContainerInstance.onFragmentStop();
                    this.mQapContainerInstance.onFragmentDestroy();
                    INavigatorSetter navigatorSetter = this.mQapContainerInstance.getNavigatorSetter();
                    ViewGroup containerView = this.mQapContainerInstance.getContainerView();
                    // The page record argument is read from the old instance before the field is
                    // reassigned; after this, every getter in this class reads the new instance.
                    this.mQapContainerInstance = QAPContainerInstanceFactory.createDowngrade(this.mFragment, this.mQapContainerInstance.getQAPPageRecord(), errorCode, this);
                    // createDowngrade may return null; then nothing is rendered, yet the openApp
                    // alarm below is still sent. Later calls that dereference the instance would
                    // then fail.
                    if (this.mQapContainerInstance != null) {
                        this.mQapContainerInstance.setNavigatorSetter(navigatorSetter);
                        this.mQapContainerInstance.onFragmentCreate(null);
                        this.mQapContainerInstance.onFragmentCreateView(containerView, null);
                        this.mQapContainerInstance.onFragmentStart();
                        this.mQapContainerInstance.onFragmentResume();
                        // Walks the new instance through create, create-view, start and resume in
                        // order, just as the fragment would, before loading, so it matches the
                        // fragment's resumed state.
                        this.mQapContainerInstance.loadPage();
                    }
                    JSONObject monitorConfig = new JSONObject();
                    monitorConfig.put("clientVersion", QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion());
                    String release = Build.VERSION.RELEASE;
                    String version = JSServiceManager.getVersion();
                    monitorConfig.put("jssdkVersion", version);
                    monitorConfig.put("systemVersion", release);
                    monitorConfig.put("appKey", getAppKey());
                    JSONObject alarmMonitor = new JSONObject();
                    alarmMonitor.put("arg", monitorConfig);
                    alarmMonitor.put("isSuccess", false);
                    alarmMonitor.put("errorCode", "DOWNGRADE_EXCEPTION");
                    alarmMonitor.put("errorMsg", errorMsg);
                    QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "openApp", alarmMonitor);
                } else if (!isAirDegrade && !this.shouldDegrade) {
                    // First failure with no degrade code: shouldDegrade is set in each branch, so
                    // any later error goes to the downgrade path instead of retrying.
                    if (TextUtils.equals(errorCode, "FILE_NOT_FOUND")) {
                        this.shouldDegrade = true;
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode("QAP_FILE_NOT_FOUND");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_load_local_resource));
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMsg);
                        result.setData(data);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(getUuid(), IWB.getApplication().getString(R.string.home_controller_page_open), false, result.getResult());
                        // Deletes the package folder for this space, app and package MD5 and
                        // re-downloads; download then calls loadPage.
                        QAPPackageManager.getInstance().removePackageDir(getQAPPageRecord().getQAPApp().getSpaceId(), getQAPPageRecord().getQAPApp().getId(), getQAPPageRecord().getQAPApp().getPackageMD5());
                        download();
                    } else if (TextUtils.equals(errorCode, "ERR_INSECURITY")) {
                        this.shouldDegrade = true;
                        // A failed security check also cleans the whole app directory before the
                        // package folder is removed and the package is downloaded again.
                        QAPPackageManager.getInstance().cleanAppDir(getSpaceId(), getAppId());
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode("QAP_INSECURITY");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_page_security_verification_failed));
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMsg);
                        result.setData(data);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(getUuid(), IWB.getApplication().getString(R.string.home_controller_page_open), false, result.getResult());
                        QAPPackageManager.getInstance().removePackageDir(getQAPPageRecord().getQAPApp().getSpaceId(), getQAPPageRecord().getQAPApp().getId(), getQAPPageRecord().getQAPApp().getPackageMD5());
                        download();
                    } else {
                        this.shouldDegrade = true;
                        BridgeResult result = new BridgeResult();
                        result.setErrorCode("QAP_RENDER_FAIL");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_render_with_weex_container));
                        // Render failure and the two network bundle codes keep QAP_RENDER_FAIL;
                        // every other code is reported as QAP_EXCEPTION.
                        if (TextUtils.equals(errorCode, "ERR_RENDER_FAIL") || TextUtils.equals(errorCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getDegradErrorCode()) || TextUtils.equals(errorCode, WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getDegradErrorCode())) {
                            result.setErrorCode("QAP_RENDER_FAIL");
                            result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_render_with_weex_container));
                        } else {
                            result.setErrorCode("QAP_EXCEPTION");
                            result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_exception_in_weex_page_execution));
                        }
                        JSONObject data = new JSONObject();
                        data.put("errorCode", errorCode);
                        data.put("errorMsg", errorMsg);
                        data.put("url", getNakeValue());
                        result.setData(data);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(getUuid(), IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering), false, result.getResult());
                        // With a status layout and a container view both set, the error status 3
                        // is shown (using the resources saved through setStatus when there are
                        // any) and the page view is hidden; otherwise the page is loaded once
                        // more, and a second error then downgrades.
                        if (this.mStatusLayout != null && this.mContainerView != null) {
                            Pair<Integer, Integer> pair = this.statusMap.get(3);
                            if (pair != null) {
                                this.mStatusLayout.setStatus(3, pair.first.intValue(), pair.second.intValue());
                            }
                            this.mStatusLayout.setStatus(3);
                            this.mStatusLayout.setVisibility(View.VISIBLE);
                            this.mContainerView.setVisibility(View.GONE);
                        } else {
                            this.mQapContainerInstance.loadPage();
                        }
                    }
                }
            }
        } else {
            // Pages of other types are only reported for troubleshooting; there is no retry,
            // re-download or downgrade.
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_RENDER_FAIL");
            result.setErrorMsg(IWB.getApplication().getString(R.string.qapcontainer_page_failed_to_render_with_h_container));
            JSONObject data = new JSONObject();
            data.put("errorCode", errorCode);
            data.put("errorMsg", errorMsg);
            data.put("url", getNakeValue());
            result.setData(data);
            QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(getUuid(), IWB.getApplication().getString(R.string.qapcontainer_page_page_rendering), false, result.getResult());
        }
    }

    @Override
    public void onProgress(int progress) {
        if (this.mLoadQAPWeexPageListener != null) {
            this.mLoadQAPWeexPageListener.onProgress(progress);
        }
    }

    /**
     * This and the getters below delegate to whichever instance is current, so after a downgrade
     * they return the new instance's values.
     */
    public final String getNakeValue() {
        return this.mQapContainerInstance.getNakeValue();
    }

    @Override
    public void onViewRefreshed(String url) {
        if (this.mLoadQAPWeexPageListener != null) {
            this.mLoadQAPWeexPageListener.onViewRefreshed(url);
        }
    }

    public final String getValue() {
        return this.mQapContainerInstance.getValue();
    }

    public final String getSpaceId() {
        return this.mQapContainerInstance.getSpaceId();
    }

    public final String getAppId() {
        return this.mQapContainerInstance.getAppId();
    }

    public final String getAppKey() {
        return this.mQapContainerInstance.getAppKey();
    }

    public String getAppName() {
        return this.mQapContainerInstance.getQAPPageRecord().getQAPApp().getName();
    }

    public final String getAppVersion() {
        return this.mQapContainerInstance.getAppVersion();
    }

    public final String getCallerAppKey() {
        return this.mQapContainerInstance.getCallerAppKey();
    }

    /**
     * Forwards the event to the instance but always returns false, so the caller never treats the
     * event as consumed here.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        this.mQapContainerInstance.dispatchTouchEvent(motionEvent);
        return false;
    }

    public JSONObject getPageParams() {
        return this.mQapContainerInstance.getPageParams();
    }

    /**
     * A null argument is ignored; otherwise the entries are merged into the map that the instance
     * returns from getPageParams.
     */
    public void addPageParams(JSONObject params) {
        if (params != null) {
            this.mQapContainerInstance.getPageParams().putAll(params);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return this.mQapContainerInstance.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void executeScript(String script) {
        this.mQapContainerInstance.executeScript(script);
    }

    /**
     * Set on the current instance only; onError carries it over when it swaps in a downgrade
     * instance.
     */
    public void setNavigatorBarSetter(INavigatorSetter navigatorSetter) {
        this.mQapContainerInstance.setNavigatorSetter(navigatorSetter);
    }

    public INavigatorSetter getNavigatorSetter() {
        return this.mQapContainerInstance.getNavigatorSetter();
    }

    @Override
    public void renderView(String url, JSONObject params, IQAPRenderListener listener) {
        this.mQapContainerInstance.renderView(url, params, listener);
    }

    public void setStatusLayout(CoStatusLayout coStatusLayout) {
        this.mStatusLayout = coStatusLayout;
    }

    /**
     * Only records the resources; onError reads the entry for status 3 when it shows the error
     * layout.
     */
    public void setStatus(int status, int drawableResId, int tipsResId) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.statusMap.put(status, new Pair<>(Integer.valueOf(drawableResId), Integer.valueOf(tipsResId)));
    }

    public void setContainerView(View view) {
        this.mContainerView = view;
    }

    @Override
    public void startDebug() {
        this.mQapContainerInstance.startDebug();
    }

    /**
     * The uuid comes from the page intent of the current instance's record; download and
     * troubleshooting reports use it as their key.
     */
    public String getUuid() {
        return this.mQapContainerInstance.getQAPPageRecord().getQAPAppPageIntent().getUuid();
    }

    /**
     * onError compares this with 2 to decide whether recovery and the packageHit alarms apply.
     */
    public int getType() {
        return this.mQapContainerInstance.getType();
    }

    public QAPAppPageIntent getQAPAppPageIntent() {
        return this.mQapContainerInstance.getQAPPageRecord().getQAPAppPageIntent();
    }

    public QAPAppPageRecord getQAPPageRecord() {
        return this.mQapContainerInstance.getQAPPageRecord();
    }
}
