package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
 * Class which represents a UTP QuoteRequest message
 */
public class ELTQuoteRequest extends ELTMiscRequestMessage {

    public ELTQuoteRequest() { 
        // EMPTY
    }
    
    public ELTQuoteRequest(String quoteReqID, String symbol) {           
        // The rep is created first; the request id and symbol are then written into it.
        setRep(ELTMessageFactory.createMessageRep(ELT.msgQuoteRequest));
        
        setFieldValue(131, quoteReqID); // quote request id tag
        setSymbol(symbol);
    }
}
