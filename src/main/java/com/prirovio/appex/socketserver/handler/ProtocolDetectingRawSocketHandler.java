package com.prirovio.appex.socketserver.handler;

import android.content.Context;

import com.prirovio.appex.server.ProtocolDetectingSocketHandler;
import com.prirovio.appex.server.SocketLike;
import com.prirovio.appex.server.SocketLikeHandler;

import java.io.IOException;
import java.net.Socket;

/**
 * The TCP server's handler: as {@link ProtocolDetectingSocketHandler}, for sockets accepted on the
 * raw port.
 */
public class ProtocolDetectingRawSocketHandler extends SecureRawSocketHandler {

    /** Takes every connection. */
    public static class AlwaysMatchMatcher extends ProtocolDetectingSocketHandler.AlwaysMatchMatcher {
    }

    private final ProtocolDetectingSocketHandler mDetector;

    public ProtocolDetectingRawSocketHandler(Context context) {
        super(context);
        mDetector = new ProtocolDetectingSocketHandler(context);
    }

    public void addHandler(ProtocolDetectingSocketHandler.MagicMatcher matcher, SocketLikeHandler handler) {
        mDetector.addHandler(matcher, handler);
    }

    @Override
    protected void onSecured(Socket socket) throws IOException {
        mDetector.handle(new SocketLike(socket.getInputStream(), socket.getOutputStream()));
    }
}
