/*
 * Keeps the chosen images, their total byte size and optional background compression, and reports
 * outcomes through SelectCallback. An item counts as selected once its id is a key in
 * mSelectedInfos. A null value there marks a compression that is still pending, and onFinish,
 * passed to ImageExplorerModel.getCompressedFile, fills it in. mRunningCount tracks pending
 * compressions so that onPreCompress and onPostCompress bracket a batch, and mTasks holds their
 * futures for cancellation. Size limits depend on the mode: without compression a file must fit
 * mMaxSize, and with compression a compressible file may be up to twice mMaxSize.
 */
package com.ali.crm.base.plugin.h5.selectmultiphotos;

import android.support.v4.util.LongSparseArray;

import com.ali.crm.base.plugin.h5.selectmultiphotos.ImageExplorerModel.CompressCallback;
import com.ali.crm.base.plugin.h5.selectmultiphotos.ImageExplorerModel.ImageItem;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageSelectManager implements CompressCallback {
	public interface SelectCallback {
		void onSuccessed(long totalSize);

		void onFailed(int code);

		void onPreCompress();

		void onPostCompress();
	}

	/**
	 * Codes passed to onFailed; ERROR_NEED_COMPRESS means the file exceeds mMaxSize but would be
	 * accepted once compression is switched on.
	 */
	public static final int ERROR_NEED_COMPRESS = 1;
	public static final int ERROR_SIZE_TOO_LARGE = 2;
	public static final int ERROR_FAILED_COMPRESS = 3;
	public static final int ERROR_UNSUPPORT_TYPE = 4;
	public static final int ERROR_EXIST_LARGE_FILE = 5;

	/**
	 * filename is the path that will be attached, either compressed output or the original, and
	 * size is its length in bytes, summed into mTotalSelectedSize.
	 */
	static class SelectedInfo {
		String filename;
		long size;
	}

	/**
	 * Insertion-ordered items kept alongside the id-keyed infos; removal matches the item object
	 * itself.
	 */
	private final List<ImageItem> mSelectedItems;
	private final LongSparseArray<SelectedInfo> mSelectedInfos;
	private long mTotalSelectedSize = 0;
	private volatile boolean mIsCompressed = false;
	private final AtomicInteger mRunningCount = new AtomicInteger(0);
	private final LongSparseArray<Future<?>> mTasks;
	private SelectCallback mCallback;
	private final ImageExplorerModel mModel;
	private final long mMaxSize;
	private final HashSet<Long> mErrorSet;

	public ImageSelectManager(ImageExplorerModel model, SelectCallback callback, long maxSize) {
		mModel = model;
		mSelectedItems = new LinkedList<ImageItem>();
		mSelectedInfos = new LongSparseArray<SelectedInfo>();
		mTasks = new LongSparseArray<Future<?>>();
		mIsCompressed = false;
		mCallback = callback;
		mMaxSize = maxSize;
		mErrorSet = new HashSet<Long>();
	}

	public boolean toggleSelect(ImageItem item) {
		synchronized (this) {
			boolean res = false;

			// Membership is decided by key presence, so an item whose compression is still pending
			// is toggled off rather than added twice.
			if (mSelectedInfos.indexOfKey(item.id) >= 0) {
				res = onRemoveSelected(item);
			} else {
				res = onAddSelected(item);
			}
			
			return res;
		}
	}

	public synchronized boolean isItemSelected(long id) {
		return mSelectedInfos.indexOfKey(id) >= 0;
	}

	public synchronized int getSelectedItemCount() {
		return mSelectedInfos.size();
	}

	public synchronized SelectedInfo getSelectInfo(long id) {
		return mSelectedInfos.get(id);
	}

	@Override
	public void onFinish(ImageExplorerModel.ImageItem item, File file) {
		// A null file means compression failed. Every outstanding task is cancelled and the item
		// is flagged in mErrorSet, which the adapter shows as a red border.
		// setCompressImage(false) then finds nothing running and re-checks the selection against
		// mMaxSize.
		if (file == null) {
			synchronized (this) {
				cancellAllTasks();
				mErrorSet.add(item.id);
			}			
			mCallback.onFailed(ERROR_FAILED_COMPRESS);
			setCompressImage(false);
		} else {
			SelectedInfo info = new SelectedInfo();
			info.filename = file.getAbsolutePath();
			info.size = file.length();

			synchronized (this) {
				if (addSelectInfoWithCheck(item.id, info)) {
					removeFuture(item.id);
					// The last accepted result closes the batch. For example, with three tasks,
					// the third file brings the count from 1 to 0 and reports the total.
					if (mRunningCount.decrementAndGet() == 0) {
						mCallback.onSuccessed(mTotalSelectedSize);
						mCallback.onPostCompress();
					}
				}
			}
		}
	}

	private void cancellAllTasks() {
		// With nothing running there is nothing to cancel, and onPostCompress is not sent again.
		if (mRunningCount.get() > 0) {
			for (int i = 0; i < mTasks.size(); ++i) {
				mTasks.valueAt(i).cancel(true);
			}

			mTasks.clear();
			mRunningCount.set(0);
			mCallback.onPostCompress();
		}
	}
	
	private boolean onAddSelected(ImageItem item) {
		boolean res = true;
		if (!mModel.isSupportType(item.mineType)) {
			mCallback.onFailed(ERROR_UNSUPPORT_TYPE);
			res = false;
		} else {
			// File.length returns 0 for a missing file, so such an item passes every size check.
			File file = new File(item.data);
			long size = file.length();
			if (mIsCompressed) {
				// With mMaxSize at 1 MB, a 3 MB file is refused and a 1.5 MB compressible file is
				// queued for compression. A 1.5 MB non-compressible file is refused, and a 0.5 MB
				// non-compressible file is added unchanged.
				if (size > mMaxSize * 2) {
					mCallback.onFailed(ERROR_SIZE_TOO_LARGE);
					res = false;
				} else {
					if (mModel.isSupportCompress(item.mineType)) {
						// The null placeholder makes the item count as selected at once while its
						// compressed file is being produced.
						addEmptySelectInfo(item.id);
						mSelectedItems.add(item);

						// Only the task that raises the count from zero opens the batch with
						// onPreCompress.
						if (mRunningCount.getAndIncrement() == 0) {
							mCallback.onPreCompress();
						}
						Future<?> future = mModel.getCompressedFile(item, this);
						addFuture(item.id, future);
					} else if (size > mMaxSize) {
						mCallback.onFailed(ERROR_SIZE_TOO_LARGE);
						res = false;
					} else {
						addNoCompressItem(item, size);
					}
				}
			} else {
				if (size > 2 * mMaxSize) {
					res = false;
					mCallback.onFailed(ERROR_SIZE_TOO_LARGE);
				} else if (size > mMaxSize) {
					res = false;
					int errcode = ERROR_NEED_COMPRESS;

					if (!mModel.isSupportCompress(item.mineType)) {
						errcode = ERROR_SIZE_TOO_LARGE;
					}
					mCallback.onFailed(errcode);
				} else {
					addNoCompressItem(item, size);
				}
			}
		}

		return res;
	}

	private void addNoCompressItem(ImageItem item, long size) {
		SelectedInfo info = new SelectedInfo();
		info.filename = item.data;
		info.size = size;

		addSelectInfo(item.id, info);
		mSelectedItems.add(item);
		mCallback.onSuccessed(mTotalSelectedSize);
	}

	private boolean onRemoveSelected(ImageItem item) {
		// removeSelectInfo subtracts only a known size, so a pending item leaves the total
		// unchanged; cancelFuture then stops its task.
		removeSelectInfo(item.id);
		cancelFuture(item.id);
		mSelectedItems.remove(item);
		mCallback.onSuccessed(mTotalSelectedSize);
		return true;
	}

	private void addSelectInfo(long id, SelectedInfo info) {
		mSelectedInfos.put(id, info);
		mTotalSelectedSize += info.size;
	}

	/**
	 * Only fills an existing pending key, so a late result cannot re-add a removed item or be
	 * counted twice.
	 */
	private boolean addSelectInfoWithCheck(long id, SelectedInfo info) {
		boolean res = false;
		if (mSelectedInfos.indexOfKey(id) >= 0 && mSelectedInfos.get(id) == null) {
			mSelectedInfos.put(id, info);
			mTotalSelectedSize += info.size;
			res = true;
		}

		return res;
	}

	private void addEmptySelectInfo(long id) {
		synchronized (mSelectedInfos) {
			mSelectedInfos.put(id, null);
		}
	}

	private void removeSelectInfo(long id) {
		SelectedInfo info = mSelectedInfos.get(id);
		mSelectedInfos.remove(id);

		if (info != null) {
			mTotalSelectedSize -= info.size;
		}
	}

	public boolean isCompressImage() {
		return mIsCompressed;
	}

	public void setCompressImage(boolean isCompress) {
		// Requests are ignored while compressions are running or when the mode would not change.
		if (mRunningCount.get() > 0 || mIsCompressed == isCompress) {
			return;
		}

		// The flag is set before the lock, so with nothing selected only the flag changes.
		mIsCompressed = isCompress;
		if (mSelectedItems.size() > 0) {
			synchronized (this) {
				if (mIsCompressed) {
					// Switching on rebuilds all infos and the total: compressible items get
					// placeholders and tasks, and the rest are re-added from their original files.
					mSelectedInfos.clear();
					mTotalSelectedSize = 0;
					mCallback.onPreCompress();

					for (ImageItem item : mSelectedItems) {
						if (mModel.isSupportCompress(item.mineType)) {
							addEmptySelectInfo(item.id);
							mRunningCount.incrementAndGet();
							Future<?> future = mModel.getCompressedFile(item, this);
							addFuture(item.id, future);
						} else {
							directAddItem(item);
						}
					}

					// If no item was compressible, the batch opened above is closed at once.
					if (mRunningCount.get() == 0) {
						mCallback.onPostCompress();
					}
				} else {
					// Switching off checks each original file against mMaxSize and flags the
					// oversize ones in mErrorSet.
					boolean hasError = false;
					for (ImageItem item : mSelectedItems) {
						File file = new File(item.data);
						long size = file.length();
						if (size > mMaxSize) {
							hasError = true;
							mErrorSet.add(item.id);
						}
					}
					
					if (hasError) {
						// Items whose compression failed or was cancelled have neither a file nor a
						// task, so they leave the selection.
						for (Iterator<ImageItem> it = mSelectedItems.iterator(); it.hasNext();) {
							ImageItem item = it.next();
							if (mSelectedInfos.get(item.id) == null) {
								mSelectedInfos.remove(item.id);
								it.remove();
							}
						}
						mCallback.onFailed(ERROR_EXIST_LARGE_FILE);
						// Compression mode stays on, and the remaining items keep their compressed
						// infos.
						mIsCompressed = true;
					} else {
						// Every original fits, so the infos and the total are rebuilt from the
						// original files.
						mSelectedInfos.clear();
						mTotalSelectedSize = 0;
						for (ImageItem item : mSelectedItems) {
							directAddItem(item);
						}
						mCallback.onSuccessed(mTotalSelectedSize);
					}
				}
			}
		}
	}

	private void directAddItem(ImageItem item) {
		File file = new File(item.data);
		long size = file.length();
		SelectedInfo info = new SelectedInfo();
		info.filename = item.data;
		info.size = size;

		addSelectInfo(item.id, info);
	}

	private void addFuture(long id, Future<?> future) {
		mTasks.put(id, future);
	}

	private void removeFuture(long id) {
		mTasks.remove(id);
	}

	private void cancelFuture(long id) {
		Future<?> future = mTasks.get(id);
		mTasks.remove(id);
		// Only an unfinished task still counts as running, so only its cancellation lowers the
		// count.
		if (future != null && !future.isDone()) {
			future.cancel(true);
			if (mRunningCount.decrementAndGet() == 0) {
				mCallback.onPostCompress();
			}
		}
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<ImageItem> getSelectedItems() {
		return mSelectedItems;
	}
	
	public synchronized void clearErrors() {
		mErrorSet.clear();
	}

	public boolean isItemHasError(ImageItem item) {
		synchronized (this) {
			return mErrorSet.contains(item.id);
		}
	}
	
	public synchronized void clear() {
		// Also detaches the callback; mErrorSet and the compression flag keep their values.
		cancellAllTasks();
		
		mSelectedInfos.clear();
		mSelectedItems.clear();
		mCallback = null;
	}
}
