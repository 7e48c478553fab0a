package com.zalrizo.report.record;

/**
 * Holds the correspondence between original record field indexes and field indexes
 * in the limited record context. Index should point to real field,
 * there is no support for virtual fields here.
 * 
 */
public class RPTRecordExternalizationHelper {
    
    private IRPTRecordContext limitedRecordContext_;
    private int [] fieldIndices_;
    
    public RPTRecordExternalizationHelper(IRPTRecordContext actualRecordContext,
            IRPTRecordContext limitedRecordContext) {
        super();
        limitedRecordContext_ = limitedRecordContext;
        // One slot per real field of the actual context; virtual fields have no slot, so their
        // indexes run past the array.
        int fieldCount = actualRecordContext.getNumericFieldCount() + actualRecordContext.getStringFieldCount();
        fieldIndices_ = new int[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            // Each slot stores whatever getFieldIndex reports in the limited context. For example,
            // if actual field 3 is the limited context's second field, slot 3 holds 1.
            fieldIndices_[i] = limitedRecordContext_.getFieldIndex(actualRecordContext.getFieldIdentifierAt(i));
        }
    }

    public int getCachedLimitedFieldIndex(int actualFieldIndex) {
        // There is no bounds check; an index outside the actual real fields throws
        // ArrayIndexOutOfBoundsException.
        return fieldIndices_[actualFieldIndex];
    }
    
    public IRPTRecordContext getLimitedRecordContext() {
        return limitedRecordContext_;
    }

}
