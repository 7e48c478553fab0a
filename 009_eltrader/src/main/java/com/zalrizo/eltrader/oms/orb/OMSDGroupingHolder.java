/*
 * Wraps an OMSDGroupBy array in a Streamable so it can travel as a CORBA out or inout parameter.
 * Streaming and the TypeCode are delegated to OMSDGroupingHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDGroupingHolder
implements org.omg.CORBA.portable.Streamable
{
    public OMSDGroupBy[] value;
    public OMSDGroupingHolder ()
    {
    }
    public OMSDGroupingHolder (OMSDGroupBy[] _value)
    {
        value = _value;
    }
    public void _read (org.omg.CORBA.portable.InputStream in)
    {
        // Replaces the held array with a newly read one rather than filling the old one.
        value = OMSDGroupingHelper.read (in);
    }
    public void _write (org.omg.CORBA.portable.OutputStream out)
    {
        OMSDGroupingHelper.write (out, value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return OMSDGroupingHelper.type ();
    }
}
