/*
 * Marshals String[] for the StringValueList alias as a long count followed by each string. It has
 * no TypeCode.
 */
package com.zalrizo.orb;

/**
 * Marshals the StringValueList alias, a sequence of string, as a long count followed by each element.
 */
public abstract class StringValueListHelper
{
    public static String[] read (org.omg.CORBA.portable.InputStream _in)
    {
        // The count is trusted, so a negative one throws NegativeArraySizeException when the array
        // is created.
        int _length = _in.read_long ();
        String _value[] = new String[_length];
        for (int _o = 0; _o < _length; ++_o)
        {
            _value[_o] = _in.read_string ();
        }
        return _value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, String[] _s)
    {
        // Example: {"a", "b"} is written as 2, "a", "b". A null array throws NullPointerException,
        // and so may a null element when it reaches write_string.
        _out.write_long (_s.length);
        for (int _o = 0; _o < _s.length; ++_o)
        {
            _out.write_string (_s[_o]);
        }
    }
}
