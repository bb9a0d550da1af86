/*
 * Decodes a Base64 image into a square drawable sized by a standard dimension resource.
 */
package com.alibaba.android.intl.weex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.alibaba.android.intl.hybrid.R;

public class WeexUtils {
    public static Drawable base64toDrawable(Context context, String base64) {
        // Base64.decode throws IllegalArgumentException on badly formed input, which propagates to
        // the caller.
        byte[] imageByte = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        int widthHeightSize = context.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s6);
        // Width and height both use the same resource size, with filtering off, so non-square
        // images are stretched to a square.
        Drawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, widthHeightSize, widthHeightSize, false));
        return drawable;
    }
}
