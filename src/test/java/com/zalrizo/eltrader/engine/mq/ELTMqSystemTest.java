/*
 * Copies everything printed to System.out and System.err into a buffer through Tee, starts engine
 * server Engine1, and waits until the MQ system is initialized and the log shows a rejected
 * connection. It then checks the gate configuration taken from the engine network and the two
 * error lines the MQ client printed. The streams are swapped before startup so that output from
 * startup threads is captured too.
 */
package com.zalrizo.eltrader.engine.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.PastLicenceCheck;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The MQ gate of the engine network of config/engine: proxy Proxy1 names it, so the proxy starts it
 * with the gate's connection INITIATOR; there is no queue manager here, so the MQ client's
 * connection to 127.0.0.1:1414 is refused.
 */
public class ELTMqSystemTest {

    @Test
    public void gateStartsFromEngineNetwork() throws Exception {
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flush makes every println reach the buffer at once, so the polling loop below can
        // see it.
        System.setOut(new PrintStream(new Tee(System.out, log), true));
        System.setErr(new PrintStream(new Tee(System.err, log), true));

        PastLicenceCheck.start("config/engine/bootstrap.xml", "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        long end = System.currentTimeMillis() + 20000;
        // Both conditions must hold before the checks. Polls every 100 ms for at most 20 seconds,
        // then lets the asserts report whatever is missing.
        while ((!ELTMqSystem.isInitialized() || !log.toString().contains("rejected")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(ELTMqSystem.isInitialized());
        IELTMqGateConfig config = ELTMqSystem.getInstance().getConfig();
        assertEquals("127.0.0.1", config.getHost());
        // Only the first connection config of the gate is checked.
        assertEquals("INITIATOR", config.getConnectionConfigs()[0].getConnectionName());
        String text = log.toString();
        assertTrue(text, text.contains("MQ error: MQJE001: Completion Code '2', Reason '2538'."));
        assertTrue(text, text.contains("Connection to host '127.0.0.1(1414)' rejected"));
    }

    /** Writes to the console and keeps a copy. */
    private static class Tee extends OutputStream {
        private final OutputStream console_;
        private final OutputStream copy_;

        Tee(OutputStream console, OutputStream copy) {
            console_ = console;
            copy_ = copy;
        }

        /**
         * Synchronized, so bytes from threads writing at the same moment reach both streams in the
         * same order.
         */
        public synchronized void write(int b) throws java.io.IOException {
            console_.write(b);
            copy_.write(b);
        }

        public synchronized void write(byte[] b, int off, int len) throws java.io.IOException {
            console_.write(b, off, len);
            copy_.write(b, off, len);
        }
    }
}
