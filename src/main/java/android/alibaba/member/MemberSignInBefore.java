/*
 * Guards a route behind login. When an account is signed in, the route proceeds to its next
 * handler. Otherwise the sign-in page opens with the original schema, args and request code.
 */
package android.alibaba.member;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;

/**
 * 路由前置检查：已登录则继续跳转，否则打开登录页
 */
public class MemberSignInBefore implements Before {
    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
        if (MemberInterface.getInstance().hasAccountLogin()) {
            invokeHandler.invokeNext(actionContext);
        } else {
            // The route chain is not continued on this branch.
            MemberInterface.getInstance().startMemberSignInPage(
                    actionContext.getContext(),
                    actionContext.getSchema(),
                    actionContext.getArgs(),
                    actionContext.getRequestCode());
        }
    }
}
