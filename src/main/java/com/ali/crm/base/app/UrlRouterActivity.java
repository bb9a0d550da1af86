/*
 * Turns an incoming link into a launch of MainTabActivity and then closes itself. If the data
 * contains URL_PREFIX, everything after the prefix goes into the actionName extra and
 * fromNotification is set. Data starting with file is kept in the static filePath and launches
 * with CLEAR_TOP; anything else opens the tab screen with no extras. doUrlRouter applies the same
 * prefix rule to clipboard text, asking first in a dialog on the top activity.
 */
package com.ali.crm.base.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;

public class UrlRouterActivity extends BaseActivity {

    public static String URL_PREFIX = "alib2bcrm://?url=";

    /**
     * Holds the whole file data string for other code to read; each file link overwrites it, and
     * nothing here clears it.
     */
    public static String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.initLanguage(this);
    }

    @Override
    protected void onResume() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.onResume();
        Intent intent = getIntent();
        String actionName = "";
        String data = intent.getDataString();
        Logger.e(UrlRouterActivity.class.getSimpleName(),data + "");
        Intent intentNext = new Intent(this, MainTabActivity.class);

        if(StringUtil.isNotBlank(data)) {
            int handName = data.indexOf(URL_PREFIX);
            if (handName >= 0) {
                if (handName >= 0) {
                    int start = handName + URL_PREFIX.length();
                    actionName = data.substring(start);
                }
                intentNext.putExtra("fromNotification", true);
                intentNext.putExtra("actionName", actionName);
            } else if(data.startsWith("file")) {
                intentNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                filePath = data;
            }
        }
        startActivity(intentNext);
        finish();
    }

    public static void doUrlRouter() {
        ClipboardManager clip = (ClipboardManager) WorkAppContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // getText returns a CharSequence, and only a plain String is used, so styled clipboard
        // text counts as empty and no dialog appears.
        String data = clip.getText() instanceof String ? (String) clip.getText() : "";
        if (StringUtil.isNotBlank(data) && data.indexOf(URL_PREFIX) >= 0) {
            final Activity topActivity = (Activity) WorkAppContext.getApplication().getActivityStack().peek();
            final Intent intent = new Intent(topActivity, MainTabActivity.class);
            intent.putExtra("fromNotification", true);
            intent.putExtra("actionName", data.substring(data.indexOf(URL_PREFIX) + URL_PREFIX.length()));
            DialogInterface.OnClickListener dialogPos = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    topActivity.startActivity(intent);
                    dialog.dismiss();
                }
            };
            DialogInterface.OnClickListener dialogNeg = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            UIHelper.showDialog(topActivity, -1, topActivity.getString(R.string.share_title), topActivity.getString(R.string.share_tip_isopen), topActivity.getString(R.string.go_look), dialogPos, null, null, topActivity.getString(R.string.cancel), dialogNeg);
            // The clipboard is emptied as soon as the dialog is shown, before the user answers, so
            // the same text won't prompt again.
            clip.setText("");
        }
    }

}
