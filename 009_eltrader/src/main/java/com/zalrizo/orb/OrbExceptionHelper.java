/*
 * Marshals OrbException as its repository id followed by severity, reason and where. read assumes
 * the caller already knows the id and has not consumed it yet.
 */
package com.zalrizo.orb;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals OrbException: the repository id, then severity, reason and where.
 */
public abstract class OrbExceptionHelper
{
  public static OrbException read(InputStream _input)
  {
    // The id comes first; it was already checked by the stub that chose this helper.
    _input.read_string();
    // After the id, the fields are read in the same order write puts them on the stream.
    int severity = _input.read_long();
    String reason = _input.read_string();
    String where = _input.read_string();
    // A reason or place sent as null arrives as "", so a caller cannot tell null from empty.
    return new OrbException(severity, reason, where);
  }

  public static void write(OutputStream _output, OrbException _value)
  {
    _output.write_string(id());
    _output.write_long(_value.severity);
    // CORBA strings cannot be null, so a null reason or place is written as "".
    _output.write_string(null == _value.reason ? "" : _value.reason);
    _output.write_string(null == _value.where ? "" : _value.where);
  }

  public static String id() {
    return "IDL:orbcommon/OrbException:1.0";
  }
}
