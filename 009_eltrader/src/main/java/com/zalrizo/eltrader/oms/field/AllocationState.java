/*
 * Works out the allocation-state field from an account allocation's stored value and its latest
 * message. Other entities descend through first children until they reach an account allocation or
 * account allocation sequence level. A sequence defers to its last child. Transaction nodes and
 * childless entities get a cleared value. Every path writes into and returns the shared value_.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSAccountAllocation;
import com.zalrizo.eltrader.oms.OMSAccountAllocationSequence;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.value.Value;

/**
 * TagValue: 155
 */
public class AllocationState extends BusinessField {

    public AllocationState() {
        super(OMS.BF_ALLOCATION_STATE);
    }

    /**
     * The base class's single-entity visit does nothing; this override stores the computed value
     * as the entity's actual value.
     */
    @Override
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        te.setActualValue(tag_, getValueForTradeEntity(te));
    }


    @Override
    public ELTValue getValueForTradeEntity(TradeEntity te) {
        if (OMS.KIND_ACCOUNT_ALLOCATION == te.levelId()) {
            return getValueForAccountAllocation(te);
        } else if (  OMS.KIND_ACCOUNT_ALLOCATION_SEQUENCE == te.levelId()  ) {
            return getValueForAccountAllocationSequence(te);
        } else if ( te instanceof ITransactionNode ) {
            value_.clear();
            return value_;
        }

        TradeEntity child = (TradeEntity) te.firstChild();
        if ( null == child ) {
            ((Value) value_).clear();
            return value_;
        }
        // Recursion follows only the first child at each level; for example, a node whose first
        // child has the sequence level resolves through that sequence's last child.
        return getValueForTradeEntity(child);
    }



    public final ELTValue getValueForAccountAllocation(TradeEntity exec) {

        // The level id can match while the class does not; such an entity gets a cleared value.
        if ( !(exec instanceof OMSAccountAllocation)) {
            value_.clear();
            return this.value_;

        }

        OMSAccountAllocation alloc = (OMSAccountAllocation) exec;
        // A state notification takes priority; the latest message of any kind is used only when
        // there is no state notification.
        ELTAppMessage m = alloc.latestStateNotification();
        if (m == null) {
            m = alloc.latestMessage();
        }

        // The entity's own stored value for this field is the starting point, and the message
        // checks below may replace it.
        ELTValue accAllocId = alloc.getValue(OMS.BF_ALLOCATION_STATE);

        if ( null == accAllocId || accAllocId.isNull()) {
            value_.clear();
        } else {
            ((Value) value_).setValue(accAllocId);
        }

        // For a cancel, or when field 78 matches the current value, the state becomes field 73 and
        // the message gets field 16537 set to 1.
        if ( OMSUtilityFunctions.isAllocationNotification(m) ) {
            int cancelReplaceReason = ((ELTMessage)m).getFieldValue(82).integerValue();
            if (cancelReplaceReason == 1  // cancel
                    || ((ELTMessage)m).getFieldValue(78).integerValue() == value_.integerValue()) { // correct
                     ((Value) this.value_).setValue(((ELTMessage) m).getFieldValue(73));

                ((ELTMessage) m)
                    .setFieldValue(16537, 1);
            }

        } else if (ELTAppMessage.isAccountAllocation(m)){
            // For an account allocation message, the state is taken from field 199 when it is
            // present and non-null; otherwise the stored value is kept.
            ELTValue value = ((ELTMessage)m).getFieldValueIfPresent(199);
            if(value == null || value.isNull())
                return this.value_;
            ((Value) this.value_).setValue(value);
        }

        return this.value_;
    }

    public final ELTValue getValueForAccountAllocationSequence(TradeEntity trade) {

        if (  !(trade instanceof OMSAccountAllocationSequence )) {
            value_.clear(); // Because it is acc allocation sequence, but not root
            return this.value_;
        }

        // check last child
        OMSAccountAllocation alloc = (OMSAccountAllocation) trade.lastChild();

        // Only the last child is consulted, so earlier allocations in the sequence never affect
        // the result.
        if ( null != alloc ) {
            return getValueForAccountAllocation(alloc);
        } else {
            value_.clear();
            return this.value_;
        }
    }

}
