/*
 * Opens a full-screen gallery of cached images with a toolbar back arrow and, when the caller asks
 * for it, a delete menu item guarded by a confirmation dialog. Callers launch it through the start
 * overloads, which all build the same intent; onCreate reads the delete flag, and
 * onCreateOptionsMenu uses it to decide whether the delete item appears. Leaving the screen by
 * back key or arrow always returns RESULT_OK, carrying the uris of the images still in the list,
 * and getPickGalleryBroserAllResult turns that result into a list, or null when nothing remains.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.intl.android.picture.ActGalleryBrowser;
import com.pnf.dex2jar2;

import java.util.ArrayList;

/**
 * usage:
 * 	static final int REQUEST_PREVIEW_IMAGE = 1000;
 * 	//start and carry result.
 * 	ActivityGalleryBrowserAli.start(this, REQUEST_PREVIEW_IMAGE
 * 			, cacheFiles, index, true);
 * //handle result:
 * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 * 		ArrayList<String> remainArray = ActivityGalleryBrowserAli.getPickGalleryBroserAllResult(resultCode, data);
 * 		if(remainArray != null && remainArray.size() > 0)
 * 		{
 * 			//keep the pics that were not deleted
 * 		}
 * }
 *
 */
public class ActivityGalleryBrowserAli extends ActGalleryBrowser {

	
    /**
     * Intent key written by buildIntent and read back in onCreate.
     */
    public static final String INTENT_IS_DISPLAY_DELETE = "isDisplayDelete";
	/**
	 * Stays false when the extra is absent, so the delete menu is hidden by default.
	 */
	boolean isDisplayDelete = false;
	
	/**
	 * Every start overload goes through here, so the extras are set in one place; a null context
	 * throws instead of producing an intent with no target.
	 */
	private static Intent buildIntent(@NonNull Context context,
			ArrayList<CacheFile> listCahceFile, int position, boolean isDisplayDelete) {
		if (null == context) {
			throw new RuntimeException("context should not null");
		}
		Intent i = new Intent(context, ActivityGalleryBrowserAli.class);
        i.putExtra("CacheFileList", listCahceFile);
        i.putExtra("PictureIndex", position);
        i.putExtra(INTENT_IS_DISPLAY_DELETE, isDisplayDelete);
		return i;
	}

	/**
	 * 跳转 Activity 显示通用 dialog 效果的图片清单
	 * @param context 上下文环境
	 * @param listCahceFile 图片清单
	 * @param position 显示位置
	 */
	public static void start(@NonNull Context context, ArrayList<CacheFile> listCahceFile, int position, boolean isDisplayDelete) {
		// A null context is skipped silently, unlike buildIntent; this overload starts without a
		// request code, so no result comes back.
		if (null != context) {
            context.startActivity(buildIntent(context, listCahceFile, position, isDisplayDelete));
        }
	}
	
	/**
	 * 跳转 Activity 显示通用 dialog 效果的图片清单
	 * @param activity 上下文环境
	 * @param listCahceFile 图片清单
	 * @param position 显示位置
	 */
	public static void start(@NonNull Activity activity, int requestCode, ArrayList<CacheFile> listCahceFile, int position, boolean isDisplayDelete) {
		if (null != activity) {
            activity.startActivityForResult(buildIntent(activity,listCahceFile, position, isDisplayDelete), requestCode);
        }
	}
	
	/**
	 * 跳转 Activity 显示通用 dialog 效果的图片清单
	 * @param fragment 上下文环境
	 * @param listCahceFile 图片清单
	 * @param position 显示位置
	 */
	public static void start(@NonNull Fragment fragment, int requestCode, ArrayList<CacheFile> listCahceFile, int position, boolean isDisplayDelete) {
		if (null != fragment) {
            // Fragment.getContext() returns null for a detached fragment, in which case
            // buildIntent throws.
            fragment.startActivityForResult(buildIntent(fragment.getContext(), listCahceFile, position, isDisplayDelete), requestCode);	
        }
	}
	
