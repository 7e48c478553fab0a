/*
 * Supplies a symbol's industry text, read from the cached record of the record facility, as a
 * grouping field value. Executions and transaction nodes take it from their own symbol, while
 * trade-tree entities first try the inherited grouping-clause lookup and fall back to the symbol
 * only when that gives a null value. Every path writes into the shared value_ and returns it, so a
 * caller must copy the result before the next call overwrites it.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;

public class Industry  extends GroupingField
{
    public Industry()
    {
        super(OMS.BF_INDUSTRY);
    }

    public ELTValue getValueForExecution(TradeEntity te)
    {
        ((Value)value_).setValue(getIndustry(((OMSExecution)te).symbol()));
        return value_;
    }

    /**
     * This override drops the inherited OMSTrade branch, so every node uses its original message's
     * symbol, and getGroupingValue(ITransactionNode) groups by industry.
     */
    public ELTValue getValueForTransaction(ITransactionNode trn)
    {
        ((Value)value_).setValue(getIndustry(trn.getOriginalMessage().symbol()));
        return value_;
    }

    public ELTValue getValueForBusinessFieldTradeEntity(TradeEntity te)
    {
        ELTValue value = super.getValueForBusinessFieldTradeEntity(te);
        // When the grouping-clause result is null, the industry comes from the symbol that
        // QuoteFieldBase.getSymbol finds for the entity.
        if( value.isNull())
        {
            String symbol = QuoteFieldBase.getSymbol(te);
            String ind;
            if (symbol == null || (ind = getIndustry(symbol)) == null)
                value_.clear();
            else
                ((Value)value_).setValue(ind);
        }
        else {
            ((Value)value_).setValue(value);
        }

        return value_;
    }

    /**
     * Gives the empty string when there is no facility, no cached record, or no value in the
     * field.
     */
    public static final String getIndustry(String symbol)
    {
        IRDRecordFacilityProxy facility = OMSUtilityFunctions.getRecordFacilityProxy();
        if (facility == null)
            return "";
        IRDRecord record = facility.getCachedRecord(symbol);
        if (record == null)
            return "";
        // record field 1026 holds the industry
        if (record.isFieldValueSet(1026))
            return record.getStringFieldValue(1026);
        else
            return "";
    }

}
