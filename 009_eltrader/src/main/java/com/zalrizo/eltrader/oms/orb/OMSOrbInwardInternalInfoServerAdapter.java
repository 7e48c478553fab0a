/*
 * Exposes a local IOMSInternalInfo as a CORBA servant. The constructor connects the servant to the
 * ORB and registers it under the configured name through OrbJndiNaming. Remote calls to
 * setMessageId and getNextMessageId are then forwarded to the wrapped object, and any exception it
 * throws becomes a serious OrbException carrying its message. disconnect detaches the servant from
 * the ORB.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.corba.Orb;
import com.zalrizo.corba.OrbJndiNaming;
import com.zalrizo.eltrader.oms.IOMSInternalInfo;
import com.zalrizo.eltrader.oms.IOMSInwardInternalInfoServerAdapter;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.Severity;
import com.zalrizo.util.xml.XMLData;

public class OMSOrbInwardInternalInfoServerAdapter extends _IOMSInternalInfoComponentImplBase
    implements IOMSInwardInternalInfoServerAdapter
{
    public final static String KIND = "CORBA";

    public OMSOrbInwardInternalInfoServerAdapter(XMLData adapterConfigData,
        IOMSInternalInfo internalInfo)
    {
        String name = adapterConfigData.getAttributeStringValue("name");

        internalInfo_ = internalInfo;

        // The servant is connected before it is registered, so a client that finds the name can
        // already reach it.
        Orb.getORB().connect(this);

        try {
            OrbJndiNaming.register(name, this);
        } catch (Exception ex) {
            OMSystem.getLogFacility().error().write(this, ex);
        }
    }

    public final void disconnect()
    {
        Orb.getORB().disconnect(this);
    }

    public void setMessageId(int msgId)
        throws OrbException
    {
        try {
            internalInfo_.setMessageId(msgId);
        } catch (Exception ex) {
            throw new OrbException(Severity.SEVERITY_SERIOUS, ex.getMessage(),
                "OMSOrbInternalInfoServer.setMessageId()");
        }
    }

    public int getNextMessageId()
        throws OrbException
    {
        try {
            return internalInfo_.getNextMessageId();
        } catch (Exception ex) {
            throw new OrbException(Severity.SEVERITY_SERIOUS, ex.getMessage(),
                "OMSOrbInternalInfoServer.getNextMessageId()");
        }
    }

    private IOMSInternalInfo internalInfo_;
}
