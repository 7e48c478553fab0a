/*
 * Resolves field 76 for executions and other transaction nodes. It prefers the value on the latest
 * fill or latest message and falls back to the order or original message when that value is absent
 * or null. Both methods return the shared value_ holder, so each call overwrites the previous
 * result.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;

public class ExecBroker extends GroupingField {
    public ExecBroker() {
        super(OMS.BF_EXEC_BROKER);
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        OMSExecution exec = (OMSExecution)te;
        ELTAppMessage latestFill = exec.latestFill();

        ELTValue value = (latestFill == null
                 ? null
                 : latestFill.getFieldValueIfPresent(76));
        // A value that is present but null counts as missing, so the order's field 76 is tried
        // instead.
        if (value == null || value.isNull()) {
            value = exec.order().getFieldValueIfPresent(76);
        }

        // Cleared when neither message has the field, so a result left over from an earlier call
        // is not returned.
        if (value == null) {
            value_.clear();
        } else {
            value_.setValue(value);
        }
        return value_;
    }

    public ELTValue getValueForTransaction(ITransactionNode trn) {
        // Executions take the fill-based path rather than the latest-message path below.
        if (trn instanceof OMSExecution) {
            return getValueForExecution((OMSExecution) trn);
        }

        ELTAppMessage latestMsg = trn.getLatestMessage();
        ELTValue value = (latestMsg == null
                 ? null
                 : latestMsg.getFieldValueIfPresent(76));
        if (value == null || value.isNull()) {
            value = trn.getOriginalMessage().getFieldValueIfPresent(76);
        }

        if (value == null) {
            value_.clear();
        } else {
            value_.setValue(value);
        }
        return value_;
    }
}
