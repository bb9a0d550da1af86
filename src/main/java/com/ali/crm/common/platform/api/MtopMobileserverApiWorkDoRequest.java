package com.ali.crm.common.platform.api;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The CRM's one MTOP API, mtop.mobileserver.api.work.do: every CRM command travels as its
 * requestData (the command's JSON, with operationType naming it) and sign, with the session's
 * accessToken and userName. Dev builds send another VERSION (DevUrlReplacer).
 */
public class MtopMobileserverApiWorkDoRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.mobileserver.api.work.do";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    private String accessToken = null;

    private String userName = null;

    private String requestData = null;

    private String sign = null;

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
