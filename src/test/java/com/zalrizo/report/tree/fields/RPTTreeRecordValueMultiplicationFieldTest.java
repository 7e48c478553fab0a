package com.zalrizo.report.tree.fields;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTGroupingTreeElement;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeLevelSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTLevelsMetaData;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFieldFactoryRegistry;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.value.Value;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order tree (config/report OrderTree) with a field QtyProduct that multiplies the orders'
 * quantities up to their symbol.
 */
public class RPTTreeRecordValueMultiplicationFieldTest {

    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Id", "Symbol", "Qty" },
        new int[] { Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeDouble });

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
        RPTTreeRecordValueFieldMetaData metaData = new RPTTreeRecordValueFieldMetaData("QtyProduct", "Qty");
        metaData.setType(Value.typeDouble);
        IRPTTreeMetaData tree = RPTTreeElementSpec.getTreeMetaData("OrderTree");
        ((IEditableFieldsMetaData)tree.getFieldsMetaData()).addFieldMetaData(metaData);
        RPTTreeFieldFactoryRegistry.getInstance().getTreeFieldFactory("OrderTree")
            .registerField(new RPTTreeRecordValueMultiplicationField(metaData));
        ((RPTLevelsMetaData)tree.getLevelsMetaData()).setFieldIdentifiers("BySymbol", new Object[] { "QtyProduct" });
        ((RPTLevelsMetaData)tree.getLevelsMetaData()).setFieldIdentifiers("ByOrder", new Object[] { "QtyProduct" });
    }

    private static IRPTRecord order(String id, double qty) {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(id, "Id");
        builder.setStringFieldValue("IBM", "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    private static RPTRecordReport source(RPTGroupingTreeElement[] tree) throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        tree[0] = new RPTGroupingTreeElement(new RPTGroupingTreeElementSpec(new RPTLevelSpec[] {
            new RPTGroupingTreeLevelSpec("BySymbol", null, new Object[] { "QtyProduct" }, false),
            new RPTGroupingTreeLevelSpec("ByOrder", null, new Object[] { "QtyProduct" }, false) },
            null, -1, -1, false, null, "OrderTree"));
        source.addListener(tree[0], RPTCompleteStateQuery.getDefaultInstance());
        return source;
    }

    private static double product(RPTGroupingTreeElement tree) {
        Value product = new Value();
        ((RPTNode)tree.getRoot().getChildAt(0)).fillValue("QtyProduct", product);
        return product.doubleValue();
    }

    /** The symbol's product follows orders that are added, set to 0 and back, and removed. */
    @Test
    public void productFollowsAddedChangedAndRemovedOrders() throws Exception {
        RPTGroupingTreeElement[] tree = new RPTGroupingTreeElement[1];
        RPTRecordReport source = source(tree);

        source.processRecord(order("1", 2));
        source.processRecord(order("2", 3));
        assertEquals(6, product(tree[0]), 0);

        source.processRecord(order("2", 0));
        source.processRecord(order("2", 4));
        assertEquals(8, product(tree[0]), 0);

        source.processEvent(new RPTRecordEvent(this, 1, order("1", 2), false));
        assertEquals(4, product(tree[0]), 0);
    }

    /** A negative quantity keeps its sign in the product. */
    @Test
    public void negativeQuantityKeepsItsSign() throws Exception {
        RPTGroupingTreeElement[] tree = new RPTGroupingTreeElement[1];
        RPTRecordReport source = source(tree);

        source.processRecord(order("1", -2));
        assertEquals(-2, product(tree[0]), 0);
    }
}
