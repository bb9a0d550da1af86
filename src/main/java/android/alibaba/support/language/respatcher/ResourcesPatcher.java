/*
 * Swaps the AssetManager of live Resources objects for one that also loads an external resource
 * file, and keeps doing so for activities created later. patchExistingResources patches each given
 * activity and rebuilds its theme, then patches every Resources still held in the platform's
 * active-resources map, and finally installs ResourcesInjectInstrumentation, which calls back into
 * patchExistingResources on each activity creation. An AssetManager that already lists the file
 * and reports up to date is kept as is, so repeated passes over the same Resources change nothing.
 */
package android.alibaba.support.language.respatcher;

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

/**
 * Patch Android resources, using {@link ResourcesInjectInstrumentation}.
 * 
 */
@Deprecated
public abstract class ResourcesPatcher {

	private static final String TAG = ResourcesPatcher.class.getSimpleName();

	public final void patchExistingResources(final Context context, final String externalResourceFile) {
		// An empty list skips the per-activity theme work; only the active Resources and the
		// instrumentation are patched.
		List<Activity> activities = new ArrayList<Activity>();
		patchExistingResources(context, externalResourceFile, activities);
	}

	public final void patchExistingResources(final Context context, final String externalResourceFile,
			Activity... activities) {
		patchExistingResources(context, externalResourceFile, Arrays.asList(activities));

	}

	public final void patchExistingResources(final Context context, final String externalResourceFile,
			Collection<Activity> activities) {
		// A null file leaves everything untouched, including the installed instrumentation.
		if (null == externalResourceFile) {
			return;
		}

		try {
			Field ma = Resources.Theme.class.getDeclaredField("mAssets");
			ma.setAccessible(true);
			if (null != activities) {
				for (Activity activity : activities) {
					final Resources resources = activity.getResources();
					patchResources(resources, externalResourceFile);

					final Resources.Theme theme = activity.getTheme();

					try {
						AssetManager newAssetManager = resources.getAssets();
						AssetManager oldAssetManager = (AssetManager) ma.get(theme);
						// The theme is rebuilt only when its asset manager differs from the one
						// patchResources just left on the Resources.
						if (newAssetManager != oldAssetManager) {
							ma.set(theme, newAssetManager);
							Field mt = ContextThemeWrapper.class.getDeclaredField("mTheme");
							mt.setAccessible(true);

							// Clearing the activity's cached theme lets initializeTheme build a
							// new one, and the theme's native handle is then replaced by one
							// created from the new AssetManager.
							mt.set(activity, null);

							Method mtm = ContextThemeWrapper.class.getDeclaredMethod("initializeTheme");
							mtm.setAccessible(true);
							mtm.invoke(activity);
							Method mCreateTheme = AssetManager.class.getDeclaredMethod("createTheme");
							mCreateTheme.setAccessible(true);
							Object internalTheme = mCreateTheme.invoke(newAssetManager);
							Field mTheme = Resources.Theme.class.getDeclaredField("mTheme");
							mTheme.setAccessible(true);
							mTheme.set(theme, internalTheme);
							
							Restarter.restartActivityOnUiThread(activity);
						}
					} catch (Throwable e) {
						// Failures are logged per activity, so the remaining activities and the
						// global pass below still run.
						Log.e(TAG, "Failed to update existing theme for activity " + activity, e);
					}
				}
			}
			Collection<WeakReference<Resources>> references;
			
			// From KitKat on, the live Resources are tracked by the ResourcesManager singleton in
			// an ArrayMap; before that, by the ActivityThread in a HashMap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				final Class<?> resourcesManagerClass = Class.forName("android.app.ResourcesManager");

				final Method mGetInstance = resourcesManagerClass.getDeclaredMethod("getInstance");
				mGetInstance.setAccessible(true);
				final Object resourcesManager = mGetInstance.invoke(null);

				final Field fMActiveResources = resourcesManagerClass.getDeclaredField("mActiveResources");
				fMActiveResources.setAccessible(true);
				final ArrayMap<?, WeakReference<Resources>> activeResources
						= (ArrayMap<?, WeakReference<Resources>>)
								fMActiveResources.get(resourcesManager);

				references = activeResources.values();
			} else {
				final Class<?> activityThread = Class.forName("android.app.ActivityThread");

				final Field fMActiveResources = activityThread.getDeclaredField("mActiveResources");
				fMActiveResources.setAccessible(true);

				final Object thread = ActivityThreadUtils.getActivityThread(context);
				final HashMap<?, WeakReference<Resources>> activeResources
						= (HashMap<?, WeakReference<Resources>>) fMActiveResources.get(thread);

				references = activeResources.values();
			}

			for (final WeakReference<Resources> reference : references) {
				final Resources resources = reference.get();
				// Cleared weak references are skipped. A Resources already patched above is found
				// again here, and patchResources keeps its assets if they list the file and report
				// up to date.
				if (null != resources) {
					patchResources(resources, externalResourceFile);
				}

			}

			// Installed last, so activities created from now on are patched in
			// callActivityOnCreate.
			patchInstrumentation(context, externalResourceFile);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	private void patchInstrumentation(Context context, String externalResourceFile) {

		final Instrumentation instrumentation = ActivityThreadUtils.getInstrumentation(context);
		// Reusing an installed wrapper keeps repeated calls from stacking one wrapper on another.
		if (instrumentation instanceof ResourcesInjectInstrumentation) {
			((ResourcesInjectInstrumentation) instrumentation).setExternalResourceFile(externalResourceFile);
		} else {
			ActivityThreadUtils.setInstrumentation(context,
					new ResourcesInjectInstrumentation(instrumentation, this, externalResourceFile));
		}
	}

	private void patchResources(final Resources resources, final String externalResourceFile) {

		final AssetManager newAssetManager = getPatchedAssetManager(resources.getAssets(), externalResourceFile);
		ResourcesUtils.setAssets(resources, newAssetManager);
	}

	private AssetManager getPatchedAssetManager(AssetManager assets, final String externalResourceFile) {
		ArrayList<String> cookieNames = new ArrayList<String>(Arrays.asList(AssetManagerUtils.getCookieNames(assets)));
		// Reuse needs both conditions; otherwise a new manager is built, and if the file was
		// already listed it is added a second time.
		if (cookieNames.contains(externalResourceFile)) {
			if (AssetManagerUtils.isUpToDate(assets)) {
				return assets;
			}
		}

		return getPatchedAssetManager(cookieNames, externalResourceFile);
	}

	/**
	 * Called both when resource file is known to be already inserted and when it isn't.
	 */
	protected AssetManager getPatchedAssetManager(ArrayList<String> assetPaths, final String externalResourceFile) {
		// Example: with loaded paths [base] and file ext, the list becomes [ext, base] on Lollipop
		// and later and [base, ext] before; the caller's list itself is changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			assetPaths.add(0, externalResourceFile);
		} else {
			assetPaths.add(externalResourceFile);
		}
		return AssetManagerUtils.createMerged(assetPaths.toArray(new String[assetPaths.size()]));
	}

}
