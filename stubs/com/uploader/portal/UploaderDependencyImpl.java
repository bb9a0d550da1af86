// Stand-in for the file uploader SDK, which no registry serves: the app's dependency with its environment.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderDependency;
import com.uploader.export.IUploaderEnvironment;

public class UploaderDependencyImpl implements IUploaderDependency {
    private final IUploaderEnvironment mEnvironment;

    public UploaderDependencyImpl(Context context, IUploaderEnvironment environment) {
        mEnvironment = environment;
    }

    @Override
    public IUploaderEnvironment getEnvironment() {
        return mEnvironment;
    }
}
