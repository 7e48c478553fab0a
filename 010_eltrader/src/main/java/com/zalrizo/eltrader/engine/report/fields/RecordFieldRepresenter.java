package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeRecordValueField;

/**
 * Record value field that reads from the event's new record when the node itself carries no
 * record.
 */
public class RecordFieldRepresenter extends RPTTreeRecordValueField {

    /**
     * It is constructor for RecordFieldRepresenter
     *
     * @param metaData meta data
     */
    public RecordFieldRepresenter(IRPTTreeFieldMetaData metaData) {
        super(metaData);
    }

    /**
     * get String representation of field; taken from the event's new record
     * when the node has no record.
     *
     * @param treeNode node
     * @param treeElement tree element
     * @param treeEvent event
     *
     * @return field value
     *
     */
    public String getStringValue(RPTNode treeNode, RPTTreeElement treeElement, RPTEvent treeEvent) {
        // Stays null when the node has no record and the event has no new record.
        String retVal = null;
        if (getRecordFromNode(treeNode) == null) {
            // Assumes a record event. Any other RPTEvent type throws ClassCastException.
            IRPTRecord record = ((RPTRecordEvent) treeEvent).getNewRecord();
            if (record != null) {
                // The index is resolved against each record, so records with different layouts are
                // handled.
                int recordFieldIndex = getFieldIndex(record, getRecordFieldIdentifier());
                retVal = record.getStringFieldValueAt(recordFieldIndex);
            }
        } else {
            retVal = super.getStringValue(treeNode, treeElement, treeEvent);
        }
        return retVal;
    }

    /**
     * get numeric representation of field; taken from the event's new record
     * when the node has no record.
     *
     * @param treeNode node
     * @param treeElement tree element
     * @param treeEvent event
     *
     * @return field value
     *
     */
    public double getNumericValue(RPTNode treeNode, RPTTreeElement treeElement, RPTEvent treeEvent) {
        // Stays NaN when the node has no record and the event has no new record.
        double retVal = Double.NaN;
        if (getRecordFromNode(treeNode) == null) {
            IRPTRecord record = ((RPTRecordEvent) treeEvent).getNewRecord();
            if (record != null) {
                int recordFieldIndex = getFieldIndex(record, getRecordFieldIdentifier());
                retVal = record.getNumericFieldValueAt(recordFieldIndex);
            }
        } else {
            retVal = super.getNumericValue(treeNode, treeElement, treeEvent);
        }
        return retVal;
    }

    /**
     * Returns mode of calculation.
     *
     * @return mode of calculation : one of  @see IRPTTreeField constants
     *
     */
    public int getCalculationMode() {
        return CALCULATION_MODE_ALWAYS;
    }

}
