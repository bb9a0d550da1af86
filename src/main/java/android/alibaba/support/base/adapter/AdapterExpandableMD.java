/*
 * Shows a flat list of ItemExpandList entries in a drop-down control. setArrayList flattens each
 * top-level entry into its children, or keeps the entry itself when it has none. getView draws the
 * closed title with an optional bracketed subtitle, and getDropDownView draws each open row with
 * extra left padding. Setting the subtitle or the selected index triggers a redraw.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.alibaba.support.base.model.ItemExpandList;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * AdapterExpandableMD 将多层级的数据合并为单层显示，
 * 根据entry中的isAbleClick变量控制下拉列表中的item是否能被选中
 */
public class AdapterExpandableMD extends AdapterParentBase<ItemExpandList> {

    Context mContext;

    private int selected;
    private String subTitleText = "";

    public AdapterExpandableMD(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is reused only when its tag shows it came from this method. Drop-down rows carry
        // a different tag and layout, so they are re-inflated instead of being shown with the
        // wrong layout.
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_action_bar_md, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        ViewHolder holder = new ViewHolder();
        holder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);

        ItemExpandList section = getItem(position);
        // With subtitle "3" and title "Cars" the text reads "Cars(3)"; an empty or null subtitle
        // shows the title alone.
        if(TextUtils.isEmpty(subTitleText)){
            holder.text.setText(section.title);
        }else{
            holder.text.setText(String.format("%s(%s)", section.title, subTitleText));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            view = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md, parent, false);
            view.setTag("DROPDOWN");
        }
        TextView tv = (TextView) view.findViewById(R.id.id_item_name_textview);
        tv.setPadding((int) mContext.getResources().getDimension(R.dimen.dimen_md_padding_left),
                tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
        tv.setText(getItem(position).title);

        // A clickable row view handles the touch itself, so rows whose isAbleClick is true are
        // left non-clickable and can be picked from the list.
        view.setClickable(!getItem(position).isAbleClick);
        return view;

    }


    private String getTitle(int position) {
        return position >= 0 && position < getArrayList().size() ? getArrayList().get(position).title : "";
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * 多层级转化为线性结构：有子项的item取其子项，否则取item本身
     */
    @Override
    public void setArrayList(ArrayList<ItemExpandList> arrayList) {
        // Only one level is flattened: for [A with children a1, a2; B with none] the list becomes
        // [a1, a2, B], and any children of a1 are not expanded. isChild is cleared on top-level
        // entries only.
        mArrayList = new ArrayList<>();
        for (ItemExpandList itemExpandList : arrayList) {
            itemExpandList.isChild = false;
            if (itemExpandList.childs != null && !itemExpandList.childs.isEmpty()) {
                mArrayList.addAll(itemExpandList.childs);
            } else {
                mArrayList.add(itemExpandList);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView text;
    }

    public void setSubTitleText(String title){
        if(title == null){
            this.subTitleText = "";
        }
        this.subTitleText = title;
        notifyDataSetChanged();
    }

}
