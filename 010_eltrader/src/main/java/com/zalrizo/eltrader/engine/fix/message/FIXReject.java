/*
 * Builds an admin message from FIX.msgReject and a protocol version.
 */
package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.engine.fix.FIX;

public class FIXReject extends FIXAdminMessage
{
    public FIXReject(String protocolVersion)
    {
        super(FIX.msgReject, protocolVersion);
    }
}
