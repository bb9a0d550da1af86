/*
 * Wraps an existing Instrumentation so that each activity created through either
 * callActivityOnCreate overload is passed to ResourcesPatcher with the current external resource
 * file before the call is delegated to the wrapped instance. ResourcesPatcher installs it and
 * later updates the file through setExternalResourceFile.
 */
package android.alibaba.support.language.respatcher;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

@Deprecated
public class ResourcesInjectInstrumentation extends InstrumentationWrapper {

	private final ResourcesPatcher resourcesPatcher;

	private String externalResourceFile;

	public ResourcesInjectInstrumentation(Instrumentation base, ResourcesPatcher resourcesPatcher, String externalResourceFile) {
		super(base);
		this.resourcesPatcher = resourcesPatcher;
		this.externalResourceFile = externalResourceFile;
	}

	@Override
	public void callActivityOnCreate(Activity activity, Bundle icicle) {
		// Patching before delegating means the activity's onCreate already sees the patched
		// resources; a null file makes the patch a no-op.
		resourcesPatcher.patchExistingResources(activity, externalResourceFile, activity);
		super.callActivityOnCreate(activity, icicle);
	}

	@Override
	public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
		resourcesPatcher.patchExistingResources(activity, externalResourceFile, activity);
		super.callActivityOnCreate(activity, icicle, persistentState);
	}


	public void setExternalResourceFile(String externalResourceFile) {
		// TextUtils.equals treats two nulls as equal, so a null file can be compared and set
		// without extra checks.
		if (!TextUtils.equals(this.externalResourceFile, externalResourceFile)) {
			this.externalResourceFile = externalResourceFile;
		}
	}

	@SuppressWarnings("unused")
	public String getExternalResourceFile() {
		return externalResourceFile;
	}

}
