/*
 * Marshals an array of OMSDTradeReportDataRequest as a CORBA sequence under the repository id from
 * id(). read and write move a count and then each request through
 * OMSDTradeReportDataRequestHelper. insert and extract wrap that encoding in an Any. type() builds
 * the alias TypeCode on first use and caches it.
 */
package com.zalrizo.eltrader.oms.orb;

public abstract class OMSDTradeReportDataRequestsHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static org.omg.CORBA.ORB orb ()
    {
        return org.omg.CORBA.ORB.init ();
    }
    public static OMSDTradeReportDataRequest[] read (org.omg.CORBA.portable.InputStream _in)
    {
        // With a count of 2, two requests are read, each as a string followed by a short.
        int _length = _in.read_long ();
        OMSDTradeReportDataRequest _value[] = new OMSDTradeReportDataRequest[_length];
        for (int _o = 0; _o < _length; ++_o)
        {
            _value[_o] = OMSDTradeReportDataRequestHelper.read (_in);
        }
        return _value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, OMSDTradeReportDataRequest[] _s)
    {
        _out.write_long (_s.length);
        for (int _o = 0; _o < _s.length; ++_o)
        {
            OMSDTradeReportDataRequestHelper.write (_out, _s[_o]);
        }
    }
    public static void insert (org.omg.CORBA.Any any, OMSDTradeReportDataRequest[] s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        write (out, s);
        any.read_value (out.create_input_stream (), type ());
    }
    public static OMSDTradeReportDataRequest[] extract (org.omg.CORBA.Any any)
    {
        if (!any.type ().equal (type ())) throw new org.omg.CORBA.BAD_TYPECODE ();
        return read (any.create_input_stream ());
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            // A bound of 0 makes the sequence unbounded. The alias wraps it under the repository
            // id that extract compares against.
            _type = orb ().create_alias_tc (
                id (),
                "OMSDTradeReportDataRequests",
                orb ().create_sequence_tc (0, OMSDTradeReportDataRequestHelper.type ())
            );
        }
        return _type;
    }
    public static String id ()
    {
        return "IDL:orboms/OMSDTradeReportDataRequests:1.0";
    }
}
