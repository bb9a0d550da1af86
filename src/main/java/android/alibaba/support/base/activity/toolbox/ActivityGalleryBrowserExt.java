/*
 * Shows cached images in a swipeable gallery with an optional page indicator, closing on a single
 * tap and offering a context menu on a long press. The start overloads build the same intent,
 * optionally adding a list of action provider classes; initControl reads them back, and each long
 * press instantiates them to build the menu along with a fixed Save entry. Closing returns
 * RESULT_OK with the index of the page shown last, which getPickGalleryBroserAllResult reads,
 * defaulting to -1. The open menu is tracked so onDestroy can dismiss it.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.picture.ActGalleryBrowser;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;
import com.pnf.dex2jar2;

import java.util.ArrayList;

/**
 * 扩展图片查看工具
 */
public class ActivityGalleryBrowserExt extends ActGalleryBrowser {

    /**
     * Makes onBackPressed act once: a tap followed by the back key would otherwise call setResult
     * and finish twice.
     */
    private boolean backAlreadyPressed = false;
    /**
     * Null when the activity was started without providers; onImageLongClicked checks for that.
     */
    private ArrayList<Class<? extends ImageActionProvider>> mImageActionProviders;

    public static final String INTENT_IMAGE_ACTION_PROVIDER = "_intent_image_action_provider";
    /**
     * Holds the latest long-press menu so onDestroy can dismiss it if still showing.
     */
    private DialogContextMenu mDialogContextMenu;

    /**
     * Shared by all start overloads; a null context throws here too, which also catches a detached
     * fragment whose getContext() is null.
     */
    private static Intent buildIntent(@NonNull Context context,
                                      ArrayList<CacheFile> listCahceFile, int position, boolean showIndicator) {
        if (null == context) {
            throw new RuntimeException("context should not null");
        }
        Intent i = new Intent(context, ActivityGalleryBrowserExt.class);
        i.putExtra("CacheFileList", listCahceFile);
        i.putExtra("PictureIndex", position);
        i.putExtra("showIndicator", showIndicator);
        return i;
    }

    /**
     * 跳转 Activity 显示通用 dialog 效果的图片清单
     *
     * @param context       上下文环境
     * @param listCahceFile 图片清单
     * @param position      显示位置
     */
    public static void start(@NonNull Context context, ArrayList<CacheFile> listCahceFile, int position, boolean showIndicator) {
        // Unlike the delete-capable gallery, a null context throws instead of being ignored.
        if (null == context) {
            throw new RuntimeException("context should not null");
        }
        context.startActivity(buildIntent(context, listCahceFile, position, showIndicator));
    }

    /**
     * 跳转 Activity 显示通用 dialog 效果的图片清单
     *
     * @param context 上下文环境
     */
    public static void start(@NonNull Context context, ArrayList<CacheFile> listCahceFile, ArrayList<Class<? extends ImageActionProvider>> imageActionProviders, int position, boolean showIndicator) {
        if (null == context) {
            throw new RuntimeException("context should not null");
        }
        Intent intent = buildIntent(context, listCahceFile, position, showIndicator);
        // Only the classes travel in the intent; instances are created on each long press.
        intent.putExtra(INTENT_IMAGE_ACTION_PROVIDER, imageActionProviders);
        context.startActivity(intent);
    }

    /**
     * 跳转 Activity 显示通用 dialog 效果的图片清单
     *
     * @param activity 上下文环境
     * @param listCahceFile 图片清单
     * @param position 显示位置
     */
    public static void start(@NonNull Activity activity, int requestCode, ArrayList<CacheFile> listCahceFile, int position, boolean showIndicator) {
        if (null == activity) {
            throw new RuntimeException("activity should not null");
        }
        activity.startActivityForResult(buildIntent(activity,listCahceFile, position, showIndicator), requestCode);
    }
    
