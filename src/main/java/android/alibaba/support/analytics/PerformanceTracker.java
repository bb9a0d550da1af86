/*
 * Times page loads, the phases of a core page, named chains of processing steps, file uploads and
 * image loads, and reports each result either to AppMonitor or through AnalyticsTrackerUtil with a
 * log line. One shared instance from getInstance keeps a StopWatch per page or chain name in three
 * maps. A start call creates and starts the watch, middle calls add named tags, and a finish or
 * commit call turns the tags into durations, removes the entry and reports. The AppMonitor
 * branches are taken only after setEnableAppMonitor(true) has registered the monitor points, and
 * then only on a random half of reports. Each reporting method fills a per-thread map that it
 * clears first.
 */
package android.alibaba.support.analytics;

import android.alibaba.support.exception.IllegalTimeValueException;
import android.alibaba.track.impl.TrackModule;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * App加载性能分析工具
 *
 * 页面显示相关事件上报：
 *    1. 页面显示
 *      (1) 页面加载开始
 *      (2) 页面加载完成
 *    2. 页面渲染相关
 *      (1) 页面渲染开始
 *      (2) 页面渲染结束：布局渲染时间为：渲染结束时间减去渲染开始时间
 */
public class PerformanceTracker {

    /**
     * Used both as the Android log tag and as the tag for the TrackModule log service.
     */
    private static final String TAG = "PerformanceTracker";

