/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: an ENUMERATED value outside its type's values.
 */
package com.solnero.asn1j.runtime;

public class Asn1InvalidEnumException extends Asn1Exception {
    public Asn1InvalidEnumException(int value) {
        super("Invalid enumerated value " + value);
    }
}
