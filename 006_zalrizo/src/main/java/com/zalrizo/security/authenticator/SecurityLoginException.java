/*
 * Login failure carrying an error code plus the user, application or version it concerns. The
 * static factories set the code and only the fields that their case needs. getValueProvider
 * exposes those fields by key.
 */
package com.zalrizo.security.authenticator;

public class SecurityLoginException extends com.zalrizo.security.SecurityException
{
    /**
     * Error codes handed to the base exception, one per factory method.
     */
    protected static final String OLD_VERSION = "OldVersion";
    protected static final String WRONG_PASSWORD = "WrongUserOrPassword";
    protected static final String NO_ACCESS_IN_APPLICATION = "NoAccessInApplication";
    protected static final String NO_ACCESS_TO_AUTHENTICATOR = "NoAccessToAuthenticatorService";
    protected static final String EXCEED_HOST_LICENSE = "ExceedHostLicense";
    protected String userName_;
    protected String appName_;
    protected com.zalrizo.util.Version    oldVersion_;

    protected SecurityLoginException(String errorCode) {
        super(errorCode);
    }

    protected SecurityLoginException(String errorCode, Throwable triggeringException) {
    	super(errorCode, triggeringException);
    }
    
    /**
     * Passes no error code; callers fill in the fields through the setters.
     */
    public SecurityLoginException() {
    }

    /**
     * Stores the client version that was rejected, as login passes it.
     */
    public static SecurityLoginException createOldVersion(com.zalrizo.util.Version version) {
        SecurityLoginException ex = new SecurityLoginException(OLD_VERSION);
        ex.oldVersion_ = version;
        return ex;
    }

    public static SecurityLoginException createWrongUserOrPassword(String userName) {
        SecurityLoginException ex = new SecurityLoginException(WRONG_PASSWORD);
        ex.userName_ = userName;
        return ex;
    }

    /**
     * When called from Authenticator.login, the application name is the process type whose login
     * permission failed.
     */
    public static SecurityLoginException createNoAccessInApplication(String userName, String appName) {
        SecurityLoginException ex = new SecurityLoginException(NO_ACCESS_IN_APPLICATION);
        ex.userName_ = userName;
        ex.appName_ = appName;
        return ex;
    }

    public static SecurityLoginException createNoAccessToAuthenticatorService() {
        return new SecurityLoginException(NO_ACCESS_TO_AUTHENTICATOR);
    }
    
    public static SecurityLoginException createExceedHostLicence() {
        return new SecurityLoginException(EXCEED_HOST_LICENSE);
    }

    public String getUserName() {
        return userName_;
    }

    public void setUserName(String userName) {
        userName_ = userName;
    }

    public String getAppName() {
        return appName_;
    }

    public void setAppName(String appName) {
        appName_ = appName;
    }

    public com.zalrizo.util.Version getVersion() {
        return oldVersion_;
    }

    public void setVersion(com.zalrizo.util.Version version) {
        oldVersion_ = version;
    }

    /**
     * The provider reads the fields on each call, so setters used after it is made still show
     * through. The keys userName, version and appName are known; any other key gives null.
     */
    public com.zalrizo.util.IValueProvider getValueProvider() {
        return new com.zalrizo.util.IValueProvider() {
            public Object getValue(Object key) {
                if (key.equals("userName")) {
                    return userName_;
                } else if (key.equals("version")) {
                    return oldVersion_;
                } else if (key.equals("appName")) {
                    return appName_;
                } else {
                    return null;
                }
            }
        };
    }
}
