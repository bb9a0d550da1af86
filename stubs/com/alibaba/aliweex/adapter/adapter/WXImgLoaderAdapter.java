// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the container's image
// loader: it fetches the image through the engine's HTTP adapter, decodes it with BitmapFactory and
// sets it on the view on the main thread, then tells the strategy's listener.
package com.alibaba.aliweex.adapter.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.dom.WXImageQuality;

import java.util.List;
import java.util.Map;

public class WXImgLoaderAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        if (view == null) {
            return;
        }
        if (url == null || url.length() == 0) {
            view.setImageDrawable(null);
            return;
        }
        WXRequest request = new WXRequest();
        request.url = url.startsWith("//") ? "http:" + url : url;
        request.method = "GET";
        WXSDKManager.getInstance().getIWXHttpAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                byte[] data = response == null ? null : response.originalData;
                final Bitmap bitmap = data == null || !"200".equals(response.statusCode) ? null
                        : BitmapFactory.decodeByteArray(data, 0, data.length);
                WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                        if (strategy != null && strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(url, view, bitmap != null, null);
                        }
                    }
                }, 0);
            }
        });
    }
}
