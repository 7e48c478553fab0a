package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class MessageGroupId
    extends Asn1Integer
{
    public MessageGroupId()
    {
        super ();
    }

    //
    // Initializing constructor
    //
    public MessageGroupId(long value)
    {
        super (value);
    }


    /**
     * Returns the value of this MessageGroupId as a decimal string.
     */
    public String toString()
    {
        // Plain decimal of the held long with no grouping, so for example -42 gives "-42".
        return Long.toString(value);
    }

    /**
     * Standard print method for a non-constructor type.
     */
    public void print(PrintStream _aOut,
                      String _aTagName, int _aIndentLevel)
    {
        indent(_aOut, _aIndentLevel);
        // Prints on one line as "name = 42", with no braces like the constructed types use.
        _aOut.println(_aTagName + " = " + toString());
    }

}
