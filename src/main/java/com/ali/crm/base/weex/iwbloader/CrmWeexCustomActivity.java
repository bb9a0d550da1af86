/*
 * Native container activity for Weex/QAP pages opened through the IWB navigator. onCreate places a
 * CrmWeexCustomFragment built from the intent extras into R.id.tab_host. Lifecycle, back, touch,
 * key and activity-result events are forwarded to a QAPStackInstance, which may consume them
 * before the default handling. getWindowManager returns a wrapper that logs window exceptions
 * instead of throwing, and finishes the activity if adding a window fails. onNewIntent records the
 * name, key and version of the opened plugin in the feedback fields.
 */
package com.ali.crm.base.weex.iwbloader;

import android.alibaba.support.util.LogUtil;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ali.crm.base.BaseSwipeBackFragmentActivity;
import com.ali.crm.base.R;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.StringUtils;

public class CrmWeexCustomActivity extends BaseSwipeBackFragmentActivity {

    private static final String sTAG = "CRMWeexCustomActivity";
    private QAPStackInstance mStackInstance;
    public QAPApp mQAPApp;
    /**
     * Set only in onNewIntent, and only for apps whose key differs from APPKEY_FEEDBACK.
     */
    protected String mFeedbackPluginName;
    protected String mFeedbackPluginAppkey;
    protected String mFeedbackPluginVersion;
    private static final String APPKEY_FEEDBACK = "23866445";
    //这里使用fragment而不是fragmentactivity
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_host);
        // The stack is created before the extras check, so the other callbacks that use it have an
        // instance even when the activity finishes right away.
        mStackInstance = new QAPStackInstance(this, 0);
        mStackInstance.onActivityCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // The whole extras bundle becomes the fragment's arguments.
        fragment = Fragment.instantiate(this, CrmWeexCustomFragment.class.getName(), bundle);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.tab_host, fragment);
        ft.commit();
    }

    private WindowManagerWrapper windowManagerWrapper;

    /**
     * Created lazily on the first call, and every later call points the wrapper at the current
     * super window manager. If super returns null on the first call, this returns null.
     */
    @Override
    public WindowManager getWindowManager() {
        if (windowManagerWrapper != null) {
            windowManagerWrapper.setInner(super.getWindowManager());
        } else {
            WindowManager w = super.getWindowManager();
            if (w != null) {
                windowManagerWrapper = new WindowManagerWrapper(w);
            }
        }
        return windowManagerWrapper;
    }

    /**
     * removeView, removeViewImmediate and updateViewLayout log exceptions and return normally, and
     * getDefaultDisplay returns null on failure. The last two methods delegate with no catch.
     */
    private class WindowManagerWrapper implements WindowManager {
        private WindowManager inner;

        public WindowManagerWrapper(WindowManager inner) {
            this.inner = inner;
        }

        public void setInner(WindowManager inner) {
            // Replaces the delegate only when it is a different instance.
            if (this.inner != inner) {
                this.inner = inner;
            }
        }

        @Override
        public void removeView(View view) {
            try {
                inner.removeView(view);
            } catch (Exception e) {
                IWBLogUtilsExt.e(sTAG, e.getMessage(), e);
            }
        }

        @Override
        public void removeViewImmediate(View view) {
            try {
                inner.removeViewImmediate(view);
            } catch (Exception e) {
                IWBLogUtilsExt.e(sTAG, e.getMessage(), e);
            }
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                inner.addView(view, params);
            } catch (Throwable e) {
                IWBLogUtilsExt.e(sTAG, e.getMessage(), e);
                // 为了不影响业务逻辑执行，捕获异常并关闭页面
                try {
                    CrmWeexCustomActivity.this.finish();
                } catch (Throwable e2) {
                    IWBLogUtilsExt.e(sTAG, e.getMessage(), e2);
                }
            }
        }

        @Override
        public Display getDefaultDisplay() {
            Display display = null;
            try {
                display = inner.getDefaultDisplay();
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
            return display;
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            try {
                inner.updateViewLayout(view, params);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }

        /**
         * No try/catch, so any exception from the inner manager reaches the caller.
         */
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            inner.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return inner.getCurrentImeTouchRegion();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded before the extras are checked, so the stack sees every new intent, even those
        // without a page record.
        mStackInstance.onActivityNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            QAPAppPageRecord qapAppPageRecord = bundle.getParcelable("qapAppPageRecord");
            if (qapAppPageRecord == null) return;
            // This local variable hides the public field of the same name, so the field is not
            // updated here.
            QAPApp mQAPApp = qapAppPageRecord.getQAPApp();
            if (mQAPApp != null && !StringUtils.equals(mQAPApp.getAppKey(), APPKEY_FEEDBACK)) {
                this.mFeedbackPluginName = mQAPApp.getName();
                this.mFeedbackPluginAppkey = mQAPApp.getAppKey();
                this.mFeedbackPluginVersion = mQAPApp.getVersionName();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The stack gets the first chance at back, for example to pop an inner page; the default
        // back runs only when it returns false.
        if (!mStackInstance.onActivityBack()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                // A failing default back press is logged as a warning instead of crashing.
                IWBLogUtilsExt.w(sTAG, e);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mStackInstance.onActivityTrimMemory(level);

    }

    @Override
    protected void onDestroy() {
        // The stack is told before super.onDestroy so its pages tear down first.
        if (mStackInstance != null) {
            mStackInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mStackInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Pause reaches the stack before super, while resume reaches it after super, so pages run
        // inside the activity's active period.
        mStackInstance.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStackInstance.onActivityResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The stack can consume a touch; the event then never reaches the normal view dispatch.
        if (mStackInstance.dispatchTouchEvent(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mStackInstance.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * isFromFab is ignored; every call reloads the stack.
     */
    public void reload(boolean isFromFab) {
        mStackInstance.reload();
    }
}
