package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;

/**
 *
 *  TagValue: 101
 *
 */
public class Ask extends QuoteFieldBase {

    public Ask() {
        super(101);
    }

    /**
     * Leaves value_ unchanged when record field 1001 is unset, so the previous quote value stays.
     */
    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1001)) {
            value_.setValue(aRec.getDoubleFieldValue(1001));
        }
        return value_;
    }

}
