/*
 * Tests the traffic element, which turns record events into text messages and keeps them as a
 * history, and checks that an editable traffic spec clones with its edits. In the first test a
 * record report feeds a chain holding one traffic element, and a listener collects the text of
 * every traffic event. A second listener added later must receive the same messages as state. The
 * second test works on specs alone and needs no report.
 */
package com.zalrizo.report.traffic;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.traffic.edit.view.RPTTrafficElementSpecEditable;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The traffic element turns the events of its source into text with the converter the traffic
 * system registers from config/report/TrafficConverters.xml.
 */
public class RPTTrafficElementTest {

    /**
     * Symbol is field 0, which the test sets by index when building the order.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    @Test
    public void trafficElementWritesRecordEventsAsText() throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders", false));
        // Ten is the history length, more than the two messages produced. The converter pairs
        // message kinds with templates in which $(Symbol) is replaced by the record's Symbol
        // value.
        IRPTReport traffic = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Order traffic", new RPTTrafficElementSpec[] { new RPTTrafficElementSpec(10, "Records",
                new RPTEventToStringConverterParameters(
                    new String[] { "Message for added record", "Message for changed record" },
                    new String[] { "New order $(Symbol)", "Changed order $(Symbol)" })) }));
        // The traffic chain must listen before records flow, or the first message would be missed.
        source.addListener(traffic, RPTCompleteStateQuery.getDefaultInstance());
        final List<String> messages = new ArrayList<String>();
        traffic.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTTrafficEvent)
                    messages.add(((RPTTrafficEvent)event).getTextMessage());
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        // Qty is left unset; only Symbol is used by the templates.
        RPTDefaultRecord order = new RPTDefaultRecord("1", ORDER);
        order.setStringFieldValueAt("IBM", 0);
        // The same record with id 1 is processed twice: the first time as an added record, the
        // second as a change, giving one message of each template.
        source.processRecord(order);
        source.processRecord(order);

        assertEquals(2, messages.size());
        // The $(Symbol) placeholder is filled with "IBM" in both templates.
        assertEquals("New order IBM", messages.get(0));
        assertEquals("Changed order IBM", messages.get(1));

        // a listener attaching later (the traffic view) gets the history as the element's state
        final List<String> history = new ArrayList<String>();
        traffic.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTTrafficEvent)
                    history.add(((RPTTrafficEvent)event).getTextMessage());
            }
        }, RPTCompleteStateQuery.getDefaultInstance());
        // The late listener must see the history in the order the messages were made, so the lists
        // compare equal.
        assertEquals(messages, history);
    }

    @Test
    public void editedTrafficSpecClonesWithItsEdits() {
        // Wraps a spec with history length 10 and a null converter parameter, which the clone must
        // carry through unchanged apart from the edit.
        RPTTrafficElementSpecEditable edited = new RPTTrafficElementSpecEditable(
            new RPTTrafficElementSpec(10, "Records", null));
        edited.setMaxHistoryLength(20);

        // The clone must reflect the edited length 20 while keeping the converter identifier
        // "Records" from the wrapped spec.
        RPTTrafficElementSpec copy = (RPTTrafficElementSpec)edited.clone();

        assertEquals(20, copy.getMaxHistoryLength());
        assertEquals("Records", copy.getConverterIdentifier());
    }
}
