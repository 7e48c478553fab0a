/*
 * Marshals OMSDTradeReportDataRequest as a CORBA struct. read and write stream path as a string
 * and then recursionFlag as a short. insert and extract round-trip the value through an Any tagged
 * with type(). type() builds a struct TypeCode listing the same two fields in the same order, and
 * caches it on first use.
 */
package com.zalrizo.eltrader.oms.orb;

public abstract class OMSDTradeReportDataRequestHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static org.omg.CORBA.ORB orb ()
    {
        return org.omg.CORBA.ORB.init ();
    }
    public static OMSDTradeReportDataRequest read (org.omg.CORBA.portable.InputStream _in)
    {
        // Fields are read in exactly the order write emits them; swapping either side misreads the
        // stream.
        OMSDTradeReportDataRequest value = new OMSDTradeReportDataRequest();
        value.path = _in.read_string ();
        value.recursionFlag = _in.read_short ();
        return value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, OMSDTradeReportDataRequest value)
    {
        _out.write_string (value.path);
        _out.write_short (value.recursionFlag);
    }
    public static void insert (org.omg.CORBA.Any any, OMSDTradeReportDataRequest s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        write (out, s);
        any.read_value (out.create_input_stream (), type ());
    }
    public static OMSDTradeReportDataRequest extract (org.omg.CORBA.Any any)
    {
        // A type mismatch throws BAD_TYPECODE before any bytes are read.
        if (!any.type ().equal (type ())) throw new org.omg.CORBA.BAD_TYPECODE ();
        return read (any.create_input_stream ());
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            // Member order here must match the stream order in read and write, because the
            // contents of an Any are interpreted against this TypeCode.
            org.omg.CORBA.StructMember _members[] = new org.omg.CORBA.StructMember[2];
            _members[0] = new org.omg.CORBA.StructMember ();
            _members[0].name = "path";
            _members[0].type = orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_string);
            _members[1] = new org.omg.CORBA.StructMember ();
            _members[1].name = "recursionFlag";
            _members[1].type = orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_short);
            _type = orb ().create_struct_tc (
                id (),
                "OMSDTradeReportDataRequest",
                _members
            );
        }
        return _type;
    }
    public static String id ()
    {
        return "IDL:orboms/OMSDTradeReportDataRequest:1.0";
    }
}
