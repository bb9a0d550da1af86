/*
 * Keeps an ordered list of page records for one activity and mirrors it onto fragments in a single
 * container, using each record's token as the fragment tag. Push, pop, close and the popTo
 * variants all queue their show, hide, add and remove steps into one shared pending
 * FragmentTransaction. commit() posts that transaction to the handler, while
 * executePendingTransactions() runs it at once, and both can then report the new depth to the
 * callback. Results from closed pages are stored under the caller's token and replayed through
 * onActivityResult when the caller becomes top again. saveState and restoreState carry the records
 * and stored results across activity recreation.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBDataProviderApi;
import com.alibaba.icbu.iwb.extension.container.IQAPFragment;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Instances come only from forContainer, because the constructor is private.
 */
public class QAPAppPageStack {

    /**
     * Bundle keys shared by saveState and restoreState: one for the record list, one for the
     * stored page results.
     */
    public static final String STATE_STACK = "QAPAppPageStack";
    public static final String STATE_PAGE_RESULTS = "page_results";

    public static QAPAppPageStack forContainer(Activity activity, FragmentManager fragmentManager, int containerId,
                                               FragmentStackCallback callback) {
        return new QAPAppPageStack(activity, fragmentManager, containerId, callback);
    }

    private static String sTAG = "QAPAppPageStack";
    /**
     * 当前Activity
     */
    private Activity context;

    /**
     * Ordered bottom to top, so peekLast and pollLast always address the visible page.
     */
    private LinkedList<QAPAppPageRecord> qapAppPageRecordStack = new LinkedList<QAPAppPageRecord>();

    private FragmentManager fragmentManager;

    /**
     * A single transaction shared by every operation until it is committed. Null means nothing is
     * pending, and ensureTransaction creates one on demand.
     */
    private FragmentTransaction fragmentTransaction;

    private FragmentStackCallback fragmentStackCallback;

    private int containerId;

    /**
     * Created on the thread that builds the stack. It defers commits so that several operations
     * share one commit.
     */
    private Handler handler;

    /**
     * Maps a caller page token to a SparseArray that maps a request id to a QAPAppPageResult.
     * Filled by rememberPageResult and drained by pop(record).
     */
    private Bundle pageResults = new Bundle();

    /** 涉及时间统计 */
    private QAPAppTimeTracker mTracker;

