/*
 * Holds one content-scheme Uri, parsed once when the class loads.
 */
package com.alibaba.android.riskmanager.slk.constants;

import android.net.Uri;

public class URIConstants {

    public static Uri _URI_SUB_TEMPLATE_CHANGE = Uri.parse("content://sub_template_change_observer");
}
