/*
 * Opens the customer detail screen from any Activity, passing the customer's globalId and optional
 * context values as Intent extras. Every overload throws IllegalArgumentException for a null
 * activity. For a blank globalId, it shows a centered toast and starts nothing. The two-argument
 * form simply delegates to the productType overload with null.
 */
package com.ali.crm.base.plugin;

import android.app.Activity;
import android.content.Intent;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.StringUtil;

public class CGSActivityFacade {

    public static void startCustomerDetailActivity(Activity activity, String globalId, String productType) {
        if (activity == null) {
            throw new IllegalArgumentException("activity not null");
        }
        // This check runs before any Intent is built, so a blank id never reaches
        // CustomerDetailActivity.
        if (StringUtil.isBlank(globalId)) {
            UIHelper.showToastAsCenter(activity.getApplicationContext(), activity.getString(R.string.customer_globalid_none));
            return;
        }
        Intent intent = new Intent(activity, CustomerDetailActivity.class);
        intent.putExtra("globalId", globalId);
        // key_product_type is added only when a value is given, so the two-argument overload sends
        // no such extra at all.
        if (productType != null) {
            intent.putExtra("key_product_type", productType);
        }
        // The launching screen's fully qualified class name is passed along, for example the name
        // of whatever Activity subclass made the call.
        intent.putExtra("originActivity", activity.getClass().getName());
        // With FLAG_ACTIVITY_CLEAR_TOP, if a CustomerDetailActivity already exists in the task,
        // the activities above it are cleared instead of another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    public static void startCustomerDetailActivity(Activity activity, String globalId) {        
        startCustomerDetailActivity(activity, globalId, null);
    }
    
    /**
     * Uses the same checks and flags as the productType overload, but sends a boolean
     * isFromEcology extra and never key_product_type.
     */
    public static void startCustomerDetailActivity(Activity activity, String globalId, boolean isFromEcology) {
        if (activity == null) {
            throw new IllegalArgumentException("activity not null");
        }
        if (StringUtil.isBlank(globalId)) {
            UIHelper.showToastAsCenter(activity.getApplicationContext(), activity.getString(R.string.customer_globalid_none));
            return;
        }
        Intent intent = new Intent(activity, CustomerDetailActivity.class);
        intent.putExtra("globalId", globalId);
        intent.putExtra("isFromEcology", isFromEcology);
        intent.putExtra("originActivity", activity.getClass().getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
