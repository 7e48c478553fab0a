package com.zalrizo.security.authenticator;

/**
 * Configuration of the security authenticator.
 */
public interface IAuthenticatorConfigProvider
{
    /**
     * @return the name under which the authenticator is published or looked up
     */
    public String getAuthenticatorName();

    /**
     * @return the kind of storage (e.g. "directory") the authenticator is created for
     */
    public String getStorageType();
}
