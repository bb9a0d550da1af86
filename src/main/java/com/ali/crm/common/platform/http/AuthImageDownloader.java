package com.ali.crm.common.platform.http;

import android.content.Context;

import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.PlatformGlobal;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Image downloader whose HTTP requests carry the signed-in user's access token in the
 * Authorization header, so that images behind the CRM's login load; other sources load as usual.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        OAuthToken token = PlatformGlobal.getTokenStore().getToken();
        if (token != null && token.getAccessToken() != null) {
            conn.setRequestProperty(PlatformConstants.ReqProtocol.RQF_AUTHORIZATION, token.getAccessToken());
        }
        return conn;
    }
}
