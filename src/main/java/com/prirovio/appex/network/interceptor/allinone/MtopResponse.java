/*
 * Presents a response as an inspector response by pairing the flattened headers with the request
 * id and URL label. Status and reason come from the wrapped response, and the connection and cache
 * details are fixed values.
 */
package com.prirovio.appex.network.interceptor.allinone;

import com.prirovio.appex.network.NetworkEventReporter;

class MtopResponse extends MtopHeader implements NetworkEventReporter.InspectorResponse {

    private String id;

    private String url;

    private mtopsdk.mtop.domain.MtopResponse response;

    public MtopResponse(mtopsdk.mtop.domain.MtopResponse response, String id, String url) {
        super(response);
        this.response = response;
        this.id = id;
        this.url = url;
    }

    @Override
    public String requestId() {
        return id;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public int statusCode() {
        // The status comes from the response code, while the reason phrase is the library's return
        // code string instead of an HTTP phrase.
        return response.getResponseCode();
    }

    @Override
    public String reasonPhrase() {
        return response.getRetCode();
    }

    @Override
    public boolean connectionReused() {
        // No connection or cache details are available here, so these return false, 0 and false.
        return false;
    }

    @Override
    public int connectionId() {
        return 0;
    }

    @Override
    public boolean fromDiskCache() {
        return false;
    }
}
