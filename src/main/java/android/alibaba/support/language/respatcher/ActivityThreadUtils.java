/*
 * Locates the process's android.app.ActivityThread through reflection and reads or replaces its
 * mInstrumentation field, so callers can swap in their own Instrumentation. The class and field
 * are resolved once in the static block, while the thread object is found lazily by
 * getActivityThread and cached for all later calls.
 */
package android.alibaba.support.language.respatcher;

import android.app.Instrumentation;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@Deprecated
public class ActivityThreadUtils {

	private static Class<?> sActivityThreadClass;
	private static Field s_mInstrumentationField;

	/**
	 * Cached after the first non-null lookup; later calls return it and ignore their context
	 * argument.
	 */
	private static Object sActivityThread;

	static {
		try {
			sActivityThreadClass = Class.forName("android.app.ActivityThread");
			s_mInstrumentationField = sActivityThreadClass.getDeclaredField("mInstrumentation");
			if (!s_mInstrumentationField.isAccessible()) {
				s_mInstrumentationField.setAccessible(true);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public static Object getActivityThread(Context context) {
		if (null != sActivityThread) {
			return sActivityThread;
		}

		try {
			// Any failure here, including a missing method, is rethrown, so the context fallback
			// below runs only when currentActivityThread returns null.
			Method m = sActivityThreadClass.getMethod("currentActivityThread");
			m.setAccessible(true);
			sActivityThread = m.invoke(null);
			if (null != sActivityThread) {
				return sActivityThread;
			}
		} catch (Throwable ignore) {
			throw new IllegalStateException(ignore);
		}

		if (null != context) {
			try {
				// Fall back to the activity thread held by the application's loaded APK
				final Context appli = context.getApplicationContext();
				Field mLoadedApk = appli.getClass().getField("mLoadedApk");
				mLoadedApk.setAccessible(true);
				Object apk = mLoadedApk.get(appli);
				Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
				mActivityThreadField.setAccessible(true);
				sActivityThread = mActivityThreadField.get(apk);
				return sActivityThread;
			} catch (Throwable ignore) {
				throw new IllegalStateException(ignore);
			}
		}

		// Reached only when the static lookup returned null and no context was given.
		return null;
	}

	public static void setInstrumentation(Context context, Instrumentation instrumentation) {
		try {
			// A null thread, or a field left null by the static block, ends in an exception that
			// is rethrown as IllegalStateException.
			s_mInstrumentationField.set(getActivityThread(context), instrumentation);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public static Instrumentation getInstrumentation(Context context) {
		try {
			return (Instrumentation) s_mInstrumentationField.get(getActivityThread(context));
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

}
