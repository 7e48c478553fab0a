/*
 * Classifies an entity's merge status as 0, 1 or 2 from the execution id in field 16511 of its
 * originating message. No id, or the "Not Set" text, gives 0. An id that the message dictionary
 * does not know gives 1, and so does an id whose execution is still under merging. An id whose
 * execution is in any other state gives 2. Trades go through their original execution, executions
 * use their order, and transaction nodes use their original message. Any other entity descends
 * through first children until it reaches one of those kinds.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;

public class MergingState extends GroupingField {
    public MergingState() {
        super(OMS.BF_MERGING_STATE);
    }

    public ELTValue getValueForTrade(TradeEntity trade) {
        return getValueForExecution(((OMSTrade) trade).originalExecution());
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        final ELTAppMessage m = ((OMSExecution) te).order();
        final ELTValue execIdVal = ((ELTMessage) m).getFieldValueIfPresent(16511);
        // "Not Set" is the placeholder MergingExecId writes for a missing field 16511, so it counts
        // as no id.
        if (execIdVal == null || execIdVal.isNull() || execIdVal.stringValue().equals("Not Set")) {
            value_.setValue(0);
        } else {
            // if we've got an execution ID, we need to (potentially) go check
            // the dictionary.
            final OMSExecution mergedExec = OMSystem.messageDictionary().getExecution(execIdVal.stringValue());
            // An id with no matching execution in the dictionary yields the same 1 as one still
            // being merged, so callers cannot tell the two apart.
            if (mergedExec == null) {
                value_.setValue(1);
            } else {
                // got it. check its state.
                final ELTValue stateVal = mergedExec.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
                int state = stateVal.intValue();
                System.out.println("\n\n************************************");
                System.out.println("state: " + state);

                if (state == OMS.ORDER_STATE_UNDER_MERGING) {
                    // if the state = 12, return 1
                    value_.setValue(1);
                } else {
                    // otherwise return 2
                    value_.setValue(2);
                }
            }
        }

        System.out.println("\n\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        System.out.println("Merging State returnes: " + value_);

        return value_;
    }

    /**
     * Applies the same 0/1/2 classification as getValueForExecution, but reads the id from the
     * transaction's original message rather than an execution's order.
     */
    public ELTValue getValueForTransaction(ITransactionNode trn) {
        final ELTAppMessage m = trn.getOriginalMessage();
        final ELTValue execIdVal = ((ELTMessage) m).getFieldValueIfPresent(16511);
        if (execIdVal == null || execIdVal.isNull() || execIdVal.stringValue().equals("Not Set")) {
            value_.setValue(0);
        } else {
            // if we've got an execution ID, we need to (potentially) go check
            // the dictionary.
            final OMSExecution mergedExec = OMSystem.messageDictionary().getExecution(execIdVal.stringValue());
            if (mergedExec == null) {
                value_.setValue(1);
            } else {
                // got it. check its state.
                final ELTValue stateVal = mergedExec.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
                int state = stateVal.intValue();
                System.out.println("\n\n************************************");
                System.out.println("state: " + state);

                if (state == OMS.ORDER_STATE_UNDER_MERGING) {
                    // if the state = 12, return 1
                    value_.setValue(1);
                } else {
                    // otherwise return 2
                    value_.setValue(2);
                }
            }
        }

        System.out.println("\n\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        System.out.println("Merging State returnes: " + value_);

        return value_;
    }

    /**
     * The checks run in this order, so an OMSTrade takes the trade branch even if it also matches
     * a later type. Any other entity recurses into its first child. For example, a grouping node
     * whose first child is a trade yields that trade's state.
     */
    public ELTValue getValueRecursively(TradeEntity te) {
        if (te instanceof OMSTrade)
            return getValueForTrade(te);

        if (te instanceof OMSExecution)
            return getValueForExecution(te);

        if (te instanceof ITransactionNode)
            return getValueForTransaction((ITransactionNode) te);

        return getValueRecursively((TradeEntity) te.firstChild());
    }

    /**
     * This and getConstantValue both resolve through the same recursive descent, so they give the
     * same value for any entity.
     */
    public ELTValue getValueForBusinessFieldTradeEntity(TradeEntity te) {
        return getValueRecursively(te);
    }

    public ELTValue getConstantValue(TradeEntity te) {
        return getValueRecursively(te);
    }
}
