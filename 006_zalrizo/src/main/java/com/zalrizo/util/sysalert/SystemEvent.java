/*
 * A serializable value that is the payload of alert messages: subsystem, message text, and whether
 * it is an error or a warning.
 */
package com.zalrizo.util.sysalert;

import java.io.Serializable;

public class SystemEvent implements Serializable
{
    public static int EVENT_KIND_ERROR = 0;
    public static int EVENT_KIND_WARNING = 1;

    private String subSystem_;
    private String message_;
    private int kind_;

    /**
     * The constructor is protected, so only this package or subclasses create events.
     */
    protected SystemEvent( String subSystem, String message, int kind )
    {
        // Only the two kind constants are accepted. For example, a kind of 2 throws
        // IllegalArgumentException before any field is set.
        if ( kind != EVENT_KIND_ERROR && kind != EVENT_KIND_WARNING )
        {
            throw new IllegalArgumentException( kind + " is wrong value of kind" );
        }

        kind_ = kind;
        subSystem_ = subSystem;
        message_ = message;
    }

    public String getSubSystem()
    {
        return subSystem_;
    }

    public String getMessage()
    {
        return message_;
    }

    public int getKind()
    {
        return kind_;
    }

    public String toString()
    {
        return subSystem_ + ": " + message_;
    }
}
