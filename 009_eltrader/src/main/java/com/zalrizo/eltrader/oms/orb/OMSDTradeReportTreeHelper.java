/*
 * Marshals OMSDTradeReportTree, an IDL alias for an unbounded sequence of OMSDTradeReportNode, as
 * a Java array. The wire form is a 32-bit element count followed by each node as written by
 * OMSDTradeReportNodeHelper. type() wraps the sequence TypeCode in an alias, so extract accepts
 * only Any values tagged with this named type.
 */
package com.zalrizo.eltrader.oms.orb;

public abstract class OMSDTradeReportTreeHelper
{

    private static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    }

    public static OMSDTradeReportNode[] read( 
        org.omg.CORBA.portable.InputStream _input)
    {
        // The count read first sizes the array; a count of 0 yields an empty array and no node
        // reads.
        int _l3 = _input.read_long();
        OMSDTradeReportNode[] _r = new OMSDTradeReportNode[_l3];
        for(int _i3 = 0; _i3 < _r.length; _i3++)
            _r[_i3] = OMSDTradeReportNodeHelper.read(_input);

        return _r;
    }

    public static void write( 
        org.omg.CORBA.portable.OutputStream _output, 
        OMSDTradeReportNode[] value)
    {
        // The length prefix must precede the elements so that read can size its array; three
        // nodes, for example, are sent as 3 followed by three node encodings.
        _output.write_long(value.length);
        for(int _i2 = 0; _i2 < value.length; _i2++)
            OMSDTradeReportNodeHelper.write(_output, value[_i2]);

    }

    public static void insert( 
        org.omg.CORBA.Any any, 
        OMSDTradeReportNode[] value)
    {
        org.omg.CORBA.portable.OutputStream output = any.create_output_stream();
        OMSDTradeReportTreeHelper.write(output, value);
        any.read_value(output.create_input_stream(), type());
    }

    public static OMSDTradeReportNode[] extract( 
        org.omg.CORBA.Any any)
    {
        if(!any.type().equal(type())) {
            throw new org.omg.CORBA.BAD_TYPECODE();
        } else {
            return OMSDTradeReportTreeHelper.read(any.create_input_stream());
        }
    }
    private static org.omg.CORBA.TypeCode _type;
    public static org.omg.CORBA.TypeCode type()
    {
        if(_type == null) {
            org.omg.CORBA.TypeCode original_type = _orb().create_sequence_tc(0, OMSDTradeReportNodeHelper.type());
            // The alias keeps this type's name and repository id on top of the plain sequence
            // TypeCode.
            _type = _orb().create_alias_tc(id(), "OMSDTradeReportTree", original_type);
        }
        return _type;
    }


    public static String id()
    {
        return "IDL:orboms/OMSDTradeReportTree:1.0";
    }

}
