/*
 * Static read and write pair for the byte-sequence alias; the count written first tells read how
 * large an array to allocate.
 */
package com.zalrizo.corba.idl;

/**
 * Marshals the OrbBinaryData alias, a sequence of octet, as a long count followed by the bytes.
 */
public abstract class OrbBinaryDataHelper
{
    public static byte[] read (org.omg.CORBA.portable.InputStream _in)
    {
        // A negative count would make the array allocation throw.
        int _length = _in.read_long ();
        byte _value[] = new byte[_length];
        _in.read_octet_array (_value, 0, _length);
        return _value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, byte[] _s)
    {
        _out.write_long (_s.length);
        _out.write_octet_array (_s, 0, _s.length);
    }
    public static String id ()
    {
        return "IDL:corbacommon/OrbBinaryData:1.0";
    }
}
