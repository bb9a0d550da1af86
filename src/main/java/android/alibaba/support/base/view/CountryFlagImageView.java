package android.alibaba.support.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 国旗图片，按国旗地址加载(load)
 */
public class CountryFlagImageView extends LoadableImageView {

    public CountryFlagImageView(Context context) {
        super(context);
    }

    public CountryFlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryFlagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
