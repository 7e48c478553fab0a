/*
 * Tests grouping trees fed by a record report: a plain tree that groups orders by symbol and then
 * by order, and a multi grouping tree that puts one order into a group for each symbol it lists.
 * The first test reads symbol nodes and their summed and calculated fields from the state a
 * listener gets for one level. The second registers the BySymbols grouper, adds its level to the
 * OrderTree metadata, and checks groups, sums and children after inserts, a change, a move and a
 * removal through the groups helper.
 */
package com.zalrizo.report.tree;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.grouping.RPTRecordFieldGrouper;
import com.zalrizo.report.tree.grouping.RPTRecordFieldGrouperMetaData;
import com.zalrizo.report.tree.query.RPTLevelNodesStateQuery;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A grouping tree (config/report OrderTree) fed the records of a record report, and a multi
 * grouping tree of the same metadata whose first level puts an order into several groups.
 */
public class RPTGroupingTreeElementTest {

    /**
     * Id is also stored as a field so the ByOrder level can group on it.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Id", "Symbol", "Qty" },
        new int[] { Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeDouble });

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    /**
     * Builds an order whose identifier and Id field are both the given id.
     */
    private static IRPTRecord order(String id, String symbol, double qty) {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(id, "Id");
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    /** Groups orders by symbol, then by order, sums their quantity and calculates an expression field from the sum. */
    @Test
    public void treeGroupsRecordsAndCalculatesFields() throws Exception {
        // Report names get System.nanoTime so that repeated runs in one system create new reports.
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        // Two levels: BySymbol nodes carry Symbol, TotalQty and DoubleQty; ByOrder nodes carry
        // TotalQty for each order below them.
        IRPTReport chain = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Orders by symbol " + System.nanoTime(), new RPTGroupingTreeElementSpec[] {
                new RPTGroupingTreeElementSpec(new RPTLevelSpec[] { new RPTGroupingTreeLevelSpec(
                    "BySymbol", null, new Object[] { "Symbol", "TotalQty", "DoubleQty" }, false),
                    new RPTGroupingTreeLevelSpec("ByOrder", null, new Object[] { "TotalQty" }, false) },
                    null, -1, -1, false, null, "OrderTree") }));
        source.addListener(chain, RPTCompleteStateQuery.getDefaultInstance());

        // Orders 1 and 2 are both IBM, so the IBM node sums 100 and 50 to 150, and DoubleQty
        // doubles that to 300.
        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "IBM", 50));
        source.processRecord(order("3", "SUN", 10));

        final List<RPTEvent> events = new ArrayList<RPTEvent>();
        // The level nodes state query limits the state to BySymbol nodes, so each tree event's
        // subtree root is a symbol node. Events that are not tree events are collected but skipped
        // below.
        chain.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else
                    events.add(event);
            }
        }, new RPTLevelNodesStateQuery("BySymbol", "BySymbol"));
        List<String> nodes = new ArrayList<String>();
        for (RPTEvent event : events)
            if (event instanceof RPTTreeEvent) {
                RPTNode node = ((RPTTreeEvent)event).getSubtreeRoot();
                // fillValue writes into a Value the caller supplies, so each field needs its own
                // Value.
                Value total = new Value();
                Value doubled = new Value();
                node.fillValue("TotalQty", total);
                node.fillValue("DoubleQty", doubled);
                nodes.add(node.getGroupValue() + " " + total.doubleValue() + " " + doubled.doubleValue());
            }
        // IBM sums to 150 and doubles to 300, SUN holds 10 and 20.
        assertEquals("[IBM 150.0 300.0, SUN 10.0 20.0]", nodes.toString());
    }

    /** Groups an order under each of the symbols its Symbol field lists, such as "IBM SUN". */
    public static class BySymbols extends RPTRecordFieldGrouper implements IRPTMultiGrouper {
        /**
         * The metadata ties the grouper name BySymbols to the Symbol field, which supplies the
         * value split in getGroupValues.
         */
        public BySymbols() {
            super(new RPTRecordFieldGrouperMetaData("BySymbols", "Symbol"));
        }

        /**
         * Splits the grouper's single value at spaces, so "IBM SUN" yields the groups IBM and SUN.
         */
        public Object[] getGroupValues(IRPTRecord record) {
            return getGroupValue(record).toString().split(" ");
        }
    }

    /**
     * Renders each top level node as "symbol TotalQty [child group values]". The strings are
     * sorted, so the result does not depend on the order in which the tree keeps its groups.
     */
    private static String groups(RPTTreeElement tree) {
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < tree.getRoot().getChildCount(); i++) {
            RPTNode node = (RPTNode)tree.getRoot().getChildAt(i);
            Value total = new Value();
            node.fillValue("TotalQty", total);
            List<Object> orders = new ArrayList<Object>();
            for (int j = 0; j < node.getChildCount(); j++)
                orders.add(((RPTNode)node.getChildAt(j)).getGroupValue());
            groups.add(node.getGroupValue() + " " + total.doubleValue() + " " + orders);
        }
        java.util.Collections.sort(groups);
        return groups.toString();
    }

    /** An order listing two symbols is in the group of each; changes, moves and removal reach all its groups. */
    @Test
    public void multiGroupingTreePutsRecordIntoSeveralGroups() throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        // The level list names BySymbols first, so the first level splits an order across symbols
        // and the second groups by order.
        RPTMultiGroupingTreeElementSpec spec = new RPTMultiGroupingTreeElementSpec(new RPTLevelSpec[] {
            new RPTGroupingTreeLevelSpec("BySymbols", null, new Object[] { "TotalQty" }, false),
            new RPTGroupingTreeLevelSpec("ByOrder", null, new Object[] { "TotalQty" }, false) },
            null, -1, -1, false, null, "OrderTree", null, null, null, 10);
        // the grouper and its level brought into the order tree's metadata
        spec.getGrouperFactory().registerGrouper(new BySymbols());
        ((RPTLevelsMetaData)RPTTreeElementSpec.getTreeMetaData("OrderTree").getLevelsMetaData())
            .setFieldIdentifiers("BySymbols", new Object[] { "TotalQty" });
        // The tree is built straight from the spec, after the grouper and level metadata are in
        // place, so the first level can resolve BySymbols when it is created.
        RPTMultiGroupingTreeElement tree = new RPTMultiGroupingTreeElement(spec);
        source.addListener(tree, RPTCompleteStateQuery.getDefaultInstance());

        // Order 1 goes into both IBM and SUN with 100, and order 2 into IBM with 50, so IBM sums
        // 150 and SUN 100.
        source.processRecord(order("1", "IBM SUN", 100));
        source.processRecord(order("2", "IBM", 50));
        assertEquals("[IBM 150.0 [1, 2], SUN 100.0 [1]]", groups(tree));

        // Changing order 1's Qty to 10 updates both its groups: IBM becomes 10 + 50 = 60, and SUN
        // becomes 10.
        source.processRecord(order("1", "IBM SUN", 10));
        assertEquals("[IBM 60.0 [1, 2], SUN 10.0 [1]]", groups(tree));

        // Order 1 now lists SUN HP: it leaves IBM, which keeps only order 2's 50, stays in SUN and
        // joins a new HP group.
        source.processRecord(order("1", "SUN HP", 10), true);
        assertEquals("[HP 10.0 [1], IBM 50.0 [2], SUN 10.0 [1]]", groups(tree));

        // Action 1 removes order 1 from SUN and HP; both groups are left empty and disappear,
        // leaving IBM with order 2 alone.
        source.processEvent(new RPTRecordEvent(this, 1, order("1", "SUN HP", 10), false));
        assertEquals("[IBM 50.0 [2]]", groups(tree));
    }
}
