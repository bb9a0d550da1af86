/*
 * Turns a request or response from the mtopsdk library into an ordered list of name/value pairs
 * that the network reporter reads by index. The request constructor builds six fixed pairs from
 * API fields. The response constructor flattens the response header map so that a name with
 * several values becomes several pairs. Request and response wrappers extend this class to inherit
 * the header accessors.
 */
package com.prirovio.appex.network.interceptor.allinone;

import android.util.Pair;

import com.prirovio.appex.network.NetworkEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

class MtopHeader implements NetworkEventReporter.InspectorHeaders {

    private List<Pair<String, String>> headers = new ArrayList<>();

    /**
     * Boolean fields become the strings "true" or "false" by concatenation, so need-ecode reads,
     * for example, "false".
     */
    public MtopHeader(mtopsdk.mtop.domain.MtopRequest request) {
        headers.clear();
        headers.add(new Pair<>("api-name", request.getApiName()));
        headers.add(new Pair<>("api-version", request.getVersion()));
        headers.add(new Pair<>("api-key", request.getKey()));
        headers.add(new Pair<>("need-ecode", request.isNeedEcode() + ""));
        headers.add(new Pair<>("need-session", request.isNeedSession() + ""));
        headers.add(new Pair<>("legal-request", request.isLegalRequest() + ""));
    }

    public MtopHeader(mtopsdk.mtop.domain.MtopResponse response) {

        Map<String, List<String>> headerFields = response.getHeaderFields();
        // When the header map is null, the list stays empty and no Content-Type pair is added, so
        // headerCount returns 0.
        if (headerFields != null) {

            headers.clear();

            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                // A name mapped to ["a", "b"] yields two pairs with that name; a null list yields
                // one pair whose value is null.
                if (entry.getValue() != null) {
                    List<String> entries = entry.getValue();
                    for (String header : entries) {
                        headers.add(new Pair<>(entry.getKey(), header));
                    }

                } else {
                    headers.add(new Pair<String, String>(entry.getKey(), null));
                }
            }

            //由于是ByteData，需要手动添加一个Content-Type
            headers.add(new Pair<>("Content-Type", "application/json"));
        }
    }

    @Override
    public int headerCount() {
        return headers.size();
    }

    @Override
    public String headerName(int index) {
        return headers.get(index).first;
    }

    @Override
    public String headerValue(int index) {
        return headers.get(index).second;
    }

    @Nullable
    @Override
    public String firstHeaderValue(String name) {
        // Names are matched case-sensitively, and the first match wins. The appended Content-Type
        // comes last, so a Content-Type already present in the response is returned ahead of it.
        for (Pair<String, String> header : headers) {
            if (header.first.equals(name)) {
                return header.second;
            }
        }
        return null;
    }
}
