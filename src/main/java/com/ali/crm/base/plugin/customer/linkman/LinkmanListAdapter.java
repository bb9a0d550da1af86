/*
 * Feeds the contact list view from a list that it shares with CustomerLinkmansActivity, so the
 * activity changes the data in place and calls notifyDataSetChanged. Each row caches its views in
 * a holder kept in the row's tag. The sex field chooses the icon, and newLinePhone splits
 * backslash-joined phone numbers onto separate lines.
 */
package com.ali.crm.base.plugin.customer.linkman;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.LinkmanModel;

import java.util.List;

public class LinkmanListAdapter extends BaseAdapter {
    private Activity activity;
    private String globalId;
    /**
     * This is the same list instance the activity refills, and it is read live on each call.
     */
    public List<LinkmanModel> linkmen;

    public LinkmanListAdapter(Activity activity, String globalId, List<LinkmanModel> linkmen) {
        this.activity = activity;
        this.globalId = globalId;
        this.linkmen = linkmen;
    }

    @Override
    public int getCount() {
        return linkmen.size();
    }

    @Override
    public Object getItem(int position) {
        return linkmen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A view holder kept in the row's tag, so a recycled row skips findViewById.
     */
    private class CustomerItemView {
        TextView linkmanName;
        TextView position;
        TextView phone;
        ImageView sex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerItemView itemView;
        if (convertView == null) {
            itemView = new CustomerItemView();
            // Inflating with the parent but without attaching keeps the row's layout params, and
            // the list view adds the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_linkman_item, parent, false);
            itemView.linkmanName = (TextView) convertView.findViewById(R.id.linkmanName);
            itemView.position = (TextView) convertView.findViewById(R.id.position);
            itemView.phone = (TextView) convertView.findViewById(R.id.phone);
            itemView.sex = (ImageView) convertView.findViewById(R.id.sex);
            convertView.setTag(itemView);
        } else {
            itemView = (CustomerItemView) convertView.getTag();
        }
        itemView.linkmanName.setText(linkmen.get(position).name);
        itemView.position.setText(linkmen.get(position).position);
        itemView.phone.setText(newLinePhone(linkmen.get(position).phone));
        // The constant is placed first so a null sex does not throw; null and any other value get
        // the man icon.
        if (("女").equals(linkmen.get(position).sex)) {
            itemView.sex.setImageResource(R.drawable.customer_link_woman);
        } else {
            itemView.sex.setImageResource(R.drawable.customer_link_man);
        }
        return convertView;
    }
    
    // Puts each backslash-separated phone number on its own line, skipping empty parts
    public static String newLinePhone(String phone){
		// Backslashes become "%" before splitting so that the regex used by split needs no
		// escaping. For example, "123\456" gives ["123","456"] and returns "123\n456". Null input,
		// or input without a backslash, is returned unchanged.
		if (phone != null && phone.contains("\\")) {
			String[] results = phone.replace("\\", "%").split("%");
			phone = "";
			for (int i = 0; i < results.length; i++) {
				// This append runs before the assignment below so that the first non-empty part is
				// stored once and is not then appended again. Empty parts, such as the leading one
				// in "\123", are skipped.
				if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(results[i])){
					phone += "\n" + results[i];
				}
				if(TextUtils.isEmpty(phone) && !TextUtils.isEmpty(results[i])){
					phone = results[i];
				}
			}
		}
		return phone;
    }
}
