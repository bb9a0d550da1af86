/*
 * Shows one row per NewPartnerModel, with the partner name and phone on one line and the total GMV
 * on another; inflated rows are reused through a holder kept in the tag.
 */
package com.ali.crm.citypartner.allocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.model.NewPartnerModel;
import com.pnf.dex2jar4;

import java.util.List;

public class StorePartnerLvAdaper extends BaseAdapter {
	
	private List<NewPartnerModel> newPartnerModels;
	private Context context;

	public StorePartnerLvAdaper(List<NewPartnerModel> newPartnerModels,Context context) {
		super();
		this.newPartnerModels = newPartnerModels;
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		return newPartnerModels.size();
	}

	@Override
	public Object getItem(int position) {
		return newPartnerModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		return position;
	}

	/**
	 * Inflates store_partner_lv_item only when no recycled view is supplied; otherwise it reuses
	 * the holder from the tag.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		PartnerLvItemView itemView;
		if (contentView == null) {
            itemView = new PartnerLvItemView();
            contentView = LayoutInflater.from(context).inflate(R.layout.store_partner_lv_item, parent, false);
            itemView.partnerName = (TextView)contentView.findViewById(R.id.partnerName);
            itemView.partnerGvm = (TextView)contentView.findViewById(R.id.partnerGvm);
            contentView.setTag(itemView);
        }else {
            itemView = (PartnerLvItemView) contentView.getTag();
        }
		
		// Name and phone are joined, so name "Team A" and phone "5551234" become "Team
		// A(5551234)"; a null field appears as "null" through string concatenation.
		itemView.partnerName.setText(newPartnerModels.get(position).getPartnerName()+"("+newPartnerModels.get(position).getPartnerPhone()+")");
		// The total GMV label is prefixed to the raw gvm value with no separator or number
		// formatting.
		itemView.partnerGvm.setText(context.getString(R.string.store_total_gmv_title)+newPartnerModels.get(position).getGvm());
		
		return contentView;
	}
	
    /**
     * Holder stored as the row's tag so findViewById runs only once per inflated row.
     */
    public class PartnerLvItemView {
        TextView partnerName;
        TextView partnerGvm;
    }
    
}
