package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

/**
 * Sequence number carried as a plain BER INTEGER. It adds only printing, which shows the held long
 * value in decimal.
 */
public class AmpExternalSequenceNum extends Asn1Integer
{
    public AmpExternalSequenceNum()
    {
    }

    public AmpExternalSequenceNum(long value)
    {
        super(value);
    }

	 /** Converts object value to a string representation */
    public String toString()
    {
		return Long.toString (value);
	}


    /**
     * Prints value of object to specified stream or standard out if
     * no stream is specified.
     */
    public void print(PrintStream strm, String fieldName, int indentLevel) {
        indent (strm, indentLevel);
        strm.println (fieldName + " = " + 
						 toString ());
    }
}
