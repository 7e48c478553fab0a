/*
 * Builds an indication-of-interest message, either empty or filled with id, transaction type,
 * symbol, side and shares.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
 * Implementation of a Indication Of Interest message.
 */
public class ELTIndicationOfInterest extends ELTAppMessage {

	public ELTIndicationOfInterest() {
		super();
	}
	public ELTIndicationOfInterest(
		int aIOIid, 
		char aIOItransType, 
		String aSymbol, 
		char aSide, 
		String aIOIshares) {
		// The representation for this message type is installed first, then each setter fills one
		// field.
		setRep(ELTMessageFactory.createMessageRep(ELT.msgIndicationOfInterest));
		setIOIid(aIOIid);
		setIOITransType(aIOItransType);
		setSymbol(aSymbol);
		setSide(aSide);
		setIOIShares(aIOIshares);
	}
}
