/*
 * Shows a plugin's icon in an ImageView by splitting its icon URI at "://" into a scheme and a
 * value. The "resname" scheme looks up a drawable in R.drawable by field name, falling back to
 * plugin_loading. The http and https schemes load the image through Universal Image Loader. When a
 * ColorStateList is given, either path tints the result. A null view or plugin, a blank URI, a URI
 * without "://" or any other scheme leaves the view unchanged.
 */
package com.ali.crm.base.plugin.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.ImageLoadingListenerImpl;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.ReflectorUtils;
import com.ali.crm.common.platform.api.DevUrlReplacer;
import com.ali.crm.common.platform.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 插件图标获取
 */
public class PluginIconGetter {

    public static final String SEPARATOR = "://";
    public static final String PREFIX_HTTP = "http";
    public static final String PREFIX_HTTPS = "https";
    public static final String PREFIX_LOCAL_RES = "resname";
    /**
     * Application context taken once when the class loads; both the local and the network paths
     * use it for resources.
     */
    private static Context context = WorkAppContext.getApplication();

    public static void getIcon(final ImageView imgView, final PluginModel plugin) {
        getIcon(imgView, plugin, null);
    }

    public static void getIcon(final ImageView imgView, final PluginModel plugin, final ColorStateList lists) {
        if (imgView == null || plugin == null) {
            return;
        }

        String iconUrl = plugin.getIconUri();
        if (StringUtil.isBlank(iconUrl)) {
            return;
        }

        final int index = iconUrl.indexOf(SEPARATOR);
        if (index < 0) {
            return;
        }

        String scheme = iconUrl.substring(0, index);
        String value = iconUrl.substring(index + SEPARATOR.length(), iconUrl.length());
        if (StringUtil.equals(PREFIX_LOCAL_RES, scheme)) {
            // Reads the static field named by value from R.drawable; a null result falls back to
            // plugin_loading in both branches below.
            Integer resId = (Integer) ReflectorUtils.getStaticField(R.drawable.class, value);
            if (lists != null) {
                // mutate() gives this drawable its own state, so tinting it does not change other
                // drawables loaded from the same resource.
                Drawable drawable = ContextCompat.getDrawable(
                        context, resId == null ? R.drawable.plugin_loading : resId).mutate();
                imgView.setImageDrawable(ImageUtils.tintDrawable(drawable, lists));
            } else {
                imgView.setImageResource(resId == null ? R.drawable.plugin_loading : resId);
            }
        } else if (StringUtil.equals(PREFIX_HTTP, scheme) ||
                StringUtil.equals(PREFIX_HTTPS, scheme)) {
            // Only plugins in the CRM_WAP_H5 group have their URL passed through DevUrlReplacer
            // before loading.
            if (PluginGroupEnum.CRM_WAP_H5.toString().equals(plugin.getGroup())) {
                iconUrl = DevUrlReplacer.replaceUrl(iconUrl);
            }
            if (lists != null) {
                ImageLoader.getInstance().displayImage(iconUrl, imgView, new ImageLoadingListenerImpl() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Tinting waits for the bitmap to arrive; a null bitmap leaves the view as
                        // the loader left it.
                        if (loadedImage != null) {
                            Drawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                            ((ImageView) view).setImageDrawable(ImageUtils.tintDrawable(drawable.mutate(), lists));
                        }
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(iconUrl, imgView);
            }
        }
    }
}
