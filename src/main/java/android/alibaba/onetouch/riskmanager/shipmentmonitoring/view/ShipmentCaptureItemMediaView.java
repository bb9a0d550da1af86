/*
 * Grid tile for one captured shipment media item. render binds a MediaFileCaptureWrapper to a
 * cached image, an uploaded marker, a progress bar and a caption. Each constructor runs init once,
 * which reads a color and a size from resources and inflates and caches the children that render
 * depends on. PojoHelper chooses the picture, whether it is tinted and whether it counts as
 * uploading, while the updating flag passed to render decides whether upload indicators appear at
 * all.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.pnf.dex2jar2;

public class ShipmentCaptureItemMediaView extends FrameLayout {
	public static final String TAG = "ShipmentCaptureItemMediaView";

	public LoadableImageView mItemIcon;
	public TextView mItemSubject;
	public View mItemViewUploadedIcon;


	public ProgressBar mItemProgressBar;

	private MediaFileCaptureWrapper mCurrentMedia;
	public boolean inited = false;
	/**
	 * Last flag passed to render, exposed through isUpdatingAction().
	 */
	private boolean isUpdatingAction = false;
	/**
	 * Reused for every render and cleared before each caption is built.
	 */
	private SpannableStringBuilder builder  = new SpannableStringBuilder();
	private int spanColor = -1;
	private int imageSize = 0;
	public ShipmentCaptureItemMediaView(Context context) {
		super(context);
		init();
	}

	public ShipmentCaptureItemMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShipmentCaptureItemMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}



	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ShipmentCaptureItemMediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public boolean isUpdatingAction() {
		return isUpdatingAction;
	}

	protected void init() {
		if (!inited) {
			inited=!inited;
			// Color applied to the leading asterisk of required items.
			spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);
			imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_grid_width);
			LayoutInflater.from(getContext()).inflate(R.layout.item_image_capture_before_packing, this,true);
			mItemIcon = (LoadableImageView) findViewById(R.id.id_image_item_interested_product_grid);
			// Caps the load size of the image at the grid cell width in both dimensions.
			mItemIcon.setMaxRequiredWidth(imageSize);
			mItemIcon.setMaxRequiredHeight(imageSize);
			mItemIcon.setEmptyImage(R.drawable.drawable_shipment_capture_default);

			mItemViewUploadedIcon = findViewById(R.id.image_products_overall_view_uploaded);
			mItemSubject = (TextView) findViewById(R.id.id_subject_item_interested_product_grid);
			mItemProgressBar = (ProgressBar) findViewById(R.id.id_item_attachment_progressbar);

		}
	}

	/**
	 * A null wrapper only stores null and the flag. The image, indicators and caption keep
	 * whatever the previous call showed.
	 */
	public void render(final MediaFileCaptureWrapper mediaFileCaptureWrapper,boolean updating) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		mCurrentMedia = mediaFileCaptureWrapper;
		isUpdatingAction = updating;
		if (mCurrentMedia != null) {

			String uri = PojoHelper.getShowPic(mCurrentMedia);
			mItemIcon.load(uri.replace("assets://","asset://"));

			// Applies a gray MULTIPLY tint unless PojoHelper reports the picture as demo-only
			// valid or fully uploaded. Passing null clears a tint left from an earlier render.
			if (PojoHelper.isOnlyDemoPicValidate(mCurrentMedia)||PojoHelper.isUploadedPicComplete(mCurrentMedia)){
				mItemIcon.setColorFilter(null);
			}else {
				mItemIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}
			if (isUpdatingAction) {
				// A non-empty mediaURL counts as uploaded even if PojoHelper would also report the
				// item as uploading.
				if (StringUtils.isNotEmpty(mCurrentMedia.mediaURL)) {
					// 已经上传，显示上传图标
					mItemViewUploadedIcon.setVisibility(View.VISIBLE);
					mItemProgressBar.setVisibility(View.GONE);
				} else if (PojoHelper.isUploading(mCurrentMedia)) {
					// 正在上传，显示上传进度条，不显示上传图标
					mItemViewUploadedIcon.setVisibility(View.GONE);
					mItemProgressBar.setVisibility(View.VISIBLE);
					mItemProgressBar.setProgress(mCurrentMedia.progress);
				} else {
					mItemViewUploadedIcon.setVisibility(View.GONE);
					mItemProgressBar.setVisibility(View.GONE);
				}
			} else {
				mItemViewUploadedIcon.setVisibility(View.GONE);
				mItemProgressBar.setVisibility(View.GONE);
			}
			// Clearing first keeps captions from earlier renders from piling up.
			builder.clear();
			if (mediaFileCaptureWrapper.isNecessary){
				int start = builder.length();
				builder.append("*");
				// EXCLUSIVE_EXCLUSIVE keeps the item name appended next from taking the asterisk's
				// color.
				builder.setSpan(new ForegroundColorSpan(spanColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			builder.append(mCurrentMedia.itemName);
			mItemSubject.setText(builder);
			mItemSubject.setVisibility(View.VISIBLE);
		}
	}

}
