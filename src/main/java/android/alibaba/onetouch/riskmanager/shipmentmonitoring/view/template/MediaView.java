/*
 * Shows one media tile: a thumbnail, a caption, upload state and a delete control, inflated from a
 * layout once in init. render takes an AMediaFile plus editable and warning flags and sets each
 * child from it: the picture from PojoHelper.getShowPic, a gray tint unless PojoHelper reports a
 * valid demo picture or a complete upload, an uploaded mark or a progress bar, a caption with a
 * colored asterisk for required items, and the delete control for added items. A null file clears
 * the tile. setDeleteOnClick needs init to have run, which each constructor does.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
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

public class MediaView extends FrameLayout {
    private AMediaFile mCurrentMedia;
    private View mWarningTv;
    public static final String TAG = "MediaView";
    /**
     * Color for the required-item asterisk, read from resources in init.
     */
    private int spanColor = -1;
    /**
     * One builder reused for every caption; render clears it before each use.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public MediaView(Context context) {
        super(context);
        init();
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public LoadableImageView mItemIcon;
    public TextView mItemSubject;
    public ProgressBar mItemProgressBar;
    public View mItemViewUploadedIcon;
    private View mDeleteView;
    /**
     * Public flag that makes init inflate the layout only once.
     */
    public boolean inited = false;
    private View mWarningView;
    /**
     * Pixel size read in init and used as both the maximum width and height requested for the
     * thumbnail.
     */
    private int imageSize = 0;

    public void setDeleteOnClick(OnClickListener onClickListener) {
        mDeleteView.setOnClickListener(onClickListener);
    }

    protected void init() {
        if (!inited) {
            inited = true;
            imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_grid_width);
            spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);
            // Inflates with attachToRoot true, so the layout's views become children of this
            // FrameLayout and the findViewById lookups below find them.
            LayoutInflater.from(getContext()).inflate(R.layout.item_image_capture_before_packing, this, true);
            mItemIcon = (LoadableImageView) findViewById(R.id.id_image_item_interested_product_grid);
            mWarningView = findViewById(R.id.image_item_warning);
            mItemIcon.setMaxRequiredWidth(imageSize);
            mItemIcon.setMaxRequiredHeight(imageSize);
            mItemIcon.setEmptyImage(R.drawable.drawable_shipment_capture_default);
            mItemViewUploadedIcon = findViewById(R.id.image_products_overall_view_uploaded);
            mItemSubject = (TextView) findViewById(R.id.id_subject_item_interested_product_grid);
            mItemProgressBar = (ProgressBar) findViewById(R.id.id_item_attachment_progressbar);
            mDeleteView = findViewById(R.id.image_products_overall_view_delete);
            mWarningTv = findViewById(R.id.warning_tv);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the warning views keep their space and the tile's layout
     * does not shift when they toggle.
     */
    public void showWarning(boolean show) {
        if(show){
            mWarningView.setVisibility(VISIBLE);
            mWarningTv.setVisibility(VISIBLE);
        }else{
            mWarningView.setVisibility(INVISIBLE);
            mWarningTv.setVisibility(INVISIBLE);
        }
    }

    public void render(AMediaFile mediaFileCaptureWrapper, boolean editable, boolean isShowWarnning) {
        mCurrentMedia = mediaFileCaptureWrapper;

        // Enabled state is set before the null check, so it applies even when the tile is being
        // cleared.
        mDeleteView.setEnabled(editable);
        setEnabled(editable);

        if (mCurrentMedia != null) {
            String uri = PojoHelper.getShowPic(mCurrentMedia);
            mItemIcon.load(uri.replace("assets://", "asset://"));

           // The warning shows only when all four hold: the item is required, it has no media URL,
           // it has no local file path, and the caller asked for warnings.
           if(mediaFileCaptureWrapper.isNecessary() && StringUtils.isEmpty(mCurrentMedia.mediaURL)&&StringUtils.isEmpty(mCurrentMedia.filePath)&& isShowWarnning){
               showWarning(true);
           }else{
               showWarning(false);
           }

            // Gray multiply tint unless PojoHelper reports an only-demo picture as valid or the
            // upload as complete; the null filter in the else branch removes any tint left from an
            // earlier render.
            if (!PojoHelper.isOnlyDemoPicValidate(mCurrentMedia) && !PojoHelper.isUploadedPicComplete(mCurrentMedia)) {
                mItemIcon.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
            } else {
                mItemIcon.setColorFilter(null);
            }

            // progress
            if (StringUtils.isNotEmpty(mCurrentMedia.mediaURL)) {
                // A non-empty media URL counts as uploaded and wins over other states; with no
                // URL, the progress bar shows only in read-only mode while PojoHelper reports
                // uploading, and otherwise both indicators are hidden.
                mItemViewUploadedIcon.setVisibility(View.VISIBLE);
                mItemProgressBar.setVisibility(View.GONE);
            } else if (!editable) {
                // readonly模式下，显示上传的状态
                if (PojoHelper.isUploading(mCurrentMedia)) {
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

            builder.clear();
            if(mediaFileCaptureWrapper.isNecessary()){
                int start = builder.length();
                // The span covers only the asterisk: for a required item named Box the caption is
                // "*Box" with only index 0 to 1 colored, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the
                // name appended after it from taking the color.
                builder.append("*");
                builder.setSpan(new ForegroundColorSpan(spanColor), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(String.valueOf(mCurrentMedia.getName()));

            // subject
            mItemSubject.setText(builder);
            mItemSubject.setVisibility(View.VISIBLE);

            // delete
            mDeleteView.setVisibility(mediaFileCaptureWrapper.isAdded ? View.VISIBLE : View.GONE);
        } else {
            // A null media file resets the picture, tint, indicators, caption and delete control;
            // the warning views are left as they are.
            mItemIcon.load(null);
            mItemIcon.setColorFilter(null);
            mItemProgressBar.setVisibility(View.GONE);
            mItemViewUploadedIcon.setVisibility(View.GONE);
            mItemSubject.setText("");
            mDeleteView.setVisibility(View.GONE);
        }

    }
}
