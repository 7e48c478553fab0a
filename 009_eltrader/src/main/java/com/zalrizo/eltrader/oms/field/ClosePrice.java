package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 * Post-implementation of <code>ClosePrice</code> tag.<br/>.
 * 
 * The field will be refreshed one the market data coming. 
 *
 */
public class ClosePrice extends QuoteFieldBase
{

    public ClosePrice()
    {
        super(OMS.BF_CLOSE_PRICE);
    }

    /**
     * From the instance of quote extracts the value of the close price field.<br/>
     */
    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        // When the quote lacks field 1007, value_ is returned unchanged and still holds whatever
        // was set before.
        if (record.isFieldValueSet(1007))
        {
            value_.setValue(record.getDoubleFieldValue(1007));
        }

        return value_;
    }

}
