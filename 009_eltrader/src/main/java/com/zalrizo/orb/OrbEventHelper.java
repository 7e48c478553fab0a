/*
 * Marshals an OrbEvent field by field: a long id, a string text and an Any payload. read has to
 * consume the fields in exactly the order write produces them, or every field after a mismatch is
 * misread.
 */
package com.zalrizo.orb;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OrbEventHelper
{
  public static OrbEvent read(InputStream _input)
  {
    // Starts from the empty constructor and fills the fields one at a time as they come off the
    // stream.
    OrbEvent _value = new OrbEvent();
    _value.eventId = _input.read_long();
    _value.eventText = _input.read_string();
    _value.eventData = _input.read_any();
    return _value;
  }

  public static void write(OutputStream _output, OrbEvent _value)
  {
    _output.write_long(_value.eventId);
    _output.write_string(_value.eventText);
    _output.write_any(_value.eventData);
  }
}
