/*
 * Keeps the app's folder on external storage (storage root plus package name) and the files in it.
 * It creates and recursively deletes subdirectories, sometimes on a background thread, and names
 * cache files by the MD5 of a key. Files are copied through encode/decode. encode writes a random
 * salt the length of the key, then AES/CTR output under a SHA-256 key built from the key and that
 * salt. decode also accepts data whose prefix equals the key and copies the rest unchanged. Image
 * helpers build on that copy path, and properties helpers keep a ".bak" copy that is restored when
 * reading or writing fails.
 */
package com.ali.crm.base.plugin.h5;

import android.alibaba.support.util.ImageTools;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.constants.AppConstants;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.http.AuthImageDownloader;
import com.ali.crm.common.platform.util.MD5Helper;
import com.ali.crm.common.platform.util.StringUtil;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no state beyond constants; every member is static and works on paths rebuilt on each call.
 */
public class StorageUtils {
	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	/**
	 * 默认配置文件名
	 */
	private static final String DEFAULT_PROPS_NAME = "loan_info.properties";
	
	/* 后缀名的点号 */
	private static final String PROPS_EXTENSION = ".props";
	/**
	 * Name of the empty marker file that getAppPhotoDir places in each directory it returns;
	 * Android's media scanner skips folders holding such a file, so cached pictures stay out of
	 * galleries.
	 */
	private static final String FILE_NOMEDIA = ".nomedia";
	/**
	 * Suffix given to MD5-derived cache names in getAppCacheFileName.
	 */
	private static final String CACHE_IMG_EXTENSION = ".jpg";
	/**
	 * Suffix for encoded pictures; getPicFileName appends it and isEncodePicUri tests for it,
	 * while getEncodeFileName and getEncodePhotoName use the same text as a literal.
	 */
	private static final String PIC_IMG_EXTENSION = ".pic";
	/**
	 * 大缓存文件目录名
	 */
	private static final String BIG_Cache_DIR_NAME="preViewCache";
	/**
	 * 分享缓存文件目录名
	 */
	private static final String SHARE_CACHE_DIR_NAME = "shareCache";
	
	/**
	 * 普通缓存文件目录名
	 */
	private static final String CACAHE_DIR_NAME="cache";
	
	/**
	 * 照相机目录名
	 */
	private static final String CAMERA_DIR_NAME="camera";
	
	/**
	 * 删除一个文件夹下面的所有文件
	 * 
	 * @param file
	 *            文件或文件夹
	 */
	public static void deleteDir(final File file) {
		// Deletes depth-first because File.delete fails on a non-empty directory; return values
		// are not checked, so a file that cannot be removed is skipped silently, and any exception
		// is printed and swallowed.
		try {
			// 如果文件存在
			if (file != null && file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					final File[] files = file.listFiles();
					// listFiles returns null when the directory cannot be read, in which case only
					// the final delete is attempted.
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							final File targetFile = files[i];
							if (targetFile != null) {
								deleteDir(targetFile);
							}
						}
					}
					// Runs only after the children are processed; if any child survived, this
					// delete returns false and the directory stays.
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除一个文件
	 * 
	 * @param path
	 *            文件绝对路径
	 */
	public static void deleteFile(final String path) {
		try {
			// Only regular files are removed; a directory path is left alone, and a null path
			// throws inside the try and is only printed.
			final File file = new File(path);
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除一个包名下面特定名称的目录
	 * 
	 * @param ctx
	 *            context用得到包名和SD卡路径
	 */
	public static void deleteDirByName(final Context ctx,final String dirName) {
		// The root is <external storage>/<package>; if it does not exist nothing is deleted and no
		// directory is created.
		final File path = new File(Environment.getExternalStorageDirectory(),ctx.getPackageName());
		if (path.exists()) {
			// Deletion runs on a new thread, so the method returns before the directory is gone
			// and callers cannot count on it having been removed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(path, dirName);
					if (file.exists()) {
						deleteDir(file);
					}
				}
			}).start();
		}
	}
	
