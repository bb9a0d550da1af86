/*
 * A base Android dialog that sits at the bottom of the window with a custom enter and exit
 * animation. Subclasses supply a layout id and an init step, and onCreate runs them in that order
 * so init can find views in the inflated layout. When the dialog is shown, it widens the container
 * view to the device width if its context is an Activity.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pnf.dex2jar0;

/**
 * Dialog anchored to the bottom of the screen, stretched to the device width when shown.
 */
public abstract class DialogBottom extends Dialog {

    protected Context context;

    public DialogBottom(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;

        // Gravity and animation are set on the window in the constructor, so both constructors
        // place the dialog the same way. The one-argument form also picks the bottom-menu theme.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogBottomAnimation);

    }

    public DialogBottom(Context context){
        super(context, R.style.CustomDialogBottomMenu);
        this.context = context;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogBottomAnimation);

    }

    protected abstract int getLayoutResId();
    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        init();
    }

    @Override
    public void show() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.show();
        // The lookup happens after super.show() because the content view exists only once onCreate
        // has run. Every subclass layout must contain a view with this id.
        View container = findViewById(R.id.id_container_dialog_bottom_menu);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // With a non-Activity context, the width stays as the layout declares it.
        if (context instanceof Activity){
            lp.width = ScreenSizeUtil.getDeviceWidth((Activity) context);
            container.setLayoutParams(lp);
        }
    }
}
