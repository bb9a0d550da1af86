package android.alibaba.image.sdk.pojo;

import android.app.Activity;
import android.content.Context;

/**
 * An extra action offered in the gallery's long-press menu. The gallery gets the provider's class
 * and makes each one with its no-argument constructor.
 */
public interface ImageActionProvider {

    /**
     * @return true when this action applies to the image
     */
    boolean isActionSupported(CacheFile cacheFile);

    /**
     * @return the menu entry's label
     */
    String getActionName(Context context);

    void handleImageAction(Activity activity, CacheFile cacheFile);
}
