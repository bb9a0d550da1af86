/*
 * Builds and immediately shows a standard alert dialog with a title, a message, an optional icon
 * and up to three optional buttons.
 */
package com.ali.crmlive.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UIHelper {

    public static void showErrorDialog(Context context, int iconResouce, String title, String content, String okMsg, DialogInterface.OnClickListener okListener,
                                       String commonMsg, DialogInterface.OnClickListener commonListener,
                                       String cancelMsg, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // A negative value skips the icon; zero is still passed to setIcon.
        if(iconResouce >= 0) {
            dialog.setIcon(iconResouce);
        }
        dialog.setTitle(title);
        dialog.setMessage(content);

        // Each button appears only when its label is non-null; a label with a null listener still
        // shows a button that just closes the dialog.
        if (okMsg != null) {
            dialog.setPositiveButton(okMsg, okListener);
        }
        if (commonMsg != null) {
            dialog.setNeutralButton(commonMsg, commonListener);
        }
        if (cancelMsg != null) {
            dialog.setNegativeButton(cancelMsg, cancelListener);
        }

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

}
