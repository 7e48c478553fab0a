package com.nordedex.xstream.api;

/**
 * Checked exception that carries only a message string.
 */
public class UnknownException extends Exception
{
    public UnknownException( String s )
    {
        super(s, 1);
    }
}