    private QAPAppPageStack(Activity context, FragmentManager fragmentManager, int containerId, FragmentStackCallback fragmentStackCallback) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragmentStackCallback = fragmentStackCallback;
        this.handler = new Handler();
        mTracker = new QAPAppTimeTracker(context);
        // Fragment debug logging is turned on only when the debugger log level is below WARN,
        // which covers VERBOSE, DEBUG and INFO.
        if (QAPDebugger.getLogLevel() < Log.WARN) {
            FragmentManager.enableDebugLogging(true);
        }
    }

    /**
     * Scans from bottom to top and returns the first record whose token matches. An empty or null
     * token returns null without scanning.
     */
    @Nullable
    public QAPAppPageRecord findPageRecord(String token) {
        if (!TextUtils.isEmpty(token)) {
            for (QAPAppPageRecord qapAppPageRecord : qapAppPageRecordStack) {
                if (qapAppPageRecord.getToken()
                                    .equals(token)) {
                    return qapAppPageRecord;
                }
            }
        }
        return null;
    }

    @Nullable
    public Stack<QAPAppPageRecord> findPageRecordByUrl(String url) {
        Stack<QAPAppPageRecord> result = new Stack<>();
        if (!TextUtils.isEmpty(url)) {
            Uri destPageUri = Uri.parse(url);
            for (QAPAppPageRecord qapAppPageRecord : qapAppPageRecordStack) {
                if (qapAppPageRecord != null
                        && qapAppPageRecord.getQAPAppPage() != null
                        && qapAppPageRecord.getQAPAppPage().getValue() != null
                        && qapAppPageRecord.getQAPAppPage().getValue().contains(destPageUri.getPath())) {
                    result.push(qapAppPageRecord);
                }
            }
        }
        return result;
    }

    /**
     * pageName must not be null, since equals is called on it. Records with a null name simply do
     * not match.
     */
    @NonNull
    public List<QAPAppPageRecord> findPageRecordsByPageName(String pageName) {
        List<QAPAppPageRecord> rs = new ArrayList<>();
        for (QAPAppPageRecord pageRecord : qapAppPageRecordStack) {
            if (pageName.equals(pageRecord.getName())) {
                rs.add(pageRecord);
            }
        }
        return rs;
    }

    public int size() {
        return qapAppPageRecordStack.size();
    }

    /**
     * Nothing is committed here, and ensureTransaction cancels any commit already posted, so the
     * caller must call commit() or executePendingTransactions() afterwards. The old top is read
     * before the new record is shown, and the record is added only at the end. Because of that,
     * showPage sees the old size and marks the page as top only when the stack was empty.
     */
    public void push(QAPAppPageRecord qapAppPageRecord) {
        ensureTransaction();
        QAPAppPageRecord topPage = qapAppPageRecordStack.peekLast();
        showPage(qapAppPageRecord);
        hidePage(topPage);
        int expectedOrientation = -1;
        QAPAppPageIntent intent = qapAppPageRecord.getQAPAppPageIntent();
        if ( intent != null && intent.getArgumentsBundle() != null) {
            Bundle bundle  = intent.getArgumentsBundle();
            // clearTop takes precedence: clearAll is read only when clearTop is false. The new
            // record is not in the list yet, so neither clear removes it.
            boolean clearTop = bundle.getBoolean("clearTop") ;
            if( clearTop ){
                clearTop(qapAppPageRecord);
            }else{
                boolean clearAll = bundle.getBoolean("clearAll");
                if( clearAll){
                    clearAll(qapAppPageRecord);
                }
            }
            // The flags are checked in the order landscape, sensor, portrait. For example, a
            // bundle with both "landscape" and "portrait" true yields landscape.
            if (bundle.getBoolean("landscape")) {
                expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (bundle.getBoolean("sensor")) {
                expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            } else if (bundle.getBoolean("portrait")) {
                expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // With no flag set, the page's own landscape setting decides, and portrait is the final
        // default.
        if (expectedOrientation == -1) {
            if (qapAppPageRecord.getQAPAppPage().isLandscape()) {
                expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

        if (expectedOrientation != -1) {
            context.setRequestedOrientation(expectedOrientation);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // An app switch happens only when the previous top and the new page have different app
        // ids. The old app is reported inactive and its timing is ended before the new app is
        // reported active and its timing starts.
        if (topPage != null && !TextUtils.equals(topPage.getQAPAppPage().getAppId(), qapAppPageRecord.getQAPAppPage().getAppId())) {  //当前页面和之前的页面属于不同的应用
            // 页面切换的时候才会触发应用状态的切换事件
            // event为BecomeInactive:表示Webapp到后台了
            // event为BecomeActive:表示Webapp到前台了
           appBackground();
            mTracker.onTrackEnd();
            //触发切换到前台了
            appActive();
            mTracker.onTrackStart(qapAppPageRecord);
        }
        // Appended last, so the new record becomes the top.
        qapAppPageRecordStack.add(qapAppPageRecord);
    }

    /**
     * 弹出栈顶.(WebView)
     *
     * @return 若栈中有page被弹出，则为true;
     */
    public boolean popTop() {
        // The method returns true whenever a page was popped, even if the stack is now empty. It
        // returns false only when the stack was already empty.
        boolean hasNext = false;

        if (qapAppPageRecordStack.size() > 0) {
            ensureTransaction();
            // The record is polled out of the list first. pop(record) then only removes its
            // fragment, shows the new top and replays that top's stored results.
            QAPAppPageRecord topPage = qapAppPageRecordStack.pollLast();
            pop(topPage);
            if (qapAppPageRecordStack.size() == 0) {
                hasNext = true;
                // On an empty stack the callback hears depth 0 at once, before the removal is
                // committed.
                fragmentStackCallback.onStackChanged(0);

            } else {
                QAPAppPageRecord peek = qapAppPageRecordStack.peekLast();
                hasNext = true;
                showPage(peek);
            }
        }

        return hasNext;
    }

    public Fragment findTopFragment() {
        QAPAppPageRecord qapAppPageRecord = qapAppPageRecordStack.peekLast();
        return qapAppPageRecord != null ? fragmentManager.findFragmentByTag(qapAppPageRecord.getToken()) : null;
    }

    /**
     * The target is the record sitting size positions below the top. For example, with 5 records
     * and size 2, index 5-2-1=2 becomes top and indices 4 and 3 are popped. A size equal to or
     * greater than the stack size does nothing.
     */
    public void pop(int size) {
        // 目标page位于弹出的size个page之下，必须存在
        if (qapAppPageRecordStack.size() > size) {
            ensureTransaction();
            QAPAppPageRecord destPage = qapAppPageRecordStack.get(qapAppPageRecordStack.size() - size - 1);
            popTo(destPage);
        }
    }

    /**
     * 弹出一个Page，并显示其下一个存在的Page
     *
     * @param qapAppPageRecord Page
     */
    public void pop(QAPAppPageRecord qapAppPageRecord) {
        ensureTransaction();
        removePage(qapAppPageRecord);
        if (qapAppPageRecordStack.size() > 0) {
            final QAPAppPageRecord lastPageRecord = qapAppPageRecordStack.peekLast();
            final Fragment topFragment = showPage(lastPageRecord);
            if (topFragment != null) {
                final SparseArray<QAPAppPageResult> pageResultSparseArray = pageResults.getSparseParcelableArray(lastPageRecord.getToken());
                if (pageResultSparseArray != null && pageResultSparseArray.size() > 0) {
                    final int size = pageResultSparseArray.size();
                    for (int i = 0; i < size; i++) {
                        final int requestCode = pageResultSparseArray.keyAt(i);
                        final QAPAppPageResult qapAppPageResult = pageResultSparseArray.valueAt(i);
                        Intent intent = new Intent();
                        intent.putExtra("RESPONSE", qapAppPageResult.getResult() == null ? "" : qapAppPageResult.getResult().toJSONString());
                        topFragment.onActivityResult(requestCode, qapAppPageResult.getResultCode()
                                                     , intent);
                    }
                    pageResults.remove(lastPageRecord.getToken());
                }
            }
            // Uses the same orientation precedence as push, without the clear flags.
            int expectedOrientation = -1;
            QAPAppPageIntent intent = lastPageRecord.getQAPAppPageIntent();
            if ( intent != null && intent.getArgumentsBundle() != null) {
                Bundle bundle  = intent.getArgumentsBundle();
                if (bundle != null && bundle.getBoolean("landscape")) {
                    expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (bundle != null && bundle.getBoolean("sensor")) {
                    expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                } else if (bundle != null && bundle.getBoolean("portrait")) {
                    expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
            if (expectedOrientation == -1) {
                if (lastPageRecord.getQAPAppPage().isLandscape()) {
                    expectedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }

            if (expectedOrientation != -1) {
                context.setRequestedOrientation(expectedOrientation);
            } else {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // When the removed page and the new top belong to different apps, only the active
            // event is broadcast here. Timing is then restarted for the new top.
            if (qapAppPageRecord != null && !TextUtils.equals(qapAppPageRecord.getQAPAppPage().getAppId(), lastPageRecord.getQAPAppPage().getAppId())) {
                //触发切换到前台了
                appActive();
                mTracker.onTrackEnd();
                mTracker.onTrackStart(lastPageRecord);
            }
        }
    }

    /**
     * 清除栈中与该page属于同一应用的page
     * @param qapAppPageRecord page
     */
    private void clearTop(QAPAppPageRecord qapAppPageRecord) {
        // Runs from the top down, so removing the record at index i never shifts the indices still
        // to be visited. Every record sharing the app id is removed together with its fragment and
        // page data.
        for (int i = qapAppPageRecordStack.size() - 1; i >= 0; i--) {
            QAPAppPageRecord pageRecord = qapAppPageRecordStack.get(i);
            if (TextUtils.equals(pageRecord.getQAPAppPage().getAppId(),qapAppPageRecord.getQAPAppPage().getAppId())) {
                removePage(pageRecord);
            }
        }
    }

    /**
     * 清除所有的page
     * @param qapAppPageRecord page
     */
    private void clearAll(QAPAppPageRecord qapAppPageRecord) {
        // Removes every record from the top down, for the same index-shift reason as clearTop.
        for (int i = qapAppPageRecordStack.size() - 1; i >= 0; i--) {
            QAPAppPageRecord pageRecord = qapAppPageRecordStack.get(i);
            removePage(pageRecord);
        }
    }

    /**
     * clearTop has already removed the record if it was in the list. pop then only re-shows the
     * remaining top, replays its results and resets orientation. When the clear empties the stack,
     * nothing further happens here.
     */
    public void close(QAPAppPageRecord qapAppPageRecord) {
        //先清除栈中的同类页面
        clearTop(qapAppPageRecord);
        if (qapAppPageRecordStack.size() > 0) {
            pop(qapAppPageRecord);
        }
    }

    /**
     * 弹出到指定的Page
     *
     * @param page page
     */
    public void popTo(QAPAppPageRecord page) {
        // Works only when the target is in the list. Records are popped from the top until a
        // record with the target's token is on top, and that record is shown. Each intermediate
        // pop also replays results and sets orientation for whichever record lies beneath it.
        if (qapAppPageRecordStack.contains(page)) {
            while (!qapAppPageRecordStack.isEmpty()) {
                QAPAppPageRecord topPageRecord = qapAppPageRecordStack.peekLast();
                if (page.getToken()
                        .equals(topPageRecord.getToken())) {
                    showPage(topPageRecord);
                    break;
                }

                pop(topPageRecord);
            }
        }
    }

    /**
     * 弹出到指定的Page,并且重置该page
     *
     * @param page page
     */
    public void popToAndReset(QAPAppPageRecord page) {
        // Acts like popTo, but it also puts the given record into the target fragment's arguments.
        // It then calls onNewIntent, and only for IQAPFragment fragments, so the page can re-read
        // the record.
        if (qapAppPageRecordStack.contains(page)) {
            while (!qapAppPageRecordStack.isEmpty()) {
                QAPAppPageRecord topPageRecord = qapAppPageRecordStack.peekLast();
                if (page.getToken()
                        .equals(topPageRecord.getToken())) {
                    final Fragment topPageFragment = showPage(topPageRecord);
                    if(topPageFragment instanceof IQAPFragment) {
                        topPageFragment.getArguments().putParcelable("qapAppPageRecord", page);
                        ((IQAPFragment)topPageFragment).onNewIntent();
                    }
                    break;
                }
                pop(topPageRecord);
            }
        }
    }

    /**
     * 当内存不够用时，清除后台的Page，保留当前可见的那个
     */
    public void trimMemory() {
        // Records below the top stay in the list in the recycled state, and only their fragments
        // are removed. A later showPage finds no fragment for such a record and instantiates a new
        // one. The removals are scheduled by the commit at the end.
        IWBLogUtils.w(sTAG, "trimMemory() ...");
        if (!qapAppPageRecordStack.isEmpty()) {
            int size = qapAppPageRecordStack.size();
            for (int i = 0; i < size - 1; i++) {
                QAPAppPageRecord qapAppPageRecord = qapAppPageRecordStack.get(i);
                if (qapAppPageRecord.getState() != QAPAppPageRecord.STATE_RECYCLED) {
                    IWBLogUtilsExt.w(qapAppPageRecord, "recycle page:" + qapAppPageRecord.getToken());
                    recyclePage(qapAppPageRecord);
                }
            }
            commit();
        }
    }

    private void dispatchOnStackChangedEvent() {
        // The depth reported is the number of records in the list.
        if (fragmentStackCallback != null) {
            fragmentStackCallback.onStackChanged(qapAppPageRecordStack.size());
        }
    }

    @SuppressLint("CommitTransaction")
    private FragmentTransaction ensureTransaction() {
        // Creates the transaction lazily. It also cancels any posted commit, so operations added
        // after commit() stay pending until the next commit() or executePendingTransactions().
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        handler.removeCallbacks(execPendingTransactions);
        return fragmentTransaction;
    }

    /**
     * 显示某个QAPAppPage.
     * 1.如果isAdded && isHidden，Show之;
     * 2.如果没有添加进来，add进来
     *
     * @param qapAppPageRecord page record
     */
    @Nullable
    private Fragment showPage(QAPAppPageRecord qapAppPageRecord) {
        // An existing fragment is reused by tag. Otherwise a fragment is instantiated from the
        // record's page class, using the activity's intent extras plus the record and the top
        // flag.
        final String pageToken = qapAppPageRecord.getToken();
        Fragment topPageFragment = fragmentManager.findFragmentByTag(pageToken);
        if (topPageFragment == null) {
            Bundle bundle = context.getIntent().getExtras();
            if ( bundle == null){
                bundle = new Bundle();
            }
            bundle.putParcelable("qapAppPageRecord", qapAppPageRecord);
            bundle.putBoolean("qapAppPageTop", qapAppPageRecordStack.size() == 0);
            topPageFragment = Fragment.instantiate(context, qapAppPageRecord.getPageClassName(),  bundle);
        }
        // The record is marked shown before deciding among three cases: hidden fragments are
        // shown, new ones are added with the open animation, and fragments already visible are
        // left alone.
        qapAppPageRecord.setState(QAPAppPageRecord.STATE_SHOWN);
        if (topPageFragment.isAdded() && topPageFragment.isHidden()) {
            IWBLogUtilsExt.d(qapAppPageRecord, "showPage(): QAPAppPage token:[" + pageToken + "] is hidden, show is now !");
            ensureTransaction();
            fragmentTransaction.show(topPageFragment);
            topPageFragment.setUserVisibleHint(true);
        } else if (!topPageFragment.isAdded()) {
            IWBLogUtilsExt.d(qapAppPageRecord, "showPage(): QAPAppPage token:[" + pageToken + "] is new, add it !");
            ensureTransaction();
            applyAnim(fragmentTransaction);
            fragmentTransaction.add(this.containerId, topPageFragment, pageToken);
        } else {
            IWBLogUtilsExt.d(qapAppPageRecord, "showPage() QAPAppPage token:[" + pageToken + "] is added and shown,ignore call, fragment:" + dumpFragment(topPageFragment));
        }

        return topPageFragment;
    }


    /**
     * 隐藏某个page
     *
     * @param qapAppPageRecord page
     */
    private void hidePage(QAPAppPageRecord qapAppPageRecord) {
        // A null record is accepted, as when push runs on an empty stack. The state becomes hidden
        // even when no fragment is found.
        if (qapAppPageRecord != null) {
            qapAppPageRecord.setState(QAPAppPageRecord.STATE_HIDDEN);
            Fragment topPageFragment = fragmentManager.findFragmentByTag(qapAppPageRecord.getToken());
            if (topPageFragment != null && !topPageFragment.isDetached()) {
                ensureTransaction();
                applyAnim(fragmentTransaction);
                fragmentTransaction.hide(topPageFragment);
                topPageFragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * 获取某个QAPAppPage.
     * 从fragmentManager中取出.
     *
     * @param record QAPAppPage
     */
    @Nullable
    public Fragment findPage(QAPAppPageRecord record) {
        // Returns null both when no fragment has the token as its tag and when that fragment is
        // not added.
        Fragment topPageFragment = fragmentManager.findFragmentByTag(record.getToken());
        if (topPageFragment == null || !topPageFragment.isAdded()) {
            topPageFragment = null;
        }
        return topPageFragment;
    }

    /**
     * 从栈移除，并移除对应的Fragment
     */
    private void removePage(QAPAppPageRecord qapAppPageRecord) {
        // The record leaves the list first. Page data is cleared and the fragment removed with the
        // close animation only when an added fragment exists.
        qapAppPageRecordStack.remove(qapAppPageRecord);
        Fragment fragment = fragmentManager.findFragmentByTag(qapAppPageRecord.getToken());
        if (fragment != null && fragment.isAdded()) {
            IWBDataProviderApi.clearPageData(qapAppPageRecord.getQAPAppPage().getSpaceId(), qapAppPageRecord.getQAPAppPage().getAppId(), qapAppPageRecord.getQAPAppPage().getValue());
            ensureTransaction();
            applyAnimForClose(fragmentTransaction);
            fragmentTransaction.remove(fragment);
        }
    }

    /**
     * Unlike removePage, the record stays in the list and its page data is kept, so the page can
     * be rebuilt later.
     */
    private void recyclePage(QAPAppPageRecord qapAppPageRecord) {
        qapAppPageRecord.setState(QAPAppPageRecord.STATE_RECYCLED);
        Fragment fragment = fragmentManager.findFragmentByTag(qapAppPageRecord.getToken());
        if (fragment != null && fragment.isAdded()) {
            ensureTransaction();
            fragmentTransaction.remove(fragment);
        }
    }


    public void saveState(Bundle outState) {
        Log.d("qap-app", "start saveState");
        // Flushes pending operations first, so the saved records match the fragment manager's
        // state.
        executePendingTransactions();
        Log.d("qap-app", "end saveState");
        final int stackSize = qapAppPageRecordStack.size();
        // The stack key is written only for a non-empty stack, so restoreState skips the callback
        // when nothing was saved.
        if (stackSize > 0) {
            ArrayList<QAPAppPageRecord> pages = new ArrayList<>(stackSize);
            pages.addAll(qapAppPageRecordStack);
            outState.putParcelableArrayList(STATE_STACK, pages);
        }
        outState.putBundle(STATE_PAGE_RESULTS, pageResults);
    }

    public void restoreState(Bundle savedInstanceState) {
        // Restored records are appended to the current list rather than replacing it.
        if (savedInstanceState.containsKey(STATE_STACK)) {
            ArrayList<QAPAppPageRecord> pages = savedInstanceState.getParcelableArrayList(STATE_STACK);
            if (pages != null && !pages.isEmpty()) {
                this.qapAppPageRecordStack.addAll(pages);
            }
            dispatchOnStackChangedEvent();
        }
        this.pageResults = savedInstanceState.getBundle(STATE_PAGE_RESULTS);
    }

    /**
     * Returns true only when operations are pending. Any earlier post is removed, so one commit
     * runs on the handler's next turn however often this is called.
     */
    public boolean commit() {
        boolean result = false;
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            handler.removeCallbacks(execPendingTransactions);
            handler.post(execPendingTransactions);
            result = true;
        }
        return result;
    }


    public boolean executePendingTransactions() {
        // Commits and runs the pending operations synchronously. The callback fires only when the
        // fragment manager reports that it executed something.
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            handler.removeCallbacks(execPendingTransactions);
            fragmentTransaction.commitAllowingStateLoss();
            // Cleared so that the next ensureTransaction begins a new transaction.
            fragmentTransaction = null;
            boolean executed = fragmentManager.executePendingTransactions();
            if (executed) {
                dispatchOnStackChangedEvent();
                return true;
            }
        }

        return false;
    }

    private final Runnable execPendingTransactions = new Runnable() {
        @Override
        public void run() {
            // When the fragment manager is destroyed, the transaction is left uncommitted. An
            // IllegalStateException thrown while executing is logged, and the field is still
            // cleared and the depth still reported.
            if (fragmentTransaction != null && !fragmentManager.isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
                try {
                    fragmentManager.executePendingTransactions();

                } catch (IllegalStateException e) {
                    IWBLogUtils.w("FragmentStack", "executePendingTransactions() encountered exception!", e);
                }
                fragmentTransaction = null;
                dispatchOnStackChangedEvent();
            }
        }
    };

    public void rememberPageResult(QAPAppPageRecord qapAppPageRecord, int resultCode, JSONObject resultBundle) {
        // The result is stored under the caller's token and keyed by the caller's request id. A
        // second result for the same request id replaces the first, and delivery happens in pop
        // once the caller becomes top.
        SparseArray<QAPAppPageResult> sparseArray = pageResults.getSparseParcelableArray(qapAppPageRecord.getCallerPageToken());
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
        }
        sparseArray.put(qapAppPageRecord.getCallerRequestId(), new QAPAppPageResult(resultCode, resultBundle));
        pageResults.putSparseParcelableArray(qapAppPageRecord.getCallerPageToken(), sparseArray);
    }

    private void applyAnim(FragmentTransaction fragTransaction) {
        // Open animation: the entering page slides in from the right while the exiting page fades
        // out.
        fragTransaction.setCustomAnimations(R.anim.ge_slide_in_right, R.anim.ge_fade_out);
    }

    private void applyAnimForClose(FragmentTransaction fragTransaction) {
        // Close animation: the revealed page fades in while the removed page slides out to the
        // right.
        fragTransaction.setCustomAnimations(R.anim.ge_fade_in, R.anim.ge_slide_out_right);
    }

    public static String dumpFragment(Fragment fragment) {
        // Returns null for a null fragment or when the dump throws.
        if (fragment != null) {
            try {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                fragment.dump("", null, printWriter, null);
                return writer.toString();
            } catch (Exception e) {
                IWBLogUtils.w(sTAG, "dump fragment failed !", e);
            }
        }
        return null;
    }

    public static String dumpFragmentManager(FragmentManager fragmentManager) {
        // Returns null for a null manager or when the dump throws.
        if (fragmentManager != null) {
            try {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                dumpFragmentManager(fragmentManager, printWriter);
                return stringWriter.toString();
            } catch (Exception e) {
                IWBLogUtils.w(sTAG, "dump fragment manager failed !", e);
            }
        }
        return null;
    }

    /**
     * Writes the manager's dump to the given writer. Failures are only logged.
     */
    public static void dumpFragmentManager(FragmentManager fragmentManager, PrintWriter writer) {
        if (fragmentManager != null) {
            try {
                fragmentManager.dump("", null, writer, null);
            } catch (Exception e) {
                IWBLogUtils.w(sTAG, "dump fragment manager failed !", e);
            }
        }
    }

    /**
     * Sends a global broadcast with key WillBecomeInactive and the JSON value
     * {"event":"BecomeInactive"}. It is shared by app switches in push and by onPause.
     */
    private void appBackground(){
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("event", "BecomeInactive");
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", "WillBecomeInactive");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", jsonObj.toJSONString());
        IWB.getApplication()
                .sendBroadcast(intent);
    }

    public void onPause() {
        appBackground();
    }

    /**
     * Reports WillEnterForeground and starts timing the current top, which is null when the stack
     * is empty.
     */
    public void onStart() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("event", "EnterForeground");
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key",  "WillEnterForeground");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", jsonObj.toJSONString());
        IWB.getApplication()
                .sendBroadcast(intent);
        //触发切换到前台了
        mTracker.onTrackStart(qapAppPageRecordStack.peekLast());
    }


    /**
     * Reports DidEnterBackground and ends the current timing.
     */
    public void onStop() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("event", "EnterBackground");
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key",  "DidEnterBackground");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", jsonObj.toJSONString());
        IWB.getApplication()
                .sendBroadcast(intent);
        mTracker.onTrackEnd();
    }

    /**
     * Sends a global broadcast with key DidBecomeActive. It is shared by app switches in push and
     * pop and by onResume.
     */
    private void appActive() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("event", "BecomeActive");
        Intent intent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.key", "DidBecomeActive");
        intent.putExtra("com.taobao.qianniu.qap.broadcast.value", jsonObj.toJSONString());
        IWB.getApplication()
                .sendBroadcast(intent);
    }

    public void onResume() {
        appActive();
    }


    /**
     * Receives the record count after commits, after a restore and when popTop empties the stack.
     */
    public interface FragmentStackCallback {
        void onStackChanged(int depth);
    }

}
