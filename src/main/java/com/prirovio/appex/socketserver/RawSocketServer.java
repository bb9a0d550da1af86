/*
 * Accepts TCP connections on the loopback interface and hands each one to a RawSocketHandler on
 * its own daemon worker thread. run() records the calling thread and then binds. bindToSocket
 * retries a single port, while tryToFindValidSocket walks up to 100 ports from the requested one.
 * The bound port goes into the static SERVER_PORT and is registered through LifeCycleManager.
 * stop() sets mStopped, interrupts the listener and closes the socket to unblock accept(), and
 * reset() must run before a stopped instance is used again.
 */
package com.prirovio.appex.socketserver;

import com.prirovio.appex.AppEx;
import com.prirovio.appex.common.LogUtil;
import com.prirovio.appex.common.NetworkStateUtil;
import com.prirovio.appex.common.Util;
import com.prirovio.appex.socketserver.handler.RawSocketHandler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

public class RawSocketServer {

    private static final int MAX_BIND_RETRIES = 2;
    private static final int TIME_BETWEEN_BIND_RETRIES_MS = 1000;

    private static final String WORKER_THREAD_NAME_PREFIX = "AppExWorker";

    /**
     * Static and shared by all instances. It starts at AppEx's default port and is overwritten
     * with the port actually bound, which getPort() and LifeCycleManager report.
     */
    private static int SERVER_PORT = AppEx.getDefaultServerPort();

    /**
     * Numbers worker threads per server, giving names such as AppExWorker-name-1,
     * AppExWorker-name-2.
     */
    private final AtomicInteger mThreadId = new AtomicInteger();

    @Nonnull
    private final RawSocketHandler mSocketHandler;

    @Nonnull
    private final String mFriendlyName;

    private final int mPort;

    private Thread mListenerThread;
    private ServerSocket mServerSocket;

    /**
     * Read and written under this object's monitor in run(), stop() and the registration thread.
     */
    private boolean mStopped;

    public RawSocketServer(
            @Nonnull String friendlyName,
            int port,
            @Nonnull RawSocketHandler socketHandler) {
        super();
        mFriendlyName = Util.throwIfNull(friendlyName);
        mPort = port;
        mSocketHandler = socketHandler;

    }

    public static int getPort() {
        return SERVER_PORT;
    }

    public String getName() {
        return mFriendlyName;
    }

    public void run() throws IOException {
        synchronized (this) {
            if (mStopped) {
                // has been requested to stop, so abort before even starting.
                return;
            }
            // Grab a reference to the thread that's running
            // run, so we can interrupt it from the stop method.
            mListenerThread = Thread.currentThread();
        }
        // Blocks until the accept loop ends. The lock was released first so that stop() can get in
        // meanwhile.
        listenOnAddress(mPort);
    }

    public void reset()
    {
        mStopped = false;
        mListenerThread = null;
    }

    private void listenOnAddress(int port) throws IOException {

        mServerSocket = tryToFindValidSocket(port);

        // tryToFindValidSocket updates SERVER_PORT, so this log shows the port actually bound.
        LogUtil.e("AppEx Listening on port " + SERVER_PORT);

        // Thread.interrupted() clears the interrupt flag while testing it. stop() both interrupts
        // and closes the socket, so the loop exits whether it is testing the flag or blocked in
        // accept().
        while (!Thread.interrupted()) {
            try {
                final Socket clientSocket = mServerSocket.accept();
                Thread workerThread = new WorkerThread(clientSocket, mSocketHandler);
                String threadName = WORKER_THREAD_NAME_PREFIX + "-" + mFriendlyName + "-" + mThreadId.incrementAndGet();
                LogUtil.d("WorkerThread: " + clientSocket.toString() + "/" + threadName);
                workerThread.setName(threadName);
                workerThread.setDaemon(true);
                workerThread.start();
            } catch (SocketException se) {
                // Closing the socket in stop() makes accept() throw. The flag test tells that
                // shutdown apart from other socket errors, which are logged while the loop goes
                // on.
                if (!Thread.interrupted()) {
                    LogUtil.w(se, "I/O error");
                } else {
                    break;
                }
            } catch (InterruptedIOException ignore) {
                break;
            } catch (IOException e) {
                // Any other I/O error ends the loop, and with it this server.
                LogUtil.w(e, "I/O error initialising connection thread");
                break;
            }
        }

        LogUtil.e("AppEx server shutdown on port " + port);
    }

