/*
 * Reads and writes OrbException in one fixed field order, which both methods must keep in step.
 */
package com.zalrizo.corba.idl;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals OrbException: the repository id, then severity, code, reason and where.
 */
public abstract class OrbExceptionHelper
{
  public static OrbException read(InputStream _input)
  {
    // Skips the repository id that write puts first.
    _input.read_string();
    // from_int throws BAD_PARAM for a number outside 0 to 2.
    OrbSeverity severity = OrbSeverity.from_int(_input.read_long());
    int code = _input.read_long();
    String reason = _input.read_string();
    String where = _input.read_string();
    return new OrbException(severity, code, reason, where);
  }

  public static void write(OutputStream _output, OrbException _value)
  {
    _output.write_string(id());
    _output.write_long(_value.severity.value());
    _output.write_long(_value.code);
    // Null strings go out as empty, and read keeps them empty rather than turning them back into
    // null.
    _output.write_string(null == _value.reason ? "" : _value.reason);
    _output.write_string(null == _value.where ? "" : _value.where);
  }

  public static String id() {
    return "IDL:corbacommon/OrbException:1.0";
  }
}
