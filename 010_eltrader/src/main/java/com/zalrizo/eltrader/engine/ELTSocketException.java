/*
 * Throws a SocketException whose concrete type tells catchers whether the message was saved:
 * ELTSocketException if it was, a plain SocketException otherwise.
 */
package com.zalrizo.eltrader.engine;

import java.net.SocketException;

/**
 SocketException subclass marking that the message has been saved
 */

class ELTSocketException extends SocketException
{
    ELTSocketException()
    {
    }

    ELTSocketException(String msg)
    {
        super(msg);
    }

    /**
     * Catchers can test for ELTSocketException to learn the saved state.
     */
    static void throwSocketException(boolean msgHasBeenSaved) throws SocketException
    {
        throw msgHasBeenSaved ?
              new ELTSocketException() :
              new SocketException();
    }

    static void throwSocketException(String msg, boolean msgHasBeenSaved) throws SocketException
    {
        throw msgHasBeenSaved ?
              new ELTSocketException(msg) :
              new SocketException(msg);
    }
}
