/*
 * Takes one photo with the system camera and returns it to the caller, with capture time, device
 * IMEI, coordinates and an address added depending on the type extra. onCreate opens the camera
 * after the first layout. onActivityResult records the path, then either finishes at once or shows
 * a progress dialog and waits for onLocationChanged. That method adds coordinates, and if the fix
 * carries no address, a reverse geocode query supplies one in onRegeocodeSearched. The launching
 * intent is reused as the result intent, so its own extras go back along with the new ones.
 */
package com.ali.crm.base.work.plugin.h5;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.StorageUtils;
import com.ali.crm.base.plugin.h5.datamodel.ImageAttachmentItem;
import com.ali.crm.base.plugin.locate.amap.BaseLocateActivity;
import com.ali.crm.base.util.AndroidUtils;
import com.ali.crm.base.util.DateUtil;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.File;
import java.util.ArrayList;

public class TakePhotoActivity extends BaseLocateActivity implements GeocodeSearch.OnGeocodeSearchListener {
    public static final String KEY_PHOTO_PATH = "photo_path";
    public static final int TAKE_PHOTO_AND_GET_ADDR = 0x3;
    public static final int TAKE_PHOTO_AND_GET_INFO = 0x4;
    public static final int TAKE_PHOTO_AND_GET_LOC = 0x2;
    /**
     * Request code for the camera; doPhoto ignores results with any other code.
     */
    public static final int TAKE_PHOTO_GET_ADDR = 10000004;
    public static final int TAKE_PHOTO_ONLY = 0x1;
    private static final String TAG = TakePhotoActivity.class.getSimpleName();
    private String addr;
    private GeocodeSearch geocoderSearch;
    /**
     * isGetPic turns true once the photo is back, and location errors or fixes before that are
     * ignored; isGetLoc lets only the first good fix after the photo build the result.
     */
    private boolean isGetLoc = false;
    private boolean isGetPic = false;
    private LatLonPoint mGeocodelatLonPoint;
    private ProgressDialog mProgressDialog;
    private Intent resultIntent;
    private RelativeLayout takePhotoViewContainer;
    private String picPath;
    /**
     * Value of the type extra: 1 returns the photo only, 4 adds time and IMEI without location, 2
     * adds coordinates with time and IMEI, and any other value also adds an address.
     */
    private int curType = 0x1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        resultIntent = getIntent();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        takePhotoViewContainer = (RelativeLayout) findViewById(R.id.takePhotoViewContainer);
        // A missing type defaults to 1, for which doLocateEnd is called straight away, since that
        // type uses no location.
        curType = resultIntent.getIntExtra("type", 1);
        if (curType == 1) {
            doLocateEnd();
        }
        // A screen re-created while the camera is open launched it already; the photo comes back
        // to picPath in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_PATH) != null) {
            picPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            return;
        }

        takePhotoViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first, so the camera opens once after the layout is
                // ready and not on every later layout pass.
                takePhotoViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                takePhoto();
            }
        });
    }

    private void takePhoto() {
        // mounted is the external storage state for usable media; otherwise a toast is shown and
        // the screen stays open without a photo.
        if (Environment.getExternalStorageState().equals("mounted")) {
            AndroidUtils.takePhoto(this, Uri.fromFile(getTempFile()), TAKE_PHOTO_GET_ADDR);
        } else {
            UIHelper.showToastAsCenter(this, R.string.sdcard_not_mount);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept only while the camera is open. Once the photo is back, a re-created screen takes a
        // new one.
        if (!isGetPic) {
            outState.putString(KEY_PHOTO_PATH, picPath);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen finishes with RESULT_CANCELED instead of going through
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private File getTempFile() {
        // Names the file by the current time in milliseconds and, as a side effect, stores its
        // path in picPath, which doPhoto later reads.
        String dirPath = StorageUtils.getAppCameraDir(this);
        File tempFile = new File(dirPath, "ali_crm_" + System.currentTimeMillis() + ".jpg");
        picPath = tempFile.getAbsolutePath();
        return tempFile;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity without being consumed by a view cancels the
        // capture.
        cancelFinish();
        return super.onTouchEvent(event);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK cancels.
        if (resultCode == RESULT_OK) {
            doPhoto(requestCode, data);
        } else {
            cancelFinish();
        }
    }

    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == TAKE_PHOTO_GET_ADDR) {
            if (picPath != null) {
                // The photo is returned both as photo_path and as a one-item extra_attachment
                // list, so a caller reading either key finds it.
                resultIntent.putExtra(KEY_PHOTO_PATH, picPath);
                ImageAttachmentItem record = new ImageAttachmentItem(picPath, "", 0L, "");
                ArrayList<ImageAttachmentItem> extra = new ArrayList<>();
                extra.add(record);
                resultIntent.putParcelableArrayListExtra("extra_attachment", extra);
                isGetPic = true;
                if (curType == 1) {
                    successFinish();
                } else if (curType == 4) {
                    putIntentData();
                    successFinish();
                } else {
                    // Types other than 1 and 4 keep the screen open under a non-cancelable dialog
                    // until onLocationChanged or onRegeocodeSearched finishes it.
                    mProgressDialog = UIHelper.showProDialogWithoutCancelable(this, null, getString(R.string.map_locating));
                }
            } else {
                UIHelper.showToastAsCenter(this, R.string.photo_file_error);
                cancelFinish();
            }
        }
    }

    private void successFinish() {
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void cancelFinish() {
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        // A failed fix cancels only once the photo is in; before that, the photo step continues
        // and a later fix can still succeed.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            if (isGetPic) {
                UIHelper.showToastAsCenter(this, getString(R.string.map_no_your_position));
                cancelFinish();
            }
        } else {
            // The point is refreshed on every good fix, but the result is built only from the
            // first one after the photo.
            mGeocodelatLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
            if (isGetPic && !isGetLoc) {
                isGetLoc = true;
                resultIntent.putExtra("lat", String.valueOf(mGeocodelatLonPoint.getLatitude()));
                resultIntent.putExtra("lon", String.valueOf(mGeocodelatLonPoint.getLongitude()));
                putIntentData();
                // Type 2 finishes here with lat, lon, time and IMEI; the other types go on to the
                // address.
                if (curType == 2) {
                    successFinish();
                    return;
                }
                addr = amapLocation.getAddress();
                // With no address on the fix, a reverse geocode around the point is started and
                // doLocateEnd is called; the progress dialog stays until onRegeocodeSearched.
                if (addr == null || addr.equals("")) {
                    RegeocodeQuery query = new RegeocodeQuery(mGeocodelatLonPoint, 5000.0f, "autonavi");
                    geocoderSearch.getFromLocationAsyn(query);
                    doLocateEnd();
                    return;
                }
                UIHelper.closeProgress(mProgressDialog);
                resultIntent.putExtra("addr", addr);
                successFinish();
            }
        }
    }

    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        UIHelper.closeProgress(mProgressDialog);
        // Any code other than 1000 cancels without a toast; a success with no POIs cancels with
        // one.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress().getPois() != null && result.getRegeocodeAddress().getPois().size() > 0) {

                // The address joins the first POI's province, city, area name and snippet with no
                // separators.
                addr = result.getRegeocodeAddress().getPois().get(0).getProvinceName() + result.getRegeocodeAddress().getPois().get(0).getCityName() + result.getRegeocodeAddress().getPois().get(0).getAdName() + result.getRegeocodeAddress().getPois().get(0).getSnippet();
                resultIntent.putExtra("addr", addr);
                successFinish();
                return;
            }
            UIHelper.showToastAsCenter(this, getString(R.string.poi_search_no_result));
            cancelFinish();
            return;
        }
        cancelFinish();
    }

    protected void onPause() {
        super.onPause();
        // Opening the camera pauses this screen, so doLocateStart runs as the camera comes up and
        // fixes can arrive while the photo is taken.
        doLocateStart();
    }

    private void putIntentData() {
        if (resultIntent == null) {
            resultIntent = getIntent();
        }
        // The time is stored as text in the pattern yyyy-MM-dd-HH-mm-ss, dash-separated
        // throughout.
        resultIntent.putExtra("time", DateUtil.getCurrentDateStr("yyyy-MM-dd-HH-mm-ss"));
        resultIntent.putExtra("imei", TelephoneInfoHelper.getIMEIOnly());
    }
}
