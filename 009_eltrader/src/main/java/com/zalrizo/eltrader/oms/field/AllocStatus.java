/*
 * Derives the allocation-status field for allocations and allocation sequences, both plain and
 * account kinds; any other entity gets a cleared value.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSAccountAllocation;
import com.zalrizo.eltrader.oms.OMSAccountAllocationSequence;
import com.zalrizo.eltrader.oms.OMSAllocation;
import com.zalrizo.eltrader.oms.OMSAllocationSequence;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * 
 *  TagValue: 124
 * 
 */
public class AllocStatus extends BusinessField {

    public AllocStatus() {
        super(OMS.BF_ALLOC_STATUS);
    }

    @Override
    public ELTValue getValueForTradeEntity(TradeEntity te) {

        if(te instanceof OMSAllocation) {
            value_.setValue(((OMSAllocation)te).allocationStatus());
        } else if(te instanceof OMSAllocationSequence) {

            // A sequence first uses its latest active allocation. If none is active it takes the
            // status of its last child, cast to the matching allocation class. With no children
            // the value is cleared.
            OMSAllocation alloc = ((OMSAllocationSequence) te).getLatestActiveAllocation();
           
            if(alloc == null) {
                if (te.lastChild() == null)
                    value_.clear();
                else
                    value_.setValue(((OMSAllocation)te.lastChild()).allocationStatus());
                           
            } else
                value_.setValue(alloc.allocationStatus());
            

        } else if(te instanceof OMSAccountAllocation) {
            value_.setValue(((OMSAccountAllocation)te).allocationStatus());

        } else if(te instanceof OMSAccountAllocationSequence) {

            // Same fallback order as the plain sequence: latest active account allocation, then
            // last child, then a cleared value.
            OMSAccountAllocation alloc = ((OMSAccountAllocationSequence) te).getLatestActiveAllocation();
            if(alloc == null) {
                if (te.lastChild() == null)
                    value_.clear();
                else
                    value_.setValue(((OMSAccountAllocation)te.lastChild()).allocationStatus());
            } else
                value_.setValue(alloc.allocationStatus());

        } else {
            value_.clear();
            return value_;
        }

        return value_;
    }
}
