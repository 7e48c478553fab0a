/*
 * Report table field that resolves its record field identifier to a record-context field index
 * once, at construction, and returns that index for every record.
 */
package com.zalrizo.marketdata.report;

import com.zalrizo.marketdata.MDUtilityFunctions;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableRecordValueField;
import com.zalrizo.util.GlobalSystem;

/**
 * Special table field so that MD field tags can be used for getting
 * value of the field. 
 */
public class MDTableRecordValueField
    extends  RPTTableRecordValueField
{
    private int rdFieldIndex_;

    public MDTableRecordValueField(
        IRPTTableFieldMetaData tableFieldMetaData)
    {
        super(tableFieldMetaData);
        try {
            rdFieldIndex_ = MDUtilityFunctions.getRecordContext().getFieldIndex(getRecordFieldIdentifier());
        }
        catch (RDException ex) {
            rdFieldIndex_ = -1;
            GlobalSystem.getLogFacility().error().write(ex);
        }
        // An unknown identifier and a lookup RDException both end here, so a constructed instance
        // always holds a non-negative index.
        if (rdFieldIndex_ < 0) {
            throw new IllegalStateException(getRecordFieldIdentifier() + " does not have a corresponding market data field tag");
        }
    }

    /**
     * Ignores both arguments, since the cached index holds for every record.
     */
    @Override
    protected final int getFieldIndex(
        IRPTRecord  record,
        Object      fieldIdentifier)
    {
        return rdFieldIndex_;
    }
}
