/*
 * Builds a two-line list row by inflating one layout into this RelativeLayout and offering setters
 * that fill its slots and make them visible. The shorter constructors lead to the three-argument
 * one, which inflates the layout, stores its child views in fields and hides the optional slots
 * once, so each of those slots stays hidden until a setter supplies content. Several setters
 * ignore null and never hide their slot again, while the notify text and the describe icons hide
 * on missing input. The describe text and describe icon setters share a placement rule: an icon
 * sits in the center slot while no describe text shows and in the right slot once it does. The
 * divider indent depends on the checkbox flag and on the head image visibility at the moment
 * showDividerMargin runs.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * 双行的ListItemView
 */
public class CoDoubleLineItemView extends RelativeLayout {

    public CheckBox mCheckBox;

    public CeDivider mDividerView;

    public CeButton mRightButtonView;

    public LinearLayout mCustomLayout;

    private RelativeLayout mItemView;

    public TextView mGroupTitleView;

    public TextView mContentNotifyTextView;

    public TextView mTitleTextView;

    public TextView mContentTextView;

    private Context mContext;

    /**
     * Root of the inflated layout; once set, createItemView returns it instead of inflating again.
     */
    private View mView;

    /**
     * Guards setViewVisibility so the initial hiding runs only on its first call.
     */
    private boolean mIsViewVisibilityInited;

    private CeBubble mUnreadBubble;

    private CeBubble mNotRemindBubble;

    /**
     * Last value passed to showDividerMargin; showCheckBox passes it back in so toggling the
     * checkbox recomputes the indent without turning it on or off.
     */
    private boolean mIsShowDividerMargin = false;

    /**
     * Mirrors what showCheckBox last set; showDividerMargin reads this flag rather than the
     * checkbox view.
     */
    private boolean mIsCheckBoxShow = false;

    public TextView mRightTextView;

    public ImageView mRightImageView;

    private ImageView mCenterImageView;

    public CeIconFontTextView mRightImageTextView;

    private CeIconFontTextView mCenterImageTextView;

    public CeHeadImageView mHeadImageView;

    private RelativeLayout mRightContent;

    public CoDoubleLineItemView(Context context) {
        this(context, null);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The inflated content is added here, so every field is bound before any setter can run.
        addView(createItemView(this));
    }

