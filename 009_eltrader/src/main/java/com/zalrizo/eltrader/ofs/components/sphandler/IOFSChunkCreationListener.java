/*
 * Declares a callback that receives the trade entity, chunk field group, routing result and
 * message just before a chunk is posted.
 */
package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.ofs.components.router.OFSMessageRoutingResult;
import com.zalrizo.eltrader.oms.TradeEntity;

public interface IOFSChunkCreationListener {

	public void beforePosted(TradeEntity te, ELTFieldGroup properties, OFSMessageRoutingResult routingInfo, ELTAppMessage msg);

}
