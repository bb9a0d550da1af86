/*
 * A Button that styles itself once, at construction, from custom XML attributes. Each constructor
 * ends in init, which reads a style index and a text-size index from the ButtonDPL styleable.
 * dealStyle turns the style index into a background drawable and text colors, and DPLAttributeUtil
 * applies the text size and a default minimum height.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.alibaba.intl.android.nirvanacoredpl.R;
import com.pnf.dex2jar5;

public class ButtonDPL extends Button {

    public ButtonDPL(Context context) {
        // Goes through the two-argument constructor with a null attribute set, so every custom
        // attribute read in init takes its default of 0.
        this(context, null);
    }

    public ButtonDPL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ButtonDPL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // An attribute missing from both the XML and the style reads as 0, which selects the
        // primary style and text-size index 0.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonDPL, defStyleAttr, 0);
        int style = typedArray.getInteger(R.styleable.ButtonDPL_dpl_type, 0);
        dealStyle(context, style);

        // No default pixel size is passed here, so a 0 still goes to the size array, and index 0
        // of text_size_dp_array is applied if the array has an entry.
        int textSize = typedArray.getInteger(R.styleable.ButtonDPL_dpl_textSize, 0);
        DPLAttributeUtil.dealDplTextSize(context, this, textSize);
        // The s9 dimension becomes the minimum height only when the XML gives no non-zero
        // android:minHeight.
        DPLAttributeUtil.dealDplButtonMinHeight(context, attrs, this, getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s9));

        typedArray.recycle();
    }

    private void dealStyle(Context context, int dplStyle) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // It is declared once for all cases and only one case runs per call, so it is null when a
        // case starts and stays null if parsing throws.
        ColorStateList colorStateList = null;
        switch (dplStyle) {
            case 0:
                setBackgroundResource(R.drawable.button_common_primary);

                // Any exception from loading or parsing the selector is swallowed. colorStateList
                // then stays null, and the single fallback color below is used instead.
                try {
                    XmlResourceParser xpp = getResources().getXml(R.color.selector_button_text_color);
                    colorStateList = ColorStateList.createFromXml(getResources(), xpp);
                } catch (Exception e) {
                }

                if (colorStateList == null) {
                    setTextColor(getResources().getColor(R.color.color_standard_N1_1));
                } else {
                    setTextColor(colorStateList);
                }
                break;
            case 1:
                setBackgroundResource(R.drawable.button_common_secondary_primary);

                try {
                    XmlResourceParser xpp = getResources().getXml(R.color.selector_button_text_color_second_primary);
                    colorStateList = ColorStateList.createFromXml(getResources(), xpp);
                } catch (Exception e) {
                }

                if (colorStateList == null) {
                    setTextColor(getResources().getColor(R.color.dpl_colorPrimaryControl));
                } else {
                    setTextColor(colorStateList);
                }
                break;
            case 2:
                setBackgroundResource(R.drawable.button_common_gray);

                try {
                    XmlResourceParser xpp = getResources().getXml(R.color.selector_button_text_color_gray);
                    colorStateList = ColorStateList.createFromXml(getResources(), xpp);
                } catch (Exception e) {
                }

                if (colorStateList == null) {
                    setTextColor(getResources().getColor(R.color.color_standard_N2_3));
                } else {
                    setTextColor(colorStateList);
                }

                break;

            case 3:
                // setElevation exists only from API 21, so older devices skip this step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setElevation(0);
                }
                setBackgroundResource(R.drawable.ripple);

                try {
                    // Uses the same text selector and fallback color as case 1; only the
                    // background and the elevation differ.
                    XmlResourceParser xpp = getResources().getXml(R.color.selector_button_text_color_second_primary);
                    colorStateList = ColorStateList.createFromXml(getResources(), xpp);
                } catch (Exception e) {
                }

                if (colorStateList == null) {
                    setTextColor(getResources().getColor(R.color.dpl_colorPrimaryControl));
                } else {
                    setTextColor(colorStateList);
                }

                break;
            // Any other value changes nothing, so the button keeps the look of its inherited
            // Button style.
            default:
                break;
        }

    }

}
