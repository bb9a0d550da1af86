/*
 * Callbacks a host forwards to its page fragment for keys, touches, back presses and new intents,
 * plus two argument key names.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IQAPFragment {

    String ARG_KEY_PAGE_RECORD = "qapAppPageRecord";
    String ARG_KEY_PAGE_TOP = "qapAppPageTop";

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    boolean onBackPressed();

    /**
     * 接受上个页面的数据
     */
    void onNewIntent();
}
