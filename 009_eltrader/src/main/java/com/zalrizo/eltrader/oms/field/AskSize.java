/*
 * Reads the ask size quote field: when record field 1002 is set, getValueFromQuote stores its int
 * value in value_; otherwise value_ is returned unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 *
 *  TagValue: 105
 *
 */
public class AskSize extends QuoteFieldBase {

    public AskSize() {
        super(OMS.BF_ASK_SIZE);
    }

    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1002)) {
            value_.setValue(aRec.getIntFieldValue(1002));
        }
        return value_;
    }

}
