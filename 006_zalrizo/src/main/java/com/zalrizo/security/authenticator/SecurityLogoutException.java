/*
 * Logout failure carrying an error code.
 */
package com.zalrizo.security.authenticator;

public class SecurityLogoutException extends com.zalrizo.security.SecurityException
{
    protected static final String UNKNOWN_ERROR = "UnknownError";
    protected static final String NO_ACCESS_TO_AUTHENTICATOR = "NoAccessToAuthenticatorService";

    /**
     * Sets the UnknownError code through setErrorCode rather than through a constructor argument.
     */
    public SecurityLogoutException()
    {
        setErrorCode(UNKNOWN_ERROR);
    }

    protected SecurityLogoutException(String errorCode)
    {
        super(errorCode);
    }

    public static SecurityLogoutException createNoAccessToAuthenticatorService() {
        return new SecurityLogoutException(NO_ACCESS_TO_AUTHENTICATOR);
    }
}
