// Stand-in for the QUI widget library, which no registry serves: a progress dialog with a message.
package com.taobao.qui.component;

import android.app.ProgressDialog;
import android.content.Context;

public class CoProgressDialog extends ProgressDialog {
    public CoProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
