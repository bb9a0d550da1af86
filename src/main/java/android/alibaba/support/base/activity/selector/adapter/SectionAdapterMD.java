/*
 * Adapts sections for a Spinner, using one layout for the closed spinner row and another for its
 * drop-down rows. Each view carries a string tag naming its kind, so a recycled view of the other
 * kind is inflated again instead of reused. The closed row shows the section name with a down
 * arrow on its right, which is dropped while the spinner given to the constructor is disabled.
 */
package android.alibaba.support.base.activity.selector.adapter;

import android.alibaba.support.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class SectionAdapterMD<T> extends SectionAdapter<T> {
    private Spinner mSpinner;

    /**
     * Without a spinner, the closed row always shows its arrow.
     */
    public SectionAdapterMD(Context ctx, SectionDisplayName<T> sectionDisplayName) {
        super(ctx, sectionDisplayName);
    }

    public SectionAdapterMD(Context ctx, Spinner spinner, SectionDisplayName<T> sectionDisplayName) {
        super(ctx, sectionDisplayName);
        mSpinner = spinner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view tagged DROPDOWN, or a new one, is inflated fresh here rather than reused.
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_action_bar_md,
                    parent, false);
            convertView.setTag("NON_DROPDOWN");
        }

        // A fresh holder serves only to find the label; it is never stored on the view.
        ViewHolder holder = new ViewHolder();

        holder.text = (TextView) convertView.findViewById(R.id.id_item_name_textview);

        if (mSpinner != null && !mSpinner.isEnabled()) { // disable selection
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_full, 0);
        }

        T section = getItem(position);
        holder.text.setText(mSectionDisplayName == null ? section.toString() : mSectionDisplayName.getSectionDisplayName
                (section));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            view = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md, parent, false);
            view.setTag("DROPDOWN");
        }

        TextView textView = (TextView) view.findViewById(R.id.id_item_name_textview);
        textView.setText(getTitle(position));

        return view;
    }

    /**
     * Returns an empty label for a position outside the list, such as -1 or the list size.
     */
    private String getTitle(int position) {
        return position >= 0 && position < getArrayList().size() ? mSectionDisplayName == null ?
                getArrayList().get(position).toString() :
                mSectionDisplayName.getSectionDisplayName(getArrayList().get(position)) : "";
    }

    /**
     * Separate copy of the selected index; neither view here draws a check mark, so it is only
     * stored and reported back.
     */
    private int selected;

    @Override
    public int getSelected() {
        return selected;
    }

    @Override
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

}
