/*
 * Serves a script's utility requests: date pickers, image preview, opening links, picking and
 * uploading photos, and code scanning. Synchronous actions answer at once through the given
 * callback. Pickers and started activities store the callback in mCallback and answer later from
 * doDate or onActivityResult. Only one callback is kept, so a new asynchronous request replaces
 * the one waiting before it. The bridge's context must be an Activity, because activities are
 * started from it for a result.
 */
package com.ali.crm.base.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.crm.base.plugin.h5.SelectPhotoActivity;
import com.ali.crm.base.plugin.h5.datamodel.ImageAttachmentItem;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.weex.apibridge.UploadPhotoUtils;
import com.ali.crm.base.weex.apibridge.UtilBridge;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UtilPlugin extends UtilBridge implements WxPluginInterface {

    /**
     * Request codes that tell onActivityResult which started activity is answering.
     */
    public static final int GETPHOTO = 10001;
    public static final int GETPHOTOS = 10002;
    public static final int SCAN = 10003;

    /**
     * Callback of the latest date, upload or scan request, answered once its result arrives.
     */
    private JSCallback mCallback;

    public UtilPlugin(Context context) {
        super(context);
    }

    @Override
    public void doDate(String date) {
        if(StringUtil.isNotEmpty(date)) {
            Map<String, Object> resp = new HashMap<>();
            resp.put("status", "1");
            Map<String, Object> result = new HashMap<>();
            result.put("value", date);
            resp.put("message", result);
            mCallback.invoke(resp);
        }else{
            CrmWXModule.wxFailCallBack("cancel to get date", mCallback);
        }
    }

    @Override
    public void doAction(JSONObject optionsObj, JSCallback callBack) {
        String action = optionsObj.getString("action");
        if(action != null){
            JSONObject args = optionsObj.getJSONObject("args");
            if(args == null){
                CrmWXModule.wxFailCallBack("args can not be null!", callBack);
            }else{
                // Any action starting with date opens a picker seeded with args.value:
                // datetimepicker gets date and time, and any other such name, such as datepicker,
                // gets the date dialog.
                if(action.startsWith("date")){
                    mCallback = callBack;
                    if(action.equals("datetimepicker")){
                        showDateTimePickerDialog(args.getString("value"));
                    }else{
                        showDatePickerDialog(args.getString("value"));
                    }
                }else if(action.equals("previewImage")){
                    // Only the first entry of urls is previewed.
                    previewImage(args.getJSONArray("urls").getString(0));
                    CrmWXModule.wxSuccessCallBack("success!", callBack);
                }else if(action.equals("openLink")){
                    openLink(args, callBack);
                    CrmWXModule.wxSuccessCallBack("success!", callBack);
                }else if(action.equals("uploadImage")){
                    mCallback = callBack;
                    // With multiple set, up to max photos may be picked; otherwise a single photo
                    // is picked.
                    if(args != null && args.getBooleanValue("multiple")){
                        getPhotos(args.getIntValue("max"));
                    }else{
                        getPhoto();
                    }
                }else if(action.equals("scan")){
                    mCallback = callBack;
                    execScan();
                }else{
                    CrmWXModule.wxFailCallBack("no such action!", callBack);
                }
            }
        }else{
            CrmWXModule.wxFailCallBack("action can not be null!", callBack);
        }
    }

    private void openLink(JSONObject args, JSCallback callBack){
        // tel: and sms: links go whole to the inherited call and sendMsg; anything else is handed
        // to Router.
        String url = args.getString("url");
        if(StringUtil.isEmpty(url)){
            CrmWXModule.wxFailCallBack("url can not be empty!", callBack);
        }else {
            if(url.startsWith("tel:")){
                call(url);
            }else if(url.startsWith("sms:")){
                sendMsg(url);
            }else{
                Router.route(url);
            }
        }
    }

    private void execScan(){
        Intent intent = new Intent(mContext, CameraMaActivity.class);
        intent.putExtra("forResult", true);
        ((Activity) mContext).startActivityForResult(intent, SCAN);
    }

    public void getPhoto() {
        Intent intent = new Intent(mContext,SelectPhotoActivity.class);
        ((Activity) mContext).startActivityForResult(intent, GETPHOTO);
    }

    public void getPhotos(int number) {
        Intent intent = new Intent(mContext,SelectPhotoActivity.class);
        // The count is capped at 9: max 12 sends 9, max 3 sends 3, and a missing max arrives as 0
        // and is passed through.
        intent.putExtra("number", number>9? 9:number);
        ((Activity) mContext).startActivityForResult(intent, GETPHOTOS);
    }

    /**
     * Handles results of the screens started above by request code; results other than RESULT_OK
     * send nothing to mCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == SCAN){
                Map<String, Object> result = new HashMap<>();
                // The scanned text comes back in the MaResult extra and is answered as {text:
                // ...}.
                result.put("text", data.getStringExtra("MaResult"));
                CrmWXModule.wxSuccessCallBack(result, mCallback);
            }else {
                // Photo results become a list of local file paths: the single photo_path, or each
                // attachment's absolute path when several were picked.
                JSONArray localImages = new JSONArray();
                if (requestCode == GETPHOTO) {
                    String photoString = data.getStringExtra("photo_path");
                    localImages.put(photoString);
                } else if (requestCode == GETPHOTOS && resultCode == Activity.RESULT_OK) {
                    List<ImageAttachmentItem> items = data.getParcelableArrayListExtra("extra_attachment");
                    for (int i = 0; i < items.size(); i++) {
                        localImages.put(items.get(i).getFile().getAbsolutePath());
                    }
                }
                // Only the upload's success is handled: successUrls is converted from org.json to
                // a fastjson array through its string form before answering mCallback.
                UploadPhotoUtils mUploadPhotoUtils = new UploadPhotoUtils(mContext);
                mUploadPhotoUtils.setUploadPhotoListener(new UploadPhotoUtils.UploadPhotoListener() {
                    @Override
                    public void success(org.json.JSONObject jsonObject) {
                        CrmWXModule.wxSuccessCallBack(com.alibaba.fastjson.JSONArray.parseArray(jsonObject.optJSONArray("successUrls").toString()), mCallback);
                    }

                });
                mUploadPhotoUtils.uploadPhotos(localImages);
            }
        }
    }

}
