/*
 * Turns a CheckBox into a tag chip. init removes the check mark, fills in default side padding,
 * and then applies a style index, a text size and a default minimum height from XML attributes.
 * Style 1 makes the text colors and the background follow the checked state, while style 0 sets
 * only a background selector.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.alibaba.intl.android.nirvanacoredpl.R;

public class TagViewDPL extends CheckBox {

    public TagViewDPL(Context context) {
        this(context, null);
    }

    public TagViewDPL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TagViewDPL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, and defStyleRes is not passed
     * on to init.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagViewDPL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // remove system checkbox, because it also make the padding to not work. well, even set padding in java code
        setButtonDrawable(null);
        //setUp padding
        int tagPaddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2);
        // Each side is checked on its own, so padding set on one side is kept and only a side with
        // zero padding gets the s2 default.
        if (getPaddingLeft() == 0) {
            setPadding(tagPaddingLeftRight, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        if (getPaddingRight() == 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), tagPaddingLeftRight, getPaddingBottom());
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TagViewDPL, defStyleAttr, 0);
        int style = typedArray.getInteger(R.styleable.TagViewDPL_dpl_type_tag, 0);
        dealStyle(context, style);

        int textSize = typedArray.getInteger(R.styleable.TagViewDPL_dpl_textSize, 0);
        // When dpl_textSize is 0, the caption dimension is applied in pixels; for example, a 36 px
        // caption gives 36 px. Any other index is looked up in the size array.
        DPLAttributeUtil.dealDplTextSize(context, this, textSize, getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_caption));
        DPLAttributeUtil.dealDplButtonMinHeight(context, attrs, this, getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s7));

        typedArray.recycle();
    }

    /**
     * Public, so the style can be changed later. Case 0 sets only the background, so text colors
     * left by an earlier case 1 remain.
     */
    public void dealStyle(Context context, int dplStyle) {
        switch (dplStyle) {
            case 0:
                setBackgroundResource(R.drawable.selector_tag_primary);
                break;
            case 1://checkable
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, R.color.selector_tag_text_color_checkable);
                setTextColor(colorStateList);
                setBackgroundResource(R.drawable.selector_tag_checkable);
                break;
            default:
                break;
        }
    }

}
