/*
 * Caches popup banner data in the "banners" LocalAccessor store and shows banner dialogs.
 * saveBanners clears the old cache, writes each banner as a seven-item string array keyed by its
 * id and records a comma-separated id list under "bannerIdList". getLocalEffectBanners and
 * getBannerById read that data back, and expired entries are dropped from both the list and the
 * arrays. isBannerShowToday and setTodayShowBanner share "lastBannerId" and "lastBannerTime" to
 * track one display per calendar day. The dialog methods show an AlertDialog first and only then
 * set its window content, reporting shows and clicks through UTUtil.
 */
package com.ali.crm.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.model.BannerModel;
import com.ali.crm.base.plugin.h5.CRMPhotoUtil;
import com.ali.crm.base.plugin.h5.StorageUtils;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.platform.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 轮播图工具类
 */
public class BannerUtils {

	/**
	 * Names the store that every method here reads and writes. It is public, static and non-final,
	 * so reassigning it redirects all of them.
	 */
	public static String BANNERS_SHARED_PREFERENCES = "banners";

	/**
	 * 获取轮播图数据
	 */
	public static List<BannerModel> getEffectBanners(List<BannerModel> bannerList) {
		// Returns null, not an empty list, when the input is null or empty.
		List<BannerModel> banners = null;
		if(bannerList != null && bannerList.size() > 0){
			banners = new ArrayList<BannerModel>();
			for(BannerModel banner : bannerList){
				// Keeps a banner only when times exceeds 1 and the current time lies within start
				// and end, both ends inclusive. For example, times 2 inside the window is kept,
				// while times 1 is dropped. The local cache path below accepts times above 0.
				if (banner.getTimes() > 1 
						&& banner.getStartDate() <= System.currentTimeMillis()
						&& banner.getEndDate() >= System.currentTimeMillis()) {
					banners.add(banner);
				}
			}
		}
		return banners;
	}

