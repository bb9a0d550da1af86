/*
 * Shows a swipeable, zoomable gallery of photos passed in as intent extras, and can save or share
 * the photo on the current page. onCreate builds a JSON array of items holding imgUrl and
 * cacheKey, then opens the pager on the item whose URL matches the one requested. The adapter
 * inflates one page per position and asks CRMPhotoUtil.cacheShowImg to load its image. That page's
 * callback sets the shared index field and then forwards the message to mHandler, which decodes
 * the local file and records its path in imgPathList. savePhoto reads imgPathList for the current
 * page and copies that file into the public DCIM Camera folder.
 */
package com.ali.crm.base.plugin.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.AliViewPager;
import com.ali.crm.uikit.TouchImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class PhotoPreViewerActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_PHOTO_PATH = "imgUrl";
    public static final String KEY_SAVABLE = "savable";
    public static final String KEY_SHARABLE = "sharable";
    public static final String KEY_PHOTO_CACHE_KEY = "cacheKey";
    public static final String KEY_PHOTO_LIST = "photo_list";
    private AliViewPager mViewPager;

    /**
     * Pages keyed by pager position and held weakly, so the system can collect a page's view once
     * it is released. instantiateItem reuses a view that is still alive instead of inflating a new
     * one and loading its image again.
     */
    private HashMap<Integer, WeakReference<View>> imgViews = new HashMap<Integer, WeakReference<View>>();
    /**
     * Local file path of each page's decoded image, indexed by pager position. mHandler creates it
     * lazily, sized to photosArray.length().
     */
    private List<String> imgPathList;
    /** 是否保存成功 */
    private boolean isSuccess;
    /** 已保存的页 */
    private int savedPage = -1;

    /**
     * The pager's data source; each item is read through its imgUrl and cacheKey fields.
     */
    private JSONArray photosArray;

    /**
     * Both the per-page callbacks and mHandler use this field. It only works because each callback
     * sets it and then calls handleMessage directly, on the main thread where those Handlers were
     * created.
     */
    private int index;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // index is the page that asked for this image (set by that page's handler below).
            WeakReference<View> weakView = imgViews.get(index);

            if (weakView != null) {
                View view = weakView.get();
                if (view != null) {
                    // msg.obj carries the local path of the loaded image, which is decoded here
                    // and stored in imgPathList when decoding works.
                    Bitmap bitmap = CRMPhotoUtil.getBitmapFromLocalFile((String)msg.obj);
                    TouchImageView mTouchImageView = (TouchImageView)view.findViewById(R.id.zoom_image);
                    // One entry a page; an empty string marks a page not loaded or a failed decode,
                    // which savePhoto treats as nothing to save.
                    if (imgPathList == null) {
                        imgPathList = new ArrayList<String>(Collections.nCopies(photosArray.length(), ""));
                    }
                    if (bitmap != null) {
                        mTouchImageView.setImageBitmap(bitmap);
                        mTouchImageView.setMaxZoom(4f);
                        imgPathList.set(index, (String)msg.obj);
                    } else {
                        mTouchImageView.setImageResource(R.drawable.img_error);
                        imgPathList.set(index, "");
                    }
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_loan_photo_viewer);
        findViewById(R.id.back).setOnClickListener(this);
        String savable = getIntent().getStringExtra(KEY_SAVABLE);
        // Each action button stays hidden unless its extra is exactly the string "1".
        if ("1".equals(savable)) {
            findViewById(R.id.btn_save_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_save_photo).setOnClickListener(this);
            isSuccess = false;
        }
        String sharable = getIntent().getStringExtra(KEY_SHARABLE);
        if ("1".equals(sharable)) {
            findViewById(R.id.btn_share_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share_photo).setOnClickListener(this);
        }
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.photo_browse));
        String imgUrl = getIntent().getStringExtra(KEY_PHOTO_PATH);
        if (StringUtil.isBlank(imgUrl)) {
            UIHelper.showToastAsCenter(this, getString(R.string.photo_url_not_exist));
            this.finish();
            return;
        }

        String cacheKey = getIntent().getStringExtra(KEY_PHOTO_CACHE_KEY);
        if (StringUtil.isBlank(cacheKey)) {
            // The fallback key is the URL's hash written as a decimal string, which may be
            // negative. It is used only when the single-item fallback list is built below.
            cacheKey = String.valueOf(imgUrl.hashCode());
        }

        // This stays 0 when no entry in the list matches imgUrl, so the pager then opens on the
        // first photo.
        int index = 0;
        String photoList = getIntent().getStringExtra(KEY_PHOTO_LIST);
        // If the list extra can't be parsed, photosArray keeps this empty array, and the catch
        // block makes the requested URL its only page.
        photosArray = new JSONArray();
        try {
            photosArray = new JSONArray(photoList);
            int len = photosArray.length();

            for (int i = 0; i < len; i++) {
                if (imgUrl.equals(photosArray.getJSONObject(i).optString("imgUrl"))) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            try {
                JSONObject item = new JSONObject();
                item.put("imgUrl", imgUrl);
                item.put("cacheKey", cacheKey);
                photosArray.put(0, item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        mViewPager = (AliViewPager)findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new PhotoViewPagerAdapter(photosArray));
        mViewPager.setCurrentItem(index);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Any other view id goes straight to the superclass handler below.
            PhotoPreViewerActivity.this.finish();
        } else if (id == R.id.btn_save_photo) {
            savePhoto();
        } else if (id == R.id.btn_share_photo) {
            doShare();
        }
        super.onClick(v);
    }

    private void doShare() {

        Intent intent = new Intent(this, ShareActivity.class);
        JSONObject item = new JSONObject();
        try {
            // If the lookup fails, item stays an empty object, so every extra built from it below
            // becomes an empty string.
            item = photosArray.getJSONObject(mViewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("detailUrl", item.optString("imgUrl", ""));
        intent.putExtra("title", item.optString("imgUrl", ""));
        // The _dd and _wx flags are passed on from this activity's own intent. _copy, _msg and
        // _email are always switched on.
        intent.putExtra("_dd", getIntent().getStringExtra("_dd"));
        intent.putExtra("_wx", getIntent().getStringExtra("_wx"));
        intent.putExtra("_copy", "1");
        intent.putExtra("_msg", "1");
        intent.putExtra("_email", "1");
        startActivity(intent);
    }

    /**
     * 保存用户选取的图片
     */
    private void savePhoto() {
        // Saving needs mounted external storage, because the copy goes to the public DCIM folder.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            UIHelper.showToastAsCenter(this, R.string.sdcard_not_mount);
            return;
        }
        // An empty entry means the current page never loaded or failed to decode, so there is
        // nothing to copy.
        if (imgPathList == null || StringUtil.isBlank(imgPathList.get(mViewPager.getCurrentItem()))) {
            UIHelper.showToastAsCenter(this, getString(R.string.h5_save_fail));
            return;
        }
        // Once a save succeeds, later taps on the same page only repeat the success toast.
        if (isSuccess && savedPage == mViewPager.getCurrentItem()) {
            UIHelper.showToastAsCenter(this, getString(R.string.h5_save_album));
        } else {
            String imgPath = imgPathList.get(mViewPager.getCurrentItem());
            File desPath = createImageFile("CRM_" + System.currentTimeMillis() + ".JPG");
            // Paths that StorageUtils recognises as encoded are copied with mode 2 and the user's
            // keys. Every other path is copied with mode 0 and no keys.
            if (StorageUtils.isEncodePicUri(imgPath)) {
                isSuccess = StorageUtils.srcPath2desPath(imgPath, desPath.getAbsolutePath(), 2,
                    CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()));
            } else {
                isSuccess = StorageUtils.srcPath2desPath(imgPath, desPath.getAbsolutePath(), 0, null);
            }
            if (isSuccess) {
                savedPage = mViewPager.getCurrentItem();
                // The media-scanner broadcast lets the system gallery index the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(desPath)));
                UIHelper.showToastAsCenter(this, getString(R.string.h5_save_album));
            } else {
                UIHelper.showToastAsCenter(this, getString(R.string.h5_save_fail));
            }
        }
    }

    public static File createImageFile(String fileName) {
        // Returns a File under DCIM/Camera and creates that folder if it is missing. The file
        // itself is not created here; the copy in savePhoto writes it.
        String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File dir = new File(DCIM + File.separator + "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File desPath = new File(dir, fileName);
        return desPath;
    }

    public class PhotoViewPagerAdapter extends PagerAdapter {
        /**
         * The same array instance as photosArray, so getCount follows its length.
         */
        private JSONArray photos;

        public PhotoViewPagerAdapter(JSONArray photos) {
            this.photos = photos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached here. Its entry in imgViews stays, so a page that is
            // revisited can reuse its view while the reference is still alive.
            if (object instanceof View) {
                container.removeView((View)object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            WeakReference<View> viewRef = imgViews.get(position);
            if (viewRef != null) {
                view = viewRef.get();
            }
            if (view == null) {
                // A new view is inflated when the page was never made or its view has been
                // collected. In both cases the placeholder is shown and a fresh load is requested.
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_viewer_item, container, false);
                TouchImageView mTouchImageView = (TouchImageView)view.findViewById(R.id.zoom_image);
                mTouchImageView.setImageResource(R.drawable.img_loading);

                JSONObject item = new JSONObject();
                try {
                    // If the position can't be read, the empty object gives empty imgUrl and
                    // cacheKey values to the loader.
                    item = photos.getJSONObject(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String imgUrl = item.optString("imgUrl", "");
                String cacheKey = item.optString("cacheKey", "");

                // The image goes to this page, whichever page was made last when it arrives.
                final int page = position;
                CRMPhotoUtil.cacheShowImg(imgUrl, cacheKey, CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()), true, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        index = page;
                        mHandler.handleMessage(msg);
                    }
                });

                WeakReference<View> weakView = new WeakReference<View>(view);
                imgViews.put(position, weakView);
            }
            // A reused view skips the load request, because its image was already set when it
            // first loaded.
            container.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return photos.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

    }

}
