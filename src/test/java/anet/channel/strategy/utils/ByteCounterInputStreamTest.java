package anet.channel.strategy.utils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;

public class ByteCounterInputStreamTest {

    @Test
    public void countsEveryByteReadAndNothingAtTheEnd() throws Exception {
        ByteCounterInputStream in = new ByteCounterInputStream(new ByteArrayInputStream(new byte[10]));
        assertEquals(0, in.read());
        byte[] buffer = new byte[4];
        assertEquals(4, in.read(buffer));
        assertEquals(4, in.read(buffer, 0, 4));
        assertEquals(1, in.read(buffer, 0, 4));
        assertEquals(-1, in.read(buffer, 0, 4));
        assertEquals(-1, in.read());
        assertEquals(10, in.getReadByteCount());
    }

    @Test(expected = NullPointerException.class)
    public void refusesNoStream() {
        new ByteCounterInputStream((InputStream) null);
    }
}
