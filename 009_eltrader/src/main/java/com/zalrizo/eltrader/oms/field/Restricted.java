/*
 * Exposes a quote record's restricted info as a field, reusing QuoteFieldBase for symbol lookup
 * and record fetch.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.value.Value;

public class Restricted  extends QuoteFieldBase {
    public Restricted(){
       super(OMS.BF_RESTRICTED);
    }
    protected final ELTValue getValueFromQuote(IRDRecord record){
        // Without field 1020, value_ stays as the caller primed it.
        if (record.isFieldValueSet(1020))
           ((Value)value_).setValue(OMSUtilityFunctions.getRestrictedRecInfo(record));
        return value_;
    }
}
