/*
 * Base dialog fragment that adds a check on whether its host activity can still be used. The
 * lifecycle overrides only call through to the parent.
 */
package android.alibaba.support.base.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class FragmentAliBasicDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * False when there is no activity or it is finishing; from API 17 (JELLY_BEAN_MR1), where
     * isDestroyed exists, also false when destroyed; otherwise true.
     */
    protected boolean isActivityAvaiable() {
        boolean can = true;
        final Activity activity = getActivity();

        if (activity == null) {
            can = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                if (activity.isFinishing() || activity.isDestroyed()) {
                    can = false;
                }

            } else {
                if (activity.isFinishing()) {
                    can = false;
                }
            }

        }
        return can;
    }
}
