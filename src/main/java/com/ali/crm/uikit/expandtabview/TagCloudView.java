/*
 * Lays out a list of TagModel labels as wrapping rows inside a RelativeLayout. Each label is
 * inflated from a caller-supplied layout that must contain tag_txt and delete_txt TextViews.
 * Drawing waits for the first global layout, which sets mInitialized and calls drawTags, so data
 * passed to initView before then is only stored. drawTags estimates each tag's width from its text
 * paint and starts a new row when the running width would reach the measured view width. Clicks on
 * a label or its delete mark are reported with the tag's list position.
 */
package com.ali.crm.uikit.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.uikit.R;

import java.util.List;

public class TagCloudView extends RelativeLayout {

    // View的内间距
    private static final int INNER_VIEW_PADDING = 20;

    // View的内间距
    private static final int INNER_VIEW_PADDING_TOP = 10;

    // 与左边元素之间的左边距
    private static final int TAG_LAYOUT_LEFT_MERGIN = 30;

    private static final int TAG_LAYOUT_TOP_MERGIN = 20;

    private static final int HEIGHT_WC = LayoutParams.WRAP_CONTENT;

    private final static String DEFAULT_DELETABLE_STRING = "×";

    private LayoutInflater mInflater = null;

    /**
     * Set by initView; until then drawTags does nothing because tagModels is still null.
     */
    private int tagLayoutId = -1;

    private List<TagModel> tagModels = null;

    private ViewTreeObserver mViewTreeObserber = null;

    /**
     * Width from the last onMeasure spec; drawTags uses it as the row limit.
     */
    private int mWidth;

    /**
     * Stays false until the first global layout pass and is never reset, so later layout passes do
     * not redraw.
     */
    private boolean mInitialized = false;

    private boolean mIsDeletable = false;

    private OnItemClickListener onItemClickListener;

    public TagCloudView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initialize(ctx, attrs, 0);
    }

    public TagCloudView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initialize(ctx, attrs, defStyle);
    }

    private void initialize(Context ctx, AttributeSet attrs, int defStyle) {
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewTreeObserber = TagCloudView.this.getViewTreeObserver();
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs once; later data changes redraw through initView or refreshView instead.
                if (!mInitialized) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken from the spec size rather than the measured width, so the row limit follows the
        // width the parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * 初始化界面
     *
     * @param tagLayoutId 标签的布局
     * @param tagModels   标签数组
     * @param isDeletable 是否可删除
     */
    public void initView(int tagLayoutId, List<TagModel> tagModels, boolean isDeletable) {
        // A null list leaves the previous tags and settings untouched.
        if (tagModels != null) {
            this.tagLayoutId = tagLayoutId;
            this.mIsDeletable = isDeletable;
            this.tagModels = tagModels;
            drawTags();
        }
    }

    /**
     * 标签点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 绘制标签
     */
    public void drawTags() {
        if (mInitialized && tagModels != null) {
            // Rebuilds every child from scratch, so tag views and their ids are recreated on each
            // call.
            this.removeAllViews();
            // total is the running row width and starts with the horizontal padding. index is the
            // id for the next tag, starting at 1, and pindex is the id of the first tag in the
            // current row.
            float total = getPaddingLeft() + getPaddingRight();
            int index = 1;
            int pindex = index;
            int position = 0;
            for (final TagModel tag : tagModels) {
                View TagLayout = null;
                try {
                    TagLayout = mInflater.inflate(tagLayoutId, null);
                    TagLayout.setId(index);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // An inflation failure stops drawing, leaving only the tags added so far.
                    return;
                }

                // 标签部分
                TextView tagView = (TextView) TagLayout.findViewById(R.id.tag_txt);
                tagView.setText(tag.getTagText());
                tagView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING_TOP, INNER_VIEW_PADDING,
                        INNER_VIEW_PADDING_TOP);
                // Copies the loop position so each listener reports its own tag's index.
                final int pos = position;
                tagView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(tag, pos);
                    }
                });
                // The estimate is the text width plus left and right padding plus 2dp. measureText
                // covers only the text, so the padding set on the view is added here; when tags
                // are deletable, the delete mark's text width and padding are added below.
                float tagwidth = tagView.getPaint().measureText(tag.getTagText())
                        + 2 * INNER_VIEW_PADDING + dp2px(2);

                // 删除按钮
                TextView delete = (TextView) TagLayout.findViewById(R.id.delete_txt);
                if (mIsDeletable) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setText(DEFAULT_DELETABLE_STRING);
                    delete.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING_TOP, INNER_VIEW_PADDING,
                            INNER_VIEW_PADDING_TOP);
                    final int deletePos = position;
                    delete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null)
                                onItemClickListener.onItemDeleted(tag, deletePos);
                        }
                    });
                    tagwidth += (delete.getPaint().measureText(DEFAULT_DELETABLE_STRING) + 2 * INNER_VIEW_PADDING);
                } else {
                    delete.setVisibility(View.GONE);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT_WC);
                params.setMargins(0, 0, 0, 0);
                // Wrap check. For example, with width 600, no padding and tag widths 250, 250 and
                // 100: the first tag leaves total at 250. The second passes (500 < 600) and total
                // becomes 250 + 30 + 250 = 530. The third fails (630 ≥ 600) and starts a new row.
                if (mWidth <= total + tagwidth) {
                    // A new row goes below the first tag of the previous row, and this tag then
                    // becomes the anchor for the next row.
                    params.addRule(RelativeLayout.BELOW, pindex);
                    params.topMargin = TAG_LAYOUT_TOP_MERGIN;
                    pindex = index;
                    index++;
                    // Row width restarts from the padding before this tag's width is added below.
                    total = getPaddingLeft() + getPaddingRight();
                } else {
                    // A same-row tag aligns with the row's first tag and sits right of the
                    // previous tag. For the first tag, index - 1 is 0, an id no tag receives, and
                    // no left margin is added.
                    params.addRule(RelativeLayout.ALIGN_TOP, pindex);
                    params.addRule(RelativeLayout.RIGHT_OF, index - 1);
                    if (index > 1) {
                        params.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
                        total += TAG_LAYOUT_LEFT_MERGIN;
                    }
                    index++;
                }
                total += tagwidth;
                addView(TagLayout, params);
                position++;
            }
        }
    }

    /**
     * 刷新界面
     *
     * @param tagModels 新数据
     */
    public void refreshView(List<TagModel> tagModels) {
        // Unlike initView, this accepts null; drawTags then draws nothing and the old tags remain.
        this.tagModels = tagModels;
        drawTags();
    }

    /**
     * dp转成px
     */
    private int dp2px(int dip) {
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; for example, 2dp at density 1.75 gives 3.5 + 0.5 = 4 px.
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 点击监听事件
     */
    public interface OnItemClickListener {
        /**
         * position is the tag's index in the list most recently passed in.
         */
        void onItemClick(TagModel model, int position);

        void onItemDeleted(TagModel model, int position);
    }

}
