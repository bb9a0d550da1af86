/*
 * Watches the device image media store and reports images that pass a chain of screenshot filters
 * to registered listeners as file URIs. init fills the filter map and builds two content
 * observers, one for the external and one for the internal image URI, which share one main-looper
 * handler and one check listener. startListen and stopListen register or unregister those
 * observers and reset the shared start time and path cache. On each change the observer calls
 * handleMediaContentChange, which reads the newest image row and passes it to
 * checkAndNotifyObserver. That method requires every filter to accept the image and drops paths
 * seen recently before notifying listeners. init must run before listening unless
 * startListen(true) finds the filter map empty.
 */
package com.obravex.baseutil.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obravex.baseutil.Platform;
import com.obravex.baseutil.utils.DeviceInfo;
import com.obravex.baseutil.utils.SchedulerUtils;
import com.obravex.common.log.LiteLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 缺陷：手机系统屏幕截图结束时会发出2次相同变化的消息，默认不处理第二次以后相同的图片变化。
 * 分别在外置/内置存储的图库发生变化时通知观察者
 * 本地截图监听器
 */
public class ScreenshotObserver {

    /**
     * Also used as the log tag by the nested filter classes.
     */
    private static final String TAG = "ScreenShotListenManager";
    /**
     * Bound on the path cache: with 20, adding a 21st distinct path evicts the oldest, so that
     * oldest path could be reported again later.
     */
    private static final int MAX_IMAGE_PATH_CACHE_SIZE = 20;

    /** 截图时间过滤器 */
    public static final String SHOT_FILTER_TIME_SPAN = "TimeSpanShotFilter";
    /** 截图路径或名称过滤器 */
    public static final String SHOT_FILTER_FILE_PATH = "FilePathShotFilter";

    /** 媒体库的projections, 获取文件路径及创建时间 */
    private static final String[] MEDIA_PROJECTIONS = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    /** 调用startListen时更新的监听开始时间，为0表示未在监听 */
    private long mStartListenTime = 0;
    /** 设置有序列表，记录处理过的图片的路径 */
    private final LimitSizeQueue<String> mObservedShotPaths = new LimitSizeQueue<>(MAX_IMAGE_PATH_CACHE_SIZE);
    /** 内容观察者 */
    private ArrayList<MediaContentObserver> mMediaContentObserver = new ArrayList<>(2);
    /** 外界添加的通知者 */
    private ArrayList<OnScreenshotTakenListener> mListeners = new ArrayList<>();
    /** 截屏数据过滤器 */
    private HashMap<String, ScreenShotFilter> mFilters = new HashMap<>();

    /**
     * Only reachable through InstanceHolder, so every caller shares one instance and its state.
     */
    private ScreenshotObserver() {
    }

