package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class MergingExecId extends GroupingField {
    public MergingExecId() {
        super(OMS.BF_MERGING_EXEC_ID);
    }

    public ELTValue getValueForTrade(TradeEntity trade) {
        return getValueForExecution(((OMSTrade) trade).originalExecution());
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        return getValueForMessage(((OMSExecution) te).order());
    }

    /**
     * An absent or null field 16511 becomes the text "Not Set", which MergingState treats as no id.
     */
    public ELTValue getValueForMessage(ELTAppMessage m) {
        ELTValue val = ((ELTMessage) m).getFieldValueIfPresent(16511);
        if (val == null || val.isNull())
            ((Value) value_).setValue("Not Set");
        else
            value_ = (ELTValue) val.clone();

        return value_;
    }

    public ELTValue getConstantValue(TradeEntity te) {
        // in case of trade entity
        if (te instanceof OMSTrade)
            return getValueForTrade(te);

        // in case of execution entity
        if (te instanceof OMSExecution)
            return getValueForExecution(te);

        // in case of merging state node, look for execution id in the first
        // trade child.
        if (te.levelId() == OMS.BF_MERGING_STATE) // MergingState
        {
            Node n = te.firstChild();
            if (n != null && n instanceof OMSTrade)
                return getValueForTrade((OMSTrade) n);
            else
                return super.getConstantValue(te);
        }

        return super.getConstantValue(te);
    }
}
