/*
 * Detects a main thread that stays on one message too long by pairing a Looper message-logging
 * printer with a polling background thread. The printer, installed in the constructor, stamps when
 * each dispatch starts and clears the stamp when it finishes. run compares that stamp with the
 * current time every half interval and calls the listener once for each overlong dispatch. Public
 * intervalTime and _isStopMonitor are rewritten from ApplicationIdleMonitor callbacks and
 * samplingCal. The loop ends on interrupt or when WatchConfig's closeMainLooperMonitor flag is
 * set.
 */
package com.alibaba.motu.watch.mainRunLoop;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.util.Printer;

import com.alibaba.motu.watch.ApplicationIdleMonitor;
import com.alibaba.motu.watch.MotuWatch;
import com.alibaba.motu.watch.WatchConfig;

/**
 * Main thread Runnable looper monitor.<br/>
 * 
 * 就目前来研究, ANR的捕获并没有直接的方法, 只能通过一些猜测的手段来观测, 当前使用的策略是: 当Main thread继续执行一个runnable任务超过
 * {@link #intervalTime}, 意味着ANR刚刚发生, 或者马上就要发生. <br/>
 * 
 * 看上去有点不靠谱... ...会不会有false positive啊? 抛砖欢迎... ...
 *
 */
public class MainLooperMonitor extends Thread {

    public static interface MainLooperListener {
        void onAppNotResponding(String threadNamePrefix);
        
        void onAppMonitorStat(String fileName,int anrCount);
    }

    public static interface InterruptionListener {
        void onInterrupted(InterruptedException e);
    }

    private static final int DEFAULT_ANR_TIMEOUT = 5000;

