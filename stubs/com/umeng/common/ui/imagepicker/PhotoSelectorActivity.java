// Stand-in for the community UI library, which no registry serves: the photo picker. The device's
// gallery is not there on this host, so it picks nothing and answers RESULT_CANCELED.
package com.umeng.common.ui.imagepicker;

import android.app.Activity;
import android.os.Bundle;

public class PhotoSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
