// Stand-in for the login SDK, which no registry serves: the DataProvider that an app extends to give its site,
// keys and history setting to Login.init.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

public class DefaultTaobaoAppProvider extends DataProvider {
}