	/**
	 * 删除名为camera的目录,同级目录下的其他目录保留
	 * 
	 * @param ctx
	 *            context用得到包名和SD卡路径
	 */
	public static void deleteCameraDir(final Context ctx) {
		deleteDirByName(ctx, CAMERA_DIR_NAME);
	}
	
	/**
	 * 删除名为cache的目录,同级目录下的其他目录保留
	 * 
	 * @param ctx
	 *            context用得到包名和SD卡路径
	 */
	public static void deleteCacheDir(final Context ctx) {
		deleteDirByName(ctx,CACAHE_DIR_NAME);
	}
	
	/**
	 * 删除一个包名下面globalID的目录
	 * 
	 * @param globalID
	 * @param ctx
	 *            context用得到包名和SD卡路径
	 */
	public static void deleteGlobalIdDir(String globalID, Context ctx) {
		// Unlike deleteDirByName, this creates the package root when it is missing and deletes
		// synchronously.
		File path = new File(Environment.getExternalStorageDirectory(),ctx.getPackageName());
		if (!path.exists()) {
			path.mkdir();
		}
		File file = new File(path, globalID);
		if (file.exists()) {
			deleteDir(file);
		}
	}
	
	/**
	 * 删除一个包名下面namespace&globalID的目录
	 * 
	 * @param globalID
	 * @param ctx
	 *            context用得到包名和SD卡路径
	 */
	public static void deleteNameSpaceGlobalIdDir(final String namespace, String globalID, final Context ctx) {
		// getNameSpaceGlobalIdDir creates the directory if absent, so a missing directory is first
		// created and then removed.
		final String path = getNameSpaceGlobalIdDir(namespace,globalID,ctx);
		File file = new File(path);
		deleteDir(file);
	}
	
	/**
	 * 获取namespace&globalID的目录, 如不存在，则自动创建目录(包括上层目录)
	 * 
	 * @param globalID
	 * @param ctx
	 *            context用得到包名和SD卡路径
	 */
	public static String getNameSpaceGlobalIdDir(final String namespace, String globalID, final Context ctx) {

		// mkdir creates one level only and its result is ignored, so the returned path may not
		// exist if creation failed.
		File path = new File(Environment.getExternalStorageDirectory(),ctx.getPackageName());

		if (!path.exists()) {
			path.mkdir();
		}

		File nsPath = path;

		// A blank namespace puts globalID straight under the package root: namespace "" and
		// globalID "42" give <sd>/<pkg>/42, while namespace "ns" gives <sd>/<pkg>/ns/42.
		if (StringUtil.isNotBlank(namespace)) {
			nsPath = new File(path, namespace);
			if (!nsPath.exists()) {
				nsPath.mkdir();
			}
		}

		// namespace&globalID的目录
		File globalIDPath = new File(nsPath, globalID);
		if (!globalIDPath.exists()) {
			globalIDPath.mkdir();
		}
		return globalIDPath.getAbsolutePath();
	}
	
	/**
	 * 根据照片名称来组装SD卡路径
	 * @param namespace
	 * @param globalId
	 * @param ctx
	 * @param photoName
	 * @return
	 */
	public static String getEncodePhotoPath(final String namespace, String globalId, Context ctx, String photoName) {
		// Builds the path and creates its directories as a side effect, but not the file:
		// photoName "a1" gives <sd>/<pkg>/ns/42/a1.pic.
		String nsPath = getNameSpaceGlobalIdDir(namespace, globalId, ctx);
		String photoPath = nsPath + File.separator
				+ getEncodeFileName(photoName);
		return photoPath;
	}
	/**
	 * 根据图片路径获得图片名称
	 * @param photoPath
	 * @return
	 */
	public static String getEncodePhotoName(String photoPath) {
		// With no separator lastIndexOf returns -1, so the whole string is kept as the name.
		int pos = photoPath.lastIndexOf(File.separator);
		String photoName = photoPath.substring(pos + 1);
		// String.replace removes every ".pic" in the name, not just the suffix; "/x/a1.pic" yields
		// "a1".
		return photoName.replace(".pic", "");
	}
	/**
	 * 根据图片名称获得文件命名
	 * @param photoName
	 * @return
	 */
	public static String getEncodeFileName(String photoName) {
		return photoName + ".pic";
	}
	
