/*
 * Applies a fixed look (padding, height, text color, text size, gravity, compound drawables) to
 * form row views through static methods that each take an already created view and change it in
 * place. Sizes come from dimension resources and colors from color resources, so every styled row
 * follows the same resource values. Shared state is limited to a cached key-label width, measured
 * on the first key text view styled and reused for every later one, and a compiled phone pattern
 * that setTextViewLinkStyle uses to keep or strip auto-linked phone spans.
 */
package com.alibaba.android.riskmanager.component.utils;

import android.alibaba.onetouch.riskmanager.R;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.view.view.PhoneURLSpan;
import com.alibaba.android.riskmanager.component.widget.atom.UnitEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewStyleHelper {
    public static void StyleHeaderTextView(TextView textView) {
        textView.setSingleLine(true);
        // getDimension returns pixels as a float and the int cast truncates; padding is s4 on
        // left, top and right and the smaller s2 below the header text.
        textView.setPadding((int) textView.getResources().getDimension(R.dimen.dimen_standard_s4),
                (int) textView.getResources().getDimension(R.dimen.dimen_standard_s4),
                (int) textView.getResources().getDimension(R.dimen.dimen_standard_s4),
                (int) textView.getResources().getDimension(R.dimen.dimen_standard_s2));

        textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_standard_N2_2));
        // COMPLEX_UNIT_PX is used because getDimension has already converted the resource to
        // pixels; the default SP unit would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
    }

    public static void StyleItemView(ViewGroup viewGroup) {
        viewGroup.setPadding((int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0,
                (int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0);
        // A new base LayoutParams carries no margins, so any margins set earlier on this view are
        // dropped.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(layoutParams);
        viewGroup.setBackgroundResource(R.color.color_standard_N1_1);
    }

    public static void StyleAddableItemView(ViewGroup viewGroup) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(layoutParams);
        viewGroup.setBackgroundResource(android.R.color.transparent);
    }

    public static void StyleAddableItemViewInner(ViewGroup viewGroup) {
        viewGroup.setPadding((int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0,
                (int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0);
    }

    /**
     * Right padding is s2 rather than s4, leaving less space on the trailing side than
     * StyleItemView does.
     */
    public static void StyleSelectorItemView(ViewGroup viewGroup) {
        viewGroup.setPadding((int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s4), 0,
                (int) viewGroup.getResources().getDimension(R.dimen.dimen_standard_s2), 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(layoutParams);
        viewGroup.setBackgroundResource(R.color.color_standard_N1_1);
    }

    /**
     * Cached width in pixels of the key label; stays null until the first StyleKeyTextView call
     * and is then never recomputed.
     */
    private static Integer keyTextViewLength;

    public static void StyleKeyTextView(TextView textView) {
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(android.R.color.transparent);
        int height = (int) textView.getResources().getDimension(R.dimen.dimen_standard_s12);
        // The cast requires the view to have no layout params yet or LinearLayout params; any
        // other params type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        if (layoutParams == null) {
            // Without existing params the key view wraps its width horizontally and takes the
            // standard s12 row height.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        } else {
            layoutParams.height = height;
        }
        // The s4 right margin separates the key label from the value view beside it.
        layoutParams.setMargins(0, 0, (int) textView.getResources().getDimension(R.dimen.dimen_standard_s4), 0);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_standard_N2_3));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
        // Measure a six-character sample once and reuse its width for all key views
        if (keyTextViewLength == null) {
            // The sample text stays in the view after measuring, so the real label must be set
            // after this method runs.
            textView.setText("最大六个字符");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) textView.getContext().getSystemService(
                    Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // UNSPECIFIED specs let the text take its natural single-line width, and the measured
            // width includes the view's padding.
            textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            keyTextViewLength = textView.getMeasuredWidth();
        }
        // setWidth fixes the width in pixels, so key labels line up across rows and longer text
        // does not widen the view.
        textView.setWidth(keyTextViewLength);
    }

    /**
     * Same height, margin and colors as the key view, but the width is not fixed and overflowing
     * text is ellipsized at the end.
     */
    public static void StyleSelectTextView(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(android.R.color.transparent);
        int height = (int) textView.getResources().getDimension(R.dimen.dimen_standard_s12);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        } else {
            layoutParams.height = height;
        }
        layoutParams.setMargins(0, 0, (int) textView.getResources().getDimension(R.dimen.dimen_standard_s4), 0);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_standard_N2_3));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
    }

    public static void StyleValueTextView(TextView textView) {
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int height = (int) textView.getResources().getDimension(R.dimen.dimen_standard_s12);
        // No cast here, so any layout params type works; existing params keep their width and only
        // get the s12 height.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_standard_N2_4));
        textView.setHintTextColor(textView.getContext().getResources().getColor(R.color.color_standard_N2_1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
    }

    /**
     * Warning rows use the smaller foot font size, the F2_1 color and s1 vertical padding; they
     * always get fresh full-width LinearLayout params.
     */
    public static void StyleWarnningView(TextView textView) {
        textView.setSingleLine(true);
        textView.setTextColor(textView.getContext()
                .getResources()
                .getColor(R.color.color_standard_F2_1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getContext().getResources().getDimension(R.dimen.font_size_standard_foot));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(0,
                (int) textView.getResources().getDimension(R.dimen.dimen_standard_s1),
                (int) textView.getResources().getDimension(R.dimen.dimen_standard_s3),
                (int) textView.getResources().getDimension(R.dimen.dimen_standard_s1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
    }

    public static void StyleWarnningLine(View view) {
        // The line's height comes from the divider dimension, so the view renders as a full-width
        // rule.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) view.getResources().getDimension(R.dimen.dimen_task_factory_template_divider));
        view.setLayoutParams(layoutParams);
    }

    /**
     * UnitEditText takes the unit color and the text color from the same N2_4 resource, so the
     * unit and the value look alike.
     */
    public static void StyleValueEditText(UnitEditText editText) {
        editText.setBackgroundResource(android.R.color.transparent);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        int height = (int) editText.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        editText.setLayoutParams(layoutParams);
        editText.setUnitColor(editText.getContext()
                .getResources()
                .getColor(
                        R.color.color_standard_N2_4));
        editText.setTextColor(editText.getContext()
                .getResources()
                .getColor(
                        R.color.color_standard_N2_4));
        editText.setHintTextColor(editText.getContext()
                .getResources()
                .getColor(
                        R.color.color_standard_N2_1));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                editText.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
        editText.setLines(1);
        // Input is capped at 50 characters; setFilters replaces the whole filter array, so any
        // filter installed earlier on this view is dropped.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(50)
        };
        editText.setFilters(filters);
    }

    public static void StyleUnitTextView(TextView textView) {
        textView.setSingleLine(true);
    }

    public static void StyleValueSwitch(SwitchCompat switchCompat) {

        int height = (int) switchCompat.getResources().getDimension(R.dimen.dimen_standard_s12);
        // Only the height changes here; switches get no colors, gravity or padding from this
        // class.
        ViewGroup.LayoutParams layoutParams = switchCompat.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        switchCompat.setLayoutParams(layoutParams);
    }

    public static void StyleValueSelectorTextView(TextView textView) {
        textView.setSingleLine(true);
        // Right gravity pushes the value text next to the trailing arrow drawable.
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int height = (int) textView.getResources().getDimension(R.dimen.dimen_standard_s12);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_standard_N2_4));
        textView.setHintTextColor(textView.getContext().getResources().getColor(R.color.color_standard_N2_1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
        textView.setCompoundDrawablePadding((int) textView.getContext()
                .getResources()
                .getDimension(
                        R.dimen.dimen_standard_s2));
        Drawable rightDrawable = textView.getResources().getDrawable(R.drawable.task_list_in_detail);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first; without
        // them the arrow would have zero size. Here it is an s4 by s4 square.
        rightDrawable.setBounds(0,
                0,
                (int) textView.getContext()
                        .getResources()
                        .getDimension(
                        R.dimen.dimen_standard_s4),
                (int) textView.getContext()
                        .getResources()
                        .getDimension(R.dimen.dimen_standard_s4));
        textView.setCompoundDrawables(null, null, rightDrawable, null);
    }

    public static void StyleValueAddTextView(LinearLayout linearLayout, TextView textView, int drawableid) {
        int height = (int) textView.getResources().getDimension(R.dimen.dimen_standard_s12);
        // The cast has the same precondition as the key view: the layout must have no params yet
        // or LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        // Centering the row and its text keeps the icon and label together in the middle of the
        // full-width row.
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout
                .setBackgroundResource(R.drawable.bg_list_item_common);
        textView.setCompoundDrawablePadding((int) textView.getContext()
                .getResources()
                .getDimension(
                        R.dimen.dimen_standard_s2));
        textView.setGravity(Gravity.CENTER);
        Drawable rightDrawable = textView.getResources().getDrawable(drawableid);
        rightDrawable.setBounds(0,
                0,
                (int) textView.getContext()
                        .getResources()
                        .getDimension(
                        R.dimen.dimen_standard_s6),
                (int) textView.getContext()
                        .getResources()
                        .getDimension(
                        R.dimen.dimen_standard_s6));
        // The drawable goes in the left slot, ahead of the label, at a size of s6 by s6.
        textView.setCompoundDrawables(rightDrawable, null, null, null);
        textView.setTextColor(textView.getContext()
                .getResources()
                .getColor(
                        R.color.color_standard_B2_4));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textView.getContext().getResources().getDimension(R.dimen.font_size_standard_body1));
    }

    public static void StyleValueSelectorImageView(ImageView imageView) {
    }

    /**
     * Replaces auto-linked phone spans with PhoneURLSpan when the number passes checkPhone and
     * removes the link otherwise. It runs only when the view's auto-link mask is exactly
     * PHONE_NUMBERS, so a mask that also links web addresses or emails makes it return without
     * changes.
     */
    public static void setTextViewLinkStyle(TextView textView) {
        try {
            if (textView == null || textView.getAutoLinkMask() != android.text.util.Linkify.PHONE_NUMBERS
                    || !(textView.getText() instanceof Spannable)) {
                return;
            }
            Spannable text = (Spannable) textView.getText();
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            for (int i = 0; i < spans.length; i++) {
                String url = spans[i].getURL();
                Uri uri = Uri.parse(url);
                // For a URL such as "tel:010-12345678" the scheme-specific part is "010-12345678",
                // the number without the "tel:" prefix.
                String scheme = uri.getSchemeSpecificPart();
                String shown = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString();
                // If the number from the URL fails the pattern but the visible text passes, the
                // visible text is used instead.
                if (!checkPhone(scheme) && checkPhone(shown)) {
                    scheme = shown;
                }
                if (checkPhone(scheme)) {
                    // The new span is placed at the first occurrence of the number in the whole
                    // text, not necessarily at the old span's range.
                    int begin = text.toString().indexOf(scheme);
                    int end = begin + scheme.length();
                    if (begin != -1) {
                        text.removeSpan(spans[i]);
                        PhoneURLSpan phoneURLSpan = new PhoneURLSpan(spans[i].getURL());
                        // INCLUSIVE_INCLUSIVE makes text inserted at either edge of the number
                        // become part of the span.
                        text.setSpan(phoneURLSpan, begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } else {
                    // Spans whose number fails the pattern are removed, so that text is shown as
                    // plain text.
                    text.removeSpan(spans[i]);
                }
            }
        } catch (Exception e) {
            // Any exception ends processing early, and spans already replaced stay in place.
            e.printStackTrace();
        }
    }

    public static boolean checkPhone(String phone) {
        // matches() requires the whole string to fit the pattern; a null argument makes
        // Pattern.matcher throw NullPointerException.
        Matcher matcher = mobilePattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Accepts an 11-digit mobile number, meaning a listed three-digit prefix such as 13x, 145,
     * 147, 15x except 154, 18x without 3 or 4, or 177, followed by 8 digits. It also accepts a
     * landline with a 3-digit area code and an 8-digit number, or a 4-digit area code and a 7- or
     * 8-digit number, each with an optional 1-4 digit extension. Example: "0571-1234567-12"
     * matches the third alternative.
     */
    private static Pattern mobilePattern =
            Pattern
                    .compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,1,2,5-9])|(177))\\d{8}|(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)$");

    public static void StyleValueQRCodeImageView(ImageView imageView) {
        // The left padding is s2 and the right padding s4, with no vertical padding.
        imageView.setPadding((int) imageView.getResources().getDimension(R.dimen.dimen_standard_s2),
                0,
                (int) imageView.getResources().getDimension(R.dimen.dimen_standard_s4),
                0);
    }

}
