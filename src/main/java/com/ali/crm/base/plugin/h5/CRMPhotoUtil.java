/*
 * Loads, caches, decodes and thumbnails photos for the H5 plugin, handing the actual storage and
 * coding work to StorageUtils. Images may be web URLs, local paths or data URIs; cacheShowImg
 * resolves them on a worker thread and reports a file path to a Handler. Encoded files are read
 * with mode 2 and a key from getKeys, the fixed prefix plus the user identifier, so reading and
 * writing must use the same key. Several methods start their own threads and return results
 * through callbacks or messages, not return values.
 */
package com.ali.crm.base.plugin.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.ali.crm.base.Global;
import com.ali.crm.base.WorkAppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CRMPhotoUtil {
	/**
	 * Receives the photo JSON together with the decoded file path, or null when the photo is
	 * flagged deleted or decoding fails; it may be called on a worker thread.
	 */
	public interface DecodePhotoFileCallback {
		void onFileDecoded(JSONObject photoAttached, String filePath);
	}

	private static final String encodeString = "ali.crm.photo";
	private static final String PIC_IMG_EXTENSION = ".pic";

	/**
	 * The key is the prefix followed by the argument, so user id 42 gives "ali.crm.photo42";
	 * makeH5EndcodeAttachedTempFlie builds the same string inline.
	 */
	public static String getKeys(String key) {
		return encodeString + key;
	}

	/**
	 * Runs on a new thread. A web URL is downloaded once into the big cache dir under a name
	 * derived from picFileNameKey, and that file is reused if it already exists. An existing local
	 * file is used as is, and a data URI is decoded into a JPEG. When isShow is set and handler is
	 * non-null, sends what=100 with obj set to the absolute path and arg1 set to 1 on success, 0
	 * otherwise.
	 */
	public static void cacheShowImg(final String imgUrl,final String picFileNameKey,final String cacheKey,final boolean isShow,final Handler handler){
		new Thread(new Runnable(){
			@Override
			public void run() {
				File photoPathFile = new File(imgUrl);
				boolean isSuccess = false;
				if(StorageUtils.isWebUri(imgUrl)){
					//网络图片需要先下载到本地
					String bigCachePath = StorageUtils.getAppBigCacheDir(WorkAppContext.getApplication());
					String picFileName = StorageUtils.getPicFileName(picFileNameKey);
					File cacheFile = new File(bigCachePath,picFileName);
					//文件是否存在
					if (cacheFile.exists() && cacheFile.isFile()) {
						isSuccess = true;
					}else{
						//下载网络图片到本地
						final File tempFile = new File(bigCachePath, "data" 
								+ System.currentTimeMillis() + "_" + Thread.currentThread().getId() + ".temp");
						// The temp name combines the time and the thread id so concurrent
						// downloads don't share a file; it is converted into cacheFile with mode 1
						// and cacheKey, then deleted whether or not that worked.
						StorageUtils.getImgFromUrl(imgUrl, tempFile);
						isSuccess = StorageUtils.srcPath2desPath(tempFile.getAbsolutePath(), cacheFile.getAbsolutePath(), 1, cacheKey);
						tempFile.delete();
						//清理拍摄图片缓存
						StorageUtils.clearPreViewCacheFiles();
					}
					photoPathFile = cacheFile;
				}else{
					if(photoPathFile.exists() && photoPathFile.isFile()){
						isSuccess = true;
					}else if(imgUrl.startsWith("data:")){
						try {
							//处理base64
							//data:image/gif;base64,xxxxxx
							String base64 = imgUrl.substring("data:image/gif;base64,".length());
							byte[] bitmapArray; 
							bitmapArray = Base64.decode(base64, Base64.DEFAULT); 
							Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
						    // 获取系统时间
					        SimpleDateFormat formatter = new SimpleDateFormat("yyyMMdd_hhmmss");
					        Date curDate = new Date(System.currentTimeMillis());
					        String str = formatter.format(curDate);
					        String fileName = str + ".jpg";
					        String path = StorageUtils.getAppCacheDir(WorkAppContext.getApplication()) + "/" + fileName;
					        if(StorageUtils.bitmap2Path(bitmap,path,0,null,100)){
					        	photoPathFile = new File(path);
					        	isSuccess = true;
					        }
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}
				if(isShow && handler != null){
					Message msg =  handler.obtainMessage(100);
					msg.obj = photoPathFile.getAbsolutePath();
					msg.arg1 = isSuccess?1:0;
					handler.sendMessage(msg);
				}
				
			}			
		}).start();
	}
	
	
	/**
	 * Thumbnail variant that bounds the bitmap to 100 by 100.
	 */
	public static Bitmap getBitmapThumbFromLocalFile(String picPath) {
		return getBitmapFromLocalFile(picPath, 100);
	}
	
	/**
	 * Returns null for a null or empty path. Encoded paths use mode 2 with the user key, others
	 * use mode 0 with no key, and Mwidth bounds both width and height.
	 */
	public static Bitmap getBitmapFromLocalFile(String picPath, int Mwidth) {
        if (!TextUtils.isEmpty(picPath)) { 
            if (StorageUtils.isEncodePicUri(picPath)) {
                return StorageUtils.srcPath2Bitmap(picPath,2, true, getKeys(Global.getUserIdForIdentifier()), Mwidth, Mwidth);
            } else {
                return StorageUtils.srcPath2Bitmap(picPath,0, true, null, Mwidth, Mwidth);            
            }
        }
		return null;
	}

	/**
	 * Full-size load. An encoded file is first decoded into a timestamped temp file, read with
	 * BitmapFactory, and the temp is then deleted. Returns null for an empty path or a failed
	 * decode.
	 */
	public static Bitmap getBitmapFromLocalFile(String picPath) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(picPath)) { 
			if (StorageUtils.isEncodePicUri(picPath)) {
				String bigCachePath = StorageUtils.getAppBigCacheDir(WorkAppContext.getApplication());
				final File tempFile = new File(bigCachePath, "data" 
						+ System.currentTimeMillis() + ".temp");
				StorageUtils.srcPath2desPath(picPath, tempFile.getAbsolutePath(), 2, getKeys(Global.getUserIdForIdentifier()));
				bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
				tempFile.delete();
			} else {
				bitmap = BitmapFactory.decodeFile(picPath);
			}
		}
		return bitmap;
	}
	
	/**
	 * Writes a thumbnail of at most 100 by 100 at quality 80 into cachePath. Here the .pic
	 * extension, not isEncodePicUri, chooses between plain and keyed mode. Returns false for an
	 * empty path.
	 */
	public static boolean makeThumbFromLocalFile(String picPath, File cachePath) {
		boolean result = false;
		if (!TextUtils.isEmpty(picPath)) {
			if (!picPath.endsWith(PIC_IMG_EXTENSION)) {
				result = StorageUtils.srcPathCompress2desPath(picPath, cachePath.getAbsolutePath(), 0, null, 100, 100, 80);
			} else {
				result = StorageUtils.srcPathCompress2desPath(picPath, cachePath.getAbsolutePath(), 2, getKeys(Global.getUserIdForIdentifier()), 100, 100, 80);
			}
		}
		return result;
	}

	/**
	 * Compresses to at most 2000 by 2000 at quality 70 and writes in mode 1 with the user key.
	 */
	public static boolean saveCompressBitmap(String srcPicPath,String picPath){
		return StorageUtils.srcPathCompress2desPath(srcPicPath,picPath,1,
				CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()),2000,2000,70);
	}

	/**
	 * Decodes srcPicPath within 100px bounds, stores it at quality 80 in the cache file that
	 * StorageUtils maps imgUrl to, then clears the cache files.
	 */
	public static void makeThumb(String imgUrl, Context context, String srcPicPath) {
		File file = StorageUtils.getAppCacheFile(context, imgUrl);
		Bitmap photo = getBitmapFromLocalFile(srcPicPath, 100);
		StorageUtils.bitmap2Path(photo, file.getAbsolutePath(), 0, null, 80);
		StorageUtils.clearCacheFiles();
	}
	
	/**
	 * A photo flagged isDeleted=y, in any case, gets the callback at once on the caller's thread
	 * with a null path. Otherwise srcPath is decoded on a new thread into cacheDir/upload.jpg, the
	 * same file on every call.
	 */
	public static void makeH5EndcodeAttachedTempFlie(final JSONObject photoAttached,final Context context,final DecodePhotoFileCallback callback) {
		if ("y".equalsIgnoreCase(photoAttached.optString("isDeleted", "n"))) {
			callback.onFileDecoded(photoAttached, null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				//将解码后的文件放到应用私有缓存目录下，命名为upload.jpg
				File parentPath = context.getCacheDir();
				File file = new File(parentPath, "upload" + ".jpg");
				if (StorageUtils.srcPath2desPath(photoAttached.optString("srcPath"), file.getAbsolutePath(), 2, encodeString+Global.getUserIdForIdentifier())) {
					callback.onFileDecoded(photoAttached, file.getAbsolutePath());
				} else {
					callback.onFileDecoded(photoAttached, null);
				}
			}
		}).start();
	}

	/**
	 * Walks the app's internal files dir on a new thread.
	 */
	public static void getContextFile(final Context context){
		new Thread(new Runnable(){
			@Override
			public void run() {
				File path = context.getFilesDir();
				saveFile(path,context);
			}
		}).start();
	}
	/**
	 * Recursively descends directories and copies each file ending in .cr, in 1 KB chunks, to
	 * cacheDir/<package>/<name>. Because subdirectories flatten into one folder, same-named files
	 * overwrite each other. Other files are ignored, and errors are only printed.
	 */
	private static void saveFile(File path,Context context){
		if (path.isFile()){
			try{
				String filename = path.getName();
				if (filename.endsWith(".cr")){
					FileInputStream inputStream = new FileInputStream(path.getAbsolutePath());
					File sdPath = new File(context.getCacheDir(),context.getPackageName());
					//创建路径
					if (!sdPath.exists()){
						sdPath.mkdir();
					}
					File savetoMobile = new File(sdPath,filename);
					FileOutputStream outputStream = new FileOutputStream(savetoMobile);
					byte[] buffer = new byte[1024];
					int byteread;
					while ((byteread = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, byteread);
					}
					inputStream.close();
					outputStream.close();
					return;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}else if (path.isDirectory()){
			File[] files = path.listFiles();
			for (File file:files){
				saveFile(file,context);
			}
		}
	}


}
