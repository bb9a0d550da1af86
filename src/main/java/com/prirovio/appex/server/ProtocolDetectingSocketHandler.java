package com.prirovio.appex.server;

import android.content.Context;
import android.net.Credentials;
import android.net.LocalSocket;
import android.os.Process;

import com.prirovio.appex.common.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks at the first bytes of a connection and hands it to the first handler whose matcher takes
 * them. The local socket is open to the device's shell and root and to this app only.
 */
public class ProtocolDetectingSocketHandler implements SocketHandler {
    private static final int PEEK_SIZE = 256;

    /** Decides from a connection's first bytes whether its handler takes it. */
    public interface MagicMatcher {
        boolean matches(byte[] head, int length);
    }

    /** Takes every connection. */
    public static class AlwaysMatchMatcher implements MagicMatcher {
        @Override
        public boolean matches(byte[] head, int length) {
            return true;
        }
    }

    private final Context mContext;
    private final List<MagicMatcher> mMatchers = new ArrayList<>();
    private final List<SocketLikeHandler> mHandlers = new ArrayList<>();

    public ProtocolDetectingSocketHandler(Context context) {
        mContext = context;
    }

    public synchronized void addHandler(MagicMatcher matcher, SocketLikeHandler handler) {
        mMatchers.add(matcher);
        mHandlers.add(handler);
    }

    @Override
    public void onAccepted(LocalSocket socket) throws IOException {
        Credentials credentials = socket.getPeerCredentials();
        int uid = credentials.getUid();
        if (uid != 0 && uid != Process.SHELL_UID && uid != mContext.getApplicationInfo().uid) {
            throw new IOException("Peer uid " + uid + " may not connect");
        }
        handle(new SocketLike(socket.getInputStream(), socket.getOutputStream()));
    }

    /**
     * Hands the connection to the first handler that takes it; one that nobody takes is closed.
     */
    public void handle(SocketLike socket) throws IOException {
        InputStream input = socket.getInput();
        input.mark(PEEK_SIZE);
        byte[] head = new byte[PEEK_SIZE];
        int length = input.read(head);
        input.reset();
        List<MagicMatcher> matchers;
        List<SocketLikeHandler> handlers;
        synchronized (this) {
            matchers = new ArrayList<>(mMatchers);
            handlers = new ArrayList<>(mHandlers);
        }
        for (int i = 0; i < matchers.size(); i++) {
            if (matchers.get(i).matches(head, Math.max(length, 0))) {
                handlers.get(i).onAccepted(socket);
                return;
            }
        }
        LogUtil.w("No handler for a connection");
    }
}
