package android.nirvana.core.async;

import android.app.Activity;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job2;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncTest {

    /**
     * Runs the main looper until the condition holds; the jobs themselves run on pool threads.
     */
    private static void idleMainUntil(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void jobRunsOffTheMainThreadAndDeliversItsResultOnTheMainThread() throws Exception {
        final AtomicReference<String> worker = new AtomicReference<>();
        final AtomicReference<String> result = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();

        Async.on(new Job2<String, String, Integer>("page", 3) {
            @Override
            protected String doJob(String name, Integer number) {
                worker.set(Thread.currentThread().getName());
                return name + number;
            }
        }).success(new Success<String>() {
            @Override
            public void result(String s) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                result.set(s);
            }
        }).fire(Queues.obtainDefaultQueue());

        idleMainUntil(result);
        assertEquals("page3", result.get());
        assertTrue(worker.get(), worker.get().startsWith("DefaultQueue#"));
        assertTrue(onMain.get());
    }

    @Test
    public void aFailingJobDeliversItsExceptionToErrorOnTheMainThreadAndSkipsSuccess() throws Exception {
        final IllegalStateException thrown = new IllegalStateException("no network");
        final AtomicReference<Exception> error = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        final List<Object> successes = new ArrayList<>();

        Async.on(new Job<Object>() {
            @Override
            public Object doJob() {
                throw thrown;
            }
        }).success(new Success<Object>() {
            @Override
            public void result(Object o) {
                successes.add(o);
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                error.set(exception);
            }
        }).fire(Queues.obtainNetworkQueue());

        idleMainUntil(error);
        assertSame(thrown, error.get());
        assertTrue(onMain.get());
        assertTrue(successes.isEmpty());
    }

    @Test
    public void queuedJobsRunMostUrgentFirst() throws Exception {
        // the database pool has two threads: both are held busy while three jobs queue up
        final CountDownLatch started = new CountDownLatch(2);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch keepSecond = new CountDownLatch(1);
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(3);

        Async.on(blocker(started, release)).fire(Queues.obtainDatabaseQueue());
        Async.on(blocker(started, keepSecond)).fire(Queues.obtainDatabaseQueue());
        assertTrue(started.await(10, TimeUnit.SECONDS));

        Async.on(recorder("low", order, done)).setPriority(Task._JOB_PRIORITY_LOW).fire(Queues.obtainDatabaseQueue());
        Async.on(recorder("medium", order, done)).fire(Queues.obtainDatabaseQueue());
        Async.on(recorder("urgent", order, done)).setPriority(Task._JOB_PRIORITY_URGENT).fire(Queues.obtainDatabaseQueue());

        // one thread comes free and takes the queue in order
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        keepSecond.countDown();
        assertEquals(java.util.Arrays.asList("urgent", "medium", "low"), order);
    }

    private static Job<Void> blocker(final CountDownLatch started, final CountDownLatch release) {
        return new Job<Void>() {
            @Override
            public Void doJob() throws Exception {
                started.countDown();
                release.await(10, TimeUnit.SECONDS);
                return null;
            }
        };
    }

    private static Job<Void> recorder(final String name, final List<String> order, final CountDownLatch done) {
        return new Job<Void>() {
            @Override
            public Void doJob() {
                order.add(name);
                done.countDown();
                return null;
            }
        };
    }

    @Test
    public void aTaskOfAnActivityThatIsDestroyedDeliversNothing() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch finish = new CountDownLatch(1);
        final AtomicReference<String> finished = new AtomicReference<>();
        final List<String> delivered = new ArrayList<>();

        Task<String> task = Async.on(controller.get(), new Job<String>() {
            @Override
            public String doJob() throws Exception {
                running.countDown();
                finish.await(10, TimeUnit.SECONDS);
                finished.set("done");
                return "late";
            }
        }).success(new Success<String>() {
            @Override
            public void result(String s) {
                delivered.add(s);
            }
        }).fire(Queues.obtainDefaultQueue());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(running.await(10, TimeUnit.SECONDS));

        controller.pause().stop().destroy();
        finish.countDown();
        idleMainUntil(finished);
        while (task.isRunning()) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(delivered.isEmpty());
        assertNull(task.getSuccess());
    }

    @Test
    public void fireWithoutAQueueRunsOnTheCallingThreadAndHandsBackResultOrException() throws Exception {
        final Thread caller = Thread.currentThread();
        Task<Boolean> ok = Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() {
                return Thread.currentThread() == caller;
            }
        }).fire();
        assertTrue(ok.obtainResult());
        assertFalse(ok.isRunning());

        Task<Object> failed = Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                throw new java.io.IOException("disk full");
            }
        }).fire();
        try {
            failed.obtainResult();
            fail();
        } catch (java.io.IOException e) {
            assertEquals("disk full", e.getMessage());
        }
    }
}
