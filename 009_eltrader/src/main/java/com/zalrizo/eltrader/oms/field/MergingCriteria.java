package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * 
 * This class serves to get the merging criteria for an entity. It returns a
 * ELTValue associated with the criteria off the entity's order, or a cleared
 * value if the criteria is not set.
 */
public class MergingCriteria extends GroupingField {
    public MergingCriteria() {
        super(OMS.BF_MERGING_CRITERIA);
    }

    /**
     * Trades and executions both resolve to the order of the execution; a trade goes through its
     * original execution.
     */
    public ELTValue getValueForTrade(TradeEntity trade) {
        return getValueForExecution(((OMSTrade) trade).originalExecution());
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        return getValueForMessage(((OMSExecution) te).order());
    }

    /**
     * The order's field 40 is copied into value_. value_ is cleared when the field is absent or
     * null.
     */
    public ELTValue getValueForMessage(ELTAppMessage m) {
        ELTValue val = ((ELTMessage) m).getFieldValueIfPresent(40);
        if (val == null || val.isNull())
            value_.clear();
        else
            ((Value) value_).setValue(val);

        return value_;
    }

    public ELTValue getConstantValue(TradeEntity te) {
        // in case of trade entity
        if (te instanceof OMSTrade)
            return getValueForTrade(te);

        // in case of execution entity
        if (te instanceof OMSExecution)
            return getValueForExecution(te);

        // Only trades and executions are handled here; every other entity uses the superclass
        // rule.
        return super.getConstantValue(te);
    }
}
