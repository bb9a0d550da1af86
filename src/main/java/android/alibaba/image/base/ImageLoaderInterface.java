/*
 * Abstract entry point for the image module. getInstance looks up the registered implementation
 * through BaseInterface.getInterfaceInstance, using this class as the key.
 */
package android.alibaba.image.base;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * 图片处理模块
 */
public abstract class ImageLoaderInterface extends BaseInterface {

    public static ImageLoaderInterface getInstance() {
        return getInterfaceInstance(ImageLoaderInterface.class);
    }
}
