/*
 * Reads the accumulated-volume quote field: if record field 1000 is set, getValueFromQuote stores
 * its int value in value_; otherwise value_ comes back unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 *
 *  TagValue: 108
 *
 */
public class AccumulatedVolume extends QuoteFieldBase {

    public AccumulatedVolume() {
        super(OMS.BF_ACCUMULATED_VOLUME);
    }

    protected final ELTValue getValueFromQuote(IRDRecord aRec) {
        if(aRec.isFieldValueSet(1000)) {
            value_.setValue(aRec.getIntFieldValue(1000));
        }
        return value_;
    }

}
