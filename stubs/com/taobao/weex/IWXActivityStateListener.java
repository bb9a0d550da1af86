// Stand-in for the Weex SDK, which no registry serves: told the life of the
// activity that shows a page.
package com.taobao.weex;

public interface IWXActivityStateListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    boolean onActivityBack();
}
