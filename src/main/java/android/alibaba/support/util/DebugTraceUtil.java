/*
 * Debug-only profiling switches: method tracing with allocation counting, and StrictMode
 * detection. Each acts only when the SourcingBase runtime context reports a debug build.
 */
package android.alibaba.support.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Debug;
import android.os.StrictMode;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * 调试工具集
 */
public class DebugTraceUtil {

	private static boolean isDebugTraceEnnable(){
		// Below Gingerbread, or with no runtime context, every call in this class does nothing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext() ;
			if(runtimeContext != null && runtimeContext.isDebug()){
				return true ;
			}
		}
		return false ;
	}
	
	/**
	 * 方法跟踪
	 */
	public static void startTracing(String tag){
		if(isDebugTraceEnnable()){
			Debug.startAllocCounting();
			// The tag names the trace file, and stopTracing must be called to end the trace.
			Debug.startMethodTracing(tag);
		}
	}
	
	public static void stopTracing(){
		if(isDebugTraceEnnable()){
			Debug.stopAllocCounting();
			Debug.stopMethodTracing();
		}
	}

	@SuppressLint("NewApi")
	public static void startStrictModeDetect(boolean ennable){
		if(ennable && isDebugTraceEnnable()){
			// detectAll turns on every check for the calling thread's policy and the VM policy.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());  
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().build());
		}
	}
}
