/*
 * Base for business fields computed from a market-data record found by the entity's symbol;
 * subclasses supply only getValueFromQuote, which builds its result in the inherited value_.
 * Before each call, value_ is set to the entity's stored value for this tag, or cleared when there
 * is none. A subclass that leaves value_ untouched therefore keeps the previous value.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.GlobalSystem;

public abstract class QuoteFieldBase extends BusinessField {
    public QuoteFieldBase(int tag) {
        super(tag);
    }
    public static final String getSymbol(TradeEntity te){
    	// Symbol and trade-instruction entities are named by their symbol; others try
    	// BF_INSTRUMENT, then BF_SYMBOL, and yield null when neither is present.
    	if (te.levelId()==OMS.BF_SYMBOL || te.levelId()==OMS.KIND_TRADE_INSTR)
    		return te.name();
    	ELTValue symbol =  te.getValueIfPresent(OMS.BF_INSTRUMENT);
    	if(symbol == null)
    		symbol =  te.getValueIfPresent(OMS.BF_SYMBOL);
        return symbol == null ? null : symbol.stringValue();
    }
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        te.setActualValue(tag_, getValueForBusinessFieldTradeEntity(te));
    }
    public void visitBusinessFieldTradeEntityOnMarketUpdate(TradeEntity te, IRDRecord record) {
        ELTValue value = te.getValueIfPresent(tag());
        if(value == null)
            value_.clear();
        else
            value_ = value;
        // Uses the record from the update directly, unlike getValueForTradeEntity, which fetches
        // the cached record for the symbol.
        te.setActualValue(tag_, getValueFromQuote(record));
    }
    public ELTValue getValueForTradeEntity(TradeEntity te) {
        String symbol = getSymbol(te);
        if (symbol == null){
            OMSystem.getLogFacility()
                .error()
                .write(0,
                       new Object[] {
                       "Field ",
                       this,
                       " cannot be calculated for ",
                       te,
                       " because symbol is unknown.",
                });
            value_.clear();
            return value_;
        }
        ELTValue value = te.getValueIfPresent(tag());
        if(value == null)
            value_.clear();
        else
            value_ = value;
        return getValueFromQuote(OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(symbol));
    }
    protected abstract ELTValue getValueFromQuote(IRDRecord record);
}
