/*
 * Reads the ask time quote field: when record field 1003 is set, getValueFromQuote stores its long
 * value in value_; otherwise value_ is returned unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 *
 *  TagValue: 109
 *
 */
public class AskTime extends QuoteFieldBase {

    public AskTime() {
        super(OMS.BF_ASK_TIME);
    }

    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1003)) {
            value_.setValue(aRec.getLongFieldValue(1003));
        }
        return value_;
    }

}
