/*
 * Marshals an OMSDTradeReportNodeData array as a CORBA sequence under the repository id from id().
 * read and write move a count and then each element through OMSDTradeReportNodeDataHelper. insert
 * and extract carry the same encoding inside an Any. type() builds the alias TypeCode on first use
 * and caches it in _type.
 */
package com.zalrizo.eltrader.oms.orb;

public abstract class OMSDTradeReportDataHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static org.omg.CORBA.ORB orb ()
    {
        return org.omg.CORBA.ORB.init ();
    }
    public static OMSDTradeReportNodeData[] read (org.omg.CORBA.portable.InputStream _in)
    {
        // A count of 3 allocates three slots and makes three OMSDTradeReportNodeDataHelper.read
        // calls, one per element, in stream order.
        int _length = _in.read_long ();
        OMSDTradeReportNodeData _value[] = new OMSDTradeReportNodeData[_length];
        for (int _o = 0; _o < _length; ++_o)
        {
            _value[_o] = OMSDTradeReportNodeDataHelper.read (_in);
        }
        return _value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, OMSDTradeReportNodeData[] _s)
    {
        _out.write_long (_s.length);
        for (int _o = 0; _o < _s.length; ++_o)
        {
            OMSDTradeReportNodeDataHelper.write (_out, _s[_o]);
        }
    }
    public static void insert (org.omg.CORBA.Any any, OMSDTradeReportNodeData[] s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        write (out, s);
        any.read_value (out.create_input_stream (), type ());
    }
    public static OMSDTradeReportNodeData[] extract (org.omg.CORBA.Any any)
    {
        // Equality with the alias TypeCode is required, so an Any typed as a bare sequence of the
        // same elements is rejected with BAD_TYPECODE.
        if (!any.type ().equal (type ())) throw new org.omg.CORBA.BAD_TYPECODE ();
        return read (any.create_input_stream ());
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            _type = orb ().create_alias_tc (
                id (),
                "OMSDTradeReportData",
                orb ().create_sequence_tc (0, OMSDTradeReportNodeDataHelper.type ())
            );
        }
        return _type;
    }
    public static String id ()
    {
        return "IDL:orboms/OMSDTradeReportData:1.0";
    }
}
