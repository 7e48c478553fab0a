/*
 * Base for fields derived from a market data record that is keyed by the entity's symbol. A visit
 * recomputes the value and stores it on the entity with setActualValue. The record comes either
 * from the facility cache or from a market update passed in, and subclasses turn it into a value
 * through getValueFromRecord. When nothing can be computed, the shared value_ is cleared and
 * returned.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.GlobalSystem;

public abstract class MDRecordFieldBase extends BusinessField {

    public MDRecordFieldBase(int tag)
    {
        super(tag);
    }

    /**
     * Recomputes the field from the cached market data record of the
     * entity's symbol.
     */
    public void visitBusinessFieldTradeEntity(TradeEntity te)
	{
        visitBusinessFieldTradeEntityOnMarketUpdate(te, null );
	}

    /**
     * A null mdUpdate means the cache is read. A non-null update is used only if its name matches
     * the entity's symbol exactly, and an update for another symbol keeps the entity's current
     * value.
     */
    public void visitBusinessFieldTradeEntityOnMarketUpdate(TradeEntity te, IRDRecord mdUpdate )
	{
		te.setActualValue(tag_, getValueForTradeEntity(te, mdUpdate));
    }

    public ELTValue getValueForTradeEntity( TradeEntity te ){
            return getValueForTradeEntity( te, null );
    }

    public ELTValue getValueForTradeEntity( TradeEntity te, IRDRecord mdUpdate )
    {
        ELTValue result = null;
        String symbol = getSymbol(te);
        // With no symbol or no record facility, value_ is returned cleared.
        if (null != symbol && OMSUtilityFunctions.getRecordFacilityProxy() != null)
        {
            if (mdUpdate == null)
            {
                IRDRecord tmpRecord = OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(symbol);
                if (tmpRecord != null)
                    result = getValueFromRecord(te, tmpRecord);
            }
            else if (mdUpdate.getName().equals(symbol))
            {
                // For a matching update that the subclass turns into nothing, the value already on
                // the entity is kept instead of being cleared.
                result = getValueFromRecord(te, mdUpdate);
                if (result == null || result.isNull())
                    result = te.getValueIfPresent(tag_);
            }
            else
                result = te.getValueIfPresent(tag_);
        }

        if(result==null) {
            result = value_;
            result.clear();
        }
        return result;
    }

    protected abstract ELTValue getValueFromRecord(TradeEntity te, IRDRecord record);

    public String getSymbol(TradeEntity te)
    {
        String symbol = null;
        // Symbol-level and instrument-level entities are named by their symbol. Other entities use
        // their BF_INSTRUMENT value, then their BF_SYMBOL value, skipping null-valued ones, and
        // give null when neither is set.
        if(OMS.BF_SYMBOL == te.levelId() || OMS.KIND_TRADE_INSTR == te.levelId())
            symbol = te.name();
        else {
            ELTValue symbolVal = te.getValueIfPresent(OMS.BF_INSTRUMENT);
            if (symbolVal != null && ! symbolVal.isNull())
                symbol = symbolVal.stringValue();
            else {
                symbolVal = te.getValueIfPresent(OMS.BF_SYMBOL);
                if (symbolVal != null && ! symbolVal.isNull())
                    symbol = symbolVal.stringValue();
            }
        }

        return symbol;
    }
}
