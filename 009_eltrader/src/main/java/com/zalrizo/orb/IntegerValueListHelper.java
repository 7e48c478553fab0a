/*
 * Marshals int[] values for the IntegerValueList IDL alias. read and write must keep the same
 * layout: first the element count, then each element as a CORBA long. type builds the alias
 * TypeCode the first time it is needed.
 */
package com.zalrizo.orb;

/**
 * Marshals the IntegerValueList alias, a sequence of long, as a long count followed by each element.
 */
public abstract class IntegerValueListHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static org.omg.CORBA.ORB orb ()
    {
        return org.omg.CORBA.ORB.init ();
    }
    public static int[] read (org.omg.CORBA.portable.InputStream _in)
    {
        // The count comes from the stream without a check, so a negative count makes the array
        // allocation throw NegativeArraySizeException.
        int _length = _in.read_long ();
        int _value[] = new int[_length];
        for (int _o = 0; _o < _length; ++_o)
        {
            _value[_o] = _in.read_long ();
        }
        return _value;
    }
    public static void write (org.omg.CORBA.portable.OutputStream _out, int[] _s)
    {
        // Example: {7, 9} is written as the longs 2, 7, 9. A null array throws
        // NullPointerException here, before anything is written.
        _out.write_long (_s.length);
        for (int _o = 0; _o < _s.length; ++_o)
        {
            _out.write_long (_s[_o]);
        }
    }
    public static org.omg.CORBA.TypeCode type ()
    {
        if (_type == null)
        {
            // A sequence TypeCode with bound 0 is an unbounded sequence, wrapped in an alias under
            // this id.
            _type = orb ().create_alias_tc (
                id (),
                "IntegerValueList",
                orb ().create_sequence_tc (0, orb ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long))
            );
        }
        return _type;
    }
    public static String id ()
    {
        return "IDL:orbcommon/IntegerValueList:1.0";
    }
}
