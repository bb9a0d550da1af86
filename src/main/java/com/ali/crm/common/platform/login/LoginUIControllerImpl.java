/*
 * Adds an underlined text link as a footer under the LoginManager login screen. Tapping it starts
 * the Login SDK login, slides it in from the left and finishes the hosting activity 300 ms later.
 */
package com.ali.crm.common.platform.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ali.crm.common.R;
import com.obravex.alilang.login.LoginUIController;
import com.taobao.login4android.Login;

public class LoginUIControllerImpl extends LoginUIController {

    @Override
    public void loadFooterView(FrameLayout layout) {
        final Context context = layout.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false and then calling addView gives the footer the
        // FrameLayout's layout params without attaching it twice.
        View footer = inflater.inflate(R.layout.layout_custom_footer, layout, false);

        TextView tv = (TextView) footer.findViewById(R.id.btnCustom);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login.login(true);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).finish();
                        }

                    }
                }, 300);

            }
        });
        layout.addView(footer);
    }
}
