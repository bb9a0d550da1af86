/*
 * Lists stores for allocation in two modes switched by setCheckable. In normal mode each row has
 * an allocate button that reports its position through OnAllocateClickListener; in checkable mode
 * that button hides and a check box slides in. Selection is kept in a static map from position to
 * Boolean, and the overridden notifyDataSetChanged fills any missing position with false so
 * getView never unboxes a null. The static updateItemView fills a single row outside the list and
 * opens the store detail screen when that row is tapped.
 */
package com.ali.crm.citypartner.allocation.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ali.crm.base.plugin.util.AnimateUtil;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.citypartner.R;
import com.ali.crm.citypartner.allocation.activity.StoreDetailActivity;
import com.ali.crm.citypartner.allocation.model.StoreModel;
import com.pnf.dex2jar4;

import java.util.HashMap;
import java.util.List;

public class StoreLvAdaper extends BaseAdapter {
	
	private List<StoreModel> storeModels;
	private Context context;
	private OnAllocateClickListener onAllocateClickListener;
	private boolean checkable = false;
	private boolean canAllocate = true;
	private boolean isCheckBoxVisble = false;
	/**
	 * Static, so all instances share one map and each new adapter replaces it; keys are positions,
	 * not stores, so a selection stays with its position if the list is reordered.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public StoreLvAdaper(List<StoreModel> models, Context context) {
		super();
		this.storeModels = models;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		initIsSelected();
	}
	
	@Override
	public int getCount() {
		return storeModels.size();
	}

	@Override
	public Object getItem(int position) {
		return storeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		StoreLvItemView itemView;
		if (contentView == null) {
            itemView = new StoreLvItemView();
            contentView = LayoutInflater.from(context).inflate(R.layout.store_allocation_lv_item, parent, false);
            itemView.isCheckBtn = (CheckBox)contentView.findViewById(R.id.isCheckBtn);
            itemView.isSignTv = (TextView)contentView.findViewById(R.id.isSignTv);
            itemView.titleTv = (TextView)contentView.findViewById(R.id.titleTv);
            itemView.addrTv = (TextView)contentView.findViewById(R.id.addrTv);
            itemView.originFollowParnerTv = (TextView)contentView.findViewById(R.id.originFollowParnerTv);
            itemView.GmvTv = (TextView)contentView.findViewById(R.id.GmvTv);
            itemView.unusedTime = (TextView)contentView.findViewById(R.id.unusedTime);
            itemView.allocateBtn = (Button)contentView.findViewById(R.id.allocateBtn);
            contentView.setTag(itemView);
        }else {
            itemView = (StoreLvItemView) contentView.getTag();
        }
		
		// Checkable mode hides the allocate button and animates the check box along X from 0 to 20
		// dp; normal mode animates it back from 20 dp to 0.
		if(checkable ){
			itemView.allocateBtn.setVisibility(View.GONE);
			AnimateUtil.animateX(itemView.isCheckBtn, 0 ,UIHelper.dip2Pixel( 20));
			// Unboxing a missing entry would throw NullPointerException, which is why
			// notifyDataSetChanged fills any gaps first.
			if(getIsSelected().get(position)){
				itemView.isCheckBtn.setChecked(true);
			}else {
				itemView.isCheckBtn.setChecked(false);
			}
		}else {
			itemView.allocateBtn.setVisibility(View.VISIBLE);
			AnimateUtil.animateX(itemView.isCheckBtn, UIHelper.dip2Pixel( 20) ,0);
		}
		
		// When canAllocate is false, the button stays hidden in both modes.
		if(!canAllocate){
			itemView.allocateBtn.setVisibility(View.GONE);
		}
		
		if(storeModels.get(position).isSign()){
			itemView.isSignTv.setVisibility(View.GONE);
		}else {
			itemView.isSignTv.setVisibility(View.VISIBLE);
		}
		// getStoreType must not be null. An empty type shows the title alone; otherwise title
		// "Shop A" and type "Cafe" give "Shop A(Cafe)".
		if(storeModels.get(position).getStoreType().equals("")){
			itemView.titleTv.setText(storeModels.get(position).getTitleName());
		}else {
			itemView.titleTv.setText(storeModels.get(position).getTitleName()+"("+storeModels.get(position).getStoreType()+")");
		}
		
		// Only ever sets VISIBLE; when the flag is false, the check box keeps whatever visibility
		// the layout or the recycled row already had.
		if(isCheckBoxVisble){
			itemView.isCheckBtn.setVisibility(View.VISIBLE);
		}
		
		itemView.addrTv.setText(storeModels.get(position).getAddr());
		itemView.originFollowParnerTv.setText(context.getString(R.string.store_origin_partner_title)+storeModels.get(position).getOriginFollowParner());
		SpannableString spanString = new SpannableString(context.getString(R.string.store_gmv_title)+storeModels.get(position).getGvm());
		// The first 6 characters keep the default color and everything after them takes
		// store_gvm_tv_bg; a combined string shorter than 6 characters makes setSpan throw.
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.store_gvm_tv_bg)), 6, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemView.GmvTv.setText(spanString);
		ForegroundColorSpan fcs;
		// The unused time must parse as a decimal integer, or Integer.valueOf throws
		// NumberFormatException. For example, "50" is above 48 and is highlighted, while "48" gets
		// home_plugin_text.
		if(Integer.valueOf(storeModels.get(position).getUnusedTime())>48){
			fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.store_gvm_tv_bg));
		}else {
			fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.home_plugin_text));
		}
		SpannableString ssUnusedTime = new SpannableString(context.getString(R.string.store_unused_time_title)+storeModels.get(position).getUnusedTime()+"h");
		// Same scheme with offset 5: the text is the title, the hours and "h", and everything from
		// index 5 onward takes the chosen color.
		ssUnusedTime.setSpan(fcs, 5, ssUnusedTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemView.unusedTime.setText(ssUnusedTime);
		// A new listener is attached on each bind so a recycled button reports the current row's
		// position. The callback field is read at click time, so a listener set after binding
		// still receives clicks.
		itemView.allocateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dex2jar4.b(dex2jar4.a() ? 1 : 0);
				if(onAllocateClickListener!=null){
					onAllocateClickListener.onClick(position);
				}
			}
		});
		return contentView;
	}
	
	/**
	 * Fills a view that already has the row layout and applies the same display rules as getView,
	 * but leaves the check box and allocate button alone. A view with a null tag gets a new holder
	 * that lacks those two fields; an existing tag must be a StoreLvItemView.
	 */
	public static void updateItemView(final Context context,View contentView,final StoreModel storeModel){
		StoreLvItemView itemView;
		if (contentView.getTag() == null) {
            itemView = new StoreLvItemView();
            itemView.isSignTv = (TextView)contentView.findViewById(R.id.isSignTv);
            itemView.titleTv = (TextView)contentView.findViewById(R.id.titleTv);
            itemView.addrTv = (TextView)contentView.findViewById(R.id.addrTv);
            itemView.originFollowParnerTv = (TextView)contentView.findViewById(R.id.originFollowParnerTv);
            itemView.GmvTv = (TextView)contentView.findViewById(R.id.GmvTv);
            itemView.unusedTime = (TextView)contentView.findViewById(R.id.unusedTime);
            contentView.setTag(itemView);
        }else {
            itemView = (StoreLvItemView) contentView.getTag();
        }
		
		if(storeModel.isSign()){
			itemView.isSignTv.setVisibility(View.GONE);
		}else {
			itemView.isSignTv.setVisibility(View.VISIBLE);
		}
		if(storeModel.getStoreType().equals("")){
			itemView.titleTv.setText(storeModel.getTitleName());
		}else {
			itemView.titleTv.setText(storeModel.getTitleName()+"("+storeModel.getStoreType()+")");
		}
		itemView.addrTv.setText(storeModel.getAddr());
		itemView.originFollowParnerTv.setText(context.getString(R.string.store_origin_partner_title)+storeModel.getOriginFollowParner());
		SpannableString spanString = new SpannableString(context.getString(R.string.store_gmv_title)+storeModel.getGvm());
		spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.store_gvm_tv_bg)), 6, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemView.GmvTv.setText(spanString);
		ForegroundColorSpan fcs;
		if(Integer.valueOf(storeModel.getUnusedTime())>48){
			fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.store_gvm_tv_bg));
		}else {
			fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.home_plugin_text));
		}
		SpannableString ssUnusedTime = new SpannableString(context.getString(R.string.store_unused_time_title)+storeModel.getUnusedTime()+"h");
		ssUnusedTime.setSpan(fcs, 5, ssUnusedTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemView.unusedTime.setText(ssUnusedTime);
		
		// Tapping the whole row opens StoreDetailActivity, passing the model under "mStoreModel"
		// and its latitude and longitude as separate extras.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dex2jar4.b(dex2jar4.a() ? 1 : 0);
				Intent toStoreDetailActivityIntent = new Intent(context,StoreDetailActivity.class);
				toStoreDetailActivityIntent.putExtra("mStoreModel", storeModel);
				toStoreDetailActivityIntent.putExtra("latitude", storeModel.latitude);
				toStoreDetailActivityIntent.putExtra("longitude", storeModel.longitude);
				context.startActivity(toStoreDetailActivityIntent);
			}
		});
	}
	
    private void initIsSelected() {
        for (int i = 0; i < storeModels.size(); i++)
            getIsSelected().put(i, false);

    }
	
	public void setOnAllocateClickListener(OnAllocateClickListener onAllocateClickListener) {
		this.onAllocateClickListener = onAllocateClickListener;
	}
	
	public void setCheckBoxVisble(boolean isCheckBoxVisble) {
		this.isCheckBoxVisble = isCheckBoxVisble;
	}
	
	public Boolean getCheckable() {
		return checkable;
	}

	/**
	 * Each mode switch resets every selection to false and redraws.
	 */
	public void setCheckable(Boolean checkable) {
		this.checkable = checkable;
		initIsSelected();
		notifyDataSetChanged();
	}
	
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		StoreLvAdaper.isSelected = isSelected;
	}

	public void selectAll(){
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		for (int i = 0; i < storeModels.size(); i++) 
            getIsSelected().put(i, true);
		notifyDataSetChanged();
	}
	
	public void cancelSelectALL(){
		dex2jar4.b(dex2jar4.a() ? 1 : 0);
		for (int i = 0; i < storeModels.size(); i++) 
            getIsSelected().put(i, false);
		notifyDataSetChanged();
	}
    /**
     * Adds an entry for each current position that lacks one; existing entries, including any past
     * the end of the list, are kept.
     */
    @Override
    public void notifyDataSetChanged() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        for (int i = 0; i < storeModels.size(); i++) {
            if (getIsSelected().get(i) == null)
                getIsSelected().put(i, false);
        }
        super.notifyDataSetChanged();
    }
	
	public void setCanAllocate(boolean canAllocate) {
		this.canAllocate = canAllocate;
	}
	
    public static class StoreLvItemView {
        public CheckBox isCheckBtn;
        TextView isSignTv;
        TextView titleTv;
        TextView addrTv;
        TextView originFollowParnerTv;
        TextView GmvTv;
        TextView unusedTime;
        Button allocateBtn;
    }

    public interface OnAllocateClickListener{
    	void onClick(int position);
    }
}