    private static final MainLooperListener DEFAULT_ANR_LISTENER = new MainLooperListener() {
        @Override
        public void onAppNotResponding(String threadNamePrefix) {
           
        }

		@Override
		public void onAppMonitorStat(String fileName,int anrCount) {
			
		}
    };

    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException e) {
            Log.w("MainLooperListener", "Interrupted: " + e.getMessage());
        }
    };

    private MainLooperListener _mainLooperListener = DEFAULT_ANR_LISTENER;

    private InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    private String _namePrefix = "";

    public  long _baseInterval;

    /**
     * Start time of the main-thread message being dispatched. It is zero when no dispatch is in
     * progress or when the current one was already reported.
     */
    private long _loopTimeStamp = 0;

    public boolean _isStopMonitor = false;
    
    public boolean _isCloseSampling = false;
    
    public boolean _isBetaVersion = false;
    
    public ApplicationIdleMonitor _applicationIdleMonitor = null;
    
    public long intervalTime;

    public MainLooperMonitor(long baseInterval,Context context) {
        this._baseInterval = baseInterval;
        this.intervalTime = this._baseInterval;
        // Field initializers run before this body, so printer is already set here.
        // setMessageLogging replaces any printer previously installed on the main looper.
        Looper.getMainLooper().setMessageLogging(printer);
    }

    public MainLooperMonitor(Context context) {
        this(DEFAULT_ANR_TIMEOUT,context);
    }

    public MainLooperMonitor setMainLooperListener(MainLooperListener mainLooperListener) {
        if (mainLooperListener == null) {
            _mainLooperListener = DEFAULT_ANR_LISTENER;
        } else {
            _mainLooperListener = mainLooperListener;
        }
        return this;
    }

    public MainLooperMonitor setInterruptionListener(InterruptionListener interruptionListener) {
        if (interruptionListener == null) {
            _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
        } else {
            _interruptionListener = interruptionListener;
        }
        return this;
    }

    public MainLooperMonitor setReportThreadNamePrefix(String namePrefix) {
        this._namePrefix = (namePrefix == null ? "" : namePrefix);
        return this;
    }

    /**
     * A null prefix is passed as-is to onAppNotResponding, unlike setReportThreadNamePrefix, which
     * maps null to an empty string.
     */
    public MainLooperMonitor setReportMainThreadOnly() {
        this._namePrefix = null;
        return this;
    }

    public void setiSStopMonitor(boolean isStopMonitor){
        _isStopMonitor = isStopMonitor;
    }
    
    @Override
    public void run() {
        setName("MainLooper_Monitor");
        // Evaluates the sampling flags once at start. With the default flags (sampling not closed,
        // not beta), checks stay suspended until the flags or _isStopMonitor are changed.
        samplingCal();
        while (!isInterrupted() && !MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor) {
            try {
                if (!_isStopMonitor) {
                    final long startTimeStamp = this._loopTimeStamp;
                    final long currentTimeStamp = System.currentTimeMillis();
                    // The absolute value keeps the elapsed time non-negative if the wall clock is
                    // set backwards.
                    final long diffTimeStamp = Math.abs(currentTimeStamp - startTimeStamp);
                    if ((this._loopTimeStamp > 0) && (diffTimeStamp >= this.intervalTime)) {
                        // Clearing the stamp makes each overlong dispatch report once; another
                        // report needs a new dispatch start.
                        this._loopTimeStamp = 0;
                        _mainLooperListener.onAppNotResponding(this._namePrefix);
                    }
                    
                    if(_applicationIdleMonitor != null){
                        boolean isIdle = _applicationIdleMonitor.isIdleStatus();
                        if(isIdle){
                            long isIdleTimeStamp = 0;
                            if(intervalTime < 5000L){
                                // When idle, a random target is drawn from [intervalTime, 5000] or
                                // [5000, intervalTime]. Sleeping the target minus half the
                                // interval here, plus the regular half sleep below, totals the
                                // target. For example, intervalTime 3000 and target 4000 gives
                                // 2500 + 1500.
                                isIdleTimeStamp = getRandomNumber((int)intervalTime, 5000);
                            }else{
                                isIdleTimeStamp = getRandomNumber(5000, (int)intervalTime);
                            }
                                
                            if(isIdleTimeStamp > intervalTime / 2L){
                                Thread.sleep(isIdleTimeStamp - intervalTime / 2L);
                            }
                        }                        
                    }
                }
                // Polling at half the threshold means an overlong dispatch is seen between one and
                // one and a half thresholds after it starts.
                Thread.sleep(this.intervalTime / 2L);
            } catch (InterruptedException e) {
                _interruptionListener.onInterrupted(e);
                break;
            }
        }
        Log.w(WatchConfig.TAG,"stuck is close");
    }

    final Printer printer = new Printer() {
        @Override
        public void println(String x) {
            // These prefixes match the Looper's standard log lines written before and after each
            // dispatched message.
            if (x.startsWith(">>>>> Dispatching to")) {
                _loopTimeStamp = System.currentTimeMillis();
            } else if (x.startsWith("<<<<< Finished to")) {
                _loopTimeStamp = 0;
            }
        }
    };
    
    public void samplingCal(){
        try {
            // _isStopMonitor ends up true only when sampling is not closed and the build is not
            // beta; setting either flag enables checking.
            if (!_isCloseSampling) {
                if (!_isBetaVersion) {
                    _isStopMonitor = true;
                } else {
                    _isStopMonitor = false;
                }
            } else {
                _isStopMonitor = false;
            }
        } catch (Exception e) {
            Log.e(WatchConfig.TAG, "sampling cal err", e);
        }
    }
    
    private int getRandomNumber(int min, int max){
        int randNum = 0;
        try{
            // The range is inclusive. For min 3000 and max 5000, Math.random() times 2001
            // truncates to 0..2000, giving 3000..5000.
            randNum =   (int)(Math.random()*(max - min + 1)) + min;
        }catch(Exception e){
            Log.e(WatchConfig.TAG, "get random number err", e);
        }
        return randNum;
    }  
 
}
