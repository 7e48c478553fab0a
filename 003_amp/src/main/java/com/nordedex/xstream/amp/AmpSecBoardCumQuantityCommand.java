/*
 * Defines an enumerated command with four allowed codes, 0 to 3. It enforces that range on both
 * decode and encode and maps each code to a readable name for printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecBoardCumQuantityCommand extends Asn1Enumerated {

    //**********************************************************************
    //
    // Member variables
    //
    //**********************************************************************

    public static final int update = 0;
    public static final int replaceBid = 1;
    public static final int replaceOffer = 2;
    public static final int replaceBoth = 3;

    //**********************************************************************
    //
    // Constructors
    //
    //**********************************************************************

    public AmpSecBoardCumQuantityCommand() {
    }

    /**
     * The value is not range-checked here; an out-of-range code is caught only when encoding.
     */
    public AmpSecBoardCumQuantityCommand(int val) {
        super(val);
    }

    //**********************************************************************
    //
    // Encode/decode support methods
    //
    //**********************************************************************

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // The base class reads the integer first. Any value other than 0 to 3, such as 7, then
        // raises Asn1InvalidEnumException after the read.
        super.decode (bb, explicit, implicitLen);

        if (value != update && 
            value != replaceBid && 
            value != replaceOffer && 
            value != replaceBoth) {

            throw new Asn1InvalidEnumException (value);
        }
    }

    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
        throws Asn1Exception
    {
        // The check runs before anything is written, so an invalid value adds nothing to the
        // buffer.
        if (value != update && 
            value != replaceBid && 
            value != replaceOffer && 
            value != replaceBoth) {

            throw new Asn1InvalidEnumException (value);
        }

        return super.encode (bb, explicit);
    }

    //**********************************************************************
    //
    // toString method
    //
    //**********************************************************************

    public String toString()
    {
        String valStr = "";

        // Codes outside the set print as UNDEFINED rather than failing. For example, 3 gives
        // replaceBoth and 9 gives UNDEFINED.
        switch (value) {
            case update: valStr = "update"; break;
            case replaceBid: valStr = "replaceBid"; break;
            case replaceOffer: valStr = "replaceOffer"; break;
            case replaceBoth: valStr = "replaceBoth"; break;
            default: valStr = "UNDEFINED"; break;
        }

        return valStr;
    }

    //**********************************************************************
    //
    // Print method
    //
    //**********************************************************************

    public void print (PrintStream ps, String valName, int indent)
    {
        // Writes a single line such as cmd = replaceBid, with no nested block.
        indent (ps, indent);
        ps.println (valName + " = " + toString());
    }

}
