/*
 * Starts the report runtime once from the config/report files and checks what the initializer
 * registers: the local manager, element type names, and event and spec converters looked up by
 * name. Each converter test sends an event or spec out to XML through one converter and back
 * through its partner, then compares what comes back. startReportSystem is shared with other
 * report tests and guarded by the started_ flag.
 */
package com.zalrizo.report.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.converter.RPTEventConverterRegistry;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNodeUpdate;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.table.RPTDefaultTableRecord;
import com.zalrizo.report.table.RPTTableEvent;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report runtime as RPTSystemDefaultInitializer starts it from config/report: its local
 * manager, element types, event converters and spec converters.
 */
public class RPTReportSystemTest {

    /**
     * Name the initializer is expected to give the report manager.
     */
    private static final String MANAGER = "Local Manager";

    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    /**
     * Sets up what the report process holds once past the licence check: its bootstrap section,
     * diagnostics center and log facility, the resource loader, the metadata registries, and the
     * report system with its element systems. Other report tests start it
     * through here too; it is started once.
     */
    @BeforeClass
    public static synchronized void startReportSystem() throws Exception {
        // The method is synchronized and checks started_, so of several callers only the first
        // runs the steps. started_ is set before the steps run, so a later call returns even if
        // the first start threw.
        if (started_) {
            return;
        }
        started_ = true;
        // The steps run in order: the licence check with its bootstrap, the resource loader if it
        // is not yet initialized, the metadata loaders before the metadata list, then the report
        // system from its system and managers files.
        PastLicenceCheck.start("config/report/bootstrap.xml", "CppGate", null);
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        MetaDataLoaderRegistry.initialize("config/report/MetaDataLoaders.xml");
        MetaDataRegistry.initialize("config/report/MetaDatas.xml");
        RPTSystemDefaultInitializer.initialize(new RPTXmlSystemDefaultInitializerConfigProvider(
            "config/report/ReportSystem.xml", "config/report/ReportManagers.xml"));
    }

    private static boolean started_;

    /**
     * Record identified by its symbol, with Symbol at field 0 and Qty at field 1.
     */
    private static IRPTRecord order(String symbol, double qty) {
        RPTDefaultRecord record = new RPTDefaultRecord(symbol, ORDER);
        record.setStringFieldValueAt(symbol, 0);
        record.setNumericFieldValueAt(qty, 1);
        return record;
    }

    @Test
    public void initializerStartsLocalManagerAndElementTypes() {
        assertEquals(MANAGER, RPTSystem.getReportManager().getName());
        // Element types map both ways: the type name ChainReport to its spec class, and the
        // filter's spec class to the type name RecordFilter.
        assertEquals(RPTChainReportSpec.class, RPTSystem.getElementSpecClass("ChainReport"));
        assertEquals("RecordFilter", RPTSystem.getElementType(RPTRecordFilterElementSpec.class));
        // the time series view system takes this default at start
        assertEquals("TimeSeries", RPTTimeSeriesElementSpec.getDefaultMetaData().getIdentifier());
    }

    /** A record event goes to XML and back through the converters the config registers. */
    @Test
    public void recordEventConvertsToXmlAndBack() throws Exception {
        // RecordEventToXml and XmlToRecordEvent work as a pair; the round trip must keep the
        // insert action, identifier IBM and Qty 100.
        RPTRecordEvent event = new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_INSERTED, order("IBM", 100), false);
        RPTXmlEvent xmlEvent = (RPTXmlEvent)RPTEventConverterRegistry.getInstance().getConverter("RecordEventToXml").convertEvent(event);
        RPTRecordEvent back = (RPTRecordEvent)RPTEventConverterRegistry.getInstance().getConverter("XmlToRecordEvent").convertEvent(xmlEvent);

