/*
 * Wraps an OMSDTradeReportNodeData array in a Streamable so it can travel as a CORBA out or inout
 * parameter. Streaming and the TypeCode come from OMSDTradeReportDataHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportDataHolder
implements org.omg.CORBA.portable.Streamable
{
    public OMSDTradeReportNodeData[] value;
    public OMSDTradeReportDataHolder ()
    {
    }
    public OMSDTradeReportDataHolder (OMSDTradeReportNodeData[] _value)
    {
        value = _value;
    }
    public void _read (org.omg.CORBA.portable.InputStream in)
    {
        // Overwrites value with a freshly read array.
        value = OMSDTradeReportDataHelper.read (in);
    }
    public void _write (org.omg.CORBA.portable.OutputStream out)
    {
        OMSDTradeReportDataHelper.write (out, value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return OMSDTradeReportDataHelper.type ();
    }
}
