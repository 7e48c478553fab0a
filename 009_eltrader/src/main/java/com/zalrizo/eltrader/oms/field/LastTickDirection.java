package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;

public class LastTickDirection extends QuoteFieldBase
{
		
     public LastTickDirection()
     {
         super(116);
     }

     protected final ELTValue getValueFromQuote(IRDRecord record)
     {
         if(record.isFieldValueSet(1016))
             value_.setValue(record.getIntFieldValue(1016)==2?'D':'U');

         return value_;
     }

}
