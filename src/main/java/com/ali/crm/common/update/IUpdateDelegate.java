/*
 * One method that takes a context and an IUpdateCallback.
 */
package com.ali.crm.common.update;

import android.content.Context;

public interface IUpdateDelegate {

    public void execute(Context context, IUpdateCallback callback);
}
