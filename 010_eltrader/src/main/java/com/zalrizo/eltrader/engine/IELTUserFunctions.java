package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Protocol-specific functions a user may replace
 * (see <code>IELTProtocol.setUserFunctions</code>).
 */
public interface IELTUserFunctions {

    /**
     * @return a one-line summary of the message for logs.
     */
    public String messageSummary(ELTMessage m);

    /**
     * @return the identifier of the sender of the message.
     */
    public String getSenderId(ELTMessage m);
}
