/*
 * Marshals OMSDTradeReportNode as a CORBA struct of five fields: id, name, levelId, children and
 * parentId. read and write walk them in that fixed order, with children going through
 * IntegerValueListHelper. insert and extract reuse that encoding inside an Any. type() builds and
 * caches a struct TypeCode whose members follow the same order.
 */
package com.zalrizo.eltrader.oms.orb;

public abstract class OMSDTradeReportNodeHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static org.omg.CORBA.ORB orb ()
    {
        return org.omg.CORBA.ORB.init ();
    }
    public static OMSDTradeReportNode read (org.omg.CORBA.portable.InputStream _in)
    {
        // For a node with id 7, levelId 2, children {3, 4} and parentId 1, the reads take long 7,
        // the name string, long 2, the children list, and long 1. parentId comes last, after the
        // variable-length list, so it can only be read once the list has been fully consumed.
        OMSDTradeReportNode value = new OMSDTradeReportNode();
        value.id = _in.read_long ();
        value.name = _in.read_string ();
        value.levelId = _in.read_long ();
        value.children = com.zalrizo.orb.IntegerValueListHelper.read (_in);
        value.parentId = _in.read_long ();
        return value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, OMSDTradeReportNode value)
    {
        _out.write_long (value.id);
        _out.write_string (value.name);
        _out.write_long (value.levelId);
        com.zalrizo.orb.IntegerValueListHelper.write (_out, value.children);
        _out.write_long (value.parentId);
    }
    public static void insert (org.omg.CORBA.Any any, OMSDTradeReportNode s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        write (out, s);
        any.read_value (out.create_input_stream (), type ());
    }
    public static OMSDTradeReportNode extract (org.omg.CORBA.Any any)
    {
        // A mismatched TypeCode throws BAD_TYPECODE, so a different struct is never read with this
        // layout.
        if (!any.type ().equal (type ())) throw new org.omg.CORBA.BAD_TYPECODE ();
        return read (any.create_input_stream ());
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            // Five members, in the same order as read and write; adding a field means changing all
            // three places together.
            org.omg.CORBA.StructMember _members[] = new org.omg.CORBA.StructMember[5];
            _members[0] = new org.omg.CORBA.StructMember ();
            _members[0].name = "id";
            _members[0].type = orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
            _members[1] = new org.omg.CORBA.StructMember ();
            _members[1].name = "name";
            _members[1].type = orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_string);
            _members[2] = new org.omg.CORBA.StructMember ();
            _members[2].name = "levelId";
            _members[2].type = orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
            _members[3] = new org.omg.CORBA.StructMember ();
            _members[3].name = "children";
            // children is described as an unbounded sequence of long, the same element type that
            // IntegerValueListHelper streams for the int array.
            _members[3].type = orb ().create_sequence_tc (0, orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
            _members[4] = new org.omg.CORBA.StructMember ();
            _members[4].name = "parentId";
            _members[4].type = orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
            _type = orb ().create_struct_tc (
                id (),
                "OMSDTradeReportNode",
                _members
            );
        }
        return _type;
    }
    public static String id ()
    {
        return "IDL:orboms/OMSDTradeReportNode:1.0";
    }
}
