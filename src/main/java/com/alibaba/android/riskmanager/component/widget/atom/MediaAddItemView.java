/*
 * Displays one media slot: a thumbnail, an optional subject line, upload progress, a delete button
 * and warning markers for a single capture entry. Data arrives as a MediaAddItemDesc through
 * bindData. getAMedaiFile converts it into a new AMediaFile, attaches that file back onto the
 * desc, and render draws it. saveData runs the other way: it copies a captured file's fields into
 * the bound desc, re-renders and notifies listeners of the change. Bound-data storage, validation
 * mode, verification and change notification are delegated to a DataBinderWrapper, while add and
 * delete requests are forwarded to an OnAddMediaItemListener.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.MediaAddItemDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetDataUpdate;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class MediaAddItemView extends LinearLayout implements View.OnClickListener, WidgetDataBinder,
        WidgetDataUpdate {

    public static final String TAG = "MediaView";

    public LoadableImageView mItemIcon;
    public View mItemViewUploadedIcon;
    public TextView mItemSubject;
    public ProgressBar mItemProgressBar;
    /**
     * Guards init so the layout is inflated and its child views are looked up only once; it is
     * public, so outside code can also read or change it.
     */
    public boolean inited = false;

    private OnAddMediaItemListener mOnAddMediaItemListener;

    private AMediaFile mCurrentMedia;
    private View mDeleteView;
    private MediaAddItemDesc mCurrentMediaItemDesc;
    private DataBinderWrapper mDataBinderWrapper;
    /**
     * Holds -1 until init reads the standard color resource; it colors the required-item asterisk.
     */
    private int spanColor = -1;
    /**
     * Reused on every render and cleared first, so spans and text from an earlier item do not
     * accumulate.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Only stored and returned in this class; nothing here reads it for layout.
     */
    private int mImageCount = 1;
    private View mWarningView;
    private View mWarningTv;

    /**
     * Pixel size from the grid-width dimension, used as both the maximum required width and the
     * maximum required height of the thumbnail.
     */
    private int imageSize = 0;

    /**
     * addItemData receives whatever file is passed to addData; removeItemData receives this view
     * when the delete button is tapped, while this view is still the delete button's click
     * listener.
     */
    public interface OnAddMediaItemListener {
        void addItemData(AMediaFile wrapper);

        void removeItemData(MediaAddItemView view);
    }

    public MediaAddItemView(Context context) {
        super(context);
        init();
    }

    public MediaAddItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaAddItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MediaAddItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnAddMediaItemListener(OnAddMediaItemListener onAddMediaItemListener) {
        this.mOnAddMediaItemListener = onAddMediaItemListener;
    }

    /**
     * Replaces this view as the delete button's click listener, so after this call a delete tap no
     * longer reaches onClick or removeItemData.
     */
    public void setDeleteOnClick(OnClickListener onClickListener) {
        mDeleteView.setOnClickListener(onClickListener);
    }

    public MediaAddItemDesc getCurrentMediaItemDesc() {
        return mCurrentMediaItemDesc;
    }

    public void setImageCount(int imageCount) {
        this.mImageCount = imageCount;
    }

    public int getImageCount() {
        return this.mImageCount;
    }

    public AMediaFile getCurrentMediaFile() {
        return mCurrentMedia;
    }

    /**
     * Returns an empty string when no desc is bound; otherwise returns the desc's value unchanged,
     * which may itself be null.
     */
    public String getFromType()
    {
        String media_from = "";
        if(null != mCurrentMediaItemDesc)
            media_from = mCurrentMediaItemDesc.getFrom();

        return media_from;
    }

    /**
     * Called by every constructor and must finish before render or showWarning, which use the
     * child views found here. The wrapper is created even when the views already exist.
     */
    protected void init() {
        if (mDataBinderWrapper == null) {
            mDataBinderWrapper = new DataBinderWrapper();
        }

        // Sets inited to true, so a second call skips inflation and keeps the existing child
        // views.
        if (!inited) {
            inited = !inited;
            imageSize = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_grid_width);
            spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);
            LayoutInflater.from(getContext()).inflate(
                    R.layout.item_media_image_add_view, this, true);
            mItemIcon = (LoadableImageView) this
                    .findViewById(R.id.id_image_item_interested_product_grid);
            mWarningView = this.findViewById(R.id.image_item_warning);
            mItemIcon.setMaxRequiredWidth(imageSize);
            mItemIcon.setMaxRequiredHeight(imageSize);

            mItemIcon.setEmptyImage(R.drawable.ic_media_add_more);
            mItemViewUploadedIcon = this.findViewById(R.id.image_products_overall_view_uploaded);
            mItemSubject = (TextView) this
                    .findViewById(R.id.id_subject_item_interested_product_grid);
            mItemProgressBar = (ProgressBar) this.findViewById(R.id.id_item_attachment_progressbar);
            mDeleteView = findViewById(R.id.image_products_overall_view_delete);
            mDeleteView.setOnClickListener(this);
            mWarningTv = this.findViewById(R.id.warning_tv);
        }

    }

    /**
     * Passing true shows both warning views; false uses INVISIBLE rather than GONE, so their
     * layout space is kept.
     */
    public void showWarning(boolean isValidate) {
        if (isValidate) {
            mWarningView.setVisibility(VISIBLE);
            mWarningTv.setVisibility(VISIBLE);
        } else {
            mWarningView.setVisibility(View.INVISIBLE);
            mWarningTv.setVisibility(View.INVISIBLE);
        }
    }

    public void render(AMediaFile mediaFileCaptureWrapper, boolean bShowDeleteBtn,
                       boolean forSubmit) {

        mCurrentMedia = mediaFileCaptureWrapper;
        // bShowDeleteBtn enables or disables both the delete view and the whole item. bindData,
        // saveData and doUpdate all pass true.
        mDeleteView.setEnabled(bShowDeleteBtn);
        MediaAddItemView.this.setEnabled(bShowDeleteBtn);
        if (mCurrentMedia != null) {
            String mImage = PojoHelper.getShowPic(mCurrentMedia);
            if (mImage != null && mImage.startsWith("assets://")) {
                mItemIcon.load(mImage.replace("assets://", "asset://"));
            } else {
                // All other paths, including null, load inside a try block, so a load failure only
                // prints a stack trace and rendering continues.
                try {
                    mItemIcon.load(mImage);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // The warning appears only for a required item that has neither a mediaURL nor a
            // filePath, and only when forSubmit is true. bindData passes false, so a fresh bind
            // never shows it; doUpdate passes the validation mode.
            if (mediaFileCaptureWrapper.isNecessary()
                    && StringUtils.isEmpty(mCurrentMedia.mediaURL)
                    && StringUtils.isEmpty(mCurrentMedia.filePath)) {
                if (forSubmit)
                    showWarning(true);
                else
                    showWarning(false);
            } else {
                showWarning(false);
            }

            // A grey MULTIPLY filter darkens the thumbnail when both PojoHelper checks return
            // false; otherwise any filter is removed.
            if (!PojoHelper.isOnlyDemoPicValidate(mCurrentMedia)
                    && !PojoHelper.isUploadedPicComplete(mCurrentMedia)) {
                mItemIcon.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
            } else {
                mItemIcon.setColorFilter(null);
            }

            // 更新 progressbar & uploadedicon
            if (StringUtils.isNotEmpty(mCurrentMedia.mediaURL)
                    || StringUtils.isNotEmpty(mCurrentMedia.value)) {
                mItemProgressBar.setVisibility(View.GONE);
            } else {
                if (PojoHelper.isUploading(mCurrentMedia)) {
                    mItemViewUploadedIcon.setVisibility(View.GONE);
                    mItemProgressBar.setVisibility(View.VISIBLE);
                    // Progress comes straight from the file's progress field while PojoHelper
                    // reports the file as uploading.
                    mItemProgressBar.setProgress(mCurrentMedia.progress);
                } else {
                    mItemViewUploadedIcon.setVisibility(View.GONE);
                    mItemProgressBar.setVisibility(View.GONE);
                }
            }
            builder.clear();
            // Required items get a leading "*" colored with spanColor; for example, the name
            // "Front" becomes "*Front" with only the asterisk colored.
            if (mediaFileCaptureWrapper.isNecessary()) {
                int start = builder.length();
                builder.append("*");
                builder.setSpan(new ForegroundColorSpan(spanColor), start, builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // String.valueOf turns a null name into the text "null".
            builder.append(String.valueOf(mCurrentMedia.getName()));
            mItemSubject.setText(builder);
            mItemSubject.setVisibility(View.VISIBLE);

        } else {
            try {
                mItemIcon.load(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mItemIcon.setColorFilter(null);
            mItemProgressBar.setVisibility(View.GONE);
            mItemViewUploadedIcon.setVisibility(View.GONE);
            mItemSubject.setText("");
        }
        mItemSubject.setVisibility(View.GONE);

    }

    @Override
    public void bindData(ComponentDesc desc) {
        // The wrapper is bound with every desc first; a desc of any other type clears the current
        // desc, so doVerification then receives null.
        mDataBinderWrapper.bindData(desc);
        if (desc instanceof MediaAddItemDesc) {
            mCurrentMediaItemDesc = (MediaAddItemDesc) desc;
            // The desc is stored as the view's tag, so code holding only the view can reach it.
            setTag(mCurrentMediaItemDesc);
            mCurrentMedia = getAMedaiFile(mCurrentMediaItemDesc);
            this.render(mCurrentMedia, true, false);

            // A slot whose desc has neither a filePath nor a value is treated as empty: the delete
            // button is hidden and the placeholder stretches with FIT_XY. Otherwise the button
            // shows and the image uses CENTER_CROP. This test uses filePath and value, while the
            // warning in render uses mediaURL and filePath.
            if (StringUtil.isEmptyOrNull(mCurrentMediaItemDesc.getFilePath())
                    && StringUtil.isEmptyOrNull(mCurrentMediaItemDesc.getValue())) {
                mDeleteView.setVisibility(View.GONE);
                mItemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                mDeleteView.setVisibility(View.VISIBLE);
                mItemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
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

    @Override
    public boolean doVerification() {
        // Verification runs against the currently bound desc, possibly null, and passes this view.
        return mDataBinderWrapper.doVerification(mCurrentMediaItemDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        showWarning(isShowWarningTips);
    }

    /**
     * Each call builds a new MediaFileCaptureFactory from the desc. When subType equals "video",
     * ignoring case, the first-frame fields are copied and the media type is "video". Any other
     * subType, including null, gets empty first-frame strings and the type "pic".
     */
    private AMediaFile getAMedaiFile(MediaAddItemDesc mediaFileCaptureWrapper) {

        AMediaFile wrapper = null;
        if (null == wrapper) {
            wrapper = new MediaFileCaptureFactory();
        }
        wrapper.setTimestamp(mediaFileCaptureWrapper.getTimestamp());
        wrapper.setDesc(mediaFileCaptureWrapper.getDesc());
        wrapper.setIsForge(mediaFileCaptureWrapper.isForge());
        wrapper.setName(mediaFileCaptureWrapper.getTitle());
        wrapper.setAddress(mediaFileCaptureWrapper.getAddress());
        wrapper.setNecessary(mediaFileCaptureWrapper.getRequired());
        wrapper.setDemoURL(mediaFileCaptureWrapper.getDemoUrl());
        wrapper.setMediaURL(mediaFileCaptureWrapper.getMediaUrl());
        wrapper.setValue(mediaFileCaptureWrapper.getValue());
        if ("video".equalsIgnoreCase(mediaFileCaptureWrapper.getSubType())) {
            wrapper.setFirstFramePath(mediaFileCaptureWrapper.getFirstFramePath());
            wrapper.setFirstFrame(mediaFileCaptureWrapper.getFirstFrame());
        } else {
            wrapper.setFirstFramePath("");
            wrapper.setFirstFrame("");
        }
        wrapper.setFilePath(mediaFileCaptureWrapper.getFilePath());
        wrapper.setGps(mediaFileCaptureWrapper.getGps());
        wrapper.setCompressed(mediaFileCaptureWrapper.isCompressed());
        wrapper.setMediaType("video".equalsIgnoreCase(mediaFileCaptureWrapper.getSubType()) ? "video"
                : "pic");

        // Attaches the new file back onto the desc, so the desc and mCurrentMedia refer to the
        // same object after binding.
        mediaFileCaptureWrapper.setAMediaFile(wrapper);
        return wrapper;
    }

    /**
     * 在当前item里添加数据
     */
    public void saveData(AMediaFile mediaFile) {
        // Does nothing, not even notify, when no desc is bound. A null mediaFile with a bound desc
        // only triggers notifyDataChange.
        if (mCurrentMediaItemDesc != null) {
            if (mediaFile != null) {
                mCurrentMediaItemDesc.setAMediaFile(mediaFile);

                // desc inner
                mCurrentMediaItemDesc.setFilePath(mediaFile.getFilePath());
                mCurrentMediaItemDesc.setFirstFramePath(mediaFile.getFirstFramePath());
                mCurrentMediaItemDesc.setMediaUrl(mediaFile.getMediaURL());
                mCurrentMediaItemDesc.setValue(mediaFile.getValue());
                mCurrentMediaItemDesc.setGps(mediaFile.getGps());
                mCurrentMediaItemDesc.setAddress(mediaFile.getAddress());
                mCurrentMediaItemDesc.setCompressed(mediaFile.isCompressed);
                mCurrentMediaItemDesc.setTimestamp(mediaFile.getTimestamp());
                mCurrentMediaItemDesc.setForge(mediaFile.isIsForge());

                // Renders the given file directly, which also makes it mCurrentMedia.
                render(mediaFile, true, false);
                doVerification();
            }
            notifyDataChange(getContext());
        }
    }

    @Override
    public void doUpdate() {
        // Rebuilds the file from the desc and passes the validation mode as forSubmit, so an empty
        // required slot shows its warning only while validation mode is on.
        if (mCurrentMediaItemDesc != null) {
            mCurrentMedia = getAMedaiFile(mCurrentMediaItemDesc);
            render(mCurrentMedia, true, isDataValidationMode());
        }
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
    }

    /**
     * 添加数据到List中选择一项
     */
    public void addData(AMediaFile aMediaFile) {
        // The file is silently dropped when no listener has been set.
        if (mOnAddMediaItemListener != null) {
            mOnAddMediaItemListener.addItemData(aMediaFile);
        }
    }

    @Override
    public void onClick(View v) {
        // The id check limits onClick to the delete button, the only view this class registers it
        // on.
        if (v.getId() == R.id.image_products_overall_view_delete) {
            if (mOnAddMediaItemListener != null) {
                mOnAddMediaItemListener.removeItemData(MediaAddItemView.this);
            }
        }

    }
}
