/*
 * Wraps the app's Instrumentation so that each activity is patched with the current external
 * resource file just before its onCreate runs. ResourcesPatcher installs it and updates its file
 * on later patches.
 */
package com.alibaba.intl.android.i18n.language.respatcher;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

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
    	// The patch runs before super so that the activity's onCreate already sees the patched
    	// resources and theme. A null file makes the patch a no-op.
    	resourcesPatcher.patchExistingResources(activity, externalResourceFile, activity);        
        super.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
    	resourcesPatcher.patchExistingResources(activity, externalResourceFile, activity);
        super.callActivityOnCreate(activity, icicle, persistentState);
    }

    public void setExternalResourceFile(String externalResourceFile) {
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(this.externalResourceFile, externalResourceFile)) {
            this.externalResourceFile = externalResourceFile;
        }
    }

    public String getExternalResourceFile() {
        return externalResourceFile;
    }

}
