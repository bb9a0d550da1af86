/*
 * Feeds the folder list: each row shows one folder's name, its image count in parentheses and a
 * thumbnail. The list comes from model.getFolders() once, in the constructor, and getCount,
 * getItem and getView all read that same list. Rows are reused through a ViewHolder kept in the
 * view tag, and the model loads the thumbnails.
 */
package com.ali.crm.base.plugin.h5.selectmultiphotos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;

import java.util.List;

public class ImageExplorerAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ImageExplorerModel mModel;
    private final List<ImageExplorerModel.FolderItem> mItems;

    ImageExplorerAdapter(Context context, ImageExplorerModel model) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mModel = model;
        mItems = mModel.getFolders();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only means something for the current order of
        // mItems.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // The item is inflated without a parent, which is why the lint warning is suppressed.
            convertView = mInflater.inflate(R.layout.image_explorer_item, null);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageExplorerModel.FolderItem item = mItems.get(position);
        holder.name.setText(item.name);
        // A folder count of 12 is shown as "(12)".
        holder.count.setText("("+item.count+")");
        // Called on every bind, recycled rows included, so the reused ImageView is handed to the
        // model with the new folder's thumbId.
        mModel.loadThumb(item.thumbId, holder.thumb);

        return convertView;
    }

    static class ViewHolder{
        ImageView thumb;
        TextView name;
        TextView count;
    }
}
