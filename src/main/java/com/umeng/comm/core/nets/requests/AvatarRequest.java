/*
 * Uploads a user avatar bitmap, with the target and body shape chosen by
 * CommConfig.getUploadPolicy(). Under policy 0 the request is switched to POST and aimed at a
 * fixed external upload proxy. It is authorized with the token supplied at construction and
 * carries a random file name, the byte size and the image bytes as content. Under any other policy
 * it is a PUT to the user icon path, with the bytes under icon.
 */
package com.umeng.comm.core.nets.requests;

import android.graphics.Bitmap;

import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.utils.BitmapUtils;

import java.util.UUID;

public class AvatarRequest extends Request<PortraitUploadResponse> {
 
    private String  token;// oss context && token
    private Bitmap icon;// avatar data
    
    public AvatarRequest(HttpType httpType,String url, Listeners.FetchListener<PortraitUploadResponse> listener,String token,Bitmap icon) {
        super(HttpType.PUT, "v2/user/icon", listener);
        this.token = token;
        this.icon = icon;
    }
    
    @Override
    public String generateUrl() {
        // Must agree with the policy check in prepareParams, so that the proxy URL is always
        // paired with the POST, Authorization header and content part built there.
        if (CommConfig.getUploadPolicy() == 0) {
            return "http://upload.media.aliyun.com/api/proxy/upload" ;
        } else {
            return super.generateUrl();
        }
    }
    
    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (CommConfig.getUploadPolicy() == 0) {
            setHttpType(HttpType.POST);
            mHeaders.put("Authorization", token);
            // A fresh random UUID per preparation, so every upload gets a distinct name.
            String imgName = UUID.randomUUID().toString();
            mParams.addBodyParam("name", imgName);
            // size is the byte length of the encoded bitmap and must match the content part below,
            // which encodes the same bitmap again.
            mParams.addBodyParam("size", BitmapUtils.bitmapToBytes(icon).length);
            addFileParams(new RequestParams.FilePair("content", BitmapUtils.bitmapToBytes(icon)));
        } else {
            addFileParams(new RequestParams.FilePair("icon",
                    BitmapUtils.bitmapToBytes(icon)));
        }
        // The parent setup runs after the header and file parameters are in place.
        super.prepareParams();
    }
        
}
