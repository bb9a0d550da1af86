/*
 * Shows one captured media item (picture or video) as a grid cell: thumbnail, a starred title for
 * required items, an upload tick or progress bar, a delete button and a warning marker. bindData
 * takes a MediaItemDesc, gets or builds the AMediaFile cached on it, and passes that file to
 * render, which turns its state into view visibility. After a capture, saveData copies the new
 * file back into the descriptor, re-renders and notifies listeners. Validation, change
 * notification and read-only handling are delegated to a DataBinderWrapper.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.MediaItemDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetDataUpdate;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class MediaView extends FrameLayout implements WidgetDataBinder, WidgetDataUpdate {

    public static final String TAG = "MediaView";
    /**
     * Set by init so the layout is inflated and the child views are looked up only once.
     */
    public boolean inited = false;
    public LoadableImageView mItemIcon;
    public View mItemViewUploadedIcon;
    public TextView mItemSubject;
    public ProgressBar mItemProgressBar;
    private AMediaFile mCurrentMedia;
    private View mWarningView;
    /**
     * Starts as opaque white and is replaced in init by a color resource; it colors the
     * required-item asterisk.
     */
    private int spanColor = 0XFFFFFFFF;
    /**
     * Reused by every render call, which clears it first so titles never add up across renders.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private View mDeleteView;
    /**
     * Pixel size read once in init and used as both the maximum width and maximum height for
     * thumbnail loading.
     */
    private int imageSize = 0;
    private MediaItemDesc mCurrentMediaItemDesc;
    private DataBinderWrapper mDataBinderWrapper;
    private View mWarningTv;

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

    public void setDeleteOnClick(OnClickListener onClickListener) {
        mDeleteView.setOnClickListener(onClickListener);
    }

    public AMediaFile getCurrentMediaFile() {
        return mCurrentMedia;
    }

    /**
     * 获取此图片View的来源
     *
     * @return
     */
    public String getFromType() {
        return mCurrentMediaItemDesc != null ? mCurrentMediaItemDesc.getFrom() : "";
    }

    /**
     * 初始化与View
     */
    protected void init() {
        // The wrapper is created here, not in the constructors, because every constructor calls
        // init.
        if (mDataBinderWrapper == null) {
            mDataBinderWrapper = new DataBinderWrapper();
        }
        if (!inited) {
            // Flips false to true, so later init calls skip inflation.
            inited = !inited;
            imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_grid_width);
            spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);
            LayoutInflater.from(getContext()).inflate(R.layout.item_image_capture_before_packing, this, true);
            mItemIcon = (LoadableImageView) findViewById(R.id.id_image_item_interested_product_grid);
            mWarningView = findViewById(R.id.image_item_warning);
            mItemIcon.setMaxRequiredWidth(imageSize);// 根据布局适配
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
     * 根据给给入的参数显示不同ICON
     *
     * @param necessary
     */
    public void showWarning(boolean necessary) {
        if (necessary) {
            mWarningView.setVisibility(View.VISIBLE);
            mWarningTv.setVisibility(View.VISIBLE);
        } else {
            mWarningView.setVisibility(View.INVISIBLE);
            mWarningTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 渲染媒体数据
     *
     * @param data
     * @param isEditState
     * @param showWarning
     */
    public void render(AMediaFile data, boolean isEditState, boolean showWarning) {
        // isEditState enables or disables both the delete button and this view.
        mCurrentMedia = data;
        mDeleteView.setEnabled(isEditState);
        this.setEnabled(isEditState);
        if (mCurrentMedia != null) {
            String showPic = PojoHelper.getShowPic(mCurrentMedia);
            if (showPic != null && showPic.startsWith("assets://")) {
                mItemIcon.load(showPic.replace("assets://", "asset://"));
            } else {
                // Any failure while loading is printed and ignored, so the rest of the cell still
                // renders.
                try {
                    mItemIcon.load(showPic);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // 处理是否为必填项的图标显示
            if (data.isNecessary() && StringUtils.isEmpty(mCurrentMedia.mediaURL) && StringUtils.isEmpty(mCurrentMedia.filePath) && showWarning) {
                showWarning(true);
            } else {
                showWarning(false);
            }

            // Thumbnails are greyed with a multiply filter unless PojoHelper reports a valid
            // demo-only picture or a completed upload.
            if (PojoHelper.isOnlyDemoPicValidate(mCurrentMedia) || PojoHelper.isUploadedPicComplete(mCurrentMedia)) {
                mItemIcon.setColorFilter(null);
            } else {
                mItemIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
            // 当mediaURL或者value有值，表示已上传
            if (StringUtils.isNotEmpty(mCurrentMedia.mediaURL) || StringUtils.isNotEmpty(mCurrentMedia.value)) {
                mItemViewUploadedIcon.setVisibility(View.VISIBLE);
                mItemProgressBar.setVisibility(View.GONE);
            } else if (PojoHelper.isUploading(mCurrentMedia)) {
                mItemViewUploadedIcon.setVisibility(View.GONE);
                mItemProgressBar.setVisibility(View.VISIBLE);
                mItemProgressBar.setProgress(mCurrentMedia.progress);
            } else {
                mItemViewUploadedIcon.setVisibility(View.GONE);
                mItemProgressBar.setVisibility(View.GONE);
            }
            builder.clear();
            if (data.isNecessary()) {
                // The asterisk gets its own span over just that one character.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading into the name appended
                // next.
                int start = builder.length();
                builder.append("*");
                builder.setSpan(new ForegroundColorSpan(spanColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // String.valueOf turns a null name into the text "null" rather than failing.
            builder.append(String.valueOf(mCurrentMedia.getName()));
            mItemSubject.setText(builder);
            mItemSubject.setVisibility(VISIBLE);
            // Delete is offered only for files flagged as added.
            mDeleteView.setVisibility(data.isAdded ? VISIBLE : GONE);
        } else {
            // With no media, the cell is reset to its empty state: default image, no filter, no
            // progress or tick, an empty title and no delete button.
            try {
                mItemIcon.load(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mItemIcon.setColorFilter(null);
            mItemProgressBar.setVisibility(View.GONE);
            mItemViewUploadedIcon.setVisibility(View.GONE);
            mItemSubject.setText("");
            mDeleteView.setVisibility(GONE);
        }
    }

    /**
     * Binds a descriptor. A MediaItemDesc is stored, set as this view's tag and rendered in edit
     * mode with warnings off. Any other type clears the stored descriptor and leaves the old
     * rendering. Verification runs in both cases.
     */
    @Override
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);
        if (data instanceof MediaItemDesc) {
            mCurrentMediaItemDesc = (MediaItemDesc) data;
            this.setTag(mCurrentMediaItemDesc);
            AMediaFile media = getAMedaiFile(mCurrentMediaItemDesc);
            render(media, true, false);
        } else {
            mCurrentMediaItemDesc = null;
        }
        doVerification();
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);
    }

    @Override
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    @Override
    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    /**
     * Delegates to the wrapper with the current descriptor, which may be null, and this widget.
     */
    @Override
    public boolean doVerification() {
        return mDataBinderWrapper.doVerification(mCurrentMediaItemDesc, this);
    }

    /**
     * Hooks validation results to the same marker views that render uses.
     */
    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        showWarning(isShowWarningTips);
    }

    /**
     * Returns the AMediaFile cached on the descriptor, or builds one from its fields and caches
     * it, so later calls reuse that object. A sub-type of "video", in any case, copies the
     * first-frame fields and sets type "video". Any other sub-type blanks those fields and sets
     * type "pic".
     */
    private AMediaFile getAMedaiFile(MediaItemDesc mediaItemDesc) {
        AMediaFile media = mediaItemDesc.getAMediaFile();
        if (media == null) {
            media = null;
            if (media == null) {
                media = new MediaFileCaptureFactory();
            }
            media.setTimestamp(mediaItemDesc.getTimestamp());
            media.setDesc(mediaItemDesc.getDesc());
            media.setIsForge(mediaItemDesc.isForge());
            media.setName(mediaItemDesc.getTitle());
            media.setAddress(mediaItemDesc.getAddress());
            media.setNecessary(mediaItemDesc.getRequired());
            media.setDemoURL(mediaItemDesc.getDemoUrl());
            media.setMediaURL(mediaItemDesc.getMediaUrl());
            media.setValue(mediaItemDesc.getValue());
            if ("video".equalsIgnoreCase(mediaItemDesc.getSubType())) {
                media.setFirstFramePath(mediaItemDesc.getFirstFramePath());
                media.setFirstFrame(mediaItemDesc.getFirstFrame());
            } else {
                media.setFirstFramePath("");
                media.setFirstFrame("");
            }
            media.setFilePath(mediaItemDesc.getFilePath());
            media.setGps(mediaItemDesc.getGps());
            media.setCompressed(mediaItemDesc.isCompressed());
            media.setMediaType("video".equalsIgnoreCase(mediaItemDesc.getSubType()) ? "video" : "pic");
            mediaItemDesc.setAMediaFile(media);
        }
        return media;
    }

    /**
     * Writes the captured file's path, frame, URL, value, location, compression, timestamp and
     * forge flag into the descriptor so the two agree, then re-renders and re-verifies. A null
     * file skips all that but still sends a change notification. Without a bound descriptor
     * nothing happens.
     */
    public void saveData(AMediaFile AMediaFile) {
        if (mCurrentMediaItemDesc != null) {
            if (AMediaFile != null) {
                mCurrentMediaItemDesc.setAMediaFile(AMediaFile);
                mCurrentMediaItemDesc.setFilePath(AMediaFile.getFilePath());
                mCurrentMediaItemDesc.setFirstFramePath(AMediaFile.getFirstFramePath());
                mCurrentMediaItemDesc.setMediaUrl(AMediaFile.getMediaURL());
                mCurrentMediaItemDesc.setValue(AMediaFile.getValue());
                mCurrentMediaItemDesc.setGps(AMediaFile.getGps());
                mCurrentMediaItemDesc.setAddress(AMediaFile.getAddress());
                mCurrentMediaItemDesc.setCompressed(AMediaFile.isCompressed);
                mCurrentMediaItemDesc.setTimestamp(AMediaFile.getTimestamp());
                mCurrentMediaItemDesc.setForge(AMediaFile.isIsForge());
                render(AMediaFile, true, false);
                doVerification();
            }
            notifyDataChange(getContext());
        }

    }

    /**
     * Re-renders from the bound descriptor, showing the missing-item warning only while validation
     * mode is on.
     */
    @Override
    public void doUpdate() {
        if (mCurrentMediaItemDesc != null) {
            AMediaFile media = getAMedaiFile(mCurrentMediaItemDesc);
            render(media, true, isDataValidationMode());
        }
    }

    @Override
    public void changeReadOnlyMode(boolean readOnlyMode) {
        mDataBinderWrapper.changeReadOnlyMode(readOnlyMode);
    }

}
