package android.alibaba.support.compat.rx;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.compat.rx.subscriber.SubscriberProxyNext;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RxCompatTest {

    /** Records what reaches it and on which thread. */
    static class Recorder extends CompatSubscriberNext<String> {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        RxCompatThrowable error;

        @Override
        public void onNext(String value) {
            events.add(value + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
        }

        @Override
        public void onErrorCompat(RxCompatThrowable error) {
            this.error = error;
            events.add("error");
        }
    }

    @Test
    public void workRunsOnTheNetworkQueueAndItsResultComesBackOnTheMainThread() throws Exception {
        final List<Thread> workers = new ArrayList<>();
        final List<String> loading = new ArrayList<>();
        final Recorder recorder = new Recorder();
        Observable.fromCallable(() -> {
            workers.add(Thread.currentThread());
            return "42 customers";
        }).compose(RxCompat.<String>subscribeOnNet()).compose(RxCompat.<String>observeOnMain())
                .compose(RxCompat.<String>doOnNextOrError(() -> loading.add("loading closed")))
                .subscribe(recorder);
        SupportJobsEnv.waitFor(() -> !recorder.events.isEmpty());

        assertEquals("[42 customers on main]", recorder.events.toString());
        assertNotSame(Looper.getMainLooper().getThread(), workers.get(0));
        assertEquals("[loading closed]", loading.toString());
    }

    @Test
    public void errorsReachTheSubscriberAsCompatErrorsAndACleanedProxyPassesNothingOn() throws Exception {
        final Recorder recorder = new Recorder();
        final List<String> loading = new ArrayList<>();
        IllegalStateException failure = new IllegalStateException("gateway refused");
        Observable.<String>error(failure).compose(RxCompat.<String>subscribeOnDb())
                .compose(RxCompat.<String>observeOnMain())
                .compose(RxCompat.<String>doOnNextOrError(() -> loading.add("loading closed")))
                .subscribe(recorder);
        SupportJobsEnv.waitFor(() -> recorder.error != null);
        assertEquals("System error", recorder.error.getMessage());
        assertSame(failure, recorder.error.getCause());
        assertEquals("[loading closed]", loading.toString());

        RxCompatThrowable own = new RxCompatThrowable("no customer");
        Recorder second = new Recorder();
        Observable.<String>error(own).subscribe(second);
        assertSame(own, second.error);

        // a page that has gone cleans its proxy: nothing more reaches it
        Recorder page = new Recorder();
        SubscriberProxyNext<String> proxy = new SubscriberProxyNext<>(page);
        proxy.onNext("first");
        proxy.clean();
        Observable.just("second").subscribe(proxy);
        Observable.<String>error(failure).subscribe(new SubscriberProxyNext<String>(null));
        assertEquals("[first on main]", page.events.toString());
        assertTrue(page.error == null);
    }
}
