package com.prirovio.appex.inspector.protocol.module;

import com.prirovio.appex.common.UncheckedCallable;
import com.prirovio.appex.inspector.elements.Document;
import com.prirovio.appex.inspector.elements.StyleAccumulator;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsMethod;
import com.prirovio.appex.json.annotation.JsonProperty;
import com.prirovio.appex.jsonrpc.JsonRpcException;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;
import com.prirovio.appex.jsonrpc.JsonRpcResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The CSS domain: a node's "computed style" is its view's box and attributes.
 */
public class CSS implements ChromeDevtoolsDomain {
    private final Document mDocument;

    public CSS(Document document) {
        mDocument = document;
    }

    @ChromeDevtoolsMethod
    public GetComputedStyleForNodeResponse getComputedStyleForNode(JsonRpcPeer peer, JSONObject params)
            throws JsonRpcException {
        final Object element = mDocument.getElementForNodeId(params.optInt("nodeId"));
        if (element == null) {
            throw new JsonRpcException(JsonRpcException.INVALID_PARAMS, "No node " + params.optInt("nodeId"));
        }
        final GetComputedStyleForNodeResponse response = new GetComputedStyleForNodeResponse();
        response.computedStyle = new ArrayList<>();
        mDocument.addRef();
        try {
            mDocument.postAndWait(new UncheckedCallable<Void>() {
                @Override
                public Void call() {
                    mDocument.getNodeDescriptor(element).getStyles(element, new StyleAccumulator() {
                        @Override
                        public void store(String name, String value, boolean isAttrs) {
                            CSSComputedStyleProperty property = new CSSComputedStyleProperty();
                            property.name = name;
                            property.value = value;
                            response.computedStyle.add(property);
                        }
                    });
                    return null;
                }
            });
        } finally {
            mDocument.release();
        }
        return response;
    }

    public static class GetComputedStyleForNodeResponse implements JsonRpcResult {
        @JsonProperty(required = true)
        public List<CSSComputedStyleProperty> computedStyle;
    }

    public static class CSSComputedStyleProperty {
        @JsonProperty(required = true)
        public String name;

        @JsonProperty(required = true)
        public String value;
    }
}
