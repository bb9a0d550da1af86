/*
 * Weex component that renders its "src" attribute as a QR code. The framework creates a plain
 * ImageView as the host view, and each non-empty src value is encoded by QrUtil into a
 * black-on-white bitmap shown in that view. When the activity is destroyed, the bitmap is recycled
 * and both references are dropped.
 */
package com.ali.crm.base.weex.iwbloader.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ali.crm.base.weex.iwbloader.utils.QrUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class CrmQrImage extends WXComponent<ImageView> {

	/**
	 * Holds the last generated QR bitmap, which is replaced on each src update and recycled in
	 * onActivityDestroy.
	 */
	Bitmap mBitmap;

	ImageView mImageView;

	public CrmQrImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
		super(instance, dom, parent);
	}

	@Override
	protected ImageView initComponentHostView(@NonNull Context context) {
		mImageView = new ImageView(context);
		return mImageView;
	}


	@WXComponentProp(name = "src")
	public void loadImg(String src) {

		// An empty or null src leaves the previous code on screen; an encoding failure is only
		// printed, so the view also keeps its old image then.
		if (!TextUtils.isEmpty(src)){

			try {
				mBitmap = QrUtil.generateQrCode(src,Color.BLACK,Color.WHITE,null);
				mImageView.setImageBitmap(mBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onActivityDestroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mImageView != null) {
			mImageView = null;
		}
		super.onActivityDestroy();
	}

	@Override
	protected boolean setProperty(String key, Object param) {

		return super.setProperty(key, param);
	}

}
