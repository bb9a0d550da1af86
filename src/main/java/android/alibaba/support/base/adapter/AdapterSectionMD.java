package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Spinner adapter of section titles, with separate layouts for the closed header view and the
 * dropdown rows. Each view is tagged with its kind, and a recycled view of the other kind is
 * inflated again.
 */
public class AdapterSectionMD extends AdapterSection {
    private Spinner mSpinner;

    public AdapterSectionMD(Context context, Spinner spinner) {
        super(context);
        mSpinner = spinner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !"NON_DROPDOWN".equals(convertView.getTag())) {
            convertView = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_action_bar_md,
                    parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        TextView text = (TextView) convertView.findViewById(R.id.id_item_name_textview);
        // A disabled Spinner shows no dropdown arrow.
        if (mSpinner != null && !mSpinner.isEnabled()) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_full, 0);
        }
        text.setText(getTitle(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null || !"DROPDOWN".equals(view.getTag())) {
            view = getLayoutInflater().inflate(R.layout.view_list_item_selector_section_md, parent, false);
            view.setTag("DROPDOWN");
        }
        TextView textView = (TextView) view.findViewById(R.id.id_item_name_textview);
        textView.setText(getTitle(position));
        return view;
    }

    private String getTitle(int position) {
        String title = getItem(position);
        return title == null ? "" : title;
    }
}
