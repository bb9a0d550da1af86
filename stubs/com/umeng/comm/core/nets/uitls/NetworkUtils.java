// Stand-in for the community SDK, which no registry serves: its handling of failed requests.
package com.umeng.comm.core.nets.uitls;

import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.ToastMsg;

public class NetworkUtils {

    /**
     * True when the request got no answer (no response, or no network or server); the user is
     * told so, and the caller treats the request as failed.
     */
    public static boolean handleResponseComm(Response response) {
        if (response == null || response.errCode == Response.NO_ANSWER) {
            ToastMsg.showShortMsgByResName("umeng_comm_not_network");
            return true;
        }
        return false;
    }
}