	/**
	 * handle interface onActivityResult's result, and get the uris of the remaining images.
	 */
	@Nullable
	public static ArrayList<String> getPickGalleryBroserAllResult(int resultCode, @Nullable Intent data)
	{
		// Null comes back when data is missing, the result is not RESULT_OK, or the extra is
		// absent.
		ArrayList<String> deleteCacheFiles = null;
		if(null != data && resultCode == Activity.RESULT_OK)
		{
			deleteCacheFiles = data.getStringArrayListExtra("_name_image_picked");
			// An empty list becomes null, so callers need only a null check.
			if(deleteCacheFiles != null && deleteCacheFiles.isEmpty())
			{
				deleteCacheFiles = null;
			}
		}
		return deleteCacheFiles;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// The theme is set before super.onCreate so the views created by the base class use it.
		setTheme(getActivityCurrentTheme());
		super.onCreate(savedInstanceState);
		
		if(getIntent().hasExtra(INTENT_IS_DISPLAY_DELETE))
		{
			isDisplayDelete = getIntent().getBooleanExtra(INTENT_IS_DISPLAY_DELETE, false);
		}
	}
	
	@Override
	protected void initControl() {
		super.initControl();
		
		// init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_md_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });
        
	}
	
	/**
	 * 显示删除图片提示框
	 */
	private void showConfirmDialog() {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		DialogConfirm dialog = new DialogConfirm(this);
		dialog.setCustomTitle(getString(R.string.str_warnning));
		dialog.setTextContent(getString(R.string.str_gallery_browser_delete_notice));
		dialog.setConfirmLabel(getString(R.string.common_ok));
		dialog.setCancelLabel(getString(R.string.common_cancel));
		dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int button) {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				switch (button) {
				case DialogInterface.BUTTON_POSITIVE:
					// The returned count is treated as the number of images left; at zero or below
					// the screen closes through onBackPressed, whose result then has no list
					// extra, so the caller's reader yields null.
					int size = deleteCurrentCacheFile();
					
					if (size <= 0) {
						onBackPressed();
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
				default:
					break;
				}
			}
		});
		dialog.show();
	}
	
	
	@Override
	public void onBackPressed() {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// return the uris of the remaining images.
		Intent intent = new Intent();
		// The uris are copied in list order; with no images left the intent carries no extra.
		if(mCacheFiles != null && mCacheFiles.size() > 0)
		{
			ArrayList<String> imagesPickedList = new ArrayList<String>();
			
			for(int j = 0; j < mCacheFiles.size(); ++ j)
			{
				imagesPickedList.add(mCacheFiles.get(j).getUri());
			}
			intent.putStringArrayListExtra("_name_image_picked", imagesPickedList);
		}
		// The result is set before delegating to the base class, because a result set after the
		// activity finishes is not delivered.
		setResult(Activity.RESULT_OK, intent);
		
		super.onBackPressed();
	}
	
	@Override
	protected int getInitLayout() {
		return R.layout.layout_activity_image_gallery_browse_md;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// The delete item is only added when the caller asked for it at launch.
		if(isDisplayDelete)
		{
			getMenuInflater().inflate(R.menu.menu_delete, menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		if(R.id.menu_delete == item.getItemId())
		{
			showConfirmDialog();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}
	
	public int getActivityCurrentTheme()
	{
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		int theme = AppCacheSharedPreferences.getCacheInteger(getApplicationContext(), "theme");
		// Only the stored dark style is kept; any other value, including an unset one, maps to the
		// orange style, e.g. a stored value equal to neither style gives orange.
		if(theme != R.style.AppThemeMaterialStyle_Dark)
		{
			theme = R.style.AppThemeMaterialStyle_Orange;
		}
		else
		{
			theme = R.style.AppThemeMaterialStyle_Dark;
		}
		
		return theme;
	}
	
}
