/*
 * Reads the bid time quote field: when record field 1006 is set, getValueFromQuote stores its long
 * value in value_; otherwise value_ is returned unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 *
 *   TagValue: 110
 *
 */
public class BidTime extends QuoteFieldBase {

    public BidTime() {
        super(OMS.BF_BID_TIME);
    }

    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1006)) {
            value_.setValue(aRec.getLongFieldValue(1006));
        }
        return value_;
    }

}
