/*
 * Creates a chain report holding one timer trigger with a 50 ms period, then waits on the test
 * thread until the report's listener has collected at least three timer trigger events. The events
 * arrive on another thread, so the list is both the shared store and the monitor the two threads
 * meet on.
 */
package com.zalrizo.report.trigger.timer;

import static org.junit.Assert.assertTrue;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A timer trigger in a chain report fires its trigger event to the report's listeners at its
 * period.
 */
public class RPTTimerTriggerElementTest {

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    @Test
    public void timerTriggerFiresItsEventEachPeriod() throws Exception {
        IRPTReport report = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Ticks", new RPTTimerTriggerElementSpec[] { new RPTTimerTriggerElementSpec("Tick", "every 50 ms", 50) }));
        final List<RPTTimerTriggerEvent> events = new ArrayList<RPTTimerTriggerEvent>();
        report.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTTimerTriggerEvent)
                    synchronized (events) {
                        events.add((RPTTimerTriggerEvent)event);
                        // Wakes the waiting test thread so it rechecks the count at once.
                        events.notifyAll();
                    }
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        synchronized (events) {
            // Waits up to ten seconds; wait(100) releases the monitor so the listener can add
            // events, and after each wake the loop rechecks both the count and the deadline.
            long end = System.currentTimeMillis() + 10000;
            while (events.size() < 3 && System.currentTimeMillis() < end)
                events.wait(100);
        }
        assertTrue(events.size() >= 3);
    }
}
