/*
 * Presents a request as an inspector request by adding an id, the body bytes, a URL-like label and
 * a fixed POST method to the inherited header list. No real URL exists, so the label joins the API
 * name and version.
 */
package com.prirovio.appex.network.interceptor.allinone;

import com.prirovio.appex.network.NetworkEventReporter;

import java.io.IOException;

import javax.annotation.Nullable;

class MtopRequest extends MtopHeader implements NetworkEventReporter.InspectorRequest {

    private String id;

    private byte[] body;

    private String url;

    public MtopRequest(mtopsdk.mtop.domain.MtopRequest request, String id) {
        super(request);
        this.id = id;
        // getBytes uses the platform default charset to encode the payload string.
        this.body = request.getData().getBytes();
        // For API name "a.b.c" and version "1.0", the url reads "a.b.c:1.0"; MtopTracker keeps
        // this value to label the response.
        this.url = request.getApiName() + ":" + request.getVersion();
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String friendlyName() {
        return null;
    }

    @Nullable
    @Override
    public Integer friendlyNameExtra() {
        return null;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return "POST";
    }

    @Nullable
    @Override
    public byte[] body() throws IOException {
        // A missing body is returned as an empty array instead of null.
        return (body == null ? new byte[0] : body);
    }
}
