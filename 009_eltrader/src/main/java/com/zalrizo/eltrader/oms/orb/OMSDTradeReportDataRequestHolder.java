/*
 * Wraps one OMSDTradeReportDataRequest in a Streamable so it can travel as a CORBA out or inout
 * parameter. Streaming and the TypeCode are delegated to OMSDTradeReportDataRequestHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportDataRequestHolder
implements org.omg.CORBA.portable.Streamable
{
    public OMSDTradeReportDataRequest value;
    public OMSDTradeReportDataRequestHolder ()
    {
    }
    public OMSDTradeReportDataRequestHolder (OMSDTradeReportDataRequest _value)
    {
        value = _value;
    }
    public void _read (org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a new request object built from the stream.
        value = OMSDTradeReportDataRequestHelper.read (in);
    }
    public void _write (org.omg.CORBA.portable.OutputStream out)
    {
        OMSDTradeReportDataRequestHelper.write (out, value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return OMSDTradeReportDataRequestHelper.type ();
    }
}
