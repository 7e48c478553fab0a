/*
 * Reads the bid size quote field: when record field 1005 is set, getValueFromQuote stores its int
 * value in value_; otherwise value_ is returned unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 *
 *  TagValue: 104
 *
 */
public class BidSize extends QuoteFieldBase {

    public BidSize() {
        super(OMS.BF_BID_SIZE);
    }

    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1005)) {
            value_.setValue(aRec.getIntFieldValue(1005));
        }
        return value_;
    }

}
