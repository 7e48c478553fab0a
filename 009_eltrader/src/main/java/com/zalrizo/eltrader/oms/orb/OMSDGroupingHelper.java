/*
 * Marshals an OMSDGroupBy array as a CORBA sequence under the repository id from id(). read and
 * write move a count and then each element through OMSDGroupByHelper. insert and extract wrap the
 * same encoding in an Any. type() builds the alias TypeCode on first use and caches it.
 */
package com.zalrizo.eltrader.oms.orb;

public abstract class OMSDGroupingHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static org.omg.CORBA.ORB orb ()
    {
        return org.omg.CORBA.ORB.init ();
    }
    public static OMSDGroupBy[] read (org.omg.CORBA.portable.InputStream _in)
    {
        // The count prefix comes first and sizes the array; a count of zero yields an empty array
        // and no element reads.
        int _length = _in.read_long ();
        OMSDGroupBy _value[] = new OMSDGroupBy[_length];
        for (int _o = 0; _o < _length; ++_o)
        {
            _value[_o] = OMSDGroupByHelper.read (_in);
        }
        return _value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, OMSDGroupBy[] _s)
    {
        _out.write_long (_s.length);
        for (int _o = 0; _o < _s.length; ++_o)
        {
            OMSDGroupByHelper.write (_out, _s[_o]);
        }
    }
    public static void insert (org.omg.CORBA.Any any, OMSDGroupBy[] s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        write (out, s);
        // Re-reading the written bytes with type() tags the Any with the alias TypeCode, which
        // extract later checks.
        any.read_value (out.create_input_stream (), type ());
    }
    public static OMSDGroupBy[] extract (org.omg.CORBA.Any any)
    {
        if (!any.type ().equal (type ())) throw new org.omg.CORBA.BAD_TYPECODE ();
        return read (any.create_input_stream ());
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            _type = orb ().create_alias_tc (
                id (),
                "OMSDGrouping",
                orb ().create_sequence_tc (0, OMSDGroupByHelper.type ())
            );
        }
        return _type;
    }
    public static String id ()
    {
        return "IDL:orboms/OMSDGrouping:1.0";
    }
}
