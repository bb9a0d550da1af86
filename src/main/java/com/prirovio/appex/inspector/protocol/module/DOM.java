package com.prirovio.appex.inspector.protocol.module;

import android.view.View;

import com.prirovio.appex.common.UncheckedCallable;
import com.prirovio.appex.inspector.elements.AttributeAccumulator;
import com.prirovio.appex.inspector.elements.Document;
import com.prirovio.appex.inspector.elements.ElementInfo;
import com.prirovio.appex.inspector.elements.NodeDescriptor;
import com.prirovio.appex.inspector.elements.android.ViewIds;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsMethod;
import com.prirovio.appex.json.annotation.JsonProperty;
import com.prirovio.appex.jsonrpc.DisconnectReceiver;
import com.prirovio.appex.jsonrpc.JsonRpcException;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;
import com.prirovio.appex.jsonrpc.JsonRpcResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The DOM domain: the app's screens as a tree of nodes (see Document). A client that enables it
 * holds a reference to the document until it disables it or goes; the app's own view tree screen
 * reads the same tree (getDOMTree).
 */
public class DOM implements ChromeDevtoolsDomain {
    private static final int ELEMENT_NODE = 1;
    private static final int DOCUMENT_NODE = 9;

    private static DOM sInstance;

    private final Document mDocument;

    private DOM(Document document) {
        mDocument = document;
    }

    public static synchronized DOM createInstance(Document document) {
        sInstance = new DOM(document);
        return sInstance;
    }

    public static synchronized DOM getInstanceOrNull() {
        return sInstance;
    }

    public Document getDocument() {
        return mDocument;
    }

    /**
     * The whole tree as it is now; the document must be referenced (addRef).
     */
    public Node getDOMTree() {
        final Object root = mDocument.getRootElement();
        return mDocument.postAndWait(new UncheckedCallable<Node>() {
            @Override
            public Node call() {
                Node node = build(root, 1);
                node.nodeType = DOCUMENT_NODE;
                return node;
            }
        });
    }

    private Node build(Object element, int level) {
        final Node node = new Node();
        node.nodeId = mDocument.getNodeIdForElement(element);
        node.nodeType = ELEMENT_NODE;
        NodeDescriptor descriptor = mDocument.getNodeDescriptor(element);
        node.nodeName = descriptor.getNodeName(element);
        node.localName = node.nodeName;
        node.nodeValue = "";
        node.level = level;
        if (element instanceof View) {
            node.overdraw = 0;
            node.viewId = ViewIds.name((View) element);
        }
        node.attributes = new ArrayList<>();
        descriptor.getAttributes(element, new AttributeAccumulator() {
            @Override
            public void store(String name, String value) {
                node.attributes.add(name);
                node.attributes.add(value);
            }
        });
        ElementInfo info = mDocument.getElementInfo(element);
        node.children = new ArrayList<>();
        for (Object child : info.children) {
            node.children.add(build(child, level + 1));
        }
        node.childNodeCount = node.children.size();
        return node;
    }

    @ChromeDevtoolsMethod
    public void enable(JsonRpcPeer peer, JSONObject params) {
        mDocument.addRef();
        peer.registerDisconnectReceiver(new DisconnectReceiver() {
            @Override
            public void onDisconnect() {
                mDocument.release();
            }
        });
    }

    @ChromeDevtoolsMethod
    public GetDocumentResponse getDocument(JsonRpcPeer peer, JSONObject params) {
        GetDocumentResponse response = new GetDocumentResponse();
        mDocument.addRef();
        try {
            response.root = getDOMTree();
        } finally {
            mDocument.release();
        }
        return response;
    }

    @ChromeDevtoolsMethod
    public void highlightNode(JsonRpcPeer peer, JSONObject params) throws JsonRpcException {
        Object element = mDocument.getElementForNodeId(params.optInt("nodeId"));
        if (element == null) {
            throw new JsonRpcException(JsonRpcException.INVALID_PARAMS, "No node " + params.optInt("nodeId"));
        }
        JSONObject color = params.optJSONObject("highlightConfig") == null ? null
                : params.optJSONObject("highlightConfig").optJSONObject("contentColor");
        int argb = color == null ? 0x406FA8DC : ((int) (color.optDouble("a", 0.25) * 255) << 24)
                | (color.optInt("r") << 16) | (color.optInt("g") << 8) | color.optInt("b");
        mDocument.addRef();
        try {
            mDocument.highlightElement(element, argb);
        } finally {
            mDocument.release();
        }
    }

    public static class GetDocumentResponse implements JsonRpcResult {
        @JsonProperty(required = true)
        public Node root;
    }

    /**
     * A node of the tree: its protocol fields, and the view tree screen's state (level from 1 at
     * the root, overdraw layer of a view or -1 for other nodes, expanded or not).
     */
    public static class Node {
        @JsonProperty(required = true)
        public int nodeId;

        @JsonProperty(required = true)
        public int nodeType;

        @JsonProperty(required = true)
        public String nodeName;

        @JsonProperty(required = true)
        public String localName;

        @JsonProperty(required = true)
        public String nodeValue;

        @JsonProperty
        public int childNodeCount;

        @JsonProperty
        public List<Node> children;

        @JsonProperty
        public List<String> attributes;

        public int level;

        public int overdraw = -1;

        public boolean isExpanded;

        private String viewId = "";

        public String getViewId() {
            return viewId;
        }
    }
}
