/*
 * Lets the user pick one of two login entries; each row opens the login screen through
 * ActivityFacade, with type 1 or 2. onResume finishes this activity once a non-zero type is
 * stored, so it leaves the stack when the user returns after choosing.
 */
package com.ali.crm.base.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ali.crm.base.R;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.common.platform.util.Logger;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;

public class LoginTypeChoose extends Activity {

    private static final String TAG = "LoginTypeChoose";

    private LinearLayout llIcbu;
    private LinearLayout llAlilang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The theme is set before super.onCreate so that it applies when the window is built.
        setTheme(R.style.AliCrm);
        super.onCreate(savedInstanceState);
        Logger.v(TAG, "LoginTypeChoose====onCreate");
        setContentView(R.layout.login_type_choose);

        llIcbu = (LinearLayout) findViewById(R.id.ll_icbu);
        llIcbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                ActivityFacade.gotoLogin(LoginTypeChoose.this, false, 1);
            }
        });
        llAlilang = (LinearLayout) findViewById(R.id.ll_alilang);
        llAlilang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                ActivityFacade.gotoLogin(LoginTypeChoose.this, false, 2);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (LoginManager.getLoginType() != 0) {
            finish();
        }
    }
}
