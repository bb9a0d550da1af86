/*
 * Runs image loads and saves on new threads and reports through ImgTaskCallback, which is called
 * on the worker thread rather than the caller's.
 */
package com.ali.crm.base.plugin.h5;

import com.ali.crm.base.Global;

import java.io.File;

public class H5HttpImgTask {
	public static interface ImgTaskCallback{
		void onFinish(boolean isSuccess, String url, File file);
	}

	/**
	 * 获取h5 img 的缓存，非编码 密码使用当前用户id
	 * @param url 文件路径，可以是本地路径，也可以是http资源路径
	 * @param cacheFile 展示的缓存文件，将path解析过落到此file
	 */
	public static void loadImgCache(final String url,
			final File cacheFile, final ImgTaskCallback cb){
		// Any URL starting with http, including https, is downloaded as given; anything else is
		// treated as a local path and turned into a thumbnail.
		if(url.startsWith("http")){
			loadHttpImg(url, cacheFile, cb);
		}else{
			loadLocalImgCache(url, cacheFile, cb);
		}
	}

	public static void loadHttpImg(final String url, final File cacheFile, final ImgTaskCallback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = StorageUtils.getImgFromUrl(url, cacheFile);
				cb.onFinish(isSuccess, url, cacheFile);
			}
		}).start();
	}

	public static void loadLocalImgCache(final  String picPath,final File cacheFile,final ImgTaskCallback cb){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = CRMPhotoUtil.makeThumbFromLocalFile(picPath,cacheFile);
				cb.onFinish(isSuccess,picPath,cacheFile);
			}
		}).start();
	}

	/*
		将拍好的图片编码存储到picPath
		然后，再压缩生成预览缓存到cacheFile
		*/
	public static void saveCompressAndmakeLocalCache(final String srcPicPath, final String picPath, final File cacheFile, final ImgTaskCallback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isOK = StorageUtils.srcPath2desPath(
						srcPicPath, picPath ,1,
						CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()));
				// The thumbnail is made from the original source, not the encoded copy. It runs
				// even if encoding failed, and success requires both steps.
				boolean isSuccess = CRMPhotoUtil.makeThumbFromLocalFile(srcPicPath, cacheFile);
				cb.onFinish((isSuccess && isOK), srcPicPath, cacheFile);
			}
		}).start();
	}
}
