package com.ali.crm.base.plugin.h5;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.crm.base.plugin.util.Router;

import java.io.File;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackImageUtils {
	/**
	 * Message code used only between the worker callback and mHandler.
	 */
	private final int SAVE_PHOTO_HANDLER_OK = 100000; //返回值 标志
	Context mContext;

	public FeedbackImageUtils(Context context){
		mContext = context;
	}

	private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case SAVE_PHOTO_HANDLER_OK:
					String namespace = "feedbackv2SnapshotFileUrl";
					String formId = "feedbackv2SnapshotFileUrl";
					String key = "feedbackv2SnapshotFileUrl";
					// The stored value is JSON text holding srcPath, the encoded file path, and
					// showUri, the preview's display URI.
					String value = msg.getData().getString("resultJson");
					String path = StorageUtils.getNameSpaceGlobalIdDir(namespace,formId,mContext);
					StorageUtils.SaveResult result = StorageUtils.getProperties(path,namespace);
					Properties properties = result.prop;
					properties.setProperty(key, value);
					StorageUtils.saveProperties(path,namespace,mContext,properties);
					//通知模块返回
					Router.route("widget://submitFeedback");
					break;
			}
			return true;
		}
	});

	public void saveImage(String fileUrl){
		final String srcPicPath = fileUrl;
		String photoType = "feedbackv2";
		String namespace = "feedbackv2";
		String formId = "fd0001";
		// The current millisecond time in the name gives each save its own encoded file and cache
		// file.
		final String photoName = photoType + "_" + System.currentTimeMillis();
		final String picPath = StorageUtils.getEncodePhotoPath(namespace,formId,mContext,photoName);
		final File cacheFile = StorageUtils.getAppCacheFile(mContext, StorageUtils.getEncodeFileName(photoName));
		H5HttpImgTask.saveCompressAndmakeLocalCache(srcPicPath, picPath, cacheFile, new H5HttpImgTask.ImgTaskCallback() {
			@Override
			public void onFinish(boolean isSuccess, String url, File file) {
				// On failure nothing is sent, so the properties and route are left untouched.
				if (!isSuccess) {
					return;
				}
				String newUri;
				newUri = ImgLocalSrcGetter.get(cacheFile);

				//将保存结果通过主线程Handler发送出去
				final JSONObject resultJson = new JSONObject();
				try {
					resultJson.put("srcPath", picPath);
					resultJson.put("showUri", newUri);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = mHandler.obtainMessage(SAVE_PHOTO_HANDLER_OK);
				Bundle bundle = new Bundle();
				bundle.putString("resultJson",resultJson.toString());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}
}
