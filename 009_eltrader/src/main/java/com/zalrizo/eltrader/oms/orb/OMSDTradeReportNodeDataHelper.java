/*
 * Marshals OMSDTradeReportNodeData as a CORBA struct. read and write stream id as a long and then
 * values through StringValueListHelper. insert and extract round-trip the value through an Any
 * tagged with type(). type() builds and caches a struct TypeCode whose two members follow that
 * same order.
 */
package com.zalrizo.eltrader.oms.orb;

public abstract class OMSDTradeReportNodeDataHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static org.omg.CORBA.ORB orb ()
    {
        return org.omg.CORBA.ORB.init ();
    }
    public static OMSDTradeReportNodeData read (org.omg.CORBA.portable.InputStream _in)
    {
        OMSDTradeReportNodeData value = new OMSDTradeReportNodeData();
        // The id comes first as a CORBA long, then the values array, matching the order in write.
        value.id = _in.read_long ();
        value.values = com.zalrizo.orb.StringValueListHelper.read (_in);
        return value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, OMSDTradeReportNodeData value)
    {
        _out.write_long (value.id);
        com.zalrizo.orb.StringValueListHelper.write (_out, value.values);
    }
    public static void insert (org.omg.CORBA.Any any, OMSDTradeReportNodeData s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        write (out, s);
        any.read_value (out.create_input_stream (), type ());
    }
    public static OMSDTradeReportNodeData extract (org.omg.CORBA.Any any)
    {
        // Only an Any whose TypeCode equals this struct type is read; anything else throws
        // BAD_TYPECODE.
        if (!any.type ().equal (type ())) throw new org.omg.CORBA.BAD_TYPECODE ();
        return read (any.create_input_stream ());
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            org.omg.CORBA.StructMember _members[] = new org.omg.CORBA.StructMember[2];
            _members[0] = new org.omg.CORBA.StructMember ();
            _members[0].name = "id";
            _members[0].type = orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
            _members[1] = new org.omg.CORBA.StructMember ();
            _members[1].name = "values";
            // The values member is described as an unbounded sequence of strings, built inline
            // here rather than taken from StringValueListHelper.
            _members[1].type = orb ().create_sequence_tc (0, orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_string));
            _type = orb ().create_struct_tc (
                id (),
                "OMSDTradeReportNodeData",
                _members
            );
        }
        return _type;
    }
    public static String id ()
    {
        return "IDL:orboms/OMSDTradeReportNodeData:1.0";
    }
}
