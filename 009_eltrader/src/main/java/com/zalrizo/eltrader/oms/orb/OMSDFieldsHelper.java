/*
 * Marshals the OMSDFields sequence as a Java OMSDFieldSet array: first a long count, then each
 * element through OMSDFieldSetHelper. For example, an array of 2 sets is written as 2 followed by
 * both sets.
 */
package com.zalrizo.eltrader.oms.orb;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OMSDFieldsHelper
{

  private static ORB _orb() {
    return org.omg.CORBA.ORB.init();
  }

  private static TypeCode _type;

  public static OMSDFieldSet[] read(InputStream _input)
  {
    int _e0x3 = _input.read_long();
    // The array is sized from the count just read, so a count of 0 gives an empty array. Every
    // slot is then filled in stream order.
    OMSDFieldSet[] _e0v3 = new OMSDFieldSet[_e0x3];
    for(int _i0x3 = 0; _i0x3 < _e0x3; _i0x3++)
      _e0v3[_i0x3] = OMSDFieldSetHelper.read(_input);
    return _e0v3;
  }

  public static void write(OutputStream _output, OMSDFieldSet[] _value)
  {
    _output.write_long(_value.length);
    for(int _i0x2 = 0; _i0x2 < _value.length; _i0x2++)
      OMSDFieldSetHelper.write(_output, _value[_i0x2]);
  }

  public static void insert(Any _any, OMSDFieldSet[] _value)
  {
    OutputStream _output = _any.create_output_stream();
    write(_output, _value);
    _any.read_value(_output.create_input_stream(), type());
  }

  public static OMSDFieldSet[] extract(Any _any)
  {
    if(!_any.type().equal(type()))
      throw new BAD_TYPECODE();
    return read(_any.create_input_stream());
  }

  public static TypeCode type() {
    if(_type == null) {
      TypeCode _original_type = _orb().create_sequence_tc(0, OMSDFieldSetHelper.type());
      // The TypeCode is an alias named OMSDFields over an unbounded sequence of the OMSDFieldSet
      // struct.
      _type = _orb().create_alias_tc(id(), "OMSDFields", _original_type);
    }
    return _type;
  }

  public static String id() {
    return "IDL:orboms/OMSDFields:1.0";
  }
}
