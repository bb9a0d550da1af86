/*
 * Shows a dialog-style chooser that lets the user take a camera photo or pick from the gallery,
 * then returns the chosen image to the caller as the activity result. The launching intent is kept
 * as resultIntent and sent back as the result intent. Its "number" extra picks the flow: a
 * positive value sends the camera to TAKE_PHOTO_MULTI and the gallery to the multi-image explorer,
 * otherwise single-photo request codes are used. picPath is set before the camera starts and is
 * saved across recreation, because onActivityResult reads it when the camera returns.
 */
package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.datamodel.ImageAttachmentItem;
import com.ali.crm.base.plugin.h5.selectmultiphotos.ImageExplorerActivity;
import com.ali.crm.base.util.AndroidUtils;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.UIHelper;

import java.io.File;
import java.util.ArrayList;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Distinct request codes let onActivityResult tell which launch produced a result.
     */
    public static final int TAKE_PHOTO = 1000000000;
    public static final int SELECT_PIC = 1000000001;
    public static final int ACTION_PICK_FROM_IMAGES = 1000000002;
    public static final int TAKE_PHOTO_MULTI = 1000000003;
    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * Absolute path of the jpg that the camera writes to or a gallery pick is copied into; only
     * getTempFile sets it, and onCreate restores it.
     */
    private String picPath;
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.alipay_loan_select_photos);
        LanguageUtils.initLanguage(this);
        findViewById(R.id.dialog_layout).setOnClickListener(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Extras put on this intent later go back to the caller along with whatever it was
        // launched with.
        resultIntent = getIntent();
        if (savedInstanceState != null) {
            // The activity may be recreated while the camera is in front, and without this the
            // camera result would find picPath null.
            picPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, picPath);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the background layout cancels; the final else covers btn_cancel and any other
        // id.
        if (id == R.id.dialog_layout) {
            setResult(RESULT_CANCELED, resultIntent);
            finish();

        } else if (id == R.id.btn_take_photo) {
            takePhoto();

        } else if (id == R.id.btn_pick_photo) {
            pickPhoto();

        } else {
            setResult(RESULT_CANCELED, resultIntent);
            finish();

        }
        super.onClick(v);
    }

    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A missing "number" extra defaults to -1, so only an explicit positive count selects
            // the multi-photo flow.
            if (resultIntent.getIntExtra("number", -1) > 0) {
                // getTempFile runs before the camera launches, so picPath already names the target
                // file when the result comes back.
                AndroidUtils.takePhoto(this, Uri.fromFile(getTempFile()), TAKE_PHOTO_MULTI);
            } else {
                AndroidUtils.takePhoto(this, Uri.fromFile(getTempFile()), TAKE_PHOTO);
            }
        } else {
            // Nothing is launched here and the activity stays open.
            UIHelper.showToastAsCenter(this, R.string.sdcard_not_mount);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back cancels with the original intent and returns true, so the default key handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private File getTempFile() {
        String path = StorageUtils.getAppCameraDir(this);
        // The name embeds the current time in milliseconds, so successive calls give distinct
        // files.
        File tempFile = new File(path, "ali_crm_" + System.currentTimeMillis() + ".jpg");
        picPath = tempFile.getAbsolutePath();
        return tempFile;
    }

    private void pickPhoto() {
        if (resultIntent.getIntExtra("number", -1) > 0) {
            selectMultiPhotos(resultIntent.getIntExtra("number", -1));
        } else {
            AndroidUtils.selectPhoto(this, SELECT_PIC);
        }
    }

    private void selectMultiPhotos(int number) {
        // The size argument is 20 × 1024 × 1024 = 20,971,520 bytes.
        Intent intent = ImageExplorerActivity.getIntent(resultIntent, 0, number, 20L * 1024 * 1024);
        startActivityForResult(intent, ACTION_PICK_FROM_IMAGES);
    }

    // Any touch on the dialog background cancels the selection.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setResult(RESULT_CANCELED, resultIntent);
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the camera or the explorer, cancels the whole
        // chooser.
        if (resultCode == Activity.RESULT_OK) {
            doPhoto(requestCode, data);
        } else {
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }

    }

    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == TAKE_PHOTO_MULTI) {
            if (picPath != null) {
                // The single photo is wrapped in a one-element list under "extra_attachment", so
                // the caller gets the same shape as a multi-select result.
                ImageAttachmentItem item = new ImageAttachmentItem(picPath, "", 0L, "");
                ArrayList<ImageAttachmentItem> datas = new ArrayList<ImageAttachmentItem>();
                datas.add(item);
                resultIntent.putParcelableArrayListExtra("extra_attachment", datas);
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                UIHelper.showToastAsCenter(this, R.string.select_photo_error);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
        } else if (requestCode == ACTION_PICK_FROM_IMAGES) {
            if (data != null && data.getParcelableArrayListExtra("extra_attachment") != null
                    && data.getParcelableArrayListExtra("extra_attachment").size() > 0) {
                // The explorer's own intent is returned instead of resultIntent, so the caller
                // gets its extras, not the original launch extras.
                setResult(RESULT_OK, data);
                finish();
            } else {
                UIHelper.showToastAsCenter(this, R.string.select_photo_error);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }

        } else {
            if (requestCode == SELECT_PIC) {
                if (data == null) {
                    UIHelper.showToastAsCenter(this, R.string.select_photo_error);
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                    return;
                }
                Uri photoUri = data.getData();
                if (photoUri == null) {
                    UIHelper.showToastAsCenter(this, R.string.select_photo_error);
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                    return;
                }
                // If the Uri cannot be resolved to a path, nothing is copied and picPath keeps
                // whatever value it had before.
                String path = ImageUtils.getPath(this, photoUri);
                if (path != null) {
                    // Called only to point picPath at a fresh file, then the picked image is
                    // copied there.
                    getTempFile();
                    StorageUtils.copyFile(path, picPath);
                }
            }

            // Reached for TAKE_PHOTO and for SELECT_PIC; a null picPath here reports
            // photo_file_error instead of returning a path.
            if (picPath != null) {
                resultIntent.putExtra(KEY_PHOTO_PATH, picPath);
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                UIHelper.showToastAsCenter(this, R.string.photo_file_error);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }

        }
    }

    /**
     * Adds no "number" extra, so the single-photo flow runs, and the result reaches the caller's
     * onActivityResult under ACTION_ID.
     */
    public static void startSelectPhotoActivityForResult(Activity mActivity, final int ACTION_ID) {
        Intent mIntent = new Intent(mActivity, SelectPhotoActivity.class);
        mActivity.startActivityForResult(mIntent, ACTION_ID);
    }
}