        assertEquals(RPTRecordEvent.EVENT_RECORD_INSERTED, back.getAction());
        assertEquals("IBM", back.getNewRecord().getIdentifier());
        IRPTRecord record = back.getNewRecord();
        // The field index is looked up in the returned record's own context, as it was read back
        // from XML.
        assertEquals(100, record.getNumericFieldValueAt(record.getRecordContext().getFieldIndex("Qty")), 0);
    }

    /** A table event read back from its XML is a table event whose XML is the same again. */
    @Test
    public void tableEventConvertsToXmlAndBack() throws Exception {
        RPTTableEvent event = new RPTTableEvent(this, RPTRecordEvent.EVENT_RECORD_CHANGED,
            new RPTDefaultTableRecord(null, order("IBM", 100)), false);
        RPTXmlEvent xmlEvent = (RPTXmlEvent)RPTEventConverterRegistry.getInstance().getConverter("TableEventToXml").convertEvent(event);
        RPTTableEvent back = (RPTTableEvent)RPTEventConverterRegistry.getInstance().getConverter("XmlToTableEvent").convertEvent(xmlEvent);

        // Converting the returned event to XML again must give the very same string, so nothing is
        // lost or reordered on the way.
        assertEquals("IBM", back.getNewTableRecord().getIdentifier());
        assertEquals(xmlEvent.getXMLData().toString(), ((RPTXmlEvent)RPTEventConverterRegistry.getInstance()
            .getConverter("TableEventToXml").convertEvent(back)).getXMLData().toString());
    }

    /** A state event goes to XML and back with its flags and its member record events. */
    @Test
    public void stateEventConvertsToXmlAndBackWithItsMembers() throws Exception {
        // A state event with two members, an insert of IBM and a removal of SUN, plus three flags;
        // only isLast is checked, and it is expected to be false.
        RPTStateEvent event = new RPTStateEvent(this, new RPTEvent[] {
            new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_INSERTED, order("IBM", 100), false),
            new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_REMOVED, order("SUN", 10), false) },
            RPTCompleteStateQuery.getDefaultInstance(), true, false, false);
        RPTXmlEvent xmlEvent = (RPTXmlEvent)RPTEventConverterRegistry.getInstance().getConverter("StateEventToXml").convertEvent(event);
        RPTStateEvent back = (RPTStateEvent)RPTEventConverterRegistry.getInstance().getConverter("XmlToStateEvent").convertEvent(xmlEvent);

        assertFalse(back.isLast());
        assertEquals(2, back.getEventCount());
        // The members come back in order as record events, and the second is still a removal of
        // SUN.
        assertEquals(RPTRecordEvent.class, back.getEventAt(0).getClass());
        assertEquals(RPTRecordEvent.EVENT_RECORD_REMOVED, ((RPTRecordEvent)back.getEventAt(1)).getAction());
        assertEquals("SUN", ((RPTRecordEvent)back.getEventAt(1)).getNewRecord().getIdentifier());
    }

    /** A tree node update of a numeric and a string field goes to XML with each field at its own index. */
    @Test
    public void treeNodeUpdateConvertsToXml() throws Exception {
        // The update of IBM names numeric field 1 (Qty) with value 100 and string field 0 (Symbol)
        // with IBM. Both values sit at position 0 of their arrays, yet each must be written at its
        // field index, 1 and 0.
        RPTTreeEvent event = new RPTTreeEvent(this, null, RPTTreeEvent.EVENT_NODE_UPDATED, new IRPTNodeUpdate[0],
            new RPTNodeUpdate("IBM", new int[] { 1 }, new int[] { 0 }, new double[] { 100 }, new String[] { "IBM" }, ORDER),
            new int[0], 0, null);
        String xml = ((RPTXmlEvent)RPTEventConverterRegistry.getInstance().getConverter("TreeEventToXml")
            .convertEvent(event)).getXMLData().toString();

        assertTrue(xml, xml.contains("<NumericField index=\"1\" value=\"100.0\"/>"));
        assertTrue(xml, xml.contains("<StringField index=\"0\" value=\"IBM\"/>"));
    }

    /** A chain report spec with a record filter is written as XML and read back equal. */
    @Test
    public void reportSpecConvertsToXmlAndBack() throws Exception {
        RPTChainReportSpec spec = new RPTChainReportSpec("Big orders", new RPTRecordFilterElementSpec[] {
            new RPTRecordFilterElementSpec(new ValueBoolExpr(null, "Qty > 50"), "Orders") });

        // Writing the spec as an XML string and reading it back must give a spec equal to the
        // original.
        String xml = RPTSystem.convertElementSpecToString(spec);
        assertEquals(spec, RPTSystem.convertStringToElementSpec(xml));
    }
}
