/*
 * Turns integer record field 1016 into a direction character stored in value_.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

public class LastTickDirection extends QuoteFieldBase
{
		
     public LastTickDirection()
     {
         super(OMS.BF_LAST_TICK_DIRECTION);
     }

     protected final ELTValue getValueFromQuote(IRDRecord record)
     {
         // Code 2 maps to 'D', and every other set code maps to 'U'. An unset field leaves value_
         // as it was.
         if(record.isFieldValueSet(1016))
             value_.setValue(record.getIntFieldValue(1016)==2?'D':'U');

         return value_;
     }

}
