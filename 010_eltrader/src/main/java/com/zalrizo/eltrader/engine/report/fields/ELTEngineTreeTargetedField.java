/*
 * Targeted-tree field that takes its value from records of ELTEngineTargetingEventSource through
 * the base class. For any other source name it returns the node's current value of this same
 * field. That value is looked up by a tag resolved lazily on first use.
 */
package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.eltrader.engine.report.ELTEngineTargetingEventSource;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.targetedtree.RPTSingleSourceTreeTargetedField;

public class ELTEngineTreeTargetedField extends RPTSingleSourceTreeTargetedField {
    /**
     * The value -2 means the tag has not been looked up yet.
     */
    protected int fieldTag_ = -2;

    public ELTEngineTreeTargetedField(IRPTTreeFieldMetaData metaData) {
        super(metaData);
    }
    
    @Override
    public double getNumericValueBasedOnRecordFromDataSource(String targetingSourceName, IRPTRecord targetingRecord, RPTNode node, RPTTreeElement treeElement) {
        resolveTags(treeElement);
        // A record from any other source leaves the value as it is, since the node's own value is
        // returned.
        if (!targetingSourceName.equals(ELTEngineTargetingEventSource.NAME)) {
            return node.getNumericFieldValue(fieldTag_);
        }
        return super.getNumericValueBasedOnRecordFromDataSource(targetingSourceName, targetingRecord, node, treeElement);
    }

    @Override
    public String getStringValueBasedOnRecordFromDataSource(String targetingSourceName, IRPTRecord targetingRecord, RPTNode node, RPTTreeElement treeElement) {
        resolveTags(treeElement);
        if (!targetingSourceName.equals(ELTEngineTargetingEventSource.NAME)) {
            return node.getStringFieldValue(fieldTag_);
        }
        return super.getStringValueBasedOnRecordFromDataSource(targetingSourceName, targetingRecord, node, treeElement);
    }

    protected void resolveTags(RPTTreeElement treeElement) {
        // The value is checked again inside the lock so that concurrent first calls look up the
        // tag only once.
        if (fieldTag_ == -2) {
            synchronized (this) {
                if (fieldTag_ == -2) {
                    fieldTag_ = treeElement.getTreeSpec().getTreeMetaData().getFieldsMetaData().getFieldTagById(getIdentifier());
                }
            } // synchronized
        }
    }
}
