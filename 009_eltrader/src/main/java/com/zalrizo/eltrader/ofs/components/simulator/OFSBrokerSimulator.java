/*
 * Fills in a default simulator option before handing a new order to the broker simulator, which
 * reads its behaviour from the order's text.
 */
package com.zalrizo.eltrader.ofs.components.simulator;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.test.ELTBrokerSimulator;

/**
 * Counterparty simulator for the orders the OFS routes to a connection (TestServer's "omsbroker"
 * mode). The broker simulator acts only on the simulator option in an order's text; the orders an
 * order system routes carry their client's text, and the order system expects each of them to be
 * confirmed and filled. So an order without an option is confirmed and filled whole, as the
 * option FILL with the order quantity as its lot does; the others get the broker simulator's
 * stream of reports, one every secondsDelay seconds.
 */
public class OFSBrokerSimulator extends ELTBrokerSimulator
{
    public OFSBrokerSimulator(int secondsDelay)
    {
        super(secondsDelay);
    }

    public void processOrderSingle(ELTAppMessage m)
    {
        ELTValue text = ((ELTMessage)m).getFieldValueIfPresent(58);
        // Absent, null and empty text all count as no option; any other text, even one that names
        // no option, is passed on unchanged.
        if (null == text || text.isNull() || text.stringValue().length() == 0)
        {
            ((ELTMessage)m).setFieldValue(58, "FILL_" + (long)m.orderQty());
        }
        // Must run after the text is set, as the superclass reads it. Example: quantity 100 gives
        // FILL_100.
        super.processOrderSingle(m);
    }
}
