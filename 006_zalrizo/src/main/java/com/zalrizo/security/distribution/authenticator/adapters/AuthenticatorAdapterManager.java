/*
 * Creates and tears down authenticator adapters by kind, fetching the factory for each kind from
 * AuthenticatorAdapterFactoryRegistry. createInwardAdapters exposes one local authenticator
 * through every adapter in a configured list and records which kinds succeeded against that
 * authenticator. destroyInwardAdapters then uses that record to ask each factory to release its
 * adapter for the same authenticator, so it must be given the same authenticator instance.
 * createOutwardAdapter builds a single client-side adapter and hands it back as an IAuthenticator.
 */
package com.zalrizo.security.distribution.authenticator.adapters;

import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class AuthenticatorAdapterManager
{
    private AuthenticatorAdapterManager()
    {
        authenticatorToInwardAdapters_ = new HashMap();
    }

    public static AuthenticatorAdapterManager getInstance()
    {
        if (Instance_ == null)
            Instance_ = new AuthenticatorAdapterManager();

        return Instance_;
    }

    /**
     * Every config in the list gets adapterName before its factory runs. If one factory throws
     * CannotConnectException, or an unknown kind raises NoClassDefFoundError, the exception
     * propagates, but the finally block still records the kinds already created so that
     * destroyInwardAdapters can remove them. A second call for the same authenticator replaces the
     * earlier recorded list.
     */
    public void createInwardAdapters(String adapterName, IInwardAdapterListConfigProvider configProvider, IAuthenticator authenticator) throws CannotConnectException
    {
        LinkedList kinds = new LinkedList();

        Iterator it = configProvider.iterator();
        try
        {
        while(it.hasNext())
        {
            // just need the kind of dist adapter so we can look up the factory
            //  (the factory keeps one adapter per object)
            IInwardAdapterConfigProvider inwardAdapterProvider = (IInwardAdapterConfigProvider) it.next();
            String kind = inwardAdapterProvider.getAdapterKind();

            // need to set the proper name for each!
            inwardAdapterProvider.setAdapterName(adapterName);

            IAuthenticatorAdapterFactory factory = AuthenticatorAdapterFactoryRegistry.getInstance().get(kind);
            if (factory != null)
            {
                factory.createInwardAdapter(inwardAdapterProvider, authenticator);

                kinds.add(kind);
            }

        }
        }
        finally
        {
        // An empty list is not stored, so destroyInwardAdapters treats an authenticator that got
        // no adapters the same as an unknown one.
        if (!kinds.isEmpty())
        authenticatorToInwardAdapters_.put(authenticator, kinds);
        }
    }

    /**
     * Does nothing for an authenticator with no recorded kinds. Otherwise each recorded kind's
     * factory destroys its adapter keyed by this authenticator, and the record is then removed, so
     * a repeated call is a no-op.
     */
    public void destroyInwardAdapters(IAuthenticator authenticator)
    {
        LinkedList kinds = (LinkedList)authenticatorToInwardAdapters_.get(authenticator);
        if (kinds != null)
        {
            Iterator it = kinds.iterator();
            while(it.hasNext())
            {
                String kind = (String) it.next();

                IAuthenticatorAdapterFactory factory = AuthenticatorAdapterFactoryRegistry.getInstance().get(kind);
                if (factory!=null)
                factory.destroyInwardAdapter(authenticator);
            }

            authenticatorToInwardAdapters_.remove(authenticator);
        }
    }

    /**
     * The name is set on the config before the factory builds the adapter, so the adapter sees it.
     * A CannotConnectException from the factory propagates, and so does NoClassDefFoundError for
     * an unknown kind.
     */
    public IAuthenticator createOutwardAdapter(String adapterName, IOutwardAdapterConfigProvider configProvider) throws CannotConnectException
    {
        String kind = configProvider.getAdapterKind();
        IAuthenticator authenticator = null;

        IAuthenticatorAdapterFactory factory = AuthenticatorAdapterFactoryRegistry.getInstance().get(kind);

        // need to set the proper name
        configProvider.setAdapterName(adapterName);

        if (factory!=null)
        authenticator = factory.createOutwardAdapter(configProvider);

        return authenticator;
    }

    private static AuthenticatorAdapterManager Instance_ = null;
    /**
     * Maps each authenticator to a LinkedList of the kind strings whose factories hold an inward
     * adapter for it.
     */
    private HashMap  authenticatorToInwardAdapters_;
}
