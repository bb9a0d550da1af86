/*
 * Date pickers, image preview, H5 page navigation, dialing and SMS actions exposed to H5 pages,
 * all launched from the context given to the constructor. Subclasses receive picked dates through
 * doDate.
 */
package com.ali.crm.base.weex.apibridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ali.crm.base.plugin.h5.PhotoPreViewerActivity;
import com.ali.crm.base.plugin.h5.PluginH5Activity;

/**
 * 供H5调用的接口的桥接
 */
public abstract class UtilBridge extends BaseBridge {

    /**
     * 外部依赖，需要通过构造函数传入
     */
    public UtilBridge(Context c) {
        super(c);
    }

    public void showDateTimePickerDialog(String selected) {
        // The cast means the constructor context must be an Activity, or this throws
        // ClassCastException.
        DateTimePickUtil dateTimePickUtil = new DateTimePickUtil(selected, (Activity) mContext);
        dateTimePickUtil.setOnDateSelectedListener(new DateTimePickUtil.OnDateSelectedListener() {
            @Override
            public void onSelect(String dateStr) {
                doDate(dateStr);
            }
        });
        dateTimePickUtil.showDateTimePickerDialog();
    }

    public void showDatePickerDialog(String selected) {
        DateTimePickUtil dateTimePickUtil = new DateTimePickUtil(selected, (Activity) mContext);
        dateTimePickUtil.setOnDateSelectedListener(new DateTimePickUtil.OnDateSelectedListener() {
            @Override
            public void onSelect(String dateStr) {
                doDate(dateStr);
            }
        });
        dateTimePickUtil.showDatePickerDialog();
    }

    /**
     * Receives the string chosen in either picker.
     */
    public abstract void doDate(String dataStr);

    public void previewImage(String imgUrl) {
        Intent intent = new Intent(mContext, PhotoPreViewerActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        // Passed as a string, not a boolean.
        intent.putExtra("savable", "1");
        mContext.startActivity(intent);
    }

    public void openH5Page(String url) {
        Intent intent = new Intent(mContext, PluginH5Activity.class);
        intent.putExtra("URL", url);
        intent.putExtra("pluginId", "salesKits");
        // NEW_TASK lets this start even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void call(String phone) {
        Uri number = Uri.parse(phone);
        // Only tel: URIs are dialed; anything else is silently ignored.
        if (!"tel".equalsIgnoreCase(number.getScheme())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, number);
        mContext.startActivity(intent);
    }

    public void sendMsg(String phone) {
        // Drops the first four characters, so "tel:10086" becomes "smsto:10086"; input shorter
        // than four characters throws StringIndexOutOfBoundsException.
        Uri number = Uri.parse("smsto:" + phone.substring(4));
        Intent intent = new Intent(Intent.ACTION_VIEW, number);
        mContext.startActivity(intent);
    }

}
