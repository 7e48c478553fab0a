package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
 * Class which represents a UTP Quote message
 */
public class ELTQuote extends ELTMiscReportMessage {

    public ELTQuote() { 
        // EMPTY
    }
    
    public ELTQuote(String quoteID, String symbol) {           
        // The rep is created first; the quote id and symbol are then written into it.
        setRep(ELTMessageFactory.createMessageRep(ELT.msgQuote));
        
        setFieldValue(117, quoteID); // quote id tag
        setSymbol(symbol);
    }
}
