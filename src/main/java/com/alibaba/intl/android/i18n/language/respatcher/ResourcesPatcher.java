/*
 * Redirects an app's resources to an external resource package at run time through hidden
 * framework fields. patchExistingResources rebuilds the asset manager of each given activity, and
 * of every live Resources in the framework's registry, so that the package is loaded alongside the
 * existing paths. It then installs ResourcesInjectInstrumentation so that activities created later
 * are patched on creation. For a given activity whose asset manager changes, the theme is rebuilt
 * and a restart is requested. A null file does nothing, and failures outside the per-activity
 * theme handling are rethrown as IllegalStateException.
 */
package com.alibaba.intl.android.i18n.language.respatcher;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class ResourcesPatcher {
    private final static String TAG = ResourcesPatcher.class.getSimpleName();

    /**
     * Passes an empty activity list, so only the registry and the instrumentation are patched.
     */
    public final void patchExistingResources(Context context, String externalResourceFile) {

        List<Activity> activities = new ArrayList<Activity>();
        patchExistingResources(context, externalResourceFile, activities);
    }

    public final void patchExistingResources(Context context, String externalResourceFile, Activity... activities) {
        patchExistingResources(context, externalResourceFile, Arrays.asList(activities));
    }

    public final void patchExistingResources(Context context, String externalResourceFile, Collection<Activity> activities) {
        if (null == externalResourceFile) {
            return;
        }

        try {
            Field mAssets = Resources.Theme.class.getDeclaredField("mAssets");
            mAssets.setAccessible(true);
           
            if (null != activities) {
                for (Activity activity : activities) {
 
                    Resources newResources = activity.getResources();
                    patchResources(newResources, externalResourceFile);

                        Resources.Theme theme = activity.getTheme();
    
    
                        // Theme errors are logged for each activity and do not stop the loop,
                        // unlike errors elsewhere in this method.
                        try {
                            AssetManager newAssetManager = (AssetManager) newResources.getAssets();
    
                            // rebuild the activity theme on top of the patched asset manager
                            if (newAssetManager != mAssets.get(theme)) {
                                // The theme is pointed at the new manager,
                                // ContextThemeWrapper.mTheme is cleared and initializeTheme
                                // rebuilds it. A native theme created from the new manager is
                                // stored in Theme.mTheme, and the activity is then handed to
                                // Restarter.
                                mAssets.set(theme, newAssetManager);
                                Field field = ContextThemeWrapper.class.getDeclaredField("mTheme");
                                field.setAccessible(true);
                                field.set(activity, null);
                                Method m = ContextThemeWrapper.class.getDeclaredMethod("initializeTheme");
                                m.setAccessible(true);
                                m.invoke(activity);
                                Method m2 = AssetManager.class.getDeclaredMethod("createTheme");
                                m2.setAccessible(true);
                                Object internalTheme = m2.invoke(newAssetManager);
                                Field mTheme = Resources.Theme.class.getDeclaredField("mTheme");
                                mTheme.setAccessible(true);
                                mTheme.set(theme, internalTheme);
                                Restarter.restartActivityOnUiThread(activity);
                            }
                        } catch (Throwable ignore) {
                           Log.e(TAG, "Failed to update existing theme for activity " + activity, ignore);
                        }
    
                }
            }

            Collection<WeakReference<Resources>> references = null;

            // API 19 and later keep live Resources in ResourcesManager.mActiveResources as an
            // ArrayMap. Older versions keep them in ActivityThread.mActiveResources as a HashMap,
            // read from the thread found by ActivityThreadUtils.
            if (Build.VERSION.SDK_INT >= 19) {
                Class<?> resourcesManagerClazz = Class.forName("android.app.ResourcesManager");
                Method mGetInstance = resourcesManagerClazz.getDeclaredMethod("getInstance");
                mGetInstance.setAccessible(true);
                Object resourcesManager = mGetInstance.invoke(null);
                Field mActiveResourcesField = resourcesManagerClazz.getDeclaredField("mActiveResources");
                mActiveResourcesField.setAccessible(true);
                ArrayMap<?, WeakReference<Resources>> activeResources19 = (ArrayMap<?, WeakReference<Resources>>) mActiveResourcesField.get(resourcesManager);
                references = activeResources19.values();
            }else {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Field mActiveResourcesField = activityThread.getDeclaredField("mActiveResources");
                mActiveResourcesField.setAccessible(true);
                Object object = ActivityThreadUtils.getActivityThread(context);

                HashMap<?, WeakReference<Resources>> activeResources = (HashMap<?,WeakReference<Resources>>)mActiveResourcesField.get(object);
                references = activeResources.values();
            }
            
            
        	// References already cleared by the garbage collector are skipped.
        	for (final WeakReference<Resources> wr : references) {
        		final Resources resources = wr.get();
        		if (resources != null) {
        			patchResources(resources, externalResourceFile);
        		}
        	}

            patchInstrumentation(context, externalResourceFile);
           
            

        } catch (Throwable ignore) {
            throw new IllegalStateException(ignore);
        }


    }

    /**
     * If the wrapper is already installed, only its file is updated, so repeated patches never
     * wrap one wrapper inside another.
     */
    private void patchInstrumentation(Context context, String externalResourceFile) {
        Instrumentation instrumentation = ActivityThreadUtils.getInstrumentation(context);
        if (instrumentation instanceof ResourcesInjectInstrumentation) {
            ResourcesInjectInstrumentation resourcesInjectInstrumentation = (ResourcesInjectInstrumentation) instrumentation;
            resourcesInjectInstrumentation.setExternalResourceFile(externalResourceFile);
        } else {
            instrumentation = new ResourcesInjectInstrumentation(instrumentation, this, externalResourceFile);
            ActivityThreadUtils.setInstrumentation(context, instrumentation);
        }        

    }

    /**
     * ResourcesUtils.setAssets installs the manager chosen below, which is the same manager when
     * no rebuild is needed.
     */
    private void patchResources(Resources resources, String externalResourceFile) {
        AssetManager newAssetManager = getPatchedAssetManager(resources.getAssets(), externalResourceFile);
        ResourcesUtils.setAssets(resources, newAssetManager);
    }

    /**
     * A rebuild happens when the file is not among the loaded paths, or when the manager reports
     * it is not up to date; otherwise the manager is kept. The names are copied into a new list so
     * the insertion below cannot touch the array.
     */
    private AssetManager getPatchedAssetManager(AssetManager assetManager, String externalResourceFile) {
        ArrayList<String> cookieNameList = new ArrayList<String>(Arrays.asList(AssetManagerUtils.getCookieNames(assetManager)));

        return (!cookieNameList.contains(externalResourceFile)||!AssetManagerUtils.isUpToDate(assetManager)) ? getPatchedAssetManager(cookieNameList, externalResourceFile) : assetManager;
    }

    /**
     * Subclasses may override this to order the paths differently. With loaded paths [A, B] and
     * file F, API 21+ merges [F, A, B] and older versions merge [A, B, F].
     */
    protected AssetManager getPatchedAssetManager(ArrayList<String> cookieNameList, String externalResourceFile) {
        // on API 21+ the external file goes first, otherwise it is appended
        if (Build.VERSION.SDK_INT >= 21) {
            cookieNameList.add(0, externalResourceFile);
        } else {
            cookieNameList.add(externalResourceFile);
        }

        return AssetManagerUtils.createMerged(cookieNameList.toArray(new String[cookieNameList.size()]));

    }
}
