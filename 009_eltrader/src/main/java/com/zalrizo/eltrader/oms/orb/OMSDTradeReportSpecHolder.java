/*
 * Wraps an OMSDTradeReportSpec as a Streamable so it can travel as a CORBA out or inout argument,
 * with reading, writing and the TypeCode all delegated to OMSDTradeReportSpecHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportSpecHolder
implements org.omg.CORBA.portable.Streamable
{


    public OMSDTradeReportSpec value;

    public OMSDTradeReportSpecHolder()
    {
    }

    public OMSDTradeReportSpecHolder(OMSDTradeReportSpec initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input)
    {
        value = OMSDTradeReportSpecHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output)
    {
        OMSDTradeReportSpecHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return OMSDTradeReportSpecHelper.type();
    }

}
