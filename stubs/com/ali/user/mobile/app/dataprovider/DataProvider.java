// Stand-in for the login SDK, which no registry serves: what the app tells the SDK about itself. Login.init fills
// in the context and TTID; an app subclasses it (DefaultTaobaoAppProvider)
// to give its site and keys. A value that nobody configures stays empty.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DataProvider {

    private Context context;
    private String ttid;
    private ImageLoader imageLoader;

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public String getTTID() {
        return ttid;
    }

    /**
     * The login site of the app; 0 until an app's provider says otherwise.
     */
    public int getSite() {
        return 0;
    }

    public String getOceanAppkey() {
        return null;
    }

    public String getAppkey() {
        return null;
    }

    public boolean isSaveHistoryWithoutSalt() {
        return false;
    }

    /**
     * Whether the register screens log in by themselves (true) or hand the token to the login
     * screen (false).
     */
    public boolean isLoginInRegModule() {
        return false;
    }

    /**
     * The country that the register form starts with: the one of the device's language setting
     * (its code in lower case, its name in that language; no phone area code), or null when the
     * setting names no country.
     */
    public RegisterCountryModel getDefaultCountry() {
        Locale locale = getCurrentLanguage();
        if (locale == null || TextUtils.isEmpty(locale.getCountry())) {
            return null;
        }
        RegisterCountryModel country = new RegisterCountryModel();
        country.countryCode = locale.getCountry().toLowerCase(Locale.US);
        country.countryName = locale.getDisplayCountry(locale);
        return country;
    }

    public Locale getCurrentLanguage() {
        return Locale.getDefault();
    }

    public String getDeviceId() {
        Context ctx = context != null ? context : DataProviderFactory.getApplicationContext();
        if (ctx == null) {
            return null;
        }
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The terminal id: the device's utdid.
     */
    public String getTID() {
        return AppInfo.getInstance().getUtdid();
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    /**
     * Loads a picture from its URL off the main thread into an ImageView, keeping the decoded
     * pictures in a small memory cache.
     */
    public static class ImageLoader {
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public void show(Context context, final ImageView imageView, final String url) {
            if (imageView == null || TextUtils.isEmpty(url)) {
                return;
            }
            imageView.setTag(url);
            Bitmap cached = cache.get(url);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = fetch(url);
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been given another URL meanwhile.
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }, "login-image").start();
        }

        private Bitmap fetch(String url) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
