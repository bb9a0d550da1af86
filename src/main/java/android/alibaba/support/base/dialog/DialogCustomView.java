/*
 * A dialog whose body is a caller-supplied view, placed into the builder and optionally wrapped in
 * a scroll view.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.view.View;

public class DialogCustomView extends DialogParent<DialogConfirm> {

    public DialogCustomView(Context context) {
        super(context);
    }

    public DialogCustomView setCustomView(View view, boolean isWrapInScrollView) {
        mBuilder.customView(view, isWrapInScrollView);
        return this;
    }

}
