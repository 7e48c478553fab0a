/*
 * Builds the record facility proxy once per class by calling GlobalSystem's private
 * initializeRecordFacilityProxy through reflection with the GlobalSystem section. The proxy is
 * kept in a static field shared by every test. Tests read field metadata and values through the
 * proxy after a provider publishes them through the same facility. They also check the message for
 * an unknown facility, drop a record by stopping listening, and push one event through a
 * coalescing bin. Finally they subscribe and unsubscribe listeners by record name. All tests share
 * one facility and the records published in it.
 */
package com.zalrizo.recorddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The record facility of the RecordDataFacility section of config/core, set up past the licence
 * check as GlobalSystem.initialize sets up the RecordFacility elements of a process, hands out
 * through its proxy records whose fields come from the facility's fields metadata; a record that
 * a provider sets through the facility reads back through the proxy with its values.
 */
public class RDRecordFacilityTest
{
    /**
     * Assigned in createFacility before any test runs, then read by all of them.
     */
    private static IRDRecordFacilityProxy Proxy_;

    @BeforeClass
    public static void createFacility() throws Exception
    {
        PastLicenceCheck.start("config/core/bootstrap.xml", "RecordDataFacility", null);
        // getDeclaredMethod finds the private method, and setAccessible lets it be invoked from
        // outside GlobalSystem.
        Method initialize = GlobalSystem.class.getDeclaredMethod("initializeRecordFacilityProxy", XMLData.class);
        initialize.setAccessible(true);
        // The target is null because the method is static. getRecordFacilityProxy then returns the
        // proxy this call set up.
        initialize.invoke(null, GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem"));
        Proxy_ = GlobalSystem.getRecordFacilityProxy();
    }

    @Test
    public void recordSetOnFacilityReadsBackThroughProxy() throws Exception
    {
        IRDRecord record = Proxy_.getRemoteRecord("EUR/USD");
        IRDRecordContext context = record.getContext();
        // The fields metadata gives Bid the tag 22, and the tests below read and set that numeric
        // field by 22.
        assertEquals(22, context.getFieldTag("Bid"));
        assertTrue(context.isFieldNumeric(22));
        assertFalse(context.isFieldNumeric(context.getFieldTag("Exchange")));
        assertFalse(record.isFieldValueSet(22));

        // a provider publishes the record's values through the facility
        IRDRecordFacilityForProvider facility = (IRDRecordFacilityForProvider) Proxy_.getFacility();
        // The provider asks for the record by name with null second and third arguments. Values
        // are then set on it by tag.
        IRDRecord published = facility.getRecordForPublishing("EUR/USD", null, null);
        published.setDoubleFieldValue(22, 1.0842);
        published.setStringFieldValue(207, "EBS");
        // The values set by tag reach the proxy's later read after recordChanged hands the record
        // to the facility.
        facility.recordChanged(published);

        IRDRecord read = Proxy_.getRemoteRecord("EUR/USD");
        assertTrue(read.isFieldValueSet(22));
        // Delta 0: the same double that was set is read back, so an exact match is expected.
        assertEquals(1.0842, read.getDoubleFieldValue(22), 0);
        assertEquals("EBS", read.getStringFieldValue(207));
    }

    /** A facility the process does not hold is reported with the message of the record-data message resource. */
    @Test
    public void unknownFacilityIsReportedByName() throws Exception
    {
        try
        {
            GlobalSystem.getRecordFacilityProxy("Quotes");
            // fail is reached only when getRecordFacilityProxy returns normally, so the test
            // passes only if "Quotes" is unknown and RDException is thrown.
            fail();
        }
        catch (RDException ex)
        {
            assertEquals("Record facility \"Quotes\" is not found.", ex.getMessage());
        }
    }

    /** With delayed updating off, as configured, the facility stops listening to a record and drops it. */
    @Test
    public void stopListeningDropsRecord() throws Exception
    {
        RDRecordFacility facility = (RDRecordFacility) Proxy_.getFacility();
        // The record has to exist in the facility first; after stopListening, getCachedRecord
        // returns null for it.
        facility.getRecordForPublishing("USD/JPY", null, null);
        facility.stopListening("USD/JPY");
        assertNull(facility.getCachedRecord("USD/JPY"));
    }

    /** A bin that coalesces from its first event on (threshold 0) holds and hands out that event. */
    @Test
    public void binCoalescingFromFirstEventHandsItOut() throws Exception
    {
        RDCoalescingRecordEventThresholdBin bin = new RDCoalescingRecordEventThresholdBin();
        // Threshold 0 means the bin coalesces starting with its very first event, the edge case
        // under test.
        bin.setStartCoalescingThreshold(0);
        RDEvent event = new RDEvent(0, Proxy_.getRemoteRecord("EUR/USD"));
        bin.push(event);
        assertFalse(bin.isEmpty());
        // assertSame: pop hands back the very instance that was pushed, not a merged copy.
        assertSame(event, bin.pop());
    }

    /** A listener subscribed by a level-2 name and unsubscribed by the same name gets no more updates. */
    @Test
    public void unsubscribeByLevel2NameStopsUpdates() throws Exception
    {
        final BlockingQueue<String> updates = new LinkedBlockingQueue<String>();
        // Each listener adds its own label to a shared queue, so the queue shows which listener
        // each update came from.
        IRDRecordFacilityListener listener = new IRDRecordFacilityListener() {
            public void onUpdate(IRDRecord record) { updates.add("listener"); }
        };
        IRDRecordFacilityListener marker = new IRDRecordFacilityListener() {
            public void onUpdate(IRDRecord record) { updates.add("marker"); }
        };
        IRDRecordFacilityForProvider facility = (IRDRecordFacilityForProvider) Proxy_.getFacility();
        Proxy_.subscribe(listener, "GBP/USD[EBS]");
        IRDRecord published = facility.getRecordForPublishing("GBP/USD", null, null);
        // the subscription reaches the facility on its own thread: publish until the listener has an update
        String update = null;
        // Up to ten rounds of about one second each, and each sets a new Bid (1.25, 2.25, ...
        // 10.25) so that every recordChanged carries a change. The loop ends at the first update.
        for (int i = 0; i < 10 && update == null; i++) {
            published.setDoubleFieldValue(22, 1.25 + i);
            facility.recordChanged(published);
            update = updates.poll(1, TimeUnit.SECONDS);
        }
        assertEquals("listener", update);

        Proxy_.unsubscribe(listener, "GBP/USD[EBS]");
        // Subscribing the marker to the plain name of a record that already holds values delivers
        // one update to it without any publish.
        Proxy_.subscribe(marker, "GBP/USD");
        assertEquals("marker", updates.poll(10, TimeUnit.SECONDS));
        published.setDoubleFieldValue(22, 1.26);
        facility.recordChanged(published);
        // This publish reaches only the marker. The final null, after half a second, shows that
        // the unsubscribed listener received nothing more.
        assertEquals("marker", updates.poll(10, TimeUnit.SECONDS));
        assertNull(updates.poll(500, TimeUnit.MILLISECONDS));
    }
}
