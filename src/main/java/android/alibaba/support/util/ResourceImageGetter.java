/*
 * Lets Html.fromHtml show images by treating each img source as the name of a drawable resource in
 * the app's own package. Each drawable is sized to its intrinsic dimensions.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class ResourceImageGetter implements Html.ImageGetter {

    private Context mContext;

    public ResourceImageGetter(Context context) {
        mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {

        Resources res = mContext.getResources();
        int id = res.getIdentifier(source, "drawable", mContext.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and null is then returned to
        // Html.
        if (id <= 0) {
            return null;
        } else {
            Drawable drawable = res.getDrawable(id);
            // A drawable's bounds start empty, so without this the image would take no space in
            // the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

}