	/**
	 * 得到应用缓存目录(位于sdcard中)
	 * 
	 * @param ctx
	 *            context用得到包名
	 * @return 应用的缓存目录
	 */
	public static String getAppCacheDir(Context ctx) {
		return getAppPhotoDir(ctx,CACAHE_DIR_NAME);
	}
	
	/**
	 * 得到应用大缓存目录<br>
	 * @param ctx
	 *            context用得到包名
	 * @return 应用的大缓存目录
	 */
	public static String getAppBigCacheDir(Context ctx) {
		return getAppPhotoDir(ctx,BIG_Cache_DIR_NAME);
	}
	
	/**
	 * 得到应用分享缓存目录<br>
	 * @param ctx
	 *            context用得到包名
	 * @return 应用分享的缓存目录
	 */
	public static String getAppShareCacheDir(Context ctx) {
		return getAppPhotoDir(ctx,SHARE_CACHE_DIR_NAME);
	}
	
	/**
	 * 得到camera目录<br>
	 * @param ctx
	 *            context用得到包名
	 * @return camera目录
	 */
	public static String getAppCameraDir(Context ctx) {
		return getAppPhotoDir(ctx,CAMERA_DIR_NAME);
	}
	
	/**
	 * 获取sd卡根目录下/包名/dirName的目录，如不存在自动创建目录
	 * 
	 * @param ctx
	 *            context用以获取包名
	 * @return 根目录下/包名/dirName的目录，由于图片查看器扫描功能原因，默认增加一个不显示图片的文件
	 */
	public static String getAppPhotoDir(Context ctx,String dirName) {
		// Same package-root layout as getFileDir, plus the .nomedia marker file; a failure to
		// create that marker is ignored.
		File path = new File(Environment.getExternalStorageDirectory(),
				ctx.getPackageName());
		if (!path.exists()) {
			path.mkdir();
		}
		File cachePath = new File(path, dirName);
		if (!cachePath.exists()) {
			cachePath.mkdir();
		}
		File noPageView = new File(cachePath, FILE_NOMEDIA);
		if (!noPageView.exists()) {
			try {
				noPageView.createNewFile();
			} catch (Exception e) {
			}
		}
		return cachePath.getAbsolutePath();
	}
	

	/**
	 * 获取sd卡根目录下/包名/dir的目录，如不存在自动创建目录
	 * 
	 * @param ctx
	 *            context用以获取包名
	 * @return /包名/dir 的绝对路径
	 */
	public static String getFileDir(Context ctx,String dir) {
		// Creates each level with a single mkdir, so dir must name one level or its parent must
		// already exist.
		File path = new File(Environment.getExternalStorageDirectory(),
				ctx.getPackageName());
		if (!path.exists()) {
			path.mkdir();
		}
		File cachePath = new File(path, dir);
		if (!cachePath.exists()) {
			cachePath.mkdir();
		}
		return cachePath.getAbsolutePath();
	}
	
	/**
	 * 通过缓存的key得到缓存文件的文件,得到的文件测试有可能不存在，调用相关功能前请先判断该文件是否存在
	 * 
	 * @param ctx
	 *            用于获取应用包名
	 * @param cacheKey
	 *            将要缓存的内容的唯一标识，您的key需要保证它能与其他key唯一标识同样的缓存内容
	 * @return 在应用文件系统缓存里的文件
	 */
	public static File getAppCacheFile(Context ctx, String cacheKey) {
		// Calling getAppCacheDir creates the cache directory and its .nomedia marker, but the
		// returned file itself is not created.
		if (cacheKey == null) {
			throw new RuntimeException("Null cacheKey passed in");
		}
		String cachepath = StorageUtils.getAppCacheDir(ctx);
		return new File(cachepath, getAppCacheFileName(cacheKey));
	}

