/*
 * Static helpers for components: a shared default factory created on first request, and routines
 * that stop an EditText or CheckBox from taking user input.
 */
package android.alibaba.onetouch.riskmanager.base.component.utils;

import android.alibaba.onetouch.riskmanager.base.component.factory.ComponentFactory;
import android.alibaba.onetouch.riskmanager.base.component.factory.DefaultComponentFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public class ComponentUtils {
    private static ComponentFactory sComponentFactory;
    private ComponentUtils() {
        // no instance
    }
    
    /**
     * The factory is created on the first call and the same instance is returned afterward.
     */
    public static ComponentFactory getDefaultComponentFactory() {
        if (sComponentFactory == null) {
            sComponentFactory = new DefaultComponentFactory();
        }
        return sComponentFactory;
    }
    
    public static void disableEditText(EditText editText) {
        // Focus is cleared before focusability is turned off so that a field already being edited
        // drops its focus; turning off touch-mode focus and clicks keeps later taps from giving it
        // back.
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
    }
    
    public static void disableCheckBox(CheckBox checkBox) {
        // A disabled CheckBox no longer toggles when tapped.
        checkBox.setEnabled(false);
    }
    
    public static void shakeView(@NonNull View view) {

    }
}
