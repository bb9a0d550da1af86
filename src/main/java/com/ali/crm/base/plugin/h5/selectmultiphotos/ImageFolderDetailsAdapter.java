/*
 * Backs the grid of one folder's images, where each cell shows a thumbnail and a checkbox that are
 * redrawn from ImageSelectManager state on every getView call. The adapter keeps no selection
 * state of its own. Selection, error marking, compression mode and the list of chosen attachments
 * all come from the shared ImageSelectManager, while ImageExplorerModel loads thumbnails into the
 * recycled ImageView. Selection changes go through toggleSelect, which redraws the cells only when
 * the manager accepts the change.
 */
package com.ali.crm.base.plugin.h5.selectmultiphotos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.h5.datamodel.ImageAttachmentItem;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderDetailsAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<ImageExplorerModel.ImageItem> mItems;
	private final ImageExplorerModel mModel;
	private final ImageSelectManager mSelectMgr;

	public ImageFolderDetailsAdapter(Context ctx, ImageExplorerModel model,
			List<ImageExplorerModel.ImageItem> list, ImageSelectManager selectMgr) {
		mInflater = LayoutInflater.from(ctx);
		mModel = model;
		// The list is kept as given, so the positions used by getView, isItemSelected and
		// toggleSelect index straight into the caller's list.
		mItems = list;
		this.mSelectMgr = selectMgr;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return mItems.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries its ViewHolder in its tag, so findViewById only runs
		// when a cell is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_folder_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageExplorerModel.ImageItem item = mItems.get(position);
		// Both branches set the background because a recycled view may still carry the red border
		// of the item it showed before; the same reason applies to the checkbox below.
		if (mSelectMgr.isItemHasError(item)) {
			holder.image.setBackgroundResource(R.drawable.red_border);
		} else {
			holder.image.setBackgroundResource(0);
		}

		if (mSelectMgr.isItemSelected(item.id)) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);
		}
		mModel.loadThumb(item.id, holder.image);
		return convertView;
	}

	public boolean isItemSelected(int position) {
		boolean res = false;
		// A position outside the list yields false instead of throwing.
		if (position >= 0 && position < mItems.size()) {
			ImageExplorerModel.ImageItem item = mItems.get(position);
			res = mSelectMgr.isItemSelected(item.id);
		}
		
		return res;
	}

	public boolean toggleSelect(int position) {
		if (position >= 0 && position < mItems.size()) {
			ImageExplorerModel.ImageItem item = mItems.get(position);
			// The manager returns false when it rejects an item, for an unsupported type or a file
			// that is too large, and it has then already reported the reason through its callback,
			// so no redraw is needed.
			if (mSelectMgr.toggleSelect(item)) {
				this.notifyDataSetChanged();
				return true;
			}
		}

		return false;
	}

	public int getSelecedtItemCount() {
		return mSelectMgr.getSelectedItemCount();
	}
	
	public boolean isImageCompress() {
		return mSelectMgr.isCompressImage();
	}

	public void setImageCompress(boolean isCompress) {
		mSelectMgr.setCompressImage(isCompress);
	}

	public ArrayList<ImageAttachmentItem> getSelectedItems() {
		ArrayList<ImageAttachmentItem> res = new ArrayList<ImageAttachmentItem>();
		for (ImageExplorerModel.ImageItem it : mSelectMgr.getSelectedItems()) {
			ImageSelectManager.SelectedInfo info = mSelectMgr.getSelectInfo(it.id);
			// Each attachment uses the filename stored in SelectedInfo, which is the compressed
			// copy when compression produced one and the original path otherwise.
			res.add(new ImageAttachmentItem(info.filename, it.data, it.id, it.mineType));
		}
		
		return res;
	}
	
	public void clearErrorItems() {
		mSelectMgr.clearErrors();
	}
	
	public void clear() {
		mSelectMgr.clear();
	}

	static class ViewHolder {
		ImageView image;
		CheckBox checkbox;
	}
}
