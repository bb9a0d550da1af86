/*
 * Builds a single-line list row by inflating one layout into this RelativeLayout and offering
 * setters that fill its slots and show them. The three-argument constructor, reached from the
 * shorter ones, inflates the layout, binds the child views to fields, gives the head image the
 * normal head type and hides the optional slots once. setType switches the row between two heights
 * with matching head types by editing the inner layout's params. The right icon, iconfont and
 * right text setters hide their slot on missing input, while the title, head, custom view and
 * button setters ignore null. The divider indent is computed from the checkbox flag and the head
 * image visibility at the moment showDividerMargin runs.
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
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * listview列表MyListItem，单行的条目
 */
public class CoSingleLineItemView extends RelativeLayout {

    private static final String TAG = "CoSingleLineItem";

    /**
     * Row size passed to setType; each constant stores its number in mType.
     */
    public enum ItemType {
        NORMAL(1), // 一般
        BIG(2); // 较大

        private int mType;

        ItemType(int type) {
            mType = type;
        }
    }

    private LinearLayout mItemLayout;

    public TextView mGroupTitleView;

    public CheckBox mCheckBox;

    public CeHeadImageView mHeadImageView;

    public TextView mTitleTextView;

    public TextView mRightTextView;

    public LinearLayout mCustomLayout;

    public ImageView mRightIconImageView;

    public CeIconFontTextView mRightIconTextView;

    public CeButton mRightButtonView; // 右侧的按钮

    public CeDivider mDividerView;

    private Context mContext;

    /**
     * Guards initViewVisibility so the hiding runs only on its first call.
     */
    private boolean mIsViewVisibilityInited;

    /**
     * Last value passed to showDividerMargin, which showCheckBox passes back in.
     */
    private boolean mIsShowDividerMargin = false;

    /**
     * Mirrors what showCheckBox last set; showDividerMargin reads this flag rather than the
     * checkbox view.
     */
    private boolean mIsCheckBoxShow = false;

    public CoSingleLineItemView(Context context) {
        this(context, null);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        addView(createItemView(this));
    }

    /**
     * 创建item view
     */
    private View createItemView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as parent but attachToRoot false gives the root layout params
        // for this RelativeLayout; the constructor adds it itself.
        View view = inflater.inflate(R.layout.qui_single_line_item,
                parent, false);
        mItemLayout = (LinearLayout) view
                .findViewById(R.id.item_layout);
        mGroupTitleView = (TextView) view
                .findViewById(R.id.group_title);
        mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
        mHeadImageView = (CeHeadImageView) view.findViewById(R.id.left_icon);
        // Starts with the head type that setType uses for NORMAL, so a row that never calls
        // setType has NORMAL's head.
        mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        mTitleTextView = (TextView) view.findViewById(R.id.title);
        mCustomLayout = (LinearLayout) view.findViewById(R.id.custom_layout);
        mRightIconImageView = (ImageView) view.findViewById(R.id.right_icon);
        mRightIconTextView = (CeIconFontTextView) view.findViewById(R.id.iconfont_right_icon);
        mRightButtonView = (CeButton) view.findViewById(R.id.right_button);
        mRightTextView = (TextView) view.findViewById(R.id.right_text);
        mDividerView = (CeDivider) view.findViewById(R.id.divider);
        initViewVisibility();
        return view;
    }

    /**
     * 设置item的类型
     *
     * @param type NORMAL代表一般item高度；BIG代表较大item，高度比一般item大
     */
    public void setType(ItemType type) {
        // Changes the existing layout params object in place. BIG uses the double-line row height
        // and the larger head type; any other value, null included, changes nothing.
        ViewGroup.LayoutParams lp = mItemLayout.getLayoutParams();
        if (type == ItemType.NORMAL) {
            lp.height = getResources().getDimensionPixelSize(
                    R.dimen.qui_single_line_item_height);
            mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        } else if (type == ItemType.BIG) {
            lp.height = getResources().getDimensionPixelSize(
                    R.dimen.qui_double_line_item_height);
            mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_3);
        }
    }

    /**
     * 设置分组标题
     */
    public void setGroupTitle(String text) {
        // No null check: null text still makes the group title visible.
        mGroupTitleView.setText(text);
        mGroupTitleView.setVisibility(View.VISIBLE);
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
     * 设置标题
     */
    public void setTitleText(String titleText) {
        // Null is ignored and keeps the old title; an empty string is set and shown.
        if (checkNull(titleText)) {
            mTitleTextView.setText(titleText);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * item右侧图标
     */
    public void setRightImageIcon(Drawable iconDrawable) {
        // Null hides only the drawable slot. The iconfont slot is set on its own, so both can be
        // visible at once.
        if (checkNull(iconDrawable)) {
            mRightIconImageView.setImageDrawable(iconDrawable);
            mRightIconImageView.setVisibility(View.VISIBLE);
        } else {
            mRightIconImageView.setVisibility(View.GONE);
        }

    }

    /**
     * 设置item右侧iconfont图标
     */
    public void setRightImageIcon(String iconFontStr, int colorId) {
        // colorId is a color resource id resolved through getResources. Null hides only this
        // iconfont slot.
        if (checkNull(iconFontStr)) {
            mRightIconTextView.setText(iconFontStr);
            mRightIconTextView.setTextColor(getResources().getColor(colorId));
            mRightIconTextView.setVisibility(View.VISIBLE);
        } else {
            mRightIconTextView.setVisibility(View.GONE);
        }

    }

    public void setRightText(String text) {
        // Null and empty text both hide the right text; any other text replaces the old value.
        if (checkNull(text) && (!TextUtils.isEmpty(text))) {
            mRightTextView.setText(text);
            mRightTextView.setVisibility(VISIBLE);
        } else {
            mRightTextView.setVisibility(GONE);
        }
    }

    /**
     * 设置头像
     */
    public void setHeadImageView(Drawable iconDrawable) {
        // Null leaves the head image as it was; the divider indent is not recomputed, so call
        // showDividerMargin afterwards if it must include the head.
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
        }
    }

    /**
     * 显示/隐藏checkBox
     *
     * @param show true表示显示checkBox；false表示隐藏chekcBox
     */
    public void showCheckBox(boolean show) {
        // The constructor has already set the guard flag, so this call does not hide the other
        // slots again.
        initViewVisibility();
        if (show) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
        // showDividerMargin reads this flag, not the checkbox view, so it must be stored before
        // that call.
        mIsCheckBoxShow = show;
        showDividerMargin(mIsShowDividerMargin);
    }

    /**
     * 获取头像
     */
    public CeHeadImageView getHeadImageView() {
        return mHeadImageView;
    }

    /**
     * 返回右侧的button
     */
    public CeButton getButton() {
        return mRightButtonView;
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
                leftMargin = leftMargin + getResources().getDimensionPixelSize(R.dimen.qui_image_text_margin)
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
     * Title, right text and custom layout are not touched here and keep the visibility given in
     * the layout.
     */
    private void initViewVisibility() { // 仅首次调用时将可选控件初始化为隐藏
        if (!mIsViewVisibilityInited) {
            mIsViewVisibilityInited = true;
            mGroupTitleView.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.GONE);
            mRightIconImageView.setVisibility(View.GONE);
            mRightIconTextView.setVisibility(View.GONE);
            mRightButtonView.setVisibility(View.GONE);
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
