/*
 * Binds a fragment-hosting activity to a page stack and routes page navigation and activity events
 * through it. The static start method parcels a page record into an intent and launches a
 * container activity, and that activity forwards its lifecycle calls to an instance that builds
 * the stack for its container view, hands it to the shared stack manager, then pushes the page
 * from the intent extras or restores the saved stack. Navigation methods change the stack and
 * commit it, finishing the activity instead when the stack would be left empty. Back, touch,
 * key-up, result and trim-memory events are fanned out to the fragments in the activity's fragment
 * manager. Instances are found per activity through a static map of soft references keyed by the
 * activity's hashCode.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.container.DefaultQAPFragment;
import com.alibaba.icbu.iwb.extension.container.IQAPFragment;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.QAPBluetoothManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class QAPStackInstance {
    private static final String S_TAG = "QAPStackInstance";
    private static boolean isPushPage;
    /**
     * Sdk提供
     */
    protected IWB qap;

    /**
     * 每个activity拥有一个Stack Instance
     */
    protected QAPAppPageStack qapAppPageStack;

    /**
     * 当前Activity对应的有效的页面栈管理器
     */
    protected QAPAppPageStackManager qapAppPageStackManager;

    /**
     *  存储每个activity对应的QAPStackInstance
     * @key hashCode;
     * @value QAPStackInstance;
     */
    private static Map<Integer, SoftReference<QAPStackInstance>> softReferenceMap = new HashMap<Integer, SoftReference<QAPStackInstance>>();


    /**
     * Held softly so this instance does not keep the activity strongly reachable; most methods
     * check get() for null before using it.
     */
    private SoftReference<FragmentActivity> mActivityRef;
    /**
     * Zero means no explicit container was given, and pages are then placed in
     * android.R.id.content.
     */
    private int mContainerViewId = 0;
    /**
     * Re-read from the activity at the start of most event handlers; processPageIntent does
     * nothing while it is null.
     */
    private FragmentManager fragmentManager;
    /**
     * Shared by all instances to remember whose stack was last handed to the manager. For example,
     * if activity A is covered by B and B resumes, B's stack is registered; when A is destroyed
     * later, A's stack no longer matches, so the manager keeps B's stack.
     */
    private static QAPAppPageStack sRegisteredStack;

    /**
     * Registers this instance under the activity's hashCode, replacing any earlier entry with the
     * same key; pages go into android.R.id.content.
     */
    public QAPStackInstance(FragmentActivity activity) {
        mActivityRef = new SoftReference<FragmentActivity>(activity);
        saveInstance(activity.hashCode(), this);
    }

    /**
     * Same as the single-argument constructor, but pages go into the given view id.
     */
    public QAPStackInstance(FragmentActivity activity, int containerViewId) {
        mActivityRef = new SoftReference<FragmentActivity>(activity);
        mContainerViewId = containerViewId;
        saveInstance(activity.hashCode(), this);
    }

    /**
     * Returns null when the activity is null, when nothing was registered for its hashCode, or
     * when the soft reference has been cleared.
     */
    @Nullable
    public static QAPStackInstance getInstanceHolder(Activity activity) {
        return activity != null && softReferenceMap.containsKey(activity.hashCode()) ? softReferenceMap.get(activity.hashCode()).get() : null;
    }

    /**
     * Map entries are only added or replaced here, never removed.
     */
    private void saveInstance(int key, QAPStackInstance instance) {
        softReferenceMap.put(key, new SoftReference<QAPStackInstance>(instance));
    }

    /**
     * Picks the activity class in this order: the class named by the page intent if it loads, else
     * the SDK's container class, else QAPActivity. A non-negative caller request id asks for a
     * result, delivered to the fragment if one is given, otherwise to the context when it is an
     * activity; a negative id, or no fragment and a non-activity context, starts without a result.
     */
    public static void start(Context context, Fragment fragment, QAPAppPageRecord qapAppPageRecord) {
        Log.d("qap-app", "com.taobao.qianniu.qap.stack.QAPStackInstance.start");
        Class<?> customiseActivityClazz = QAPSDKManager.getInstance().getContainerActivityClass();
        if (!TextUtils.isEmpty(qapAppPageRecord.getQAPAppPageIntent().getActivityClass())) {
            try {
                // If the name cannot be loaded, the exception is printed and the SDK's container
                // class is kept.
                customiseActivityClazz = Class.forName(qapAppPageRecord.getQAPAppPageIntent().getActivityClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(customiseActivityClazz == null){
            customiseActivityClazz = QAPActivity.class;
        }
        Intent intent = new Intent(context, customiseActivityClazz);

        Bundle arguments = newStartPageArguments(qapAppPageRecord);
        // Elapsed time since boot, which keeps counting in sleep and is not affected by clock
        // changes.
        arguments.putLong("time", SystemClock.elapsedRealtime());
        intent.putExtras(arguments);

        // Starting an activity from a context that is not an activity requires a new task, because
        // there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Log.d("qap-app", "发起intent！com.taobao.qianniu.qap.stack.QAPStackInstance.start");

        // For example, request id 5 with a null fragment and an activity context goes to the
        // activity's startActivityForResult; request id -1 always takes the plain startActivity
        // path.
        if (qapAppPageRecord.getCallerRequestId() >= 0 && fragment != null) {
            fragment.startActivityForResult(intent, qapAppPageRecord.getCallerRequestId());
        } else if (qapAppPageRecord.getCallerRequestId() >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, qapAppPageRecord.getCallerRequestId());
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * 对应方法:QAPActivity#onCreate
     * 主要用于:
     * 1 初始化Fragment栈
     * 1 加载启动页
     */
    public void onActivityCreate(Bundle savedInstanceState) {
        // The fragment manager must be set before the stack is built and before processPageIntent,
        // which returns early without it.
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        qap = IWB.getInstance();
        qapAppPageStackManager = QAPAppPageStackManager.getInstance();
        qapAppPageStack = QAPAppPageStack.forContainer(mActivityRef.get(), fragmentManager, getContainerId(), new QAPAppPageStack.FragmentStackCallback() {

            @Override
            public void onStackChanged(int stackSize) {
                IWBLogUtils.d(S_TAG, "---> onStackChanged:" + stackSize);
                // Once the last page is gone the container has nothing to show, so the activity is
                // finished.
                if (stackSize < 1) {
                    //容器栈内为空，finish容器
                    finish();
                }
            }
        });
        // Makes this stack the manager's current one. onActivityDestroy clears it only if it is still current.
        qapAppPageStackManager.setQAPAppPageStack(qapAppPageStack);//当前Activity对应的StackInstance
        // Recorded so onActivityDestroy can tell whether the manager still holds this stack.
        sRegisteredStack = qapAppPageStack;

        // True marks a first creation, so either the intent's page is started or the saved stack
        // is restored.
        processPageIntent(true, savedInstanceState);
    }

    public void finish() {
        // The activity is read once into a local so the reference cannot be cleared between the
        // check and the call.
        if (mActivityRef != null && mActivityRef.get() != null) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    protected int getContainerId() {
        // Maps the zero default to android.R.id.content, matching the choice in processPageIntent.
        return mContainerViewId == 0 ? android.R.id.content : mContainerViewId;
    }


    /**
     * 对应方法:{@link QAPActivity#onNewIntent(Intent)}
     * <p/>
     * 主要用于:
     * 1 更新当前intent
     * 2 处理页面启动事件
     */
    public void onActivityNewIntent(Intent intent) {
        //必须设置当前intent
        if (mActivityRef != null && mActivityRef.get() != null) {
            // Needed because processPageIntent reads getIntent(), which would otherwise still
            // return the intent the activity was first started with.
            mActivityRef.get().setIntent(intent);
        }
        processPageIntent(false, null);
    }

    /**
     * 对应方法:{@link android.app.Activity#onBackPressed()}
     * 主要用于:
     * 1 处理Activity返回键事件
     */
    public boolean onActivityBack() {
        // Returns true only when a visible IQAPFragment consumed the key; an exception is logged
        // and counts as not handled, so the activity's own back handling still runs.
        boolean hasFragmentHandleBackKeyEvent = false;
        try {
            hasFragmentHandleBackKeyEvent = hasFragmentProcOnBackPressed();
        } catch (Exception exception) {
            IWBLogUtils.e(S_TAG, exception.getMessage(), exception);
        }
        if (hasFragmentHandleBackKeyEvent) {
            //如果fragment处理了返回键，则容器Activity不能处理返回键
            return true;
        }
        return false;
    }

    /**
     * 对应容器:{@link QAPActivity#onTrimMemory(int)}
     *
     * @param level
     */
    public void onActivityTrimMemory(int level) {
        try {
            if (mActivityRef != null && mActivityRef.get() != null) {
                fragmentManager = mActivityRef.get().getSupportFragmentManager();
            }
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment fragment : fragments) {
                        // Only fragments implementing ComponentCallbacks2 receive the level; any
                        // Throwable is logged rather than thrown to the activity.
                        if (fragment instanceof android.content.ComponentCallbacks2) {
                            android.content.ComponentCallbacks2 componentCallbacks2 = (android.content.ComponentCallbacks2) fragment;
                            componentCallbacks2.onTrimMemory(level);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            IWBLogUtils.e(S_TAG, "onTrimMemory() failed!", throwable);
        }
    }

    public void onActivityDestroy() {
        // Clears the manager only if this stack is still the registered one, so destroying an
        // older activity does not unregister a newer activity's stack.
        if (sRegisteredStack == qapAppPageStack) {
            QAPAppPageStackManager.getInstance().setQAPAppPageStack(null);
            sRegisteredStack = null;
        }
    }

    public void onActivityResume() {
        // Re-registers this stack when the activity returns to the foreground; the null checks
        // cover a resume before onActivityCreate has run.
        if (qapAppPageStackManager != null && qapAppPageStack != null) {
            qapAppPageStackManager.setQAPAppPageStack(qapAppPageStack);
            sRegisteredStack = qapAppPageStack;
        }
    }

    public void onActivityStop() {

    }

    public void onActivityPause() {

    }

    /**
     * 重启Fragment栈
     */
    public void reload() {
        // Handles the current intent again, so its page is pushed again, or brought forward with
        // pages above it popped if it is singleTask and already in the stack.
        processPageIntent(false, null);
    }

    /**
     * 根据当前intent启动页面，容器重建时恢复页面栈
     */
    protected void processPageIntent(boolean isOnCreated, @Nullable Bundle savedInstanceState) {
        // Covers a cleared activity reference and a call before onActivityCreate set the fragment
        // manager.
        if (mActivityRef == null || mActivityRef.get() == null || fragmentManager == null) {
            return;
        }

        int coontainer = mContainerViewId == 0 ? android.R.id.content : mContainerViewId;
        if (isOnCreated) {
            // A fresh creation starts the page from the intent extras; a re-creation restores the
            // saved stack and ignores the intent.
            if (savedInstanceState == null) {
                if (mActivityRef.get().getIntent() != null && mActivityRef.get().getIntent().getExtras() != null) {
                    Bundle bundle = mActivityRef.get().getIntent().getExtras();
                    startPage(bundle);
                }
            } else {
                //如果savedInstanceState不为空，说明容器重建，则恢复栈
                restorePageStack(savedInstanceState);
            }
        } else {
            // Not a creation (new intent or reload): always starts from the current intent's
            // extras, which may be absent, in which case nothing happens.
            if (mActivityRef.get().getIntent() != null && mActivityRef.get().getIntent().getExtras() != null) {
                Bundle bundle = mActivityRef.get().getIntent().getExtras();
                startPage(bundle);
            }
        }
    }

    /**
     * 判断fragment是否处理了back键
     * <p/>
     * fragment处理了back键，则容器Activity不能处理back键
     *
     * @return false activity should manage back key event, true fragment should manage it
     */
    protected boolean hasFragmentProcOnBackPressed() {
        // Fragments are asked in the manager's list order, and the first visible IQAPFragment that
        // returns true stops the loop.
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }

        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                    IQAPFragment onBackPressListener = (IQAPFragment) fragment;
                    if (onBackPressListener.onBackPressed()) {
                        //如果fragment处理了返回事件，则容器不处理返回键
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every non-null fragment receives the result, whether visible or not and whatever its type.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Same pattern as back handling: the first visible IQAPFragment that consumes the event stops
     * the loop, and false means no fragment took it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                    IQAPFragment onBackPressListener = (IQAPFragment) fragment;
                    if (onBackPressListener.dispatchTouchEvent(ev)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only if a visible IQAPFragment consumed the key-up event.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                    IQAPFragment onBackPressListener = (IQAPFragment) fragment;
                    if (onBackPressListener.onKeyUp(keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * A bundle without a record under "qapAppPageRecord" is ignored. For a singleTask page whose
     * name is already in the stack, the existing page is shown instead of pushing a new one; every
     * other launch mode always pushes.
     */
    public void startPage(Bundle bundle) {
        QAPAppPageRecord qapAppPageRecord = bundle.getParcelable("qapAppPageRecord");
        if (qapAppPageRecord != null) {
            QAPAppPage qapAppPage = qapAppPageRecord.getQAPAppPage();
            String launchMode = qapAppPage.getLaunchMode();
            if ("singleTask".equals(launchMode)) {//单实例模式需要唯一性
                List<QAPAppPageRecord> foundPageRecords = qapAppPageStack.findPageRecordsByPageName(qapAppPageRecord.getName());
                if (!foundPageRecords.isEmpty()) {// 栈中存在同名page
                    // When several pages share the name, only the first match returned by the
                    // stack is used.
                    QAPAppPageRecord firstFoundPageRecord = foundPageRecords.get(0);//只处理第一个
                    // The incoming record takes the existing page's token, and that record is what
                    // popToAndReset receives.
                    qapAppPageRecord.setToken(firstFoundPageRecord.getToken());
                    showPageAndPopAbove(qapAppPageRecord);
                    return;
                }
            }

            startNewPage(qapAppPageRecord);
        }
    }

    /**
     * 创建并显示新页面
     *
     * @param qapAppPageRecord
     */
    protected void startNewPage(QAPAppPageRecord qapAppPageRecord) {
        // getFragmentClass falls back to DefaultQAPFragment, so it never returns null.
        Class<? extends Fragment> fragmentClass = getFragmentClass(qapAppPageRecord);
        assert fragmentClass != null;

        IWBLogUtils.d(S_TAG, "start new page,name:" + qapAppPageRecord.getName() + " , token:" + qapAppPageRecord.getToken() + "qapAppPageRecord:" + qapAppPageRecord);
        // The chosen fragment class name is stored on the record before the push.
        qapAppPageRecord.setPageClassName(fragmentClass.getName());//初始化PageClassName
        qapAppPageStack.push(qapAppPageRecord);
        // Every stack change in this class is followed by commit.
        qapAppPageStack.commit();
    }

    protected void showPageAndPopAbove(QAPAppPageRecord qapAppPageRecord) {
        IWBLogUtils.d(S_TAG, "start new page,name:" + qapAppPageRecord.getName() + " , token:" + qapAppPageRecord.getToken() + "qapAppPageRecord:" + qapAppPageRecord);
        qapAppPageStack.popToAndReset(qapAppPageRecord);
        qapAppPageStack.commit();
    }

    protected void restorePageStack(Bundle savedInstanceState) {
        qapAppPageStack.restoreState(savedInstanceState);
        qapAppPageStack.commit();
    }


    /**
     * Stores the record under the key startPage reads, then copies the page intent's arguments to
     * the top level; putAll runs after putParcelable, so an argument named "qapAppPageRecord"
     * would replace the record.
     */
    public static Bundle newStartPageArguments(QAPAppPageRecord qapAppPageRecord) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("qapAppPageRecord", qapAppPageRecord);
        if (qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle() != null) {
            bundle.putAll(qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle());
        }
        isPushPage = true;
        return bundle;
    }

    /**
     * 关闭页面，关闭后可能导致当前Activity finish掉
     */
    public void closePage(QAPAppPageRecord qapAppPageRecord) {
        // With one page or fewer (or no stack), the app's Bluetooth state is released and the
        // activity finishes instead of popping. With no stack and no activity, nothing happens.
        if ((qapAppPageStack == null || qapAppPageStack.size() <= 1) && mActivityRef != null && mActivityRef.get() != null) {
            QAPBluetoothManager.getInstance().onDestroy(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
            finish();
        } else {
            if (qapAppPageStack != null) {
                qapAppPageStack.pop(qapAppPageRecord);
                qapAppPageStack.commit();
            }
        }
    }

    /**
     * 弹出指定数量的页面，末端可能导致finish掉
     */
    public void pop(int pages, QAPAppPageRecord qapAppPageRecord) {
        // Finishes only when pages equals the stack size exactly; for example, with 3 pages,
        // pop(3) finishes and pop(2) leaves one page. Any other count, larger or smaller, is
        // passed to the stack.
        if ((qapAppPageStack.size() == pages) && mActivityRef != null && mActivityRef.get() != null) {
            QAPBluetoothManager.getInstance().onDestroy(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
            finish();
        } else {
            qapAppPageStack.pop(pages);
            qapAppPageStack.commit();
        }
    }

    public int popTo(String url) {
        // Returns -1 when no page matches the url, otherwise pops to the first match and returns
        // 0.
        Stack<QAPAppPageRecord> records = qapAppPageStack.findPageRecordByUrl(url);
        if (records.size() == 0) {
            return -1;
        }
        qapAppPageStack.popTo(records.elementAt(0));
        qapAppPageStack.commit();
        return 0;
    }

    /**
     * 关闭插件应用，栈内无页面时当前Activity finish掉
     */
    public void closePlugin(QAPAppPageRecord qapAppPageRecord) {
        // When the activity is present, Bluetooth is released for the app on every branch; the
        // activity finishes if at most one page is left or if closing the plugin empties the
        // stack.
        if (mActivityRef != null && mActivityRef.get() != null) {
            QAPBluetoothManager.getInstance().onDestroy(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
            if (qapAppPageStack.size() <= 1) {
                finish();
            } else {
                qapAppPageStack.close(qapAppPageRecord);
                if (qapAppPageStack.size() == 0) {
                    finish();
                } else {
                    qapAppPageStack.commit();
                }
            }
        }
    }


    /**
     * The record argument is not consulted; the SDK's fragment class is used, or
     * DefaultQAPFragment when none is set.
     */
    public static Class<? extends Fragment> getFragmentClass(QAPAppPageRecord qapAppPageRecord) {
        Class<? extends Fragment> fragmentClass = QAPSDKManager.getInstance().getContainerFragmentClass( );
        if (fragmentClass == null) {
            fragmentClass = DefaultQAPFragment.class;
        }
        return fragmentClass;
    }


    public QAPAppPageStack getQAPAppPageStack() {
        return qapAppPageStack;
    }
}