	/**
	 * 通过缓存的key得到缓存文件的文件名
	 * 
	 * @param cacheKey
	 *            将要缓存的内容的唯一标识，您的key需要保证它能与其他key唯一标识同样的缓存内容
	 * @return 在应用文件系统缓存里的图片文件名
	 */
	public static String getAppCacheFileName(String cacheKey) {
		if (cacheKey == null) {
			throw new RuntimeException("Null cacheKey passed in");
		}
		// Equal keys always map to the same name, so the same content is found again across calls.
		return MD5Helper.md5(cacheKey) + CACHE_IMG_EXTENSION;
	}
	
	/**
	 * 复制srcPath到destPath
	 * 
	 * @param srcPath
	 *            源路径
	 * @param desPath
	 *            目标路径
	 * @param action
	 *            0：正常 。
	 *            1：加密
	 *            2：解密
	 * @param key
	 * 			  密钥
	 * @return true:成功 false:失败
	 */
	public static boolean srcPath2desPath(String srcPath, String desPath, int action, String key) {
		// Returns false on a blank path, a null key for actions 1 and 2, or any I/O or cipher
		// failure; exceptions are printed, not thrown.
		boolean success = false;
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(desPath)) {
			return success;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(srcPath);
			// The whole source is loaded into memory before any transform.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			switch (action) {
			// The output is key.length bytes longer than the input: a 100-byte file with an 8-byte
			// key becomes 108 bytes, salt first and then the ciphertext.
			case 1:	// encode
				byte[] _keyBytes1 = key.getBytes();
				byte[] _sBytes1 = new byte[buffer.length + _keyBytes1.length];
				encode(buffer, _sBytes1, _keyBytes1);
				os = new FileOutputStream(desPath); 
				os.write(_sBytes1);
				os.flush();
				os.close();
				success = true;
				break;
			// The output is key.length bytes shorter; a source shorter than the key makes the
			// array size negative, which is caught and reported as false.
			case 2:	// decode
				byte[] _keyBytes2 = key.getBytes();
				byte[] _sBytes2 = new byte[buffer.length - _keyBytes2.length];
				decode(buffer,_sBytes2,_keyBytes2);
				os = new FileOutputStream(desPath); 
				os.write(_sBytes2);
				os.flush();
				os.close();
				success = true;
				break;
			// Any action other than 1 or 2 is a plain copy. With a zero-length key, decode copies
			// the source bytes unchanged.
			default:
				byte[] _keyBytes0 = new byte[0];
				byte[] _sBytes0 = new byte[buffer.length];
				decode(buffer,_sBytes0,_keyBytes0);
				os = new FileOutputStream(desPath); 
				os.write(_sBytes0);
				os.flush();
				os.close();
				success = true;
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return success;
	}
	
