/*
 * A FrameLayout tile for one capture item that shows a thumbnail, a title with a coloured asterisk
 * for required items, an upload progress bar and an uploaded mark. bindData stores a
 * CaptureComponentModel and runs the image, subject and upload bind steps in that order.
 * postUpdate repeats those steps on the stored model, so it needs bindData to have supplied a
 * model first. The other ComponentView hooks do nothing: the context and activity results are
 * ignored, and the completion and change checks return constants.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 拍照视图
 */
public class CaptureComponentView extends FrameLayout implements ComponentView {
    public LoadableImageView mItemIcon;
    public View mItemViewUploadedIcon;
    public TextView mItemSubject;
    public ProgressBar mItemProgressBar;
    private TextView mNoticeText;
    /**
     * Reused for every title; bindSubjectInfo clears it before building each one.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Replaced in init with the colour resource used for the required-item asterisk.
     */
    private int spanColor = -1;
    private CaptureComponentModel mCaptureComponentModel;

    public CaptureComponentView(Context context) {
        super(context);
        init();
    }
    public CaptureComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_image_capture_before_packing, this, true);

        // The same grid dimension caps both the width and the height of the loaded image.
        int imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_grid_width);

        spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);

        mItemIcon = (LoadableImageView) findViewById(R.id.id_image_item_interested_product_grid);
        mItemIcon.setMaxRequiredWidth(imageSize);
        mItemIcon.setMaxRequiredHeight(imageSize);

        mItemIcon.setEmptyImage(R.drawable.drawable_shipment_capture_default);

        mItemViewUploadedIcon = findViewById(R.id.image_products_overall_view_uploaded);

        mItemSubject = ((TextView) findViewById(R.id.id_subject_item_interested_product_grid));

        mItemProgressBar = ((ProgressBar) findViewById(R.id.id_item_attachment_progressbar));

        mNoticeText = ((TextView) findViewById(R.id.id_notice_item_interested_product_grid));

    }

    @Override
    public CaptureComponentView setTaskMonitorContext(TaskMonitorContext context) {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

/// -------------------------------------- Data Bind ---------------------------------------------------

    @Override
    public CaptureComponentView bindData(ComponentModel model) {
        // A null model leaves the view and any earlier model unchanged. A model that is not a
        // CaptureComponentModel throws ClassCastException here.
        if (model != null) {
            mCaptureComponentModel = (CaptureComponentModel) model;
            // 照片及其视图标记更新
            bindImageInfo();
            // 标题更新
            bindSubjectInfo();
            // 上传视图标记更新
            bindUploadInfo();
        }
        return this;
    }


    @Override
    public void lock() {
    }

    @Override
    public boolean isCompleted(boolean showUncompletedView) {
        return true;
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    public void setNoticeEnable(boolean enable) {
        // bindImageInfo hides the notice again, so showing it lasts only until the next bindData
        // or postUpdate.
        mNoticeText.setVisibility(enable ? VISIBLE : GONE);
    }

    private void bindImageInfo() {
    	final String showPic = PojoHelper.getShowPic(mCaptureComponentModel);
    	// With no picture to show, a bundled asset image is loaded instead of the model's picture.
    	if (TextUtils.isEmpty(showPic)) {
    		ScrawlerManager.load("asset://_over_packaging.jpg", mItemIcon);
    	}else {
    		mItemIcon.load(showPic);
		}

        // The icon is dimmed with a grey multiply filter only when both checks fail. If either the
        // demo-only check or the uploaded-complete check passes, the filter is removed, so a
        // reused view does not keep an old tint.
        if (!PojoHelper.isOnlyDemoPicValidate(mCaptureComponentModel) && !PojoHelper.isUploadedPicComplete(mCaptureComponentModel)) {
            mItemIcon.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
        } else {
            mItemIcon.setColorFilter(null);
        }
        mNoticeText.setVisibility(GONE);
    }
    private void bindSubjectInfo() {
        // Clearing first keeps repeated binds from stacking titles, such as "*Box*Box".
        builder.clear();

        if (mCaptureComponentModel.isNecessary()) {
            int start = builder.length();
            builder.append("*");

            // The span covers only the asterisk. For a required item named "Box" the text becomes
            // "*Box" with colour on range 0 to 1. The exclusive flags keep the name appended after
            // it from inheriting the colour.
            builder.setSpan(new ForegroundColorSpan(spanColor), start, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(mCaptureComponentModel.getItemName());

        mItemSubject.setText(builder);
    }

    private void bindUploadInfo() {
        CaptureUploadState uploadState = mCaptureComponentModel.getCaptureUploadState();
        Log.e("capture.debug","" + mCaptureComponentModel.getItemName()+"bindUploadInfo: " + uploadState);
        // The bar shows only while progress is strictly between 0 and 100. For example, 45 shows
        // the bar at 45, while 0, 100 or a null state hides it.
        if (uploadState == null ||uploadState.getProgress() == 0 ||uploadState.getProgress()==100) {
            mItemProgressBar.setVisibility(GONE);
        } else {
            mItemProgressBar.setVisibility(VISIBLE);
            mItemProgressBar.setProgress(uploadState.getProgress());
        }
        // With a media URL present the uploaded mark always shows. Without one, it shows only
        // during an upload in progress, using the same 0-to-100 test as the bar.
        if (TextUtils.isEmpty(mCaptureComponentModel.getMediaURL())) {
            if( uploadState == null ||uploadState.getProgress() == 0 ||uploadState.getProgress()==100) {
                mItemViewUploadedIcon.setVisibility(View.GONE);
            } else {
                mItemViewUploadedIcon.setVisibility(View.VISIBLE);
            }
        } else {
            mItemViewUploadedIcon.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public CaptureComponentModel getData() {
        // Returns the last model that bindData accepted, or null if none has been bound.
        return mCaptureComponentModel;
    }
    /**
     * 执行统一刷新操作
     */
    @Override
    public void postUpdate() {
        // 照片相关更新
        bindImageInfo();
        // 标题更新
        bindSubjectInfo();
        // 上传标记更新
        bindUploadInfo();
    }
  

}
