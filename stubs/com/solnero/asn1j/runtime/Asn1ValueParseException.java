/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: a string in ASN.1 value notation ('..'H / '..'B) that does not parse.
 */
package com.solnero.asn1j.runtime;

public class Asn1ValueParseException extends Asn1Exception {
    public Asn1ValueParseException(String value) {
        super("Cannot parse value " + value);
    }
}
