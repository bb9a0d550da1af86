/*
 * Checks once, on a background queue, whether the device has a gesture-boost manager with a static
 * instance, and if so registers lifecycle callbacks that clear that manager's context whenever it
 * points at a destroyed activity. Detection reads build.prop from the system root directory,
 * parses an API level from it, and then uses reflection to confirm that the GestureBoostManager
 * class and its static field exist. The result is cached in a static Boolean so later calls reuse
 * it. registerActivityListenerAsync is the entry point, and fixHuaWeiMemoryLeak and isLeaked can
 * also be called directly.
 */
package android.alibaba.support.hybird.fix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class WebViewContainerActivityLeakTool{
	
	private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
	
	/**
	 * Null means detection has not run yet; once set, it holds the cached result of isEMUILeak.
	 */
	static Boolean isHuaWeiLeak=null;
	private static boolean isHuaWeiLeak(Application application){

		if(isHuaWeiLeak==null){
			isHuaWeiLeak= isEMUILeak(application);
		}
			
		return isHuaWeiLeak;
	}

    // EMUI API level 11+ with a static GestureBoostManager instance holds on to destroyed activities
    private static boolean isEMUILeak(Application application) {
        // Stays null if build.prop is missing or unreadable, lacks the key, or holds a non-integer
        // value, and in every one of those cases the method returns false.
        Integer emuiApiLevel = null;
        Properties properties = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                properties.load(fis);
                // Closing and nulling the stream on success lets the finally block skip a second
                // close, while a failed load still gets closed there.
                fis.close();
                fis = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (properties.containsKey(KEY_EMUI_API_LEVEL)) {
            String value = properties.getProperty(KEY_EMUI_API_LEVEL);
            try {
                emuiApiLevel = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, a value of 11 or higher goes on to the reflection check, while 10 returns
        // false without touching reflection.
        if (emuiApiLevel != null && emuiApiLevel >= 11) {
            try {
                Class<?> managerClass = Class.forName("android.gestureboost.GestureBoostManager");
                // Only the field's presence is tested, and any exception, such as
                // ClassNotFoundException on other devices, falls through to false.
                managerClass.getDeclaredField("sGestureBoostManager");
                return true;
            } catch (Exception ignore) {
            }
        }
        return false;
	}

    public static void registerActivityListenerAsync(final Application application){
    	// The detection runs off the calling thread on the queue from Queues.obtainDatabaseQueue,
    	// and the listener is registered only when the result is non-null and true.
    	Async.on(new Job<Boolean>() {
			@Override
			public Boolean doJob() throws Exception {
				return isHuaWeiLeak(application);
			}
		}).success(new Success<Boolean>() {
			@Override
			public void result(Boolean aBoolean) {
				if(aBoolean!=null&&aBoolean){
					registerActivityListener(application);
				}
			}
		}).fire(Queues.obtainDatabaseQueue());
    }

	private static void registerActivityListener(Application application){
		// Only onActivityDestroyed does any work; the other callbacks are empty.
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
                fixHuaWeiMemoryLeak(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}
		});
	}
	
	
	public static void fixHuaWeiMemoryLeak(Activity activity){
        try {
            Class<?> clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field field = clazz.getDeclaredField("sGestureBoostManager");
            field.setAccessible(true);
            // The field is static, so Field.get ignores its object argument and returns the shared
            // manager instance.
            Object mGestureBoostManager = field.get(clazz);
            Field mContextField = clazz.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            Context mContext = (Context) mContextField.get(mGestureBoostManager);
            // The context is cleared only when it is the destroyed activity or wraps it, so a
            // manager holding some other context is left untouched.
            if (isLeaked(mContext,activity)) {
                mContextField.set(mGestureBoostManager, null);
            }
        } catch (Exception e) {
            // Any reflection failure is only printed, so the activity's destruction carries on as
            // normal.
            e.printStackTrace();
        }
    }


    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches the activity (true)
     * or a null or non-wrapper context (false); identity is tested first because an Activity is
     * itself a ContextWrapper. For example, a ContextThemeWrapper whose base is the activity
     * returns true on the second call.
     */
    public static boolean isLeaked(Context context,Activity activity){
    	boolean isLeak=false;
    	if(context!=null){
    		if(context==activity){
    			isLeak=true;
    		}else if(context instanceof ContextWrapper){
    			isLeak=isLeaked(((ContextWrapper)context).getBaseContext(), activity);
    		}
    	}
    	return isLeak;
    }
}
