/*
 * Shows one store's details as label and value rows, one per StoreDetailModel, and uses the row's
 * value key to decide whether a side badge appears. The separate StoreModel is read only to learn
 * whether the store is unsigned. Rows are inflated once and then reused through a holder kept in
 * the view's tag.
 */
package com.ali.crm.citypartner.allocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.model.StoreDetailModel;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.pnf.dex2jar4;

import java.util.List;

public class StoreDetailLvAdaper extends BaseAdapter {
	
	/**
	 * Row data: its size is the row count and each position indexes straight into it.
	 */
	private List<StoreDetailModel> storeDetailModels;
	private Context context;
	private StoreModel mStoreModel;

	public StoreDetailLvAdaper(List<StoreDetailModel> storeDetailModels,StoreModel mStoreModel,Context context) {
		super();
		this.storeDetailModels = storeDetailModels;
		this.mStoreModel = mStoreModel;
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		return storeDetailModels.size();
	}

	@Override
	public Object getItem(int position) {
		return storeDetailModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		return position;
	}

	/**
	 * Inflates store_detail_lv_item (attachToRoot false) only when the list offers no view to
	 * recycle; otherwise it takes the cached holder from the tag.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		StoreLvItemView itemView;
		if (contentView == null) {
            itemView = new StoreLvItemView();
            contentView = LayoutInflater.from(context).inflate(R.layout.store_detail_lv_item, parent, false);
            itemView.titleNameTv = (TextView)contentView.findViewById(R.id.titleNameTv);
            itemView.titleValueTv = (TextView)contentView.findViewById(R.id.titleValueTv);
            itemView.itemIv = (TextView)contentView.findViewById(R.id.itemIv);
            contentView.setTag(itemView);
        }else {
            itemView = (StoreLvItemView) contentView.getTag();
        }
		
		itemView.titleNameTv.setText(storeDetailModels.get(position).getTitleName());
		itemView.titleValueTv.setText(storeDetailModels.get(position).getTitleValue());
		// equals is called on the key itself, so every model needs a non-null key. A "phone" row
		// shows a phone icon with empty text and a blue value, and a "storeName" row of an
		// UNSIGNED store shows the not-signed label. All other rows hide the badge with GONE, so a
		// recycled row drops any badge it showed before.
		if(storeDetailModels.get(position).getValueKey().equals("phone")){
			itemView.itemIv.setVisibility(View.VISIBLE);
			itemView.itemIv.setBackgroundResource(R.drawable.customer_phone);
			itemView.titleValueTv.setTextColor(context.getResources().getColor(R.color.lightblue));
			itemView.itemIv.setText("");
		}else if(storeDetailModels.get(position).getValueKey().equals("storeName")&&(mStoreModel.type == MakerTypeEnum.UNSIGNED)){
			itemView.itemIv.setVisibility(View.VISIBLE);
			itemView.itemIv.setBackgroundResource(R.drawable.work_btn_holo_white_none_red_without_radius);
			itemView.titleValueTv.setTextColor(context.getResources().getColor(R.color.work_tab_text_bg));
			itemView.itemIv.setText(context.getString(R.string.store_no_signed));
		}else {
			itemView.itemIv.setVisibility(View.GONE);
		}
		
		return contentView;
	}
	
    /**
     * Holder stored as the row's tag so findViewById runs once per inflated row; itemIv is a
     * TextView that serves as either an icon or a label badge.
     */
    private class StoreLvItemView {
        TextView titleNameTv;
        TextView titleValueTv;
        TextView itemIv;
    }
    
}
