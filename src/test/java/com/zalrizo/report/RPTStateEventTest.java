package com.zalrizo.report;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * A state event sent to another process arrives with its flushing mode.
 */
public class RPTStateEventTest {

    @Test
    public void flushingEventReadBackStillFlushes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        new RPTStateEvent(this, null, null, true, true, true, false).writeExternal(out);
        out.close();

        RPTStateEvent received = new RPTStateEvent();
        received.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), new StringBuilder());
        assertTrue(received.isFlushing());
    }
}
