package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * Business field with constant value.
 * 
 */
public class ConstantField extends BusinessField
{

    protected ConstantField(int tag)
    {
        super(tag);
    }

    /**
     * {@inheritDoc}
     */
    public void visitBusinessFieldTradeEntity(TradeEntity te)
    {
        te.setActualValue(tag_, getValueForBusinessFieldTradeEntity(te));
    }

    /**
     * default implementation. Subclass need to override to provide non-default implementation, like
     * custodian field.
     * 
     * @see BusinessField#getValueForTrade(TradeEntity)
     */
    public ELTValue getValueForTrade(TradeEntity trade)
    {
        // The first child's own actual value wins when it is set and non-null. Otherwise the value
        // is derived from that child as an execution. The trade must have at least one child.
        ELTValue tradeValue = ((TradeEntity)trade.firstChild()).getActualValue(tag_);
        if (tradeValue != null && (!tradeValue.isNull())) return tradeValue;
        return getValueForExecution((TradeEntity)trade.firstChild());
    }

    public ELTValue getValueForTransaction(ITransactionNode trans)
    {
        // Same rule as for trades: the first child decides, and it must exist.
        TradeEntity te = (TradeEntity)((TradeEntity)trans).firstChild();
        ELTValue transValue = te.getActualValue(tag_);
        if (transValue != null && (!transValue.isNull())) return transValue;
        return getValueForExecution(te);
    }

    /**
     * Returns the cleared value, creating it first if absent.
     */
    public ELTValue getConstantValue(TradeEntity te)
    {
        // The same object is reused on every call, so a caller holding an earlier result sees it
        // cleared.
        if (value_ == null)
            value_ = new ELTValue(type_);
        else
            value_.clear();
        return value_;
    }
}
