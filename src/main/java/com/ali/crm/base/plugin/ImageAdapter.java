/*
 * Feeds banner images to an AdapterView as a wrap-around list that appears endless. update swaps
 * in a new BannerModel list and notifies observers while isUpdate is true, so during that
 * notification getCount reports the real size. Afterwards, getCount reports Integer.MAX_VALUE
 * whenever there are two or more banners. Every position is mapped back to a real banner with
 * position % mChildCount. getView loads the image through ImageLoader and attaches a click that
 * logs the banner id and routes to its URI.
 */
package com.ali.crm.base.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.model.BannerModel;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.UTUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * update replaces this field with the caller's own list reference, not a copy.
	 */
	private List<BannerModel> banners=new ArrayList<BannerModel>();
	/**
	 * Size captured at the last update and used as the modulus. It does not follow later changes
	 * made to the list itself.
	 */
	private int mChildCount=0;
	/**
	 * True from construction until the first update returns, and otherwise only while update's
	 * notifyDataSetChanged is running.
	 */
	private boolean isUpdate=true;
	public ImageAdapter(Context context) {
		mContext = context;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void update(List<BannerModel> bannerList){
		banners=bannerList;
		mChildCount = banners.size();
		// Observers that call getCount synchronously inside notifyDataSetChanged get the real
		// size. Calls made after update returns get the looping count.
		isUpdate=true;
		notifyDataSetChanged();	
		isUpdate=false;
	}
	

	public int getRealSize() {
		return  banners.size();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int getCount() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (isUpdate) {
			return getRealSize();
		}else {
			// With zero or one banner nothing loops, so the real size is returned. Three banners
			// instead yield Integer.MAX_VALUE positions.
			if (banners.size()<=1) {
				return banners.size();
			}
			return Integer.MAX_VALUE;
		}
		
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public Object getItem(int position) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Wraps any position onto a real banner: with 3 banners, position 7 gives 7 % 3 = 1, the
		// second banner.
		return banners.get(position % mChildCount);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public long getItemId(int position) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// Ids repeat every mChildCount positions, so they are not unique across the looping range.
		return position % mChildCount;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ImageHolder holder;
		// Inflates and tags a holder once per new view. Recycled views reuse the cached ImageView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_slider_view_item, null);
			holder = new ImageHolder();
			holder.imageview = (ImageView) convertView.findViewById(R.id.slider_item);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		final BannerModel banner = banners.get(position % mChildCount);
		// Shows banner_loading while the image from getImgUrl loads. A recycled view starts a
		// fresh request for the banner it now shows.
		ImageLoader.getInstance().displayImage(banner.getImgUrl(), holder.imageview, WorkAppContext.getDisplayImageOptionsBuilder().showImageOnLoading(R.drawable.banner_loading).build());
		// The click listener is replaced on every bind, so a recycled view always logs and routes
		// for its current banner.
		convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	dex2jar3.b(dex2jar3.a() ? 1 : 0);
            	UTUtil.commitKeyValue("appBanners_crmHome", "bannerId", ""+banner.getBannerId());
            	Router.route(banner.getRouterUri());
            }
            
        });
		return convertView;
	}
	

	private static class ImageHolder {
		public ImageView imageview;
	}

}