	/**
	 * 压缩复制srcPath到destPath
	 * 
	 * @param srcPath
	 *            源路径
	 * @param desPath
	 *            目标路径
	 * @param action
	 * 		        0：只压缩 。
	 * 			         1： 压缩加密。
	 * 			         2： 压缩解密 。
	 * @param secretKey
	 *            密钥 
	 * @param maxWidth
	 *            最大宽度
	 * @param maxHeight
	 *            最大高度
	 * @param quality
	 *            压缩比例(0~100)
	 * @return true:成功 false:失败
	 */
	public static boolean srcPathCompress2desPath(String srcPath, String desPath, int action, String secretKey, int maxWidth, int maxHeight, int quality) {
		// Only actions 0, 1 and 2 do anything; any other value returns false without reading or
		// writing a file.
		boolean success = false;
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(desPath)) {
			return success;
		}
		switch (action) {
		case 0:
			// The source is read as a plain image, downsampled and rotated; the encoding for
			// action 1 happens only when writing.
			bitmap = srcPath2Bitmap(srcPath, 0, true, null, maxWidth, maxHeight);
			success = bitmap2Path(bitmap, desPath, 0, null, quality);
			break;
		case 1:
			bitmap = srcPath2Bitmap(srcPath, 0, true, null, maxWidth, maxHeight);
			success = bitmap2Path(bitmap, desPath, 1, secretKey, quality);
			break;
		case 2:
			// An encoded source is decoded and downsampled, then written back as a plain JPEG.
			bitmap = srcPath2Bitmap(srcPath, 2, true, secretKey, maxWidth, maxHeight);
			success = bitmap2Path(bitmap, desPath, 0, null, quality);
			break;
		default:
			break;
		}
		return success;
	}
	
	/**
	 * 将图片文件转换成bitmap
	 * @param srcPath	源图片路径
	 * @param action	0：正常
	 * 					2：解密
	 * @param isCompress	true：压缩 false：不压缩
	 * @param key		密钥
	 * @param maxWidth	最大宽度
	 * @param maxHeight	最大高度
	 * @return	Bitmap
	 */
	public static Bitmap srcPath2Bitmap(String srcPath,
			int action, boolean isCompress, String key, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(srcPath)) {
			return bitmap;
		}
		// This shortcut skips the byte-level path, so no size limit and no rotation are applied.
		if (action == 0 && !isCompress) { //正常图片文件且不需要压缩 ， 可以直接用bitmapfactory来解析
			bitmap = BitmapFactory.decodeFile(srcPath);
			return bitmap;
		} 
		InputStream is = null;
		try {
			is = new FileInputStream(srcPath);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			// The plain bytes pass through decode with a zero-length key, which copies them, then
			// are sampled and rotated by any non-zero degree ImageTools reports for the source
			// path.
			if (action == 0 && isCompress) { // 正常图片文件且需要压缩
				byte[] _keyBytes0 = new byte[0];
				byte[] _sBytes0 = new byte[buffer.length];
				decode(buffer, _sBytes0, _keyBytes0);
				bitmap = getBitmapByMaxSize(_sBytes0, maxWidth, maxHeight);
				int degree = ImageTools.readPictureDegree(srcPath);
				if (degree != 0) {
					bitmap = ImageTools.rotaingImageView(degree, bitmap);
				}
			} else if (action == 2 && !isCompress) { // 解密图片文件 、不需要压缩
				byte[] _keyBytes1 = key.getBytes();
				byte[] _sBytes1 = new byte[buffer.length - _keyBytes1.length];
				decode(buffer, _sBytes1, _keyBytes1);
				bitmap = BitmapFactory.decodeByteArray(_sBytes1, 0,_sBytes1.length);
			} else if (action == 2 && isCompress) { // 解密图片文件 、 需要压缩
				byte[] _keyBytes2 = key.getBytes();
				byte[] _sBytes2 = new byte[buffer.length - _keyBytes2.length];
				decode(buffer, _sBytes2, _keyBytes2);
				// Any other pairing of action and isCompress (for example action 1) leaves bitmap
				// null.
				bitmap = getBitmapByMaxSize(_sBytes2, maxWidth, maxHeight);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * 
	 * @param bitmap	Bitmap
	 * @param desPath	destination path
	 * @param action	0:正常图片  1：加密
	 * @param key		密钥
	 * @param quality	压缩质量 (0-100)
	 * @return	true：成功 ；false：失败
	 */
	public static boolean bitmap2Path(Bitmap bitmap, String desPath, int action, String key, int quality) {
		// A null bitmap or destination returns false before any file is opened.
		boolean success = false;
		if (bitmap == null || desPath == null) {
			return success;
		}
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;
		try {
			// The destination is created or truncated before action is checked, so an unknown
			// action leaves an empty file and returns false.
			fos = new FileOutputStream(desPath);
			switch (action) {
			case 0: // 正常图片文件
				// Success here is whatever Bitmap.compress reports for writing straight to the
				// file.
				success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				break;
			case 1:// 加密
				// 先转换成字节流
				baos = new ByteArrayOutputStream();
				// The JPEG is built in memory first because encode needs the whole byte array to
				// prefix the salt.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				byte[]  _objBytes1 = baos.toByteArray();
				byte[]  _keyBytes1 = key.getBytes();
				// Sized to hold the salt prefix (key length) plus ciphertext, which CTR keeps the
				// same length as the plaintext.
				byte[] _fileData = new byte[_objBytes1.length + _keyBytes1.length];
				encode(_objBytes1, _fileData, _keyBytes1);
				fos.write(_fileData);
				success = true;
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return success;
	}
	
	/**
	 * 根据视图最大尺寸转换bitmap
	 * 
	 * @param data 图片byte数组
	 * @param maxWidth 视图最大宽度
	 * @param maxHeight 视图最大高度
	 * @return bitmap视图缩放后的bitmap数据
	 **/	
	public static Bitmap getBitmapByMaxSize(byte[] data, int maxWidth,
			int maxHeight) {
		// Decodes twice: getOptionsByMaxSize reads only the bounds, then this call decodes pixels
		// at the chosen sample size.
		return BitmapFactory.decodeByteArray(data, 0, data.length,getOptionsByMaxSize(data, maxWidth, maxHeight));
	}
	
	/**
	 * 生成计算视图大小后的的options。
	 * 当图片宽高小于指定宽高时 只压缩图片品质 ，不作缩小
	 * 
	 * @param data 图片byte[]
	 * @param maxWidth 视图最大宽度
	 * @param maxHeight 视图最大高度
	 * @return decodeOptions
	 * **/
	public static BitmapFactory.Options getOptionsByMaxSize(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
		// allocating pixels.
		decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		// A zero or negative limit on either side means full resolution (sample size 1).
		if (maxWidth > 0 && maxHeight > 0) {
			decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, maxWidth, maxHeight);
		}else {
			decodeOptions.inSampleSize = 1;
		}
		// Must be reset, or the caller's decode would again return only bounds and no bitmap.
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		return decodeOptions;
	}
	
	/**
	 * 加密：前key.length字节为随机盐，其后为由密钥和盐得出的AES/CTR密文
	 * 
	 * @param in
	 * @param out
	 * @param key
	 */
	public static void encode(byte[] in, byte[] out, byte[] key) throws GeneralSecurityException {
		// out must hold in.length + key.length bytes; the salt has the key's length, and a fresh
		// salt per call makes encoding the same input twice give different bytes.
		byte[] salt = new byte[key.length];
		new SecureRandom().nextBytes(salt);
		System.arraycopy(salt, 0, out, 0, key.length);
		// Ciphertext is written after the salt, at offset key.length.
		cipher(key, salt).doFinal(in, 0, in.length, out, key.length);
	}
	
	/**
	 * 解密
	 * 
	 * @param in
	 * @param out
	 * @param key
	 */
	public static void decode(byte[] in, byte[] out, byte[] key) throws GeneralSecurityException {
		// Reads the first key.length bytes as the salt; out.length decides how many bytes follow,
		// and callers set it to in.length - key.length.
		byte[] salt = Arrays.copyOf(in, key.length);
		if (Arrays.equals(salt, key)) { // 旧文件：前缀即密钥，其后为原文
			System.arraycopy(in, key.length, out, 0, out.length);
		} else {
			// The cipher is built in ENCRYPT_MODE even here because CTR decryption applies the
			// same keystream XOR as encryption.
			cipher(key, salt).doFinal(in, key.length, out.length, out, 0);
		}
	}
	
	/**
	 * The AES key is SHA-256(key bytes followed by salt), 32 bytes; the IV is the same for every
	 * call, so the keystream differs between files only through the salt.
	 */
	private static Cipher cipher(byte[] key, byte[] salt) throws GeneralSecurityException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(key);
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest.digest(salt), "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}

	/**
	 * Calculate an inSampleSize for use in a {@link BitmapFactory.Options}
	 * object, using the same value for the requested width and height.
	 * 
	 * @param options
	 *            An options object with out* params already populated (run
	 *            through a decode* method with inJustDecodeBounds==true
	 * @param reqWidth
	 *            The requested width and height of the resulting bitmap
	 * @return The value to be used for inSampleSize
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth) {
		// Uses one bound for both width and height.
		return calculateInSampleSize(options, reqWidth, reqWidth);
	}

	/**
	 * Calculate an inSampleSize for use in a {@link BitmapFactory.Options}
	 * object when decoding bitmaps using the decode* methods from
	 * {@link BitmapFactory}. This implementation returns the smallest
	 * power of 2 for which the decoded bitmap's width and height do not
	 * exceed the requested width and height.
	 * 
	 * @param options
	 *            An options object with out* params already populated (run
	 *            through a decode* method with inJustDecodeBounds==true
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return The value to be used for inSampleSize
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Doubles until both sides fit using integer division: a 4000x3000 image with a 1000x1000
		// limit tries 1 and 2 (widths 4000, 2000) and stops at 4 (1000x750).
		int inSampleSize = 1;

		while ((width / inSampleSize) > reqWidth
				|| (height / inSampleSize) > reqHeight) {
			inSampleSize *= 2;
		}

		return inSampleSize;
	}
	
	/**
	 * propName "user" resolves to "user.props"; a blank name uses the default file name without
	 * adding the suffix.
	 */
	public static SaveResult getProperties(String filePath, String propName) {
		String realName = DEFAULT_PROPS_NAME;
		if (StringUtil.isNotBlank(propName)) {
			realName = propName + PROPS_EXTENSION;
		}
		SaveResult result = new SaveResult();
		if (!existSDcard()) {
			result.errMsg = WorkAppContext.getApplication().getString(R.string.storage_cannot_read_sdcard);
			return result;
		}
		FileInputStream avInfo = null;
		try {
			File propFile = new File(filePath, realName);
			// A missing file is created empty, so the first read succeeds with an empty
			// Properties.
			if (!propFile.exists()) {
				propFile.createNewFile();
				if (!propFile.exists()) {
					result.errMsg = WorkAppContext.getApplication().getString(R.string.storage_create_fail);
					return result;
				}
			}
			avInfo = new FileInputStream(propFile);
			Properties properties = new Properties();
			properties.load(avInfo);
			result.prop = properties;
			result.success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On a failed read the ".bak" copy is copied back over the file before the error is
			// reported; prop stays null.
			reBackupPropertiesFile(filePath, realName);
			result.errMsg = WorkAppContext.getApplication().getString(R.string.storage_cannot_find_file);
		} catch (IOException e) {
			reBackupPropertiesFile(filePath, realName);
			e.printStackTrace();
			result.errMsg = WorkAppContext.getApplication().getString(R.string.storage_read_file_fail);
		} finally {
			if (avInfo != null) {
				try {
					avInfo.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the same name resolution as getProperties, so a save and a later load with the same
	 * propName hit the same file.
	 */
	public static SaveResult saveProperties(String filePath, String propName, Context context, Properties property) {
		String realName = DEFAULT_PROPS_NAME;
		if (StringUtil.isNotBlank(propName)) {
			realName = propName + PROPS_EXTENSION;
		}
		FileOutputStream avInfo = null;
		SaveResult result = new SaveResult();
		if (!existSDcard()) {
			result.errMsg = WorkAppContext.getApplication().getString(R.string.storage_cannot_read_sdcard);
			return result;
		}
		try {
			// The current file is copied to ".bak" before it is overwritten; on a first save there
			// is nothing to copy and the false result is ignored.
			backupPropertiesFile(filePath, realName);
			avInfo = new FileOutputStream(new File(filePath, realName));
			property.store(avInfo, "crm local storage");
			result.success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Restores the pre-save copy so a failed store does not leave a half-written file in
			// place.
			reBackupPropertiesFile(filePath, realName);
			result.errMsg = WorkAppContext.getApplication().getString(R.string.storage_cannot_find_file);
		} catch (IOException e) {
			reBackupPropertiesFile(filePath, realName);
			e.printStackTrace();
			result.errMsg = WorkAppContext.getApplication().getString(R.string.storage_save_photo_fail);
		} finally {
			if (avInfo != null) {
				try {
					avInfo.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public static void clearCacheFiles() {
	}
	
	public static void clearPreViewCacheFiles() {
	}
	
	public static void clearShareCacheFiles() {
	}
	
	/**
	 * Same MD5 naming as getAppCacheFileName but with the ".pic" suffix, so isEncodePicUri
	 * recognizes the result.
	 */
	public static String getPicFileName(String cacheKey) {
		if (cacheKey == null) {
			throw new RuntimeException("Null key passed in");
		}
		return MD5Helper.md5(cacheKey) + PIC_IMG_EXTENSION;
	}
	
	public static boolean copyFile(String filePath, String srcFileName, String desFileName) {
		// Source and destination are in the same directory, joined with the platform separator.
		return StorageUtils.copyFile(filePath + File.separator + srcFileName,
				filePath + File.separator + desFileName);
	}

	public static boolean copyFile(String srcFilePath, String desFilePath) {
		// Action 0 is a plain byte copy, so backups are stored unencoded.
		return StorageUtils.srcPath2desPath(srcFilePath, desFilePath, 0,null);
	}
	
	public static boolean backupPropertiesFile(String filePath,
			String propName) {
		// "x.props" is copied to "x.props.bak" in the same directory.
		return StorageUtils.copyFile(filePath, propName, propName + ".bak");
	}
	
	public static boolean reBackupPropertiesFile(String filePath, String propName) {
		// Reverses backupPropertiesFile; if no ".bak" exists the copy fails and returns false.
		return StorageUtils.copyFile(filePath, propName + ".bak", propName);
	}
	
	public static boolean existSDcard() {
		// True only for the fully mounted state; a read-only mount reports a different state and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * 获取图片
	 * @param webUri web类型的uri，如url，oss_id
	 * @param imgFile 目标图片文件
	 * @return
	 */
	public static boolean getImgFromUrl(String webUri, File imgFile) {
		boolean isSuccess = false;
		InputStream instream = null;
		OutputStream os = null;
		try {
			// An existing regular file counts as success without any download.
			if (!imgFile.exists() || !imgFile.isFile()) {
				String urlStr = AppConstants.getIntlFileServerURL(webUri);
				AuthImageDownloader authDownloader = new AuthImageDownloader(WorkAppContext.getApplication(),5000,30000);
				instream = authDownloader.getStream(urlStr, null);
				if (instream != null) {
					os = new FileOutputStream(imgFile);
					byte buffer[] = new byte[1024];
					int byteread = 0;
					while ((byteread = instream.read(buffer)) != -1) {
						os.write(buffer, 0, byteread);
					}
					os.flush();
					StorageUtils.clearCacheFiles();
				} else {
					// The finally block still runs on this return and closes the null stream
					// silently.
					return false;
				}
			}
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			// Closing quietly means a failure while closing cannot change the result.
			IoUtils.closeSilently(instream);
			IoUtils.closeSilently(os);
		}
		return isSuccess;
	}
	
	/**
	 * 是否是web类型的uri
	 * @param uri
	 * @return
	 */
	public static boolean isWebUri(String uri) {
		return StringUtil.isNotBlank(uri) && (uri.startsWith(HTTP) || uri.startsWith(HTTPS));
	}
	
	/**
	 * 是否是以.pic结尾的加密图片
	 * @param uri
	 * @return
	 */
	public static boolean isEncodePicUri(String uri) {
		// The suffix check is case-sensitive and looks only at the end of the text.
		return StringUtil.isNotBlank(uri) && uri.endsWith(PIC_IMG_EXTENSION);
	}
	
	public static void showPhotoDialog(Context mContext, String imgUrl, String cacheKey){
		// The image address and cache key are passed to the preview screen as intent extras.
		Intent intent = new Intent(mContext, PhotoPreViewerActivity.class);
		intent.putExtra("imgUrl", imgUrl);
		intent.putExtra("cacheKey", cacheKey);
		mContext.startActivity(intent);
	}
	
	public static String getCookie(){
		String domain;
		// The app config's dev flag picks the cookie domain.
		if(AppConfigFactory.getAppConfig().isDev()){
			domain = "dev-cookie-domain.example";
		}else{
			domain = "cookie-domain.example";
		}
		// CookieManager returns null when it holds no cookie for the domain.
		return CookieManager.getInstance().getCookie(domain);
	}
	/**
	 * properties 操作结果详情
	 */
	public static class SaveResult {
		
		/**
		 * Stays false until the operation finishes; errMsg is set only on failure and prop only by
		 * a successful getProperties.
		 */
		public boolean success = false;
		/**
		 * 错误消息
		 */
		public String errMsg = "";
		
		public Properties prop = null;
	}
}
