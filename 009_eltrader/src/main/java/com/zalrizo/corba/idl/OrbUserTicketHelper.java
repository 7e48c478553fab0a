/*
 * Writes the five ticket strings in declaration order and reads them back in the same order, so
 * both methods must change together.
 */
package com.zalrizo.corba.idl;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals OrbUserTicket; a null field travels as an empty string and comes back as null.
 */
public abstract class OrbUserTicketHelper
{
  public static OrbUserTicket read(InputStream _input)
  {
    OrbUserTicket _value = new OrbUserTicket();
    _value.sessionId = readString(_input);
    _value.userId = readString(_input);
    _value.hostId = readString(_input);
    _value.processType = readString(_input);
    _value.processName = readString(_input);
    return _value;
  }

  public static void write(OutputStream _output, OrbUserTicket _value)
  {
    writeString(_output, _value.sessionId);
    writeString(_output, _value.userId);
    writeString(_output, _value.hostId);
    writeString(_output, _value.processType);
    writeString(_output, _value.processName);
  }

  private static String readString(InputStream _input)
  {
    String value = _input.read_string();
    // Empty means null, so an empty field also comes back as null: a sessionId of "" is written as
    // "" and read as null.
    return value.length() == 0 ? null : value;
  }

  private static void writeString(OutputStream _output, String value)
  {
    // Mirrors readString: null becomes empty on the wire.
    _output.write_string(null == value ? "" : value);
  }
}
