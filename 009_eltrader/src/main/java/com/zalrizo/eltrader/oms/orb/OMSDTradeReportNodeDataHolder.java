/*
 * Wraps one OMSDTradeReportNodeData in a Streamable so it can travel as a CORBA out or inout
 * parameter. Streaming and the TypeCode are handled by OMSDTradeReportNodeDataHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportNodeDataHolder
implements org.omg.CORBA.portable.Streamable
{
    public OMSDTradeReportNodeData value;
    public OMSDTradeReportNodeDataHolder ()
    {
    }
    public OMSDTradeReportNodeDataHolder (OMSDTradeReportNodeData _value)
    {
        value = _value;
    }
    public void _read (org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read record.
        value = OMSDTradeReportNodeDataHelper.read (in);
    }
    public void _write (org.omg.CORBA.portable.OutputStream out)
    {
        OMSDTradeReportNodeDataHelper.write (out, value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return OMSDTradeReportNodeDataHelper.type ();
    }
}
