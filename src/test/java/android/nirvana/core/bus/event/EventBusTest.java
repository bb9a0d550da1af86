package android.nirvana.core.bus.event;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class CustomerChanged {
        final String mId;

        CustomerChanged(String id) {
            mId = id;
        }
    }

    public static class Receiver {
        final List<String> mOnMain = new ArrayList<>();
        final List<String> mInBackground = Collections.synchronizedList(new ArrayList<String>());
        final List<String> mThreads = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch mBackgroundDone = new CountDownLatch(1);

        @Subscribe
        public void onCustomerChanged(CustomerChanged event) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            mOnMain.add(event.mId);
        }

        @Subscribe(background = true)
        public void saveCustomer(CustomerChanged event) {
            mThreads.add(Thread.currentThread().getName());
            mInBackground.add(event.mId);
            mBackgroundDone.countDown();
        }

        @Subscribe
        public void onText(String text) {
            mOnMain.add("text:" + text);
        }
    }

    @Test
    public void postedEventsReachTheRegisteredReceiversOnTheMainAndTheBackgroundThread() throws Exception {
        Bus bus = new EventBus();
        Receiver receiver = new Receiver();
        bus.register(receiver);

        bus.post(new CustomerChanged("c-1"));

        assertEquals(Collections.singletonList("c-1"), receiver.mOnMain);
        assertTrue(receiver.mBackgroundDone.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("c-1"), receiver.mInBackground);
        assertEquals("tinybus-background", receiver.mThreads.get(0));
    }

    @Test
    public void anEventPostedOffTheMainThreadIsDispatchedOnTheMainThreadAndOnlyToItsType() throws Exception {
        final Bus bus = new EventBus();
        Receiver receiver = new Receiver();
        bus.register(receiver);

        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post("hello");
            }
        });
        poster.start();
        poster.join();
        assertTrue(receiver.mOnMain.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("text:hello"), receiver.mOnMain);
        assertTrue(receiver.mInBackground.isEmpty());
    }

    @Test
    public void anUnregisteredReceiverGetsNothingMore() throws Exception {
        Bus bus = new EventBus();
        Receiver receiver = new Receiver();
        Receiver other = new Receiver();
        bus.register(receiver);
        bus.register(other);

        bus.unregister(receiver);
        bus.post(new CustomerChanged("c-2"));

        assertTrue(other.mBackgroundDone.await(10, TimeUnit.SECONDS));
        assertTrue(receiver.mOnMain.isEmpty());
        assertTrue(receiver.mInBackground.isEmpty());
        assertEquals(Collections.singletonList("c-2"), other.mOnMain);
    }
}
