/*
 * Tests that a time series element with a buffer of two points removes the oldest point before
 * adding a third. Points are built by hand with a time and an IBM price and sent into a chain
 * report as time series record events. A listener flattens group events and records every time
 * series event, and the test then checks the order and kind of those events.
 */
package com.zalrizo.report.timeseries;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The time series element keeps the last points up to its buffer size: a new point into a full
 * buffer first removes the oldest one.
 */
public class RPTTimeSeriesElementTest {

    /**
     * One entity, IBM, whose common field is Time and whose entity field is Price, both doubles.
     */
    private static final RPTTimeSeriesRecordContext PRICES = new RPTTimeSeriesRecordContext(
        new Object[] { "IBM" },
        new RPTRecordContext(new Object[] { "Time" }, new int[] { Value.typeDouble }),
        new RPTRecordContext(new Object[] { "Price" }, new int[] { Value.typeDouble }));

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    @Test
    public void timeSeriesDropsTheOldestPointWhenFull() throws Exception {
        // The first spec argument, 2, is the buffer size that the third point overflows.
        IRPTReport report = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Prices", new RPTTimeSeriesElementSpec[] { new RPTTimeSeriesElementSpec(2, "Prices") }));
        final List<RPTTimeSeriesRecordEvent> events = new ArrayList<RPTTimeSeriesRecordEvent>();
        // The listener is added before any point is sent, so it sees each insert and removal as it
        // happens.
        report.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTTimeSeriesRecordEvent)
                    events.add((RPTTimeSeriesRecordEvent)event);
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        RPTRecordEventContext context = new RPTRecordEventContext(PRICES);
        for (int time = 1; time <= 3; time++) {
            // The point's identifier is its time, so events can be matched to points by
            // getRecordIdentifier.
            RPTTimeSeriesRecord point = new RPTTimeSeriesRecord(Integer.valueOf(time), PRICES);
            point.setCommonNumericFieldValueAt(0, time);
            // Sets field 0 of entity 0, IBM's Price, to 101, 102 and 103 for the three times.
            point.setEntityNumericFieldValueAt(0, 0, 100 + time);
            report.processEvent(new RPTTimeSeriesRecordEvent(this, context, 0, point, false));
        }

        // Three inserts and one removal: add 1, add 2, remove 1, add 3.
        assertEquals(4, events.size());
        // The third event has action 1 for point 1, the removal the full buffer makes before point
        // 3 goes in.
        assertEquals(1, events.get(2).getAction());
        assertEquals(Integer.valueOf(1), events.get(2).getRecordIdentifier());
        assertEquals(Integer.valueOf(3), events.get(3).getRecordIdentifier());
    }
}
