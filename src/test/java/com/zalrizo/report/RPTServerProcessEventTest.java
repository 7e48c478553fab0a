package com.zalrizo.report;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * A server process event sent to another process arrives with its action and process name.
 */
public class RPTServerProcessEventTest {

    @Test
    public void eventReadBackKeepsItsProcessName() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        new RPTServerProcessEvent(this, "ReportServer1", RPTServerProcessEvent.PROCESS_IS_UP).writeExternal(out);
        out.close();

        RPTServerProcessEvent received = new RPTServerProcessEvent();
        received.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), new StringBuilder());
        assertEquals(RPTServerProcessEvent.PROCESS_IS_UP, received.getAction());
        assertEquals("ReportServer1", received.getProcessName());
    }
}
