/*
 * Supplies empty bodies for the four engine proxy activation and deactivation callbacks, so a
 * subclass overrides only the hooks it needs.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.IELTEngineProxyActivationHandler;

public abstract class ELTAbstractEngineProxyActivationHandler implements IELTEngineProxyActivationHandler
{

    public ELTAbstractEngineProxyActivationHandler()
    {
        super();
    }

    public void onPreEngineProxyActivation() {}

    public void onPostEngineProxyActivation() {}

    public void onPreEngineProxyDeactivation() {}

    public void onPostEngineProxyDeactivation() {}
}
