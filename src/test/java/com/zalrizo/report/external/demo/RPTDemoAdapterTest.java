package com.zalrizo.report.external.demo;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demo external adapter, of the type config/report/ExternalAdapters.xml registers, sends the
 * rows of its reply file as records.
 */
public class RPTDemoAdapterTest {

    @BeforeClass
    public static void startReportSystem() throws Exception {
        // the SAX parser the adapter reads its reply with (org.xml.sax.helpers.ParserFactory)
        System.setProperty("org.xml.sax.parser", "com.sun.org.apache.xerces.internal.parsers.SAXParser");
        RPTReportSystemTest.startReportSystem();
    }

    @Test
    public void demoAdapterSendsTheRowsOfItsReplyFile() throws Exception {
        File reply = File.createTempFile("reply", ".xml");
        reply.deleteOnExit();
        FileWriter writer = new FileWriter(reply);
        writer.write("<table><tr><th>Symbol</th><th>Qty</th></tr>"
            + "<tr><td>IBM</td><td>100</td></tr><tr><td>SUN</td><td>20</td></tr></table>");
        writer.close();
        IRPTReport adapter = RPTSystem.getReportManager().createReport(new RPTExternalAdapterSpec(
            "Demo", "Demo orders", new String[] { "reply" }, new String[] { reply.getPath() }));

        final List<IRPTRecord> records = new ArrayList<IRPTRecord>();
        adapter.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTRecordEvent)
                    synchronized (records) {
                        records.add(((RPTRecordEvent)event).getNewRecord());
                        records.notifyAll();
                    }
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        synchronized (records) {
            long end = System.currentTimeMillis() + 10000;
            while (records.size() < 2 && System.currentTimeMillis() < end)
                records.wait(100);
        }
        assertEquals(2, records.size());
        IRPTRecord sun = records.get(1);
        assertEquals("SUN", sun.getStringFieldValueAt(sun.getRecordContext().getFieldIndex("Symbol")));
        assertEquals(20, sun.getNumericFieldValueAt(sun.getRecordContext().getFieldIndex("Qty")), 0);
    }

    /** A reply file cut short still ends the state the adapter was asked for. */
    @Test
    public void demoAdapterEndsTheStateOfATruncatedReplyFile() throws Exception {
        File reply = File.createTempFile("reply", ".xml");
        reply.deleteOnExit();
        FileWriter writer = new FileWriter(reply);
        writer.write("<table><tr><th>Symbol</th></tr><tr><td>IBM");
        writer.close();
        IRPTReport adapter = RPTSystem.getReportManager().createReport(new RPTExternalAdapterSpec(
            "Demo", "Demo truncated", new String[] { "reply" }, new String[] { reply.getPath() }));

        final List<RPTEvent> last = new ArrayList<RPTEvent>();
        adapter.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTStateEvent && ((RPTStateEvent)event).isLast())
                    synchronized (last) {
                        last.add(event);
                        last.notifyAll();
                    }
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        synchronized (last) {
            long end = System.currentTimeMillis() + 10000;
            while (last.isEmpty() && System.currentTimeMillis() < end)
                last.wait(100);
        }
        assertEquals(1, last.size());
    }
}
