/*
 * Tree field that exposes the timestamp of a report tree node's record as a numeric value; text
 * access is not supported.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeRecordValueField;

/**
 * This class gets the timestamp of the record.
 */

public class RDTreeQuoteTimestampField extends RPTTreeRecordValueField {
    
    public RDTreeQuoteTimestampField(IRPTTreeFieldMetaData metaData) {
        super(metaData);
    }

    
    /**
     * @see com.zalrizo.report.tree.fields.RPTTreeRecordValueField#getNumericValue(com.zalrizo.report.tree.RPTNode, com.zalrizo.report.tree.RPTTreeElement, com.zalrizo.report.RPTEvent)
     */
    public double getNumericValue(RPTNode node,
                                  RPTTreeElement treeElement,
                                  RPTEvent event) { 
        // Stays 0 when the node's record is not an IRDRecord, including when it is null, since
        // instanceof is false for null.
        long result = 0;
        IRPTRecord record = getRecordFromNode(node);
        
        if (record instanceof IRDRecord) {
            result = ((IRDRecord) record).getTimestamp();
        }
        
        // Any timestamp of zero or less maps to NaN, so 0 gives NaN while 1500 gives 1500.0 after
        // widening the long to double.
        return (result > 0 ? result : Double.NaN);
    }


    /**
     * @see com.zalrizo.report.tree.fields.RPTTreeRecordValueField#getStringValue(com.zalrizo.report.tree.RPTNode, com.zalrizo.report.tree.RPTTreeElement, com.zalrizo.report.RPTEvent)
     */
    public String getStringValue(RPTNode node,
                                 RPTTreeElement treeElement,
                                 RPTEvent event) {
        // Callers must use getNumericValue, because every string request throws.
        throw new UnsupportedOperationException();
    }
}
