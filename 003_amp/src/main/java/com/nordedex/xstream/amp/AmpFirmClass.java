/*
 * Wraps an ASN.1 ENUMERATED value that must be one of the eight firm-class constants, 0 through 7.
 * The range is checked on both decode and encode, and each value maps to its constant name for
 * printing. The integer lives in the inherited value field, so decode, encode, toString and print
 * all read the same state.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * Enumerated type for the class of the firm.
 */
public class AmpFirmClass
    extends Asn1Enumerated {
    
    /**
     * The codes run without gaps from 0 to 7, so each switch below that lists all eight cases
     * works as a range check; a new code must be added to decode, encode and toString alike.
     */
    public static final int broker = 0;
    public static final int issuer = 1;
    public static final int institution = 2;
    public static final int exchange = 3;
    public static final int corporateadviser = 4;
    public static final int datavendor = 5;
    public static final int registrar = 6;
    public static final int other = 7;
    
    
    /**
     * Decoder constructor.
     */
    public AmpFirmClass () {
        super ();
    }
    
    /**
     * Initializing constructor.
     */
    public AmpFirmClass (int value) {
        super (value);
    }
    
    public void decode(Asn1BerDecodeBuffer buffer,
                       boolean expl,
                       int lenx)
        throws Asn1Exception, java.io.IOException {
        // The base class decodes the integer into value first and the check runs only afterwards,
        // so an out-of-range code such as 8 is read from the buffer and then rejected with
        // Asn1InvalidEnumException.
        super.decode (buffer, expl, lenx);
        
        switch (value) {
            case broker:
            case issuer:
            case institution:
            case exchange:
            case corporateadviser:
            case datavendor:
            case registrar:
            case other:
                // value is valid
                break;
            default:
                throw new Asn1InvalidEnumException (value);
        }
    }
    
    public int encode(Asn1BerEncodeBuffer buffer,
                      boolean expl)
        throws Asn1Exception {
                
        // Validation runs before super.encode, so an invalid value such as -1 throws before
        // anything is written to the buffer.
        switch (value) {
            case broker:
            case issuer:
            case institution:
            case exchange:
            case corporateadviser:
            case datavendor:
            case registrar:
            case other:
                // value is valid
                break;
            default:
                throw new Asn1InvalidEnumException (value);
        }
        return super.encode (buffer, expl);
    }
    
    public String toString () {
        switch (value) {
            case broker:
                return "broker";
                
            case issuer:
                return "issuer";
                
            case institution:
                return "institution";
                
            case exchange:
                return "exchange";
                
            case corporateadviser:
                return "corporateadviser";
                
            case datavendor:
                return "datavendor";
                
            case registrar:
                return "registrar";
                
            case other:
                return "other";
                                
            // Unknown codes print as UNDEFINED instead of throwing, so toString and print still
            // work on a value that decode or encode would reject.
            default:
                return "UNDEFINED";
        }
    }
    
    public void print(java.io.PrintStream _ps_,
                      java.lang.String _tagname_,
                      int _level_) {
        
        indent(_ps_, _level_);
        _ps_.println(_tagname_ + " = " + toString ());
    }
    
} // AmpFirmClass