    /**
     * 确保初始化观察者放在注册观察者前。
     * @param useDefaultFilters 是否增加默认的截屏文件过滤器
     * @return 当前实例
     */
    public ScreenshotObserver init(boolean useDefaultFilters) {
        // With true, a default is added only when its key is missing, so a filter already stored
        // under that key is kept; with false, only the two default keys are removed and other
        // filters stay.
        if (useDefaultFilters) {
            if (!mFilters.containsKey(SHOT_FILTER_TIME_SPAN)) {
                mFilters.put(SHOT_FILTER_TIME_SPAN, new TimeSpanShotFilter());
            }
            if (!mFilters.containsKey(SHOT_FILTER_FILE_PATH)) {
                mFilters.put(SHOT_FILTER_FILE_PATH, new FilePathShotFilter());
            }
        } else {
            mFilters.remove(SHOT_FILTER_TIME_SPAN);
            mFilters.remove(SHOT_FILTER_FILE_PATH);
        }

        // Every call appends two new observers to the list, and startListen registers whatever the
        // list holds; the main-looper handler makes onChange arrive on the main thread.
        InternalScreenShotListener listener = new InternalScreenShotListener();
        Handler handler = new Handler(Looper.getMainLooper());
        MediaContentObserver externalStorageObserver =
                new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler, listener);
        mMediaContentObserver.add(externalStorageObserver);
        MediaContentObserver internalStorageObserver =
                new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler, listener);
        mMediaContentObserver.add(internalStorageObserver);
        return this;
    }
    /**
     * The holder class creates the instance on first access to InstanceHolder.
     */
    public static ScreenshotObserver getInstance() {
        return InstanceHolder.mObserver;
    }

    public void startListen() {
        startListen(true);
    }

    /**
     * 开始监听
     * @param checkFilters 过滤器为空时是否添加默认的截屏文件过滤器
     */
    public void startListen(final boolean checkFilters) {
        // The real work is deferred to realStartListen through SchedulerUtils.scheduleMain rather
        // than done on the calling thread.
        SchedulerUtils.scheduleMain(new Runnable() {
            @Override
            public void run() {
                realStartListen(checkFilters);
            }
        });
    }

    /**
     * When hasDefaultFilter is false and init was never called, the observer list is empty, so
     * nothing gets registered, yet the start time is still set.
     */
    private void realStartListen(boolean hasDefaultFilter) {
        // 判断已经开启监听了，则不需要重复监听
        if (mStartListenTime != 0L) {
            LiteLogger.d(TAG, "The Observer has been start listening");
            return;
        }

        // For example, startListen() on a fresh instance finds no filters, so init(true) adds the
        // time and path filters and creates both observers.
        if (hasDefaultFilter && mFilters.isEmpty()) {
            init(true);
        }
        // Clearing the cache lets a path reported in an earlier session be reported again.
        mObservedShotPaths.clear();
        // 时间过滤器 - 更新最新的开启监听时间
        mStartListenTime = System.currentTimeMillis();
        LiteLogger.d(TAG, "start Listen screen shot  " + mStartListenTime);
        // The time filter keeps its own copy of the start time; if a caller replaced it under the
        // same key with another type, no update happens.
        ScreenShotFilter f = mFilters.get(SHOT_FILTER_TIME_SPAN);
        if (f instanceof TimeSpanShotFilter) {
            ((TimeSpanShotFilter) f).updateStartListenTime(mStartListenTime);
        }

        // If registration throws, the exception is only printed; mStartListenTime stays set, so
        // later startListen calls return early until stopListen runs.
        ContentResolver contentResolver = Platform.getContext().getContentResolver();
        try {
            // 注册媒体库内容变化监听器
            for (MediaContentObserver observer : mMediaContentObserver) {
                // With notifyForDescendants set to true, changes reported on this URI, its
                // ancestors or its descendant item URIs trigger onChange.
                contentResolver.registerContentObserver(observer.getContentUri(), true, observer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止监听
     */
    public void stopListen() {
        SchedulerUtils.scheduleMain(new Runnable() {
            @Override
            public void run() {
                realStopListen();
            }
        });
    }

    private void realStopListen() {
        // Zero means not listening, so a stop before any start, or a second stop, does nothing.
        if (mStartListenTime == 0L) {
            LiteLogger.d(TAG, "The Observer has been stopped");
            return;
        }

        Context context = Platform.getContext();
        for (MediaContentObserver mediaContentObserver: mMediaContentObserver) {
            safeUnregisterContentObserver(context, mediaContentObserver);
        }
        // Resetting to zero is what allows realStartListen to run again.
        mStartListenTime = 0;
        mObservedShotPaths.clear();
    }

    private void safeUnregisterContentObserver(Context context, ContentObserver observer) {
        if (observer != null && context != null) {
            try {
                context.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理媒体数据库的内容改变
     */
    private boolean handleMediaContentChange(Uri checkUri, String checkPath) {
        // Returns true only when the newest image's path does not contain checkPath; a null
        // cursor, an empty result, an exception or a processed image all return false.
        Cursor cursor = null;
        boolean result = false;
        try {
            // The sort clause carries "limit 1", so only the newest row by DATE_ADDED is read from
            // the changed URI.
            cursor = Platform.getContext().getContentResolver().query(
                    checkUri, MEDIA_PROJECTIONS,
                    null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
            );

            if (cursor == null) {
                LiteLogger.d(TAG, "Deviant logic.");
                return false;
            }
            if (!cursor.moveToFirst()) {
                LiteLogger.d(TAG, "Cursor no data.");
                return false;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateIndex);

            // A null checkPath, which is what MediaContentObserver passes, accepts any path.
            if (checkPath == null || data.contains(checkPath)) {
                checkAndNotifyObserver(data, dateTaken);
            } else {
                LiteLogger.d(TAG, "unMatched filePath " + data);
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 检测并处理媒体库更新事件 如果满足截屏过滤的算法就处理（通知外界或省略）。
     * @param data 图片路径
     * @param dateTaken 图片时间戳
     */
    private void checkAndNotifyObserver(String data, long dateTaken) {
        LiteLogger.d(TAG, "checkAndNotifyObserver " + data + "   " + dateTaken);
        // The image is reported only if every filter accepts it and its path is not already in the
        // recent-path cache.
        if (checkScreenShotFilter(data, dateTaken)) {
            LiteLogger.d(TAG, "ScreenShot: path = " + data + "; date = " + dateTaken);
            if (checkShouldNotifyObserver(data)) {
                Uri imgUri = Uri.parse("file://" + data);
                if (imgUri != null) {
                    for (OnScreenshotTakenListener listener : mListeners) {
                        listener.onScreenshotTaken(imgUri);
                    }
                }
                return;
            }
        } else {
            LiteLogger.w(TAG, "Media content changed, but not screenshot: path = "
                    + data
                    + "; date = "
                    + dateTaken);
        }
    }

    /**
     * 截屏文件过滤器链路的逻辑。
     * @param data 路径
     * @param dateTaken 创建时间
     * @return 返回该照片是否为截屏
     */
    private boolean checkScreenShotFilter(String data, long dateTaken) {
        // Filters combine as a logical AND in HashMap iteration order; null entries are skipped
        // and an empty map accepts every image.
        for (Map.Entry<String, ScreenShotFilter> entry: mFilters.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().filter(data, dateTaken)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 每次通知后记录上次记录的图片路径
     * @param path 图片路径
     * @return 该路径未处理过时返回true
     */
    private boolean checkShouldNotifyObserver(String path) {
        // The system can send two identical change notifications for one screenshot, and this
        // check drops the second because the path is already cached.
        if (mObservedShotPaths.contains(path)) {
            return false;
        } else {
            mObservedShotPaths.add(path);
            return true;
        }
    }

    /**
     * 添加截屏监听器, listen时生效
     */
    public void addListener(OnScreenshotTakenListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * 移除截屏监听器
     * @param listener 要移除的监听器
     */
    public void removeListener(OnScreenshotTakenListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 有限长度的有序队列
     * 从尾部入队，如果添加时队列满了就会自动删除最早加入的元素
     * @param <T> 元素类型
     */
    private static class LimitSizeQueue<T> {
        /**
         * Fixed at construction; add keeps the size at or below this.
         */
        private final int mLimitSize;
        private LinkedList<T> mQueue;

        /**
         * 构造函数 初始化队列大小
         * @param limitSize 队列限制的大小
         */
        LimitSizeQueue(int limitSize) {
            mQueue = new LinkedList<>();
            mLimitSize = limitSize;
        }

        /**
         * 添加元素入队 先进先出
         */
        public void add(T path) {
            // Evicts from the head before adding at the tail, so with a limit of 2, adding a, b, c
            // leaves b, c.
            if (mQueue.size() >= mLimitSize) {
                // 删除最先添加的一个元素
                mQueue.poll();
            }
            // 添加元素
            mQueue.offer(path);
        }

        public void remove(T path) {
            // 删除该元素值
            mQueue.remove(path);
        }

        public boolean contains(T path) {
            return mQueue.contains(path);
        }

        public void clear() {
            mQueue.clear();
        }

        @Override
        public String toString() {
            // Produces e.g. "[a,b]", and "[]" when empty, because the trailing comma is removed
            // only when something was appended.
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (T item : mQueue) {
                sb.append(item).append(',');
            }
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append(']');
            return sb.toString();
        }
    }

    /**
     * 单例
     */
    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static ScreenshotObserver mObserver = new ScreenshotObserver();
    }

    /**
     * 媒体内容监听器，分别观察内置与外置的存储空间
     */
    private static class MediaContentObserver extends ContentObserver {
        /**
         * One of the two MediaStore image URIs; it is both registered and queried for the newest
         * row.
         */
        private Uri mContentUri;
        private ScreenShotCheckListener mListener;

        MediaContentObserver(Uri contentUri, Handler handler, ScreenShotCheckListener listener) {
            super(handler);
            mContentUri = contentUri;
            mListener = listener;
        }

        Uri getContentUri() {
            return mContentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Always sends a null path and ignores the returned boolean, so each change leads to a
            // single query.
            mListener.onSuspectScreenShot(mContentUri, null);
        }
    }

    /**
     * 截图检测监听器，通知处理器检测以确认为截屏图
     */
    interface ScreenShotCheckListener {
        /**
         * 处理媒体库变更的回调。
         * @param checkUri 媒体文件URI
         * @param checkPath 确认媒体路径是否为之前存储路径的一部分。
         * @return 未通过校验则需要检测下一张图片，不需要continue的需要return false;
         */
        boolean onSuspectScreenShot(@NonNull Uri checkUri, @Nullable String checkPath);
    }

    /**
     * Non-static so it can call the enclosing instance's handleMediaContentChange.
     */
    private class InternalScreenShotListener implements ScreenShotCheckListener {
        @Override
        public boolean onSuspectScreenShot(@NonNull Uri checkUri, @Nullable String checkPath) {
            LiteLogger.d(TAG, "onSuspectScreenShot " + checkPath + " " + System.currentTimeMillis());
            return handleMediaContentChange(checkUri, checkPath);
        }
    }

    /**
     * 外部使用的截屏监听者，每次监听截屏事件触发时调用。
     */
    public interface OnScreenshotTakenListener {
        /**
         * 观察到新的截屏图时的回调
         * @param uri 截图图片的本地地址 - 标准file协议地址
         */
        void onScreenshotTaken(Uri uri);
    }

    /**
     * An implementation returns true to accept the image as a screenshot; a single false rejects
     * it in checkScreenShotFilter.
     */
    public interface ScreenShotFilter {
        /**
         * 判断是否包括条件
         * @param filePath 图片路径
         * @param takenTime 截图时间
         * @return 是否包含
         */
        boolean filter(String filePath, long takenTime);
    }

    /**
     * 时间戳过滤器 根据图片的创建时间判断是否含合条件
     */
    public static final class TimeSpanShotFilter implements ScreenShotFilter {
        /**
         * Stays 0 until updateStartListenTime is called, in which case any non-negative taken time
         * passes the first check.
         */
        private long mStartListenTime;

        TimeSpanShotFilter() {}

        /**
         * 当开始监听截屏时更新时间戳
         * @param time 开始监听的时间
         */
        void updateStartListenTime(long time) {
            LiteLogger.d(TAG, "updateStartListenTime");
            mStartListenTime = time;
        }

        @Override
        public boolean filter(String filePath, long takenTime) {
            // For example, with start 1000 and taken 5000, a current time of 14000 gives 9000 and
            // passes, while 16000 gives 11000 and fails; DATE_TAKEN is in milliseconds, like
            // currentTimeMillis.
            LiteLogger.d(TAG, "time filter "
                    + mStartListenTime + "   " + takenTime + " "
                    + (takenTime < mStartListenTime) + " " + (System.currentTimeMillis() - takenTime > 10000));
            // 判断图片拍摄时间不早于开启监听的时间
            // 判断截屏经历的时间小于等于10s
            return takenTime >= mStartListenTime && System.currentTimeMillis() - takenTime <= 10 * 1000;
        }
    }

    /**
     * 文件路径过滤器 根据路径中是否包含截屏关键字过滤
     */
    public static final class FilePathShotFilter implements ScreenShotFilter {
        /**
         * Matched against the lower-cased path, so these entries must be lower case; the Chinese
         * keyword is not changed by lower-casing.
         */
        private static final String KEYWORDS[] = new String[]{
                "screenshot",
                "screen_shot",
                "screen-shot",
                "截屏",
                "screencapture"

        };

        @Override
        public boolean filter(String filePath, long takenTime) {
            boolean isScreenShot = false;
            // A null or empty path never counts as a screenshot.
            if (!TextUtils.isEmpty(filePath)) {
                filePath = filePath.toLowerCase();
                for (String keyWord : KEYWORDS) {
                    if (filePath.contains(keyWord)) { // KEYWORDS中任一项目被包含
                        isScreenShot = true;
                        break;
                    }
                }
            }
            return isScreenShot;
        }
    }

    /**
     * 图片尺寸过滤器 记录屏幕实际尺寸，目前不认定任何图片为截屏
     */
    public static final class ImgSizeShotFilter implements ScreenShotFilter {
        // 屏幕实际尺寸
        private static Point sScreenRealSize;

        /**
         * The screen size is static and read from DeviceInfo only on the first construction; later
         * instances reuse it.
         */
        public ImgSizeShotFilter() {
            // get screen real size
            if (null == sScreenRealSize) {
                DeviceInfo info = DeviceInfo.getInstance();
                sScreenRealSize = new Point(info.getScreenWidth(), info.getScreenHeight());
                LiteLogger.d(TAG, "Screen Real Size: " + sScreenRealSize.x + " * " + sScreenRealSize.y);
            }
        }

        @Override
        public boolean filter(String filePath, long takenTime) {
            // Rejects every image, so putting this filter in the map would stop all notifications.
            return false;
        }
    }
}
