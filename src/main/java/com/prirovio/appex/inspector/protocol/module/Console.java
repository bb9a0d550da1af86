package com.prirovio.appex.inspector.protocol.module;

import com.prirovio.appex.console.ConsolePeerManager;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsMethod;
import com.prirovio.appex.json.annotation.JsonProperty;
import com.prirovio.appex.json.annotation.JsonValue;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;

import org.json.JSONObject;

import java.util.List;

/**
 * The Console domain: a client that enables it gets the messages that AppEx writes to the
 * console ("Console.messageAdded", "Console.messagesCleared").
 */
public class Console implements ChromeDevtoolsDomain {

    @ChromeDevtoolsMethod
    public void enable(JsonRpcPeer peer, JSONObject params) {
        ConsolePeerManager.getOrCreateInstance().addPeer(peer);
    }

    @ChromeDevtoolsMethod
    public void disable(JsonRpcPeer peer, JSONObject params) {
        ConsolePeerManager.getOrCreateInstance().removePeer(peer);
    }

    public static class MessageAddedRequest {
        @JsonProperty(required = true)
        public ConsoleMessage message;
    }

    public static class ConsoleMessage {
        @JsonProperty(required = true)
        public MessageSource source;

        @JsonProperty(required = true)
        public MessageLevel level;

        @JsonProperty(required = true)
        public String text;

        @JsonProperty
        public MessageType type;

        @JsonProperty
        public List<Runtime.RemoteObject> parameters;
    }

    public enum MessageSource {
        CONSOLE_API("console-api");

        private final String mProtocolValue;

        MessageSource(String protocolValue) {
            mProtocolValue = protocolValue;
        }

        @JsonValue
        public String getProtocolValue() {
            return mProtocolValue;
        }
    }

    public enum MessageLevel {
        LOG("log"),
        WARNING("warning"),
        ERROR("error"),
        DEBUG("debug"),
        INFO("info");

        private final String mProtocolValue;

        MessageLevel(String protocolValue) {
            mProtocolValue = protocolValue;
        }

        @JsonValue
        public String getProtocolValue() {
            return mProtocolValue;
        }
    }

    public enum MessageType {
        LOG("log"),
        DIR("dir"),
        TABLE("table");

        private final String mProtocolValue;

        MessageType(String protocolValue) {
            mProtocolValue = protocolValue;
        }

        @JsonValue
        public String getProtocolValue() {
            return mProtocolValue;
        }
    }
}
