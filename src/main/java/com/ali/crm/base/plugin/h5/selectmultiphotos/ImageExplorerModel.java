/*
 * Serves a photo picker's media data. It queries the MediaStore for image folders and for the
 * images in one folder, loads thumbnails on one background thread into a memory-bounded LRU cache,
 * and runs compression jobs on a second single-thread executor. One shared instance comes from a
 * lazy holder: the first strong reference builds the context, handler, pools, cache and compress
 * helper, each further one is counted, and release frees them when the count returns to zero. Each
 * view's pending load is recorded so a newer load cancels it, and results reach views through a
 * Handler bound to the looper of the thread that made the first reference.
 */
package com.ali.crm.base.plugin.h5.selectmultiphotos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.CRMPhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageExplorerModel {
	public static final String MIME_TYPE_JPEG = "image/jpeg";
	public static final String MIME_TYPE_PNG = "image/png";
	public static final String MIME_TYPE_GIF = "image/gif";
	
	private static final String THUMB_PREFIX = "thumb_";
	
	/**
	 * Order and length match the three "?" placeholders in both selections; getImagesByFolderId
	 * appends the folder id after them.
	 */
	private static final String[] ACCEPTABLE_IMAGE_TYPES = new String[] {
		MIME_TYPE_JPEG,
		MIME_TYPE_PNG,
		MIME_TYPE_GIF
	};

	Context mContext;
	/**
	 * Counts outstanding strong references; changed only under the instance lock in alloc and
	 * release.
	 */
	private int mRefs = 0;

	private LruCache<String, Bitmap> mBitmapCache;
	private ExecutorService mImageThreadPool;
	private ExecutorService mCompressThreadPool;
	private Handler mHandler;
	/**
	 * Latest pending task per view, so a rebind can cancel it; an entry is removed when its result
	 * runs on the handler.
	 */
	private Map<ImageView, LoadImageTask> mTaskMap;

	ImageCompressHelper mCompressHelper;
	
	private ImageExplorerModel() {
	}
	
	/**
	 * Each call must be paired with one release(). Only the call that finds the count at zero uses
	 * the given context, and it keeps only its application context.
	 */
	public static ImageExplorerModel getStrongInstance(Context context) {
		ImageExplorerModel model = Holder.sInstance;
		model.alloc(context);
		return model;
	}

	/**
	 * Returns the shared instance without counting a reference, so its pools, cache and handler
	 * are null unless a strong reference is held.
	 */
	public static ImageExplorerModel getWeakInstance() {
		return Holder.sInstance;
	}

	private void alloc(Context context) {
		synchronized (this) {
			if (mRefs == 0) {
				mContext = context.getApplicationContext();
				mHandler = new Handler();
				mImageThreadPool = Executors.newSingleThreadExecutor();
				mCompressThreadPool = Executors.newSingleThreadExecutor();

				initCache();
				mTaskMap = new HashMap<ImageView, LoadImageTask>();
				mCompressHelper = new ImageCompressHelper();
				mCompressHelper.init(mContext);
			}
			mRefs++;
		}
	}

	/**
	 * Calls made when the count is already zero are ignored; the fields nulled here are rebuilt by
	 * the next alloc.
	 */
	public synchronized void release() {
		if (mRefs > 0) {
			mRefs--;
			if (mRefs == 0) {
				// last reference released: free all resources
				mImageThreadPool.shutdownNow();
				mImageThreadPool = null;
				mCompressThreadPool.shutdownNow();
				mCompressThreadPool = null;
				mCompressHelper.clear();
				mTaskMap.clear();
				mBitmapCache.evictAll();
				mBitmapCache = null;
				mHandler = null;

			}
		}

	}

	private void initCache() {
		// Heap limit in KB, with one sixteenth as cache capacity: a 256 MB heap gives 262144 / 16
		// = 16384 KB, and sizeOf also reports KB so the units match.
		long maxSize = Runtime.getRuntime().maxMemory() / 1024;
		mBitmapCache = new LruCache<String, Bitmap>((int) (maxSize / 16)) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Integer division, so a bitmap under 1 KB counts as zero toward capacity.
				return value.getRowBytes() * value.getHeight() / 1024;
			}

		};
	}

	/**
	 * Cancels any earlier task bound to the view, then shows a cache hit at once or queues a
	 * LoadThumbTask and records it.
	 */
	public void loadThumb(long fileId, ImageView imageView) {
		String key = getThumbKey(fileId);
		Bitmap bitmap = mBitmapCache.get(key);
		LoadImageTask task = mTaskMap.get(imageView);
		if (task != null) {
			task.cancel();
			mTaskMap.remove(imageView);
		}

		// Tagging before loading makes an older task still in flight see a different tag and drop
		// its result.
		imageView.setTag(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			task = new LoadThumbTask(mContext.getContentResolver(), fileId, imageView, key);
			task.runTask();
			mTaskMap.put(imageView, task);
		}
	}

	/**
	 * Keyed by path and never cached, so every call reloads the file.
	 */
	public void loadCameraThumb(String path, ImageView imageView) {
		LoadImageTask task = mTaskMap.get(imageView);
		if (task != null) {
			task.cancel();
			mTaskMap.remove(imageView);
		}

		imageView.setTag(path);
		task = new LoadCameraThumbTask(path, imageView);
		task.runTask();
		mTaskMap.put(imageView, task);
	}

	public void loadFullImage(long fileId, ImageView imageView) {

	}

	/**
	 * For example, id 42 gives "thumb_42".
	 */
	String getThumbKey(long origId) {
		return THUMB_PREFIX + String.valueOf(origId);
	}

	public List<FolderItem> getFolders() {
		List<FolderItem> folders = new ArrayList<ImageExplorerModel.FolderItem>();
		Uri contentUri = Media.EXTERNAL_CONTENT_URI.buildUpon().
				appendQueryParameter("distinct", "true").build();
		String[] projection = new String[] {
				Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME,
				Media._ID,
				"count(" + Media._ID + ") as folderCount"
			};
		
		String DESC = " desc";
		// the selection closes the WHERE clause itself to append a GROUP BY
		StringBuffer selection = new StringBuffer(Images.Media.MIME_TYPE + " in (?, ?, ?))");
		selection.append(" group by (").append(Media.BUCKET_ID);
		// Folders come newest first by their latest date taken; each row's _ID becomes the
		// folder's thumbnail id.
		String order = "max(" + Media.DATE_TAKEN + ")" + DESC;
		
		Cursor cursor = mContext.getContentResolver().query(
				contentUri, 
				projection, 
				selection.toString(), 
				ACCEPTABLE_IMAGE_TYPES, 
				order);
		// A null or empty cursor yields an empty list; any non-null cursor is closed.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int indexFolderId = cursor.getColumnIndex(Media.BUCKET_ID);
			int indexFolderName = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
			int indexThumbId = cursor.getColumnIndex(Media._ID);
			int indexFolderCount = cursor.getColumnIndex("folderCount");
			while (!cursor.isAfterLast()) {
				String folderId = cursor.getString(indexFolderId);
				String folderName = cursor.getString(indexFolderName);
				long thumbId = cursor.getLong(indexThumbId);
				int count = cursor.getInt(indexFolderCount);
				FolderItem item = new FolderItem(folderName, folderId, count, thumbId);
				folders.add(item);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return folders;
	}
	
	public List<ImageItem> getImagesByFolderId(String folderId) {
		List<ImageItem> images = new ArrayList<ImageExplorerModel.ImageItem>();
		String[] projection = new String[] {
			Media._ID,
			Media.DATA,
			Media.MIME_TYPE
		};
		
		StringBuffer selection =  new StringBuffer(Images.Media.MIME_TYPE + 
				" in (?, ?, ?)").append(" and ").append(Media.BUCKET_ID).append("=?");
		String order = Images.Media.DATE_TAKEN + " desc";
		
		// Arguments follow the placeholders, e.g. {"image/jpeg", "image/png", "image/gif",
		// folderId}.
		String[] selectionArgs = new String[ACCEPTABLE_IMAGE_TYPES.length + 1];
		System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, selectionArgs, 0, ACCEPTABLE_IMAGE_TYPES.length);
		selectionArgs[ACCEPTABLE_IMAGE_TYPES.length] = folderId;
		
		Cursor cursor = mContext.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection.toString(), selectionArgs, order);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int indexId = cursor.getColumnIndex(Media._ID);
				int indexData = cursor.getColumnIndex(Media.DATA);
				int indexMimeType = cursor.getColumnIndex(Media.MIME_TYPE);
				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(indexId);
					String data = cursor.getString(indexData);
					String miniType = cursor.getString(indexMimeType);
					ImageItem item = new ImageItem(data, id, miniType);
					images.add(item);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return images;
	}

	/**
	 * Jobs run one at a time on the compress thread and the callback, which may be null, is
	 * invoked on that worker thread; the returned Future lets the caller cancel.
	 */
	public Future<?> getCompressedFile(final ImageItem item, final CompressCallback callback) {
		return mCompressThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				File file = mCompressHelper.getCompressImageFile(mContext, item);
				if (callback != null) {
					callback.onFinish(item, file);
				}
			}
		});
	}
	
	/**
	 * Case-insensitive; GIF and null give false.
	 */
	public boolean isSupportCompress(String mineType) {
		boolean result = false;
		if (mineType != null) {
			mineType = mineType.toLowerCase();
			if (MIME_TYPE_JPEG.equals(mineType) 
					|| MIME_TYPE_PNG.equals(mineType)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Case-insensitive match on the same three types the queries filter on; null gives false.
	 */
	public boolean isSupportType(String mineType) {
		boolean result = false;
		if (mineType != null) {
			mineType = mineType.toLowerCase();
			if (MIME_TYPE_JPEG.equals(mineType) 
				|| MIME_TYPE_PNG.equals(mineType) 
				|| MIME_TYPE_GIF.equals(mineType)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * One load: loadImage runs on the image pool, then setImage posts the result through mHandler.
	 * mIsCanceled is volatile because cancel and the worker may run on different threads.
	 */
	private abstract class LoadImageTask {
		final ImageView mImageView;
		final String mKey;
		private final boolean mNeedCache;
		private volatile boolean mIsCanceled;
		private Runnable mRunnable;

		LoadImageTask(ImageView imageView, String key, boolean needCache) {
			mImageView = imageView;
			mIsCanceled = false;
			mKey = key;
			mNeedCache = needCache;
		}

		public void runTask() {
			mImageThreadPool.submit(new Runnable() {

				@Override
				public void run() {
					Bitmap bitmap = loadImage();
					// The bitmap is cached even when the task was cancelled, so a later request
					// for the same key hits the cache.
					if (mNeedCache && bitmap != null) {
						mBitmapCache.put(mKey, bitmap);
					}
					if (!mIsCanceled) {
						setImage(bitmap);
					}
				}
			});
		}

		/**
		 * Stops a display not yet posted through the flag and removes one already posted from the
		 * queue; a load in progress still finishes.
		 */
		public void cancel() {
			mIsCanceled = true;
			if (mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
			}
		}

		abstract Bitmap loadImage();

		protected void setImage(final Bitmap bitmap) {

			// Shows the bitmap, or the default photo when loading returned null, only if the
			// view's tag still equals this task's key.
			mRunnable = new Runnable() {

				@Override
				public void run() {
					// only apply if the view has not been rebound to another key
					String tag = (String) mImageView.getTag();
					if (mKey.equals(tag)) {
						if (bitmap != null) {
							mImageView.setImageBitmap(bitmap);
						} else {
							mImageView.setImageResource(R.drawable.default_photo);
						}
					}
					mRunnable = null;
					mTaskMap.remove(mImageView);
				}
			};
			mHandler.post(mRunnable);
		}
	}

	private class LoadThumbTask extends
			ImageExplorerModel.LoadImageTask {
		private final long mId;
		private final ContentResolver mResolver;

		LoadThumbTask(ContentResolver resolver, long id, ImageView imageView,
				String key) {
			super(imageView, key, true);
			mId = id;
			mResolver = resolver;
		}

		@Override
		Bitmap loadImage() {
			// Micro-kind MediaStore thumbnail for the image id.
			return Thumbnails.getThumbnail(mResolver, mId,
					Thumbnails.MICRO_KIND, null);
		}
	}

	private class LoadCameraThumbTask extends
			ImageExplorerModel.LoadImageTask {
		private final String mPath;

		LoadCameraThumbTask(String path, ImageView imageView) {
			super(imageView, path, false);
			mPath = path;
		}

		@Override
		Bitmap loadImage() {
			return CRMPhotoUtil.getBitmapFromLocalFile(mPath, 96);
		}

	}

	public static interface CompressCallback {
		public void onFinish(ImageItem item, File file);
	}
	
	/**
	 * The instance is built when Holder is first loaded, so both getters share it.
	 */
	private static class Holder {
		private static final ImageExplorerModel sInstance = new ImageExplorerModel();
	}

	/**
	 * One bucket row: display name, bucket id, count of matching images and an image id used as
	 * its thumbnail.
	 */
	public static class FolderItem {
		final String name;
		final String id;
		final int count;
		final long thumbId;

		FolderItem(String name, String id, int count, long thumbId) {
			this.name = name;
			this.id = id;
			this.count = count;
			this.thumbId = thumbId;
		}
	}

	/**
	 * data holds the Media.DATA column, id the media id and mineType the MIME type.
	 */
	public static class ImageItem {
		final String data;
		final long id;
		final String mineType;
		
		ImageItem(String data, long id, String mineType) {
			this.data = data;
			this.id = id;
			this.mineType = mineType;
		}
	}
}