    /**
     * 创建item view
     */
    private View createItemView(ViewGroup parent) {
        if (mView != null) {
            return mView;
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as parent but attachToRoot false gives the root layout params
        // suited to this RelativeLayout without adding it; the constructor adds it itself.
        mView = inflater.inflate(R.layout.qui_double_line_item,
                parent, false);
        mItemView = (RelativeLayout) mView
                .findViewById(R.id.item_layout);
        mGroupTitleView = (TextView) mView
                .findViewById(R.id.group_title);
        mCheckBox = (CheckBox) mView.findViewById(R.id.check_box);
        mHeadImageView = (CeHeadImageView) mView.findViewById(R.id.head_icon);
        mTitleTextView = (TextView) mView.findViewById(R.id.title);
        mCustomLayout = (LinearLayout) mView.findViewById(R.id.custom_layout);
        mContentNotifyTextView = (TextView) mView
                .findViewById(R.id.content_notify);
        mContentTextView = (TextView) mView.findViewById(R.id.content);
        mRightTextView = (TextView) mView.findViewById(R.id.describe);
        mRightImageView = (ImageView) mView.findViewById(R.id.describe_icon);
        mCenterImageView = (ImageView) mView.findViewById(R.id.center_describe_icon);
        mRightImageTextView = (CeIconFontTextView) mView.findViewById(R.id.iconfont_describe_icon);
        mCenterImageTextView = (CeIconFontTextView) mView.findViewById(R.id.iconfont_center_describe_icon);
        mRightButtonView = (CeButton) mView.findViewById(R.id.right_button);
        mDividerView = (CeDivider) mView.findViewById(R.id.divider);
        mUnreadBubble = (CeBubble) mView.findViewById(R.id.unread);
        mNotRemindBubble = (CeBubble) mView.findViewById(R.id.not_remind);
        mRightContent = (RelativeLayout) mView.findViewById(R.id.right_content);
        // Runs after every findViewById, so all views that the initial hiding touches are already
        // bound.
        setViewVisibility();
        return mView;
    }

    /**
     * 设置item背景色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Applies the color to the inner item layout instead of this outer view, whose own
        // background this call leaves unchanged.
        mItemView.setBackgroundColor(color);
    }

    /**
     * 设置分组标题
     */
    public void setGroupTitle(String text) {
        // No null check here: null text still makes the group title visible.
        mGroupTitleView.setText(text);
        mGroupTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     */
    public void setTitleText(CharSequence titleText) {
        // Null is ignored and leaves the title as it was; an empty string is set and still shown.
        if (checkNull(titleText)) {
            mTitleTextView.setText(titleText);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加自定义view
     */
    public void addCustomView(View view) {
        if (checkNull(view)) {
            // Clears any earlier custom view, so the slot holds at most one child after each call.
            mCustomLayout.removeAllViews();
            mCustomLayout.addView(view);
            mCustomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置消息提示文字
     */
    public void setContentNotifyText(CharSequence notifyText) {
        // Null and empty text both hide the view, and the old text stays in it.
        if (TextUtils.isEmpty(notifyText)) {
            mContentNotifyTextView.setVisibility(View.GONE);
        } else {
            mContentNotifyTextView.setText(notifyText);
            mContentNotifyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置消息提示文字颜色
     */
    public void setContentNotifyTextColor(int notifyTextColor) {
        // 0 selects the library's default content text color, so a fully transparent color (0)
        // cannot be set through this method.
        if (notifyTextColor == 0) {
            mContentNotifyTextView.setTextColor(getResources().getColor(R.color.qui_content_text_color));
        } else {
            mContentNotifyTextView.setTextColor(notifyTextColor);
        }
    }

    /**
     * 设置内容
     */
    public void setContentText(CharSequence contentText) {
        if (checkNull(contentText)) {
            mContentTextView.setText(contentText);
            mContentTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置描述性文字
     */
    public void setDescribeText(CharSequence describeText) {
        if (checkNull(describeText)) {
            mRightTextView.setText(describeText);
            mRightTextView.setVisibility(View.VISIBLE);
            // Re-runs icon placement with the current right drawable now that the text is visible,
            // which moves a drawable shown in the center slot to the right slot; the text must be
            // made visible first for that check to pass. Only the Drawable overload runs here, so
            // the iconfont slots keep the placement chosen when they were set.
            setDescribeIcon(mRightImageView.getDrawable());
        }
    }

    /**
     * 设置描述性图片
     *
     * @param iconDrawable 图片
     */
    public void setDescribeIcon(Drawable iconDrawable) {
        // Both image slots get the drawable and one of them is shown: the center one while the
        // describe text is GONE, the right one otherwise. For example, an icon set before any text
        // appears in the center, and a later setDescribeText call moves it to the right.
        if (checkNull(iconDrawable)) {
            mRightImageView.setImageDrawable(iconDrawable);
            mCenterImageView.setImageDrawable(iconDrawable);
            if (mRightTextView.getVisibility() == View.GONE) {
                mRightImageView.setVisibility(View.GONE);
                mCenterImageView.setVisibility(View.VISIBLE);
            } else {
                mRightImageView.setVisibility(View.VISIBLE);
                mCenterImageView.setVisibility(View.GONE);
            }
            mRightContent.setVisibility(View.VISIBLE);

        } else {
            // Null hides both image slots but leaves the right container's visibility as it was.
            mRightImageView.setVisibility(View.GONE);
            mCenterImageView.setVisibility(View.GONE);
        }
    }

    public void setDescribeIcon(String iconFontStr, int colorId) {
        // Same placement rule as the Drawable overload; colorId is a color resource id resolved
        // through getResources, not a color value. Null text hides both iconfont slots.
        if (checkNull(iconFontStr)) {
            mRightImageTextView.setText(iconFontStr);
            mRightImageTextView.setTextColor(getResources().getColor(colorId));
            mCenterImageTextView.setText(iconFontStr);
            mCenterImageTextView.setTextColor(getResources().getColor(colorId));
            if (mRightTextView.getVisibility() == View.GONE) {
                mRightImageTextView.setVisibility(View.GONE);
                mCenterImageTextView.setVisibility(View.VISIBLE);
            } else {
                mRightImageTextView.setVisibility(View.VISIBLE);
                mCenterImageTextView.setVisibility(View.GONE);
            }
            mRightContent.setVisibility(View.VISIBLE);

        } else {
            mRightImageTextView.setVisibility(View.GONE);
            mCenterImageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像
     */
    public void setHeadImageView(Drawable iconDrawable) {
        // Null leaves the head image as it was. The divider indent is not recomputed here, so call
        // showDividerMargin afterwards if the indent must account for the head image.
        if (checkNull(iconDrawable)) {
            mHeadImageView.setImageDrawable(iconDrawable);
            mHeadImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置按钮
     *
     * @param isPositive 代表按钮型格
     */
    public void setButton(String buttonText, View.OnClickListener listener, boolean isPositive) {
        // Null text leaves the button untouched; the listener is set as given, even when null.
        if (checkNull(buttonText)) {
            mRightButtonView.setIsPositive(isPositive);
            mRightButtonView.setText(buttonText);
            mRightButtonView.setOnClickListener(listener);
            mRightButtonView.setVisibility(View.VISIBLE);
            mRightContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示/隐藏checkBox
     *
     * @param show true表示显示checkBox；false表示隐藏chekcBox
     */
    public void showCheckBox(boolean show) {
        if (show) {
            mCheckBox.setVisibility(View.VISIBLE);
            mIsCheckBoxShow = true;
        } else {
            mCheckBox.setVisibility(View.GONE);
            mIsCheckBoxShow = false;
        }
        // Passes back the last indent setting so the divider accounts for the new checkbox state.
        showDividerMargin(mIsShowDividerMargin);
    }

    /**
     * 设置分割线颜色
     */
    public void setDividerColor(int color) {
        mDividerView.setBackgroundColor(color);
    }

    /**
     * 显示/隐藏分割线缩进
     */
    public void showDividerMargin(boolean show) {
        mIsShowDividerMargin = show;
        int leftMargin = 0;
        if (show) {
            leftMargin = getResources().getDimensionPixelSize(
                    R.dimen.qui_padding_page_left_and_right);
            if (mHeadImageView.getVisibility() == View.VISIBLE) {
                leftMargin = leftMargin + getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin)
                        + mHeadImageView.getHeadSize();
            }
            if (mIsCheckBoxShow) {
                leftMargin = leftMargin + getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin) +
                        getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_icon_size);
            }
        }
        mDividerView.setMargin(leftMargin, 0);
    }

    /**
     * 获取头像
     */
    public CeHeadImageView getHeadImageView() {
        return mHeadImageView;
    }

    /**
     * 获取未读气泡
     */
    public CeBubble getUnreadBubble() {
        return mUnreadBubble;
    }

    /**
     * 获取禁止提醒消息气泡
     */
    public CeBubble getNotRemindBubble() {
        return mNotRemindBubble;
    }

    /**
     * 返回消息右侧的button控件
     */
    public CeButton getButton() {
        return mRightButtonView;
    }

    /**
     * 获取标题控件
     */
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * 获取内容控件
     */
    public TextView getContentTextView() {
        return mContentTextView;
    }

    /**
     * 获取消息提示控件
     */
    public TextView getContentNotifyTextView() {
        return mContentNotifyTextView;
    }

    private void setViewVisibility() {
        // Hides the optional slots so each appears only through its setter; group title, title,
        // head image, custom layout and notify text keep the visibility given in the layout.
        if (!mIsViewVisibilityInited) {
            mIsViewVisibilityInited = true;
            mCheckBox.setVisibility(View.GONE);
            mContentTextView.setVisibility(View.GONE);
            mRightTextView.setVisibility(View.GONE);
            mRightImageView.setVisibility(View.GONE);
            mCenterImageView.setVisibility(View.GONE);
            mRightImageTextView.setVisibility(View.GONE);
            mCenterImageTextView.setVisibility(View.GONE);
            mRightButtonView.setVisibility(View.GONE);
            mRightContent.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true only when the object is non-null; the setters use it to skip null input.
     */
    private boolean checkNull(Object object) {
        if (object == null) {
            return false;
        }
        return true;
    }
}
