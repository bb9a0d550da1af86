package android.alibaba.support.base.activity.toolbox;

import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.ImageTools;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地图片预览：左右滑动查看，可删除当前这张；返回时交回剩下的图片路径
 */
public class ActivityImagePreview extends ActivityParentSecondary {

    private static final String EXTRA_DIR = "_dir";
    private static final String EXTRA_IMAGES = "_images";
    private static final String EXTRA_POSITION = "_position";
    private static final String EXTRA_MAX_SIZE = "_max_size";
    static final String EXTRA_RESULT_IMAGES = "_result_images";
    private static final int MENU_ID_DELETE = 1;

    private final ArrayList<String> mImages = new ArrayList<String>();
    private int mPosition;
    private int mMaxSize;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    /**
     * @param dir      图片路径相对的目录，路径为绝对路径时不用
     * @param position 先显示的一张
     * @param maxSize  解码时长边的最大像素，0 为不限
     */
    public static void start(Activity activity, int requestCode, String dir, ArrayList<String> images, int position,
                             int maxSize) {
        activity.startActivityForResult(buildIntent(activity, dir, images, position, maxSize), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, String dir, ArrayList<String> images, int position,
                             int maxSize) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), dir, images, position, maxSize),
                requestCode);
    }

    private static Intent buildIntent(Context context, String dir, ArrayList<String> images, int position,
                                      int maxSize) {
        Intent intent = new Intent(context, ActivityImagePreview.class);
        intent.putExtra(EXTRA_DIR, dir);
        intent.putStringArrayListExtra(EXTRA_IMAGES, images == null ? new ArrayList<String>() : images);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        return intent;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        String dir = getIntent().getStringExtra(EXTRA_DIR);
        ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        if (images != null) {
            for (String image : images) {
                if (image != null && dir != null && !new File(image).isAbsolute()) {
                    image = new File(dir, image).getAbsolutePath();
                }
                mImages.add(image);
            }
        }
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        mMaxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 0);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mViewPager = (ViewPager) findViewById(R.id.id_pager_image_preview);
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ActivityImagePreview.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String path = mImages.get(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (mMaxSize > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = ImageTools.computeSampleSize(options, -1, mMaxSize * mMaxSize);
                    options.inJustDecodeBounds = false;
                }
                imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        if (mPosition >= 0 && mPosition < mImages.size()) {
            mViewPager.setCurrentItem(mPosition);
        }
        updateTitle();
    }

    private void updateTitle() {
        setActivityNavTitle(mImages.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mImages.size());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem delete = menu.add(Menu.NONE, MENU_ID_DELETE, Menu.NONE, R.string.common_delete);
        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ID_DELETE && !mImages.isEmpty()) {
            mImages.remove(mViewPager.getCurrentItem());
            mAdapter.notifyDataSetChanged();
            if (mImages.isEmpty()) {
                onBackPressed();
            } else {
                updateTitle();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_IMAGES, new ArrayList<String>(mImages));
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
