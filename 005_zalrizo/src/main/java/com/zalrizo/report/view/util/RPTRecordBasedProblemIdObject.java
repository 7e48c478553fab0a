/*
 * Problem identifier that carries a report record and answers field lookups from it, by name or by
 * index.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.view.problem.AbstractProblemIdObject;

public class RPTRecordBasedProblemIdObject<I> extends AbstractProblemIdObject<I, Object> {

    private IRPTRecord record;

    public RPTRecordBasedProblemIdObject(I id, String description, IRPTRecord record) {
        super(id, description);
        this.record = record;
    }

    public IRPTRecord getRecord() {
        return record;
    }

    public Object getValue(Object nameOrIndex) {
        return getValue(record, nameOrIndex);
    }

    public boolean hasField(Object nameOrIndex) {
        return hasField(record, nameOrIndex);
    }

    /**
     * Returns null when the record, its context or the field is missing; otherwise the value comes
     * from RPTUtilityFunctions.getFieldValue.
     */
    protected static Object getValue(IRPTRecord record, Object nameOrIndex) {
        return hasField(record, nameOrIndex) ? RPTUtilityFunctions.getFieldValue(record, nameOrIndex) : null; 
    }
    
    /**
     * A field exists when the record's context gives a non-negative index for it; a null record or
     * context means no field.
     */
    protected static boolean hasField(IRPTRecord record, Object nameOrIndex) {
        IRPTRecordContext recordContext = record != null ? record.getRecordContext() : null;
        return (recordContext != null) ? recordContext.getFieldIndex(nameOrIndex) >= 0 : false;
    }
}
