/*
 * Contract a hybrid page host implements so page-side calls can change its title, title bar, share
 * button and tab bar, toggle pull-to-refresh, load URLs, run named actions, close the activity and
 * supply its context and tracking info.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.track.base.model.TrackPageInfo;
import android.content.Context;

public interface AliHybridCallback {
    boolean setTitle(String title);
    boolean setTitleBar(String titleBarInfo);
    boolean setShareButtonOnTitleBar(String titleBarInfo);
    void setPageCallbackId(String callbackId);
    void onSetPullRefreshEnabled(boolean enabled);
    boolean setTabbarInfo(String tabInfo);
    void loadWebUrl(String url);
    void doCustomAction(String actionName);
    void finishActivity();
    void restorePageTracker(String filedName);
    Context getContext();
    TrackPageInfo getTrackPageInfo();
}
