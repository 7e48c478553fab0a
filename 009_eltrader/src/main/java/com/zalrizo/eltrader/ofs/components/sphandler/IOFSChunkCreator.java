/*
 * Declares the factory that builds a chunk's field group from a trade entity and message.
 */
package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.oms.TradeEntity;

public interface IOFSChunkCreator {

	public ELTFieldGroup createChunk(TradeEntity te, ELTAppMessage msg);

}
