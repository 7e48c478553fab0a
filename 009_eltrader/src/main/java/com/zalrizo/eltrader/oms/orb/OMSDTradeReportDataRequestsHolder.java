/*
 * Wraps an OMSDTradeReportDataRequest array in a Streamable so it can travel as a CORBA out or
 * inout parameter. Reading, writing and the TypeCode go through OMSDTradeReportDataRequestsHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportDataRequestsHolder
implements org.omg.CORBA.portable.Streamable
{
    public OMSDTradeReportDataRequest[] value;
    public OMSDTradeReportDataRequestsHolder ()
    {
    }
    public OMSDTradeReportDataRequestsHolder (OMSDTradeReportDataRequest[] _value)
    {
        value = _value;
    }
    public void _read (org.omg.CORBA.portable.InputStream in)
    {
        // Overwrites value with the array just read.
        value = OMSDTradeReportDataRequestsHelper.read (in);
    }
    public void _write (org.omg.CORBA.portable.OutputStream out)
    {
        OMSDTradeReportDataRequestsHelper.write (out, value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return OMSDTradeReportDataRequestsHelper.type ();
    }
}
