/*
 * Keeps one shared registry from kind names to authenticator classes, and builds a new instance of
 * the registered class on each request. The directory kind is registered when the registry is
 * first created. register, unregister and uninitialize change the map for every later caller.
 */
package com.zalrizo.security.authenticator;

import com.zalrizo.security.authenticator.directory.DirectoryAuthenticator;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;

/** Фабрика, которая по запросу создет соответствующий аутентифкатор.
 * Уникальная для каждой JVM.
 */

public class AuthenticatorFactory
{
    private static AuthenticatorFactory Instance_ = null; 

    private HashMap             authenticators_ = new HashMap();

    private AuthenticatorFactory()
    {
        register("directory", DirectoryAuthenticator.class);
    }

    public static AuthenticatorFactory getInstance() {
        if (Instance_ == null)
            Instance_ = new AuthenticatorFactory();
        return Instance_;
    }

    /**
     * Registering the same kind again replaces the earlier class.
     */
    public void register(String kind, Class authenticatorClass) {
        authenticators_.put(kind, authenticatorClass);
    }

    public void unregister(String kind) {
        authenticators_.remove(kind);
    }

    /**
     * Also removes the built-in directory kind, so later requests fail until it is registered
     * again.
     */
    public void uninitialize() {
        authenticators_.clear();
    }

    public IAuthenticator createAuthenticator(String kind)
    {
        Class cl = (Class) authenticators_.get(kind);
        if (cl == null)
            throw new NoClassDefFoundError("No registered IAuthenticator for " + kind);

        try {
            // Needs a public no-argument constructor. The wrong-type error below is also caught by
            // the catch, so it is logged and rethrown with the Can't create message.
            Object obj = cl.newInstance();
            if (obj instanceof IAuthenticator)
                return (IAuthenticator) obj;
            throw new IllegalArgumentException("Authenticator for " + kind + " must implement IAuthenticator.");
        }
        catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IllegalArgumentException("Can't create instance of IAuthenticator for " + kind + ": " + ex);
        }
    }
}