    /**
     * 跳转 Activity 显示通用 dialog 效果的图片清单
     * @param fragment 上下文环境
     * @param listCahceFile 图片清单
     * @param position 显示位置
     */
	public static void start(@NonNull Fragment fragment, int requestCode, ArrayList<CacheFile> listCahceFile, int position, boolean showIndicator) {
		if(null == fragment)
		{
			throw new RuntimeException("fragment should not null");
		}

		fragment.startActivityForResult(buildIntent(fragment.getContext(),listCahceFile, position, showIndicator), requestCode);
	}
    
    
    /**
     * handle interface onActivityResult's result, and get the index of the image shown last, or -1.
     */
    @Nullable
    public static int getPickGalleryBroserAllResult(int resultCode, @Nullable Intent data)
    {
        // -1 marks no usable result: missing data, a result other than RESULT_OK, or no index
        // extra.
        int index = -1;
        if(null != data && resultCode == Activity.RESULT_OK)
        {
            index = data.getIntExtra("_name_index" , -1);
        }
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate creates the views.
        setTheme(R.style.CustomNoTitle);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getInitLayout() {
        return R.layout.layout_activity_image_gallery_browse_ext;
    }

    @Override
    protected void initControl() {
        super.initControl();

        // The indicator is requested by default when the extra is missing.
        boolean showIndicator = getIntent().getBooleanExtra("showIndicator", true);

        // Unchecked cast of the serializable extra; null for the overloads that do not add it.
        mImageActionProviders = (ArrayList<Class<? extends ImageActionProvider>>)getIntent().getSerializableExtra(INTENT_IMAGE_ACTION_PROVIDER);
        MaterialStylePagerIndicator indicator = (MaterialStylePagerIndicator) findViewById(R.id.indicator);

        // The indicator only shows for more than one page and when requested: two images with the
        // flag set show it, one image hides it whatever the flag.
        if (mImagePagerAdapter.getCount() > 1 && showIndicator) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(pager);
            mImagePagerAdapter.notifyDataSetChanged();
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {

        // Dismissing here keeps the dialog window from outliving the activity.
        if (mDialogContextMenu != null && mDialogContextMenu.isShowing()){
            mDialogContextMenu.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The base back handling is not called; finish closes the screen after the result is set.
        if(!backAlreadyPressed){
            backAlreadyPressed = true;

            Intent intent = new Intent();
            // The result is the current pager page, e.g. 2 when the third image was shown; 0 if
            // the pager was never created.
            intent.putExtra("_name_index", pager == null ? 0 : pager.getCurrentItem());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onImageClicked(LoadableGalleryImageView imageView, int position, String zoomUri) {
        // A single tap closes the gallery the same way as the back key, so the index result is
        // still returned.
        onBackPressed();
    }

    @Override
    protected void onImageLongClicked(LoadableGalleryImageView imageView, final int position, String zoomUri) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // No menu is shown for an activity already finishing, since its window is going away.
        if (!isFinishing()) {

            // The file is captured now so the chosen action acts on the image that was
            // long-pressed.
            final CacheFile cacheFile = mCacheFiles.get(position);
            final ArrayList<ImageActionProvider> list = new ArrayList<ImageActionProvider>();
            // 从 intent 传递进来的 imageActionProvider
            if (null != mImageActionProviders && !mImageActionProviders.isEmpty()) {
                int len = mImageActionProviders.size();
                // A fresh instance of each class is made through its no-argument constructor;
                // classes that cannot be instantiated are logged and skipped, and only providers
                // that support this file are kept.
                for (int i = 0; i < len; i++) {
                    Class<? extends ImageActionProvider> clazz = mImageActionProviders.get(i);
                    try {
                        ImageActionProvider provider = clazz.newInstance();
                        if (provider.isActionSupported(cacheFile)) {
                            list.add(provider);
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            final ArrayList<String> items = new ArrayList<String>();
            for (ImageActionProvider imageActionProvider : list) {
                items.add(imageActionProvider.getActionName(this));
            }
            // Save always comes last, after provider labels in list order, e.g. two supporting
            // providers give three items.
            items.add(getString(R.string.common_save));

            final DialogContextMenu dialogContextMenu = new DialogContextMenu(this);
            dialogContextMenu.setMenuArray(items)
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final String action = dialogContextMenu.getItem(position);
                            // Items are matched by label text, and the Save label is checked
                            // first, so a provider using the same label never runs.
                            if (TextUtils.equals(action, getString(R.string.common_save))) {
                                if (null != pager) {
                                    saveImage(pager.getCurrentItem());
                                }
                            } else {
                                // Every provider whose label matches handles the image, so
                                // duplicate labels trigger several actions.
                                for (ImageActionProvider imageActionProvider : list) {
                                    if (TextUtils.equals(action, imageActionProvider.getActionName(ActivityGalleryBrowserExt.this))) {
                                        imageActionProvider.handleImageAction(ActivityGalleryBrowserExt.this, cacheFile);
                                    }
                                }
                            }

                        }
                    });
            dialogContextMenu.show();
            // Stored after showing so onDestroy can close this latest menu.
            mDialogContextMenu = dialogContextMenu;
        }
    }

}
