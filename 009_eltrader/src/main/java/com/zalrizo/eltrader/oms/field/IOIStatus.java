package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSIOI;
import com.zalrizo.eltrader.oms.OMSIOISequence;
import com.zalrizo.eltrader.oms.TradeEntity;

/*
 * This class represents the IOIStatus (eltrader  field #125) of a noid.
 *
 * This field is stored on 'value_'.
 *
 *
 * It is computed on IOI and IOI sequence entities; on other entities
 * it is cleared.
 */

public class IOIStatus extends BusinessField
{
    public IOIStatus()
    {
        super(OMS.BF_IOI_STATUS);
    }

    /**
     * IOIs give their own status. A sequence uses its latest active IOI, then its last child, and
     * is cleared when it has no children.
     */
    public ELTValue getValueForTradeEntity(TradeEntity te)
    {
        if(te instanceof OMSIOI)
            value_.setValue(((OMSIOI)te).ioiStatus());
        else if(te instanceof OMSIOISequence) {
            OMSIOI ioi = ((OMSIOISequence)te).getLatestActiveIOI();
            // Without an active IOI, the last child is taken to be an OMSIOI.
            if(ioi == null)
            	if(te.lastChild()==null)
            		value_.clear();
				else
                value_.setValue(((OMSIOI)te.lastChild()).ioiStatus());
            else
                value_.setValue(ioi.ioiStatus());
        }
        else
            value_.clear();

        return value_;
    } // end of getValueForTradeEntity()
}