    /**
     * If run() has not recorded its thread yet, setting mStopped is enough: run() checks the flag
     * under the same lock and returns without binding.
     */
    public void stop() {
        synchronized (this) {
            mStopped = true;
            if (mListenerThread == null) {
                // has been requested to stop before run() was even executed
                return;
            }
        }
        mListenerThread.interrupt();
        try {
            // mServerSocket can still be null when stop() arrives while the listener is binding or
            // retrying.
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException ignore) { }
    }

    @Nonnull
    private static ServerSocket bindToSocket(int port) throws IOException {
        ServerSocket serverSocket;

        // retries starts at 2 and is tested with a post-decrement after each sleep. One port
        // therefore gets three bind attempts, each followed by a one-second sleep, before the
        // first BindException is rethrown. IOExceptions other than BindException leave at once.
        int retries = MAX_BIND_RETRIES;
        IOException firstException = null;
        while (true) {
            try {
                LogUtil.e("Trying to bind to port " + port);
                // the debugging server is for this machine only
                serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                break;
            } catch (BindException be) {
                LogUtil.e("Binding error, sleep " + TIME_BETWEEN_BIND_RETRIES_MS + " ms... ");
                dumpException(be);
                if (firstException == null) {
                    firstException = be;
                }
                Util.sleepUninterruptibly(TIME_BETWEEN_BIND_RETRIES_MS);
                if (retries-- <= 0) {
                    throw firstException;
                }
            }
        }
        return serverSocket;
    }

    /**
     * Tries ports port to port+99 in order and returns the first bound socket, or null when all of
     * them fail. Each busy port can cost three bind attempts in bindToSocket. Example: 4000
     * requested and busy, 4001 free, so SERVER_PORT becomes 4001.
     */
    private ServerSocket tryToFindValidSocket(int port) {
        int numberOfPortsToTry = 100;
        ServerSocket serverSocket = null;
        boolean isBound = false;
        int tryPort = port;
        while (!isBound && tryPort < port + numberOfPortsToTry) {
            try {
                serverSocket = bindToSocket(tryPort);
                isBound = true;
                SERVER_PORT = tryPort;
                // The 1.5 s delay lets this method return and the accept loop begin before the
                // device is announced. SERVER_PORT is read when the announcement fires.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            // a server stopped meanwhile no longer listens: it registers nothing
                            synchronized (RawSocketServer.this) {
                                if (mStopped) {
                                    return;
                                }
                            }
                            LifeCycleManager.notifyDeviceAdded(AppEx.getAppexServerHost(), NetworkStateUtil.myIP(), SERVER_PORT);
                        } catch (InterruptedException e) {
                            dumpException(e);
                        }
                    }
                }).start();
            } catch (IOException ex) {
                LogUtil.e("Port " + tryPort + " is not available, trying " + (tryPort + 1));
                dumpException(ex);
                tryPort++;
            }
        }
        return serverSocket;
    }

    private static void dumpException(Exception exception) {
        LogUtil.d(exception.toString());
    }

    /**
     * Owns its socket and closes it in finally whether the handler returns or throws, so handlers
     * cannot use the socket after onAccepted returns.
     */
    private static class WorkerThread extends Thread {

        @Nonnull
        private final Socket mSocket;
        @Nonnull
        private final RawSocketHandler mSocketHandler;

        public WorkerThread(@Nonnull Socket socket, @Nonnull RawSocketHandler socketHandler) {
            mSocket = socket;
            mSocketHandler = socketHandler;
        }

        @Override
        public void run() {
            try {
                try {
                    mSocketHandler.onAccepted(mSocket);
                } catch (IOException ex) {
                    LogUtil.w("I/O error: %s", ex);
                }
            } finally {
                try {
                    mSocket.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
