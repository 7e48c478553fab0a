/*
 * Marshals OMSDFieldSet. write puts levelId as a CORBA long, then the fields array through
 * IntegerValueListHelper, and read consumes them in the same order into a new instance. insert and
 * extract route through an Any tagged with the cached struct TypeCode.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IntegerValueListHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OMSDFieldSetHelper
{

  private static ORB _orb() {
    return org.omg.CORBA.ORB.init();
  }

  private static TypeCode _type;

  public static OMSDFieldSet read(InputStream _input)
  {
    OMSDFieldSet _value = new OMSDFieldSet();
    // levelId must be read before fields, matching the order in write, or the stream is misparsed.
    _value.levelId = _input.read_long();
    _value.fields = IntegerValueListHelper.read(_input);
    return _value;
  }

  public static void write(OutputStream _output, OMSDFieldSet _value)
  {
    _output.write_long(_value.levelId);
    IntegerValueListHelper.write(_output, _value.fields);
  }

  public static void insert(Any _any, OMSDFieldSet _value)
  {
    OutputStream _output = _any.create_output_stream();
    write(_output, _value);
    _any.read_value(_output.create_input_stream(), type());
  }

  public static OMSDFieldSet extract(Any _any)
  {
    if(!_any.type().equal(type()))
      throw new BAD_TYPECODE();
    return read(_any.create_input_stream());
  }

  public static TypeCode type() {
    if(_type == null) {
      // The two members are listed in wire order, levelId then fields. The sequence bound of 0
      // means fields has no length limit.
      StructMember[] _s = new StructMember[2];
      _s[0] = new StructMember("levelId", _orb().get_primitive_tc(TCKind.tk_long), null);
      _s[1] = new StructMember("fields", _orb().create_sequence_tc(0, _orb().get_primitive_tc(TCKind.tk_long)), null);
      _type = _orb().create_struct_tc(id(), "OMSDFieldSet", _s);
    }
    return _type;
  }

  public static String id() {
    return "IDL:orboms/OMSDFieldSet:1.0";
  }
}
