package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Field specification: record data from the current node, or from the current event when the node holds no record. Will
 * produce either numeric or string values, depending on field type defined in meta data.
 */
public class RPTTreeEventRecordValueField extends RPTTreeRecordValueField
{
    /**
     * Initializes field calculator for meta data supplied.
     * 
     * @param metaData metadata defining field behavior.
     */
    public RPTTreeEventRecordValueField(IRPTTreeFieldMetaData metaData)
    {
        super(metaData);
    }

    /**
     * {@inheritDoc}<br>
     * When the node holds no record, the value is taken from the new record of the event.
     */
    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        String result = null;
        // if the node holds no record, use the record of the event
        if (getRecordFromNode(node) == null)
        {
            IRPTRecord record = getRecordFromEvent(event);
            // Events that are not RPTRecordEvent yield no record, so the result stays null here
            // and NaN in getNumericValue.
            if (record != null)
            {
                // The index is resolved against the event's own record on every call.
                int recordFieldIndex = getFieldIndex(record, getRecordFieldIdentifier());
                result = record.getStringFieldValueAt(recordFieldIndex);
            }
        } else
            result = super.getStringValue(node, treeElement, event);
        return result;
    }

    /**
     * {@inheritDoc}<br>
     */
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        double result = Double.NaN;
        // if the node holds no record, use the record of the event
        if (getRecordFromNode(node) == null)
        {
            IRPTRecord record = getRecordFromEvent(event);
            if (record != null)
            {
                int recordFieldIndex = getFieldIndex(record, getRecordFieldIdentifier());
                result = record.getNumericFieldValueAt(recordFieldIndex);
            }
        } else
            result = super.getNumericValue(node, treeElement, event);
        return result;
    }

    /**
     * @return calculation mode of this field; values on upper levels are recalculated from leaf data.
     */
    public int getCalculationMode()
    {
        return CALCULATION_MODE_ALWAYS;
    }

    protected IRPTRecord getRecordFromEvent(RPTEvent event)
    {
        if (event instanceof RPTRecordEvent)
        {
            // The new record is used, so the value reflects the state after the event.
            return ((RPTRecordEvent) event).getNewRecord();
        }

        return null;
    }

}
