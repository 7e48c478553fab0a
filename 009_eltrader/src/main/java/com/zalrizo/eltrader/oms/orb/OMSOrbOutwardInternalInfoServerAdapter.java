/*
 * Implements IOMSInternalInfo on the client side by forwarding calls to a remote
 * IOMSInternalInfoComponent, which is looked up once by the configured name. Lookup errors and
 * OrbExceptions from the remote calls are logged, not thrown, so callers never receive a remote
 * failure as an exception.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.corba.OrbJndiNaming;
import com.zalrizo.eltrader.oms.IOMSInternalInfo;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.orb.OrbException;
import com.zalrizo.util.xml.XMLData;

public class OMSOrbOutwardInternalInfoServerAdapter implements IOMSInternalInfo
{
    public final static String KIND = "CORBA";

    public OMSOrbOutwardInternalInfoServerAdapter(XMLData adapterConfigData)
    {
        String name = adapterConfigData.getAttributeStringValue("name");

        try
        {
            internalInfoComp_ = (IOMSInternalInfoComponent)
                OrbJndiNaming.lookup(IOMSInternalInfoComponentHelper.class, name);
        } catch(Exception ex)
        {
            OMSystem.getLogFacility().error().write(this, ex);
        }

    }

    public final void setMessageId(int msgId)
    {
        try
        {
            internalInfoComp_.setMessageId(msgId);
        } catch (OrbException ex)
        {
           OMSystem.getLogFacility().error().write(this, ex);
        }
    }

    public final int getNextMessageId()
    {
        try
        {
            return internalInfoComp_.getNextMessageId();
        } catch (OrbException ex)
        {
           OMSystem.getLogFacility().error().write(this, ex);
        }

        // Reached only when the remote call threw an OrbException; after logging, 0 is returned as
        // the message id.
        return 0;
    }

    private IOMSInternalInfoComponent internalInfoComp_;
}
