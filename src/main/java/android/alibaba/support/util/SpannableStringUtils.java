/*
 * Appends text that carries a single character style to a TextView. Each public helper builds one
 * kind of span (link, background or foreground color, absolute size, typeface style,
 * strikethrough, underline or image) and hands it to setContentSpan. setContentSpan clamps the
 * indices, wraps the content in a SpannableString, styles the chosen range and appends the result.
 * Because the text is appended rather than set, repeated calls add to what the view already shows.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class SpannableStringUtils {
    public static void addUrlSpan(TextView tv, String content, String url, int start, int end) {
        URLSpan span = new URLSpan(url);
        setContentSpan(tv, span, content, start, end);
    }

    public static void addBackColorSpan(TextView tv, String content, int color, int start, int end) {
        BackgroundColorSpan span = new BackgroundColorSpan(color);
        setContentSpan(tv, span, content, start, end);
    }

    public static void addForeColorSpan(TextView tv, String content, int color, int start, int end) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        setContentSpan(tv, span, content, start, end);
    }

    public static void addFontSpan(TextView tv, String content, int size, int start, int end) {
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
        setContentSpan(tv, span, content, start, end);
    }

    public static void addStyleSpan(TextView tv, String content, int typeface, int start, int end) {
        StyleSpan span = new StyleSpan(typeface);
        setContentSpan(tv, span, content, start, end);
    }

    public static void addStrikeSpan(TextView tv, String content, int start, int end) {
        StrikethroughSpan span = new StrikethroughSpan();
        setContentSpan(tv, span, content, start, end);
    }

    public static void addUnderLineSpan(TextView tv, String content, int start, int end) {
        UnderlineSpan span = new UnderlineSpan();
        setContentSpan(tv, span, content, start, end);
    }

    public static void addImageSpan(TextView tv,Context context,String content,int resId, int start, int end) {
        // The drawable's bounds are set to its intrinsic size because a drawable's bounds start
        // out empty, and ImageSpan measures and draws the image within those bounds.
        Drawable d = context.getResources().getDrawable(resId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        setContentSpan(tv, span, content, start, end);
    }

    /**
     * Null or empty content appends nothing and returns before the null check on tv. Clamp trace
     * for "abc" (len 3): start=5, end=2 gives start=2, then end=2, so the span is empty; start=1,
     * end=9 gives end=2, so the span covers only "b". A negative start becomes 0, and end is left
     * unchanged.
     */
    private static void setContentSpan(TextView tv, CharacterStyle span, String content, int start, int end) {
        if (!TextUtils.isEmpty(content)) {
            if (tv == null) {
                throw new IllegalArgumentException("TextView is null!");
            }
            int len = content.length();
            if (start < 0) {
                start = 0;
            } else {
                if (start > len) {
                    start = len - 1;
                }
                if (start > end) {
                    end = start;
                }
                if (end > len) {
                    end = len - 1;
                }
            }
            
            SpannableString spanString = new SpannableString(content);
            // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range does not
            // take on the style.
            spanString.setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(spanString);
        }
    }
}
