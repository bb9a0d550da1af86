/*
 * Handles web-page utility requests: date pickers, image preview, opening links, picking and
 * uploading photos, and scanning. Requests that need a later answer store their callback in
 * mCallback. That callback is then answered by doDate or by onActivityResult, which the host must
 * forward with the request codes defined here. Only one pending callback is kept, so a second such
 * request replaces the first before it is answered. Starting activities casts the context to
 * Activity, so this plugin must be built with an Activity context.
 */
package com.ali.crm.base.weex.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.plugin.h5.SelectPhotoActivity;
import com.ali.crm.base.plugin.h5.datamodel.ImageAttachmentItem;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.weex.apibridge.UploadPhotoUtils;
import com.ali.crm.base.weex.apibridge.UtilBridge;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class H5UtilPlugin extends UtilBridge implements H5PluginInterface {

    public H5UtilPlugin(Context context) {
        super(context);
    }

    /**
     * Callback of the most recent date, uploadImage or scan request; it is read later by doDate
     * and onActivityResult.
     */
    private WVCallBackContext mCallback;

    /**
     * Called with the chosen date; an empty or null value is reported as a cancel failure.
     */
    @Override
    public void doDate(String date) {
        if (StringUtil.isNotEmpty(date)) {
            JSONObject resp = new JSONObject();
            resp.put("status", "1");
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("value", date);
            resp.put("message", result);
            mCallback.success(resp.toString());
        } else {
            CrmJsBridge.failCallBack("cancel to get date", mCallback);
        }

    }

    @Override
    public void doAction(JSONObject optionsObj, final WVCallBackContext callback) {
        String action = optionsObj.getString("action");
        if (action != null) {
            JSONObject args = optionsObj.getJSONObject("args");
            if (args == null) {
                CrmJsBridge.failCallBack("args can not be null!", callback);
                return;
            }
            // Any action beginning with "date" opens a picker: "datetimepicker" opens the
            // date-time picker, and every other one, such as "datepicker", opens the date-only
            // picker. The initial value comes from args "value".
            if (action.startsWith("date")) {
                mCallback = callback;
                if (action.equals("datetimepicker")) {
                    showDateTimePickerDialog(args.getString("value"));
                } else {
                    showDatePickerDialog(args.getString("value"));
                }
            } else if (action.equals("previewImage")) {
                // Only the first entry of args "urls" is previewed.
                previewImage(args.getJSONArray("urls").getString(0));
                CrmJsBridge.successCallBack("success!", callback);
            } else if (action.equals("openLink")) {
                openLink(args, callback);
                CrmJsBridge.successCallBack("success!", callback);
            } else if (action.equals("uploadImage")) {
                mCallback = callback;
                if (args != null && args.getBooleanValue("multiple")) {
                    // A missing "max" reads as 0; larger values are capped at 9 by getPhotos.
                    getPhotos(args.getIntValue("max"));
                } else {
                    getPhoto();
                }
            } else if (action.equals("scan")) {
                mCallback = callback;
                execScan();
            } else {
                CrmJsBridge.failCallBack("no such action!", callback);
            }
        } else {
            CrmJsBridge.failCallBack("action can not be null!", callback);
        }

    }

    /**
     * Chooses the handler by URL scheme: "tel:" places a call, "sms:" sends a message, and
     * anything else goes to Router.route.
     */
    private void openLink(JSONObject args, WVCallBackContext callBack) {
        String url = args.getString("url");
        if (StringUtil.isEmpty(url)) {
            CrmJsBridge.failCallBack("url can not be empty!", callBack);
        } else if (url.startsWith("tel:")) {
            call(url);
        } else if (url.startsWith("sms:")) {
            sendMsg(url);
        } else {
            Router.route(url);
        }
    }

    private void execScan() {
        Intent intent = new Intent(mContext, CameraMaActivity.class);
        // "forResult" asks the scan screen to return its text, which onActivityResult reads from
        // the "MaResult" extra.
        intent.putExtra("forResult", true);
        ((Activity) mContext).startActivityForResult(intent, SCAN);
    }

    /**
     * Request codes that onActivityResult matches on; the host's result routing must use the same
     * numbers.
     */
    public static final int GETPHOTO = 10001;

    public static final int GETPHOTOS = 10002;

    public static final int SCAN = 10003;

    public void getPhoto() {
        Intent intent = new Intent(mContext, SelectPhotoActivity.class);
        ((Activity) mContext).startActivityForResult(intent, GETPHOTO);
    }

    public void getPhotos(int number) {
        Intent intent = new Intent(mContext, SelectPhotoActivity.class);
        // The photo count is capped at 9, so a max of 12 becomes 9.
        intent.putExtra("number", number > 9 ? 9 : number);
        ((Activity) mContext).startActivityForResult(intent, GETPHOTOS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so the pending callback gets no answer when
        // the user cancels.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SCAN) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("text", data.getStringExtra("MaResult"));
                CrmJsBridge.successCallBack(result, mCallback);
            } else {
                // Local file paths are gathered here: one from "photo_path" for a single pick, or
                // the absolute path of each attachment for a multiple pick.
                JSONArray localImages = new JSONArray();
                if (requestCode == GETPHOTO) {
                    String photoString = data.getStringExtra("photo_path");
                    localImages.put(photoString);
                } else if (requestCode == GETPHOTOS
                        && resultCode == Activity.RESULT_OK) {
                    List<ImageAttachmentItem> items = data
                            .getParcelableArrayListExtra("extra_attachment");
                    for (int i = 0; i < items.size(); i++) {
                        localImages.put(items.get(i).getFile().getAbsolutePath());
                    }
                }
                UploadPhotoUtils mUploadPhotoUtils = new UploadPhotoUtils(
                        mContext);

                mUploadPhotoUtils
                        .setUploadPhotoListener(new UploadPhotoUtils.UploadPhotoListener() {
                            @Override
                            public void success(org.json.JSONObject jsonObject) {
                                // The uploader's "successUrls" org.json array is re-parsed into a
                                // fastjson array before it is returned to the page.
                                CrmJsBridge.successCallBack(com.alibaba.fastjson.JSONArray.parseArray(jsonObject.optJSONArray("successUrls").toString()), mCallback);
                            }
                        });
                mUploadPhotoUtils.uploadPhotos(localImages);
            }
        }
    }
}
