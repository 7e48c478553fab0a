package com.zalrizo.report.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.report.converter.RPTEventConverterRegistry;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report runtime as RPTSystemDefaultInitializer starts it from config/report: reports are
 * created in its local manager and fed records.
 */
public class RPTReportSystemTest {

    private static final String MANAGER = "Local Manager";

    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    /**
     * Sets up what a report server holds once past the licence check: its process type (the start
     * refuses an empty bootstrap right after taking it), the resource loader, the metadata
     * registries, and the report system with its element systems.
     */
    @BeforeClass
    public static void startReportSystem() throws Exception {
        try {
            GlobalSystem.initialize(XMLData.valueOf("<Root/>"), "ReportServer", null);
        } catch (BadConfigInfoException ex) {
            // no bootstrap section for ReportServer: the start stops here
        }
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        MetaDataLoaderRegistry.initialize("config/report/MetaDataLoaders.xml");
        MetaDataRegistry.initialize("config/report/MetaDatas.xml");
        RPTSystemDefaultInitializer.initialize(new RPTXmlSystemDefaultInitializerConfigProvider(
            "config/report/ReportSystem.xml", "config/report/ReportManagers.xml"));
    }

    private static IRPTRecord order(String symbol, double qty) {
        RPTDefaultRecord record = new RPTDefaultRecord(symbol, ORDER);
        record.setStringFieldValueAt(symbol, 0);
        record.setNumericFieldValueAt(qty, 1);
        return record;
    }

    /** Collects the record events a listener gets, those inside state and group events too. */
    private static IRPTEventListener collector(final List<RPTRecordEvent> events) {
        return new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent) {
                    for (RPTEvent inner : ((RPTGroupEvent)event).getEvents()) {
                        processEvent(inner);
                    }
                } else if (event instanceof RPTRecordEvent) {
                    events.add((RPTRecordEvent)event);
                }
            }
        };
    }

    private static RPTRecordReport ordersReport(String name) throws Exception {
        return (RPTRecordReport)RPTSystem.getReportManager(MANAGER).createReport(new RPTRecordReportSpec(name, false));
    }

    @Test
    public void initializerStartsLocalManagerAndElementTypes() {
        assertEquals(MANAGER, RPTSystem.getReportManager().getName());
        assertEquals(RPTChainReportSpec.class, RPTSystem.getElementSpecClass("ChainReport"));
        assertEquals("RecordFilter", RPTSystem.getElementType(RPTRecordFilterElementSpec.class));
    }

    @Test
    public void recordReportSendsItsRecordsAsStateAndThenTheFedOnes() throws Exception {
        RPTRecordReport report = ordersReport("Orders state");
        report.processRecord(order("IBM", 100));
        List<RPTRecordEvent> events = new ArrayList<RPTRecordEvent>();
        report.addListener(collector(events), RPTCompleteStateQuery.getDefaultInstance());
        report.processRecord(order("SAP", 5));
        report.processRecord(order("IBM", 300));

        assertEquals(3, events.size());
        assertEquals("IBM", events.get(0).getNewRecord().getIdentifier());
        assertEquals(RPTRecordEvent.EVENT_RECORD_INSERTED, events.get(1).getAction());
        assertEquals(RPTRecordEvent.EVENT_RECORD_CHANGED, events.get(2).getAction());
        assertEquals(300, events.get(2).getNewRecord().getNumericFieldValueAt(1), 0);
    }

    /** A chain report fed by a record report passes on only the orders its filter accepts. */
    @Test
    public void chainReportFilterPassesMatchingRecordsOnly() throws Exception {
        RPTRecordReport source = ordersReport("Orders to filter");
        BaseFieldsMetaData fields = new BaseFieldsMetaData();
        fields.addFieldMetaData(new BaseFieldMetaData("Symbol", Value.typeAlphaNumeric));
        fields.addFieldMetaData(new BaseFieldMetaData("Qty", Value.typeDouble));
        RPTChainReportSpec spec = new RPTChainReportSpec("Big orders", new RPTRecordFilterElementSpec[] {
            new RPTRecordFilterElementSpec(new ValueBoolExpr(fields, "Qty > 50"), null) });
        IRPTReport chain = RPTSystem.createReport(new RPTReportInfo(spec,
            new IRPTReportReference[] { new RPTReportReference(source.getName(), MANAGER) }));
        List<RPTRecordEvent> events = new ArrayList<RPTRecordEvent>();
        chain.addListener(collector(events), RPTCompleteStateQuery.getDefaultInstance());

        source.processRecord(order("IBM", 100));
        source.processRecord(order("SAP", 5));
        source.processRecord(order("IBM", 10));

        assertEquals(2, events.size());
        assertEquals(RPTRecordEvent.EVENT_RECORD_INSERTED, events.get(0).getAction());
        assertEquals(RPTRecordEvent.EVENT_RECORD_REMOVED, events.get(1).getAction());
        assertTrue(events.get(1).isFilteredOut());
    }

    /** A record event goes to XML and back through the converters the config registers. */
    @Test
    public void recordEventConvertsToXmlAndBack() throws Exception {
        RPTRecordEvent event = new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_INSERTED, order("IBM", 100), false);
        IRPTEventConverter toXml = RPTEventConverterRegistry.getInstance().getConverter(event, RPTXmlEvent.class);
        RPTXmlEvent xmlEvent = (RPTXmlEvent)toXml.convertEvent(event);
        IRPTEventConverter fromXml = RPTEventConverterRegistry.getInstance().getConverter(xmlEvent, RPTRecordEvent.class);
        RPTRecordEvent back = (RPTRecordEvent)fromXml.convertEvent(xmlEvent);

        assertEquals(RPTRecordEvent.EVENT_RECORD_INSERTED, back.getAction());
        assertEquals("IBM", back.getNewRecord().getIdentifier());
        IRPTRecord record = back.getNewRecord();
        assertEquals(100, record.getNumericFieldValueAt(record.getRecordContext().getFieldIndex("Qty")), 0);
    }

    /** A report spec saved to XML is loaded back into an equal report in the manager. */
    @Test
    public void reportSpecSavedToXmlIsLoadedBack() throws Exception {
        RPTRecordReportSpec spec = new RPTRecordReportSpec("Saved orders", true);
        File file = File.createTempFile("report", ".xml");
        file.deleteOnExit();
        String resource = "file://" + file.getAbsolutePath();
        RPTSystem.getReportInfoLoader().saveReportInfo(new RPTReportInfo(spec, IRPTReportReference.EMPTY_ARRAY), resource);

        IRPTReport loaded = RPTSystem.loadReport(resource);
        assertNotNull(RPTSystem.getReportManager(MANAGER).getReport("Saved orders"));
        assertEquals(spec, loaded.getSpec());
    }
}
