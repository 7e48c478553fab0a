/*
 * Reads the ask quote field: when record field 1001 is set, getValueFromQuote stores its double
 * value in value_; otherwise value_ is returned unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 *
 *  TagValue: 101
 *
 */
public class Ask extends QuoteFieldBase {

    public Ask() {
        super(OMS.BF_ASK);
    }

    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1001)) {
            value_.setValue(aRec.getDoubleFieldValue(1001));
        }
        return value_;
    }

}
