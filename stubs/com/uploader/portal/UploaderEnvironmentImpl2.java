// Stand-in for the file uploader SDK, which no registry serves: the upload environment that the app picks.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;

public class UploaderEnvironmentImpl2 implements IUploaderEnvironment {
    private volatile int mEnvironment;

    public UploaderEnvironmentImpl2(Context context) {
    }

    public void setEnvironment(int environment) {
        mEnvironment = environment;
    }

    @Override
    public int getEnvironment() {
        return mEnvironment;
    }
}
