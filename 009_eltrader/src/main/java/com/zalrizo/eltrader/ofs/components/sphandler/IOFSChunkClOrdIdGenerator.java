/*
 * Declares the hook that builds the client order id string for a chunk from its trade entity,
 * chunk field group, routing result and message.
 */
package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.ofs.components.router.OFSMessageRoutingResult;
import com.zalrizo.eltrader.oms.TradeEntity;

public interface IOFSChunkClOrdIdGenerator {

	public String createClOrdId(TradeEntity te, ELTFieldGroup properties, OFSMessageRoutingResult routingInfo, ELTAppMessage msg);

}
