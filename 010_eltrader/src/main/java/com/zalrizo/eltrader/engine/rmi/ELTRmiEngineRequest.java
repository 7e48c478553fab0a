/*
 * Serializable carrier that pairs an RMI connection name with a raw message string. toString joins
 * the two with no separator in between.
 */
package com.zalrizo.eltrader.engine.rmi;

import java.io.Serializable;

public final class ELTRmiEngineRequest implements Serializable {
    public ELTRmiEngineRequest() {
    }

    public ELTRmiEngineRequest(ELTRmiConnectionName connectionName, String messageString) {
        connectionName_ = connectionName;
        messageString_ = messageString;
    }

    public String toString() {
        return connectionName_.toString() + messageString_;
    }

    public ELTRmiConnectionName connectionName_;
    public String messageString_;
}
