/*
 * Logs a feedback submission together with the device info serialized by fastjson. When the user
 * drew on the screenshot, the composite bitmap is saved as a JPEG in a temp file named with the
 * current time, and that file's path is logged instead. If no temp file can be obtained, the
 * logged path is null.
 */
package com.obravex.feedback.wrapper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obravex.baseutil.utils.FileUtils;
import com.obravex.baseutil.utils.ImageUtils;
import com.obravex.feedback.FeedbackManager;
import com.obravex.feedback.FeedbackUIController;

import java.io.File;

public class DemoFeedbackUIController extends FeedbackUIController {
    public static final String TAG = "FeedbackUIController";

    @Override
    public void commitFeedback(Activity activity, boolean hasDraw, Bitmap commitBitmap, String screenShotFilePath) {
        String path = screenShotFilePath;
        // Without drawing, the untouched screenshot file already holds the picture, so no new file
        // is written.
        if (hasDraw) {
            final File tempFile = FileUtils.getTempMediaFile("feedback_" + System.currentTimeMillis() + ".jpg");
            if (tempFile != null) {
                ImageUtils.save(commitBitmap, tempFile, Bitmap.CompressFormat.JPEG, true);
                path = tempFile.toString();
            } else {
                path = null;
            }
        }
        Log.d(TAG, "commit pic " + hasDraw + "  " + commitBitmap + "  " + path + "    " + JSON.toJSONString(FeedbackManager.getInstance().getDeviceInfo()));
    }

}
