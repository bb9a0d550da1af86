package android.alibaba.support.base.activity.toolbox;

import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.ImageTools;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择：第一格拍照，其余为相册中的图片(新的在前)，最多选 maxPickSize 张，点“完成”返回所选图片路径
 */
public class ActivityMultiImagePicker extends ActivityParentSecondary
        implements AdapterView.OnItemClickListener {

    static final String EXTRA_IMAGES_PICKED = "_images_picked";
    static final String EXTRA_MAX_PICK_SIZE = "_max_pick_size";
    static final String EXTRA_RESULT_IMAGES = "_result_images";
    static final String EXTRA_RESULT_FROM_CAMERA = "_result_from_camera";

    private static final int REQUEST_CODE_CAMERA = 0x1C01;
    private static final int MENU_ID_DONE = 1;
    private static final int THUMBNAIL_SIZE = 256;

    private final ArrayList<String> mImages = new ArrayList<String>();
    private final ArrayList<String> mPicked = new ArrayList<String>();
    private int mMaxPickSize;
    private File mCameraFile;
    private ImageGridAdapter mAdapter;

    public static Intent buildMultiImagePicker(Context context, ArrayList<String> imagesPicked, int maxPickSize) {
        Intent intent = new Intent(context, ActivityMultiImagePicker.class);
        putExtras(intent, imagesPicked, maxPickSize);
        return intent;
    }

    static void putExtras(Intent intent, ArrayList<String> imagesPicked, int maxPickSize) {
        intent.putStringArrayListExtra(EXTRA_IMAGES_PICKED,
                imagesPicked == null ? new ArrayList<String>() : imagesPicked);
        intent.putExtra(EXTRA_MAX_PICK_SIZE, maxPickSize);
    }

    public static void startMultiImagePicker(Activity activity, int requestCode, ArrayList<String> imagesPicked,
                                             int maxPickSize) {
        activity.startActivityForResult(buildMultiImagePicker(activity, imagesPicked, maxPickSize), requestCode);
    }

    public static void startMultiImagePicker(Fragment fragment, int requestCode, ArrayList<String> imagesPicked,
                                             int maxPickSize) {
        fragment.startActivityForResult(buildMultiImagePicker(fragment.getActivity(), imagesPicked, maxPickSize),
                requestCode);
    }

    /**
     * @return 所选图片的路径；取消时为 null
     */
    public static ArrayList<String> getMultiImagePickerResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getStringArrayListExtra(EXTRA_RESULT_IMAGES);
    }

    /**
     * @return 图片是否为刚拍的照片
     */
    public static boolean getMultiImagePickerIsFromCameraResult(int resultCode, Intent intent) {
        return resultCode == Activity.RESULT_OK && intent != null
                && intent.getBooleanExtra(EXTRA_RESULT_FROM_CAMERA, false);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        ArrayList<String> picked = getIntent().getStringArrayListExtra(EXTRA_IMAGES_PICKED);
        if (picked != null) {
            mPicked.addAll(picked);
        }
        mMaxPickSize = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_PICK_SIZE, 1));
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_multi_image_picker;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.image_picker_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        GridView gridView = (GridView) findViewById(R.id.id_grid_image_picker);
        mAdapter = new ImageGridAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        mImages.addAll(queryImages());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 相册中的图片路径，新的在前
     */
    private ArrayList<String> queryImages() {
        ArrayList<String> images = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    images.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem done = menu.add(Menu.NONE, MENU_ID_DONE, Menu.NONE, R.string.image_picker_done);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ID_DONE) {
            finishWithResult(mPicked, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            takePicture();
            return;
        }
        String path = mImages.get(position - 1);
        if (mPicked.contains(path)) {
            mPicked.remove(path);
        } else if (mPicked.size() >= mMaxPickSize) {
            Toast.makeText(this, getString(R.string.image_picker_max, mMaxPickSize), Toast.LENGTH_SHORT).show();
        } else {
            mPicked.add(path);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void takePicture() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        mCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriByFileProvider(this, mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.image_picker_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK
                && mCameraFile != null && mCameraFile.isFile()) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(mCameraFile.getAbsolutePath());
            finishWithResult(result, true);
        }
    }

    private void finishWithResult(ArrayList<String> images, boolean fromCamera) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_IMAGES, new ArrayList<String>(images));
        data.putExtra(EXTRA_RESULT_FROM_CAMERA, fromCamera);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : mImages.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_multi_image_picker, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.id_image_item_image_picker);
            View checked = convertView.findViewById(R.id.id_check_item_image_picker);
            if (position == 0) {
                imageView.setTag(null);
                imageView.setImageResource(R.drawable.ic_image_picker_camera);
                checked.setVisibility(View.GONE);
                return convertView;
            }
            String path = mImages.get(position - 1);
            checked.setVisibility(mPicked.contains(path) ? View.VISIBLE : View.GONE);
            if (!path.equals(imageView.getTag())) {
                imageView.setTag(path);
                imageView.setImageDrawable(null);
                new ThumbnailTask(imageView, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return convertView;
        }
    }

    /**
     * 在后台按缩略图大小解码，回到主线程时格子还显示这张图才设置
     */
    private static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView mImageView;
        private final String mPath;

        ThumbnailTask(ImageView imageView, String path) {
            mImageView = imageView;
            mPath = path;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPath, options);
            options.inSampleSize = ImageTools.computeSampleSize(options, THUMBNAIL_SIZE, -1);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(mPath, options);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && mPath.equals(mImageView.getTag())) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
