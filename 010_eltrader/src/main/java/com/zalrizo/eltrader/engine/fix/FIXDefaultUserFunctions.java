/*
 * Default user functions for FIX messages: the summary joins sequence number, message type, sender
 * comp id and sending time with single spaces, and the sender id is the sender comp id.
 */
package com.zalrizo.eltrader.engine.fix;

import com.zalrizo.eltrader.engine.IELTUserFunctions;
import com.zalrizo.eltrader.message.ELTMessage;

/**
 * 
 * The FIX default implementation of IELTUserFunctions.<br>
 * <br>
 * 
 */
public class FIXDefaultUserFunctions implements IELTUserFunctions {


    public String messageSummary(ELTMessage m) {
        StringBuffer summary = new StringBuffer();
        summary.append(m.msgSeqNum());
        summary.append(" ");
        summary.append(m.msgType());
        summary.append(" ");
        summary.append(m.senderCompID());
        summary.append(" ");
        summary.append(m.sendingTime());
        return summary.toString();
    }

    public String getSenderId(ELTMessage m) {
        return m.senderCompID();
    }
    
}
