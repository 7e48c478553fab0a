/*
 * Reads the bid quote field: when record field 1004 is set, getValueFromQuote stores its double
 * value in value_; otherwise value_ is returned unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 *
 *  TagValue: 102
 *
 */
public class Bid extends QuoteFieldBase {

    public Bid() {
        super(OMS.BF_BID);
    }

    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1004)) {
            value_.setValue(aRec.getDoubleFieldValue(1004));
        }
        return value_;
    }

}
