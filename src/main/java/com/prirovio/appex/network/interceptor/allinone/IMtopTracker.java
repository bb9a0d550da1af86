/*
 * Lifecycle hooks around one request: before sending, after the response arrives, on failure, and
 * to intercept the response.
 */
package com.prirovio.appex.network.interceptor.allinone;

interface IMtopTracker {

    void preConnect(Object request);

    void postConnect(mtopsdk.mtop.domain.MtopResponse response);

    void httpExchangeFailed(String exception);

    mtopsdk.mtop.domain.MtopResponse interceptResponse(mtopsdk.mtop.domain.MtopResponse response);
}
