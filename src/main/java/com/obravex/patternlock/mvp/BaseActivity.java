package com.obravex.patternlock.mvp;

import android.support.v4.app.FragmentActivity;

/**
 * 手势密码模块页面的基类
 */
public abstract class BaseActivity extends FragmentActivity {
}
