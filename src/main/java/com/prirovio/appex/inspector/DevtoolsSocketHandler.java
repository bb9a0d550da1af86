package com.prirovio.appex.inspector;

import android.content.Context;
import android.util.Base64;

import com.prirovio.appex.common.LogUtil;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.json.ObjectMapper;
import com.prirovio.appex.jsonrpc.JsonRpcException;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;
import com.prirovio.appex.jsonrpc.protocol.JsonRpcResponse;
import com.prirovio.appex.server.SocketLike;
import com.prirovio.appex.server.SocketLikeHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the debugging protocol on a connection: HTTP "GET /json" (and "/json/list",
 * "/json/version") describe this app as a debugging target; a WebSocket upgrade (any path, the
 * clients use "/inspector") opens a session whose JSON-RPC requests the domains answer.
 */
public class DevtoolsSocketHandler implements SocketLikeHandler {
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final String PATH = "/inspector";

    private final Context mContext;
    private final MethodDispatcher mDispatcher;
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    public DevtoolsSocketHandler(Context context, Iterable<ChromeDevtoolsDomain> modules) {
        mContext = context;
        mDispatcher = new MethodDispatcher(modules);
    }

    @Override
    public void onAccepted(SocketLike socket) throws IOException {
        InputStream input = socket.getInput();
        OutputStream output = socket.getOutput();
        String requestLine = readLine(input);
        if (requestLine == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(input); line != null && line.length() > 0; line = readLine(input)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && headers.containsKey("sec-websocket-key")) {
            upgrade(headers.get("sec-websocket-key"), input, output);
        } else if (path.equals("/json") || path.equals("/json/list")) {
            respond(output, 200, targets(headers.get("host")).toString());
        } else if (path.equals("/json/version")) {
            respond(output, 200, "{\"WebKit-Version\":\"AppEx\",\"Protocol-Version\":\"1.1\"}");
        } else {
            respond(output, 404, "{\"error\":\"not found: " + path + "\"}");
        }
    }

    private JSONArray targets(String host) {
        JSONArray targets = new JSONArray();
        try {
            String title = mContext.getPackageName();
            JSONObject target = new JSONObject();
            target.put("id", "1");
            target.put("type", "app");
            target.put("title", title);
            target.put("description", title);
            target.put("webSocketDebuggerUrl", "ws://" + (host != null ? host : "localhost") + PATH);
            targets.put(target);
        } catch (Exception e) {
            LogUtil.w(e, "targets");
        }
        return targets;
    }

    private void upgrade(String key, InputStream input, OutputStream output) throws IOException {
        String accept;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).getBytes("UTF-8"));
            accept = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IOException(e);
        }
        output.write(("HTTP/1.1 101 Switching Protocols\r\n"
                + "Upgrade: websocket\r\n"
                + "Connection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes("UTF-8"));
        output.flush();

        final WebSocketConnection connection = new WebSocketConnection(input, output);
        JsonRpcPeer peer = new JsonRpcPeer(mObjectMapper, new JsonRpcPeer.MessageSink() {
            @Override
            public void sendText(String message) throws IOException {
                connection.sendText(message);
            }
        });
        try {
            for (String message = connection.readTextMessage(); message != null; message = connection.readTextMessage()) {
                handleMessage(peer, message);
            }
        } catch (EOFException e) {
            // the client went away
        } finally {
            peer.invokeDisconnectReceivers();
        }
    }

    private void handleMessage(JsonRpcPeer peer, String message) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(message);
        } catch (Exception e) {
            LogUtil.w("Not a JSON-RPC message: %s", message);
            return;
        }
        if (!request.has("id")) {
            // a notification from the client: nothing to answer
            return;
        }
        JsonRpcResponse response = new JsonRpcResponse();
        response.id = request.optLong("id");
        try {
            response.result = mDispatcher.dispatch(peer, request.optString("method"), request.optJSONObject("params"));
        } catch (JsonRpcException e) {
            try {
                JSONObject error = new JSONObject();
                error.put("code", e.getCode());
                error.put("message", e.getMessage());
                response.error = error;
            } catch (Exception ignored) {
                // org.json refuses nothing here
            }
        }
        try {
            peer.sendText(mObjectMapper.convertValue(response).toString());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void respond(OutputStream output, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        output.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes("UTF-8"));
        output.write(bytes);
        output.flush();
    }

    private static String readLine(InputStream input) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = input.read(); b != '\n'; b = input.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }
}
