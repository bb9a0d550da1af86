package com.prirovio.appex;

import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A debugging client, as the AppEx server or Chrome would be: a WebSocket to "/inspector" that
 * sends JSON-RPC requests and keeps the notifications it gets. While it waits on the main thread
 * it runs the main looper, as the app's main thread would.
 */
public final class DevtoolsClient implements AutoCloseable {
    private final Socket mSocket;
    private final InputStream mIn;
    private final OutputStream mOut;
    private final List<JSONObject> mNotifications = new ArrayList<>();
    private final BlockingQueue<Object> mReceived = new LinkedBlockingQueue<>();
    private int mNextId = 1;

    DevtoolsClient(int port) throws IOException {
        mSocket = new Socket();
        mSocket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
        mSocket.setSoTimeout(10000);
        mIn = mSocket.getInputStream();
        mOut = mSocket.getOutputStream();
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        mOut.write(("GET /inspector HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\nUpgrade: websocket\r\n"
                + "Connection: Upgrade\r\nSec-WebSocket-Version: 13\r\nSec-WebSocket-Key: "
                + Base64.encodeToString(nonce, Base64.NO_WRAP) + "\r\n\r\n").getBytes("UTF-8"));
        String status = readLine();
        if (!status.startsWith("HTTP/1.1 101")) {
            throw new IOException("no upgrade: " + status);
        }
        while (readLine().length() > 0) {
            // headers
        }
        mSocket.setSoTimeout(0);
        Thread reader = new Thread("devtools-client") {
            @Override
            public void run() {
                try {
                    while (true) {
                        mReceived.put(readText());
                    }
                } catch (Exception e) {
                    mReceived.add(e);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private JSONObject next() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object message = mReceived.poll(10, TimeUnit.MILLISECONDS);
            if (message instanceof Exception) {
                throw (Exception) message;
            }
            if (message != null) {
                return new JSONObject((String) message);
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        throw new IOException("no message");
    }

    /** Sends a request and answers its response; notifications that come first are kept. */
    public JSONObject call(String method, JSONObject params) throws Exception {
        int id = mNextId++;
        JSONObject request = new JSONObject().put("id", id).put("method", method);
        if (params != null) {
            request.put("params", params);
        }
        sendText(request.toString());
        while (true) {
            JSONObject message = next();
            if (message.has("id") && message.getInt("id") == id) {
                return message;
            }
            mNotifications.add(message);
        }
    }

    /** The result of evaluating a console command. */
    public JSONObject evaluate(String expression) throws Exception {
        return call("Runtime.evaluate", new JSONObject().put("expression", expression)).getJSONObject("result");
    }

    /** Waits for a notification of that method and answers its params. */
    public JSONObject awaitNotification(String method) throws Exception {
        for (int i = 0; ; i++) {
            if (i < mNotifications.size()) {
                if (method.equals(mNotifications.get(i).optString("method"))) {
                    return mNotifications.remove(i).optJSONObject("params");
                }
                continue;
            }
            mNotifications.add(next());
            i--;
        }
    }

    private void sendText(String text) throws IOException {
        byte[] payload = text.getBytes("UTF-8");
        byte[] mask = new byte[4];
        new SecureRandom().nextBytes(mask);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x81);
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else {
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xFF);
        }
        frame.write(mask);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        mOut.write(frame.toByteArray());
        mOut.flush();
    }

    private String readText() throws IOException {
        int b0 = read();
        int length = read() & 0x7F;
        if (length == 126) {
            length = (read() << 8) | read();
        } else if (length == 127) {
            length = 0;
            for (int i = 0; i < 8; i++) {
                length = (length << 8) | read();
            }
        }
        byte[] payload = new byte[length];
        for (int i = 0; i < length; i++) {
            payload[i] = (byte) read();
        }
        if ((b0 & 0x0F) != 0x1) {
            throw new IOException("not a text frame: " + (b0 & 0x0F));
        }
        return new String(payload, "UTF-8");
    }

    private int read() throws IOException {
        int b = mIn.read();
        if (b < 0) {
            throw new IOException("closed");
        }
        return b;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = read(); b != '\n'; b = read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }
}
