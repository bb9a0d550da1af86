// Stand-in for the login SDK, which no registry serves: the answer to a request for an account-centre page (find
// password): the page's URL, or the server's error text.
package com.ali.user.mobile.rpc.h5;

public class MtopAccountCenterUrlResponseData {
    public String h5Url;
    public String errorMesssage;
}
