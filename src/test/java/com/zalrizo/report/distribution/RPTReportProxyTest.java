/*
 * A class setup brings up the ReportDomain process step by step in a fixed order. It loads the
 * resources and metadata, opens the JMS topic connection over the event service, and starts the
 * report system last. In this process RPTSystem's report manager is a proxy for the domain
 * manager, whose assistant holds the local reports. One test creates a report through the proxy
 * and feeds a record into the local report. It then waits for that record on the proxy's listener.
 * The other test reads a domain report's spec over RMI and asks for a name that does not exist.
 */
package com.zalrizo.report.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.distribution.domain.RPTDomainReportManagerAssistant;
import com.zalrizo.report.distribution.domain.RPTSystemUsersReport;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.system.RPTSystemDefaultInitializer;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Distribution of reports in the ReportDomain process of config/report: a domain manager, and the
 * process's report manager as its assistant. A report is reached through a report proxy, whose
 * calls go over RMI and whose events come over the event service of this process.
 */
public class RPTReportProxyTest {

    /**
     * Record layout for the orders: field 0 is Symbol (alphanumeric) and field 1 is Qty (double).
     * The indexes 0 and 1 used by the setters below follow this order.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    /**
     * Past the licence check the process loads the metadata and opens the JMS topic connection
     * (over the event service) of its GlobalSystem section, as GlobalSystem.initialize does; then
     * the report system of its RPTSystem section starts, as RPTCppGateBridge starts it. The RMI
     * adapters find each other through the references kept in the directory.
     */
    @BeforeClass
    public static void startReportDomain() throws Exception {
        PastLicenceCheck.start("config/report/bootstrap.xml", "ReportDomain", null);
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        XMLData global = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        MetaDataLoaderRegistry.initialize(global.getAttributeStringValue("metadataLoadersResource"));
        MetaDataRegistry.initialize(global.getAttributeStringValue("metadatasResource"));
        XMLData jmsSystem = global.getDocumentPart("JMSSystem");
        JMSSystem.initialize(jmsSystem);
        // The topic connection is opened before the report system starts, so events can travel
        // over it once reports exist.
        GlobalSystem.initializeTopicConnection(new JMSRequestParameters(jmsSystem.getDocumentPart("TopicConnection")));
        XMLData rptSystem = GlobalSystem.getBootstrapConfigData().getDocumentPart("RPTSystem");
        // The RPTSystem section names two resources: one for the system's config and one for its
        // managers' config.
        RPTSystemDefaultInitializer.initialize(new RPTXmlSystemDefaultInitializerConfigProvider(
            rptSystem.getAttributeStringValue("systemConfigResource"), rptSystem.getAttributeStringValue("managersConfigResource")));
    }

    /** A report created through the domain manager gives a proxy; a record sent to the report reaches the proxy's listener. */
    @Test
    public void recordSentToReportReachesItsProxy() throws Exception {
        // In this configuration the report manager is the domain manager's proxy; the cast fails
        // if it is not.
        RPTReportManagerProxy manager = (RPTReportManagerProxy)RPTSystem.getReportManager();
        IRPTReport proxy = manager.createReport(new RPTRecordReportSpec("Orders", false));
        assertTrue(proxy instanceof RPTReportProxy);

        final BlockingQueue<RPTRecordEvent> received = new LinkedBlockingQueue<RPTRecordEvent>();
        // The listener unpacks group events recursively, so a record event nested at any depth
        // still reaches the queue.
        proxy.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTRecordEvent)
                    received.add((RPTRecordEvent)event);
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        // Identifier "1", with Symbol IBM at index 0 and Qty 100 at index 1.
        RPTDefaultRecord order = new RPTDefaultRecord("1", ORDER);
        order.setStringFieldValueAt("IBM", 0);
        order.setNumericFieldValueAt(100, 1);
        // The record goes into the local Orders report registered with the assistant, not through
        // the proxy, so it must travel to the proxy's listener as an event.
        RPTRecordReport source = (RPTRecordReport)((RPTDomainReportManagerAssistant)manager.getDomainRegistry())
            .getRegisteredLocalReport("Orders");
        source.processRecord(order);

        // poll returns null after 20 seconds, and getNewRecord on a null event then fails with a
        // NullPointerException.
        RPTRecordEvent event = received.poll(20, TimeUnit.SECONDS);
        IRPTRecord record = event.getNewRecord();
        assertEquals("1", record.getIdentifier());
        // The Qty index is looked up by name in the received record's context instead of assuming
        // the 1 from ORDER.
        assertEquals(100, record.getNumericFieldValueAt(record.getRecordContext().getFieldIndex("Qty")), 0);
    }

    /** The domain's System Usage Report gives its spec over RMI; a name the domain does not hold gives no report. */
    @Test
    public void reportSpecIsReadOverRmiAndUnknownReportIsNotGiven() throws Exception {
        // This report already exists in the domain; the test does not create it.
        IRPTReport usage = RPTSystem.getReportManager().getReport(RPTSystemUsersReport.NAME);
        // getSpec is cast to IRPTReportSpec to read the report name.
        assertEquals(RPTSystemUsersReport.NAME, ((IRPTReportSpec)usage.getSpec()).getReportName());
        assertNull(RPTSystem.getReportManager().getReport("NoSuchReport"));
    }
}
