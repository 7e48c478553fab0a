/*
 * Holds an OMSDTradeReportNode array as a Streamable for CORBA out and inout parameters,
 * delegating marshalling and the TypeCode to OMSDTradeReportTreeHelper; _read replaces value with
 * a freshly read array.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportTreeHolder
implements org.omg.CORBA.portable.Streamable
{


    public OMSDTradeReportNode[] value;

    public OMSDTradeReportTreeHolder()
    {
    }

    public OMSDTradeReportTreeHolder(OMSDTradeReportNode[] initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream input)
    {
        value = OMSDTradeReportTreeHelper.read(input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output)
    {
        OMSDTradeReportTreeHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return OMSDTradeReportTreeHelper.type();
    }

}