	/**
	 * 获取差异化决策的banner缓存
	 * @return
	 */
	public static List<BannerModel> getLocalEffectBanners(){
		List<BannerModel> banners = null;
		String bannerIds = LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).getSavedString(
				"bannerIdList");
		if(!StringUtil.isBlank(bannerIds)){
			// The saved list looks like "12,7,30". Each id is looked up as its own stored array.
			String[] ids = bannerIds.split(",");
			if(ids != null && ids.length > 0){
				banners = new ArrayList<BannerModel>();
				for(String id : ids){
					BannerModel banner = getBannerById(id);
					if(banner != null){
						// A banner that has not started yet is neither returned nor removed, so it
						// waits in the cache.
						if(banner.getTimes() > 0 && banner.getStartDate() <= System.currentTimeMillis() 
								&& banner.getEndDate() >= System.currentTimeMillis()){
							banners.add(banner);
						}else if(banner.getEndDate() < System.currentTimeMillis()){
							//已过期，删除缓存
							LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).removeArray(
									id);
							// The stored id list is rewritten after every removal. The loop keeps
							// iterating the ids array split before any removal.
							bannerIds = replaceString(bannerIds, id);
							LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).saveString(
									"bannerIdList", bannerIds);
							
						}
					}
				}
			}
		}
		return banners;
	}
	
	/**
	 * Trace with source "3,5,7": removing "5" gives "3,7", and removing "7" leaves "3,5," whose
	 * trailing comma is then cut to "3,5". Removing "3" gives "5,7" directly.
	 */
	private static String replaceString(String source, String strRep){
		String strResult = source;
		//先去掉字符串中间的
		strResult = strResult.replace(strRep+",", "").replace(strRep, "");
		//再去掉开头或者结尾的逗号
		if(strResult.startsWith(",")){
			strResult = strResult.substring(1);
		}else if(strResult.endsWith(",")){
			strResult = strResult.substring(0, strResult.length() - 1);
		}
		
		return strResult;
	}
	
	/**
	 * 判断今天是否已经展示了差异化决策
     */
	public static boolean isBannerShowToday() {
		String lastBannerId = LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).getSavedString(
				"lastBannerId");
		String lastBannerTime = LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).getSavedString(
				"lastBannerTime");
		//判断是否满足基本要求
		if (StringUtil.isNotBlank(lastBannerId) && StringUtil.isNotBlank(lastBannerTime)) {
			Calendar cL = Calendar.getInstance();
			cL.setTimeInMillis(Long.parseLong(lastBannerTime));
			Calendar cT = Calendar.getInstance();
			//判断是否为同一天
			if(cT.get(Calendar.YEAR) == cL.get(Calendar.YEAR) && cT.get(Calendar.MONTH) == cL.get(Calendar.MONTH) 
					&& cT.get(Calendar.DATE) == cL.get(Calendar.DATE)){
				return true;
			}
		}
	    
		return false;
	}
	
	/**
	 * 设置当天展示的轮播图
	 */
	public static void setTodayShowBanner(BannerModel banner) {
		// Saving the id together with the current time makes isBannerShowToday return true until
		// the calendar day changes.
		LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).saveString(
				"lastBannerId", banner.getBannerId() + "");
		LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).saveString(
				"lastBannerTime", System.currentTimeMillis() + "");
	}

	public static BannerModel optBanner(JSONObject json){
		if(json != null){
			BannerModel banner = new BannerModel();
			// Missing keys fall back to 0 or an empty string through optInt, optLong and
			// optString.
			banner.setBannerId(json.optInt("bannerId"));
			banner.setImgUrl(json.optString("imgUrl"));
			banner.setRouterUri(json.optString("routerUri"));
			banner.setTimes(json.optInt("times"));
			banner.setStartDate(json.optLong("startDate"));
			banner.setEndDate(json.optLong("endDate"));
			banner.setForceShow(json.optString("forceShow"));
			// The result is null when the end date has passed or times is 0 or less. A missing
			// endDate reads as 0 and so always yields null. The start date is not checked, so a
			// banner that has not started yet is still returned.
			if(banner.getEndDate() >= System.currentTimeMillis() && banner.getTimes() > 0){
				return banner;
			}
		}
		return null;
	}
	
	/**
	 * 获取差异化决策的bannerModel
	 * @return
	 */
	public static BannerModel getBannerById(String bannerId){
		BannerModel banner = null;
		// The index order must match saveBanner: id, imgUrl, routerUri, times, startDate, endDate,
		// forceShow. A non-numeric entry at positions 0 or 3 to 5 makes the parse throw.
		ArrayList<String> datas = LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).loadArray(bannerId);
		if(datas != null && datas.size() != 0){
			banner = new BannerModel();
			banner.setBannerId(Integer.parseInt(datas.get(0)));
			banner.setImgUrl(datas.get(1));
			banner.setRouterUri(datas.get(2));
			banner.setTimes(Integer.parseInt(datas.get(3)));
			banner.setStartDate(Long.parseLong(datas.get(4)));
			banner.setEndDate(Long.parseLong(datas.get(5)));
			banner.setForceShow(datas.get(6));
		}
		
		return banner;
	}
	
	/**
	 * 保存轮播图数据
	 */
	public static void saveBanners(List<BannerModel> bannerList){
		//清理上次的缓存
		clearCache();
		// clearCache runs first, so arrays for banners missing from the new list do not stay
		// behind.
		if(bannerList != null && bannerList.size() > 0){
			String bannerIds = null;
			for(BannerModel banner : bannerList){
				saveBanner(banner);
				// An id already contained in the list is not appended again, though saveBanner
				// still rewrites its array.
				if(StringUtil.isBlank(bannerIds)){
					bannerIds = banner.getBannerId() + "";
				}else if(!bannerIds.contains(banner.getBannerId() + "")){
					bannerIds = bannerIds + "," + banner.getBannerId();
				}
			}
			
			// Written only for a non-empty list. For null or empty input, the empty string set by
			// clearCache remains.
			LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).saveString(
					"bannerIdList", bannerIds);
		}
	}
	
	/**
	 * 清理轮播图缓存
	 */
	public static void clearCache(){
		String bannerIds = LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).getSavedString(
				"bannerIdList");
		if(StringUtil.isNotBlank(bannerIds)){
			String[] ids = bannerIds.split(",");
			if(ids != null && ids.length > 0){
				for(String id : ids){
					LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).removeArray(
							id);
				}
			}
		}
		// The id list is emptied even when no ids were stored.
		LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).saveString(
				"bannerIdList", "");
	}
	
	/**
	 * 更新轮换图数量
	 */
	public static List<BannerModel> updateBannerTimes(List<BannerModel> bannerList){
		// Updates the given banner objects in place and returns the same list, or null for null or
		// empty input. If no id list is saved, the list comes back unchanged.
		List<BannerModel> banners = null;
		if(bannerList != null && bannerList.size() > 0){
			String bannerIds = LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).getSavedString(
					"bannerIdList");
			if(StringUtil.isNotBlank(bannerIds)){
				int times = 0;
				for(BannerModel banner : bannerList){
					if(bannerIds.contains(banner.getBannerId() + "")){
						// Reads the string saved under the key "<id>_3". If it does not parse as
						// an int, the exception is swallowed and that banner keeps its current
						// times.
						String timesString = LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).getSavedString(
								banner.getBannerId() + "_" + "3");

						try {
							times = Integer.parseInt(timesString);
							banner.setTimes(times);
						}catch(Exception e){
						}
					}
				}
			}
			
			banners = bannerList;
		}
		
		return banners;
	}

	
	public static void saveBanner(BannerModel banner){
		// This entry order is the contract that getBannerById reads by index.
		ArrayList<String> datas = new ArrayList<String>();
		datas.add(banner.getBannerId()+"");
		datas.add(banner.getImgUrl());
		datas.add(banner.getRouterUri());
		datas.add(banner.getTimes()+"");
		datas.add(banner.getStartDate()+"");
		datas.add(banner.getEndDate()+"");
		datas.add(banner.getForceShow());
		LocalAccessor.getInstance(BANNERS_SHARED_PREFERENCES).saveArray(banner.getBannerId()+"",
				datas);
		
		// Caches the image under the hash code of its URL with keys tied to the current user. A
		// null imgUrl throws here.
		CRMPhotoUtil.cacheShowImg(banner.getImgUrl(), banner.getImgUrl().hashCode()+"", CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()), false, null);
	}
	
	public static BannerModel getMaxBanner(List<BannerModel> bannerList){
		BannerModel bannerMax = null;
		
		if(bannerList != null && bannerList.size() > 0){
			// Starts from the first element and replaces it only on a strictly larger id. With ids
			// 4, 9, 9 the first 9 is returned, and null is returned for an empty list.
			bannerMax = bannerList.get(0);
			for(BannerModel banner : bannerList){
				if(bannerMax.getBannerId() < banner.getBannerId()){
					bannerMax = banner;
				}
			}
		}
		
		return bannerMax;
	}

	/**
	 * 从本地图片路径获取Bitmap
	 */
	public static Bitmap getBitmapFromLocalFile(Context context,
			String imgUrl) {
			// Looks in the large cache directory for the file name that StorageUtils derives from
			// the URL. Returns null when no regular file exists there.
			String path = StorageUtils.getAppBigCacheDir(context);
			String name = StorageUtils.getPicFileName(imgUrl);
			File imageFile = new File(path, name);
			Bitmap bitmap = null;
			if (imageFile != null && imageFile.exists() && imageFile.isFile()) {
				bitmap = CRMPhotoUtil.getBitmapFromLocalFile(imageFile
						.getAbsolutePath());
			}
			return bitmap;
	}

	/**
     * 差异化决策图片  dialog 显示
     * @param context
     * @param bitmap
     * @param uri
     * @param bannerId
     * @return
     */
    public static AlertDialog showNewBannerDialog(final Context context, Bitmap bitmap,final String uri, final int bannerId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AlertDialog_custom_style);
   	 	final AlertDialog dialog = builder.create();
        //根据宽度占比80%得出图片宽度
   	 	int wid = (int) (context.getResources().getDisplayMetrics().widthPixels *  0.8f + 0.5f);
   	 	//缩小10个dp
   	 	final int dip = UIHelper.dip2Pixel(10, context.getResources());
   	 	// Height keeps the bitmap's aspect ratio with dip added to both sides. For a 600×300
   	 	// bitmap, dip 30 and wid 864: 330 × 864 / 630 + 0.5 ≈ 453.07, which truncates to 453.
   	 	int hei = (int) ((bitmap.getHeight() + dip) * wid * 1.0f / (bitmap.getWidth() + dip) + 0.5f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(wid,hei);
        
		View alertView = LayoutInflater.from(context).inflate(
				R.layout.work_main_home_dialog, null);

		((ImageView) alertView.findViewById(R.id.img_work_home_img)).setImageBitmap(bitmap);
		alertView.findViewById(R.id.img_work_home_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                // The click is logged before the uri check, so clicks with an empty uri are
                // counted as well.
                UTUtil.commitKeyValue("bannerClick","bannerId",bannerId+"");
				if(StringUtil.isBlank(uri)){
                    dialog.dismiss();
                    return;
				}
				//跳转至网页图片 跳转至其他应用图片，指定界面都可以
				if(uri.startsWith("http") || uri.startsWith("https")){
					//网页形式
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(uri));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else {
					Router.route(uri);
				}

                dialog.dismiss();
			}
		});
		// show() must come first because AlertDialog installs its own layout when first shown,
		// which would overwrite an earlier setContentView.
		dialog.show();
		Window w = dialog.getWindow();
		w.setContentView(alertView,layoutParams);

        //展示弹窗
		UTUtil.commitKeyValue("bannerShow","bannerId",bannerId+"");

        return dialog;
    }

	/**
	 * 比分更新提示更新弹
	 * @param context
	 * @param updateImage
	 * @param updateUrl
	 * @return
	 */
	public static AlertDialog showHonorBannerDialog(final Context context, String updateImage, final String updateUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.AlertDialog_custom_style);
		final AlertDialog dialog = builder.create();

		View alertView = LayoutInflater.from(context).inflate(
				R.layout.work_honor_dialog, null);

		// A single listener serves both the close button and the image, telling them apart by view
		// id.
		View.OnClickListener dialogClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.honor_close) {
					dialog.dismiss();
				} else if (v.getId() == R.id.honor_img) {
					UTUtil.commit("click_levelreminder");
					if (StringUtil.isNotBlank(updateUrl)) {
						Router.route(updateUrl);
					}
					dialog.dismiss();
				}
			}
		};
		alertView.findViewById(R.id.honor_close).setOnClickListener(dialogClickListener);

		ImageView imgView = (ImageView) alertView.findViewById(R.id.honor_img);
		// ImageLoader loads the image asynchronously, so the dialog can appear before the picture
		// is filled in.
		ImageLoader.getInstance().displayImage(updateImage, imgView);

		imgView.setOnClickListener(dialogClickListener);

		dialog.show();
		WindowManager.LayoutParams windowLayoutParams = dialog.getWindow()
				.getAttributes();
		// The window attributes are changed after show() so that the full-screen size applies to
		// the created window.
		windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(windowLayoutParams);

		dialog.getWindow().setContentView(alertView);
		return dialog;
	}

    /**
     * 显示支付宝的banner
     */
    public static AlertDialog showAlipayBannerDialog(final Context context, View.OnClickListener dialogClickListener){
        // setCancelable(false) means the back key does not dismiss the dialog. The caller must
        // dismiss it, for example from dialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AlertDialog_custom_style).setCancelable(false);
        final AlertDialog dialog = builder.create();
        
        View alertView = LayoutInflater.from(context).inflate(R.layout.work_alipay_dialog, null);
        alertView.findViewById(R.id.go_cert).setOnClickListener(dialogClickListener);
		
        dialog.show();
        WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowLayoutParams);
        dialog.getWindow().setContentView(alertView);
        
        return dialog;
    }
}
