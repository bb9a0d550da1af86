/*
 * Adds full-screen HTML5 video to the plugin H5 activity. onCreate installs
 * PluginCustomWebChromeClient. When the page asks for full screen, that client places the web
 * view's custom view over the window's decor view in landscape, with fullscreen and keep-screen-on
 * set. onHideCustomView undoes each of these steps. The back key goes through onBackPressed first,
 * so it closes a showing video before the activity handles it. The showing view is kept in a
 * static field that every instance shares.
 */
package com.ali.crm.base.plugin.h5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class PluginH5SupportHardwareAcceleratedActivity extends PluginH5Activity {
    /**
     * Static, so it outlives the activity; non-null means a full-screen video view is attached.
     */
    private static View videoViewContainer;

    public static final String HARDWARE_ACCELERATED = "_hardwareAccelerated";
    private PluginCustomWebChromeClient pluginCustomWebChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginCustomWebChromeClient = new PluginCustomWebChromeClient();
        mViewController.getWebview().setWebChromeClient(pluginCustomWebChromeClient);
        // If the static field still holds a view from an earlier instance, this resets flags and
        // orientation and clears it; otherwise it does nothing.
        pluginCustomWebChromeClient.onHideCustomView();
    }

    // support back event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onBackPressed returns true only when it closed a video, and the key is then consumed
            // here.
            if (!pluginCustomWebChromeClient.onBackPressed())
                return super.onKeyDown(keyCode, event);
            else
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class PluginCustomWebChromeClient extends WVWebChromeClient {
        private WebChromeClient.CustomViewCallback videoViewCallback;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            try {
                // A show request while a video is already up hides the current one instead of
                // showing the new view.
                if (videoViewContainer != null) {
                    onHideCustomView();
                } else {
                    // Only FrameLayout views are taken; anything else is ignored and its callback
                    // is not kept.
                    if (view instanceof FrameLayout) {
                        FrameLayout myVideoView = (FrameLayout) view;
                        myVideoView.setBackgroundColor(getResources().getColor(android.R.color.black));
                        videoViewContainer = myVideoView;
                        videoViewCallback = callback;
                        // in case video is rotated
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // set full screen
                        android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        // OR-ing keeps any other window flags already set.
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        ((ViewGroup) getWindow().getDecorView()).addView(videoViewContainer,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, leaving whatever partial state was
                // reached.
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {
            try {
                if (videoViewContainer != null) {
                    ((ViewGroup) getWindow().getDecorView()).removeView(videoViewContainer);
                    // remove full screen
                    android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // AND-NOT clears just these two flags and leaves the rest.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The callback is skipped when its class name contains ".chromium."; other
                    // implementations are told the view is gone.
                    if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                        videoViewCallback.onCustomViewHidden();
                    }
                    // Clearing both fields makes later hide calls and back presses no-ops.
                    videoViewContainer = null;
                    videoViewCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean onBackPressed() {
            if (videoViewContainer != null) {
                onHideCustomView();
                return true;
            } else {
                return false;
            }
        }
    }

}
