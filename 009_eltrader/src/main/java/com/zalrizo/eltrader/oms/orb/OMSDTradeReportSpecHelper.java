/*
 * Marshals an OMSDTradeReportSpec struct to and from CORBA streams and Any values. read and write
 * must visit the seven fields in the same order (name, portfolioIds, useSubportfolios, grouping,
 * remoteFields, localFields, query) because the stream carries no field tags. type() describes
 * that same layout as a struct TypeCode, which insert uses to tag an Any and extract uses to check
 * one.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IntegerValueListHelper;

public abstract class OMSDTradeReportSpecHelper
{

    private static org.omg.CORBA.ORB _orb()
    {
        // ORB.init() with no arguments returns the process-wide singleton ORB, which is used here
        // only as a TypeCode factory.
        return org.omg.CORBA.ORB.init();
    }

    public static OMSDTradeReportSpec read( 
        org.omg.CORBA.portable.InputStream _input)
    {
        // Fields are read strictly in wire order; moving any line here without the same move in
        // write would misread every field after it.
        OMSDTradeReportSpec result = new OMSDTradeReportSpec();
        result.name = _input.read_string();
        result.portfolioIds = IntegerValueListHelper.read(_input);
        result.useSubportfolios = _input.read_boolean();
        result.grouping = OMSDGroupingHelper.read(_input);
        result.remoteFields = OMSDFieldsHelper.read(_input);
        result.localFields = OMSDFieldsHelper.read(_input);
        result.query = _input.read_string();
        return result;
    }

    public static void write( 
        org.omg.CORBA.portable.OutputStream _output, 
        OMSDTradeReportSpec value)
    {
        _output.write_string(value.name);
        IntegerValueListHelper.write(_output, value.portfolioIds);
        _output.write_boolean(value.useSubportfolios);
        OMSDGroupingHelper.write(_output, value.grouping);
        OMSDFieldsHelper.write(_output, value.remoteFields);
        OMSDFieldsHelper.write(_output, value.localFields);
        _output.write_string(value.query);
    }

    public static void insert( 
        org.omg.CORBA.Any any, 
        OMSDTradeReportSpec value)
    {
        // The value is written to a scratch stream obtained from the Any and then read back into
        // the Any together with its TypeCode.
        org.omg.CORBA.portable.OutputStream output = any.create_output_stream();
        OMSDTradeReportSpecHelper.write(output, value);
        any.read_value(output.create_input_stream(), type());
    }

    public static OMSDTradeReportSpec extract( 
        org.omg.CORBA.Any any)
    {
        // A type mismatch raises BAD_TYPECODE instead of decoding bytes that were laid out for
        // some other type.
        if(!any.type().equal(type())) {
            throw new org.omg.CORBA.BAD_TYPECODE();
        } else {
            return OMSDTradeReportSpecHelper.read(any.create_input_stream());
        }
    }
    private static org.omg.CORBA.TypeCode _type;
    public static org.omg.CORBA.TypeCode type()
    {
        // Built on first use and cached in _type, so later calls return the same TypeCode object.
        if(_type == null) {
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[7];
            _members[0] = new org.omg.CORBA.StructMember("name", _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            // A bound of 0 makes the sequence unbounded; tk_long is the 32-bit IDL integer kind.
            _members[1] = new org.omg.CORBA.StructMember("portfolioIds", _orb().create_sequence_tc(0, _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_long)), null);
            _members[2] = new org.omg.CORBA.StructMember("useSubportfolios", _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
            // Member order here must match read and write; grouping, remoteFields and localFields
            // are sequences whose element TypeCodes come from their own helpers.
            _members[3] = new org.omg.CORBA.StructMember("grouping", _orb().create_sequence_tc(0, OMSDGroupByHelper.type()), null);
            _members[4] = new org.omg.CORBA.StructMember("remoteFields", _orb().create_sequence_tc(0, OMSDFieldSetHelper.type()), null);
            _members[5] = new org.omg.CORBA.StructMember("localFields", _orb().create_sequence_tc(0, OMSDFieldSetHelper.type()), null);
            _members[6] = new org.omg.CORBA.StructMember("query", _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _type = _orb().create_struct_tc(id(), "OMSDTradeReportSpec", _members);
        }
        return _type;
    }


    public static String id()
    {
        // Repository id that names this struct inside its TypeCode, so two TypeCodes compare equal
        // only for this type.
        return "IDL:orboms/OMSDTradeReportSpec:1.0";
    }

}
