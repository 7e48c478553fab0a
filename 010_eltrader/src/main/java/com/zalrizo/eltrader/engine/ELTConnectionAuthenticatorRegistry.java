/*
 * Process-wide cache of connection authenticators keyed by implementation class name, so
 * connections that name the same class share one instance. The first request for a name loads the
 * class and uses the built-in always-pass or always-fail singleton for those two classes. Any
 * other class is created through its no-argument constructor, and the result is cached and its
 * creation logged.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.util.ELTConnectionAuthenticatorAlwaysFail;
import com.zalrizo.eltrader.engine.util.ELTConnectionAuthenticatorAlwaysPass;

import java.util.HashMap;
import java.util.Map;

class ELTConnectionAuthenticatorRegistry {

    public static ELTConnectionAuthenticatorRegistry getInstance() {
        return Instance_;
    }
    
    /**
     * Synchronized so that two first lookups for one name cannot create two instances. Load or
     * instantiation errors propagate and nothing is cached, so a later call tries again.
     */
    public synchronized IELTConnectionAuthenticator
        getAuthenticator(String authenticatorImplClassName) throws
                    ClassNotFoundException,
                    InstantiationException,
                    IllegalAccessException
    {
        IELTConnectionAuthenticator retVal = 
            (IELTConnectionAuthenticator)implClassNameToAuthenticator_.get(authenticatorImplClassName);
        if(retVal == null) {
            Class clazz = Class.forName(authenticatorImplClassName);
            // A loaded class that does not implement IELTConnectionAuthenticator fails at the cast
            // with ClassCastException.
            if(clazz == ELTConnectionAuthenticatorAlwaysPass.class)
                retVal = ELTConnectionAuthenticatorAlwaysPass.getInstance();
            else if(clazz == ELTConnectionAuthenticatorAlwaysFail.class)
                retVal = ELTConnectionAuthenticatorAlwaysFail.getInstance();
            else
                retVal = (IELTConnectionAuthenticator)clazz.newInstance();
            implClassNameToAuthenticator_.put(authenticatorImplClassName, retVal);
            ELTSystem.getLogFacility().info().write(0, "Created authenticator of type: '" +
                                                    authenticatorImplClassName + "'.");
        }
        return retVal;
    }
    
    private ELTConnectionAuthenticatorRegistry() {
    }
    
    private static final ELTConnectionAuthenticatorRegistry Instance_ =
        new ELTConnectionAuthenticatorRegistry();
    private final Map implClassNameToAuthenticator_ = new HashMap();
    
}
