package com.zalrizo.report.tree;

import static org.junit.Assert.assertTrue;

import com.zalrizo.report.tree.fields.RPTTreeRecordValueFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeRecordValueMultiplicationField;
import com.zalrizo.report.tree.fields.RPTTreeRecordValueSummationField;

import org.junit.Test;

/**
 * The registry of tree field factories, one factory per tree metadata.
 */
public class RPTTreeFieldFactoryRegistryTest {

    /** A field registered for one level only is collected with its class, as a global one is. */
    @Test
    public void allFieldClassesIncludeLevelFields() {
        RPTTreeFieldFactory factory = new RPTTreeFieldFactory("OrderTree");
        factory.registerField(new RPTTreeRecordValueSummationField(
            new RPTTreeRecordValueFieldMetaData("TotalQty", "Qty")));
        factory.registerLevelField(new RPTTreeRecordValueMultiplicationField(
            new RPTTreeRecordValueFieldMetaData("QtyProduct", "Qty")), "BySymbol");
        RPTTreeFieldFactoryRegistry registry = new RPTTreeFieldFactoryRegistry();
        registry.registerTreeFieldFactory(factory);

        assertTrue(registry.getAllFieldClasses().contains(RPTTreeRecordValueMultiplicationField.class));
        assertTrue(registry.getAllFieldClasses().contains(RPTTreeRecordValueSummationField.class));
    }
}
