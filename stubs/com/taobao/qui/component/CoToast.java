// Stand-in for the QUI widget library, which no registry serves: short toasts.
package com.taobao.qui.component;

import android.content.Context;
import android.widget.Toast;

public final class CoToast {
    private CoToast() {
    }

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
