/*
 * Shows a full-screen, swipeable set of what's-new images the first time the app runs at a given
 * version, and finishes at once when there is nothing to show. onCreate parses
 * features/features.xml from assets through fillFeaturesList. That method walks the version
 * elements, tests each one with checkNeedShowVersion against saved flags, and lets fillNodeList
 * decode the matching feature images into the shared images list. loadViews then builds one page
 * and one indicator dot per image for the ViewPager. The page callbacks slide the selected dot and
 * show the go button on the last page. Pressing that button saves a flag under the current version
 * code, which hasShowedCurrentVersion later reads.
 */
package com.ali.crm.base.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.util.BizLineHelper;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FeaturesActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private static final String VERSION = "version";
	private static final String VERSION_CODES = "versionCodes";
	private static final String FEATURE = "feature";
	private static final String IMAGE = "image";
	private static final String BIZ_FLAG = "bizflag";
	private ViewPager viewPager;
	private List<Bitmap> images = new ArrayList<Bitmap>();
	private List<View> views = new ArrayList<View>();
	private int pointInterval;
	private LinearLayout pointGroup;
	private View selectPointView;
	private Button btnGo;
	/**
	 * One background per page, chosen by page index; pages past the fourth keep the layout's own
	 * background.
	 */
	private String[] colors = new String[] { "#1ba2f6", "#1ba2f6", "#1ba2f6",
			"#1ba2f6" };
	/**
	 * Checked with <= before each add in fillNodeList, so a list already holding five images still
	 * takes one more, giving at most six.
	 */
	private static final int MAX_IMAGE_SIZE = 5;
	private static final String INDEX_URL = "features/features.xml";
	private static final String IMAGE_DIR = "features/images/";
	/**
	 * Prefix of the saved boolean keys, with a version code appended; for example, code 42 gives
	 * new_features_showed_42.
	 */
	private static final String SAVEKEY_PREFIX = "new_features_showed_";

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so the no-title and
		// fullscreen settings come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.features);
		LanguageUtils.initLanguage(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(this);
		// Finishes without a result in two cases: a listed version was already marked shown, or no
		// image survived filtering. The second case also covers an unreadable XML file, because
		// fillFeaturesList still returns true then with images empty.
		if (!fillFeaturesList(INDEX_URL)) {
			finish();
		} else if (images.isEmpty()) {
			finish();
		} else {
			loadViews();
			viewPager.setAdapter(new MyPagerAdapter(views));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_go) {
			signShowedCurrentVersion();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		// Every click, including the go button, is passed on to the base class after it is handled
		// here.
		super.onClick(v);
	}

	/**
	 * Builds one page and one 10dp dot per loaded image, so images, views and the dot group stay
	 * the same length. views must be filled before onCreate creates the adapter from it.
	 */
	private void loadViews() {
		btnGo = (Button) findViewById(R.id.btn_go);
		btnGo.setOnClickListener(this);
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
		selectPointView = findViewById(R.id.select_point);
		int size = images.size();
		for (int i = 0; i < size; i++) {
			views.add(getView(i));
			View v = new View(this);
			v.setBackgroundResource(R.drawable.point_normal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					UIHelper.dip2Pixel(10, getResources()),
					UIHelper.dip2Pixel(10, getResources()));
			if (i != 0) {
				lp.leftMargin = 10;
			}
			v.setLayoutParams(lp);
			pointGroup.addView(v);
		}
		// Dot positions are only known after layout, so the spacing is measured in a global layout
		// listener that removes itself after one run. It then calls onPageSelected(0) to set the
		// button for the first page.
		selectPointView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						selectPointView.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						// With a single image there is no second dot, so pointInterval stays 0 and
						// the selected dot never moves.
						if (images.size() > 1) {
							pointInterval = pointGroup.getChildAt(1).getLeft()
									- pointGroup.getChildAt(0).getLeft();
						}
						onPageSelected(0);
					}
				});
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Slides the selected dot in step with the swipe. With a 40 px interval, position 1 and
		// offset 0.5 give a left margin of 60 px. The cast requires selectPointView to sit in a
		// RelativeLayout.
		int move = (int) (pointInterval * (position + positionOffset));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectPointView
				.getLayoutParams();
		lp.leftMargin = move;
		selectPointView.setLayoutParams(lp);
	}

	public void onPageSelected(int pageNo) {
		// The go button is the only place this screen saves the shown flag, and it appears only on
		// the last page.
		if (pageNo == views.size() - 1) {
			btnGo.setVisibility(View.VISIBLE);
		} else {
			btnGo.setVisibility(View.GONE);
		}
	}

	public void onPageScrollStateChanged(int state) {

	};

	private View getView(int i) {
		// Inflated without a parent; MyPagerAdapter attaches it to the pager later.
		View v = LayoutInflater.from(this).inflate(R.layout.features_item, null);
		if (i < colors.length) {
			v.setBackgroundColor(Color.parseColor(colors[i]));
		}
		ImageView imgView = (ImageView) v.findViewById(R.id.imgView);
		imgView.setImageBitmap(images.get(i));
		return v;
	}

	@Override
	protected void onDestroy() {
		// Frees the decoded bitmaps as the activity goes away; each one is checked first, so a
		// bitmap that is already recycled is skipped.
		for (Bitmap img : images) {
			if (!img.isRecycled()) {
				img.recycle();
			}
		}
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt page views directly. Each view is its own page key; it is added when the
	 * pager asks for it and removed when the pager drops it, so no page is inflated twice.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		public int getCount() {
			return mListViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}

	/**
	 * Returns false only when a version element lists a code that is already marked shown. Version
	 * elements are visited in document order, and the loop stops at the first one whose features
	 * yield an image, so later elements are read only while images is still empty. A parse or I/O
	 * failure is logged, and the method returns true with images empty.
	 */
	public boolean fillFeaturesList(String url) {
		InputStream in = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			in = getResources().getAssets().open(url);
			Document doc = builder.parse(in);
			Element element = doc.getDocumentElement();
			NodeList versionNodes = element.getElementsByTagName(VERSION);
			int len = versionNodes.getLength();
			for (int i = 0; i < len; i++) {
				Element versionElement = (Element) versionNodes.item(i);
				String versionCodes = versionElement
						.getAttribute(VERSION_CODES);
				//如果没有显示过，获取需要升级显示的内容
				if(checkNeedShowVersion(versionCodes)){
					NodeList featureNodes = versionElement
							.getElementsByTagName(FEATURE);
					if (fillNodeList(featureNodes)) {
						break;
					}
				}else{
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Adds a feature's image when its image name is not blank and its bizflag is either blank or
	 * accepted by BizLineHelper for the current user; a NumberFormatException counts as not
	 * accepted. The return value says whether images holds anything, which includes images added
	 * by earlier calls.
	 */
	private boolean fillNodeList(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			String imageName = node.getAttribute(IMAGE);
			String bizLine = node.getAttribute(BIZ_FLAG);
			boolean bizFlag=false;
			if(StringUtil.isBlank(bizLine)){
				bizFlag=true;
			}else{
				try {
					bizFlag = BizLineHelper.checkHasBizLineCurrentUser(bizLine);
				} catch (NumberFormatException e) {
				}
			}
			if (bizFlag  && StringUtil.isNotBlank(imageName)&& images.size() <= MAX_IMAGE_SIZE) {
				Bitmap image = this.getImageFromAssetFile(IMAGE_DIR + imageName,
						this);
				if(image != null){
					images.add(image);
				}
			}
		}
		if (!images.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when the asset can't be opened or decoded, including on OutOfMemoryError, and
	 * fillNodeList then skips that image.
	 */
	private Bitmap getImageFromAssetFile(String fileName, Context context) {
		Bitmap image = null;
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {

		} catch (OutOfMemoryError oe) {
			oe.printStackTrace();
		}
		return image;

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back sends the whole task to the background instead of finishing, so it never ends this
		// screen or returns a result to its caller. Other keys return false, reporting them as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(true);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * The key is SAVEKEY_PREFIX plus the app's version code, the key checkNeedShowVersion reads.
	 */
	public static boolean hasShowedCurrentVersion() {
		return LocalAccessor.getInstance().getSavedBoolean(SAVEKEY_PREFIX + TelephoneInfoHelper.getTelephoneHelper().getProductVersionCode());
	}
	/**
	 * Marks only the running version code; checkNeedShowVersion finds it later whenever that code
	 * appears in a versionCodes list.
	 */
	private static void signShowedCurrentVersion(){
		LocalAccessor.getInstance().saveBoolean(SAVEKEY_PREFIX + TelephoneInfoHelper.getTelephoneHelper().getProductVersionCode(), true);
	}
	/**
	 * Splits the comma list without trimming and returns false as soon as any code has been marked
	 * shown. For example, "41,42" with new_features_showed_42 saved gives false. A blank list is
	 * always shown.
	 */
	private boolean checkNeedShowVersion(String versionCodes){
		if(!StringUtil.isBlank(versionCodes)){
			String []versionCodeArray = versionCodes.split(",");
			for (String versionCode : versionCodeArray) {
				boolean showed = LocalAccessor.getInstance().getSavedBoolean(SAVEKEY_PREFIX + versionCode);
				if(showed){
					return false;
				}
			}
		}
		return true;
	}
}