    /**
     * Scratch map reused by every report on the same thread; each user clears it before filling,
     * so keys from an earlier report never show up in a later one.
     */
    private ThreadLocal<Map<String, String>> mapThreadLocal = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            // Gives each thread its own empty HashMap the first time it calls get().
            return new HashMap<String, String>();
        }
    };


    /**
     * Page name to the watch started by onPageLoadStart; the entry is removed in
     * onPageLoadFinished before reporting.
     */
    private HashMap<String, StopWatch> pageTrackWatch;

    /**
     * Page name to the watch whose tags mark the core page phases; the entry is removed in
     * onCorePageFinished whether or not reporting succeeds.
     */
    private HashMap<String, StopWatch> corePageTrackWatch;

    /**
     * Chain name to the watch that records one tag per chain node; the entry is removed in
     * trackChainCommit's finally block.
     */
    private HashMap<String, StopWatch> mChainTrackWatch;

    /**
     * Lazily created by getInstance; the three maps live in this one instance.
     */
    private static PerformanceTracker tracker;

    /**
     * Being static synchronized, concurrent first calls cannot create two instances.
     */
    public static synchronized PerformanceTracker getInstance() {
        if (tracker == null) {
            tracker = new PerformanceTracker();
        }
        return tracker;
    }

    /**
     * Private, so getInstance is the only way to obtain the tracker and its maps.
     */
    private PerformanceTracker() {
        pageTrackWatch = new HashMap<String, StopWatch>();
        corePageTrackWatch = new HashMap<String, StopWatch>();
        mChainTrackWatch = new HashMap<>();
    }

    /**
     * Set only after registerAppMonitor finishes; while false, onCorePageTrack, onPageRTTrack and
     * onImageRTTrack always take the analytics branch.
     */
    private boolean mAppMonitorRegistered;

    /**
     * Seeded with the current time; drives both the image sampling and the half-and-half split
     * between AppMonitor and analytics.
     */
    private Random mRandom = new Random(System.currentTimeMillis());

    /**
     * Passing false does nothing: an earlier registration stays in effect and the flag is not
     * cleared.
     */
    public void setEnableAppMonitor(boolean enableAppMonitor) {
        if (enableAppMonitor) {
            registerAppMonitor();
        }
    }

    /**
     * The guard makes repeated calls register only once. The module and point names here must
     * match the later commits: "H5"/"RT", "Image"/"Load", "Page"/"RT" and
     * "AppStartUp"/"ColdStart".
     */
    private void registerAppMonitor() {
        if (!mAppMonitorRegistered) {
            // H5 response time, keyed by pageUrl; onPageRTTrack commits this for http pages.
            DimensionSet dimension = DimensionSet.create()
                    .addDimension("pageUrl");
            MeasureSet measure = MeasureSet.create()
                    .addMeasure("responseTime");
            AppMonitor.register("H5", "RT", measure,
                    dimension);

            // Image load point, with the same dimension and measure names that onImageRTTrack
            // sets.
            dimension = DimensionSet.create()
                    .addDimension("url")
                    .addDimension("type")
                    .addDimension("page");
            measure = MeasureSet.create()
                    .addMeasure("requestTime")
                    .addMeasure("size")
                    .addMeasure("width")
                    .addMeasure("height")
                    .addMeasure("cacheTime")
                    .addMeasure("decodeTime")
                    .addMeasure("time")
                    .addMeasure("responseCode")
                    .addMeasure("downloaded");
            AppMonitor.register("Image", "Load", measure,
                    dimension);

            // Core page point; the lowercase "cachetime" measure matches the key set in
            // onCorePageTrack.
            dimension = DimensionSet.create()
                    .addDimension("page");
            measure = MeasureSet.create()
                    .addMeasure("time")
                    .addMeasure("requestTime")
                    .addMeasure("readyTime")
                    .addMeasure("renderTime")
                    .addMeasure("cachetime");
            AppMonitor.register("Page", "RT", measure,
                    dimension);

            // Cold start has no dimensions, and its measure names are node pairs joined by "_".
            // For trackChainCommit to fill them, the MotuStartUp chain must track nodes named
            // AppAttachBaseContext, AppOnCreate, SplashOnCreate and SplashJump, in that order.
            measure = MeasureSet.create()
                    .addMeasure("AppAttachBaseContext_AppOnCreate")
                    .addMeasure("AppOnCreate_SplashOnCreate")
                    .addMeasure("SplashOnCreate_SplashJump");
            AppMonitor.register("AppStartUp", "ColdStart", measure);
            // Set last, so the flag is true only once all four points are registered.
            mAppMonitorRegistered = true;
        }
    }

    /**
     * 开始调用处理链
     * @param processChainName 处理链的名字
     * @param processName 处理链的第一个节点的名字
     */
    public void trackChainStart(String processChainName, String processName) {
        // A null or empty chain name is ignored silently.
        if (!TextUtils.isEmpty(processChainName)) {
            // A repeated start only warns; the put below still replaces the watch, which restarts
            // timing and discards nodes tracked so far.
            if (mChainTrackWatch.containsKey(processChainName)) {
                TrackModule.getInstance().getLogService().w(TAG, processChainName + "call PerformanceTracker#trackChainStart method repeated");
            }
            StopWatch watch = new SequenceStopWatch();
            mChainTrackWatch.put(processChainName, watch);
            // The watch is started before the first node is tracked, so that node gets a time on
            // the same watch as every later node.
            watch.start();
            watch.track(processName);
        }
    }

    /**
     * 统计处理链的每一个节点，结束调用之后的耗时
     * @param processChainName
     * @param processName
     */
    public void trackChain(String processChainName, String processName) {
        // Adds one node time to an open chain; for a chain that was never started, nothing is
        // recorded and only a warning is logged.
        if (!TextUtils.isEmpty(processChainName)) {
            if (!mChainTrackWatch.containsKey(processChainName)) {
                TrackModule.getInstance().getLogService().w(TAG, processChainName + "call PerformanceTracker#trackChain method, but didn't call PerformanceTracker.trackChainStart");
            } else {
                StopWatch watch = mChainTrackWatch.get(processChainName);
                watch.track(processName);
            }
        }
    }

    /**
     * Turns consecutive node times into per-step costs and reports them. The chain is removed
     * afterwards even if reporting fails, so a later trackChainStart begins clean.
     */
    public void trackChainCommit(String processChainName) {
        //handle track event
        if (!TextUtils.isEmpty(processChainName)) {
            if (!mChainTrackWatch.containsKey(processChainName)) {
                TrackModule.getInstance().getLogService().w(TAG, processChainName + "call PerformanceTracker#trackChainCommit method, but didn't call PerformanceTracker.trackChainStart");
            } else {
                StopWatch watch = mChainTrackWatch.get(processChainName);
                // The thread-local scratch map is cleared so no keys from another report remain.
                Map<String, String> metrics = mapThreadLocal.get();
                metrics.clear();
                try {
                    Collection<String> keySet = watch.getTrackTags();
                    // Only the chain named MotuStartUp goes to AppMonitor's cold start point;
                    // every other name goes to the processTrack analytics event.
                    boolean isMotuStartUp = ProcessChainEvent.EVENT_START_UP_MOTU.equals(processChainName);
                    Iterator<String> iterator = keySet.iterator();
                    // With no tags the map stays empty. With one tag no pair is formed, so nothing
                    // but the name is reported.
                    if(iterator.hasNext()){
                        String lastProcessChainNodeName = iterator.next();
                        long lastProcessChainNodeTime = watch.getTrackTime(lastProcessChainNodeName);
                        while(iterator.hasNext()){
                            String processChainNodeName = iterator.next();
                            long processChainNodeTime = watch.getTrackTime(processChainNodeName);
                            // Cost is the gap between adjacent nodes. For example, nodes A at 100,
                            // B at 350 and C at 900 give "A-B"=250 and "B-C"=550.
                            long processChainNodeCostTime = processChainNodeTime - lastProcessChainNodeTime;
                            // A gap below 0 or above 20000 throws IllegalTimeValueException; the
                            // catch below then drops the whole chain, so nothing is reported for
                            // it.
                            checkTimeLessThan20(processChainNodeCostTime);
                            // "_" for the cold start chain matches the measure names registered
                            // for ColdStart; other chains use "-".
                            String key = lastProcessChainNodeName + (isMotuStartUp? "_" : "-") + processChainNodeName;
                            metrics.put(key, Long.toString(processChainNodeCostTime));

                            lastProcessChainNodeName = processChainNodeName;
                            lastProcessChainNodeTime = processChainNodeTime;
                        }
                    }
                    if (isMotuStartUp) {
                        MeasureValueSet mvs = MeasureValueSet.fromStringMap(metrics);
                        // Null dimensions, since ColdStart was registered with a measure set only.
                        AppMonitor.Stat.commit("AppStartUp", "ColdStart", null, mvs);
                    } else {
                        // The chain name goes into the same map as the step costs, under the key
                        // "name".
                        metrics.put("name",processChainName);
                        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_CHAIN_RT, metrics);
                        TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PROCESS_CHAIN_RT + ": " + metrics.toString());
                    }
                } catch (Exception e) {
                    // Any failure, including an out-of-range step, is logged here and not
                    // rethrown.
                    Log.e(TAG, "trackChainCommit error", e);
                } finally {
                    // Runs on every path, so a failed commit never leaves a stale chain behind.
                    mChainTrackWatch.remove(processChainName);
                }
            }
        }
    }

    public void trackTaskSubmitFailed(String id,String type,String error){
        // Builds a fresh map rather than using the thread-local one; String.valueOf turns a null
        // argument into the text "null".
        HashMap<String,String> map = new HashMap<>();
        map.put(TrackUploading.PARAM_ID,String.valueOf(id));
        map.put(TrackUploading.PARAM_TYPE,String.valueOf(type));
        map.put(TrackUploading.PARAM_ERROR,String.valueOf(error));
        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_TASK_UPLOAD_ERROR,map);
        TrackModule.getInstance().getLogService().i(TAG,TrackingEventName.PROCESS_TASK_UPLOAD_ERROR+": "+ map.toString());
    }


    /**
     * The result string goes under the key "success"; the elapsed time is measured against this
     * call's clock.
     */
    public void trackUploading(String type,long startTime,String result,long fileSize,String error,boolean fileExits){
        HashMap<String,String> map = new HashMap<>();
        map.put(TrackUploading.PARAM_TYPE,String.valueOf(type));
        map.put(TrackUploading.PARAM_RESULT,String.valueOf(result));
        map.put(TrackUploading.PARAM_ERROR,String.valueOf(error));
        map.put(TrackUploading.PARAM_EXISTS,String.valueOf(fileExits));
        // startTime must come from System.currentTimeMillis for the difference to be milliseconds.
        // For example, startTime 1000 ms before now gives time "1000".
        long time = System.currentTimeMillis() - startTime;
        map.put(TrackUploading.PARAM_TIME,String.valueOf(time));
        map.put(TrackUploading.PARAM_FILE_SIZE,String.valueOf(fileSize));
        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_FILE_UPLOAD,map);
        TrackModule.getInstance().getLogService().i(TAG,TrackingEventName.PROCESS_FILE_UPLOAD+": "+ map.toString());
    }

    /**
     * Reports only whether the file exists and its size, with no timing.
     */
    public void trackUploadFileLength0(long fileSize,boolean fileExits){
        HashMap<String,String> map = new HashMap<>();
        map.put(TrackUploading.PARAM_EXISTS,String.valueOf(fileExits));
        map.put(TrackUploading.PARAM_FILE_SIZE,String.valueOf(fileSize));

        AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PROCESS_FILE_UPLOAD_LENGTH0,map);
        TrackModule.getInstance().getLogService().i(TAG,TrackingEventName.PROCESS_FILE_UPLOAD_LENGTH0+": "+ map.toString());
    }

    /**
     * 页面加载准备开始
     */
    public void onPageLoadStart(String page) {
        if (!TextUtils.isEmpty(page)) {
            // A repeated start only warns; the new watch replaces the old one, so the duration
            // counts from the latest call.
            if (pageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onPageLoadStart method repeated");
            }
            StopWatch watch = new StopWatch();
            pageTrackWatch.put(page, watch);
            watch.start();
        }
    }

    /**
     * 页面加载完成
     */
    public void onPageLoadFinished(String page) {
        //handle track event
        if (!TextUtils.isEmpty(page)) {
            if (!pageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onPageLoadFinished method, but didn't call PerformanceTracker.onPageLoadStart");
            } else {
                // The null check covers a key that is mapped to null.
                StopWatch watch = pageTrackWatch.get(page);
                if (null != watch) {
                    watch.stop();
                    // Removed before reporting, so an exception in onPageRTTrack still leaves no
                    // stale entry.
                    pageTrackWatch.remove(page);
                    onPageRTTrack(page, watch.getTotalTime());
                }
            }
        }
    }

    /**
     * core页面开始
     */
    public void onCorePageStart(String page) {
        // Starts the watch whose tags the onCorePage* methods add and onCorePageFinished reads.
        if (!TextUtils.isEmpty(page)) {
            if (corePageTrackWatch.containsKey(page)) {
                // A repeated start warns and then overwrites the watch, which discards tags
                // recorded so far.
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker.onPageLoadStart method repeated");
            }
            StopWatch stopWatch = new StopWatch();
            corePageTrackWatch.put(page, stopWatch);
            stopWatch.start();
        }
    }

    /**
     * 准备展示Core页面，不包含异步请求时间
     */
    public void onCorePageReady(String page) {
        if (!TextUtils.isEmpty(page)) {
            if (!corePageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageReady method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch watch = corePageTrackWatch.get(page);
                // The "ready" time is reported as readyTime as it is, not as a difference, and it
                // must fall between 0 and 5000.
                watch.track("ready");
            }
        }
    }

    /**
     * 异步数据开始请求
     */
    public void onCorePageAsyncDataStart(String page) {
        if (!TextUtils.isEmpty(page)) {
            if (!corePageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageAsyncDataStart method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch watch = corePageTrackWatch.get(page);
                // Paired with "asyncDataFinished" to give requestTime.
                watch.track("asyncDataStart");
            }
        }
    }

    /**
     * 异步数据请求完成
     */
    public void onCorePageAsyncDataFinished(String page) {
        if (!TextUtils.isEmpty(page)) {
            if (!corePageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageAsyncDataFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch watch = corePageTrackWatch.get(page);
                watch.track("asyncDataFinished");
            }
        }
    }

    /**
     * 读取缓存数据开始
     */
    public void onCorePageReadCacheStart(String page) {
        // The map is created in the constructor, so the null check only guards the map itself; a
        // missing page still only warns.
        if (!TextUtils.isEmpty(page) && null != corePageTrackWatch) {
            if (!corePageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageReadCacheStart method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch watch = corePageTrackWatch.get(page);
                if (null != watch){
                    // Paired with "readCacheFinished" to give cacheTime.
                    watch.track("readCacheStart");
                }
            }
        }
    }

    /**
     * 读取缓存结束
     */
    public void onCorePageReadCacheFinished(String page) {
        if (!TextUtils.isEmpty(page)) {
            if (!corePageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageReadCacheFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch watch = corePageTrackWatch.get(page);
                watch.track("readCacheFinished");
            }
        }
    }


    public void onCorePageRenderStart(String page) {
        if (!TextUtils.isEmpty(page)) {
            if (null != corePageTrackWatch && corePageTrackWatch.containsKey(page)) {
                StopWatch watch = corePageTrackWatch.get(page);
                // Paired with "renderFinished" to give renderTime.
                watch.track("renderStart");
            } else {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageRenderStart method, but didn't call PerformanceTracker#onCorePageStart");
            }
        }
    }

    public void onCorePageRenderFinished(String page) {
        if (!TextUtils.isEmpty(page)) {
            if (!corePageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageRenderFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch watch = corePageTrackWatch.get(page);
                watch.track("renderFinished");
            }
        }
    }


    /**
     * core页面结束，计算各阶段耗时并上报
     * @param page pageName
     */
    public void onCorePageFinished(String page) {
        // Stops the watch, turns the tag pairs into phase durations and reports them. A phase
        // whose tags are missing or out of order comes out as 0.
        if (!TextUtils.isEmpty(page)) {
            if (!corePageTrackWatch.containsKey(page)) {
                TrackModule.getInstance().getLogService().w(TAG, page + "call PerformanceTracker#onCorePageFinished method, but didn't call PerformanceTracker#onCorePageStart");
            } else {
                StopWatch watch = corePageTrackWatch.get(page);
                watch.stop();
                long time = watch.getTotalTime();
                // Each pair goes through calculate, so a missing or reversed pair yields 0 and
                // never a negative value.
                long requestTime = calculate(watch.getTrackTime("asyncDataStart"), watch.getTrackTime("asyncDataFinished"));
                long readyTime = watch.getTrackTime("ready");
                long renderTime = calculate(watch.getTrackTime("renderStart"), watch.getTrackTime("renderFinished"));
                long cacheTime = calculate(watch.getTrackTime("readCacheStart"), watch.getTrackTime("readCacheFinished"));
                try {
                    // onCorePageTrack throws when a value is out of range; the catch logs it and
                    // nothing is reported for this page.
                    onCorePageTrack(page, time, requestTime, readyTime, renderTime, cacheTime);
                } catch (Exception e) {
                    Log.e(TAG, "onCorePageFinished error", e);
                } finally {
                    // The page entry is removed whether the report succeeded or failed.
                    corePageTrackWatch.remove(page);
                }
            }
        }
    }

    /**
     * Returns endTime minus startTime only when both are above 0 and end is after start, otherwise
     * 0. For example, 120 and 480 give 360; 480 and 120 give 0; 0 and 480 give 0.
     */
    private static long calculate(long startTime, long endTime) {
        long time = 0;
        if (startTime > 0 && endTime > 0) {
            if (endTime > startTime) {
                time = endTime -startTime;
            }
        }
        return time;
    }

    /**
     * All checks run before anything is committed, so one value out of range drops the whole
     * report. Limits in milliseconds: cache and render up to 20000, ready up to 5000, request and
     * total up to 60000, and none below 0.
     */
    protected void onCorePageTrack(String page, long time, long requestTime, long readyTime, long renderTime, long cachetime) throws IllegalTimeValueException {
        cachetime = checkTimeLessThan20(cachetime);
        renderTime = checkTimeLessThan20(renderTime);
        readyTime = checkTimeLessThan5(readyTime);
        requestTime = checkTimeLessThan60(requestTime);
        time = checkTimeLessThan60(time);
        // When registered, nextBoolean sends about half of reports to AppMonitor and the rest to
        // analytics. When not registered, the short-circuit skips the random draw and always uses
        // analytics.
        if (mAppMonitorRegistered && mRandom.nextBoolean()) {
            DimensionValueSet dimension = DimensionValueSet.create()
                    .setValue("page", page);
            MeasureValueSet measures = MeasureValueSet.create()
                    .setValue("time", time)
                    .setValue("requestTime", requestTime)
                    .setValue("readyTime", readyTime)
                    .setValue("renderTime", renderTime)
                    .setValue("cachetime", cachetime);
            AppMonitor.Stat.commit("Page", "RT", dimension, measures);
        } else {
            // The analytics branch uses the same key names as the AppMonitor measures, plus
            // "page".
            Map<String, String> metrics = mapThreadLocal.get();
            metrics.clear();
            metrics.put("page", page);
            metrics.put("time", Long.toString(time));
            metrics.put("requestTime", Long.toString(requestTime));
            metrics.put("readyTime", Long.toString(readyTime));
            metrics.put("renderTime", Long.toString(renderTime));
            metrics.put("cachetime", Long.toString(cachetime));
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PAGE_RT, metrics);
            TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PAGE_RT + ": " + metrics.toString());
        }
    }

    /**
     * Upper bound is inclusive: 60000 passes and 60001 throws. The value is returned unchanged.
     */
    private long checkTimeLessThan60(long originalTime) throws IllegalTimeValueException {
        checkTimeBiggerThan0(originalTime);
        if (originalTime > 60000) {
            throw new IllegalTimeValueException("originalTime time is bigger than 60, value is: " + originalTime);
        }
        return originalTime;
    }

    /**
     * Inclusive bound: 20000 passes and 20001 throws.
     */
    private long checkTimeLessThan20(long originalTime) throws IllegalTimeValueException {
        checkTimeBiggerThan0(originalTime);
        if (originalTime > 20000) {
            throw new IllegalTimeValueException("originalTime time is bigger than 20, value is: " + originalTime);
        }
        return originalTime;
    }
    /**
     * Inclusive bound: 5000 passes and 5001 throws.
     */
    private long checkTimeLessThan5(long originalTime) throws IllegalTimeValueException {
        checkTimeBiggerThan0(originalTime);
        if (originalTime > 5000) {
            throw new IllegalTimeValueException("originalTime time is bigger than 5, value is: " + originalTime);
        }
        return originalTime;
    }

    /**
     * Zero is accepted; only negative values throw.
     */
    private long checkTimeBiggerThan0(long originalTime) throws IllegalTimeValueException {
        if (originalTime < 0) {
            throw new IllegalTimeValueException("originalTime time is less than 0, value is: " + originalTime);
        }
        return originalTime;
    }

    /**
     * 静态页面页面性能分析
     *
     * @param page
     * @param rt
     */
    protected void onPageRTTrack(String page, long rt) {
        // Chooses the event by the page string's prefix: fragment layout time, H5 response time,
        // or plain page response time.
        Map<String, String> metrics = mapThreadLocal.get();
        metrics.clear();
        // A "Fragment" page must carry the page name after a comma, because the second element of
        // the split is read. For example, "FragmentHome,Page_Main" gives fragmentName
        // "FragmentHome" and pageName "Page_Main".
        if (page.startsWith("Fragment")) {
            String[] temp = page.split(",");
            metrics.put("fragmentName", temp[0]);
            metrics.put("pageName", temp[1]);
            metrics.put("costTime", Long.toString(rt));
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.FRAGMENT_RT, metrics);
            TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.FRAGMENT_RT + ": " + metrics.toString());
        } else if (page.startsWith("http") || page.startsWith("HTTP")) {
            // Same registration-gated split into AppMonitor and analytics as in onCorePageTrack.
            if (mAppMonitorRegistered && mRandom.nextBoolean()) {
                DimensionValueSet dimension = DimensionValueSet.create()
                        .setValue("pageUrl", page);
                MeasureValueSet measures = MeasureValueSet.create()
                        .setValue("responseTime", rt);
                AppMonitor.Stat.commit("H5", "RT", dimension, measures);
            } else {
                metrics.put("pageUrl", page);
                metrics.put("responseTime", Long.toString(rt));
                AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.H5_NATIVE_RT, metrics);
                TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.H5_NATIVE_RT + ": " + metrics.toString());
            }
        } else {
            // Plain pages report under the same PageResponse event as core pages, but only with
            // page and total time.
            metrics.put("page", page);
            metrics.put("time", Long.toString(rt));
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.PAGE_RT, metrics);
            TrackModule.getInstance().getLogService().i(TAG, TrackingEventName.PAGE_RT + ": " + metrics.toString());
        }
    }


    public void onImageRTTrack(String url, String page, long size, int width,
                               int height, long requestTime, long cacheTime,
                               long decodeTime, long time, int responseCode,
                               boolean downloaded) {
        // Passes an empty type so the dimension and key are still present.
        onImageRTTrack(url, "", page, size, width, height, requestTime, cacheTime, decodeTime, time, responseCode, downloaded);
    }

    public void onImageRTTrack(String url, String type, String page, long size, int width,
                               int height, long requestTime, long cacheTime,
                               long decodeTime, long time, int responseCode,
                               boolean downloaded) {
        // 采样上报
        if(mRandom.nextInt(10) > 1){
            return;
        }
        if (mAppMonitorRegistered && mRandom.nextBoolean()) {
            DimensionValueSet dimension = DimensionValueSet.create()
                    .setValue("url", url)
                    .setValue("type", type)
                    .setValue("page", page);
            MeasureValueSet measures = MeasureValueSet.create()
                    .setValue("size", size)
                    .setValue("width", width)
                    .setValue("height", height)
                    .setValue("requestTime", requestTime)
                    .setValue("cacheTime", cacheTime)
                    .setValue("decodeTime", decodeTime)
                    .setValue("time", time)
                    .setValue("responseCode", responseCode)
                    .setValue("downloaded", downloaded ? 1d : 0d);
            AppMonitor.Stat.commit("Image", "Load", dimension, measures);
        } else {
            Map<String, String> metrics = mapThreadLocal.get();
            metrics.clear();
            metrics.put("url", url);
            metrics.put("page", page);
            metrics.put("type", type);
            metrics.put("size", String.valueOf(size));
            metrics.put("width", String.valueOf(width));
            metrics.put("height", String.valueOf(height));
            metrics.put("requestTime", String.valueOf(requestTime));
            metrics.put("cacheTime", String.valueOf(cacheTime));
            metrics.put("decodeTime", String.valueOf(decodeTime));
            metrics.put("time", String.valueOf(time));
            metrics.put("downloaded", String.valueOf(downloaded));
            metrics.put("responseCode", String.valueOf(responseCode));
            // Unlike the other analytics reports, this one writes no log line.
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(TrackingEventName.IMAGE_LOAD_RT, metrics);
        }
    }


    /**
     * PAGE_MAIN and CORE_PAGE_MAIN share the value "Page_Main", so either constant produces the
     * same page key.
     */
    public interface TrackingPageName {
        // Normal Fragment
        String PAGE_MAIN = "Page_Main";

        String PAGE_LIST = "Page_List";

        String PAGE_REFINE = "Page_Refine";

        String PAGE_SETTINGS = "Page_Settings";

        // Core Fragment
        String CORE_PAGE_MAIN = "Page_Main";

        String CORE_PAGE_LIST = "PageList";

        String CORE_PAGE_DETAIL = "MainDetail";

        String CORE_PAGE_SEARCH = "Search";

        String CORE_PAGE_MINISITE = "Minisite";

        String CORE_PAGE_FEEDBACK_LIST = "FeedbackList";

        String CORE_PAGE_FEEDBACK_DETAIL = "FeedbackDetail";

        String CORE_PAGE_HERMES_CONVERSATION = "Conversation";

        String CORE_PAGE_HERMES_CHAT = "Chat";

        String CORE_PAGE_HERMES_BUSINESS_CARD = "BusinessCard";

        String CORE_PAGE_HERMES_CONTACTS = "Contacts";
    }

    /**
     * The PARAM_* constants are the map keys written by trackTaskSubmitFailed, trackUploading and
     * trackUploadFileLength0; PARAM_RESULT stores the result under "success".
     */
    public interface TrackUploading{
        String VALUE_TYPE_DJANG = "Django";
        String VALUE_TYPE_FS2 = "FileServer2";
        String PARAM_EXISTS = "fileExists";
        String PARAM_FILE_SIZE = "fileSize";
        String PARAM_ID = "identity";
        String PARAM_TYPE = "type";
        String PARAM_RESULT = "success";
        String VALUE_RESULT_SUCCESS = "1";
        String VALUE_RESULT_FAILED = "0";
        String PARAM_ERROR = "error";
        String PARAM_TIME = "time";

        String VALUE_TASK_FAILED_TYPE_NET_ERROR = "net";
        String VALUE_TASK_FAILED_TYPE_LOGICAL_ERROR = "logical";
        String VALUE_TASK_FAILED_TYPE_FILE_ERROR = "file_error";
        String VALUE_TASK_FAILED_TYPE_FILE_ENCRYPT_FAILED = "encrypt_failed";
        String VALUE_TASK_FAILED_TYPE_FILE_ENCRYPT_NOT_PASSED = "encrypt_not_passed";
        String VALUE_TASK_FAILED_TYPE_FILE_SIZE_OVER_FLOW = "file_over_flow";
        String VALUE_TASK_FAILED_TYPE_UNKNOWN = "unknown";
    }


    /**
     * Event names passed to AnalyticsTrackerUtil; PAGE_RT is shared by core page reports and plain
     * page reports.
     */
    public interface TrackingEventName {
        // 活动耗时
        String ACTIVITY_RT = "layoutTime";

        // 碎片耗时
        String FRAGMENT_RT = "layoutTime";

        //页面整体加载耗时
        String PAGE_RT = "PageResponse";


        // H5统计
        String H5_MOBILE_RT = "H5_MOBILE_RT";

        String H5_NATIVE_RT = "H5_NATIVE_RT";

        String PROCESS_CHAIN_RT = "processTrack";

        String PROCESS_FILE_UPLOAD = "FileUploadProfile";

        String PROCESS_TASK_UPLOAD_ERROR = "TaskUploadError";

        String PROCESS_FILE_UPLOAD_LENGTH0 = "FileUploadLength0Profile";

        // 图片加载耗时
        String IMAGE_LOAD_RT = "IMAGE_LOAD_RT";
    }

    /**
     * Chain names for trackChainStart. Only EVENT_START_UP_MOTU changes how trackChainCommit
     * reports; EVENT_START_UP and any other name go to the processTrack event.
     */
    public interface ProcessChainEvent {
        String EVENT_START_UP = "startup";

        // 冷启动处理链，结果通过AppMonitor上报
        String EVENT_START_UP_MOTU = "MotuStartUp";

    }
}
