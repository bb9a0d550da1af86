/*
 * Coordinates token refreshes across threads so that only one runs at a time and other callers get
 * its result. mIsRunning marks a refresh in progress. Synchronous callers block on mCondition
 * through await, while callback callers queue in mWaitingTasks. onFinishRefreshToken clears the
 * flag, wakes the blocked threads and runs the queued callbacks with the same result.
 * mLastRefreshTime, compared with each thread's own mRequestTime, tells a thread whether a refresh
 * happened after its last successful validity check, so it does not refresh again.
 */
package com.obravex.alilang.login.network;

import android.os.SystemClock;

import com.obravex.alilang.login.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TokenChecker {

    /**
     * elapsedRealtime of the last successful refresh; 0 until one succeeds.
     */
    private volatile long mLastRefreshTime; // 最后一次刷新

    private final AtomicBoolean mIsRunning = new AtomicBoolean(false);

    private final Lock mLock = new ReentrantLock();

    private final Condition mCondition = mLock.newCondition();

    /**
     * Time of this thread's last successful checkTokenValid. It stays at Long.MAX_VALUE until set,
     * so a thread that never checked always meets the refresh condition in refreshToken.
     */
    private final ThreadLocal<Long> mRequestTime = new ThreadLocal<Long>() {
        @Override
        protected Long initialValue() {
            return Long.MAX_VALUE;
        }
    };

    private final List<SessionController.Callback> mWaitingTasks = new ArrayList<>();

    private final SessionController mTokenAction;

    TokenChecker(SessionController action) {
        this.mTokenAction = action;
    }

    /**
     * 检查当前Session是否合法
     * @return true表示合法
     */
    public boolean checkTokenValid() {
        if (mIsRunning.get()) {
            // 正在刷新 等待
            await();
        }
        // Called after any wait, so it sees the state left by a refresh that just finished.
        boolean result = mTokenAction.isLogin();
        if (result) {
            mRequestTime.set(SystemClock.elapsedRealtime());
        }
        return result;
    }

    /**
     * 尝试刷新session(如果当前不需要, 不刷新)
     * @return 表示是否可以继续的错误码
     *  0表示刷新成功或不需要刷新, 可以继续
     *  <0表示刷新失败, 不可继续
     *  >0表示需要退出登陆流程
     */
    public int refreshToken() {
        // Example: a thread that validated at 5000 with the last refresh at 4000 sees 4000 <= 5000
        // and refreshes. If another thread refreshed at 6000 in the meantime, 6000 > 5000 and it
        // returns success without refreshing.
        int result = ErrorCode.SUCCESS;
        // 当前无需要刷新, 进一步检查是否需要刷新
        if (mLastRefreshTime <= mRequestTime.get()) {
            if (mIsRunning.compareAndSet(false, true)) {
                // 自己刷新
                result = mTokenAction.refresh();
                // 刷新结束
                onFinishRefreshToken(result);
            } else {
                // 等待其他人刷新
                await();
                // Counts as success only if a refresh finished later than this thread's check; a
                // failed or timed-out refresh leaves mLastRefreshTime unchanged.
                if (mLastRefreshTime > mRequestTime.get()) {
                    // 刷新成功
                    result = ErrorCode.SUCCESS;
                } else {
                    // 刷新失败
                    result = ErrorCode.ERROR_WAIT_TIMEOUT;
                }
            }
        }
        return result;
    }

    public void logout() {
        mTokenAction.logout();
    }

    /**
     * A positive result also logs out; a negative one only releases the waiting callers.
     */
    void onFinishRefreshToken(int result) {
        if (result == ErrorCode.SUCCESS) {
            // 刷新成功
            mLastRefreshTime = SystemClock.elapsedRealtime();
        } else if (result > 0) {
            // 退出登陆, result表示其他错误 不在乎什么错误
            mTokenAction.logout();
        }
        // Callbacks are copied out under the lock and run after it is released, so a callback can
        // call back into this class.
        List<SessionController.Callback> _requests = new ArrayList<>();
        synchronized (mWaitingTasks) {
            _requests.addAll(mWaitingTasks);
            mWaitingTasks.clear();
            mIsRunning.set(false); // 必须放在synchronized, 否则出现并发bug
        }

        signalAll();

        for (SessionController.Callback request : _requests) {
            request.onResult(result);
        }
    }

    public void checkTokenValid(SessionController.Callback callback) {
        if (mTokenAction.isLogin()) {
            final boolean isWaiting;
            // The check and the queuing share the lock used when the flag is cleared, so a
            // callback is either queued before the reset and run by onFinishRefreshToken, or sees
            // the flag cleared and runs now.
            synchronized (mWaitingTasks) {
                isWaiting = mIsRunning.get();
                if (isWaiting) {
                    // 正在刷新, 等待刷新
                    mWaitingTasks.add(callback);
                }
            }
            if (!isWaiting) {
                // 尚未刷新, 执行结果
                callback.onResult(ErrorCode.SUCCESS);
            }
        } else {
            callback.onResult(ErrorCode.ERROR_NOT_LOGIN);
        }
    }

    public void refreshToken(SessionController.Callback callback) {
        // 最近成功刷新过
        long current = SystemClock.elapsedRealtime();
        // Within 1000 ms of a successful refresh, it reports success at once.
        if (current - mLastRefreshTime < 1000) { // 1s之内不用重复刷新
            callback.onResult(ErrorCode.SUCCESS);
        } else {
            // 需要刷新
            final boolean isRequestToRefresh;
            synchronized (mWaitingTasks) {
                mWaitingTasks.add(callback); // 加入任务
                // Queued even when another refresh is already running, so the callback receives
                // that refresh's result.
                isRequestToRefresh = mIsRunning.compareAndSet(false, true);
            }
            if (isRequestToRefresh) {
                // auto-refresh
                mTokenAction.refresh(new SessionController.Callback() {
                    @Override
                    public void onResult(int result) {
                        onFinishRefreshToken(result);
                    }
                });
            }
        }
    }

    // 等待刷新结束, 最多20秒; 被中断或超时后仍在刷新时返回false
    private boolean await() {
        try {
            mLock.lock();
            // Checked while holding mLock, and signalAll also takes mLock, so a signal sent
            // between this check and the wait cannot be missed.
            if (!mIsRunning.get()) {
                return true;
            }
            if (mCondition.await(20, TimeUnit.SECONDS)) {
                return true;
            }
            // On timeout, returns whether the refresh has finished since.
            return !mIsRunning.get();
        } catch (InterruptedException e) {
            return false;
        } finally {
            mLock.unlock();
        }
    }

    private void signalAll() {
        try {
            mLock.lock();
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
    }

}
