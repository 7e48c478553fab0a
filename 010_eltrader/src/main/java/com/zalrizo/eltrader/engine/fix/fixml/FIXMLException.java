/*
 * Signals a FIXML format error as an ELTBadMessageFormatException, defaulting the message to ""
 * and the error code to 0.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.engine.ELTBadMessageFormatException;

public class FIXMLException extends ELTBadMessageFormatException {
    FIXMLException(int errorCode) {
        this("",errorCode);
    }
    
    FIXMLException(String message) {
        this(message,0);
    }
    
    FIXMLException(String message,int errorCode) {
        super(message,errorCode);
    }
}
