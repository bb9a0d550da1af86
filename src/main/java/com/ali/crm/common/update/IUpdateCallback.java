/*
 * One callback that receives a context and an untyped result object.
 */
package com.ali.crm.common.update;

import android.content.Context;

public interface IUpdateCallback {

    public void execute(Context context, Object result);
}
