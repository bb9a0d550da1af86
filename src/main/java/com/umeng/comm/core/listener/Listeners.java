/*
 * Wraps click handlers so that the caller's action runs only after a login check.
 * BaseLoginClickListener.onClick runs onStart, asks CommonUtils.checkLoginAndFireCallback to check
 * login with the view's context, and calls doAfterLogin only when the returned errCode is 0. The
 * view and span variants both reuse that base class, one by inheriting it and one through a held
 * instance. The item-click variant repeats the same flow with the list position but has no onStart
 * hook.
 */
package com.umeng.comm.core.listener;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;

import com.pnf.dex2jar6;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;

public abstract class Listeners {
    /********************************************************************
     * 登录事件封装类
     *******************************************************************/
    /**
     * 实现带有"登录"触发的view.OnClickListener，
     * 将登录"事件"的触发和onClick(view)方法执行好之后的操作分离
     * <p/>
     * 使用举例：<br>
     * 
     * <pre>
     * new LoginOnViewClickListener() {
     *     // 用户已经登录了之后的回调
     *     protected void doAfterLogin(View view) {
     *         // 添加自己的实现逻辑...
     *     }
     * };
     * </pre>
     * 
     * <br>
     */
    public static abstract class LoginOnViewClickListener extends BaseLoginClickListener implements View.OnClickListener {
    }
    
    /**
     * 实现带有"登录"回调的ClickableSpan，将登录"事件"的
     * 触发和doAfterLogin(View)的操作分离
     * <p/>
     * 使用举例：<br>
     * 
     * <pre>
     * new LoginOnSpanClickListener() {
     *     // 用户已经登录了之后的回调
     *     protected void doAfterLogin(View view) {
     *         // 添加自己的实现逻辑
     *     }
     * };
     * </pre>
     * 
     * <br>
     */
    public static abstract class LoginOnSpanClickListener extends ClickableSpan {
        
        /**
         * ClickableSpan is a class, so the span cannot also extend BaseLoginClickListener; this
         * inner instance runs the login flow and forwards success to the span's own doAfterLogin.
         */
        BaseLoginClickListener checkListener = new BaseLoginClickListener() {
            @Override
            protected void doAfterLogin(View view) {
                LoginOnSpanClickListener.this.doAfterLogin(view);
            }
        };
        
        /**
         * Final so a subclass cannot bypass the login check by overriding the click.
         */
        @Override
        public final void onClick(View view) {
            checkListener.onClick(view);
        }
        
        protected abstract void doAfterLogin(View view);
    }
    
    /**
     * 实现带有"登录"回调的AdapterView.OnItemClickListener，将登录"事件"的 触发和doAfterLogin(View ,
     * int position )的操作分离
     * <p/>
     * 调用doAfterLogin()前已经过登录检测<br>
     * 使用举例：<br>
     * 
     * <pre>
     * new Listeners.OnItemClickLoginListener() {
     * 	&#064;Override
     * 	protected void doAfterLogin(View view, int position) {
     * 	}
     * }
     * </pre>
     * 
     * <br>
     */
    public static abstract class OnItemClickLoginListener implements AdapterView.OnItemClickListener {
        
    	/**
    	 * 调用doAfterLogin()前已经过登录检测<br>
    	 */
        protected abstract void doAfterLogin(View view, int postion);
        
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                long id) {
            // A null view gives a null context, which is still passed to the login check and also
            // turns off the failure toast below.
            final Context context = view != null ? view.getContext() : null;
            CommonUtils.checkLoginAndFireCallback(context,
                    new com.umeng.comm.core.listeners.Listeners.SimpleFetchListener<LoginResponse>() {
                        @Override
                        public void onComplete(LoginResponse response) {
                            dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                            // errCode 0 means the user is logged in; any other code counts as
                            // failure.
                            if (response.errCode == 0) {
                                doAfterLogin(view, position);
                            } else if (context != null && response.errCode != 40000) {
                                // 对于登录失败提示用户
                                ToastMsg.showShortMsgByResName("umeng_comm_login_failed");
                            } else {
                                // Reached when the context is null or errCode is 40000; the
                                // failure is only logged, with no toast.
                                com.umeng.comm.core.utils.Log.e("", ResFinder.getString("umeng_comm_login_failed"));
                            }
                        }
                    });
        }
    }
    
    /********************************************************************
     * 抽象类的定义部分
     *******************************************************************/
    
    /**
     * 带有登录操作的事件封装类
     * 
     * <br>
     * 非对外使用，仅本类处理
     * 
     */
    static abstract class BaseLoginClickListener {
        /**
         * Final, and its signature matches View.OnClickListener.onClick, so
         * LoginOnViewClickListener gets its click handling from here.
         */
        public final void onClick(final View view) {
            dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
            // onStart runs before the login result is known, so it fires on every click even when
            // login later fails.
            onStart(view);

            final Context context = view != null ? view.getContext() : null;
            CommonUtils.checkLoginAndFireCallback(context,
                    new com.umeng.comm.core.listeners.Listeners.SimpleFetchListener<LoginResponse>() {
                        @Override
                        public void onComplete(LoginResponse response) {
                            dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
                            if (response.errCode == 0) {
                                doAfterLogin(view);
                            } else if (context != null && response.errCode != 40000) {
                                // 对登录失败提示用户
            					ToastMsg.showShortMsgByResName("umeng_comm_login_failed");
                                // In this flow a failure both toasts and logs, while a null
                                // context or errCode 40000 produces no message at all.
                                com.umeng.comm.core.utils.Log.e("", ResFinder.getString("umeng_comm_login_failed"));
                            }
                        }
                    });
        }
        
        /**
         * Optional hook with an empty default; override it for work needed at click time, before
         * login completes.
         */
        protected void onStart(View view) {
        }
        
        /**
         * Called only after login succeeded, with the view that was clicked.
         */
        protected abstract void doAfterLogin(View view);
    }
}
