/*
 * Adds an _sqlReplace name to Android's standard _id and _count column constants.
 */
package com.ali.crm.common.platform.contentProvider;

import android.provider.BaseColumns;

public interface CommonBaseColumns extends BaseColumns {
    final String SQL_REPLACE = "_sqlReplace";
}
