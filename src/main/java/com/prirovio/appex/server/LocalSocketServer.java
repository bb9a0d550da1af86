package com.prirovio.appex.server;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.prirovio.appex.common.LogUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on an abstract local socket (reached from a computer with
 * "adb forward tcp:PORT localabstract:ADDRESS") and serves each connection on a thread of its own.
 */
public class LocalSocketServer {
    private final String mFriendlyName;
    private final String mAddress;
    private final SocketHandler mSocketHandler;
    private final AtomicInteger mThreadId = new AtomicInteger();

    private Thread mListenerThread;
    private LocalServerSocket mServerSocket;
    private boolean mStopped;

    public LocalSocketServer(String friendlyName, String address, SocketHandler socketHandler) {
        mFriendlyName = friendlyName;
        mAddress = address;
        mSocketHandler = socketHandler;
    }

    public String getName() {
        return mFriendlyName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void run() throws IOException {
        synchronized (this) {
            if (mStopped) {
                return;
            }
            mListenerThread = Thread.currentThread();
            mServerSocket = new LocalServerSocket(mAddress);
        }
        LogUtil.e("AppEx listening on @" + mAddress);
        while (!Thread.interrupted()) {
            final LocalSocket socket;
            try {
                socket = mServerSocket.accept();
            } catch (IOException e) {
                if (!Thread.interrupted() && !isStopped()) {
                    LogUtil.w(e, "I/O error");
                }
                break;
            }
            Thread worker = new Thread("AppExWorker-" + mFriendlyName + "-" + mThreadId.incrementAndGet()) {
                @Override
                public void run() {
                    try {
                        mSocketHandler.onAccepted(socket);
                    } catch (IOException e) {
                        LogUtil.w("I/O error: %s", e);
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            };
            worker.setDaemon(true);
            worker.start();
        }
        LogUtil.e("AppEx server shutdown on @" + mAddress);
    }

    private synchronized boolean isStopped() {
        return mStopped;
    }

    public void reset() {
        synchronized (this) {
            mStopped = false;
            mListenerThread = null;
        }
    }

    public void stop() {
        Thread listener;
        synchronized (this) {
            mStopped = true;
            listener = mListenerThread;
        }
        if (listener != null) {
            listener.interrupt();
        }
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
