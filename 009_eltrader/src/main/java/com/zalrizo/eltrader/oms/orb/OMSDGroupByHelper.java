/*
 * Marshals OMSDGroupBy field by field: levelId as a CORBA long, then isPortfolio and isRequired as
 * booleans, and read consumes them in the same order into a new instance. insert and extract pass
 * through an Any tagged with the struct TypeCode, which is built on the first type() call.
 */
package com.zalrizo.eltrader.oms.orb;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OMSDGroupByHelper
{

  private static ORB _orb() {
    return org.omg.CORBA.ORB.init();
  }

  private static TypeCode _type;

  public static OMSDGroupBy read(InputStream _input)
  {
    OMSDGroupBy _value = new OMSDGroupBy();
    _value.levelId = _input.read_long();
    // The two booleans must be read in the order they were written, isPortfolio before isRequired.
    // Swapping them would silently exchange the flags.
    _value.isPortfolio = _input.read_boolean();
    _value.isRequired = _input.read_boolean();
    return _value;
  }

  public static void write(OutputStream _output, OMSDGroupBy _value)
  {
    _output.write_long(_value.levelId);
    _output.write_boolean(_value.isPortfolio);
    _output.write_boolean(_value.isRequired);
  }

  public static void insert(Any _any, OMSDGroupBy _value)
  {
    OutputStream _output = _any.create_output_stream();
    write(_output, _value);
    _any.read_value(_output.create_input_stream(), type());
  }

  public static OMSDGroupBy extract(Any _any)
  {
    // An Any holding another type is refused with BAD_TYPECODE.
    if(!_any.type().equal(type()))
      throw new BAD_TYPECODE();
    return read(_any.create_input_stream());
  }

  public static TypeCode type() {
    if(_type == null) {
      // The member order here mirrors the wire order used by read and write.
      StructMember[] _s = new StructMember[3];
      _s[0] = new StructMember("levelId", _orb().get_primitive_tc(TCKind.tk_long), null);
      _s[1] = new StructMember("isPortfolio", _orb().get_primitive_tc(TCKind.tk_boolean), null);
      _s[2] = new StructMember("isRequired", _orb().get_primitive_tc(TCKind.tk_boolean), null);
      _type = _orb().create_struct_tc(id(), "OMSDGroupBy", _s);
    }
    return _type;
  }

  public static String id() {
    return "IDL:orboms/OMSDGroupBy:1.0";
  }
}
