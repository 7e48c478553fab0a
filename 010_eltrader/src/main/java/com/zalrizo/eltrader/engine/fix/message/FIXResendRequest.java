/*
 * Builds an admin message from FIX.msgResendRequest and the given protocol version.
 */
package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.engine.fix.FIX;

public class FIXResendRequest extends FIXAdminMessage
{
    public FIXResendRequest(String protocolVersion)
    {
        super(FIX.msgResendRequest, protocolVersion);
    }
}
