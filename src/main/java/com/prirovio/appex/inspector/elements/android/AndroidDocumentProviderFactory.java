package com.prirovio.appex.inspector.elements.android;

import android.app.Application;

import com.prirovio.appex.common.android.HandlerThreadBound;
import com.prirovio.appex.inspector.elements.DocumentProvider;
import com.prirovio.appex.inspector.elements.DocumentProviderFactory;

/**
 * Makes the document of the app's screens, on the main thread.
 */
public class AndroidDocumentProviderFactory extends HandlerThreadBound implements DocumentProviderFactory {
    private final Application mApplication;

    public AndroidDocumentProviderFactory(Application application) {
        mApplication = application;
    }

    @Override
    public DocumentProvider create() {
        return new AndroidDocumentProvider(mApplication);
    }
}
