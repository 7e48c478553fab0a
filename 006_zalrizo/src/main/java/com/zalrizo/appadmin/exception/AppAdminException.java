package com.zalrizo.appadmin.exception;

/**
 * Indicates an exception condition from an application administration method.
 */
public class AppAdminException extends Exception
{
    /**
     * Checked, so callers must catch or declare it. The message is its only state.
     */
    public AppAdminException(String detailMessage)
    { super(detailMessage); }
}
