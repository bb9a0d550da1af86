/*
 * Turns a title that carries <strong>…</strong> markers into styled text. The markers are removed
 * and the text they enclosed is colored with the orange color resource.
 * replaceCardTitleHighLightMark handles empty input and looks up the color. replaceHighLightMark
 * strips the tags while recording the start and end offsets in the cleaned string, then applies
 * one ForegroundColorSpan per recorded pair to a new builder.
 */
package android.alibaba.support.util;

import android.alibaba.support.R;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;

public class TextStyleUtil {

    private static final String HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER = "<strong>";
    private static final String HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER = "</strong>";

    public static SpannableStringBuilder replaceCardTitleHighLightMark(String strTitle) {
        SpannableStringBuilder builder;
        if (TextUtils.isEmpty(strTitle)) {
            builder = new SpannableStringBuilder("");
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(strTitle);
            // The color is resolved through the application context held by the SourcingBase
            // singleton, so that singleton must already be set up.
            int fontColor = SourcingBase.getInstance().getApplicationContext().getResources().getColor(R.color.orange);
            builder = replaceHighLightMark(style, fontColor);
        }
        return builder;
    }

    /**
     * Trace for "a<strong>bc</strong>d": the opening tag is at 1 and removed, giving
     * "abc</strong>d". The closing tag is found at 3 and removed, giving "abcd", and [1,3) is
     * recorded, which colors "bc". Any spans already on the style argument are lost, because the
     * result is built from the plain string.
     */
    private static SpannableStringBuilder replaceHighLightMark(SpannableStringBuilder style, int fontColor) {
        String str = style.toString();
        ArrayList<Integer> startArr = new ArrayList<Integer>();
        ArrayList<Integer> endArr = new ArrayList<Integer>();
        int highLightStartIndex = str.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER);
        while (highLightStartIndex >= 0) {
            // replaceFirst treats its first argument as a regex, and "<strong>" has no special
            // characters, so it matches literally.
            str = str.replaceFirst(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER, "");
            // The search starts at the opening position, so a closing tag earlier in the string is
            // ignored.
            int highLightEndIndex = str.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER, highLightStartIndex);
            // With no closing tag, the opening tag is already removed but no range is recorded, so
            // the text stays uncolored.
            if (highLightEndIndex < 0) {
                break;
            }
            str = str.substring(0, highLightEndIndex) + str.substring(highLightEndIndex + HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER.length());
            startArr.add(highLightStartIndex);
            endArr.add(highLightEndIndex);
            highLightStartIndex = str.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER);
            // The loop stops when there is no further opening tag (-1), or when the next one lies
            // before the last end, as with a nested tag. So only pairs that come one after another
            // are handled.
            if (highLightStartIndex < highLightEndIndex) {
                break;
            }
        }
        SpannableStringBuilder style1 = new SpannableStringBuilder(str);
        int arrIndex = 0;
        for (Integer indexStart : startArr) {
            if (endArr.size() > arrIndex) {
                // The flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
                style1.setSpan(new ForegroundColorSpan(fontColor), indexStart.intValue(), endArr.get(arrIndex).intValue(), 34);
            }
            arrIndex++;
        }
        return style1;
    }
}
