/*
 * Creates a reconnecting listener wrapper for a report name that is not yet registered and lets a
 * single reconnection attempt fail. It then registers the report and calls reconnect() again. The
 * listener's onReportDataFeedReconnected counts down a latch, which the test awaits for up to ten
 * seconds.
 */
package com.zalrizo.report.util;

import static org.junit.Assert.assertTrue;

import com.zalrizo.report.IRPTReconnectableEventListener;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A listener wrapper reconnects to its report through the local manager (config/report) when asked.
 */
public class RPTReportListenerReconnectingWrapperTest {

    /** After a reconnection that gave up, a later reconnect() still subscribes once the report is there. */
    @Test
    public void reconnectAfterGivingUpRestoresConnection() throws Exception {
        RPTReportSystemTest.startReportSystem();
        String name = "Orders " + System.nanoTime();
        final CountDownLatch reconnected = new CountDownLatch(1);
        RPTReportListenerReconnectingWrapper wrapper = RPTReportListenerReconnectingWrapper.createWithoutConnecting(
            name, "Local Manager", RPTCompleteStateQuery.getDefaultInstance(), new IRPTReconnectableEventListener() {
                public void processEvent(RPTEvent event) {
                }
                public void onReportDataFeedDisconnected() {
                }
                public void onReportDataFeedReconnected() {
                    reconnected.countDown();
                }
                public void onError(RPTException ex) {
                }
            });
        // One attempt, with a timeout of 1 between attempts, so the failing reconnection ends
        // quickly.
        wrapper.setReconnectionAttempsCount(1);
        wrapper.setTimeoutBetweenReconnectionAttemps(1);

        // the report is not there yet, so the only attempt fails
        Thread reconnector;
        // Reads reconnector_ while holding the wrapper's monitor across reconnect(), then joins
        // that thread so the failed attempt has ended before the report exists.
        synchronized (wrapper) {
            wrapper.reconnect();
            reconnector = wrapper.reconnector_;
        }
        reconnector.join();

        // Registering the report under the wrapper's name lets the next reconnect() find it.
        RPTSystem.getReportManager().createReport(new RPTRecordReportSpec(name, false));
        wrapper.reconnect();
        assertTrue(reconnected.await(10, TimeUnit.SECONDS));
    }
}
