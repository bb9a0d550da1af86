/*
 * Mutable holder grouping request and result codes, Intent data, a target instance and request and
 * callback contexts.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Intent;

public class IWBCallMethodContext {

    public int requestCode;

    public int resultCode;

    public Object classinstance;

    public Intent data;

    public CallbackContext callbackContext;

    public RequestContext requestContext;
}
