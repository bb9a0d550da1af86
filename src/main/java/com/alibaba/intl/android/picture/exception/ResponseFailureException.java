/*
 * Carries a failed HTTP response beyond its status code: the code goes to the Phenix
 * HttpCodeResponseException parent, while the response body text and the header map are stored as
 * given and returned by the getters.
 */
package com.alibaba.intl.android.picture.exception;

import com.taobao.phenix.loader.network.HttpCodeResponseException;

import java.util.List;
import java.util.Map;

public class ResponseFailureException extends HttpCodeResponseException {
    private String mResponseMsg;
    private Map<String, List<String>> mHeaderFieds;

    public ResponseFailureException(int httpCode, String response, Map<String, List<String>> headerFields) {
        super(httpCode);

        mResponseMsg = response;
        mHeaderFieds = headerFields;
    }

    public String getResponseMsg() {
        return mResponseMsg;
    }

    public Map<String, List<String>> getHeaderFieds() {
        return mHeaderFieds;
    }
}
