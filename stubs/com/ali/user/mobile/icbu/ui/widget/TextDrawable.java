// Stand-in for the login SDK, which no registry serves: a drawable that shows a short text (a phone prefix such as
// "+86") on a filled rectangle, set up with builder().beginConfig()...endConfig().buildRect(...). The app's own
// TextDrawable draws it.
package com.ali.user.mobile.icbu.ui.widget;

public final class TextDrawable {

    private TextDrawable() {
    }

    public static com.alibaba.intl.android.graphics.textdrawable.TextDrawable.Builder builder() {
        return com.alibaba.intl.android.graphics.textdrawable.TextDrawable.builder();
    }
}
