/*
 * Supplies the provider authority and its content URI, which each table's URI extends with a path.
 */
package com.ali.crm.common.platform.contentProvider;

import android.net.Uri;

public interface BaseProviderContract {

    final String AUTHORITY = "com.ali.crm.base.provider";

    final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
}
