// Stand-in for the community SDK, which no registry serves: the callbacks that its requests report to.
package com.umeng.comm.core.listeners;

import com.umeng.comm.core.nets.Response;

public class Listeners {

    /**
     * Told when a request starts and, on the main thread, when its response has arrived.
     */
    public interface FetchListener<T> {

        void onStart();

        void onComplete(T response);
    }

    /**
     * A FetchListener that needs only the result.
     */
    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {

        @Override
        public void onStart() {
        }
    }

    /**
     * A FetchListener of a request that answers only a status.
     */
    public interface CommListener extends FetchListener<Response> {
    }
}
