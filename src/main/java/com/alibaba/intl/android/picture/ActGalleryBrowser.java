/*
 * Full-screen image browser that pages through a list of CacheFile items passed in the launching
 * Intent, together with an optional starting index. onCreate reads the list, and initControl
 * attaches ImagePagerAdapter to the ViewPager. The adapter builds each page and chooses between a
 * preview source and the full-size URL from the Wi-Fi state and a per-position record of full
 * images already loaded. Deleting an entry edits mCacheFiles and forces every page to be rebuilt,
 * and finishUpdate refreshes the action-bar counter. Saving takes the shown page's drawable as a
 * Bitmap and writes it as a PNG on a RequestTask, while saveImageFinishFlag allows one save at a
 * time.
 */
package com.alibaba.intl.android.picture;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * 大图浏览Activity
 * 
 */

@SuppressWarnings("rawtypes")
public class ActGalleryBrowser extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys: the list must be a Serializable ArrayList of CacheFile, and the index is
     * the int page to open first.
     */
    public static final String INTENT_CACHE_FILE_LIST  = "CacheFileList";
    public static final String INTENT_PICTURE_INDEX    = "PictureIndex";

    /**
     * Resolved once when the class loads; saveMyBitmap creates this folder if it is missing and
     * writes PNG files into it.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/Download";

    /**
     * Runs the delayed hiding of the full-image label; onDestroy clears its queue so no hide runs
     * after teardown.
     */
    protected final Handler             mHandler          = new Handler();

    protected ViewPager                 pager;
    protected ImagePagerAdapter         mImagePagerAdapter;
    protected ArrayList<CacheFile>      mCacheFiles       = null;
    protected long                      mediaSetId        = -1;
    /**
     * index is the page opened first; currentPosition is overwritten with each page the adapter
     * builds, and because ViewPager also builds neighbouring pages it need not match the shown
     * one.
     */
    protected int                       index             = 0;
    protected int                       currentPosition   = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getInitLayout());
        Intent intent = getIntent();
        // Without the list extra, initControl is skipped, so pager and adapter stay null and no
        // pages are shown.
        mCacheFiles = (ArrayList<CacheFile>) intent.getSerializableExtra(INTENT_CACHE_FILE_LIST);
        if (mCacheFiles != null) {
            index = intent.getIntExtra(INTENT_PICTURE_INDEX, 0);
            initControl();
        }
    }

    protected int getInitLayout() {
        return R.layout.layout_activity_image_pager;
    }

    /**
     * Called once from initControl; overriding it lets a subclass supply a different adapter, such
     * as one with another getLayoutRes.
     */
    public ImagePagerAdapter buildAdapter() {
        return new ImagePagerAdapter();
    }

    protected void initControl() {
        pager = (ViewPager) findViewById(R.id.pager);
        mImagePagerAdapter = buildAdapter();
        pager.setAdapter(mImagePagerAdapter);
        // Must follow setAdapter, because ViewPager ignores setCurrentItem while it has no adapter
        // or no pages; an index past the end is clamped to the last page.
        pager.setCurrentItem(index);
        // The divider view is optional in the layout; when it is present, tapping it opens
        // ActScrawler for the shown picture.
        View v = findViewById(R.id.id_divider_1);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onOpenScrawler();
                }

            });
        }
    }

    protected void onOpenScrawler() {
        // Sends the entry under the key CacheFile, which ActScrawler reads back with
        // getSerializableExtra.
        CacheFile item = getCurrentCacheFile(pager.getCurrentItem());
        Intent intent = new Intent();
        intent.setClass(this, ActScrawler.class);
        intent.putExtra("CacheFile", item);
        startActivity(intent);
    }

    protected CacheFile getCurrentCacheFile(int position) {
        return mCacheFiles.get(position);
    }

    protected int getPagerCount() {
        // Zero when no list was supplied, which leaves the adapter with no pages.
        return (mCacheFiles != null) ? mCacheFiles.size() : 0;
    }

    /**
     * Removes the shown entry and returns how many remain. Example: with 3 items on page 2, the
     * item is removed, the pager moves to page 1, and 2 is returned; deleting page 0 keeps page 0.
     * When the list becomes empty, no page is selected and 0 is returned.
     */
    protected int deleteCurrentCacheFile() {
        int count = 0;
        int position = pager.getCurrentItem();
        if (mCacheFiles != null && mCacheFiles.size() > position) {

            mCacheFiles.remove(position);
            // Because getItemPosition answers POSITION_NONE, this call discards and rebuilds every
            // page, which keeps the view tags equal to the shifted list positions.
            mImagePagerAdapter.notifyDataSetChanged();
            if (mCacheFiles.size() > 0) {
                if (position > 0) {
                    position--;
                }
                pager.setCurrentItem(position);
            }
            count = mCacheFiles.size();
        }
        return count;
    }

    /**
     * Shows a 1-based counter, so page index 2 of 7 items reads 3/7; it is skipped when there is
     * no support action bar or the pager has been released.
     */
    protected void updatePageAndSpace(int count) {
        if (getSupportActionBar() != null && pager != null) {
            getSupportActionBar().setTitle(
                    String.valueOf(pager.getCurrentItem() + 1) + "/"
                            + String.valueOf(count));
        }
    }

    /**
     * Delegates to onClick; uri is the source chosen in instantiateItem, or null for pages loaded
     * from assets.
     */
    protected void onImageClicked(LoadableGalleryImageView imageView, int position, String uri) {
        onClick(imageView);
    }

    /**
     * Empty hook; the long-click listener still returns true, so the long press is consumed either
     * way.
     */
    protected void onImageLongClicked(LoadableGalleryImageView imageView, int position, String uri) {

    }

    /**
     * currentPos is matched against the Integer tag that instantiateItem sets on each page's image
     * view; nothing happens if that page is not attached or has no drawable yet.
     */
    protected void saveImage(int currentPos) {
        ImageView localZoomableImageView = (ImageView) pager.findViewWithTag(currentPos);
        if (localZoomableImageView != null && localZoomableImageView.getDrawable() != null) {
            Bitmap bitmap = null;
            Drawable drawable = localZoomableImageView.getDrawable();
            try {
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) localZoomableImageView.getDrawable()).getBitmap();
                } else {
                    // A drawable that is not a bitmap is rendered at its intrinsic size into a new
                    // ARGB_8888 bitmap; a drawable with no intrinsic size makes createBitmap
                    // throw, so bitmap stays null and the failure toast is shown.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);

                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

                    drawable.draw(canvas);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // saveImageFinishFlag is false while a RequestTask is running, so a second save
            // request shows the failure toast instead of starting another write.
            if (bitmap != null && saveImageFinishFlag) {
                String name = "";
                // The file name comes from the last segment of the entry's uri, or of its local
                // path when the uri is empty; both read the entry at pager.getCurrentItem().
                if (TextUtils.isEmpty(mCacheFiles.get(pager.getCurrentItem()).getUri())) {
                    name = getFileNameFormURI(mCacheFiles.get(pager.getCurrentItem()).getLocalPath());
                } else {
                    name = getFileNameFormURI(mCacheFiles.get(pager.getCurrentItem()).getUri());
                }
                new RequestTask(name).execute(bitmap);
            } else {

                Toast.makeText(this, getString(R.string.toast_save_image_fail), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds one page per CacheFile; mFullImageLoadState records, by position, which pages already
     * have their full image, so rebuilt pages skip the preview and the label.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater     inflater           = getLayoutInflater();
        private SparseBooleanArray mFullImageLoadState = new SparseBooleanArray();

        public int getLayoutRes() {
            return R.layout.layout_item_pager_image;
        }

        /**
         * Pages are the inflated layouts returned by instantiateItem, so removing the object
         * removes that page's view.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return getPagerCount();
        }

        @Override
        public Object instantiateItem(View view, final int position) {
            currentPosition = position;
            View imageLayout = inflater.inflate(getLayoutRes(), (ViewGroup) view, false);
            final LoadableGalleryImageView imageView = (LoadableGalleryImageView) imageLayout.findViewById(R.id.image);
            final TextView fullTextView = (TextView) imageLayout.findViewById(R.id.full_image);
            final CacheFile cacheFile = getCurrentCacheFile(position);
            // A null entry still gets its empty inflated layout added, so the pager keeps one view
            // per position.
            if (cacheFile == null) {
                ((ViewPager) view).addView(imageLayout, 0);
            } else {
                // Wi-Fi is checked each time a page is built, so pages created after a network
                // change use the source that suits the new state.
                boolean isWifi = isWifiConnected(ActGalleryBrowser.this);
                boolean isFullImageLoaded = mFullImageLoadState.get(position, false);
                StringBuilder fullDescText = new StringBuilder(64);
                fullDescText.append(getString(R.string.alicloud_driver_preview_image_full_image))
                        .append("(")
                        .append(Formatter.formatShortFileSize(ActGalleryBrowser.this, cacheFile.getFileSize()))
                        .append(")");
                fullTextView.setText(fullDescText);
                // The label appears only off Wi-Fi, when this position has not loaded its full
                // image, and when a full URL exists; its text ends with the formatted file size in
                // parentheses, such as (2.3 MB).
                fullTextView.setVisibility(!isWifi && !isFullImageLoaded
                        && !TextUtils.isEmpty(cacheFile.getFullImageUrl()) ? View.VISIBLE : View.GONE);
                fullTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the label installs a progress listener and loads the full URL
                        // into the same view, replacing the preview.
                        imageView.setProgressListener(new IImageLoader.ImageLoaderProgressListener() {
                            StringBuilder mStringBuilder = null;

                            @Override
                            public void onProgressChanged(String url, float progress) {
                                // Progress of exactly 1 marks completion: the label reads done,
                                // the position is recorded as loaded, and the label hides one
                                // second later through mHandler.
                                if (progress == 1) {
                                    fullTextView.setText(R.string.common_navigationbar_done);
                                    mFullImageLoadState.put(position, true);
                                    mHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            fullTextView.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                } else {
                                    if (mStringBuilder == null) {
                                        mStringBuilder = new StringBuilder(12);
                                    }
                                    // One builder is reused across callbacks; progress 0.427 is
                                    // shown as 42% because the int cast truncates.
                                    mStringBuilder.setLength(0);
                                    mStringBuilder.append((int) (progress * 100)).append("%");
                                    fullTextView.setText(mStringBuilder);
                                }
                            }
                        });
                        imageView.load(cacheFile.getFullImageUrl());
                    }
                });
                // The Integer tag lets saveImage find this page's image view by position with
                // findViewWithTag.
                imageView.setTag(Integer.valueOf(position));
                String uri = null;
                // set when the image is loaded from assets instead of by uri
                boolean couldLoad = false;
                // Because && binds tighter than ||, the preview branch runs when the device is off
                // Wi-Fi with no full image loaded yet, or whenever there is no full URL; otherwise
                // the full URL is loaded directly. In the preview branch the sources are tried in
                // order: local path, uri, asset path, full URL.
                if (!isWifi && !isFullImageLoaded || TextUtils.isEmpty(cacheFile.getFullImageUrl())) {
                    if (!TextUtils.isEmpty(cacheFile.getLocalPath())) {
                        uri = cacheFile.getLocalPath();
                        File file = new File(cacheFile.getLocalPath());
                        if (file.exists()) {
                            // A bounds-only decode reads the file's width and height without
                            // allocating pixels, and those values become the view's maximum
                            // requested size.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                            imageView.setMaxRequiredWidth(opts.outWidth);
                            imageView.setMaxRequiredHeight(opts.outHeight);
                        }
                    } else if (!TextUtils.isEmpty(cacheFile.getUri())) {
                        uri = cacheFile.getUri();
                        // Known dimensions from the CacheFile are used directly; otherwise the uri
                        // is treated as a file path, and its bounds are decoded if such a file
                        // exists.
                        if (cacheFile.getWidth() > 0 && cacheFile.getHeight() > 0) {
                            // 设置图片大小
                            imageView.setMaxRequiredHeight(cacheFile.getHeight());
                            imageView.setMaxRequiredWidth(cacheFile.getWidth());
                        } else {
                            File file = new File(cacheFile.getUri());
                            if (file != null && file.exists()) {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                                imageView.setMaxRequiredWidth(opts.outWidth);
                                imageView.setMaxRequiredHeight(opts.outHeight);
                            }
                        }
                    } else if (!TextUtils.isEmpty(cacheFile.getAssetPath())) {
                        // Asset images are loaded by ScrawlerManager itself, so couldLoad stops
                        // the generic load below and uri stays null.
                        couldLoad = true;
                        ScrawlerManager.load(cacheFile.getAssetPath(), imageView);
                    } else if (!TextUtils.isEmpty(cacheFile.getFullImageUrl())) {
                        uri = cacheFile.getFullImageUrl();
                        // Reached off Wi-Fi when only a full URL exists; marking the position as
                        // loaded makes later rebuilds of this page take the full-URL branch and
                        // hide the label.
                        mFullImageLoadState.put(position, true);
                    } else {
                        uri = cacheFile.getUri();
                    }
                } else {
                    uri = cacheFile.getFullImageUrl();
                    if (cacheFile.getWidth() > 0 && cacheFile.getHeight() > 0) {
                        // 设置图片大小
                        imageView.setMaxRequiredHeight(cacheFile.getHeight());
                        imageView.setMaxRequiredWidth(cacheFile.getWidth());
                    }
                }
                if (!couldLoad) {
                    imageView.load(uri);
                }
                final LoadableGalleryImageView iv = imageView;
                // Captured for the click callbacks, so they receive the source this page was built
                // with.
                final String name = uri;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActGalleryBrowser.this.onImageClicked(iv, position, name);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        ActGalleryBrowser.this.onImageLongClicked(iv, position, name);
                        return true;
                    }
                });
                ((ViewPager) view).addView(imageLayout, 0);
            }
            // The returned layout is the key object that destroyItem removes and isViewFromObject
            // compares.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        public void onDestroy() {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // which deleteCurrentCacheFile relies on to refresh positions and tags.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Posted to run after the current update pass returns; the title then shows the
            // current item over getCount().
            myHandler.post(new Runnable() {

                @Override
                public void run() {
                    updatePageAndSpace(getCount());
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the pager's drawing cache and drops the reference before the activity is
        // destroyed.
        if (pager != null) {
            pager.destroyDrawingCache();
            pager = null;
        }
        // A null token removes every pending callback, including a label hide still waiting out
        // its one second.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * ****************************************toolbar相关**************************************
     */
    @Override
    public void onClick(View v) {
        // Only the go-back id is handled; any other view, including the image views forwarded by
        // onImageClicked, is ignored.
        if (v.getId() == R.id.id_go_back) {
            onBackPressed();
        }
    }

    /**
     * True only for MEDIA_MOUNTED, the state in which storage is both readable and writable.
     */
    public boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * ****************************************保存图片相关-start**************************************
     */

    public String getFileNameFormURI(String uri) {
        // Returns the part after the last slash, so a/b/c.jpg gives c.jpg; text with no slash
        // becomes its hashCode in decimal, and null or empty input returns null.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        int index = uri.lastIndexOf("/");
        String name;
        if (index != -1) {
            name = uri.substring(index + 1);
        } else {
            name = String.valueOf(uri.hashCode());
        }
        return name;
    }

    /**
     * Returns false and writes nothing unless external storage is mounted writable. The folder is
     * created with mkdir, which makes a single level, and the file is named bitName plus .png; PNG
     * is lossless, so the quality value 100 has no effect. An IOException from createNewFile
     * propagates to the caller.
     */
    public boolean saveMyBitmap(Bitmap mBitmap, String bitName) throws IOException {
        boolean resultFlag = false;
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            File f = new File(SAVE_PATH);
            if (!f.exists()) {
                f.mkdir();
            }

            File file = new File(SAVE_PATH, bitName + ".png");
            file.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resultFlag = true;
        }
        return resultFlag;
    }

    /**
     * Wi-Fi counts as connected only when it is enabled and the connection reports a non-zero IP
     * address; a null WifiInfo is read as address 0, which gives false.
     */
    public static boolean isWifiConnected(Context mContext) {
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        final int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        return mWifiManager.isWifiEnabled() && ipAddress != 0;
    }

    private Handler myHandler      = new Handler();
    /**
     * Shared between saveImage and RequestTask: it is false from onPreExecute until onPostExecute,
     * and both run on the main thread.
     */
    boolean         saveImageFinishFlag = true;

    /**
     * Writes one bitmap off the main thread and reports the outcome with a toast; the int codes
     * are compile-time constants, which lets them serve as switch labels.
     */
    public class RequestTask extends AsyncTask<Bitmap, Integer, Integer> {
        private final int sucessCode   = 0;
        private final int unknowError  = 1;
        private final int sdcardError  = 2;
        String            imageName    = "";

        public RequestTask(String imageName) {
            this.imageName = imageName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveImageFinishFlag = false;
        }

        @Override
        protected Integer doInBackground(Bitmap... p) {
            // Any exception, including an IOException from saveMyBitmap, ends as unknowError; a
            // false result means storage was unavailable.
            Integer resultCode = unknowError;
            try {
                if (saveMyBitmap(p[0], String.valueOf(imageName))) {
                    resultCode = sucessCode;
                } else {
                    resultCode = sdcardError;
                }
            } catch (Exception e) {
                resultCode = unknowError;
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Success code 0 falls to the default branch, whose toast passes SAVE_PATH as a format
            // argument.
            switch (result) {
            case unknowError:
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_save_image_fail), Toast.LENGTH_SHORT).show();
                break;

            case sdcardError:
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.sdcard_err), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_save_image_success, SAVE_PATH), Toast.LENGTH_SHORT).show();
                break;
            }

            // Reset last, which enables saveImage again once this save's toast has been shown.
            saveImageFinishFlag = true;

        }
    }
    /**
     * ****************************************保存图片相关-end**************************************
     */
}
