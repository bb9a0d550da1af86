// Stand-in for the login SDK, which no registry serves: the value of a login answer: the session data (JSON of
// AliUserResponseData), the token and scene of the next step, a page to open and extra parameters.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class LoginReturnData {
    public String data;
    public String token;
    public String scene;
    public String h5Url;
    public Map<String, String> extMap;
}
