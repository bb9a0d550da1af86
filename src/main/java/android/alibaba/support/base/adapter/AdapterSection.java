/*
 * Shows a list of strings, each with an optional icon taken from a parallel list of drawable
 * resource ids. A blue check mark marks the row whose position equals the selected index. Holders
 * are cached in the row tag, so recycled rows skip the view lookups.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterSection extends AdapterParentBase<String> {

    private int selected;
    private ArrayList<Integer> mIconRes;


    public AdapterSection(Context context) {
        super(context);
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
        final String section = (String) getItem(position);
        holder.text.setText(section);

        // When an icon list is set it is indexed by position, so it must hold at least as many ids
        // as there are items.
        if (getTextIcon()!= null && !getTextIcon().isEmpty()){
            holder.mTextIcon.setVisibility(View.VISIBLE);
            holder.mTextIcon.setImageResource(getTextIcon().get(position));
        }else {
            holder.mTextIcon.setVisibility(View.GONE);
        }

        // selected starts at 0, so the first row shows the check until setSelected is called.
        // Resource id 0 clears the image left on a recycled row.
        if(position == selected){
            holder.icon.setImageResource(R.drawable.ic_checked_blue);
        }else{
            holder.icon.setImageResource(0);
        }
        return convertView;
    }

    public ArrayList<Integer> getTextIcon() {
        return mIconRes;
    }

    /**
     * Stores the list without a redraw, so set it before the adapter is shown or refresh the
     * adapter afterwards.
     */
    public void setTextIcon(ArrayList<Integer> mTextIcon) {
        this.mIconRes = mTextIcon;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView text;
        public ImageView icon;
        public ImageView mTextIcon;
        public TextView mNumber;
    }
}
