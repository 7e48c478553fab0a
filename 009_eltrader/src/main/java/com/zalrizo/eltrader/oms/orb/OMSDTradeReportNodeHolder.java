/*
 * Wraps one OMSDTradeReportNode in a Streamable so it can travel as a CORBA out or inout
 * parameter. Streaming and the TypeCode are delegated to OMSDTradeReportNodeHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportNodeHolder
implements org.omg.CORBA.portable.Streamable
{
    public OMSDTradeReportNode value;
    public OMSDTradeReportNodeHolder ()
    {
    }
    public OMSDTradeReportNodeHolder (OMSDTradeReportNode _value)
    {
        value = _value;
    }
    public void _read (org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a new node built from the stream.
        value = OMSDTradeReportNodeHelper.read (in);
    }
    public void _write (org.omg.CORBA.portable.OutputStream out)
    {
        OMSDTradeReportNodeHelper.write (out, value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return OMSDTradeReportNodeHelper.type ();
    }
}
