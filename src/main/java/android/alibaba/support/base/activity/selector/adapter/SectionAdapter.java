/*
 * Binds each section in a list to a row showing its display name, an optional per-position icon
 * and a check mark on the selected row, reusing inflated rows through a ViewHolder stored as the
 * view's tag. The name comes from the SectionDisplayName callback, or from toString when none was
 * given.
 */
package android.alibaba.support.base.activity.selector.adapter;

import android.alibaba.support.R;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SectionAdapter<T> extends AdapterParentBase<T> {
    protected SectionDisplayName<T> mSectionDisplayName;

    public SectionAdapter(Context ctx, SectionDisplayName<T> sectionDisplayName) {
        super(ctx);
        mSectionDisplayName = sectionDisplayName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section, null);
            holder = new ViewHolder();

            holder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);
            holder.mTextIcon = (ImageView) convertView.findViewById(R.id.id_name_icon_item_imageview);
            holder.icon = (ImageView) convertView.findViewById(R.id.id_item_selected_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T section = getItem(position);
        holder.text.setText(mSectionDisplayName == null ? section.toString() : mSectionDisplayName.getSectionDisplayName
                (section));

        // Icons are read by row position, so a non-empty icon list needs an entry for every row.
        if (null != getTextIcon() && !getTextIcon().isEmpty()) {
            holder.mTextIcon.setVisibility(View.VISIBLE);
            holder.mTextIcon.setImageResource(getTextIcon().get(position));
        } else {
            holder.mTextIcon.setVisibility(View.GONE);
        }

        if (position == selected) {
            holder.icon.setImageResource(R.drawable.ic_checked_blue);
        } else {
            // Resource 0 clears the image, so a recycled row does not keep another row's check
            // mark.
            holder.icon.setImageResource(0);
        }

        return convertView;
    }

    public ArrayList<Integer> getTextIcon() {
        return mIconRes;
    }

    public void setTextIcon(ArrayList<Integer> iconRes) {
        mIconRes = iconRes;
    }

    private ArrayList<Integer> mIconRes;
    /**
     * Starts at 0, so the first row shows as checked until setSelected is called.
     */
    private int selected;

    public int getSelected() {
        return selected;
    }

    /**
     * Notifies the list so every row redraws with the check mark in its new place.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView text;
        public ImageView mTextIcon;
        public ImageView icon;
    }

    /**
     * Lets the owner supply the label text shown for a section.
     */
    public interface SectionDisplayName<T> {
        public String getSectionDisplayName(T section);
    }
}
