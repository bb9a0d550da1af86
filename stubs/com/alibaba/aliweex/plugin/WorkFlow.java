// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: runs a chain of actions,
// each given what the one before returned. The chain runs on the caller's thread, on a new thread
// (runOnNewThread) or on one shared background thread that runs chains one after another
// (serialTask).
package com.alibaba.aliweex.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkFlow {
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();

    public interface Action<I, O> {
        O call(I in);
    }

    public static class Work {
        private final List<Action> actions = new ArrayList<Action>();
        private boolean newThread;
        private boolean serialThread;

        public static Work make() {
            return new Work();
        }

        public Work runOnNewThread() {
            newThread = true;
            return this;
        }

        public <I, O> Work serialTask(Action<I, O> action) {
            serialThread = true;
            actions.add(action);
            return this;
        }

        public <I, O> Work next(Action<I, O> action) {
            actions.add(action);
            return this;
        }

        public void flow() {
            final List<Action> chain = new ArrayList<Action>(actions);
            Runnable run = new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    Object value = null;
                    for (Action action : chain) {
                        value = action.call(value);
                    }
                }
            };
            if (serialThread) {
                serial.execute(run);
            } else if (newThread) {
                new Thread(run, "WorkFlow").start();
            } else {
                run.run();
            }
        }
    }
}
