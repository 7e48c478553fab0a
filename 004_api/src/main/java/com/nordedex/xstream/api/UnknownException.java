/*
 * Exception carrying a message and the unknown category from ExceptionType.
 */
package com.nordedex.xstream.api;

import com.nordedex.xstream.api.cometheader.ExceptionType;

public class UnknownException extends Exception
{
    public UnknownException( String s )
    {
        super(s, ExceptionType.unknown);
    }
}
